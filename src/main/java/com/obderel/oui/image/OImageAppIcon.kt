/*
 * Shows an app icon. Every drawable set on the view passes through wrapWithAppIcon. On API 33 and
 * later it is wrapped in AppIconDrawable with the resource stroke width; on older APIs it is
 * passed through unchanged. setImagePackageName loads an installed app's icon from the package
 * manager and sends it down the same path.
 */
package com.obderel.oui.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatImageView
import com.obderel.common.oui.R
import imaging.AppIconDrawable
import imaging.StrokeConfig

class OImageAppIcon : AppCompatImageView {
    companion object {
        private const val TAG = "OImageAppIcon"
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // The stroke config is parsed only to warn when a shape other than STANDARD is set in XML;
        // the shape is not applied.
        val strokeConfig = StrokeConfig.parse(
            context = context,
            attrs = attrs,
            defStyleAttr = defStyleAttr,
        )

        if (strokeConfig.shape != ImageShape.STANDARD) {
            Log.w(TAG, "Ignoring oui_imageShape=${strokeConfig.shape} for OImageAppIcon; adaptive icon mask is always used")
        }
    }

    // Read on each use, as the base constructor already wraps an XML image source.
    val strokeWidth: Float get() = context.resources.getDimension(R.dimen.oui_image_stroke_width)

    private fun wrapWithAppIcon(drawable: Drawable?): Drawable? {
        if (drawable == null) {
            Log.w(TAG, "Skip wrapping because drawable is null")
            // Null is returned as is, so super clears the image.
            return drawable
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Log.w(TAG, "Skip AppIconDrawable wrapping on API ${Build.VERSION.SDK_INT}; requires API 33")
            return drawable
        }

        // If building the wrapper throws, the error is logged and the unwrapped drawable is used,
        // so an image is still shown.
        val wrapper = runCatching {
            AppIconDrawable(
                context = context,
                content = drawable,
                strokeWidth = strokeWidth,
            )
        }.onFailure { error ->
            Log.w(TAG, "Failed to wrap drawable with AppIconDrawable; using original drawable", error)
        }

        return wrapper.getOrDefault(drawable)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(wrapWithAppIcon(drawable))
    }

    /**
     * 从传入的package name获取ApplicationInfo的icon
     */
    fun setImagePackageName(packageName: String) {
        if (packageName.isNotBlank()) {
            val drawable = runCatching {
                // getApplicationIcon throws when the package is not found; the failure is logged
                // and the current image is kept.
                context.packageManager.getApplicationIcon(packageName)
            }.onFailure { error ->
                Log.w(TAG, "Failed to load application icon for packageName=$packageName", error)
            }

            if (drawable.isSuccess) {
                // Going through setImageDrawable means the loaded icon is wrapped like any other
                // drawable.
                setImageDrawable(drawable.getOrNull())
            } else {
                return
            }
        } else {
            Log.w(TAG, "Skip loading app icon because packageName is blank")
            return
        }

    }
}
