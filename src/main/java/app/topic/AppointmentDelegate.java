/*
 * Binds appointment rows for a list: it inflates the row layout when no view is given and fills
 * the icon, name and predicted time from the item's AppointmentBean. It then attaches a
 * ReserveListPresenter that the button and the count view share. Presenters are cached per adapter
 * position in two parallel SparseArrays, one holding the presenter and one holding the item it was
 * built from. Clicking the row opens the appointment detail screen for the item captured at bind
 * time.
 */
package app.topic;

import android.content.Context;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.NeoImageLoader;
import app.util2.CommonUtils;
import app.util2.ViewFinder;
import cn.dradaria.lorlavio.data.AppointmentBean;
import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.presenter.ReserveListPresenter;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.AppointButton;
import cn.dradaria.lorlavio.view.AppointTextView;
import adapter.BaseDelegate;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

@Instrumented
public class AppointmentDelegate extends BaseDelegate<Object> {

    private Context context;
    /**
     * Presenter cache keyed by adapter position. getView only puts entries here and never removes
     * them; an entry is overwritten when a different item is bound at its position.
     */
    private SparseArray<ReserveListPresenter> presenters;
    /**
     * Holds the item each cached presenter was built from, under the same position key, so getView
     * can tell whether the position now holds another object.
     */
    private SparseArray<AppointmentItem> presenterItems;

    public AppointmentDelegate(Context context) {
        this.context = context;
        presenters = new SparseArray<>();
        presenterItems = new SparseArray<>();
    }

    @Override
    public boolean isForItem(Object data, int position) {

        return data instanceof AppointmentItem;
    }

    @Override
    public View getView(Object data, final int position, View convertView, ViewGroup parent) {

        // The constructor always creates presenters, so this check can only trip on a null
        // context.
        if (context == null || null == presenters) {
            throw new NullPointerException("must call bind context and bind presenter before get view");
        }
        if (null == convertView) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // LayoutInflater.from returns a LayoutInflater, so this test holds and the layout is
            // inflated through XMLParseInstrumentation.
            if (!(inflater instanceof LayoutInflater)) {
                convertView = inflater.inflate(R.layout.item_topic_appoint_list, parent, false);
            } else {
                convertView = XMLParseInstrumentation.inflate(inflater, R.layout.item_topic_appoint_list, parent, false);
            }
        }
        ImageView appIcon = ViewFinder.find(convertView, R.id.iv_appoint_icon);
        TextView appointName = ViewFinder.find(convertView, R.id.tv_appoint_name);
        TextView appointTime = ViewFinder.find(convertView, R.id.tv_appoint_time);
        AppointTextView appointNum = ViewFinder.find(convertView, R.id.tv_appoint_num);
        AppointButton appointmentButton = ViewFinder.find(convertView, R.id.btn_appoint);
        // This cast relies on isForItem having accepted only AppointmentItem instances for this
        // delegate.
        final AppointmentItem appointmentItem = (AppointmentItem) data;
        AppointmentBean appointment = appointmentItem.getAppointment();
        NeoImageLoader.getInstance().displayImageWithOptions(appointment.getIconUrl(), appIcon, CommonUtils.getEmptyImageOptions());

        appointName.setText(appointment.getName());
        // The predicted time is put into a string resource and the result is parsed as HTML, so
        // markup in that resource is rendered rather than shown as text.
        appointTime.setText(Html.fromHtml(context.getString(R.string.predict_time, appointment.getPredictTime())));
        // A presenter is built from the item bound at a position and is reused for that
        // position while the same item stays bound there. The button and the
        // count view share that presenter.
        ReserveListPresenter presenter = presenters.get(position);
        // The items are compared by reference. An equal but newly created item at the same
        // position, for example after the list is reloaded, still gets a fresh presenter.
        if (null == presenter || presenterItems.get(position) != appointmentItem) {
            presenter = new ReserveListPresenter(appointmentItem);
            presenters.put(position, presenter);
            presenterItems.put(position, appointmentItem);
        }
        appointmentButton.setPresenter(presenter);
        appointNum.setPresenter(presenter);
        // A new listener is set on every bind, which replaces the one from any earlier bind of
        // this reused view. The click therefore opens the item bound last.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AppointmentDelegate.class);
                CommonRouteActivityUtils.openAppointmentDetail(context, appointmentItem, "推荐页相关推荐");
                MethodInfo.onClickEventEnd();
            }
        });
        return convertView;
    }

}
