/*
 * Binds a list of items to rows showing an app's icon, name, a points line, download and size
 * text, and an install button. Each app's install presenter is created on the first bind and
 * cached under a package-name-and-version key. Rebinding a recycled row, or the same app at
 * another position, therefore reuses one presenter and its progress. addItems replaces the list
 * rather than appending to it. The registration state is read on every bind and decides which text
 * goes into the download field.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.model.ModelItem;
import cn.dradaria.lorlavio.presenter.InstallButtonPresenter;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.ImageBadger;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import install.InstallPresenter;

import app.ads.AdManagerProxy;
import app.config2.InstanceProvider;
import app.util2.CommonUtils;
import app.util2.NeoImageLoader;
import app.util2.ViewFinder;

import java.util.HashMap;
import java.util.List;

@Instrumented
public class AppScoreAdapter extends BaseListAdapter<ModelItem> {

    private Context context;

    /**
     * Install presenters keyed by buildKey; nothing in this class removes entries, so they outlive
     * addItems calls.
     */
    private HashMap<String, InstallPresenter> presenterCache;

    public AppScoreAdapter(Context context) {
        this.context = context;
        presenterCache = new HashMap<>();
    }

    /**
     * Joins package name and version code with "::", e.g. "com.example.game::12", so two versions
     * of one package get separate presenters.
     */
    private String buildKey(AppInfoBean info) {
        return new String(info.getPackageName() + "::" + info.getVersionCode());
    }

    @Override
    public void addItems(List<ModelItem> items) {
        // Clearing first makes each call replace the whole list instead of appending to it.
        clearItems();
        super.addItems(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View localView = convertView;
        final ModelItem item = getItem(position);
        // Inflates only when no recycled view is offered; otherwise the existing row is rebound in
        // place.
        if (null == localView) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if(inflater instanceof LayoutInflater) {
                localView = XMLParseInstrumentation.inflate(inflater, R.layout.item_app_list_score, parent, false);
            }else {
                localView = inflater.inflate(R.layout.item_app_list_score, parent, false);
            }
        }

        ImageView icon = ViewFinder.get(localView, R.id.iv_app_list_icon);
        TextView name = ViewFinder.get(localView, R.id.tv_app_list_name);
        TextView score = ViewFinder.get(localView, R.id.tv_score);
        TextView downloadCount = ViewFinder.get(localView, R.id.tv_app_list_download_number);
        TextView size = ViewFinder.get(localView, R.id.tv_app_list_size);
        HorizontalProgressInstallButton button = (HorizontalProgressInstallButton) ViewFinder
                .get(localView, R.id.btn_app_list_install);
        ImageBadger badger = ViewFinder.get(localView, R.id.image_badger);

        AppInfoBean info = item.getOwner().getAppInfo();

        // The lookup comes before the null check so a cached presenter keeps its state across
        // scrolling and rebinding.
        InstallPresenter presenter = presenterCache.get(buildKey(info));

        badger.setCornerType(info.getCornerType());

        if (null == presenter) {
            presenter = new InstallButtonPresenter(info);
            // Login flag and initial progress are set only when the presenter is created; a cached
            // presenter keeps whatever it had. The item's points are passed as that first progress
            // value.
            presenter.setLoginRequired(true);
            presenter.onProgressChanged(item.getData().getPoints());

            presenterCache.put(buildKey(info), presenter);
        }

        button.setInstallPresenter(presenter);
        // The tag records this bind's position and is overwritten when the row is recycled for
        // another item.
        button.setTag(position);

        // 应用名称
        name.setText(info.getName());
        score.setText("登录游戏: +"+item.getData().getPoints()+"积分");

        // When registered, the download field shows the count and the formatted size gets its own
        // visible field; otherwise the download field shows the formatted size and the size field
        // is hidden.
        if (InstanceProvider.getInstance().isRegistered()) {
            downloadCount.setText(info.getDownloadCount());
            size.setText(CommonUtils.formatCount(info.getVersionBean().getSize()));
            size.setVisibility(View.VISIBLE);
        } else {
            downloadCount.setText(CommonUtils.formatCount(info.getVersionBean().getSize()));
            size.setVisibility(View.GONE);
        }

        String iconUrl = info.getVersionBean().getIcon().getUrl();

        NeoImageLoader.getInstance().displayImageWithOptions(iconUrl, icon, CommonUtils
                .getEmptyImageOptions());

        // 曝光
        AdManagerProxy.exposeCommonAd(info, localView, R.id.iv_app_list_icon);

        return localView;
    }

}
