package cn.dradaria.lorlavio.model;

import java.io.Serializable;

/**
 * The corner mark on an app icon (FlagView / MarkViews): its picture and its type (0 gift,
 * 1 activity, 2 new, 4 Tencent new; -1 none).
 */
public class CornerType implements Serializable {
    private String url;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CornerType(String url, int type) {
        this.url = url;
        this.type = type;
    }

}
