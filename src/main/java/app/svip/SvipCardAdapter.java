/*
 * Lists membership cards with one card drawn as selected, which means an enlarged card, a selected
 * background and selected text colours. selectCard resets the remembered view, highlights the new
 * one and calls OnCardSelectListener with the card and a flag that tells a default selection from
 * a tap. onBindViewHolder restyles each bound row from selectedPosition, fills in its texts, tag
 * and prices, and installs the tap listener. The first bind at position 0, while nothing is
 * selected yet, makes the default selection. Each card object reports one exposure event, tagged
 * with the statSource given to the constructor.
 */
package app.svip;

import android.graphics.Paint;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.SvipEventReporter;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zte.quickgame.R;

import app.svip2.SvipCard;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Instrumented
public class SvipCardAdapter extends RecyclerView.Adapter {
    /**
     * Never reassigned; setItems refills it.
     */
    private List<SvipCard> items = new ArrayList();
    /**
     * Root of the row currently drawn as selected. It stays null until the first selection, and
     * the default-selection check in onBindViewHolder tests for that.
     */
    private LinearLayout selectedView = null;
    private int selectedPosition = 0;
    private OnCardSelectListener listener;
    /**
     * A library listener with empty callbacks; it is passed to displayImage as the loading
     * listener.
     */
    private SimpleImageLoadingListener displayOptions;
    /**
     * Sent with every card exposure report.
     */
    private String statSource;

    public SvipCardAdapter(String statSource) {
        this.statSource = statSource;
        displayOptions = new SimpleImageLoadingListener();
    }

