package app.usercenter;

import app.base.BaseView;

import signdata.SignTaskData;

/**
 * 类描述：新的积分市场  首页   view接口类
 */
public interface SignTaskView extends BaseView {

    /**
     * 显示登录入口
     */
    void showSignFlag(boolean hasLogin);

    /**
     * 显示积分
     */
    void showScore(String count);

    /**
     * 显示连续签到天数
     */
    void setContinuousSignDay(int day);

    /**
     * 显示任务
     */
    void setUserSignTask(SignTaskData signTaskData);

    /**
     * 签到成功
     */
    void signSuccess(String score);


}
