/*
 * Holds push timing values in milliseconds and three feature flags in one lazily created shared
 * instance. Every interval has a fixed default. Only the heartbeat interval and the flags have
 * setters, so the other intervals always return their defaults.
 */
package app.push.protocol;

public class PushTimeoutConfig {
    private static PushTimeoutConfig sInstance;
    /**
     * 3 * 60 * 1000 = 180000 ms, three minutes; the reconnect interval and connect timeout use the
     * same value.
     */
    private long mHeartbeatInterval = 3 * 60 * 1000L;
    private long mReconnectInterval = 3 * 60 * 1000L;

    private long mPollInterval = 1 * 60 * 1000L;
    private long mIdleTimeout = 10 * 60 * 1000L;

    private long mRetryInterval = 30 * 1000L;
    /**
     * 3600000 ms, one hour, the largest default.
     */
    private long mMaxInterval = 60 * 60 * 1000L;
    private long mConnectTimeout = 3 * 60 * 1000L;
    private boolean mEnabled = true;
    private boolean mNotifyEnabled = true;
    /**
     * Debug is the only flag that is off by default.
     */
    private boolean mDebugEnabled = false;

    public static PushTimeoutConfig getInstance() {
        // The first call creates the instance, and later calls reuse it.
        if (sInstance != null) {
            return sInstance;
        }

        sInstance = new PushTimeoutConfig();
        return sInstance;
    }



    public long getHeartbeatInterval() {
        return mHeartbeatInterval;
    }

    public long getConnectTimeout() {
        return mConnectTimeout;
    }

    public long getPollInterval() {
        return mPollInterval;
    }

    public long getReconnectInterval() {
        return mReconnectInterval;
    }

    public long getMaxInterval() {
        return mMaxInterval;
    }

    public long getRetryInterval() {
        return mRetryInterval;
    }

    public long getIdleTimeout() {
        return mIdleTimeout;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public boolean isNotifyEnabled() {
        return mNotifyEnabled;
    }

    public boolean isDebugEnabled() {
        return mDebugEnabled;
    }

    public void setHeartbeatInterval(long interval) {
        mHeartbeatInterval = interval;
    }

    public void setNotifyEnabled(boolean enabled) {
        mNotifyEnabled = enabled;
    }

    public void setDebugEnabled(boolean enabled) {
        mDebugEnabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
