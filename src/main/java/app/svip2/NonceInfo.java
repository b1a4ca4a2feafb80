/*
 * Holds a nonce's xid, siv, secret and lifetime and signs them: sign() builds the string
 * "xid_siv_lifetime" and hands it with the secret to HmacUtils.hmacSha1. For example, xid "a", siv
 * "b" and lifetime 600 give "a_b_600". SvipNonceManager caches one instance, derives its expiry
 * from getLifetime() and uses sign() to decide whether the cached nonce is still usable.
 */
package app.svip2;

import cn.dradaria.lorlavio.utils.HmacUtils;

public class NonceInfo {
    private String secret;
    /**
     * SvipNonceManager multiplies this by 1000 to turn it into a millisecond offset for the expiry
     * time.
     */
    private int lifetime; // 单位是秒
    private String xid;
    private String siv;

    public String sign() {
        // Null fields are formatted as the text "null" rather than failing.
        StringBuilder signSrc = new StringBuilder(String.format("%s_%s_%d", xid, siv, lifetime));
        try {
            String expected = HmacUtils.hmacSha1(signSrc.toString(), secret);
            return expected;
        } catch (Exception e) {
            return null;
        }
    }

    public String getSecret() {
        return this.secret;
    }

    public int getLifetime() {
        return this.lifetime;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }

    public void setSiv(String siv) {
        this.siv = siv;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }

    public String toString() {
        // the secret is masked because this text is written to the log
        return new StringBuffer()
                .append("{ xid=").append(this.xid)
                .append(", siv=").append(this.siv)
                .append(", k=").append(this.secret == null ? null : "***")
                .append(", lt=").append(this.lifetime)
                .append(" }").toString();
    }
}
