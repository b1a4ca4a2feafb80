/*
 * Title bar that inflates one of two layouts with matching padding, depending on its type, and
 * binds the title, info, icons and action container from them. Each setter stores its value in a
 * field and also applies it to the child view if that view exists. setType inflates a new layout
 * and then replays every stored value, so setters may run before or after it. Until setType gets 0
 * or 1, no child views exist and setters only record values.
 */
package com.obderel.oui.paneltitlebar

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.obderel.common.oui.R
import com.obderel.oui.text.OTextView
import dimension.DimensionUtils
import views.ViewSizer

/**
 * The configurable title bar for an OPanel.
 * Parts of this view is inflated from separate layout files.
 */
@Instrumented
class OPanelTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {

    }

    /**
     * Type 0 uses the display layout with 12 dp start and end, 14 dp top and 8 dp bottom; any
     * other value uses the regular layout with 12 dp on every side. Dips convert through the
     * system display metrics, not this view's context: at density 2.0, 14 dp is 28.0 before
     * DimensionUtils.roundToPx.
     */
    private fun inflateForType(type: Int) {
        val inflateResId: Int
        if (type == 0) {
            inflateResId = R.layout.o_panel_title_bar_display
            val top = DimensionUtils.roundToPx(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    14f,
                    Resources.getSystem().displayMetrics
                )
            )
            val bottom = DimensionUtils.roundToPx(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    8f,
                    Resources.getSystem().displayMetrics
                )
            )
            val start = DimensionUtils.roundToPx(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    12f,
                    Resources.getSystem().displayMetrics
                )
            )
            val end = DimensionUtils.roundToPx(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    12f,
                    Resources.getSystem().displayMetrics
                )
            )
            setPadding(
                start,
                top,
                end,
                bottom
            )

        } else {
            inflateResId = R.layout.o_panel_title_bar_regular
            val top = DimensionUtils.roundToPx(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    12f,
                    Resources.getSystem().displayMetrics
                )
            )
            val bottom = DimensionUtils.roundToPx(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    12f,
                    Resources.getSystem().displayMetrics
                )
            )
            val start = DimensionUtils.roundToPx(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    12f,
                    Resources.getSystem().displayMetrics
                )
            )
            val end = DimensionUtils.roundToPx(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    12f,
                    Resources.getSystem().displayMetrics
                )
            )
            setPadding(
                start,
                top,
                end,
                bottom
            )

        }
        // Clearing the old container first detaches the stored action view, which setType then
        // adds to the new container; a view that still has a parent cannot be added again.
        actionContainer?.removeAllViews()
        removeAllViews()
        // With attachToRoot true the new children are added to this layout, and the lookups below
        // search them.
        val inflater = LayoutInflater.from(getContext())
        val views = if (inflater !is LayoutInflater) {
            inflater.inflate(inflateResId, this, true)
        } else {
            XMLParseInstrumentation.inflate(inflater, inflateResId, this, true)
        }
        // If the inflated layout lacks an id, that field becomes null and the matching setter only
        // stores its value.
        titleView = views.findViewById(R.id.panel_title)
        infoView = views.findViewById(R.id.panel_info)
        expandIcon = views.findViewById(R.id.panel_expand_icon)
        infoIcon = views.findViewById(R.id.panel_info_icon)
        actionContainer = views.findViewById(R.id.panel_action_container)
    }

    /**
     * -1 matches neither accepted type, so the first setType(0) or setType(1) always inflates.
     */
    private var type = -1
    /**
     * The fields from here through infoIconVisible hold the state that setType replays after
     * re-inflation.
     */
    private var title: String? = null
    private var info: String? = null
    private var actionView: View? = null
    /**
     * These view references stay null until inflateForType runs and are replaced on every
     * re-inflation.
     */
    private var titleView: OTextView? = null
    private var infoVisible = false
    private var infoView: OTextView? = null
    private var expandIconVisible = false
    private var expandIcon: ImageView? = null
    private var infoIconVisible = false
    private var infoIcon: ImageView? = null
    private var actionContainer: FrameLayout? = null
    fun setInfoIconVisible(visible: Boolean) {
        infoIconVisible = visible
        if (infoIcon != null) {
            ViewSizer.setVisible(infoIcon!!, visible)
        }
    }

    fun setExpandIconVisible(visible: Boolean) {
        expandIconVisible = visible
        if (expandIcon != null) {
            ViewSizer.setVisible(expandIcon!!, visible)
        }
    }

    fun setInfoVisible(visible: Boolean) {
        infoVisible = visible
        if (infoView != null) {
            ViewSizer.setVisible(infoView!!, visible)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * The container is emptied before adding, so at most one action view is shown; passing null
     * just clears it. The view is stored even without a container and is added on the next
     * setType.
     */
    fun setActionView(actionView: View?) {
        this.actionView = actionView
        if (actionContainer != null) {
            actionContainer!!.removeAllViews()
        }
        if (actionView == null) {
            return
        }
        if (actionContainer != null) {
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            // RIGHT rather than END keeps the action on the right side in right-to-left layouts
            // too.
            lp.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            actionContainer!!.addView(actionView, lp)
        }
    }

    fun setInfo(info: String?) {
        this.info = info
        if (infoView != null) {
            infoView!!.text = info
        }
    }

    fun setTitle(title: String?) {
        this.title = title
        if (titleView != null) {
            titleView!!.text = title
        }
    }

    /**
     * Values other than 0 and 1 are ignored, and repeating the current type does nothing.
     * Otherwise the title bar re-inflates, and the stored title, info, visibilities and action
     * view are applied to the new views.
     */
    fun setType(type: Int) {
        if (type == 0 || type == 1) {
            if (type != this.type) {
                this.type = type
                inflateForType(type)
                setTitle(title)
                setInfo(info)
                setInfoVisible(infoVisible)
                setExpandIconVisible(expandIconVisible)
                setInfoIconVisible(infoIconVisible)
                if (actionView != null) {
                    setActionView(actionView)
                }
            }
        }
    }
}
