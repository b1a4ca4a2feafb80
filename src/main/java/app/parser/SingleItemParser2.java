/*
 * Maps object Data to one CampaignModel through ResponseMapper.parseCampaign and returns it from
 * getItems; Data that is absent or an array leaves it unset.
 */
package app.parser;

import parser.ResponseMapper;

import cn.dradaria.lorlavio.model.CampaignModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleItemParser2 extends BaseParser {

    private CampaignModel singleItem;

    @Override
    protected void parseObject(JSONObject obj) throws JSONException {
        if (obj != null) {
            singleItem = ResponseMapper.parseCampaign(obj);
        }
    }

    @Override
    public Object getItems() {
        return singleItem;
    }
}
