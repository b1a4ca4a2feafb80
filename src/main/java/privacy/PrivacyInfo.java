package privacy;

import android.text.TextUtils;

import app.privacy.PrivacyBean;

import org.json.JSONException;
import org.json.JSONObject;

import parser.ResponseMapper;

/**
 * The privacy policy as the store keeps it: the latest policy from the server, the version the
 * user last accepted and whether the latest one was read. Stored as JSON ("oldVersion",
 * "cache_privacy", "read_status").
 */
public class PrivacyInfo {
    private String lastVersion = "0";
    private PrivacyBean bean;
    private boolean read;

    public PrivacyInfo() {
    }

    /**
     * A new policy from the server, not read yet.
     */
    public PrivacyInfo(PrivacyBean bean) {
        this.bean = bean;
    }

    public static PrivacyInfo fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return ResponseMapper.parseCachePrivacy(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject toJson(PrivacyInfo info) {
        JSONObject json = new JSONObject();
        try {
            json.put("oldVersion", info.lastVersion);
            if (info.bean != null) {
                json.put("cache_privacy", info.bean.toJson().toString());
            }
            json.put("read_status", info.read ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** The version the user accepted last. */
    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setOldVersion(String oldVersion) {
        setLastVersion(oldVersion);
    }

    /** The version of the latest policy; "0" while none is known. */
    public String getNewVersion() {
        return bean == null ? "0" : String.valueOf(bean.getVersion());
    }

    public PrivacyBean getBean() {
        return bean;
    }

    public PrivacyBean getPrivacy() {
        return bean;
    }

    public void setCachePrivacy(PrivacyBean bean) {
        this.bean = bean;
    }

    /** The text of the latest policy. */
    public String getContent() {
        return bean == null ? null : bean.getContent();
    }

    public String getVersionName() {
        return getNewVersion();
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setReadStatus(int readStatus) {
        this.read = readStatus == 1;
    }

    @Override
    public String toString() {
        return "PrivacyInfo{lastVersion=" + lastVersion + ", newVersion=" + getNewVersion() + ", read=" + read + "}";
    }
}
