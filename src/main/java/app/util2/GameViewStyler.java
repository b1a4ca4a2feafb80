/*
 * Applies one visual theme to shared list views: the empty/loading view, the horizontal progress
 * install button and the install button. The empty view and the progress button choose drawables
 * and colors by CommonUtils.isAndroidAboveP(), while the install button gets the same colors in
 * every case. Each method only calls setters on the view it is given and keeps no state;
 * applyStyle styles only the empty view.
 */
package app.util2;

import android.content.Context;
import android.graphics.Color;

import app.common.ColorResolver;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.InstallButton;

import com.zte.quickgame.R;

public class GameViewStyler {
    public static void styleEmptyView(EmptyViewLayout emptyView, Context ctx) {
        emptyView.setLoadingBackground(ColorResolver.getColor(ctx, R.color.transparent));
        emptyView.setLoadingAnimationDrawable(R.drawable.gp_loading_anim_list);
        // Both branches set the same two things, the refresh button background and the failure
        // text color, so either path leaves the view fully styled.
        if (CommonUtils.isAndroidAboveP()) {
            emptyView.getBtnRefresh().setBackgroundResource(R.drawable.gp_hot_word_normal);
            emptyView.getTvFailed().setTextColor(ColorResolver.getColor(ctx, R.color.color_white_87));
        } else {
            emptyView.getBtnRefresh().setBackgroundResource(R.drawable.ns_button_main_selector_gp);
            emptyView.getTvFailed().setTextColor(ColorResolver.getColor(ctx, R.color.color_gp_topic_title));
        }
        // The no-network image is set after the branch and is the same on both paths.
        emptyView.setDrawableResNoNet(R.drawable.errp_no_net_gp);
    }

    public static void styleProgressButton(HorizontalProgressInstallButton btn, Context ctx) {
        if (CommonUtils.isAndroidAboveP()) {
            btn.setRootBgResource(R.drawable.gp_hot_word_normal);
            btn.setRootDownloadingBgResource(R.drawable.gp_btn_install_small_start);
            btn.setButtonDownloadingBgResource(R.drawable.ns_button_horizontal_progress_install_main_progress_downloading_gp_q);
        } else {
            btn.setRootBgResource(R.drawable.ns_button_horizontal_progress_install_main_bg_gp_selector);
            btn.setRootDownloadingBgResource(R.drawable.gary_process);
            btn.setButtonDownloadingBgResource(R.drawable.ns_button_horizontal_progress_install_main_progress_downloading_gp);
        }
        // The game-place flag and white text apply whichever branch ran.
        btn.setIsGamePlace(true);
        btn.setTextColor(Color.WHITE);
    }

    public static void styleInstallButton(InstallButton btn, Context ctx) {
        // Open, normal and waiting text share one color; stroke and indicator each take their own
        // color resource.
        btn.setOpenTextColor(ctx.getResources().getColor(R.color.color_gp_install_button_color));
        btn.setNormalTextColor(ctx.getResources().getColor(R.color.color_gp_install_button_color));
        btn.setWaitTextColor(ctx.getResources().getColor(R.color.color_gp_install_button_color));
        btn.setStrokeColor(ctx.getResources().getColor(R.color.color_gp_install_button_bg_stroke));
        btn.setColorIndicator(ctx.getResources().getColor(R.color.color_gp_main));
        btn.setIsGamePlace(true);
    }

    /**
     * Styles only the empty view; the buttons must be styled through their own methods.
     */
    public static void applyStyle(EmptyViewLayout emptyView, Context ctx) {
        styleEmptyView(emptyView, ctx);
    }
}
