package com.obderel.oui.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab strip of the UI library, on the Material tab layout (its Tab and OnTabSelectedListener are
 * the ones used through this class).
 */
public class OTabLayoutBase extends TabLayout {

    public OTabLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The tab mode (MODE_SCROLLABLE 0, MODE_FIXED 1) and the height of the selected tab's
     * indicator in dp.
     */
    protected void applyTabConfig(int tabMode, int indicatorHeightDp) {
        setTabMode(tabMode);
        setSelectedTabIndicatorHeight(Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, indicatorHeightDp, getResources().getDisplayMetrics())));
    }
}
