package detail;

import android.os.Bundle;

import cn.dradaria.lorlavio.data.AgeGradeBean;
import cn.dradaria.lorlavio.data.AppAdItem;

import vo.AppDetailVo;

/**
 * The app detail screen as its presenter and its intro tab see it.
 */
public interface AppDetailCallback {

    /** Shows the loaded detail; isUpgrade is true once the server detail has replaced the start data. */
    void setAppDetail(AppDetailVo appDetail, boolean isUpgrade);

    void showCollectStatus(boolean isCollected);

    void showRecommendTab(String packageName, int versionId, String message, int code);

    void updateAgeGrade(AgeGradeBean ageGrade);

    void updateAppAdItem(AppAdItem appAdItem);

    /** The app is not (or no longer) offered by the store. */
    void showNoAppStatus();

    /** The intro tab passes the safety scan states up: anti_state, jinshan_state, baidu_state. */
    void refreshSafeStatus(int safeStatus, Bundle states);
}
