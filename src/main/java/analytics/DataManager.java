/*
 * Process-wide holder of the single TaskCallback handler. init asks HandlerFactory for it and,
 * when it is a BinderDataHandler, gives it a new single-thread executor, so queued fetches and
 * reports run one at a time in submission order. fetch and sendReports forward to the handler and
 * do nothing while it is null, which holds before init or when HandlerFactory returned null.
 */
package analytics;

import android.content.Context;
import android.os.Handler;

import app.callback.ProgressListener;
import app.callback.TaskCallback;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataManager {

	/**
	 * Created when the class loads, so getInstance needs no locking.
	 */
	private static DataManager instance = new DataManager();
	private TaskCallback handler = null;
	private Handler mainHandler = null;
	private Context appContext = null;
    private ExecutorService executor = null;

    private DataManager() {
    	
    }

    public static DataManager getInstance() {
    	return instance;
    }
    
    public void fetch(Context context, ProgressListener callback) {
    	if(handler != null) {
    		handler.attach(context, callback);
    	}
    }

    public void sendReports(Context context, List<String> tags, boolean withK5) {
        if(handler != null) {
            handler.notifyChange(context, tags, withK5);
        }
    }

    /**
     * Each call replaces the handler and executor; Analytic's initialized flag keeps this to one
     * call.
     */
    public void init(Context context) {

    	appContext = context;
		handler = HandlerFactory.create(context);
		
		if(handler != null) {
			handler.bindHandler(handler, mainHandler);
			if(handler instanceof BinderDataHandler) {
				executor = Executors.newSingleThreadExecutor();
				((BinderDataHandler)handler).setExecutor(executor);
			}

		}

    }

}
