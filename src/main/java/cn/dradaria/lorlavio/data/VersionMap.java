package cn.dradaria.lorlavio.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The map of important permissions: mapString is a JSON object from permission to its group,
 * defaultType the group of any other permission, versionCode the app version it was stored for.
 */
public class VersionMap implements Serializable {
    private String mapString;
    private String defaultType;
    private int versionCode;

    public String getMapString() {
        return mapString;
    }

    public void setMapString(String mapString) {
        this.mapString = mapString;
    }

    public String getDefaultType() {
        return defaultType;
    }

    public void setDefaultType(String defaultType) {
        this.defaultType = defaultType;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /** The permissions of the map, in the map's order; empty for an empty or broken map. */
    public ArrayList<AppEntry> getPermissions() {
        ArrayList<AppEntry> entries = new ArrayList<>();
        if (TextUtils.isEmpty(mapString)) {
            return entries;
        }
        try {
            JSONObject map = new JSONObject(mapString);
            Iterator<String> keys = map.keys();
            while (keys.hasNext()) {
                String permission = keys.next();
                entries.add(new AppEntry(permission, map.optString(permission)));
            }
        } catch (JSONException e) {
            entries.clear();
        }
        return entries;
    }

}
