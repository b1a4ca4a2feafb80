package cn.dradaria.lorlavio.model;

/**
 * The kinds of tab the home page shows. A tab from the server is an exhibition item; its kind
 * follows from what it carries (see of).
 */
public enum TabType {
    TAB_RECOMMEND,TAB_FIRSTPUBLISH,TAB_TOPIC,TAB_WELFARE,TAB_APPOINTMENT,TAB_EVALUATING,TAB_LINK,TAB_NECESSARY,TAB_CATEGORY,TAB_RANK,TAB_MINI_GAME,TAB_TOPICLIST,TAB_ACTIVITY,TAB_NEWSTART;

    /**
     * A topic item is a topic tab; a banner item is the tab of the resource it leads to; an app
     * item is the recommend tab. Null for anything else.
     */
    public static TabType of(ExhibitionModel tab) {
        if (tab == null || tab.getType() == null) {
            return null;
        }
        switch (tab.getType()) {
            case TOPIC:
                return TAB_TOPIC;
            case SOFT:
                return TAB_RECOMMEND;
            case BANNER:
                if (tab.getData() instanceof Banner) {
                    return of(((Banner) tab.getData()).getBannerType());
                }
                return null;
            default:
                return null;
        }
    }

    private static TabType of(ResourceType resource) {
        if (resource == null) {
            return null;
        }
        switch (resource) {
            case TOPIC:
                return TAB_TOPIC;
            case APP_INFO:
                return TAB_RECOMMEND;
            case APP_CATEGORY:
                return TAB_CATEGORY;
            case LINK:
            case DEEPLINK:
                return TAB_LINK;
            case SOFT_EVALUATE:
                return TAB_EVALUATING;
            case ACTIVITY:
                return TAB_ACTIVITY;
            case APPOINT:
                return TAB_APPOINTMENT;
            default:
                return null;
        }
    }
}
