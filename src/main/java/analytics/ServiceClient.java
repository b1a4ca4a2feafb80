/*
 * Lazy process-wide wrapper around TrafficControlClient that turns bundles into request tasks.
 * getInstance builds it once with double-checked locking on a volatile field and keeps the first
 * caller's application context; contexts passed later are ignored. sendData picks the task class
 * from the bundle's type string. A send for which sendRequest returns true reaches the callback as
 * onProgress(-1), which Analytic's fetch listener treats as an error.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import app.callback.ProgressListener;
import app.ipc.RequestTask;
import app.ipc.StartRequestTask;
import app.ipc.TransferRequestTask;
import sdkutil.Log2;
import app.traffic.TrafficControlClient;

public class ServiceClient {
	private static final String TAG = "d";
	private static volatile ServiceClient instance = null;
	private TrafficControlClient service = null;
	private Context context = null;
	
	private ServiceClient(Context context) {
		this.context = context.getApplicationContext();
		this.service = new TrafficControlClient(this.context);
	}
	
    public static ServiceClient getInstance(Context context) {
        if(instance == null) {
            synchronized (ServiceClient.class) {
                if(instance == null) {
                    instance = new ServiceClient(context);
                }
            }
        }

        return instance;
    }
    
    public void sendData(Bundle data, ProgressListener callback) {
    	// A null bundle is dropped without calling the callback.
    	if(data == null) return;
		
    	String type = data.getString("type");
    	Log2.debug(TAG, "send data type:" + type);
    	
    	RequestTask task;
		// The four named types map to TransferRequestTask; any other type, including a missing one
		// (null), falls through to StartRequestTask.
		if ("fetchWhiteSheet".equals(type)) {
			task = new TransferRequestTask(data, callback);
		} else if("fetchSystemTime".equals(type)) {
			task = new TransferRequestTask(data, callback);
		} else if("appInfoData".equals(type)) {
			task = new TransferRequestTask(data, callback);
		} else if("fetchReportStrategy".equals(type)) {
			task = new TransferRequestTask(data, callback);
		} else {
			task = new StartRequestTask(data, callback);
		}
		
		// When sendRequest returns true, a non-null callback gets onProgress(-1).
		boolean isServiceDie = service.sendRequest(task);
		if (isServiceDie && null != callback) {
            callback.onProgress(-1);
            Log2.info(TAG, "isServiceDie:" + isServiceDie + ",callback:" + callback);
        }
    }

	/**
	 * Forwarded as setBindAsUser; Analytic passes its supportMultiplePort flag here.
	 */
	public void setOffline(boolean isOffline) {
		service.setBindAsUser(isOffline);
	}
}
