package com.obderel.oui.common.style;

import java.util.List;

/** A view with rounded corners, a shadow pair, a border and edge dividers (see LayoutHelper). */
public interface ShadowHelper {

    float getShadowAlpha();

    void setShadowAlpha(float shadowAlpha);

    int getShadowElevation();

    void setShadowElevation(int elevation);

    void setShadowScale(float scale);

    int getShadowColor();

    void setShadowColor(int shadowColor);

    boolean isShadowReady();

    /** Reads the shadow elevation and colour from a style. */
    void setShadowStyle(int styleId);

    void setShadowCornerRadius(int radius);

    List<Shadow> getCurrentShadows();

    void setShadows(List<Shadow> shadows);

    int getRadius();

    void setRadius(int radius);

    boolean isShadowVisible();

    void applyShadows(Shadow first, Shadow second);

    void updateShadows(Shadow first, Shadow second, boolean wrapContentWidth);

    /** When set, the corner radius is half the view's shorter side (a pill). */
    void setEnableShadowWidthRadius(boolean enableShadowWidthRadius);

    void setShadowPadding(int left, int top, int right, int bottom);

    void setWidthMin(int widthMin);

    /** Which side keeps square corners: 0 none, 1 top, 2 right, 3 bottom, 4 left. */
    void setCornerMode(int cornerMode);

    void setTopDividerAlpha(int topDividerAlpha);

    void setLeftDividerAlpha(int leftDividerAlpha);

    void setRightDividerAlpha(int rightDividerAlpha);

    void setBottomDividerAlpha(int bottomDividerAlpha);

    void setBorderColor(int borderColor);

    void setShowBorderOnlyBeforeL(boolean showBorderOnlyBeforeL);

    void setBorderWidth(int borderWidth);

    void setOuterNormalColor(int outerBorderColor);

    boolean hasOutline();

    void setOutlineExcludePadding(boolean outlineExcludePadding);
}
