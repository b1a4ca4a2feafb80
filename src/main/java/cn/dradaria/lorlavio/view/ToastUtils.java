package cn.dradaria.lorlavio.view;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.dradaria.lorlavio.AppContext;

/**
 * Shows a toast from any thread with the application context: a string resource or a text, and
 * Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). Callers name the same call several ways.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text) || AppContext.getInstance() == null) {
            return;
        }
        Runnable task = () -> Toast.makeText(AppContext.getInstance(), text, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void show(int resId, int duration) {
        if (AppContext.getInstance() == null) {
            return;
        }
        show(AppContext.getInstance().getString(resId), duration);
    }

    public static void showToast(int resId, int duration) {
        show(resId, duration);
    }

    public static void showToast(CharSequence text, int duration) {
        show(text, duration);
    }

    public static void showMessage(CharSequence text, int duration) {
        show(text, duration);
    }

    public static void showMessageRes(int resId, int duration) {
        show(resId, duration);
    }

    public static void showRes(int resId, int duration) {
        show(resId, duration);
    }

    public static void showResText(int resId, int duration) {
        show(resId, duration);
    }

    public static void showResource(int resId, int duration) {
        show(resId, duration);
    }

    public static void showToastRes(int resId, int duration) {
        show(resId, duration);
    }

    public static void showText(CharSequence text, int duration) {
        show(text, duration);
    }

    public static void showText(int resId, int duration) {
        show(resId, duration);
    }

    public static void showTextToast(CharSequence text, int duration) {
        show(text, duration);
    }

    public static void showToastText(CharSequence text, int duration) {
        show(text, duration);
    }
}
