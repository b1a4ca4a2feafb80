package views;

import app.svip2.SvipCard;

/** The gift list page as its presenter drives it: the list states plus the SVIP and login parts. */
public interface GiftView<T> extends AppListView<T> {

    void setTotalCount(int count);

    void updateSvipCardView(SvipCard card);

    void updateSvipNotJoinView();

    void updateSvipJoinedView();

    void updateSvipOutOfDateView();

    void onLoginSuccess();

    void onLoginFailed();

    void onLogout();
}
