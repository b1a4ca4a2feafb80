package app.view;

import app.svip2.SvipCard;

import load.LoadCallback;

/**
 * The SVIP gift center screen as its presenter drives it: the gift list load outcomes and the
 * pay bar for the membership state.
 */
public interface SvipGiftCenterView extends LoadCallback {

    /** The default SVIP card offered in the pay bar; null when none could be loaded. */
    void updateSvipCardView(SvipCard card);

    /** The user is a current member. */
    void updateSvipJoinedView();

    /** The user has not joined (or is not signed in). */
    void updateSvipNotJoinView();

    /** The user's membership has run out. */
    void updateSvipOutOfDateView();
}
