package dialog;

import android.content.Context;
import android.content.DialogInterface;

/** Builds and shows the platform confirm dialogs. */
public class DialogFactory {

    /**
     * Shows a dialog with the title and message, the negative and positive button texts and the
     * button and cancel callbacks, and returns it so the caller can dismiss it.
     */
    public static CustomDialog showConfirmDialog(Context context, String title, String message,
                                                 String negativeText, String positiveText, boolean cancelable,
                                                 DialogInterface.OnClickListener clickListener,
                                                 DialogInterface.OnCancelListener cancelListener) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, clickListener);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, clickListener);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
