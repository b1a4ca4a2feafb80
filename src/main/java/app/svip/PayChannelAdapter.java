/*
 * Lists payment channels as rows and keeps exactly one of them selected. selectedPosition and
 * selectedButton are shared state. selectChannel draws the previously remembered button as normal
 * and the tapped row's button as checked, and onBindViewHolder re-applies the right drawable on
 * every bind because rows are recycled. getSelectedPayChannel returns the primary token at
 * selectedPosition, or a fixed channel name when the list is too short.
 */
package app.svip;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.lorlavio.AppContext;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.util2.NeoImageLoader;

import java.util.ArrayList;
import java.util.List;

import app.svip2.AuthTokens;

@Instrumented
public class PayChannelAdapter extends RecyclerView.Adapter {
    /**
     * Never reassigned; setChannels refills it.
     */
    private List<AuthTokens> channels = new ArrayList<>();
    /**
     * Starts at 0, so the first row is selected until the user taps another.
     */
    private int selectedPosition = 0;
    /**
     * Button drawn as checked, or null; it belongs to a view that may later be recycled for
     * another row.
     */
    private Button selectedButton = null;

    /**
     * 获取选中的支付渠道
     */
    public String getSelectedPayChannel() {
        // With an empty list, size 0 > 0 is false, so the fixed default name is returned.
        if (channels != null && channels.size() > selectedPosition) {
            return channels.get(selectedPosition).getPrimaryToken();
        }
        return "WeiXinAppPay";
    }

    /**
     * 选择支付渠道
     */
    public void selectChannel(View view, int position) {
        // getAdapterPosition yields NO_POSITION while a holder is detached or its position is
        // pending, so those taps change nothing.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Unchecking the old button first keeps a single checked drawable on screen. Tapping the
        // already selected row unchecks it and then checks it again.
        if (selectedButton != null) {
            selectedButton.setBackground(AppContext.getInstance().getDrawable(R.drawable.pay_channel_rb_normal));
        }
        selectedPosition = position;
        selectedButton = (Button) view.findViewById(R.id.bt_pay_channel);
        if (selectedButton != null) {
            selectedButton.setBackground(AppContext.getInstance().getDrawable(R.drawable.pay_channel_rb_checked));
        }
    }

    /**
     * The argument must be non-null because it is passed straight to addAll. No change
     * notification is sent here.
     */
    public void setChannels(List<AuthTokens> channels) {
        this.channels.clear();
        this.channels.addAll(channels);
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((PayChannelViewHolder) holder).bind(holder.getAdapterPosition());
        // Both listeners read getAdapterPosition at click time, not the bind position, so a row
        // that has moved still selects its current index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   MethodInfo.onClickEventEnter(view, PayChannelAdapter.class);
                                                   selectChannel(holder.itemView, holder.getAdapterPosition());
                                                   MethodInfo.onClickEventEnd();
                                               }
                                           }
        );
        // The button gets its own listener because a clickable child handles its own touches,
        // which would otherwise never reach the row listener.
        holder.itemView.findViewById(R.id.bt_pay_channel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PayChannelAdapter.class);
                selectChannel(holder.itemView, holder.getAdapterPosition());
                MethodInfo.onClickEventEnd();
            }
        });
        // Binding the selected row checks it; any other row is shown as normal, since a recycled
        // view may still carry the checked drawable.
        if (position == selectedPosition) {
            selectChannel(holder.itemView, position);
        } else {
            Button rowButton = (Button) holder.itemView.findViewById(R.id.bt_pay_channel);
            if (rowButton != null) {
                rowButton.setBackground(AppContext.getInstance().getDrawable(R.drawable.pay_channel_rb_normal));
            }
            // Forgetting the reused button stops a later selectChannel from resetting a row that
            // now shows a different channel.
            if (rowButton == selectedButton) {
                selectedButton = null;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = null;
        if (layoutInflater instanceof LayoutInflater) {
            view = XMLParseInstrumentation.inflate((LayoutInflater) layoutInflater, R.layout.item_svip_pay_channel, parent, false);
        } else {
            view = layoutInflater.inflate(R.layout.item_svip_pay_channel, parent, false);
        }
        PayChannelViewHolder cardViewHolder = new PayChannelViewHolder(view);
        return cardViewHolder;
    }

    class PayChannelViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView descView;


        public PayChannelViewHolder(View itemView) {
            super(itemView);
            Button button = (Button) itemView.findViewById(R.id.bt_pay_channel);
            iconView = (ImageView) itemView.findViewById(R.id.iv_pay_channel);
            titleView = (TextView) itemView.findViewById(R.id.tv_pay_channel_title);
            descView = (TextView) itemView.findViewById(R.id.tv_pay_channel_desc);
        }

        /**
         * Returns early when pos is past the end of the list.
         */
        public void bind(int pos) {
            if (channels != null && channels.size() <= pos) {
                return;
            }

            AuthTokens bean = channels.get(pos);
            // A non-empty primary key is treated as an image URL. Otherwise the icon is a built-in
            // drawable chosen by the primary token, and an unmatched token leaves the image view
            // unchanged.
            if (bean.getPrimaryKey() != null && !TextUtils.isEmpty(bean.getPrimaryKey())) {
                NeoImageLoader.getInstance().displayImage(bean.getPrimaryKey(), iconView);
            } else {
                if (TextUtils.equals("WeiXinAppPay", bean.getPrimaryToken())) {
                    iconView.setImageDrawable(AppContext.getInstance().getResources().getDrawable(R.drawable.pay_channel_wx));
                } else if (TextUtils.equals("AliPhonePay", bean.getPrimaryToken())) {
                    iconView.setImageDrawable(AppContext.getInstance().getResources().getDrawable(R.drawable.pay_channel_alipay));
                } else if (TextUtils.equals("QqWalletPay", bean.getPrimaryToken())) {
                    iconView.setImageDrawable(AppContext.getInstance().getResources().getDrawable(R.drawable.pay_channel_qq));
                } else if (TextUtils.equals("UnionPay", bean.getPrimaryToken())) {
                    iconView.setImageDrawable(AppContext.getInstance().getResources().getDrawable(R.drawable.pay_channel_union));
                }
            }

            titleView.setText(bean.getSecondaryToken());
            // This is a null check, not an emptiness check, so an empty secondary key still greys
            // the title and shows an empty description.
            if (bean.getSecondaryKey() != null) {
                titleView.setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_svip_pay_channel_gray));
                descView.setText(bean.getSecondaryKey());
                descView.setVisibility(View.VISIBLE);
            } else {
                titleView.setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_svip_pay_channel_normal));
                descView.setVisibility(View.GONE);
            }
        }
    }
}
