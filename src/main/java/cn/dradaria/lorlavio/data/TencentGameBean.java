package cn.dradaria.lorlavio.data;

import java.io.Serializable;

/**
 * A game of the Tencent zone (TencentGame): its id, the scene it is shown in (1 marks the corner
 * as a Tencent one), type, tag, index and link.
 */
public class TencentGameBean implements Serializable {
    private String id;
    private int scene;
    private String type;
    private int tag;
    private int index;
    private String linkUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
