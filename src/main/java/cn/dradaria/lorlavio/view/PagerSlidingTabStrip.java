package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip of the paged screens (home, manage, ranks, detail): the sliding tab strip driven
 * by a ViewPager.
 */
public class PagerSlidingTabStrip extends MixPagerSlidingTabStrip {

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void updateTabs() {
        populateTabs();
    }
}
