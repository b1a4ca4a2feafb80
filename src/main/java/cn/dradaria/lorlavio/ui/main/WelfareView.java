package cn.dradaria.lorlavio.ui.main;

import java.util.List;

import cn.dradaria.lorlavio.model.CollectApp;

/**
 * onTimeSynced gets network time minus device time in ms, and it gets 0 when no sync was needed.
 */
public interface WelfareView {

	/**
	 * 请求网络时间成功
	 * @param netTimeOffset 网络时间差
	 */
	void onTimeSynced(long netTimeOffset);
	
	/**
	 * 请求网络时间失败
	 */
	void onTimeSyncError();
	
	/**
	 * 设置优惠券提醒失败
	 * @param errorMsg 失败的错误信息
	 */
	void onRemindFailed(String errorMsg);
	
	/**
	 * 设置优惠券提醒成功
	 */
	void onRemindSuccess();
	
	/**
	 * 加载优惠券失败
	 * @param errorMsg 失败的错误信息
	 */
	void onLoadError(String errorMsg);
	
	/**
	 * 加载优惠券无网络
	 */
	void onLoadNoNet();
	
	/**
	 * 加载优惠券无数据
	 */
	void onLoadNoData();
	
	/**
	 * 加载优惠券成功
	 * @param list 优惠券列表
	 */
	void onLoadSuccess(Object list);

	/**
	 * 秒杀失败
	 * @param errorMsg 失败的错误信息
	 */
	void onSeckillFailed(String errorMsg);
	
	/**
	 * 秒杀成功
	 */
	void onSeckillSuccess();

	/**
	 * 显示推荐礼包列表
	 * @param app 礼包列表
	 */
	public void showGiftList(List<CollectApp> app);

	/**
	 * 推荐礼包为空
	 */
	public void onGiftEmpty();
	
}
