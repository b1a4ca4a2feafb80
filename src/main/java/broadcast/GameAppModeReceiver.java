package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.service.DownloadService;

/**
 * Hears a game app entering or leaving game mode ("cn.dradaria.action.GAME_MODE_GAME_APP", extra
 * "gameMode"): the flag is kept in AppContext and the download service pauses or resumes.
 */
public class GameAppModeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"cn.dradaria.action.GAME_MODE_GAME_APP".equals(intent.getAction())) {
            return;
        }
        AppContext.getInstance().setGameMode(intent.getBooleanExtra("gameMode", false));
        DownloadService.sendAction(context, "action_game_mode_switch");
    }
}
