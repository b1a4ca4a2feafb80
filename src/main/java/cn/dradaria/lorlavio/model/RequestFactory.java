/*
 * Builds lists of topic card groups, app banner groups and game card groups. Each list is
 * configured by parameters captured when it is made.
 */
package cn.dradaria.lorlavio.model;

import app.config2.ZoneBannerGroup;
import app.config2.ZoneCardGroup;
import app.request.ApiClient;
import app.request.ResponseCallback;

import org.json.JSONObject;

/**
 * Singleton factory of anonymous lists. Each list runs the base loadPage and then sends one
 * request with the caller's callback. pageSize is not sent, and appendFields adds nothing.
 */
public enum RequestFactory {

    /**
     * The only instance; it holds no fields.
     */
    INSTANCE;

    /**
     * Every argument is captured by the returned list and sent unchanged on each load, so repeated
     * loads send identical requests, and getCurrentPage() is not passed.
     */
    public BaseList<ZoneCardGroup> newTopicRequest(final int pageType,
            final int filter,
            final String recommendExternId,
            final ResponseCallback listener
    ) {

        return new BaseList<ZoneCardGroup>() {

            @Override
            public void loadPage(int pageSize) {
                super.loadPage(pageSize);
                // The reply goes to listener, not to the list's own getCallback().
                ApiClient.getInstance().requestRecommendTopics(pageType, filter, recommendExternId, listener);
            }

            @Override
            protected JSONObject appendFields(JSONObject json) {
                return json;
            }
        };
    }

    /**
     * For banners, categoryId and extra are fixed for the life of the list.
     */
    public BaseList<ZoneBannerGroup> newAppRequest(final int categoryId,
            final String extra,
            final ResponseCallback listener) {

        return new BaseList<ZoneBannerGroup>() {

            @Override
            public void loadPage(int pageSize) {
                super.loadPage(pageSize);
                ApiClient.getInstance().requestAppBanners(categoryId, extra, listener);
            }

            @Override
            protected JSONObject appendFields(JSONObject json) {
                return json;
            }
        };
    }

    /**
     * For game cards, categoryId and recommendExternId are fixed for the life of the list.
     */
    public BaseList<ZoneCardGroup> newGameRequest(final int categoryId,
            final String recommendExternId,
            final ResponseCallback listener) {

        return new BaseList<ZoneCardGroup>() {

            @Override
            public void loadPage(int pageSize) {
                super.loadPage(pageSize);
                ApiClient.getInstance().requestGameCards(categoryId, recommendExternId, listener);
            }

            @Override
            protected JSONObject appendFields(JSONObject json) {
                return json;
            }
        };
    }
}
