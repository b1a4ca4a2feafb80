/*
 * Static helpers shared across the SDK: main-thread posting, toasts, screen metrics,
 * preference-based throttling, stream decompression and reading, decryption of server strings, and
 * a signed query carrying device identifiers. init must run first, because it stores the
 * application context and creates the main-looper Handler that the other helpers read. Device
 * identifiers are read only when checkPhoneStatePermission allows, using the report config's
 * trackerType or 2 when there is no config. They are reached through reflection, so a missing
 * class or method ends in a caught exception.
 */
package com.zendalia.ssp.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Toast;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.json.JSONObject;

import app.device.IoUtils;
import app.device.Logger;
import ad.config.AdConfigManager;
import adcore.AdFacade;
import ad.sdk.SdkConfig2;

/**
 * 工具类
 */
@Instrumented
public class SdkUtils {

	// 防重复点击
	private static long lastClickTime;
	/**
	 * Created once in init on the main looper and null until then, so posting or cancelling before
	 * init throws.
	 */
	private static Handler mainHandler;
	/**
	 * Application context stored by init and used for resources, toasts and preferences.
	 */
	private static Context appContext;

	/**
	 * 获取0-100之间的随机数
	 */
	public static int randomInt() {
		// nextInt(100) returns 0 to 99 inclusive, so 100 never comes back.
		Random random = new Random();
		int seed = random.nextInt(100);
		Logger.debug("randomSeed seed:" + seed);
		return seed;
	}

	/**
	 * 取消任务
	 */
	public static void cancelMainTask(Runnable r) {
		getMainHandler().removeCallbacks(r);
	}

	/**
	 * 删除本view
	 */
	public static void removeFromParent(View view) {
		Logger.debug(" -----  removeSelf  -----");
		// A null view is ignored, and any exception while detaching is swallowed.
		if (view != null)
			try {
				ViewParent parent = view.getParent();
				if ((parent != null) && (parent instanceof ViewGroup)) {
					ViewGroup viewGroup = (ViewGroup) parent;
					viewGroup.removeView(view);
				}
			} catch (Exception e) {
			}
	}

	/**
	 * 切换到主线程
	 */
	public static void runOnMainThread(Runnable action) {
		// On the main thread the action runs inline, before this method returns. Otherwise it is
		// queued and runs later.
		if (isMainThread()) {
			action.run();
		} else {
			postToMain(action);
		}
	}

