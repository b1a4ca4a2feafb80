package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The app introduction text; its letters take the colour of the page's theme. */
public class LetterColorTextView extends AppCompatTextView {

    private int letterColor;

    public LetterColorTextView(Context context) {
        super(context);
    }

    public LetterColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The colour the letters are drawn in. */
    public void setLetterColor(int color) {
        letterColor = color;
        setTextColor(color);
    }
}
