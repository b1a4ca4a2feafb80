/*
 * Enum singleton that builds paged appointment lists, either all of the user's appointments or
 * those of one type. Each list's setPageIndex advances its PagedList and then sends the request
 * with the current page, the page size, the account token and the list's callback. That callback
 * fills the data source and notifies observers when the reply arrives. The list's report carries
 * appointChildrenCount once its items have been counted.
 */
package cn.dradaria.lorlavio.model;

import app.request.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public enum AppointmentListFactory {
    INSTANCE {
    };

    public BaseList<AppointmentItem> createAppointmentList() {
        return new BaseList<AppointmentItem>() {
            @Override
            public void setPageIndex(int pageSize) {
                // The base call stores the page index first. The request then sends
                // getCurrentPage(), which returns the data source's current page.
                super.setPageIndex(pageSize);
                ApiClient.getInstance().getAppointmentList(this.getCurrentPage(), pageSize, AccountManager2.getInstance().getTokenId(), this.getCallback());
            }

            @Override
            protected JSONObject appendFields(JSONObject json) {
                try {
                    // loadType is set to the item count by BaseList.loadData on reload; until then
                    // the key is left out.
                    if (BaseModel.UNSET != loadType)
                        json.put("appointChildrenCount", loadType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return json;
            }
        };
    }

    /**
     * type is captured by the anonymous list, so the same type is sent with every page it
     * requests.
     */
    public BaseList<AppointmentItem> createAppointmentListByType(final int type) { 
        return new BaseList<AppointmentItem>() {
            @Override
            public void setPageIndex(int pageSize) {
                super.setPageIndex(pageSize);
                ApiClient.getInstance().getAppointmentListByType(type, this.getCurrentPage(), pageSize, AccountManager2.getInstance().getTokenId(), this.getCallback());
            }

            @Override
            protected JSONObject appendFields(JSONObject json) {
                try {
                    if (BaseModel.UNSET != loadType)
                        json.put("appointChildrenCount", loadType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return json;
            }
        };
    }

}
