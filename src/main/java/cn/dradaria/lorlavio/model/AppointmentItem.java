/*
 * Model node for one appointment row: it holds the appointment data and the app row it shows, and
 * builds the statistics JSON for that row. attachParent puts the app row beneath this node, so the
 * row's report can merge in appointId, appParentType "Appoint" and appointIndex, followed by
 * whatever this item's parent reports. The cancel and submit requests go straight to ApiClient
 * with the caller's callback.
 */
package cn.dradaria.lorlavio.model;

import app.config2.JsonModel;
import app.config2.JsonSource;
import app.request.ApiClient;
import app.request.ResponseCallback;
import app.util2.CommonUtils;
import cn.dradaria.lorlavio.data.AppointmentBean;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentItem extends JsonModel {
    private AppointmentBean appointment;
    private CollectApp appointmentListener;

    @Override
    protected void attachParent(JsonSource parent) {
        // The base call records the parent first; then the app row, when one is set, gets this
        // item as its parent, so its JSON chains through here.
        super.attachParent(parent);
        if (appointmentListener != null) {
            appointmentListener.attachParent(this);
        }
    }

    @Override
    protected void loadData(boolean reload) {

    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }

    @Override
    protected JSONObject buildJson2() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            // setAppointment must be called before the JSON is built; position is the index the
            // parent list gave in loadData, or UNSET (−1) if none was given.
            json.put("appointId", appointment.getAppointId());
            json.put("appParentType", "Appoint");
            json.put("appointIndex", position);
            if (getParentResource() != null) {
                json = CommonUtils.mergeJson(json, getParentResource().toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void requestAppointment(int id, String tokenId, ResponseCallback listener) {
        ApiClient.getInstance().cancelAppointment(id, tokenId, listener);
    }

    public CollectApp getAppointmentListener() {
        return appointmentListener;
    }

    /** The appointment's app row (getAppointmentListener()). */
    public CollectApp getGiftItem() {
        return appointmentListener;
    }

    public AppointmentBean getAppointment() {
        return appointment;
    }

    public void submitAppointment(int id, String tokenId, ResponseCallback listener) {
        ApiClient.getInstance().submitAppointment(id, tokenId, listener);
    }

    public void setAppointmentListener(CollectApp appointmentListener) {
        this.appointmentListener = appointmentListener;
    }

    public void setAppointment(AppointmentBean appointment) {
        this.appointment = appointment;
    }

}
