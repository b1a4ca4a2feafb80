/*
 * Shows up to three coupon cards in a RecyclerView and tracks which one the user picked.
 * setCoupons copies at most the first three coupons into the adapter's own list. onBindViewHolder
 * fills each row through CouponViewHolder.bind and attaches a click handler that calls selectItem.
 * selectItem records the index, restyles that row and tells the OnCouponSelectListener.
 * getSelectedCoupon reads the shared coupons list and selectedPosition, so callers get the first
 * coupon until a row is clicked, and each coupon sends one exposure event the first time it is
 * bound.
 */
package cn.dradaria.lorlavio.viewadapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.EventReporter;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import coupon.CouponInfo;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

@Instrumented
public class CommonCouponListAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter and never null; setCoupons refills this instance instead of replacing
     * it, so getItemCount and bind always read the same list.
     */
    private List<CouponInfo> coupons = new ArrayList<>();
    /**
     * Index into coupons, starting at 0 so the first card counts as selected before any click;
     * setCoupons does not reset it.
     */
    private int selectedPosition = 0;
    private OnCouponSelectListener listener;

    /**
     * Passed to ImageLoader.displayImage as the loading listener for corner images.
     */
    private SimpleImageLoadingListener imageOptions;

    /**
     * Sent as the source argument of every exposure event this adapter reports.
     */
    private String source;

    public CommonCouponListAdapter(String source) {
        this.source = source;
        imageOptions = new SimpleImageLoadingListener();
    }

    // 统一的选中样式应用逻辑
    private void applySelectedStyle(View itemView) {
        // Styles the row as selected: the highlighted background on rv_main, the selected colour
        // on the title, amount, activity name and discount text, and the discount text faded to
        // 78% opacity. The lookups below assume the item_common_coupon layout.
        if (itemView == null) {
            return;
        }

        View rlMain = itemView.findViewById(R.id.rv_main);
        rlMain.setBackgroundResource(R.drawable.bg_svip_card_selected);
        TextView tvName = itemView.findViewById(R.id.tv_title);
        tvName.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_svip_card_list_item_tv_selected));
        TextView tvRealAmount = itemView.findViewById(R.id.tv_real_amount);
        tvRealAmount.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_svip_card_list_item_tv_selected));
        TextView tvActivityName = itemView.findViewById(R.id.tv_activity_name);
        tvActivityName.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_svip_card_list_item_tv_selected));
        TextView tvSubTitle = itemView.findViewById(R.id.tv_coupon_total_discount);
        tvSubTitle.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_svip_card_list_item_tv_selected));
        tvSubTitle.setAlpha(0.78f);
    }

    /**
     * Returns null when the list has no entry at selectedPosition, e.g. an empty list, or a
     * selection of 2 after setCoupons supplied only two coupons.
     */
    public CouponInfo getSelectedCoupon() {
        if (coupons != null && coupons.size() > selectedPosition) {
            return coupons.get(selectedPosition);
        }
        return null;
    }

    /**
     * Records the index, restyles the given row and only then notifies the listener, so
     * getSelectedCoupon already returns the coupon at the new index. Other rows are not restyled
     * here.
     */
    public void selectItem(View itemView, int position, boolean isDiscountOnlyAvailable) {
        selectedPosition = position;
        applySelectedStyle(itemView);
        LinearLayout ll = (LinearLayout) itemView;

        if (listener != null) {
            listener.onCouponSelected(getSelectedCoupon(), isDiscountOnlyAvailable);
        }
    }

    /**
     * Callback for a chosen coupon; the row click in onBindViewHolder passes false for
     * isDiscountOnlyAvailable.
     */
    public interface OnCouponSelectListener {

        void onCouponSelected(CouponInfo coupon, boolean isDiscountOnlyAvailable);
    }

    public void setListener(OnCouponSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps only the first three entries: with five coupons, indexes 0 to 2 are copied and 3 and 4
     * are dropped, and null gives an empty list. addAll copies the references out of the subList
     * view, so later additions or removals in the caller's list do not reach this adapter. The
     * RecyclerView is not notified here.
     */
    public void setCoupons(List<CouponInfo> coupons) {
        this.coupons.clear();
        int size = coupons == null ? 0 : coupons.size();
        if (size > 3) {
            List<CouponInfo> subCoupons = coupons.subList(0, 3);
            this.coupons.addAll(subCoupons);
        } else if (coupons != null) {
            this.coupons.addAll(coupons);
        }
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every bound row gets the selected style before its data is set.
        applySelectedStyle(holder.itemView);
        // Uses the holder's current adapter position rather than the position argument.
        int adapterPosition = holder.getAdapterPosition();
        CouponViewHolder couponViewHolder = (CouponViewHolder) holder;
        couponViewHolder.bind(adapterPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The MethodInfo enter and end calls bracket the handler for the Bonree agent's
                // click tracking.
                MethodInfo.onClickEventEnter(v, CommonCouponListAdapter.class);
                // Read at click time, not bind time, so a row that moved since binding reports its
                // current index; NO_POSITION means the holder no longer has an item, and the click
                // is dropped.
                int clickedPosition = holder.getAdapterPosition();
                if (clickedPosition != RecyclerView.NO_POSITION) {
                    selectItem(holder.itemView, clickedPosition, false);
                }
                MethodInfo.onClickEventEnd();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // layout inflation goes through the Bonree instrumentation
        View view = !(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.item_common_coupon, parent, false)
                : XMLParseInstrumentation.inflate(inflater, R.layout.item_common_coupon, parent, false);
        return new CouponViewHolder(view);
    }

    /**
     * Caches the row's views once per inflated layout so that bind only sets text, visibility and
     * images.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {
        TextView activityTagView;
        TextView titleView;
        TextView realAmountView;
        TextView discountView;
        TextView activityNameView;

        ImageView cornerView;

        public CouponViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.findViewById(R.id.rv_main);

            activityTagView = itemView.findViewById(R.id.tv_activity);
            titleView = itemView.findViewById(R.id.tv_title);
            realAmountView = itemView.findViewById(R.id.tv_real_amount);
            discountView = itemView.findViewById(R.id.tv_coupon_total_discount);
            activityNameView = itemView.findViewById(R.id.tv_activity_name);
            cornerView = itemView.findViewById(R.id.iv_corner);
        }

        /**
         * Exceptions from the image loader are caught and printed, so a failed corner-image load
         * does not abort bind.
         */
        private void loadImage(ImageView imageView, String imageUrl) {
            try {
                ImageLoader.getInstance().displayImage(imageUrl, imageView, imageOptions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns early when position is past the end of the list. The tag area shows at most one
         * thing, in this order: the limited-time label when the limited-time activity has a
         * non-empty name, else the activity tag text, else the corner image from its URL, else
         * nothing.
         */
        public void bind(int position) {
            if (coupons != null && coupons.size() <= position) {
                return;
            }

            CouponInfo couponInfo = coupons.get(position);
            if (couponInfo.getLimitedTimeActivity() != null
                    && !TextUtils.isEmpty(couponInfo.getLimitedTimeActivity().getName())) {
                activityTagView.setText(AppContext.getContext().getString(R.string.svip_limited_time_only));
                activityTagView.setVisibility(View.VISIBLE);
                cornerView.setVisibility(View.GONE);
            } else if (couponInfo.getActivityTag() != null && !TextUtils.isEmpty(couponInfo.getActivityTag())) {
                activityTagView.setText(couponInfo.getActivityTag());
                activityTagView.setVisibility(View.VISIBLE);
                cornerView.setVisibility(View.GONE);
            } else if (couponInfo.getCornerImageUrl() != null && !TextUtils.isEmpty(couponInfo.getCornerImageUrl())) {
                activityTagView.setVisibility(View.GONE);
                loadImage(cornerView, couponInfo.getCornerImageUrl());
                cornerView.setVisibility(View.VISIBLE);
            } else {
                activityTagView.setVisibility(View.GONE);
                cornerView.setVisibility(View.GONE);
            }
            titleView.setText(couponInfo.getTitle());
            realAmountView.setText(couponInfo.getRealAmount());
            discountView.setText(couponInfo.getTotalDiscount());
            // Uses the same test as the tag choice above, so the limited-time activity name wins
            // over getActivityName.
            if (couponInfo.getLimitedTimeActivity() != null
                    && !TextUtils.isEmpty(couponInfo.getLimitedTimeActivity().getName())) {
                activityNameView.setText(couponInfo.getLimitedTimeActivity().getName());
            } else {
                activityNameView.setText(couponInfo.getActivityName());
            }

            // The exposed flag is stored on the CouponInfo object, so each coupon reports
            // svip_payment_card_exposure with its cardId once, however often its row is rebound.
            if (!couponInfo.isExposed()) {
                Map<String, Object> map = new HashMap<>();
                map.put("cardId", couponInfo.getCardId());
                EventReporter.reportEvent("svip_payment_card_exposure", source, map);
                couponInfo.setExposed(true);
            }
        }
    }
}
