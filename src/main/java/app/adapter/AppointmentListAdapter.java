/*
 * Feeds a grid of appointment entries to an AdapterView. setItems replaces the backing list, and
 * getView inflates or reuses an item_appoint_grid cell, then fills its icon, name and appoint
 * button. Each bean id maps to one ReserveListPresenter held in presenters and reused across
 * getView calls, so a recycled cell gets the same presenter for the same entry; setItems drops
 * that cache together with the list. setEditMode and setTextColor affect the next bind of each
 * cell, but only setEditMode asks the list to redraw.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.lorlavio.data.AppointmentBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.presenter.AppointmentListPresenter;
import cn.dradaria.lorlavio.presenter.ReserveListPresenter;
import cn.dradaria.lorlavio.view.AppointButton;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.util2.CommonUtils;
import app.util2.NeoImageLoader;
import app.util2.ViewFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约网格列表的Adapter
 */
@Instrumented
public class AppointmentListAdapter extends BaseAdapter {

    /**
     * Read on every bind: true gives the button its install style, false its detail style.
     */
    private boolean editMode = false;
    private Context context;
    private List<AppointmentItem> items;
    /**
     * Parsed with Color.parseColor on every bind, so a string that parseColor rejects throws
     * IllegalArgumentException there; null leaves the label's color untouched.
     */
    private String textColor;
    /**
     * Keyed by bean id rather than by position, so an entry keeps its presenter when it moves in
     * the list.
     */
    private SparseArray<ReserveListPresenter> presenters;

    public AppointmentListAdapter(Context context, AppointmentListPresenter presenter) {

        this.context = context;
        items = new ArrayList<AppointmentItem>();
        presenters = new SparseArray<>();
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setEditMode(boolean editMode) {

        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Copies the caller's entries into the adapter's own list, and null gives an empty grid;
     * clearing presenters makes every entry get a new presenter on its next bind.
     */
    public void setItems(List<AppointmentItem> items) {

        this.items.clear();
        this.presenters.clear();
        if (items != null) {
            this.items.addAll(items);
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
        // The position is used as the id, so ids do not follow an entry when setItems changes the
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled cell, so every view below is rebound rather than
        // assumed fresh.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (!(inflater instanceof LayoutInflater)) {
                view = inflater.inflate(R.layout.item_appoint_grid, parent, false);
            } else {
                view = XMLParseInstrumentation.inflate(inflater, R.layout.item_appoint_grid, parent, false);
            }
        }

        ImageView icon = ViewFinder.find(view, R.id.iv_appoint_icon);
        TextView label = ViewFinder.find(view, R.id.tv_appoint_name);
        AppointButton button = ViewFinder.find(view, R.id.btn_appoint);
        // Set on every bind, since a recycled cell may carry any earlier state.
        button.setFromDetail(true);

        AppointmentItem item = (AppointmentItem) getItem(position);
        AppointmentBean bean = item.getAppointment();

        NeoImageLoader.getInstance().displayImageWithOptions(bean.getIconUrl(), icon, CommonUtils.getEmptyImageOptions());
        label.setText(bean.getName());
        // Only applied when a color was set; otherwise the label keeps its current color.
        if (textColor != null) {
            label.setTextColor(Color.parseColor(textColor));
        }

        if (editMode) {
            button.applyInstallStyle();
        } else {
            button.applyDetailStyle();
        }

        // The first bind of an id creates a presenter with a fixed Hook and caches it; later binds
        // of that id, in any cell, reuse it.
        ReserveListPresenter downloadPresenter = presenters.get(bean.getId());
        if (downloadPresenter == null) {
            Hook hook = new Hook("1", "预约详情-热门预约", "预约详情页");
            downloadPresenter = new ReserveListPresenter(item);
            downloadPresenter.setHook(hook);
            presenters.put(bean.getId(), downloadPresenter);
        }

        button.setPresenter(downloadPresenter);

        return view;
    }
}
