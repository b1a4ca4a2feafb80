/*
 * Shows a sectioned download list in which each row is either an in-progress download or a
 * finished one, chosen by item type, under section headers. setData supplies the rows plus a map
 * from section title to start position, which fills the SectionIndexer arrays. getView and
 * getHeaderView then bind rows and headers from those items. Install-button presenters are cached
 * per package key so a recycled row reuses the presenter for the same package. Header and delete
 * buttons route pause/resume-all, clear-all and single delete through the DownloadPresenter, with
 * confirm dialogs and double-click guards, then ask the list to redraw.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import dialog.ConfirmDialog;
import dialog.DialogClickListener;
import app.recommend.view.InstallListAdapter;
import app.util2.CommonUtils;
import app.util2.AppLogger;
import app.util2.NeoImageLoader;
import app.util2.ViewFinder;
import install.InstallPresenter;

import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.DownloadItemData;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.presenter.InstallButtonPresenter;
import cn.dradaria.lorlavio.presenter.download.DownloadPresenter;
import cn.dradaria.lorlavio.view.DownloadingItem;
import cn.dradaria.lorlavio.view.InstallButtonFinished;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@Instrumented
public class DownloadListAdapter extends BaseAdapter implements InstallListAdapter,
        SectionIndexer {
    /**
     * Picks the header label for the downloading section; only setAllPaused changes it, so the
     * label changes after toggleAllDownloads only once the caller sets this and the header is
     * rebound.
     */
    protected boolean allPaused;
    protected Context context;
    protected LayoutInflater inflater;
    protected DownloadPresenter presenter;
    /**
     * Keyed by installKey; this class only adds entries, so a package seen once keeps the same
     * presenter for the adapter's lifetime.
     */
    protected HashMap<String, InstallPresenter> installPresenters;
    /**
     * Parallel to sectionTitles by index and null until setData runs, so the SectionIndexer
     * methods need setData first.
     */
    private Integer[] sectionStarts;
    private String[] sectionTitles;
    /**
     * Null before setData; getCount reports 0 in that case, so the list shows nothing rather than
     * failing.
     */
    private ArrayList<DownloadItemData> items;

    public DownloadListAdapter(Context context, DownloadPresenter presenter) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;

        this.presenter = presenter;
        this.installPresenters = new HashMap<>();
    }

    /**
     * Appends the count in parentheses only when it is non-zero, e.g. ("Downloading", 3) gives
     * "Downloading(3)" and ("Downloading", 0) gives "Downloading".
     */
    protected String formatTitle(String title, int count) {
        if (count == 0) {
            return title;
        } else {
            return title + "(" + count + ")";
        }
    }

    @Override
    public DownloadItemData getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new HeaderHolder();
            view = XMLParseInstrumentation.inflate(inflater, R.layout.sticky_header_layout,
                    parent, false);
            holder.titleView = (TextView) view.findViewById(R.id.header_tv);
            holder.otherView = (TextView) view.findViewById(R.id.header_tv_other);
            view.setTag(holder);
        } else {
            holder = (HeaderHolder) view.getTag();
        }

        DownloadItemData data = getItem(position);
        String title = data.getSectionTitle();
        int count = data.getSectionCount();
        holder.titleView.setText(formatTitle(title, count));

        // Reset on every bind because a recycled header view may come from either kind of section.
        holder.otherView.setVisibility(View.VISIBLE);
        if (isDownloading(data)) {
            holder.otherView.setText(allPaused ? R.string.all_pause : R.string.all_continue);
            holder.otherView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, DownloadListAdapter.class);
                    // A second tap within the double-click window only shows a toast, so the bulk
                    // toggle cannot fire twice in a row.
                    if (CommonUtils.isDoubleClick()) {
                        AppLogger.infoFormatted("AdapterDownload", "all update button click too fast.");
                        ToastUtils.showText(R.string.tips_click_too_fast, 0);

                    } else {
                        presenter.toggleAllDownloads();
                    }
                    MethodInfo.onClickEventEnd();
                }
            });
        } else {//下载完成底部清除
            holder.otherView.setText(R.string.clear_record);
            holder.otherView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, DownloadListAdapter.class);
                    // The confirm dialog's close button only dismisses it; the confirm button
                    // clears every record through the presenter.
                    CommonUtils.showSimpleDialog(context, context.getString(R.string.sure_to_clear_all), new DialogClickListener() {
                        @Override
                        public void onClick(ConfirmDialog dialog, View view) {
                            switch (view.getId()) {
                                case R.id.footer_close_button:
                                    dialog.dismiss();
                                    break;
                                case R.id.footer_confirm_button:
                                    // This check runs before dismiss, so a tap rejected as a
                                    // double click leaves the dialog open.
                                    if (CommonUtils.isDoubleClick()) {
                                        return;
                                    }
                                    dialog.dismiss();
                                    presenter.clearAllRecords();
                                    // Redraws the list after the presenter has cleared the
                                    // records.
                                    notifyDataSetChanged();
                                default:
                                    break;
                            }
                        }
                    });
                    MethodInfo.onClickEventEnd();
                }
            });
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows whose section titles are equal get the same header id and so share one header.
        return getItem(position).getSectionTitle().hashCode();
    }

    /**
     * Each row layout holds both the downloading and the finished variant; this shows one, hides
     * the other and fills only the visible one.
     */
    protected View bindItemView(View view, DownloadItemData data) {
        DownloadingItem downloadingItem = ViewFinder.find(view, R.id.layout_downloading);
        RelativeLayout downloadedItem = ViewFinder.find(view, R.id.layout_downloaded);

        ImageView iv;
        TextView name;

        InstallationPackage app = data.getInstallationPackage();
        if (isDownloading(data)) {//下载状态中
            downloadingItem.setVisibility(View.VISIBLE);
            downloadedItem.setVisibility(View.GONE);

            // Reuses the cached presenter so progress and state stay attached to the same package
            // when rows are recycled.
            InstallPresenter presenter = installPresenters.get(installKey(app));
            if (presenter == null) {
                presenter = new InstallButtonPresenter(app);
                installPresenters.put(installKey(app), presenter);
            }
            downloadingItem.setInstallPresenter(presenter);

            iv = ViewFinder.find(downloadingItem, R.id.iv_app_list_icon);//下载中App图标
            name = ViewFinder.find(downloadingItem, R.id.tv_app_list_name);
            ImageButton ibtn = ViewFinder.find(downloadingItem, R.id.imbtn_del);
            // A fresh listener on every bind captures the current app, so a recycled row always
            // deletes the package it now shows.
            ibtn.setOnClickListener(new DeleteClickListener(this, app));
            name.setText(app.getAppName());

        } else {//下载完成显示布局
            downloadingItem.setVisibility(View.GONE);
            downloadedItem.setVisibility(View.VISIBLE);

            iv = ViewFinder.find(downloadedItem, R.id.iv_app_list_icon);
            name = ViewFinder.find(downloadedItem, R.id.tv_app_list_name);
            TextView downloadTime = ViewFinder.find(downloadedItem, R.id.tv_app_list_download_number);
            TextView size = ViewFinder.find(downloadedItem, R.id.tv_app_list_size);
            InstallButtonFinished btnPanel = ViewFinder.find(downloadedItem, R.id.btn_app_list_install);

            InstallPresenter presenter = installPresenters.get(installKey(app));
            if (presenter == null) {
                presenter = new InstallButtonPresenter(app);
                installPresenters.put(installKey(app), presenter);
            }
            btnPanel.setInstallPresenter(presenter);

            name.setText(app.getAppName());

            // The date pattern comes from a string resource and the formatter is built on each
            // bind; getUpdateTime is read as epoch milliseconds by Date.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(context.getResources().getString(R.string.month_day));
            String date = simpleDateFormat.format(new Date(app.getUpdateTime()));
            downloadTime.setText(date);
            size.setText(CommonUtils.formatCount(app.getTotalSize()));
        }

        // iv was taken from whichever variant is visible, so the icon lands in the right layout
        // for both states.
        NeoImageLoader.getInstance().displayImageWithOptions(app.getImgUrl(), iv,
                CommonUtils.getImageOptions());
        return view;
    }

    /**
     * Combines version code, package name and source, e.g. 12, "com.x", 3 gives "12:com.x:3", so
     * different versions or sources of one package get separate presenters.
     */
    protected String installKey(InstallationPackage app) {
        return app.getVersionCode() + ":" + app.getPackageName() + ":" + app.getSource();
    }

    /**
     * Item type 0 marks a download still in progress; every other type is treated as finished.
     */
    protected boolean isDownloading(DownloadItemData data) {
        //下载状态中
        return data.getItemType() == 0;
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Clamps the index into range, e.g. with starts {0, 5, 9} an index of 7 returns 9 and -1
        // returns 0; with no sections the result is 0.
        if (sectionStarts.length == 0) {
            return 0;
        } else if (sectionIndex >= sectionStarts.length) {
            sectionIndex = sectionStarts.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return sectionStarts[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first start greater than position, e.g. starts {0, 5, 9}:
        // position 6 stops at 9 and returns 1, and position 12 falls through and returns 2.
        for (int i = 0; i < sectionStarts.length; i++) {
            if (position < sectionStarts[i]) {
                return i - 1;
            }
        }
        return sectionStarts.length - 1;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when there is no recycled view; bindItemView resets visibility, so reuse
        // across both row states works.
        if (view == null) {
            view = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_download_list_item,
                    parent, false);
        }
        return bindItemView(view, getItem(position));
    }

    public boolean isAllPaused() {
        return allPaused;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change whenever the data changes.
        return false;
    }

    public void setData(ArrayList<DownloadItemData> data, HashMap<String, Integer> sectionMap) {
        this.items = data;

        // Titles and starts come from the same map's key and value views, so index i of one pairs
        // with index i of the other.
        Set<String> sectionTitleSet = sectionMap.keySet();
        sectionTitles = sectionTitleSet.toArray(new String[sectionTitleSet.size()]);

        Collection<Integer> sectionStartSet = sectionMap.values();
        sectionStarts = sectionStartSet.toArray(new Integer[sectionStartSet.size()]);
    }

    public void setAllPaused(boolean allPaused) {
        this.allPaused = allPaused;
    }

    public static class HeaderHolder {
        public TextView titleView;
        public TextView otherView;
    }

    @Instrumented
    class DeleteClickListener implements View.OnClickListener {
        final DownloadListAdapter adapter;
        final InstallationPackage app;

        DeleteClickListener(DownloadListAdapter adapter, InstallationPackage app) {
            this.adapter = adapter;
            this.app = app;
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, DownloadListAdapter.class);
            // Asks for confirmation first; the deletion happens only in DeleteConfirmListener.
            CommonUtils.showSimpleDialog(adapter.context, adapter.context.getString(R.string.sure_to_del_one), new DeleteConfirmListener(this));
            MethodInfo.onClickEventEnd();
        }

        class DeleteConfirmListener implements DialogClickListener {
            final DeleteClickListener clickListener;

            DeleteConfirmListener(DeleteClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onClick(ConfirmDialog dialog, View view) {
                // The close button only dismisses; the confirm button deletes the download,
                // redraws the list and reports the cancel.
                switch (view.getId()) {
                    case R.id.footer_close_button:
                        dialog.dismiss();
                        break;

                    case R.id.footer_confirm_button:
                        // Dismisses before the double-click check, so a rejected fast tap still
                        // closes the dialog but skips the delete and the report.
                        dialog.dismiss();
                        if (CommonUtils.isDoubleClick()) {
                            return;
                        }
                        clickListener.adapter.presenter.deleteDownload(clickListener.app);
                        clickListener.adapter.notifyDataSetChanged();

                        // Builds the report payload: the app id, a fixed action string and the
                        // app's parsed extras, sent with its download property.
                        ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>();
                        concurrentHashMap.put("softItemId", clickListener.app.getAppId());
                        concurrentHashMap.put("action", "\u4e0b\u8f7d\u7ba1\u7406\u53d6\u6d88\u4e0b\u8f7d");
                        DataAccessManager.mergeParsedExtra(concurrentHashMap, clickListener.app.getExtra());
                        DataAccessManager.reportDownloadCancel(concurrentHashMap, clickListener.app.getDownloadProperty());
                        break;

                    default:
                        break;

                }
            }
        }
    }
}
