/*
 * Builds a location map naming a fixed list page and section plus the activity id as text, then
 * hands it to DataAccessManager as a location click.
 */
package app.util2;

import cn.dradaria.lorlavio.DataAccessManager;

import java.util.HashMap;

public class ActivityStats {

    public static void reportActivityClick(int activityId) {
        HashMap<String, Object> info = new HashMap<>();
        DataAccessManager.putWhereInfoShort(info, "列表页", "福利页活动专区");
        DataAccessManager.putLocation(info, "activity", String.valueOf(activityId));
        DataAccessManager.reportLocationClick(info);
    }
}
