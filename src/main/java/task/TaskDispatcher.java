/*
 * Runs tasks one at a time on its own named pool, keyed by its hash code. It can cancel a queued
 * task that has the same name.
 */
package task;

import java.util.HashMap;

public class TaskDispatcher {
    private ExecutorHub.ManagedExecutor executor = ExecutorHub.getNamedPool(this.hashCode() + "");
    private HashMap<String, Task> tasks = new HashMap<>();

    public synchronized void addTask(Task task) {
        // A task with the same name that is still queued gets dropped
        if (task.getConflictPolicy() == Task.ConflictPolicy.REPLACE_OLD) {
            // put returns the previous task with this name, or null, and removeTask(null) just
            // returns false. ADD_NEW tasks are never recorded in the map.
            this.executor.removeTask(this.tasks.put(task.getName(), task));
        }
        this.executor.execute(task);
    }

    public synchronized void shutdown() {
        this.executor.shutdown();
        this.tasks.clear();
    }
}
