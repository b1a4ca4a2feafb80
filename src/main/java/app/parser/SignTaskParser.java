/*
 * Builds SignTaskData from object Data. It reads the SignRecord count, the Task and ExtraTask
 * string lists, and ExtraRewards, where each reward holds a TaskId and its coupons with type,
 * value and count. Array Data is ignored.
 */
package app.parser;

import reward.ExtraReward;
import reward.ExtraRewardCoupon;
import signdata.SignTaskData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignTaskParser extends BaseParser {

    private SignTaskData signTask;

    @Override
    public Object getItems() {
        return signTask;
    }

    @Override
    protected void parseObject(JSONObject object) throws JSONException {
        super.parseObject(object);
        if (object != null) {
            signTask = new SignTaskData();
            // A missing SignRecord reads as 0.
            int signRecord = object.optInt("SignRecord");
            signTask.setSignRecord(signRecord);

            // Task must be an array here, unlike ExtraTask and ExtraRewards, which may be absent.
            JSONArray task = object.optJSONArray("Task");
            ArrayList<String> tasks = new ArrayList<>();
            for (int i = 0, size = task.length(); i < size; i++) {
                tasks.add(task.getString(i));
            }
            signTask.setTasks(tasks);

            ArrayList<String> extraTasks = new ArrayList<>();
            JSONArray extraTask = object.optJSONArray("ExtraTask");
            // A missing or empty ExtraTask gives an empty list, never null.
            if (extraTask != null && extraTask.length() > 0) {
                for (int i = 0, size = extraTask.length(); i < size; i++) {
                    extraTasks.add(extraTask.getString(i));
                }
            }
            signTask.setExtraTasks(extraTasks);

            ArrayList<ExtraReward> extraRewards = new ArrayList<>();
            JSONArray extraReward = object.optJSONArray("ExtraRewards");
            if (extraReward != null && extraReward.length() > 0) {
                for (int i = 0, size = extraReward.length(); i < size; i++) {
                    ExtraReward reward = new ExtraReward();
                    // Starting with an empty coupon list means an entry that is not an object
                    // still adds a reward, with no task id and no coupons.
                    reward.setCoupons(new ArrayList<ExtraRewardCoupon>());
                    JSONObject jsonObject = extraReward.optJSONObject(i);
                    if (jsonObject != null) {
                        reward.setTaskId(jsonObject.optString("TaskId"));
                        // CouponList must be an array for every object entry, and each of its
                        // elements must be an object; getJSONObject throws JSONException
                        // otherwise, which fails the whole parse.
                        JSONArray couponList = jsonObject.optJSONArray("CouponList");
                        List<ExtraRewardCoupon> coupons = new ArrayList<>();
                        for (int j = 0, len = couponList.length(); j < len; j++) {
                            JSONObject coupon = couponList.getJSONObject(j);
                            ExtraRewardCoupon couponModel = new ExtraRewardCoupon();
                            couponModel.setType(coupon.optString("Type"));
                            // A missing CouponValue or CouponNum reads as 0.
                            couponModel.setCouponValue(coupon.optInt("CouponValue"));
                            couponModel.setCouponNum(coupon.optInt("CouponNum"));
                            coupons.add(couponModel);
                        }
                        reward.setCoupons(coupons);
                    }
                    extraRewards.add(reward);
                }
            }
            signTask.setExtraRewards(extraRewards);
        }
    }
}
