package com.obderel.oui.forms

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Input field of the UI library: the subclass's content layout with an edit text (which takes the
 * field's XML attributes, e.g. inputType and hint) and an optional limit on the number of
 * characters, counted by [countVisibleChars].
 */
abstract class OInputView(context: Context, attrs: AttributeSet?) : AbsOInput(context, attrs) {

    /** The edit text of the field. */
    protected val vInput: EditText = OEditText(context, attrs)

    private var limitCountValue = 0

    /** The number of characters counted in the current text. */
    var textCount: Int = 0
        private set

    /** The character limit; 0 means none. */
    val limitCount: Int
        get() = limitCountValue

    val inputType: Int
        get() = vInput.inputType

    init {
        LayoutInflater.from(context).inflate(getContentViewRes(), this, true)
        vInput.id = generateViewId()
        addView(vInput, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        vInput.filters = arrayOf(LimitFilter())
        vInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                onEditableChanged(s)
            }
        })
    }

    /** The layout of the field's content. */
    abstract fun getContentViewRes(): Int

    override fun getInterEditText(): EditText = vInput

    open fun getText(): String? = vInput.text?.toString()

    /** Called after every text change with the edit text's content. */
    open fun onEditableChanged(eli: Editable?) {
        updateTextState(eli?.toString())
    }

    /** The number of characters the limit counts in the text. */
    open fun countVisibleChars(text: CharSequence?): Int = text?.length ?: 0

    /** Sets the limit and re-checks the current text against it. */
    open fun setLimitCount(count: Int) {
        setLimitCountValue(count)
        updateTextState(vInput.text?.toString())
    }

    /** Sets the limit only. */
    protected fun setLimitCountValue(count: Int) {
        limitCountValue = count
    }

    /** Counts the text; a field whose count reached the limit is shown activated. */
    protected fun updateTextState(text: String?) {
        textCount = countVisibleChars(text)
        isActivated = limitCountValue > 0 && textCount >= limitCountValue
    }

    /** Drops typed text that would take the count past the limit. */
    private inner class LimitFilter : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            val limit = limitCountValue
            if (limit <= 0) return null
            val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
            if (countVisibleChars(result) <= limit) return null
            // Keeps as much of the new text as fits.
            var keep = end - start
            while (keep > 0) {
                keep--
                val candidate = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, start + keep).toString())
                if (countVisibleChars(candidate) <= limit) break
            }
            return source.subSequence(start, start + keep)
        }
    }
}
