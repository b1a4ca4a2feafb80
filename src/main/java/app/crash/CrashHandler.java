/*
 * Catches uncaught exceptions, saves a JSON report to the exception_cache table for those whose
 * stack trace mentions the SDK package name, and always passes the crash on to the handler that
 * was installed before. upload() later starts a CrashReportTask, whose request reads the cache
 * through loadExceptions and empties it through clearCache once the server responds. Each database
 * method closes the helper when it finishes, so no connection stays open between calls.
 */
package app.crash;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.SQLiteInstrumentation;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

import ad.sdk.SdkConfig2;
import database.DatabaseHelper;
import app.device.DeviceInfo;
import app.device.IoUtils;
import app.device.Logger;
import com.zendalia.ssp.base.utils.SdkUtils;
import task.TaskDispatcher;

/**
 * UncaughtException处理类, 当程序发生Uncaught异常的时候, 由该类来接管程序. 并记录错误日志.
 */
@Instrumented
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	/**
	 * Handler that was installed before register ran; every path in uncaughtException forwards the
	 * crash to it when it is not null.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Stack trace of the last report saved, compared with equals so that an identical crash is not
	 * stored a second time.
	 */
	private String lastException = "";
	private DatabaseHelper dbHelper;
	private volatile TaskDispatcher taskDispatcher;

	private CrashHandler() {
		dbHelper = DatabaseHelper.getInstance();
		taskDispatcher = new TaskDispatcher();
	}

	/**
	 * Builds one JSON object with SDK, device and app fields, the stack trace under error_info and
	 * the time in milliseconds; net_type is written as a string. If a JSONException occurs, it is
	 * printed and the text returned may not be a complete object.
	 */
	private String buildReportJson(String stackTrace) {
		JSONStringer stringer = new JSONStringer();
		try {
			stringer.object().key("svr").value(SdkConfig2.sdkVersion)
					.key("device").value(SdkConfig2.getDevice()).key("cuid")
					.value(SdkConfig2.getCuid()).key("client_id")
					.value(SdkConfig2.getClientId()).key("device_id")
					.value(SdkConfig2.getDeviceId()).key("app_id")
					.value(SdkConfig2.appId).key("ovr")
					.value(SdkConfig2.getOsVersion()).key("info_ms")
					.value(SdkConfig2.getImei()).key("os_id")
					.value(SdkConfig2.getAndroidId()).key("net_type")
					.value("" + DeviceInfo.getNetworkKind()).key("sn")
					.value(SdkConfig2.serial).key("os_level")
					.value(SdkConfig2.getOsLevel()).key("channel_id")
					.value(SdkConfig2.channelId).key("error_info").value(stackTrace)
					.key("current_time").value(System.currentTimeMillis())
					.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return stringer.toString();
	}

	/**
	 * Synchronized on the class, so threads calling this at the same time for the first time still
	 * get one shared instance.
	 */
	public synchronized static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * Inserts one report row. The extra lock on DatabaseHelper.class keeps the insert from
	 * overlapping other code that locks on that class. Errors are printed rather than thrown, so a
	 * crash being handled is not replaced by a database error.
	 */
	private synchronized void saveException(String report) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		synchronized (DatabaseHelper.class) {
			try {
				ContentValues values = new ContentValues();
				values.put("exception_msg", report);
				if (!(db instanceof SQLiteDatabase)) {
					db.insert("exception_cache", null, values);
				} else {
					SQLiteInstrumentation.insert(
			                db,
			                "exception_cache",
			                null,
			                values);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dbHelper.close();
			}
		}
	}

	/**
	 * Returns every cached report keyed by its _id as a string. Any exception is swallowed, which
	 * leaves only the rows read so far, possibly none.
	 */
	synchronized Map<String, String> loadExceptions() {
		Map<String, String> result = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			SQLiteDatabase wdb = dbHelper.getWritableDatabase();
			if (!(wdb instanceof SQLiteDatabase)) {
				cursor = wdb.query("exception_cache", new String[] {
						"_id", "exception_msg" }, null, null, null,
						null, null);
			} else {
				cursor = SQLiteInstrumentation.query(
						wdb,
						"exception_cache",
										new String[] {
												"_id", "exception_msg" },
										null, null, null, null, null);
			}
			// On an empty table moveToFirst is false, so the loop is skipped and the map stays
			// empty.
			if (cursor.moveToFirst()) {
				do {
					String id = cursor.getString(0);
					String exception = cursor.getString(1);
					result.put(id, exception);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
		} finally {
			IoUtils.closeCursor(cursor);
			dbHelper.close();
		}
		return result;
	}

	/**
	 * 注册该异常处理类，在主线程中调用.
	 */
	public void register() {
		// The current handler is saved before it is replaced, so crashes can still be forwarded to
		// it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(instance);
	}

	public String stackTraceToString(Throwable throwable) {
		StringBuilder builder = new StringBuilder();
		StringWriter stackTraceWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stackTraceWriter);
		// Writes the trace of the throwable and then the trace of each cause in its chain, one
		// after another, into the same writer.
		Throwable cause = throwable;
		while (true) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
			if (cause == null) {
				break;
			}
		}
		builder.append(stackTraceWriter.toString());
		IoUtils.closeWriter(printWriter);
		return builder.toString();
	}

	/**
	 * Deletes all cached reports. It is called only after an upload succeeds.
	 */
	synchronized void clearCache() {
		try {
			SQLiteDatabase wdb = dbHelper.getWritableDatabase();
			if (!(wdb instanceof SQLiteDatabase)) {
				wdb.delete("exception_cache", null, null);
			} else {
				SQLiteInstrumentation.delete(
						  wdb, "exception_cache", null,  null); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.close();
		}
	}

	public void upload() {
		// A new task is built on each call; whether it actually sends anything is decided in
		// CrashReportTask.execute.
		CrashReportTask exceptionUploadTask = new CrashReportTask();
		exceptionUploadTask.setTaskDispatcher(taskDispatcher);
		exceptionUploadTask.execute();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		try {
			String stackTrace = stackTraceToString(throwable);
			Logger.printDebug("threadLog:" + stackTrace);

			// There are three cases: a trace without the SDK package is only forwarded; a trace
			// equal to lastException is logged and forwarded; any other trace is saved and then
			// forwarded.
			if (!stackTrace.contains(SdkUtils
					.getSdkPackageName())) {
				if (defaultHandler != null) {
					defaultHandler.uncaughtException(thread, throwable);
				}
			} else if (lastException.equals(stackTrace)) {
				Logger.warn("重复捕获相同LOG,中断上报");
				if (defaultHandler != null) {
					defaultHandler.uncaughtException(thread, throwable);
				}
			} else {
				// The trace is recorded before saving, so the same trace is not saved again even
				// if this save fails.
				lastException = stackTrace;
				saveException(buildReportJson(stackTrace));
				if (defaultHandler != null) {
					defaultHandler.uncaughtException(thread, throwable);
				}
			}
		} catch (Exception e) {
			// If anything above throws, the crash still reaches the earlier handler.
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, throwable);
			}
		}
	}
}
