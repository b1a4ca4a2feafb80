package cn.dradaria.lorlavio.data;

import java.io.Serializable;

/**
 * The resource a widget or push message opens: its request key, its title, the resource type
 * (ResourceType value) and the parsed resource (an AppInfoBean, TopicBean, CampaignBean, ... or
 * a link's URL).
 */
public class ResponseBean implements Serializable {
    private String key;
    private String value;
    private int resourceType;
    private Object data;

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public Object getData() {
        return data;
    }

    /** The parsed resource (getData()), as the push redirect reads it. */
    public Object getProduct() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
