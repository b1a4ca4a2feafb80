/*
 * A single-instance enum with two roles. It keeps a lazily created set of id strings that callers
 * can add to, remove from and read. It also creates paged gift lists, each running the base paging
 * step and then sending one request per page. Finally, it fires one-off gift requests with a null
 * callback.
 */
package cn.dradaria.lorlavio.model;

import java.util.HashSet;

import app.request.ApiClient;

/**
 * 识别需要过滤的曝光项
 *
 *
 */
public enum FilterSetModel {

    INSTANCE;

    /**
     * Created on first use by getSet or addItem. Until then, removeItem treats the set as empty.
     * It is shared through INSTANCE by every caller.
     */
    private HashSet<String> filterSet;

    /**
     * Every page request sends 2 along with getCurrentPage() and the page index.
     */
    public AppChildList newFollowRequest() {
        return new AppChildList() {

            @Override
            public void loadPage(int pageSize) {
                super.loadPage(pageSize);
                ApiClient.getInstance().requestRecommendGiftsByType(getCurrentPage(), pageSize,
                        2, getCallback());
            }
        };
    }

    /**
     * isGame is captured at creation and sent unchanged for every page. The token id is
     * read at each load.
     */
    public BaseList<GiftModel> newListRequest(final int softId,
                                              final int filterType, final boolean isGame) {
        return new BaseList<GiftModel>() {

            @Override
            public void loadPage(int pageSize) {
                super.loadPage(pageSize);
                ApiClient.getInstance().requestGiftRanking(
                        AccountManager2.getInstance().getTokenId(), softId,
                        getCurrentPage(), pageSize, filterType,
                        isGame, getCallback());
            }
        };
    }

    /**
     * tokenId is captured when the list is created, unlike newListRequest, which reads the token
     * on every load; a later change of token is not seen by this list.
     */
    public BaseList<GiftModel> newSearchRequest(final String tokenId, final int filterType) {
        return new BaseList<GiftModel>() {

            @Override
            public void loadPage(int pageSize) {
                super.loadPage(pageSize);
                ApiClient.getInstance().requestUserGifts(tokenId, filterType,
                        getCurrentPage(), pageSize, getCallback());

            }
        };
    }

    private FilterSetModel() {
    }

    /**
     * Returns the live set, so changes made by the caller are visible to addItem and removeItem.
     */
    public HashSet<String> getSet() {
        if (filterSet == null)
            filterSet = new HashSet<String>();
        return filterSet;
    }

    public void addItem(String id) {
        if (filterSet == null)
            filterSet = new HashSet<String>();
        // A duplicate id leaves the set unchanged.
        if (!filterSet.contains(id))
            filterSet.add(id);
    }

    public void removeItem(String id) {
        // An id that is absent, or a set never created, is ignored.
        if (filterSet != null && filterSet.contains(id))
            filterSet.remove(id);
    }

    public void reportItem(String id, int status) {

        // Sends the id and status with a null callback, so nothing in this method sees the reply.
        ApiClient.getInstance().requestGiftDetailByCode(id, status, null);
    }

    public void markRead(String id, int type) {
        // Also passes a null callback; only the id and type are sent.
        ApiClient.getInstance().requestOnlineGiftDetail(id, type, null);
    }

    public void loadFeatured() {

        // Sends the fixed arguments 1 and 20 with a null callback.
        ApiClient.getInstance().requestRecommendGifts(1, 20, null);
    }
}
