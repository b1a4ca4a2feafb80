/*
 * Provides a floating title bar view with start, center and end areas, blurred material backing
 * and button groups. The constructor inflates a fixed layout, binds its children, reads XML
 * attributes through the public setters and sets the material elevation. Those setters fill the
 * title text views and the four button groups, and style the groups from theme style resources.
 * Measuring and layout re-run so the start titles and the centered content stay inside the width
 * left by their neighbours. A shared mask material config is rebuilt whenever a title colour
 * changes, and the blur radius, source type and top inset are routed to the helper and the mask
 * view.
 */
package com.obderel.oui.titlebar

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible

import com.obderel.common.oui.R
import com.obderel.oui.button.OButtonGroup
import com.obderel.oui.layout.OUIFrameLayout
import com.obderel.oui.material.Material
import com.obderel.oui.material.MaterialColors
import com.obderel.oui.material.MaterialContainer
import com.obderel.oui.material.MaterialGroups
import com.obderel.oui.material.MaterialHelper
import com.obderel.oui.material.MaterialToken
import com.obderel.oui.material.MaterialUtils
import com.obderel.oui.material.MaterialView
import com.obderel.oui.text.OTextView

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

import blur.BlurConfig
import color.ColorUtils
import app.device.Logger
import va.TitleBarHelper

class OFloatingTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), MaterialView, MaterialContainer {

    /**
     * All lateinit views are assigned in bindViews during init, so any setter called before
     * bindViews would throw UninitializedPropertyAccessException.
     */
    private lateinit var startContainer: FrameLayout
    private lateinit var startTitleView: OTextView
    private lateinit var startSubtitleView: OTextView
    private lateinit var centerContainer: FrameLayout
    private lateinit var centerTitleView: OTextView
    private lateinit var centerSubtitleView: OTextView
    private lateinit var centerCustomContainer: FrameLayout
    private lateinit var endContainer: LinearLayout
    private lateinit var materialMask: View
    private lateinit var titleBarContainer: View

    /**
     * Despite the names, these four fields hold the tint colour taken from each group's style (0
     * when none), which the add-icon methods pass on as the icon tint.
     */
    private var startStyleRes: Int = 0
    private var centerStyleRes: Int = 0
    private var endStyleRes: Int = 0
    private var subEndStyleRes: Int = 0
    /**
     * -1 means no source type was given, so onFinishInflate skips applying it and
     * setMaskBlurRadius falls back to type 2.
     */
    private var materialSrcType: Int = -1
    /**
     * Replaced by setStartTitleColor and setCenterTitleColor, so a blur radius or blend configs
     * set earlier are lost when a title colour changes afterwards; set colours before those
     * values.
     */
    private lateinit var currentMaskMaterialConfig: Material
    /**
     * Set by onMeasure when the center content does not fit, or by setCenterOverflow, and read by
     * onLayout to center the content inside the free span instead of the whole width.
     */
    private var centerOverflow = false
    /**
     * With material level above 1 the inner container is the backdrop for children, otherwise the
     * whole view; it reads titleBarContainer, so it is only valid after bindViews.
     */
    private val defaultTargetView: View
        get() = if (MaterialUtils.materialLevel() > 1) titleBarContainer else this

    lateinit var startButtonGroup: OButtonGroup
    lateinit var centerButtonGroup: OButtonGroup
    lateinit var endSubButtonGroup: OButtonGroup
    lateinit var endButtonGroup: OButtonGroup
    /**
     * The argument picks the light or dark blend arrays; callers pass the opposite of
     * isTitleLight, so a dark title colour yields the light blend set. Both branches use the same
     * blur of radius 8, sample factor 1 and 6 iterations.
     */
    private val maskConfigFactory: (Boolean) -> Material = { isLight ->
        if (isLight) {
            Material(
                blendConfigs = MaterialUtils.blendConfigs(
                    resources,
                    R.array.oui_titlebar_blur_colors_light,
                    R.array.oui_titlebar_blur_blend_modes_light
                ),
                blurConfig = BlurConfig(radius = 8f, sampleFactor = 1, iterations = 6)
            )
        } else {
            Material(
                blendConfigs = MaterialUtils.blendConfigs(
                    resources,
                    R.array.oui_titlebar_blur_colors_dark,
                    R.array.oui_titlebar_blur_blend_modes_dark
                ),
                blurConfig = BlurConfig(radius = 8f, sampleFactor = 1, iterations = 6)
            )
        }
    }
    /**
     * Kotlin runs property initializers in declaration order before the init block, so the helper
     * and the factory exist before init uses them.
     */
    private val materialHelper = TitleBarHelper(this)

