package cn.dradaria.lorlavio.ui.appdetail;

import android.os.Bundle;
import android.view.View;

import cn.dradaria.lorlavio.AppListFragment;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;

import com.zte.quickgame.R;

/**
 * Base of the "more" pages of the detail screen's recommend tab: a full list of apps related to
 * one app (app_list_type 6). Subclasses say which relation and the title.
 */
public abstract class RelatedAppListActivity extends BaseFragmentActivity {

    /** Relation of the listed apps to the app with the given id. */
    public static final String RELATE_TYPE = "relate_type";
    public static final int RELATE_RELEVANT = 0;
    public static final int RELATE_INSTALL_AGAIN = 1;
    public static final int RELATE_SAME_DEVELOPER = 2;

    protected abstract int getRelateType();

    protected abstract String getPageTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_app);
        setTitleText(getPageTitle());
        searchButtonLayout = findViewById(R.id.search_button_layout);
        if (searchButtonLayout != null) {
            searchButtonLayout.setVisibility(View.GONE);
        }
        Bundle args = new Bundle();
        if (getIntent().getExtras() != null) {
            args.putAll(getIntent().getExtras());
        }
        args.putInt("app_list_type", 6);
        args.putInt(RELATE_TYPE, getRelateType());
        args.putParcelable("hook", hook);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_view, AppListFragment.newInstance(args))
                    .commitAllowingStateLoss();
        }
    }
}
