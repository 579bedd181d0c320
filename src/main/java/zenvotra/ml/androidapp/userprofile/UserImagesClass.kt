/*
 * Holds one image entry: owner uid, image string, timestamp and document id, and can be passed
 * through a Parcel. writeToParcel and createFromParcel must keep the same field order: string,
 * string, long, string.
 */
package zenvotra.ml.androidapp.userprofile

import android.os.Parcel
import android.os.Parcelable

data class UserImagesClass(
    val uid:String="",
    val imageString:String="",
    val timesnap:Long=0,
    val docid:String="",
):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(imageString)
        parcel.writeLong(timesnap)
        parcel.writeString(docid)

    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable readers
     * look up.
     */
    companion object CREATOR : Parcelable.Creator<UserImagesClass> {
        override fun createFromParcel(parcel: Parcel): UserImagesClass {
            // Fields are read back in write order; a null string read fails on !!.
            return UserImagesClass(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<UserImagesClass?> {
            return arrayOfNulls(size)
        }
    }
}
