package cn.dradaria.lorlavio.ui.appdetail;

import android.os.Bundle;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;

import com.zte.quickgame.R;

/**
 * Shown instead of the detail screen when the store no longer offers the app.
 */
public class NoAppActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_app);
        setTitleText(getString(R.string.app_detail_title));
    }
}
