/*
 * Plays a haptic tick and the click sound once when the owning view becomes pressed, each only if
 * switched on. The owner forwards its lifecycle, window visibility, press and touch calls, which
 * attached, windowVisible and pressed mirror. attach must come first, or nothing plays. pressed is
 * cleared by setPressed(false), a touch that ends or is cancelled, and detaching, so the next
 * press plays again.
 */
package com.obderel.oui.common.style;

import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

/**
 * Touch feedback of one view: a haptic tick and the click sound when a press starts, each only
 * when switched on and while the view is shown.
 */
public class EffectHelper {

    private View owner;
    private boolean vibrateEnabled;
    private boolean soundEffectEnabled;
    private boolean attached;
    private boolean windowVisible = true;
    private boolean pressed;

    public void attach(View view) {
        owner = view;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    public void setSoundEffectEnabled(boolean soundEffectEnabled) {
        this.soundEffectEnabled = soundEffectEnabled;
    }

    public void onAttachedToWindow() {
        attached = true;
    }

    public void onDetachedFromWindow() {
        attached = false;
        pressed = false;
    }

    public void onWindowVisibilityChanged(int visibility) {
        windowVisible = visibility == View.VISIBLE;
    }

    /** Hover gives no feedback. */
    public void onHoverChanged(boolean hovered) {
    }

    public void setPressed(boolean pressed) {
        // Only a change from not pressed to pressed plays; repeated setPressed(true) calls stay
        // silent.
        if (pressed && !this.pressed) {
            playFeedback();
        }
        this.pressed = pressed;
    }

    public void dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pressed = false;
        }
    }

    /** Hover gives no feedback. */
    public void dispatchGenericMotionEvent(MotionEvent event) {
    }

    private void playFeedback() {
        // Without a view, or while detached or hidden, nothing plays, though setPressed still
        // records the new state.
        if (owner == null || !attached || !windowVisible) {
            return;
        }
        if (vibrateEnabled) {
            owner.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (soundEffectEnabled) {
            owner.playSoundEffect(SoundEffectConstants.CLICK);
        }
    }
}
