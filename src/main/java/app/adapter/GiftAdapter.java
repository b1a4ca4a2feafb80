/*
 * Lists apps that offer gift packs, one row per CollectApp, with icon, name, a gift count whose
 * number is coloured, and optional HTML gift content. Tapping a row's content area opens
 * GiftListActivity with that row's AppInfoBean under the "app_info" extra. setData replaces the
 * rows by clearing before it hands the list to BaseListAdapter.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.ColorResolver;
import app.util2.CommonUtils;
import app.util2.NeoImageLoader;
import app.util2.ViewFinder;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.ui.gift.GiftListActivity;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.List;

/**
 * 礼包中心
 */
@Instrumented
public class GiftAdapter extends BaseListAdapter<CollectApp> {
    private LayoutInflater inflater;

    private Context context;

    public GiftAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Formats the gift_num string with the count, then colours the last N characters, where N is
     * the digit count of gift; e.g. 12 colours the final two characters, which are the number only
     * when the format puts it last.
     */
    private SpannableString buildRewardText(int gift) {

        Resources res = context.getResources();

        String rewardFormat = res.getString(R.string.gift_num, gift);
        //通过String.format()方法将赋值加入该格式
        SpannableString result = new SpannableString(rewardFormat);

        int valueStart = result.length() - String.valueOf(gift).length();
        int valueEnd = result.length();

        ForegroundColorSpan basicColorSpan = new ForegroundColorSpan(ColorResolver.resolveColor(context, R.color.color_check_in_reminder_switch));
        result.setSpan(basicColorSpan, valueStart, valueEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return result;
    }

    /**
     * clear() runs first so new data replaces the old rows instead of adding to them.
     */
    @Override
    public void setData(List<CollectApp> data) {
        clear();
        super.setData(data);
    }

    /**
     * Only narrows the return type to CollectApp; the lookup is the base class's.
     */
    @Override
    public CollectApp getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = XMLParseInstrumentation.inflate(inflater, R.layout.item_welfare_center, parent,
                    false);
        }
        ImageView icon = ViewFinder.find(view, R.id.iv_app_gift_icon);
        TextView nameText = ViewFinder.find(view, R.id.tv_app_gift_name);
        TextView numText = ViewFinder.find(view, R.id.tv_app_gift_number);
        TextView giftContentText = ViewFinder.find(view, R.id.tv_app_gift_content);
        LinearLayout contentLayout = ViewFinder.find(view, R.id.content_ll);

        CollectApp collectApp = getItem(position);
        AppInfoBean app = collectApp.getAppInfo();

        // A new listener per bind captures this row's app, so a recycled view opens the right gift
        // list.
        contentLayout.setOnClickListener(new GiftClickListener(app));

        nameText.setText(app.getAppName());//应用名字
        numText.setText(buildRewardText(app.getGiftCount()));//礼包数量
        // Cleared first so a row with no gift content does not keep text from a recycled row; HTML
        // is rendered only when content is non-empty.
        giftContentText.setText("");
        if (!TextUtils.isEmpty(app.getGiftContent())) {
            giftContentText.setText(Html.fromHtml(app.getGiftContent()));//礼包内容
        }
        NeoImageLoader.getInstance().displayImageWithOptions(app.getIconUrl(), icon,
                CommonUtils.getImageOptions());
        return view;
    }

    @Instrumented
    private class GiftClickListener implements View.OnClickListener {

        private AppInfoBean app;

        public GiftClickListener(AppInfoBean app) {
            this.app = app;
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, GiftAdapter.class);
            Intent intent = new Intent();
            intent.setClass(context, GiftListActivity.class);
            intent.putExtra("app_info", app);
            context.startActivity(intent);
            MethodInfo.onClickEventEnd();
        }
    }
}
