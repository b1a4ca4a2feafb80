package cn.dradaria.lorlavio.host;

import android.content.Intent;
import android.os.BatteryManager;

import cn.dradaria.lorlavio.AppContext;

/**
 * Host stand-in for the device's battery: a device always holds the sticky ACTION_BATTERY_CHANGED
 * broadcast, which the app reads at its start (ui/main/AutoUpdatePresenter); Robolectric holds none,
 * so this application sends one (charged, not charging) before the app's own start runs.
 */
public class DeviceAppContext extends AppContext {
    @Override
    public void onCreate() {
        sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        super.onCreate();
    }
}
