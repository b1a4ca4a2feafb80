/*
 * Rank list presenter that reads a hook from the bundle and uses it to tag analytics. When the
 * hook's place name is the game-space chart, wrapList stamps every app with that place and an
 * is_game_place flag before the parent wraps the list, and onModelRequested reports an exposure
 * with the same place. Otherwise the exposure uses the rank type's name. Models are RankRequest
 * objects built from the type and rank type.
 */
package cn.dradaria.lorlavio.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import app.config2.RankListModel;
import app.config2.RankRequest;
import app.util2.AppLogger;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.ResourceType2;

import datasource.AppDataSource;

import java.util.HashMap;
import java.util.List;

import views.AppListView;

public class RankAppListPresenter2 extends RankAppListPresenter {
    private Hook hook;

    public RankAppListPresenter2(AppListView<AppDataSource> view, Bundle args) {
        super(view, args);
        // May be null when the bundle has no hook; both checks below handle that case.
        hook = args.getParcelable("hook");
    }

    @Override
    public AppDataSource wrapList(List<CollectApp> apps) {
        AppLogger.debug("RankAppListPresenter:mHook:" + this.hook);
        if (hook != null && TextUtils.equals(hook.getPlaceName(), "游戏空间流行榜单")) {
            for (CollectApp app : apps) {
                app.putExtra("wherePlace", "游戏空间流行榜单");
                app.putExtra("is_game_place", 1);
                app.applyExtras();
            }
        }
        return super.wrapList(apps);
    }

    @Override
    protected RankListModel newModel(ResourceType2 type, int rankType) {
        return new RankRequest(type, rankType);
    }

    @Override
    protected void onModelRequested(int type, int rankType) {
        String pageName = "列表页";
        String placeName = null;
        HashMap<String, Object> params = new HashMap<>();
        if (hook != null && TextUtils.equals(hook.getPlaceName(), "游戏空间流行榜单")) {
            params.put("is_game_place", 1);
            placeName = "游戏空间流行榜单";
            DataAccessManager.putWhereInfoShort(params, pageName, placeName);
        } else {
            // Without the game-space hook the place name comes from the rank type, under the 列表页
            // page.
            placeName = DataAccessManager.rankTypeName(rankType);
            DataAccessManager.putWhereInfoShort(params, pageName, placeName);
        }

        DataAccessManager.reportLocationExposureSimple(params);

    }
}
