/*
 * Fills a ResponseBean, preset with the caller's key and type, from a resource payload. The
 * top-level ResourceType picks the ApiParser method that turns the Resource object into the bean's
 * data. getItems returns the bean, which keeps only its key and value when Resource or
 * ResourceType is absent.
 */
package app.parser;

import cn.dradaria.lorlavio.data.ResponseBean;
import cn.dradaria.lorlavio.model.BeautyModel;
import cn.dradaria.lorlavio.model.CampaignModel;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.ResourceType;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceParser extends BaseParser {
	private ResponseBean result = new ResponseBean();

	public ResourceParser(String key, String type) {
		result.setKey(key);
		result.setValue(type);
	}

	@Override
	public Object getItems() {
		return result;
	}

	@Override
	protected void parseObject(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			if (jsonObject.has("Resource")) {
				// If Resource is present but is not an object, getJSONObject throws and the parse
				// fails with a JSONException.
				JSONObject resourceJson = jsonObject.getJSONObject("Resource");
				Object data = null;
				if (resourceJson != null) {
					if (jsonObject.has("ResourceType")) {
						int type = jsonObject.getInt("ResourceType");
						ResourceType resourceType = ResourceType.fromValue(type);
						// The raw integer is stored before the enum lookup, so even an unknown
						// type keeps its number in the bean.
						result.setResourceType(type);
						CollectApp app;
						CampaignModel campain;
						BeautyModel beatuty;
						// 不在枚举范围的ResourceType,数据置空
						if (resourceType == null) {
							result.setData(data);
							return;
						}
						switch (resourceType) {
							case APP_INFO:
								// APP_INFO, ACTIVITY and SOFT_EVALUATE take a nested model out of
								// the parsed object; TOPIC, APPOINT and DEEPLINK store the parse
								// result itself.
								app = ApiParser.parseSoft(resourceJson);
								data = app.getAppInfo();
								break;
							case TOPIC:
								data = ApiParser.parseTopic(resourceJson);
								break;
							case LINK:
								// LINK stores the Url string and returns early; without a Url the
								// bean's data is left as it was, not set to null.
								if (resourceJson.has("Url")) {
									result.setData(resourceJson.getString("Url"));
								}
								return;
							case ACTIVITY:
								campain = ApiParser.parseCampaign(resourceJson);
								data = campain.getCampaign();
								break;
							case APPOINT:
								data = ApiParser.parseAppointment(resourceJson);
								break;
							case SOFT_EVALUATE:
								beatuty = ApiParser.parseSoftEvaluate(resourceJson);
								data = beatuty.getBeauty();
								break;
							case DEEPLINK:
								data = ApiParser.parseDeeplink(resourceJson);
								break;
							default:
								break;
						}
						result.setData(data);
					}
				}
			}
		}
	}
}
