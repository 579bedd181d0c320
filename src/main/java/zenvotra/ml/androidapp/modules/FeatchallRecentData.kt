/*
 * Carries one post's fields and implements Parcelable so an instance can be written to and rebuilt
 * from a Parcel. The no-argument constructor gives a default instance with empty strings and 1 for
 * value and totallike.
 */
package zenvotra.ml.androidapp.modules

import android.os.Parcel
import android.os.Parcelable

class FeatchallRecentData (
    val tittle: String,
    val description: String,
    val postid: String,
    val imgurl: String,
    val imgdec: String,
    val value: Long,
    val htmldec: String,
    val sharelink: String,
    val totallike : Int

    ) : Parcelable
{

    constructor() : this("","","","","",1,"","",1)

    // Write order must match the reads in Creator.createFromParcel exactly: five strings, the
    // Long, two strings, then the Int. Moving any one would shift every later field.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tittle)
        parcel.writeString(description)
        parcel.writeString(postid)
        parcel.writeString(imgurl)
        parcel.writeString(imgdec)
        parcel.writeLong(value)
        parcel.writeString(htmldec)
        parcel.writeString(sharelink)
        parcel.writeInt(totallike)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<FeatchallRecentData> {
        /**
         * Every String field is non-null, so parcels produced by writeToParcel never hold a null
         * string for these readString()!! calls.
         */
        override fun createFromParcel(parcel: Parcel): FeatchallRecentData {
            return FeatchallRecentData(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<FeatchallRecentData?> {
            return arrayOfNulls(size)
        }
    }

    // @JvmField exposes CREATOR as a static field, which is where Android looks for a Parcelable's
    // creator.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeatchallRecentData> = Creator()
    }

}
