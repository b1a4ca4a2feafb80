/*
 * Lists the sources of a recommendation, each with an integer code from getValue(). The codes
 * include a negative value, small values and five-digit values, and they do not follow declaration
 * order. For example, NEWS has ordinal 1 but code 0. No reverse lookup is declared here.
 */
package cn.dradaria.lorlavio.model;

/**
 * 推荐来源枚举
 *
 */
public enum RecommendSource {

    NEWS_PHONE_NECESSARY(10000),
    
    NEWS(0),

    /**
     * 发现推荐安装必备
     */
    INSTALL_NECESSARY(1),

    /**
     * 发现推荐热门推荐
     */
    FIND_HOT_RECOMMEND(2),

    /**
     * 发现推荐热门推荐,游戏中心
     */
    GAME_HOT_RECOMMEND(10001),

    GAME_HOT_RECOMMEND_FOR_GAME_CEMTER(3),

    APP_HOT_RECOMMEND(4),

    /**
     * 引导页
     */
    GUIDE_PAGE(5),

    /**
     * 常规专题
     */
    NORMAL_TOPIC(6),

    /**
     * 分类专题
     */
    CATEGORY_TOPIC(7),

    /**
     * 补丁包专题
     */
    PATCH_TOPIC(-3),
    
    /**
     * 基础版首页
     */
    BASIC_MODE_HOME(903),
    
    /*
     * 推荐首页，每日推荐内的应用
     */
    RECOMMEND_DAILY(10);

    private int value;

    private RecommendSource(int val) {
        value = val;
    }

    public int getValue() {
        return value;
    }
}