	/**
	 * 切换主线程吐出内容
	 * 
	 * @param content
	 *            内容
	 */
	public static void showToast(final String content) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Uses the stored application context, so init must have run.
				Toast.makeText(SdkUtils.getAppContext(), content,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 时间访问限制
	 */
	public static boolean isTimeoutElapsed(String p_paramKey,
			long p_timeoutMs, long p_miniCheckPeriodMs) {
		// When no timestamp is stored under the key, p_miniCheckPeriodMs stands in for it. With a
		// stored 1000, now 5000 and a timeout of 3000, the gap of 4000 reaches the timeout, so
		// true is returned.
		long lastTimestamp = getSpInfo().getLong(p_paramKey,
				p_miniCheckPeriodMs);

		if (System.currentTimeMillis() - lastTimestamp >= p_timeoutMs) {
			return true;
		}

		return false;
	}

	/**
	 * 包裹下载流
	 */
	public static BufferedInputStream wrapDecompressStream(
			InputStream pInputStream, String pContentEncoding)
			throws IOException {
		// The encoding match ignores case, so "GZIP" and "gzip" both get a GZIPInputStream and
		// "deflate" gets an InflaterInputStream. Any other value gets the raw stream.
		// GZIPInputStream reads the header at once and can throw IOException here.
		if (TextUtils.isEmpty(pContentEncoding)) {
			return new BufferedInputStream(pInputStream);
		} else if (pContentEncoding.toLowerCase().equals("gzip")) {
			return new BufferedInputStream(new GZIPInputStream(pInputStream));
		} else if (pContentEncoding.toLowerCase().equals("deflate")) {
			return new BufferedInputStream(new InflaterInputStream(pInputStream));
		}

		return new BufferedInputStream(pInputStream);
	}

	// 解密
	public static String decryptString(String encrypted) {
		// Null or empty input gives null, while a decrypt failure gives an empty string, so
		// callers can tell the two apart.
		if ((encrypted == null) || (TextUtils.isEmpty(encrypted)))
			return null;
		String str = "";
		ParamSigner signer = new DefaultParamSigner();
		try {
			// codeThree is passed as the key and codeTwo as the IV, the same pair getSignedParams
			// uses when signing.
			return signer.decryptParams(encrypted,
					SdkConfig2.codeThree , SdkConfig2.codeTwo);
		} catch (InterceptorClientException e) {
			e.printStackTrace();
		}
		return str;
	}

	public static int dp2px(float dp) {
		// Adding 0.5 before the int cast rounds to the nearest value. For example, 10 dp at
		// density 2.75 is 27.5, plus 0.5 gives 28.
		return (int) (0.5f + getAppContext().getResources()
				.getDisplayMetrics().density * dp);
	}

	/**
	 * Joins entries as key=value pairs separated by &. A collection or object array repeats the
	 * key for each element, so {a=[1,2], b=x} gives "a=1&a=2&b=x" in the map's iteration order.
	 * With encode true, each value is URL-encoded as UTF-8. Any exception, such as a null value,
	 * ends the loop and returns the text built so far.
	 */
	@SuppressWarnings("unchecked")
	private static String buildQuery(boolean encode, Map<String, Object> p_params) {
		Set<Entry<String, Object>> entrySet;
		StringBuffer query;

		query = new StringBuffer();

		if (p_params != null) {
			try {
				entrySet = p_params.entrySet();

				Iterator<Entry<String, Object>> entryIt = entrySet.iterator();
				while (entryIt.hasNext()) {
					Entry<String, Object> entry = entryIt.next();
					String key = entry.getKey();
					Object value = entry.getValue();
					if (value instanceof Collection<?>) {
						value = ((Collection<?>) value).toArray();
					}

					if (value.getClass().isArray()) { // 多值
						Object[] values = (Object[]) value;
						for (int i = 0; i < values.length; i++) {
							String elem = values[i].toString();
							if (encode) {
								elem = URLEncoder.encode(elem, "utf-8");
							}
							query.append(key);
							query.append("=");
							query.append(elem);
							// No & follows the last element; the check at the end of each entry
							// adds the separator between entries.
							if (i + 1 < values.length) {
								query.append("&");
							}
						}
					} else { // 单值
						String strValue = value.toString();
						if (encode) {
							strValue = URLEncoder.encode(strValue, "utf-8");
						}
						query.append(key);
						query.append("=");
						query.append(strValue);
					}
					if (entryIt.hasNext()) {
						query.append("&");
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return query.toString();
	}

	/**
	 * Returns the IMEIs found through a TelephonyManager built by reflection, or an empty list
	 * when the permission check fails. On multi-SIM devices it reads the preferred slot from the
	 * global setting config.pre_primary_slot (default 0), then the other of slots 0 and 1.
	 * Otherwise it calls the no-argument getImei. Empty values and duplicates are skipped, and any
	 * exception returns the list as it stands.
	 */
	@SuppressLint("NewApi")
	public static List<String> getImeiList(Context pContext) {
		List<String> imeiList = new ArrayList<String>();

		try {

			// 判断是否有读取设备信息的权限
			boolean hasPermission = checkPhoneStatePermission(AdConfigManager
					.getInstance().getReportConfig() != null ? AdConfigManager
					.getInstance().getReportConfig().trackerType : 2);
			if (hasPermission == false) {
				return imeiList;
			}

			int extraSlotId = Settings.Global.getInt(
					pContext.getContentResolver(), "config.pre_primary_slot", 0);

			// 反射创建TelephonyManager对象
			Class<?> tmCls = Class.forName("android.telephony.TelephonyManager");
			Constructor<?> constructor = tmCls
					.getConstructor(Context.class);
			Object tm = constructor.newInstance(pContext.getApplicationContext());

			// 判断是否支持双卡双待
			Method method_isMultiSimEnabled = tmCls.getDeclaredMethod("isMultiSimEnabled");
			boolean isMultiSimEnabled = (Boolean) method_isMultiSimEnabled.invoke(tm);

			// 获取IMEI
			Method imeimethod = tmCls.getDeclaredMethod("getImei", int.class);
			Method imeimethods = tmCls.getDeclaredMethod("getImei");
			if (isMultiSimEnabled) {
				String imei1 = (String) imeimethod.invoke(tm, extraSlotId);
				if (!TextUtils.isEmpty(imei1)) {
					imeiList.add(imei1);
				}
				// Picks the other slot: a preferred slot of 0 gives 1, and any other preferred
				// slot gives 0.
				String imei2 = (String) imeimethod.invoke(tm, extraSlotId == 0 ? 1 : 0);
				if (!TextUtils.isEmpty(imei2)) {
					if (!imeiList.contains(imei2)) {
						imeiList.add(imei2);
					}
				}

			} else {
				String imei1 = (String) imeimethods.invoke(tm);
				if (!TextUtils.isEmpty(imei1)) {
					if (!imeiList.contains(imei1)) {
						imeiList.add(imei1);
					}
				}
			}
		} catch (Exception e) {
		}

		return imeiList;

	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * 是否允许读取设备标识：trackType为1时需已授予权限，且系统版本需低于Android 10
	 */
	public static boolean checkPhoneStatePermission(int trackType){
		// trackType 1 also needs the runtime grant flag. Every other type checks only the version,
		// so the answer is true below Android 10 and false from Android 10 on.
		if (1 == trackType && !AdFacade.phoneStatePermissionGranted) {
			return false;
		}
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
	}

	/**
	 * Builds a JSON string holding the package name, a comma-joined identifier list and two system
	 * properties.
	 */
	public static String getJsonPatchValue(Context p_context) {
		JSONObject object = new JSONObject();
		String appName = "";
		String imeiString = "";
		try {
			if (p_context != null) {
				appName = p_context.getPackageName();
				object.put("app", appName);
				Logger.debug("getJsonPatchValue app:" + appName);
					// The MEID leads the list: MEID "M" with IMEIs [A, B] gives "M,A,B", and an
					// empty MEID gives "A,B".
					imeiString = getMeid(p_context.getApplicationContext());
					List<String> imeiList = getImeiList(p_context.getApplicationContext());
					int imeiSize = imeiList.size();
					for (int i = 0; i < imeiSize; i++) {
						String imei = imeiList.get(i);
						if (TextUtils.isEmpty(imeiString)) {
							imeiString = imei;
						} else {
							imeiString = imeiString + "," + imei;
						}
					}
					object.put("imei", imeiString);
			}

			// SystemProperties is a hidden platform class reached through reflection. If the
			// lookup fails, the exception is printed and the JSON keeps whatever was put before
			// it.
			Method get = Class.forName("android.os.SystemProperties")
					.getMethod("get", new Class[] { String.class });
			String romversion = (String) get.invoke(null,
					"ro.build.rom.internal.id");
			String phonetype = (String) get.invoke(null, "ro.product.model");
			object.put("rom", romversion);
			object.put("mobile_type", phonetype);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return JSONObjectInstrumentation.toString(object);
	}

	/**
	 * Returns the MEID for the preferred slot through a telephony class loaded by name. It gives
	 * an empty string when the permission check fails, and null when the class or method is
	 * missing or the call throws.
	 */
	@SuppressLint("NewApi")
	public static String getMeid(Context pContext) {
		String meid = null;
		try {
			// 判断是否有读取设备信息的权限
			boolean hasPermission = checkPhoneStatePermission(AdConfigManager
					.getInstance().getReportConfig() != null ? AdConfigManager
					.getInstance().getReportConfig().trackerType : 2);
			if (hasPermission == false) {
				return "";
			}

			int extraSlotId = Settings.Global.getInt(
					pContext.getContentResolver(),
					"config.pre_primary_slot", 0);

			// 反射创建NBTelephonyManager对象
			Class<?> tmCls = Class
					.forName("cn.dradaria.telframeadapter.common.NBTelephonyManager");
			Method getDefaultMethod = tmCls.getDeclaredMethod("getDefault");
			Object nbTelephone = getDefaultMethod.invoke(null);

			// 获取meid
			Method meidmethod = tmCls.getDeclaredMethod("getMeid", int.class);
			meid = (String) meidmethod.invoke(nbTelephone, extraSlotId);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return meid;
	}

	public static String getSdkPackageName() {
		try
		{
			// Removes ".base" and everything after it from the class name, so
			// com.zendalia.ssp.base.utils.SdkUtils gives com.zendalia.ssp.
			return SdkUtils.class.getName().replaceAll("\\.base.+", "");
		}
		catch (Exception ignored)
		{
			Logger.warn("获取SDK包名出错");
		}

		return "";
	}

	public static Resources getResources2() {
		return getAppContext().getResources();
	}

	public static String getSdkVersion() {
		return "2.01.6";
	}

	/**
	 * A null context falls back to the application context. When expectPortrait is set and the
	 * screen is not portrait, width and height are swapped, so a 1920x1080 landscape display gives
	 * [1080, 1920]. Any exception gives [0, 0].
	 */
	public static int[] getScreenSize(Context pContext, boolean expectPortrait) {
		try {
			if (pContext == null) {
				pContext = getAppContext();
			}

			WindowManager windowManager = (WindowManager) pContext.getSystemService(pContext.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();

			if (expectPortrait && !isPortrait()) {
				return new int[] { display.getHeight(), display.getWidth() };
			}

			return new int[] { display.getWidth(), display.getHeight() };
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new int[] { 0, 0 };
	}

	/**
	 * Builds an unencoded query from a fixed set of parameters. The map goes to the signer first,
	 * with codeThree as key and codeTwo as IV, so the query shows the map as the signer leaves it.
	 * HashMap order means the parameter order is not fixed, and any exception gives an empty
	 * string.
	 */
	public static String getSignedParams() {
		try {
			ParamSigner signer = new DefaultParamSigner();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("version_code", 1);
			params.put("version_name", "2.01.6");
			params.put("check_sum", CryptoHelper.md5Hex("ad"));
			params.put("unique_key", SdkConfig2.codeOne);
			params.put("patch_value", getJsonPatchValue(appContext));
			params.put("auth_token_id", SdkConfig2.codeTwo);
			signer.signParams(params, SdkConfig2.codeThree, SdkConfig2.codeTwo);
			return buildQuery(false, params);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * auto is passed on as expectPortrait.
	 */
	public static int[] getDefaultScreenSize(boolean auto) {
		return getScreenSize(null, auto);
	}

	public static SharedPreferences getSpInfo() {

		Context pContext = getAppContext();
		String sharedPrefName = "nubia_ad_info";

		// Any non-null context passes this test, so the instrumented lookup is the path taken.
		if (pContext instanceof Context) {
			return XMLParseInstrumentation.getSharedPreferences(pContext,
					sharedPrefName, Context.MODE_PRIVATE);
		}
		return pContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
	}

	public static synchronized Handler getMainHandler() {
		return mainHandler;
	}

	/**
	 * A later call replaces the stored context but keeps the first Handler. The log level is 5
	 * when logging is enabled and 0 otherwise.
	 */
	public static synchronized void init(Context pContext, boolean pEnableLog) {
		appContext = pContext.getApplicationContext();
		if (mainHandler == null) {
			mainHandler = new Handler(appContext.getMainLooper());
		}
		Logger.setLogLevel(pEnableLog ? 5 : 0);
	}

	public static boolean isDoubleClick() {
		boolean b = false;
		long now = System.currentTimeMillis();
		// A click within 500 ms of the last accepted click returns true without updating the time,
		// so the window runs from the accepted click. Clicks at 0, 300 and 600 ms give false,
		// true, false.
		if ((0L < now - lastClickTime) && (now - lastClickTime < 500L)) // 500毫秒
			return true;
		lastClickTime = now;
		return b;
	}

	public static boolean isPortrait() {
		Resources resources = getAppContext().getResources();
		// Any orientation other than portrait, including undefined, counts as not portrait.
		int orientation = resources.getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			return false;
		else if (orientation == Configuration.ORIENTATION_PORTRAIT)
			return true;
		return false;
	}

	public static boolean isMainThread()
	{
		long threadId = Thread.currentThread().getId();
		// Only a thread whose id is 1 counts as the main thread.
		return 1 == threadId;
	}

	public static boolean isInForbiddenTime() {
		boolean result = false;

		int min;

		Calendar c = Calendar.getInstance();
		// Minute of the day: 14:30 gives 14*60+30 = 870.
		min = c.get(c.HOUR_OF_DAY) * 60 + c.get(c.MINUTE);
		Logger.debug("minuteOfDay:" + min + ",start:" + 1430 + ",end:" + 10 + ",start1:" + 710 + ",end1:" + 730);

		// True strictly between 730 and 1430 (12:10 to 23:50) or between 10 and 710 (00:10 to
		// 11:50). The bounds and the gaps around noon and midnight give false, so 12:00 (720)
		// gives false and 08:00 (480) gives true.
		if (((min < 1430) && (min > 730)) || ((min > 10) && (min < 710))) {
			result = true;
		}

		return result;
	}

	public static String readStream(BufferedInputStream inputStream)
			throws Exception {
		String result = null;
		if (inputStream != null) {
			StringBuilder builder = new StringBuilder();
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(
						new InputStreamReader(inputStream, "UTF-8"));
				// readLine drops line terminators, so "a\nb" becomes "ab". Each line is also
				// written to the debug log.
				for (String line = null; (line = reader
						.readLine()) != null; line = null) {
					Logger.debug(line);
					builder.append(line);
				}
				result = new String(builder);
			} finally {
				// The stream and the reader are both closed even when reading throws. A null
				// stream returns null without closing anything.
				IoUtils.close(inputStream);
				IoUtils.close(reader);
			}
		}
		return result;
	}

	/**
	 * Queues the action even when already on the main thread, unlike runOnMainThread.
	 */
	public static void postToMain(Runnable action) {
		getMainHandler().post(action);
	}

	/**
	 * p_delay is in milliseconds, as Handler.postDelayed expects.
	 */
	public static void postDelayedToMain(Runnable p_task, long p_delay) {
		getMainHandler().postDelayed(p_task, p_delay);
	}

}
