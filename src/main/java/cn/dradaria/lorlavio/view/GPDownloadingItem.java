package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zte.quickgame.R;

import cn.dradaria.lorlavio.presenter.AppDownloadState;

/**
 * The downloading row of the game-place download manager: DownloadingItem with the game-place
 * button background (the update state keeps its own look).
 */
public class GPDownloadingItem extends DownloadingItem {

    public GPDownloadingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getActionBackground(AppDownloadState state) {
        if (!AppDownloadState.isPendingState(state) && AppDownloadState.INSTALL_UPDATE == state) {
            return super.getActionBackground(state);
        }
        return R.drawable.gp_btn_install_small_start;
    }
}
