/*
 * Turns a tapped push message into a screen. onCreate reads the "content" extra as JSON to get a
 * resource id and type. It then either runs PrivacyHelper.check or queries the last privacy text
 * through PrivacyManager, and every path that goes on calls DataManager.requestResource with
 * resourceCallback. That callback maps the returned ResourceType to a detail intent, nests it as
 * the "forward_activity" extra of a HomeActivity intent, starts Home and finishes this activity.
 * resourceId and resourceType are the state shared between onCreate and the privacy callbacks, so
 * they are set before any request is made.
 */
package cn.dradaria.lorlavio.ui.push;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import listener.PrivacyDialogListener;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.AppDetailActivity;
import cn.dradaria.lorlavio.WebViewActivity;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.BeautyBean;
import cn.dradaria.lorlavio.data.CampaignBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.ResponseBean;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.AppointmentItem;
import util.DataManager;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.ResourceType;
import cn.dradaria.lorlavio.model.TopicModel;
import cn.dradaria.lorlavio.ui.activity.CampaignDetailActivity;
import cn.dradaria.lorlavio.ui.appoint.AppointmentDetailActivity;
import cn.dradaria.lorlavio.ui.everyday.NeoEverydayBestBeautyDetailActivity;
import cn.dradaria.lorlavio.ui.main.HomeActivity;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.PrivacyHelper;
import cn.dradaria.lorlavio.view.ToastUtils;
import cn.dradaria.lorlavio.widget.PrivacyDialog;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

import app.request.ResponseCallback;
import app.request.PrivacyManager;

import app.device.Logger;

import app.config2.DeeplinkInfo;

import privacy.PrivacyInfo;

import org.json.JSONException;
import org.json.JSONObject;

import app.privacy.PrivacyCallback;

import hook.HookSource;

/**
 * 推送消息的中转页：解析推送内容，请求资源后跳转到对应页面
 */
@Instrumented
public class RedirectActivity extends BaseFragmentActivity {

