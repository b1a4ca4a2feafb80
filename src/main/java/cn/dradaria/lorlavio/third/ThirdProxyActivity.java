/*
 * A pass-through activity that first gets the user's consent and then forwards the launching
 * intent. onCreate either shows the CTA dialog or queries the latest privacy info through
 * PrivacyManager. Agreeing, confirming, getting no privacy content or a failed query all lead to
 * dispatchIntent, while refusing closes the activity with no animation. dispatchIntent sends a
 * search action to SearchActivity and rewrites a view URI with the app's own scheme to the
 * game_detail authority. It then finishes, so the activity never stays on screen. Every lifecycle
 * override reports its start and end to ActivityInfo tracing.
 */
package cn.dradaria.lorlavio.third;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import listener.PrivacyDialogListener;

import app.request.PrivacyManager;

import app.privacy.PrivacyCallback;

import app.device.Logger;

import cn.dradaria.lorlavio.ui.search.SearchActivity;
import cn.dradaria.lorlavio.view.CtaHelper;
import cn.dradaria.lorlavio.widget.PrivacyDialog;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

import privacy.PrivacyInfo;

/**
 * app代理启动类
 */
@Instrumented
public class ThirdProxyActivity extends AppCompatActivity {

    /**
     * Set only on the privacy-query path. On the CTA path it stays null.
     */
    private PrivacyCallback privacyListener = null;

    /**
     * Builds the listener passed to queryLastPrivacy. Privacy info with content shows
     * PrivacyDialog with a countdown, where confirm dispatches and refuse exits. Missing content
     * or a failed query still dispatches, so the user is not blocked.
     */
    private void initPrivacyListener() {
        privacyListener = new PrivacyCallback() {
            @Override
            public void onLoaded(PrivacyInfo info) {
                Logger.debugFormatted("ThirdProxyActivity", "getLasyPrivacyInfo onQuerySuccess");
                if (info != null && info.getContent() != null) {
                    PrivacyDialog.show(ThirdProxyActivity.this, new PrivacyDialogListener() {
                        @Override
                        public void onRefuse() {
                            Logger.debugFormatted("ThirdProxyActivity", "getLasyPrivacyInfo onQuerySuccess onRefuse");
                            exitWithMessage(null);

                        }

                        @Override
                        public void onConfirm() {
                            Logger.debugFormatted("ThirdProxyActivity", "getLasyPrivacyInfo onQuerySuccess onConfirm");
                            dispatchIntent();
                        }
                    }, info).showAndCountDown();
                } else {
                    Logger.debugFormatted("ThirdProxyActivity", "getLasyPrivacyInfo onQuerySuccess privacy null ,return.");
                    dispatchIntent();
                }
            }

            @Override
            public void onFailed() {
                Logger.debugFormatted("ThirdProxyActivity", "getLasyPrivacyInfo onQueryFaild");
                dispatchIntent();
            }
        };
    }


    /**
     * Used when CtaHelper.needShowCta is true, in place of the privacy query. Agreeing dispatches
     * the intent and disagreeing exits.
     */
    private void showPrivacyDialog() {
        CtaHelper.showCtaDialog(this, new CtaHelper.PrivacyActionListener() {
            @Override
            public void onAgree() {
                dispatchIntent();
            }

            @Override
            public void onDisagree() {
                exitWithMessage(null);
            }
        });
    }


    /**
     * Logs the message only when it is non-empty. Passing 0, 0 to overridePendingTransition
     * removes the close animation.
     */
    private void exitWithMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Logger.warnFormatted("ThirdProxyActivity", msg);
        }
        finish();
        overridePendingTransition(0, 0);
    }


    private void checkPrivacyInfo() {
        Logger.debugFormatted("ThirdProxyActivity", "getLasyPrivacyInfo");
        initPrivacyListener();
        PrivacyManager.getInstance().queryLastPrivacy(privacyListener);
    }

    /**
     * Reuses the launching intent. A search action is only re-targeted to SearchActivity, so its
     * extras and data go along unchanged.
     */
    private void dispatchIntent() {
        Logger.infoFormatted("ThirdProxyActivity", "perform()");
        Intent intent = getIntent();
        Logger.infoFormatted("ThirdProxyActivity", intent.getAction());
        if (TextUtils.equals(intent.getAction(), "com.zte.quickgame.Search")) {
            Logger.infoFormatted("ThirdProxyActivity", "com.zte.quickgame.Search ");
            intent.setClass(this, SearchActivity.class);
            startActivity(intent);
        }
        else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            // A view intent with no data exits here and returns, so finish is not called a second
            // time.
            if (uri == null) {
                exitWithMessage("ThirdProxyActivity get empty uri!!");
                return;
            }
            // Only the app's own scheme is forwarded. The new intent names no class, so the
            // platform resolves it from the rewritten URI, with the original extras copied over.
            // Any other scheme or action simply finishes.
            if(TextUtils.equals(getString(R.string.scheme), uri.getScheme())) {
                uri = uri.buildUpon().authority("game_detail").build();
                Bundle extras = intent.getExtras();
                intent = new Intent(Intent.ACTION_VIEW, uri);
                if (extras != null) {
                    intent.putExtras(extras);
                }
                startActivity(intent);
            }
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Reports the finish to the tracing agent after the platform call.
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        // Translucent status and navigation bars are requested only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (!CtaHelper.needShowCta(this)) {
            checkPrivacyInfo();
        } else {
            showPrivacyDialog();
        }
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the listener to removeCallback so that PrivacyManager drops it; on the CTA path
        // the value is still null.
        PrivacyManager.getInstance().removeCallback(privacyListener);
    }

    @Override
    public void onPause() {
        // Like the other lifecycle overrides below, this wraps the super call in a pair of
        // ActivityInfo trace calls.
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
