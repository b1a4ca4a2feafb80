/*
 * Pages through the apps of one category: each setPageIndex call sends a category request whose
 * reply goes to the inherited callback, and the category id is written into the JSON built for
 * this list.
 */
package app.config2;

import cn.dradaria.lorlavio.data.CategoryBean;
import cn.dradaria.lorlavio.model.AppChildList;

import app.request.ApiClient;
import app.util2.CommonUtils;
import app.util2.IntSettingStore;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryModel extends AppChildList {
    private CategoryBean category;

    public CategoryModel(CategoryBean bean) {
        category = bean;
    }

    public CategoryBean getCategory() {
        return category;
    }

    @Override
    public void setPageIndex(final int pageIndex) {
        super.setPageIndex(pageIndex);
        // Needs a non-null category, whose type and id go into the request together with the
        // stored int setting, both page values and an empty last argument.
        ApiClient.getInstance().requestCategoryApps(getCallback(), category.getCategoryType(), category.getCategoryId(),
                IntSettingStore.getValue(), getRequestPage(), pageIndex, "");
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("categoryId", category.getCategoryId());
            if (getParentResource() != null) {
                // With a parent resource the result merges this object with the parent's JSON;
                // without one only categoryId is returned.
                return CommonUtils.mergeJson(json, getParentResource().toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected JSONObject appendFields(JSONObject json) {
        if (json == null) {
            return json;
        }
        try {
            json.put("categoryId", category.getCategoryId());
            json.put("appParentType", "Category");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
