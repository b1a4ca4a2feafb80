/*
 * Builds one AssociationWordList per response from an "Apps" array of matching apps and a
 * "Keywords" array of search hints, tagging every app with the keyword given to the constructor.
 * parseHeader runs the base and ad-response handling and then saves any "SearchVersion" to
 * preferences.
 */
package app.parser;

import parser.ResponseMapper;

import app.config2.SearchApp;
import app.util2.PreferenceUtils;
import cn.dradaria.lorlavio.model.AssociationWordList;
import cn.dradaria.lorlavio.model.CollectApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordSearchParser extends BaseParser {
    private AssociationWordList keywordResult;
    private final String keyword;

    public KeywordSearchParser(String keyword){
        this.keyword = keyword;
    }

    @Override
    public Object getItems() {
        return keywordResult;
    }

    @Override
    protected void parseObject(JSONObject dataObj) throws JSONException {
        if (dataObj == null) {
            return;
        }

        if (keywordResult != null) {
            keywordResult = null;
        }
        // A fresh list on each call keeps results from an earlier parse out of this one.
        keywordResult = new AssociationWordList();
        if (dataObj.has("Apps")) {
        	ArrayList<CollectApp> apps = new ArrayList<>();
            // getJSONArray throws if Apps is present but not an array, which aborts the parse
            // before Keywords is read.
            JSONArray softArray = dataObj.getJSONArray("Apps");
            // An empty Apps array leaves the item list unset rather than setting an empty one.
            if (softArray != null && softArray.length() > 0) {
                for (int i = 0; i < softArray.length() ; i++) {
                	CollectApp model = ResponseMapper.parseSoft(softArray.optJSONObject(i));
                    // The keyword is stored as an extra and then applied, so each app carries the
                    // search keyword.
                    model.putExtra("keyword", keyword);
                    model.applyExtras();
                    apps.add(model);
                }
                keywordResult.setItems(apps);
            }
        }
        if (dataObj.has("Keywords")) {
            ArrayList<SearchApp> tempList = ResponseMapper.parseSearchHints(dataObj.getJSONArray("Keywords"));
            keywordResult.setWords(tempList);
        }

    }

    @Override
    protected void parseHeader(JSONObject dataObj) throws JSONException {
        super.parseHeader(dataObj);
        ResponseMapper.parseAdResponse(dataObj);

        if (dataObj.has("SearchVersion")) {
            PreferenceUtils.saveSearchVersion(dataObj.getString("SearchVersion"));
        }
    }

}
