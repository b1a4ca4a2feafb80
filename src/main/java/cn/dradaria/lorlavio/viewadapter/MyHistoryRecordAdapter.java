/*
 * Backs a history list of installed apps on top of BaseRecyclerListAdapter. setData copies the
 * CollectApp list and works out two flags for each index by comparing each item's install_time
 * extra (in seconds) with the previous item's: whether the row starts a new day section, and
 * whether its date label needs the year. HistoryViewHolder.bind reads those flags and checkedItems
 * to show or hide the date layout, format the date and set the checkbox. Selection is kept in
 * checkedItems by data index: setSelectionMode, toggleSelection and selectAll change it, and
 * getSelectedItems reads it back. Clicks go to optional listeners with the data position.
 */
package cn.dradaria.lorlavio.viewadapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.view.ImageBadger;
import cn.dradaria.lorlavio.view.InstallButtonBatch;
import cn.dradaria.lorlavio.view.pull.BaseRecyclerListAdapter;
import cn.dradaria.lorlavio.view.pull.BaseViewHolder;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import install.InstallPresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import util.AppItemBinder;
import app.util2.CommonUtils;
import common.ImageLoader;
import app.util2.InstallPresenterFactory;

import app.config2.AppConfig;

import hook.HookSource;

@Instrumented
public class MyHistoryRecordAdapter extends BaseRecyclerListAdapter {

    /** 是否处于多选状态**/
    private boolean selectionMode;

    /**
     * The adapter's own copy of the data. setData clears and refills it instead of keeping the
     * caller's list, so later changes to that list are not seen here.
     */
    private List<CollectApp> items;

    /**
     * Checked state per data index. Indices missing from the array read as false.
     */
    private SparseBooleanArray checkedItems;

    /**
     * True where the install day differs from the previous item's, so the date layout is shown
     * there. setData always sets index 0 to true.
     */
    private SparseBooleanArray sectionStarts;

    /**
     * True where the date label includes the year: index 0, and any item whose install year
     * differs from the previous item's.
     */
    private SparseBooleanArray dateHeaders;

    private Context context;

    private OnItemClickListener itemClickListener;

    private OnItemLongClickListener itemLongClickListener;

    /**
     * One factory shared by all rows; each bind asks it for a new InstallPresenter.
     */
    private InstallPresenterFactory presenter;