    /**
     * Assigned only by initPrivacyCallback, so it stays null when onCreate takes the PrivacyHelper
     * branch or fails on the JSON; onDestroy passes whatever it holds to removeCallback.
     */
    private PrivacyCallback privacyCallback = null;
    /**
     * Receives the pushed resource. Each case casts the product directly, so its runtime type must
     * match the ResourceType decoded from the message type, or a ClassCastException is thrown.
     */
    private ResponseCallback resourceCallback = new ResponseCallback() {
        @Override
        public void onSuccess(Object data, String tag) {
            // A null result skips routing and reaches the final finish() below.
            if (data != null) {
                ResponseBean message = (ResponseBean) data;
                Logger.debug(RedirectActivity.this.tag, "get resouce success message:" + message.toString());

                Intent homeIntent = new Intent(AppContext.getContext(), HomeActivity.class);
                Intent detailIntent = new Intent();
                ResourceType type = ResourceType.fromType(message.getType());

                Object product = message.getProduct();
                // A null product or a type that fromType did not map ends here with the long
                // not-supported toast.
                if (product == null || type == null) {
                    Logger.info(RedirectActivity.this.tag, "product or type is null,deeplink_not_support_hint,finish activity");
                    ToastUtils.show(R.string.deeplink_not_support_hint, Toast.LENGTH_LONG);
                    finish();
                    return;
                }
                Logger.info(RedirectActivity.this.tag, "push type is:" + type);
                switch (type) {
                    case APP_INFO:
                        // Only an app with a newest version is routed; otherwise the callback
                        // returns here before any activity is started.
                        AppInfoBean bean = (AppInfoBean) product;
                        if (bean.getNewestVersion() == null) {
                            Logger.warn(" message param appInfoBean or newestVersionBean null");
                            return;
                        }
                        // The push is reported as a CollectApp tagged appParentType=PUSH before
                        // navigation, so the report is sent even if the start below fails.
                        CollectApp item = new CollectApp(bean);
                        item.addParam("appParentType", "PUSH");
                        item.report();

                        Logger.verbose("get resource:" + bean.getAppId() + "," + bean.getAppName());

                        detailIntent.setClass(AppContext.getContext(), AppDetailActivity.class);
                        detailIntent.putExtra("app_detail", bean);
                        detailIntent.putExtra("", true);

                        // The hook detail joins the source name and the message title: for a title
                        // "Sale" it becomes "PUSH|messageTitle Sale".
                        Hook hook = new Hook(HookSource.PUSH.name());
                        hook.setDetail(TextUtils.concat(HookSource.PUSH.name(), "|messageTitle " + message.getTitle())
                                .toString());
                        detailIntent.putExtra("hook", hook);
                        break;
                    case TOPIC:
                        TopicBean topicBean = (TopicBean) product;
                        // Reported the same way as APP_INFO; the topic intent itself is built by
                        // CommonRouteActivityUtils with a fresh PUSH hook.
                        TopicModel<CollectApp> topicResource = new TopicModel<CollectApp>(topicBean);
                        topicResource.addParam("appParentType", "PUSH");
                        topicResource.report();
                        detailIntent = CommonRouteActivityUtils.createTopicIntent(AppContext.getContext(), topicBean, new Hook(HookSource.PUSH.name()));
                        detailIntent.putExtra("", true);
                        break;
                    case LINK:
                        // For this type the product is the URL string itself, handed to
                        // WebViewActivity as webview_load_url.
                        String link = (String) message.getProduct();
                        detailIntent.setClass(AppContext.getContext(), WebViewActivity.class);
                        detailIntent.putExtra("webview_load_url", link);
                        detailIntent.putExtra("", true);
                        break;
                    case ACTIVITY:
                        // The campaign URL and the whole bean travel together, so
                        // CampaignDetailActivity gets both the page to load and its data.
                        CampaignBean campaignBean = (CampaignBean) product;
                        detailIntent.setClass(AppContext.getContext(), CampaignDetailActivity.class);
                        detailIntent.putExtra("webview_load_url", campaignBean.getUrl());
                        detailIntent.putExtra("bean", campaignBean);
                        detailIntent.putExtra("hook", new Hook(HookSource.PUSH.name()));
                        break;
                    case APPOINT:
                        AppointmentItem appointmentItem = (AppointmentItem) product;
                        // An item without an appointment returns here with nothing started.
                        if (appointmentItem.getAppointment() != null) {
                            detailIntent.putExtra("appointment_bean", appointmentItem.getAppointment());
                            detailIntent.setClass(AppContext.getContext(), AppointmentDetailActivity.class);
                        } else {
                            return;
                        }
                        break;
                    case SOFT_EVALUATE:
                        BeautyBean softInfoBean = (BeautyBean) product;
                        detailIntent.setClass(AppContext.getContext(), NeoEverydayBestBeautyDetailActivity.class);
                        detailIntent.putExtra("beauty_bean", softInfoBean);
                        break;
                    case DEEPLINK:
                        DeeplinkInfo deepLinkBean = (DeeplinkInfo) product;
                        Logger.debugObject("CommonRoute", deepLinkBean);
                        // Only a non-empty link replaces detailIntent with an implicit ACTION_VIEW
                        // intent for the parsed URI; otherwise the empty Intent created above is
                        // the one forwarded.
                        if (!TextUtils.isEmpty(deepLinkBean.getLink())) {
                            Uri deepLinkUri = Uri.parse(deepLinkBean.getLink());
                            detailIntent = new Intent(Intent.ACTION_VIEW, deepLinkUri);
                        }
                        break;
                    default:
                        // Any other decoded type gets the same not-supported toast as a missing
                        // product.
                        ToastUtils.show(R.string.deeplink_not_support_hint, Toast.LENGTH_LONG);
                        Logger.info(RedirectActivity.this.tag, "type not support,deeplink_not_support_hint,finish activity");
                        finish();
                        return;
                }
                // Both intents are started from the application context, which Android requires to
                // carry FLAG_ACTIVITY_NEW_TASK; setFlags replaces any flags the detail intent
                // already had.
                detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Logger.info(RedirectActivity.this.tag, "intentDetail is " + detailIntent.toString() + "intentMain is " + homeIntent.toString());
                try {
                    // Home is started instead of the detail screen, with the detail intent nested
                    // under forward_activity for HomeActivity to read; on success the method
                    // returns right after finish().
                    homeIntent.putExtra("forward_activity", detailIntent);
                    AppContext.getContext().startActivity(homeIntent);
                    finish();
                    return;
                } catch (ActivityNotFoundException e) {
                    Logger.error(RedirectActivity.this.tag, e.getMessage());
                    e.printStackTrace();
                }

            } else {
                Logger.info(RedirectActivity.this.tag, "data is null,finish redirectActivity");
            }
            // Reached after null data or a failed start; successful routing has already returned.
            finish();
        }

        // A failed request shows a short toast and closes the activity, so the redirect screen is
        // not left open.
        @Override
        public void onFailure(AppException e, String tag) {
            Logger.verbose("onError: " + tag + ",exception: " + e);
            Toast.makeText(RedirectActivity.this, R.string.fail_require_data, Toast.LENGTH_SHORT).show();
            finish();
        }
    };
    private String pushContent;
    private int resourceId;
    private int resourceType;

