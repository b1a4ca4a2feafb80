/*
 * Shows appointment items in two kinds of row. An appointment of type 2 uses the app-list layout
 * with an install button for the app attached to its listener. Any other type uses the appointment
 * layout with icon, name, predicted time, count and appoint button. getViewTypeCount and
 * getItemViewType tell the list which kind each row is, so a recycled view handed to getView
 * already has that kind's layout. Install presenters are cached by app id plus variant, and
 * appointment presenters by position; setItems clears the appointment presenters but keeps the
 * install ones.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.AppointmentBean;
import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.presenter.InstallButtonPresenter;
import cn.dradaria.lorlavio.presenter.ReserveListPresenter;
import cn.dradaria.lorlavio.view.AppointButton;
import cn.dradaria.lorlavio.view.AppointTextView;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.ImageBadger;

import install.InstallPresenter;
import app.util2.AppInfoBinder;
import app.util2.CommonUtils;
import app.util2.DarkModeUtils;
import app.util2.NeoImageLoader;
import app.util2.ViewFinder;
import app.config2.InstanceProvider;

import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 预约列表的Adapter，包含预约条目和应用条目两种布局
 */
public class MyAppointAdapter extends BaseAdapter {
    private static final int ITEM_TYPE_NORMAL = 0;
    private static final int ITEM_TYPE_POPULARITY = 1;

    private Context context;
    private List<AppointmentItem> items;
    /**
     * Keyed by the string from key(), so two variants of one app get separate presenters.
     */
    private HashMap<String, InstallPresenter> presenters;
    /**
     * Keyed by list position, so each presenter belongs to a row slot rather than an item.
     * setItems drops them when the contents change.
     */
    private SparseArray<ReserveListPresenter> appointPresenters;

    public MyAppointAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();

        presenters = new HashMap<>();
        appointPresenters = new SparseArray<>();
    }

    /**
     * Joins the app id and variant with a separator. For example, app id 42 with variant v1 gives
     * 42::v1.
     */
    private String key(AppInfoBean app) {
        return new String(app.getAppId() + "::" + app.getVariant());
    }

    /**
     * Empties the list only; both presenter caches keep their entries.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Null input leaves the list empty.
     */
    public void setItems(List<AppointmentItem> items) {
        this.items.clear();
        appointPresenters.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The item at this position must have an appointment. Type 2 selects the app-list layout,
        // and every other value selects the appointment layout.
        AppointmentBean appointment = items.get(position).getAppointment();
        if (appointment.getType() == 2) {
            return ITEM_TYPE_POPULARITY;
        }
        return ITEM_TYPE_NORMAL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        AppointmentItem item = (AppointmentItem) getItem(position);
        switch (viewType) {
        case ITEM_TYPE_POPULARITY:
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_app_list, parent, false);
            }
            ImageView icon = ViewFinder.find(convertView, R.id.iv_app_list_icon);
            TextView name = ViewFinder.find(convertView, R.id.tv_app_list_name);
            TextView count = ViewFinder.find(convertView, R.id.tv_app_list_download_number);
            TextView size = ViewFinder.find(convertView, R.id.tv_app_list_size);
            TextView intro = ViewFinder.find(convertView, R.id.tv_app_list_intro);
            ImageView introIcon = ViewFinder.find(convertView, R.id.iv_app_list_intro_icon);
            HorizontalProgressInstallButton button = ViewFinder.find(convertView, R.id.btn_app_list_install);
            ImageBadger badger = ViewFinder.find(convertView, R.id.image_badger);
            // The install part is bound only when the item has a listener and that listener
            // carries app info. Otherwise the name is blanked, the icon is cleared and the button
            // is hidden, so a recycled row shows nothing stale.
            if (item.getAppointmentListener() != null && item.getAppointmentListener().getAppInfo() != null) {
                AppInfoBean appInfo = item.getAppointmentListener().getAppInfo();
                InstallPresenter presenter = presenters.get(key(appInfo));
                badger.setCornerType(appInfo.getCornerType());
                if (presenter == null) {
                    presenter = new InstallButtonPresenter(appInfo);
                    presenters.put(key(appInfo), presenter);
                }
                button.setInstallPresenter(presenter);
                button.setVisibility(View.VISIBLE);
                button.setTag(position);
                name.setText(appInfo.getName());
                // When registered, the count field shows downloads and the size appears
                // separately. Otherwise the count field shows the size and the size field is
                // hidden.
                if (InstanceProvider.getInstance().isRegistered()) {
                    count.setText(appInfo.getDownloadNumber());
                    size.setText(CommonUtils.formatCount(appInfo.getDetail().getSize()));
                    size.setVisibility(View.VISIBLE);
                } else {
                    count.setText(CommonUtils.formatCount(appInfo.getDetail().getSize()));
                    size.setVisibility(View.GONE);
                }

                AppInfoBinder.bindIntro(context, introIcon, intro, appInfo);

                NeoImageLoader.getInstance().displayImageWithOptions(appInfo.getDetail().getIcon().getUrl(), icon,
                        CommonUtils.getEmptyImageOptions());
            } else {
                name.setText("");
                icon.setImageDrawable(null);
                button.setVisibility(View.GONE);
            }
            break;
        // Normal rows fall through to default, which also handles any other view type.
        case ITEM_TYPE_NORMAL:

        default:
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_my_appoint_list, parent, false);
            }
            icon = ViewFinder.find(convertView, R.id.iv_appoint_icon);
            name = ViewFinder.find(convertView, R.id.tv_appoint_name);
            TextView time = ViewFinder.find(convertView, R.id.tv_appoint_time);
            AppointTextView num = ViewFinder.find(convertView, R.id.tv_appoint_num);
            AppointButton clickButton = ViewFinder.find(convertView, R.id.btn_appoint);

            // Asks that the appoint button be left out of forced dark rendering.
            DarkModeUtils.setForceDarkAllowed(clickButton, false);
            AppointmentBean appointment = item.getAppointment();
            // A null appointment leaves the icon, name and time as the recycled view had them,
            // while the presenter is still bound below.
            if (appointment != null) {
                NeoImageLoader.getInstance().displayImageWithOptions(appointment.getIconUrl(), icon,
                        CommonUtils.getEmptyImageOptions());
                name.setText(appointment.getName());
                // The predicted time is inserted into a string resource, and the result is
                // rendered as HTML.
                time.setText(Html.fromHtml(context.getString(R.string.predict_time, appointment.getPredictTime())));
            }
            // One presenter is created per position on first bind and shared by the button and the
            // count view, so both show the same appointment state.
            ReserveListPresenter appointPresenter = appointPresenters.get(position);
            if (appointPresenter == null) {
                appointPresenter = new ReserveListPresenter(item);
                appointPresenters.put(position, appointPresenter);
            }
            clickButton.setPresenter(appointPresenter);
            num.setPresenter(appointPresenter);
            break;
        }
        return convertView;
    }
}
