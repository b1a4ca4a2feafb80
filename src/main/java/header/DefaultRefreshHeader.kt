/*
 * Builds a horizontal row holding a small progress indicator and a text label, and drives both
 * from the pull-to-refresh layout's callbacks. onStateChanged makes the indicator spin or sit
 * still and picks the label text. onOffsetChanged fills the still indicator with the pull.
 * onRefreshFinished fills it completely and shows the outcome text. The colour setters can be
 * called at any time.
 */
package header

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.obderel.oui.pullrefresh.OPullRefreshLayout
import com.obderel.oui.pullrefresh.RefreshState

/**
 * The standard pull-to-refresh header: a round progress indicator that fills with the pull and
 * spins while refreshing, and a line of text naming the state.
 */
class DefaultRefreshHeader(context: Context) : RefreshHeader {

    /**
     * Determinate with a range of 0 to 100, so onOffsetChanged can turn a pull fraction of 0.5
     * into progress 50.
     */
    private val progress = ProgressBar(context, null, android.R.attr.progressBarStyleSmall).apply {
        isIndeterminate = false
        max = 100
    }

    /**
     * The disc only becomes the indicator's background once setProgressBackgroundColor is called,
     * so by default there is no disc.
     */
    private val progressBackground = GradientDrawable().apply { shape = GradientDrawable.OVAL }

    private val label = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        text = TEXT_PULL
    }

    /**
     * The padding is 16dp in pixels, e.g. 48 px at density 3. Half of it separates the label from
     * the indicator.
     */
    override val view: View = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        setPadding(0, padding, 0, padding)
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(progress)
        addView(label, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            marginStart = padding / 2
        })
    }

    fun setTextColor(color: Int) {
        label.setTextColor(color)
    }

    fun setTextColor(colors: ColorStateList) {
        label.setTextColor(colors)
    }

    /** The disc behind the progress indicator. */
    fun setProgressBackgroundColor(color: Int) {
        progressBackground.setColor(color)
        progress.background = progressBackground
    }

    /** The colour of the progress indicator. */
    fun setIconColor(color: Int) {
        progress.indeterminateTintList = ColorStateList.valueOf(color)
        progress.progressTintList = ColorStateList.valueOf(color)
    }

    override fun onStateChanged(layout: OPullRefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // Only REFRESHING spins the indicator. Every other state returns it to determinate, so
        // offset updates drive it again.
        progress.isIndeterminate = newState == RefreshState.REFRESHING
        when (newState) {
            RefreshState.IDLE, RefreshState.PULL_TO_REFRESH -> label.text = TEXT_PULL
            RefreshState.RELEASE_TO_REFRESH -> label.text = TEXT_RELEASE
            RefreshState.REFRESHING -> label.text = TEXT_REFRESHING
            // FINISH keeps the text onRefreshFinished set, so the success or failure message stays
            // visible.
            RefreshState.FINISH -> Unit
        }
    }

    override fun onOffsetChanged(layout: OPullRefreshLayout, fraction: Float, offset: Int, headerHeight: Int) {
        // While spinning, offset updates are ignored so they don't disturb the animation. A
        // fraction of 0.379 gives 37, because toInt truncates.
        if (!progress.isIndeterminate) {
            progress.progress = (fraction * 100).toInt()
        }
    }

    override fun onRefreshFinished(layout: OPullRefreshLayout, success: Boolean) {
        // Leaves spinning mode before setting 100, so a full indicator is shown beside the outcome
        // text.
        progress.isIndeterminate = false
        progress.progress = 100
        label.text = if (success) TEXT_SUCCESS else TEXT_FAILED
    }

    private companion object {
        const val TEXT_PULL = "下拉刷新"
        const val TEXT_RELEASE = "释放立即刷新"
        const val TEXT_REFRESHING = "正在刷新"
        const val TEXT_SUCCESS = "刷新成功"
        const val TEXT_FAILED = "刷新失败"
    }
}
