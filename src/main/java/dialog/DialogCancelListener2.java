package dialog;

/**
 * One callback for a dialog's outcome, written by callers under four names (cancel, dismiss,
 * result, action). The dialog or helper calls onCancel; each form falls through to the next, so
 * the one a caller implements is the one that runs.
 */
public interface DialogCancelListener2 {

    default void onCancel(Dialog2 dialog) {
        onDismiss(dialog);
    }

    default void onDismiss(Dialog2 dialog) {
        onResult(dialog);
    }

    default void onResult(Dialog2 dialog) {
        onAction(dialog);
    }

    default void onAction(Dialog2 dialog) {
    }
}
