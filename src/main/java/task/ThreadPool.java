/*
 * Lazily builds one process-wide pool for short background jobs on the first getExecutor() call
 * and hands that same instance to every later caller. The synchronized getter keeps two first
 * callers from building two pools.
 */
package task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The app's shared pool for short background jobs. */
public class ThreadPool {

    private static ExecutorService executor;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            final AtomicInteger count = new AtomicInteger();
            ThreadFactory factory = runnable -> {
                // Threads are numbered from 1 (app-pool-1, app-pool-2, ...), and each gets a
                // priority one below normal.
                Thread thread = new Thread(runnable, "app-pool-" + count.incrementAndGet());
                thread.setPriority(Thread.NORM_PRIORITY - 1);
                return thread;
            };
            // Uses at least two threads even on a single-core device; for example, 8 cores give 8
            // threads.
            int cores = Math.max(2, Runtime.getRuntime().availableProcessors());
            // Core and max sizes are equal and the queue is unbounded, so extra jobs wait in line
            // instead of adding threads.
            ThreadPoolExecutor pool = new ThreadPoolExecutor(cores, cores, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), factory);
            // Lets idle core threads end after 30 seconds, so an unused pool holds no threads.
            pool.allowCoreThreadTimeOut(true);
            executor = pool;
        }
        return executor;
    }
}
