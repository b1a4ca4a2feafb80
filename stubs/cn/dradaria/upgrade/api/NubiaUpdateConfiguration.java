// Stand-in for the self-upgrade SDK (cn.dradaria.upgrade): asks the store server stand-in for a newer version
// (GET <UrlConfig.getApiHost()>/upgrade/checkVersion), downloads the package and opens the system installer.
package cn.dradaria.upgrade.api;

/**
 * How updates are offered: notification title and actions, whether the update is forced or
 * downloaded on its own, and how often download progress is reported.
 */
public class NubiaUpdateConfiguration {

    private String title;
    private boolean forceUpdate;
    private boolean autoDownload;
    private long intervalMillis;
    private UpdateOptions.Item primaryOptions;
    private UpdateOptions.Item secondaryOptions;

    private NubiaUpdateConfiguration() {
    }

    boolean isAutoDownload() {
        return autoDownload;
    }

    long getIntervalMillis() {
        return intervalMillis;
    }

    public static class Builder {
        private final NubiaUpdateConfiguration config = new NubiaUpdateConfiguration();

        public Builder setTitle(String title) {
            config.title = title;
            return this;
        }

        public Builder setForceUpdate(boolean force) {
            config.forceUpdate = force;
            return this;
        }

        public Builder setAutoDownload(boolean auto) {
            config.autoDownload = auto;
            return this;
        }

        public Builder setIntervalMillis(long interval) {
            config.intervalMillis = interval;
            return this;
        }

        public Builder setPrimaryOptions(UpdateOptions.Item item) {
            config.primaryOptions = item;
            return this;
        }

        public Builder setSecondaryOptions(UpdateOptions.Item item) {
            config.secondaryOptions = item;
            return this;
        }

        public NubiaUpdateConfiguration build() {
            return config;
        }
    }
}
