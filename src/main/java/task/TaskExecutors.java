package task;

import java.util.concurrent.Executor;

/** The executor background tasks (AsyncTask and the like) run on: the shared pool. */
public class TaskExecutors {

    public static Executor getExecutor() {
        return ThreadPool.getExecutor();
    }
}
