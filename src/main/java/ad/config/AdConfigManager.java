/*
 * Stores ad configuration in a local SQLite database and builds the ad-request and tracking URLs
 * that use it. requestAdConfig fetches a response through AdConfigProcessor. From it, the
 * report/tracker settings go into report_config and the reportConfig field, and the first slot
 * entry goes into ad_config under its slot id. getSlotConfig reads a slot back and can apply
 * flowRatio sampling. buildRequestAdUrl and reportTTAdImp reload reportConfig from the table when
 * it is null, then fill URLs from it. Each database method holds the DatabaseHelper.class monitor
 * and calls release in a finally block.
 */
package ad.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONArrayInstrumentation;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.bonree.sdk.agent.engine.external.SQLiteInstrumentation;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ad.request.AdData;
import ad.request.AdMaterial;
import ad.request.AdRequest;
import ad.sdk.AdType;
import ad.sdk.UrlParams;
import app.ad.AdSlotConfig;
import app.ad.AdTrackerInfo;
import app.device.AppKeyProvider;
import app.device.IoUtils;
import app.device.Logger;
import com.zendalia.ssp.base.utils.CryptoHelper;
import com.zendalia.ssp.base.utils.SdkUtils;
import callback.ResponseCallback;
import loader.ConfigLoader;
import sharing.AdListener;
import tracking.UrlTrackCallback;
import database.DatabaseHelper;
import report.AdReporter;

@Instrumented
public class AdConfigManager {
    public long lastRequestTime = 0;
    public long lastUpdateTime = 0;
    public int netType = 2;
    /**
     * Obtained once in the private constructor. Every database method pairs its getDatabase call
     * with release on this helper.
     */
    private DatabaseHelper dbHelper;
    /**
     * Lazily created singleton. getInstance is static synchronized, so concurrent first calls
     * still build only one instance.
     */
    private static AdConfigManager instance = null;
    /**
     * In-memory copy of the parsed ad. getAdConfig fills it from ad_cache and setAdInfo replaces
     * it. clearAdCache empties the table but does not touch this field, so a value already loaded
     * keeps being returned.
     */
    private AdData adInfo;

    /**
     * Tracker and request settings. The requestAdConfig callback assigns them, or they are loaded
     * from report_config when first needed by buildRequestAdUrl, getReportConfig or reportTTAdImp.
     */
    private AdTrackerInfo reportConfig;

    /**
     * Private so that instances come only from getInstance.
     */
    private AdConfigManager() {
        dbHelper = DatabaseHelper.getInstance();
    }

    public static synchronized AdConfigManager getInstance() {
        if (null == instance) {
            instance = new AdConfigManager();
        }
        return instance;
    }

