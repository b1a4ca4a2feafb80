/*
 * Reports whether recommendations are personalized: true only when the object under Data holds its
 * own Data field equal to 1.
 */
package app.parser;

import app.util2.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendPersonalizeParser extends BaseParser {

    private boolean personalized;

    @Override
    protected void parseObject(JSONObject obj) throws JSONException {
        AppLogger.debugFormatted("RecommendPersonalizeParser", "parseData():" + obj);
        try {
            // A missing or non-numeric inner Data reads as 0 and gives false; getItems returns
            // false before any parse.
            personalized = obj.optInt("Data") == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getItems() {
        return personalized;
    }
}
