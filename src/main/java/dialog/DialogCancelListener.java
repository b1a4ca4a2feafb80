package dialog;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnCancelListener;

/**
 * Called when a dialog is cancelled (back key, outside touch or cancel()). Dialog2 calls the
 * Dialog2 form, which falls through to the DialogPlus form.
 */
public interface DialogCancelListener extends OnCancelListener {

    default void onCancel(Dialog2 dialog) {
        onCancel(dialog.getDialogPlus());
    }

    @Override
    default void onCancel(DialogPlus dialog) {
    }
}
