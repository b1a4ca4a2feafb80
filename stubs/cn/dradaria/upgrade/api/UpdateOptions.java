// Stand-in for the self-upgrade SDK (cn.dradaria.upgrade): asks the store server stand-in for a newer version
// (GET <UrlConfig.getApiHost()>/upgrade/checkVersion), downloads the package and opens the system installer.
package cn.dradaria.upgrade.api;

/**
 * Options of the update notification.
 */
public final class UpdateOptions {

    private UpdateOptions() {
    }

    /**
     * One notification action: its icon and text.
     */
    public static class Item {
        private final int iconRes;
        private final String text;

        public Item(int iconRes, String text) {
            this.iconRes = iconRes;
            this.text = text;
        }
    }
}
