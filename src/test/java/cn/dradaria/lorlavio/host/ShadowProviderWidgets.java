package cn.dradaria.lorlavio.host;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Host stand-in (Robolectric shadow) for AppWidgetManager.updateAppWidget(ComponentName, RemoteViews):
 * a device's launcher shows the views on every widget of that provider; Robolectric's shadow knows
 * only the update by widget ids (widget/ForceTouchWidget updates by provider).
 */
@Implements(value = AppWidgetManager.class, isInAndroidSdk = false)
public class ShadowProviderWidgets extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
