/*
 * Holds the two colour strings of a topic page as a plain Serializable bean. It does no parsing,
 * so the strings stay in whatever form they were set.
 */
package cn.dradaria.lorlavio.data;

import java.io.Serializable;

/**
 * The two colours of a topic page: background and text.
 */
public class TopicInfo implements Serializable {
    private String backgroundColor;
    private String textColor;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
