/*
 * Builds a PagedList of CampaignModel from array Data. Each element is mapped by
 * ResponseMapper.parseCampaign, and the inherited total field becomes the total count.
 */
package app.parser;

import parser.ResponseMapper;

import app.config2.PagedList;
import cn.dradaria.lorlavio.model.CampaignModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NestedListParser extends ListParser {
    private PagedList<CampaignModel> nestedList;

    @Override
    protected void parseArray(JSONArray jsonArray) throws JSONException {
        // Created before the null check, so a null array still leaves an empty PagedList rather
        // than null.
        nestedList = new PagedList<>();
        if (jsonArray != null) {
            List<CampaignModel> campaignList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // There is no null filter here: every index produces an entry, and elements that
                // are not objects reach the mapper as null from optJSONObject.
                CampaignModel campaign = ResponseMapper.parseCampaign(jsonArray.optJSONObject(i));
                campaignList.add(campaign);
            }
            nestedList.setTotalCount(total);
            nestedList.setItems(campaignList);
        }
    }

    @Override
    public Object getItems() {
        return nestedList;
    }
}