    /**
     * Reads the OShadowFrame attributes from a style resource and applies background, press colour
     * and tint to one button group; a style id of 0 does nothing. Every colour read with default 0
     * treats 0 as not set, so a fully transparent colour in a style is ignored as well.
     */
    private fun applyButtonGroupStyle(
        buttonGroup: OButtonGroup,
        styleResId: Int,
        onTint: (Int) -> Unit
    ) {
        if (styleResId == 0) return

        val typedArray = context.obtainStyledAttributes(styleResId, R.styleable.OShadowFrame)
        val bgColor = typedArray.getColor(R.styleable.OShadowFrame_oui_widgetBgColor, 0)
        val pressColor = typedArray.getColor(R.styleable.OShadowFrame_oui_widgetPressColor, 0)
        val disabledBgColor =
            typedArray.getColor(R.styleable.OShadowFrame_oui_widgetBgColorDisabled, 0)
        val tintColor = typedArray.getColor(R.styleable.OShadowFrame_oui_widgetTintColor, 0)
        val materialStyle = typedArray.getString(R.styleable.OShadowFrame_oui_widgetMaterial)
        val materialDisabled =
            typedArray.getString(R.styleable.OShadowFrame_oui_widgetMaterialDisabled)
        // The array is recycled right after reading; every value used below is already copied into
        // locals.
        typedArray.recycle()

        val floatingMaterial = context.getString(R.string.oui_material_bg_floating)
        // The floating material is dropped for a light background, which sends that case to the
        // tinted light branch below; a dark background keeps the material.
        val finalMaterial = if (floatingMaterial == materialStyle && ColorUtils.isLight(bgColor)) {
            null
        } else {
            materialStyle
        }
        if (bgColor != 0) {
            // A missing disabled colour falls back to the enabled one, so the disabled state looks
            // the same as the enabled state.
            val finalDisabledBg = if (disabledBgColor != 0) disabledBgColor else bgColor
            when {
                finalMaterial != null -> {
                    buttonGroup.setBackgroundStyle(
                        bgColor,
                        finalDisabledBg,
                        finalMaterial,
                        materialDisabled
                    )
                }

                // Reached only when no material applies and the background is light; both enabled
                // and disabled colours are resolved through the light tinted token.
                ColorUtils.isLight(bgColor) -> {
                    val material = MaterialToken.OUI_Bg_Floating_Tinted_Light
                    buttonGroup.setTintedBackgroundStyle(
                        bgColor,
                        finalDisabledBg,
                        MaterialColors.resolve(material, bgColor),
                        MaterialColors.resolve(material, finalDisabledBg),
                    )
                }

                else -> {
                    buttonGroup.setBackgroundStyle(bgColor, finalDisabledBg, null, null)
                }
            }
        }

        if (pressColor != 0) {
            buttonGroup.setPressColor(pressColor)
        }
        // Calling onTint only for a non-zero tint keeps the group's previous tint and stored
        // colour when the style has none.
        if (tintColor != 0) {
            onTint(tintColor)
        }
    }

    /**
     * Builds a round clickable holder: 7dp padding around a 22dp icon gives a 36dp square, and a
     * 99dp radius fully rounds any holder up to 198dp wide. A tint of 0 leaves the drawable
     * uncoloured.
     */
    private fun createIconView(iconRes: Int, tintColor: Int): View {
        val container = OUIFrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val paddingPx = 7f.dpToPx()
            setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
            isClickable = true
            setRadius(99f.dpToPx())
        }

        ImageView(container.context).apply {
            setImageResource(iconRes)
            if (tintColor != 0) {
                setColorFilter(tintColor)
            }
            container.addView(
                this,
                FrameLayout.LayoutParams(
                    22f.dpToPx(),
                    22f.dpToPx()
                ).apply {
                    gravity = Gravity.CENTER
                }
            )
        }

