package dialog;

import android.view.View;

/** The dialog content holder under the name some callers use; see DialogContentView. */
public class ContentViewHolder extends DialogContentView {

    public ContentViewHolder(View contentView) {
        super(contentView);
    }
}