    /**
     * Removes every ad_config row for one slot. requestAdConfig calls it when a response is empty
     * or carries no usable slot entry. An empty or null slot id returns before the database is
     * opened, so db stays null and release is skipped.
     */
    public void deleteSlotConfig(final String slotid) {
        synchronized (DatabaseHelper.class) {
            SQLiteDatabase db = null;
            try {
                if (TextUtils.isEmpty(slotid)) {
                    Logger.debug("deletebyId slotid为空");
                    return;
                }
                db = dbHelper.getDatabase();
                String sql = "slot_id =?";
                String[] whereArgs = {slotid};
                // database calls go through the APM agent's instrumentation
                if (!(db instanceof SQLiteDatabase)) {
                    db.delete("ad_config", sql, whereArgs);
                } else {
                    SQLiteInstrumentation.delete(db, "ad_config", sql, whereArgs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != db) {
                    dbHelper.release();
                }
            }
        }
    }

    /**
     * Deletes all rows of ad_cache. Unlike deleteSlotConfig, release runs even if getDatabase
     * throws, because nothing is checked before it.
     */
    public void clearAdCache() {
        synchronized (DatabaseHelper.class) {
            try {
                SQLiteDatabase db = dbHelper.getDatabase();
                if (!(db instanceof SQLiteDatabase)) {
                    db.delete("ad_cache", null, null);
                } else {
                    SQLiteInstrumentation.delete(db, "ad_cache", null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbHelper.release();
            }
        }
    }

    /**
     * Returns the memoized ad, or parses the first ad_cache row on first use. An empty cache
     * returns null and leaves adInfo null, so the next call reads the table again. A parse failure
     * is logged and also returns null.
     */
    public AdData getAdConfig() {
        if (adInfo == null) {
            String config = readAdCache();
            if (TextUtils.isEmpty(config)) {
                return null;
            }
            Logger.error("---getAd config:" + config);
            try {
                JSONObject jsonObject = new JSONObject(config);
                // isCache is false here, so parseAdInfo reads the stored reqtime and does not
                // write the same JSON back into ad_cache.
                adInfo = parseAdInfo(jsonObject, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return adInfo;
    }

    /**
     * Reloads ConfigLoader, then fetches the slot's configuration asynchronously; all storage
     * happens in the callback. The whole response is parsed as report config and saved before the
     * slot part is checked. So a response without adslotSdkInfoVOS still replaces report_config
     * while deleting the slot's row. Any exception, such as malformed JSON, is printed and leaves
     * the tables as they were at that point.
     */
    public void requestAdConfig(final String slotid, final String appid) {
        ConfigLoader.getInstance().load();
        new AdConfigProcessor(new ResponseCallback() {
            @Override
            public void onResponse(String result) {
                Logger.debug("getAdConfig result:" + result);
                if (TextUtils.isEmpty(result)) {
                    deleteSlotConfig(slotid);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // parseReportConfig returns null only for null input, so toJson can be called
                    // here without a check.
                    AdTrackerInfo trackerInfo = parseReportConfig(jsonObject);
                    saveReportConfig(trackerInfo.toJson());
                    AdConfigManager.this.reportConfig = trackerInfo;

                    //获取adslotSdkInfoVOS的配置信息
                    if (jsonObject.has("adslotSdkInfoVOS")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("adslotSdkInfoVOS");
                        Logger.debug("requestTTAdConfig onReceive jsonArray:"
                                + (!(jsonArray instanceof JSONArray) ? jsonArray.toString()
                                : JSONArrayInstrumentation.toString(jsonArray)));
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Only the first array entry is kept. If it is not a JSON object, the
                            // method returns without saving or deleting the slot row.
                            JSONObject jsonAdslotSdkInfoVOS = jsonArray.optJSONObject(0);
                            if (jsonAdslotSdkInfoVOS == null) {
                                return;
                            }
                            AdSlotConfig adSlotConfig = parseAdSlotConfig(jsonAdslotSdkInfoVOS);
                            // The server's adslotId, when present, replaces the caller's id as the
                            // row key. For example, a request for slot A whose entry says adslotId
                            // B is saved under B. A later empty response for A deletes only A's
                            // row.
                            String realSlotId = slotid;
                            if (adSlotConfig != null && !TextUtils.isEmpty(adSlotConfig.adSlotId)) {
                                realSlotId = adSlotConfig.adSlotId;
                            }
                            // The raw JSON text is stored, not the parsed object, so getSlotConfig
                            // can later read keys such as bakAdslotSdkInfo that parseAdSlotConfig
                            // ignores.
                            String adSlotConfig0 = JSONObjectInstrumentation.toString(jsonAdslotSdkInfoVOS);
                            Logger.debug("requestTTAdConfig onReceive slotid:" + realSlotId + ", opt:" + adSlotConfig0);
                            saveSlotConfig(realSlotId, adSlotConfig0);
                        } else {
                            deleteSlotConfig(slotid);
                        }
                    } else {
                        deleteSlotConfig(slotid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, slotid, appid).execute();
    }

    /**
     * Returns the config column of the first report_config row, or the empty string when the table
     * is empty or the query fails. saveReportConfig always writes _id 1, so it keeps replacing one
     * row.
     */
    public String readReportConfig() {
        synchronized (DatabaseHelper.class) {
            String config = "";
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getDatabase();
                String[] columns = {"_id", "request_time", "config"};
                if (!(db instanceof SQLiteDatabase)) {
                    cursor = db.query("report_config", columns, null, null, null, null, null);
                } else {
                    cursor = SQLiteInstrumentation.query(db, "report_config", columns, null, null, null, null, null);
                }
                // The loop body ends in break, so it runs at most once and acts as a check that
                // the cursor has a first row.
                while (cursor.moveToFirst()) {
                    int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String request_time = cursor.getString(cursor.getColumnIndex("request_time"));
                    config = cursor.getString(cursor.getColumnIndex("config"));
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(cursor);
                dbHelper.release();
            }
            return config;
        }
    }

    /**
     * Loads and parses the stored config for one slot. It returns null when no row exists or the
     * stored JSON cannot be parsed. With isFlow false the stored config is always returned;
     * saveSlotConfig uses this as an existence check. Returns from inside the try still run the
     * finally block, so the cursor is closed and the helper released.
     */
    public AdSlotConfig getSlotConfig(String slotid, boolean isFlow) {
        synchronized (DatabaseHelper.class) {
            AdSlotConfig adSlotConfig = null;
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getDatabase();
                String[] columns = {"_id", "request_time", "config", "slot_id"};
                String selection = "slot_id = ?";
                String[] selectionArgs = {slotid};
                if (!(db instanceof SQLiteDatabase)) {
                    cursor = db.query("ad_config", columns, selection, selectionArgs, null, null, null);
                } else {
                    cursor = SQLiteInstrumentation.query(db, "ad_config", columns, selection, selectionArgs, null, null, null);
                }
                // Only the first matching row is read; each path through the body returns.
                while (cursor.moveToFirst()) {
                    int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String request_time = cursor.getString(cursor.getColumnIndex("request_time"));
                    String adSlotConfig0 = cursor.getString(cursor.getColumnIndex("config"));
                    Logger.debug("getAdSlotidConfig slotId:" + slotid + ", adSlotConfig:" + adSlotConfig0);
                    JSONObject jsonObject = new JSONObject(adSlotConfig0);
                    adSlotConfig = parseAdSlotConfig(jsonObject);
                    // The backup entry is kept as text and parsed into a second AdSlotConfig. If
                    // that nested text is not valid JSON, the exception is caught and the method
                    // still returns the main config, with bakSlotConfig unset.
                    if (jsonObject.has("bakAdslotSdkInfo")) {
                        adSlotConfig.bakAdslotSdkInfo = jsonObject.getString("bakAdslotSdkInfo");
                        if (!TextUtils.isEmpty(adSlotConfig.bakAdslotSdkInfo)) {
                            JSONObject jsonBakAdslotInfo = new JSONObject(adSlotConfig.bakAdslotSdkInfo);
                            adSlotConfig.bakSlotConfig = parseAdSlotConfig(jsonBakAdslotInfo);
                        }
                    }
                    // Traffic sampling. When flowRatio is anything but 100, a random number is
                    // drawn and the config is returned only if the number is below flowRatio. With
                    // flowRatio 30, a draw of 12 returns the config and a draw of 57 returns null.
                    if (isFlow && adSlotConfig != null && adSlotConfig.flowRatio != 100) {
                        int ramdomNumber = SdkUtils.randomInt();
                        Logger.debug("getAdSlotidConfig seed:" + ramdomNumber + ", config.flowRatio:" + adSlotConfig.flowRatio);
                        if (ramdomNumber < adSlotConfig.flowRatio) {
                            return adSlotConfig;
                        } else {
                            return null;
                        }
                    }
                    return adSlotConfig;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(cursor);
                dbHelper.release();
            }
            return adSlotConfig;
        }
    }

    /**
     * Builds the encrypted ad-request URL, or returns the empty string when no report config
     * exists, slotConfig is null, or any step throws. With an empty report_config table,
     * readReportConfig gives the empty string. new JSONObject then throws and is caught,
     * reportConfig stays null, and the method returns the empty string.
     */
    public String buildRequestAdUrl(AdSlotConfig slotConfig, AdType type, String bundle, int webviewSwitch, int errcode) {
        if (reportConfig == null) {
            String configJson = readReportConfig();
            try {
                reportConfig = parseReportConfig(new JSONObject(configJson));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (reportConfig == null || slotConfig == null) {
            return "";
        }
        try {
            String dsp_params = "";
            String packename = "";
            if (SdkUtils.getAppContext() != null) {
                packename = SdkUtils.getAppContext().getPackageName();
            }
            // The material combines the slot's DSP and own app/slot ids with the host package
            // name, which stays empty when SdkUtils has no app context.
            AdMaterial material = new AdMaterial(slotConfig.dspAppId, slotConfig.dspAdSlotId, packename, type, "", slotConfig.appId, slotConfig.adSlotId);
            //生成参数，并且进行加密处理
            dsp_params = AdRequest.buildAdRequestJson(material);
            Logger.debug("getRequestAdUrl strDspPareams:" + dsp_params);

            Logger.debug("getRequestAdUrl impids:" + slotConfig.impIds);
            // The request JSON is AES-encrypted with the app key and then URL-encoded into the
            // reqjson parameter, since the encrypted text is placed in a query string.
            String encrpt = CryptoHelper.encryptAes(AppKeyProvider.getAppKey(), dsp_params);
            // This writes into the caller's slotConfig, so an empty impIds stays "1" for later
            // uses of the same object. It happens only when errcode is 0.
            if (errcode == 0 && TextUtils.isEmpty(slotConfig.impIds)) {
                slotConfig.impIds = "1";
            }
            StringBuilder sb = new StringBuilder();
            // The base endpoint comes from the report config's requestUrl. If that field was never
            // set, the URL starts with the text null.
            String strLoadClient = reportConfig.requestUrl + "/v2.0/getdspad?reqjson=" + URLEncoder.encode(encrpt, "UTF-8");
            sb.append(strLoadClient);
            sb.append(UrlParams.buildQueryString());
            // These values are appended without URL encoding; only reqjson is encoded. client_ts
            // is the current time in milliseconds.
            sb.append("&requestid=" + slotConfig.requestId + "&ad_type=" + type.getId() + "&ipush=" + slotConfig.dspId + "&error_code=" + errcode + "&imp_ids=" + slotConfig.impIds + "&client_ts=" + System.currentTimeMillis() + "&is_download=" + webviewSwitch);
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same lazy load as in buildRequestAdUrl, but any error is dropped silently. The result is
     * null when nothing usable is stored.
     */
    public AdTrackerInfo getReportConfig() {
        if (reportConfig == null) {
            String configJson = readReportConfig();
            try {
                reportConfig = parseReportConfig(new JSONObject(configJson));
            } catch (Exception e) {
            }
        }
        return reportConfig;
    }

    /**
     * An empty or null config returns before the lock is taken. REPLACE with a fixed _id of 1
     * overwrites the single stored row on each save and refreshes its request_time.
     */
    public void saveReportConfig(final String config) {
        Logger.debug("insOrUpAdConfig config:" + config);

        if (TextUtils.isEmpty(config)) {
            return;
        }
        synchronized (DatabaseHelper.class) {
            try {
                SQLiteDatabase db = dbHelper.getDatabase();
                Object[] values = {config, System.currentTimeMillis(), 1};
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL("REPLACE INTO report_config(config,request_time,_id) VALUES ( ?,?,? ) ", values);
                } else {
                    SQLiteInstrumentation.execSQL(db, "REPLACE INTO report_config(config,request_time,_id) VALUES ( ?,?,? ) ", values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbHelper.release();
            }
        }
    }

    /**
     * Upserts one slot's config; both a missing config and a missing slot id are ignored. The
     * lookup passes isFlow false so that flowRatio sampling cannot make an existing row look
     * absent. A found row is updated; otherwise a new one is inserted.
     */
    public void saveSlotConfig(String slotid, String config) {
        Logger.debug("insOrUpAdConfig slotid:" + slotid + ", config:" + config);
        if (TextUtils.isEmpty(config)) {
            return;
        }
        if (TextUtils.isEmpty(slotid)) {
            return;
        }
        AdSlotConfig slotConfig = getSlotConfig(slotid, false);
        if (slotConfig != null) {
            updateSlotConfig(slotid, config);
        } else {
            insertSlotConfig(slotid, config);
        }
    }

    /**
     * Reads the ad_cache column of the first ad_cache row in the same way as readReportConfig. It
     * returns the empty string when the table is empty or on error.
     */
    private String readAdCache() {
        synchronized (DatabaseHelper.class) {
            String config = "";
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getDatabase();
                String[] columns = {"_id", "request_time", "ad_cache"};
                if (!(db instanceof SQLiteDatabase)) {
                    cursor = db.query("ad_cache", columns, null, null, null, null, null);
                } else {
                    cursor = SQLiteInstrumentation.query(db, "ad_cache", columns, null, null, null, null, null);
                }
                while (cursor.moveToFirst()) {
                    int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String request_time = cursor.getString(cursor.getColumnIndex("request_time"));
                    config = cursor.getString(cursor.getColumnIndex("ad_cache"));
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(cursor);
                dbHelper.release();
            }
            return config;
        }
    }

    /**
     * Keeps one cached ad row by replacing _id 1 each time. Unlike saveReportConfig there is no
     * empty check before writing.
     */
    public void saveAdCache(final String config) {
        synchronized (DatabaseHelper.class) {
            try {
                Logger.debug("insertOrUpdate config:" + config);
                SQLiteDatabase db = dbHelper.getDatabase();
                Object[] values = {config, System.currentTimeMillis(), 1};
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL("REPLACE INTO ad_cache(ad_cache,request_time,_id) VALUES ( ?,?,? ) ", values);
                } else {
                    SQLiteInstrumentation.execSQL(db, "REPLACE INTO ad_cache(ad_cache,request_time,_id) VALUES ( ?,?,? ) ", values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbHelper.release();
            }
        }
    }

    /**
     * Inserts unconditionally. saveSlotConfig is the caller that first checks whether the slot
     * already has a row.
     */
    public void insertSlotConfig(String slotid, String config) {
        Logger.debug("insertSlotConfig slotid:" + slotid + ", config:" + config);
        synchronized (DatabaseHelper.class) {
            try {
                SQLiteDatabase db = dbHelper.getDatabase();
                Object[] values = {slotid, config, System.currentTimeMillis()};
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL("INSERT INTO ad_config(slot_id,config,request_time) VALUES ( ?,?,? ) ", values);
                } else {
                    SQLiteInstrumentation.execSQL(db, "INSERT INTO ad_config(slot_id,config,request_time) VALUES ( ?,?,? ) ", values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbHelper.release();
            }
        }
    }

    /**
     * Copies a JSON array of strings into a Java array, for example ["a","b"] into {"a","b"}; an
     * empty array gives a zero-length array. A missing key or a non-array value raises
     * JSONException and returns null. An element that is not a String fails the cast with
     * ClassCastException, which is not caught here.
     */
    private String[] parseStringArray(JSONObject jsonObject, String name) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray(name);
            final int length = jsonArray.length();
            String[] array = new String[length];
            for (int i = 0; i < length; i++) {
                array[i] = (String) jsonArray.opt(i);
            }
            return array;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Converts one ad JSON into AdData. adslot_id, ad_type, interaction_type, w, h and clkurl are
     * required: a missing one throws JSONException out of the method. The optional groups are
     * wrapped so that their absence only logs. Trackers are filed by interaction mode. With
     * isCache true, qualifying ads are also written to ad_cache.
     */
    public AdData parseAdInfo(JSONObject jsonObject, boolean isCache) throws JSONException {
        AdData ad = new AdData();
        ad.adTitle = jsonObject.getString("adslot_id");
        // ad.requestMode is later compared with LOCKAD for caching, and ad.dspMode selects which
        // tracker lists are read.
        ad.setRequestMode(jsonObject.getInt("ad_type"));
        ad.setDspMode(jsonObject.getInt("interaction_type"));
        ad.width = jsonObject.getInt("w");
        ad.height = jsonObject.getInt("h");
        ad.trackUrls = new SparseArray<>();
        try {
            // lg and lgsrc share one try, so a missing lg also skips lgsrc. The three timeout
            // values below behave the same way.
            ad.slotType = jsonObject.getInt("lg");
            ad.pkgName = jsonObject.getString("lgsrc");
        } catch (JSONException e) {
            Logger.warn("lg or lgsrc is null");
        }
        try {
            ad.setConnectTimeout(jsonObject.getInt("rqto"));
            ad.setReadTimeout(jsonObject.getInt("rdto"));
            ad.setRetryInterval(jsonObject.getInt("ctop"));
        } catch (JSONException e) {
            Logger.warn("rqto or rdto or ctop is null");
        }

        try {
            String dplk = jsonObject.getString("dplk");
            if (!TextUtils.isEmpty(dplk) && dplk.contains("://")) {
                ad.reqId = dplk;
            } else {
                Logger.warn("dplk is error");
            }
        } catch (Exception e) {
            Logger.warn("dplk is null");
        }
        try {
            // getJSONObject throws when apk is absent, and the catch just logs. Of the keys read,
            // only version_name and size are stored on the creative.
            JSONObject apkObj = jsonObject.getJSONObject("apk");
            if (apkObj != null) {
                AdData.CreativeInfo creative = new AdData.CreativeInfo();
                if (apkObj.has("url")) {
                    apkObj.getString("url");
                }
                if (apkObj.has("make")) {
                    apkObj.getString("make");
                }
                if (apkObj.has("md5")) {
                    apkObj.getString("md5");
                }
                if (apkObj.has("version_name")) {
                    creative.version = apkObj.getString("version_name");
                }
                if (apkObj.has("version_code")) {
                    apkObj.getInt("version_code");
                }
                if (apkObj.has("is64")) {
                    apkObj.getInt("is64");
                }
                if (apkObj.has("size")) {
                    creative.size = apkObj.getLong("size");
                }
                ad.creative = creative;
            }
        } catch (Exception e) {
            Logger.error("dplk is null");
        }
        try {
            int creativeType = jsonObject.getInt("creative_type");
            ad.creativeType = creativeType;

            // Fills one creative-specific sub-object. An unlisted creative_type sets only
            // ad.creativeType. A required key missing inside cases 2, 3, 5 or 101 jumps to the
            // outer catch. In cases 3 and 5 the sub-object is already attached to ad and is left
            // partly filled. In 101, a missing search object leaves ad.material unset.
            switch (creativeType) {
                case 2: {
                    ad.deepLink = jsonObject.getString("imgurl");
                    break;
                }
                case 3: {
                    JSONObject jsonObjectMix = jsonObject.getJSONObject("mix");
                    AdData.AppInfo appInfo = new AdData.AppInfo();
                    ad.appInfo = appInfo;
                    appInfo.title = jsonObjectMix.getString("title");
                    appInfo.subtitle = jsonObjectMix.getString("sub_title");
                    appInfo.iconUrl = jsonObjectMix.getString("imgurl");
                    appInfo.rightImageUrl = jsonObjectMix.getString("acimgurl");
                    appInfo.backgroundColor = jsonObjectMix.getString("bg_color");
                    appInfo.textColor = jsonObjectMix.getString("text_color");
                    break;
                }
                case 5: {
                    JSONObject jsonNativ = jsonObject.getJSONObject("nativ");
                    AdData.ImageInfo imageInfo = new AdData.ImageInfo();
                    ad.imageInfo = imageInfo;
                    imageInfo.mode = jsonNativ.getInt("type");
                    imageInfo.title = jsonNativ.getString("title");
                    imageInfo.desc = jsonNativ.getString("sub_title");
                    imageInfo.urls = parseStringArray(jsonNativ, "imgurl");
                    imageInfo.source = jsonNativ.getString("source");
                    break;
                }
                case 6: {
                    if (jsonObject.has("imgurl")) {
                        ad.deepLink = jsonObject.getString("imgurl");
                    }
                    // The video block has its own try, so a bad video field keeps whatever
                    // ClickInfo fields were already set and the rest of the ad still parses.
                    try {
                        JSONObject jsonVideo = jsonObject.getJSONObject("video");
                        final AdData.ClickInfo ai = new AdData.ClickInfo();
                        ad.endpointInfo = ai;
                        if (jsonVideo.has("title")) {
                            ai.title = jsonVideo.getString("title");
                        }
                        if (jsonVideo.has("sub_title")) {
                            ai.subtitle = jsonVideo.getString("sub_title");
                        }
                        if (jsonVideo.has("source")) {
                            ai.source = jsonVideo.getString("source");
                        }
                        if (jsonVideo.has("duration")) {
                            jsonVideo.getInt("duration");
                        }
                        if (jsonVideo.has("format")) {
                            jsonVideo.getString("format");
                        }
                        if (jsonVideo.has("videoImg")) {
                            ai.imageUrl = jsonVideo.getString("videoImg");
                        }
                        if (jsonVideo.has("videoMD5")) {
                            ad.landingUrl = jsonVideo.getString("videoMD5");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 101: {
                    AdData.TrackInfo searchInfo = new AdData.TrackInfo();
                    JSONObject jsonSearch = jsonObject.getJSONObject("search");
                    ad.material = searchInfo;
                    searchInfo.materialType = jsonSearch.getInt("type");
                    searchInfo.title = jsonSearch.getString("title");
                    searchInfo.desc = jsonSearch.getString("sub_title");
                    searchInfo.images = parseStringArray(jsonSearch, "imgurl");
                    jsonSearch.getString("source");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside any try, so a missing clkurl aborts the whole parse.
        ad.clickUrl = jsonObject.getString("clkurl");
        if (jsonObject.has("landing_url")) {
            ad.landingPageUrl = jsonObject.getString("landing_url");
        }
        if (jsonObject.has("imperrors")) {
            String[] imperrors = parseStringArray(jsonObject, "imperrors");
            if (imperrors != null && imperrors.length > 0) {
                ad.errorImpUrl = imperrors[0];
                Logger.debug("ad.imperrors:" + ad.errorImpUrl);
            }
        }
        if (jsonObject.has("imgmd5")) {
            ad.imgMd5 = jsonObject.getString("imgmd5");
        }
        if (jsonObject.has("dl_type")) {
            ad.displayDuration = jsonObject.getInt("dl_type");
        }
        if (jsonObject.has("app_name")) {
            ad.dataSource = jsonObject.getString("app_name");
        }
        if (jsonObject.has("dl_url")) {
            ad.appDownloadUrl = jsonObject.getString("dl_url");
        }
        if (jsonObject.has("campaign_id")) {
            ad.campaignId = jsonObject.getString("campaign_id");
        }
        if (jsonObject.has("soft_src")) {
            ad.softSource = jsonObject.getString("soft_src");
        }
        if (jsonObject.has("is_activate")) {
            ad.isActivate = jsonObject.getInt("is_activate");
        }
        if (jsonObject.has("ad_identify")) {
            ad.adIdentify = jsonObject.getInt("ad_identify");
        }
        if (jsonObject.has("is_brand_promotion")) {
            ad.clickType = jsonObject.getInt("is_brand_promotion");
        }
        if (jsonObject.has("is_cache")) {
            ad.isCache = jsonObject.getInt("is_cache");
        }
        if (jsonObject.has("cache_time")) {
            // Server values are scaled by 1000, so a cache_time of 3600 becomes 3600000.
            ad.cacheTime = jsonObject.getLong("cache_time") * 1000L;
        }
        if (jsonObject.has("end_time")) {
            ad.endTime = jsonObject.getLong("end_time") * 1000L;
        }
        // From a fresh response reqtime is ignored; when cached, the JSON gets the current time
        // instead. When getAdConfig later parses the cache with isCache false, that saved time
        // becomes ad.requestTime.
        if (jsonObject.has("reqtime") && !isCache) {
            ad.requestTime = jsonObject.getLong("reqtime");
        }
        if (jsonObject.has("click_id")) {
            ad.clickId = jsonObject.getString("click_id");
        }
        if (jsonObject.has("hasreplace")) {
            ad.hasReplace = jsonObject.getBoolean("hasreplace");
        }
        if (jsonObject.has("interactive_type")) {
            ad.interactiveType = jsonObject.getInt("interactive_type");
        }
        if (jsonObject.has("ad_source")) {
            ad.adSource = jsonObject.getString("ad_source");
        }

        try {
            // Both keys share one try, so a wrongly typed click_region_restrict skips
            // click_template.
            if (jsonObject.has("click_region_restrict")) {
                ad.clickRegionRestrict = jsonObject.getInt("click_region_restrict");
            }
            if (jsonObject.has("click_template")) {
                ad.clickTemplate = jsonObject.getString("click_template");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (jsonObject.has("convert")) {
                JSONObject convert = jsonObject.getJSONObject("convert");
                Logger.debug("parserAd convert:"
                        + (!(convert instanceof JSONObject) ? convert.toString()
                        : JSONObjectInstrumentation.toString(convert)));
                if (convert != null && convert.has("url")) {
                    ad.convertUrl = convert.getString("url");
                }
                if (convert != null && convert.has("type")) {
                    ad.convertType = convert.getInt("type");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Impression trackers always go under key 0. Modes 1 and 3 add keys 1 and 7. Mode 2 adds
        // keys 1 to 5 and 7 and requires bundle. Mode 4 adds keys 1 to 7 and requires bundle. Any
        // other mode stores only key 0. A missing bundle throws out of the method, since these
        // lines are not in a try.
        ad.trackUrls.put(0, parseStringArray(jsonObject, "imptrackers"));
        switch (ad.dspMode) {
            case 1:
            case 3:
                ad.trackUrls.put(1, parseStringArray(jsonObject, "clktrackers"));
                ad.trackUrls.put(7, parseStringArray(jsonObject, "exposuretrackers"));
                break;
            case 2:
                ad.trackUrls.put(1, parseStringArray(jsonObject, "clktrackers"));
                ad.appBundle = jsonObject.getString("bundle");
                ad.trackUrls.put(2, parseStringArray(jsonObject, "dwnlst"));
                ad.trackUrls.put(3, parseStringArray(jsonObject, "dwnltrackers"));
                ad.trackUrls.put(4, parseStringArray(jsonObject, "intltrackers"));
                ad.trackUrls.put(5, parseStringArray(jsonObject, "actvtrackers"));
                ad.trackUrls.put(7, parseStringArray(jsonObject, "exposuretrackers"));
                break;
            case 4:
                ad.trackUrls.put(1, parseStringArray(jsonObject, "clktrackers"));
                ad.appBundle = jsonObject.getString("bundle");
                ad.trackUrls.put(2, parseStringArray(jsonObject, "dwnlst"));
                ad.trackUrls.put(3, parseStringArray(jsonObject, "dwnltrackers"));
                ad.trackUrls.put(4, parseStringArray(jsonObject, "intltrackers"));
                ad.trackUrls.put(5, parseStringArray(jsonObject, "actvtrackers"));
                ad.trackUrls.put(6, parseStringArray(jsonObject, "dplkwkup"));
                ad.trackUrls.put(7, parseStringArray(jsonObject, "exposuretrackers"));
                break;
        }

        // Caching needs both isCache true and either is_cache equal to 1 or an ad_type equal to
        // LOCKAD's id. The caller's JSONObject is modified by the added reqtime before it is saved
        // through the singleton.
        if ((ad.isCache == 1 || AdType.LOCKAD.getId() == ad.requestMode) && isCache) {
            Logger.debug("ad.is_cache:" + ad.isCache + ",ad.ad_type:" + ad.requestMode);
            jsonObject.put("reqtime", System.currentTimeMillis());
            AdConfigManager.getInstance().saveAdCache(JSONObjectInstrumentation.toString(jsonObject));
        }
        return ad;
    }

    /**
     * Returns null only for null input; otherwise an object is always returned. A wrongly typed
     * key stops the loop of reads there. For example, a non-numeric transparent leaves trackerType
     * unset while the earlier string fields are kept.
     */
    public AdTrackerInfo parseReportConfig(JSONObject jsonObject) {
        AdTrackerInfo adTrackerInfo = new AdTrackerInfo();
        if (jsonObject == null) {
            return null;
        }
        try {
            if (jsonObject.has("actvTrackers")) {
                adTrackerInfo.activateTrackers = jsonObject.getString("actvTrackers");
            }
            if (jsonObject.has("clkTrackers")) {
                adTrackerInfo.clickTrackers = jsonObject.getString("clkTrackers");
            }
            if (jsonObject.has("dwnlTrackers")) {
                adTrackerInfo.downloadTrackers = jsonObject.getString("dwnlTrackers");
            }
            if (jsonObject.has("exposureTrackers")) {
                adTrackerInfo.exposureTrackers = jsonObject.getString("exposureTrackers");
            }
            if (jsonObject.has("impTrackers")) {
                adTrackerInfo.impressionTrackers = jsonObject.getString("impTrackers");
            }
            if (jsonObject.has("intlTrackers")) {
                adTrackerInfo.installTrackers = jsonObject.getString("intlTrackers");
            }
            if (jsonObject.has("request")) {
                adTrackerInfo.requestUrl = jsonObject.getString("request");
            }
            if (jsonObject.has("transparent")) {
                adTrackerInfo.trackerType = jsonObject.getInt("transparent");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adTrackerInfo;
    }

    /**
     * Each key is read in its own try. One wrongly typed value, such as a flowRatio of "abc", is
     * logged and leaves that field at its default while the later keys still load. Null input
     * returns null.
     */
    public AdSlotConfig parseAdSlotConfig(JSONObject jsonObject) {
        AdSlotConfig adSlotConfigInfo = new AdSlotConfig();
        if (jsonObject == null) {
            return null;
        }
        try {
            Logger.debug("parserAdSlotConfig jsonObject:" + JSONObjectInstrumentation.toString(jsonObject));
            try {
                if (jsonObject.has("adslotId")) {
                    adSlotConfigInfo.adSlotId = jsonObject.getString("adslotId");
                }
            } catch (Exception e) {
                Logger.debug("parserAdSlotConfig Exception:" + e.getMessage());
            }

            try {
                if (jsonObject.has("dspAdslotId")) {
                    adSlotConfigInfo.dspAdSlotId = jsonObject.getString("dspAdslotId");
                }
            } catch (Exception e) {
                Logger.debug("parserAdSlotConfig Exception:" + e.getMessage());
            }

            try {
                if (jsonObject.has("adType")) {
                    String adType = jsonObject.getString("adType");
                }
            } catch (Exception e) {
                Logger.debug("parserAdSlotConfig Exception:" + e.getMessage());
            }

            try {
                if (jsonObject.has("width")) {
                    adSlotConfigInfo.width = jsonObject.getString("width");
                }
            } catch (Exception e) {
                Logger.debug("parserAdSlotConfig Exception:" + e.getMessage());
            }

            try {
                if (jsonObject.has("height")) {
                    adSlotConfigInfo.height = jsonObject.getString("height");
                }
            } catch (Exception e) {
                Logger.debug("parserAdSlotConfig Exception:" + e.getMessage());
            }

            try {
                if (jsonObject.has("dspAdType")) {
                    adSlotConfigInfo.dspAdType = jsonObject.getString("dspAdType");
                    Logger.debug("parserAdSlotConfig adSlotConfigInfo.dspAdType:" + adSlotConfigInfo.dspAdType);
                }
            } catch (Exception e) {
                Logger.debug("parserAdSlotConfig Exception:" + e.getMessage());
            }

            try {
                if (jsonObject.has("sdkEndTime")) {
                    adSlotConfigInfo.sdkEndTime = jsonObject.getLong("sdkEndTime");
                }
            } catch (Exception e) {
                Logger.debug("parserAdSlotConfig Exception:" + e.getMessage());
            }

            try {
                if (jsonObject.has("sdkStartTime")) {
                    adSlotConfigInfo.sdkStartTime = jsonObject.getLong("sdkStartTime");
                }
            } catch (Exception e) {
                Logger.debug("parserAdSlotConfig Exception:" + e.getMessage());
            }

            try {
                if (jsonObject.has("sdkSource")) {
                    adSlotConfigInfo.sdkSource = jsonObject.getInt("sdkSource");
                }
            } catch (Exception e) {
                Logger.debug("parserAdSlotConfig Exception:" + e.getMessage());
            }

            try {
                if (jsonObject.has("dspName")) {
                    String dspName = jsonObject.getString("dspName");
                }
            } catch (Exception e) {
                Logger.debug("parserAdSlotConfig Exception:" + e.getMessage());
            }

            try {
                if (jsonObject.has("dspAppId")) {
                    adSlotConfigInfo.dspAppId = jsonObject.getString("dspAppId");
                }
            } catch (Exception e) {
                Logger.debug("parserAdSlotConfig Exception:" + e.getMessage());
            }

            try {
                if (jsonObject.has("appId")) {
                    adSlotConfigInfo.appId = jsonObject.getString("appId");
                }
            } catch (Exception e) {
                Logger.debug("parserAdSlotConfig Exception:" + e.getMessage());
            }

            try {
                if (jsonObject.has("dspId")) {
                    adSlotConfigInfo.dspId = jsonObject.getString("dspId");
                }
            } catch (Exception e) {
                Logger.debug("parserAdSlotConfig Exception:" + e.getMessage());
            }

            try {
                if (jsonObject.has("flowRatio")) {
                    adSlotConfigInfo.flowRatio = jsonObject.getInt("flowRatio");
                }
            } catch (Exception e) {
                Logger.debug("parserAdSlotConfig Exception:" + e.getMessage());
            }

            try {
                if (jsonObject.has("refreshRate")) {
                    adSlotConfigInfo.refreshRate = jsonObject.getLong("refreshRate");
                }
            } catch (Exception e) {
                Logger.debug("parserAdSlotConfig Exception:" + e.getMessage());
            }

            try {
                if (jsonObject.has("transparent")) {
                    adSlotConfigInfo.transparent = jsonObject.getInt("transparent");
                }
            } catch (Exception e) {
                Logger.debug("parserAdSlotConfig Exception:" + e.getMessage());
            }

            try {
                if (jsonObject.has("interactiveType")) {
                    int interactiveType = jsonObject.getInt("interactiveType");
                }
            } catch (Exception e) {
                Logger.debug("parserAdSlotConfig Exception:" + e.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return adSlotConfigInfo;
    }

    /**
     * Sends one tracking ping for a slot. monitor selects the URL template: codes 2 and 6, and any
     * value outside 0 to 7, give an empty URL, so nothing is sent. The report config is loaded
     * lazily as in buildRequestAdUrl, and the response body is ignored.
     */
    public void reportTTAdImp(AdSlotConfig slotConfig, int monitor, int requestId) {
        if (reportConfig == null) {
            String configJson = readReportConfig();
            try {
                reportConfig = parseReportConfig(new JSONObject(configJson));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (reportConfig == null || slotConfig == null) {
            return;
        }
        String url = "";
        Logger.debug("reportTTAdImp type:" + monitor);
        switch (monitor) {
            case 0://imp
                url = reportConfig.impressionTrackers;
                break;
            case 1://clk
                url = reportConfig.clickTrackers;
                break;
            case 2://dwnlst
                url = "";
                break;
            case 3://dwnl
                url = reportConfig.downloadTrackers;
                break;
            case 4://intl
                url = reportConfig.installTrackers;
                break;
            case 5://actv
                url = reportConfig.activateTrackers;
                break;
            case 6://dplkwkup
                url = "";
                break;
            case 7://exposure
                url = reportConfig.exposureTrackers;
                break;
        }
        Logger.debug("reportTTAdImp url:" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Placeholders are filled from the slot and the call. The requestId parameter fills
        // ${IMP_ID}, while slotConfig.requestId fills ${REQUEST_ID}. For example,
        // r=${REQUEST_ID}&i=${IMP_ID} with slot requestId r1 and parameter 5 becomes r=r1&i=5.
        String urlEncode = url.replace("${REQUEST_ID}", slotConfig.requestId)
                .replace("${APP_ID}", slotConfig.appId)
                .replace("${ADSLOT_ID}", slotConfig.adSlotId)
                .replace("${TIME}", "" + System.currentTimeMillis())
                .replace("${IMP_ID}", "" + requestId)
                .replace("${IP}", "1");

        Logger.debug("reportTTAdImp url1:" + urlEncode);
        new UrlTrackCallback(urlEncode, new ResponseCallback() {
            @Override
            public void onResponse(String result) {

            }
        }).execute();
    }

    /**
     * Hands the material, reporter and listener to AdResponseProcessor, which performs the
     * request.
     */
    public void requestAd(AdMaterial adMaterial, AdReporter adReporter, AdListener adListener) {
        new AdResponseProcessor(adMaterial, adReporter, adListener).execute();
    }

    /**
     * Runs on a new thread because building the URL can read the database and encrypt. An empty
     * URL, from missing config or a failure, means nothing is sent, and the response is ignored.
     */
    public void sendRequestAdAsync(final AdSlotConfig slotConfig, final AdType type, final String bundle, final int webviewEnable, final int errcode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //获取请求的url地址,进行服务器接口请求
                String tempurl = buildRequestAdUrl(slotConfig, type, bundle, webviewEnable, errcode);
                Logger.debug("sendReqTTAd url:" + tempurl);
                if (!TextUtils.isEmpty(tempurl)) {
                    new UrlTrackCallback(tempurl, new ResponseCallback() {
                        @Override
                        public void onResponse(String result) {

                        }
                    }).execute();
                }
            }
        }).start();
    }

    /**
     * Replaces the in-memory ad. Passing null makes the next getAdConfig read ad_cache again.
     */
    public void setAdInfo(AdData adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * Rewrites the config and request_time for every row with this slot id. If no row matches,
     * nothing changes and no error is raised.
     */
    public void updateSlotConfig(final String slotid, final String config) {
        Logger.debug("updateSlotConfig slotid:" + slotid + ", config:" + config);
        synchronized (DatabaseHelper.class) {
            try {
                SQLiteDatabase db = dbHelper.getDatabase();
                Object[] values = {config, System.currentTimeMillis(), slotid};
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL("UPDATE ad_config SET config = ?,request_time = ? WHERE slot_id = ?", values);
                } else {
                    SQLiteInstrumentation.execSQL(db, "UPDATE ad_config SET config = ?,request_time = ? WHERE slot_id = ?", values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbHelper.release();
            }
        }
    }
}
