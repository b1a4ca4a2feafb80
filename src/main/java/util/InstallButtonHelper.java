/*
 * Exposes GameViewStyler's three styling routines, for the empty view, the horizontal progress
 * install button and the install button, under several extra names. Pairs such as
 * applyHorizontalStyle and init make the identical call, so changing one routine affects every
 * alias.
 */
package util;

import android.content.Context;

import app.util2.GameViewStyler;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.InstallButton;

/**
 * The game-section styling of GameViewStyler under the names the game-place pages call it by.
 */
public class InstallButtonHelper extends GameViewStyler {

    public static void applyEmptyViewStyle(EmptyViewLayout emptyView, Context ctx) {
        styleEmptyView(emptyView, ctx);
    }

    public static void bindEmptyView(EmptyViewLayout emptyView, Context ctx) {
        styleEmptyView(emptyView, ctx);
    }

    public static void applyHorizontalStyle(HorizontalProgressInstallButton btn, Context ctx) {
        styleProgressButton(btn, ctx);
    }

    /**
     * Does the same as applyHorizontalStyle; it sets up nothing beyond styling.
     */
    public static void init(HorizontalProgressInstallButton btn, Context ctx) {
        styleProgressButton(btn, ctx);
    }

    public static void applyStyle(InstallButton btn, Context ctx) {
        styleInstallButton(btn, ctx);
    }
}
