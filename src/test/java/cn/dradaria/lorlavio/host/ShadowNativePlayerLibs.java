package cn.dradaria.lorlavio.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host stand-in (Robolectric shadows) for the video player's native libraries: VideoPlayController
 * and VideoPlayActivity load the player SDK's libQPlayer and libqcOpenSSL in their static
 * initializers; the host has no such libraries, so under Robolectric those initializers load
 * nothing. Their static fields are compile-time constants, so nothing else is skipped. The
 * activity's shadow is an activity shadow, as Robolectric needs it to start the activity.
 */
public final class ShadowNativePlayerLibs {
    private ShadowNativePlayerLibs() {
    }

    @Implements(className = "app.request.VideoPlayController")
    public static class ForVideoPlayController {
        @Implementation
        protected static void __staticInitializer__() {
        }
    }

    @Implements(className = "cn.dradaria.lorlavio.ui.video.VideoPlayActivity")
    public static class ForVideoPlayActivity extends ShadowActivity {
        @Implementation
        protected static void __staticInitializer__() {
        }
    }
}
