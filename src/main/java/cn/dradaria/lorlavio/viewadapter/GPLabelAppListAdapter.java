/*
 * Binds app rows from an AppDataSource and lets the base adapter add a load-more footer. Each bind
 * reads the item from the shared data source, reports an ad exposure, attaches a fresh install
 * presenter and loads the icon. Taps go to OnItemClickListener with the holder's data position.
 * getDataPosition(int) maps list positions one to one onto data indexes, and getItem goes through
 * it.
 */
package cn.dradaria.lorlavio.viewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.ImageBadger;
import cn.dradaria.lorlavio.view.pull.BaseRecyclerListAdapter;
import cn.dradaria.lorlavio.view.pull.BaseViewHolder;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import datasource.AppDataSource;

import install.InstallPresenter;

import app.util2.InstallPresenterFactory;
import app.util2.CommonUtils;
import common.ImageLoader;
import util.InstallButtonHelper;

import app.ads.AdManagerProxy;

/**
 * App list backed by an AppDataSource with a load-more footer. Each row has an install button tied
 * to the adapter's hook.
 */
@Instrumented
public class GPLabelAppListAdapter extends BaseRecyclerListAdapter {

    /**
     * Given to each row's install button once, when the holder is created, not on each bind.
     */
    private Hook hook;

    private Context context;
    /**
     * Protected and read directly by the holders; it is not copied, so clearItems empties the
     * caller's data source too.
     */
    protected AppDataSource list;

    private OnItemClickListener itemClickListener;
    private InstallPresenterFactory installPresenterFactory;

    public GPLabelAppListAdapter(Context context, Hook hook) {
        this.context = context;
        this.hook = hook;
        installPresenterFactory = new InstallPresenterFactory();
    }

    @Override
    protected int getDataCount() {
        // Returns 0 until setDataSource is called.
        return list != null ? list.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when rows above it are added or removed.
        return position;
    }

    @Override
    protected BaseViewHolder createLoadMoreViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // layout inflation goes through the Bonree instrumentation
        return new LoadMoreFooterViewHolder(!(inflater instanceof LayoutInflater)
                ? inflater.inflate(R.layout.gp_auto_refresh_footer, parent, false)
                : XMLParseInstrumentation.inflate(inflater, R.layout.gp_auto_refresh_footer, parent, false));
    }

    /**
     * Rows inflate with the constructor's context, while the footer uses the parent's context.
     */
    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new AppViewHolder(!(inflater instanceof LayoutInflater)
                ? inflater.inflate(R.layout.gp_item_app_list, parent, false)
                : XMLParseInstrumentation.inflate(inflater, R.layout.gp_item_app_list, parent, false));
    }

    public void clearItems() {
        if (list != null) {
            list.clear();
        }
    }

    /**
     * Goes through getDataPosition, so a subclass overriding that mapping changes this lookup as
     * well.
     */
    public AppInfoBean getItem(int index) {
        return list.getItem(getDataPosition(index));
    }

    public int getDataPosition(int position) {
        return position;
    }

    public void setDataSource(AppDataSource list) {
        this.list = list;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class AppViewHolder extends BaseViewHolder {
        ImageView iconView;
        TextView nameView;
        HorizontalProgressInstallButton installButton;

        ImageBadger badgeView;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_app_list_icon);
            nameView = itemView.findViewById(R.id.tv_app_list_name);
            installButton = itemView.findViewById(R.id.btn_app_list_install);
            InstallButtonHelper.init(installButton, context);
            installButton.setSmallTextSize();
            installButton.setHook(hook);
            badgeView = itemView.findViewById(R.id.image_badger);
        }

        @Override
        public void bind(int index) {
            // Takes the index from the base class's holder-based getDataPosition instead of the
            // index argument.
            int position = getDataPosition(this);
            AppInfoBean item = list.getItem(position);

            badgeView.setCornerType(item.getCornerType());

            // The ad exposure is reported on every bind of the row, together with the icon view's
            // id.
            AdManagerProxy.exposeCommonAd(item, itemView, R.id.iv_app_list_icon);
            // A new presenter is built on each bind so a recycled button follows the newly bound
            // app; the tag holds the data position.
            InstallPresenter presenter = installPresenterFactory.create(item);
            installButton.setInstallPresenter(presenter);
            installButton.setTag(Integer.valueOf(position));

            nameView.setText(item.getName());
            // The icon URL is read through getAppVersion().getIcon(), so both must be present on
            // every bound item.
            ImageLoader.getInstance().loadImage(item.getAppVersion().getIcon().getUrl(),
                    iconView, CommonUtils.getIconOptions());
        }

        @Override
        public void onItemClick(android.view.View v, int index) {
            // The listener is optional; the position it receives is the holder's data position,
            // not the index argument.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getDataPosition(this));
            }
        }

        @Override
        public void onItemLongClick(android.view.View v, int index) {
        }
    }

    public interface OnItemClickListener {
        void onItemClick(android.view.View v, int position);
    }
}
