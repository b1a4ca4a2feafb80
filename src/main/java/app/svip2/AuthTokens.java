/*
 * Holds two tokens and two keys as plain strings; only the tokens have setters, so within this
 * class the keys are read-only and start as null.
 */
package app.svip2;

public class AuthTokens {
    private String primaryToken;
    private String secondaryToken;
    private String primaryKey;
    private String secondaryKey;

    public String getSecondaryKey() {
        return secondaryKey;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public String getPrimaryToken() {
        return primaryToken;
    }

    public String getSecondaryToken() {
        return secondaryToken;
    }

    public void setPrimaryToken(String primaryToken) {
        this.primaryToken = primaryToken;
    }

    public void setSecondaryToken(String secondaryToken) {
        this.secondaryToken = secondaryToken;
    }
}
