package contract;

import android.content.Context;

import cn.dradaria.lorlavio.model.ExhibitionModel;
import cn.dradaria.lorlavio.presenter.BasePresenter;

/**
 * Presenter of a banner carousel (BannerAutoPlayFragment, BannerAutoPlayFragment2): it loads the
 * banners of one ad slot and opens the one clicked.
 */
public interface BannerPresenter extends BasePresenter {

    /** Loads the banners (the cached copy may answer). */
    void loadData();

    /** Loads the banners afresh from the server. */
    void reload();

    /** Loads again only if the last load failed. */
    void refresh();

    /**
     * Opens what a banner page leads to.
     *
     * @param type the carousel's type ("game_recommend", "weal", "GAME_PARENT_CATEGORY", ...)
     */
    void onBannerClick(Context context, ExhibitionModel data, String type);
}
