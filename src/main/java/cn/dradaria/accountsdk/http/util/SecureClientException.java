package cn.dradaria.accountsdk.http.util;

/**
 * The account server answered with an HTTP error.
 */
public class SecureClientException extends Exception {
    public SecureClientException(String message) {
        super(message);
    }
}
