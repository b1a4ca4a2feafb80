package dialog;

import android.view.View;

import com.orhanobut.dialogplus.ViewHolder;

/** The content of a Dialog2: one view (or layout) shown in the dialog's body. */
public class DialogContentView extends ViewHolder {

    public DialogContentView(View contentView) {
        super(contentView);
    }

    public DialogContentView(int layoutResId) {
        super(layoutResId);
    }
}
