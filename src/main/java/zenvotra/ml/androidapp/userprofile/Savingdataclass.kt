/*
 * Holds one user profile's fields; because every parameter has a default, a no-argument
 * constructor also exists.
 */
package zenvotra.ml.androidapp.userprofile

class Savingdataclass(
    val username: String = "",
    val uid: String = "",
    val dp: String? = null,
    val points: Long = 0,
    val bio: String = "",
    val coverdp: String = "",
    val qname:String = ""

)
