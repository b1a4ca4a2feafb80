// Stand-in for the self-upgrade SDK (cn.dradaria.upgrade): asks the store server stand-in for a newer version
// (GET <UrlConfig.getApiHost()>/upgrade/checkVersion), downloads the package and opens the system installer.
package cn.dradaria.upgrade.api;

/**
 * An action of the update notification (NubiaUpdateConfiguration's primary and secondary
 * options).
 */
public abstract class UpdateOptions {

    /**
     * An action with its icon and text.
     */
    public static class Item extends UpdateOptions {
        private final int iconRes;
        private final String text;

        public Item(int iconRes, String text) {
            this.iconRes = iconRes;
            this.text = text;
        }
    }

    /**
     * No action.
     */
    public static class EmptyOptions extends UpdateOptions {
    }
}
