package api;

/**
 * The ad SDK's credentials; SdkConfig2 sets them for the debug or the release build.
 */
public class ApiCredentials {
    public static String appId;
    public static String appKey;
    public static String appSecret;
}
