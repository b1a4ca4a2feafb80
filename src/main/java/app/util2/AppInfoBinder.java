/*
 * Binds an icon view and a text view for an app row's introduction. Each view is handled on its
 * own, so either may be null and is then skipped. The first overload does all the work. The
 * AppInfoBean overload takes the one-word image url, one-word text and soft colour from the bean,
 * or passes all nulls for a null bean. The remaining overloads only forward their arguments
 * unchanged.
 */
package app.util2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.lorlavio.data.AppInfoBean;

/**
 * Fills an app row's one-line introduction: the small icon in front of it (hidden without one),
 * the text (hidden when empty) and its colour (a "#rrggbb" text; the view's own colour otherwise).
 */
public class AppInfoBinder {

    public static void bindIntro(Context context, ImageView iconView, String iconUrl, TextView textView,
                                 String text, String color) {
        if (iconView != null) {
            // A null or empty url hides the icon with GONE, so it takes no space. Otherwise it is
            // made visible again, since a reused row may have hidden it on an earlier bind.
            if (TextUtils.isEmpty(iconUrl)) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                NeoImageLoader.getInstance().displayImageWithOptions(iconUrl, iconView, CommonUtils.getEmptyImageOptions());
            }
        }
        if (textView != null) {
            if (TextUtils.isEmpty(text)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
                // With no colour given, setTextColor is not called and the view keeps the colour
                // it currently has.
                if (!TextUtils.isEmpty(color)) {
                    try {
                        // parseColor throws IllegalArgumentException for text it cannot read, e.g.
                        // "#12345" with five digits. The error is logged and the colour left as it
                        // was, instead of failing the bind.
                        textView.setTextColor(Color.parseColor(color));
                    } catch (IllegalArgumentException e) {
                        AppLogger.warn("bad intro colour: " + color);
                    }
                }
            }
        }
    }

    /** The app's own introduction (one-word text, its icon and colour). */
    public static void bindIntro(Context context, ImageView iconView, TextView textView, AppInfoBean app) {
        if (app == null) {
            // With a null app every value is null, so both the icon and the text are hidden.
            bindIntro(context, iconView, null, textView, null, null);
            return;
        }
        bindIntro(context, iconView, app.getOneWordImageUrl(), textView, app.getOneWord(), app.getSoftColor());
    }

    public static void bind(Context context, ImageView iconView, TextView textView, AppInfoBean app) {
        bindIntro(context, iconView, textView, app);
    }

    public static void bind(Context context, ImageView iconView, String iconUrl, TextView textView, String text,
                            String color) {
        bindIntro(context, iconView, iconUrl, textView, text, color);
    }

    public static void bindIntroData(Context context, ImageView iconView, String iconUrl, TextView textView,
                                     String text, String color) {
        bindIntro(context, iconView, iconUrl, textView, text, color);
    }
}
