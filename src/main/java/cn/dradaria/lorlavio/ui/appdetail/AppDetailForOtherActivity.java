/*
 * Fills a detail screen for one app. onCreate binds the header views and gives the install button
 * a tracking hook. It then builds the presenter from the launch extras and, on a fresh start only,
 * adds the intro fragment to the content container. The presenter later calls setAppDetail, which
 * connects the install button to the app and fills the icon, name, counts and rating.
 */
package cn.dradaria.lorlavio.ui.appdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.detail.intro.AppDetailIntroFragment;
import contract.AppDetailView2;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.presenter.AppDetailPresenter;
import cn.dradaria.lorlavio.presenter.InstallButtonPresenter;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;

import com.zte.quickgame.R;

import vo.AppDetailVo;

import app.util2.CommonUtils;
import common.ImageLoader;
import app.device.Logger;

import app.config2.AppConfig;

import hook.HookSource;

public class AppDetailForOtherActivity extends BaseFragmentActivity<AppDetailPresenter> implements AppDetailView2 {
    private HorizontalProgressInstallButton installButton;
    private ImageView iconImage;
    private TextView nameText;
    private TextView downloadNumText;
    private TextView sizeText;
    private RatingBar ratingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail_other);
        installButton = (HorizontalProgressInstallButton) findViewById(R.id.btn_install);
        // The hook field is inherited. A new one is created only when none was set, and the detail
        // source name is then appended to whatever route it already holds.
        if (hook == null) {
            hook = CommonRouteActivityUtils.createHook("详情页");
        }
        hook.setRoute(hook.getRoute() + HookSource.APP_DETAIL.name());
        installButton.setHook(hook);
        iconImage = (ImageView) findViewById(R.id.iv_app_detail_icon);
        nameText = (TextView) findViewById(R.id.tv_app_detail_name);
        downloadNumText = (TextView) findViewById(R.id.tv_app_detail_down_num);
        sizeText = (TextView) findViewById(R.id.tv_app_detail_size);
        ratingBar = (RatingBar) findViewById(R.id.ratting_app_detail_star);
        // The presenter receives the same extras that are passed to the intro fragment below.
        presenter = new AppDetailPresenter(this, getIntent().getExtras());
        presenter.init();
        // On recreation the fragment manager restores the earlier fragment, so adding it only when
        // there is no saved state avoids a second copy.
        if (savedInstanceState == null) {
            AppDetailIntroFragment fragment = AppDetailIntroFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content_id, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void setAppDetail(AppDetailVo appDetailInfo) {
        // If building the install presenter fails, the error is only logged, so the icon, name,
        // counts and rating below are still filled.
        try {
            installButton.setInstallPresenter(new InstallButtonPresenter(appDetailInfo.getAppInfo()));
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        ImageLoader.getInstance().displayImage(appDetailInfo.getAppIcon(), iconImage, CommonUtils.getIconDisplayOptions());
        nameText.setText(appDetailInfo.getAppName());
        // When download counts are turned off, the download-count view shows the size instead and
        // the separate size view is removed from the layout.
        if (AppConfig.getInstance().isShowDownloadCount()) {
            downloadNumText.setText(appDetailInfo.getDownloadCountText());
            sizeText.setText(appDetailInfo.getAppSize());
            sizeText.setVisibility(View.VISIBLE);
        } else {
            downloadNumText.setText(appDetailInfo.getAppSize());
            sizeText.setVisibility(View.GONE);
        }
        ratingBar.setRating(appDetailInfo.getRating());
    }
}
