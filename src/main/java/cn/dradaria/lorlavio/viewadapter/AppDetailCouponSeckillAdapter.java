/*
 * Shows a coupon flash-sale list: each row renders one AppItem from the AppList in seckillInfo,
 * with an amount, title, description, time line, countdown and one action button. The holder's
 * bind guards the position, applies dark or light colors and builds the amount text, then hands
 * the item to bindSeckillStatus. That method asks SeckillState for the item's state and, for each
 * state, sets the countdown, the time line, the button label, the background and the click
 * handler. Clicks are only forwarded to the shared actionListener; nothing here changes an item or
 * its state.
 */
package cn.dradaria.lorlavio.viewadapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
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

import k2.ViewUtils2;
import app.util2.DateUtils;

import app.config2.AppList;
import app.config2.AppItem;

@Instrumented
public class AppDetailCouponSeckillAdapter extends BaseRecyclerListAdapter {
    /**
     * Source of the rows; a null AppList or a null coupon list gives zero rows, and bind returns
     * early in both cases.
     */
    private AppList seckillInfo = null;
    /**
     * Subtracted from the local countdown and passed to SeckillState.fromSeckillInfo. Nothing in this class
     * assigns it, so both calculations use 0.
     */
    private long serverTimeOffset = 0;

    /**
     * Receives seckill, remind and use clicks; while it is null those buttons do nothing beyond
     * the click tracking calls.
     */
    private WelfareCouponAdapter.CouponListener actionListener = null;
    /**
     * Read on every bind, so a change only shows on rows bound afterwards.
     */
    public boolean darkMode;

    public AppDetailCouponSeckillAdapter(Context context) {
    }

    @Override
    protected int getDataCount() {
        if (seckillInfo == null) {
            return 0;
        }
        return seckillInfo.getCouponList() != null ? seckillInfo.getCouponList().size() : 0;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // LayoutInflater.from returns a LayoutInflater, so for any non-null inflater the check is
        // false and the row is inflated through XMLParseInstrumentation; passing parent with
        // attachToRoot false gives the row the parent's layout params without attaching it.
        return new SeckillViewHolder(!(layoutInflater instanceof LayoutInflater) ? layoutInflater.inflate
                (R.layout.item_app_detail_coupon_seckill, parent, false) : XMLParseInstrumentation.inflate
                (layoutInflater, R.layout.item_app_detail_coupon_seckill, parent, false));
    }

