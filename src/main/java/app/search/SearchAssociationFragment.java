/*
 * Association variant of the live search fragment. Every row's Hook is created from one fixed
 * label, and the keyword is ignored.
 */
package app.search;

import androidx.fragment.app.Fragment;

import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

/**
 * 联想
 */
public class SearchAssociationFragment extends RealTimeSearchFragment {
    public static Fragment newInstance() {
        return new SearchAssociationFragment();
    }

    @Override
    protected Hook buildHook(String keyword) {
        return CommonRouteActivityUtils.createHook("\u641c\u7d22\u8054\u60f3");
    }
}
