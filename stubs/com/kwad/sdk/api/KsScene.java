// Stand-in for the Kuaishou ad SDK (KsAdSDK), com.kwad.sdk.api: only the members this app calls.
package com.kwad.sdk.api;

public class KsScene {

    private KsScene() {
    }

    public static class Builder {
        private final KsScene scene = new KsScene();

        public Builder(long posId) {
        }

        public Builder adNum(int adNum) {
            return this;
        }

        public KsScene build() {
            return scene;
        }
    }
}
