/*
 * A started Android service that takes download commands as intent actions and applies them to the
 * package lists that InstallationPackageManager returns. Commands can start waiting tasks, move
 * them to appointment state, pause them on network or game-mode changes, resize the downloader
 * pool, or pause, resume or delete one app by id. It also subscribes to "download_state_changed"
 * events, where it may switch itself to a foreground service, update the wake lock, attach the
 * progress listener and show a short-lived floating notification. Every command ends with
 * checkStop, and both checkStop and the event handler stop the service once no installable package
 * remains. A main-looper handler delays and collapses notification refreshes.
 */
package cn.dradaria.lorlavio.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.WifiLimitActivity;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.model.DownloadStatus;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.ui.manage.ManageActivity;
import cn.dradaria.lorlavio.utils.AppUtils;
import cn.dradaria.lorlavio.utils.NetworkType2;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.zte.quickgame.R;

import app.config2.LauncherShortcutManager;
import app.config2.InstanceProvider;
import app.config2.TaskListener;

import app.util2.CommonUtils;
import app.util2.AppLogger;

import app.request.ApiClient;
import app.notification.DownloadNotificationManager;
import app.launcher.WakeLockHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class DownloadService extends Service {
	/**
	 * Set to this in onCreate; used for the network-type query and for building the
	 * WifiLimitActivity intent.
	 */
	private Context context;
	/**
	 * 0 only before the first event; afterwards 1 when an active package exists, else 2, so the
	 * first event always updates the wake lock.
	 */
	private int lastWorkingState = 0;
	/**
	 * Set true by setForegroundService and reset in stopService only on Android O and later; read
	 * by the refresh task, the progress listener and the event handler.
	 */
	private boolean foreground = false;

	/**
	 * Snapshot of tasks paused by pauseAndSaveTasks, restarted by resumePendingTasks; only the
	 * next pauseAndSaveTasks clears it.
	 */
	private List<InstallationPackage> pendingTasks = new ArrayList<InstallationPackage>();

	/**
	 * Bound to the main looper so delayed refresh and cancel runnables run on the UI thread, even
	 * though the event subscriber runs on an async thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Posted 100 ms after each onStateChange, which first removes any queued copy, so a burst of
	 * state changes yields one refresh.
	 */
	private Runnable refreshNotificationTask = new Runnable() {

		@Override
		public void run() {
			AppLogger.infoFormatted("DownloadService", "refreshNotificationTask " + foreground);
			if (foreground) {
				DownloadNotificationManager.getInstance().refreshNotification();
			} else {
				DownloadNotificationManager.getInstance().cancelNotification();
			}
		}
	};

	/**
	 * One shared listener instance is attached to every package passed through onStateChange.
	 */
	private TaskListener downloadListener = new TaskListener() {
		// Belongs to the single listener, so the throttle is shared across all tasks reporting
		// through it.
		private long lastUpdateTime = System.currentTimeMillis();

		@Override
		public void onProgress(int progress, long totalBytes) {
			// Progress arriving while not foreground promotes the service right away.
			if (!foreground) {
				AppLogger.infoFormatted("DownloadService", "service not running as foreground service");
				setForegroundService();
			}

			long currentTime = System.currentTimeMillis();
			// refresh notification if not too frequent
			if ((currentTime - lastUpdateTime) >= 500) {
				DownloadNotificationManager.getInstance().refreshNotification();
				lastUpdateTime = currentTime;
			}
		}

		// Status changes are ignored here; the event handler drives notification updates through
		// onStateChange.
		@Override
		public void onStatusChange(DownloadStatus state) {
		}
	};

	// 调整下载线程数
	// 暂停所有下载中的任务，线程池切换
	private void adjustDownloadThreadNum(int threadNum) {

		// An unchanged size returns without touching any task; otherwise the steps run in order:
		// snapshot and pause active tasks, resize, then restart exactly that snapshot, leaving
		// inactive tasks as they were.
		int oldThreadNum = ApiClient.getDownloader().getThreadPool().getPoolSize();
		AppLogger.debugFormatted("lambert", "adjustDownloadThreadNum, from %d to %d", oldThreadNum, threadNum);
		if (oldThreadNum != threadNum) {

			// 1.暂停并保存任务
			pauseAndSaveTasks();
			AppLogger.debugFormatted("lambert", "1.pauseAll all tasks");

			// 2.更换线程池大小
			ApiClient.getDownloader().getThreadPool().setPoolSize(threadNum);
			AppLogger.debugFormatted("lambert", "2.resize download thread pool");

			// 3.继续任务
			resumePendingTasks();
			AppLogger.debugFormatted("lambert", "3.resume all tasks, ignore wifi limit toast");
		}
	}

	/**
	 * Empties the list returned by getPendingList without changing any package state; serves the
	 * cancel action.
	 */
	private synchronized void clearTasks() {
		List<InstallationPackage> packageList = InstallationPackageManager.getInstance().getPendingList();
		packageList.clear();
	}

	/**
	 * Runs after every command, so the service stops as soon as the manager reports no installable
	 * package.
	 */
	private void checkStop() {
		boolean isHasWorkingTask = InstallationPackageManager.getInstance().hasInstallablePackage();
		AppLogger.infoFormatted("DownloadService", "checkStop - " + isHasWorkingTask);
		if (!isHasWorkingTask) {
			stopService();
		}
	}

	/** Same as sendAction (the name WifiLimitActivity uses). */
	public static void start(Context context, String action) {
		sendActionWithExtras(context, action, null);
	}

	/** Same as sendActionWithExtras (the name WifiLimitActivity uses). */
	public static void startWithAction(Context context, String action, Bundle bundle) {
		sendActionWithExtras(context, action, bundle);
	}

	public static void sendAction(Context context, String action) {
		sendActionWithExtras(context, action, null);
	}

	/**
	 * 将下载的信息发送给DownloadService
	 */
	public static void sendActionWithExtras(Context context, String action, Bundle bundle) {
		// The whole body is guarded, so a failure to start the service is logged and never thrown
		// to the caller; a null or empty action sends nothing.
		try {
			if (TextUtils.isEmpty(action)) {
				return;
			}
			Intent intent = new Intent(context, DownloadService.class);
			intent.setAction(action);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			// Only on API 26–27 and only for the game-mode switch; onStartCommand calls
			// startForeground under the same version range, as startForegroundService requires.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P && action.equals("action_game_mode_switch")) {
				AppLogger.infoFormatted("DownloadService",
						"start download service with 8.x in game mode swith, foreground.");
				context.startForegroundService(intent);
			} else {
				context.startService(intent);
			}
		} catch (Exception e) {
			AppLogger.errorFormatted("DownloadService", "start download service meet exception " + e.getMessage());
		}
	}

	/**
	 * On Android O and later the foreground notification is removed and the flag reset before
	 * stopSelf; below O the flag keeps its value.
	 */
	private void stopService() {
		// 如果开启了android8.0，需要这样写
		AppLogger.debugFormatted("DownloadService", "stopService");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				// A failure here is printed, and the flag is still reset.
				stopForeground(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			foreground = false;
		}
		stopSelf();
	}

	/**
	 * Gives every pending package the appointment state, optionally clearing its pending-install
	 * flag first, then empties the pending list.
	 */
	private synchronized void pauseAllTasks(boolean bClearDataAllow) {
		List<InstallationPackage> packageList = InstallationPackageManager.getInstance().getPendingList();
		for (InstallationPackage install : packageList) {
			if (bClearDataAllow) {
				install.setPendingInstall(false);
			}

			install.startAppoint();
		}
		packageList.clear();
	}

	/**
	 * Runs on a background thread; notification UI work goes through the main-looper handler.
	 */
	@Subscriber(mode = ThreadMode.ASYNC, tag = "download_state_changed")
	void getDownloadCompleteData(InstallationPackage downloadInfo) {

		boolean isHasWorkingTask = InstallationPackageManager.getInstance().hasInstallablePackage();
		boolean isHasDownloading = InstallationPackageManager.getInstance().hasPausedPackage();
		AppLogger.infoFormatted("DownloadService", "DOWNLOAD_STATUS_CHANGED %s, isHasWorkingTask:%s, isHasDownloading:%s",
				downloadInfo.getStatus(), isHasWorkingTask, isHasDownloading);

		// hasPausedPackage drives the promotion; a service that is already foreground calls
		// startForeground again.
		if (isHasDownloading) { // 只要是下载状态,提升等级
			setForegroundService();
		}

		boolean curWorkingTask = InstallationPackageManager.getInstance().hasActivePackage();
		// Encodes the current activity so wake lock and running status are only touched when it
		// flips.
		int curWorkingState = curWorkingTask ? 1 : 2;
		if (lastWorkingState != curWorkingState) { // 变化了
			AppLogger.debugFormatted("DownloadService", "DOWNLOAD_STATUS_CHANGED isHasWorkingTask is not same as last %s ",
					isHasWorkingTask);
			// Passes true when nothing is active, the same value onDestroy passes.
			WakeLockHelper.updateWakeLock(this, !curWorkingTask);
			CommonUtils.updateDownloadRunningStatus(curWorkingTask);
		}
		lastWorkingState = curWorkingState;

		// The listener and the delayed refresh are only set up once the service is foreground on
		// Android O and later.
		if (foreground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			onStateChange(downloadInfo);
		}

		// In the background each finished install is counted; while installable packages remain it
		// returns early, which also skips the stop check below.
		if (AppUtils.isAppInBackground(DownloadService.this)) {
			if (downloadInfo.getStatus() == DownloadStatus.STATUS_INSTALL_FINISH) {
				AppContext.getInstance().incrementResumeCount();
			}
			if (InstallationPackageManager.getInstance().hasInstallablePackage()) {
				return;
			}
			// Example: three install-finish events while in the background give a count of 3,
			// shown in the floating title.
			int count = AppContext.getInstance().getResumeCount();
			showFloatingNotification(count);
		}

		if (!isHasWorkingTask) { // 没有工作任务就停服务
			stopService();
		}
	}

	// 显示悬浮通知
	private void showFloatingNotification(int count) {

		// Below 7.1 it returns without resetting, so the count keeps growing; a count of 0 shows
		// nothing and resets nothing.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
			return; // 低于Android 7.1不显示悬浮通知
		} else if (count >= 1) {// 至少有一个任务
			// Background is checked again; if the app came to the front, the count is still reset
			// and no notification is shown.
			if (AppUtils.isAppInBackground(this)) {
				AppLogger.infoArgs("float notify count %s ", count);
				// The same title, content and click intent are also put into extras under the keys
				// below.
				Bundle bundle = new Bundle();
				bundle.putInt("floating_mode", 1);
				bundle.putInt("showNotification", 0);
				bundle.putCharSequence("floating_content", getString(R.string.floating_content));
				bundle.putParcelable("floating_intent", buildPendingIntent(0));
				bundle.putCharSequence("floating_title", getString(R.string.floating_title, count));

				// The download channel (created at start-up) carries it from Android 8 on.
				Notification.Builder floatBuilder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
						? new Notification.Builder(getApplicationContext(), "download_service")
						: new Notification.Builder(getApplicationContext());
				android.app.Notification notification = floatBuilder
						.setSmallIcon(R.drawable.notification_icon)
						.setContentTitle(getString(R.string.floating_title, count))
						.setContentText(getString(R.string.floating_content))
						.setNumber(count)
						.setAutoCancel(true)
						.setDefaults(Notification.DEFAULT_ALL)
						.setContentIntent(buildPendingIntent(0))
						.setColor(getResources().getColor(R.color.color_red_100))
						.setGroup("other")
						.addExtras(bundle)
						.setSortKey("10")
						.setSound(null)
						.build();
				NotificationManager notificationManager = ((NotificationManager) AppContext.getInstance().getSystemService(NOTIFICATION_SERVICE));
				// Id 48 differs from the foreground notification id 16, so posting or cancelling
				// it leaves the foreground notification alone.
				notificationManager.notify(48, notification);
				// The floating notification is withdrawn 50 ms after posting.
				scheduleNotificationCancel(notificationManager);
			}
			AppContext.getInstance().resetResumeCount();
		}
	}

	/**
	 * Cancels notification 48 after 50 ms on the main-looper handler; onDestroy drops this
	 * runnable if it is still queued.
	 */
	private void scheduleNotificationCancel(final NotificationManager notificationManager) {
		handler.postDelayed(new Runnable() {
			public void run() {
				notificationManager.cancel(48);
			}
		}, 50);
	}

	/**
	 * category becomes the request code; Android 12 and later require an explicit mutability flag,
	 * hence FLAG_MUTABLE there.
	 */
	private PendingIntent buildPendingIntent(int category) {
		Intent clickIntent = new Intent(AppContext.getInstance(), ManageActivity.class);
		int flag = PendingIntent.FLAG_UPDATE_CURRENT;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
			flag |= PendingIntent.FLAG_MUTABLE;
		return PendingIntent.getActivity(AppContext.getInstance(), category, clickIntent, flag);
	}

	public void onStateChange(InstallationPackage task) {
		AppLogger.debugFormatted("DownloadService", "onStateChange " + task.getAppName() + " state: " + task.getStatus());
		// Any queued refresh is dropped so only the one posted below runs.
		handler.removeCallbacks(refreshNotificationTask);
		DownloadStatus state = task.getStatus();
		try {
			switch (state) {
			// Downloading tasks get the listener through setPackageCallback, finished or discarded
			// ones through setPackageListener; other states attach nothing but still schedule a
			// refresh.
			case STATUS_DOWNLOADING:
				InstallationPackageManager.getInstance().setPackageCallback(task, downloadListener);
				break;

			case STATUS_SUCCESS:
			case STATUS_DISCARD:
				InstallationPackageManager.getInstance().setPackageListener(task, downloadListener);
				break;
			default:
				break;
			}
			handler.postDelayed(refreshNotificationTask, 100);
		} catch (Exception e) {
			// If attaching throws, the refresh below is not posted for this change.
			e.printStackTrace();
		}
	}

	/**
	 * Used only around a pool resize: active tasks are recorded, then paused, so
	 * resumePendingTasks restarts exactly them.
	 */
	public synchronized void pauseAndSaveTasks() {
		pendingTasks.clear();

		List<InstallationPackage> packageList = InstallationPackageManager.getInstance().getPackageList();

		for (InstallationPackage task : packageList) {
			if (task.isActive()) {
				pendingTasks.add(task);
				boolean ignoreToast = false;
				task.pause(false, ignoreToast);
			}
		}
	}

	/**
	 * With mobileOnly, active tasks flagged pending-install keep running; other active tasks are
	 * paused and moved to appointment, and inactive ones lose their error flag. Example: two
	 * active tasks, one flagged, mobileOnly true: one paused, returns true.
	 */
	public synchronized boolean pauseTasks(boolean mobileOnly) {

		boolean needToast = false;

		List<InstallationPackage> packageList = InstallationPackageManager.getInstance().getPackageList();

		for (InstallationPackage task : packageList) {
			if (task.isActive()) {
				// 只停流量状态的
				if (mobileOnly && task.isPendingInstall()) {
					continue;
				}
				needToast = true;
				boolean ignoreToast = false;
				task.pause(false, ignoreToast);
				task.startAppoint();
			} else {
				if (task.isDownloadError()) {
					task.setDownloadError(false);
				}
			}
		}
		return needToast;
	}
	
	/**
	 * Does not clear the snapshot; a later pauseAndSaveTasks replaces it.
	 */
	public synchronized void resumePendingTasks() {
		for (InstallationPackage task : pendingTasks) {
			task.start2();
		}
	}

	/**
	 * Starts tasks in appointment state: with false all of them start, with true only those
	 * flagged pending-install. The Wi-Fi branch passes false and the mobile branch passes true.
	 */
	private synchronized void startAppointTasks(boolean wifi) {
		AppLogger.debugFormatted("DownloadService", "startAppoint - " + wifi);
		List<InstallationPackage> packageList = InstallationPackageManager.getInstance().getPackageList();

		for (InstallationPackage task : packageList) {
			AppLogger.debugFormatted("DownloadService", "startAppoint, status - " + task.getStatus() + ", pkg - "
					+ task.getPackageName());
			if (task.getStatus() == DownloadStatus.STATUS_APPOINT) {
				if (!wifi || task.isPendingInstall()) {
					task.setStartInAppoint(true);
					task.start2();
				}
			}
		}
	}

	// 开始预约中的任务
	private synchronized void startAllTasks(boolean isPendingInstall) {
		List<InstallationPackage> packageList = InstallationPackageManager.getInstance().getPendingList();
		for (InstallationPackage info : packageList) {
			if (isPendingInstall) {
				info.setPendingInstall(true);
			}
			if (info.getStatus() == DownloadStatus.STATUS_APPOINT) {
				info.setStartInAppoint(true);
			}

			// 已经进入安装队列的,不走下载逻辑
			if (!info.isInstalling()) {
				info.start2();
			}
		}

		packageList.clear();
	}

	/**
	 * Does nothing when no task is pending; otherwise sums remaining bytes, e.g. 100 MB total with
	 * 40 MB done plus 50 MB with none gives 110 MB.
	 */
	private void showWifiLimitDialog() {

		List<InstallationPackage> pendingInstallList = InstallationPackageManager.getInstance().getPendingList();
		if (pendingInstallList.isEmpty()) { // 没有预约的任务时，不显示
			return;
		}

		long totalMore = 0;
		for (InstallationPackage installRecord : pendingInstallList) {
			totalMore += (installRecord.getTotalSize() - installRecord.getCurrentSize());
		}

		Intent intent = new Intent(context, WifiLimitActivity.class);
		intent.putExtra("size", CommonUtils.formatCount(totalMore));
		// A service has no task of its own, so the activity needs NEW_TASK to start.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; commands arrive only through start intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// Registration here pairs with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		AppLogger.infoFormatted("DownloadService", "download service onCreate, foreground:" + foreground);
	}

	@Override
	public void onDestroy() {
		AppLogger.infoFormatted("DownloadService", "download service onDestroy");
		EventBus.getDefault().unregister(this);

		// Same call the event handler makes when nothing is active.
		WakeLockHelper.updateWakeLock(this, true);

		// Drops any queued refresh or floating-cancel runnable so none runs after destruction.
		handler.removeCallbacksAndMessages(null);
		DownloadNotificationManager.getInstance().cancelNotification();

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int superResult = super.onStartCommand(intent, flags, startId);
		// A null intent stops the service instead of running a command.
		if (intent == null) {
			AppLogger.infoFormatted("DownloadService", "download service intent is null, command " + superResult);
			stopService();
			return START_NOT_STICKY;
		}
		String action = intent.getAction();
		AppLogger.infoFormatted("DownloadService", "start download service action= %s", action);
		if (action.equals("action_start_package_condition")) { // 条件满足，开始等待中的任务
			startAllTasks(true);
		} else if (action.equals("action_start_package")) {
			// On mobile data the size dialog is shown instead of starting; other networks start at
			// once without the pending-install flag.
			NetworkType2 networkTypeCategory = CommonUtils.getNetworkTypeCategory(context);
			if (networkTypeCategory == NetworkType2.TYPE_MOBILE) {
				showWifiLimitDialog(); // 移动网络弹框
			} else { // 非移动网络直接开始
				startAllTasks(false);
			}
		} else if (action.equals("action_start_package_appoint")) { // 转为预约状态
			boolean bClearDataAllow = intent.getBooleanExtra("extra_clear_dataallow", false);
			pauseAllTasks(bClearDataAllow);
		} else if (action.equals("action_start_package_cancel")) {// 取消下载
			clearTasks();
		} else if (action.equals("action_net_change_wifi")) { // wifi 网络
			// 从移动网络切换过来时，重新请求连接中和下载中的任务
			boolean mobileNetConnected = intent.getBooleanExtra("extra_trans_from_mobile", false);
			// When coming from mobile data, connecting and downloading tasks are restarted before
			// appointments start.
			if (mobileNetConnected) {
				pauseConnectingTasks();
			}
			if (!AppContext.getInstance().isGameMode()) {// 非游戏模式才开始
				startAppointTasks(false); // wifi 网络可以开始所有预约任务
			}
		} else if (action.equals("action_net_change_mobile")) { // 移动网络
			// Only tasks paused here produce the toast; pending-install tasks keep running.
			boolean needToast = pauseTasks(true);
			if (needToast) { // 有任务被暂停时提示
				ToastUtils.showToast(R.string.download_change_to_mobile, Toast.LENGTH_LONG);
			}
			if (!AppContext.getInstance().isGameMode()) {// 非游戏模式才开始
				startAppointTasks(true);
			}
		} else if (action.equals("action_net_change_no_net")) { // 无网络暂停任务
			pauseTasks(false);
		} else if (action.equals("com.zte.quickgame.RESUME_DOWNLOAD")) {
			// The id is read as an int extra and widened; a missing extra gives 0.
			long appId = intent.getIntExtra("app_id", 0);
			resumeTaskAsync(appId);
		} else if (action.equals("com.zte.quickgame.PAUSE_DOWNLOAD")) {
			long appId = intent.getIntExtra("app_id", 0);
			pauseTaskAsync(appId);
		} else if (action.equals("com.zte.quickgame.DELETE_DOWNLOAD")) {
			long appId = intent.getIntExtra("app_id", 0);
			deleteTaskAsync(appId);
			// Posted at once, before the async lookup and removal finish.
			EventBus.getDefault().post("delete", "notify_download_manager");
		} else if (action.equals("action_game_mode_switch")) {// 处理游戏模式切换

			// Same version range as sendActionWithExtras uses for startForegroundService.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
				AppLogger.infoFormatted("DownloadService", "on startCommand with 8.x in game mode swith, foreground.");
				setForegroundService();
			}

			// Outside game mode, or while an activity is visible, appointments start according to
			// the network; other network types start nothing.
			if (!AppContext.getInstance().isGameMode() || AppContext.getInstance().isActivityVisible()) { // 退出游戏模式或
																											// 前台可见，都允许常速下载
				NetworkType2 networkTypeCategory = CommonUtils.getNetworkTypeCategory(context);
				switch (networkTypeCategory) {
				case TYPE_MOBILE:
					startAppointTasks(true);
					break;
				case TYPE_WIFI:
					startAppointTasks(false);
					break;
				default:
					break;
				}

			} else {// 进入游戏模式时，不管当前网络环境，都暂停下载
				pauseTasks(false);
			}
		} else if (action.equals("action_adjust_download_thread_num")) { // 更改线程池大小
			// A missing extra asks for a pool of 1.
			int downloadThreadNum = intent.getIntExtra("download_thread_num", 1);
			adjustDownloadThreadNum(downloadThreadNum);
		} else if (action.equals("action_temperature_change")) { // 温控变更

			// The value is only logged; the new pool size comes from InstanceProvider, and only
			// when a paused package exists.
			int temperature = intent.getIntExtra("temperature", 30);
			onTemperatureChange(temperature);
		}
		// Runs for every action, including unrecognised ones.
		checkStop();

		// The system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	private void onTemperatureChange(Integer temperature) {

		AppLogger.errorFormatted("lambert", "onTemperatureChange:" + temperature);

		boolean hasPausedPkg = InstallationPackageManager.getInstance().hasPausedPackage();
		if (hasPausedPkg) {
			AppLogger.debugFormatted("lambert", "onTemperatureChange while downloading...");

			int downloadThreadNum = InstanceProvider.getInstance().getDownloadThreadNum();
			adjustDownloadThreadNum(downloadThreadNum);
		}
	}

	/**
	 * Each call builds a new cached pool; the lookup runs off the main thread and the pause runs
	 * in onPostExecute on it; an unknown id does nothing.
	 */
	private void pauseTaskAsync(final long appId) {
		AsyncTask<Long, Void, InstallationPackage> task = new AsyncTask<Long, Void, InstallationPackage>() {
			@Override
			protected InstallationPackage doInBackground(Long... params) {
				return InstallationPackageManager.getInstance().getPackageById(params[0]);
			}

			@Override
			protected void onPostExecute(InstallationPackage result) {
				super.onPostExecute(result);
				if (result != null) {
					InstallationPackageManager.getInstance().pausePackage(result);
				}
			}
		};

		task.executeOnExecutor(Executors.newCachedThreadPool(), appId);
	}

	private void resumeTaskAsync(final long appId) {

		AsyncTask<Long, Void, InstallationPackage> task = new AsyncTask<Long, Void, InstallationPackage>() {
			@Override
			protected InstallationPackage doInBackground(Long... params) {
				return InstallationPackageManager.getInstance().getPackageById(params[0]);
			}

			@Override
			protected void onPostExecute(InstallationPackage result) {
				super.onPostExecute(result);
				if (result != null) {
					// Resuming means adding the package back to the pending list.
					InstallationPackageManager.getInstance().addToPending(result);
				}
			}
		};

		task.executeOnExecutor(Executors.newCachedThreadPool(), appId);
	}

	private void deleteTaskAsync(final long appId) {
		AsyncTask<Long, Void, InstallationPackage> task = new AsyncTask<Long, Void, InstallationPackage>() {
			@Override
			protected InstallationPackage doInBackground(Long... params) {

				// Shortcut deletion runs before the lookup, so it happens even when no package
				// matches the id.
				LauncherShortcutManager.deleteByAppId(params[0]); // 删除数据库操作放到子线程
				return InstallationPackageManager.getInstance().getPackageById(params[0]);
			}

			@Override
			protected void onPostExecute(InstallationPackage result) {
				super.onPostExecute(result);
				if (result != null) {
                    // The cancel report carries the app id, a fixed action label and the package's
                    // parsed extras, and is sent before the package is removed.
                    ConcurrentHashMap<String, Object> reportExtra = new ConcurrentHashMap<>();
                    reportExtra.put("softItemId", result.getAppId());
                    reportExtra.put("action", "桌面删除任务取消下载");
					DataAccessManager.mergeParsedExtra(reportExtra, result.getExtra());
					DataAccessManager.reportDownloadCancel(reportExtra, result.getDownloadProperty());
					InstallationPackageManager.getInstance().removePackage(result);
				}
			}
		};

		task.executeOnExecutor(Executors.newCachedThreadPool(), appId);
	}

	/**
	 * 设置服务为前台服务
	 */
	@TargetApi(Build.VERSION_CODES.O)
	private void setForegroundService() {
		AppLogger.infoFormatted("DownloadService", "download service setForeground");
		// Foreground notification id 16 comes from DownloadNotificationManager; the flag set
		// afterwards gates the refresh task and progress promotion.
		startForeground(16,
				DownloadNotificationManager.getInstance().getNotification());
		foreground = true;
	}

	/**
	 * 将连接中和下载中的任务暂停后重新请求
	 */
	private synchronized void pauseConnectingTasks() {
		// Connecting or downloading tasks are paused, put in appointment state, marked as started
		// from appointment and started again, in that order.
		List<InstallationPackage> downloads = InstallationPackageManager.getInstance().getPackageList();
		for (InstallationPackage install : downloads) {
			DownloadStatus downloadStatus = install.getStatus();
			if (downloadStatus == DownloadStatus.STATUS_CONNECT || downloadStatus == DownloadStatus.STATUS_DOWNLOADING) { // 连接中，下载状态的重来下
				install.pause(false, false);
				install.startAppoint(); // 置为预约中
				install.setStartInAppoint(true); // 新请求
				install.start2();
			}
		}
	}
}
