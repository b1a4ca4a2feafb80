package iview;

import java.util.List;

import cn.dradaria.lorlavio.model.CollectApp;

import contract.ListDataView;

/**
 * The gift center: the apps that offer gifts.
 */
public interface IGiftCenterView extends ListDataView<List<CollectApp>> {

    /** The welfare page needs a logged-in user. */
    void showLoginDialog();
}
