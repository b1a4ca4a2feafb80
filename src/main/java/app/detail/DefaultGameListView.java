package app.detail;

import java.util.List;

import cn.dradaria.lorlavio.data.AppBriefInfoBean;

/**
 * The game square as app.gamespace.DefaultGameListPresenter fills it with the default games.
 */
public interface DefaultGameListView {

    /** The default games; null or empty when there are none or the request failed. */
    void setListData(List<AppBriefInfoBean> list);
}
