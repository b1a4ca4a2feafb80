/*
 * Shows a guide screen with four recommended app slots placed on two circles and a change button,
 * fed by a topic app list. onCreateView creates the presenter, binds the views, reports a location
 * exposure and schedules an entry animation that fades and pulses the button and circles and
 * starts both circle layouts. The presenter's list arrives through onTopicListLoaded, which fills
 * every slot; the change button refills them, reloading first when the list is empty. Tapping a
 * slot redraws it with an item from currentTopicList and queues the previously shown app's
 * download when that download is idle.
 */
package guide.view;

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

import app.contract.TopicListView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.model.AppVersionModel;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.model.DownloadStatus;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.view.ToastUtils;
import cn.dradaria.lorlavio.view.guide.GuideAppLayout;
import cn.dradaria.lorlavio.view.guide.GuideAppView;
import cn.dradaria.lorlavio.view.guide.GuideChangeView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import cn.dradaria.lorlavio.base.BaseFragment;

import app.ads.AdManagerProxy;
import app.anim.CubicBezierInterpolator;
import app.data.TopicAppList;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import app.presenter.GuideAppPresenter;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.NeoImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@Instrumented
public class GuideAppFragment extends BaseFragment<BasePresenter2> implements
        TopicListView, View.OnClickListener {
    /**
     * Holds the four slots in view-id order, so onClick's indices 0 to 3 map to iv_recommend_app_1
     * to iv_recommend_app_4; filled by initViews.
     */
    private List<GuideAppView> recommendAppViews;// 两圈应用
    /**
     * Stays true until the first non-empty list is shown, so that first fill skips the fade-in
     * that later refills play with a 300 ms offset.
     */
    private boolean firstLoad = true;
    private GuideChangeView changeView; // 更换按钮
    private RelativeLayout circleLayout2, circleLayout3; // 圆的layout
    private ImageView circleImage2, circleImage3; // 圆的图片

    private GuideAppLayout appLayout2,appLayout3;

    /**
     * onTopicListLoaded sets both to the same list; bindAppView checks topicList for items, while
     * onAppClicked takes replacement items from currentTopicList.
     */
    private TopicAppList topicList,currentTopicList; // 存放话题Item的列表
    /**
     * Loaded on the first rejected tap and reused for later ones.
     */
    private Animation shakeAnimation = null;

    /**
     * Shows the default image as soon as a load starts and swaps in the bitmap when it arrives; on
     * failure or cancel nothing is done, so the default image stays.
     */
    private ImageLoadingListener imageLoadListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String uri, View view) {
            ImageView imageView = (ImageView) view;
            imageView.setImageResource(R.drawable.ns_default_img);
        }

        @Override
        public void onLoadingFailed(String uri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
            ImageView imageView = (ImageView) view;
            imageView.setImageBitmap(loadedImage);
        }

        @Override
        public void onLoadingCancelled(String uri, View view) {

        }
    };

    /**
     * Builds a 200 ms pair of scaleX and scaleY animators over the same start and end values and
     * the same ease curve, played together so the view scales uniformly; createPulseAnimator
     * chains six of these.
     */
    private AnimatorSet createScaleAnimator(View view, float start, float end) {
        AnimatorSet scaleSet = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", start, end);
        scaleX.setInterpolator(new CubicBezierInterpolator(0.3f, 0.1f, 0.3f, 1f));
        scaleX.setDuration(200);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", start, end);
        scaleY.setInterpolator(new CubicBezierInterpolator(0.3f, 0.1f, 0.3f, 1f));
        scaleY.setDuration(200);

        scaleSet.playTogether(scaleX, scaleY);
        return scaleSet;
    }


    /**
     * Reads the app tagged on the slot and, through a CollectApp wrapper, its download record; an
     * untagged slot is ignored. If currentTopicList yields an item, that app is drawn into the
     * slot. If it yields none and the tagged app's download is not idle, the view shakes, a toast
     * reports it as downloaded and nothing else changes. Otherwise the slot is redrawn, retagged
     * and faded in.
     */
    private void onAppClicked(GuideAppView appView) {
        Animation animation = AnimationUtils.loadAnimation(AppContext.getInstance(), R.anim.alpha_anim);
        AppInfoBean info;
        Object tag = appView.getTag();
        InstallationPackage downloadInfo;

        if (tag == null) {
            return;
        } else {
            info = (AppInfoBean) tag;
            downloadInfo = new CollectApp(info).getDownloadTask().getAppInfo();
        }

        final CollectApp app = currentTopicList.getItem();
        if (app != null) { // 选择另一个程序
            info = app.getAppInfo();
        } else { // 直接点击当前程序
            if (downloadInfo.getStatus() != DownloadStatus.STATUS_IDL) {
                if (shakeAnimation == null) {
                    shakeAnimation = AnimationUtils.loadAnimation(AppContext.getInstance(), R.anim.shake_anim);
                }
                appView.startAnimation(shakeAnimation);
                ToastUtils.show(R.string.has_downloaded, Toast.LENGTH_SHORT);
                return;
            }
        }

        NeoImageLoader.getInstance().displayImageWithListener(info.getVersionBean().getIcon().getUrl(), appView.getGuideAppIconView(),
                CommonUtils.getEmptyImageOptions(), imageLoadListener);
        appView.setGuideAppName(info.getName());
        appView.setTag(info);
        appView.startAnimation(animation);
        // The status tested here belongs to the app tagged before the redraw, so a tap queues the
        // app the user saw, not the replacement now shown.
        if (downloadInfo.getStatus() == DownloadStatus.STATUS_IDL) {
            InstallationPackageManager manager = InstallationPackageManager.getInstance();
            manager.addToPending(downloadInfo);
        }
    }

    /**
     * The button fades in over 100 ms and each circle image over 150 ms while each view pulses;
     * the outer circle's fade and pulse start 50 ms later, so everything ends within about 1.25 s.
     */
    private void playEnterAnimation() {
        ObjectAnimator changeViewAlpha = ObjectAnimator.ofFloat(changeView, "alpha", 0.0f, 1.0f).setDuration(100);
        changeViewAlpha.setInterpolator(new LinearInterpolator());
        AnimatorSet changeViewTransScale = createPulseAnimator(changeView);

        // 第一圈
        ObjectAnimator circle2Alpha = ObjectAnimator.ofFloat(circleImage2, "alpha", 0.0f, 1.0f).setDuration(150);
        circle2Alpha.setInterpolator(new LinearInterpolator());
        AnimatorSet circle2AlphaTransScale = createPulseAnimator(circleLayout2);

        // 第二圈
        ObjectAnimator circle3Alpha = ObjectAnimator.ofFloat(circleImage3, "alpha", 0.0f, 1.0f).setDuration(150);
        circle3Alpha.setInterpolator(new LinearInterpolator());
        circle3Alpha.setStartDelay(50);
        AnimatorSet circle3AlphaTransScale = createPulseAnimator(circleLayout3);
        circle3AlphaTransScale.setStartDelay(50);

        AnimatorSet allAlphaTransScale = new AnimatorSet();
        allAlphaTransScale.playTogether(changeViewTransScale, changeViewAlpha, circle2AlphaTransScale, circle2Alpha,
                circle3AlphaTransScale, circle3Alpha);
        allAlphaTransScale.start();

        // Radii are half the measured image widths, e.g. a 300 px wide circle image gives 150;
        // getWidth is only non-zero after layout, which is why this runs from a posted Runnable.
        appLayout2.setRadius(circleImage2.getWidth()/2);
        appLayout3.setRadius(circleImage3.getWidth()/2);
        appLayout2.start();
        appLayout3.start();
    }

    /**
     * Hides the button and circle images first so they do not show at full opacity, then posts
     * playEnterAnimation to the button's queue so it runs after the current pass, once sizes are
     * known.
     */
    private void startEnterAnimation() {
        changeView.setAlpha(0.0f);
        circleImage2.setAlpha(0.0f);
        circleImage3.setAlpha(0.0f);

        changeView.post(new Runnable() {
            @Override
            public void run() {
                playEnterAnimation();
            }
        });
    }

    /**
     * Looks up the views, gives each slot a fixed angle and registers this fragment as click
     * listener for the button and all four slots. The slots go into recommendAppViews in id order,
     * which onClick relies on.
     */
    private void initViews(View view) {
        changeView = (GuideChangeView) view.findViewById(R.id.iv_change);
        circleLayout2 = (RelativeLayout) view.findViewById(R.id.rl_circle_2);
        circleLayout3 = (RelativeLayout) view.findViewById(R.id.rl_circle_3);
        appLayout2 = (GuideAppLayout) view.findViewById(R.id.gal_circle_2);
        appLayout3 = (GuideAppLayout) view.findViewById(R.id.gal_circle_3);
        circleImage2 = (ImageView) view.findViewById(R.id.iv_circle_2);
        circleImage3 = (ImageView) view.findViewById(R.id.iv_circle_3);
        GuideAppView appView1 = (GuideAppView) view.findViewById(R.id.iv_recommend_app_1);
        GuideAppView appView2 = (GuideAppView) view.findViewById(R.id.iv_recommend_app_2);
        GuideAppView appView3 = (GuideAppView) view.findViewById(R.id.iv_recommend_app_3);
        GuideAppView appView4 = (GuideAppView) view.findViewById(R.id.iv_recommend_app_4);
        appView1.setAngle(210);
        appView2.setAngle(45);
        appView3.setAngle(310);
        appView4.setAngle(150);
        recommendAppViews = new ArrayList<GuideAppView>();
        recommendAppViews.add(appView1);
        recommendAppViews.add(appView2);
        recommendAppViews.add(appView3);
        recommendAppViews.add(appView4);
        changeView.setOnClickListener(this);
        appView1.setOnClickListener(this);
        appView2.setOnClickListener(this);
        appView3.setOnClickListener(this);
        appView4.setOnClickListener(this);
    }

    /**
     * When topicList has items, fills one slot from dataList: loads the icon, sets the name, shows
     * the view and tags it with the app info that onAppClicked reads back. Refills after the first
     * fade in with a 300 ms offset. It then reports a game exposure with item id, app id, location
     * label, source and the item's tracking JSON, and records an ad exposure for the slot. With an
     * empty topicList the slot is hidden instead.
     */
    private void bindAppView(GuideAppView appView, TopicAppList dataList) {
        if(topicList.getCount()>0){
            CollectApp collectApp = dataList.getItem();
            AppInfoBean info = collectApp.getAppInfo();
            AppLogger.debugFormatted("GuideAppFragment", "showTopicAppList app name: " + info.getName());
            NeoImageLoader.getInstance().displayImageWithListener(info.getVersionBean().getIcon().getUrl(), appView.getGuideAppIconView(),
                    CommonUtils.getEmptyImageOptions(), imageLoadListener);
            appView.setGuideAppName(info.getName());
            appView.setVisibility(View.VISIBLE);
            appView.setTag(info);
            if (!firstLoad) {
                Animation animation = AnimationUtils.loadAnimation(AppContext.getInstance(), R.anim.alpha_anim);
                animation.setStartOffset(300);
                appView.startAnimation(animation);
            }
            HashMap<String, Object> map = new HashMap<String, Object>();
            AppVersionModel app = collectApp.getDownloadTask();
            map.put("softItemId", app.getVersion().getSoftItemId());
            map.put("softId", info.getId());
            map.put("where", "引导页_星空");
            map.put("source", app.getVersion().getSource());
            JSONObject logmap = app.getBuriedPoint();
            DataAccessManager.reportGameExposure(map, logmap instanceof JSONObject?JSONObjectInstrumentation.toString(logmap):logmap.toString());
            AdManagerProxy.exposeCommonAd(info, appView, R.id.iv_guide_app);
        }else{
            appView.setVisibility(View.GONE);
        }
    }

    /**
     * Calls bindAppView once per slot, each time with topicList, so every slot draws its app from
     * that list's getItem.
     */
    private void showTopicApps() {  // 绑定话题程序
        AppLogger.debugFormatted("GuideAppFragment", "showTopicAppList");
        for (GuideAppView appView : recommendAppViews) {
            bindAppView(appView, topicList);
        }
    }

    /**
     * Centers the pivot so scaling grows from the middle, then chains six 200 ms steps, 0.8 to
     * 1.03 to 0.93 to 1.02 to 0.96 to 1.01 to 1, an overshoot that settles after 1.2 s. The pivot
     * uses the current size, so a call before layout sets it to 0,0.
     */
    public AnimatorSet createPulseAnimator(View view) {  // 弹性缩放
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() / 2);

        AnimatorSet transAnimSet = new AnimatorSet();  // 动画集
        transAnimSet.playSequentially(
                // 从0.8变到1的1.03倍
                createScaleAnimator(view, 0.8f, 1.03f),
                createScaleAnimator(view, 1.03f, 0.93f),
                createScaleAnimator(view, 0.93f, 1.02f),
                createScaleAnimator(view, 1.02f, 0.96f),
                createScaleAnimator(view, 0.96f, 1.01f),
                // 从1.01回归到原大小
                createScaleAnimator(view, 1.01f, 1));

        return transAnimSet;
    }

    /**
     * Stores the list in both fields even when it is empty; the slots are refilled and firstLoad
     * cleared only when it has items, so an empty answer leaves the slots as they were.
     */
    @Override
    public void onTopicListLoaded(boolean succeed, TopicAppList list) { // 更新新的list
        topicList = list;
        currentTopicList = list;
        if (list.getCount() > 0) {
            showTopicApps();
            firstLoad = false;
        }
    }

    @Override
    public void onClick(View v) {
        // The handling runs between the instrumentation enter and end hooks. The change button
        // refills all slots and plays its change animation, and does nothing while no list has
        // arrived; app slots map by id to indices 0 to 3 of recommendAppViews.
        MethodInfo.onClickEventEnter(v, GuideAppFragment.class);
        switch (v.getId()) {
            case R.id.iv_change:
                if (topicList != null) {
                    // reload runs just before showTopicApps, and bindAppView reads getCount
                    // straight away, so the slots show new items only if reload fills the list
                    // before returning.
                    if(topicList.getCount()<=0){//当前的列表没有数据时加载新列表
                        topicList.reload();
                        currentTopicList = topicList;
                    }
                    showTopicApps();
                    changeView.playChangeAnimation();
                }
                break;
            case R.id.iv_recommend_app_1:
                onAppClicked(recommendAppViews.get(0));
                break;
            case R.id.iv_recommend_app_2:
                onAppClicked(recommendAppViews.get(1));
                break;
            case R.id.iv_recommend_app_3:
                onAppClicked(recommendAppViews.get(2));
                break;
            case R.id.iv_recommend_app_4:
                onAppClicked(recommendAppViews.get(3));
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_guide_app,
                container, false);

        // The presenter is created and initialised before the views are bound; initViews must run
        // before startEnterAnimation, which uses the views it finds.
        presenter = new GuideAppPresenter(this);
        presenter.init();
        initViews(rootView);
        startEnterAnimation();
        // Reports a location exposure for the guide-page label each time the view is created.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("where", "引导页_星空");
        DataAccessManager.reportLocationExposureSimple(map);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (changeView != null) {
            changeView.release();
        }
        if(appLayout2!=null){
            appLayout2.release();
        }
        if(appLayout3!=null){
            appLayout3.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views go away here while the fragment may stay alive, so their video and circle
        // animations end with them.
        if (changeView != null) {
            changeView.release();
            changeView = null;
        }
        if(appLayout2!=null){
            appLayout2.release();
            appLayout2 = null;
        }
        if(appLayout3!=null){
            appLayout3.release();
            appLayout3 = null;
        }
    }

    @Override
    public void onResume() {
        // Starts the change button on every resume, using the changeView bound in onCreateView.
        super.onResume();
        changeView.start();
    }
}
