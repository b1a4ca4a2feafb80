/*
 * Binds one mini-game cell in a grid card and launches the game on tap. bindItem stores the card
 * and its position for the click handler, shows the name and logo, hides nbView and tags the root
 * view with the card. It reports exposure the first time a game's info bean is bound. The click
 * handler reports a click with the same card position and 1-based cell position, then launches the
 * game.
 */
package cn.dradaria.lorlavio.ui.main.adapter.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.MiniGameCard;
import cn.dradaria.lorlavio.data.MiniGameInfoBean;
import cn.dradaria.lorlavio.ui.main.MiniGameLauncher;
import cn.dradaria.lorlavio.utils.SearchState;
import cn.dradaria.lorlavio.view.ImageBadger;
import cn.dradaria.lorlavio.view.MiniGameButton;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import java.util.HashMap;
import java.util.Map;

import app.util2.CommonUtils;
import common.ImageLoader;

public class GridMiniGameViewHolder extends RecyclerView.ViewHolder {

    private ImageView iconView;
    private TextView nameView;
    private TextView nbView;
    private View rootView;
    private MiniGameCard miniGame;
    /**
     * Zero-based position from the adapter; reports send position + 1, so the first cell goes out
     * as posInCard 1.
     */
    private int position;
    private String source;

    public GridMiniGameViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        View bgView = itemView.findViewById(R.id.bg_view);
        nbView = (TextView) itemView.findViewById(R.id.tv_app_nb);
        nameView = (TextView) itemView.findViewById(R.id.tv_app_name);
        ImageBadger badger = (ImageBadger) itemView.findViewById(R.id.image_badger);
        iconView = (ImageView) itemView.findViewById(R.id.iv_app_list_icon);
        MiniGameButton miniButton = (MiniGameButton) itemView.findViewById(R.id.btn_mini_game_list);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, GridMiniGameViewHolder.class);
                // Clicks before the first bind find miniGame null and do nothing.
                if (v.getContext() != null && miniGame != null) {
                    MiniGameInfoBean gameInfo = miniGame.getGameInfo();
                    Map<String, Object> reportInfo = new HashMap<>();
                    reportInfo.put("posCard", miniGame.getCardPosition());
                    reportInfo.put("posInCard", position + 1);
                    // source is assigned in bindItem on every bind from the given hook, or null
                    // when no hook is given.
                    SearchState.onMiniGameClick(gameInfo.getAppID(), gameInfo.getRecommendID(),
                            source, reportInfo);
                    // The listener is set once in the constructor and reads the fields, so it
                    // reports and launches whatever card was bound last.
                    MiniGameLauncher.getInstance().launch(gameInfo);
                }
                MethodInfo.onClickEventEnd();
            }
        });
    }

    public void bindItem(MiniGameCard miniGame, int position, Hook hook) {
        this.miniGame = miniGame;
        this.position = position;
        MiniGameInfoBean gameInfo = miniGame.getGameInfo();
        nbView.setVisibility(View.GONE);
        nameView.setText(this.miniGame.getGameInfo().getAppName());
        ImageLoader.getInstance().display(gameInfo.getLogo(), iconView, CommonUtils.getIconOptions());
        rootView.setTag(this.miniGame);
        Map<String, Object> reportInfo = new HashMap<>();
        reportInfo.put("posCard", this.miniGame.getCardPosition());
        reportInfo.put("posInCard", position + 1);
        // Assigned before the exposure check, so the click handler has it even when no exposure is
        // sent on this bind.
        source = hook != null ? hook.getSource() : null;
        // The mark lives on the game's info bean, so any later bind of the same bean skips the
        // exposure.
        if (!gameInfo.isExposureReported()) {
            SearchState.onMiniGameExposure(gameInfo.getAppID(), gameInfo.getRecommendID(),
                    source, reportInfo);
            gameInfo.setExposureReported(true);

        }
    }
}
