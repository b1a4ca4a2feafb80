package cn.dradaria.lorlavio.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;

import com.zte.quickgame.R;

import app.config3.UrlConfig;

import cn.dradaria.lorlavio.WebViewActivity;

/**
 * The score mall ("积分商城", started for a result with request code 30): the store's mall page
 * (UrlConfig.getMallUrl) in the app's web page. Extras given by the caller win.
 */
public class ScoreMarketActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (!intent.hasExtra(EXTRA_URL)) {
            intent.putExtra(EXTRA_URL, UrlConfig.getMallUrl());
        }
        if (!intent.hasExtra(EXTRA_TITLE)) {
            intent.putExtra(EXTRA_TITLE, getString(R.string.score_mall));
        }
        super.onCreate(savedInstanceState);
    }
}
