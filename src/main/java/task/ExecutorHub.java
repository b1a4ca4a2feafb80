/*
 * Registry of lazily built thread pools. Five fixed-purpose pools sit behind class-synchronized
 * getters, and single-thread pools are created per name under poolLock. Each ManagedExecutor
 * builds its ThreadPoolExecutor on the first execute and builds a new one if the old one was shut
 * down. As a result, a pool handle stays usable after shutdownAll.
 */
package task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorHub {
    private static ManagedExecutor ioPool;
    private static ManagedExecutor lowPriorityPool;
    /**
     * Guarded by poolLock, not by the class lock that the fixed-pool getters use.
     */
    private static Map<String, ManagedExecutor> namedPools = new HashMap<>();
    private static ManagedExecutor normalPool;
    private static final Object poolLock = new Object();
    private static ManagedExecutor serialPool;
    private static ManagedExecutor urgentPool;

    public static synchronized ManagedExecutor getUrgentPool() {
        if (urgentPool == null) {
            urgentPool = new ManagedExecutor(3, 3, 5);
        }
        return urgentPool;
    }

    public static synchronized ManagedExecutor getIoPool() {
        if (ioPool == null) {
            ioPool = new ManagedExecutor(3, 3, 5);
        }
        return ioPool;
    }

    public static synchronized ManagedExecutor getNormalPool() {
        if (normalPool == null) {
            normalPool = new ManagedExecutor(3, 5, 5);
        }
        return normalPool;
    }

    public static synchronized ManagedExecutor getLowPriorityPool() {
        if (lowPriorityPool == null) {
            lowPriorityPool = new ManagedExecutor(3, 5, 5);
        }
        return lowPriorityPool;
    }

    public static synchronized ManagedExecutor getSerialPool() {
        if (serialPool == null) {
            serialPool = new ManagedExecutor(2, 2, 5);
        }
        return serialPool;
    }

    public static ManagedExecutor getNamedPool(String name) {
        ManagedExecutor managedExecutor;
        synchronized (poolLock) {
            managedExecutor = namedPools.get(name);
            if (managedExecutor == null) {
                // One core thread and one maximum thread, so tasks for the same name run one at a
                // time in submission order.
                managedExecutor = new ManagedExecutor(1, 1, 1);
                namedPools.put(name, managedExecutor);
            }
        }
        return managedExecutor;
    }

    /**
     * Named pools are shut down gracefully, so their queued tasks still run, and then forgotten,
     * so the same name later yields a new pool. The urgent pool is stopped with interrupts and its
     * queue dropped. The other fixed pools keep running.
     */
    public static void shutdownAll() {
        synchronized (poolLock) {
            for (Map.Entry<String, ManagedExecutor> entry : namedPools.entrySet()) {
                entry.getValue().shutdown();
            }
            namedPools.clear();
        }
        getUrgentPool().shutdownNow();
    }

    public static class ManagedExecutor {
        private int corePoolSize;
        private ThreadPoolExecutor executor;
        private long keepAliveSeconds;
        private int maxPoolSize;

        private ManagedExecutor(int corePoolSize, int maxPoolSize, long keepAliveSeconds) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveSeconds = keepAliveSeconds;
        }

        public synchronized boolean removeTask(Runnable runnable) {
            // Only tasks still waiting in the queue can be removed; a task already running is not
            // touched. A null runnable gives false, because LinkedBlockingQueue.remove(null)
            // returns false.
            return this.executor != null && (!this.executor.isShutdown() || this.executor.isTerminating()) && this.executor.getQueue().remove(runnable);
        }

        public synchronized void execute(Runnable runnable) {
            if (runnable != null) {
                // The pool is created lazily and again after a shutdown
                if (this.executor == null || this.executor.isShutdown()) {
                    // With an unbounded LinkedBlockingQueue, extra tasks wait in the queue rather
                    // than starting new threads, so at most corePoolSize threads run at once.
                    this.executor = new ThreadPoolExecutor(this.corePoolSize, this.maxPoolSize, this.keepAliveSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
                }
                this.executor.execute(runnable);
            }
        }

        synchronized void shutdown() {
            if (this.executor != null && (!this.executor.isShutdown() || this.executor.isTerminating())) {
                this.executor.shutdown();
            }
        }

        synchronized void shutdownNow() {
            if (this.executor != null && (!this.executor.isShutdown() || this.executor.isTerminating())) {
                this.executor.shutdownNow();
            }
        }
    }
}
