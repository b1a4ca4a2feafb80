package cn.dradaria.lorlavio.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The map of important permissions: mapString is "permission:group" pairs joined by ';',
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

    /** The permissions of the map, in the map's order; empty for an empty map. */
    public ArrayList<AppEntry> getPermissions() {
        ArrayList<AppEntry> entries = new ArrayList<>();
        if (TextUtils.isEmpty(mapString)) {
            return entries;
        }
        for (String pair : mapString.split(";")) {
            int colon = pair.indexOf(':');
            if (colon > 0) {
                entries.add(new AppEntry(pair.substring(0, colon).trim(), pair.substring(colon + 1).trim()));
            }
        }
        return entries;
    }

}
