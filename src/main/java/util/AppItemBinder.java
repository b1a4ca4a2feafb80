/*
 * Gives AppInfoBinder's icon-and-text binding helpers a second class name. Each static method
 * passes its arguments through unchanged, so all of the behaviour lives in AppInfoBinder.
 */
package util;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.AppInfoBinder;

import cn.dradaria.lorlavio.data.AppInfoBean;

/** AppInfoBinder under the name some screens use. */
public class AppItemBinder extends AppInfoBinder {

    public static void bind(Context context, ImageView iconView, TextView textView, AppInfoBean app) {
        AppInfoBinder.bind(context, iconView, textView, app);
    }

    public static void bindIntro(Context context, ImageView iconView, TextView textView, AppInfoBean app) {
        AppInfoBinder.bindIntro(context, iconView, textView, app);
    }

    /**
     * This variant binds from a raw icon URL, text and colour string rather than from an
     * AppInfoBean.
     */
    public static void bindIntro(Context context, ImageView iconView, String iconUrl, TextView textView,
                                 String text, String color) {
        AppInfoBinder.bindIntro(context, iconView, iconUrl, textView, text, color);
    }
}
