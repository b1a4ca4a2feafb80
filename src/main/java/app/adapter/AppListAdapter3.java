/*
 * Binds app rows for a ListView from an AppDataSource: it highlights a search keyword in each
 * name, wires an install presenter into each row, shows ABI warnings and lists quick apps under
 * the row. getView reads everything from the data source given to setDataSource, so that call must
 * come first; until then getCount reports 0. Each presenter gets this adapter as its click
 * callback. onClick records a version's hashCode in searchShownFlags as false and refreshes the
 * list. The next getView turns that false flag into a one-time "install again" panel, and the
 * optional listener hears about the same clicks.
 */
package app.adapter;

import install.InstallPresenter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config2.InstanceProvider;
import app.util2.AppInfoBinder;
import app.util2.CommonUtils;
import app.util2.HybridLauncher;
import app.util2.InstallPresenterFactory;
import app.util2.NeoImageLoader;
import app.util2.ViewFinder;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.presenter.AbiStatus;
import cn.dradaria.lorlavio.presenter.AppDownloadState;
import cn.dradaria.lorlavio.view.BaseInstallButton;
import cn.dradaria.lorlavio.view.ImageBadger;
import cn.dradaria.lorlavio.view.RecommendDataView;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;
import app.config2.AppItem;
import datasource.AppDataSource;
import app.contract.AppDetailView;
import app.contract.ClickListenerCallback;
import java.util.HashMap;
import java.util.List;

@Instrumented
public class AppListAdapter3 extends BaseAdapter implements ClickListenerCallback
{
    /**
     * Optional outer callback, set only by the five-argument constructor; onClick forwards to it
     * after recording a flag.
     */
    private ClickListenerCallback listener;
    /**
     * Maps VersionBean.hashCode() to one of three states: absent, false (install-again panel
     * pending) or true (panel shown once). The five-argument constructor keeps the caller's array
     * object, so that caller shares these flags.
     */
    private SparseBooleanArray searchShownFlags;
    protected Context context;
    /**
     * Stays null with the two-argument constructor, which turns name highlighting off.
     */
    private String keyword;
    private AppDataSource dataSource;
    private Hook hook;
    private InstallPresenterFactory presenterFactory;

    /**
     * Creates its own empty flag array and leaves keyword and listener null.
     */
    public AppListAdapter3(Context context, Hook hook)
    {
        this.context = context;
        this.hook = hook;
        presenterFactory = new InstallPresenterFactory();
        searchShownFlags = new SparseBooleanArray();
    }

    public AppListAdapter3(Context context, Hook hook, String keyword, SparseBooleanArray searchShownFlags, ClickListenerCallback listener)
    {
        this.context = context;
        this.hook = hook;
        presenterFactory = new InstallPresenterFactory();
        this.searchShownFlags = searchShownFlags;
        this.keyword = keyword;
        this.listener = listener;
    }

