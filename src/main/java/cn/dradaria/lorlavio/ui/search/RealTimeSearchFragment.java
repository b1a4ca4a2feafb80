/*
 * Real-time suggestion fragment whose newInstance takes no arguments and whose hook is always
 * built from one fixed label, whatever the keyword is.
 */
package cn.dradaria.lorlavio.ui.search;

import androidx.fragment.app.Fragment;

import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

public class RealTimeSearchFragment extends NeoRealTimeSearchFragment {

    public static Fragment newInstance() {
        return new RealTimeSearchFragment();
    }

    @Override
    protected Hook createHook(String keyword) {
        return CommonRouteActivityUtils.buildHook("搜索联想");
    }
}
