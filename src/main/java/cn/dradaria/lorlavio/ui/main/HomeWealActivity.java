package cn.dradaria.lorlavio.ui.main;

import android.os.Bundle;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;

/** The welfare page on its own (route "home_welfare"): hosts HomeWealFragment. */
public class HomeWealActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            HomeWealFragment fragment = HomeWealFragment.newInstance();
            // the page is shown at once: a lazy fragment loads when it is marked visible, as a
            // tab pager does
            fragment.setUserVisibleHint(true);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, "weal")
                    .commitAllowingStateLoss();
        }
    }
}