    /**
     * 高亮显示会员卡片数据
     */
    private void highlightCard(View view) {
        // Ignores a null view. Scaling rv_main does not change its measured size, so left and
        // right pixel margins are added to make room for the enlarged card.
        if (view != null) {
            view.findViewById(R.id.rv_main).setBackgroundResource(R.drawable.bg_svip_card_selected);
            ((TextView) view.findViewById(R.id.tv_title)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_svip_card_list_item_tv_selected));
            ((TextView) view.findViewById(R.id.tv_real_amount)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_svip_card_list_item_tv_selected));
            ((TextView) view.findViewById(R.id.tv_real_amount_per_month)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_svip_card_list_item_tv_selected));
            ((TextView) view.findViewById(R.id.tv_amount)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_svip_card_list_item_tv_selected));

            // Scaling is about the view's pivot, which is the centre by default. A 100 px wide
            // rv_main therefore draws 114 px wide, about 7 px past each side.
            view.findViewById(R.id.rv_main).setScaleX(1.14f);
            view.findViewById(R.id.rv_main).setScaleY(1.14f);

            // The cast needs the row to have RecyclerView.LayoutParams, which it has once the list
            // has laid it out.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            params.setMargins(21, 0, 22, 0);
            view.setLayoutParams(params);
        }
    }

    /**
     * 高亮显示会员卡片以外的数据恢复正常显示
     */
    private void resetCard(View view) {
        // Reverses highlightCard: the margins go back to 0, the scale goes back to 1, and the
        // unselected colours apply, with the amount using its own unselected colour.
        if (view != null) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            params.setMargins(0, 0, 0, 0);

            view.findViewById(R.id.rv_main).setBackgroundResource(R.drawable.bg_svip_card_unselected);
            ((TextView) view.findViewById(R.id.tv_title)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_svip_card_list_item_tv_unselected));
            ((TextView) view.findViewById(R.id.tv_real_amount)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_svip_card_list_item_tv_unselected));
            ((TextView) view.findViewById(R.id.tv_real_amount_per_month)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_svip_card_list_item_tv_unselected));
            ((TextView) view.findViewById(R.id.tv_amount)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_svip_card_list_item_tv_amount_unselected));

            view.findViewById(R.id.rv_main).setScaleX(1.0f);
            view.findViewById(R.id.rv_main).setScaleY(1.0f);

            // Reassigning the params makes the margin change take effect in the next layout pass.
            view.setLayoutParams(params);
        }
    }

    /**
     * 获取选中的会员卡列表项
     */
    public SvipCard getSelectedItem() {
        // Returns null when selectedPosition is out of range, for example when the list is empty.
        if (items != null && items.size() > selectedPosition) {
            return items.get(selectedPosition);
        }
        return null;
    }

    /**
     * 选择会员卡列表项
     *
     * @param forceNotify 是否为默认选中（而非用户点击）
     */
    public void selectCard(View view, int position, boolean forceNotify) {
        // The position is stored first so that getSelectedItem inside the callback returns the new
        // card. Resetting before highlighting means that reselecting the same view still leaves it
        // highlighted.
        selectedPosition = position;
        resetCard(selectedView);
        highlightCard(view);
        // The cast requires the row's root view to be a LinearLayout.
        selectedView = (LinearLayout) view;
        // Optional. The listener is called on every selection, including a repeat tap on the
        // selected card.
        if (listener != null) {
            listener.onItemSelected(getSelectedItem(), forceNotify);
        }
    }

    public void setListener(OnCardSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The argument must be non-null. No change notification is sent here.
     */
    public void setItems(List<SvipCard> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Compares the holder's adapter position, not the position parameter.
        if (holder.getAdapterPosition() == selectedPosition) {
            highlightCard(holder.itemView);
            // selectedView is only updated when a selection already exists. Before the first
            // selection it stays null even for a highlighted row, so the default-selection block
            // below still runs: binding position 0 with selectedPosition 0 highlights the row and
            // then calls selectCard with forceNotify true.
            if (selectedView != null) {
                selectedView = (LinearLayout) holder.itemView;
            }
        } else {
            // Recycled rows may still carry the highlight, so every other row is reset.
            resetCard(holder.itemView);
        }
        ((CardViewHolder) holder).bind(holder.getAdapterPosition());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   MethodInfo.onClickEventEnter(view, SvipCardAdapter.class);
                                                   // Taps on a holder without a valid position are
                                                   // ignored; forceNotify false marks this as a user
                                                   // tap.
                                                   if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                                                       selectCard(holder.itemView, holder.getAdapterPosition(), false);
                                                   }
                                                   MethodInfo.onClickEventEnd();
                                               }
                                           }

        );
        // Default selection: while nothing is selected, binding the holder whose
        // getAdapterPosition() is 0 selects it with forceNotify true. This lets the listener tell
        // it apart from a user tap.
        if (selectedView == null && holder.getAdapterPosition() == 0) {
            selectCard(holder.itemView, holder.getAdapterPosition(), true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = null;
        if (layoutInflater instanceof LayoutInflater) {
            view = XMLParseInstrumentation.inflate((LayoutInflater) layoutInflater, R.layout.item_svip_card, parent, false);
        } else {
            view = layoutInflater.inflate(R.layout.item_svip_card, parent, false);

        }
        CardViewHolder cardViewHolder = new CardViewHolder(view);
        return cardViewHolder;
    }

    /**
     * 会员卡点击回调方法
     */
    public interface OnCardSelectListener {

        /**
         * @param card 选中的会员卡
         * @param forceNotify 用于标记是用户手动选中的还是默认设置选中的（默认选中第一个会员卡）
         */
        void onItemSelected(SvipCard card, boolean forceNotify);

    }

    class CardViewHolder extends RecyclerView.ViewHolder {
        TextView activityTag;
        TextView titleView;
        TextView realAmountView;
        TextView amountView;

        TextView realAmountPerMonthView;

        ImageView cornerView;

        public CardViewHolder(View itemView) {
            super(itemView);
            RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rv_main);


            activityTag = (TextView) itemView.findViewById(R.id.tv_activity);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            realAmountView = (TextView) itemView.findViewById(R.id.tv_real_amount);
            amountView = (TextView) itemView.findViewById(R.id.tv_amount);
            realAmountPerMonthView = (TextView) itemView.findViewById(R.id.tv_real_amount_per_month);
            cornerView = (ImageView) itemView.findViewById(R.id.iv_corner);
        }

        /**
         * Exceptions thrown while starting the load are printed and swallowed, so the rest of the
         * bind still runs.
         */
        private void loadImage(ImageView iv, String url) {
            try {
                ImageLoader.getInstance().displayImage(url, iv, displayOptions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns early when pos is past the end of the list.
         */
        public void bind(int pos) {
            if (items != null && items.size() <= pos) {
                return;
            }

            SvipCard bean = items.get(pos);
            // The tag is chosen by priority: the limited-time label if activity info has limit
            // text, then the source tag, then the corner icon image, else nothing. Every branch
            // sets both views' visibility so a recycled row drops its old tag.
            if (bean.getSvipActivityInfo() != null && !TextUtils.isEmpty(bean.getSvipActivityInfo().getLimitText())) {
                activityTag.setText(AppContext.getInstance().getString(R.string.svip_limited_time_only));
                activityTag.setVisibility(View.VISIBLE);
                cornerView.setVisibility(View.GONE);
            } else if (bean.getSourceTag() != null && !TextUtils.isEmpty(bean.getSourceTag())) {
                activityTag.setText(bean.getSourceTag());
                activityTag.setVisibility(View.VISIBLE);
                cornerView.setVisibility(View.GONE);
            } else {
                if (bean.getMarkIcon() != null && !TextUtils.isEmpty(bean.getMarkIcon())) {
                    activityTag.setVisibility(View.GONE);
                    loadImage(cornerView, bean.getMarkIcon());
                    cornerView.setVisibility(View.VISIBLE);
                } else {
                    activityTag.setVisibility(View.GONE);
                    cornerView.setVisibility(View.GONE);//不展示
                }
            }

            titleView.setText(bean.getName());
            realAmountView.setText(bean.getFormattedPrice());
            // For a discounted card, the original amount is shown with a strike-through line
            // beside the real price.
            if (bean.isDiscounted()) {
                amountView.setText(bean.getFormattedAmount());
                amountView.getPaint().setFlags(amountView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                amountView.setVisibility(View.VISIBLE);
            } else {
                amountView.setVisibility(View.GONE);
            }
            realAmountPerMonthView.setText(bean.getFormattedRealAmount());

            // The exposed flag on the card object limits the exposure report to one per object,
            // however often the row is rebound.
            if (!bean.isExposed()) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("cardId", bean.getSvipId());
                SvipEventReporter.reportSvipPayClick("svip_payment_card_exposure", statSource, map);
                bean.setExposed(true);
            }
        }
    }
}
