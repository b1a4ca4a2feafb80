/*
 * Sends RequestTask objects to a remote RemoteRequest service bound through an Intent and runs
 * each one on a private background HandlerThread. When a binding exists, sendRequest posts the
 * task at once; otherwise it queues the task and starts a bind, and onServiceConnected drains the
 * queue. Binder death or disconnection marks the service unavailable and tears down the thread and
 * queue, and the next sendRequest calls reconnect to rebuild them. Each dispatch also asks
 * UnbindScheduler to schedule an unbind. sendRequest, disconnect and the connection callbacks are
 * synchronized on this instance.
 */
package app.traffic;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.os.UserHandle;

import app.ipc.RequestTask;
import app.ipc.UnbindScheduler;

import sdkutil.HostAppHelper;
import sdkutil.Log2;

import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import remote.RemoteRequest;
import remote.RemoteService;

public class TrafficControlClient implements ServiceConnection, IBinder.DeathRecipient, RemoteService {

    private static final String LOG_TAG = TrafficControlClient.class.getSimpleName();

    private Context context = null;

    private IBinder binder = null;

    private RemoteRequest service = null;

    /**
     * Cleared by binder death or disconnection; while it is false, sendRequest runs reconnect
     * first.
     */
    private boolean serviceAvailable = true;

    /**
     * Set when a bind is issued and cleared by onServiceConnected or reconnect; connect uses it
     * with connectStartTime to tell a pending bind from a stalled one.
     */
    private boolean connecting = false;

    private HandlerThread handlerThread = null;

    private Handler handler = null;

    private BlockingQueue<RequestTask> requestQueue;

    private boolean bindAsUser = false;
    
    private long connectStartTime = 0;
    
    /**
     * Counts bind attempts; it limits only retries of a bind that is still marked as pending.
     */
    private int connectAttempts = 0;
    
    public TrafficControlClient(Context context) {
        this.context = context.getApplicationContext();
        initHandler();
        Log2.debug(LOG_TAG, "getInstance() mIsServiceAvailable:" + serviceAvailable + ",mIsConnecting:" + connecting);
	}
    
    // 关闭连接
    private void closeConnection() {
        // Pending tasks are removed from the handler before its looper quits, and the queue is
        // cleared, so queued requests are dropped instead of running later; initHandler then
        // builds a new thread and queue.
        if (handlerThread != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
            handlerThread.quit();
            handlerThread = null;
        }
        requestQueue.clear();
        Log2.debug(LOG_TAG, "close() mIsServiceAvailable:" + serviceAvailable
                + ",mIsConnecting:" + connecting);
    }

