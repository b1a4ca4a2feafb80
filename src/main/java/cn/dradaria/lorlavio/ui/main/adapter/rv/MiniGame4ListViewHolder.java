/*
 * Binds one mini-game row with a logo, name and brief intro, reports exposure once per game info
 * bean, and on tap sends a click report before launching the game. The source is fixed when the
 * holder is created and used by both reports. Each bind replaces the click listener so that it
 * carries that bind's game info and positions.
 */
package cn.dradaria.lorlavio.ui.main.adapter.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dradaria.lorlavio.data.MiniGameCard;
import cn.dradaria.lorlavio.data.MiniGameInfoBean;
import cn.dradaria.lorlavio.ui.main.MiniGameLauncher;
import cn.dradaria.lorlavio.utils.SearchState;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import java.util.HashMap;
import java.util.Map;

import app.util2.CommonUtils;
import common.ImageLoader;

public class MiniGame4ListViewHolder extends RecyclerView.ViewHolder {

    ImageView iconView;
    TextView nameView;
    TextView introView;
    private View itemView;
    private String source;
    private MiniGameCard miniGame;

    /**
     * source is stored as given, null included, and reused for every item this holder binds.
     */
    public MiniGame4ListViewHolder(View itemView, String source) {
        super(itemView);
        this.itemView = itemView;
        this.source = source;
        iconView = (ImageView) itemView.findViewById(R.id.iv_app_list_icon);
        nameView = (TextView) this.itemView.findViewById(R.id.tv_app_list_name);
        introView = (TextView) this.itemView.findViewById(R.id.tv_app_list_intro);
    }

    public void bindItem(MiniGameCard miniGame, final int position) {
        this.miniGame = miniGame;
        final MiniGameInfoBean gameInfo = miniGame.getGameInfo();
        nameView.setText(gameInfo.getAppName());
        introView.setText(gameInfo.getBriefIntro());
        ImageLoader.getInstance().display(gameInfo.getLogo(), iconView, CommonUtils.getIconOptions());
        final Map<String, Object> reportInfo = new HashMap<>();
        reportInfo.put("posCard", this.miniGame.getCardPosition());
        // Positions go out 1-based: position 0 is reported as posInCard 1.
        reportInfo.put("posInCard", position + 1);
        // A new listener on each bind captures this bind's gameInfo and reportInfo, so a recycled
        // row never reports or launches the previous game.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MiniGame4ListViewHolder.class);
                SearchState.onMiniGameClick(gameInfo.getAppID(), gameInfo.getRecommendID(),
                        source, reportInfo);
                MiniGameLauncher.getInstance().launch(gameInfo);
                MethodInfo.onClickEventEnd();
            }
        });
        // The mark is written to the bean, so later binds of the same game skip the exposure.
        if (!gameInfo.isExposureReported()) {
            SearchState.onMiniGameExposure(gameInfo.getAppID(), gameInfo.getRecommendID(),
                    source, reportInfo);
            gameInfo.setExposureReported(true);
        }
    }
}
