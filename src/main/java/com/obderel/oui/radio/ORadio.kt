/*
 * A radio button that picks its button drawable from styled attributes and, in tick style, is
 * hidden while unchecked. The init block reads fitOld, radioStyle, adaptForCsr and
 * radioAlwaysLight. When fitOld is true, the drawable swap, sizing, visibility toggling and
 * setStyle are all skipped, and the view is only made clickable. Otherwise applyButtonDrawable
 * sets the drawable and re-runs setChecked so visibility matches the current state.
 */
package com.obderel.oui.radio

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import com.obderel.common.oui.R
import dimension.DimensionUtils
import views.ViewSizer

class ORadio @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    fitOld: Boolean = false
) : AppCompatRadioButton(context, attrs, defStyleAttr) {
    /**
     * The constructor argument is only a default; the oui_fitOld attribute overrides it when attrs
     * are given.
     */
    private var fitOld = fitOld
    private var adaptForCsr = true
    /**
     * A value of 1 selects the tick drawable and tick visibility rules; any other value uses a
     * round drawable.
     */
    private var radioStyle = 0
    private var radioAlwaysLight = false

    init {
        if (attrs != null) {
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.ORadio, defStyleAttr, 0)
            this.fitOld = typedArray.getBoolean(R.styleable.ORadio_oui_fitOld, this.fitOld)
            this.radioStyle = typedArray.getInt(R.styleable.ORadio_oui_radioStyle, 0)
            this.adaptForCsr =
                typedArray.getBoolean(R.styleable.ORadio_oui_adapt_for_csr, true)
            this.radioAlwaysLight =
                typedArray.getBoolean(R.styleable.ORadio_oui_radioAlwaysLight, false)
            typedArray.recycle()
        }

        if (!this.fitOld) {
            applyButtonDrawable()
        } else {
            this.isClickable = true
        }
    }

    private fun applyButtonDrawable() {
        if (fitOld) return
        val buttonRes = when {
            radioStyle == 1 -> R.drawable.o_ic_radio_tick_checked
            radioAlwaysLight -> R.drawable.o_radio_round_always_light
            else -> R.drawable.o_radio_round
        }
        setButtonDrawable(buttonRes)

        // Re-applying the current state runs the setChecked override, so an unchecked tick-style
        // button turns INVISIBLE right after the swap.
        setChecked(isChecked)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (fitOld) return
        if (adaptForCsr) {
            // Uses the system display metrics, not this view's resources; at density 2.0 this
            // gives 88f px, which then goes through DimensionUtils.toDpInt before
            // ViewSizer.applySize.
            val sizePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                44f,
                Resources.getSystem().displayMetrics
            )
            ViewSizer.applySize(this, DimensionUtils.toDpInt(sizePx))
        }
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        if (fitOld) return
        if (radioStyle == 1) {
            // INVISIBLE rather than GONE keeps the button's layout space, so unchecked tick rows
            // do not shift.
            visibility = if (checked) VISIBLE else INVISIBLE
        }
    }

    fun setStyle(style: Int) {
        if (fitOld) return
        val wasTick = this.radioStyle == 1
        this.radioStyle = style
        applyButtonDrawable()
        // setChecked only changes visibility in tick style, so leaving that style would otherwise
        // leave an unchecked button invisible under the round drawable.
        if (wasTick && style != 1 && visibility == INVISIBLE) {
            visibility = VISIBLE
        }
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
    }
}
