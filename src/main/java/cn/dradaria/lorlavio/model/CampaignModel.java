/*
 * A paged app list for one campaign. setItems2 keeps its own reference to the list and also passes
 * it to the base class. loadPage runs the base paging step, then requests that campaign's apps for
 * the current page, but only when a campaign is set. appendFields adds the campaign's id, name and
 * parent type to the report node, so a campaign must be set before the node is built.
 */
package cn.dradaria.lorlavio.model;

import cn.dradaria.lorlavio.data.CampaignBean;

import java.util.List;

import app.request.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignModel extends AppChildList {

    private CampaignBean campaign;

    /**
     * Stored and returned as given; nothing here derives it from the items.
     */
    private int count;

    private List<CollectApp> items;

    public List<CollectApp> getItems2() {
        return items;
    }

    /** Rebuilds the report node once extras have been put. */
    public void applyExtras() {
        refresh();
    }

    public CampaignBean getCampaign() {
        return campaign;
    }

    public int getCount() {
        return count;
    }

    public void setItems2(List<CollectApp> items) {
        this.items = items;
        this.setItems(items);
    }

    public void setCampaign(CampaignBean campaign) {
        this.campaign = campaign;
    }

    public void setStartIndex(int index) {
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEndIndex(int index) {
    }

    @Override
    public void loadPage(int pageSize) {
        super.loadPage(pageSize);
        // With no campaign, only the base paging step runs and no request is sent for that page.
        if (campaign != null)
            ApiClient.getInstance().requestCampaignApps(campaign.getId(), getCurrentPage(),
                    pageSize, getCallback());
    }

    @Override
    protected JSONObject buildJson() {
        return super.buildJson();
    }

    @Override
    protected JSONObject appendFields(JSONObject resource) throws JSONException {
        // campaign must be non-null here, because its getters are called without a check.
        resource.put("campaignId", campaign.getId());
        resource.put("", campaign.getName());
        resource.put("appParentType", "Campaign");
        return resource;
    }
}
