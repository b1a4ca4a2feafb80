/*
 * A search-bar view that inflates a layout with a prefix container, an input field, a clear action
 * and a postfix container, then styles them from XML attributes: colors, hint, text, shadows and
 * an optional material background. Focus and text-change callbacks on the input call refreshState.
 * It derives a RESTING, ACTIVE or VALUE state and from it sets the container's solid color, the
 * prefix selected flag, the shadow pair and the material tokens. Text changes also run
 * updateClearVisibility, which swaps the clear button against the postfix container and then
 * recomputes the input padding. Material tokens are parsed from strings in init and again on
 * configuration change, so they follow night mode.
 */
package com.obderel.oui.searchbar.v2

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.obderel.common.oui.R
import com.obderel.oui.common.style.LayoutHelper
import com.obderel.oui.common.style.Shadow
import com.obderel.oui.forms.OEditText
import com.obderel.oui.layout.OUIFrameLayout
import com.obderel.oui.layout.OUILinearLayout
import com.obderel.oui.material.Material
import com.obderel.oui.material.MaterialView
import com.obderel.oui.material.MaterialToken
import com.obderel.oui.material.MaterialUtils
import com.obderel.oui.material.applyBackdropTarget
import com.obderel.oui.material.applyMaterial
import com.obderel.oui.material.isMaterialAvailable
import com.obderel.oui.material.updateMaterialSrcType
import kotlin.math.roundToInt
import app.device.Logger
import app.util2.DarkModeUtils
import views.updateViewInvisible
import views.updateViewSize

/**
 * 搜索框
 *
 */
