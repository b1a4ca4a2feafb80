/*
 * Supplies grid cells for a list of CollectApp entries, each showing an app's name, icon and an
 * install button that tracks its own progress. setData replaces the backing list and refreshes the
 * grid. getView binds one entry per cell and reuses inflated cells through a holder kept in the
 * view tag. On each bind the adapter's hook name goes into the app's stat info, and tapping a cell
 * hands the app to installApp.
 */
package app.category;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.appdetail.AppDetailPresenter2;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;

import install.InstallPresenter;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.util2.CommonUtils;
import app.util2.InstallPresenterFactory;
import app.util2.NeoImageLoader;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class AppGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * This is the adapter's own list; setData clears and refills it, so later changes to the
     * caller's list do not show in the grid.
     */
    private List<CollectApp> apps = new ArrayList<>();
    /**
     * Builds a separate InstallPresenter for each app as it is bound.
     */
    private InstallPresenterFactory installHelper = new InstallPresenterFactory();
    private Hook hook;

    public AppGridAdapter(Context context, Hook hook) {
        this.context = context;
        this.hook = hook;
    }

    @Override
    public CollectApp getItem(int position) {
        return apps.get(position);
    }

    /**
     * A null list clears the grid rather than failing.
     */
    public void setData(List<CollectApp> apps) {
        this.apps.clear();
        if (apps != null) {
            this.apps.addAll(apps);
        }
        notifyDataSetChanged();
    }

    public void installApp(Context context, AppInfoBean info, Hook hook) {
        // Passes the app and the given hook on to AppDetailPresenter2.startAppDetail and does
        // nothing else.
        AppDetailPresenter2.startAppDetail(context, info, hook);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppItemHolder holder;
        if (convertView == null) {
            // Inflation happens only when no recycled cell is given; the holder saves the three
            // findViewById lookups on later binds.
            convertView = XMLParseInstrumentation.inflate(context, R.layout.app_grid_item_view, null);
            holder = new AppItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AppItemHolder) convertView.getTag();
        }
        final AppInfoBean info = getItem(position).getAppInfo();
        // The stat hook name is written on every bind, but only when the adapter has a hook with a
        // non-empty name; a null hook leaves the stat info as it was.
        if (hook != null && !TextUtils.isEmpty(hook.getName())) {
            info.getStatInfo().setHookName(hook.getName());
        }
        holder.nameView.setText(info.getAppName());
        NeoImageLoader.getInstance().displayImageWithOptions(info.getIconUrl(), holder.iconView,
                CommonUtils.getEmptyImageOptions());
        // A new presenter is made on each bind, so a recycled button follows the app now shown and
        // not the one it showed before.
        InstallPresenter presenter = installHelper.create(info);
        holder.installButton.setInstallPresenter(presenter);
        holder.installButton.setHook(hook);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap builds its own hook from a fixed label and does not use the adapter's
                // hook field.
                Hook mHook = new Hook("分类（标签）列表");
                installApp(context, info,mHook);
            }
        });
        return convertView;
    }

    class AppItemHolder {
        public TextView nameView;
        public ImageView iconView;
        public HorizontalProgressInstallButton installButton;

        public AppItemHolder(View view) {
            nameView = view.findViewById(R.id.tv_app_list_name);
            iconView = view.findViewById(R.id.iv_app_list_icon);
            installButton = view.findViewById(R.id.btn_app_install);
        }
    }
}
