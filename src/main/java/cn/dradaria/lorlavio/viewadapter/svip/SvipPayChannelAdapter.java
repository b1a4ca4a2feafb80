/*
 * Shows a list of payment channels in a RecyclerView and tracks which one the user has picked.
 * setChannels replaces the list, onCreateViewHolder inflates each row, and onBindViewHolder fills
 * the row through PayChannelViewHolder.bind and wires both the row and its button to
 * selectChannel. Binding and clicks share selectedPosition and selectedButton, which keeps the
 * checked drawable on one row button at a time. getSelectedChannelName reads the pay type stored
 * at selectedPosition.
 */
package cn.dradaria.lorlavio.viewadapter.svip;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dradaria.lorlavio.AppContext;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.List;

import util.DataManager;

import r0.PayChannelInfo;

/**
 * svip支付渠道
 *
 */
@Instrumented
public class SvipPayChannelAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter: setChannels copies entries into it, so later changes to the caller's
     * list don't reach the rows.
     */
    private List<PayChannelInfo> channels = new ArrayList<>();
    /**
     * Starts at 0, so the first channel counts as chosen before any click.
     */
    private int selectedPosition = 0;
    /**
     * Button of the row last marked checked, kept so the next selection can reset its background;
     * cleared when that view is rebound to an unselected row.
     */
    private Button selectedButton = null;

    /**
     * Falls back to the WeiXinAppPay type when selectedPosition is past the end; e.g. an empty
     * list with position 0 gives 0 > 0, false, so the fallback is returned.
     */
    public String getSelectedChannelName() {
        if (channels != null && channels.size() > selectedPosition) {
            return channels.get(selectedPosition).getPayType();
        }
        return "WeiXinAppPay";
    }

    /**
     * Moves the checked drawable from the previously tracked button to the button inside view and
     * records adapterPosition; a row whose position is no longer known (NO_POSITION) changes
     * nothing.
     */
    public void selectChannel(View view, int adapterPosition) {
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // The old button is reset first, so when it is the same button as the new one the step
        // below checks it again.
        if (selectedButton != null) {
            selectedButton.setBackground(AppContext.getContext().getDrawable(R.drawable.pay_channel_rb_normal));
        }
        selectedPosition = adapterPosition;
        selectedButton = view.findViewById(R.id.bt_pay_channel);
        if (selectedButton != null) {
            selectedButton.setBackground(AppContext.getContext().getDrawable(R.drawable.pay_channel_rb_checked));
        }
    }

    class PayChannelViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView descView;

        public PayChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            Button selButton = itemView.findViewById(R.id.bt_pay_channel);
            iconView = itemView.findViewById(R.id.iv_pay_channel);
            titleView = itemView.findViewById(R.id.tv_pay_channel_title);
            descView = itemView.findViewById(R.id.tv_pay_channel_desc);
        }

        /**
         * Uses a bundled drawable chosen by pay type when the channel has no icon URL, otherwise
         * loads the URL into the icon through DataManager; a pay type matching none of the four
         * leaves whatever image the recycled view last showed.
         */
        public void bind(int position) {

            if (channels != null && channels.size() <= position) {
                return;
            }
            PayChannelInfo item = channels.get(position);
            if (item.getIconUrl() == null || TextUtils.isEmpty(item.getIconUrl())) {
                if (TextUtils.equals("WeiXinAppPay", item.getPayType())) {
                    iconView.setImageDrawable(AppContext.getContext().getResources().getDrawable(R.drawable.pay_channel_wx));
                } else if (TextUtils.equals("AliPhonePay", item.getPayType())) {
                    iconView.setImageDrawable(AppContext.getContext().getResources().getDrawable(R.drawable.pay_channel_alipay));
                } else if (TextUtils.equals("QqWalletPay", item.getPayType())) {
                    iconView.setImageDrawable(AppContext.getContext().getResources().getDrawable(R.drawable.pay_channel_qq));
                } else if (TextUtils.equals("UnionPay", item.getPayType())) {
                    iconView.setImageDrawable(AppContext.getContext().getResources().getDrawable(R.drawable.pay_channel_union));
                }
            } else {
                DataManager.getInstance().displayImage(item.getIconUrl(), iconView);
            }

            titleView.setText(item.getTitle());
            // A non-null description turns the title gray and shows the description line;
            // otherwise the title gets the normal color and the description view is removed from
            // the layout.
            if (item.getDescription() != null) {
                titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_svip_pay_channel_gray));
                descView.setText(item.getDescription());
                descView.setVisibility(View.VISIBLE);
            } else {
                titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_svip_pay_channel_normal));
                descView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Doesn't notify the RecyclerView, so the caller triggers the refresh; selectedPosition is
     * left as it is and may point past a shorter list, in which case getSelectedChannelName
     * returns its fallback.
     */
    public void setChannels(List<PayChannelInfo> channelInfos) {
        channels.clear();
        channels.addAll(channelInfos);
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ((PayChannelViewHolder) viewHolder).bind(viewHolder.getAdapterPosition());
        // The row and its button both call selectChannel with the holder's adapter position read
        // at click time, not the position passed to this bind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, SvipPayChannelAdapter.class);
                selectChannel(viewHolder.itemView, viewHolder.getAdapterPosition());
                MethodInfo.onClickEventEnd();
            }
        });
        viewHolder.itemView.findViewById(R.id.bt_pay_channel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, SvipPayChannelAdapter.class);
                selectChannel(viewHolder.itemView, viewHolder.getAdapterPosition());
                MethodInfo.onClickEventEnd();
            }
        });
        // Binding the selected row marks it checked so the current choice is visible; any other
        // row is shown as normal, since a recycled view may still carry the checked drawable.
        if (position == selectedPosition) {
            selectChannel(viewHolder.itemView, position);
        } else {
            Button rowButton = viewHolder.itemView.findViewById(R.id.bt_pay_channel);
            if (rowButton != null) {
                rowButton.setBackground(AppContext.getContext().getDrawable(R.drawable.pay_channel_rb_normal));
            }
            // Forget the tracked button when this recycled view held it, so a later selection
            // doesn't reset a row that now shows another channel.
            if (rowButton == selectedButton) {
                selectedButton = null;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = !(layoutInflater instanceof LayoutInflater)
                ? layoutInflater.inflate(R.layout.item_svip_pay_channel, viewGroup, false)
                : XMLParseInstrumentation.inflate(layoutInflater, R.layout.item_svip_pay_channel, viewGroup, false);
        PayChannelViewHolder holder = new PayChannelViewHolder(itemView);
        return holder;
    }
}
