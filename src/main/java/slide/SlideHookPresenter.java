/*
 * Delegate for appointment video cards: it inflates the video slide layout, and on bind passes the
 * row's current hook to each AppointVideoViewHolder before calling bind with the context, position
 * and one presenter map shared by all its cards. Cards bound before bindHook runs receive null as
 * their hook.
 */
package slide;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.adapter.ItemViewDelegate;
import app.home.slide.AppointVideoViewHolder;

import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.presenter.ReserveListPresenter;

import com.zte.quickgame.R;

/**
 * The video cards of an appointment topic row; each card plays the game's first video and
 * reports the row's hook.
 */
public class SlideHookPresenter extends ItemViewDelegate<AppointmentItem> {
    private final Context context;
    private final SparseArray<ReserveListPresenter> presenters = new SparseArray<>();
    private Hook hook;

    public SlideHookPresenter(Context context) {
        this.context = context;
    }

    public void bindHook(Hook hook) {
        this.hook = hook;
    }

    @Override
    public boolean isForViewType(AppointmentItem item, int position) {
        // True for every non-null item, as the parameter is already typed AppointmentItem; null
        // gives false.
        return item instanceof AppointmentItem;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new AppointVideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_appoint_video_slide_view, parent, false));
    }

    @Override
    protected void onBindViewHolder(AppointmentItem item, int position, RecyclerView.ViewHolder viewHolder, List dataList) {
        AppointVideoViewHolder holder = (AppointVideoViewHolder) viewHolder;
        // setHook runs first, so the hook stored at this moment is already on the holder when bind
        // runs.
        holder.setHook(hook);
        holder.bind(context, item, position, presenters);
    }
}
