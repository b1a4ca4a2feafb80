/*
 * Renders flash-sale coupon cards from an AppList whose AppItem fields carry the coupon data.
 * SeckillViewHolder.bind formats the title, amount, description and limit marker. bindState then
 * gets the item's state from SeckillState.fromSeckillInfo and applies one of six looks: colours,
 * progress bar, countdown or start time, and an action image or text button. serverTimeOffset is
 * shared by the state lookup and the countdown so that both work in server time. Button clicks
 * reach the WelfareCouponAdapter.CouponListener as use, seckill or remind events; the setters do
 * not refresh the list themselves.
 */
package cn.dradaria.lorlavio.viewadapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.model.SeckillState;
import cn.dradaria.lorlavio.view.pull.BaseRecyclerListAdapter;
import cn.dradaria.lorlavio.view.pull.BaseViewHolder;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.util2.DateUtils;
import common.ImageLoader;
import k2.ViewUtils2;

import app.config2.AppItem;
import app.config2.AppList;

@Instrumented
public class CouponSeckillAdapter extends BaseRecyclerListAdapter {

    /**
     * Null until setSeckillData is called; getDataCount and bind treat a null list or a null item
     * list as empty.
     */
    private AppList seckillData = null;
    /**
     * Milliseconds added to the device clock to get server time; updateCountDown shows the
     * arithmetic.
     */
    private long serverTimeOffset = 0;

    /**
     * Optional: each click handler checks it for null, so clicks before setListener do nothing.
     */
    private WelfareCouponAdapter.CouponListener listener = null;

    public CouponSeckillAdapter(Context context) {
    }

    @Override
    protected int getDataCount() {
        // Returns 0 when either the data or its item list is null, otherwise the item count.
        return seckillData == null ? 0 : (seckillData.getItems() == null ? 0 : seckillData.getItems().size());
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // layout inflation goes through the Bonree instrumentation
        return new SeckillViewHolder(!(inflater instanceof LayoutInflater)
                ? inflater.inflate(R.layout.item_coupon_seckill, parent, false)
                : XMLParseInstrumentation.inflate(inflater, R.layout.item_coupon_seckill, parent, false));
    }

    /**
     * Stores the reference without copying it or notifying the list.
     */
    public void setSeckillData(AppList couponListData) {
        this.seckillData = couponListData;
    }

    public void setListener(WelfareCouponAdapter.CouponListener listener) {
        this.listener = listener;
    }

    public void setServerTimeOffset(long serverTimeOffset) {
        this.serverTimeOffset = serverTimeOffset;
    }

    private class SeckillViewHolder extends BaseViewHolder {
        private RelativeLayout rootLayout;
        private RelativeLayout leftInfoLayout;
        private LinearLayout progressLayout;
        private ImageView gotFlagView;
        private ImageView limitMarkerView;
        private TextView amountView;
        private TextView descView;
        private TextView titleView;
        private TextView timeView;
        private TextView countDownView;
        private TextView progressText;
        private SeekBar progressBar;
        private ImageView actionImage;
        private Button actionButton;

        /**
         * One formatter per holder, used by updateStartTime for the start-time text.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        /**
         * Pixel sizes are read once from ns_30_sp and ns_12_sp; AbsoluteSizeSpan(int) takes
         * pixels, so bind passes them unchanged.
         */
        int priceTextSize = 0;
        int unitTextSize = 0;

        private Resources resources;

