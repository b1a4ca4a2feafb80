/*
 * Holds fixed download limits and switches behind getters. No way to change them is shown, so each
 * instance keeps these initial values.
 */
package app.download3;

public class DownloadConfig {

    /**
     * In decimal, timeout is 180000, maxSize is 2097152 and bufferSize is 65536.
     */
    private long timeout = 0x2bf20L;

    private long maxSize = 0x200000L;

    private int bufferSize = 0x10000;

    private boolean enabled = true;

    private int maxCount = 200;

    /**
     * connectTimeout is 6000 and readTimeout is 5000 in decimal.
     */
    private int connectTimeout = 0x1770;

    private int readTimeout = 0x1388;

    public long getTimeout() {
        return timeout;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
