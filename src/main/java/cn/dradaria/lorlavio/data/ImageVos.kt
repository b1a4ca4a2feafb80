/*
 * Holds an image's url, width and height and writes them to a Parcel as one string and two ints.
 * Creator reads them back in that order, and BeautyBean relies on this when it writes and reads
 * each entry of its images list.
 */
package cn.dradaria.lorlavio.data

import android.os.Parcel
import android.os.Parcelable

class ImageVos(var url: String? =null,var width: Int =0,var height: Int =0):Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    class Creator :Parcelable.Creator<ImageVos>{
        /**
         * Kotlin evaluates the arguments left to right, so the reads follow the write order url,
         * width, height.
         */
        override fun createFromParcel(parcel: Parcel): ImageVos {
            return ImageVos(
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ImageVos?> {
            return arrayOfNulls(size)
        }
    }
    companion object{
        @JvmField
        val CREATOR :Parcelable.Creator<ImageVos> = Creator()
    }
}
