package cn.dradaria.lorlavio;

import android.os.Bundle;

/**
 * The app list page. The arguments pick the list ("app_list_type", see AppListPresenterFactory),
 * its look ("app_show_type") and the hook its taps report ("hook").
 */
public class AppListFragment extends AppListFragment2 {

    public static AppListFragment newInstance(Bundle args) {
        AppListFragment fragment = new AppListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle args) {
        if (args != null) {
            hook = args.getParcelable("hook");
        }
    }

    /**
     * Tapping the tab of a shown list scrolls it back to the top.
     */
    @Override
    public void onTabClick() {
        scrollToTop();
    }
}
