/*
 * Builds a PagedList of RankedItem from the response array, with one parseAppointmentRecord call
 * per element and the base parser's total as its count.
 */
package app.parser;

import parser.ResponseMapper;

import app.config2.PagedList;
import app.config2.RankedItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("unchecked")
public class SoftListParser2 extends ListParser {
	private PagedList<RankedItem> softs;

	@Override
	public Object getItems() {
		return softs;
	}

	@Override
	protected void parseArray(JSONArray dataArray) throws JSONException {
		// Created before the null check, so a null array still gives an empty, unfilled PagedList
		// rather than null.
		softs = new PagedList<RankedItem>();

		if (dataArray != null) {

			List<RankedItem> list = new ArrayList<RankedItem>();
			for (int i = 0; i < dataArray.length(); i++) {
				list.add(ResponseMapper.parseAppointmentRecord(dataArray.optJSONObject(i)));
			}

			softs.setTotalCount(total);
			softs.setItems(list);
		}
	}
}
