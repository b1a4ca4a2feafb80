/*
 * Callbacks for the score sign-in screen: an initial state and a result.
 */
package app.usercenter;

/**
 * 类描述：积分签到   view接口类
 */
public interface ScoreSignView {

    void showScoreSignInit();

    void showScoreSignResult();
}
