// Stand-in for the Kuaishou ad SDK (KsAdSDK), com.kwad.sdk.api: only the members this app calls.
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {

    private boolean videoSoundEnable;
    private boolean dataFlowAutoStart;

    private KsAdVideoPlayConfig() {
    }

    public static class Builder {
        private final KsAdVideoPlayConfig config = new KsAdVideoPlayConfig();

        public Builder videoSoundEnable(boolean enable) {
            config.videoSoundEnable = enable;
            return this;
        }

        public Builder dataFlowAutoStart(boolean autoStart) {
            config.dataFlowAutoStart = autoStart;
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return config;
        }
    }
}
