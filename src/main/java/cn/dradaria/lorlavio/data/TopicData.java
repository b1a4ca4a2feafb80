package cn.dradaria.lorlavio.data;

import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.LabelAppRequest;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a topic's (or a search's) apps, with the topic and the tag the page belongs to.
 */
public class TopicData implements Serializable {
    private List<CollectApp> apps;
    private TopicBean topic;
    private LabelAppRequest tag;

    public List<CollectApp> getApps() {
        return apps;
    }

    public void setApps(List<CollectApp> apps) {
        this.apps = apps;
    }

    public TopicBean getTopic() {
        return topic;
    }

    public void setTopic(TopicBean topic) {
        this.topic = topic;
    }

    public LabelAppRequest getPageRequest() {
        return tag;
    }

    public void setTag(LabelAppRequest tag) {
        this.tag = tag;
    }
}
