/*
 * Maps object Data to one BeautyModel through ResponseMapper.parseSoftEvaluate and returns it from
 * getItems; Data that is absent or an array leaves it unset.
 */
package app.parser;

import parser.ResponseMapper;

import cn.dradaria.lorlavio.model.BeautyModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelParser2 extends BaseParser {

    private BeautyModel beautyModel;

    @Override
    protected void parseObject(JSONObject obj) throws JSONException {
        if (obj != null) {
            beautyModel = ResponseMapper.parseSoftEvaluate(obj);
        }
    }

    @Override
    public Object getItems() {
        return beautyModel;
    }
}
