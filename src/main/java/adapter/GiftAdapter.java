/*
 * Backs the gift list. setData replaces the rows for a first load and addData appends a further
 * page; both copy the given list and refresh the view. getView inflates the row layout only when
 * no view is recycled, then fills in the name and description of the gift at that position.
 */
package adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.dradaria.lorlavio.data.GiftBean;

import com.zte.quickgame.R;

/**
 * The rows of "my gifts": one gift the user picked up or exchanged, with its name and content.
 * type is the tab (gift type) the list belongs to.
 */
public class GiftAdapter extends BaseAdapter {

    private final Context context;
    private final int type;
    private final List<GiftBean> gifts = new ArrayList<>();

    public GiftAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /** Replaces the rows. */
    public void setData(List<GiftBean> data) {
        // Clearing first means a null list empties the rows instead of keeping the old ones.
        gifts.clear();
        if (data != null) {
            gifts.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** Appends a further page. */
    public void addData(List<GiftBean> data) {
        // A null page adds nothing but still triggers a redraw.
        if (data != null) {
            gifts.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public GiftBean getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_gift, parent, false);
        }
        GiftBean gift = getItem(position);
        ((TextView) convertView.findViewById(R.id.gift_name)).setText(gift.getName());
        TextView description = convertView.findViewById(R.id.gift_des);
        // The description is rendered as HTML, so its markup shows as styling. An empty or null
        // description sets empty text, which keeps a recycled row from showing the previous gift's
        // text.
        description.setText(TextUtils.isEmpty(gift.getDescription()) ? "" : Html.fromHtml(gift.getDescription()));
        return convertView;
    }
}
