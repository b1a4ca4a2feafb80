package cn.dradaria.lorlavio;

import androidx.fragment.app.Fragment;

import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.ui.appdetail.NeoGameDetailActivity;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import app.detail.intro.BaseAppDetailFragment;

/**
 * The store's app detail screen (intro, comments, recommendations), opened through
 * CommonRouteActivityUtils with the app in the intent extras.
 */
public class AppDetailActivity extends NeoGameDetailActivity {

    /** The caller's hook when it passed one, else a detail-page hook. */
    @Override
    protected Hook createHook() {
        return hook != null ? hook : CommonRouteActivityUtils.createHook("详情页");
    }

    @Override
    protected void initContent() {
        reportPlace("详情页");
    }

    /** A page that comes into view takes the header's ad background. */
    @Override
    protected void onFragmentSelected(Fragment fragment) {
        if (fragment instanceof BaseAppDetailFragment) {
            ((BaseAppDetailFragment<?>) fragment).loadHasAdBackgroundArguments();
        }
    }
}
