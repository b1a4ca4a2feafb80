package loader;

import app.config2.GameConfigManager;

/**
 * Fetches the server configuration: the preferences, the common configs and the feature switches
 * (GameConfigManager starts all of these requests).
 */
public class ConfigLoader {
    private static final ConfigLoader INSTANCE = new ConfigLoader();

    public static ConfigLoader getInstance() {
        return INSTANCE;
    }

    public void load() {
        GameConfigManager.getInstance2().clearCache();
    }
}
