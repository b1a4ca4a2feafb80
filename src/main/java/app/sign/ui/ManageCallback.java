/*
 * Adds to GiftDetailContract two callbacks that mark the start and end of a manage session.
 */
package app.sign.ui;

import contract.GiftDetailContract;

public interface ManageCallback extends GiftDetailContract {

    void onManageEnd();
    void onManageStart();
}
