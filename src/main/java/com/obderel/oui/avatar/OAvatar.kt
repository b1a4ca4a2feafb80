/*
 * Hosts one ImageView that fills a FrameLayout and clips the whole frame to an oval. Callers load
 * a picture into contentImageView and get a round avatar.
 */
package com.obderel.oui.avatar

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

/** One avatar of the UI library: a round image filling the view. */
open class OAvatar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** The image the avatar shows. */
    val contentImageView: ImageView = ImageView(context).apply {
        // The picture is cropped, not stretched, so a non-square picture keeps its proportions
        // inside the oval.
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    init {
        addView(
            contentImageView,
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        clipToOutline = true
        outlineProvider = object : android.view.ViewOutlineProvider() {
            override fun getOutline(view: android.view.View, outline: android.graphics.Outline) {
                // The oval spans the whole view, so a non-square view gives an ellipse rather than
                // a circle.
                outline.setOval(0, 0, view.width, view.height)
            }
        }
    }
}
