package app.listener;

/**
 * Told whether the install button should draw its shadow (it does while the app is not being
 * downloaded).
 */
public interface ButtonShadowListener {

    void onButtonShadowUpdate(boolean isShadow);
}
