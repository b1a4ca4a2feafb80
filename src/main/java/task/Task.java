/*
 * Named runnable whose policy tells TaskDispatcher whether to replace a queued task that has the
 * same name.
 */
package task;

public interface Task extends Runnable {
    ConflictPolicy getConflictPolicy();

    String getName();

    public enum ConflictPolicy {
        REPLACE_OLD,
        ADD_NEW
    }
}
