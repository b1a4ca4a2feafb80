/*
 * Shows seckill coupons from an AppList as cards whose background, progress bar, countdown,
 * start-time line and action control depend on each coupon's SeckillState. Callers set the list,
 * the click listener and the server time offset on the adapter. Holders read these fields at bind
 * time, and click handlers read the listener only when tapped, so a listener set later still
 * receives clicks. bindData fills the fixed card text, then bindStatus resets the action views and
 * branches on the state computed from the coupon and the offset. The constructor ignores its
 * context, and holders take resources from their own item view.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.model.SeckillState;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

import app.config2.AppItem;
import app.config2.AppList;
import loadmore.ClickableViewHolder;
import loadmore.LoadMoreAdapter;
import app.util2.DarkModeUtils;
import app.util2.DateUtils;
import app.util2.NeoImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 首页秒杀优惠券列表适配器
 */
@Instrumented
public class CouponSeckillAdapter extends LoadMoreAdapter {

    /**
     * Null until setCoupons is called. getDataCount and bindData treat a null list or null items
     * as empty.
     */
    private AppList coupons = null;
    // 服务器时间跟手机时间的差值
    private long serverTimeOffset = 0;
    /**
     * May be null, and every click handler checks it before forwarding.
     */
    private WelfareCouponAdapter.CouponActionListener listener = null;

    public CouponSeckillAdapter(Context context) {
    }

    @Override
    protected int getDataCount() {

        if (coupons == null)
        {
            return 0;
        }

        int count = 0;

        if (coupons.getItems() != null) {
            count = coupons.getItems().size();
        }
        return count;
    }

