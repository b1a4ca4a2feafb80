/*
 * Supplies the guess-you-like app list from the AppStore config. When the hook in args carries one
 * particular name, the list stored under that name is used; otherwise the default list is used.
 * The whole list is treated as one page.
 */
package cn.dradaria.lorlavio.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import app.config2.ObservableDataList;
import app.util2.AppLogger;

import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.CollectApp;

import java.util.List;

public class GuessYouLikeListPresenter extends BaseAppPresenter {

    public GuessYouLikeListPresenter(views.AppListView<datasource.AppDataSource> view,  Bundle args) {
        super(view, args);
    }

    @Override
    protected ObservableDataList<CollectApp> createDataSource(Bundle args) {
        Hook hook = args.getParcelable("hook");
        AppLogger.debug("GuessYouLikeListPresenter:mHook:" + hook);

        // A missing hook or any other name falls back to the default list; TextUtils.equals also
        // copes with a null name.
        if(hook != null && TextUtils.equals(hook.getName(), "\u6e38\u620f\u7a7a\u95f4\u731c\u4f60\u559c\u6b22")){
            return AppStore.getInstance().getConfig().getList("\u6e38\u620f\u7a7a\u95f4\u731c\u4f60\u559c\u6b22");
        }else {
            return AppStore.getInstance().getConfig().getList();
        }
    }

    @Override
    protected int getPageSize() {
        // Integer.MAX_VALUE as the page size makes a single load request every item.
        return Integer.MAX_VALUE;
    }

    @Override
    protected datasource.AppDataSource wrapList(List<CollectApp> list) {
        return super.wrapList(list);
    }
}
