package a3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.config2.AppInfo;

import com.zte.quickgame.R;

/**
 * The rows of "my coupons": each coupon's name, value with its unit, and validity period.
 */
public class CouponAdapter extends BaseAdapter {

    private final Context context;
    /** The tab: 1 expired, 2 unused, 3 all. */
    private final int type;
    private final List<AppInfo> coupons = new ArrayList<>();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

    public CouponAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /** Replaces the rows. */
    public void setData(List<AppInfo> data) {
        coupons.clear();
        if (data != null) {
            coupons.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * The "all" tab gets its coupons one kind (rank) after the other: a list replaces the rows of
     * its kind and keeps the others.
     */
    public void setAllTypeData(List<AppInfo> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int rank = data.get(0).getRank();
        for (Iterator<AppInfo> it = coupons.iterator(); it.hasNext(); ) {
            if (it.next().getRank() == rank) {
                it.remove();
            }
        }
        coupons.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_coupon, parent, false);
        }
        AppInfo coupon = getItem(position);
        ((TextView) convertView.findViewById(R.id.coupon_title)).setText(coupon.getTitle());
        String unit = coupon.getTag() == null ? "" : coupon.getTag();
        // a discount (unit 折) comes as a fraction (0.8 is 8 折); an amount (元) as it is
        String value = "折".equals(unit) ? coupon.getFormattedScore() : coupon.getScore();
        ((TextView) convertView.findViewById(R.id.coupon_value)).setText(value + unit);
        String period = dateFormat.format(new Date(coupon.getUpdateTime() * 1000L)) + " - "
                + dateFormat.format(new Date(coupon.getInstallTime() * 1000L));
        ((TextView) convertView.findViewById(R.id.coupon_time)).setText(period);
        // Expired coupons are drawn dimmed.
        convertView.setAlpha(type == 1 ? 0.5f : 1f);
        return convertView;
    }
}
