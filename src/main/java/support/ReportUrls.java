package support;

import app.config3.UrlConfig;

/**
 * The two addresses of the signed form reports (net.HttpUtils): the primary one and its backup,
 * on the API host of the environment in force when the class is loaded.
 */
public class ReportUrls {
    public static String primaryUrl = UrlConfig.getApiHost() + "/report/primary";
    public static String backupUrl = UrlConfig.getApiHost() + "/report/backup";
}
