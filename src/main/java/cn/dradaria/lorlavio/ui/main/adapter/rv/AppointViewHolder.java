/*
 * Binds an appointment row that shows an icon, a name, a presenter-backed appoint button and
 * count, and a gradient background. Each bindItem builds a new presenter, gives it the hook when
 * one was set, and hands the same instance to the button and the count view so both read the same
 * appointment state. Tapping the row opens the appointment detail page for the last bound item.
 */
package cn.dradaria.lorlavio.ui.main.adapter.rv;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dradaria.lorlavio.data.AppointmentBean;
import cn.dradaria.lorlavio.data.ColorScheme;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.AppointPresenter;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.AppointButton;
import cn.dradaria.lorlavio.view.AppointTextView;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import app.util2.CommonUtils;
import app.util2.BackgroundFactory;
import common.ImageLoader;
import app.util2.ViewFinder;

public class AppointViewHolder extends RecyclerView.ViewHolder {
    ImageView iconView;
    TextView nameView;
    AppointTextView appointNumView;
    AppointButton appointButton;
    private View bgView;
    /**
     * Read by the click listener; it is null until the first bind, and a tap before then does
     * nothing.
     */
    AppointmentItem item;
    Hook hook;

    public AppointViewHolder(View itemView) {
        super(itemView);
        bgView = itemView.findViewById(R.id.bg_view);
        iconView = (ImageView) ViewFinder.findView(itemView, R.id.iv_appoint_icon);
        nameView = (TextView) ViewFinder.findView(itemView, R.id.tv_appoint_name);
        appointNumView = (AppointTextView) ViewFinder.findView(itemView, R.id.tv_appoint_num);
        appointButton = (AppointButton) ViewFinder.findView(itemView, R.id.btn_appoint);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AppointViewHolder.class);
                Context context = v.getContext();
                if (context != null && item != null) {
                    CommonRouteActivityUtils.startAppointDetail(context, item, "\u63a8\u8350\u9875\u76f8\u5173\u63a8\u8350");
                }
                MethodInfo.onClickEventEnd();
            }
        });
    }

    public void bindItem(AppointmentItem item, int pos) {
        this.item = item;
        AppointmentBean appointInfo = item.getAppointment();

        ImageLoader.getInstance().display(appointInfo.getIconUrl(), iconView, CommonUtils.getIconOptions());
        nameView.setText(appointInfo.getName());
        // Presenters aren't cached here, so every bind creates a fresh one from the item, and the
        // hook must be set before bindItem to reach it.
        AppointPresenter presenter = new AppointPresenter(item);
        Hook hook = this.hook;
        if (hook != null) {
            presenter.setHook(hook);
        }
        appointButton.setPresenter(presenter);
        appointNumView.setPresenter(presenter);
        // When bg_view isn't found in the layout, no gradient is set.
        if (bgView != null) {
            CollectApp giftItem = item.getGiftItem();
            ColorScheme gradientColors = null;
            if (giftItem != null && giftItem.getStyle() != null) {
                gradientColors = giftItem.getStyle().getGradientColors();
            }
            // Without a gift item, a style or a gradient, the default scheme is used, so a
            // gradient is always set when bgView exists.
            if (gradientColors == null) {
                gradientColors = ColorScheme.getDefault();
            }
            // Both colors must be strings Color.parseColor accepts, such as "#RRGGBB"; it throws
            // IllegalArgumentException otherwise.
            bgView.setBackground(BackgroundFactory.createGradient(Color.parseColor(gradientColors.getStartColor()), Color.parseColor(gradientColors.getEndColor())));
        }
    }

    public void setHook(Hook hook) {
        this.hook = hook;
    }
}
