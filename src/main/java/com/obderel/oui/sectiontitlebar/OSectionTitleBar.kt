/*
 * Lays out a section header row from an inflated layout: a title TextView, a FrameLayout holding
 * at most one end view, and a tail ImageView. XML attributes are read once in init and passed
 * through the same public setters callers use, so attributes and runtime changes follow one path.
 * The visibility of the end slot and the tail icon depends on their content: each visibility
 * setter hides its view when there is no child or no drawable, whatever flag is passed. The detail
 * end view comes from a fixed layout and is reached through customEndView or endDetail.
 */
package com.obderel.oui.sectiontitlebar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obderel.common.oui.R
import com.obderel.oui.text.OTextView

/**
 * 用于标识每个Section的标题行，左边是标题，右边是详情或其他组件
 */

class OSectionTitleBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val customEndContainer: FrameLayout
    private val tailIconView: ImageView
    private var titleView: TextView

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.o_section_title_bar, this, true)
        val container: LinearLayout = findViewById(R.id.container)
        titleView = findViewById(R.id.titleTextView)
        customEndContainer = findViewById(R.id.custom_end_container)
        tailIconView = findViewById(R.id.tail_icon)

        // Attributes are applied in a fixed order that matters. End content is set before the
        // showCustomEnd flag, and the tail drawable before the showTail flag, because both
        // visibility setters check for content. A detailEndText attribute also replaces any
        // customEnd layout, since setDetailEndText reinstalls the default detail view first.
        context.theme.obtainStyledAttributes(attrs, R.styleable.SectionTitleBar, 0, 0).apply {
            try {
                // title text
                if (hasValue(R.styleable.SectionTitleBar_sectionTitle_titleText)) {
                    setTitleText(getString(R.styleable.SectionTitleBar_sectionTitle_titleText))
                }
                // title style
                if (hasValue(R.styleable.SectionTitleBar_sectionTitle_titleStyle)) {
                    // The fallback style is used only when the attribute is present but does not
                    // resolve to a resource id.
                    setTitleStyle(
                        getResourceId(
                            R.styleable.SectionTitleBar_sectionTitle_titleStyle,
                            R.style.OSectionTitleBar_S
                        )
                    )
                }
                // custom end
                if (hasValue(R.styleable.SectionTitleBar_sectionTitle_customEnd)) {
                    setCustomEndView(
                        getResourceId(R.styleable.SectionTitleBar_sectionTitle_customEnd, 0)
                    )
                }
                // default custom end
                if (hasValue(R.styleable.SectionTitleBar_sectionTitle_defaultCustomEnd)) {
                    setDefaultCustomEndView(
                        getInt(R.styleable.SectionTitleBar_sectionTitle_defaultCustomEnd, 0)
                    )
                }
                // default custom end text
                if (hasValue(R.styleable.SectionTitleBar_sectionTitle_detailEndText)) {
                    setDetailEndText(getString(R.styleable.SectionTitleBar_sectionTitle_detailEndText))
                }
                // custom end visibility
                if (hasValue(R.styleable.SectionTitleBar_sectionTitle_showCustomEnd)) {
                    setCustomEndVisible(
                        getBoolean(R.styleable.SectionTitleBar_sectionTitle_showCustomEnd, false)
                    )
                }
                // tail icon
                if (hasValue(R.styleable.SectionTitleBar_sectionTitle_tail)) {
                    setTailIcon(
                        getResourceId(R.styleable.SectionTitleBar_sectionTitle_tail, 0)
                    )
                }
                // default tail
                if (hasValue(R.styleable.SectionTitleBar_sectionTitle_defaultTail)) {
                    setDefaultTailIcon(
                        getInt(R.styleable.SectionTitleBar_sectionTitle_defaultTail, 0)
                    )
                }
                // tail icon visibility
                if (hasValue(R.styleable.SectionTitleBar_sectionTitle_showTail)) {
                    setTailIconVisible(getBoolean(R.styleable.SectionTitleBar_sectionTitle_showTail, false))
                }
            } finally {
                recycle()
            }
        }
    }

    fun setTitleText(text: CharSequence?) {
        titleView.text = text
    }

    fun setTitleStyle(res: Int) {
        titleView.setTextAppearance(res)
    }

    fun setTitleTextColor(color: Int) {
        titleView.setTextColor(color)
    }

    fun setTitleTextSize(size: Float) {
        titleView.textSize = size
    }

    fun setCustomEndView(layoutResId: Int) {
        // Clearing first keeps at most one child, which customEndView relies on. A nonzero id is
        // inflated straight into the container, and on success the method returns with visibility
        // left as it was. An id of 0, or any exception during inflation, leaves the container
        // empty and hidden.
        customEndContainer.removeAllViews()
        if (layoutResId != 0) {
            try {
                inflate(context, layoutResId, customEndContainer)
                return
            } catch (e: Exception) {
                // ignore
            }
        }
        setCustomEndVisible(false)
    }

    fun setCustomEndView(view: View?) {
        customEndContainer.removeAllViews()
        if (view != null) {
            customEndContainer.addView(view)
        } else {
            setCustomEndVisible(false)
        }
    }

    fun setCustomEndVisible(visible: Boolean) {
        // 检测是否有子view，如果没有子view，则不显示
        if (customEndContainer.childCount == 0) {
            customEndContainer.visibility = GONE
        } else {
            customEndContainer.visibility = if (visible) VISIBLE else GONE
        }
    }

    fun setTailIcon(res: Int) {
        // An id of 0 clears the image and hides the icon. A nonzero id only swaps the image and
        // leaves visibility to setTailIconVisible.
        if (res != 0) {
            tailIconView.setImageResource(res)
        } else {
            tailIconView.setImageDrawable(null)
            setTailIconVisible(false)
        }
    }

    fun setTailIcon(drawable: Drawable?) {
        // A null drawable hides the icon but keeps any image already set, unlike the resource
        // overload, which clears it.
        if (drawable != null) {
            tailIconView.setImageDrawable(drawable)
        } else {
            setTailIconVisible(false)
        }
    }

    fun setTailIconVisible(visible: Boolean) {
        // 如果没有图标，就不显示
        if (tailIconView.drawable == null) {
            tailIconView.visibility = GONE
        } else {
            tailIconView.visibility = if (visible) VISIBLE else GONE
        }
    }

    /**
     * Returns the first child, which is the single end view after any of the setters above, or
     * null when the container is empty.
     */
    val customEndView: View?
        get() = if (customEndContainer.childCount != 0) customEndContainer.getChildAt(0) else null

    fun setDetailEndText(text: CharSequence?) {
        // The end slot is always rebuilt as the detail layout first, discarding any previous end
        // view. The text is then set only if that layout's first child is an OTextView; otherwise
        // it is dropped.
        setDefaultCustomEndView(DEFAULT_END_TYPE_DETAIL)
        val customEndChild = customEndView
        if (customEndChild is OTextView) {
            customEndChild.text = text
        }
    }

    /**
     * Non-null only while the first end child is an OTextView; any other end view yields null.
     */
    val endDetail: OTextView?
        get() {
            val customEndChild = customEndView
            if (customEndChild is OTextView) {
                return customEndChild
            }
            return null
        }

    // ------------- start custom end -------------
    /**
     * 设置默认自定义end 类型
     */
    fun setDefaultCustomEndView(endType: Int) {
        customEndContainer.removeAllViews()
        // Only DEFAULT_END_TYPE_DETAIL (value 0) installs a view. Any other type leaves the
        // container emptied by the line above and hidden.
        if (endType == DEFAULT_END_TYPE_DETAIL) {
            setCustomEndView(R.layout.o_section_titlebar_custom_end_detail)
        } else {
            setCustomEndVisible(false)
        }
    }
    // ------------- end custom end -------------

    // ------------- start tail type -------------
    fun setDefaultTailIcon(tailType: Int) {
        // Type 0 (DEFAULT_TAIL_TYPE_ARROW) sets the bundled arrow drawable. Other values hide the
        // icon but keep its current image.
        if (tailType == DEFAULT_TAIL_TYPE_ARROW) {
            setTailIcon(resources.getDrawable(R.drawable.o_section_titlebar_tail_icon_arrow))
        } else {
            setTailIconVisible(false)
        }
    }
    // ------------- end tail type -------------

    companion object {
        // ------------- start custom end -------------
        private val DEFAULT_END_TYPE_DETAIL = 0
        // ------------- end custom end -------------

        // ------------- start tail type -------------
        private val DEFAULT_TAIL_TYPE_ARROW = 0
        // ------------- end tail type -------------
    }
}
