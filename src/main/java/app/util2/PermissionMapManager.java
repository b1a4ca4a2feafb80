/*
 * Keeps one shared VersionMap of permission entries and orders requested permissions for display.
 * loadInitPermissionXml reads the bundled init_permission XML on a background task, stores its
 * code, map and default type in preferences, and reloads the field from them. setVersionMap adopts
 * a supplied map and syncs it with preferences by version code. buildPermissionList puts the
 * mapped permissions first, sorted by type, then the unmapped ones with the default type, and
 * clears the type on every entry whose type repeats the one before it.
 */
package app.util2;

import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import task.BackgroundTask;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.AppEntry;
import cn.dradaria.lorlavio.data.VersionMap;

import com.zte.quickgame.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PermissionMapManager {
    private static PermissionMapManager instance;

    private PermissionMapManager() {

    }

    /**
     * Lazy creation under the class lock makes concurrent first calls share one instance.
     */
    public static PermissionMapManager getInstance() {
        synchronized (PermissionMapManager.class) {
            if (instance == null) {
                instance = new PermissionMapManager();
            }
        }

        return instance;
    }

    /**
     * Starts empty; buildPermissionList reloads it from preferences whenever it holds no
     * permissions.
     */
    private VersionMap versionMap = new VersionMap();
    /**
     * Orders by type only. Collections.sort is stable, so entries of the same type keep their map
     * order.
     */
    private Comparator<AppEntry> sortKeyComparator = new Comparator<AppEntry>() {
        public int compare(AppEntry a, AppEntry b) {
            return a.getType().compareTo(b.getType());
        }
    };

    /**
     * Preference keys; the three values are always written together.
     */
    private String KEY_APP_VERSIN_CODE = "version_code";
    private String KEY_IMPORTANT_MAP = "version_map";
    private String KEY_DEFAULT_TYPE = "default_type";

    /**
     * Parsing runs on a BackgroundTask, so the stored values appear after this call returns.
     */
    public void loadInitPermissionXml() {

        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                XmlResourceParser parser = null;
                try {
                    parser = AppContext.getInstance().getResources().getXml(R.xml.init_permission);
                    String map = null;
                    int code = 0;
                    String type = null;

                    // Pull parsing. For each start tag named map, code or type, the first
                    // attribute is kept, so a later tag of the same name overwrites an earlier
                    // one.
                    while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            String elementTag = parser.getName();
                            if (TextUtils.equals(elementTag, "map")) {
                                map = parser.getAttributeValue(0);
                            } else if (TextUtils.equals(elementTag, "code")) {
                                // A non-numeric code throws, the catch below is taken, and nothing
                                // is stored.
                                code = Integer.parseInt(parser.getAttributeValue(0));
                            } else if (TextUtils.equals(elementTag, "type")) {
                                type = parser.getAttributeValue(0);
                            }
                        } else if (parser.getEventType() == XmlPullParser.END_TAG) {

                        } else if (parser.getEventType() == XmlPullParser.TEXT) {

                        } else {
                        }
                        parser.next();
                    }

                    // Values are persisted only when a map string was found. Passing null to
                    // setVersionMap then takes its restoreFromPrefs branch, reloading the field
                    // from what was just stored.
                    if (!TextUtils.isEmpty(map)) {
                        PreferenceUtils.putInt(KEY_APP_VERSIN_CODE, code);
                        PreferenceUtils.putString(KEY_IMPORTANT_MAP, map);
                        PreferenceUtils.putString(KEY_DEFAULT_TYPE, type);
                        setVersionMap(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (parser != null) {
                        parser.close();
                    }
                }
            }
        }).start();
    }

    /**
     * Missing preferences yield "" for both the map string and the default type.
     */
    private void restoreFromPrefs() {
        if (null == versionMap) {
            versionMap = new VersionMap();
        }
        String map = PreferenceUtils.getString(KEY_IMPORTANT_MAP, "");
        String type = PreferenceUtils.getString(KEY_DEFAULT_TYPE, "");
        versionMap.setMapString(map);
        versionMap.setDefaultType(type);
    }

    /**
     * Returns null for a null array; an empty array gives an empty list.
     */
    public ArrayList<AppEntry> buildPermissionList(String permissions[]) {
        if (null == permissions) {
            return null;
        }

        if (null == versionMap || null == versionMap.getPermissions() || versionMap.getPermissions().size() == 0) {
            restoreFromPrefs();
        }

        String defaultType = versionMap.getDefaultType();
        ArrayList<AppEntry> permissionList = versionMap.getPermissions();
        ArrayList<AppEntry> permissionListFrom = new ArrayList<AppEntry>();
        ArrayList<AppEntry> permissionTo = new ArrayList<AppEntry>();
        ArrayList<AppEntry> permissionAllTo = new ArrayList<AppEntry>();

        // permissions found in the version map come first, sorted by type; the others follow with the default type
        for (String permission : permissions) {
            // Each permission first gets a default-typed entry. When a map entry matches its
            // trimmed name, that provisional entry is removed and the map entry, with its own
            // type, is used. The break means the first match wins, and a permission listed twice
            // adds the same map entry twice.
            AppEntry appEntry = new AppEntry(permission, defaultType);
            permissionListFrom.add(appEntry);

            for (AppEntry permissionKey : permissionList) {
                String key = permissionKey.getPermission();
                if (TextUtils.equals(permission.trim(), key.trim())) {
                    permissionListFrom.remove(appEntry);
                    permissionTo.add(permissionKey);
                    break;
                }
            }
        }

        // Mapped entries are sorted by type and placed first; unmapped entries follow in input
        // order, all with the default type.
        Collections.sort(permissionTo, sortKeyComparator);
        permissionAllTo.addAll(permissionTo);
        permissionAllTo.addAll(permissionListFrom);

        // an entry keeps its type only when it differs from the type of the entry before it
        ArrayList<AppEntry> permissionListToShow = new ArrayList<AppEntry>();
        int lengthAll = permissionAllTo.size();
        // Runs are found on permissionAllTo, not on the rewritten entries. Example: types [A, A,
        // B, D, D] give [A, null, B, D, null], so only the first entry of each run keeps its type.
        // If the default type equals the last mapped type, the unmapped entries join that run.
        for (int i = 0; i < lengthAll; i++) {

            AppEntry appEntry = null;

            if (i == 0) {
                appEntry = permissionAllTo.get(i);
            } else {
                AppEntry lastPermission = permissionAllTo.get(i - 1);
                AppEntry currentPermission = permissionAllTo.get(i);
                if (TextUtils.equals(currentPermission.getType(), lastPermission.getType())) {
                    appEntry = new AppEntry(currentPermission.getPermission(), null);
                } else {
                    appEntry = currentPermission;
                }
            }
            permissionListToShow.add(appEntry);
        }

        return permissionListToShow;
    }

    /**
     * A null or empty map only reloads the field from preferences. Otherwise the given map is
     * adopted; if its version code differs from the stored one (0 when absent), its map string and
     * default type are saved. With the same version code, the stored values overwrite the ones on
     * the adopted map.
     */
    public void setVersionMap(VersionMap versionMapFrom) {
        if (null == versionMapFrom || null == versionMapFrom.getPermissions() || versionMapFrom.getPermissions().size() == 0) {
            restoreFromPrefs();
            return;
        }

        this.versionMap = versionMapFrom;
        int appVersionCodeStored = PreferenceUtils.getInt(KEY_APP_VERSIN_CODE, 0);
        int appVersionCodeCurrent = versionMap.getVersionCode();
        if (appVersionCodeStored != appVersionCodeCurrent) {
            PreferenceUtils.putInt(KEY_APP_VERSIN_CODE, appVersionCodeCurrent);
            PreferenceUtils.putString(KEY_IMPORTANT_MAP, versionMap.getMapString());
            PreferenceUtils.putString(KEY_DEFAULT_TYPE, versionMap.getDefaultType());
        } else {
            String map = PreferenceUtils.getString(KEY_IMPORTANT_MAP, "");
            String type = PreferenceUtils.getString(KEY_DEFAULT_TYPE, "");
            versionMap.setMapString(map);
            versionMap.setDefaultType(type);
        }
    }
}
