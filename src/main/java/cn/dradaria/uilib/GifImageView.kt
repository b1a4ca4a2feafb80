/*
 * Loads a GIF from a URL into this image view through Glide and lets the caller start or stop it.
 * Unless ignorePlayerCallback is set, GifReadyListener shows the loaded animation without playing
 * it until startGif is called.
 */
package cn.dradaria.uilib

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.RawRes
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target

class GifImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {


    fun loadGif(
        url: String, @RawRes
        placeHolder :Int?,
        @RawRes errorHolder:Int?,
        ignorePlayerCallback:Boolean
    ) {
        Glide.with(context).asGif().load(url).apply {
            placeHolder?.let{ this.placeholder(it) }
            errorHolder?.let{this.error(it)}
            // Without the listener, Glide's own target displays the GIF and starts it.
            if (!ignorePlayerCallback) addListener(GifReadyListener())
        }.into(this)
    }

    /**
     * Does nothing while the drawable is not a GifDrawable.
     */
    fun startGif() {
        (drawable as? GifDrawable)?.start()
    }

    fun stopGif() {
        (drawable as? GifDrawable)?.stop()
    }

    class GifReadyListener : RequestListener<GifDrawable?> {

       /**
        * Returns false for a target that is not an ImageViewTarget, so Glide delivers the GIF as
        * usual.
        */
       override fun onResourceReady(
           resource: GifDrawable?,
           model: Any?, target: Target<GifDrawable?>?,
           dataSource: DataSource?, isFirstResource: Boolean
       ): Boolean {
            // 加载完成后不自动播放
            val view = (target as? ImageViewTarget<*>)?.view ?: return false
            resource?.stop()
            // The drawable is set on the view here, so Glide's target does not start it.
            view.setImageDrawable(resource)
            // Returning true tells Glide the result is handled, so the target's own
            // onResourceReady is skipped.
            return true
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable?>?, isFirstResource: Boolean): Boolean {
           return false
        }

    }

}
