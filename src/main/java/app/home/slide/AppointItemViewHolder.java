/*
 * Binds one appointment entry in a list: icon, name, a presenter-backed appoint button and count
 * view, and an optional gradient background taken from the item's colour scheme. The caller passes
 * in a SparseArray that caches one ReserveListPresenter per adapter position, so rebinding a
 * recycled holder reuses whatever presenter was stored for that position. Tapping the row opens
 * the appointment detail only after bind has stored a context and item. A hook given through
 * setHook reaches the presenter only on the next bind.
 */
package app.home.slide;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.BackgroundFactory;
import app.util2.CommonUtils;
import app.util2.NeoImageLoader;
import app.util2.ViewFinder;

import cn.dradaria.lorlavio.data.AppointmentBean;
import cn.dradaria.lorlavio.data.ColorScheme;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.ReserveListPresenter;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.AppointButton;
import cn.dradaria.lorlavio.view.AppointTextView;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

public class AppointItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Looked up with plain findViewById rather than ViewFinder and null-checked in bind, so a
     * layout without bg_view still binds and simply gets no gradient.
     */
    private View bgView;
    ImageView iconView;
    TextView nameView;
    AppointTextView numView;
    AppointButton appointButton;
    Hook hook;
    /**
     * context and item stay null until the first bind; the row click handler checks both, so taps
     * before binding do nothing.
     */
    Context context;
    AppointmentItem item;

    public AppointItemViewHolder(View itemView) {
        super(itemView);
        bgView = itemView.findViewById(R.id.bg_view);
        iconView = (ImageView) ViewFinder.find(itemView, R.id.iv_appoint_icon);
        nameView = (TextView) ViewFinder.find(itemView, R.id.tv_appoint_name);
        numView = (AppointTextView) ViewFinder.find(itemView, R.id.tv_appoint_num);
        appointButton = (AppointButton) ViewFinder.find(itemView, R.id.btn_appoint);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler body runs between the enter and end calls; an early return added
                // inside would skip onClickEventEnd.
                MethodInfo.onClickEventEnter(view, AppointItemViewHolder.class);
                if (context != null && item != null) {
                    // Opens the detail screen for the bound item with a fixed label string passed
                    // as the third argument.
                    CommonRouteActivityUtils.openAppointDetail(context, item, "\u63a8\u8350\u9875\u76f8\u5173\u63a8\u8350");
                }
                MethodInfo.onClickEventEnd();
            }
        });
    }

    public void bind(Context context, AppointmentItem item, int position, SparseArray<ReserveListPresenter> sparseArray) {
        this.context = context;
        this.item = item;

        AppointmentBean appointmentBean = item.getAppointment();
        NeoImageLoader.getInstance().displayImageWithOptions(appointmentBean.getIconUrl(), iconView, CommonUtils.getEmptyImageOptions());
        nameView.setText(appointmentBean.getSoftName());

        // The cache is keyed by position only: the first bind at position 3 creates and stores a
        // presenter for that item, and any later bind at position 3 gets that same presenter back,
        // whichever item is bound there.
        ReserveListPresenter presenter = sparseArray.get(position);
        if (presenter == null) {
            presenter = new ReserveListPresenter(item);
            sparseArray.put(position, presenter);
        }
        // The hook is applied only when set, and only at bind time, so calling setHook after bind
        // has no effect until the holder is bound again.
        if (hook != null) {
            presenter.setHook(hook);
        }
        appointButton.setPresenter(presenter);
        numView.setPresenter(presenter);

        if (bgView != null) {
            CollectApp collectApp = item.getAppointmentListener();
            ColorScheme colorScheme = null;
            if (collectApp != null && collectApp.getAppInfo() != null) {
                colorScheme = collectApp.getAppInfo().getColorScheme();
            }
            // Falls back to the default scheme when the item has no CollectApp, no app info or no
            // scheme; for example, a null collectApp always yields ColorScheme.getDefault().
            if (colorScheme == null) {
                colorScheme = ColorScheme.getDefault();
            }
            // Color.parseColor throws IllegalArgumentException on a malformed colour string, so
            // both scheme colours must be parseable.
            bgView.setBackground(BackgroundFactory.createGradient(Color.parseColor(colorScheme.getStartColor()),
                    Color.parseColor(colorScheme.getEndColor())));
        }
    }

    public void setHook(Hook hook) {
        this.hook = hook;
    }
}
