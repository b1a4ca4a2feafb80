/*
 * Maps the account SDK's negative result codes to the messages that callbacks pass to listeners,
 * beside the code or in place of it.
 */
package accountrequest;

/**
 * Result codes of the account SDK and their messages.
 */
public class ResultCodes {
    public static final int ACCOUNT_PAGE_NOT_FOUND = -7;
    public static final int REQUEST_FAILED = -8;
    public static final int FEATURE_DISABLED = -9;
    public static final int NOT_LOGGED_IN = -10;

    public static String messageOf(int code) {
        switch (code) {
            case ACCOUNT_PAGE_NOT_FOUND:
                return "account page not found";
            case REQUEST_FAILED:
                return "account service rejected the request";
            case FEATURE_DISABLED:
                return "account feature not available on this device";
            case NOT_LOGGED_IN:
                return "no system account signed in";
            default:
                // Any other code still yields a message carrying the number, for example -3 gives
                // "account error -3".
                return "account error " + code;
        }
    }
}
