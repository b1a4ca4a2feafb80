/*
 * Shows the detail of one app in the game-place theme. onCreate inflates the layout, and initView
 * wires the views and the install button hook. It then builds an AdAppDetailPresenter from the
 * launch extras, passing this activity as the callback, and hands the same extras to an
 * AppIntroFragment. The AppDetailCallback methods, mainly setAppDetail, fill the header views,
 * apply the theme colours and bind an InstallButtonPresenter to the install button.
 * showNoAppStatus swaps this page for NoAppActivity, and a location click is reported at creation
 * when the extras carry an app bean.
 */
package cn.dradaria.lorlavio.ui.gameplace;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.view.ActionView;
import app.ads.AdManagerProxy;
import app.config2.InstanceProvider;
import vo.AppDetailVo;
import app.contract.ClickListenerCallback;
import app.gamespace.AdAppDetailPresenter;
import app.gamespace.AppIntroFragment;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import hook.HookSource;
import app.util2.ActivityUtils;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.NeoImageLoader;
import detail.AppDetailCallback;

import cn.dradaria.lorlavio.ActivityRegistry;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.AgeGradeBean;
import cn.dradaria.lorlavio.data.AppAdItem;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.presenter.AppDownloadState;
import cn.dradaria.lorlavio.presenter.InstallButtonPresenter;
import cn.dradaria.lorlavio.ui.appdetail.NoAppActivity;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用详情展示页面，展示应用详情，及其它相关的一些信息
 */
