/*
 * Enum singleton for the signed-in user's score features: it builds the coupon list and sends
 * score, record, sign-task and mall requests with the account token. Info and record replies are
 * posted on EventBus under the request's tag rather than returned. The info and record loads do
 * nothing unless the account is verified.
 */
package cn.dradaria.lorlavio.model;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.utils.AppException;

import app.request.ApiClient;
import app.request.ResponseCallback;
import app.util2.AppLogger;
import app.util2.PreferenceUtils;
import app.sign.DetailData;
import reward.ExtraReward;
import app.member.UserRank;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public enum ScoreManager {
    INSTANCE {
    };
    private static final String TAG = "ScoreManager";

    /**
     * Each page request of this list sends no page number or size; only the callback ties the
     * reply to the list.
     */
    public BaseList<ModelItem> createCouponList() {
        return new BaseList<ModelItem>() {


            @Override
            public void setPageIndex(int pageSize) {
                super.setPageIndex(pageSize);
                ApiClient.getInstance().requestLoginScoreGames(null, this.getCallback());
            }

            @Override
            protected JSONObject appendFields(JSONObject json) {
                try
                {
                    // couponChildrenCount is added once BaseList.loadData has counted the items.
                    if (BaseModel.UNSET != loadType)
                    	json.put("couponChildrenCount", loadType);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

                return json;
            }
        };
    }

    public void loadScoreInfo() {
        AppLogger.infoFormatted(TAG, "getUserScoreInfo");
        if (!AccountManager2.getInstance().isVerified()) {
            return;
        }
        AppLogger.infoFormatted(TAG, "call BusinessController.getInstance().getUserScoreInfo");
        ApiClient.getInstance().requestUserInfo(AccountManager2.getInstance().getTokenId(), new ResponseCallback() {
            @Override
            public void onSuccess(Object data, String tag) {
                if (data != null) {
                    // The score is saved under the preference key "score", and then the UserRank
                    // is posted under the tag.
                    UserRank user = (UserRank) data;
                    PreferenceUtils.save(AppContext.getInstance(), "score", user.getScore());
                    EventBus.getDefault().post(user, tag);
                } else {
                    AppLogger.errorFormatted(TAG, "getUserScoreInfo,onSuccess, data is null");
                }
            }

            @Override
            public void onFailure(AppException error, String tag) {
                AppLogger.errorFormatted(TAG, "getUserScoreInfo,onError:" + error.getMessage() + ",tag:" + tag);
                // Failure posts null under the same tag, so subscribers must accept a null event
                // to learn that the load failed.
                EventBus.getDefault().post(null, tag);
            }
        });
    }

    public void loadScoreRecord() {
        if (!AccountManager2.getInstance().isVerified()) {
            return;
        }

        ApiClient.getInstance().getScoreRecord(AccountManager2.getInstance().getTokenId(), new ResponseCallback() {
            @Override
            public void onSuccess(Object data, String tag) {
                DetailData user = (DetailData) data;
                EventBus.getDefault().post(user, tag);
            }

            // A failed record load is ignored, and no event is posted.
            @Override
            public void onFailure(AppException error, String tag) {

            }
        });
    }

    public void submitScore(String couponJson, ExtraReward reward) {
        try {
            // Sends score type 1 with the reward and passes couponJson as the fifth argument, with
            // no callback.
            ApiClient.getInstance().submitScore(AccountManager2.getInstance().getTokenId(), reward, 1, null, couponJson, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clearScore() {
        // Sends only the token, with a null callback, so no reply reaches the caller.
        ApiClient.getInstance().requestSignTask(AccountManager2.getInstance().getTokenId(), null);
    }

    public void fetchScore(ResponseCallback callback) {
        ApiClient.getInstance().requestMallUrl(AccountManager2.getInstance().getTokenId(), callback);
    }
    public void queryScoreByType(int scoreType, String couponJson, ResponseCallback callback) {
        try {
            // couponJson goes in the fourth argument here and in the fifth in submitScore; the
            // reward is null.
            ApiClient.getInstance().submitScore(AccountManager2.getInstance().getTokenId(), null, scoreType, couponJson, null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
