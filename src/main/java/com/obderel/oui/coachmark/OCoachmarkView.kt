/*
 * Renders a coachmark bubble, a rounded content container with an optional pointer arrow, built
 * from an inflated layout and driven entirely by private state fields. XML attributes are read
 * once in init: initDefaults seeds colors and layout, parseAttributes overrides them, and refresh
 * pushes everything to the child views. Every public setter writes one or more state fields, then
 * re-runs either the full refresh pipeline or only the narrower step it affects, such as
 * updateArrowLayout, applyContainerStyle or updateActionListeners. Material rendering is decided
 * up front. When it is active, the parsed materialLayers replace plain background colors on both
 * the container and the arrow.
 */
package com.obderel.oui.coachmark

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat

import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.obderel.common.oui.R
import com.obderel.oui.button.OButton
import com.obderel.oui.button.OIconButton
import com.obderel.oui.common.style.HelperProvider
import com.obderel.oui.layout.OUIFrameLayout
import com.obderel.oui.material.Material
import com.obderel.oui.material.MaterialHelper
import com.obderel.oui.material.MaterialToken
import com.obderel.oui.material.MaterialUtils
import com.obderel.oui.text.OTextView
import dimension.DimensionUtils
import color.ColorUtils
import views.ViewSizer
import app.device.Logger
import insets.InsetsUtils

/**
 * Frame layout hosting the inflated coachmark hierarchy; the arrow and the content container are
 * siblings whose gravity and margins are recomputed from arrowPosition whenever the arrow changes.
 */
