/*
 * Lazily caches the SettingsStore from AppServices.getService() on the first call and returns it
 * afterwards.
 */
package app.config2;

public abstract class InstanceProvider implements SettingsStore {
    private static SettingsStore instance;

    public static SettingsStore getInstance() {
        if (instance == null) {
            instance =  AppServices.getService();
        }
        return instance;
    }

}
