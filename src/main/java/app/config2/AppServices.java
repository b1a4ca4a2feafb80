/*
 * Gives out the SettingsStore that GameConfigManager.getInstance2() returns.
 */
package app.config2;

public class AppServices {
    public static SettingsStore getService() {
        return GameConfigManager.getInstance2();
    }
}
