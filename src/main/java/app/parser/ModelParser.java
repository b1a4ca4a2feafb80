/*
 * Maps the response object to one AppointmentItem with ResponseMapper.parseAppointment, the same
 * mapper ModelListParser applies to each array element; null input is ignored.
 */
package app.parser;

import parser.ResponseMapper;

import cn.dradaria.lorlavio.model.AppointmentItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelParser extends BaseParser {
    private AppointmentItem model;

    @Override
    public Object getItems() {
        return model;
    }

    @Override
    protected void parseObject(JSONObject dataObj) throws JSONException {
        if (dataObj != null) {
            model = ResponseMapper.parseAppointment(dataObj);
        }
    }

}
