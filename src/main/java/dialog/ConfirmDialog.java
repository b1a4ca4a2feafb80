package dialog;

import com.orhanobut.dialogplus.DialogPlus;

/**
 * A dialog shown over the activity's window through DialogPlus. Dialog2 builds it; listeners
 * receive it as the dialog that was clicked, cancelled or dismissed.
 */
public class ConfirmDialog {

    protected DialogPlus dialogPlus;

    protected DialogCancelListener2 cancelListener2;

    protected DialogCancelListener cancelListener;

    public DialogPlus getDialogPlus() {
        return dialogPlus;
    }

    public void show() {
        dialogPlus.show();
    }

    public boolean isShowing() {
        return dialogPlus.isShowing();
    }

    public void dismiss() {
        dialogPlus.dismiss();
    }

    /** Tells the cancel listeners and closes the dialog. */
    public void cancel() {
        notifyCancel();
        dialogPlus.dismiss();
    }

    void notifyCancel() {
        if (cancelListener2 != null && this instanceof Dialog2) {
            cancelListener2.onCancel((Dialog2) this);
        }
        if (cancelListener != null && this instanceof Dialog2) {
            cancelListener.onCancel((Dialog2) this);
        }
    }
}
