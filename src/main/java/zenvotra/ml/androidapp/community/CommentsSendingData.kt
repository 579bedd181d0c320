/*
 * Holds one comment's text, time value, key and author for the database.
 */
package zenvotra.ml.androidapp.community

data class CommentsSendingData(var commentstext: String = "", var timesnap: Long = 0, var key: String = "",
                               var user: Userdata? = null) {
    constructor() : this("", 0, "", Userdata())
}