    @Override
    public AppInfoBean getItem(int position)
    {
        return dataSource.getItem(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Subclasses can override these two to change the row layout and the drawable placed after the
     * name.
     */
    protected int getLayoutResId()
    {
        return R.layout.item_app_list;
    }

    protected int getPlaceholderIcon()
    {
        return R.drawable.ns_official;
    }

    public void setDataSource(AppDataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    @Override
    public int getCount()
    {
        return dataSource != null ? dataSource.getCount() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup)
    {
        // A null convertView means a fresh row is inflated; otherwise a recycled row is rebound,
        // so every view state set below has to be set again for the new item.
        View itemView = null;
        if (convertView == null)

        {
            LayoutInflater inflater = LayoutInflater.from(context);
            int layoutResId = getLayoutResId();
            if (!(inflater instanceof LayoutInflater))
            {
                itemView = inflater.inflate(layoutResId, viewGroup, false);
            }
            else
            {
                itemView = XMLParseInstrumentation.inflate(inflater, layoutResId, viewGroup, false);
            }
        }
        else

        {
            itemView = convertView;
        }
        RelativeLayout itemLayout = ViewFinder.find(itemView, R.id.app_item_layout);
        // The 8dp horizontal padding is applied again on each bind; the same value also pads the
        // install-again view below.
        int padding = (int) AppContext.getAppResources().getDimension(R.dimen.ns_8_dp);
        itemLayout.setPadding(padding, 0, padding, 0);
        final AppInfoBean appInfo = dataSource.getItem(position);
        ImageBadger badger = ViewFinder.find(itemView, R.id.image_badger); // 角标
        badger.setCornerType(appInfo.getCornerType()); // 角标
        ImageView displayImage = ViewFinder.find(itemView, R.id.iv_app_list_icon);
        TextView name = ViewFinder.find(itemView, R.id.tv_app_list_name);
        TextView downloadCount = ViewFinder.find(itemView, R.id.tv_app_list_download_number);
        TextView size = ViewFinder.find(itemView, R.id.tv_app_list_size);
        TextView introText = ViewFinder.find(itemView, R.id.tv_app_list_intro);
        ImageView introIcon = ViewFinder.find(itemView, R.id.iv_app_list_intro_icon);
        BaseInstallButton installButton = ViewFinder.find(itemView, R.id.btn_app_list_install);
        installButton.setHook(hook);
        // A new presenter is built on every bind with this adapter as its click callback, which is
        // how onClick hears about install and uninstall actions.
        InstallPresenter installPresenter = presenterFactory.createWithListener(appInfo, this);

        final LinearLayout appAbi32Layout = ViewFinder.find(itemView, R.id.app_32_abi_warning_layout);
        final TextView appAbi32Tv = ViewFinder.find(itemView, R.id.app_abi_32_warning_guide_tv);
        // The status checks run in order and the first match wins: 32-bit update warning, then
        // 64-bit update suggestion, then plain 32-bit warning; any other status hides the panel.
        // If the text view is missing, the panel is still shown but its text is not changed.
        installPresenter.setChangeListener(new AppDetailView()
        {
            @Override
            public void onChange(AbiStatus status)
            {
                if (AbiStatus.isAbi32UpdateWarning(status))
                {
                    if (appAbi32Layout == null)
                    {
                        return;
                    }
                    appAbi32Layout.setVisibility(View.VISIBLE);
                    if (appAbi32Tv == null)
                    {
                        return;
                    }
                    appAbi32Tv.setText(AppContext.getInstance().getString(R.string.app_abi_32_update_warning));
                }
                else if (AbiStatus.isAbi64UpdateSuggest(status))
                {
                    if (appAbi32Layout == null)
                    {
                        return;
                    }
                    appAbi32Layout.setVisibility(View.VISIBLE);
                    if (appAbi32Tv == null)
                    {
                        return;
                    }
                    appAbi32Tv.setText(AppContext.getInstance().getString(R.string.app_abi_64_update_suggest));
                }
                else if (AbiStatus.isAbi32Warning(status))
                {
                    if (appAbi32Layout == null)
                    {
                        return;
                    }
                    appAbi32Layout.setVisibility(View.VISIBLE);
                    if (appAbi32Tv == null)
                    {
                        return;
                    }
                    appAbi32Tv.setText(AppContext.getInstance().getString(R.string.app_abi_32_warning));
                }
                else
                {
                    if (appAbi32Layout != null)
                    {
                        appAbi32Layout.setVisibility(View.GONE);
                    }
                }
            }
        });
        installButton.setInstallPresenter(installPresenter);
        installButton.setTag(position);

        // Highlighting is case-sensitive and covers only the first match; contains() guarantees
        // that indexOf is not -1. For the name "Super Mario" and the keyword "Mario", pos is 6 and
        // the span covers 6 to 11. An empty keyword matches at 0 and gives an empty span.
        String notHighlightText = dataSource.getName(position);
        if (null != keyword && notHighlightText.contains(keyword))
        {

            SpannableString spannableString = new SpannableString(notHighlightText);
            ForegroundColorSpan foreground;
            // The highlight color depends on whether the app is in game mode.
            if (AppContext.getInstance().isGameMode())
            {
                foreground = new ForegroundColorSpan(AppContext.resolveColor(R.color.color_gp_search_app_name_span));
            }
            else
            {
                foreground = new ForegroundColorSpan(AppContext.resolveColor(R.color.color_check_in_reminder_switch));
            }
            int pos = notHighlightText.indexOf(keyword);
            spannableString.setSpan(foreground, pos, pos + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            name.setText(spannableString);
        }
        else
        {
            name.setText(notHighlightText);
        }
        RecommendDataView installAgainView = ViewFinder.find(itemView, R.id.install_again_view);
        // 按版本的标记决定是否展示“重新安装”
        installAgainView.setPadding(padding, 0, padding, 0);
        // One version's flag goes through these steps: onClick stores false; this bind finds
        // false, stores true and shows the panel; the next bind reads true, deletes the key and
        // hides the panel. Outside compact mode this block deletes the key and hides the panel.
        if (appInfo.getVersionInfo() != null)
        {
            int id = appInfo.getId();
            int flagKey = appInfo.getVersionInfo().hashCode();
            boolean compact = InstanceProvider.getInstance().isCompact();
            if (compact && !searchShownFlags.get(flagKey, true))
            {
                searchShownFlags.put(flagKey, true);
                installAgainView.showInstallAgain(id, false, "search");
                installAgainView.setAppName(notHighlightText);
                installAgainView.setVisibility(View.VISIBLE);
            }
            else
            {
                searchShownFlags.delete(flagKey);
                installAgainView.setVisibility(View.GONE);
            }
        }

        // setCompoundDrawables draws with whatever bounds the drawable already has, so they are
        // first set to its minimum size. The drawable goes at the end of the name only when the
        // item's version type is 28; otherwise the end slot is cleared, which also removes it from
        // a recycled row.
        Drawable drawable = context.getResources().getDrawable(getPlaceholderIcon());
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        name.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.ns_8_dp));
        name.setCompoundDrawables(null, null, dataSource.getItem(position).getVersionInfo() == null || 28 != dataSource.getItem(position).getVersionInfo().getType() ? null : drawable, null);
        // Registered users see the download count and the size; otherwise the download-count field
        // shows the size text and the size field is hidden.
        if (InstanceProvider.getInstance().isRegistered())
        {
            downloadCount.setText(dataSource.getDownloadCountText(position));
            size.setText(dataSource.getSizeText(position));
            size.setVisibility(View.VISIBLE);
        }
        else
        {
            downloadCount.setText(dataSource.getSizeText(position));
            size.setVisibility(View.GONE);
        }

        AppInfoBinder.bind(context, introIcon, dataSource.getIntroIconUrl(position), introText, dataSource.getIntroText(position), dataSource.getIntroColor(position));
        NeoImageLoader.getInstance().displayImageWithOptions(dataSource.getIconUrl(position), displayImage, CommonUtils.getEmptyImageOptions());
        //快应用操作
        final List<AppItem> quickApps = dataSource.getQuickApps(position);
        LinearLayout quickAppLayout = ViewFinder.find(itemView, R.id.quickapp_list);
        if (quickApps != null && quickApps.size() > 0)
        {
            quickAppLayout.setVisibility(View.VISIBLE);
            // A recycled row may still hold quick-app views from its previous item, so they are
            // removed before one view is added per AppItem.
            quickAppLayout.removeAllViews();
            for (final AppItem app : quickApps)
            {
                LayoutInflater inflater = LayoutInflater.from(context);
                View quickAppView;
                if (!(inflater instanceof LayoutInflater))
                {
                    // Inflated without a parent, so the layout_ attributes on the XML root are not
                    // applied; addView then gives the view default layout params.
                    quickAppView = inflater.inflate(R.layout.item_quickapp_list, null, false);
                }
                else
                {
                    quickAppView = XMLParseInstrumentation.inflate(inflater, R.layout.item_quickapp_list, null, false);
                }
                TextView quickAppName = ViewFinder.find(quickAppView, R.id.tv_quickapp_name);
                quickAppName.setText(app.getName());
                Button quickAppOpenBtn = ViewFinder.find(quickAppView, R.id.btn_quickapp_open);
                quickAppOpenBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        MethodInfo.onClickEventEnter(v, AppListAdapter3.class);
                        // The open event is reported only after launchHybrid returns. If
                        // launchHybrid throws ActivityNotFoundException, the stack trace is
                        // printed and no event is sent.
                        try
                        {
                            HybridLauncher.launchHybrid(app.getPackageName(),
                                    app.getItemInfo().getRpkVersion(), context, "lorlaVio_search_result");
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("rpkPackageName", app.getPackageName());
                            map.put("rpkName", app.getName());
                            map.put("rpkItemId", app.getItemInfo().getId());
                            DataAccessManager.sendSimpleEvent("e_direct_app_open", map);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });

                quickAppLayout.addView(quickAppView);
            }
        }
        else
        {
            // Hiding the layout also covers rows whose previous item had quick apps.
            quickAppLayout.setVisibility(View.GONE);
        }
        return itemView;
    }

    @Override
    public void onClick(AppDownloadState status, VersionBean versionBean)
    {
        // Only install-update and uninstall clicks that carry a version are handled. A key already
        // set to true means the panel was shown and a later bind has not yet cleared it, so the
        // click is dropped without forwarding or refreshing.
        if (status == AppDownloadState.INSTALL_UPDATE || status == AppDownloadState.UNINSTALL)
        {
            if (versionBean != null)
            {
                int flagKey = versionBean.hashCode();

                if (searchShownFlags.get(flagKey, false))
                {
                    return;
                }
                searchShownFlags.put(flagKey, false);
                if (listener != null)
                {
                    listener.onClick(status, versionBean);
                }
                // The refresh makes getView run again, so the false flag stored above becomes a
                // visible panel.
                notifyDataSetChanged();
            }
        }
    }
}
