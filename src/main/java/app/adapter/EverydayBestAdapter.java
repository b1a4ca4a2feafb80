/*
 * Shows a list of BeautyModel entries, each with a large image, icon, title, intro, date line and
 * shortened description. Entries that carry app info also get an install button. A ViewHolder
 * stored in the view's tag lets recycled views skip the findViewById lookups. Install presenters
 * are cached per position and dropped whenever setItems replaces the list, so no presenter carries
 * over to a new data set. The date line shows the "today" string for times inside the current
 * local day and a month-day format otherwise.
 */
package app.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.BeautyBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.BeautyModel;
import cn.dradaria.lorlavio.presenter.InstallButtonPresenter;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import install.InstallPresenter;

import app.util2.CommonUtils;
import app.util2.NeoImageLoader;

import hook.HookSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

@Instrumented
public class EverydayBestAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private final Context context;
    private final ArrayList<BeautyModel> items;
    /**
     * Presenters keyed by row position; only valid for the current list, which is why setItems
     * clears them.
     */
    private SparseArray<InstallPresenter> presenters;

    public EverydayBestAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        presenters = new SparseArray<>();
    }

    /**
     * Text longer than 20 characters becomes its first 21 characters plus "...". A 25-character
     * description yields 24 characters, while a 21-character one keeps all its text and gains
     * "...". Null and short text pass through unchanged.
     */
    private String trim(String text) {
        if (null != text && text.length() > 20) {
            text = text.substring(0, 21) + "...";
        }

        return text;
    }

    public void setItems(ArrayList<BeautyModel> items) {
        // Copies the entries into the adapter's own list, so later changes to the caller's list
        // don't show until setItems is called again.
        this.items.clear();
        this.items.addAll(items);
        // Without this, a presenter cached at a position would be attached to whatever app now
        // occupies that position.
        presenters.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null root means the item layout's root layout_* attributes are not
            // applied from a parent.
            if(inflater instanceof LayoutInflater) {
                view = XMLParseInstrumentation.inflate(inflater, R.layout.everyday_best_listview_item, null);
            }else {
                view = inflater.inflate(R.layout.everyday_best_listview_item, null);
            }
            viewHolder = new ViewHolder();
            viewHolder.installButton = (HorizontalProgressInstallButton) view.findViewById(R.id.btn_app_list_install);
            viewHolder.bigImage = (ImageView) view.findViewById(R.id.big_img);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.list_item_iv);
            viewHolder.titleView = (TextView) view.findViewById(R.id.list_item_tv_title);
            viewHolder.introView = (TextView) view.findViewById(R.id.list_item_tv);
            viewHolder.timeView = (TextView) view.findViewById(R.id.list_item_tv_time);
            viewHolder.descView = (TextView) view.findViewById(R.id.tv_des);
            viewHolder.divider = view.findViewById(R.id.line_view_id);

            view.setTag(viewHolder);
        }else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Hides the divider on the first row only; every other row shows it.
        viewHolder.divider.setVisibility(position==0?View.GONE:View.VISIBLE);
        final BeautyBean beautyBean = items.get(position).getBeauty();
        AppInfoBean info = items.get(position).getParams().getAppInfo();
        // Rows without app info hide the install button.
        viewHolder.installButton.setVisibility(info != null ? View.VISIBLE : View.GONE);
        // A presenter is created once per position and reused on later binds of that position.
        if (info != null) {
            InstallPresenter presenter = presenters.get(position);
            if (null == presenter) {
                presenter = new InstallButtonPresenter(info);
                presenters.put(position, presenter);
            }

            viewHolder.installButton.setInstallPresenter(presenter);
            // The hook is reset on every bind and marks installs as coming from the beauty list.
            viewHolder.installButton.setHook(new Hook(HookSource.BEAUTY_LIST.name()));
            viewHolder.installButton.setTag(position);
        }

        viewHolder.titleView.setText(beautyBean.getTitle());

        viewHolder.introView.setText(beautyBean.getIntro());
        int cornerSize = context.getResources().getDimensionPixelSize(R.dimen.ns_13_dp);
        NeoImageLoader.getInstance().displayImageWithOptions(beautyBean.getImageUrl(),
            viewHolder.bigImage,
            CommonUtils.getRoundedImageOptions(cornerSize, cornerSize, 0, 0));
        NeoImageLoader.getInstance().displayImageWithOptions(beautyBean.getIconUrl(), viewHolder.iconView,
            CommonUtils.getEmptyImageOptions());

        // Scales the stored time by 1000 to milliseconds to match Calendar; the L suffix keeps the
        // product in long arithmetic.
        long time = beautyBean.getTime() * 1000L;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH) ;

        // Builds the bounds of the current local day, 00:00:00 to 23:59:59, reusing one Calendar
        // for both.
        calendar.set(year, month, day, 0, 0, 0);
        long todayBegin = calendar.getTimeInMillis();

        calendar.set(year, month, day, 23, 59, 59);
        long todayEnd = calendar.getTimeInMillis();
        // Both comparisons are strict. For example, a time of 10:30 today lies between the bounds
        // and shows the "today" string, while yesterday's time falls through to the month-day
        // format.
        boolean isToday = (todayBegin < time && time < todayEnd);
        if (isToday) {
            viewHolder.timeView.setText(context.getString(R.string.today));
        }
        else{
            // The pattern comes from a string resource, so the date follows the app's resource for
            // the current configuration.
            SimpleDateFormat fmt = new SimpleDateFormat(context.getString(R.string.month_day));
            String date = fmt.format(time);
            viewHolder.timeView.setText(date);
        }
        viewHolder.descView.setText(trim(beautyBean.getDescription()));

        return view;
    }

    class ViewHolder
    {
        public HorizontalProgressInstallButton installButton;
        public ImageView bigImage;
        public ImageView iconView;
        public TextView titleView;
        public TextView introView;
        public TextView timeView;
        public TextView descView;
        public View divider;
    }
}
