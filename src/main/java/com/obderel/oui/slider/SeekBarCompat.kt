/*
 * Shifts a tick-mark seek bar into a signed range by storing an offset, minValue. The offset is
 * added to every internal value that is read and subtracted from every value that is written.
 * Progress, max and listener callbacks all pass through these two conversions.
 */
package com.obderel.oui.slider

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.SeekBar

/**
 * 将滑动标尺真实值封装，max 和 min 相对于 0 其实是可自定义的负数
 * 如 max 为 75， min 为 -125，那么 progress 即为 -125 ~ 75
 * {@getProgress} 返回的也是带符号的真值，返回的 max 与 min 也为带符号真值
 */
open class SeekBarCompat @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TickMarkSeekBar(context, attrs, defStyleAttr) {
    /**
     * This is the real value that internal progress 0 maps to. It starts at 0, so the bar acts as
     * a plain one until setMinValue is called.
     */
    private var minValue = 0

    private fun toRealValue(input: Int): Int {
        return input + this.minValue
    }

    private fun toInternalValue(input: Int): Int {
        return input - this.minValue
    }

    override fun getProgress(): Int {
        return toRealValue(super.getProgress())
    }

    override fun setProgress(input: Int) {
        super.setProgress(toInternalValue(input))
    }

    override fun setProgress(input: Int, animate: Boolean) {
        super.setProgress(toInternalValue(input), animate)
    }

    fun setMaxValue(max: Int) {
        setMax(toInternalValue(max))
    }

    fun setMinValue(min: Int) {
        // The real max and progress are read with the old offset before it changes, because
        // reading them afterwards would shift both by the difference.
        val realMax = toRealValue(getMax())
        val realProgress = getProgress()
        this.minValue = min
        // Rebases the current real max and progress by the new offset. Example: max 75, then min
        // -125 gives an internal max of 200, so the range is -125..75.
        setMax(toInternalValue(realMax))
        // The conversion now uses the new offset, so a real progress below the new min becomes
        // negative internally and ProgressBar clamps it into range.
        setProgress(realProgress)
    }

    fun getMinRealValue() = toRealValue(0)

    fun getMaxRealValue() = toRealValue(getMax())

    private var changeListener : SeekBar.OnSeekBarChangeListener? = null

    override fun setOnSeekBarChangeListener(l: SeekBar.OnSeekBarChangeListener?) {
        changeListener = l
        // The wrapper reads the stored listener at each callback, so clients receive real values,
        // and passing null leaves a wrapper that forwards nothing.
        super.setOnSeekBarChangeListener(object: OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Logs the internal, unshifted progress.
                Log.i("SeekBarCompat", progress.toString())
                changeListener?.onProgressChanged(seekBar, toRealValue(progress), fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                changeListener?.onStartTrackingTouch(seekBar)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                changeListener?.onStopTrackingTouch(seekBar)
            }

        })
    }

}
