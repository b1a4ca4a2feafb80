/*
 * Shows the apps of the install-all header as icon and name cells: setData copies the given list
 * into the adapter's own and redraws the whole grid, and onBindViewHolder fills each recycled cell
 * from the app's AppInfoBean.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.zte.quickgame.R;

import app.util2.CommonUtils;
import app.util2.NeoImageLoader;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.model.CollectApp;

/**
 * The icon grid of the install-all header (NecessaryInstallHeaderView): each app's icon and name.
 */
public class NecessaryAppAdapter extends RecyclerView.Adapter<NecessaryAppAdapter.AppHolder> {
    private final Context context;
    private final List<CollectApp> apps = new ArrayList<>();

    public NecessaryAppAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the apps; null leaves the grid empty.
     */
    public void setData(List<CollectApp> data) {
        // The items are copied, so later changes to the caller's list do not reach the grid until
        // setData is called again.
        apps.clear();
        if (data != null) {
            apps.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached; RecyclerView attaches
        // the cell itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_phone_necessary_app, parent,
                false);
        return new AppHolder(view);
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        CollectApp app = apps.get(position);
        AppInfoBean info = app == null ? null : app.getAppInfo();
        // A missing app or app info clears both views, so a recycled cell shows none of its
        // previous app.
        if (info == null) {
            holder.name.setText(null);
            holder.icon.setImageDrawable(null);
            return;
        }
        holder.name.setText(info.getAppName());
        NeoImageLoader.getInstance().displayImageWithOptions(info.getIconUrl(), holder.icon,
                CommonUtils.getImageOptions());
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_list_icon);
            name = itemView.findViewById(R.id.tv_app_list_name);
            // The cell layout can hold a check mark that this grid does not show; it is hidden
            // once per holder, when the layout has it.
            View check = itemView.findViewById(R.id.iv_app_check);
            if (check != null) {
                check.setVisibility(View.GONE);
            }
        }
    }
}
