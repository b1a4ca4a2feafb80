// Stand-in for the Pili (Qiniu) PLDroidPlayer SDK, com.pili.pldroid.player: plays through the platform MediaPlayer.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Player options by name, e.g. "timeout" in ms or "live-streaming" 0/1.
 */
public class AVOptions {

    private final Map<String, Integer> options = new HashMap<>();

    public void setInteger(String name, int value) {
        options.put(name, value);
    }
}
