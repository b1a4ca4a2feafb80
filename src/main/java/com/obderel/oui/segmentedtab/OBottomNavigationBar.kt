/*
 * Hosts a bottom navigation action bar and a mask view inside an inflated container, and drives a
 * backdrop blur for them through a HomeTabHelper. init reads the attributes once: blur colors,
 * blur radius and the material source type go into a shared Material config. setMaskBlurRadius
 * then hands that config to the helper together with a source type. The action bar gets the same
 * backdrop target, either a view the caller supplies or a default chosen from
 * MaterialUtils.displayCount(). Bottom window insets reported by the helper become bottom padding.
 */
package com.obderel.oui.segmentedtab

import android.content.Context
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import backdrop.HomeTabHelper
import blur.BlurConfig
import com.bonree.sdk.agent.engine.external.Instrumented
import com.obderel.common.oui.R
import com.obderel.oui.layout.OUIFrameLayout
import com.obderel.oui.material.Material
import com.obderel.oui.material.MaterialHelper
import com.obderel.oui.material.MaterialView
import com.obderel.oui.material.MaterialUtils
import com.obderel.oui.material.StatisticsUtil
import app.device.Logger

/**
 * 底部导航栏，包含导航动作栏和模糊遮罩。
 */
@Instrumented
class OBottomNavigationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : OUIFrameLayout(context, attrs, defStyle), MaterialView, StatisticsUtil {

    /** 遮罩视图，随模糊半径显示或隐藏。 */
    val maskView: View
    /** 底部导航动作栏。 */
    val navigationBar: OBottomNavActionBar

    /**
     * A value of -1 means no source type was given. In that case setMaskBlurRadius binds with type
     * 2 and onFinishInflate skips applying it.
     */
    private var materialSrcType = -1

    /**
     * The radius of 8f is only a starting value: init overwrites it with the blurRadius attribute,
     * which defaults to 0.
     */
    private val materialConfig = run {
        val blendColors = MaterialUtils.loadBlendConfigs(resources, R.array.oui_bottom_navbar_blend_colors)
        val blurConfig = BlurConfig(
            radius = 8f,
            density = 2,
            blurBlendMode = 6,
        )
        Material(
            blurConfig = blurConfig,
            blendColors = blendColors,
        )
    }

    private val barContainer: ViewGroup
    private val backdropHelper = HomeTabHelper(this)

    /**
     * This is recomputed on each read, so a change in displayCount() between calls can move the
     * target between barContainer and this view.
     */
    private val defaultTargetView: View
        get() {
            return if (MaterialUtils.displayCount() > 1) barContainer else this
        }

