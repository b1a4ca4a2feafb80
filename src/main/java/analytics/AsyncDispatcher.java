/*
 * Moves the handler's sends off the caller's thread: each submit method wraps one
 * BinderDataHandler call in a Runnable on the executor given to init. init must run before any
 * submit, since both fields start null; BinderDataHandler calls it right before every submit.
 */
package analytics;

import android.content.Context;

import app.callback.ProgressListener;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class AsyncDispatcher {

    private ExecutorService executor = null;
    private BinderDataHandler binderHandler = null;

    public AsyncDispatcher() {
	}

	public void submitBundle(final Context context, final ProgressListener callback) {
		executor.execute(new Runnable() {
            @Override
            public void run() {
                // Exceptions are caught and dropped, so a failing send neither reaches the caller
                // nor escapes to the executor.
                try {
                    binderHandler.sendBundle(context, callback);
                } catch(Exception e) {
                }
            }
        });
	}

    public void submitReports(final Context context, final long launchTime, final List<String> tags, final boolean withK5) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    binderHandler.sendReports(context, tags, withK5);
                }catch (Exception e) {
                }
            }
        });
    }

	public void init(ExecutorService executor, BinderDataHandler binderHandler) {
		this.executor = executor;
		this.binderHandler = binderHandler;
	}

}
