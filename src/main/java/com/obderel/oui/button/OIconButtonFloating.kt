/*
 * A floating icon button: setupContent loads an icon and tint from the OShadowFrame styleable and
 * places a centered, match-parent AppCompatImageView in the base class's content frame. The icon
 * view duplicates the button's drawable state, so pressed and enabled states reach its drawable
 * and tint. The setters and the enabled-alpha override write to iconView, which is lateinit, so
 * they throw UninitializedPropertyAccessException if called before setupContent has created it.
 */
package com.obderel.oui.button

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import com.obderel.common.oui.R
import com.obderel.oui.material.applyMaterials

open class OIconButtonFloating @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : OButtonBase(context, attrs, defStyleAttr, defStyleRes){
    private lateinit var iconView: AppCompatImageView

    override fun applyEnabledAlpha(enabled: Boolean) {
        super.applyEnabledAlpha(enabled)
        // A disabled button shows its icon at 30% alpha on top of whatever the base class applies.
        iconView.alpha = if (enabled) 1F else 0.3F
    }

    override fun setupContent(
        context: Context,
        contentView: FrameLayout,
        attrs: AttributeSet?,
        a: TypedArray?
    ) {
        if (a == null) return
        val tintColor = a.getColorStateList(R.styleable.OShadowFrame_oui_widgetTintColor)
        val icon = a.getDrawable(R.styleable.OShadowFrame_oui_widgetIcon)

        iconView = AppCompatImageView(context)
        iconView.isDuplicateParentStateEnabled = true
        // The tint is applied only when an icon drawable was given.
        if (icon != null) {
            iconView.setImageDrawable(icon)
            tintColor?.let { iconView.imageTintList = it }
        }
        contentView.addView(iconView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER
        })
        // When materials exist, they are drawn on the content frame, and the button's own
        // background is cleared to transparent.
        if (enableMaterial) {
            initMaterial(context, a)
            materials?.let {
                contentView.applyMaterials(it)
                setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    fun setIcon(res: Int) {
        iconView.setImageResource(res)
    }

    fun setIcon(drawable: Drawable) {
        iconView.setImageDrawable(drawable)
    }

    /**
     * Delegates to the base class's background colour, which covers the whole button rather than
     * just the icon.
     */
    fun setIconBgColor(@ColorInt color: Int) {
        setBgColor(color)
    }


    /**
     * Sets a single-colour colour filter, which is separate from the imageTintList set from
     * attributes or by the overload below.
     */
    fun setIconTintColor(@ColorInt color: Int) {
        iconView.setColorFilter(color)
    }

    fun setIconTintColor(color: ColorStateList) {
        iconView.imageTintList = color
    }

    override fun setBorderWidth(dim: Int) {
        super.setBorderWidth(dim)
    }
}
