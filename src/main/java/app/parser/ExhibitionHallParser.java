/*
 * Parses a JSON array of ad items into a paged list of exhibition models for the ad slot given at
 * construction. The slot itself is used only in the debug log.
 */
package app.parser;

import cn.dradaria.lorlavio.model.AdSlot2;
import cn.dradaria.lorlavio.model.ExhibitionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config2.PagedList;
import app.util2.AppLogger;

public class ExhibitionHallParser extends ListParser<PagedList<ExhibitionModel>> {
	private AdSlot2 exhibitionHall;

	public ExhibitionHallParser(AdSlot2 exhibitionHall) {
		this.exhibitionHall = exhibitionHall;
	}

	@Override
	protected void parseArray(JSONArray jsonResult) throws JSONException {
		if (jsonResult != null) {
			result = new PagedList<ExhibitionModel>();

			int length = jsonResult.length();

			List<ExhibitionModel> list = new ArrayList<ExhibitionModel>();

			for (int i = 0; i < length; i++) {
				JSONObject object = jsonResult.optJSONObject(i);
				// Entries for which parseAdItem returns null are skipped, so the list can be
				// shorter than the array.
				ExhibitionModel aItem = ApiParser.parseAdItem(object);
				if (aItem != null) {
					list.add(aItem);
				}
			}
			
			result.setItems(list);

			// Items and current items refer to the same list instance, so a change made through
			// one is visible through the other.
			result.setCurrentItems(list);

			// The total count is the inherited total field, not list.size().
			result.setTotalCount(total);

			AppLogger.debugFormatted(TAG, "parseData: ExhibitionHallType %s",
					exhibitionHall);
		}
	}

	@Override
	public PagedList<ExhibitionModel> getItems() {
		return (PagedList<ExhibitionModel>) result;
	}

}
