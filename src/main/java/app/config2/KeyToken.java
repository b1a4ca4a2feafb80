/*
 * Holds xid, siv, key and lifetime, and signs xid, siv and lifetime with key through
 * HmacUtils.hmacSha1.
 */
package app.config2;

import cn.dradaria.lorlavio.utils.HmacUtils;

public class KeyToken {
    private String xid;
    private String siv;
    private String key;
    private int lifetime;

    public KeyToken() {
    }

    public String encode() {
        // Joins the parts with underscores: xid "a", siv "b" and lifetime 30 give "a_b_30"; an
        // unset string appears as "null".
        String src = String.format("%s_%s_%d", xid, siv, lifetime);
        try {
            return HmacUtils.hmacSha1(src, key);
        } catch (Exception e) {
            // Any exception from the HMAC call becomes a null result, so callers must check for
            // null.
            return null;
        }
    }

    public int getLifetime() {
        return lifetime;
    }

    public void setKey(String key) {
        this.key = key;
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

    @Override
    public String toString() {
        return new StringBuffer().append("{ xid=").append(xid)
                .append(", siv=").append(siv)
                .append(", k=").append(key)
                .append(", lt=").append(lifetime)
                .append(" }").toString();
    }
}
