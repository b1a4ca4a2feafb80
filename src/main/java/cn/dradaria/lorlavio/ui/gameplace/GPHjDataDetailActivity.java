/*
 * Shows one CMS article's HTML body in a WebView and reports how long it was read. The article map
 * comes from the "articleItem" intent extra, and its id drives requestGameNewsDetail.
 * EmptyViewLayout covers the WebView in the loading, no-data, error and no-network states and
 * offers a retry that repeats the request. onResume stamps resumeTime. onPause, when the content
 * is showing, writes the time, duration and location into the same map and reports it both through
 * ArticleReporter and as an ARTICLE_READ_TIME event through NuCmsSdk.
 */
package cn.dradaria.lorlavio.ui.gameplace;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.dradaria.lorlavio.ArticleReporter;
import app.device.Logger;
import app.util2.DeviceUtils;
import cn.dradaria.lorlavio.utils.ViewUtils;
import cn.dradaria.lorlavio.view.EmptyViewLayout;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.nubia.nucms.api.NuCmsModelCallback;
import com.nubia.nucms.api.NuCmsSdk;
import com.nubia.nucms.bean.NuCmsGameEventReportBean;
import com.nubia.nucms.bean.NuCmsStatusBean;
import com.nubia.nucms.bean.NuCmsTglArticleVoData;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GPHjDataDetailActivity extends BaseGamePlaceActivity {
    private EmptyViewLayout emptyLayout;
    /**
     * Map from the intent. onPause adds happenTime, duration and location as string values before
     * reportReadEvent reads them.
     */
    private HashMap<String, Object> articleInfo;
    private WebView contentView = null;
    private String articleId;
    /**
     * Wall-clock milliseconds at the latest onResume, the start of the read period measured in
     * onPause.
     */
    private long resumeTime;

    /**
     * Every value goes through String.valueOf, so a missing key becomes the text "null". duration
     * and happenTime are parsed with Long.parseLong and must hold numeric strings, which onPause
     * writes just before calling. The package id comes from the "phgId" key.
     */
    private void reportReadEvent(final NuCmsGameEventReportBean.Event event, final HashMap<String, Object> article) {
        NuCmsGameEventReportBean report = new NuCmsGameEventReportBean();
        report.setArticleId(String.valueOf(article.get("articleId")));
        report.setDuration(Long.parseLong(String.valueOf(article.get("duration"))));
        report.setHappenTime(Long.parseLong(String.valueOf(article.get("happenTime"))));
        report.setKeywords(String.valueOf(article.get("keywords")));
        report.setLocation(String.valueOf(article.get("location")));
        report.setOrigin(String.valueOf(article.get("origin")));
        report.setPkgId(String.valueOf(article.get("phgId")));
        report.setTags(String.valueOf(article.get("tags")));
        report.setTitle(String.valueOf(article.get("title")));
        report.setType(String.valueOf(article.get("type")));

        List<NuCmsGameEventReportBean> reports = new ArrayList<>();
        reports.add(report);
        // A one-element batch. Success and failure are only logged, with no retry.
        NuCmsSdk.getInstance().reportGameEvent(event, reports, new NuCmsModelCallback<NuCmsStatusBean>() {
            @Override
            public void onSuccess(NuCmsStatusBean nuCmsStatusBean) {
                Logger.debug(tag, "cmsReport %s onSuccess", event);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                Logger.warn(tag, "cmsReport %s onFail errCode: %s, errMsg: %s", event, errCode, errMsg);
            }
        });
    }

    /**
     * Puts the empty layout into the loading state before each request, which makes retries start
     * from that state.
     */
    private void loadNewsDetail() {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyLayout.setState(EmptyViewLayout.STATE_LOADING);
        // Asynchronous. The callbacks update emptyLayout and the WebView.
        NuCmsSdk.getInstance().requestGameNewsDetail(articleId, new NuCmsModelCallback<NuCmsTglArticleVoData>() {
            @Override
            public void onSuccess(NuCmsTglArticleVoData data) {
                // A null response or empty content leaves the layout visible in the no-data state
                // with the no-data text.
                if (data == null || data.getData() == null || TextUtils.isEmpty(data.getData().getContent())) {
                    Logger.debug(tag, "requestGameNewsDetail content = null", new Object[0]);
                    emptyLayout.setNoDataText(R.string.no_data);
                    emptyLayout.setState(EmptyViewLayout.STATE_NO_DATA);
                    return;
                }

                Logger.debug(tag, "requestGameNewsDetail onSuccess content: %s",
                        new Object[]{data.getData().getContent()});
                // Hiding the layout here is what later lets onPause treat the article as read.
                emptyLayout.setVisibility(View.GONE);
                String content = data.getData().getContent();
                // Null base and history URLs, so relative links in the content have no base to
                // resolve against.
                contentView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                Logger.warn(tag, "requestGameNewsDetail onFail code: %s, message: %s",
                        new Object[]{errCode, errMsg});
                // Code -103 gets the no-network state without the SDK message; other codes show
                // errMsg in the error state.
                if (errCode == -103) {
                    emptyLayout.setState(EmptyViewLayout.STATE_NO_NETWORK);
                } else {
                    emptyLayout.setErrorText(errMsg);
                    emptyLayout.setState(EmptyViewLayout.STATE_ERROR);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        // Unchecked cast of the serialized map.
        articleInfo = (HashMap<String, Object>) intent.getSerializableExtra("articleItem");
        // String.valueOf turns a missing id into "null", which is not empty. So only an
        // empty-string id finishes the activity here.
        articleId = String.valueOf(articleInfo.get("articleId"));
        if (TextUtils.isEmpty(articleId)) {
            finish();
            return;
        }
        setContentView(R.layout.gp_content_detail_layout);
        titleView.setText(R.string.gp_detail);
        contentView = (WebView) findViewById(R.id.detail_content);
        contentView.setBackgroundColor(this.getResources().getColor(R.color.transparent));
        emptyLayout = (EmptyViewLayout) findViewById(R.id.empty);

        ViewUtils.applyTheme(emptyLayout, this);
        emptyLayout.setEmptyText("暂无内容");
        // No-data picture chosen by the device UI style.
        if (DeviceUtils.isNewUiStyle()) {
            emptyLayout.setDrawableResNoData(R.drawable.gp_img_download_manager_empty_q);
        } else {
            emptyLayout.setDrawableResNoData(R.drawable.gp_img_download_manager_empty);
        }
        emptyLayout.getTvFailed().setTextColor(
                androidx.core.content.ContextCompat.getColor(this, R.color.color_gp_textcolor_02));
        emptyLayout.setState(EmptyViewLayout.STATE_LOADING);

        WebSettings webSettings = contentView.getSettings();
        // JavaScript and plugins are enabled for the HTML article body. UTF-8 matches the encoding
        // passed to loadDataWithBaseURL.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDefaultTextEncodingName("UTF-8");

        loadNewsDetail();
        // Retry re-runs the request, which resets the layout to loading first. MethodInfo calls
        // bracket the click for tracing.
        emptyLayout.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, GPHjDataDetailActivity.class);
                loadNewsDetail();
                MethodInfo.onClickEventEnd();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy().
        if (contentView != null) {
            contentView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (contentView != null) {
            // pauseTimers pauses JavaScript timers for every WebView in the process, and onResume
            // undoes it with resumeTimers. clearCache(true) also removes disk cache files.
            contentView.pauseTimers();
            contentView.onPause();
            contentView.clearCache(true);
        }
        if (emptyLayout != null && !emptyLayout.isShown()) { //显示正常布局才上报
            // Example: resumed at 10000 and paused at 25000 gives happenTime "25000" and duration
            // "15000". Each resume/pause pair reports its own span.
            long currentTime = System.currentTimeMillis();
            articleInfo.put("happenTime", String.valueOf(currentTime));
            articleInfo.put("duration", String.valueOf(currentTime - resumeTime));
            articleInfo.put("location", "1");
            ArticleReporter.reportArticleRead(articleInfo);

            // 文章阅读上报
            reportReadEvent(NuCmsGameEventReportBean.Event.ARTICLE_READ_TIME, articleInfo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        if (contentView != null) {
            contentView.resumeTimers();
            contentView.onResume();
        }
    }


}
