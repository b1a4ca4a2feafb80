/*
 * Drives a segmented tab's press and release animation. On each animation frame from the
 * ViewLayoutUtils base, the alpha of the title color and of the icon is scaled by an interpolated
 * fraction, and the title typeface is switched. The animation is enabled only while the tab is not
 * selected. A companion object shared by all instances numbers each instance for its log tag and
 * caches one weighted typeface.
 */
package com.obderel.oui.segmentedtab

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import app.device.Logger

class OSegmentTabMiniView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewLayoutUtils(context, attrs, defStyleAttr) {

    companion object {
        private var instanceCount = 0
        private lateinit var DEFAULT_TYPE_FACE: Typeface
        private var mediumTypeface: Typeface? = null

        // 按字重创建的字体只在 API 28 及以上创建一次，之后复用
        fun resolveTypeface(typeface: Typeface, weight: Int): Typeface? {
            // The first call fixes the cached typeface; later calls return it whatever typeface or
            // weight is passed. Below API 28 the result is always null.
            if (mediumTypeface == null && Build.VERSION.SDK_INT >= 28) {
                mediumTypeface = Typeface.create(typeface, weight, false)
            }
            return mediumTypeface
        }
    }

    private lateinit var tabTitle: TextView
    private lateinit var iconView: ImageView
    private var selected = false
    private var selectedTextColor = 0
    private var unselectedTextColor = 0
    private var originIconAlpha = 0
    private val logTag = "OSegmentTabView_" + instanceCount++

    override fun isAnimationEnabled(): Boolean {
        return !selected
    }

    override fun onTouchAnimUpdate(animFraction: Float, scene: String) {
        Logger.debug(logTag, "onTouchAnimUpdate, scene: $scene, animFraction: $animFraction")
        updateTextColor(animFraction, scene)
        updateIconAlpha(animFraction, scene)
    }

    private fun updateTextColor(progress: Float, scene: String) {
        var textColorOrigin = 0
        if (scene == "press_anim") {
            textColorOrigin = unselectedTextColor
        } else if (scene == "release_anim") {
            textColorOrigin = if (selected) {
                selectedTextColor
            } else {
                unselectedTextColor
            }
        }

        // Only the press_anim and release_anim scenes pick a base color. Any other scene, or a
        // base color of 0, leaves the title unchanged.
        if (textColorOrigin == 0) return

        // 颜色为 ARGB，保持 RGB 不变，按动画进度调整透明度
        val textAlphaOrigin = textColorOrigin shr 24 and 0xFF
        val textRedOrigin = textColorOrigin shr 16 and 0xFF
        val textGreenOrigin = textColorOrigin shr 8 and 0xFF
        val textBlueOrigin = textColorOrigin and 0xFF

        val newTextRed = textRedOrigin
        val newTextGreen = textGreenOrigin
        val newTextBlue = textBlueOrigin
        // Example: the base color 0xCC112233 has alpha 204. If interpolate returns 0.5, the new
        // alpha is 102, giving 0x66112233 with RGB untouched. Results outside 0..255 are clamped.
        val newTextAlpha =
            (textAlphaOrigin * ViewLayoutUtils.interpolate(progress)).toInt().coerceIn(0, 255)

        var newColor = newTextBlue and 0xFF
        newColor = newColor or ((newTextGreen and 0xFF) shl 8)
        newColor = newColor or ((newTextRed and 0xFF) shl 16)
        newColor = newColor or ((newTextAlpha and 0xFF) shl 24)
        tabTitle.setTextColor(newColor)
        // The weight-500 typeface applies only when the tab is selected and progress is exactly 0;
        // every other frame resets to the default.
        val typeface =

            if (selected && progress == 0f) resolveTypeface(
                DEFAULT_TYPE_FACE, 500
            ) else DEFAULT_TYPE_FACE
        tabTitle.typeface = typeface
        Logger.debug(
            logTag, "updateTextColorOnPress, scene: $scene" +
                ", fraction: $progress, newTextAlpha: $newTextAlpha, originTextAlpha: $textAlphaOrigin"
        )
    }

    private fun updateIconAlpha(progress: Float, scene: String) {
        // Unlike the text color, the icon is scaled for any scene. With originIconAlpha left at 0,
        // the icon ends fully transparent.
        val newAlpha =
            (originIconAlpha * ViewLayoutUtils.interpolate(progress)).toInt().coerceIn(0, 255)
        if (::iconView.isInitialized) iconView.imageAlpha = newAlpha
        Logger.debug(
            logTag,
            "updateIconAlphaOnPress, scene: $scene, fraction: $progress" + ", alpha: $newAlpha, originIconAlpha: $originIconAlpha"
        )
    }


    fun setOriginIconAlpha(originAlpha: Int) {
        originIconAlpha = originAlpha
    }
}
