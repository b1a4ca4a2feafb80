package com.obderel.oui.filterpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** One group of filter options in an OFilterPanelView, laid out in a column. */
public class OFilterGroupView extends LinearLayout {

    public OFilterGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
