package dialog;

import android.app.AlertDialog;
import android.content.Context;

/** A plain platform alert dialog with a title, a message and two buttons; see DialogFactory. */
public class CustomDialog extends AlertDialog {

    public CustomDialog(Context context) {
        super(context);
    }
}
