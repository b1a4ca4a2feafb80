/*
 * Supplies the page-tracking hook by reporting a location exposure tagged with two fixed labels
 * and the new-phone-necessary topic value.
 */
package cn.dradaria.lorlavio.ui.start;

import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.model.RecommendSource;

import java.util.HashMap;

public class NewPhoneNecessaryActivity extends NeoNewPhoneNecessaryActivity {

    @Override
    protected void trackPage() {
        HashMap<String, Object> map = new HashMap<>();
        DataAccessManager.putWhereInfoShort(map, "列表页", "新机必备");
        // The topic is the enum's value written as a string.
        DataAccessManager.putLocation(map, "topic", String.valueOf(RecommendSource.NEWS_PHONE_NECESSARY.getValue()));
        DataAccessManager.reportLocationExposureSimple(map);
    }

}
