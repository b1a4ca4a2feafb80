package cn.dradaria.lorlavio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.service.DownloadService;
import cn.dradaria.lorlavio.ui.main.AutoUpdatePresenter;

/**
 * Feeds the automatic update with the device state: the screen going off starts a check (the
 * presenter decides whether the rules allow it), the screen going on pauses a running update, and
 * battery changes keep the level, the charging flag and the temperature current.
 */
public class AutoUpdateReceiver extends BroadcastReceiver {
    private int lastTemperature = Integer.MIN_VALUE;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            AutoUpdatePresenter.setScreenOn(false);
            AutoUpdatePresenter.triggerManualUpdate();
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            AutoUpdatePresenter.setScreenOn(true);
            AutoUpdatePresenter.pauseAutoUpdate();
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level >= 0 && scale > 0) {
                AppContext.getInstance().setReserved(level * 100 / scale);
            }
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            AppContext.getInstance().setCharging(status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL);
            // The battery reports tenths of a degree Celsius.
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.MIN_VALUE);
            if (temperature != Integer.MIN_VALUE && temperature / 10 != lastTemperature) {
                lastTemperature = temperature / 10;
                Bundle bundle = new Bundle();
                bundle.putInt("temperature", lastTemperature);
                DownloadService.sendActionWithExtras(context, "action_temperature_change", bundle);
            }
        }
    }
}
