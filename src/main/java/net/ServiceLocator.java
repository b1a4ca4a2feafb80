package net;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the app's service objects (such as api.TopicApi) by type: get shares one instance per
 * type, create builds a new one. A service is a class with a public no-argument constructor.
 */
public final class ServiceLocator {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static <T> T get(Class<T> type) {
        return type.cast(SERVICES.computeIfAbsent(type, ServiceLocator::create));
    }

    public static <T> T create(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create service " + type.getName(), e);
        }
    }
}
