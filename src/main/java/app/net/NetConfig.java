/*
 * Static accessors that forward each network setting, namely the host list, timeout and retry
 * count, to the shared InstanceProvider instance on every call without caching.
 */
package app.net;

import app.config2.InstanceProvider;

import java.util.List;

/**
 * 从InstanceProvider读取配置值。
 */
public class NetConfig {

    public static List<String> getHostList() {
        return InstanceProvider.getInstance().getRecentList();
    }

    public static int getTimeoutMs() {
        return InstanceProvider.getInstance().getTimeout();
    }

    public static int getRetryCount() {
        return InstanceProvider.getInstance().getRetryCount();
    }
}
