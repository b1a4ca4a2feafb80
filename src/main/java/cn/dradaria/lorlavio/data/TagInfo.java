package cn.dradaria.lorlavio.data;

import java.io.Serializable;

/**
 * The look of a tag's list: the colour its buttons are drawn in.
 */
public class TagInfo implements Serializable {
    private String color;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
