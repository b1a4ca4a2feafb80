package cn.dradaria.lorlavio.ui.appdetail;

import android.text.TextUtils;

import com.zte.quickgame.R;

/**
 * Apps that users who installed the app with the "id" extra installed as well; the "title" extra
 * names the page.
 */
public class InstallAgainMoreActivity extends RelatedAppListActivity {

    @Override
    protected int getRelateType() {
        return RELATE_INSTALL_AGAIN;
    }

    @Override
    protected String getPageTitle() {
        String title = getIntent().getStringExtra("title");
        return TextUtils.isEmpty(title) ? getString(R.string.hot_games) : title;
    }
}
