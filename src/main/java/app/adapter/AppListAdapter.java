/*
 * Binds rows of an app list from an AppDataSource, inflating item_hor_app_list rows and colouring
 * the name, download count and install button from flags stored by the setters. The setters only
 * store fields, so a change reaches only rows bound afterwards. getView picks colours in layers,
 * and later steps override earlier ones. It then attaches one InstallPresenter per position from a
 * SparseArray cache, which setAppList clears when the data source changes. When no data source is
 * set, the count is 0 and getItem returns null.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.config2.InstanceProvider;
import app.util2.CommonUtils;
import app.util2.DarkModeUtils;
import app.util2.DeviceUtils;
import app.util2.NeoImageLoader;
import app.util2.ViewFinder;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.presenter.InstallButtonPresenter;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;

import install.InstallPresenter;
import datasource.AppDataSource;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

@Instrumented
public class AppListAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports 0, so the list asks for no rows and getView's unguarded
     * calls on it are not reached.
     */
    private AppDataSource appList;

    private final Context context;
    /**
     * Keyed by row position, so a cached presenter is only valid while the same data source is
     * set.
     */
    private SparseArray<InstallPresenter> presenters;
    private Hook hook;

    public AppListAdapter(Context context, AppDataSource appList, Hook hook) {
        super();
        this.appList = appList;
        this.context = context;
        this.presenters = new SparseArray<>();
        this.hook = hook;
    }

    @Override
    public AppInfoBean getItem(int position) {
        return appList == null ? null : appList.getItem(position);
    }

    /**
     * The cache is cleared because the cached presenters were built from the old source's items at
     * the same positions and would point at the wrong apps.
     */
    public void setAppList(AppDataSource newAppList) {
        this.appList = newAppList;
        presenters.clear();
    }

    @Override
    public int getCount() {
        return appList == null ? 0 : appList.getCount();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the data source changes.
        return position;
    }

    /**
     * Zero means no explicit background; any nonzero resource id takes priority over every colour
     * branch in getView.
     */
    private int buttonBgRes = 0;

    public void setButtonBgRes(int bgres) {
        buttonBgRes = bgres;
    }

    private boolean highlighted;
    /**
     * This has an effect only when DarkModeUtils.isDarkMode() is also true, no buttonBgRes is set
     * and the row is not a highlighted row in colorful mode.
     */
    private boolean nightMode;

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * This is parsed with Color.parseColor on each bind (for example "#FF0000"); null disables the
     * override.
     */
    private String colorOverride;

    public void setColorOverride(String color) {
        colorOverride = color;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a new row is inflated only when none is offered.
        if (null == convertView) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = XMLParseInstrumentation.inflate(inflater,R.layout.item_hor_app_list, parent, false);
        }
        TextView tvAppName = ViewFinder.find(convertView, R.id.tv_app_name);
        TextView tvAppDownloadNumber = ViewFinder.find(convertView, R.id.tv_app_list_download_number);
        ImageView ivAppIcon = ViewFinder.find(convertView, R.id.iv_app_icon);
        HorizontalProgressInstallButton btnInstall = ViewFinder.find(convertView, R.id.btn_app_install);

        // The size is given in raw pixels because getDimensionPixelSize has already converted the
        // sp dimension, so it is not scaled a second time.
        tvAppName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.ns_12_sp));
        // This is the button text colour chosen for the highlight case; the dark background branch
        // below may replace it with white, and app night mode ignores it entirely.
        int buttonFgColor;
        if (highlighted) {
            tvAppName.setTextColor(Color.WHITE);
            if (!DeviceUtils.isColorfulMode()) {
                tvAppDownloadNumber.setTextColor(AppContext.resolveColor(R.color.color_white_54));
                buttonFgColor = Color.WHITE;
            }else {
                buttonFgColor = AppContext.resolveColor(R.color.color_app_detail_recommend_tab_fg_install_btn_text_colorful);
            }
        } else {
            tvAppName.setTextColor(AppContext.resolveColor(R.color.color_black_100));
            tvAppDownloadNumber.setTextColor(AppContext.resolveColor(R.color.color_text_secondary));
            buttonFgColor = AppContext.resolveColor(R.color.color_main);
        }

        //如果样式中explicitly指定了按钮的背景样式，以样式为准。
        if (buttonBgRes != 0)
            btnInstall.setRootBgResource(buttonBgRes);
        else if (highlighted && DeviceUtils.isColorfulMode()) {
            // Highlighted colorful rows keep the colorful foreground chosen above on this colorful
            // background.
            btnInstall.setRootBgColor(AppContext.resolveColor(R.color.color_install_btn_bg_colorful));
        } else if (nightMode && DarkModeUtils.isDarkMode()) {
            // The night background forces white button text, overwriting the foreground picked
            // earlier.
            btnInstall.setRootBgColor(AppContext.resolveColor(R.color.color_button_app_detail_recommend_night_bg));
            buttonFgColor = Color.WHITE;
        } else {
            btnInstall.setRootBgColor(AppContext.resolveColor(R.color.color_install_btn_bg));
        }

        // When the app is in night mode, a fixed resource colour replaces buttonFgColor, so that
        // value only matters outside night mode.
        if (!DarkModeUtils.isNightMode(AppContext.getInstance())) {
            btnInstall.setTextColor(buttonFgColor);
        } else {
            btnInstall.setTextColor(AppContext.resolveColor(R.color.color_detail_install_button_text));
        }
        btnInstall.setHook(hook);
        // Force-dark is disabled on the button so the system does not invert the colours set
        // above.
        DarkModeUtils.setForceDarkAllowed(btnInstall, false);
        // presenters are cached per position
        if (position == parent.getChildCount()) {
            // A presenter is attached only when position equals the parent's current child count.
            // For example, with 3 children present, only a call for position 3 attaches one, and a
            // call for position 1 leaves the button's existing presenter.
            InstallPresenter presenter = presenters.get(position);
            if (presenter == null) {
                // The presenter is created lazily from this position's item and reused on later
                // binds until setAppList clears the cache.
                presenter = new InstallButtonPresenter(appList.getItem(position));
                presenters.put(position, presenter);
            }
            btnInstall.setInstallPresenter(presenter);
        }
        // Applied last so it wins over the colours above. A string Color.parseColor cannot read
        // keeps them.
        if (colorOverride != null) {
            try {
                tvAppName.setTextColor(Color.parseColor(colorOverride));
                tvAppDownloadNumber.setTextColor(Color.parseColor(colorOverride));
            } catch (IllegalArgumentException e) {
            }
        }
        tvAppName.setText(appList.getAppName(position));
        NeoImageLoader.getInstance().displayImageWithOptions(appList.getIconUrl(position), ivAppIcon,
                CommonUtils.getEmptyImageOptions());

        // The download count is shown only when InstanceProvider reports registration; otherwise
        // it is GONE, so it takes no space in the row.
        if (InstanceProvider.getInstance().isRegistered()) {
            tvAppDownloadNumber.setText(appList.getDownloadNumber(position));
            tvAppDownloadNumber.setVisibility(View.VISIBLE);
        } else {
            tvAppDownloadNumber.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }
}
