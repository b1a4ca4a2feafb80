/*
 * No-op callback base: every hook has an empty body, so subclasses override only the events they
 * need.
 */
package app.config2;

import cn.dradaria.lorlavio.data.AppInfoBean;

public class AppActionListener {

    public void onAppClick(AppInfoBean appModel) {

    }

    public void onReport(String type, String eventId, int sequenceId) {

    }

    public void onProgress(int index, int groupIndex) {

    }

    public void onStart() {

    }

    public void onFinish() {
    }
}