    // 建立连接
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void connect() {
    	Log2.debug(LOG_TAG, "connect mIsConnecting:" + connecting + ",mDataTransfe:" + service);
		long timeNow = System.currentTimeMillis();
		// Binds only when there is no live service and either no bind is pending, or the pending
		// one began over 10 seconds ago with fewer than 6 attempts made. For example, a bind
		// pending for 3 seconds is left alone.
		if (service == null && (!connecting 
				|| ((timeNow - connectStartTime > 10000) && connectAttempts < 6))) {
        	Log2.debug(LOG_TAG, "connect");
            connecting = true;
            connectStartTime = timeNow;
            connectAttempts++;
            Intent intent = new Intent();
            intent.setAction("cn.dradaria.trafficcontrol.service.TrafficControlService");
            // Picks the target package by host app type: types 2 and 3 use the same package, and
            // types outside 1 to 5 leave the Intent without one.
            int hostAppType = HostAppHelper.getHostAppType(this.context);
            if (2 != hostAppType) {
                if (1 == hostAppType) {
                    intent.setPackage("cn.dradaria.trafficcontrol");
                } else if (3 == hostAppType) {
                    intent.setPackage("cn.dradaria.renlalix");
                } else if (4 == hostAppType) {
                    intent.setPackage("com.zte.renlalix");
                } else if (5 == hostAppType) {
                    intent.setPackage("com.zte.aliveupdate");
                }
            } else {
                intent.setPackage("cn.dradaria.renlalix");
            }

            // Calls bindServiceAsUser for the current user through reflection. The return skips
            // the plain bind when this succeeds, and any exception falls back to it.
            if (bindAsUser) {
                try {
                    Method method = ContextWrapper.class.getDeclaredMethod("bindServiceAsUser", Intent.class, ServiceConnection.class, int.class, UserHandle.class);
                    method.invoke(context, intent, this, Context.BIND_AUTO_CREATE, android.os.Process.myUserHandle());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            context.bindService(intent, this, Context.BIND_AUTO_CREATE);

		}
    }
    
    /**
     * Gives each queued task the connected service and posts it to the handler; if the handler is
     * already gone, the task is dropped.
     */
    private void drainWaitingQueue() {
        while (true) {
            RequestTask task = requestQueue.poll();
            if (task != null) {
            	Log2.debug(LOG_TAG, "handleWaitingQueue");
				UnbindScheduler.getInstance(this).scheduleUnbind(context);
                task.setRequest(service);
                Handler handler = this.handler;
                if (handler != null) {
                    handler.post(task);
                }
            } else {
            	Log2.debug(LOG_TAG, "handleWaitingQueue have no ServiceRequest");
                return;
            }
        }
    }
    
    /**
     * Does nothing while a thread exists; otherwise it creates the queue, thread and handler
     * together, so requestQueue is set from construction on.
     */
    private void initHandler() {
        if (handlerThread == null) {
            requestQueue = new LinkedBlockingQueue<>();
            handlerThread = new HandlerThread("sdk-request-cache", Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }

    // 判断服务是否连接
    private boolean isServiceConnected() {
        return service != null;
    }
    
	@Override
	public synchronized void disconnect(Context context) {
		Log2.debug(LOG_TAG, "disconnect");
        if (service != null) {
        	Log2.debug(LOG_TAG, "disconnect unbindService");
            // Stops death notices before unbinding, then drops the service so the next sendRequest
            // queues its task and binds again.
            binder.unlinkToDeath(this, 0);
            context.getApplicationContext().unbindService(this);
            service = null;
        }
	}

	@Override
	public boolean isQueueEmpty() {
        if (requestQueue.isEmpty()) {
            return true;
        }
        return requestQueue.isEmpty();
    }

	@Override
	public synchronized void binderDied() {
        serviceAvailable = false;
        service = null;
        closeConnection();
        Log2.info(LOG_TAG, "client receive binderDied");
	}
	
    public void reconnect() {
        if (!serviceAvailable) {
        	Log2.debug(LOG_TAG, "reconnect After Upgrad or crash");
            serviceAvailable = true;
            connecting = false;
            initHandler();
        }
    }
    
    public synchronized boolean sendRequest(RequestTask request) {
    	Log2.debug(LOG_TAG,"mIsServiceAvailable: " + serviceAvailable);
		if (serviceAvailable) {
		    if (isServiceConnected()) {
		    	Log2.debug(LOG_TAG, "service is connected,post request to handler");
				UnbindScheduler.getInstance(this).scheduleUnbind(context);
		       	request.setRequest(service);
		        handler.post(request);
		    } else {
		    	Log2.debug(LOG_TAG, "service is not connected,put request to mWaitingQueue");
		        requestQueue.offer(request);
		        connect();
		    }
		} else {
            // reconnect sets serviceAvailable to true, so the recursive call takes the branch
            // above exactly once; this is the only path that returns true.
            reconnect();
            sendRequest(request);
            return true;
        }
		return false;
	}
    
   
	public void setBindAsUser(boolean bindAsUser) {
        this.bindAsUser = bindAsUser;
    }

	@Override
	public synchronized void onServiceConnected(ComponentName name,
            IBinder service) {
        Log2.info(LOG_TAG, "onServiceConnected");
        // Rebuilds the thread and queue if a death or disconnect tore them down before this
        // callback arrived.
        initHandler();
        binder = service;
        this.service = RemoteRequest.Stub.asInterface(service);
        connecting = false;
        serviceAvailable = true;
        try {
            // linkToDeath throws RemoteException if the binder has already died; in that case the
            // connection is torn down and the queue is not drained.
            binder.linkToDeath(this, 0);
            drainWaitingQueue();
        } catch (RemoteException e) {
            binderDied();
        }
		
	}


	@Override
	public synchronized void onServiceDisconnected(ComponentName name) {
        serviceAvailable = false;
        service = null;
        closeConnection();
        Log2.info(LOG_TAG, "onServiceDisconnected");
		
	}

}
