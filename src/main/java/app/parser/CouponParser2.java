/*
 * Parses a coupon-list response into an AppList of AppItem. This envelope uses lower-case code,
 * message and data, and success is code 0. Data may be an object, in which case server_time goes
 * to appList.onQueryChanged and its list array is parsed, or it may be a bare array. Coupon fields
 * are stored through AppItem setters whose names do not match them, and the trailing comments give
 * their meaning. formatCouponValue then rewrites the face value held in md5 according to the type
 * held in packageName.
 */
package app.parser;

import android.text.TextUtils;

import cn.dradaria.lorlavio.utils.AppException;

import app.config2.AppItem;
import app.config2.AppList;
import app.util2.AppLogger;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponParser2 extends BaseParser {

    /**
     * Created anew in parse only when data is present; otherwise getItems returns whatever a
     * previous parse left, or null on a fresh parser.
     */
    private AppList appList;

    @Override
    public BaseParser parse(String jsonStr) throws AppException {
        AppLogger.debugFormatted("NiuCouponParser","BaseParser parse %s", jsonStr);
        try {
            // A null jsonStr fails here with NullPointerException, which the JSONException catch
            // below does not convert.
            JSONObject json = new JSONObject(jsonStr.toString());
            code = json.optInt("code");
            if (json.has("message") && !json.isNull("message")) {
                message = json.optString("message");
            }
            // Total is never read in this override, so total stays -1 for this parser.
            if (code != 0) {
                AppLogger.infoFormatted("NiuCouponParser", "BaseParser error %s", jsonStr);
                throw  AppException.withCodeAndDescription(code, message);
            }
            // appList must exist before either hook runs, because both of them write into it.
            if (json.has("data") && !json.isNull("data")) {
                appList = new AppList();
                Object jobj = json.opt("data");
                if (jobj instanceof JSONObject) {
                    parseObject(((JSONObject) jobj));
                } else if (jobj instanceof JSONArray) {
                    parseArray((JSONArray) jobj);
                }
            } else {
                AppLogger.infoFormatted("NiuCouponParser", "BaseArrayParser no data %s", jsonStr);
            }
        } catch (JSONException e) {
            AppLogger.infoFormatted("NiuCouponParser", "parseError: " + e.toString());
            throw AppException.fromException(e);
        }
        return this;
    }

    @Override
    protected void parseArray(JSONArray array) throws JSONException {
        // The base implementation is empty; the call has no effect.
        super.parseArray(array);
        if (array != null) {
            List<AppItem> appItems = new ArrayList<>();
            for (int i = 0, len = array.length(); i < len; i++) {
                // Entries that are not objects come back null and are skipped, so the list can be
                // shorter than the array.
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    AppItem itemNiu = new AppItem();
                    if (json.has("coupon_name") && !json.isNull("coupon_name")) {
                        itemNiu.setVersionName(json.optString("coupon_name"));//优惠券名称

                    }
                    if (json.has("task_title") && !json.isNull("task_title")) {
                        itemNiu.setDownloadUrl(json.optString("task_title"));//适用范围

                    }
                    if (json.has("tid") && !json.isNull("tid")) {
                        itemNiu.setAppName(json.optString("tid"));//唯一id

                    }
                    if (json.has("coupon_type") && !json.isNull("coupon_type")) {
                        itemNiu.setPackageName(json.optString("coupon_type"));//优惠券类型

                    }
                    // Kept as text so formatCouponValue can parse it exactly with BigDecimal.
                    if (json.has("coupon_value") && !json.isNull("coupon_value")) {
                        itemNiu.setMd5(json.optString("coupon_value"));//优惠券面额

                    }
                    if (json.has("start_time") && !json.isNull("start_time")) {
                        itemNiu.setFileSize(json.optLong("start_time"));//开始时间

                    }
                    if (json.has("end_time") && !json.isNull("end_time")) {
                        itemNiu.setUpdateTime(json.optLong("end_time"));//结束时间

                    }
                    if (json.has("plan_num") && !json.isNull("plan_num")) {
                        itemNiu.setDownloadCount(json.optInt("plan_num"));//计划发放数量

                    }
                    if (json.has("remain_num") && !json.isNull("remain_num")) {
                        itemNiu.setVersionCode(json.optInt("remain_num"));//剩余数量

                    }
                    if (json.has("limit_flag") && !json.isNull("limit_flag")) {
                        itemNiu.setStatus(json.optInt("limit_flag"));//限购标志

                    }
                    if (json.has("status") && !json.isNull("status")) {
                        itemNiu.setType(json.optInt("status"));//状态

                    }
                    if (json.has("coupon_min_amount_show") && !json.isNull("coupon_min_amount_show")) {
                        itemNiu.setIconUrl(json.optString("coupon_min_amount_show"));//优惠券 满多少元可用

                    }
                    // A missing face value gives NullPointerException and a non-numeric one gives
                    // NumberFormatException; both are caught so the coupon is still added with its
                    // raw value.
                    try {
                        formatCouponValue(itemNiu);
                    } catch (NumberFormatException | NullPointerException e) {
                        AppLogger.infoFormatted("NiuCouponParser", "formatCouponValue error %s", e.toString());
                    }
                    appItems.add(itemNiu);
                }
            }
            // Each call replaces the whole item list, so the last array parsed is the one getItems
            // exposes.
            appList.setItems(appItems);
        }
    }

    @Override
    protected void parseObject(JSONObject obj) throws JSONException {
        super.parseObject(obj);
        if (obj == null) {
            return;
        }
        // Runtime errors while reading the object are printed and swallowed, so parse still
        // returns normally with appList partly filled.
        try {
            if (obj.has("server_time") && !obj.isNull("server_time")) {
                appList.onQueryChanged(obj.optString("server_time"));//服务端时间

            }
            if (obj.has("list") && !obj.isNull("list")) {
                // The nested list goes through the same parseArray as a bare data array.
                parseArray(obj.optJSONArray("list"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getItems() {
        return appList;
    }

    /**
     * A coupon without a type keeps its raw value. Type "1" is multiplied by 10: "0.85" becomes
     * 8.5 and is shown as "8.5", and "0.8" becomes 8.0 and is shown as "8". Any other type is cut
     * to its integer part, so "20.9" gives "20".
     */
    private void formatCouponValue(AppItem item){
        if (TextUtils.isEmpty(item.getPackageName())) {
            return;
        }
        String tmp;
        String couponValue = item.getMd5();
        if ("1".equals(item.getPackageName())) {//类型为1时乘以10，最多保留一位小数
            BigDecimal ten = new BigDecimal(10);
            BigDecimal scaled = new BigDecimal(couponValue).multiply(ten);

            // intValue drops the fraction, and compareTo ignores scale, so the comparison is 0
            // exactly when scaled is whole: 8.0 against 8 is equal, while 8.5 against 8 is not.
            BigDecimal scaledWhole = new BigDecimal(scaled.intValue());
            AppLogger.debugFormatted("NiuCouponParser","bigDecimal="+scaled.toString()+", bigDecimalInt="+scaledWhole.toString()+", equal="+scaledWhole.compareTo(scaled));
            if (scaledWhole.compareTo(scaled) != 0) {
                // "#.#" prints at most one fractional digit and no trailing zero, using
                // DecimalFormat's default half-even rounding, so 8.56 prints as "8.6".
                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                scaled.setScale(1, BigDecimal.ROUND_DOWN);
                tmp = decimalFormat.format(scaled);
            } else {
                scaled.setScale(0, BigDecimal.ROUND_DOWN);
                tmp = String.valueOf(scaled.intValue());
            }
        } else {
            BigDecimal bigDecimal = new BigDecimal(couponValue);
            bigDecimal.setScale(0, BigDecimal.ROUND_DOWN);//不保留小数点后位数
            tmp = String.valueOf(bigDecimal.intValue());
        }
        // The formatted text overwrites the raw face value in md5.
        item.setMd5(tmp);
    }
}
