/*
 * Two tests check the home-screen widget against a live download and its service. The first holds
 * a download of the APP's APK half way, places a widget and sends the provider its
 * ACTION_APPWIDGET_ENABLED broadcast, then reads the title and button the widget's views show. The
 * second sends only the broadcast and checks that the widget service runs in the foreground with
 * its notification on the "download_service" channel. Both assign the inherited driver first, and
 * each call to settle() lets queued app work finish before anything is read.
 */
package cn.dradaria.lorlavio.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.dradaria.lorlavio.widget.ForceTouchWidget;
import cn.dradaria.lorlavio.widget.WidgetService;

import com.zte.quickgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;

import server.StoreServer;

/**
 * The home-screen widget (J37): placed on the launcher, it starts widget.WidgetService, which reads
 * the downloads and has the widget show how many are running.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends Downloads {
    @Test
    public void theWidgetShowsTheRunningDownload() throws Exception {
        // Half the size of the APK as the server serves it: a 1000-byte file gives 500, the byte
        // count the partial file must reach before the widget is placed.
        int half = DownloadTest.serverBytes(DownloadTest.APK_URL).length / 2;
        StoreServer.holdFiles();
        driver = DownloadTest.home();
        DownloadTest.installButton(driver, DownloadTest.APP).performClick();
        // The download writes to the APK's path plus ".tmp", so waiting on that file for half the
        // bytes leaves the download running, not done, when the widget appears.
        DownloadTest.awaitFile(driver, new File(DownloadTest.apk().getPath() + ".tmp"), half);

        // the launcher places the widget: its first one enables the provider
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // The returned id is the key getViewFor needs later to read this widget's views.
        int id = widgets.createWidget(ForceTouchWidget.class, R.layout.initial_widget_layout);
        // An explicit intent to the provider class delivers the enabled broadcast, whose handling
        // starts the widget service that fills in the widget.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED)
                .setClass(RuntimeEnvironment.getApplication(), ForceTouchWidget.class));
        // The service's work and the resulting widget update must run before the views are read,
        // or the layout would still show its initial state.
        driver.settle();
        View widget = widgets.getViewFor(id);
        // Exactly one download is counted, the one held at half its bytes.
        assertEquals("Widget downloading: 1", text(widget, R.id.title_top));
        assertEquals("All pause", text(widget, R.id.btn_all_update));
    }

    /**
     * No download runs here; only the service's foreground notification is checked.
     */
    @Test
    public void theWidgetServiceRunsInTheForegroundOnTheDownloadChannel() throws Exception {
        driver = DownloadTest.home();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED)
                .setClass(RuntimeEnvironment.getApplication(), ForceTouchWidget.class));
        driver.settle();
        // a notification without a registered channel is refused for a foreground service
        Notification notification = shadowOf(driver.service(WidgetService.class)).getLastForegroundNotification();
        // The last foreground notification must name the "download_service" channel.
        assertEquals("download_service", notification.getChannelId());
    }

    /**
     * Reads a TextView's text as a String, so plain and styled text both compare with
     * assertEquals; a view that is not a TextView throws ClassCastException.
     */
    private static String text(View widget, int id) {
        return String.valueOf(((TextView) widget.findViewById(id)).getText());
    }
}
