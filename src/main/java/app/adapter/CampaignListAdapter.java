/*
 * Binds the welfare page's campaign list: setData replaces the rows and redraws, setNoGift
 * controls the top divider of the first row, and getView fills a recycled row from the campaign
 * inside each CampaignModel. Rows without a campaign are blanked rather than skipped, so a list
 * position always keeps its row.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.zte.quickgame.R;

import app.util2.CommonUtils;
import app.util2.NeoImageLoader;

import cn.dradaria.lorlavio.data.CampaignBean;
import cn.dradaria.lorlavio.model.CampaignModel;

/**
 * The campaign rows of the welfare page: the campaign's banner picture, name, description and
 * period. The first row's top divider shows only while the gift block above the list is shown.
 */
public class CampaignListAdapter extends BaseListAdapter<CampaignModel> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Starts true, so the first row's divider stays hidden until setNoGift(false).
     */
    private boolean noGift = true;

    public CampaignListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows and redraws the list.
     */
    @Override
    public void setData(List<CampaignModel> data) {
        super.setData(data);
        notifyDataSetChanged();
    }

    /**
     * Whether the gift block above the list is hidden.
     */
    public void setNoGift(boolean noGift) {
        // Redraws only on a real change, so setting the same value again costs no pass.
        if (this.noGift != noGift) {
            this.noGift = noGift;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated once and keeps its holder as tag; recycled rows reuse it and skip
        // the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_campaign_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CampaignModel model = getItem(position);
        CampaignBean campaign = model == null ? null : model.getCampaign();
        // Set before the null check, since a recycled row may carry the divider of the row it
        // showed before.
        holder.topDivider.setVisibility(position == 0 && !noGift ? View.VISIBLE : View.GONE);
        if (campaign == null) {
            // Every view is reset here because the row may be recycled from a campaign that had
            // text, picture and period.
            holder.banner.setImageDrawable(null);
            holder.title.setText(null);
            holder.description.setVisibility(View.GONE);
            holder.time.setVisibility(View.GONE);
            return convertView;
        }
        NeoImageLoader.getInstance().displayImageWithOptions(campaign.getBannerUrl(), holder.banner,
                CommonUtils.getImageOptions());
        holder.title.setText(campaign.getName());
        String description = campaign.getDescription();
        holder.description.setText(description);
        // An empty description hides the line instead of leaving a blank gap.
        holder.description.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        // The period is given in seconds.
        if (campaign.getBeginTime() > 0 && campaign.getEndTime() > 0) {
            // Seconds become milliseconds for formatDateWithYear: a begin time of 1,000,000 s is
            // passed as 1,000,000,000 ms. Both times must be positive; one missing hides the whole
            // period.
            holder.time.setText(context.getString(R.string.campaign_time_range,
                    CommonUtils.formatDateWithYear(campaign.getBeginTime() * 1000L),
                    CommonUtils.formatDateWithYear(campaign.getEndTime() * 1000L)));
            holder.time.setVisibility(View.VISIBLE);
        } else {
            holder.time.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        final View topDivider;
        final ImageView banner;
        final TextView title;
        final TextView description;
        final TextView time;

        ViewHolder(View itemView) {
            topDivider = itemView.findViewById(R.id.top_divider);
            banner = itemView.findViewById(R.id.iv_campaign_banner);
            title = itemView.findViewById(R.id.tv_campaign_title);
            description = (TextView) itemView.findViewById(R.id.tv_campaign_desc);
            time = itemView.findViewById(R.id.tv_campaign_time);
        }
    }
}
