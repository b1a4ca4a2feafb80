/*
 * Exposes four boolean options over the shared SettingsStore. Each getter and setter passes
 * straight through to one store method, so nothing is cached here.
 */
package cn.dradaria.lorlavio.presenter;

import app.config2.InstanceProvider;
import app.config2.SettingsStore;

public class SettingsPresenter extends BasePresenter2 {
    /**
     * Fetched once in the constructor from InstanceProvider and used by all eight accessors.
     */
    private SettingsStore settings = null;

    public SettingsPresenter() {
        settings = InstanceProvider.getInstance();
    }

    public boolean isOptionOneOn() {
        return settings.isSecure();
    }

    public boolean isOptionTwoOn() {
        return settings.isTrial();
    }

    public boolean isOptionThreeOn() {
        return settings.isOffline();
    }

    public boolean isOptionFourOn() {
        return settings.isVisible();
    }

    public void setOptionOne(boolean value) {
        settings.setSoundEnabled(value);
    }

    public void setOptionTwo(boolean value) {
        settings.setPrivacyMode(value);
    }

    public void setOptionThree(boolean value) {
        settings.setAnimationEnabled(value);
    }

    public void setOptionFour(boolean value) {
        settings.setDownloadOnWifi(value);
    }
}
