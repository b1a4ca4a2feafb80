/*
 * Shows a guide page with four recommended apps placed around two animated circles and a change
 * view. onCreateView creates a GuidePresenterImpl, binds the views, queues an enter animation for
 * after layout and logs a page view. onAppListLoaded stores the adapter and fills every slot
 * through bindTopicApp, recording an app and ad exposure per slot. Tapping the change view reloads
 * an empty adapter and rebinds. Tapping an app swaps in the adapter's next item and may start a
 * download.
 */
package cn.dradaria.lorlavio.ui.start;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import contract.AppListCallback;

import imageload.ImageLoadCallback;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.model.DownloadStatus;
import cn.dradaria.lorlavio.model.AppVersionModel;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.GuideAppPresenter;
import cn.dradaria.lorlavio.view.ToastUtils;
import cn.dradaria.lorlavio.view.guide.GuideAppLayout;
import cn.dradaria.lorlavio.view.guide.GuideAppView;
import cn.dradaria.lorlavio.view.guide.GuideChangeView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import adapter.AppListAdapter;

import guide.GuidePresenterImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util2.CommonUtils;
import util.DataManager;
import app.device.Logger;

import app.ads.AdManagerProxy;

import org.json.JSONObject;

import imagestate.LoadFailReason;

import anim.CubicBezierInterpolator;

