/*
 * Decides whether a crash upload may run, using a stored network switch and a 24-hour gap, and
 * only then sends an ExceptionUploadTask request. On success it stores the time and empties the
 * crash cache.
 */
package app.crash;

import com.zendalia.ssp.base.utils.SdkUtils;

import app.device.DeviceInfo;
import app.device.Logger;
import network.BaseHotfixTask;
import network.HttpRequest;
import response.HttpResponse2;

class CrashReportTask extends BaseHotfixTask {
	private boolean isReportAllowed() {
		int netType = DeviceInfo.getNetworkType();
		int netSwitch = SdkUtils
				.getSpInfo().getInt("is_report_crash_log_switch", 0);
		Logger.printDebug("崩溃日志上传开关 : " + netSwitch);
		// Uploading is allowed only when the stored switch is at least the current network type.
		// For example, a switch of 2 allows type 1. The default switch of 0 allows only types of 0
		// or less.
		return netSwitch >= netType;
	}

	@Override
	public void onProgress(int progress) {
	}

	@Override
	public void onFailure(String failMsg, int code) {
		Logger.error("上传崩溃日志失败   eroCode   :  " + code + "    eroMsg   ：  "
				+ failMsg);
	}

	@Override
	public void onNetworkError() {
		Logger.error("上传崩溃日志  网络错误");
	}

	@Override
	public void onResponse(HttpResponse2 response) throws Exception {
		Logger.printDebug("上传崩溃日志成功");
		// Saving the success time makes the next upload wait 24 hours. The cache is cleared only
		// here, so rows stay in place after a failure or network error.
		SdkUtils
				.getSpInfo().edit().putLong("report_exception_last_time", System.currentTimeMillis()).commit();
		CrashHandler.getInstance().clearCache();
	}

	@Override
	protected HttpRequest createRequest() {
		return new ExceptionUploadTask();
	}

	@Override
	public void execute() {
		String log;
		if (isReportAllowed()) {
			// 86400000 ms is 24 hours since report_exception_last_time.
			if (SdkUtils.isTimeoutElapsed(
					"report_exception_last_time", 86400000L, 0L)) {
				super.execute();
				return;
			}
			log = "距离上次发送时间未达到24小时，中断上报";
		} else {
			log = "不符合上报崩溃信息网络条件 当前网络类型："
					+ DeviceInfo.getNetworkType();
		}

		Logger.warn(log);
	}

}
