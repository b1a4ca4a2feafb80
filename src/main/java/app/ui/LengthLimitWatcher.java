/*
 * Keeps an EditText at no more than maxLength characters. onTextChanged records the current text,
 * and afterTextChanged trims it when it is too long and then restores the cursor. This depends on
 * the framework calling onTextChanged before afterTextChanged, so that lastText is already set.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * @ClassName: LengthLimitWatcher
 * @Description: EditText长度限制
 */
public class LengthLimitWatcher implements TextWatcher {

    private final int maxLength;
    private EditText editText;
    private CharSequence lastText;
    private int selectionStart;
    private int selectionEnd;

    public LengthLimitWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void afterTextChanged(Editable s) {
        selectionStart = editText.getSelectionStart();
        selectionEnd = editText.getSelectionEnd();
        if (lastText.length() > maxLength) {

            // With the cursor past the start, the range from one character before the cursor to
            // the selection end is removed; for example, with a limit of 5, typing f after abcde
            // deletes 5..6. With the cursor at 0, everything past maxLength is cut.
            if (selectionStart > 0) {
                s.delete(selectionStart - 1, selectionEnd);
            } else {
                s.delete(maxLength, s.length());
            }
            // the delete above re-enters this watcher and updates selectionStart
            int tempSelection = selectionStart;
            editText.setText(s);
            editText.setSelection(tempSelection);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        lastText = s;
    }

}
