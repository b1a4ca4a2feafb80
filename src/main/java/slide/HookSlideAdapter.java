/*
 * Delegate for appointment cards: it inflates the layout chosen by getLayoutId, which
 * HookBgSlideAdapter overrides, and on bind gives each AppointItemViewHolder the row's current
 * hook before calling bind with the shared presenter map. The hook must be set through bindHook
 * before cards bind, or they receive null.
 */
package slide;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.adapter.ItemViewDelegate;
import app.home.slide.AppointItemViewHolder;

import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.presenter.ReserveListPresenter;

import com.zte.quickgame.R;

/**
 * The appointment cards of a hook topic row; each card reports the row's hook.
 */
public class HookSlideAdapter extends ItemViewDelegate<AppointmentItem> {
    protected final Context context;
    /**
     * One map per delegate, handed to every card it binds, so all of its cards share whatever
     * presenters the map holds.
     */
    private final SparseArray<ReserveListPresenter> presenters = new SparseArray<>();
    private Hook hook;

    public HookSlideAdapter(Context context) {
        this.context = context;
    }

    public void bindHook(Hook hook) {
        this.hook = hook;
    }

    /**
     * Subclasses return another layout id here; onCreateViewHolder reads it on each call, so an
     * override applies to every card created.
     */
    protected int getLayoutId() {
        return R.layout.item_appoint_slide_view;
    }

    @Override
    public boolean isForViewType(AppointmentItem item, int position) {
        return item instanceof AppointmentItem;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new AppointItemViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    @Override
    protected void onBindViewHolder(AppointmentItem item, int position, RecyclerView.ViewHolder viewHolder, List dataList) {
        AppointItemViewHolder holder = (AppointItemViewHolder) viewHolder;
        holder.setHook(hook);
        holder.bind(context, item, position, presenters);
    }
}
