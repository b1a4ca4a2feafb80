/*
 * Holds one item's tags, images, titles, links, counts and review text, and passes it through an
 * Android Parcel. writeToParcel writes every field in a fixed order, and the nested Creator reads
 * them back in that same order. The sixteen constructor properties are read first, and
 * softEvaluatingId, content and recommendDate are then set on the built bean. The subTitle, digest
 * and picUrl properties have no storage of their own and read and write subtitle, description and
 * coverUrl.
 */
package cn.dradaria.lorlavio.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Every constructor property is optional, so a bean built with no arguments has null references
 * and zero numbers.
 */
class BeautyBean(

    var tags: List<String>? = null,
    var images: List<ImageVos>? = null,
    var title: String? = null,
    var subtitle: String? = null,
    var url: String? = null,
    var type: Int = 0,
    var author: String? = null,
    var date: String? = null,
    var height: Int = 0,
    var iconUrl: String? = null,
    var description: String? = null,
    var shareUrl: String? = null,
    var coverUrl: String? = null,
    var score: Int = 0,
    var likeCount: Int = 0,
    var extra: String? = null

) : Parcelable {

    // The review as the parser reads it (SoftEvaluatingId, Content, RecommendDate); SubTitle,
    // Digest and PicUrl are this bean's subtitle, description and coverUrl.
    var softEvaluatingId: Int = 0
    var content: String? = null
    var recommendDate: Int = 0

    /**
     * Writing subTitle changes subtitle, so the two names always show the same value; digest and
     * picUrl work the same way.
     */
    var subTitle: String?
        get() = subtitle
        set(value) {
            subtitle = value
        }

    var digest: String?
        get() = description
        set(value) {
            description = value
        }

    var picUrl: String?
        get() = coverUrl
        set(value) {
            coverUrl = value
        }

    fun getId(): Int = softEvaluatingId

    fun getIntro(): String? = subtitle

    fun getImageUrl(): String? = coverUrl

    /** The recommendation date in seconds. */
    fun getTime(): Long = recommendDate.toLong()

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Creator.createFromParcel must read in exactly this order, so any new field needs the same
     * position on both sides.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null tags list is written so that createStringArrayList gives null back rather than an
        // empty list.
        parcel.writeStringList(tags)
        // A flag comes first so a null list is restored as null; two images give 1, 2, then url,
        // width, height for each image.
        if (images == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(images!!.size)
            for (imageVos in images!!) {
                imageVos.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(url)
        parcel.writeInt(type)
        parcel.writeString(author)
        parcel.writeString(date)
        parcel.writeInt(height)
        parcel.writeString(iconUrl)
        parcel.writeString(description)
        parcel.writeString(shareUrl)
        parcel.writeString(coverUrl)
        parcel.writeInt(score)
        parcel.writeInt(likeCount)
        parcel.writeString(extra)
        // The three body properties come after the constructor fields, which matches the reads
        // after the bean is built.
        parcel.writeInt(softEvaluatingId)
        parcel.writeString(content)
        parcel.writeInt(recommendDate)
    }

    class Creator : Parcelable.Creator<BeautyBean> {
        override fun createFromParcel(parcel: Parcel): BeautyBean {
            val tags = parcel.createStringArrayList()
            // The flag mirrors writeToParcel: 0 means null, and otherwise a count is followed by
            // that many entries.
            val images: MutableList<ImageVos>?
            images = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val images = ArrayList<ImageVos>(size)
                for (i in 0 until size) {
                    // Each ImageVos reads its own three values and moves the parcel past them, so
                    // the next entry starts right after.
                    val imageVos = ImageVos.CREATOR.createFromParcel(parcel)
                    images.add(imageVos)
                }
                images
            }
            val title = parcel.readString()
            val subtitle = parcel.readString()
            val url = parcel.readString()
            val type = parcel.readInt()
            val author = parcel.readString()
            val date = parcel.readString()
            val height = parcel.readInt()
            val iconUrl = parcel.readString()
            val description = parcel.readString()
            val shareUrl = parcel.readString()
            val coverUrl = parcel.readString()
            val score = parcel.readInt()
            val likeCount = parcel.readInt()
            val extra = parcel.readString()
            // The arguments follow the declaration order, and the body properties are not
            // constructor parameters.
            val bean = BeautyBean(
                tags, images, title, subtitle, url, type, author, date, height, iconUrl,
                description, shareUrl, coverUrl, score, likeCount, extra
            )
            // These reads must stay after the constructor fields to match the tail of
            // writeToParcel.
            bean.softEvaluatingId = parcel.readInt()
            bean.content = parcel.readString()
            bean.recommendDate = parcel.readInt()
            return bean
        }

        override fun newArray(size: Int): Array<BeautyBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BeautyBean> = Creator()
    }
}
