/*
 * Forwards app recommendation queries to ApiClient or AppStore and builds a paged AppChildList
 * node for each recommendation source. The request and query methods are direct calls with the
 * caller's callback, and several of them are alias names for the same endpoint. Each create method
 * returns an anonymous AppChildList whose setPageIndex calls super first and then requests the
 * current page with getCallback(). Its appendFields tags the app JSON with appParentType and the
 * ids the list was built from. The get methods and the create…List methods are alias names for
 * these builders.
 */
package cn.dradaria.lorlavio.model;

import app.request.ApiClient;
import app.request.ResponseCallback;
import app.config2.PagedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendRequestFactory {
    /**
     * Makes the same call as requestAppById: both go to requestLatestAppDetail with the soft id.
     */
    public void requestRecommendApps(int softId,  ResponseCallback callback, String tag){
        ApiClient.getInstance().requestLatestAppDetail(softId, callback, tag);
    }

    public void requestAppsByTag(String tagName, ResponseCallback callback, String tag){
        ApiClient.getInstance().requestAppsByTag(tagName, callback, tag);
    }
    public void requestAppsByCategory(String categoryId, ResponseCallback callback, String tag) {
        ApiClient.getInstance().requestAppForInstall(categoryId, callback, tag);
    }
    /**
     * Page size is fixed at 12 here, while createInstallAgainRequest passes the list's own
     * pageSize to the same endpoint.
     */
    public void requestCategoryApps(int softId, int pageNo, ResponseCallback callback){
        ApiClient.getInstance().requestInstallAgainApps(softId, pageNo, 12, callback);
    }
    public void requestFavoriteApps(int softItemId, ResponseCallback callback, String tag){
        ApiClient.getInstance().requestAppFullDetails(softItemId, callback, tag);
    }
    /**
     * Page size is fixed at 24 here, while createRelevantRecommendRequest passes the list's own
     * pageSize to the same endpoint.
     */
    public void requestPagedApps(int softId, int pageNo, ResponseCallback callback){
        ApiClient.getInstance().requestRelevantApps(softId, pageNo, 24, callback);
    }
    /** The app with the given soft id. */
    public void requestAppById(int softId, ResponseCallback callback, String tag) {
        ApiClient.getInstance().requestLatestAppDetail(softId, callback, tag);
    }

    /**
     * Alias of requestAppById.
     */
    public void queryAppById(int softId, ResponseCallback callback, String tag) {
        requestAppById(softId, callback, tag);
    }

    /** The app version with the given soft item id. */
    public void requestAppByVersionId(int versionId, ResponseCallback callback, String tag) {
        // Reaches requestAppFullDetails through requestFavoriteApps, passing versionId as the soft
        // item id.
        requestFavoriteApps(versionId, callback, tag);
    }

    public void requestAppByPackageName(String packageName, ResponseCallback callback, String tag) {
        // The package name is passed to requestAppsByTag as its tag name.
        requestAppsByTag(packageName, callback, tag);
    }

    /** The app with the given package name, as offered for installing. */
    public void queryAppByPackageName(String packageName, ResponseCallback callback, String tag) {
        // The package name is passed to requestAppsByCategory as its categoryId, and that method
        // calls requestAppForInstall.
        requestAppsByCategory(packageName, callback, tag);
    }

    /**
     * Without a place this is the plain guess-you-like list; getList(place) also adds the place to
     * each app's JSON.
     */
    public AppChildList getList() {
        return createGuessYouLikeRequest();
    }

    public AppChildList getList(String place) {
        return createGuessYouLikePlaceRequest(place);
    }

    public AppChildList getInstallAgainModel(int appId) {
        return createInstallAgainRequest(appId);
    }

    public AppChildList getRelateModel(int appId) {
        return createRelevantRecommendRequest(appId);
    }

    /**
     * getRelateModel and getIdAppList build the same relevant-recommend list.
     */
    public AppChildList getIdAppList(int appId) {
        return createRelevantRecommendRequest(appId);
    }

    public AppChildList getSameDeveloperModel(int appId, int developerId) {
        return createSameDeveloperRequest(appId, developerId);
    }

    /**
     * getSameDeveloperModel, getAppList and createSameDeveloperList all build the same list.
     */
    public AppChildList getAppList(int appId, int developerId) {
        return createSameDeveloperRequest(appId, developerId);
    }

    public AppChildList createSameDeveloperList(int appId, int developerId) {
        return createSameDeveloperRequest(appId, developerId);
    }

    public AppChildList createTopicAppList(JSONArray appIds, int contentId, String tag) {
        // The tag argument is passed on as pkgName.
        return createBatchAppsRequest(appIds, contentId, tag);
    }

    /**
     * executeType, link and siteId are forwarded unchanged.
     */
    public AppChildList getPayAppList(int executeType, String link, int siteId) {
        return createJumpFromCouponRequest(executeType, link, siteId);
    }

    public AppChildList createUserRecommendRequest() {
        AppChildList childList = new AppChildList(){
            // Same endpoint as createGuessYouLikeRequest but with the tag
            // "request_get_user_recommend_apps". Otherwise the two lists differ only in
            // appParentType.
            public void setPageIndex(int pageSize) {
                super.setPageIndex(pageSize);
                AppStore.getInstance().requestRecommendUserAppsV2(getCurrentPage(), pageSize,
                        "request_get_user_recommend_apps", getCallback());
            }

            @Override
            protected JSONObject appendFields(JSONObject appList) throws JSONException {
                // A null JSON is returned as is; otherwise only appParentType "UserRecommend" is
                // added.
                if(null == appList) {
                    return appList;
                }
                appList.put("appParentType", "UserRecommend");
                return appList;
            }
        };
        return childList;
    }
    public AppChildList createRelevantRecommendRequest(final int relevantAppId) {
        AppChildList childList = new AppChildList(){
            public void setPageIndex(int pageSize) {
                super.setPageIndex(pageSize);
                ApiClient.getInstance().requestRelevantApps(relevantAppId, getCurrentPage(), pageSize, getCallback());
            }

            @Override
            protected JSONObject appendFields(JSONObject appList) throws JSONException {
                if(null == appList) {
                    return appList;
                }
                appList.put("relevantAppid", relevantAppId);
                appList.put("appParentType", "RelevantRecommend");
                return appList;
            }
        };
        return childList;
    }
    public AppChildList createInstallAgainRequest(final int installAgainAppId){
        AppChildList childList = new AppChildList(){
            public void setPageIndex(int pageSize) {
                super.setPageIndex(pageSize);
                // installAgainAppId stays fixed for the life of the list; only the page number and
                // size change between calls.
                ApiClient.getInstance().requestInstallAgainApps(installAgainAppId, getCurrentPage(), pageSize, getCallback());
            }


            @Override
            protected JSONObject appendFields(JSONObject appList) throws JSONException {
                if(null == appList) {
                    return appList;
                }
                appList.put("installAgainAppid", installAgainAppId);
                appList.put("appParentType", "InstallAgain");
                return appList;
            }
        };
        return childList;
    }
    /**
     * pageSize is not part of this request, so each page change sends the same request.
     */
    public AppChildList createJumpFromCouponRequest(final int executeType, String link, final int siteId){
        AppChildList childList = new AppChildList(){
            public void setPageIndex(int pageSize) {
                super.setPageIndex(pageSize);
                AppStore.getInstance().requestJumpFromCouponApps(executeType, link, siteId, null, getCallback());
            }


            @Override
            protected JSONObject appendFields(JSONObject appList) throws JSONException {
                if(null == appList) {
                    return appList;
                }
                appList.put("appParentType", "JumpFromCoupon");
                return appList;
            }
        };
        return childList;
    }
    public AppChildList createGuessYouLikeRequest() {
        AppChildList childList = new AppChildList(){
            public void setPageIndex(int pageSize) {
                super.setPageIndex(pageSize);
                AppStore.getInstance().requestRecommendUserAppsV2(getCurrentPage(), pageSize, null, getCallback());
            }


            @Override
            protected JSONObject appendFields(JSONObject appList) throws JSONException {
                if(null == appList) {
                    return appList;
                }
                appList.put("appParentType", "GuessYouLike");
                return appList;
            }
        };
        return childList;
    }
    public AppChildList createGuessYouLikePlaceRequest(final String place) {
        AppChildList childList = new AppChildList(){
            public void setPageIndex(int pageSize) {
                super.setPageIndex(pageSize);
                // place is not sent with the request. It appears only in the JSON through
                // appendFields, so the request itself is identical to createGuessYouLikeRequest's.
                AppStore.getInstance().requestRecommendUserAppsV2(getCurrentPage(), pageSize, null, getCallback());
            }


            @Override
            protected JSONObject appendFields(JSONObject appList) throws JSONException {
                if(null == appList) {
                    return appList;
                }
                appList.put("appParentType", "GuessYouLike");
                appList.put("wherePlace", place);
                // is_game_place is always 1 for this list.
                appList.put("is_game_place", 1);
                return appList;
            }
        };
        return childList;
    }
    public AppChildList createSameDeveloperRequest(final int developerAppId, final int developerId) {
        AppChildList childList = new AppChildList(){
            public void setPageIndex(int pageSize) {
                super.setPageIndex(pageSize);
                // The app id and the developer id go both into the request and into each app's
                // JSON.
                ApiClient.getInstance().requestSameDeveloperApps(developerAppId, developerId, getCurrentPage(), pageSize, getCallback());
            }


            @Override
            protected JSONObject appendFields(JSONObject appList) throws JSONException {
                if(null == appList) {
                    return appList;
                }
                appList.put("developerAppId", developerAppId);
                appList.put("developerId", developerId);
                appList.put("appParentType", "SameDeveloper");
                return appList;
            }
        };
        return childList;
    }
    /**
     * Asks for page 1 with size Integer.MAX_VALUE, so the whole id set comes back in one response
     * whatever pageSize is. No appParentType is added.
     */
    public AppChildList createBatchAppsRequest(final JSONArray appIds, final int contentId, final String pkgName) {
        AppChildList childList = new AppChildList(){
            public void setPageIndex(int pageSize) {
                super.setPageIndex(pageSize);
                ApiClient.getInstance().requestBatchApps(appIds, getCallback(), contentId, "", 1, Integer.MAX_VALUE, pkgName);
            }

            @Override
            protected JSONObject appendFields(JSONObject appList) throws JSONException {
                return appList;
            }
        };
        return childList;
    }

    public AppChildList createDownloadMgrGuessRequest(PagedList<CollectApp> downloadApps) {
        // There is no setPageIndex override, so paging uses AppChildList's own behaviour. The list
        // is seeded from downloadApps through applyState before it is returned.
        AppChildList listGuess = new AppChildList(){
            @Override
            protected JSONObject appendFields(JSONObject appList) throws JSONException {
                if (appList == null) {
                    // Returns the literal null where the other builders return the null argument;
                    // the result is the same.
                    return null;
                }
                appList.put("appParentType", "GuessYouLikeDownloadMgr");
                return appList;
            }

        };
        listGuess.applyState(downloadApps);
        return listGuess;
    }
}
