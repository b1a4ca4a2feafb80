/*
 * Forwards broadcasts carrying one fixed game-mode action to the single listener set through
 * setListener.
 */
package app.gamemode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GameModeReceiver extends BroadcastReceiver {
  GameModeListener listener;

  public GameModeReceiver() {

  }

  public void setListener(GameModeListener listener) {
    this.listener = listener;
  }

  @Override public void onReceive(Context context, Intent intent) {
    // A null intent, a different action, or a broadcast arriving before any listener is set is
    // dropped rather than queued.
    if (intent != null && "cn.dradaria.action.GAME_MODE".equals(intent.getAction()) && listener != null) {
      listener.onGameMode(intent);
    }
  }

  public interface GameModeListener {
    void onGameMode(Intent intent);
  }
}
