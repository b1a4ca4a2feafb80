/*
 * Supplies app rows and a load-more footer to a LoadMoreAdapter-based list, reading items from the
 * AppDataSource passed to setDataSource. Each row's holder styles its install button once, when
 * the holder is created. Its bindData then rebinds the icon, name, badge and ad exposure and
 * attaches a new install presenter. Row indexes go through getDataPosition, which here maps holder
 * positions to data positions one to one. Overriding it shifts item lookup, click reports and
 * button tags together.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.AdManagerProxy;
import app.util2.CommonUtils;
import app.util2.GameViewStyler;
import app.util2.InstallPresenterFactory;
import app.util2.NeoImageLoader;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.ImageBadger;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;
import install.InstallPresenter;
import loadmore.ClickableViewHolder;
import loadmore.LoadMoreAdapter;
import datasource.AppDataSource;

@Instrumented
public class AppListRecyclerAdapter extends LoadMoreAdapter
{
    private OnItemClickListener itemClickListener;
    protected AppDataSource dataSource;
    private Context context;
    private Hook hook;
    private InstallPresenterFactory presenterFactory;

    public AppListRecyclerAdapter(Context context, Hook hook)
    {
        this.context = context;
        this.hook = hook;
        presenterFactory = new InstallPresenterFactory();
    }

    @Override
    protected int getDataCount()
    {
        // Returns zero until a data source is set, so no data rows are bound before then.
        return dataSource != null ? dataSource.getCount() : 0;
    }

    @Override
    public long getItemId(int index)
    {
        return index;
    }

    @Override
    protected ClickableViewHolder createFooterViewHolder(ViewGroup parent)
    {
        // The footer is inflated from the parent's context, while data rows use the context passed
        // to the constructor.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = !(inflater instanceof LayoutInflater)
                ? inflater.inflate(R.layout.gp_auto_refresh_footer, parent, false)
                : XMLParseInstrumentation.inflate(inflater, R.layout.gp_auto_refresh_footer, parent, false);
        return new FooterViewHolder(view);
    }

    @Override
    protected ClickableViewHolder createDataViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = !(inflater instanceof LayoutInflater)
                ? inflater.inflate(R.layout.gp_item_app_list, parent, false)
                : XMLParseInstrumentation.inflate(inflater, R.layout.gp_item_app_list, parent, false);
        return new AppViewHolder(view);
    }

    /**
     * Clears the source but calls no notify method; the list redraws only when the caller triggers
     * it.
     */
    public void clearData()
    {
        if (dataSource != null)
        {
            dataSource.clear();
        }
    }

    public AppInfoBean getItemAt(int pos)
    {
        return dataSource.getItem(getDataPosition(pos));
    }

    public int getDataPosition(int holderPosition)
    {
        return holderPosition;
    }

    public void setDataSource(AppDataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener)
    {
        itemClickListener = clickListener;
    }

    private class AppViewHolder extends ClickableViewHolder
    {
        HorizontalProgressInstallButton installButton;
        ImageView icon;
        ImageBadger badger;
        TextView name;

        /**
         * Styling, small text size and the hook do not depend on the item, so they are applied
         * once per holder rather than on every bind.
         */
        public AppViewHolder(View itemView)
        {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_list_icon);
            name = itemView.findViewById(R.id.tv_app_list_name);
            installButton = itemView.findViewById(R.id.btn_app_list_install);
            GameViewStyler.styleProgressButton(installButton, context);
            installButton.applySmallTextSize();
            installButton.setHook(hook);
            badger = itemView.findViewById(R.id.image_badger);
        }

        /**
         * Reports getDataPosition(this) rather than the position argument.
         */
        @Override
        public void onItemClick(View v, int position)
        {
            // Clicks are dropped when no listener is set; long clicks do nothing.
            if (itemClickListener != null)
            {
                itemClickListener.onItemClick(v, getDataPosition(this));
            }
        }

        @Override
        public void onItemLongClick(View v, int position)
        {
        }

        @Override
        public void bindData(int position)
        {
            // The position argument is not used; the data index comes from
            // getDataPosition(this).
            final int pos = getDataPosition(this);
            // The icon URL below is read through getVersionInfo().getIconInfo() with no null
            // checks, so every bound item needs both.
            final AppInfoBean appInfo = dataSource.getItem(pos);
            badger.setCornerType(appInfo.getCornerType());
            AdManagerProxy.exposeCommonAd(appInfo, itemView, R.id.iv_app_list_icon);
            // Each bind replaces the button's presenter with a new one, and the tag records the
            // data position.
            InstallPresenter installPresenter = presenterFactory.create(appInfo);
            installButton.setInstallPresenter(installPresenter);
            installButton.setTag(pos);
            name.setText(appInfo.getName());
            NeoImageLoader.getInstance().displayImageWithOptions(appInfo.getVersionInfo().getIconInfo().getUrl(), icon, CommonUtils.getDefaultImageOptions());
        }
    }

    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }

}
