package com.obderel.oui.button

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obderel.common.oui.R
import com.obderel.oui.common.style.OUIAlphaHelper
import com.obderel.oui.layout.OUIFrameLayout
import android.view.View
import com.obderel.oui.material.Material
import com.obderel.oui.material.MaterialToken
import com.obderel.oui.material.MaterialUtils
import com.obderel.oui.material.MaterialView
import com.obderel.oui.material.applyBackdropTarget
import com.obderel.oui.material.applyMaterials
import com.obderel.oui.material.updateMaterialSrcType

/**
 * Base of the library's buttons: a pill-shaped content frame filling the button, with the
 * background colour (and its disabled and pressed variants) or a material. Subclasses fill the
 * frame in [setupContent], which runs once the subclass is fully built (after inflation, or when
 * first attached).
 */
abstract class OButtonBase @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : OUIFrameLayout(context, attrs, defStyleAttr), MaterialView {

    /** The visible surface of the button. */
    val contentView: OUIFrameLayout = OUIFrameLayout(context)

    /** Whether the button draws a material (given in XML and drawable on this platform). */
    protected var enableMaterial: Boolean = false

    /** The parsed material, once [initMaterial] ran. */
    protected var materials: Array<Material>? = null

    private val buttonAttrs: AttributeSet? = attrs
    private var pendingAttrs: TypedArray? = null
    private var contentReady = false

    private var bgColor: Int = Color.TRANSPARENT
    private var disabledBgColor: Int? = null
    private var pressColor: Int? = null
    private var disabledMaterials: Array<Material>? = null

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.OShadowFrame, defStyleAttr, defStyleRes)
        bgColor = a.getColor(R.styleable.OShadowFrame_oui_widgetBgColor, Color.TRANSPARENT)
        if (a.hasValue(R.styleable.OShadowFrame_oui_widgetBgColorDisabled)) {
            disabledBgColor = a.getColor(R.styleable.OShadowFrame_oui_widgetBgColorDisabled, bgColor)
        }
        if (a.hasValue(R.styleable.OShadowFrame_oui_widgetPressColor)) {
            pressColor = a.getColor(R.styleable.OShadowFrame_oui_widgetPressColor, bgColor)
        }
        enableMaterial = a.hasValue(R.styleable.OShadowFrame_oui_widgetMaterial) &&
            MaterialUtils.isMaterialSupported()
        // Kept until setupContent has read it.
        pendingAttrs = a

        // The content frame shows the pressed and disabled look; the button itself stays opaque.
        setChangeAlphaWhenPress(false)
        setChangeAlphaWhenDisable(false)
        contentView.isDuplicateParentStateEnabled = true
        contentView.setEnableShadowWidthRadius(true)
        addView(
            contentView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        updateBackground()
    }

    /** Fills the content frame; a is the button's OShadowFrame attributes. */
    protected abstract fun setupContent(
        context: Context,
        contentView: FrameLayout,
        attrs: AttributeSet?,
        a: TypedArray?
    )

    private fun ensureContent() {
        if (contentReady) return
        contentReady = true
        val a = pendingAttrs
        pendingAttrs = null
        try {
            setupContent(context, contentView, buttonAttrs, a)
        } finally {
            a?.recycle()
        }
        applyEnabledAlpha(isEnabled)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        ensureContent()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ensureContent()
    }

    /** Parses the material named in the attributes (light or dark by the night mode). */
    protected fun initMaterial(context: Context, a: TypedArray) {
        val value = a.getString(R.styleable.OShadowFrame_oui_widgetMaterial) ?: return
        materials = parseMaterials(context, value)
    }

    private fun parseMaterials(context: Context, value: String): Array<Material>? {
        val night = context.resources.configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        return MaterialToken.parseSet(value, !night)
    }

    /**
     * The background colours, and the materials for the enabled and disabled button where the
     * platform draws materials (the colours show otherwise).
     */
    fun setBackgroundStyle(bgColor: Int, disabledBgColor: Int, material: String?, disabledMaterial: String?) {
        this.bgColor = bgColor
        this.disabledBgColor = disabledBgColor
        updateBackground()
        if (material != null && MaterialUtils.isMaterialSupported()) {
            materials = parseMaterials(context, material)
            disabledMaterials = disabledMaterial?.let { parseMaterials(context, it) }
            applyStateMaterials()
        } else {
            materials = null
            disabledMaterials = null
        }
    }

    /**
     * The background colours tinted by a material (the tinted colours are what shows); a fully
     * transparent tinted disabled colour leaves the plain disabled colour.
     */
    fun setTintedBackgroundStyle(bgColor: Int, disabledBgColor: Int, tintedColor: Int, tintedDisabledColor: Int) {
        this.bgColor = tintedColor
        this.disabledBgColor = if (Color.alpha(tintedDisabledColor) != 0) tintedDisabledColor else disabledBgColor
        materials = null
        disabledMaterials = null
        updateBackground()
    }

    /** The background colour while pressed. */
    fun setPressColor(color: Int) {
        pressColor = color
        updateBackground()
    }

    private fun applyStateMaterials() {
        val current = if (isEnabled) materials else disabledMaterials ?: materials
        current?.let { contentView.applyMaterials(it) }
    }

    override fun setMaterialSrcType(srcType: Int) {
        contentView.updateMaterialSrcType(srcType)
    }

    override fun setBackdropTarget(target: View?) {
        contentView.applyBackdropTarget(target)
    }

    fun setBgColor(color: Int) {
        bgColor = color
        updateBackground()
    }

    private fun updateBackground() {
        val colors = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf()
            ),
            intArrayOf(disabledBgColor ?: bgColor, pressColor ?: bgColor, bgColor)
        )
        contentView.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            color = colors
        }
    }

    /**
     * The disabled look: the disabled background colour when one is given, else the content
     * faded.
     */
    protected open fun applyEnabledAlpha(enabled: Boolean) {
        contentView.alpha = if (enabled || disabledBgColor != null) 1f else OUIAlphaHelper.DISABLED_ALPHA
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        contentView.isEnabled = enabled
        applyEnabledAlpha(enabled)
        if (disabledMaterials != null) {
            applyStateMaterials()
        }
    }

    override fun setBorderWidth(borderWidth: Int) {
        contentView.setBorderWidth(borderWidth)
    }

    override fun setBorderColor(borderColor: Int) {
        contentView.setBorderColor(borderColor)
    }

    override fun setOuterNormalColor(outerBorderColor: Int) {
        contentView.setOuterNormalColor(outerBorderColor)
    }
}
