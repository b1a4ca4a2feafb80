/*
 * Turns the response array into a PagedList of AppointmentItem, using the total from the base
 * parser as the page's total count.
 */
package app.parser;

import parser.ResponseMapper;

import app.config2.PagedList;
import cn.dradaria.lorlavio.model.AppointmentItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ModelListParser extends ListParser {
    private PagedList<AppointmentItem> models;

    @Override
    public Object getItems() {
        return models;
    }

    @Override
    protected void parseArray(JSONArray dataArray) throws JSONException {
        // The list is created before the null check, so a null array still yields an empty
        // PagedList whose items and count are never set.
        models = new PagedList<AppointmentItem>();

        if (dataArray != null) {

            List<AppointmentItem> list = new ArrayList<AppointmentItem>();
            for (int i = 0; i < dataArray.length(); i++) {
                list.add(ResponseMapper.parseAppointment(dataArray.optJSONObject(i)));
            }

            models.setTotalCount(total);
            models.setItems(list);
        }
    }
}
