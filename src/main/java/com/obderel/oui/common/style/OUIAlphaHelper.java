/*
 * Sets a view's alpha from its enabled, pressed and selected state. A host view forwards each
 * state change to onPressedChanged, onSelectedChanged or onEnabledChanged, which read the other
 * two states from the view and call update. The setters only store flags, and update reads them on
 * the next state change; they never touch the view themselves. The stored fakePressed counts as
 * pressed when selection or enablement changes, so a host can show the pressed look without a real
 * press.
 */
package com.obderel.oui.common.style;

import android.view.MotionEvent;
import android.view.View;

/**
 * The press / disable / select alpha of one view: pressed views are drawn at pressedAlpha,
 * disabled ones at disabledAlpha, selected ones at selectedAlpha when that is switched on.
 */
public class OUIAlphaHelper implements AlphaHelper {

    public static final float PRESSED_ALPHA = 0.5f;
    public static final float DISABLED_ALPHA = 0.3f;
    public static final float SELECTED_ALPHA = 0.8f;

    private boolean changeAlphaWhenPress = true;
    private boolean changeAlphaWhenDisable = true;
    private boolean changeAlphaWhenSelected = false;
    private boolean keepPressAlpha = false;
    private int overridePressColor = 0;
    private String pressStyle;
    private boolean fakePressed;
    private float normalAlpha = 1f;

    @Override
    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        this.changeAlphaWhenPress = changeAlphaWhenPress;
    }

    @Override
    public boolean getChangeAlphaWhenPress() {
        return changeAlphaWhenPress;
    }

    @Override
    public boolean isChangeAlphaWhenPress() {
        return changeAlphaWhenPress;
    }

    @Override
    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        this.changeAlphaWhenDisable = changeAlphaWhenDisable;
    }

    @Override
    public boolean isChangeAlphaWhenDisable() {
        return changeAlphaWhenDisable;
    }

    @Override
    public void setChangeAlphaWhenSelected(boolean changeAlphaWhenSelected) {
        this.changeAlphaWhenSelected = changeAlphaWhenSelected;
    }

    @Override
    public boolean isChangeAlphaWhenSelected() {
        return changeAlphaWhenSelected;
    }

    @Override
    public void setOverridePressColor(int pressBackgroundColor) {
        this.overridePressColor = pressBackgroundColor;
    }

    @Override
    public void setPressStyle(String pressStyle) {
        this.pressStyle = pressStyle;
    }

    @Override
    public void setKeepPressAlpha(boolean keepPressAlpha) {
        this.keepPressAlpha = keepPressAlpha;
    }

    @Override
    public boolean isFakePressed() {
        return fakePressed;
    }

    public void setFakePressed(boolean fakePressed) {
        this.fakePressed = fakePressed;
    }

    /** Touches only matter through the pressed state they cause. */
    public void onTouchEvent(MotionEvent event) {
    }

    /**
     * pressed is used exactly as given, so a caller that holds a fake press must pass pressed ||
     * fakePressed itself.
     */
    public void onPressedChanged(View view, boolean pressed) {
        update(view, pressed, view.isEnabled(), view.isSelected());
    }

    public void onSelectedChanged(View view, boolean selected) {
        update(view, view.isPressed() || fakePressed, view.isEnabled(), selected);
    }

    public void onEnabledChanged(View view, boolean enabled) {
        update(view, view.isPressed() || fakePressed, enabled, view.isSelected());
    }

    /**
     * A disabled view takes priority over every other state: it gets DISABLED_ALPHA, or
     * normalAlpha when disable alpha is off, even while pressed. A nonzero overridePressColor
     * turns off the pressed alpha. Example: an enabled view that is pressed and selected, with
     * overridePressColor set and changeAlphaWhenSelected on, falls through to the selected branch
     * and gets 0.8.
     */
    private void update(View view, boolean pressed, boolean enabled, boolean selected) {
        float alpha = normalAlpha;
        if (!enabled) {
            if (changeAlphaWhenDisable) {
                alpha = DISABLED_ALPHA;
            }
        } else if (pressed && changeAlphaWhenPress && overridePressColor == 0) {
            alpha = PRESSED_ALPHA;
        } else if (selected && (changeAlphaWhenSelected || keepPressAlpha)) {
            alpha = keepPressAlpha ? PRESSED_ALPHA : SELECTED_ALPHA;
        }
        view.setAlpha(alpha);
    }
}