        public SeckillViewHolder(View itemView) {
            super(itemView);
            ViewUtils2.configureView(itemView, false);
            resources = itemView.getResources();

            rootLayout = itemView.findViewById(R.id.ryt_coupon_root);
            leftInfoLayout = itemView.findViewById(R.id.ryt_coupon_info_left);
            LinearLayout centerInfoLayout = itemView.findViewById(R.id.lyt_coupon_info_center);
            LinearLayout rightInfoLayout = itemView.findViewById(R.id.lyt_coupon_info_right);
            progressLayout = itemView.findViewById(R.id.lyt_progress);
            gotFlagView = itemView.findViewById(R.id.iv_got_flag);
            limitMarkerView = itemView.findViewById(R.id.iv_coupon_limit_marker);
            amountView = itemView.findViewById(R.id.tv_coupon_amount);
            descView = itemView.findViewById(R.id.tv_coupon_desc);
            titleView = itemView.findViewById(R.id.tv_coupon_title);
            timeView = itemView.findViewById(R.id.tv_coupon_time);
            progressText = itemView.findViewById(R.id.tv_progress);
            progressBar = itemView.findViewById(R.id.progress);

            countDownView = itemView.findViewById(R.id.tv_coupon_count_down);

            actionImage = itemView.findViewById(R.id.btn_action);
            actionButton = itemView.findViewById(R.id.btn_action_short);

            priceTextSize = resources.getDimensionPixelSize(R.dimen.ns_30_sp);
            unitTextSize = resources.getDimensionPixelSize(R.dimen.ns_12_sp);
        }

        private void hideProgress() {
            progressLayout.setVisibility(View.GONE);
        }

        /**
         * Grey finished look, with the progress row and the finish flag shown; bindState calls
         * hideProgress right after this, so the progress row ends up hidden.
         */
        private void showFinishedStyle() {
            rootLayout.setBackgroundResource(R.drawable.bg_coupon_grey_large);
            leftInfoLayout.setBackgroundResource(R.drawable.bg_coupon_left_grey);
            progressLayout.setVisibility(View.VISIBLE);
            gotFlagView.setVisibility(View.VISIBLE);
                gotFlagView.setImageResource(R.drawable.icon_coupon_finish_flag);
            actionImage.setVisibility(View.GONE);
            actionImage.setVisibility(View.VISIBLE);
        }

        /**
         * Swaps the text button for an image button; a null listener clears any click handler a
         * recycled view still holds from an earlier bind.
         */
        private void showImageAction(@DrawableRes int imageResId, final android.view.View.OnClickListener listener) {
            actionButton.setVisibility(View.GONE);
            ImageLoader.getInstance().loadResource(imageResId, actionImage);
            actionImage.setVisibility(View.VISIBLE);
            actionImage.setOnClickListener(listener);
        }

        /**
         * Pink look used while the sale is running, with the progress row shown and no flag.
         */
        private void showPinkStyle() {
            rootLayout.setBackgroundResource(R.drawable.bg_coupon_pink_large);
            leftInfoLayout.setBackgroundResource(R.drawable.bg_coupon_left_red);
            progressLayout.setVisibility(View.VISIBLE);
            gotFlagView.setVisibility(View.GONE);
            actionImage.setVisibility(View.GONE);
            actionImage.setVisibility(View.VISIBLE);
        }

        /**
         * Percentage already claimed, truncated: 30 remaining of 120 gives (120 - 30) / 120 * 100
         * = 75, and the same value feeds both the label and the bar. A total of 0 makes the double
         * division NaN or infinite, which the int cast turns into 0 or Integer.MAX_VALUE.
         */
        private void showProgress(int remainingCount, int totalCount) {
            int progress = (int)((totalCount - remainingCount) * 1.0 / totalCount * 100);
            String text = String.format(resources.getString(R.string.coupon_seckill_progress), progress);
            progressText.setText(text);
            progressBar.setProgress(progress);
            progressLayout.setVisibility(View.VISIBLE);
            // 进度条仅展示，屏蔽拖动
            progressBar.setOnTouchListener((v, event) -> true);
        }

        /**
         * Purple look for received and not-yet-started coupons: no progress row and no flag.
         */
        private void showPurpleStyle() {
            rootLayout.setBackgroundResource(R.drawable.bg_coupon_purple_large);
            leftInfoLayout.setBackgroundResource(R.drawable.bg_coupon_left_purple);
            progressLayout.setVisibility(View.GONE);
            gotFlagView.setVisibility(View.GONE);
            actionImage.setVisibility(View.GONE);
            actionImage.setVisibility(View.VISIBLE);
        }

