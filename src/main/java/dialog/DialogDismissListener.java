package dialog;

import com.orhanobut.dialogplus.OnDismissListener;

/** Called once a dialog has been dismissed. */
public interface DialogDismissListener extends OnDismissListener {
}
