/*
 * Reports an exposure event for a floating banner. report picks a place label from the slot, puts
 * the page, place and banner id into a map, and hands the map to DataAccessManager. fromName turns
 * a configuration name into the matching slot.
 */
package app.layout;

import android.text.TextUtils;

import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.model.AdSlot2;
import cn.dradaria.lorlavio.model.Banner;

import java.util.HashMap;

public class FloatPointReporter {

    public static void report(Banner banner, AdSlot2 slot) {
        // Any other slot, null included, keeps this empty label and still reports. banner must be
        // non-null because getBannerId is called on it.
        String where = "";
        if (AdSlot2.WEAL_FLOAT_POINT == slot) {
            where = "福利页小浮标";
        } else if (AdSlot2.REC_FLOAT_POINT == slot) {
            where = "推荐页小浮标";
        }

        HashMap<String, Object> reportData = new HashMap<>();
        DataAccessManager.putWhereInfoShort(reportData, "列表页", where);
        DataAccessManager.putLocation(reportData, "banner", String.valueOf(banner.getBannerId()));

        DataAccessManager.reportLocationExposureSimple(reportData);
    }

    public static AdSlot2 fromName(String name) {

        // "game_recommend" gives REC_FLOAT_POINT and "weal" gives WEAL_FLOAT_POINT; any other
        // name, or null, gives null, because TextUtils.equals accepts null.
        return TextUtils.equals(name, "game_recommend") ? AdSlot2.REC_FLOAT_POINT : TextUtils.equals(name, "weal") ? AdSlot2.WEAL_FLOAT_POINT : null;

    }
}
