/*
 * Holds one rank key and its id list in static fields shared across the process.
 */
package app.util2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RankDataHolder {
    static String currentKey;
    static List<Integer> currentIds = new ArrayList<>();

    public static void setData(String key, List<Integer> ids) {
        currentKey = key;
        // Copies ids into the shared list, so later changes to the caller's list do not show;
        // getIds returns this live list.
        currentIds.clear();
        currentIds.addAll(ids);
    }

    public static String getKey() {
        return currentKey;
    }

    public static List<Integer> getIds() {
        return currentIds;
    }

    public static boolean hasData() {
        // True only once a non-empty key has been set.
        return !TextUtils.isEmpty(currentKey) && currentIds != null;
    }
}
