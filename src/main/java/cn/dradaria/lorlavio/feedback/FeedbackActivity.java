/*
 * Shows the feedback screen and works out, once per process, the address it uses. onCreate hides
 * the search button and reads the address from the static DeviceUtils.cachedFeedbackUrl. Only when
 * that is empty does it build the address with buildFeedbackUrl and store it back, so later
 * openings reuse the stored value. Every lifecycle override wraps its super call in ActivityInfo
 * tracing calls.
 */
package cn.dradaria.lorlavio.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;

import app.config3.UrlConfig;
import app.util2.DeviceUtils;
import app.util2.Md5Utils;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

@Instrumented
public class FeedbackActivity extends BaseFragmentActivity {
    /**
     * Holds the address taken from the shared cache or just built; it is filled once in onCreate.
     */
    private String feedbackUrl;

    /**
     * Joins the UrlConfig base address with an appid and a sign, where sign is the MD5 hex digest
     * of the app id and app key joined together, giving "base?appid=<id>&sign=<32 hex chars>". If
     * the digest comes back empty, only the bare base address is returned.
     */
    private String buildFeedbackUrl() {
        String signStr = "YOUR_APP_ID" + "YOUR_APP_KEY";
        String sign = Md5Utils.md5Hex(signStr.getBytes());
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.getMimpeachUrl());
        if (!TextUtils.isEmpty(sign)) {
            sb.append("?");
            sb.append("appid");
            sb.append("=");
            sb.append("YOUR_APP_ID");
            sb.append("&");
            sb.append("sign");
            sb.append("=");
            sb.append(sign);
        }
        return sb.toString();
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitleResource(R.string.feedback);
        RelativeLayout searchButton = (RelativeLayout) findViewById(R.id.search_button_layout);
        searchButton.setVisibility(View.GONE);
        // The cache is static, so a value built by an earlier instance skips the rebuild.
        feedbackUrl = DeviceUtils.cachedFeedbackUrl;
        if (TextUtils.isEmpty(feedbackUrl)) {
            DeviceUtils.cachedFeedbackUrl = feedbackUrl = buildFeedbackUrl();
        }
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
