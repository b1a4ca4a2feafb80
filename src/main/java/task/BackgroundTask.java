package task;

/** Runs one job on the shared pool (ThreadPool) once started. */
public class BackgroundTask {

    private final Runnable job;

    public BackgroundTask(Runnable job) {
        this.job = job;
    }

    public void start() {
        ThreadPool.getExecutor().execute(job);
    }
}