        return container
    }

    /**
     * The order matters: the layout must be inflated before bindViews can find children, and
     * bindViews must run before applyAttributes because the setters it calls use the lateinit
     * views and the mask config.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.o_floating_title_bar_layout, this, true)
        // Children such as button shadows may draw outside their bounds, so neither children nor
        // padding clip them.
        clipChildren = false
        clipToPadding = false
        bindViews()
        attrs?.let { applyAttributes(it) }
        materialHelper.setElevation(49)
    }

    /**
     * Only attributes that are present are applied, except the four button group styles, which
     * always apply and default to the standard action style.
     */
    private fun applyAttributes(attrs: AttributeSet) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.OFloatingTitleBar, 0, 0)
        if (array.hasValue(R.styleable.OFloatingTitleBar_oFloatingTitleBar_type)) {
            setTitleType(array.getInt(R.styleable.OFloatingTitleBar_oFloatingTitleBar_type, 0))
        }
        if (array.hasValue(R.styleable.OFloatingTitleBar_oFloatingTitleBar_startTitle)) {
            setStartTitle(array.getString(R.styleable.OFloatingTitleBar_oFloatingTitleBar_startTitle))
        }
        if (array.hasValue(R.styleable.OFloatingTitleBar_oFloatingTitleBar_startTitleColor)) {
            setStartTitleColor(
                array.getColor(
                    R.styleable.OFloatingTitleBar_oFloatingTitleBar_startTitleColor,
                    R.color.oui_basic_text_1
                )
            )
        }
        if (array.hasValue(R.styleable.OFloatingTitleBar_oFloatingTitleBar_startSubTitle)) {
            setStartSubtitle(array.getString(R.styleable.OFloatingTitleBar_oFloatingTitleBar_startSubTitle))
        }
        if (array.hasValue(R.styleable.OFloatingTitleBar_oFloatingTitleBar_startSubTitleColor)) {
            setStartSubTitleColor(
                array.getColor(
                    R.styleable.OFloatingTitleBar_oFloatingTitleBar_startSubTitleColor,
                    R.color.oui_basic_text_3
                )
            )
        }
        if (array.hasValue(R.styleable.OFloatingTitleBar_oFloatingTitleBar_centerTitle)) {
            setCenterTitle(array.getString(R.styleable.OFloatingTitleBar_oFloatingTitleBar_centerTitle))
        }
        if (array.hasValue(R.styleable.OFloatingTitleBar_oFloatingTitleBar_centerTitleColor)) {
            setCenterTitleColor(
                array.getColor(
                    R.styleable.OFloatingTitleBar_oFloatingTitleBar_centerTitleColor,
                    R.color.oui_basic_text_1
                )
            )
        }
        if (array.hasValue(R.styleable.OFloatingTitleBar_oFloatingTitleBar_centerSubTitle)) {
            setCenterSubtitle(array.getString(R.styleable.OFloatingTitleBar_oFloatingTitleBar_centerSubTitle))
        }
        if (array.hasValue(R.styleable.OFloatingTitleBar_oFloatingTitleBar_centerSubTitleColor)) {
            setCenterSubTitleColor(
                array.getColor(
                    R.styleable.OFloatingTitleBar_oFloatingTitleBar_centerSubTitleColor,
                    R.color.oui_basic_text_3
                )
            )
        }
        setStartButtonGroupStyle(
            array.getResourceId(
                R.styleable.OFloatingTitleBar_oFloatingTitleBar_startButtonGroupStyle,
                R.style.OFloatingTitleBar_Action_Standard
            )
        )
        setCenterButtonGroupStyle(
            array.getResourceId(
                R.styleable.OFloatingTitleBar_oFloatingTitleBar_centerButtonGroupStyle,
                R.style.OFloatingTitleBar_Action_Standard
            )
        )
        setSubEndButtonGroupStyle(
            array.getResourceId(
                R.styleable.OFloatingTitleBar_oFloatingTitleBar_endSubButtonGroupStyle,
                R.style.OFloatingTitleBar_Action_Standard
            )
        )
        setEndButtonGroupStyle(
            array.getResourceId(
                R.styleable.OFloatingTitleBar_oFloatingTitleBar_endButtonGroupStyle,
                R.style.OFloatingTitleBar_Action_Standard
            )
        )
        // The attribute may be a drawable or a plain colour; a colour gives a null drawable and is
        // wrapped in a ColorDrawable.
        if (array.hasValue(R.styleable.OFloatingTitleBar_oFloatingTitleBar_maskBackground)) {
            val maskDrawable =
                array.getDrawable(R.styleable.OFloatingTitleBar_oFloatingTitleBar_maskBackground)
                    ?: ColorDrawable(
                        array.getColor(
                            R.styleable.OFloatingTitleBar_oFloatingTitleBar_maskBackground,
                            0
                        )
                    )
            setMaskBackground(maskDrawable)
        }
        if (array.hasValue(R.styleable.OFloatingTitleBar_oFloatingTitleBar_defaultMaskBackground) &&
            array.getBoolean(
                R.styleable.OFloatingTitleBar_oFloatingTitleBar_defaultMaskBackground,
                false
            )
        ) {
            applyDefaultMask()
        }
        // Blend configs are replaced only when both the colour and blend-mode arrays are given; a
        // null result is logged and left in place.
        if (array.hasValue(R.styleable.OFloatingTitleBar_oui_widgetBlurColors) && array.hasValue(
                R.styleable.OFloatingTitleBar_oui_widgetBlurBlendModes
            )
        ) {
            val colorArray = array.getResourceId(
                R.styleable.OFloatingTitleBar_oui_widgetBlurColors,
                R.array.oui_titlebar_blur_colors
            )
            val modeArray = array.getResourceId(
                R.styleable.OFloatingTitleBar_oui_widgetBlurBlendModes,
                R.array.oui_titlebar_blur_blend_modes
            )
            currentMaskMaterialConfig.blendConfigs = MaterialUtils.blendConfigs(
                array.resources,
                colorArray,
                modeArray
            )
            if (currentMaskMaterialConfig.blendConfigs == null) {
                Logger.warn("OFloatingTitleBar", "init get widget blur colors or modes error")
            }
        }
        if (array.hasValue(R.styleable.OFloatingTitleBar_oui_widgetMaterialSrcType)) {
            materialSrcType =
                array.getInt(R.styleable.OFloatingTitleBar_oui_widgetMaterialSrcType, -1)
        }
        if (array.hasValue(R.styleable.OFloatingTitleBar_oFloatingTitleBar_maskBlurRadius)) {
            setMaskBlurRadius(
                array.getFloat(
                    R.styleable.OFloatingTitleBar_oFloatingTitleBar_maskBlurRadius,
                    8f
                )
            )
        }
        // The status-bar immersion flag only serves as the default when the fit-inset-top
        // attribute is absent.
        val statusBarImmersion = array.getBoolean(
            R.styleable.OFloatingTitleBar_oFloatingTitleBar_statusBarImmersion,
            false
        )
        // Each top inset the helper reports grows the mask and pushes the content container down
        // by that inset through applyMaskInset.
        materialHelper.observeInsets(
            array.getBoolean(
                R.styleable.OFloatingTitleBar_oui_widgetFitInsetTop,
                statusBarImmersion
            )
        ) { insets ->
            applyMaskInset(insets.top)
        }
        array.recycle()
    }

    private fun bindViews() {
        startContainer = findViewById(R.id.start_container)
        startButtonGroup = findViewById(R.id.start_button_group)
        startTitleView = findViewById(R.id.start_title)
        startSubtitleView = findViewById(R.id.start_sub_title)
        centerContainer = findViewById(R.id.center_container)
        centerButtonGroup = findViewById(R.id.center_button_group)
        centerCustomContainer = findViewById(R.id.center_custom_container)
        centerTitleView = findViewById(R.id.center_title)
        centerSubtitleView = findViewById(R.id.center_sub_title)
        endContainer = findViewById(R.id.end_container)
        endSubButtonGroup = findViewById(R.id.end_sub_button_group)
        endButtonGroup = findViewById(R.id.end_button_group)
        materialMask = findViewById(R.id.material_mask)
        titleBarContainer = findViewById(R.id.title_bar_container)
        // Making the container clickable lets taps on empty areas of the bar be consumed here.
        titleBarContainer.isClickable = true
        // The first mask config is chosen from the title colours as the layout defines them,
        // before any attribute overrides.
        currentMaskMaterialConfig = maskConfigFactory.invoke(!isTitleLight())
        updateBackdropTargets()
    }

    private fun isCenterContentVisible(): Boolean {
        return centerButtonGroup.visibility == VISIBLE ||
            centerTitleView.visibility == VISIBLE ||
            centerSubtitleView.visibility == VISIBLE ||
            centerCustomContainer.visibility == VISIBLE
    }

    /**
     * The start title wins over the center title; with neither visible the title counts as dark,
     * which gives the light mask config.
     */
    private fun isTitleLight(): Boolean {
        if (startTitleView.isVisible) {
            return !ColorUtils.isDark(startTitleView.textColors.defaultColor)
        }
        if (centerTitleView.isVisible) {
            return !ColorUtils.isDark(centerTitleView.textColors.defaultColor)
        }
        return false
    }

    private fun hasEndContent(): Boolean {
        return endButtonGroup.visibility == VISIBLE || endSubButtonGroup.visibility == VISIBLE
    }

    private fun hasStartContent(): Boolean {
        return startButtonGroup.visibility == VISIBLE ||
            startTitleView.isVisible ||
            startSubtitleView.isVisible
    }

    /**
     * A null or empty text hides the view (GONE through isVisible), and requestLayout lets the
     * center and start limits be recalculated.
     */
    private fun updateTextVisibility(textView: TextView) {
        textView.isVisible = !textView.text.isNullOrEmpty()
        requestLayout()
    }

    /**
     * All four button groups blur against the same view, chosen by material level.
     */
    private fun updateBackdropTargets() {
        val target = defaultTargetView
        startButtonGroup.setBackdropTarget(target)
        centerButtonGroup.setBackdropTarget(target)
        endButtonGroup.setBackdropTarget(target)
        endSubButtonGroup.setBackdropTarget(target)
    }

    /**
     * Null items are skipped; each item is tinted recursively, so icons nested inside containers
     * are coloured too.
     */
    private fun tintButtonGroup(buttonGroup: OButtonGroup, tintColor: Int) {
        for (i in 0 until buttonGroup.itemCount) {
            tintView(buttonGroup.getItemAt(i) ?: continue, tintColor)
        }
    }

    /**
     * ViewGroups are walked first; only ImageViews get a colour filter and TextViews a text
     * colour, and other views stay as they are.
     */
    private fun tintView(view: View, tintColor: Int) {
        when (view) {
            is ViewGroup -> {
                for (i in 0 until view.childCount) {
                    tintView(view.getChildAt(i), tintColor)
                }
            }

            is ImageView -> view.setColorFilter(tintColor)
            is TextView -> view.setTextColor(tintColor)
        }
    }

    /**
     * The value is stored as well so setMaskBlurRadius uses it as the mask material type.
     */
    override fun setMaterialSrcType(srcType: Int) {
        materialSrcType = srcType
        MaterialGroups.applyMaterialSrcType(
            listOf(startButtonGroup, centerButtonGroup, endButtonGroup, endSubButtonGroup),
            srcType,
        )
    }

    /**
     * The end style's tint colour, or 0 for none, becomes the icon tint; a null listener leaves
     * the icon without a click handler.
     */
    fun addEndIcon(iconRes: Int, cookie: Int, listener: OnClickListener?): View {
        val iconView = createIconView(iconRes, endStyleRes)
        listener?.let { iconView.setOnClickListener(it) }
        addEndView(iconView, cookie)
        return iconView
    }

    /**
     * Adding an item also makes the end group visible, so hasEndContent counts it in the next
     * measure.
     */
    fun addEndView(view: View, cookie: Int) {
        endButtonGroup.addItem(
            view,
            ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ),
            cookie
        )
        endButtonGroup.visibility = VISIBLE
    }

    /**
     * Same as addEndIcon but with the start style's tint and the start group.
     */
    fun addStartIcon(iconRes: Int, cookie: Int, listener: OnClickListener?): View {
        val iconView = createIconView(iconRes, startStyleRes)
        listener?.let { iconView.setOnClickListener(it) }
        addStartView(iconView, cookie)
        return iconView
    }

    /**
     * Adding an item makes the start group visible, so hasStartContent counts it in the next
     * measure.
     */
    fun addStartView(view: View, cookie: Int) {
        startButtonGroup.addItem(
            view,
            ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ),
            cookie
        )
        startButtonGroup.visibility = VISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // When the parent or grandparent is a material container that container supplies the
        // backdrop, so this bar hides its own mask; the cast is safe because the parent type is
        // checked first.
        if(parent is ViewGroup && (parent is MaterialContainer || (parent as ViewGroup).parent is MaterialContainer)){
            setMaterialMaskVisible(false)
        }
        materialHelper.attach()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Applies a source type read from XML to all four groups; -1 means none was set.
        if (materialSrcType != -1) {
            MaterialGroups.applyMaterialSrcType(
                listOf(
                    startButtonGroup,
                    centerButtonGroup,
                    endButtonGroup,
                    endSubButtonGroup
                ), materialSrcType
            )
        }
    }

    /**
     * Lets FrameLayout lay everything out, then moves only the center container. Example at 3x
     * density: width 1080, 36px padding each side, 36px gap, 200px start and 300px end content
     * give a free span 272 to 708; a 400px center starts at 340 and ends at 740, past 708, so it
     * shifts to 308 to 708.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!isCenterContentVisible()) return

        val selfWidth = measuredWidth
        val paddingStart = titleBarContainer.paddingLeft
        val paddingEnd = titleBarContainer.paddingRight
        val gap = 12f.dpToPx()
        var availableStart = paddingStart

        if (hasStartContent()) {
            availableStart += startContainer.measuredWidth + gap
        }

        var availableEnd = selfWidth - paddingEnd
        if (hasEndContent()) {
            availableEnd -= endContainer.measuredWidth + gap
        }

        val centerWidth = centerContainer.measuredWidth
        val centerHeight = centerContainer.measuredHeight
        var centerStart = (selfWidth - centerWidth) / 2
        var centerEnd = centerStart + centerWidth
        val availableWidth = availableEnd - availableStart

        // Keep the centered content inside the space left between the start and end content.
        if (centerWidth > availableWidth) {
            centerStart = availableStart
            centerEnd = availableEnd
        } else {
            if (centerStart < availableStart) {
                centerStart = availableStart
                centerEnd = centerStart + centerWidth
            } else if (centerEnd > availableEnd) {
                centerEnd = availableEnd
                centerStart = centerEnd - centerWidth
            }
        }

        // With overflow the center sits in the middle of the free span, not of the view: 400px in
        // 272..708 leaves margins of 18, giving 290 to 690.
        if (centerOverflow) {
            val centerMarginWidth = (availableWidth - centerWidth) / 2
            centerStart = availableStart + centerMarginWidth
            centerEnd = availableEnd - centerMarginWidth
        }
        // The center is vertically centered inside the container's padded area, using its measured
        // height.
        val centerTop =
            titleBarContainer.paddingTop +
                (
                    (titleBarContainer.measuredHeight - titleBarContainer.paddingBottom - titleBarContainer.paddingTop - centerHeight) / 2
                    )
        val centerBottom = centerTop + centerHeight
        centerContainer.layout(centerStart, centerTop, centerEnd, centerBottom)
    }

    /**
     * Measures once with every title uncapped, then caps the titles that do not fit and measures a
     * second time. Resetting overflow and max widths first means earlier caps never shrink the
     * starting measurement, and a setCenterOverflow value lasts only until the next measure.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        centerOverflow = false
        centerTitleView.maxWidth = Integer.MAX_VALUE
        centerSubtitleView.maxWidth = Integer.MAX_VALUE
        startTitleView.maxWidth = Integer.MAX_VALUE
        startSubtitleView.maxWidth = Integer.MAX_VALUE
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val hasStartContent = hasStartContent()
        val hasCenterContent = isCenterContentVisible()
        val hasEndContent = hasEndContent()

        val selfWidth = measuredWidth
        val paddingStart = titleBarContainer.paddingLeft
        val paddingEnd = titleBarContainer.paddingRight
        val gap = 12f.dpToPx()

        // Right bound the start content may reach.
        val startContentLimit = if (hasCenterContent) {
            selfWidth / 2 - centerContainer.measuredWidth / 2 - gap
        } else if (hasEndContent) {
            selfWidth - paddingEnd - endContainer.measuredWidth - gap
        } else {
            selfWidth - paddingEnd
        }

        // Half widths left to the center content on each side of the middle.
        val availableStart: Int = if (hasStartContent) {
            selfWidth / 2 - paddingStart - startContainer.measuredWidth - gap
        } else {
            selfWidth / 2 - paddingStart - 8f.dpToPx()
        }

        // Same idea on the end side: 540 - 36 - 300 - 36 = 168 in the example.
        var availableEnd: Int = selfWidth / 2 - paddingEnd
        if (hasEndContent) {
            availableEnd -=
                endContainer.measuredWidth + gap
        } else {
            availableEnd -=
                8f.dpToPx()
        }

        var needMeasure = false

        if (hasStartContent) {
            // The limit minus the start padding is the room for the start content, never below 0;
            // in the example 204 - 36 = 168, so 200px start titles are capped at 168.
            val startAvailableWidth = max(0, startContentLimit - paddingStart)
            if (startContainer.measuredWidth > startAvailableWidth) {
                startTitleView.maxWidth = startAvailableWidth
                startSubtitleView.maxWidth = startAvailableWidth
                needMeasure = true
            }
        }

        if (hasCenterContent) {
            // Twice the smaller half keeps the content centered on the middle of the view:
            // min(536, 336) = 336 in the example, which a 600px center exceeds.
            val centerAvailableWidth = max(0, min(availableStart * 2, availableEnd * 2))
            if (centerContainer.measuredWidth > centerAvailableWidth) {
                centerOverflow = true

                // On overflow the title may use both halves combined, 268 + 168 = 436, since
                // onLayout centers it within the free span instead of the view.
                val centerTitleAvailableWidth = availableStart + availableEnd
                centerTitleView.maxWidth = centerTitleAvailableWidth
                // The subtitle gets the wider limit only when the title itself is wider than the
                // centered room; otherwise it is held to the centered room.
                if (centerTitleView.measuredWidth > centerAvailableWidth) {
                    centerSubtitleView.maxWidth = centerTitleAvailableWidth
                } else {
                    centerSubtitleView.maxWidth = centerAvailableWidth
                }
                // A custom view wider than the combined room gets its width fixed to that room;
                // the width stays set and is not reset by later measures.
                if (centerCustomContainer.isVisible) {
                    val layoutParams = centerCustomContainer.layoutParams
                    if (centerCustomContainer.measuredWidth > centerTitleAvailableWidth) {
                        layoutParams.width = centerTitleAvailableWidth
                        centerCustomContainer.layoutParams = layoutParams
                    }
                }

                needMeasure = true
            }
        }

        // The second pass is needed only when a cap changed, so layouts that fit are measured
        // once.
        if (needMeasure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * A null target binds the bar to itself and points the groups back at the default target; a
     * given target is used by the bar and all four groups.
     */
    override fun setBackdropTarget(target: View?) {
        if (target == null) {
            MaterialHelper.bindBackdrop(this, this)
            updateBackdropTargets()
        } else {
            MaterialHelper.bindBackdrop(this, target)
            MaterialGroups.applyBackdropTarget(
                listOf(startButtonGroup, centerButtonGroup, endButtonGroup, endSubButtonGroup),
                target,
            )
        }
    }

    /**
     * The tint is stored for later icons and applied at once to the items already in the group.
     */
    fun setCenterButtonGroupStyle(styleRes: Int) {
        applyButtonGroupStyle(centerButtonGroup, styleRes) { tint ->
            centerStyleRes = tint
            tintButtonGroup(centerButtonGroup, tint)
        }
    }

    /**
     * Any previous custom view is removed first, so only one is hosted; a material view gets the
     * same backdrop as the button groups.
     */
    fun setCenterCustomView(view: View) {
        centerCustomContainer.removeAllViews()
        centerCustomContainer.addView(view)
        centerCustomContainer.isVisible = true
        if (view is MaterialView) {
            view.setBackdropTarget(defaultTargetView)
        }
    }

    /**
     * Only lasts until the next onMeasure, which resets the flag before deciding again.
     */
    fun setCenterOverflow(enable: Boolean) {
        this.centerOverflow = enable
    }

    fun setCenterSubTitle(value: Int) {
        setCenterSubtitle(resources.getString(value))
    }

    fun setCenterSubTitleColor(color: Int) {
        centerSubtitleView.setTextColor(color)
    }

    fun setCenterSubtitle(value: String?) {
        centerSubtitleView.text = value
        updateTextVisibility(centerSubtitleView)
    }

    fun setCenterTitle(value: Int) {
        setCenterTitle(resources.getString(value))
    }

    fun setCenterTitle(value: String?) {
        centerTitleView.text = value
        updateTextVisibility(centerTitleView)
    }

    /**
     * Changing the colour can flip isTitleLight, so the mask config is rebuilt from the factory.
     */
    fun setCenterTitleColor(color: Int) {
        centerTitleView.setTextColor(color)
        currentMaskMaterialConfig = maskConfigFactory.invoke(!isTitleLight())
    }

    fun setEndButtonGroupStyle(styleRes: Int) {
        applyButtonGroupStyle(endButtonGroup, styleRes) { tint ->
            endStyleRes = tint
            tintButtonGroup(endButtonGroup, tint)
        }
    }

    fun setMaskBackground(drawable: Drawable) {
        setMaterialMaskVisible(true)
    }

    /**
     * The new radius is written into the current config, so a later title colour change that
     * rebuilds the config brings back radius 8. A radius of 0 hides the mask view.
     */
    fun setMaskBlurRadius(radius: Float) {
        val materialType = if (materialSrcType == -1) 2 else materialSrcType
        currentMaskMaterialConfig.blurConfig?.radius = radius
        materialHelper.applyMaskBlur(
            this,
            currentMaskMaterialConfig,
            materialType
        )
        setMaterialMaskVisible(radius != 0f)
    }

    fun setStartButtonGroupStyle(styleRes: Int) {
        applyButtonGroupStyle(startButtonGroup, styleRes) { tint ->
            startStyleRes = tint
            tintButtonGroup(startButtonGroup, tint)
        }
    }

    fun setStartSubTitleColor(color: Int) {
        startSubtitleView.setTextColor(color)
    }

    fun setStartSubtitle(value: Int) {
        setStartSubtitle(resources.getString(value))
    }

    fun setStartSubtitle(value: String?) {
        startSubtitleView.text = value
        updateTextVisibility(startSubtitleView)
    }

    fun setStartTitle(value: Int) {
        setStartTitle(resources.getString(value))
    }

    fun setStartTitle(value: String?) {
        startTitleView.text = value
        updateTextVisibility(startTitleView)
    }

    /**
     * Rebuilds the mask config because the start title's colour comes first in isTitleLight.
     */
    fun setStartTitleColor(color: Int) {
        startTitleView.setTextColor(color)
        currentMaskMaterialConfig = maskConfigFactory.invoke(!isTitleLight())
    }

    fun setSubEndButtonGroupStyle(styleRes: Int) {
        applyButtonGroupStyle(endSubButtonGroup, styleRes) { tintColor ->
            subEndStyleRes = tintColor
            tintButtonGroup(endSubButtonGroup, tintColor)
        }
    }

    /**
     * Type 0 is 56dp high with 12dp side and 8dp vertical padding, type 1 is 64dp high with 16dp
     * padding and an 8dp bottom, and type 2 matches type 0 but marks a large title and re-applies
     * the blur; other values change only the large-title flag.
     */
    fun setTitleType(type: Int) {
        materialHelper.setLargeTitle(type == 2)
        when (type) {
            0 -> {
                titleBarContainer.minimumHeight = 56f.dpToPx()
                titleBarContainer.setPadding(
                    12f.dpToPx(),
                    8f.dpToPx(),
                    12f.dpToPx(),
                    8f.dpToPx()
                )
            }

            1 -> {
                titleBarContainer.minimumHeight = 64f.dpToPx()
                titleBarContainer.setPadding(
                    16f.dpToPx(),
                    16f.dpToPx(),
                    16f.dpToPx(),
                    8f.dpToPx()
                )
            }

            2 -> {
                titleBarContainer.minimumHeight = 56f.dpToPx()
                titleBarContainer.setPadding(
                    12f.dpToPx(),
                    8f.dpToPx(),
                    12f.dpToPx(),
                    8f.dpToPx()
                )
                currentMaskMaterialConfig.blurConfig?.let { setMaskBlurRadius(it.radius) }
            }
        }
    }

    fun applyDefaultMask() {
    }

    fun setMaterialMaskVisible(visible: Boolean) {
        materialMask.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * The mask grows by the inset while the content container moves down by the same amount, so
     * the mask still covers the area behind the content. The cast needs the container's parent to
     * give it MarginLayoutParams.
     */
    fun applyMaskInset(topMargin: Int) {
        materialMask.layoutParams = materialMask.layoutParams.apply {
            height = context.resources.getDimensionPixelSize(R.dimen.oui_title_bar_mask_height) + topMargin
        }
        titleBarContainer.layoutParams =
            (titleBarContainer.layoutParams as MarginLayoutParams).apply {
                this.topMargin = topMargin
            }
    }

    companion object
}

// Converts a dp value to whole pixels using the system display metrics.
private fun Float.dpToPx(): Int =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        Resources.getSystem().displayMetrics
    ).roundToInt()
