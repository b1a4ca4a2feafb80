/*
 * Extends the base input view into a phone number field with an optional area code row and an
 * arrow icon. Each text change reaches onEditableChanged. When isChinaPhoneMode holds, it groups
 * the digits as 3-4-4 under a forced limit of 11; on leaving that mode, it strips the spaces and
 * restores the saved limit. isChinaPhoneFormatted and limitCountBackup carry that state between
 * calls. getText, countVisibleChars and setLimitCount read them, so the spaces stay out of the
 * returned text and out of the length count.
 */
package com.obderel.oui.forms

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obderel.common.oui.R
import extensions.setVisible
import app.device.Logger

@SuppressLint("ClickableViewAccessibility")
class OPhoneInputView @JvmOverloads
protected constructor(
    context: Context,
    attrs: AttributeSet? = null,
): OInputView(context, attrs) {

    /**
     * 布局资源ID
     */
    override fun getContentViewRes(): Int {
        return R.layout.o_phone_input_view_layout
    }

    /**
     * 限制长度备份（用于在国内手机号和通用模式之间切换时还原）
     */
    private var limitCountBackup: Int = 0

    /**
     * 当前是否处于中国手机号格式化模式
     * （区号为 +86，且 inputType 为电话类型）
     */
    private var isChinaPhoneFormatted: Boolean = false

    /**
     * 防止循环触发 Text events 的 flag
     */
    private var isUpdatingText: Boolean = false

    /**
     * 是否显示区号
     */
    private var showAreaCode = false

    /**
     * 获取当前输入文本（格式化模式下去除空格）
     */
    override fun getText(): String? {
        return if (isChinaPhoneFormatted) {
            // Only spaces are removed: "138 1234 5678" is returned as "13812345678".
            vInput.text?.toString()?.replace(" ", "")
        } else {
            super.getText()
        }
    }

    /**
     * 移除已有的空格
     */
    private fun stripSpaces(editable: Editable) {
        if (isUpdatingText) return

        val current = editable.toString()
        val stripped = current.replace(" ", "")
        if (stripped == current) return

        // The flag is held across the replace, so any nested call made during it returns at once
        // from both rewrite methods.
        isUpdatingText = true
        editable.replace(0, editable.length, stripped)
        isUpdatingText = false
    }

    /***
     * 格式化中国手机号格式（3-4-4）
     */
    private fun formatChinaPhone(editable: Editable) {
        if (isUpdatingText) return

        val original = editable.toString()

        // 只保留数字（同时移除所有现有空格）
        val digits = original.filter { it.isDigit() }

        val sb = StringBuilder()
        // A space follows the third and the seventh digit unless that digit is the last one:
        // "13812345678" becomes "138 1234 5678", "138" gets no trailing space, and any non-digit
        // such as '-' is dropped.
        digits.forEachIndexed { index, c ->
            sb.append(c)
            if ((index == 2 || index == 6) && index != digits.lastIndex) {
                sb.append(' ')
            }
        }

        val result = sb.toString()
        if (result == original) return

        isUpdatingText = true

        // 使用 replace 替换整段文本
        editable.replace(0, editable.length, result)

        // 修正光标位置（如果在中间）
        if (isChinaPhoneFormatted) {
            try {
                // Positions 3 and 8 hold the two spaces; if one was just inserted and the caret
                // sits at pos + 1, it moves to pos + 2. For example, "1381" becomes "138 1", and a
                // caret at 4 moves to 5, after that digit.
                listOf(3, 8).forEach { pos ->
                    if (original.length > pos &&
                        result.length > pos &&
                        original[pos] != ' ' &&
                        result[pos] == ' '
                    ) {
                        if (vInput.selectionStart == pos + 1 &&
                            vInput.selectionEnd == pos + 1
                        ) {
                            vInput.setSelection(pos + 2)
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.warn("OInputView", "Failed to move cursor when formating: ${e.message}")
            }
        }

        isUpdatingText = false
    }

    private fun moveCursorToEnd() {
        val length = vInput.text?.length ?: 0

        try {
            vInput.setSelection(length)
        } catch (e: Exception) {
            Logger.warn("OInputView", "Failed to move cursor to end: ${e.message}")
        }
    }

    override fun onEditableChanged(eli: Editable?) {
        if (isChinaPhoneMode()) {
            // 使用中国手机号格式化相关配置
            val LIMIT_CHINA_PHONE_COUNT = 11
            // Only the pass that enters the mode saves the current limit; later passes keep the
            // saved one, so the forced 11 is not saved as the limit to restore.
            val backup = if (isChinaPhoneFormatted) limitCountBackup else limitCount
            setLimitCountValue(LIMIT_CHINA_PHONE_COUNT)
            (eli ?: vInput.text)?.let {
                formatChinaPhone(it)
            }

            // Set after formatting, so on the entering pass formatChinaPhone still sees false and
            // skips the caret fix; the backup is written last so it keeps the value read above.
            isChinaPhoneFormatted = true
            limitCountBackup = backup
        } else if (isChinaPhoneFormatted) {
            // 退出中国手机号格式化模式，清理
            (eli ?: vInput.text)?.let {
                // For example, when the area code changes away from +86, "138 1234 5678" becomes
                // "13812345678" and the limit saved on entry is restored.
                stripSpaces(it)
            }

            isChinaPhoneFormatted = false

            // Reset limit count
            setLimitCountValue(limitCountBackup)
        }

        updateTextState(vInput.text?.toString())
    }

    override fun countVisibleChars(text: CharSequence?): Int {
        if (text == null) return 0

        // 不为中国手机号格式化模式时正常计算
        if (!isChinaPhoneFormatted && !isChinaPhoneMode()) {
            return text.length
        }

        // 仅统计数字到 visibleTextCount，忽略空格
        var visibleTextCount = 0
        // Only digits count, so "138 1234 5678" gives 11 and fits the limit of 11.
        for (ch in text) {
            if (ch.isDigit()) visibleTextCount++
        }
        return visibleTextCount
    }

    /**
     * 是否处于中国手机号格式化模式
     */
    private fun isChinaPhoneMode(): Boolean {
        // All three must hold: the phone input class, the area code shown, and the code, trimmed
        // of whitespace, equal to "+86".
        return (inputType and InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE &&
                showAreaCode &&
                areaCode?.trim()?.toString() == "+86"
    }

    /**
     * 是否显示区号
     */
    fun setShowAreaCode(enable: Boolean) {
        if (inputType != InputType.TYPE_CLASS_PHONE) {
            return
        }

        if (showAreaCode == enable) {
            return
        }

        showAreaCode = enable

        areaView.setVisible(enable)

        onEditableChanged(vInput.text)
    }

    /**
     * 区号布局
     */
    private lateinit var areaView: LinearLayout

    /**
     * 区号
     */
    private lateinit var areaCodeView: TextView

    /**
     * 区号，如 +86
     */
    var areaCode: String? = null
        set(value) {
            val eli = value ?: return
            val oli = field

            // A value that the current one starts with is ignored, equal values included: with
            // "+86" set, "+8" changes nothing while "+1" is applied.
            if (oli != null && oli.startsWith(eli)) {
                return
            }

            field = value
            areaCodeView.text = value

            onEditableChanged(vInput.text)

            moveCursorToEnd()
        }

    /**
     * 箭头图标
     */
    private var arrowIcon: ImageView? = null

    /**
     * 区域点击监听
     */
    fun setAreaClickListener(listener: View.OnClickListener) {
        areaView.setOnClickListener(listener)
    }

    override fun setLimitCount(count: Int) {
        // The requested count is always stored, so leaving the phone mode restores it; while
        // formatted, the limit in effect stays 11.
        limitCountBackup = count
        if (isChinaPhoneFormatted) {
            // 中国手机号强制为 11 位
            super.setLimitCount(11)
        } else {
            // 其他情况下采用指定长度
            super.setLimitCount(count)
        }
    }

    /**
     * 箭头图标状态
     */
    private var enableArrowIcon: Boolean = false

    fun getEnableArrowIcon(): Boolean {
        return enableArrowIcon
    }

    fun setEnableArrowIcon(enable: Boolean) {
        if (enableArrowIcon == enable) {
            return
        }

        enableArrowIcon = enable

        // Disabling only dims the icon to 30% opacity; when arrowIcon is null, nothing happens.
        arrowIcon?.alpha = when (enable) {
            true -> 1.0f
            else -> 0.3f
        }
    }
}
