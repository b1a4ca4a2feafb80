/*
 * Caches system permission labels in a concurrent map. init() fills it on the shared ThreadPool
 * and parsePermissions fills it on demand, so both can touch the map at once. parsePermissions
 * walks the lines in order, and each line either starts a new PermissionInfo row or extends the
 * last one, so the row order follows the text.
 */
package util;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.PermissionInfo;
import task.ThreadPool;

/**
 * Turns the permission text of an app's detail into rows for the permission page. A line that is
 * an Android permission name becomes its system label and description; "type: text" lines are
 * split at the colon; other lines continue the previous row. The system labels are read once and
 * kept (init() reads the common ones ahead, on the first run).
 */
public class SettingsInitializer {

    /**
     * init() prefetches these names; any other permission name is looked up the first time it
     * appears.
     */
    private static final String[] COMMON_PERMISSIONS = {
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_PHONE_STATE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
    };

    private static SettingsInitializer instance;

    /** Permission name to {label, description}. */
    private final ConcurrentHashMap<String, String[]> labels = new ConcurrentHashMap<>();

    public static synchronized SettingsInitializer getInstance() {
        if (instance == null) {
            instance = new SettingsInitializer();
        }
        return instance;
    }

    /** Reads the labels of the common permissions in the background. */
    public void init() {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (String permission : COMMON_PERMISSIONS) {
                    lookUp(permission);
                }
            }
        });
    }

    private String[] lookUp(String permission) {
        // A cache hit returns without touching PackageManager. Misses for unknown names are not
        // cached, so such a name is looked up again each time.
        String[] cached = labels.get(permission);
        if (cached != null) {
            return cached;
        }
        AppContext context = AppContext.getInstance();
        if (context == null) {
            // With no application context yet, nothing is looked up or cached.
            return null;
        }
        PackageManager pm = context.getPackageManager();
        try {
            android.content.pm.PermissionInfo info = pm.getPermissionInfo(permission, 0);
            CharSequence label = info.loadLabel(pm);
            CharSequence description = info.loadDescription(pm);
            // Falls back to the raw name for a missing label and to an empty description, so the
            // entry always holds two non-null strings.
            String[] entry = {label == null ? permission : label.toString(),
                    description == null ? "" : description.toString()};
            labels.put(permission, entry);
            return entry;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public ArrayList<PermissionInfo> parsePermissions(String[] lines) {
        ArrayList<PermissionInfo> rows = new ArrayList<>();
        if (lines == null) {
            return rows;
        }
        for (String raw : lines) {
            String line = raw == null ? "" : raw.trim();
            if (line.isEmpty()) {
                continue;
            }
            // Only a single token containing ".permission." is tried as a system name. For
            // example, android.permission.CAMERA is tried, while "Camera: take photos" is not.
            String[] system = line.indexOf(' ') < 0 && line.contains(".permission.") ? lookUp(line) : null;
            if (system != null) {
                rows.add(row(system[0], system[1]));
                continue;
            }
            int colon = indexOfColon(line);
            // Requiring colon > 0 means a line that starts with a colon has no type and is handled
            // as continuation text.
            if (colon > 0) {
                rows.add(row(line.substring(0, colon).trim(), line.substring(colon + 1).trim()));
            } else if (!rows.isEmpty()) {
                PermissionInfo last = rows.get(rows.size() - 1);
                // Continuation text is joined with a newline, or replaces the content when the
                // content is empty.
                last.setContent(TextUtils.isEmpty(last.getContent()) ? line : last.getContent() + "\n" + line);
            } else {
                // Text that comes before any row becomes a row with an empty type.
                rows.add(row("", line));
            }
        }
        return rows;
    }

    private static int indexOfColon(String line) {
        // Accepts both the ASCII ':' and the full-width colon and takes whichever comes first. For
        // example, "A：b:c" splits at index 1.
        int ascii = line.indexOf(':');
        int wide = line.indexOf('\uff1a');
        if (ascii < 0) {
            return wide;
        }
        return wide < 0 ? ascii : Math.min(ascii, wide);
    }

    private static PermissionInfo row(String type, String content) {
        PermissionInfo info = new PermissionInfo();
        info.setType(type);
        info.setContent(content);
        return info;
    }
}
