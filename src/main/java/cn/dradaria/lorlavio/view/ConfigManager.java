package cn.dradaria.lorlavio.view;

/** UI switches of the user center. */
public final class ConfigManager {

    /**
     * When set, the sign-in entry opens SignActivity directly instead of the in-page sign flow
     * with its login and network checks. Off unless a build turns it on.
     */
    public static boolean useSignActivity = false;

    private ConfigManager() {
    }
}