        // 显示文字响应按键
        private void showTextAction(@DrawableRes int backgroundResId, @StringRes int textResId,
                                    final android.view.View.OnClickListener listener) {
            // Hides the image action and shows the text button with the given background and
            // label; a null listener clears any old handler.
            actionImage.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(textResId);
            actionButton.setBackgroundResource(backgroundResId);
            actionButton.setOnClickListener(listener);
        }

        /**
         * Picks one of three cases. With showCountDown and a positive endTime it shows the time
         * left, and with only showExpire it shows the fixed expire text. Otherwise the view is
         * hidden, e.g. when showCountDown comes with an endTime of 0.
         */
        private void updateCountDown(boolean showCountDown, boolean showExpire, long endTime) {
            if (showCountDown && 0 < endTime) {
                countDownView.setVisibility(View.VISIBLE);
                // Time left is endTime minus server now, taken as device time plus
                // serverTimeOffset: an endTime of 10,000, a device time of 4,000 and an offset of
                // 1,000 give 5,000 ms. After the end the value is negative and goes to
                // DateUtils.formatDuration as is.
                long diff = endTime - System.currentTimeMillis() - serverTimeOffset;
                String text = String.format(resources.getString(R.string.coupon_seckill_count_down),
                        DateUtils.formatDuration(AppContext.getContext(), diff));
                countDownView.setText(text);
            } else if (!showCountDown && showExpire) {
                countDownView.setVisibility(View.VISIBLE);
                countDownView.setText(R.string.coupon_seckill_expire);
            } else {
                countDownView.setVisibility(View.GONE);
            }
        }
        /**
         * Resets the shared views first because holders are recycled and not every state sets
         * every view; a state value without a case keeps these defaults.
         */
        private void bindState(final AppItem item) {
            // Default style
            countDownView.setVisibility(View.VISIBLE);
            actionImage.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setBackgroundResource(R.drawable.icon_coupon_action_purple);
            actionButton.setEnabled(true);

            // The state depends on the item and on serverTimeOffset; the switch then chooses the
            // style, progress, countdown, time text and action.
            SeckillState seckillState = SeckillState.fromSeckillInfo(item, serverTimeOffset);
            switch (seckillState) {
            // Received: purple look, the expire text in the countdown slot, the expire-use time
            // text, and a pink go-to-use button that calls onUseClick.
            case COUPON_RECEIVED:
                showPurpleStyle();
                hideProgress();
                updateCountDown(false, true, item.getUpdateTime());
                updateStartTime(true, item);

                // 点击进入使用
                showTextAction(R.drawable.icon_coupon_action_pink, R.string.coupon_go_to_use, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, CouponSeckillAdapter.class);
                        if (listener != null) {
                            listener.onUseClick(item);
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });

                // Set after showPurpleStyle, which hides the flag, so that the received flag
                // appears.
                gotFlagView.setVisibility(View.VISIBLE);
                gotFlagView.setImageResource(R.drawable.icon_coupon_received_flag);
                break;
            // Running: pink look, claimed percentage with getVersionCode as remaining and
            // getDownloadCount as total, a countdown to getUpdateTime, and the active image that
            // calls onSeckillClick.
            case SECKILL_STARTED:
                showPinkStyle();
                showProgress(item.getVersionCode(), item.getDownloadCount());
                updateCountDown(true, false, item.getUpdateTime());
                updateStartTime(false, item);

                // 点击参加秒杀
                showImageAction(R.drawable.icon_coupon_seckill_active, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, CouponSeckillAdapter.class);
                        if (listener != null) {
                            listener.onSeckillClick(item);
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });
                break;
            // The three upcoming states share the purple look and count down to getFileSize, the
            // same value updateStartTime prints as the start time. They differ only in the action:
            // a remind button calling onRemindClick, a waiting button with no handler, or the
            // about-to-start image with no handler.
            case REMIND_AVAILABLE:
                showPurpleStyle();
                hideProgress();
                updateCountDown(true, false, item.getFileSize());
                updateStartTime(false, item);