    /**
     * Builds the callback used by checkPrivacyThenRequest. If privacy text is present it shows a
     * dialog; if there is no text or the query fails, it goes straight to the resource request.
     */
    private void initPrivacyCallback() {
        privacyCallback = new PrivacyCallback() {
            @Override
            public void onLoaded(PrivacyInfo privacy) {
                Logger.debug(tag, "getLastPrivacyInfo onQuerySuccess");
                if (privacy != null && privacy.getContent() != null) {
                    // The dialog gates the request: refusing finishes, confirming requests the
                    // resource, and this activity stays open while the dialog counts down.
                    PrivacyDialog privacyDialog = PrivacyDialog.show(RedirectActivity.this,
                            new PrivacyDialogListener() {
                                @Override
                                public void onRefuse() {
                                    Logger.debug(tag, "getLastPrivacyInfo onQuerySuccess onRefuse");
                                    finish();
                                }

                                @Override
                                public void onConfirm() {
                                    Logger.debug(tag, "getLastPrivacyInfo onQuerySuccess onConfirm");
                                    DataManager.getInstance().requestResource(resourceId, resourceType, "", "", resourceCallback);
                                }
                            }, privacy);
                    privacyDialog.showAndCountDown();
                } else {
                    Logger.debug(tag, "getLastPrivacyInfo onQuerySuccess privacy null ,return.");
                    DataManager.getInstance().requestResource(resourceId, resourceType, "", "", resourceCallback);
                }
            }

            @Override
            public void onFailed() {
                Logger.debug(tag, "getLastPrivacyInfo onQueryFaild");
                // A failed privacy query does not block the push; the resource is still requested.
                DataManager.getInstance().requestResource(resourceId, resourceType, "", "", resourceCallback);
            }
        };
    }

    /**
     * The callback is rebuilt on each call and passed to queryLastPrivacy; onDestroy removes
     * the same instance.
     */
    private void checkPrivacyThenRequest() {
        Logger.debug(tag, "getLastPrivacyInfo");
        initPrivacyCallback();
        PrivacyManager.getInstance().queryLastPrivacy(privacyCallback);
    }

    /**
     * Each exit path calls finish(), so this override reports every close to ActivityInfo after
     * the platform finish has run.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace start and end calls bracket all of onCreate, including the branches that
        // finish early.
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without a non-empty content extra there is nothing to route, and the activity finishes
        // at once.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("content"))) {
            try {
                pushContent = intent.getStringExtra("content");
                // content must be a JSON object with ResourceId and ResourceType, e.g.
                // {"ResourceId":12,"ResourceType":3} gives 12 and 3. A missing key or a value that
                // cannot be read as an int throws JSONException and closes the activity.
                JSONObject object = new JSONObject(pushContent);
                resourceId = object.getInt("ResourceId");
                resourceType = object.getInt("ResourceType");
                // When PrivacyHelper asks for a check, that check replaces the last-privacy query:
                // failure logs and finishes, success requests the resource.
                if (PrivacyHelper.needsCheck(AppContext.getContext())) {
                    // 隐私保护
                    PrivacyHelper.check(RedirectActivity.this, new PrivacyHelper.PrivacyCheckCallback() {
                        @Override
                        public void onCheckFailed() {
                            Log.e(tag, "Warning!!! A push message was received but can not be shown because we are unapproved(cta)");
                            finish();
                        }

                        @Override
                        public void onCheckSuccess() {
                            Logger.debug(tag, "onCheckSuccess");
                            DataManager.getInstance().requestResource(resourceId, resourceType, "", "", resourceCallback);
                            // Unlike the dialog path, this branch finishes right after issuing the
                            // request.
                            finish();
                        }
                    });
                } else {
                    checkPrivacyThenRequest();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                finish();
            }
        } else {
            finish();
        }
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the callback that was handed to queryLastPrivacy.
        PrivacyManager.getInstance().removeCallback(privacyCallback);
    }

    @Override
    public void onPause() {
        // Each of these lifecycle hooks wraps its super call in a start/end ActivityInfo pair
        // keyed by this class name.
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(this.getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(this.getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(this.getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getName());
    }

    @Override
    public void onStop() {
        // onStop reports after super and passes no class name, unlike the other lifecycle hooks.
        super.onStop();
        ActivityInfo.stopActivity();
    }

}
