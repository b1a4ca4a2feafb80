/*
 * Callbacks for the score market screen: an initial state and a result message.
 */
package app.usercenter;

/**
 * 类描述：积分首页   view接口类
 */
public interface ScoreMarketView {

    void showScoreMarketInit();

    void showScoreMarketResult(String msg);

}
