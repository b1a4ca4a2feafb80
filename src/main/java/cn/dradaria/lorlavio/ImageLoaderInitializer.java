/*
 * Applies popup builder settings to the application context: a margin ratio of 0.1, a minimum
 * width of 200 and a minimum height of 600.
 */
package cn.dradaria.lorlavio;

import android.app.Application;

import app.popup.PopupBuilderFactory;

public class ImageLoaderInitializer {

    public static void init(Application app) {
        PopupBuilderFactory.newBuilder()
                .setMarginRatio(0.1F)
                .setMinWidth(200)
                .setMinHeight(600)
                .apply(app.getApplicationContext());
    }
}
