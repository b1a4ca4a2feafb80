/*
 * Builds a PagedList of BeautyModel from array Data. Each element is mapped with
 * ResponseMapper.parseSoftEvaluate, and the inherited total field becomes the total count.
 */
package app.parser;

import parser.ResponseMapper;

import app.config2.PagedList;
import cn.dradaria.lorlavio.model.BeautyModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PagedListParser extends ListParser {

    private PagedList<BeautyModel> pagedList;

    @Override
    protected void parseArray(JSONArray jsonArray) throws JSONException {
        // A null array leaves pagedList unset, so getItems can return null.
        if (jsonArray != null) {
            pagedList = new PagedList<>();
            List<BeautyModel> commentList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                BeautyModel softComment = ResponseMapper.parseSoftEvaluate(jsonArray.optJSONObject(i));
                // Elements mapped to null are dropped, so the item count can be lower than the
                // array length while the total count is unchanged.
                if (softComment != null) {
                    commentList.add(softComment);
                }
            }
            pagedList.setTotalCount(total);
            pagedList.setItems(commentList);
        }
    }

    @Override
    public Object getItems() {
        return pagedList;
    }
}
