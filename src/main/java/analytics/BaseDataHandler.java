/*
 * Base TaskCallback whose bindHandler does nothing, which subclasses such as BinderDataHandler
 * inherit.
 */
package analytics;

import android.os.Handler;

import app.callback.TaskCallback;

public abstract class BaseDataHandler implements TaskCallback {

	public BaseDataHandler() {
		
	}

	@Override
	public void bindHandler(TaskCallback handler, Handler mainHandler) {

	}
	
}