class OSearchBar(originContext: Context, attributeSet: AttributeSet?) :
    OUIFrameLayout(originContext, attributeSet), MaterialView {

    companion object {
        private const val TAG = "OSearchBar"

        /**
         * ACTIVE whenever the input has focus, even if empty; when unfocused, RESTING if the text
         * is empty and VALUE otherwise.
         */
        enum class BarState {
            RESTING, ACTIVE, VALUE
        }
    }

    protected var currentTheme = 0

    private lateinit var searchBarContainer: OUILinearLayout
    /**
     * 搜索输入框
     */
    val inputView: OEditText
    private val prefixContainer: FrameLayout
    private val postfixContainer: FrameLayout
    private val clearActionContainer: ViewGroup
    private val clearAction: ImageView


    /**
     * 纯色背景的颜色
     */
    private var widgetBgColor = 0

    /**
     * Solid color for the RESTING state; widgetBgColor is used for ACTIVE and VALUE. Both are
     * applied only while material is off.
     */
    private var widgetBgColorResting = 0

    /**
     * Material string for the ACTIVE and VALUE look; the resting string is optional and falls back
     * to this one. Both strings are kept so onConfigurationChanged can parse them again.
     */
    private var materialBg: String? = null
    private var restingMaterialBg: String? = null
    private var materialTokens: Array<Material>? = null
    private var restingMaterialTokens: Array<Material>? = null
    /**
     * Token set last chosen for applyMaterial.
     */
    private var currentMaterialTokens: Array<Material>? = null

    private var canShowClear = true

    /**
     * -1 means unset; every applyMaterial call then passes 2 instead.
     */
    private var materialSrcType = -1
    /**
     * Starts as availability && support. Only if that holds is it replaced by the
     * oui_widgetEnableMaterial attribute, default false. It is cleared again when no token set
     * parses.
     */
    private var materialEnabled = false

    init {
        inflate(context, R.layout.o_widget_search_bar_v2, this)
        isChangeAlphaWhenPress = false

        // 是否可启用 material
        materialEnabled = this.isMaterialAvailable()
                && MaterialUtils.isMaterialSupported()

        searchBarContainer = findViewById(R.id.searchbar_container)
        inputView = findViewById(R.id.input_view)
        // Mirrors the input's press onto the container: DOWN sets fakePressed, UP or CANCEL clears
        // it, and other actions, or a null event, leave it unchanged.
        inputView.addOnTouchEventCallback {
            val action = it?.actionMasked
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    searchBarContainer.fakePressed = true
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    searchBarContainer.fakePressed = false
                }
            }
        }
        prefixContainer = findViewById(R.id.left_container)
        postfixContainer = findViewById(R.id.right_container)
        clearActionContainer = findViewById(R.id.clear_action_container)
        clearAction = findViewById(R.id.clear_action)

        // All attribute reads, including loadShadows, must happen before ta.recycle() further
        // down.
        val ta = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.OSearchBar, 0, 0
        )

        widgetBgColor = ta.getColor(
            R.styleable.OSearchBar_oui_widgetBgColor,
            context.resources.getColor(R.color.oui_searchbar_bg, null)
        )
        widgetBgColorResting = ta.getColor(
            R.styleable.OSearchBar_oui_widgetBgColorResting,
            context.resources.getColor(R.color.oui_searchbar_bg_resting, null)
        )

        val inputForegroundColor = ta.getColorStateList(R.styleable.OSearchBar_oui_widgetTextColor)
        inputView.setTextColor(inputForegroundColor)

        // 搜索框占位文字颜色
        val inputHintColor = ta.getColorStateList(R.styleable.OSearchBar_oui_widgetTextColorHint)
        inputView.setHintTextColor(inputHintColor)

        // 清除按钮颜色
        clearAction.setImageTintList(inputHintColor)

        // 占位文字
        inputView.hint = ta.getString(R.styleable.OSearchBar_android_hint)

        inputView.setText(ta.getString(R.styleable.OSearchBar_android_text))

        // Raw layout_height: match_parent and wrap_content come back negative, are logged here,
        // and make setViewWidth skip. With layout_height 48dp at density 2 this is 96, so the
        // prefix and clear containers become 96 px wide, square with the bar.
        val searchBarHeight = ta.getLayoutDimension(R.styleable.OSearchBar_android_layout_height, 0)
        if (searchBarHeight <= 0) {
            Logger.error(
                TAG,
                "searchBarHeight must be greater than 0, $searchBarHeight"
            )
        }

        // 初始化输入框后边的内容
        val postfixViewRes = ta.getResourceId(R.styleable.OSearchBar_oui_search_postfixView, 0)
        // The postfix has no default layout, so with no attribute the container is left as the
        // inflated layout defines it.
        if (postfixViewRes != 0) {
            inflate(context, postfixViewRes, postfixContainer)
            postfixContainer.updateViewSize()
        }

        // The prefix defaults to the stock prefix layout, so the check below fails only when the
        // attribute resolves to id 0.
        val prefixViewRes =
            ta.getResourceId(
                R.styleable.OSearchBar_oui_search_prefixView,
                R.layout.o_widget_search_bar_prefix_v2
            )
        if (prefixViewRes != 0) {
            inflate(context, prefixViewRes, prefixContainer)
            prefixContainer.updateViewSize()
            setViewWidth(prefixContainer, searchBarHeight)
        }
        setViewWidth(clearActionContainer, searchBarHeight)
        // Clearing the text fires the text-changed callback, which hides this button and moves the
        // bar to RESTING unless the input is focused.
        clearActionContainer.setOnClickListener { inputView.setText("") }

        loadShadows(context, ta)

        // The attributes are read only when the platform check passed, so an XML opt-in cannot
        // enable material where it is unsupported.
        if (materialEnabled) {
            materialSrcType = ta.getInt(
                R.styleable.OSearchBar_oui_widgetMaterialSrcType,
                -1
            )
            materialEnabled = ta.getBoolean(
                R.styleable.OSearchBar_oui_widgetEnableMaterial, false
            )
        }

        if (materialEnabled) {
            materialBg = ta.getString(R.styleable.OSearchBar_oui_widgetMaterial)
            if (materialBg == null) {
                // 不设置时使用默认的 floating 材质
                materialBg = ta.resources.getString(R.string.oui_material_bg_floating)
            }
            restingMaterialBg = ta.getString(R.styleable.OSearchBar_oui_widgetMaterialResting)
            // The second argument is true in light mode and false in night mode.
            materialTokens = MaterialToken.parseSet(materialBg, !DarkModeUtils.isNightMode(context))
            restingMaterialTokens =
                restingMaterialBg?.let { MaterialToken.parseSet(it, !DarkModeUtils.isNightMode(context)) }
            // Resting tokens win so the bar starts with the resting look; with neither set parsed,
            // the run block turns material off and stores null.
            currentMaterialTokens = restingMaterialTokens ?: materialTokens ?: run {
                // 解析出错时直接回退到标准控件
                materialEnabled = false
                null
            }
            if (materialEnabled) {
                // 使用材质时不要自身背景
                background = null

                // Local copy that maps the unset marker -1 to 2; the field itself keeps -1.
                val materialSrcType = materialSrcType.let {
                    if (it != -1) {
                        it
                    } else {
                        2
                    }
                }
                searchBarContainer.applyMaterial(
                    currentMaterialTokens!!, materialSrcType = materialSrcType
                )
                // 同时设置透明的圆角背景
                searchBarContainer.setBackground(
                    GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 99f, Resources.getSystem().displayMetrics
                        )
                        setColor(0x00)
                    }
                )
            }
        }


        ta.recycle()

        // The XML text was set before these callbacks existed, so no callback ran for it.
        // updateClearVisibility and refreshState are therefore called by hand below.
        inputView.addOnTextChangedCallback { _, _, _, _ ->
            updateClearVisibility()
            refreshState()
        }
        // Focus only changes the state; clear visibility depends on text alone.
        inputView.addOnFocusChangedCallback {
            refreshState()
        }

        updateClearVisibility()
        refreshState()

        updateInputPadding()
    }

    /**
     * 刷新阴影、颜色等状态，因多种因素而变化时调用
     */
    private fun refreshState() {
        // Example: unfocused with text "ab" gives VALUE; focusing the same bar gives ACTIVE;
        // unfocused and empty gives RESTING.
        val state = if (inputView.hasFocus()) {
            BarState.ACTIVE
        } else {
            if (inputView.text.isNullOrEmpty()) {
                BarState.RESTING
            } else {
                BarState.VALUE
            }
        }


        when (state) {
            BarState.RESTING -> {
                // With material on, the material background owns the look, so the solid color is
                // skipped.
                if (!materialEnabled) {
                    searchBarContainer.setBackgroundColor(widgetBgColorResting)
                }
                prefixContainer.isSelected = false
                updateShadowForState(state)
            }

            BarState.ACTIVE, BarState.VALUE -> {
                if (!materialEnabled) {
                    searchBarContainer.setBackgroundColor(widgetBgColor)
                }
                // The prefix shows selected in ACTIVE and VALUE; views added by setPrefixView take
                // this state through duplicateParentState.
                prefixContainer.isSelected = true
                updateShadowForState(state)
            }
        }

        // Runs for every state but returns at once when material is off.
        updateMaterialForState(state)
    }

    /**
     * Mutates the existing layout params and reassigns them so the view lays out again. It needs
     * params already set, as views from the inflated layout have. A width of zero or less is
     * logged and ignored.
     */
    private fun setViewWidth(view: View, newWidth: Int) {
        if (newWidth <= 0) {
            Logger.error(
                TAG,
                "newWidth must be greater than 0, $newWidth"
            )
            return
        }
        val newLp = view.layoutParams
        newLp.width = newWidth
        view.layoutParams = newLp
    }

    /**
     * Only the first two shadows from LayoutHelper.getShadows are kept, so each resource must
     * yield at least two; a zero id leaves the field untouched.
     */
    private fun loadShadows(context: Context, ta: TypedArray) {
        val shadowNormalRes =
            ta.getResourceId(R.styleable.OSearchBar_oui_widgetShadowNormal, 0)
        if (shadowNormalRes != 0) {
            val shadowPair = LayoutHelper.getShadows(context, shadowNormalRes)
            normalShadows = listOf(shadowPair[0], shadowPair[1])
        }

        val shadowRestingRes =
            ta.getResourceId(R.styleable.OSearchBar_oui_widgetShadowResting, 0)
        if (shadowRestingRes != 0) {
            val shadowPair = LayoutHelper.getShadows(context, shadowRestingRes)
            restingShadows = listOf(shadowPair[0], shadowPair[1])
        }
    }

    private var normalShadows: List<Shadow>? = null
    private var restingShadows: List<Shadow>? = null

    /**
     * @param animate 为 false 时不使用状态阴影，直接清除阴影
     */
    private fun updateShadowForState(state: BarState, animate: Boolean = true) {
        // Without normal shadows everything is cleared without animation, even when resting
        // shadows exist.
        if (normalShadows == null) {
            setShadowPair(Shadow.NONE, Shadow.NONE, false)
            return
        }

        // 99dp from the system display metrics, e.g. 297 px at density 3, used for both the shadow
        // and the container radius.
        val cornerRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 99f, Resources.getSystem().displayMetrics
        ).roundToInt()
        setShadowCornerRadius(cornerRadius)

        searchBarContainer.setRadius(cornerRadius)

        // With animate true: RESTING uses the resting pair if present; ACTIVE and VALUE use the
        // normal pair; getOrNull passes null for a missing entry. Every other case, including
        // animate false, falls through to clearing.
        if (animate) {
            if (state == BarState.RESTING) {
                // 没有 resting 阴影时不显示阴影
                if (restingShadows != null) {
                    setShadowPair(restingShadows!!.getOrNull(0), restingShadows!!.getOrNull(1), true)
                    return
                }
            } else {
                val shadows = normalShadows!!
                setShadowPair(shadows.getOrNull(0), shadows.getOrNull(1), true)
                return
            }
        }
        setShadowPair(Shadow.NONE, Shadow.NONE, animate = true)
    }

    private fun updateMaterialForState(state: BarState) {
        if (!materialEnabled) {
            return
        }

        // RESTING uses the resting tokens when they parsed; every other case, or missing resting
        // tokens, uses the main set.
        currentMaterialTokens = if (state == BarState.RESTING && restingMaterialTokens != null) {
            restingMaterialTokens
        } else {
            materialTokens
        }

        if (currentMaterialTokens != null) {
            val materialSrcType = materialSrcType.let {
                if (it != -1) {
                    it
                } else {
                    2
                }
            }
            searchBarContainer.applyMaterial(
                currentMaterialTokens!!, materialSrcType = materialSrcType
            )
        }
    }

    /**
     * 根据输入内容和 canShowClear 更新清除按钮的显示，并刷新输入框两边的空间
     */
    private fun updateClearVisibility() {
        // Null text counts as empty, so the button shows only for non-empty text while
        // canShowClear is true.
        val shouldShowClearAction = canShowClear && (inputView.text?.isEmpty() == false)

        clearActionContainer.visibility =
            if (shouldShowClearAction) View.VISIBLE else View.GONE
        // Clear and postfix share the trailing space: the postfix is hidden while clear shows and
        // comes back only if it holds a child.
        if (clearActionContainer.visibility == View.VISIBLE) {
            postfixContainer.updateViewInvisible()
        } else {
            if (postfixContainer.childCount != 0) postfixContainer.updateViewSize()
        }
        updateInputPadding()
    }

    /**
     * 处理输入框两边的空格
     */
    private fun updateInputPadding() {
        // Start padding is 0 beside a visible prefix, else 12dp; end padding is 0 beside clear or
        // postfix, else 8dp. At density 2 with no prefix and nothing trailing this gives 24 px and
        // 16 px.
        val paddingStart =
            if (prefixContainer.visibility == View.VISIBLE) 0 else TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics
            ).roundToInt()
        val paddingEnd = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            if (clearActionContainer.visibility == View.VISIBLE ||
                postfixContainer.visibility == View.VISIBLE
            ) 0f else 8f,
            Resources.getSystem().displayMetrics
        ).roundToInt()
        inputView.setPaddingRelative(paddingStart, 0, paddingEnd, 0)
    }


    /**
     * 以下为public方法
     */

    val postfixView: View?
        get() =
            if (postfixContainer.childCount != 0) {
                // Only the first child counts; setPostfixView keeps at most one.
                postfixContainer.getChildAt(0)
            } else {
                null
            }

    /**
     * Get [OSearchBar]'s prefix view.
     * Return [OSearchBar]'s prefixView or null when there is no prefixView.
     */
    val prefixView: View?
        get() =
            if (prefixContainer.childCount != 0) {
                prefixContainer.getChildAt(0)
            } else {
                null
            }

    /**
     * Get [OSearchBar]'s input text.
     * Return inputView's text
     */
    val text: CharSequence
        get() {
            // A null editable is reported as an empty sequence.
            return inputView.text ?: ""
        }

    /**
     * listen when [OSearchBar] input Focus Changed.
     *
     * @param onFocusChangeListener Listeners will work when [OEditText] input focus change.
     */
    fun setOnInputFocusChange(onFocusChangeListener: View.OnFocusChangeListener) {
        // Sets the input's own focus listener, not one on the bar.
        inputView.setOnFocusChangeListener(onFocusChangeListener)
    }

    /**
     * 支持自定义 postfix view
     *
     * @param view postfix view
     */
    fun setPostfixView(view: View?) {
        // Only the padding is recomputed here; clear visibility is not rechecked.
        postfixContainer.removeAllViews()
        if (view == null) {
            postfixContainer.updateViewInvisible()
        } else {
            postfixContainer.addView(view)
            postfixContainer.updateViewSize()
        }
        updateInputPadding()
    }

    /**
     * Set the [OSearchBar]'s prefix view.
     *
     * @param view  Set the prefix view that will show
     */
    fun setPrefixView(view: View?) {
        prefixContainer.removeAllViews()
        if (view == null) {
            prefixContainer.updateViewInvisible()
        } else {
            // Lets the prefix follow the container's selected state set in refreshState.
            view.isDuplicateParentStateEnabled = true
            prefixContainer.addView(view)
            prefixContainer.updateViewSize()
        }
        updateInputPadding()
    }

    /**
     * Set InputText.
     */
    fun setText(text: String) {
        // Goes through the text-changed callback, so clear visibility and state update too.
        inputView.setText(text)
    }

    /**
     * 是否显示清除按钮，默认可以，否则即便输入框内有内容，也不展示
     */
    fun setCanShowClear(can: Boolean) {
        canShowClear = can
        updateClearVisibility()
    }

    override fun setEnabled(enabled: Boolean) {
        // The input is disabled along with the bar, since it handles the touches.
        inputView.isEnabled = enabled
        super.setEnabled(enabled)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // The night mode can change with the configuration. The tokens are parsed again with the
        // new light/dark flag, then reapplied.
        materialTokens = MaterialToken.parseSet(materialBg, !DarkModeUtils.isNightMode(context))
        restingMaterialTokens =
            restingMaterialBg?.let { MaterialToken.parseSet(it, !DarkModeUtils.isNightMode(context)) }
        // refreshState reapplies the set that fits the current state through
        // updateMaterialForState, which does nothing while material is off.
        refreshState()
    }

    override fun setMaterialSrcType(type: Int) {
        // Stored so later applyMaterial calls from state changes use the new type, not the default
        // 2.
        materialSrcType = type
        searchBarContainer.updateMaterialSrcType(type)
    }

    override fun setBackdropTarget(view: View?) {
        // Applied to the bar itself, not to the inner container that holds the material.
        this.applyBackdropTarget(view)
    }

    fun setBackdropView(on: Boolean) {
        // ignore
    }
}
