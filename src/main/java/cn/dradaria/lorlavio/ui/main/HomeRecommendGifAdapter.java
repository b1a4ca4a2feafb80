/*
 * Binds a list of CollectApp entries to grid gift cards. Each card shows the app's gift count
 * followed by a count label, the app name and its icon, and a tap opens GiftListActivity for that
 * app. setGifs copies the given entries into the adapter's own list, and getDataCount, bind and
 * onItemClick all read that list by position. setGifs itself calls no notify method.
 */
package cn.dradaria.lorlavio.ui.main;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.ui.gift.GiftListActivity;
import cn.dradaria.lorlavio.view.pull.BaseRecyclerListAdapter;
import cn.dradaria.lorlavio.view.pull.BaseViewHolder;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.CommonUtils;
import common.ImageLoader;

@Instrumented
public class HomeRecommendGifAdapter extends BaseRecyclerListAdapter {
    protected Context context;
    /**
     * Backing list; its contents are replaced as a whole by setGifs and read by position in the
     * view holder.
     */
    private List<CollectApp> gifList = new ArrayList<>();
    public HomeRecommendGifAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected int getDataCount() {
        return gifList.size();
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        View view;
        if (!(layoutInflater instanceof LayoutInflater)) {
            view= layoutInflater.inflate(R.layout.item_view_style_grid_gift, parent, false);
        }else {
            view= XMLParseInstrumentation.inflate(layoutInflater, R.layout.item_view_style_grid_gift, parent, false);
        }
        return new GiftViewHolder(view);
    }
    public void setGifs(List<CollectApp> list) {
        // Cleared first, so a null list leaves the adapter empty rather than keeping old items.
        gifList.clear();
        if (list != null) {
            gifList.addAll(list);
        }
    }

    private class GiftViewHolder extends BaseViewHolder {
        private TextView nameText;
        private TextView numberText;
        private ImageView iconView;

        public GiftViewHolder(View view) {
            super(view);
            this.numberText = (TextView) view.findViewById(R.id.tv_gift_number);
            this.nameText = (TextView) view.findViewById(R.id.tv_gift_name);
            this.iconView = (ImageView) view.findViewById(R.id.iv_gift_icon);
        }

        /**
         * Builds the count followed by the count_gift label and styles only the digits. For
         * example, count 12 gives "12" plus the label, with the span covering characters 0 to 2.
         */
        private SpannableStringBuilder buildNumberText(int count) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            spannableString.append(String.valueOf(count));
            spannableString.append(context.getResources().getString(R.string.count_gift));
            spannableString.setSpan(
                    new TextAppearanceSpan(context, R.style.TextStyle_12sp_red_alpha100),
                    0, String.valueOf(count).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        @Override
        public void bind(int position) {
            // Expects every CollectApp to have app info.
            AppInfoBean appInfoBean = gifList.get(position).getAppInfo();
            numberText.setText(buildNumberText(appInfoBean.getGiftCount()));
            nameText.setText(appInfoBean.getAppName());
            ImageLoader.getInstance().displayImage(appInfoBean.getIconUrl(), iconView,
                    CommonUtils.getDefaultImageOptions());
        }

        @Override
        public void onItemClick(View view, int position) {
            // Passes the tapped entry's AppInfoBean to GiftListActivity under the app_info extra
            // and starts it from the adapter's context.
            Intent intent = new Intent();
            intent.setClass(context, GiftListActivity.class);
            AppInfoBean appInfoBean = gifList.get(position).getAppInfo();
            intent.putExtra("app_info", appInfoBean);
            context.startActivity(intent);
        }

        /**
         * Long presses do nothing.
         */
        @Override
        public void onItemLongClick(View view, int position) {
        }
    }
}
