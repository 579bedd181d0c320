/*
 * Holds one community post and its author, parcelable for passing between Android components.
 */
package zenvotra.ml.androidapp.community

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class mGettingalldata(
    var tittle: String = "",
    var timesnap: Long = 0,
    var uid: String = "",
    var key: String = "",
    var totallike: Int = 0,
    var imgurl: String = "" ,
    var viedourl: String = "",
    var viedothumnail: String = "",


    var user: Userdata? =null):Parcelable{

    /**
     * No-argument constructor: unlike the defaults, it sets totallike to 1 and user to an empty
     * Userdata.
     */
    constructor():this("",0,"","",1,"","",""
        ,Userdata())


}
