/*
 * Keeps the age grade that ApiParser builds from a response object. getItems returns it, or null
 * when the object was null.
 */
package app.parser;

import cn.dradaria.lorlavio.data.AgeGradeBean;

import org.json.JSONException;
import org.json.JSONObject;

public class AgeGradeParser extends BaseParser{

	AgeGradeBean ageGrade;

	@Override
	public Object getItems() {
		return ageGrade;
	}

	@Override
	protected void parseObject(JSONObject json) throws JSONException {
		if (json != null) {
			ageGrade = ApiParser.parseAgeGrade(json);
		}
	}
}
