/*
 * Shows a load-more list of gift entries, one row per gift with its icon, name, coloured count and
 * HTML content. setGifts replaces the list that the adapter owns, and the overridden getDataCount
 * and createDataViewHolder size the list and build its rows. Each GiftViewHolder reads its gift
 * from that shared list by position. The first time a gift object is bound, the holder reports an
 * exposure event and then sets the gift's checked flag. On tap it reports a click event and then
 * starts GiftListActivity for that gift's soft id.
 */
package app.svip;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.lorlavio.SvipEventReporter;
import cn.dradaria.lorlavio.model.svip.ShowGameGiftBean;
import cn.dradaria.lorlavio.ui.gift.GiftListActivity;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.common.ColorResolver;
import app.util2.CommonUtils;
import app.device.Logger;
import app.util2.NeoImageLoader;

import loadmore.ClickableViewHolder;
import loadmore.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Instrumented
public class GiftCenterAdapter extends LoadMoreAdapter {
    /**
     * Only ever cleared and refilled by setGifts, never reassigned, so it stays non-null.
     */
    private List<ShowGameGiftBean> gifts = new ArrayList<>();
    private Context context;

    public GiftCenterAdapter(Context context) {
        this.context = context;
    }

    /**
     * Formats gift_num with the count, then colours only the last N characters, where N is the
     * count's digit count. For example, 12 gives N = 2, so the span covers the final two
     * characters. The number is coloured only when the format string puts it at the end.
     */
    private SpannableString buildNumberText(int number) {
        SpannableString content = new SpannableString(context.getResources().getString(R.string.gift_num, number));
        content.setSpan(new ForegroundColorSpan(ColorResolver.getColor(context, R.color.color_check_in_reminder_switch)), content.length() - String.valueOf(number).length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return content;
    }

    @Override
    protected int getDataCount() {
        // Returns 0 for an empty list.
        if (this.gifts != null && !this.gifts.isEmpty()) {
            return gifts.size();
        } else {
            return 0;
        }
    }

    @Override
    protected ClickableViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;
        if (inflater instanceof LayoutInflater) {
            // attachToRoot is false because the list attaches the row itself; parent is passed
            // only so the layout params resolve.
            view = XMLParseInstrumentation.inflate(inflater, R.layout.item_svip_gift_center, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_svip_gift_center, parent, false);
        }
        return new GiftViewHolder(view);
    }

    /**
     * Copies the entries rather than keeping the caller's list, and a null argument leaves the
     * adapter empty. No change notification is sent here, so the caller must refresh the list
     * afterwards.
     */
    public void setGifts(List<ShowGameGiftBean> gifts) {
        this.gifts.clear();
        if (gifts != null) {
            this.gifts.addAll(gifts);
        }
    }

    private class GiftViewHolder extends ClickableViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView numberView;
        private TextView contentView;

        public GiftViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_app_gift_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_app_gift_name);
            numberView = (TextView) itemView.findViewById(R.id.tv_app_gift_number);
            contentView = (TextView) itemView.findViewById(R.id.tv_app_gift_content);
        }

        private void openGiftList(ShowGameGiftBean gift) {
            // A soft id of 0 counts as invalid, so the tap is logged and nothing is launched.
            if (gift == null || gift.getSoftId() == 0) {
                Logger.errorFormatted("SvipGiftCenterAdapter", "invalid gift info");
                return;
            }

            // The extras flag the target screen as opened from the membership gift centre and pass
            // the gift's soft id. Any exception from building or starting the launch is printed
            // and swallowed, so a failed tap does nothing visible.
            try {
                Intent intent = new Intent();
                intent.setClass(context, GiftListActivity.class);
                intent.putExtra("is_svip_gift", true);
                intent.putExtra("is_from_svip_page_route", true);
                intent.putExtra("whereSource", "超级会员礼包中心");
                intent.putExtra("svip_gift_soft_id", gift.getSoftId());
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void bindGift(ShowGameGiftBean gift) {
            if (gift == null) {
                return;
            }
            nameView.setText(gift.getSoftName());
            numberView.setText(buildNumberText(gift.getGiftCount()));
            // Cleared first so a recycled row never keeps the previous gift's content when this
            // gift has none.
            contentView.setText("");
            if (!TextUtils.isEmpty(gift.getContent())) {
                contentView.setText(Html.fromHtml(gift.getContent()));
            }
            NeoImageLoader.getInstance().displayImageWithOptions(gift.getIconUrl(), iconView, CommonUtils.getEmptyImageOptions());

            // The checked flag lives on the gift object, so scrolling back and rebinding the same
            // object does not report it again. A fresh list from setGifts can report again.
            if (!gift.isChecked()) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("softId", gift.getSoftId());
                map.put("softName", gift.getSoftName());
                SvipEventReporter.reportGiftCenterEntryWithExtra("svip_giftlist_item_exposure", map);
                gift.setChecked(true);
            }
        }

        @Override
        public void bindData(final int position) {

            // Skips positions past the end of the list.
            if (gifts == null || gifts.size() <= position) {
                return;
            }

            final ShowGameGiftBean gift = gifts.get(position);
            bindGift(gift);
            // A new listener is installed on every bind, capturing this row's gift. The click
            // event is reported before the launch, even when openGiftList then rejects the gift.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, GiftCenterAdapter.class);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("softId", gift.getSoftId());
                    map.put("softName", gift.getSoftName());
                    SvipEventReporter.reportGiftCenterEntryWithExtra("svip_giftlist_item_click", map);

                    openGiftList(gift);
                    MethodInfo.onClickEventEnd();
                }
            });
        }

        /**
         * Left empty; taps are handled by the item-view listener set in bindData.
         */
        @Override
        public void onItemClick(View v, int position) {
        }

        @Override
        public void onItemLongClick(View v, int position) {
        }
    }
}
