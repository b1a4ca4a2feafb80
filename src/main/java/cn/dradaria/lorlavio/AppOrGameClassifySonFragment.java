package cn.dradaria.lorlavio;

import android.os.Bundle;

/**
 * The "all" page of a parent category in AppOrGameSonClassifyActivity: the category list
 * (app_list_type 1, CategoryPresenter2) of the parent category itself, in the sort chosen above
 * the pager. Arguments: "category_bean" (the parent), "hook", "type" (1 games, 0 apps).
 */
public class AppOrGameClassifySonFragment extends AppListFragment {

    public static AppOrGameClassifySonFragment newInstance(Bundle args) {
        AppOrGameClassifySonFragment fragment = new AppOrGameClassifySonFragment();
        Bundle bundle = args == null ? new Bundle() : new Bundle(args);
        if (!bundle.containsKey("app_list_type")) {
            bundle.putInt("app_list_type", 1);
        }
        fragment.setArguments(bundle);
        return fragment;
    }
}
