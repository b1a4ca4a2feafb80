/*
 * Builds the auto update settings screen in code: a scroll view around a vertical list with a
 * title and three switch rows. Each switch is first set from SettingsStore and then tied back to
 * it by a listener. The main switch saves its value, enables or disables the two condition rows
 * through updateConditionRows, and starts or pauses AutoUpdatePresenter. The two condition
 * switches only save their own values.
 */
package cn.dradaria.lorlavio.ui.usercenter;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.ui.main.AutoUpdatePresenter;

import app.config2.InstanceProvider;
import app.config2.SettingsStore;
import app.util2.AppLogger;

/**
 * The automatic update settings (opened from the settings screen and the update list): the
 * automatic update switch, and its two conditions, only while the screen is off and only while
 * the battery is cool. The conditions apply only while the switch is on. Turning it on asks the
 * automatic update to run when its conditions allow.
 */
public class AutoUpdateSettingActivity extends BaseFragmentActivity {
    private static final String TAG = "AutoUpdateSetting";

    private Switch autoUpdateSwitch;
    private Switch screenOffSwitch;
    private Switch coolBatterySwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SettingsStore settings = InstanceProvider.getInstance();

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // Sixteen density-independent pixels, converted by dp, so the padding is the same physical
        // size on every screen: at density 2.75 this is 44 px on each side.
        int pad = dp(16);
        content.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText("Auto update");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        content.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        autoUpdateSwitch = addRow(content, "Update apps automatically on Wi-Fi");
        screenOffSwitch = addRow(content, "Only while the screen is off");
        coolBatterySwitch = addRow(content, "Only while the battery is cool");

        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);

        // The switches take their stored values before any listener is set, because setChecked
        // calls a listener that is already set. Set later, each stored value would be written
        // straight back as the page opens, and the update would be started or paused.
        autoUpdateSwitch.setChecked(settings.isAutoUpdateEnabled());
        screenOffSwitch.setChecked(settings.isScreenOffUpdateOnly());
        coolBatterySwitch.setChecked(settings.isAdditionalUpdateLimited());
        // A restricted (minors) mode keeps automatic updates off.
        autoUpdateSwitch.setEnabled(!settings.isRestricted());
        // The condition rows start enabled or disabled to match the stored main value.
        updateConditionRows();

        autoUpdateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppLogger.infoFormatted(TAG, "auto update " + isChecked);
                // Each change is saved at once; the screen has no save step.
                settings.setAutoUpdateEnabled(isChecked);
                updateConditionRows();
                if (isChecked) {
                    AutoUpdatePresenter.triggerManualUpdate();
                } else {
                    AutoUpdatePresenter.pauseAutoUpdate();
                }
            }
        });
        screenOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The condition switches only save their value; they neither start nor pause the
                // update.
                settings.setScreenOffUpdateOnly(isChecked);
            }
        });
        coolBatterySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setAdditionalUpdateLimited(isChecked);
            }
        });
    }

    /**
     * The condition rows follow whether the main switch is checked, not whether it is enabled. In
     * restricted mode they therefore stay usable when the stored main value is on. A disabled row
     * keeps its checked value and its stored setting.
     */
    private void updateConditionRows() {
        boolean on = autoUpdateSwitch.isChecked();
        screenOffSwitch.setEnabled(on);
        coolBatterySwitch.setEnabled(on);
    }

    /**
     * Adds a full-width switch row, at least 56 dp tall with its text centred vertically, to the
     * parent and returns it so the caller can keep a reference.
     */
    private Switch addRow(LinearLayout parent, String text) {
        Switch row = new Switch(this);
        row.setText(text);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinHeight(dp(56));
        parent.addView(row, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * Converts dp to whole pixels, rounding to nearest by adding 0.5 before the cast. For example,
     * 56 dp at density 1.33125 is 74.55, which becomes 75 rather than 74.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
