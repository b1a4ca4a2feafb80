/*
 * Sends super-member analytics events through DataAccessManager.sendEvent. Each public helper
 * copies the caller's extras into a new HashMap and adds page location through
 * DataAccessManager.putWhereInfo. The two get-click helpers also add a getState value. Each helper
 * then calls reportSvipEvent, which copies the map again and adds the user id, plus the status
 * code and end date from SvipManager. The added keys are written after the copy, so they replace
 * any caller entries with the same names, and the caller's own map is never changed.
 */
package cn.dradaria.lorlavio;

import app.util2.AppLogger;

import cn.dradaria.lorlavio.model.AccountManager2;

import app.svip2.SvipManager;

import java.util.HashMap;
import java.util.Map;

public class SvipEventReporter {

	/**
	 * Writes uId from AccountManager2, replacing any uId the caller supplied.
	 */
	private static void addUserId(Map<String,Object> extra){
		extra.put("uId", AccountManager2.getInstance().getUserId());
	}
    /**
     * 超级会员相关事件上报
     *
     * @param eventName 事件类型
	 * @param extra 附加参数
     */
    public static void reportSvipEvent(String eventName, Map<String,Object> extra) {
		// A null extras map is allowed and gives a map holding only the fields added below.
		Map<String, Object> realExtra = new HashMap<String,Object>();
		if(extra != null){
			realExtra.putAll(extra);
		}
		addUserId(realExtra);
		//记录是否是超级会员
		realExtra.put("isSvip", SvipManager.getInstance().getStatusCode());
		realExtra.put("svipEndTime", SvipManager.getInstance().getEndDate());
		AppLogger.debugFormatted("BigDataEventForSvip","eventName:%s , -extra:%s", eventName,realExtra);
        // The second argument is always null from this class.
        DataAccessManager.sendEvent(eventName, null, realExtra);
    }

	public static void reportGiftDetailClick(String eventName, String button, Map<String,Object> extra){
		Map<String, Object> realExtra = new HashMap<String,Object>();
		if(extra != null){
			realExtra.putAll(extra);
		}
		// Writes the same page pair as reportSingleGiftGet.
		DataAccessManager.putWhereInfo(realExtra, "详情页", "礼包详情页",button);
		reportSvipEvent(eventName, realExtra);
	}

	public static void reportSingleGiftGet(String state,String button, Map<String,Object> extra){
		Map<String, Object> realExtra = new HashMap<String,Object>();
		if(extra != null){
			realExtra.putAll(extra);
		}
		DataAccessManager.putWhereInfo(realExtra, "详情页", "礼包详情页",button);
		// Put after the copy, so any getState the caller supplied is replaced by state.
		realExtra.put("getState", state);
		// The event name is fixed; only state, button and extras vary.
		reportSvipEvent("svip_singlegift_get_click", realExtra);
	}
	public static void reportGiftListClick(String eventName, String button, Map<String,Object> extra){
		Map<String, Object> realExtra = new HashMap<String,Object>();
		if(extra != null){
			realExtra.putAll(extra);
		}
		DataAccessManager.putWhereInfo(realExtra, "列表页", "礼包列表",button);
		reportSvipEvent(eventName, realExtra);
	}

	public static void reportSingleGameGet(String state, String button, Map<String,Object> extra){
		Map<String, Object> realExtra = new HashMap<String,Object>();
		if(extra != null){
			realExtra.putAll(extra);
		}
		// Uses the same page pair as reportGiftListClick.
		DataAccessManager.putWhereInfo(realExtra, "列表页", "礼包列表",button);
		realExtra.put("getState", state);
		reportSvipEvent("svip_singlegame_get_click", realExtra);
	}

	public static void reportSvipPayClick(String eventName, String button, Map<String,Object> extra){
		Map<String, Object> realExtra = new HashMap<String,Object>();
		if(extra != null){
			realExtra.putAll(extra);
		}
		DataAccessManager.putWhereInfo(realExtra, "详情页", "超级会员支付组件",button);
		reportSvipEvent(eventName, realExtra);
	}

	public static void reportMyPageDetailClick(String eventName, Map<String,Object> extra){
		Map<String, Object> realExtra = new HashMap<String,Object>();
		if(extra != null){
			realExtra.putAll(extra);
		}
		// The button argument is an empty string here, as in reportSvipPageClick and
		// reportMyPageClick.
		DataAccessManager.putWhereInfo(realExtra, "详情页", "我的页","");
		reportSvipEvent(eventName, realExtra);
	}

	public static void reportSvipCouponGameList(String eventName, Map<String, Object> extra) {
		Map<String, Object> realExtra = new HashMap<String, Object>();
		if (extra != null) {
			realExtra.putAll(extra);
		}
		DataAccessManager.putWhereInfo(realExtra, "列表页", "超级会员代金券游戏列表页","超级会员页");
		reportSvipEvent(eventName, realExtra);
	}

	public static void reportGiftCenterEntry(String eventName) {
		// Starts from an empty map, so the event carries only the location and the fields
		// reportSvipEvent adds.
		HashMap<String, Object> extraInfo = new HashMap<String, Object>();
		DataAccessManager.putWhereInfo(extraInfo, "列表页", "超级会员礼包中心","超级会员页");
		reportSvipEvent(eventName, extraInfo);
	}

	public static void reportGiftCenterEntryWithExtra(String eventName,Map<String,Object> extra) {
		Map<String, Object> realExtra = new HashMap<String, Object>();
		if(extra != null){
			realExtra.putAll(extra);
		}
		DataAccessManager.putWhereInfo(realExtra, "列表页", "超级会员礼包中心","超级会员页");
		reportSvipEvent(eventName, realExtra);
	}

	public static void reportSvipPageClick(String eventName, Map<String,Object> extra){
		Map<String, Object> realExtra = new HashMap<String,Object>();
		if(extra != null){
			realExtra.putAll(extra);
		}
		DataAccessManager.putWhereInfo(realExtra, "详情页", "超级会员页","");
		reportSvipEvent(eventName, realExtra);
	}

	public static void reportMyPageClick(String eventName, Map<String,Object> extra){
		Map<String, Object> realExtra = new HashMap<String,Object>();
		if(extra != null){
			realExtra.putAll(extra);
		}
		// Builds the same fields as reportMyPageDetailClick.
		DataAccessManager.putWhereInfo(realExtra, "详情页", "我的页","");
		reportSvipEvent(eventName, realExtra);
	}
}
