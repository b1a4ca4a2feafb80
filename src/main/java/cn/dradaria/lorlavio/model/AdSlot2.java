/*
 * Enumerates the advertising slots, each with a fixed integer code returned by getValue(). The
 * codes do not follow declaration order and some numbers are skipped (10, 11 and 24 to 37 are
 * absent), so a constant's ordinal() is not its code.
 */
package cn.dradaria.lorlavio.model;

public enum AdSlot2 {

    /**
     * 开机画面banner广告位,预留
     */
    SPLASH(16),
    /**
     * 发现推荐banner广告位
     */
    FIND_RECOMMEND_BANNER(3),
    /**
     * 发现推荐列表广告位
     */
    FIND_RECOMMEND_LIST(4),
    /**
     * 应用banner广告位
     */
    APP__BANNER(5),
    /**
     * 应用推荐列表广告位
     */
    APP_RECOMMEND_LIST(6),
    /**
     * 应用分类列表广告位
     */
    APP_CATEGORY(7),
    /**
     * 应用父分类列表广告位
     */
    APP_PARENT_CATEGORY(8),
    /**
     * 游戏banner
     */
    GAME_BANNER(9),
    /**
     * 游戏推荐列表广告位
     */
    GAME_RECOMMEND_LIST(20),
    /**
     * 游戏推荐分类列表广告位
     */
    GAME_CATEGORY(17),
    /**
     * 游戏父分类列表广告位
     */
    GAME_PARENT_CATEGORY(12),
    /**
     * 发现和游戏的推荐页悬浮点
     */
    RECOMMEND_FLOAT_POINT(13),
    /**
     * 应用tab页悬浮点
     */
    APP_FLOAT_POINT(14),
    /**
     * 游戏tab页悬浮点
     */
    GAME_FLOAT_POINT(15),
    /**
     * 福利tab页悬浮点
     */
    WEAL_FLOAT_POINT(22),
    /**
     * 推荐tab页悬浮点
     */
    REC_FLOAT_POINT(23),
    /**
     * 游戏展开区广告位推荐
     */
    INLET_REC(18),
    /**
     * 福利banner
     */
    BANNER_WEAL(21),
    /**
     * 推荐banner
     */
    BANNER_REC(19),
    /**
     * 游戏推荐页弹框
     */
    GAME_RECOMMEND_AD_POPUP(27),
    
    /**
     * 游戏排行页弹框
     */
    GAME_RANK_AD_POPUP(38),
    
    /**
     * 游戏分类页弹框
     */
    GAME_CATEGOAY_AD_POPUP(39),
    /**
     * 游戏用户中心页弹框
     */
    GAME_USER_CENTER_AD_POPUP(40),
    /**
     * 游戏最新页弹框
     */
    GAME_NEW_AD_POPUP(41),
    /**
     * 游戏主题页弹框
     */
    GAME_TOPIC_AD_POPUP(42),
    /**
     * 游戏福利页弹框
     */
    GAME_WEALFARE_AD_POPUP(43),
    
    /**
     * 游戏预约页弹框
     */
    GAME_APPOINTMENT_AD_POPUP(44);

    /**
     * The code is assigned only here, so each constant's code is fixed once the enum is
     * initialized.
     */
    private AdSlot2(int val) {
        value = val;
    }

    private int value;

    /**
     * Returns the slot code, not the position in the list: GAME_RECOMMEND_LIST is the ninth
     * constant (ordinal 8) but returns 20. Unlike ExhibitionPositionType, no reverse lookup from
     * code to constant is declared here.
     */
    public int getValue() {
        return value;
    }
}
