/*
 * An activity that settles privacy consent, reports the outcome and finishes. If CtaHelper says
 * the privacy prompt is needed, its agree and disagree choices decide the outcome. Otherwise
 * PrivacyManager is asked for the latest privacy info, and a PrivacyDialog is shown only when that
 * info has privacy content. Confirm and agree go to onCheckSuccess, and refuse and disagree go to
 * onCheckFail2. A failed query or missing info also counts as success. Each outcome is sent as a
 * local broadcast with a boolean extra, and also set as the activity result, before the activity
 * finishes.
 */
package cn.dradaria.lorlavio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.common.LocalBroadcastHelper;
import app.privacy.PrivacyCallback;
import app.request.PrivacyManager;
import app.util2.AppLogger;

import listener.PrivacyDialogListener;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.widget.PrivacyDialog;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;

import privacy.PrivacyInfo;

/**
 * Cta 协议的被动关联 Activity <br/>
 */
@Instrumented
public class CtaActivity extends Activity {
  /**
   * Receivers registered through LocalBroadcastHelper for this action get the outcome under
   * CTA_RESULT.
   */
  public static final String ACTION_RESULT = "cn.dradaria.lorlavio.CtaAction";
  public static final String CTA_RESULT = "isCheckSuccess";
  private static final String TAG = "CtaActivity";
  /**
   * Created only in queryLastPrivacyInfo, so it stays null when the CtaHelper path is taken.
   */
  private PrivacyCallback queryListener = null;

  private void createQueryListener() {
    queryListener = new PrivacyCallback() {

      @Override
      public void onLoaded(PrivacyInfo privacyInfo) {
        AppLogger.debugFormatted(TAG, "getLastPrivacyInfo onQuerySuccess");
        // With no info or no privacy content there is nothing to confirm, so the check passes
        // without a dialog.
        if (privacyInfo == null || privacyInfo.getPrivacy() == null) {
          AppLogger.debugFormatted(TAG, "getLastPrivacyInfo onQuerySuccess privacy null ,return.");
          onCheckSuccess();
          return;
        }
        PrivacyDialog privacyDialog =
            PrivacyDialog.show(CtaActivity.this, new PrivacyDialogListener() {
              @Override
              public void onConfirm() {
                AppLogger.debugFormatted(TAG, "getLastPrivacyInfo onQuerySuccess onConfirm");
                onCheckSuccess();
              }

              @Override
              public void onRefuse() {
                // 拒绝逻辑
                AppLogger.debugFormatted(TAG, "getLastPrivacyInfo onQuerySuccess onRefuse");
                onCheckFail2();
              }
            }, privacyInfo);
        privacyDialog.display();

      }

      @Override
      public void onFailed() {
        AppLogger.debugFormatted(TAG, "getLastPrivacyInfo onQueryFaild");
        // A failed query is treated like missing info and passes the check.
        onCheckSuccess();// 查询失败 不处理
      }
    };
  }

  private void queryLastPrivacyInfo() {
    AppLogger.debugFormatted(TAG, "getLastPrivacyInfo");
    createQueryListener();
    PrivacyManager.getInstance().queryLastPrivacy(queryListener);
  }

  /**
   * Broadcasts false, returns RESULT_CANCELED and finishes; the logged boolean is whether the
   * broadcast was delivered.
   */
  private void onCheckFail2() {
    AppLogger.debugFormatted(TAG, "onCheckFail()");
    Intent result = new Intent(ACTION_RESULT);
    result.putExtra(CTA_RESULT, false);
    boolean iResult = LocalBroadcastHelper.getInstance(this).sendBroadcast(result);
    setResult(Activity.RESULT_CANCELED);
    AppLogger.debugFormatted(TAG, "sendBroadcast onCheckFail result:" + iResult);
    finish();
  }

  /**
   * Mirrors onCheckFail2 with true and RESULT_OK.
   */
  private void onCheckSuccess() {
    AppLogger.debugFormatted(TAG, "onCheckSuccess");
    Intent result = new Intent(ACTION_RESULT);
    result.putExtra(CTA_RESULT, true);
    boolean iResult = LocalBroadcastHelper.getInstance(this).sendBroadcast(result);
    setResult(Activity.RESULT_OK);
    AppLogger.debugFormatted(TAG, "onCheckSuccess onCheckFail result:" + iResult);
    finish();
  }

  /**
   * Reports the finish to the ActivityInfo tracing agent after the normal finish.
   */
  @Override
  public void finish() {
    super.finish();
    ActivityInfo.finishActivity(getClass().getName());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // onCreate is bracketed by start and end trace calls, so the consent flow starts inside the
    // traced span.
    ActivityInfo.startTraceActivity(getClass().getName());
    super.onCreate(savedInstanceState);
    if (CtaHelper.needShowPrivacy(AppContext.getInstance())) {
      CtaHelper.showPrivacy(CtaActivity.this, new CtaHelper.PrivacyActionListener() {
        @Override
        public void onAgree() {
          // 同意
          onCheckSuccess();
        }

        @Override
        public void onDisagree() {
          // 拒绝
          onCheckFail2();
        }

      });
    } else {
      // 直接查询隐私协议
      queryLastPrivacyInfo();
    }
    ActivityInfo.endTraceActivity(getClass().getName());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregisters the query callback from PrivacyManager when the activity is destroyed.
    PrivacyManager.getInstance().removeCallback(queryListener);
  }

  /**
   * Each lifecycle override wraps its super call in matching ActivityInfo start and end calls;
   * onStop instead reports after super.
   */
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
