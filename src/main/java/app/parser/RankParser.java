/*
 * Maps the response object into an ExpandResult with ResponseMapper.parseExpandResult; getItems
 * returns it, or null if no object has been parsed yet.
 */
package app.parser;

import parser.ResponseMapper;

import app.bean.ExpandResult;

import org.json.JSONException;
import org.json.JSONObject;

public class RankParser extends BaseParser{
    private ExpandResult rank;

    @Override
    public Object getItems() {
        return rank;
    }

    @Override
    protected void parseObject(JSONObject dataObj) throws JSONException {
        if (dataObj != null) {
            rank = ResponseMapper.parseExpandResult(dataObj);
        }
    }
}
