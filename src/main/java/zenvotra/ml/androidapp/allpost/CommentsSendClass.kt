/*
 * Holds one comment record stored under user_comments, with timesnap in seconds.
 */
package zenvotra.ml.androidapp.allpost

class CommentsSendClass(val id: String,val fromid: String,val postid: String,val comments: String,
                             val timesnap: Long, val name: String, val profildata:String) {
    /**
     * No-argument form that Firebase deserialization needs.
     */
    constructor(): this("","","",
        "",0, "", "")

}
