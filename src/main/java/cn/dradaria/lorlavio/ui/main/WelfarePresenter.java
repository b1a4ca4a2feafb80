package cn.dradaria.lorlavio.ui.main;

import android.app.Activity;

import cn.dradaria.lorlavio.presenter.ListPageView;

/**
 * Coupon calls return nothing; in WelfarePresenterImpl their results reach the page through
 * WelfareView callbacks.
 */
public interface WelfarePresenter extends ListPageView {
	
	/**
	 * 同步时间Request
	 */
	void syncNetTime();
	
	/**
	 * 优惠券提醒Request
	 *  @param enterNextPage 为true时设置提醒，否则取消权限请求
	 * @param source 优惠券来源
	 */
	void setCouponReminder(boolean enterNextPage, String source);
	
	/**
	 * 加载优惠券Request
	 */
	void loadCouponList();
	
	/**
	 * 打开秒杀页
	 */
	void openSeckillPage();

	/**
	 * 检查登陆并打开“我的福利包”
	 * @param context
	 */
    void openMyWelfare(Activity context);
    
    /**
     * 提示登陆
     * @param context
     */
    void promptLogin(Activity context);
    
    /**
     * 秒杀优惠券
     * @param forceRefresh  是否强制刷新Nonce
     * @param couponSource 优惠券来源
     */
    void seckillCoupon(boolean forceRefresh, String couponSource);

	/**
	 * 加载精选数据
	 */
	public void loadFeaturedList();
    
}