@Instrumented
public class GuideAppFragment extends BaseFragment<GuideAppPresenter>
        implements AppListCallback, View.OnClickListener {
    /**
     * The latest adapter from onAppListLoaded; its count decides whether slots are shown.
     */
    private AppListAdapter appAdapter;
    /**
     * The adapter that recommendation clicks take replacement items from; it is set on load and
     * after a reload from the change view.
     */
    private AppListAdapter currentAdapter;

    private GuideChangeView changeView;
    private RelativeLayout circleLayout2;
    private RelativeLayout circleLayout3;
    private GuideAppLayout guideLayoutCircle2;
    private GuideAppLayout guideLayoutCircle3;

    private ImageView imageCircle2;
    private ImageView imageCircle3;
    /**
     * Fixed order; onClick uses indices 0–3 for ids iv_recommend_app_1 to _4.
     */
    private List<GuideAppView> guideAppViews;

    /**
     * Loaded on the first refused click and then reused.
     */
    private Animation shakeAnimation = null;
    /**
     * True until the first non-empty load, so the first fill of the slots appears without the
     * fade-in.
     */
    private boolean initialLoad = true;

    /**
     * Scales both axes together with the same curve and a 200 ms duration; createBounceAnimator
     * chains six of these.
     */
    private AnimatorSet createScaleAnimator(View target, float fromScale, float toScale) {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator xAnim = ObjectAnimator.ofFloat(target, "scaleX", fromScale, toScale);
        xAnim.setInterpolator(new CubicBezierInterpolator(0.30f, 0.1f, 0.3f, 1.0f));
        xAnim.setDuration(200);

        ObjectAnimator yAnim = ObjectAnimator.ofFloat(target, "scaleY", fromScale, toScale);
        yAnim.setInterpolator(new CubicBezierInterpolator(0.30f, 0.1f, 0.3f, 1.0f));
        yAnim.setDuration(200);

        set.playTogether(xAnim, yAnim);

        return set;
    }

    /**
     * The tag holds the AppInfoBean last bound to this view; a null tag does nothing. The download
     * task always comes from the clicked app. If the current adapter yields an item, that app
     * replaces the clicked one. With no item and a busy task, the view shakes, a toast appears,
     * and the method returns. Otherwise the view is rebound and fades in. The download starts only
     * when the clicked app's task is idle.
     */
    private void onRecommendAppClick(GuideAppView view) {
        Animation alphaAnimation = AnimationUtils.loadAnimation(AppContext.getContext(),
                R.anim.alpha_anim);
        AppInfoBean app = (AppInfoBean) view.getTag();
        if (app == null) {
            return;
        }
        CollectApp clickedApp = new CollectApp(app);
        AppVersionModel task = clickedApp.getAppItem().getDownloadTask();
        CollectApp item = currentAdapter.getItem();
        if (item != null) {
            app = item.getAppInfo();
        } else if (task.getStatus() != DownloadStatus.STATUS_IDL) {
            if (shakeAnimation == null) {
                shakeAnimation = AnimationUtils.loadAnimation(AppContext.getContext(),
                        R.anim.shake_anim);
            }
            view.startAnimation(shakeAnimation);
            ToastUtils.show(R.string.has_downloaded, Toast.LENGTH_SHORT);
            return;
        }

        DataManager.getInstance().displayImage(app.getVersionInfo().getIcon().getUrl(),
                view.getGuideAppIconView(), CommonUtils.getImageOptions(),
                imageLoadListener);
        view.setGuideAppName(app.getName());
        view.setTag(app);
        view.startAnimation(alphaAnimation);
        if (task.getStatus() == DownloadStatus.STATUS_IDL) {
            InstallationPackageManager.getInstance().startPackage(task.getAppInfo());
        }

    }

    /**
     * Shows the placeholder while loading and the bitmap on success; on failure or cancel the
     * placeholder stays.
     */
    private ImageLoadCallback imageLoadListener = new ImageLoadCallback() {
        @Override
        public void onLoadFailed(String url, View view, LoadFailReason reason) {
        }

        @Override
        public void onLoadStarted(String url, View view) {
            ((ImageView) view).setImageResource(R.drawable.ns_default_img);
        }

        @Override
        public void onLoadComplete(String url, View view, Bitmap bitmap) {
            ((ImageView) view).setImageBitmap(bitmap);
        }

        @Override
        public void onLoadCancelled(String url, View view) {

        }
    };

    /**
     * Runs from a post, after layout, because the radii use getWidth()/2 and createBounceAnimator
     * sets pivots from the size. The change view fades in over 100 ms and the circles over 150 ms,
     * with circle 3 delayed 50 ms. Each bounce lasts 6 × 200 = 1200 ms.
     */
    private void playEnterAnimation() {
        ObjectAnimator changeAlpha = ObjectAnimator.ofFloat(changeView, "alpha", 0f, 1f).setDuration(100);
        changeAlpha.setInterpolator(new LinearInterpolator());
        AnimatorSet changeBounce = createBounceAnimator(changeView);

        ObjectAnimator circle2Alpha =
                ObjectAnimator.ofFloat(imageCircle2, "alpha", 0f, 1f).setDuration(150);
        circle2Alpha.setInterpolator(new LinearInterpolator());
        AnimatorSet circle2Bounce = createBounceAnimator(circleLayout2);

        ObjectAnimator circle3Alpha =
                ObjectAnimator.ofFloat(imageCircle3, "alpha", 0f, 1f).setDuration(150);
        circle3Alpha.setInterpolator(new LinearInterpolator());
        circle3Alpha.setStartDelay(50);
        AnimatorSet circle3Bounce = createBounceAnimator(circleLayout3);
        circle3Bounce.setStartDelay(50);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(changeBounce, changeAlpha, circle2Bounce, circle2Alpha, circle3Bounce, circle3Alpha);
        set.start();

        guideLayoutCircle2.setRadius(imageCircle2.getWidth() / 2);
        guideLayoutCircle3.setRadius(imageCircle3.getWidth() / 2);
        guideLayoutCircle2.start();
        guideLayoutCircle3.start();
    }

    private void prepareAnimation() {

        // Alpha 0 before the first frame keeps the views hidden until the fade-in begins.
        changeView.setAlpha(0f);
        imageCircle2.setAlpha(0f);
        imageCircle3.setAlpha(0f);

        changeView.post(new Runnable() {
            @Override
            public void run() {
                playEnterAnimation();
            }
        });

    }

    /**
     * The four app views each get a fixed angle and share this fragment as click listener with the
     * change view.
     */
    private void initViews(@NonNull View root) {
        changeView = root.findViewById(R.id.iv_change);
        circleLayout2 = root.findViewById(R.id.rl_circle_2);
        circleLayout3 = root.findViewById(R.id.rl_circle_3);

        guideLayoutCircle2 = root.findViewById(R.id.gal_circle_2);
        guideLayoutCircle3 = root.findViewById(R.id.gal_circle_3);

        imageCircle2 = root.findViewById(R.id.iv_circle_2);
        imageCircle3 = root.findViewById(R.id.iv_circle_3);
        GuideAppView recommendApp1 = root.findViewById(R.id.iv_recommend_app_1);
        GuideAppView recommendApp2 = root.findViewById(R.id.iv_recommend_app_2);
        GuideAppView recommendApp3 = root.findViewById(R.id.iv_recommend_app_3);
        GuideAppView recommendApp4 = root.findViewById(R.id.iv_recommend_app_4);


        recommendApp1.setAngle(210);
        recommendApp2.setAngle(45);
        recommendApp3.setAngle(310);
        recommendApp4.setAngle(150);

        guideAppViews = new ArrayList<>();
        guideAppViews.add(recommendApp1);
        guideAppViews.add(recommendApp2);
        guideAppViews.add(recommendApp3);
        guideAppViews.add(recommendApp4);

        changeView.setOnClickListener(this);
        recommendApp1.setOnClickListener(this);
        recommendApp2.setOnClickListener(this);
        recommendApp3.setOnClickListener(this);
        recommendApp4.setOnClickListener(this);

    }

    /**
     * The slot is shown only if appAdapter has items; the item itself comes from the adapter
     * passed in. A non-first bind fades the view in after a 300 ms offset. Each bound app records
     * an exposure with item id, app id, source and stat JSON, and registers an ad exposure on the
     * icon.
     */
    private void bindTopicApp(GuideAppView appView, AppListAdapter mAdapter) {
        if (appAdapter.getCount() > 0) {
            CollectApp itemApp = mAdapter.getItem();
            AppInfoBean app = itemApp.getAppInfo();

            Logger.debug("GuideAppFragment", "showTopicAppList app name: " + app.getName());
            DataManager.getInstance().displayImage(app.getVersionInfo().getIcon().getUrl(),
                    appView.getGuideAppIconView(), CommonUtils.getImageOptions(), imageLoadListener);
            appView.setGuideAppName(app.getName());

            appView.setVisibility(View.VISIBLE);
            appView.setTag(app);

            if (!initialLoad) {
                Animation alphaAnimation = AnimationUtils.loadAnimation(AppContext.getContext(),
                        R.anim.alpha_anim);
                alphaAnimation.setStartOffset(300);
                appView.startAnimation(alphaAnimation);
            }

            HashMap<String, Object> map = new HashMap<String, Object>();
            CollectApp appItem = itemApp.getAppItem();
            map.put("softItemId", appItem.getStatInfo().getSoftItemId());
            map.put("softId", app.getId());
            // Same page label as the page-view event in onCreateView.
            map.put("where", "引导页_星空");
            map.put("source", appItem.getStatInfo().getSource());
            JSONObject statJson = appItem.getStatJson();
            // A JSONObject stat is serialised through the instrumentation helper; any other value
            // uses its own toString.
            Analytics.trackAppExposure(map,
                    !(statJson instanceof JSONObject) ? statJson.toString() : JSONObjectInstrumentation.toString(statJson));
            AdManagerProxy.exposeCommonAd(app, appView, R.id.iv_guide_app);

        } else {
            appView.setVisibility(View.GONE);
        }
    }

    private void showTopicAppList() {
        Logger.debug("GuideAppFragment", "showTopicAppList");
        // All four slots are filled from appAdapter, and all are hidden when it is empty.
        for (GuideAppView appView : guideAppViews) {
            bindTopicApp(appView, appAdapter);
        }
    }

    //弹性动画的效果
    public AnimatorSet createBounceAnimator(View target) {
        AnimatorSet set = new AnimatorSet();

        // A centred pivot makes the scale bounce grow and shrink around the middle. Scale runs
        // 0.8→1.03→0.93→1.02→0.96→1.01→1.0.
        target.setPivotX(target.getWidth() / 2);
        target.setPivotY(target.getHeight() / 2);

        set.playSequentially(
                createScaleAnimator(target, 0.8f, 1.03f),
                createScaleAnimator(target, 1.03f, 0.93f),
                createScaleAnimator(target, 0.93f, 1.02f),
                createScaleAnimator(target, 1.02f, 0.96f),
                createScaleAnimator(target, 0.96f, 1.01f),
                createScaleAnimator(target, 1.01f, 1.0f));
        return set;
    }

    @Override
    public void onClick(View view) {

        // MethodInfo enter and end calls bracket the handler for click tracing. With no adapter
        // loaded, the change view does nothing.
        MethodInfo.onClickEventEnter(view, GuideAppFragment.class);
        switch (view.getId()) {
            case R.id.iv_change:
                if (appAdapter != null) {
                    // An empty adapter is reloaded and made current before the rebind. A non-empty
                    // one just rebinds all slots.
                    if (appAdapter.getCount() <= 0) {
                        appAdapter.reload();
                        currentAdapter = appAdapter;
                    }
                    showTopicAppList();
                    changeView.resumeVideo();
                }
                break;

            case R.id.iv_recommend_app_1: {
                onRecommendAppClick(guideAppViews.get(0));
            }
            break;
            case R.id.iv_recommend_app_2: {
                onRecommendAppClick(guideAppViews.get(1));
            }
            break;
            case R.id.iv_recommend_app_3: {
                onRecommendAppClick(guideAppViews.get(2));
            }
            break;
            case R.id.iv_recommend_app_4: {
                onRecommendAppClick(guideAppViews.get(3));
            }
            break;
        }

        MethodInfo.onClickEventEnd();
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable
            ViewGroup container,
            @Nullable
            Bundle savedInstanceState) {

        View contentView;

        // The view is inflated first, then the presenter is created and initialised. Views are
        // bound and the enter animation queued before the page view is logged.
        if (!(inflater instanceof LayoutInflater)) {
            contentView = inflater.inflate(R.layout.fragment_guide_app, container, false);
        } else {
            contentView = XMLParseInstrumentation.inflate(
                    (LayoutInflater) inflater, R.layout.fragment_guide_app, container, false);
        }

        presenter = new GuidePresenterImpl(this);
        presenter.init();

        initViews(contentView);
        prepareAnimation();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("where", "引导页_星空");
        Analytics.trackPageView(map);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks matter because onDestroyView normally ran first and cleared these
        // fields.
        if (changeView != null) {
            changeView.releaseVideo();
        }

        if (guideLayoutCircle2 != null) {
            guideLayoutCircle2.stop();
        }

        if (guideLayoutCircle3 != null) {
            guideLayoutCircle3.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views go away here while the fragment may stay alive, so their video and circle
        // animations end with them.
        if (changeView != null) {
            changeView.releaseVideo();
            // Clearing the field lets onDestroy's check skip a second release.
            changeView = null;
        }

        if (guideLayoutCircle2 != null) {
            guideLayoutCircle2.stop();
            guideLayoutCircle2 = null;
        }

        if (guideLayoutCircle3 != null) {
            guideLayoutCircle3.stop();
            guideLayoutCircle3 = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The video restarts on every resume; changeView is set in onCreateView before the first
        // resume.
        changeView.restartVideo();
    }

    @Override
    public void onAppListLoaded(boolean isDefaultSrc, AppListAdapter adapter) {
        // Both fields take the new adapter. Slots are bound only when it has items, and only then
        // is initialLoad cleared, so an empty first load still lets the first visible fill skip
        // the fade-in.
        this.appAdapter = adapter;
        this.currentAdapter = adapter;
        if (appAdapter.getCount() > 0) {
            showTopicAppList();
            initialLoad = false;
        }
    }


}
