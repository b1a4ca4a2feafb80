/*
 * Displays one app row (icon, name, download count or size, intro and an install button) by
 * reusing the app-list item layout. On each bind it builds a CollectApp record tagged with its
 * source and with either campaign or gift fields, then calls report on it. setHook must come
 * before bindApp, because bindApp reads hook.getFrom() and passes the same hook to the install
 * button.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.InstallButtonPresenter;
import install.InstallPresenter;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.config2.AppConfig;
import util.AppItemBinder;
import app.util2.CommonUtils;
import common.ImageLoader;

@Instrumented
public class MiniAppBar extends RelativeLayout {

    private Context context;
    private ImageView iconView;
    private TextView nameView;
    private TextView downloadCountView;
    private TextView sizeView;
    private HorizontalProgressInstallButton installButton;
    private TextView introView;
    /**
     * Source tag; it stays null until setHook is called, and bindApp dereferences it.
     */
    private Hook hook;
    private ImageView introIconView;

    public MiniAppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.item_app_list, this);
        installButton = view.findViewById(R.id.btn_app_list_install);
        // The list layout's separator line is hidden for this standalone bar.
        view.findViewById(R.id.line_id).setVisibility(GONE);
        iconView = view.findViewById(R.id.iv_app_list_icon);
        nameView = view.findViewById(R.id.tv_app_list_name);
        downloadCountView = view.findViewById(R.id.tv_app_list_download_number);
        sizeView = view.findViewById(R.id.tv_app_list_size);
        introView = view.findViewById(R.id.tv_app_list_intro);
        introIconView = view.findViewById(R.id.iv_app_list_intro_icon);
    }

    /**
     * id is recorded as a campaign id when fromCampaign is true and as a gift id otherwise;
     * position is recorded only for campaigns.
     */
    public void bindApp(AppInfoBean appInfoBean, int id, int position, boolean fromCampaign, String campaignTitle) {
        CollectApp giftItem = new CollectApp(appInfoBean);
        giftItem.put("HOOK_FROM", hook.getFrom());
        if (fromCampaign){
            giftItem.put("campaignId", Integer.valueOf(id));
            giftItem.put("", position);
            giftItem.put("appParentType", "Campaign");
            // The page type and title are added only for a non-empty campaign title, so a campaign
            // without one reports neither.
            if (!TextUtils.isEmpty(campaignTitle)) {
                giftItem.put("pageType", "activity_home_APP");
                giftItem.put("camPaignTitle", campaignTitle);
            }
        } else {
            giftItem.put("giftId", Integer.valueOf(id));
            giftItem.put("appParentType", "Gift");
            giftItem.put("pageType", "GiftDetail");
        }
        giftItem.report();

        // Each bind gives the button a fresh presenter built from this app.
        InstallPresenter installPresenter = new InstallButtonPresenter(appInfoBean);
        installButton.setInstallPresenter(installPresenter);
        // 带上来源
        installButton.setHook(hook);
        // Requires the bean's version info and its icon to be present.
        ImageLoader.getInstance().loadImage(appInfoBean.getVersionInfo().getIcon().getUrl(), iconView, CommonUtils.getAppIconOptions());
        nameView.setText(appInfoBean.getName());
        // When download numbers are shown, the count goes in its own view and the size in
        // sizeView; otherwise the size moves into the count view and sizeView is hidden.
        if (AppConfig.getInstance().isShowDownloadNumber()) {
            downloadCountView.setText(appInfoBean.getDownloadCount());
            sizeView.setText(CommonUtils.formatSize(appInfoBean.getVersionInfo().getSize()));
            sizeView.setVisibility(VISIBLE);
        } else {
            downloadCountView.setText(CommonUtils.formatSize(appInfoBean.getVersionInfo().getSize()));
            sizeView.setVisibility(GONE);
        }
        AppItemBinder.bindIntro(context, introIconView, introView, appInfoBean);
    }

    public void setHook(Hook hook) {
        this.hook = hook;
    }
}
