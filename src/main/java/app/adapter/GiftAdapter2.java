/*
 * Adapter that renders a list of GiftBean rows for one app: name, HTML description, remaining
 * count with the number coloured, and a gift button driven by a GiftHookPresenter. Regular gifts
 * always show the gift button. SVIP gifts show it only when the account is verified and SVIP is
 * active; otherwise they show a join tip whose click calls the registered OnClickCallback and
 * reports an event. Each SVIP gift reports its exposure once, tracked by the exposed flag on the
 * bean itself.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.SvipEventReporter;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.GiftBean;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.presenter.GiftHookPresenter;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.GiftButton;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import listener.OnClickCallback;
import app.svip2.SvipManager;
import app.util2.AppLogger;
import app.util2.DeviceUtils;
import app.util2.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼包列表的Adapter
 */
@Instrumented
public class GiftAdapter2 extends BaseAdapter {

    private Context context;
    private List<GiftBean> gifts;
    private OnClickCallback clickListener;
    private String sourceTag;
    private AppInfoBean appInfo;

    private int moduleType;

    public GiftAdapter2(Context context, int type, AppInfoBean appInfo, String source) {
        this.context = context;
        gifts = new ArrayList<>();
        this.appInfo = appInfo;
        this.moduleType = type;
        this.sourceTag = source;
        AppLogger.d("avoid mtype unused! mtype = " + moduleType);
    }

    /**
     * Replaces the list by reference and refreshes. A null list is rejected with
     * IllegalArgumentException rather than stored, so getCount never sees null.
     */
    public void setGifts(List<GiftBean> gifts) {
        if (gifts == null) {
            throw new IllegalArgumentException("giftList null");
        }
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    public void setGiftClickListener(OnClickCallback listener) {
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        // Positions at or beyond the list size skip all binding and return the view as passed in.
        if (position < gifts.size()) {
            GiftBean gift = gifts.get(position);
            boolean isVipGift = gift.isSvipGift();
            // Recycled rows are reused as they are, so the visibility of the button, the join tip
            // and the VIP mark, and the icon, are set in both branches below.
            if (itemView == null) {
                itemView = XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.item_svip_gift_list, parent, false);
            }
            TextView giftName = ViewFinder.find(itemView, R.id.gift_name);
            giftName.setText(gift.getName());

            TextView giftDes = ViewFinder.find(itemView, R.id.gift_des);
            if (!TextUtils.isEmpty(gift.getDescription())) {
                giftDes.setText(Html.fromHtml(gift.getDescription()));
            } else {
                giftDes.setText("");
            }

            TextView surplusQuantityTv = ViewFinder.find(itemView, R.id.surplus_quantity_tv);
            // Defaults to 0 when the gift has no remain info.
            int surplusQuantity = 0;
            if (gift.getRemainInfo() != null) {
                surplusQuantity = gift.getRemainInfo().getRemainCount();
            }
            SpannableString spannableString = new SpannableString(context.getString(R.string.surplus_quantity, surplusQuantity));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(AppContext.resolveColor(R.color.color_check_in_reminder_switch));
            // Colours only the trailing digits: the span starts at the string length minus the
            // digit count. For example, 12 remaining colours the last two characters. This works
            // only if the formatted string ends with the number.
            spannableString.setSpan(colorSpan, spannableString.length() - String.valueOf(surplusQuantity).length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            surplusQuantityTv.setText(spannableString);

            GiftButton giftBt = ViewFinder.find(itemView, R.id.gift_bt);

            giftBt.setSmallSize();
            // 设置字体尺寸
            giftBt.setTextSizeCompat(TypedValue.COMPLEX_UNIT_PX, AppContext.getInstance().getResources().getDimension(R.dimen.gift_btn_text_size));
            if (DeviceUtils.isPad()) {
                giftBt.resetLayoutParams();
            }
            // A new presenter is built on every bind, so a recycled button always acts on the gift
            // at this position.
            giftBt.setPresenter(new GiftHookPresenter(gift, appInfo, CommonRouteActivityUtils.createHook("礼包列表"), "礼包列表", sourceTag));

            TextView joinView = ViewFinder.find(itemView, R.id.iv_svip_join_tip);
            ImageView icon = ViewFinder.find(itemView, R.id.iv_gift_icon);
            ImageView vipFlagIv = ViewFinder.find(itemView, R.id.iv_svip_gift_mark);
            if (!isVipGift) {
                giftBt.setVisibility(View.VISIBLE);
                joinView.setVisibility(View.GONE);
                vipFlagIv.setVisibility(View.GONE);
                icon.setImageResource(R.drawable.ic_exclusive);
            } else {
                vipFlagIv.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.ic_svip_gift_big);
                // The listener captures this row's gift, so it is replaced each time an SVIP gift
                // is bound.
                joinView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MethodInfo.onClickEventEnter(view, GiftAdapter2.class);
                        // Both the callback and the join event report run only when a click
                        // listener has been set.
                        if (clickListener != null) {
                            clickListener.onClick();
                            Map<String, Object> data = new HashMap<>();
                            // The app's stat extras are merged first and giftId is put afterwards,
                            // so giftId wins over any same key from the extras.
                            if (appInfo != null) {
                                DataAccessManager.mergeParsedExtra(data, appInfo.getStatInfo().getExtra());
                            }
                            data.put("giftId", gift.getGiftId());

                            // 礼包列表--点击加入超级会员
                            SvipEventReporter.reportSingleGameGet("0", sourceTag, data);
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });
                // Verified users with active SVIP can claim directly; everyone else sees the join
                // tip in place of the button.
                if (AccountManager2.getInstance().isVerified() && SvipManager.getInstance().isSvipActive()) {
                    giftBt.setVisibility(View.VISIBLE);
                    joinView.setVisibility(View.GONE);
                } else {
                    giftBt.setVisibility(View.GONE);
                    joinView.setVisibility(View.VISIBLE);
                }

                // Reported at most once per bean: the flag set below stops repeats when the row is
                // bound again while scrolling.
                if (!gift.isExposed()) {
                    Map<String, Object> data = new HashMap<>();
                    if (appInfo != null) {
                        DataAccessManager.mergeParsedExtra(data, appInfo.getStatInfo().getExtra());
                    }
                    data.put("giftId", gift.getGiftId());
                    // 单个游戏--礼包列表--曝光
                    SvipEventReporter.reportGiftListClick("svip_singlegame_gift_exposure", sourceTag, data);
                    gift.setExposed(true);
                }
            }
        }
        return itemView;
    }
}
