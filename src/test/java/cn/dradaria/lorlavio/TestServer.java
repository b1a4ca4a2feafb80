package cn.dradaria.lorlavio;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import server.StoreServer;

/**
 * Starts the store server stand-in in this process and points the app at it through the app's own
 * environment choice (the "DebugMode" preference "UrlEnv", 1 = dev = this machine). The port is
 * the "store.port" system property (8900 by default), as the app's dev host reads it.
 */
public final class TestServer {
    private TestServer() {
    }

    public static void start() throws Exception {
        if (!StoreServer.isRunning()) {
            StoreServer.start(Integer.getInteger("store.port", StoreServer.DEFAULT_PORT));
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("DebugMode", Context.MODE_PRIVATE)
                .edit().putInt("UrlEnv", 1).commit();
    }

    public static void stop() {
        StoreServer.stop();
    }
}
