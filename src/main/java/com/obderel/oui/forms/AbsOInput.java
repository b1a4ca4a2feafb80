/*
 * Base for input widgets that wrap an edit text supplied by subclasses through getInterEditText.
 * After setInScrollView(true), touch dispatch tracks the last touch point and decides on each move
 * whether the enclosing scroll parent may intercept. Otherwise touches pass straight through.
 */
package com.obderel.oui.forms;

import android.view.MotionEvent;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class AbsOInput extends ConstraintLayout {
    private boolean inScrollView;
    /**
     * Updated on down and after every move, so each move is compared with the previous event
     * rather than with the first press.
     */
    private float lastTouchX;
    private float lastTouchY;

    protected abstract EditText getInterEditText();

    public final void setInScrollView(boolean inScrollView) {
        this.inScrollView = inScrollView;
    }

    // Inside a scroll view, keeps the parent from intercepting while the inner edit text can still scroll in the move direction.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null || !this.inScrollView) {
            return super.dispatchTouchEvent(ev);
        } else {
            float x = ev.getX();
            float y = ev.getY();
            switch (ev.getAction()) {
                // Action codes are MotionEvent constants: 0 down, 1 up, 2 move, 3 cancel.
                case 0:
                    this.lastTouchX = x;
                    this.lastTouchY = y;
                    break;
                case 1:
                case 3:
                    // Lifting the lock on up or cancel lets the scroll parent intercept again on
                    // the next gesture.
                    super.requestDisallowInterceptTouchEvent(false);
                    break;
                case 2:
                    EditText editText = this.getInterEditText();
                    // Finger motion is matched to the opposite scroll direction: moving right from
                    // x 100 to 120 asks whether the text can still scroll left (-1).
                    if (x > this.lastTouchX && editText.canScrollHorizontally(-1) || x < this.lastTouchX && editText.canScrollHorizontally(1) || y < this.lastTouchY && editText.canScrollVertically(1) || y > this.lastTouchY && editText.canScrollVertically(-1)) {
                        super.requestDisallowInterceptTouchEvent(true);
                    }

                    this.lastTouchX = x;
                    this.lastTouchY = y;
            }

            return super.dispatchTouchEvent(ev);
        }
    }

    protected AbsOInput() {
        super(null);
    }

    protected AbsOInput(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

}
