package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The "play" button of a mini game row. It does not handle clicks itself: the row's click opens
 * the game, so the button passes touches up to the row.
 */
public class MiniGameButton extends AppCompatButton {

    public MiniGameButton(Context context) {
        super(context);
        setDuplicateParentStateEnabled(true);
        setClickable(false);
    }

    public MiniGameButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDuplicateParentStateEnabled(true);
        setClickable(false);
    }
}
