/*
 * Keeps ad records in a SQLite table so that an AdEventReporter can be rebuilt from its id. One
 * instance, created by getInstance, owns a single SQLiteOpenHelper. saveAd, deleteAd and queryAd
 * each run synchronized, open the database through acquireDatabase and hand it back through
 * releaseDatabase, which closes it once the open count returns to zero. saveAd writes the
 * reporter's getAdId key with its getAdData text and deleteAd removes that key. queryAd reads the
 * text back, turns it into AdData with parseAdInfo and wraps it in a new AdEventReporter.
 */
package app.ad2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.bonree.sdk.agent.engine.external.SQLiteInstrumentation;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ad.request.AdData;
import app.device.IoUtils;
import app.device.Logger;

@Instrumented
class AdInfoStore {
    /**
     * Shared singleton; getInstance builds it with the first Context passed and ignores any later
     * one.
     */
    private static AdInfoStore instance;
    private SQLiteOpenHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * Counts acquireDatabase calls not yet released; the database stays open while this is above
     * zero.
     */
    private AtomicInteger openCount = new AtomicInteger();

    private AdInfoStore(Context context) {
        dbHelper = new CommonAdDbHelper(context);
    }

    /**
     * Copies the JSON array under key into a String array, or returns null when the key is missing
     * or not an array. Each element is cast to String, so a non-string entry throws
     * ClassCastException, which this catch does not cover.
     */
    private static String[] parseStringArray(JSONObject object, String key) {
        try {
            JSONArray json = object.getJSONArray(key);
            int length = json.length();
            String[] array = new String[length];

            for(int i = 0; i < length; ++i) {
                array[i] = (String)json.opt(i);
            }

            return array;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private synchronized void releaseDatabase() {
        // Only the release that brings the count to zero closes the database; the next acquire
        // opens it again.
        if (this.openCount.decrementAndGet() == 0 && this.database != null) {
            this.database.close();
        }

    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized AdInfoStore getInstance(Context context) {
        if (instance == null) {
            instance = new AdInfoStore(context);
        }
        return instance;
    }

    // Opens the database on the first acquire; releaseDatabase closes it after the last one.
    private synchronized SQLiteDatabase acquireDatabase() {
        if (this.openCount.incrementAndGet() == 1) {
            this.database = this.dbHelper.getWritableDatabase();
        }
        return this.database;
    }

    /**
     * Rebuilds AdData from a stored ad JSON object. A missing adslot_id, ad_type,
     * interaction_type, w, h, creative_type or clkurl throws JSONException to the caller. Optional
     * groups are caught and logged, and keys guarded by has are skipped when absent.
     */
    private static AdData parseAdInfo(JSONObject json) throws JSONException {
        AdData adData = new AdData();
        // reqTag keeps the whole JSON text, so getAdData returns it and a rebuilt ad can be saved
        // again in the same form.
        adData.reqTag = json instanceof JSONObject ? JSONObjectInstrumentation.toString(json) : json.toString();
        adData.adTitle = json.getString("adslot_id");
        adData.setRequestMode(json.getInt("ad_type"));
        adData.setDspMode(json.getInt("interaction_type"));
        adData.width = json.getInt("w");
        adData.height = json.getInt("h");
        adData.trackUrls = new SparseArray<>();
        // lg and lgsrc are read in order inside one try, so a missing lg also leaves pkgName
        // unset; the three timeouts below behave the same way.
        try {
            adData.slotType = json.getInt("lg");
            adData.pkgName = json.getString("lgsrc");
        } catch (JSONException e) {
            Logger.warn("lg or lgsrc is null");
        }
        try {
            adData.setConnectTimeout(json.getInt("rqto"));
            adData.setReadTimeout(json.getInt("rdto"));
            adData.setRetryInterval(json.getInt("ctop"));
        } catch (JSONException e) {
            Logger.warn("rqto or rdto or ctop is null");
        }
        try {
            String dplk = json.getString("dplk");
            // reqId is set only from a non-empty dplk that contains ://; any other value is logged
            // and left unset.
            if (!TextUtils.isEmpty(dplk) && dplk.contains("://")) {
                adData.reqId = dplk;
            } else {
                Logger.warn("dplk is error");
            }
        } catch (Exception e) {
            Logger.warn("dplk is null");
        }
        try {
            JSONObject apk = json.getJSONObject("apk");
            // Only version_name and size are kept in the creative; the other apk keys are read and
            // dropped. Any failure in this block leaves adData.creative unset.
            if (apk != null) {
                AdData.CreativeInfo creative = new AdData.CreativeInfo();
                if (apk.has("url")) {
                    apk.getString("url");
                }
                if (apk.has("make")) {
                    apk.getString("make");
                }
                if (apk.has("md5")) {
                    apk.getString("md5");
                }
                if (apk.has("version_name")) {
                    creative.version = apk.getString("version_name");
                }
                if (apk.has("version_code")) {
                    apk.getInt("version_code");
                }
                if (apk.has("is64")) {
                    apk.getInt("is64");
                }
                if (apk.has("size")) {
                    creative.size = apk.getLong("size");
                }
                adData.creative = creative;
            }
        } catch (Exception e) {
            Logger.error("dplk is null");
        }
        int creativeType = json.getInt("creative_type");
        // creative_type is stored in creativeType and also selects which sub-object is
        // parsed.
        adData.creativeType = creativeType;
        switch(creativeType) {
            case 2:
                // For creative type 2 the imgurl value goes into deepLink, which getAdId hashes
                // into the key.
                adData.deepLink = json.getString("imgurl");
                break;
            case 3:
                JSONObject mix = json.getJSONObject("mix");
                AdData.AppInfo app = new AdData.AppInfo();
                adData.appInfo = app;
                app.title = mix.getString("title");
                app.subtitle = mix.getString("sub_title");
                app.iconUrl = mix.getString("imgurl");
                app.rightImageUrl = mix.getString("acimgurl");
                app.backgroundColor = mix.getString("bg_color");
                app.textColor = mix.getString("text_color");
            // Case 3 falls through to this break once the mix fields are read; type 4 and unknown
            // types parse no sub-object.
            case 4:
            default:
                break;
            case 5:
                JSONObject jRoot = json.getJSONObject("nativ");
                AdData.ImageInfo picInfo = new AdData.ImageInfo();
                adData.imageInfo = picInfo;
                picInfo.mode = jRoot.getInt("type");
                picInfo.title = jRoot.getString("title");
                picInfo.desc = jRoot.getString("sub_title");
                // urls is null when nativ has no imgurl array.
                picInfo.urls = parseStringArray(jRoot, "imgurl");
                picInfo.source = jRoot.getString("source");
        }
        adData.clickUrl = json.getString("clkurl");

        if (json.has("landing_url")) {
            adData.landingPageUrl = json.getString("landing_url");
        }
        if (json.has("dl_type")) {
            adData.displayDuration = json.getInt("dl_type");
        }
        if (json.has("app_name")) {
            adData.dataSource = json.getString("app_name");
        }
        if (json.has("dl_url")) {
            adData.appDownloadUrl = json.getString("dl_url");
        }
        if (json.has("soft_src")) {
            adData.softSource = json.getString("soft_src");
        }

        // The SparseArray keys are the codes that AdEventReporter passes to buildTrackUrls: 0
        // onAdShow, 1 recordClick, 2 onAppStartDownload, 3 onAppDownloadComplete, 4
        // onAppInstallComplete, 7 onAdDetailShow.
        adData.trackUrls.put(0, parseStringArray(json, "imptrackers"));
        // Which lists are read depends on dspMode. Values 1 and 3 add clktrackers and
        // exposuretrackers. Value 2 also reads bundle plus dwnlst, dwnltrackers, intltrackers and
        // actvtrackers under keys 2 to 5. Value 4 adds dplkwkup under key 6 as well. Any other
        // value keeps only the impression list.
        switch(adData.dspMode) {
            case 1:
            case 3:
                adData.trackUrls.put(1, parseStringArray(json, "clktrackers"));
                adData.trackUrls.put(7, parseStringArray(json, "exposuretrackers"));
                break;
            case 2:
                adData.trackUrls.put(1, parseStringArray(json, "clktrackers"));
                adData.appBundle = json.getString("bundle");
                adData.trackUrls.put(2, parseStringArray(json, "dwnlst"));
                adData.trackUrls.put(3, parseStringArray(json, "dwnltrackers"));
                adData.trackUrls.put(4, parseStringArray(json, "intltrackers"));
                adData.trackUrls.put(5, parseStringArray(json, "actvtrackers"));
                adData.trackUrls.put(7, parseStringArray(json, "exposuretrackers"));
                break;
            case 4:
                adData.trackUrls.put(1, parseStringArray(json, "clktrackers"));
                adData.appBundle = json.getString("bundle");
                adData.trackUrls.put(2, parseStringArray(json, "dwnlst"));
                adData.trackUrls.put(3, parseStringArray(json, "dwnltrackers"));
                adData.trackUrls.put(4, parseStringArray(json, "intltrackers"));
                adData.trackUrls.put(5, parseStringArray(json, "actvtrackers"));
                adData.trackUrls.put(6, parseStringArray(json, "dplkwkup"));
                adData.trackUrls.put(7, parseStringArray(json, "exposuretrackers"));
        }

        return adData;
    }

    /**
     * Writes the reporter's key and data. REPLACE, combined with the UNIQUE common_ad_id column,
     * overwrites an existing row for the same key instead of adding a second one.
     */
    public synchronized void saveAd(AdEventReporter eventListener) throws Exception {
        SQLiteDatabase database = acquireDatabase();
        Object[] args = new Object[]{eventListener.getAdId(), eventListener.getAdData()};
        // A non-null database always passes this instanceof test, so the statement runs through
        // SQLiteInstrumentation.execSQL.
        if (!(database instanceof SQLiteDatabase)) {
            database.execSQL("REPLACE INTO common_ad_info( common_ad_id , common_ad_data ) VALUES (?,?)", args);
        } else {
            SQLiteInstrumentation.execSQL(database, "REPLACE INTO common_ad_info( common_ad_id , common_ad_data ) VALUES (?,?)", args);
        }
        // Hands back the handle taken above; the count must drop back to zero before the database
        // closes.
        releaseDatabase();
    }

    public synchronized void deleteAd(AdEventReporter eventListener) throws Exception {
        SQLiteDatabase database = acquireDatabase();
        Object[] args = new Object[]{eventListener.getAdId()};
        if (!(database instanceof SQLiteDatabase)) {
            database.execSQL("DELETE FROM common_ad_info WHERE common_ad_id = ?", args);
        } else {
            SQLiteInstrumentation.execSQL(database, "DELETE FROM common_ad_info WHERE common_ad_id = ?", args);
        }
        releaseDatabase();
    }

    /**
     * Returns a new reporter for the stored row with this id, or null when no row matches or
     * reading or parsing fails.
     */
    public synchronized AdEventListener queryAd(String adId) {
        Cursor cursor = null;
        AdEventReporter reporter = null;

        try {
            SQLiteDatabase database = this.acquireDatabase();
            String[] args = new String[]{adId};
            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.rawQuery("SELECT * FROM common_ad_info WHERE common_ad_id = ?", args);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(database, "SELECT * FROM common_ad_info WHERE common_ad_id = ?", args);
            }
            // common_ad_id is UNIQUE, so at most one row matches and only the first is read.
            if (cursor.moveToFirst()) {
                String data = cursor.getString(cursor.getColumnIndex("common_ad_data"));
                AdData adData = parseAdInfo(new JSONObject(data));
                reporter = new AdEventReporter(adData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor and releases the database on every path,
            // including parse failures.
            IoUtils.closeQuietly(cursor);
            this.releaseDatabase();
        }
        return reporter;
    }
}
