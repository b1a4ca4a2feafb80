/*
 * Lists the ways an exhibition item is shown, each with the integer code written to report JSON;
 * fromValue maps a code back to its constant.
 */
package cn.dradaria.lorlavio.model;

/**
 * 展示方式
 *
 */
public enum ExhibitionPositionType {

    /**
     * 专题
     */
    TOPIC(0),
    
    /**
     * banner
     */
    BANNER(1),
    
    /**
     * 应用
     */
    SOFT(2),
    
    /**
     * 广告位
     */
    ADPOSITION(3);

    /**
     * Scans the four constants in order. For example, 2 gives SOFT, while any code outside 0 to 3
     * returns null, which callers must handle.
     */
    public static ExhibitionPositionType fromValue(int val) {
        for (ExhibitionPositionType c : ExhibitionPositionType.values()) {
            if (c.getValue() == val) {
                return c;
            }
        }
        return null;
    }
    
    private int value;

    private ExhibitionPositionType(int val) {
        value = val;
    }

    public int getValue() {
        return value;
    }
}
