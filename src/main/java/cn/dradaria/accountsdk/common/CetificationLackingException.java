package cn.dradaria.accountsdk.common;

/**
 * Thrown when the account app has no real-name certification page.
 */
public class CetificationLackingException extends Exception {

    public CetificationLackingException() {
        super("certification page not found");
    }
}
