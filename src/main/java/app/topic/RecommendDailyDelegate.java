/*
 * Renders style-4 topics as a single daily-recommendation card. For a software topic it takes the
 * first collected app. It fills the icon, name, intro and download count or size, and wires an
 * install button to a presenter from InstallPresenterFactory. The app block gets a left-to-right
 * gradient background and fixed install-button colours, and a click reports the topic click and
 * then opens app detail. When there is no app to show, the app block is hidden and nothing else is
 * bound. The bound data is stored as the view's tag in both cases.
 */
package app.topic;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.config2.InstanceProvider;
import app.util2.CommonUtils;
import app.util2.InstallPresenterFactory;
import app.util2.NeoImageLoader;
import app.util2.BackgroundFactory;
import app.util2.ViewFinder;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.TopicModel;
import cn.dradaria.lorlavio.presenter.appdetail.AppDetailPresenter2;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import hook.HookSource;
import adapter.BaseDelegate;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.List;

/**
 * 每日推荐独占一行的专题
 */
@Instrumented
public class RecommendDailyDelegate extends BaseDelegate<Object> {

    private Context context;
    /**
     * A single factory is kept for the delegate, and a new install presenter is requested from it
     * on every bind.
     */
    private InstallPresenterFactory installPresenterFactory;

    public RecommendDailyDelegate(Context context) {
        this.context = context;
        installPresenterFactory = new InstallPresenterFactory();
    }

    @Override
    public boolean isForItem(Object data, int position) {
        // Only style 4 is claimed. getTopic must be non-null for any TopicModel passed here, or
        // this throws.
        return data instanceof TopicModel && ((TopicModel) data).getTopic().getStyle() == 4;
    }

    @Override
    public View getView(Object data, int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (!(inflater instanceof LayoutInflater)) {
                convertView = inflater.inflate(R.layout.layout_recommend_daily, parent, false);
            } else {
                convertView = XMLParseInstrumentation.inflate(inflater, R.layout.layout_recommend_daily, parent, false);
            }
        }
        final TopicModel topic = (TopicModel) data;
        View appInfoLayout = ViewFinder.find(convertView, R.id.id_app_info);
        ImageView appIcon = ViewFinder.find(convertView, R.id.iv_app_list_icon);
        TextView appName = ViewFinder.find(convertView, R.id.tv_app_list_name);
        TextView appDownloadNumber = ViewFinder.find(convertView, R.id.tv_app_list_download_number);
        TextView appIntro = ViewFinder.find(convertView, R.id.tv_app_list_intro);
        TextView appSize = ViewFinder.find(convertView, R.id.tv_app_list_size);
        HorizontalProgressInstallButton installButton = ViewFinder.find(convertView, R.id.btn_app_list_install);
        // This stays null unless the topic is a software topic with at least one item. Any other
        // topic, such as an appointment topic, ends up with the app block hidden.
        CollectApp collectApp = null;
        TopicBean topicBean = topic.getTopic();
        if (topicBean.isSoftTopic()) {//软件包
            List collectApps = topic.getItems();
            if (null != collectApps && collectApps.size() > 0) {
                // The cast assumes the first element of the topic's item list is a CollectApp.
                collectApp = (CollectApp) collectApps.get(0);
            }
        }
        if (null == collectApp) {
            // The block is hidden rather than removed, so a reused view can show it again on a
            // later bind.
            appInfoLayout.setVisibility(View.GONE);
        } else {
            final AppInfoBean appInfo = collectApp.getAppInfo();
            appInfoLayout.setVisibility(View.VISIBLE);
            appIntro.setText(appInfo.getIntro());
            installButton.setInstallPresenter(installPresenterFactory.createInstallPresenter(appInfo));
            appName.setText(appInfo.getAppName());
            // When download counts are enabled, the number field shows the download count and the
            // size field shows the formatted size. Otherwise the number field shows the size and
            // the size field is hidden, so the size appears exactly once either way.
            if (InstanceProvider.getInstance().isShowDownloadCount()) {
                appDownloadNumber.setText(appInfo.getDownloadNumber());
                appSize.setText(CommonUtils.formatCount(appInfo.getVersion().getSize()));
                appSize.setVisibility(View.VISIBLE);
            } else {
                appDownloadNumber.setText(CommonUtils.formatCount(appInfo.getVersion().getSize()));
                appSize.setVisibility(View.GONE);
            }
            // No load listener is passed; the empty-image options supply the placeholder.
            NeoImageLoader.getInstance().displayImageWithListener(appInfo.getVersion().getIcon().getUrl(), appIcon, CommonUtils.getEmptyImageOptions(), null);
            // A new gradient drawable is built on each bind from the start and end colour
            // resources, running left to right.
            appInfoLayout.setBackground(BackgroundFactory.createGradient(AppContext.resolveColor(R.color.color_recommend_daily_bg_start),
                    AppContext.resolveColor(R.color.color_recommend_daily_bg_end), GradientDrawable.Orientation.LEFT_RIGHT));

            // The text and downloading colours come from the same resource, so the label and the
            // progress fill match on this card.
            installButton.setTextColor(AppContext.resolveColor(R.color.color_text_btn_install_color));
            installButton.setButtonDownloadingBgColor(AppContext.resolveColor(R.color.color_text_btn_install_color));
            installButton.setRootBgColor(AppContext.resolveColor(R.color.color_install_btn_bg));

            appInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, RecommendDailyDelegate.class);
                    // The topic click is reported before the detail screen starts, and both steps
                    // are skipped if either captured value is null.
                    if (null != context && null != appInfo) {
                        DataAccessManager.reportTopicItemClick(topic);
                        AppDetailPresenter2.startAppDetail(context, appInfo, new Hook(HookSource.RECOMMEND.name()));
                    }
                    MethodInfo.onClickEventEnd();
                }
            });
        }
        // The tag is written on both paths, including when the app block is hidden.
        convertView.setTag(R.id.convertTag, data);
        return convertView;
    }
}
