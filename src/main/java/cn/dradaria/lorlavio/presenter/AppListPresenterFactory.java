/*
 * Maps the integer "app_list_type" in a Bundle to the list presenter that serves it, passing the
 * view and the same Bundle to the chosen constructor. A null Bundle falls back to the rank
 * presenter.
 */
package cn.dradaria.lorlavio.presenter;

import android.os.Bundle;

import cn.dradaria.lorlavio.presenter.appdetail.RelatedAppListPresenter;

import newapps.NewAppListPresenter;

public class AppListPresenterFactory {

    public static AppDetailLauncher createPresenter(views.AppListView view, Bundle args) {
        if(args != null){
            // A missing key reads as 0, which also selects the rank presenter. Type 5 and any
            // unlisted value reach the default branch and the method returns null, so callers must
            // handle a null presenter.
            int type = args.getInt("app_list_type");
            switch (type) {
                case 0:
                    return new RankAppListPresenter2(view, args);
                case 1:
                    return new CategoryPresenter2(view, args);
                case 2:
                    return new SearchAppListPresenter(view, args);
                case 3:
                    return new IdAppListPresenter(view, args);
                case 4:
                    return new TopAppListPresenter(view, args);
                case 6:
                    return new RelatedAppListPresenter(view, args);
                case 7:
                    return new TopicNewsListPresenter(view, args);
                case 8:
                    return new LabelPresenter(view, args);
                case 9:
                    return new CategoryAppListPresenter(view, args);
                case 10:
                    return new GuessYouLikeListPresenter(view, args);
                case 11:
                    return new PayAppListPresenter(view, args);
                case 12:
                    return new NewAppListPresenter(view, args);
                // Types 11 and 13 build the same presenter class with the same arguments.
                case 13:
                    return new PayAppListPresenter(view, args);
                default:
                    break;
            }
        }else{
            // Here args is null, and it is passed on as null to the constructor.
            return new RankAppListPresenter2(view, args);
        }
        return null;
    }
}
