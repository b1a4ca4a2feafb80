package app.view;

import app.svip2.PayParams;

/**
 * The SVIP purchase dialog, as SvipPayDialogCenterPresenter drives it: the card list, the pay
 * channels, the real-name check and the order.
 */
public interface PaymentView {

    /** The SVIP cards on offer (a List of SvipCard). */
    void showSvipCardList(Object cards);

    void showSvipCardListEmpty();

    void showSvipCardListError(String message);

    /** The pay channels (a List). */
    void showPayChannels(Object channels);

    void showNonceInitError(String message);

    /** The user's identity is verified: the purchase goes on. */
    void onIdentityVerified();

    /** Buying needs a verified (real-name) identity. */
    void onIdentityUnverified();

    void showIdentityInfoError();

    /** The order exists: pay it. */
    void onOrderCreated(PayParams params);

    void showCreateOrderError(String message);

    void onLoadNoNet();
}
