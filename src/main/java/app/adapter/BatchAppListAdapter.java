/*
 * Lists collected apps for batch download. Each row has an install button, a corner badge, size
 * details and a checkbox that is shown only in selection mode. Checked state is kept in a
 * SparseBooleanArray keyed by list position, so it refers to rows, not apps. That state is cleared
 * by setItems and by setSelectionMode, and getCheckedItems reads it back as a list of the selected
 * entries. Install presenters are cached by app id and survive setItems, so an app keeps its
 * presenter across refreshes.
 */
package app.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.ImageBadger;

import app.config2.InstanceProvider;
import hook.HookSource;
import install.InstallPresenter;
import app.util2.AppInfoBinder;
import app.util2.CommonUtils;
import app.util2.NeoImageLoader;
import app.util2.ViewFinder;

import cn.dradaria.lorlavio.presenter.InstallButtonPresenter;

import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量下载中的程序列表
 */
public class BatchAppListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Keyed by app id. Nothing in this adapter removes entries.
     */
    private SparseArray<InstallPresenter> presenters;
    private List<CollectApp> items;
    private boolean selectionMode;
    /**
     * Keyed by position. A position with no entry reads as false.
     */
    private SparseBooleanArray checked;

    public BatchAppListAdapter(Context context) {
        this.context = context;
        presenters = new SparseArray<>();
        items = new ArrayList<>();
        checked = new SparseBooleanArray();
    }

    /**
     * Walks positions 0 to count minus one in order, so the result keeps list order. Marks at
     * positions beyond the current count are ignored.
     */
    public ArrayList<CollectApp> getCheckedItems() {
        ArrayList<CollectApp> selected = new ArrayList<>();
        for (int i = 0, n = getCount(); i < n; i++) {
            if (checked.get(i)) {
                selected.add((CollectApp) getItem(i));
            }
        }
        return selected;
    }

    public boolean getSelectionMode() {
        return selectionMode;
    }

    /**
     * Marks every current position but does not call notifyDataSetChanged, so the visible
     * checkboxes change on the next bind.
     */
    public void selectAll(boolean selected) {
        for (int i = 0, n = getCount(); i < n; i++) {
            checked.put(i, selected);
        }
    }

    /**
     * Switching mode in either direction drops every check, so entering selection mode starts with
     * nothing selected.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        checked.clear();
    }

    /**
     * 设置列表数据，并重置选中状态
     */
    public void setItems(List<CollectApp> apps) {
        this.items.clear();
        if (apps != null) {
            this.items.addAll(apps);
        }
        // Null input gives an empty list. Every new position starts unchecked.
        checked.clear();
        for (int i = 0, n = getCount(); i < n; i++) {
            checked.put(i, false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_batch_app_list, parent, false);
        }
        View iv = ViewFinder.find(convertView, R.id.line_id);
        if (iv != null) {
            iv.setVisibility(View.GONE); // 隐藏分割线
        }

        ImageView icon = ViewFinder.find(convertView, R.id.iv_app_list_icon);
        TextView name = ViewFinder.find(convertView, R.id.tv_app_list_name);
        TextView count = ViewFinder.find(convertView, R.id.tv_app_list_download_number);
        TextView size = ViewFinder.find(convertView, R.id.tv_app_list_size);
        TextView intro = ViewFinder.find(convertView, R.id.tv_app_list_intro);
        ImageView introIcon = ViewFinder.find(convertView, R.id.iv_app_list_intro_icon);
        CheckBox chosen = ViewFinder.find(convertView, R.id.chkbox_list_item);
        HorizontalProgressInstallButton button = ViewFinder.find(convertView, R.id.btn_app_list_install);
        // A new Hook with the collect source is attached on every bind.
        button.setHook(new Hook(HookSource.COLLECT.name()));

        AppInfoBean app = ((CollectApp) getItem(position)).getAppInfo();
        ImageBadger badger = ViewFinder.find(convertView, R.id.image_badger);
        badger.setCornerType(app.getCornerType());
        if (selectionMode) {
            chosen.setVisibility(View.VISIBLE);
        } else {
            chosen.setVisibility(View.GONE);
        }

        // Reuses the presenter for this app id, so each app stays tied to one presenter while rows
        // are recycled.
        InstallPresenter presenter = presenters.get(app.getAppId());
        if (presenter == null) {
            presenter = new InstallButtonPresenter(app);
            presenters.put(app.getAppId(), presenter);
        }
        button.setInstallPresenter(presenter);
        // The tag holds the list position.
        button.setTag(position);

        NeoImageLoader.getInstance().displayImageWithOptions(app.getDetail().getIcon().getUrl(), icon,
                CommonUtils.getEmptyImageOptions());

        name.setText(app.getName());
        // When registered, the count field shows downloads and the size comes from the download
        // task's file info. Otherwise the count field shows the app detail size and the size field
        // is hidden.
        if (InstanceProvider.getInstance().isRegistered()) {
            count.setText(app.getDownloadNumber());
            size.setText(CommonUtils.formatCount(
                    Long.valueOf(items.get(position).getDownloadTask().getFileInfo().getSize()).longValue()));
            size.setVisibility(View.VISIBLE);
        } else {
            count.setText(CommonUtils.formatCount(app.getDetail().getSize()));
            size.setVisibility(View.GONE);
        }

        AppInfoBinder.bindIntro(context, introIcon, intro, app);

        // The checkbox is set on every bind because a recycled view keeps the previous row's
        // check.
        chosen.setChecked(checked.get(position));
        return convertView;
    }

    /**
     * Flips one row's state without refreshing the list. A missing entry reads as false, so the
     * first toggle checks the row.
     */
    public void toggleChecked(int position) {
        checked.put(position, !checked.get(position));
    }
}
