/*
 * Parcelable user record; @Parcelize generates the parceling code for name, imgurl and uid.
 */
package zenvotra.ml.androidapp.community

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Userdata (var name: String = "", var imgurl:String ="" ,
                     var uid:String ="") : Parcelable