@Instrumented
class OCoachmarkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ocoachmarkViewStyle,
    defStyleRes: Int = R.style.OStyleV2_OCoachmarkView_DayNight
) : OUIFrameLayout(
    context,
    attrs,
    defStyleAttr,
    HelperProvider(context, attrs, defStyleAttr, defStyleRes)
) {

    /**
     * Rounded bubble body; its background, radius, border and width are all rewritten by
     * applyContainerStyle, updateArrowLayout and updateContainerWidth.
     */
    private val container: OUIFrameLayout
    /**
     * Pointer view; its size, gravity, rotation, mirroring and outline all follow arrowPosition.
     */
    private val arrowView: ImageView
    private val heroContainer: View
    private val heroImageView: ImageView
    private val contentContainer: View
    private val iconContainer: OUIFrameLayout
    private val iconView: ImageView
    private val titleView: OTextView
    private val descriptionView: OTextView
    private val textGroup: View
    private val actionTextContainer: View
    private val actionTextButton: OButton
    private val primaryActionButton: OButton
    private val filledActionButton: OButton
    private val closeButton: OIconButton
    /**
     * Which edge the arrow sits on; TOP/BOTTOM count as vertical and LEFT/RIGHT as horizontal
     * throughout the class.
     */
    private var arrowPosition: ArrowPosition = ArrowPosition.TOP
    /**
     * Starts as the eligibility result in init; readStyledAttributes can only switch it off, never
     * on.
     */
    private var materialEnabled: Boolean = false
    /**
     * Parsed material layer set, null when material is off; index 0 is used alone as the shared
     * surface for arrow and container when the arrow is shown.
     */
    private var materialLayers: Array<Material>? = null
    private var arrowVisible: Boolean = true
    private var contentStyle: ContentStyle = ContentStyle.PILL
    /**
     * Default maximum width of 320dp, converted with the system display metrics rather than the
     * view's context; on a density of 2.0 this is about 640px.
     */
    private var maxWidth: Int =
        DimensionUtils.toPixelSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                320f,
                Resources.getSystem().displayMetrics
            )
        )
    private var contentPaddingStart: Int =
        DimensionUtils.toPixelSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20f,
                Resources.getSystem().displayMetrics
            )
        )
    private var contentPaddingTop: Int =
        DimensionUtils.toPixelSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                Resources.getSystem().displayMetrics
            )
        )
    private var contentPaddingEnd: Int =
        DimensionUtils.toPixelSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20f,
                Resources.getSystem().displayMetrics
            )
        )
    private var contentPaddingBottom: Int =
        DimensionUtils.toPixelSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                Resources.getSystem().displayMetrics
            )
        )
    /**
     * Once true, updatePaddingForContentStyle stops recomputing padding, so explicit padding
     * survives later style, icon or close-icon changes.
     */
    private var contentPaddingSet: Boolean = false
    private var title: CharSequence? = null
    private var description: CharSequence? = null
    private var primaryButtonText: CharSequence? = null
    private var secondaryButtonText: CharSequence? = null
    private var icon: Drawable? = null
    private var heroImage: Drawable? = null
    private var primaryActionListener: OnClickListener? = null
    private var secondaryActionListener: OnClickListener? = null
    @ColorInt
    private var backgroundColor: Int = 0
    @StyleRes
    private var titleTextAppearance: Int = 0
    @StyleRes
    private var descTextAppearance: Int = 0
    private var titleTextColor: ColorStateList? = null
    private var descTextColor: ColorStateList? = null
    private var iconTint: ColorStateList? = null
    private var closeIconTint: ColorStateList? = null
    private var arrowColor: ColorStateList? = null
    @ColorInt
    private var actionNeutralTextColor: Int? = null
    @ColorInt
    private var actionPrimaryTextColor: Int? = null
    @ColorInt
    private var filledActionTextColor: Int? = null
    @ColorInt
    private var filledActionBackgroundColor: Int? = null
    private var actionStyle: ActionStyle = ActionStyle.NONE
    private var showCloseIcon: Boolean = false
    /**
     * Horizontal pixel shift of the arrow, applied as translationX only for TOP/BOTTOM positions.
     */
    private var arrowOffset: Int = 0
    /**
     * Remembered so setPopWindowMode can skip repeated calls with the same value; it only affects
     * rendering when material layers exist.
     */
    private var popWindowMode: Boolean = false

    /**
     * Gives the arrow a path-shaped outline so shadows and material effects follow the pointer
     * rather than its rectangular bounds.
     */
    private val arrowOutlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: android.graphics.Outline) {
            val w = view.width
            val h = view.height
            // Before layout the size is zero, and a zero-size path would give a degenerate
            // outline, so the outline is left untouched.
            if (w <= 0 || h <= 0) {
                return
            }
            val path = android.graphics.Path()
            val vertical = arrowPosition == ArrowPosition.TOP || arrowPosition == ArrowPosition.BOTTOM
            // Coordinates are expressed in fractions of the view so the shape stretches with it:
            // vertical arrows divide width into 20 units and height into 8. For a 40×16px view,
            // unit and vUnit are both 2, so the base runs from x=4 to x=36 at y=16.
            if (vertical) {
                val unit = w / 20f
                val vUnit = h / 8f
                path.moveTo(unit * 8.58579f, vUnit * 1.41421f)
                path.cubicTo(
                    unit * 9.36684f,
                    vUnit * 0.633164f,
                    unit * 10.6332f,
                    vUnit * 0.633165f,
                    unit * 11.4142f,
                    vUnit * 1.41421f
                )
                path.lineTo(unit * 18f, vUnit * 8f)
                path.lineTo(unit * 2f, vUnit * 8f)
            } else {
                // Horizontal arrows swap the grid to 10 units across and 20 down, pointing toward
                // the start edge; RIGHT reuses this shape mirrored by scaleX in updateArrowLayout.
                val unit = w / 10f
                val vUnit = h / 20f
                path.moveTo(unit * 1.95217f, vUnit * 8.43826f)
                path.cubicTo(
                    unit * 0.951359f,
                    vUnit * 9.23891f,
                    unit * 0.951359f,
                    vUnit * 10.7611f,
                    unit * 1.95217f,
                    vUnit * 11.5617f
                )
                path.lineTo(unit * 10f, vUnit * 18f)
                path.lineTo(unit * 10f, vUnit * 2f)
            }
            path.close()
            // Outline.setPath exists only from API 30; older releases need setConvexPath, which
            // requires the path to be convex.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                outline.setPath(path)
            } else {
                outline.setConvexPath(path)
            }
        }
    }

    init {
        // Computed before inflation and attribute parsing because readStyledAttributes only
        // narrows this flag and parses material layers when it is still true.
        this.materialEnabled = MaterialHelper.isEligible(this) && MaterialUtils.isSupported()
        // Inflates with attachToRoot true, so the layout's children become children of this view
        // and the findViewById lookups below resolve against it.
        XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.o_coachmark, this, true)
        // Children are allowed to draw beyond this view's bounds and padding.
        clipChildren = false
        clipToPadding = false
        setChangeAlphaWhenPress(false)

        container = findViewById(R.id.coachmark_container)
        container.setChangeAlphaWhenPress(false)
        arrowView = findViewById(R.id.iv_coachmark_arrow)
        arrowView.outlineProvider = arrowOutlineProvider
        heroContainer = findViewById(R.id.coachmark_hero_container)
        heroImageView = findViewById(R.id.coachmark_hero_image)
        contentContainer = findViewById(R.id.coachmark_content_container)
        iconContainer = findViewById(R.id.coachmark_icon_container)
        iconView = findViewById(R.id.coachmark_icon)
        titleView = findViewById(R.id.tv_coachmark_title)
        // Both text views get subpixel text positioning and keep font padding before any text or
        // appearance is applied.
        titleView.paint.isSubpixelText = true
        titleView.setIncludeFontPadding(true)
        descriptionView = findViewById(R.id.tv_coachmark_description)
        descriptionView.paint.isSubpixelText = true
        descriptionView.setIncludeFontPadding(true)
        textGroup = findViewById(R.id.coachmark_text_group)
        actionTextContainer = findViewById(R.id.coachmark_action_text_container)
        actionTextButton = findViewById(R.id.btn_coachmark_action_text)
        primaryActionButton = findViewById(R.id.btn_coachmark_action_text_primary)
        filledActionButton = findViewById(R.id.btn_coachmark_action_filled)
        closeButton = findViewById(R.id.btn_coachmark_close)

        // Order matters: defaults first, then XML attributes override them, and refresh last
        // applies the combined state to every child view.
        initDefaults()
        parseAttributes(attrs, defStyleAttr, defStyleRes)
        refresh()
    }

    /**
     * Integer values mirror the cmActionStyle XML enum; fromValue maps an unknown value such as 7
     * to NONE.
     */
    enum class ActionStyle(val value: Int) {
        NONE(0),
        TEXT_ONLY(1),
        FILLED_BUTTON(2);

        companion object {
            fun fromValue(value: Int): ActionStyle = values().firstOrNull { it.value == value } ?: NONE
        }
    }

    /**
     * Integer values mirror the cmArrowPosition attribute; unknown values fall back to TOP.
     */
    enum class ArrowPosition(val value: Int) {
        TOP(0),
        BOTTOM(1),
        LEFT(2),
        RIGHT(3);

        companion object {
            fun fromValue(value: Int): ArrowPosition = values().firstOrNull { it.value == value } ?: TOP
        }
    }

    /**
     * Integer values mirror the cmContentStyle attribute; unknown values fall back to PILL.
     */
    enum class ContentStyle(val value: Int) {
        PILL(0),
        CARD(1);

        companion object {
            fun fromValue(value: Int): ContentStyle = values().firstOrNull { it.value == value } ?: PILL
        }
    }

    /**
     * 是否存在行动按钮。
     * - 任意 style 但 text 为空时，都视为无动作按钮（例如 FILLED 只有 icon + desc）。
     */
    private val hasActionButton: Boolean
        get() = actionStyle != ActionStyle.NONE && getActionText() != null

    /**
     * 是否为深色背景。
     * - 未设置背景色时，交由系统深色模式判断。
     */
    private val isBackgroundDark: Boolean
        get() = if (backgroundColor == 0) {
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
        } else {
            ColorUtils.isDark(backgroundColor)
        }

    /**
     * 主按钮点击监听。
     * - 仅在 text 有效时返回 listener。
     */
    private fun getPrimaryActionListener(): OnClickListener? {
        // Combined with updateActionListeners, this means a primary listener set before any
        // non-blank primary text is never attached to a button.
        return if (hasPrimaryText()) primaryActionListener else null
    }

    /**
     * Blank primary text counts as absent, so a style with "  " as text behaves as if no action
     * were configured.
     */
    private fun getActionText(): CharSequence? {
        return if (hasPrimaryText()) primaryButtonText else null
    }

    /**
     * Only TEXT_ONLY shows two buttons; FILLED_BUTTON never renders the secondary text even when
     * it is set.
     */
    private val hasBothActions: Boolean
        get() = actionStyle == ActionStyle.TEXT_ONLY &&
                hasPrimaryText() &&
                hasSecondaryText()

    /**
     * primary/secondary 文本为 null 或空白时视为无效。
     */
    private fun hasPrimaryText(): Boolean {
        return !primaryButtonText.isNullOrBlank()
    }

    private fun hasSecondaryText(): Boolean {
        return !secondaryButtonText.isNullOrBlank()
    }

    /**
     * 根据 actionStyle 只显示对应按钮，其他按钮强制隐藏。
     */
    private fun updateActionButtons() {
        // Snapshots the derived flags once so every branch below works from the same view of the
        // text state.
        val actionText = getActionText()
        val hasPrimary = hasPrimaryText()
        val hasSecondary = hasSecondaryText()
        val bothActions = hasBothActions

        // Hides every action view and detaches all listeners first, so switching style never
        // leaves a stale button visible or clickable from an earlier state.
        ViewSizer.setVisible(actionTextContainer, false)
        ViewSizer.setVisible(actionTextButton, false)
        ViewSizer.setVisible(primaryActionButton, false)
        ViewSizer.setVisible(filledActionButton, false)
        actionTextButton.setOnClickListener(null)
        primaryActionButton.setOnClickListener(null)
        filledActionButton.setOnClickListener(null)

        // The checks below only log inconsistent configurations; none of them changes what is
        // rendered.
        if (primaryActionListener != null && !hasPrimary) {
            if (!Logger.isLoggable(8)) {
                Logger.logger().log("OCoachmarkView", 8, "Primary action listener is set without primary action text.", null)
            }
        }
        if (secondaryActionListener != null && !hasSecondary) {
            if (!Logger.isLoggable(8)) {
                Logger.logger().log("OCoachmarkView", 8, "Secondary action listener is set without secondary action text.", null)
            }
        }
        if (hasSecondary && !hasPrimary) {
            if (!Logger.isLoggable(8)) {
                Logger.logger().log(
                    "OCoachmarkView",
                    8,
                    "Secondary action text is set without primary action text; secondary action will not render by itself.",
                    null
                )
            }
        }
        if (hasSecondary && actionStyle == ActionStyle.FILLED_BUTTON) {
            if (!Logger.isLoggable(8)) {
                Logger.logger().log(
                    "OCoachmarkView",
                    8,
                    "Secondary action text is set with FILLED_BUTTON; filled coachmark renders only the primary action.",
                    null
                )
            }
        }

        // NONE keeps all action views hidden. FILLED_BUTTON shows one filled button with the
        // primary text. TEXT_ONLY shows either a secondary/primary text pair or a single text
        // button carrying the primary text.
        when (actionStyle) {
            ActionStyle.NONE -> {
                if (actionText != null) {
                    if (!Logger.isLoggable(8)) {
                        Logger.logger().log(
                            "OCoachmarkView",
                            8,
                            "action text is set while ActionStyle.NONE; action will stay hidden.",
                            null
                        )
                    }
                }
            }
            ActionStyle.FILLED_BUTTON -> {
                if (actionText == null) {
                    if (!Logger.isLoggable(8)) {
                        Logger.logger().log(
                            "OCoachmarkView",
                            8,
                            "ActionStyle $actionStyle is set without action text.",
                            null
                        )
                    }
                    // Returns with every action view still hidden, because the reset above already
                    // ran.
                    return
                }
                ViewSizer.setVisible(filledActionButton, true)
                filledActionButton.text = actionText
                updateActionListeners()
            }
            ActionStyle.TEXT_ONLY -> {
                // In the two-button layout the neutral actionTextButton carries the secondary text
                // and listener, and primaryActionButton carries the primary ones.
                if (bothActions) {
                    ViewSizer.setVisible(actionTextContainer, true)
                    ViewSizer.setVisible(actionTextButton, true)
                    ViewSizer.setVisible(primaryActionButton, true)
                    actionTextButton.text = secondaryButtonText
                    primaryActionButton.text = primaryButtonText
                    actionTextButton.setOnClickListener(secondaryActionListener)
                    primaryActionButton.setOnClickListener(primaryActionListener)
                } else {
                    if (actionText == null) {
                        if (!Logger.isLoggable(8)) {
                            Logger.logger().log(
                                "OCoachmarkView",
                                8,
                                "ActionStyle $actionStyle is set without action text.",
                                null
                            )
                        }
                        return
                    }
                    ViewSizer.setVisible(actionTextContainer, true)
                    ViewSizer.setVisible(actionTextButton, true)
                    // With a single action, the neutral text button shows the primary text and
                    // receives the primary listener through updateActionListeners.
                    actionTextButton.text = actionText
                    updateActionListeners()
                }
            }
        }
    }

    /**
     * 根据箭头位置调整容器排布、箭头大小与旋转方向。
     * - 方向判断（TOP/BOTTOM vs LEFT/RIGHT）决定箭头宽高与偏移策略。
     */
    private fun updateArrowLayout() {
        val vertical =
            arrowPosition == ArrowPosition.TOP || arrowPosition == ArrowPosition.BOTTOM
        // The container is inset 8dp on the arrow's side to leave room for the pointer; with the
        // arrow hidden there is no inset.
        val containerMargin = if (arrowVisible) {
            DimensionUtils.toPixelSize(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    8f,
                    Resources.getSystem().displayMetrics
                )
            )
        } else {
            0
        }

        val containerParams = container.layoutParams as FrameLayout.LayoutParams
        // All four margins are cleared first so changing, say, TOP to LEFT does not leave the old
        // top margin behind.
        containerParams.topMargin = 0
        containerParams.bottomMargin = 0
        containerParams.marginStart = 0
        containerParams.marginEnd = 0
        containerParams.gravity = when (arrowPosition) {
            ArrowPosition.TOP -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
            ArrowPosition.BOTTOM -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            ArrowPosition.LEFT -> Gravity.START or Gravity.CENTER_VERTICAL
            ArrowPosition.RIGHT -> Gravity.END or Gravity.CENTER_VERTICAL
        }
        when (arrowPosition) {
            ArrowPosition.TOP -> containerParams.topMargin = containerMargin
            ArrowPosition.BOTTOM -> containerParams.bottomMargin = containerMargin
            ArrowPosition.LEFT -> containerParams.marginStart = containerMargin
            ArrowPosition.RIGHT -> containerParams.marginEnd = containerMargin
        }
        container.layoutParams = containerParams

        // One drawable serves TOP/BOTTOM and another serves LEFT/RIGHT; the remaining directions
        // come from rotation and mirroring below.
        val arrowDrawable = if (vertical) {
            R.drawable.oui_coachmark_arrow
        } else {
            R.drawable.oui_coachmark_arrow_left
        }
        // Vertical arrows are 20×9dp and horizontal arrows 10×20dp, matching the orientation
        // chosen above.
        val arrowWidth = DimensionUtils.toPixelSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                if (vertical) 20f else 10f,
                Resources.getSystem().displayMetrics
            )
        )
        val arrowHeight = DimensionUtils.toPixelSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                if (vertical) 9f else 20f,
                Resources.getSystem().displayMetrics
            )
        )
        val arrowParams = arrowView.layoutParams as FrameLayout.LayoutParams
        arrowParams.width = arrowWidth
        arrowParams.height = arrowHeight
        arrowParams.gravity = when (arrowPosition) {
            ArrowPosition.TOP -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
            ArrowPosition.BOTTOM -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            ArrowPosition.LEFT -> Gravity.START or Gravity.CENTER_VERTICAL
            ArrowPosition.RIGHT -> Gravity.END or Gravity.CENTER_VERTICAL
        }
        arrowView.layoutParams = arrowParams

        arrowView.setImageResource(arrowDrawable)
        // The tint is only applied when cmArrowColor was supplied; otherwise the drawable's own
        // color is kept.
        arrowColor?.let { arrowView.imageTintList = it }
        // BOTTOM flips the upward arrow by 180°, and RIGHT mirrors the left-pointing drawable
        // horizontally through scaleX of -1 instead of rotating it.
        val rotation = when (arrowPosition) {
            ArrowPosition.TOP -> 0f
            ArrowPosition.BOTTOM -> 180f
            ArrowPosition.LEFT -> 0f
            ArrowPosition.RIGHT -> 0f
        }
        arrowView.rotation = rotation
        arrowView.scaleX = if (arrowPosition == ArrowPosition.RIGHT) -1f else 1f
        arrowView.scaleY = 1f
        // The offset moves the arrow along the bubble's edge and is ignored for side arrows.
        arrowView.translationX = if (vertical) arrowOffset.toFloat() else 0f
        // Forces arrowOutlineProvider to rebuild its path for the new size and direction.
        arrowView.invalidateOutline()
        // With material active, the arrow is painted by material layer 0 instead of its drawable,
        // so the image and plain background are cleared.
        if (materialEnabled && materialLayers != null) {
            val bg = materialLayers!![0]
            MaterialHelper.applyMaterial(arrowView, bg)
            arrowView.setBackgroundColor(Color.TRANSPARENT)
            arrowView.setImageDrawable(null)
            bg.borderSpec?.let {
                // The container's border width depends on whether the arrow is shown: a visible
                // arrow gives 0, a hidden one gives the layer's border width converted from dp.
                // This runs after applyContainerStyle within refresh, so this value wins.
                val borderOffset = if (arrowView.visibility == View.VISIBLE) {
                    0
                } else {
                    DimensionUtils.toPixelSize(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            it.width,
                            Resources.getSystem().displayMetrics
                        )
                    )
                }
                container.setBorderWidth(borderOffset)
            }
        }

    }

    /**
     * 更新内容区视图布局。
     * - hero 与 icon 互斥：hero 优先，且会忽略 cmIcon。
     */
    private fun updateContentViews() {
        // Hero and icon are mutually exclusive: a non-null hero image hides the icon even when
        // both are set.
        val heroVisible = heroImage != null
        ViewSizer.setVisible(heroContainer, heroVisible)
        if (heroVisible) {
            heroImageView.setImageDrawable(heroImage)
        } else {
            heroImageView.setImageDrawable(null)
        }
        if (heroVisible && icon != null) {
            if (!Logger.isLoggable(8)) {
                Logger.logger().log("OCoachmarkView", 8, "Hero image is set; cmIcon will be ignored.", null)
            }
        }
        val iconVisible = !heroVisible && icon != null
        ViewSizer.setVisible(iconContainer, iconVisible)
        if (iconVisible) {
            iconView.setImageDrawable(icon)
        } else {
            iconView.setImageDrawable(null)
        }
        // The text group is pushed 12dp from the icon only when the icon is visible.
        val textGroupParams = textGroup.layoutParams as LinearLayout.LayoutParams
        textGroupParams.marginStart =
            if (iconVisible) {
                DimensionUtils.toPixelSize(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        12f,
                        Resources.getSystem().displayMetrics
                    )
                )
            } else {
                0
            }
        textGroup.layoutParams = textGroupParams
        // Blank titles are hidden, and the description's 4dp top gap below the title is removed
        // along with them.
        val hasTitle = !title.isNullOrBlank()
        ViewSizer.setVisible(titleView, hasTitle)
        titleView.text = title
        val descParams = descriptionView.layoutParams as LinearLayout.LayoutParams
        descParams.topMargin =
            if (hasTitle) {
                DimensionUtils.toPixelSize(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        4f,
                        Resources.getSystem().displayMetrics
                    )
                )
            } else {
                0
            }
        descriptionView.layoutParams = descParams
        descriptionView.text = description
        // Caps the description at the smaller of maxWidth and the display width, so long text
        // wraps instead of overflowing narrow screens.
        val screenWidth = InsetsUtils.getDisplayBounds(context).width
        descriptionView.maxWidth = minOf(maxWidth, screenWidth)
        if (!hasTitle && description.isNullOrBlank()) {
            if (!Logger.isLoggable(8)) {
                Logger.logger().log("OCoachmarkView", 8, "Coachmark title and description are empty.", null)
            }
        }

        // Action buttons are rebuilt on every content refresh, because their visibility depends on
        // text and style fields that any setter may have changed.
        updateActionButtons()

        // The close button exists only in the PILL style; in CARD it stays hidden even when
        // showCloseIcon is true.
        val showClose = contentStyle == ContentStyle.PILL && showCloseIcon
        ViewSizer.setVisible(closeButton, showClose)
    }

    /**
     * 根据内容样式切换宽度策略。
     * - PILL: WRAP_CONTENT，由文字决定宽度。
     * - CARD: 320dp，超出屏幕宽度时 MATCH_PARENT。
     */
    private fun updateContainerWidth() {
        // The maxWidth cap is handed to the container itself, on top of the width rule chosen
        // below.
        container.updateMaxWidth(maxWidth)
        val lp = container.layoutParams as FrameLayout.LayoutParams
        val width = when (contentStyle) {
            ContentStyle.PILL -> FrameLayout.LayoutParams.WRAP_CONTENT
            // CARD uses a fixed 320dp width unless the display is narrower. For example, at a
            // density of 2.0 the card is about 640px, so a 600px-wide display gets MATCH_PARENT.
            ContentStyle.CARD -> {
                val screenWidth = InsetsUtils.getDisplayBounds(context).width
                val defaultCardWidth = DimensionUtils.toPixelSize(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        320f,
                        Resources.getSystem().displayMetrics
                    )
                )
                if (defaultCardWidth > screenWidth) ViewGroup.LayoutParams.MATCH_PARENT else defaultCardWidth
            }
        }
        lp.width = width
        container.layoutParams = lp
    }

    private fun updateActionListeners() {
        // In the two-button layout, secondary and primary listeners go to their own buttons
        // unfiltered.
        if (hasBothActions) {
            actionTextButton.setOnClickListener(secondaryActionListener)
            primaryActionButton.setOnClickListener(primaryActionListener)
            return
        }
        // Otherwise the primary listener, or null when the primary text is blank, goes to both
        // single-action buttons, whichever of them is visible.
        val primaryAction = getPrimaryActionListener()
        actionTextButton.setOnClickListener(primaryAction)
        primaryActionButton.setOnClickListener(null)
        filledActionButton.setOnClickListener(primaryAction)
    }

    /**
     * 统一刷新入口。
     */
    private fun refresh() {
        // Width and content come first, then style, padding and arrow. Padding is recomputed
        // before it is applied, and the arrow step runs last so its container border setting
        // overrides the one from applyContainerStyle.
        updateContainerWidth()
        updateContentViews()
        if (materialLayers != null) {
            container.setEnableShadowWidthRadius(true)
        }
        applyContainerStyle()
        updatePaddingForContentStyle()
        applyContentPadding()
        updateArrowLayout()
    }

    /**
     * 应用容器圆角、背景或材质，以及文字外观与颜色。
     */
    private fun applyContainerStyle() {
        when (contentStyle) {
            ContentStyle.PILL,
            ContentStyle.CARD -> {
                val isPill = contentStyle == ContentStyle.PILL
                // Both styles currently resolve to a 28dp corner radius.
                val cornerRadius = if (isPill) {
                    DimensionUtils.toPixelSize(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            28f,
                            Resources.getSystem().displayMetrics
                        )
                    )
                } else {
                    DimensionUtils.toPixelSize(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            28f,
                            Resources.getSystem().displayMetrics
                        )
                    )
                }
                // The radius goes through the container's radius feature when that is enabled, and
                // otherwise through its shadow corner radius.
                if (container.isRadiusEnabled()) {
                    container.setRadius(cornerRadius)
                } else {
                    container.setShadowCornerRadius(cornerRadius)
                }
                val layers = materialLayers
                if (materialEnabled && layers != null) {
                    // With a visible arrow, only layer 0 is applied and the shadow, outer color
                    // and border are cleared, so the bubble and the arrow read as one flat
                    // surface. Without the arrow, the full layer stack is applied.
                    if (arrowVisible) {
                        val bg = layers[0]
                        MaterialHelper.applyMaterial(container, bg)
                        MaterialUtils.setShadow(container, 0f, 0)
                        container.setOuterNormalColor(Color.TRANSPARENT)
                        container.setBorderWidth(0)
                    } else {
                        MaterialHelper.applyMaterialLayers(container, layers)
                    }
                    // A transparent rounded background replaces any previous color drawable so it
                    // does not paint over the material.
                    val background = GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        setCornerRadius(cornerRadius.toFloat())
                        setColor(Color.TRANSPARENT)
                    }
                    container.setBackground(background)
                } else if (backgroundColor != 0) {
                    val background = GradientDrawable().apply {
                        setCornerRadius(cornerRadius.toFloat())
                        setColor(backgroundColor)
                    }
                    container.setBackground(background)
                    container.setOuterNormalColor(backgroundColor)
                }
                // Text appearances are applied before applyTextColors, because an appearance may
                // set its own text color; explicit cm*TextColor values therefore win.
                if (titleTextAppearance != 0) {
                    TextViewCompat.setTextAppearance(titleView, titleTextAppearance)
                }
                if (descTextAppearance != 0) {
                    TextViewCompat.setTextAppearance(descriptionView, descTextAppearance)
                }
                applyTextColors()
            }
        }
    }

    /**
     * 读取颜色、文字外观与材质属性。
     */
    private fun readStyledAttributes(ta: TypedArray) {
        // cmBackgroundColor takes precedence. android:background is only honoured when it resolves
        // to a ColorDrawable; gradients or images are logged and ignored.
        if (ta.hasValue(R.styleable.OCoachmarkView_cmBackgroundColor)) {
            backgroundColor = ta.getColor(
                R.styleable.OCoachmarkView_cmBackgroundColor,
                backgroundColor
            )
        } else if (ta.hasValue(R.styleable.OCoachmarkView_android_background)) {
            val drawable = ta.getDrawable(R.styleable.OCoachmarkView_android_background)
            val bgColor = (drawable as? ColorDrawable)?.color
            if (bgColor == null) {
                if (!Logger.isLoggable(8)) {
                    Logger.logger().log(
                        "OCoachmarkView",
                        8,
                        "android:background is not a color; ignored. Use cmBackgroundColor for color.",
                        null
                    )
                }
            } else {
                backgroundColor = bgColor
            }
        }
        if (ta.hasValue(R.styleable.OCoachmarkView_cmTitleTextColor)) {
            titleTextColor = ta.getColorStateList(R.styleable.OCoachmarkView_cmTitleTextColor)
        }
        if (ta.hasValue(R.styleable.OCoachmarkView_cmDescTextColor)) {
            descTextColor = ta.getColorStateList(R.styleable.OCoachmarkView_cmDescTextColor)
        }
        if (ta.hasValue(R.styleable.OCoachmarkView_cmIconTint)) {
            iconTint = ta.getColorStateList(R.styleable.OCoachmarkView_cmIconTint)
        }
        if (ta.hasValue(R.styleable.OCoachmarkView_cmCloseIconTint)) {
            closeIconTint = ta.getColorStateList(R.styleable.OCoachmarkView_cmCloseIconTint)
        }
        if (ta.hasValue(R.styleable.OCoachmarkView_cmArrowColor)) {
            arrowColor = ta.getColorStateList(R.styleable.OCoachmarkView_cmArrowColor)
        }
        if (ta.hasValue(R.styleable.OCoachmarkView_cmActionNeutralTextColor)) {
            // Each optional color is assigned only when the attribute exists, so null keeps
            // meaning "not set" even though 0 is passed as the getColor default.
            actionNeutralTextColor = ta.getColor(R.styleable.OCoachmarkView_cmActionNeutralTextColor, 0)
        }
        if (ta.hasValue(R.styleable.OCoachmarkView_cmActionPrimaryTextColor)) {
            actionPrimaryTextColor = ta.getColor(R.styleable.OCoachmarkView_cmActionPrimaryTextColor, 0)
        }
        if (ta.hasValue(R.styleable.OCoachmarkView_cmFilledActionTextColor)) {
            filledActionTextColor = ta.getColor(R.styleable.OCoachmarkView_cmFilledActionTextColor, 0)
        }
        if (ta.hasValue(R.styleable.OCoachmarkView_cmFilledActionBackgroundColor)) {
            filledActionBackgroundColor = ta.getColor(R.styleable.OCoachmarkView_cmFilledActionBackgroundColor, 0)
        }

        if (ta.hasValue(R.styleable.OCoachmarkView_cmTitleTextAppearance)) {
            titleTextAppearance = ta.getResourceId(R.styleable.OCoachmarkView_cmTitleTextAppearance, 0)
        }
        if (ta.hasValue(R.styleable.OCoachmarkView_cmDescTextAppearance)) {
            descTextAppearance = ta.getResourceId(R.styleable.OCoachmarkView_cmDescTextAppearance, 0)
        }

        // The widget attribute can only turn material off; a view that was not eligible in init
        // stays non-material.
        if (materialEnabled) {
            materialEnabled = ta.getBoolean(R.styleable.OCoachmarkView_oui_widgetEnableMaterial, true)
        }
        if (materialEnabled) {
            // Falls back to the popup material spec string when no oui_widgetMaterial is given.
            // The light/dark choice uses backgroundColor as just read above, so the parse depends
            // on running after the color block.
            val specs = ta.getString(R.styleable.OCoachmarkView_oui_widgetMaterial)
                ?: ta.resources.getString(R.string.oui_material_bg_popup)
            materialLayers = MaterialToken.parseSet(specs, !isBackgroundDark)
        }
    }

    /**
     * 读取 XML 属性并覆盖默认值。
     * - cmHeroImage 未设置时回退到 android:src。
     */
    private fun parseAttributes(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // Attribute lookup resolves the view's attrs, then defStyleAttr, then defStyleRes; the
        // TypedArray is recycled in finally even if a read throws.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.OCoachmarkView, defStyleAttr, defStyleRes)
        var actionStyleSet = false
        var actionTextSet = false
        try {
            // android:text feeds the description, and a missing value leaves the current
            // description unchanged.
            ta.getText(R.styleable.OCoachmarkView_android_text)?.let {
                description = it
            }
            if (ta.hasValue(R.styleable.OCoachmarkView_cmTitle)) {
                title = ta.getText(R.styleable.OCoachmarkView_cmTitle)
            }
            if (ta.hasValue(R.styleable.OCoachmarkView_cmIcon)) {
                icon = ta.getDrawable(R.styleable.OCoachmarkView_cmIcon)
            }
            // cmHeroImage wins, and android:src is used only when it is absent; a null drawable
            // leaves heroImage as it was.
            val heroImageAttr = if (ta.hasValue(R.styleable.OCoachmarkView_cmHeroImage)) {
                R.styleable.OCoachmarkView_cmHeroImage
            } else {
                R.styleable.OCoachmarkView_android_src
            }
            ta.getDrawable(heroImageAttr)?.let { heroImage = it }
            if (ta.hasValue(R.styleable.OCoachmarkView_cmContentStyle)) {
                contentStyle = ContentStyle.fromValue(
                    ta.getInt(R.styleable.OCoachmarkView_cmContentStyle, ContentStyle.PILL.value)
                )
            }
            if (ta.hasValue(R.styleable.OCoachmarkView_cmShowCloseIcon)) {
                showCloseIcon = ta.getBoolean(R.styleable.OCoachmarkView_cmShowCloseIcon, false)
            }
            // Runs before the action text and style are read, so CARD padding here sees
            // hasActionButton as false; refresh recomputes it afterwards with the full state.
            updatePaddingForContentStyle()
            if (ta.hasValue(R.styleable.OCoachmarkView_cmActionText)) {
                primaryButtonText = ta.getText(R.styleable.OCoachmarkView_cmActionText)
                actionTextSet = true
            }
            // When both cmActionText and cmPrimaryButtonText are set, the latter overwrites the
            // former.
            if (ta.hasValue(R.styleable.OCoachmarkView_cmPrimaryButtonText)) {
                primaryButtonText = ta.getText(R.styleable.OCoachmarkView_cmPrimaryButtonText)
                actionTextSet = true
            }
            if (ta.hasValue(R.styleable.OCoachmarkView_cmSecondaryButtonText)) {
                secondaryButtonText = ta.getText(R.styleable.OCoachmarkView_cmSecondaryButtonText)
                actionTextSet = true
            }
            if (ta.hasValue(R.styleable.OCoachmarkView_cmActionStyle)) {
                actionStyle = ActionStyle.fromValue(
                    ta.getInt(R.styleable.OCoachmarkView_cmActionStyle, ActionStyle.NONE.value)
                )
                actionStyleSet = true
            }

            // Reads colors and material after content attributes; its material parse depends on
            // backgroundColor set inside that same call.
            readStyledAttributes(ta)

            if (ta.hasValue(R.styleable.OCoachmarkView_cmMaxWidth)) {
                maxWidth = ta.getDimensionPixelSize(R.styleable.OCoachmarkView_cmMaxWidth, maxWidth)
            }

            var paddingSet = false
            // Uniform padding is applied first and per-side attributes override it. For example,
            // cmContentPadding 12dp with cmContentPaddingTop 4dp gives 12/4/12/12. Any padding
            // attribute disables the style-based defaults.
            if (ta.hasValue(R.styleable.OCoachmarkView_cmContentPadding)) {
                val padding = ta.getDimensionPixelSize(
                    R.styleable.OCoachmarkView_cmContentPadding,
                    contentPaddingStart
                )
                contentPaddingStart = padding
                contentPaddingTop = padding
                contentPaddingEnd = padding
                contentPaddingBottom = padding
                paddingSet = true
            }
            if (ta.hasValue(R.styleable.OCoachmarkView_cmContentPaddingStart)) {
                contentPaddingStart = ta.getDimensionPixelSize(
                    R.styleable.OCoachmarkView_cmContentPaddingStart,
                    contentPaddingStart
                )
                paddingSet = true
            }
            if (ta.hasValue(R.styleable.OCoachmarkView_cmContentPaddingTop)) {
                contentPaddingTop = ta.getDimensionPixelSize(
                    R.styleable.OCoachmarkView_cmContentPaddingTop,
                    contentPaddingTop
                )
                paddingSet = true
            }
            if (ta.hasValue(R.styleable.OCoachmarkView_cmContentPaddingEnd)) {
                contentPaddingEnd = ta.getDimensionPixelSize(
                    R.styleable.OCoachmarkView_cmContentPaddingEnd,
                    contentPaddingEnd
                )
                paddingSet = true
            }
            if (ta.hasValue(R.styleable.OCoachmarkView_cmContentPaddingBottom)) {
                contentPaddingBottom = ta.getDimensionPixelSize(
                    R.styleable.OCoachmarkView_cmContentPaddingBottom,
                    contentPaddingBottom
                )
                paddingSet = true
            }
            if (paddingSet) {
                contentPaddingSet = true
            }


            // Arrow visibility is applied directly here, because refresh only recomputes the
            // arrow's layout, not its visibility.
            arrowVisible = ta.getBoolean(R.styleable.OCoachmarkView_cmShowArrow, true)
            ViewSizer.setVisible(arrowView, arrowVisible)
            arrowPosition = ArrowPosition.fromValue(
                ta.getInt(R.styleable.OCoachmarkView_cmArrowPosition, ArrowPosition.TOP.value)
            )
            if (ta.hasValue(R.styleable.OCoachmarkView_cmArrowOffset)) {
                arrowOffset = ta.getDimensionPixelSize(
                    R.styleable.OCoachmarkView_cmArrowOffset,
                    0
                )
            }
        } finally {
            ta.recycle()
        }
        // The warning runs after recycling, using flags gathered in the try block.
        if (!actionStyleSet && actionTextSet) {
            if (!Logger.isLoggable(8)) {
                Logger.logger().log("OCoachmarkView", 8, "Action text is set without cmActionStyle; action will stay hidden.", null)
            }
        }
    }

    private fun initDefaults() {
        // Seeds a non-zero default background so a plain color path exists before any attributes
        // are read.
        backgroundColor = context.getColor(R.color.oui_bg_base_3_high_elevation)
        container.minimumHeight = DimensionUtils.toPixelSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                48f,
                Resources.getSystem().displayMetrics
            )
        )
        // Paints the container immediately; applyContainerStyle may later replace this with a
        // rounded drawable or a material background.
        container.setBackgroundColor(backgroundColor)
        container.setOuterNormalColor(backgroundColor)
        // Positions the arrow for the default TOP placement before attribute parsing;
        // materialLayers is still null here, so the material branch is skipped.
        updateArrowLayout()
    }

    private fun updatePaddingForContentStyle() {
        // Explicit padding from XML or setContentPadding is never overwritten by these defaults.
        if (contentPaddingSet) {
            return
        }
        when (contentStyle) {
            // PILL uses 20dp/8dp/20dp/8dp (start, top, end, bottom). The end padding drops to 0
            // when the close icon is shown, so the close button sits at the edge.
            ContentStyle.PILL -> {
                contentPaddingStart = DimensionUtils.toPixelSize(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        20f,
                        Resources.getSystem().displayMetrics
                    )
                )
                contentPaddingTop = DimensionUtils.toPixelSize(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        8f,
                        Resources.getSystem().displayMetrics
                    )
                )
                contentPaddingEnd = if (!showCloseIcon) DimensionUtils.toPixelSize(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        20f,
                        Resources.getSystem().displayMetrics
                    )
                ) else 0
                contentPaddingBottom = DimensionUtils.toPixelSize(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        8f,
                        Resources.getSystem().displayMetrics
                    )
                )
            }
            ContentStyle.CARD -> {
                // CARD start padding is 16dp only when an icon (without a hero) is shown alongside
                // an action button, and otherwise 20dp; end padding is 16dp with an action and
                // 20dp without, while top and bottom are always 16dp.
                val iconDimension = if (icon != null && heroImage == null && hasActionButton) {
                    16f
                } else {
                    20f
                }
                contentPaddingStart = DimensionUtils.toPixelSize(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        iconDimension,
                        Resources.getSystem().displayMetrics
                    )
                )
                contentPaddingTop = DimensionUtils.toPixelSize(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        16f,
                        Resources.getSystem().displayMetrics
                    )
                )
                contentPaddingEnd = DimensionUtils.toPixelSize(
                    if (hasActionButton) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        16f,
                        Resources.getSystem().displayMetrics
                    ) else {
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            20f,
                            Resources.getSystem().displayMetrics
                        )
                    }
                )
                contentPaddingBottom = DimensionUtils.toPixelSize(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        16f,
                        Resources.getSystem().displayMetrics
                    )
                )
            }
        }
    }

    /**
     * Applies only the colors that attributes supplied, leaving theme and appearance colors in
     * place for the rest.
     */
    private fun applyTextColors() {
        titleTextColor?.let { titleView.setTextColor(it) }
        descTextColor?.let { descriptionView.setTextColor(it) }
        iconTint?.let { iconView.imageTintList = it }
        closeIconTint?.let { closeButton.imageTintList = it }
        actionNeutralTextColor?.let { actionTextButton.setTextColor(it) }
        actionPrimaryTextColor?.let { primaryActionButton.setTextColor(it) }
        filledActionTextColor?.let { filledActionButton.setTextColor(it) }
        // The filled button background is set both as a tint list and as the button's outer color,
        // from the same value.
        filledActionBackgroundColor?.let {
            val tint = ColorStateList.valueOf(it)
            filledActionButton.backgroundTintList = tint
            filledActionButton.setOuterNormalColor(it)
        }
    }

    private fun applyContentPadding() {
        // Relative padding, so start and end follow the layout direction.
        contentContainer.setPaddingRelative(
            contentPaddingStart,
            contentPaddingTop,
            contentPaddingEnd,
            contentPaddingBottom
        )
    }

    /**
     * 设置描述文本并可选指定行数与省略策略。
     */
    fun setDescriptionWithOptions(
        text: CharSequence?,
        maxLines: Int? = null,
        ellipsis: TextUtils.TruncateAt? = null
    ) {
        description = text
        // Null maxLines or ellipsis keeps whatever the description view had before, so earlier
        // options persist across later setText calls.
        if (maxLines != null) {
            descriptionView.maxLines = maxLines
        }
        if (ellipsis != null) {
            descriptionView.ellipsize = ellipsis
        }

        refresh()
    }

    fun getText(): CharSequence? {
        // Falls back to the view's current text when no description has been stored.
        return description ?: descriptionView.text
    }

    /**
     * 1. 设置行动区域样式。
     */
    fun setActionStyle(style: ActionStyle) {
        // Same-value calls return early; otherwise the full refresh runs, since style affects
        // buttons, padding and layout.
        if (actionStyle == style) {
            return
        }
        actionStyle = style
        refresh()
    }

    /**
     * 2. 设置行动按钮文案（等价主按钮文案）。
     */
    fun setActionText(text: CharSequence?) {
        // Routes to setPrimaryButtonText, so the action text and the primary button text are the
        // same field.
        setPrimaryButtonText(text)
    }

    /**
     * 3. 设置箭头偏移值（像素）。
     */
    fun setArrowOffset(offset: Int) {
        if (arrowOffset == offset) {
            return
        }
        arrowOffset = offset
        // Only the arrow layout is redone; the offset has no effect while the arrow is on the LEFT
        // or RIGHT side.
        updateArrowLayout()
    }

    /**
     * 4. 设置箭头展示位置。
     */
    fun setArrowPosition(position: ArrowPosition) {
        if (arrowPosition == position) {
            return
        }
        arrowPosition = position
        // The container's gravity and margins change along with the arrow, and both are handled
        // inside updateArrowLayout.
        updateArrowLayout()
    }

    /**
     * 4.1 设置箭头是否显示。
     */
    fun setArrowVisible(visible: Boolean) {
        if (arrowVisible == visible) {
            return
        }
        arrowVisible = visible
        ViewSizer.setVisible(arrowView, visible)
        // The container style is re-applied before the arrow layout, because material handling
        // differs with the arrow shown or hidden, and the arrow step then sets the final border
        // width.
        applyContainerStyle()
        updateArrowLayout()
    }

    /**
     * 5. 设置气泡背景色。
     */
    override fun setBackgroundColor(@ColorInt color: Int) {
        // Overrides the View method without calling super, so the color only reaches the container
        // through applyContainerStyle; material layers already parsed are not re-parsed for the
        // new color.
        if (backgroundColor == color) {
            return
        }
        backgroundColor = color
        applyContainerStyle()
    }

    /**
     * 6. 设置关闭入口显隐。
     */
    fun setCloseVisible(visible: Boolean) {
        setShowCloseIcon(visible)
    }

    /**
     * 7. 设置内容区内边距（单位：像素）。
     */
    fun setContentPadding(padding: Int) {
        // Marks padding as explicit, so later content-style or close-icon changes keep these
        // values.
        contentPaddingSet = true
        contentPaddingStart = padding
        contentPaddingTop = padding
        contentPaddingEnd = padding
        contentPaddingBottom = padding
        refresh()
    }

    /**
     * 8. 设置内容样式。
     */
    fun setContentStyle(style: ContentStyle) {
        if (contentStyle == style) {
            return
        }
        contentStyle = style
        // Padding must be recomputed for the new style before refresh applies it.
        updatePaddingForContentStyle()
        refresh()
    }

    /**
     * 9. 设置描述字体外观样式。
     */
    fun setDescTextAppearance(@StyleRes appearance: Int) {
        if (descTextAppearance == appearance) {
            return
        }
        descTextAppearance = appearance
        // Applying the appearance also re-applies text colors, so explicit cm colors stay on top.
        applyContainerStyle()
    }

    /**
     * 10. 设置主描述文本（与 android:text 等效）。
     */
    fun setDescription(text: CharSequence?) {
        setText(text)
    }

    /**
     * 11. 设置媒体区 hero 图片。
     */
    fun setHeroImage(image: Drawable?) {
        heroImage = image
        // Full refresh, because the hero hides the icon and changes CARD padding.
        refresh()
    }

    /**
     * 12. 设置媒体区图标。
     */
    fun setIcon(icon: Drawable?) {
        this.icon = icon
        refresh()
    }

    /**
     * 13. 设置容器最大宽度（像素）。
     */
    fun setMaxWidth(width: Int) {
        // Non-positive widths are ignored, as are repeated values.
        if (width <= 0 || maxWidth == width) {
            return
        }
        maxWidth = width
        refresh()
    }

    /**
     * 14. 设置行动按钮点击回调（等价主按钮）。
     */
    fun setOnActionClickListener(listener: OnClickListener?) {
        setOnPrimaryActionClickListener(listener)
    }

    /**
     * 15. 设置关闭按钮点击回调。
     */
    fun setOnCloseClickListener(listener: OnClickListener?) {
        // Goes straight to the close button; the listener stays attached even while the button is
        // hidden.
        closeButton.setOnClickListener(listener)
    }

    /**
     * 16. 设置主按钮点击回调。
     */
    fun setOnPrimaryActionClickListener(listener: OnClickListener?) {
        primaryActionListener = listener
        // Only listeners are rebound; visibility is unchanged, and the listener is dropped unless
        // primary text is non-blank or both actions are shown.
        updateActionListeners()
    }

    /**
     * 17. 设置次按钮点击回调。
     */
    fun setOnSecondaryActionClickListener(listener: OnClickListener?) {
        secondaryActionListener = listener
        updateActionListeners()
    }

    /**
     * 18. 设置气泡弹窗模式（材质渲染）。
     */
    fun setPopWindowMode(enabled: Boolean) {
        if (popWindowMode != enabled) {
            popWindowMode = enabled
            if (materialEnabled && materialLayers != null) {
                // Passes one of two mode values to both the container and the arrow; when material
                // is off, the flag is only stored.
                val border = if (enabled) {
                    3
                } else {
                    2
                }
                MaterialUtils.setMaterialMode(container, border)
                MaterialUtils.setMaterialMode(arrowView, border)
            }
        }
    }

    /**
     * 19. 设置主按钮文案。
     */
    fun setPrimaryButtonText(text: CharSequence?) {
        primaryButtonText = text
        refresh()
    }

    /**
     * 20. 设置次按钮文案。
     */
    fun setSecondaryButtonText(text: CharSequence?) {
        secondaryButtonText = text
        refresh()
    }

    /**
     * 21. 设置关闭按钮显隐。
     */
    fun setShowCloseIcon(value: Boolean) {
        if (showCloseIcon == value) {
            return
        }
        showCloseIcon = value
        // In PILL mode the end padding depends on the close icon, so padding is recomputed before
        // refresh.
        updatePaddingForContentStyle()
        refresh()
    }

    /**
     * 22. 设置主描述文本。
     */
    fun setText(text: CharSequence?) {
        // Keeps the view's existing maxLines and ellipsize settings.
        setDescriptionWithOptions(text)
    }

    /**
     * 23. 设置标题文本。
     */
    fun setTitle(text: CharSequence?) {
        title = text
        // Full refresh, because the title's presence changes the description's top margin.
        refresh()
    }

    /**
     * 24. 设置标题字体外观样式。
     */
    fun setTitleTextAppearance(@StyleRes appearance: Int) {
        if (titleTextAppearance == appearance) {
            return
        }
        titleTextAppearance = appearance
        // Same-value calls return early; otherwise the container style and all text colors are
        // re-applied.
        applyContainerStyle()
    }
}
