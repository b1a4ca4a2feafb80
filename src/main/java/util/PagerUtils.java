package util;

import cn.dradaria.lorlavio.utils.NeoFragmentPagerAdapter;

/** Finds the pages a fragment pager adapter added. */
public final class PagerUtils {

    private PagerUtils() {
    }

    /** The fragment tag of the page with that item id in that pager. */
    public static String makeFragmentTag(int viewId, long id) {
        return NeoFragmentPagerAdapter.makeFragmentName(viewId, id);
    }
}
