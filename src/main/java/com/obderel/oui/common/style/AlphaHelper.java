package com.obderel.oui.common.style;

/**
 * A view whose alpha follows its pressed, disabled and selected states. Implementations that keep
 * the press flag themselves override the getter; the library's default is to fade on press.
 */
public interface AlphaHelper {

    void setChangeAlphaWhenPress(boolean changeAlphaWhenPress);

    void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable);

    void setChangeAlphaWhenSelected(boolean changeAlphaWhenSelected);

    /** A colour drawn over the view while it is pressed, instead of fading it. */
    void setOverridePressColor(int pressBackgroundColor);

    void setPressStyle(String pressStyle);

    /** Keeps the pressed alpha while the view stays selected. */
    void setKeepPressAlpha(boolean keepPressAlpha);

    /** Whether the view shows the pressed look without being pressed (set by a parent). */
    boolean isFakePressed();

    // Library defaults (fade on press and when disabled, not when selected); implementations that
    // keep the flags override these.
    default boolean getChangeAlphaWhenPress() {
        return true;
    }

    default boolean isChangeAlphaWhenPress() {
        return getChangeAlphaWhenPress();
    }

    default boolean isChangeAlphaWhenDisable() {
        return true;
    }

    default boolean isChangeAlphaWhenSelected() {
        return false;
    }
}
