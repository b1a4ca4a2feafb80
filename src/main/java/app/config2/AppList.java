/*
 * Wraps a list of AppItem rows, read both as an app list and as a coupon list; both build hooks
 * return null, so toJson from JsonModel gives null.
 */
package app.config2;

import java.util.List;

import org.json.JSONObject;

public class AppList extends JsonModel {

    private List<AppItem> items;

    public List<AppItem> getItems() {
        return items;
    }

    /** The coupons of a coupon list (CouponParser2 fills the items with coupon rows). */
    public List<AppItem> getCouponList() {
        return items;
    }

    /**
     * Does nothing; the list is not filtered by the query.
     */
    public void onQueryChanged(String query) {
    }

    public void setItems(List<AppItem> items) {
        this.items = items;
    }

    @Override
    protected JSONObject buildJson2() {
        return null;
    }

    @Override
    protected void loadData(boolean sync) {

    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }
}
