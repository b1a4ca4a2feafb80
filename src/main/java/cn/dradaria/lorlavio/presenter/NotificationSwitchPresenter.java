/*
 * Extends the settings presenter so each switch change, after the parent applies it, is also
 * reported as a click event. Every override builds a fresh map with a fixed wherePlace label
 * naming the setting and a switch value, then hands it to DataAccessManager.reportClick.
 */
package cn.dradaria.lorlavio.presenter;

import cn.dradaria.lorlavio.DataAccessManager;

import java.util.HashMap;

import setting.SettingView;

public class NotificationSwitchPresenter extends SettingPresenter {

    public NotificationSwitchPresenter(SettingView view) {
        super(view);
    }

    @Override
    public void setBackgroundUpdateEnabled(boolean enabled) {
        // super runs first, so the setting is already applied before the report is sent.
        super.setBackgroundUpdateEnabled(enabled);
        HashMap<String, Object> params = new HashMap<>();
        params.put("wherePlace", "应用更新提醒");
        // true maps to 开 and false to 关; no other value is sent for switch.
        params.put("switch", enabled ? "开" : "关");
        DataAccessManager.reportClick(params);
    }
    @Override
    public void setContentRecommend(boolean enabled) {
        super.setContentRecommend(enabled);
        HashMap<String, Object> params = new HashMap<>();
        params.put("wherePlace", "内容推荐提醒");
        params.put("switch", enabled ? "开" : "关");
        DataAccessManager.reportClick(params);
    }
    @Override
    public void setWifiAutoDownload(boolean enabled) {
        super.setWifiAutoDownload(enabled);
        HashMap<String, Object> params = new HashMap<>();
        params.put("wherePlace", "安装包删除");
        params.put("switch", enabled ? "开" : "关");
        DataAccessManager.reportClick(params);
    }

    @Override
    public void setPersonalRecommend(boolean enabled) {
        super.setPersonalRecommend(enabled);
        HashMap<String, Object> params = new HashMap<>();
        params.put("wherePlace", "个性化推荐");
        params.put("switch", enabled ? "开" : "关");
        DataAccessManager.reportClick(params);
    }

    @Override
    public void setAutoInstall(boolean enabled) {
        super.setAutoInstall(enabled);
        HashMap<String, Object> params = new HashMap<>();
        params.put("wherePlace", "省流量模式");
        params.put("switch", enabled ? "开" : "关");
        DataAccessManager.reportClick(params);
    }

}
