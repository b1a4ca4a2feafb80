package com.obderel.oui.indicator;

import android.view.View;
import android.view.ViewGroup;

/** Layout-param edits of the indicator views. */
final class ViewLayoutUtils {

    private ViewLayoutUtils() {
    }

    /** The same start and end margin; views without margin params are left as they are. */
    static void setHorizontalMargin(View view, int margin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            marginParams.setMarginStart(margin);
            marginParams.setMarginEnd(margin);
            view.setLayoutParams(marginParams);
        }
    }

    /** The width in pixels; a view without layout params gets it as its minimum width. */
    static void setWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            view.setMinimumWidth(width);
            return;
        }
        params.width = width;
        view.setLayoutParams(params);
    }
}
