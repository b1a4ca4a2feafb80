package app.usercenter;

import android.graphics.Bitmap;

import app.config2.UserGradeInfo;
import app.svip2.SvipCard;
import app.svip2.SvipStatus;

/**
 * 登录   用户信息
 */
public interface UserInfoView {

    /**
     * 加载开始   已登录才显示
     */
    void onStartLoading();


    /**
     * 口令会员显示样式
     */
    void showVipStatus(UserGradeInfo userGradeInfo);

    /**
     * 显示用户头像
     *
     * @param headUrl
     */
    void showUserHead(boolean localFile, String headUrl);

    /**
     * 显示用户头像
     */
    void showUserHead(Bitmap bitmap);

    /**
     * 是否显示我的猜你喜欢入口
     */
    void onIsShowGuessYouLike(boolean show);

    /**
     * 显示用户名
     *
     * @param nickName
     */
    void showUserName(String nickName);

    /**
     * 点击用户名  进入  用户详情
     */
    void onAccountDetailShow();

    /**
     * 显示用户积分
     */
    void showScore(String score);

    /**
     * 显示是否签到
     */
    void showSignFlag(String signFlag);

    /**
     * 我的福利红点
     *
     * @param show
     */
    void showMyWelfareRedDot(boolean show);

    /**
     * 修改头像错误
     */
    void modifyUserHeadFail(String msg);

    /**
     * 显示续费引导界面
     *
     * @param status
     */
    void showRenewDialog(SvipStatus status);

    /**
     * 更新会员卡界面
     *
     * @param status
     */
    void updateSvipView(SvipStatus status);

    /**
     * 更新会员卡界面
     *
     * @param card
     */
    void updateSvipCardView(SvipCard card);
}
