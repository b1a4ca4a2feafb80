package imaging

import android.content.Context
import android.util.AttributeSet
import com.obderel.oui.image.ImageShape

/** The image shape and stroke switch of an image view, read from its XML attributes. */
class StrokeConfig(val shape: ImageShape, val isStrokeEnabled: Boolean) {

    companion object {
        private const val APP_NAMESPACE = "http://schemas.android.com/apk/res-auto"

        /**
         * Reads app:oui_imageShape and app:oui_imageStrokeEnabled from the view's own attributes;
         * absent ones give a STANDARD shape without stroke.
         */
        @JvmStatic
        fun parse(context: Context, attrs: AttributeSet?, defStyleAttr: Int): StrokeConfig {
            if (attrs == null) {
                return StrokeConfig(ImageShape.STANDARD, false)
            }
            val shape = ImageShape.fromValue(attrs.getAttributeIntValue(APP_NAMESPACE, "oui_imageShape", 0))
            val stroke = attrs.getAttributeBooleanValue(APP_NAMESPACE, "oui_imageStrokeEnabled", false)
            return StrokeConfig(shape, stroke)
        }
    }
}
