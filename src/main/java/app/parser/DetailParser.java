/*
 * Maps object Data to a DetailData through ResponseMapper.parseSignInfo and returns it from
 * getItems; Data that is absent or an array leaves it unset.
 */
package app.parser;

import parser.ResponseMapper;

import app.sign.DetailData;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailParser extends BaseParser {

    private DetailData detail;

    @Override
    protected void parseObject(JSONObject obj) throws JSONException {
        if (obj != null) {
            detail = ResponseMapper.parseSignInfo(obj);
        }
    }

    @Override
    public Object getItems() {
        return detail;
    }
}
