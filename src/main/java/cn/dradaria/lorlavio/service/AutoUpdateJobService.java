package cn.dradaria.lorlavio.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import cn.dradaria.lorlavio.ui.main.AutoUpdatePresenter;

/**
 * The periodic automatic-update job: while the device charges on an unmetered network the system
 * runs it, it asks AutoUpdatePresenter to update, and the presenter ends it with finishJob() when
 * the updates are done or not allowed.
 */
public class AutoUpdateJobService extends JobService {
    private static final int JOB_ID = 0x2001;
    private static final long INTERVAL_MS = 60 * 60 * 1000L;
    /** Updates run from 2:00 to 5:59. */
    private static final int IDLE_START_HOUR = 2;
    private static final int IDLE_END_HOUR = 6;

    private static AutoUpdateJobService running;
    private static JobParameters runningParams;

    /**
     * Schedules the job once; later calls keep the scheduled one.
     */
    public static void schedule(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null || scheduler.getPendingJob(JOB_ID) != null) {
            return;
        }
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, AutoUpdateJobService.class))
                .setPeriodic(INTERVAL_MS)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                .setRequiresCharging(true)
                .build();
        scheduler.schedule(job);
    }

    /**
     * The hours in which the job may update: {start, end}, the end excluded.
     */
    public static int[] getIdleTimeRange(Context context) {
        return new int[] {IDLE_START_HOUR, IDLE_END_HOUR};
    }

    /**
     * Ends the running job, if any.
     */
    public static synchronized void finishJob() {
        if (running != null) {
            running.jobFinished(runningParams, false);
            running = null;
            runningParams = null;
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        synchronized (AutoUpdateJobService.class) {
            running = this;
            runningParams = params;
        }
        AutoUpdatePresenter.scheduleAutoUpdate();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        synchronized (AutoUpdateJobService.class) {
            running = null;
            runningParams = null;
        }
        return false;
    }
}
