package app.privacy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import parser.ResponseMapper;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * The latest privacy policy: its version, its name and update time, and its text and page in each
 * language. The text and page shown are those of the device's language, else the first ones.
 */
public class PrivacyBean implements Serializable {
    private String version;
    private String verName;
    private long updateTs;
    private List<UpdateDetail> details;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public void setUpdateTs(long updateTs) {
        this.updateTs = updateTs;
    }

    public void setDetails(List<UpdateDetail> details) {
        this.details = details;
    }

    /** The detail in the device's language, else the first; null when there is none. */
    private UpdateDetail currentDetail() {
        if (details == null || details.isEmpty()) {
            return null;
        }
        String language = Locale.getDefault().getLanguage();
        for (UpdateDetail detail : details) {
            if (detail != null && detail.getLang() != null && detail.getLang().startsWith(language)) {
                return detail;
            }
        }
        return details.get(0);
    }

    public String getContent() {
        UpdateDetail detail = currentDetail();
        return detail != null ? detail.getContent() : null;
    }

    public String getUrl() {
        UpdateDetail detail = currentDetail();
        return detail != null ? detail.getDetailUrl() : null;
    }

    /** The policy in the keys ResponseMapper.parseVersionUpdate reads. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("version", version);
            json.put("verName", verName);
            json.put("updateTs", updateTs);
            if (details != null) {
                JSONArray array = new JSONArray();
                for (UpdateDetail detail : details) {
                    JSONObject item = new JSONObject();
                    item.put("content", detail.getContent());
                    item.put("detailUrl", detail.getDetailUrl());
                    item.put("lang", detail.getLang());
                    array.put(item);
                }
                json.put("detail", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** The policy stored as text by toJson, or null when the text is not one. */
    public static PrivacyBean parsePrivacy(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return ResponseMapper.parseVersionUpdate(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return String.valueOf(toJson());
    }

}
