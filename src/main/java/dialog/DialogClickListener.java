package dialog;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;

/**
 * Click listener of a dialog's views. Callers implement it for the dialog type they hold: Dialog2
 * calls onClick(Dialog2, View), which falls through to the ConfirmDialog and then the DialogPlus
 * form, so whichever form is implemented gets the click; a raw DialogPlus calls the last one.
 */
public interface DialogClickListener extends OnClickListener {

    default void onClick(Dialog2 dialog, View view) {
        onClick((ConfirmDialog) dialog, view);
    }

    default void onClick(ConfirmDialog dialog, View view) {
        onClick(dialog.getDialogPlus(), view);
    }

    @Override
    default void onClick(DialogPlus dialog, View view) {
    }
}
