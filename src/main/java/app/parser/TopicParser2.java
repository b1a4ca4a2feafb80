/*
 * Groups topic apps by key. Each key of the data object holds a JSON array whose entries
 * ResponseMapper.parseSoft turns into CollectApp. Each app is tagged with the constructor's topic
 * id and a topicIsDetail extra of 1, then committed. The LinkedHashMap keeps the server's key
 * order. parseHeader also passes the whole envelope to ResponseMapper.parseAdResponse before data
 * is read.
 */
package app.parser;

import parser.ResponseMapper;

import cn.dradaria.lorlavio.model.CollectApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题数据转换
 *
 */
public class TopicParser2 extends BaseParser {

    /**
     * Null after parsing when every group was empty.
     */
    private LinkedHashMap<String, List<CollectApp>> topicMap;
    private String topicId;

    public TopicParser2(String topicId) {
        this.topicId = topicId;
    }

    @Override
    protected void parseObject(JSONObject obj) throws JSONException {
        if (obj != null) {
            topicMap = new LinkedHashMap<>();
            Iterator<?> keys = obj.keys();
            boolean noData = true;
            while (keys.hasNext()) {
                String key = keys.next().toString();
                // Keys whose array is empty are stored with a null value rather than an empty
                // list.
                List<CollectApp> groupApps = null;
                String item = obj.optString(key);
                // The value is re-read from its string form, so a value that is not array text,
                // such as "abc", throws JSONException and fails the parse.
                JSONArray apps = new JSONArray(item);
                if (apps.length() > 0) {
                    groupApps = new ArrayList<>();
                    for (int i = 0, len = apps.length(); i < len; i++) {
                        CollectApp collectApp = ResponseMapper.parseSoft(apps.optJSONObject(i));
                        collectApp.mergeJsonString(topicId);
                        collectApp.putExtra("topicIsDetail", 1);
                        collectApp.commit();
                        groupApps.add(collectApp);
                    }
                    // Turns false at the first non-empty group and stays false after that.
                    if (noData) {
                        noData = groupApps.size() <= 0;
                    }
                }
                topicMap.put(key, groupApps);
            }
            if (noData) {// 没有数据的时候返回null
                topicMap = null;
            }
        }
    }

    @Override
    protected void parseHeader(JSONObject obj) throws JSONException {
        super.parseHeader(obj);
        ResponseMapper.parseAdResponse(obj);
    }

    @Override
    public Object getItems() {
        return topicMap;
    }
}