    public void setSeckillInfo(AppList info) {
        // Only stores the reference; nothing here triggers a redraw, and later edits to the same
        // AppList show on the next bind.
        seckillInfo = info;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    public void setActionListener(WelfareCouponAdapter.CouponListener listener) {
        this.actionListener = listener;
    }


    private class SeckillViewHolder extends BaseViewHolder {
        /**
         * One formatter per holder, used by updateStartTimeText in the device's default time zone.
         */
        private SimpleDateFormat dateFormat;
        private Resources resources;
        private TextView amountText;
        private TextView descText;
        private TextView titleText;
        private TextView timeText;
        private TextView countDownText;
        private LinearLayout actionLayout;
        private TextView actionText;
        private ImageView arrowIcon;
        private View divider;

        //单独的按钮
        private Button shortButton;

        /**
         * Pixel sizes read once in the constructor: discountTextSize for the large part of the
         * amount text and moneyTextSize for the small part.
         */
        int discountTextSize = 0;
        int moneyTextSize = 0;

        public SeckillViewHolder(View view) {
            super(view);
            dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            ViewUtils2.applyStyle(view, false);
            resources = view.getResources();

            RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.ryt_coupon_root);

            RelativeLayout seckillInfoLeftLayout = (RelativeLayout) view.findViewById(R.id.ryt_coupon_info_left);
            LinearLayout centerLayout = (LinearLayout) view.findViewById(R.id.lyt_coupon_info_center);
            LinearLayout rightLayout = (LinearLayout) view.findViewById(R.id.lyt_coupon_info_right);
            amountText = (TextView) view.findViewById(R.id.tv_coupon_amount);
            descText = (TextView) view.findViewById(R.id.tv_coupon_desc);
            titleText = (TextView) view.findViewById(R.id.tv_coupon_title);
            timeText = (TextView) view.findViewById(R.id.tv_coupon_time);

            TextView remainCountText = (TextView) view.findViewById(R.id.tv_progress);
            SeekBar remainCountBar = (SeekBar) view.findViewById(R.id.progress);

            countDownText = (TextView) view.findViewById(R.id.tv_coupon_count_down);
            actionLayout = (LinearLayout) view.findViewById(R.id.btn_action);
            actionText = (TextView) view.findViewById(R.id.tv_btn_action);
            arrowIcon = (ImageView) view.findViewById(R.id.iv_btn_go);

            shortButton = (Button) view.findViewById(R.id.btn_action_short);
            divider = view.findViewById(R.id.divider);

            discountTextSize = resources.getDimensionPixelSize(R.dimen.ns_30_sp);
            moneyTextSize = resources.getDimensionPixelSize(R.dimen.ns_12_sp);
        }

        private void resetLayout() {

        }

        //激活显示actionLayout
        private void toggleActionLayout() {
            // Ends with the layout visible; the GONE step has no lasting effect on its own.
            actionLayout.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
        }

        //隐藏短按钮，设置actionLayout为一个可点击的控件
        private void setActionButton(@DrawableRes int bgRes, View.OnClickListener onClickListener) {
            // Every case in bindSeckillStatus ends here, so the short button shown by default is
            // replaced by actionLayout whenever the state matches a case.
            shortButton.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
            actionLayout.setBackgroundResource(bgRes);
            // A null listener clears the handler left by the item this recycled holder showed
            // before, so a waiting or finished row cannot fire an old click.
            actionLayout.setOnClickListener(onClickListener);
        }

        private void resetActionLayout() {
            actionLayout.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
        }

        private void reloadActionLayout() {
            actionLayout.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
        }

        private void updateCountDown(boolean isTimeRemain, boolean isExpiredUse, long endTime) {
            // isTimeRemain picks the countdown branch; otherwise isExpiredUse chooses between the
            // expire text and hiding the view.
            if (isTimeRemain) {
                if (endTime > 0) {
                    countDownText.setVisibility(View.VISIBLE);
                    // Remaining time in milliseconds: with endTime = now + 90000 and
                    // serverTimeOffset 0, endAt is 90000, which DateUtils.formatDuration turns
                    // into text for the countdown string.
                    long endAt = endTime - System.currentTimeMillis();
                    endAt -= serverTimeOffset;
                    String countDown = String.format(resources.getString(R.string.coupon_seckill_count_down_horizontal), DateUtils.formatDuration(AppContext.getContext(), endAt));
                    countDownText.setText(countDown);
                } else {
                    // An endTime of 0 or less hides the countdown instead of formatting it.
                    countDownText.setVisibility(View.GONE);
                }
            } else {
                if (isExpiredUse) {
                    countDownText.setVisibility(View.VISIBLE);
                    countDownText.setText(R.string.coupon_seckill_expire);
                } else {
                    countDownText.setVisibility(View.GONE);
                }
            }
        }

        private void bindSeckillStatus(final AppItem item) {
            // Defaults for every bind: countdown visible, actionLayout hidden, and the short
            // button enabled with the purple background. A state that matches none of the cases
            // below keeps these defaults.
            countDownText.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.GONE);

            shortButton.setVisibility(View.VISIBLE);
            shortButton.setBackgroundResource(R.drawable.icon_coupon_action_purple);


            shortButton.setEnabled(true);
            // The same offset used by updateCountDown is passed here, so the state and the
            // countdown read time the same way.
            SeckillState seckillState = SeckillState.fromSeckillInfo(item, serverTimeOffset);
            switch (seckillState) {
                case SECKILL_STARTED:
                    resetActionLayout();
                    resetLayout();
                    // While the sale runs, the countdown targets item.getUpdateTime(); the states
                    // before the start count down to item.getFileSize(), the same value
                    // updateStartTimeText shows as the start time.
                    updateCountDown(true, false, item.getUpdateTime());
                    updateStartTimeText(false, item);
                    actionText.setText("马上抢");
                    arrowIcon.setVisibility(View.VISIBLE);

                    // The click is wrapped in MethodInfo enter and end calls and passes the bound
                    // item to onSeckillClick.
                    setActionButton(R.drawable.icon_coupon_seckill_active, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, AppDetailCouponSeckillAdapter.class);
                            if (actionListener != null) {
                                actionListener.onSeckillClick(item);
                            }
                            MethodInfo.onClickEventEnd();
                        }
                    });
                    break;

                case REMIND_AVAILABLE:
                    reloadActionLayout();
                    resetLayout();
                    updateCountDown(true, false, item.getFileSize());
                    updateStartTimeText(false, item);
                    actionText.setText("提醒我");
                    arrowIcon.setVisibility(View.GONE);
                    setActionButton(R.drawable.icon_coupon_seckill_remind_me, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, AppDetailCouponSeckillAdapter.class);
                            if (actionListener != null) {
                                actionListener.onRemindClick(item);
                            }
                            MethodInfo.onClickEventEnd();
                        }
                    });
                    break;
                case WAIT_FOR_REMIND:
                    reloadActionLayout();
                    resetLayout();
                    updateCountDown(true, false, item.getFileSize());
                    updateStartTimeText(false, item);
                    actionText.setText("待提醒");
                    arrowIcon.setVisibility(View.GONE);
                    // No handler: the row is only waiting for its reminder, so the button is
                    // display-only.
                    setActionButton(R.drawable.icon_coupon_seckill_wait_remind, null);
                    break;
                case ABOUT_TO_START:
                    reloadActionLayout();
                    resetLayout();
                    updateCountDown(true, false, item.getFileSize());
                    updateStartTimeText(false, item);
                    actionText.setText("即将开始");
                    arrowIcon.setVisibility(View.GONE);
                    setActionButton(R.drawable.icon_coupon_about_to_start, null);
                    break;
                case COUPON_RECEIVED:
                    reloadActionLayout();
                    resetLayout();
                    // A received coupon shows the expire text instead of a countdown and the
                    // expiry line in place of the start time.
                    updateCountDown(false, true, item.getUpdateTime());
                    updateStartTimeText(true, item);
                    actionText.setText("去使用");
                    arrowIcon.setVisibility(View.GONE);
                    setActionButton(R.drawable.icon_coupon_seckill_use, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, AppDetailCouponSeckillAdapter.class);
                            if (actionListener != null) {
                                actionListener.onUseClick(item);
                            }
                            MethodInfo.onClickEventEnd();
                        }
                    });
                    break;
                case SECKILL_FINISHED:
                    toggleActionLayout();
                    resetLayout();
                    // Both flags false hides the countdown.
                    updateCountDown(false, false, item.getUpdateTime());
                    updateStartTimeText(true, item);
                    actionText.setText("已结束");
                    arrowIcon.setVisibility(View.GONE);
                    setActionButton(R.drawable.icon_coupon_seckill_finish, null);


                default:
                    break;
            }
        }

        private void updateStartTimeText(boolean isExpiredUse, AppItem item) {
            if (isExpiredUse) {
                timeText.setText(R.string.coupon_seckill_expire_use);
            } else {
                // item.getFileSize() is read as epoch milliseconds and formatted as yyyy/MM/dd
                // HH:mm:ss into the start-at string.
                String startTime = String.format(resources.getString(R.string.coupon_seckill_start_at), dateFormat.format(new Date(item.getFileSize())));
                timeText.setText(startTime);
            }
        }

        @Override
        public void bind(int position) {
            // The guards below return without touching any view, so a row that fails them keeps
            // the content it showed before.
            if (seckillInfo == null) {
                return;
            }
            List<AppItem> couponItems = seckillInfo.getCouponList();
            if (couponItems == null || couponItems.isEmpty()) {
                return;
            }

            if (position < 0 || position >= couponItems.size()) {
                return;
            }
            if (darkMode) {
                divider.setBackgroundColor(AppContext.getAppResources().getColor(R.color.color_white_14));
                titleText.setTextColor(Color.WHITE);
                descText.setTextColor(AppContext.getResColor(R.color.color_white_54));
                timeText.setTextColor(AppContext.getResColor(R.color.color_white_54));

            } else {
                divider.setBackgroundColor(AppContext.getAppResources().getColor(R.color.color_black_10));
                titleText.setTextColor(AppContext.getResColor(R.color.color_black_100));
                descText.setTextColor(AppContext.getResColor(R.color.color_text_secondary));
                timeText.setTextColor(AppContext.getResColor(R.color.color_text_secondary));
                // In light mode ViewUtils2.isDarkStyle() can still switch all three texts to
                // white, overriding the light colors set just above.
                if (ViewUtils2.isDarkStyle()) {
                    titleText.setTextColor(Color.WHITE);
                    descText.setTextColor(Color.WHITE);
                    timeText.setTextColor(Color.WHITE);
                }
            }

            final AppItem item = couponItems.get(position);
            titleText.setText(item.getVersionName());

            SpannableStringBuilder builder = new SpannableStringBuilder();
            // A package name of "1" selects the discount display: the getMd5() text is large and
            // the discount suffix small. For getMd5() = "8.5", characters 0 to 2 get
            // discountTextSize and the rest get moneyTextSize.
            if ("1".equals(item.getPackageName())) {
                String discount = item.getMd5();
                String discountText = resources.getString(R.string.discount);
                builder.append(discount);
                builder.setSpan(new AbsoluteSizeSpan(discountTextSize), 0, discount.length(), Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(discountText);
                builder.setSpan(new AbsoluteSizeSpan(moneyTextSize), discount.length(), builder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Otherwise the amount goes through money_format_rmb; character 0 gets
                // moneyTextSize and the rest discountTextSize, so a 4-character result has 1 small
                // and 3 large characters.
                builder.append(String.format(itemView.getResources().getString(R.string.money_format_rmb), item
                        .getAmount()));
                builder.setSpan(new AbsoluteSizeSpan(moneyTextSize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(discountTextSize), 1, builder.length(), Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            amountText.setText(builder);

            if (!TextUtils.isEmpty(item.getIconUrl())) {
                descText.setVisibility(View.VISIBLE);
                descText.setText(item.getIconUrl());
            } else {
                // INVISIBLE rather than GONE keeps the row height the same with or without a
                // description.
                descText.setVisibility(View.INVISIBLE);
            }

            // Status views are filled last, from the same item.
            bindSeckillStatus(item);
        }

        @Override
        public void onItemClick(View view, int position) {

        }

        @Override
        public void onItemLongClick(View view, int position) {

        }
    }

}
