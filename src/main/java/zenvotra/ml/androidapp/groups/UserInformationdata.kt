/*
 * A user record whose defaults on every field give the no-argument constructor that Firestore's
 * toObjects needs.
 */
package zenvotra.ml.androidapp.groups

class UserInformationdata(
        val username: String = "",
        val uid: String = "",
        val dp: String = "",
        val points: Long = 0,
        val bio: String = "",
        val coverdp: String = "",
        val qname: String = ""){

}
