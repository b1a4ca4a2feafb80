package cn.dradaria.lorlavio;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zte.quickgame.R;

import app.config3.UrlConfig;
import app.presenter2.SvipDetailPresenter;
import app.usercenter.LoginStateView;
import cn.dradaria.lorlavio.view.ToastUtils;

/**
 * The SVIP page: the store's SVIP H5 page ("webview_load_url", else the VIP page) in the
 * JS-bridge web view, with the SVIP presenter checking the login and syncing the clock for the
 * page's offers. "isSign" tells that the sign-in page opened it.
 */
public class SvipDetailActivity extends WebViewActivity implements LoginStateView {

    private SvipDetailPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_URL))) {
            getIntent().putExtra(EXTRA_URL, UrlConfig.getVipPageUrl());
        }
        if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_TITLE))) {
            getIntent().putExtra(EXTRA_TITLE, getString(R.string.svip_gifts));
        }
        super.onCreate(savedInstanceState);
        presenter = new SvipDetailPresenter(this);
        presenter.init();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onLoadSuccess() {
    }

    @Override
    public void onLoadError(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.show(errorMsg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onLoginFailed() {
        ToastUtils.show(R.string.svip_login_tips, Toast.LENGTH_SHORT);
    }

    @Override
    public void onLogout() {
        ToastUtils.show(R.string.svip_login_tips, Toast.LENGTH_SHORT);
    }
}
