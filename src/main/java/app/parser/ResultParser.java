/*
 * Maps object Data to a PagingState through ResponseMapper.parseRewardCount; getItems returns it,
 * and it stays unset when Data is absent or an array.
 */
package app.parser;

import parser.ResponseMapper;

import app.config2.PagingState;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultParser extends BaseParser {
    private PagingState result;

    @Override
    protected void parseObject(JSONObject obj) throws JSONException {
        if (obj != null) {
            result = ResponseMapper.parseRewardCount(obj);
        }
    }

    @Override
    public Object getItems() {
        return result;
    }
}
