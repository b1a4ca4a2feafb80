// Stand-in for the Pili (Qiniu) PLDroidPlayer SDK, com.pili.pldroid.player: plays through the platform MediaPlayer.
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
