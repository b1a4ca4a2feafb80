package app.privacy;

import org.json.JSONException;
import org.json.JSONObject;
import parser.ResponseMapper;

import java.io.Serializable;

/**
 * The user's latest answer to a privacy policy update, kept until it has been reported: the
 * event, the policy versions it went from and to, the language and page of the new policy, when
 * it happened, and whether it was reported (report_status 1).
 */
public class CacheReportInfo implements Serializable {
    private String event;
    private int oldVersion;
    private int newVersion;
    private String lang;
    private String newUrl;
    private long ts;
    private int reportStatus;

    public void setEvent(String event) {
        this.event = event;
    }

    public void setEventId(String event) {
        this.event = event;
    }

    public int getOldVersion() {
        return oldVersion;
    }

    public void setOldVersion(int oldVersion) {
        this.oldVersion = oldVersion;
    }

    public int getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(int newVersion) {
        this.newVersion = newVersion;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getLanguage() {
        return lang;
    }

    public void setLanguage(String lang) {
        this.lang = lang;
    }

    public void setNewUrl(String newUrl) {
        this.newUrl = newUrl;
    }

    public String getUrl() {
        return newUrl;
    }

    public void setUrl(String newUrl) {
        this.newUrl = newUrl;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public long getTime() {
        return ts;
    }

    public void setTime(long ts) {
        this.ts = ts;
    }

    public void setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
    }

    public boolean isReported() {
        return reportStatus == 1;
    }

    public void setReported(boolean reported) {
        reportStatus = reported ? 1 : 0;
    }

    /** The record as stored, in the keys ResponseMapper.parseUpdateEvent reads. */
    public static JSONObject toJson(CacheReportInfo info) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", info.event);
            json.put("oldVersion", info.oldVersion);
            json.put("newVersion", info.newVersion);
            json.put("lang", info.lang);
            json.put("newUrl", info.newUrl);
            json.put("ts", info.ts);
            json.put("report_status", info.reportStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** The stored record, or null when the text is not one. */
    public static CacheReportInfo fromJson(String json) {
        try {
            return ResponseMapper.parseUpdateEvent(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return String.valueOf(toJson(this));
    }

}