@Instrumented
public class GamePlaceAppDetailActivity extends
        BaseGamePlaceActivity<ActionView> implements AppDetailCallback,
        ClickListenerCallback {

    private TextView appNameView;
    private TextView downloadNumView;
    private TextView appSizeView;
    private TextView officialView;
    private TextView adView;

    private HorizontalProgressInstallButton installButton;

    private AppIntroFragment introFragment;
    private RatingBar ratingBar;

    private ImageView appIconView;

    /**
     * Binds an install presenter only when the app id is 0 or the version has a nonzero soft item
     * id; for example, id 5 with soft item id 0 leaves the button without a presenter. Any
     * exception while reading these ids, such as one from a missing app info or version bean, is
     * logged as a warning and the button stays unbound.
     */
    private void bindInstallPresenter(final AppDetailVo appDetailInfo,
            boolean isCollect) {
        try {
            int appId = appDetailInfo.getAppInfo().getAppId();
            int softItemId = appDetailInfo.getAppInfo().getVersionBean().getSoftItemId();
            if (appId == 0 || softItemId != 0) {
                InstallButtonPresenter installPresenter = new InstallButtonPresenter(
                        appDetailInfo.getAppInfo(), isCollect);
                // The activity receives the button's download-state clicks through
                // onClick(AppDownloadState, VersionBean).
                installPresenter.setClickListener(GamePlaceAppDetailActivity.this);
                installButton.setInstallPresenter(installPresenter);
                installButton.setIsGamePlace(true);
            }
        } catch (Exception e) {
            AppLogger.warn(e.getMessage());
        }
    }

    private TextView safeTextView;
    private ImageView arrowView;

    /**
     * Must run after setContentView, since every view here is looked up by id. The presenter is
     * created before the fragment so its string form can travel in the fragment's arguments, and
     * presenter.init runs last, after the intro fragment transaction is committed.
     */
    private void initView() {
        titleView.setText(R.string.gp_game_detail);

        installButton = (HorizontalProgressInstallButton) findViewById(R.id.btn_install);
        // A hook already set on the activity is kept; otherwise a detail-page hook is created.
        // Either way the APP_DETAIL source name is appended to its path before the install button
        // receives it.
        this.hook = this.hook == null ? createHook() : this.hook;
        hook.setPath(hook.getPath() + HookSource.APP_DETAIL.name());
        AppLogger.debugFormatted(tag, "initView-mHook:", this.hook);
        installButton.setHook(this.hook);

        this.appIconView = (ImageView) findViewById(R.id.iv_app_detail_icon);
        this.appNameView = (TextView) findViewById(R.id.tv_app_detail_name);
        this.downloadNumView = (TextView) findViewById(R.id.tv_app_detail_down_num);
        this.appSizeView = (TextView) findViewById(R.id.tv_app_detail_size);
        this.ratingBar = (RatingBar) findViewById(R.id.ratting_app_detail_star);
        this.officialView = (TextView) findViewById(R.id.tv_official);
        this.adView = (TextView) findViewById(R.id.tv_ad);
        this.safeTextView = (TextView) findViewById(R.id.tv_safe);
        RelativeLayout introLayout = (RelativeLayout) findViewById(R.id.intro_layout);
        this.arrowView = (ImageView) findViewById(R.id.arrow_detail);

        // Missing extras are replaced by an empty bundle so the presenter and the fragment always
        // get a non-null bundle, and both share this same bundle object.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        this.presenter = new AdAppDetailPresenter(this, bundle,
                GamePlaceAppDetailActivity.this);
        bundle.putString("appDetailPresenter", GamePlaceAppDetailActivity.this.presenter.toString());

        introFragment = AppIntroFragment.newInstance(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();

        fragmentTransaction.replace(R.id.app_detail_intro_content, introFragment);
        fragmentTransaction.commit();
        presenter.init();
    }

    /**
     * Applies the game-place palette: white for the app name, one shared secondary colour for the
     * other text views, and the install button's own theme.
     */
    private void setTextColors(boolean needRefreshIcon, String appIcon) {
        Resources res = getResources();
        int gpTextColor = res.getColor(R.color.color_gp_textcolor_02);
        installButton.applyGpTheme();
        appNameView.setTextColor(res.getColor(R.color.color_white_100));
        downloadNumView.setTextColor(gpTextColor);
        appSizeView.setTextColor(gpTextColor);
        officialView.setTextColor(gpTextColor);
        adView.setTextColor(gpTextColor);
        safeTextView.setTextColor(gpTextColor);
    }

    /**
     * Returns true for both a null and an empty list.
     */
    public boolean isListEmpty(List<?> data) {
        return data == null || data.isEmpty();
    }

    @Override
    public void showCollectStatus(boolean isCollected) {

    }

    public void updateCollectStatus(boolean isCollected) {

    }

    /**
     * Fills the header texts and rating, starts the icon load, then binds the install button and
     * sets the official, safety and ad labels from the loaded detail.
     */
    @Override
    public void setAppDetail(AppDetailVo appDetail, boolean isCollected) {
        String appName = appDetail.getAppName();

        appNameView.setText(appName);
        downloadNumView.setText(appDetail.getDownloadCountText());
        // The download count is hidden entirely, not just emptied, when the global config turns it
        // off.
        downloadNumView.setVisibility(InstanceProvider.getInstance().isDownloadNumVisible()
                ? View.VISIBLE : View.GONE);

        appSizeView.setText(appDetail.getAppSize());
        ratingBar.setRating(appDetail.getRating());

        appDetail.getPackageName();

        // The icon loads asynchronously. Text colours are applied right away below and again when
        // a non-recycled bitmap arrives, while a recycled bitmap only logs and returns.
        NeoImageLoader.getInstance().displayImageWithListener(
                appDetail.getAppIcon(), appIconView,
                CommonUtils.getDefaultImageOptions(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri,
                            View view, Bitmap loadedImage) {
                        if (loadedImage.isRecycled()) {
                            AppLogger.infoFormatted(tag, "blur details:bitmap is recycled");
                            return;
                        }
                        setTextColors(false, "");
                    }
                });

        setTextColors(false, "");

        bindInstallPresenter(appDetail, isCollected);

        // Only an official value of exactly 1 shows the label; any other value hides it.
        if (appDetail.getOfficial() == 1) {
            officialView.setVisibility(View.VISIBLE);
            officialView.setText(R.string.is_official);
        } else {
            officialView.setVisibility(View.GONE);
        }

        // Safety status 0 shows the safe label, 1 and 2 hide the view, and 3 shows the dangerous
        // label. Any other value leaves the view as the layout set it.
        if (appDetail.getSafeStatus() == 0) {
            this.safeTextView.setText(R.string.is_safe);
        } else if (appDetail.getSafeStatus() == 1) {
            this.safeTextView.setVisibility(View.GONE);
        } else if (appDetail.getSafeStatus() == 2) {
            this.safeTextView.setVisibility(View.GONE);
        } else if (appDetail.getSafeStatus() == 3) {
            this.safeTextView.setText(R.string.is_dangerous);
        }

        this.arrowView.setVisibility(View.GONE);

        // Ad types 0 to 4 each pick one of five ad labels; other values keep the view's existing
        // text.
        if (appDetail.getAdType() == 0) {
            adView.setText(R.string.is_no_ad);
        } else if (appDetail.getAdType() == 1) {
            adView.setText(R.string.is_has_inner_ad);
        } else if (appDetail.getAdType() == 2) {
            adView.setText(R.string.is_has_push_ad);
        } else if (appDetail.getAdType() == 3) {
            adView.setText(R.string.is_has_inner_push_ad);
        } else if (appDetail.getAdType() == 4) {
            adView.setText(R.string.is_unknown_ad);
        }
    }

    /**
     * Delegates handling of the recommend tab to ActivityUtils, passing only this activity.
     */
    @Override
    public void showRecommendTab(String appTagName, int rows,
            String appTagJson, int tagPosition) {
        ActivityUtils.handleRecommendTab(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to the presenter.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        MethodInfo.onClickEventEnter(v, GamePlaceAppDetailActivity.class);
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void updateAgeGrade(AgeGradeBean ageGrade) {

    }

    /**
     * Replaces this page with NoAppActivity and finishes, so Back does not return to an empty
     * detail page.
     */
    @Override
    public void showNoAppStatus() {
        AppLogger.infoFormatted("packageinstaller", "showNoAppStatus");
        Intent intent = new Intent(this, NoAppActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Order matters: the layout must exist before initView looks up views, and the page is
     * registered with ActivityRegistry after setup and the push report.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail_game_place);
        initView();
        reportMessagePush();
        ActivityRegistry.getInstance().register(this);

    }

    /**
     * Sends a location click report with the app id. When a version bean is present, it also adds
     * the soft item id, the ad source flag and the version's parsed extra info. Nothing is sent
     * unless the extras hold an app_detail bean.
     */
    protected void reportMessagePush() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("app_detail")) {
            AppInfoBean appInfoBean = (AppInfoBean) bundle.getParcelable("app_detail");
            if (appInfoBean != null && bundle.getBoolean("", false)) {
                Map<String, Object> extras = new HashMap<>();
                DataAccessManager.putWhereInfoShort(extras, "\u8be6\u60c5\u9875", "\u6d88\u606f\u63a8\u9001");
                extras.put("softId", appInfoBean.getAppId());
                if (appInfoBean.getVersionBean() != null) {
                    extras.put("softItemId", appInfoBean.getVersionBean().getSoftItemId());
                    extras.put("isAd", AdManagerProxy.adSourceValue(appInfoBean.getVersionBean().getAdSource()));
                    String parsedExtra = appInfoBean.getVersionBean().getExtraInfo();
                    DataAccessManager.mergeParsedExtra(extras, parsedExtra);
                }
                DataAccessManager.reportLocationClick(extras);
            }
        }
    }

    /**
     * Creates the detail-page hook that initView uses when the activity has none; subclasses may
     * override it.
     */
    protected Hook createHook() {
        return CommonRouteActivityUtils.createHook("\u8be6\u60c5\u9875");
    }

    @Override
    public void onClick(AppDownloadState state, VersionBean versionBean) {
        if (state == AppDownloadState.INSTALL_UPDATE
                || state == AppDownloadState.UNINSTALL) {
            return;
        } else if (state != AppDownloadState.DOWNLOAD_IDL) {
            return;
        }
    }

    @Override
    public void refreshSafeStatus(int appState, Bundle bundle) {

    }

    @Override
    public void updateAppAdItem(AppAdItem adItem) {

    }

}
