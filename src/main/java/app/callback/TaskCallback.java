/*
 * Contract for a task callback: it binds a Handler, attaches a Context together with a
 * ProgressListener, and receives notifications about a list of strings.
 */
package app.callback;

import android.content.Context;
import android.os.Handler;

import java.util.List;

public interface TaskCallback {

    void bindHandler(TaskCallback taskCallback, Handler handler);

    void attach(Context context, ProgressListener progressListener);

    void  notifyChange(Context context, List<String>list, boolean isNeMain);
}
