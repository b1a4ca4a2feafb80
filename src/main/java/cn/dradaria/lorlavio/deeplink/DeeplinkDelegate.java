/*
 * Handles an incoming deeplink from a transparent loading screen, once the required consent steps
 * have passed. onCreate starts the loading timers and then takes one of two paths: it shows the
 * CTA check, or it queries the last privacy info and may show a privacy dialog. Each path ends in
 * handleIntent or in hideLoadingAndFinish. Before a dialog is shown, the pending timers are
 * cancelled so the timeout cannot close the screen while the user decides. handleIntent parses the
 * URI into a target and runs it, and every branch of it finishes the activity.
 */
package cn.dradaria.lorlavio.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import listener.PrivacyDialogListener;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.view.PrivacyHelper;
import cn.dradaria.lorlavio.widget.PrivacyDialog;

import app.request.PrivacyManager;

import app.device.Logger;

import privacy.PrivacyInfo;

import app.privacy.PrivacyCallback;

public class DeeplinkDelegate extends DelayTransparentLoadingActivity {
    private static final String TAG = DeeplinkDelegate.class.getSimpleName();
    /**
     * Stays null until queryPrivacyInfo runs, so on the CTA path onDestroy passes null to
     * removeCallback.
     */
    private PrivacyCallback privacyListener = null;

    /**
     * Creates a new callback on each call and replaces the field, which is the object onDestroy
     * later unregisters.
     */
    private void initPrivacyListener() {
        privacyListener = new PrivacyCallback() {
            // A failed query does not block the deeplink; handling goes on as if there were
            // nothing to confirm.
            @Override
            public void onFailed() {
                Logger.debug(TAG, "getLastPrivacyInfo onQueryFaild");
                handleIntent();
            }

            @Override
            public void onLoaded(PrivacyInfo info) {
                Logger.debug(TAG, "getLastPrivacyInfo onQuerySuccess");
                // With no info or no content there is nothing to confirm, so the intent is handled
                // at once.
                if (info == null || info.getContent() == null) {
                    Logger.debug(TAG, "getLastPrivacyInfo onQuerySuccess privacy null ,return.");
                    handleIntent();
                    return;
                }
                // Removes the queued show-loading and timeout messages, so the timeout cannot
                // finish the activity while the dialog waits for input.
                cancelPendingMessages();
                PrivacyDialog.show(DeeplinkDelegate.this, new PrivacyDialogListener() {
                    @Override
                    public void onRefuse() {
                        Logger.debug(TAG, "getLastPrivacyInfo onQuerySuccess onRefuse");
                        // Refusing closes the screen without running the deeplink.
                        hideLoadingAndFinish();
                    }

                    @Override
                    public void onConfirm() {
                        Logger.debug(TAG, "getLastPrivacyInfo onQuerySuccess onConfirm");
                        handleIntent();
                    }
                }, info).showAndCountDown();
            }
        };
    }

    private void queryPrivacyInfo() {
        Logger.debug(TAG, "getLastPrivacyInfo");
        initPrivacyListener();
        PrivacyManager.getInstance().queryLastPrivacy(privacyListener);
    }

    private void handleIntent() {
        final Intent intent = getIntent();
        Uri uri = null;
        if (intent == null) {
            Logger.warn(TAG, "intent == null");
        } else if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            uri = intent.getData();
            Logger.info(TAG, "receive intent for " + uri.toString());
            String deeplinkUri = uri.toString();
            // match the deeplink without its query part
            if (deeplinkUri.contains("?")) {
                deeplinkUri = deeplinkUri.replaceAll("\\?.*", "");
            }
            try {
                final MaterialConfig materialConfig = MaterialConfig.parse(deeplinkUri);
                // A null parse result, like a null target below, means the link is not recognised.
                if (materialConfig == null) {
                    showNotSupportedHint();
                    hideLoadingAndFinish();
                    return;
                }
                Logger.info(TAG, "parsed deeplink " + materialConfig.toString());
                final ViewLayoutUtils viewBuild = materialConfig.getTarget();
                if (viewBuild == null) {
                    showNotSupportedHint();
                    hideLoadingAndFinish();
                    return;
                }
                final Bundle parameters = materialConfig.getParameters();
                String feature = materialConfig.getFeature();
                // Adds the parsed feature to the parameters bundle under the key "feature" before
                // the target runs.
                parameters.putString("feature", feature);
                Logger.info(TAG, "parsed deeplink parameters " + parameters);
                // Uses the AppContext context when it is available and falls back to this activity
                // only when that is null.
                if (AppContext.getContext() != null) {
                    viewBuild.perform(AppContext.getContext(), parameters, uri);
                } else {
                    viewBuild.perform(this, parameters, uri);
                }
                hideLoadingAndFinish();
                // Returning here skips the not-supported hint, which is reached only after an
                // exception or for a non-view intent.
                return;
            } catch (Exception e) {
                Logger.warn(TAG, "perform meet exception ActivityNotFoundException :" + e.getMessage());
            }
        } else {
            Logger.warn(TAG, "not action view finish");
        }
        showNotSupportedHint();
        hideLoadingAndFinish();
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate: " + getIntent().getData());
        scheduleLoadingTimers();
        // When no CTA check is needed, the privacy query decides whether a dialog appears;
        // otherwise the CTA check gates handleIntent directly.
        if (!PrivacyHelper.isCtaCheckNeeded(AppContext.getContext())) {
            queryPrivacyInfo();
        } else {
            // Cancels the timers for the same reason as before the privacy dialog: the check waits
            // for the user.
            cancelPendingMessages();
            PrivacyHelper.showCtaCheck(this, new PrivacyHelper.PrivacyCheckCallback() {
                @Override
                public void onCheckFailed() {
                    Log.e(TAG, "Warning!!! A push message was received but can not be shown because we are unapproved(cta)");
                    hideLoadingAndFinish();
                }

                @Override
                public void onCheckSuccess() {
                    Logger.debug(TAG, "onCheckSuccess");
                    handleIntent();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
        // Unregisters the callback so a query that finishes late does not act on a destroyed
        // activity.
        PrivacyManager.getInstance().removeCallback(privacyListener);
    }
}
