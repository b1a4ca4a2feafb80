package cn.dradaria.lorlavio.utils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Fragment pager adapter whose pages can be found again in the fragment manager by the tag the
 * pager gives them (makeFragmentName).
 */
public abstract class NeoFragmentPagerAdapter extends FragmentPagerAdapter {

    /** Pages are told their visibility through setUserVisibleHint (the lazy fragments use it). */
    @SuppressWarnings("deprecation")
    public NeoFragmentPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    /** The tag FragmentPagerAdapter gives the page with that item id in that pager. */
    public static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
