/*
 * Requests the default game list and passes the answer to the list view. An error delivers null to
 * the view, and a successful list is delivered on the main thread. Both handlers listen on the
 * same tag and are told apart by payload type.
 */
package app.gamespace;

import cn.dradaria.lorlavio.data.AppBriefInfoBean;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.utils.AppException;

import app.detail.DefaultGameListView;

import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class DefaultGameListPresenter extends BasePresenter2 {

    private DefaultGameListView view;

    public DefaultGameListPresenter(DefaultGameListView view) {
        this.view = view;
    }

    public void loadDefaultGames(){
        AppStore.getInstance().requestAppConfig("request_deault_game_list", null);
    }

    /**
     * On error the view still gets a call, with null, so it can leave its loading state.
     */
    @Subscriber(tag = "request_deault_game_list")
    public void onGetDefaultGameResponse(AppException e){
        if (view != null){
            view.setListData(null);
        }
    }

    /**
     * A null list or a detached view is ignored, so the view keeps its current data.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "request_deault_game_list")
    public void onGetDefaultGameResponse(List<AppBriefInfoBean> beans){
        if (beans != null && view != null){
            view.setListData(beans);
        }
    }

}
