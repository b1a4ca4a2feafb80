package views;

import java.util.List;

import cn.dradaria.lorlavio.model.CollectApp;

/**
 * The followed-apps list of the gift pages; it asks the user to sign in before My Gift opens.
 */
public interface MyGiftView extends AppListView<List<CollectApp>> {

    void showLoginDialog();
}
