package cn.dradaria.lorlavio.data;

import java.io.Serializable;

/**
 * The colours an app's card is drawn in (SoftColorVo): a gradient from the top colour to the
 * bottom colour, and the install button's text and background. Every value is a colour string
 * Color.parseColor reads; cards without their own scheme share the default one.
 */
public class ColorScheme implements Serializable {
    private int status;
    private String bgTopColor;
    private String bgBottomColor;
    private String buttonTextColor;
    private String buttonBgColor;

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStartColor() {
        return bgTopColor;
    }

    public String getGradientStart() {
        return bgTopColor;
    }

    public void setBgTopColor(String bgTopColor) {
        this.bgTopColor = bgTopColor;
    }

    public String getEndColor() {
        return bgBottomColor;
    }

    public String getGradientEnd() {
        return bgBottomColor;
    }

    public void setBgBottomColor(String bgBottomColor) {
        this.bgBottomColor = bgBottomColor;
    }

    public String getTextColor() {
        return buttonTextColor;
    }

    public String getButtonColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(String buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public String getButtonBgColor() {
        return buttonBgColor;
    }

    public String getRootBgColor() {
        return buttonBgColor;
    }

    public String getRootColor() {
        return buttonBgColor;
    }

    public void setButtonBgColor(String buttonBgColor) {
        this.buttonBgColor = buttonBgColor;
    }

    private static final ColorScheme DEFAULT = createDefault();

    private static ColorScheme createDefault() {
        ColorScheme scheme = new ColorScheme();
        scheme.bgTopColor = "#FF6A8DFF";
        scheme.bgBottomColor = "#FF4A6CF0";
        scheme.buttonTextColor = "#FFFFFFFF";
        scheme.buttonBgColor = "#33FFFFFF";
        return scheme;
    }

    public static ColorScheme getDefault() {
        return DEFAULT;
    }

}