    @Override
    protected ClickableViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_seckill, parent, false);
        return new CouponHolder(itemView);
    }

    public void setCoupons(AppList coupons) {
        // Stores the reference only; the items are read again on each count and bind.
        this.coupons = coupons;
    }

    public void setListener(WelfareCouponAdapter.CouponActionListener listener) {
        this.listener = listener;
    }

    public void setServerTimeOffset(long serverTimeOffset) {
        // Milliseconds that updateCountDown subtracts from the remaining time. It is also passed
        // to SeckillState.fromSeckillInfo.
        this.serverTimeOffset = serverTimeOffset;
    }

    /**
     * 秒杀优惠券holder
     */
    private class CouponHolder extends ClickableViewHolder {

        private RelativeLayout rootLayout;
        private RelativeLayout infoLeftLayout;
        private LinearLayout progressLayout;
        private ImageView gotFlag;
        private ImageView limitMarker;
        private TextView amountText;
        private TextView descText;
        private TextView titleText;
        private TextView timeText;
        private TextView progressText;
        private SeekBar progressBar;
        private TextView countDownText;
        private ImageView actionImage;
        private Button actionButton;

        private Resources resources;
        /**
         * Pattern that bindStartTime uses for the start time. Each holder has its own instance,
         * using the default locale and time zone.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        /**
         * Pixel sizes resolved once in the constructor: the large size is for the amount digits
         * and the small size for the unit or currency symbol.
         */
        int amountTextSize = 0;
        int unitTextSize = 0;

        public CouponHolder(View itemView) {
            super(itemView);

            // Force dark is turned off for the card, so the coupon backgrounds chosen below are
            // drawn as set.
            DarkModeUtils.setForceDarkAllowed(itemView, false);
            resources = itemView.getResources();
            rootLayout = itemView.findViewById(R.id.ryt_coupon_root);
            infoLeftLayout = itemView.findViewById(R.id.ryt_coupon_info_left);
            LinearLayout infoCenterLayout = itemView.findViewById(R.id.lyt_coupon_info_center);
            LinearLayout infoRightLayout = itemView.findViewById(R.id.lyt_coupon_info_right);
            progressLayout = itemView.findViewById(R.id.lyt_progress);
            gotFlag = itemView.findViewById(R.id.iv_got_flag);
            limitMarker = itemView.findViewById(R.id.iv_coupon_limit_marker);
            amountText = itemView.findViewById(R.id.tv_coupon_amount);
            descText = itemView.findViewById(R.id.tv_coupon_desc);
            titleText = itemView.findViewById(R.id.tv_coupon_title);
            timeText = itemView.findViewById(R.id.tv_coupon_time);
            progressText = itemView.findViewById(R.id.tv_progress);
            progressBar = itemView.findViewById(R.id.progress);
            countDownText = itemView.findViewById(R.id.tv_coupon_count_down);
            actionImage = itemView.findViewById(R.id.btn_action);
            actionButton = itemView.findViewById(R.id.btn_action_short);

            amountTextSize = resources.getDimensionPixelSize(R.dimen.ns_30_sp);
            unitTextSize = resources.getDimensionPixelSize(R.dimen.ns_12_sp);
        }

        private void hideProgress() {
            progressLayout.setVisibility(View.GONE);
        }

        // 首页券秒杀已结束的样式
        private void showFinishedStyle() {
            // Grey card with the finished flag. bindStatus sets the flag again after calling this.
            rootLayout.setBackgroundResource(R.drawable.bg_coupon_grey_large);
            infoLeftLayout.setBackgroundResource(R.drawable.bg_coupon_left_grey);
            progressLayout.setVisibility(View.VISIBLE);
            gotFlag.setVisibility(View.VISIBLE);
            gotFlag.setImageResource(R.drawable.icon_coupon_finish_flag);
            actionImage.setVisibility(View.GONE);
            actionImage.setVisibility(View.VISIBLE);
        }

        /**
         * Switches the action slot to the image form by hiding the button. The listener may be
         * null, and it replaces any handler left over from a recycled binding.
         */
        private void showActionImage(int resId, View.OnClickListener listener) {
            actionButton.setVisibility(View.GONE);
            NeoImageLoader.getInstance().loadResourceImage(resId, actionImage);
            actionImage.setVisibility(View.VISIBLE);
            actionImage.setOnClickListener(listener);
        }

        // 首页券秒杀中的样式
        private void showSeckillStyle() {
            rootLayout.setBackgroundResource(R.drawable.bg_coupon_pink_large);
            infoLeftLayout.setBackgroundResource(R.drawable.bg_coupon_left_red);
            progressLayout.setVisibility(View.VISIBLE);
            gotFlag.setVisibility(View.GONE);
            actionImage.setVisibility(View.GONE);
            actionImage.setVisibility(View.VISIBLE);
        }

        // 秒杀剩余百分比进度
        private void showProgress(int download, int fileSize) {
            // Remaining share in percent, truncated: download 30 of fileSize 200 gives 170 / 200 *
            // 100 = 85. The 1.0 factor forces floating-point division, so a share below one
            // doesn't truncate to 0 before scaling.
            double currentProgressValue = 1.0 * (fileSize - download) / fileSize * 100;
            int progressValue = (int) currentProgressValue;
            String progressDesc = String.format(resources.getString(R.string.coupon_seckill_progress), progressValue);
            progressText.setText(progressDesc);
            progressBar.setProgress(progressValue);
            progressLayout.setVisibility(View.VISIBLE);

            // Returning true consumes every touch, so the user can't drag the bar; it only
            // displays progress.
            progressBar.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        private void showDisabledStyle() {
            // Purple card with no progress and no flag. It is used for the waiting states and for
            // received coupons.
            rootLayout.setBackgroundResource(R.drawable.bg_coupon_purple_large);
            infoLeftLayout.setBackgroundResource(R.drawable.bg_coupon_left_purple);
            progressLayout.setVisibility(View.GONE);
            gotFlag.setVisibility(View.GONE);
            actionImage.setVisibility(View.GONE);
            actionImage.setVisibility(View.VISIBLE);
        }

        /**
         * Text and background come from resource ids. A null listener clears the previous
         * binding's click handler.
         */
        private void showActionButton(int bgResId, int textResId, View.OnClickListener listener) {
            actionImage.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(textResId);
            actionButton.setBackgroundResource(bgResId);
            actionButton.setOnClickListener(listener);
        }

        /**
         * There are three outcomes. A started coupon with a positive end time shows the remaining
         * time. A coupon that isn't started but is usable shows the fixed expiry text. Every other
         * case hides the line, including a started coupon whose end time is 0 or less.
         */
        private void updateCountDown(boolean isStart, boolean isUsable, long endTime) {
            if (isStart) {
                if (0 < endTime) {
                    countDownText.setVisibility(View.VISIBLE);
                    // Remaining time corrected by the offset: an end 60000 ms after now with an
                    // offset of 5000 gives 55000 ms to format. A past end time gives a negative
                    // duration, which is passed to formatDuration unchanged.
                    long countDown = endTime - System.currentTimeMillis() - serverTimeOffset;
                    String duration = DateUtils.formatDuration(AppContext.getInstance(), countDown);
                    String tip = String.format(resources.getString(R.string.coupon_seckill_count_down), duration);
                    countDownText.setText(tip);
                    return;
                }
            } else if (isUsable)
            {
                countDownText.setVisibility(View.VISIBLE);
                countDownText.setText(R.string.coupon_seckill_expire);
                return;
            }

            countDownText.setVisibility(View.GONE);
        }

        // 根据秒杀券不同的状态处理不同的UI样式
        private void bindStatus(final AppItem coupon) {
            // Resets the views that every state touches, because holders are reused. A state the
            // switch doesn't handle keeps this default: visible countdown, an enabled purple
            // button and no image.
            countDownText.setVisibility(View.VISIBLE);
            actionImage.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setBackgroundResource(R.drawable.icon_coupon_action_purple);
            actionButton.setEnabled(true);

            // The branches below also differ in which coupon getter feeds the countdown and the
            // progress.
            SeckillState status = SeckillState.fromSeckillInfo(coupon, serverTimeOffset);
            switch (status) {
                case SECKILL_STARTED:
                    showSeckillStyle();
                    // Progress uses getVersionCode as the taken count and getDownloadCount as the
                    // total, and the countdown runs to getUpdateTime.
                    showProgress(coupon.getVersionCode(), coupon.getDownloadCount());
                    updateCountDown(true, false, coupon.getUpdateTime());
                    bindStartTime(false, coupon);
                    showActionImage(R.drawable.icon_coupon_seckill_active, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onSeckillClick(coupon);
                            }
                        }
                    });
                    break;
                case REMIND_AVAILABLE:
                    showDisabledStyle();
                    hideProgress();
                    // The not-yet-running states count down to getFileSize, the same value that
                    // bindStartTime shows as the start time.
                    updateCountDown(true, false, coupon.getFileSize());
                    bindStartTime(false, coupon);
                    showActionButton(R.drawable.icon_coupon_action_purple, R.string.coupon_remind_me, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onRemindClick(coupon);
                            }
                        }
                    });
                    break;
                case WAIT_FOR_REMIND:
                    showDisabledStyle();
                    hideProgress();
                    updateCountDown(true, false, coupon.getFileSize());
                    bindStartTime(false, coupon);
                    // The button shows the waiting label and gets no click handler.
                    showActionButton(R.drawable.icon_coupon_action_purple, R.string.coupon_to_be_reminded, null);
                    break;
                case ABOUT_TO_START:
                    showDisabledStyle();
                    hideProgress();
                    updateCountDown(true, false, coupon.getFileSize());
                    bindStartTime(false, coupon);
                    showActionImage(R.drawable.icon_coupon_about_to_start, null);
                    break;
                case SECKILL_FINISHED:
                    showFinishedStyle();
                    hideProgress();
                    // Both flags are false, so the countdown line is hidden.
                    updateCountDown(false, false, coupon.getUpdateTime());
                    bindStartTime(true, coupon);
                    showActionButton(R.drawable.icon_coupon_action_grey, R.string.coupon_disable, null);
                    gotFlag.setVisibility(View.VISIBLE);
                    gotFlag.setImageResource(R.drawable.icon_coupon_finish_flag);
                    break;
                case COUPON_RECEIVED:
                    showDisabledStyle();
                    hideProgress();
                    // isUsable true with isStart false shows the fixed expiry text instead of a
                    // countdown.
                    updateCountDown(false, true, coupon.getUpdateTime());
                    bindStartTime(true, coupon);
                    showActionButton(R.drawable.icon_coupon_action_pink, R.string.coupon_go_to_use, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onUseClick(coupon);
                            }
                        }
                    });
                    // Received coupons reuse the purple style, which hides the flag, so the
                    // received flag is shown here afterwards.
                    gotFlag.setVisibility(View.VISIBLE);
                    gotFlag.setImageResource(R.drawable.icon_coupon_received_flag);
                    break;
            }
        }

        /**
         * isUse true shows the fixed use-before text. Otherwise getFileSize is taken as epoch
         * milliseconds and formatted as the start time, without the server offset.
         */
        private void bindStartTime(boolean isUse, AppItem coupon) {
            if (isUse) {
                timeText.setText(R.string.coupon_seckill_expire_use);
            }
            else {
                String startAt = String.format(resources.getString(R.string.coupon_seckill_start_at),
                        dateFormat.format(new Date(coupon.getFileSize())));
                timeText.setText(startAt);
            }
        }

        @Override
        public void bindData(int position) {
            // These guards keep an empty or shorter list from throwing when a holder is bound at a
            // stale position.
            if (coupons == null || coupons.getItems() == null || coupons.getItems().isEmpty()) {
                return;
            }

            final List<AppItem> appItems = coupons.getItems();
            if (position < 0 || position >= appItems.size()) {
                return;
            }

            AppItem coupon = appItems.get(position);
            titleText.setText(coupon.getVersionName());
            SpannableStringBuilder amountContent = new SpannableStringBuilder();

            // 1表示折扣类秒杀的券
            if("1".equals(coupon.getPackageName()))
            {
                // Discount cards put the value from getMd5 first at the large size and the
                // discount unit after it at the small size. For a value "8", the spans cover [0,1)
                // and [1,end).
                String discount = coupon.getMd5();
                String discountUnit = resources.getString(R.string.discount);

                amountContent.append(discount);
                amountContent.setSpan(new AbsoluteSizeSpan(amountTextSize), 0,
                        discount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                amountContent.append(discountUnit);
                amountContent.setSpan(new AbsoluteSizeSpan(unitTextSize),
                        discount.length(), amountContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            else
            {
                // 金额类秒杀的券
                amountContent.append(String.format(itemView.getResources().getString(R.string.money_format_rmb),
                        coupon.getMd5()));
                // The first character of the formatted money string gets the small size and the
                // rest gets the large size, so that first character is styled as the currency
                // symbol. A 4-character result gets the spans [0,1) and [1,4).
                amountContent.setSpan(new AbsoluteSizeSpan(unitTextSize), 0, 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                amountContent.setSpan(new AbsoluteSizeSpan(amountTextSize), 1,
                        amountContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            amountText.setText(amountContent);
            // The getIconUrl text is shown as the description. When it is empty the view goes
            // INVISIBLE and keeps its space.
            if (!TextUtils.isEmpty(coupon.getIconUrl())) {
                descText.setVisibility(View.VISIBLE);
                descText.setText(coupon.getIconUrl());
            } else {
                descText.setVisibility(View.INVISIBLE);
            }

            // A status of 1 shows the limit marker; any other value hides it.
            if (coupon.getStatus() == 1) {
                limitMarker.setVisibility(View.VISIBLE);
            }
            else {
                limitMarker.setVisibility(View.GONE);
            }

            bindStatus(coupon);
        }

        @Override
        public void onItemClick(View v, int layoutPosition) {

        }

        @Override
        public void onItemLongClick(View v, int layoutPosition) {

        }
    }
}