    /** 轮廓只取视图的下半部分。 */
    private class BottomNavOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // Example: a bar 120 px tall gets an outline rectangle from y=60 to y=120, so anything
            // derived from the outline covers only the lower half.
            outline.setRect(Rect(0, view.height / 2, view.width, view.height))
        }
    }

    init {
        clipToPadding = false
        clipChildren = false
        outlineProvider = BottomNavOutlineProvider()

        // Press, disable and selected alpha effects are turned off on this view, the bar container
        // and the action bar alike.
        isChangeAlphaWhenPress = false
        isChangeAlphaWhenDisable = false
        isChangeAlphaWhenSelected = false

        LayoutInflater.from(context).inflate(R.layout.layout_custom_bottom_navigation, this, true)

        barContainer = findViewById(R.id.bottom_nav_bar_container)
        (barContainer as OUIFrameLayout).isChangeAlphaWhenPress = false
        (barContainer as OUIFrameLayout).isChangeAlphaWhenDisable = false
        (barContainer as OUIFrameLayout).isChangeAlphaWhenSelected = false

        navigationBar = findViewById<OBottomNavActionBar>(R.id.bottom_nav_bar).apply {
            initAttributes(context, attrs)
            isChangeAlphaWhenPress = false
            isChangeAlphaWhenDisable = false
            isChangeAlphaWhenSelected = false
        }

        maskView = findViewById(R.id.mask_view)

        val styledAttributes = context.obtainStyledAttributes(
            attrs, R.styleable.OTabLayout, 0, 0,
        )

        materialSrcType = styledAttributes.getInt(R.styleable.OTabLayout_oui_widgetMaterialSrcType, -1)

        // Custom blur colors load only when both the colors attribute and the blend-modes
        // attribute are present. The fallback arrays apply only if a present attribute does not
        // resolve. A null result is logged and kept in the config.
        if (styledAttributes.hasValue(R.styleable.OTabLayout_oui_widgetBlurColors) && styledAttributes.hasValue(R.styleable.OTabLayout_oui_widgetBlurBlendModes)) {
            val blurColorsResId = styledAttributes.getResourceId(
                R.styleable.OTabLayout_oui_widgetBlurColors, R.array.oui_bottom_navbar_blur_colors,
            )
            val blurBlendModesResId = styledAttributes.getResourceId(
                R.styleable.OTabLayout_oui_widgetBlurBlendModes, R.array.oui_bottom_navbar_blur_blend_modes,
            )
            materialConfig.blurColors = MaterialUtils.loadBlurColors(styledAttributes.resources, blurColorsResId, blurBlendModesResId)
            if (materialConfig.blurColors == null) {
                Logger.error(TAG, "init get widget blur colors or modes error")
            }
        }

        var blurRadius = styledAttributes.getFloat(R.styleable.OTabLayout_oui_widgetBlurRadius, 0f)
        materialConfig.blurConfig?.radius = blurRadius

        val enableDefaultMaskBackground = styledAttributes.getBoolean(R.styleable.OTabLayout_enableDefaultMaskBackground, false)
        if (enableDefaultMaskBackground) {
            applyDefaultMaskBackground()
        } else {
            setMaskBackground(styledAttributes.getDrawable(R.styleable.OTabLayout_maskBackground))
        }

        // The helper treats this view as a bottom action bar only when oui_bottomActionBarType is
        // 1. Inset observation follows oui_widgetFitInsetBottom, which is true by default.
        backdropHelper.isBottomActionBar = styledAttributes.getInt(R.styleable.OTabLayout_oui_bottomActionBarType, 0) == 1
        backdropHelper.observeInsets(styledAttributes.getBoolean(R.styleable.OTabLayout_oui_widgetFitInsetBottom, true)) { inset ->
            applyBottomInset(inset.bottom)
        }

        // This runs before recycle but after materialSrcType is read, so the first bind already
        // sees the source type from the attribute.
        setMaskBlurRadius(blurRadius)
        styledAttributes.recycle()

        updateBackdropTarget()
        backdropHelper.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
    }

    fun applyBottomInset(bottomInset: Int) {
        val params = navigationBar.layoutParams as? MarginLayoutParams
        val bottomMargin = params?.bottomMargin ?: 0
        // Padding covers only the part of the inset that the action bar's bottom margin does not
        // already take. Example: an inset of 48 with a margin of 16 gives 32, and a margin of 60
        // gives 0. A bar without MarginLayoutParams counts as having a margin of 0.
        val adjustedBottom = 0.coerceAtLeast(bottomInset - bottomMargin)
        setPaddingRelative(paddingStart, paddingTop, paddingEnd, adjustedBottom)
    }

    private fun updateBackdropTarget() {
        navigationBar.setBackdropTarget(defaultTargetView)
    }

    override fun setBackdropTarget(target: View?) {
        // A null target restores the default: this view becomes its own backdrop and the action
        // bar goes back to defaultTargetView. A non-null target is bound for both.
        if (target == null) {
            MaterialHelper.bindBackdrop(this, this)
            updateBackdropTarget()
        } else {
            MaterialHelper.bindBackdrop(this, target)
            navigationBar.setBackdropTarget(target)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        backdropHelper.attach()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Applies a source type given in XML once the children exist, and passes the same value to
        // setCurrentTab.
        if (materialSrcType != -1) {
            MaterialUtils.applySrcType(this, materialSrcType)
            navigationBar.setCurrentTab(materialSrcType)
        }
    }

    /** 当前不对 maskBackground 做赋值操作 */
    fun setMaskBackground(background: Drawable?) {
    }

    /**
     * 设置 mask blur radius
     */
    fun setMaskBlurRadius(radius: Float) {
        val srcType = if (materialSrcType == -1) {
            2
        } else {
            materialSrcType
        }
        materialConfig.blurConfig?.radius = radius
        backdropHelper.bind(this, materialConfig, srcType)
        // A radius of exactly 0 hides the mask with INVISIBLE, which keeps its layout space. Each
        // call rebinds the helper with the full config.
        setMaskVisible(radius != 0f)
    }

    fun applyDefaultMaskBackground() {
    }

    /**
     * 设置 mask 是否可见
     */
    fun setMaskVisible(visible: Boolean) {
        maskView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun setMaterialSrcType(srcType: Int) {
        // The source type is also the value passed to setCurrentTab, and it becomes the type used
        // by later setMaskBlurRadius calls.
        materialSrcType = srcType
        MaterialUtils.applySrcType(this, materialSrcType)
        navigationBar.setCurrentTab(materialSrcType)
    }

    companion object {
        private const val TAG = "OBottomNavigationBar"
    }

}
