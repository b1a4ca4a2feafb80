package views;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.BeautyBean;
import cn.dradaria.lorlavio.model.AppointmentItem;

/**
 * The "everyday best" review page as its presenter (BeautyDetailPresenter) reports to it.
 */
public interface BeautyDetailView {

    void dataLoading();

    void loadDataNoNet();

    void loadError();

    /** The review and the app it is about. */
    void setViewData(BeautyBean beauty, AppInfoBean app);

    void setViewData(BeautyBean beauty, AppointmentItem appointment);

    void showCollectStatus(boolean isCollected);
}
