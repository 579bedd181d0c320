/*
 * Maps a users document field by field. The companion datauser is one process-wide copy, which
 * UserInformationListener overwrites on each snapshot.
 */
package zenvotra.ml.androidapp

/**
 * The users/{uid} document. Every field has a default so Firestore can build it through the
 * no-argument constructor.
 */
class UserInformation(
    val username: String = "",
    val uid: String = "",
    val dp: String? = null,
    val points: Long = 0,
    val bio: String = "",
    val coverdp: String = "",
    val qname: String = ""
) {
    companion object {
        /**
         * Null until a snapshot sets it, and null again after a snapshot of a missing document.
         */
        var datauser: UserInformation? = null
    }
}
