/*
 * Shows a horizontal strip of coupon cards on LoadMoreAdapter, with a trailing "more" card added
 * when fewer than three coupons are set. setCoupons copies coupons into an internal list. Each
 * card derives a SeckillState from its coupon and serverTimeOffset, then sets its background,
 * styled price text, countdown and action icon, and routes action clicks to the
 * CouponActionListener. Coupon data is read through AppItem getters: package name picks discount
 * or money pricing, getMd5 holds the amount, getIconUrl the trailing text, and getUpdateTime and
 * getFileSize the times used for countdowns. The "more" card reports a click and opens a
 * WebViewActivity on the VIP page URL.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import app.config2.AppItem;
import app.config3.UrlConfig;
import app.util2.AppLogger;
import app.util2.DarkModeUtils;
import app.util2.DateUtils;
import app.util2.NeoImageLoader;
import loadmore.ClickableViewHolder;
import loadmore.LoadMoreAdapter;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.WebViewActivity;
import cn.dradaria.lorlavio.model.SeckillState;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Instrumented
public class WelfareCouponAdapter extends LoadMoreAdapter {

    private Context context;
    /**
     * setCoupons clears and refills this list and never replaces it, so later changes to the
     * caller's list do not show here.
     */
    private List<AppItem> coupons = new ArrayList<>();
    /**
     * Added to System.currentTimeMillis() to estimate server time, in the same millisecond unit.
     * For example, an offset of 2000 makes every countdown 2 seconds shorter. It is also passed to
     * SeckillState.fromSeckillInfo.
     */
    private long serverTimeOffset = 0;

    private CouponActionListener couponListener = null;
    /**
     * Formats the end time shown on finished seckill cards, using the device's default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * VIEW_TYPE_MORE is used only for the position equal to coupons.size(), which exists only when
     * getDataCount added the extra slot.
     */
    private final int VIEW_TYPE_COUPON = 0;
    private final int VIEW_TYPE_MORE = 1;

    public interface CouponActionListener {
        void onSeckillClick(AppItem coupon);

        void onRemindClick(AppItem coupon);

        void onUseClick(AppItem coupon);
    }

    public WelfareCouponAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected int getDataCount() {
        // For example, 2 coupons give 3 items (positions 0 and 1 are coupons, position 2 is the
        // more card), while 5 coupons give exactly 5 items and no more card.
        if (coupons == null || coupons.isEmpty()) return 0;
        // fewer than three coupons leave room for the trailing "more" item
        if (coupons.size() < 3) {
            return coupons.size() + 1;
        }

        return coupons.size();
    }

    @Override
    public int getItemViewType(int position) {
        int count = coupons == null ? 0 : coupons.size();

        // With three or more coupons, position never reaches count, so this branch never fires.
        if (count > 0 && position == count) {
            return VIEW_TYPE_MORE;
        }

        return VIEW_TYPE_COUPON;
    }

    @Override
    protected ClickableViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_MORE) {
            return new MoreViewHolder(XMLParseInstrumentation.inflate(LayoutInflater.from(context),R.layout.item_welfare_coupon_more_horizontal, parent, false));
        } else {
            return new CouponViewHolder(XMLParseInstrumentation.inflate(LayoutInflater.from(context),R.layout.item_welfare_coupon_horizontal, parent, false));
        }
    }

    /**
     * A null argument just empties the list. This method calls no notify method itself, so the
     * strip changes only on the next refresh.
     */
    public void setCoupons(List<AppItem> coupons) {
        this.coupons.clear();

        if (coupons != null) {
            this.coupons.addAll(coupons);
        }
    }

    public void setCouponListener(CouponActionListener listener) {
        couponListener = listener;
    }

    /**
     * The offset is read at bind time by both the countdown and the state calculation, so it
     * should be set before the cards are bound.
     */
    public void setServerTimeOffset(long offset) {
        serverTimeOffset = offset;
    }

    /**
     * Resolves its colours and text sizes once in the constructor, so binds reuse them instead of
     * looking them up each time.
     */
    private class CouponViewHolder extends ClickableViewHolder {
        RelativeLayout rootLayout;
        ImageView logoView;
        TextView titleView;
        TextView descView;
        TextView countdownView;
        ImageView actionView;

        int redColor = 0;
        int yellowColor = 0;
        int primaryTextColor = 0;
        int greyTextColor = 0;
        int whiteColor = 0;

        int priceTextSize = 0;
        int discountTextSize = 0;
        int unitTextSize = 0;

        Resources resources;

        public CouponViewHolder(View itemView) {
            super(itemView);
            // Force-dark is disabled so the fixed card colours below are not inverted by the
            // system.
            DarkModeUtils.setForceDarkAllowed(itemView, false);
            resources = itemView.getResources();

            rootLayout = itemView.findViewById(R.id.ryt_coupon_root);
            logoView = itemView.findViewById(R.id.iv_coupon_logo);
            titleView = itemView.findViewById(R.id.tv_coupon_title);
            descView = itemView.findViewById(R.id.tv_coupon_desc);
            countdownView = itemView.findViewById(R.id.tv_time_countdown);
            actionView = itemView.findViewById(R.id.btn_action_gif);

            redColor = ResourcesCompat.getColor(resources, R.color.color_red_ff3939, null);
            yellowColor = ResourcesCompat.getColor(resources, R.color.color_yellow_fffc76, null);
            primaryTextColor = ResourcesCompat.getColor(resources, R.color.color_text_primary, null);
            greyTextColor = ResourcesCompat.getColor(resources, R.color.color_grey_4d4d4d, null);
            whiteColor = ResourcesCompat.getColor(resources, R.color.color_white_100, null);

            priceTextSize = itemView.getResources().getDimensionPixelSize(R.dimen.ns_18_sp);
            discountTextSize = resources.getDimensionPixelSize(R.dimen.ns_10_sp);
            unitTextSize = itemView.getResources().getDimensionPixelSize(R.dimen.ns_7_sp);
        }

        /**
         * A non-positive time gives "", which callers treat as the cue to hide the countdown.
         * Otherwise the remaining milliseconds are computed against estimated server time; for
         * example, a time that is now + offset + 90000 passes 90000 to DateUtils.formatDuration.
         */
        private String formatCountdown(long time) {
            if (0 >= time) {
                return "";
            }

            long offset = time - System.currentTimeMillis() - serverTimeOffset;
            return DateUtils.formatDuration(AppContext.getInstance(), offset);
        }

        /**
         * Active seckill uses style 0: a yellow price with white trailing text.
         */
        private void bindSeckillActive(AppItem coupon) {
            rootLayout.setBackgroundResource(R.drawable.bg_coupon_seckill_active);
            logoView.setImageResource(R.drawable.bg_coupon_red);
            titleView.setTextColor(ResourcesCompat.getColor(resources, R.color.color_white_100, null));
            bindPrice(coupon, 0);
        }

        /**
         * Finished seckill uses style 2: a white price with primary-coloured trailing text.
         */
        private void bindSeckillFinished(AppItem coupon) {
            rootLayout.setBackgroundResource(R.drawable.bg_coupon_seckill_finish);
            logoView.setImageResource(R.drawable.bg_coupon_grey);
            titleView.setTextColor(ResourcesCompat.getColor(resources, R.color.color_black_453b3b, null));
            bindPrice(coupon, 2);
        }

        /**
         * Reminder, about-to-start and received states all use style 1: a red price with grey
         * trailing text.
         */
        private void bindRemindAvailable(AppItem coupon) {
            rootLayout.setBackgroundResource(R.drawable.bg_coupon_seckill_normal);
            logoView.setImageResource(R.drawable.bg_coupon_pink);
            titleView.setTextColor(ResourcesCompat.getColor(resources, R.color.color_black_453b3b, null));
            bindPrice(coupon, 1);
        }

        /**
         * Builds the description as the price followed by the trailing text from getIconUrl. style
         * selects the colours: 0 is the active state, 1 the reminder states, and anything else the
         * finished state.
         */
        private void bindPrice(AppItem coupon, int style) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            AbsoluteSizeSpan sizeSpan;
            int start = 0;
            int end = 0;

            if ("1".equals(coupon.getPackageName())) { // 折扣，MD5是折扣数
                String value = coupon.getMd5();
                String unit = resources.getString(R.string.discount);
                // For example, a value "8" plus a one-character unit gives priceTextSize on "8"
                // and discountTextSize on the unit, because only the last character gets the
                // smaller size.
                builder.append(value).append(unit);

                if (0 == style) {
                    builder.setSpan(new ForegroundColorSpan(yellowColor), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (1 == style) {
                    builder.setSpan(new ForegroundColorSpan(redColor), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.setSpan(new ForegroundColorSpan(whiteColor), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builder.setSpan(new AbsoluteSizeSpan(priceTextSize), 0, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                sizeSpan = new AbsoluteSizeSpan(discountTextSize);
                start = builder.length() - 1;
                end = builder.length();
            } else {
                // In the money branch, the amount is formatted into the currency string, and the
                // whole string gets the price colour and priceTextSize.
                String value = String.format(itemView.getResources().getString(R.string.money_format_rmb), coupon.getMd5());
                builder.append(value);

                if (0 == style) {
                    builder.setSpan(new ForegroundColorSpan(yellowColor), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (1 == style) {
                    builder.setSpan(new ForegroundColorSpan(redColor), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.setSpan(new ForegroundColorSpan(whiteColor), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                sizeSpan = new AbsoluteSizeSpan(priceTextSize);
                start = 0;
                end = builder.length();
            }

            builder.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A null value becomes "", so the trailing spans below cover a zero-length range at
            // the end.
            String expend = coupon.getIconUrl();
            expend = expend == null ? "" : expend;

            builder.append(expend);
            // The trailing colour depends on style: 0 gives white, 1 grey, and anything else the
            // primary text colour. Every style then gets unitTextSize.
            if (0 == style) {
                builder.setSpan(new ForegroundColorSpan(whiteColor), builder.length() - expend.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (1 == style) {
                builder.setSpan(new ForegroundColorSpan(greyTextColor), builder.length() - expend.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.setSpan(new ForegroundColorSpan(primaryTextColor), builder.length() - expend.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.setSpan(new AbsoluteSizeSpan(unitTextSize), builder.length() - expend.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            descView.setText(builder);
        }

        private void bindState(final AppItem coupon) {
            SeckillState state = SeckillState.fromSeckillInfo(coupon, serverTimeOffset);
            String countdown = "";

            // Colour and visibility are reset on every bind because the finished state changes the
            // colour and the countdown branches may hide the view, and a recycled holder would
            // otherwise keep those values.
            countdownView.setTextColor(resources.getColor(R.color.color_red_fd5454));
            countdownView.setVisibility(View.VISIBLE);

            switch (state) {
                // Counts down to getUpdateTime, the same time that the finished state formats as a
                // date.
                case SECKILL_STARTED: // 秒杀中
                    bindSeckillActive(coupon);
                    countdown = formatCountdown(coupon.getUpdateTime());
                    if (TextUtils.isEmpty(countdown)) {
                        countdownView.setVisibility(View.INVISIBLE);
                    } else {
                        countdownView.setVisibility(View.VISIBLE);
                        String text = String.format(resources.getString(R.string.coupon_seckill_count_down_last_horizontal), countdown);
                        countdownView.setText(text);
                    }

                    // This icon is loaded through NeoImageLoader, while the other states call
                    // setImageResource directly.
                    NeoImageLoader.getInstance().loadResourceImage(R.drawable.icon_coupon_seckill_active, actionView);
                    // A new listener is created on each bind so it captures the coupon now shown,
                    // not one from an earlier bind of this holder.
                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each click handler wraps its body between onClickEventEnter and
                            // onClickEventEnd.
                            MethodInfo.onClickEventEnter(view, WelfareCouponAdapter.class);
                            AppLogger.debugFormatted("WelfareCouponAdapter", "seckill click - " + coupon.getVersionName() + " - " + couponListener);
                            if (null != couponListener) {
                                couponListener.onSeckillClick(coupon);
                            }
                            MethodInfo.onClickEventEnd();
                        }
                    });
                    break;

                case ABOUT_TO_START:
                    bindRemindAvailable(coupon);
                    // The pre-start states count down to getFileSize instead of getUpdateTime.
                    countdown = formatCountdown(coupon.getFileSize());
                    if (TextUtils.isEmpty(countdown)) {
                        countdownView.setVisibility(View.INVISIBLE);
                    } else {
                        countdownView.setVisibility(View.VISIBLE);
                        String text = String.format(resources.getString(R.string.coupon_seckill_count_down_horizontal), countdown);
                        countdownView.setText(text);
                    }
                    actionView.setImageResource(R.drawable.icon_coupon_about_to_start);
                    // Setting null clears a listener a recycled holder may still carry from a
                    // clickable state.
                    actionView.setOnClickListener(null);
                    break;

                case REMIND_AVAILABLE:
                    bindRemindAvailable(coupon);
                    countdown = formatCountdown(coupon.getFileSize());
                    if (TextUtils.isEmpty(countdown)) {
                        countdownView.setVisibility(View.INVISIBLE);
                    } else {
                        countdownView.setVisibility(View.VISIBLE);
                        String text = String.format(resources.getString(R.string.coupon_seckill_count_down_horizontal), countdown);
                        countdownView.setText(text);
                    }

                    actionView.setImageResource(R.drawable.icon_coupon_seckill_remind_me);
                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, WelfareCouponAdapter.class);
                            AppLogger.debugFormatted("WelfareCouponAdapter", "remind click - " + coupon.getVersionName() + " - " + couponListener);
                            if (null != couponListener) {
                                couponListener.onRemindClick(coupon);
                            }
                            MethodInfo.onClickEventEnd();
                        }
                    });
                    break;

                case WAIT_FOR_REMIND:
                    bindRemindAvailable(coupon);
                    countdown = formatCountdown(coupon.getFileSize());
                    if (TextUtils.isEmpty(countdown)) {
                        countdownView.setVisibility(View.INVISIBLE);
                    } else {
                        countdownView.setVisibility(View.VISIBLE);
                        String text = String.format(resources.getString(R.string.coupon_seckill_count_down_horizontal), countdown);
                        countdownView.setText(text);
                    }

                    actionView.setImageResource(R.drawable.icon_coupon_seckill_wait_remind);
                    actionView.setOnClickListener(null);
                    break;

                case SECKILL_FINISHED:
                    bindSeckillFinished(coupon);
                    // The update time is shown as an absolute date in yyyy/MM/dd HH:mm:ss instead
                    // of a countdown, in a dark colour instead of red.
                    countdown = dateFormat.format(coupon.getUpdateTime());
                    String text = String.format(countdown);
                    countdownView.setText(text);
                    countdownView.setTextColor(resources.getColor(R.color.color_black_100));

                    actionView.setImageResource(R.drawable.icon_coupon_seckill_finish);
                    actionView.setOnClickListener(null);
                    break;

                case COUPON_RECEIVED:
                    bindRemindAvailable(coupon);
                    // The text is fixed, and the countdown view stays visible from the reset
                    // above.
                    countdownView.setText(R.string.coupon_seckill_expire);

                    actionView.setImageResource(R.drawable.icon_coupon_seckill_use);
                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, WelfareCouponAdapter.class);
                            if (null != couponListener)
                                couponListener.onUseClick(coupon);
                            MethodInfo.onClickEventEnd();
                        }
                    });
                    break;


            }
        }

        /**
         * Clicks are handled by the listeners that bindState sets on the action view, so item
         * clicks do nothing here.
         */
        @Override
        public void onItemClick(View view, int position) {
        }

        @Override
        public void onItemLongClick(View view, int position) {

        }

        @Override
        public void bindData(int position) {
            // An out-of-range position returns early and leaves the holder's previous content in
            // place.
            if (coupons == null || coupons.isEmpty() || position < 0 || position >= coupons.size()) {
                return;
            }

            final AppItem coupon = coupons.get(position);

            titleView.setText(coupon.getVersionName());

            bindState(coupon);
        }
    }

    /**
     * The trailing card shown when fewer than three coupons exist; the whole card is clickable.
     */
    private class MoreViewHolder extends ClickableViewHolder {

        public MoreViewHolder(View itemView) {
            super(itemView);
            DarkModeUtils.setForceDarkAllowed(itemView, false);
        }

        private void openCouponCenter() {
            try {
                // The click is reported before the page opens. Both steps share one try block, so
                // a failure in either skips the rest and is only printed.
                HashMap<String, Object> extraInfo = new HashMap<>();
                DataAccessManager.putWhereInfoShort(extraInfo, "列表页", "领券中心-去了解");
                DataAccessManager.reportClick(extraInfo);
                Intent intent = new Intent();
                intent.setClass(AppContext.getInstance(), WebViewActivity.class);
                // This flag lets the activity start from AppContext.getInstance() instead of an
                // Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The VIP page URL is passed under the extra key webview_load_url.
                intent.putExtra("webview_load_url", UrlConfig.getVipPageUrl());
                AppContext.getInstance().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onItemClick(View view, int position) {

        }

        @Override
        public void onItemLongClick(View view, int position) {

        }

        @Override
        public void bindData(int position) {
            // The listener is set on every bind and ignores position, because every "more" card
            // opens the same page.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MethodInfo.onClickEventEnter(view, WelfareCouponAdapter.class);
                    openCouponCenter();
                    MethodInfo.onClickEventEnd();
                }
            });
        }
    }
}
