package listener;

import cn.dradaria.upgrade.model.VersionData;

/** The answer of the self-update check. */
public interface UpdateCheckListener {

    void onCheckError(int errorCode);

    void onNoNewVersion();

    void onNewVersion(VersionData data);
}
