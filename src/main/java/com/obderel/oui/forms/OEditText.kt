package com.obderel.oui.forms

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * EditText of the UI library that reports touches, text changes and focus changes to any number
 * of callbacks.
 */
open class OEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    // Nullable: the TextView constructor may report focus before these exist.
    private var touchCallbacks: MutableList<(MotionEvent?) -> Unit>? = mutableListOf()
    private var textCallbacks: MutableList<(CharSequence?, Int, Int, Int) -> Unit>? = mutableListOf()
    private var focusCallbacks: MutableList<(Boolean) -> Unit>? = mutableListOf()

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                textCallbacks?.toList()?.forEach { it(s, start, before, count) }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    fun addOnTouchEventCallback(callback: (MotionEvent?) -> Unit) {
        touchCallbacks?.add(callback)
    }

    /** Called with (text, start, before, count) on every text change. */
    fun addOnTextChangedCallback(callback: (CharSequence?, Int, Int, Int) -> Unit) {
        textCallbacks?.add(callback)
    }

    /** Called with the new focus state. */
    fun addOnFocusChangedCallback(callback: (Boolean) -> Unit) {
        focusCallbacks?.add(callback)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        touchCallbacks?.toList()?.forEach { it(event) }
        return super.dispatchTouchEvent(event)
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        focusCallbacks?.toList()?.forEach { it(focused) }
    }
}