                // 点击设置提醒
                showTextAction(R.drawable.icon_coupon_action_purple, R.string.coupon_remind_me, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, CouponSeckillAdapter.class);
                        if (listener != null) {
                            listener.onRemindClick(item);
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });
                break;
            case WAIT_FOR_REMIND:
                showPurpleStyle();
                hideProgress();
                updateCountDown(true, false, item.getFileSize());
                updateStartTime(false, item);

                // 不可点击 - 等待提醒
                showTextAction(R.drawable.icon_coupon_action_purple, R.string.coupon_to_be_reminded, null);
                break;
            case ABOUT_TO_START:
                showPurpleStyle();
                hideProgress();
                updateCountDown(true, false, item.getFileSize());
                updateStartTime(false, item);

                // 不可点击 - 即将开始
                showImageAction(R.drawable.icon_coupon_about_to_start, null);
                break;
            // Finished: grey look, no countdown text because both flags are false, the expire-use
            // time text, a grey button with no handler, and the finish flag.
            case SECKILL_FINISHED:
                showFinishedStyle();
                hideProgress();
                updateCountDown(false, false, item.getUpdateTime());
                updateStartTime(true, item);

                // 秒杀已结束
                showTextAction(R.drawable.icon_coupon_action_grey, R.string.coupon_disable,
                        null);

                gotFlagView.setVisibility(View.VISIBLE);
                gotFlagView.setImageResource(R.drawable.icon_coupon_finish_flag);
                break;
            }
        }

        /**
         * hasExpired shows a fixed string. Otherwise getFileSize is read as a millisecond
         * timestamp and formatted with the holder's yyyy/MM/dd HH:mm:ss pattern in the default
         * time zone.
         */
        private void updateStartTime(boolean hasExpired, AppItem item) {
            if (hasExpired) {
                timeView.setText(R.string.coupon_seckill_expire_use);
            } else {
                String text = String.format(resources.getString(R.string.coupon_seckill_start_at),
                        dateFormat.format(new Date(item.getFileSize())));
                timeView.setText(text);
            }
        }

        @Override
        public void bind(int position) {
            // Does nothing for missing or empty data, or for a position outside 0 to size - 1,
            // which leaves the recycled views as they were.
            if (null == seckillData || null == seckillData.getItems() || seckillData.getItems().isEmpty()) {
                return;
            }

            List<AppItem> items = seckillData.getItems();
            if (position < 0 || position >= items.size()) {
                return;
            }

            AppItem item = items.get(position);
            titleView.setText(item.getVersionName());
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // 如果是折扣券，更改优惠金额
            if ("1".equals(item.getPackageName())) {
                String price = item.getMd5();
                String unit = resources.getString(R.string.discount);

                ssb.append(price);
                ssb.setSpan(new AbsoluteSizeSpan(priceTextSize), 0, price.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(unit);
                ssb.setSpan(new AbsoluteSizeSpan(unitTextSize), price.length(), ssb.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Other amounts are formatted with money_format_rmb, then the first character gets
                // the small size and the rest the large size; a formatted string of length 3 gets
                // small over 0 to 1 and large over 1 to 3.
                ssb.append(String.format(itemView.getResources().getString(R.string.money_format_rmb), item.getMd5()));
                ssb.setSpan(new AbsoluteSizeSpan(unitTextSize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new AbsoluteSizeSpan(priceTextSize), 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            amountView.setText(ssb);
            // INVISIBLE rather than GONE keeps the description's space, so the card layout does
            // not shift when it is empty.
            if (!TextUtils.isEmpty(item.getIconUrl())) {
                descView.setVisibility(View.VISIBLE);
                descView.setText(item.getIconUrl());
            } else {
                descView.setVisibility(View.INVISIBLE);
            }
            // Only a status of exactly 1 shows the limit marker.
            if (item.getStatus() == 1) {
                limitMarkerView.setVisibility(View.VISIBLE);
            } else {
                limitMarkerView.setVisibility(View.GONE);
            }

            bindState(item);
        }

        /**
         * Row taps do nothing; actions go through the buttons set in bindState.
         */
        @Override
        public void onItemClick(android.view.View v, int position) {
        }

        @Override
        public void onItemLongClick(android.view.View v, int position) {
        }
    }
}
