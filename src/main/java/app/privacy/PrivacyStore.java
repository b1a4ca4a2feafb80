/*
 * Stores two strings, privacy details and a privacy report, through PreferenceUtils with the
 * application context under fixed keys; the getters pass null as the default for a key that was
 * never stored.
 */
package app.privacy;

import cn.dradaria.lorlavio.AppContext;

import app.util2.PreferenceUtils;

/**
 * @ClassName: PrivacyStore
 */
public class PrivacyStore {
	/**
	 * Values are saved and read under these exact key strings, so renaming one loses access to
	 * values saved under the old name.
	 */
	private static String KEY_PRIVACY_INFO = "privacy_info_new_detail";
	private static String KEY_PRIVACY_REPORT = "privacy_report_info";

	public static String getPrivacyInfo() {
		return PreferenceUtils.getString(AppContext.getInstance(), KEY_PRIVACY_INFO,
				null);
	}

	public static String getPrivacyReport() {
		return PreferenceUtils.getString(AppContext.getInstance(), KEY_PRIVACY_REPORT,
				null);
	}

	public static void setPrivacyInfo(String privacyInfo) {
		PreferenceUtils.putString(AppContext.getInstance(), KEY_PRIVACY_INFO, privacyInfo);
	}

	public static void setPrivacyReport(String privacyReport) {
		PreferenceUtils.putString(AppContext.getInstance(), KEY_PRIVACY_REPORT, privacyReport);
	}
}
