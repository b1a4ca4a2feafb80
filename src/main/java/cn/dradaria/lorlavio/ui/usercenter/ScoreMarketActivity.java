package cn.dradaria.lorlavio.ui.usercenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zte.quickgame.R;

import app.presenter2.ScoreDataPresenter;
import app.presenter2.ScoreMarketPresenter;
import app.usercenter.ScoreMarketView;
import app.usercenter.TaskListener;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.presenter.BasePresenter;
import cn.dradaria.lorlavio.view.ToastUtils;

/**
 * The score mall ("积分商城", started for a result with request code 30): the store names the
 * user's mall page (ScoreDataPresenter asks getMallUrl for it and hands it on under
 * "request_get_mall_url" to ScoreMarketPresenter), and the page shows it in its web view.
 */
public class ScoreMarketActivity extends BaseFragmentActivity<BasePresenter> implements ScoreMarketView {

    private WebView webView;
    private ScoreMarketPresenter marketPresenter;
    private ScoreDataPresenter dataPresenter;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setTitleResource(R.string.score_mall);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        marketPresenter = new ScoreMarketPresenter(this);
        marketPresenter.init();
        dataPresenter = new ScoreDataPresenter(new TaskListener() {
            @Override
            public void onStart() {
            }

            /** ScoreDataPresenter reports no connection here. */
            @Override
            public void onSuccess() {
                ToastUtils.showResText(R.string.load_no_net, Toast.LENGTH_LONG);
            }

            @Override
            public void onError() {
            }

            @Override
            public void onComplete() {
            }
        });
        marketPresenter.onOpen();
        dataPresenter.getData();
    }

    @Override
    public void showScoreMarketInit() {
        webView.stopLoading();
    }

    /** The mall page the store named for the user. */
    @Override
    public void showScoreMarketResult(String url) {
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        marketPresenter.clear();
        webView.destroy();
        super.onDestroy();
    }
}
