/*
 * Shows a horizontal strip of flash-sale coupons, followed by a "more" card that opens the coupon
 * centre in a web view. setCoupons copies the data into the adapter's own list. getDataCount and
 * getItemViewType decide whether the extra card appears, and createItemViewHolder picks a coupon
 * holder or a more holder for each position. At bind time, each coupon holder asks SeckillState
 * for the coupon's state, shifted by the server time offset. From that state it picks a colour
 * scheme, a countdown text, an action icon, and a click handler that forwards to the
 * CouponListener.
 */
package cn.dradaria.lorlavio.viewadapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.WebViewActivity;
import cn.dradaria.lorlavio.model.SeckillState;
import cn.dradaria.lorlavio.view.pull.BaseRecyclerListAdapter;
import cn.dradaria.lorlavio.view.pull.BaseViewHolder;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util2.DateUtils;
import common.ImageLoader;
import app.device.Logger;
import k2.ViewUtils2;

import app.config2.AppItem;

import api.ApiUrls;

@Instrumented
public class WelfareCouponAdapter extends BaseRecyclerListAdapter {

    private Context context;
    /**
     * The adapter owns this list. setCoupons refills it in place and never replaces it, so it is
     * never null.
     */
    private List<AppItem> coupons = new ArrayList<>();
    /**
     * Subtracted from the remaining time and passed to SeckillState.fromSeckillInfo, so countdowns and states
     * use the same correction.
     */
    private long timeOffset = 0;
    public WelfareCouponAdapter(Context context) {
        this.context = context;
    }
    @Override
    protected int getDataCount() {
        // With no coupons the strip is empty, and the "more" card is not shown either.
        if (coupons == null || coupons.isEmpty()) {
            return 0;
        }
        // Fewer than three coupons: append the "more" entry
        if (coupons.size() < 3) {
            return coupons.size() + 1;
        }
        return coupons.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (coupons == null) {
            return 0;
        }
        int count = coupons.size();
        // position == count can only be reached when getDataCount added the extra entry, which
        // happens for fewer than three coupons. That last slot gets view type 1.
        if (count > 0 && position == count) {
            return 1;
        }

        return 0;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is the "more" card. Every other position gets a coupon card.
        if (viewType == 1) {
            return new MoreCouponViewHolder(XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.item_welfare_coupon_more_horizontal, parent, false));
        } else {
            return new CouponViewHolder(XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.item_welfare_coupon_horizontal, parent, false));
        }
    }

    public void setCoupons(List<AppItem> coupons) {
        // The list is cleared before copying, so passing null leaves the adapter empty. This
        // method sends no change notification itself.
        this.coupons.clear();
        if (coupons != null) {
            this.coupons.addAll(coupons);
        }
    }

    /**
     * The listener is read when a button is clicked, not when a row is bound, so setting it after
     * binding still reaches rows already on screen.
     */
    private CouponListener listener = null;

    public void setListener(CouponListener listener) {
        this.listener = listener;
    }

    /**
     * The new offset only affects rows bound after this call, through formatCountdown and
     * SeckillState.
     */
    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    private class CouponViewHolder extends BaseViewHolder {

        /**
         * The colours and text sizes below are resolved once per holder in the constructor and
         * reused on every bind.
         */
        Resources resources;
        TextView countdownText;
        TextView descText;
        TextView titleText;
        ImageView logo;
        ImageView actionButton;
        RelativeLayout rootLayout;
        int red = 0;
        int yellow = 0;
        int primaryText = 0;
        int grey = 0;
        int white = 0;
        int largeSize = 0;
        int mediumSize = 0;
        int smallSize = 0;

        public CouponViewHolder(View itemView) {
            super(itemView);
            ViewUtils2.setupItemView(itemView, false);
            resources = itemView.getResources();
            rootLayout = itemView.findViewById(R.id.ryt_coupon_root);
            logo = itemView.findViewById(R.id.iv_coupon_logo);
            titleText = itemView.findViewById(R.id.tv_coupon_title);
            descText = itemView.findViewById(R.id.tv_coupon_desc);
            countdownText = itemView.findViewById(R.id.tv_time_countdown);
            actionButton = itemView.findViewById(R.id.btn_action_gif);

            red = ResourcesCompat.getColor(resources, R.color.color_red_ff3939, null);
            yellow = ResourcesCompat.getColor(resources, R.color.color_yellow_fffc76, null);
            primaryText = ResourcesCompat.getColor(resources, R.color.color_text_primary, null);
            grey = ResourcesCompat.getColor(resources, R.color.color_grey_4d4d4d, null);
            white = ResourcesCompat.getColor(resources, R.color.color_white_100, null);

            largeSize = itemView.getResources().getDimensionPixelSize(R.dimen.ns_18_sp);
            mediumSize = resources.getDimensionPixelSize(R.dimen.ns_10_sp);
            smallSize = itemView.getResources().getDimensionPixelSize(R.dimen.ns_7_sp);
        }

        private String formatCountdown(long endTime) {

            // An end time of zero or less gives an empty string. bindState then hides the
            // countdown instead of showing a bogus duration.
            if (0L >= endTime) {
                return "";
            }

            // Example: an end time 90000 ms after now with a timeOffset of 30000 gives 60000 ms to
            // format.
            long remainTime = endTime - System.currentTimeMillis() - timeOffset;
            return DateUtils.formatDuration(AppContext.getContext(), remainTime);
        }

        /**
         * The active scheme is used only in SECKILL_STARTED. It has a white title and price style
         * 0.
         */
        private void applyActiveStyle (AppItem coupon) {
            rootLayout.setBackgroundResource(R.drawable.bg_coupon_seckill_active);
            logo.setImageResource(R.drawable.bg_coupon_red);
            titleText.setTextColor(ResourcesCompat.getColor(resources, R.color.color_white_100, null));
            bindPriceAndDesc(coupon, 0);
        }

        /**
         * The finished scheme is used only in SECKILL_FINISHED, with price style 2.
         */
        private void applyFinishedStyle (AppItem coupon) {
            rootLayout.setBackgroundResource(R.drawable.bg_coupon_seckill_finish);
            logo.setImageResource(R.drawable.bg_coupon_grey);
            titleText.setTextColor(ResourcesCompat.getColor(resources, R.color.color_black_453b3b, null));
            bindPriceAndDesc(coupon, 2);
        }

        /**
         * The normal scheme is shared by the three waiting states and by COUPON_RECEIVED, with
         * price style 1.
         */
        private void applyNormalStyle (AppItem coupon) {
            rootLayout.setBackgroundResource(R.drawable.bg_coupon_seckill_normal);
            logo.setImageResource(R.drawable.bg_coupon_pink);
            titleText.setTextColor(ResourcesCompat.getColor(resources, R.color.color_black_453b3b, null));
            bindPriceAndDesc(coupon, 1);
        }

        /**
         * priceStyle picks the palette. 0 is active, with a yellow price and white suffix. 1 is
         * normal, with a red price and grey suffix. Anything else is finished, with a white price
         * and primary-text suffix.
         */
        private void bindPriceAndDesc (AppItem couponItem, int priceStyle) {
            SpannableStringBuilder spb = new SpannableStringBuilder();
            // When getPackageName is "1", the coupon is a discount: the value from getMd5 is
            // followed by the localized discount word. Any other value is formatted as an amount
            // of money.
            if ("1".equals(couponItem.getPackageName())) {
                String price = couponItem.getMd5();
                String suffix = resources.getString(R.string.discount);
                spb.append(price);
                spb.append(suffix);
                ForegroundColorSpan scs = null;
                if (priceStyle == 0) {
                    scs = new ForegroundColorSpan(yellow);
                } else if (priceStyle == 1) {
                    scs = new ForegroundColorSpan(red);
                } else {
                    scs = new ForegroundColorSpan(white);
                }
                spb.setSpan(scs, 0, spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan cs = new AbsoluteSizeSpan(largeSize);
                // The large size covers every character except the last, and the medium size
                // covers only the last. So in the discount text only its final character is drawn
                // smaller.
                spb.setSpan(cs, 0, spb.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan sfs = new AbsoluteSizeSpan(mediumSize);
                spb.setSpan(sfs, spb.length() - 1, spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // In the money form the value from getMd5 is put into the money format string, and
                // the whole result is coloured and drawn large.
                String price = String.format(itemView.getResources().getString(R.string.money_format_rmb), couponItem.getMd5());
                spb.append(price);
                ForegroundColorSpan scs = null;
                if (priceStyle == 0) {
                    scs = new ForegroundColorSpan(yellow);
                } else if (priceStyle == 1) {
                    scs = new ForegroundColorSpan(red);
                } else {
                    scs = new ForegroundColorSpan(white);
                }
                spb.setSpan(scs, 0, spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan cs = new AbsoluteSizeSpan(largeSize);
                spb.setSpan(cs, 0, spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The description text that follows the price comes from getIconUrl. A null value is
            // treated as empty.
            String suffix = couponItem.getIconUrl();
            if (suffix == null) {
                suffix = "";
            }

            spb.append(suffix);
            ForegroundColorSpan fcs = null;
            if (priceStyle == 0) {
                fcs = new ForegroundColorSpan(white);
            } else if (priceStyle == 1) {
                fcs = new ForegroundColorSpan(grey);
            } else {
                fcs = new ForegroundColorSpan(primaryText);
            }
            // Both spans start at length minus suffix length, so they cover only the text just
            // appended and leave the price spans alone.
            spb.setSpan(fcs, spb.length() - suffix.length(), spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan ss = new AbsoluteSizeSpan(smallSize);
            spb.setSpan(ss, spb.length() - suffix.length(), spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            descText.setText(spb);
        }

        private void bindState (AppItem couponItem) {
            SeckillState state = SeckillState.fromSeckillInfo(couponItem, timeOffset);
            // The colour is reset on every bind because SECKILL_FINISHED turns the countdown
            // black, and a recycled holder would otherwise keep that colour.
            countdownText.setTextColor(resources.getColor(R.color.color_red_fd5454));

            switch (state) {

                // The three states before the sale share the countdown to getFileSize. They differ
                // only in the action icon and whether a click is handled. Only REMIND_AVAILABLE
                // forwards clicks, to onRemindClick.
                case REMIND_AVAILABLE:
                    applyNormalStyle(couponItem);
                    String countDownText = formatCountdown(couponItem.getFileSize());
                    if (TextUtils.isEmpty(countDownText)) {
                        countdownText.setVisibility(View.INVISIBLE);
                    } else {
                        countdownText.setVisibility(View.VISIBLE);
                        String remainTimeStr = resources.getString(R.string.coupon_seckill_count_down_horizontal);
                        countDownText = String.format(remainTimeStr, countDownText);
                        countdownText.setText(countDownText);
                    }

                    actionButton.setImageResource(R.drawable.icon_coupon_seckill_remind_me);
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, WelfareCouponAdapter.class);
                            // The log is written even when no listener is set, in which case the
                            // click has no other effect.
                            Logger.log("WelfareCouponAdapter", "remind click - " + couponItem.getVersionName() + " - " + listener);
                            if (listener != null) {
                                listener.onRemindClick(couponItem);
                            }
                            MethodInfo.onClickEventEnd();
                        }
                    });
                    break;

                case WAIT_FOR_REMIND:
                    applyNormalStyle(couponItem);
                    countDownText = formatCountdown(couponItem.getFileSize());
                    if (TextUtils.isEmpty(countDownText)) {
                        countdownText.setVisibility(View.INVISIBLE);
                    } else {
                        countdownText.setVisibility(View.VISIBLE);
                        String remainTimeStr = resources.getString(R.string.coupon_seckill_count_down_horizontal);
                        countDownText = String.format(remainTimeStr, countDownText);
                        countdownText.setText(countDownText);
                    }
                    actionButton.setImageResource(R.drawable.icon_coupon_seckill_wait_remind);
                    // The click handler is cleared in every state that has no action, so a
                    // recycled holder cannot fire a handler bound for an earlier coupon.
                    actionButton.setOnClickListener(null);
                    break;

                case ABOUT_TO_START:
                    applyNormalStyle(couponItem);
                    countDownText = formatCountdown(couponItem.getFileSize());
                    if (TextUtils.isEmpty(countDownText)) {
                        countdownText.setVisibility(View.INVISIBLE);
                    } else {
                        countdownText.setVisibility(View.VISIBLE);
                        String remainTimeStr = resources.getString(R.string.coupon_seckill_count_down_horizontal);
                        countDownText = String.format(remainTimeStr, countDownText);
                        countdownText.setText(countDownText);
                    }
                    actionButton.setImageResource(R.drawable.icon_coupon_about_to_start);
                    actionButton.setOnClickListener(null);
                    break;

                case COUPON_RECEIVED:
                    applyNormalStyle(couponItem);
                    countdownText.setVisibility(View.VISIBLE);
                    // A received coupon shows a fixed expiry string instead of a countdown, and
                    // its button forwards to onUseClick.
                    countdownText.setText(R.string.coupon_seckill_expire);
                    actionButton.setImageResource(R.drawable.icon_coupon_seckill_use);
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, WelfareCouponAdapter.class);
                            if (listener != null) {
                                listener.onUseClick(couponItem);
                            }
                            MethodInfo.onClickEventEnd();
                        }
                    });
                    break;

                case SECKILL_STARTED:
                    applyActiveStyle(couponItem);
                    // Once the sale has started, the countdown runs to getUpdateTime instead of
                    // getFileSize, with its own format string.
                    countDownText = formatCountdown(couponItem.getUpdateTime());
                    if (TextUtils.isEmpty(countDownText)) {
                        countdownText.setVisibility(View.INVISIBLE);
                    } else {
                        countdownText.setVisibility(View.VISIBLE);
                        String remainTimeStr = resources.getString(R.string.coupon_seckill_count_down_last_horizontal);
                        countDownText = String.format(remainTimeStr, countDownText);
                        countdownText.setText(countDownText);
                    }

                    ImageLoader.getInstance().displayDrawable(R.drawable.icon_coupon_seckill_active, actionButton);
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, WelfareCouponAdapter.class);
                            Logger.log("WelfareCouponAdapter", "seckill click - " + couponItem.getVersionName() + " - " + listener);
                            if (listener != null) {
                                listener.onSeckillClick(couponItem);
                            }
                            MethodInfo.onClickEventEnd();
                        }
                    });
                    break;

                case SECKILL_FINISHED:
                    applyFinishedStyle(couponItem);
                    // The finished state shows getUpdateTime as an absolute date through the
                    // shared dateFormat. It also switches the countdown colour to black.
                    countDownText = dateFormat.format(couponItem.getUpdateTime());
                    countDownText = String.format(countDownText);
                    countdownText.setText(countDownText);
                    countdownText.setTextColor(resources.getColor(R.color.color_black_100));
                    countdownText.setVisibility(View.VISIBLE);
                    actionButton.setImageResource(R.drawable.icon_coupon_seckill_finish);
                    actionButton.setOnClickListener(null);
                    break;

                default:
                    // An unhandled state leaves the views and click handler exactly as the
                    // previous binding left them.
                    break;
            }
        }

        @Override
        public void bind(int pos) {

            // This guards against positions outside the coupon list, including the slot of the
            // "more" card.
            if (coupons == null || coupons.isEmpty() || pos < 0 || pos >= coupons.size()) {
                return;
            }

            AppItem coupon = coupons.get(pos);
            titleText.setText(coupon.getVersionName());
            bindState(coupon);
        }

        @Override
        public void onItemClick(View view, int pos) {

        }

        @Override
        public void onItemLongClick(View view, int position) {

        }
    }

    /**
     * The card shown after the coupons when there are fewer than three. Its click opens the coupon
     * centre page.
     */
    private class MoreCouponViewHolder extends BaseViewHolder {

        public MoreCouponViewHolder(View itemView) {
            super(itemView);
            ViewUtils2.setupItemView(itemView, false);
        }

        private void openCouponCenter () {
            try {
                HashMap<String, Object> params = new HashMap<>();
                // The page event is reported before the page opens. It shares the try block, so an
                // analytics failure also skips the launch.
                Analytics.putPageEvent(params, "列表页", "领券中心-去了解");
                Analytics.report(params);

                Intent intent = new Intent();
                intent.setClass(AppContext.getContext(), WebViewActivity.class);
                // This flag lets startActivity run from a context that may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("webview_load_url", ApiUrls.getCouponCenterUrl());
                AppContext.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void bind(int pos) {
            // The click handler is set on the whole card at bind time and does not depend on the
            // position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, WelfareCouponAdapter.class);
                    openCouponCenter();
                    MethodInfo.onClickEventEnd();
                }
            });
        }

        @Override
        public void onItemClick(View view, int pos) {

        }

        @Override
        public void onItemLongClick(View view, int position) {

        }
    }

    /**
     * Each callback matches one clickable state: onRemindClick for REMIND_AVAILABLE, onUseClick
     * for COUPON_RECEIVED, and onSeckillClick for SECKILL_STARTED.
     */
    public interface CouponListener {
        void onSeckillClick (AppItem coupon);
        void onUseClick (AppItem coupon);
        void onRemindClick (AppItem coupon);
    }
    /**
     * Formats the millisecond value from getUpdateTime as an absolute date for finished coupons.
     * One instance is shared by every holder of this adapter.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
}
