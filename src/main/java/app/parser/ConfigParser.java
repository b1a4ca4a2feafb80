/*
 * Copies a fixed set of numeric and string settings from the response into the app's private
 * "preference" SharedPreferences, under the same key names as in the JSON. getItems returns
 * nothing; the effect of parsing is these writes, made through saveInt and saveString, which each
 * commit with apply. Missing keys read as 0 or empty and are skipped by the savers, so a response
 * only overwrites the settings it actually carries.
 */
package app.parser;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.dradaria.lorlavio.AppContext;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ConfigParser extends BaseParser {
	/**
	 * Zero is treated as no value, so it never overwrites or clears a stored setting and a setting
	 * cannot be reset to 0 from here.
	 */
	private void saveInt(String key, int value) {
		if (value != 0) {
			Application application = AppContext.getInstance();
			SharedPreferences sp = !(application instanceof Context)
					? application.getSharedPreferences("preference", Context.MODE_PRIVATE)
					: XMLParseInstrumentation.getSharedPreferences(application, "preference", Context.MODE_PRIVATE);
			sp.edit().putInt(key, value).apply();
		}
	}

	/**
	 * Null and empty strings are skipped the same way, keeping whatever string was stored before.
	 */
	private void saveString(String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			Application application = AppContext.getInstance();
			SharedPreferences sp = !(application instanceof Context)
					? application.getSharedPreferences("preference", Context.MODE_PRIVATE)
					: XMLParseInstrumentation.getSharedPreferences(application, "preference", Context.MODE_PRIVATE);
			sp.edit().putString(key, value).apply();
		}
	}

	@Override
	public Object getItems() {
		return null;
	}

	@Override
	protected void parseObject(JSONObject dataObj) throws JSONException {
		if (dataObj == null) {
			return;
		}

		// optInt gives 0 for absent or non-numeric fields and converts numeric strings, so "30" is
		// saved as 30 while "abc" is ignored.
		int timeOut = dataObj.optInt("TimeOut");
		int FlashScreenTime = dataObj.optInt("FlashScreenTime");
		int AdItemPageSize = dataObj.optInt("AdItemPageSize");
		int TopicSoftPageSize = dataObj.optInt("TopicSoftPageSize");
		int SoftEvaluatingPageSize = dataObj.optInt("SoftEvaluatingPageSize");
		int DownloadThreadNumber = dataObj.optInt("DownloadThreadNumber");
		int MinUpdateNumber = dataObj.optInt("MinUpdateNumber");
		int MaxSearchPageNew = dataObj.optInt("MaxSearchPageNew");
		int FixTopicSoftFetch = dataObj.optInt("FixTopicSoftFetch");
		int FixTopicSoftSize = dataObj.optInt("FixTopicSoftSize");
		String CdnList = dataObj.optString("CdnList");
		String ScannerList = dataObj.optString("ScannerList");
		int TimedRefresh = dataObj.optInt("TimedRefresh");
		int AdFlashScreenTime = dataObj.optInt("AdFlashScreenTime");
		int ReportCacheSize = dataObj.optInt("ReportCacheSize");
		int GameSilentDistribute = dataObj.optInt("GameSilentDistribute");
		int GameABTest = dataObj.optInt("GameAbTest");
		int gameAdPositionSdkAccess = dataObj.optInt("GameAdPositionSdkAccess");
		int ScoreAceess = dataObj.optInt("ScoreAccess");
		int miArrive = dataObj.optInt("MiArrive");
		int nType = dataObj.optInt("IdentityType");

		saveInt("TimeOut", timeOut);
		saveInt("FlashScreenTime", FlashScreenTime);
		saveInt("AdItemPageSize", AdItemPageSize);
		saveInt("TopicSoftPageSize", TopicSoftPageSize);
		saveInt("SoftEvaluatingPageSize", SoftEvaluatingPageSize);
		saveInt("DownloadThreadNumber", DownloadThreadNumber);
		saveInt("MinUpdateNumber", MinUpdateNumber);
		saveInt("MaxSearchPageNew", MaxSearchPageNew);
		saveInt("FixTopicSoftFetch", FixTopicSoftFetch);
		saveInt("FixTopicSoftSize", FixTopicSoftSize);
		saveString("CdnList", CdnList);
		saveString("ScannerList", ScannerList);
		saveInt("TimedRefresh", TimedRefresh);
		saveInt("AdFlashScreenTime", AdFlashScreenTime);
		saveInt("ReportCacheSize", ReportCacheSize);
		saveInt("GameSilentDistribute", GameSilentDistribute);
		saveInt("GameAbTest", GameABTest);
		saveInt("GameAdPositionSdkAccess", gameAdPositionSdkAccess);
		saveInt("ScoreAccess", ScoreAceess);
		saveInt("MiArrive", miArrive);
		saveInt("IdentityType", nType);
		// getInt throws when a field is absent, and the catch keeps what was already written in
		// this block: a present Project with no NetworkType saves Project only and skips Acl.
		try {
			JSONObject silentDownloadAcl = dataObj.optJSONObject("SelfSilentDownloadAcl");
			if (null != silentDownloadAcl) {
				int project = silentDownloadAcl.getInt("Project");
				saveInt("Project", project);
				int networkType = silentDownloadAcl.getInt("NetworkType");
				saveInt("NetworkType", networkType);
				int acl = silentDownloadAcl.getInt("Acl");
				saveInt("Acl", acl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
