package cn.dradaria.lorlavio.ui.appdetail;

import android.text.TextUtils;

import com.zte.quickgame.R;

/**
 * The other apps of a developer: extras "appId" (the app the page came from), "id" (the developer)
 * and "title".
 */
public class SameDeveloperActivity extends RelatedAppListActivity {

    @Override
    protected int getRelateType() {
        return RELATE_SAME_DEVELOPER;
    }

    @Override
    protected String getPageTitle() {
        String title = getIntent().getStringExtra("title");
        return TextUtils.isEmpty(title) ? getString(R.string.same_developer_apps) : title;
    }
}