    public interface OnItemClickListener {
        /**
         * 根据点击位置的返回对应的动作
         * 
         * @param view
         * @param position
         */
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int absoluteAdapterPosition);
    }

    public MyHistoryRecordAdapter(Context context) {
        this.context = context;
        presenter = new InstallPresenterFactory();
        items = new ArrayList<>();
        checkedItems = new SparseBooleanArray();
        sectionStarts = new SparseBooleanArray();
        dateHeaders = new SparseBooleanArray();
    }

    /**
     * Turns an install_time in seconds into a date label. Multiplying by 1000L widens to long
     * before scaling, so 1,700,000,000 seconds becomes 1,700,000,000,000 ms without int overflow.
     * The year format is used only where dateHeaders marks the position.
     */
    private String formatDateHeader(int timeStemp, int position) {
        if (dateHeaders.get(position)) {
            return CommonUtils.formatDateWithYear(timeStemp * 1000L);
        } else {
            return CommonUtils.formatDateWithoutYear(timeStemp * 1000L);
        }
    }

    /**
     * Switching mode either way drops all checks, so the next bind shows every checkbox unchecked.
     * The adapter is not notified, so visible rows keep their old look until they are rebound.
     */
    public void setSelectionMode(boolean mode) {
        this.selectionMode = mode;
        checkedItems.clear();
    }

    /**
     * Replaces the data, resets every checked flag to false and rebuilds the section flags, then
     * redraws. A null list leaves the adapter empty, and the loops below then run zero times.
     */
    public void setData(List<CollectApp> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        checkedItems.clear();
        int dataCount = getDataCount();
        for (int i = 0; i < dataCount; i++) {
            checkedItems.put(i, false);
        }
        // The first item always opens a section and shows its year, so the list starts with a full
        // date.
        sectionStarts.put(0, true);
        dateHeaders.put(0, true);
        // Only neighbouring items are compared. For install days 10, 10 and 12 of year Y followed
        // by day 3 of Y+1, sectionStarts becomes true,false,true,true and dateHeaders becomes
        // true,false,false,true. In an unsorted list the same day can open more than one section.
        for (int i = 1; i < dataCount; ++i) {
            int lastTime = this.items.get(i - 1).getAppInfo().getExtras().getInt("install_time");
            int currentTime = this.items.get(i).getAppInfo().getExtras().getInt("install_time");
            // Widened to long so the ×1000 conversion to milliseconds cannot overflow int.
            long lastSeconds = lastTime;
            long currentSeconds = currentTime;
            // Calendar.getInstance uses the device's default time zone, so day and year boundaries
            // follow local time.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastSeconds * 1000);
            int lastDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            int lastYear = calendar.get(Calendar.YEAR);
            calendar.setTimeInMillis(currentSeconds * 1000);
            int currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            int currentYear = calendar.get(Calendar.YEAR);
            if (lastYear == currentYear) {
                // 同一年
                dateHeaders.put(i, false);
                if (lastDayOfYear == currentDayOfYear) {
                    // 同一天
                    sectionStarts.put(i, false);
                } else {
                    sectionStarts.put(i, true);
                }
            } else {
                // A change of year always starts a section and puts the year back in the label,
                // even when the day-of-year numbers match.
                sectionStarts.put(i, true);
                dateHeaders.put(i, true);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Flips the flag for a data index; an unset index reads false and becomes true. The row is not
     * redrawn.
     */
    public void toggleSelection(int position) {
        checkedItems.put(position, !checkedItems.get(position));
    }

    @Override
    public int getDataCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates through XMLParseInstrumentation with attachToRoot false, so RecyclerView
        // attaches the view itself.
        return new HistoryViewHolder( !(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.item_history_record_list, parent, false) : XMLParseInstrumentation.inflate(inflater, R.layout.item_history_record_list, parent, false));
    }

    /**
     * Row holder that looks up its child views once in the constructor and fills them in bind.
     */
    private class HistoryViewHolder extends BaseViewHolder {

        private TextView date_headview;

        private TextView intro;
        private TextView name_view;
        private TextView download_count;
        private TextView size_view;
        private ImageView icon;
        private ImageView intro_icon;
        private InstallButtonBatch installButton;
        private  CheckBox checkBox;

        private LinearLayout date_layout;
        private View date_view;

        private ImageBadger image_badger;

        public HistoryViewHolder(View view) {
            super(view);
            date_view = view.findViewById(R.id.date_view);
            icon = (ImageView) view.findViewById(R.id.iv_app_list_icon);
            name_view = (TextView) view.findViewById(R.id.tv_app_list_name);
            download_count = (TextView) view.findViewById(R.id.tv_app_list_download_number);
            size_view = (TextView) view.findViewById(R.id.tv_app_list_size);
            intro = (TextView) view.findViewById(R.id.tv_app_list_intro);
            intro_icon = (ImageView) view.findViewById(R.id.iv_app_list_intro_icon);
            checkBox = (CheckBox)view.findViewById(R.id.chkbox_list_item);
            date_headview = (TextView) view.findViewById(R.id.date_headview);
            date_layout = (LinearLayout) view.findViewById(R.id.date_layout);
            installButton = (InstallButtonBatch) view.findViewById(R.id.btn_app_list_install);
            // Every install button in this list gets a hook built from HookSource.HISTORY. It is
            // set once per holder, not on each bind.
            Hook hook = new Hook(HookSource.HISTORY.name());
            installButton.setHook(hook);
            image_badger = (ImageBadger) view.findViewById(R.id.image_badger);
        }

        @Override
        public void bind(int position) {
            // The item is looked up by getDataPosition(this), while the divider, date and checkbox
            // flags below are read with the position argument.
            int dataPosition = getDataPosition(this);
            CollectApp data = getItem(dataPosition);
            // A new InstallPresenter is built on each bind and attached to the reused button. The
            // button's tag stores the data index.
            InstallPresenter installPresenter = presenter.createPresenter(data.getAppInfo());
            image_badger.setCornerType(data.getAppInfo().getCornerType());
            installButton.setInstallPresenter(installPresenter);
            installButton.setTag(dataPosition);
            name_view.setText(data.getAppInfo().getAppName());
            // When download counts are shown, the size goes in its own view. Otherwise the size
            // text takes the download-count view and size_view is hidden.
            if (AppConfig.getInstance().isShowDownloadCount()) {
                download_count.setText(data.getAppInfo().getDownloadNumber());
                size_view.setText(CommonUtils.formatSize(Long.valueOf("" + data.getPackageBean().getApkBean().getSize())));
                size_view.setVisibility(View.VISIBLE);
            } else {
                download_count.setText(CommonUtils.formatSize(Long.valueOf("" + data.getPackageBean().getApkBean().getSize())));
                size_view.setVisibility(View.GONE);
            }
            AppItemBinder.bindIntro(context, intro_icon, intro, data.getAppInfo());
            ImageLoader.getInstance().displayImage(data.getAppInfo().getAppDetail().getIcon().getUrl(), icon,
                    CommonUtils.getIconDisplayOptions());

            // In selection mode the checkbox is shown and the install button is disabled; outside
            // it the reverse.
            if (selectionMode) {
                checkBox.setVisibility(View.VISIBLE);
                installButton.setButtonEnable(false);
            } else {
                checkBox.setVisibility(View.GONE);
                installButton.setButtonEnable(true);
            }
            // The divider above the row is hidden only at position 0.
            if (position == 0) {
                date_view.setVisibility(View.GONE);
            } else {
                date_view.setVisibility(View.VISIBLE);
            }
            int installTime = 0;
            installTime = data.getAppInfo().getExtras().getInt("install_time");
            date_headview.setText(formatDateHeader(installTime, position));
            // The date text is always set, but its layout is visible only where a section starts.
            if (sectionStarts.get(position)) {
                date_layout.setVisibility(View.VISIBLE);
            } else {
                date_layout.setVisibility(View.GONE);
            }
            // Set on every bind because holders are reused; without it a recycled row would keep
            // the previous item's check.
            checkBox.setChecked(checkedItems.get(position));
        }

        @Override
        public void onItemClick(View view, int position) {
            if (itemClickListener != null) {
                // Passes the data position, which matches the indices used by getItem,
                // toggleSelection and checkedItems.
                itemClickListener.onItemClick(view, getDataPosition(this));
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(view, getDataPosition(this));
            }
        }
    }

    public CollectApp getItem(int position) {
        // Throws IndexOutOfBoundsException for an index outside the data.
        return items.get(position );
    }

    /**
     * Collects checked items in list order. The result is empty when nothing is checked.
     */
    public ArrayList<CollectApp> getSelectedItems() {
        ArrayList<CollectApp> items = new ArrayList<>();
        int dataCount = getDataCount();
        for (int i = 0; i < dataCount; ++i) {
            if (checkedItems.get(i)) {
                items.add(getItem(i));
            }
        }
        return items;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Sets every data index to the given state. Like toggleSelection, it does not redraw rows.
     */
    public void selectAll(boolean checked) {
        int dataCount = getDataCount();
        for (int i = 0; i < dataCount; i++) {
            checkedItems.put(i, checked);
        }
    }
}
