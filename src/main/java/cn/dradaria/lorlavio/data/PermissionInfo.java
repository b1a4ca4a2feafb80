package cn.dradaria.lorlavio.data;

import java.io.Serializable;

/**
 * One row of an app's permission list: the group title (empty when the row continues the group
 * above) and the permission's description.
 */
public class PermissionInfo implements Serializable {
    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
