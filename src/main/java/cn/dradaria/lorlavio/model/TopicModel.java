/*
 * Models a topic and its contents both as a paged list and as a report JSON node. The constructor
 * wraps each of the topic's programs in a ProgramModel, numbers it and attaches it beneath this
 * node. When the topic carries a source string, the constructor also parses that string into the
 * list's items. loadPage chooses the request by the topic's kind, while loadNewest, loadHottest
 * and loadRanking fetch ordered listings. Attaching to a parent rebuilds the topic's report string
 * and runs refresh. addParam feeds values into the node, and report sends the topic's values as a
 * click.
 */
package cn.dradaria.lorlavio.model;

import android.text.TextUtils;

import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.ProgramBean;
import cn.dradaria.lorlavio.data.TopicBean;

import com.bonree.sdk.agent.engine.external.Instrumented;

import java.util.ArrayList;
import java.util.List;

import app.config2.JsonSource;
import app.config2.ProgramModel;
import app.request.ApiClient;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import parser.ResponseMapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class TopicModel<T extends BaseModel> extends BaseList<T> {

    /**
     * Read without a null check in loadPage, the three ordered loads, attachParent and buildJson,
     * so those need a non-null topic even though the constructor accepts null.
     */
    private TopicBean topic;

    /**
     * Holds the ProgramModels built by the constructor. It is separate from the list's own items,
     * which come from loadSource or paging.
     */
    private List<ProgramModel> items;
    
    /**
     * 0 by default. isReady is true only after setState(1); any other value counts as not ready.
     */
    private int state = 0;

    public List<ProgramModel> getItems4() {
        return items;
    }

    public TopicBean getTopic() {
        return topic;
    }
    
    public boolean isReady() {
        return state == 1;
    }

    /**
     * pageSize only reaches the base class. The request itself always sends Integer.MAX_VALUE and
     * 1, and unlike hottest and ranking it leaves the page number alone.
     */
    public void loadNewest(int pageSize) {
        super.loadPage(pageSize);
        ApiClient.getInstance().requestTopicNewest(getCallback(), topic.getId(), "",
                getCurrentPage(), Integer.MAX_VALUE, 1, "");
    }

    public void loadHottest(int pageSize) {
        super.loadPage(pageSize);
        // setPageNo(1) runs after the base paging step and before getCurrentPage() is read;
        // loadRanking does the same.
        setPageNo(1);
        ApiClient.getInstance().requestTopicHottest(getCallback(), topic.getId(), "",
                getCurrentPage(), Integer.MAX_VALUE, 1, "");
    }

    public void loadRanking(int pageSize) {
        super.loadPage(pageSize);
        setPageNo(1);
        ApiClient.getInstance().requestTopicRanking(getCallback(), topic.getId(), "",
                getCurrentPage(), Integer.MAX_VALUE, 1, "");
    }

    public TopicModel(TopicBean topicBean) {
        topic = topicBean;
        items = new ArrayList<>();
        if (topic != null && topic.getPrograms() != null) {
            List<ProgramBean> resource = topic.getPrograms();
            // The size is read once. For example, three programs get positions 0, 1 and 2, and
            // each is attached to this model as its parent.
            for (int index = 0, count = resource.size(); index < count; ++index) {
                ProgramModel program = new ProgramModel(
                        resource.get(index));
                items.add(program);
                // The position is set before the program is attached.
                program.setPosition(index);
                program.attachParent(this);
            }
        }
        
        // Runs after the programs are attached. A null or empty source skips parsing.
        if (topic != null && !TextUtils.isEmpty(topic.getSource())) {
            loadSource(topic.getSource());
        }
    }

    /**
     * Fills the list from a topic that carries its apps with it: source is the JSON array of the
     * apps. A source that is not such an array leaves the list as it is.
     */
    @SuppressWarnings("unchecked")
    private void loadSource(String source) {
        try {
            JSONArray array = new JSONArray(source);
            List<T> apps = new ArrayList<>();
            // Entries that are not objects are skipped, so [{…}, 5, {…}] yields two items. The
            // cast to T is unchecked and is not verified at this point.
            for (int i = 0; i < array.length(); i++) {
                JSONObject app = array.optJSONObject(i);
                if (app != null) {
                    apps.add((T) ResponseMapper.parseSoft(app));
                }
            }
            // Items are replaced only after the whole array has been parsed, so a parse error
            // leaves the previous items in place.
            setItems(apps);
        } catch (JSONException e) {
            AppLogger.errorFormatted("Topic", "loadSource: " + e.getMessage());
        }
    }

    public void setState(int state) {
        this.state = state;
    }
    
    @Override
    public void loadPage(int pageSize) {
        super.loadPage(pageSize);
        // Logs the topic id and content type before the request is chosen.
        AppLogger.debugFormatted("Topic", "loadData: " + topic.getId()
                + " " + topic.getContentType());
        // A topic that is none of the three kinds sends no request for this page, although the
        // base paging step has already run.
        if (topic.isAppTopic()) {
            ApiClient.getInstance().requestTopicApps(getCallback(), topic.getId(), "",
                    getCurrentPage(), pageSize, "");
        } else if (topic.isArticleTopic()) {
            ApiClient.getInstance().requestTopicAppointments(getCallback(), topic.getId(),
                    getCurrentPage(), pageSize, "");
        } else if (topic.isVideoTopic()) {
            ApiClient.getInstance().requestTopicVideos(getCallback(), topic.getId(),
                    getCurrentPage(), pageSize, "");
        }
    }

    @Override
    protected void attachParent(JsonSource parentData) {
        super.attachParent(parentData);
        // Built after super.attachParent, so the new parent is in place, and before refresh.
        topic.setReportJson(toJson().toString());
        refresh();
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("topicId", topic.getId());
            json.put("topicType", topic.getTopicType());
            json.put("contentType", topic.getContentType());
            // With no parent, only the three topic fields are returned.
            if (getParentResource() != null) {
                JSONObject parentJson = getParentResource().getJson();
                return CommonUtils.mergeJson(json, parentJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    protected void loadData(boolean more) {
        // toJson is called before the base load, and its return value is not used.
        toJson();
        super.loadData(more);
    }

    @Override
    protected JSONObject appendFields(JSONObject resource) {
        // A null resource is returned unchanged, with no fields added.
        if (resource == null) {
            return resource;
        }
        try {
            // Writes loadType as the children count, then the topic fields, then merges in the
            // inherited extraJson.
            resource.put("appChildrenCount",
                    loadType);
            resource.put("topicId", topic.getId());
            resource.put("topicType", topic.getTopicType());
            resource.put("contentType", topic.getContentType());
            resource.put("appParentType",
                    "Topic");
            resource = CommonUtils.mergeJson(resource, extraJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resource;
    }

    /** Adds a value to the topic's report node (as appParentType "PUSH" for a pushed topic). */
    public void addParam(String key, String value) {
        // refresh follows putExtra so the new value takes effect in the node.
        putExtra(key, value);
        refresh();
    }

    /** Reports a click on the topic, located by its id, with the topic's report values. */
    public void report() {
        // Fills the map in three steps: the topic's parsed extra, then location fields from the
        // report JSON, then the topic id under "topic". With a null topic, only the JSON step
        // runs.
        java.util.HashMap<String, Object> map = new java.util.HashMap<>();
        if (topic != null) {
            DataAccessManager.mergeParsedExtra(map, topic.getExtra());
        }
        DataAccessManager.putLocationFromJson(toJson(), map);
        if (topic != null) {
            DataAccessManager.putLocation(map, "topic", String.valueOf(topic.getId()));
        }
        DataAccessManager.reportLocationClick(map);
    }
}
