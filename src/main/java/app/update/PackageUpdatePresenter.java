/*
 * Gives subclasses a private background thread: the post methods queue message codes on a handler
 * whose looper runs on that thread, and each message reaches the subclass through onMessage. init
 * registers a content observer that queues message 5 on the same handler whenever the watched
 * update data changes, so subclasses treat 5 as a reload. clear unregisters the observer and stops
 * the thread; the post methods need the handler and must not be used after clear.
 */
package app.update;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.presenter.BasePresenter2;

import java.lang.ref.WeakReference;

public abstract class PackageUpdatePresenter extends BasePresenter2 {

  private HandlerThread thread;
  protected UpdateHandler handler;
  private ContentResolver resolver;
  private UpdateObserver observer;

  protected abstract void onMessage(Message message);

  public PackageUpdatePresenter() {
    if (thread == null) {
      // Each instance gets its own looper thread at background priority, so onMessage never runs
      // on the main thread.
      thread = new HandlerThread("PackageUpdate", Process.THREAD_PRIORITY_BACKGROUND);
      thread.start();
      handler = new UpdateHandler(thread.getLooper(), this);
    }
  }

  protected void postEmptyMessage(int what) {
    handler.sendEmptyMessage(what);
  }

  protected void postMessage(int what, Object object) {
    Message message = handler.obtainMessage();
    message.what = what;
    message.obj = object;
    handler.sendMessage(message);
  }

  @Override public void clear() {
    super.clear();

    if (resolver != null && observer != null) {
      resolver.unregisterContentObserver(observer);
      observer = null;
      resolver = null;
    }

    if (thread != null) {
      // Pending messages are dropped before the looper quits, so no queued query runs after clear.
      handler.removeCallbacksAndMessages(null);
      handler = null;
      thread.quit();
      thread = null;
    }
  }

  @Override public void init() {
    super.init();

    if (resolver == null) {
      resolver = AppContext.getInstance().getContentResolver();
      // The observer is given the worker handler, so onChange is delivered on the worker thread.
      observer = new UpdateObserver(handler);
      Uri uri = Uri.parse("content://com.zte.quickgame/updatesofts");
      // Passing true also reports changes to URIs below this one; the null check above keeps
      // repeated init calls from registering twice.
      resolver.registerContentObserver(uri, true, observer);
    }
  }

  private static class UpdateHandler extends Handler {
    /**
     * A weak reference lets the presenter be collected while messages are still queued; such
     * messages are then dropped.
     */
    private WeakReference<PackageUpdatePresenter> presenter;

    public UpdateHandler(Looper looper, PackageUpdatePresenter presenter) {
      super(looper);
      this.presenter = new WeakReference<PackageUpdatePresenter>(presenter);
    }

    @Override public void handleMessage(Message msg) {
      if (presenter == null) {
        return;
      }

      PackageUpdatePresenter p = presenter.get();
      if (p == null) {
        return;
      }

      p.onMessage(msg);
    }
  }

  private static class UpdateObserver extends ContentObserver {
    private WeakReference<Handler> handlerRef;

    public UpdateObserver(Handler handler) {
      super(handler);
      handlerRef = new WeakReference<Handler>(handler);
    }

    @Override public void onChange(boolean selfChange) {
      super.onChange(selfChange);

      if (handlerRef == null) {
        return;
      }

      Handler handler = handlerRef.get();
      if (handler == null) {
        return;
      }

      // Removing any queued 5 before sending one collapses a burst of changes into a single
      // pending reload.
      handler.removeMessages(5);
      handler.sendEmptyMessage(5);
    }
  }
}
