package cn.dradaria.lorlavio.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;

import com.zte.quickgame.R;

import app.config3.UrlConfig;

import cn.dradaria.lorlavio.WebViewActivity;

/**
 * "About the app": the store's about page (UrlConfig.getAboutUrl) in the app's web page, titled
 * "about". Extras given by the caller win.
 */
public class AboutAppActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (!intent.hasExtra(EXTRA_URL)) {
            intent.putExtra(EXTRA_URL, UrlConfig.getAboutUrl());
        }
        if (!intent.hasExtra(EXTRA_TITLE)) {
            intent.putExtra(EXTRA_TITLE, getString(R.string.about));
        }
        super.onCreate(savedInstanceState);
    }
}
