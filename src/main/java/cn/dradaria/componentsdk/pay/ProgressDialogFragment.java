/*
 * An indeterminate progress dialog the user cannot dismiss.
 */
package cn.dradaria.componentsdk.pay;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/** The pay component's busy dialog; the argument "MSG" is its text. */
public class ProgressDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        String msg = getArguments() != null ? getArguments().getString("MSG") : null;
        // With no arguments or no "MSG", the dialog shows an empty message.
        dialog.setMessage(msg != null ? msg : "");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        // setCancelable on the fragment blocks back, and the line above blocks outside taps.
        setCancelable(false);
        return dialog;
    }
}
