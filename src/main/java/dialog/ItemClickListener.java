package dialog;

import android.view.View;

/** Called when an item of a Dialog2's list (setAdapter) is clicked. */
public interface ItemClickListener {

    void onItemClick(Dialog2 dialog, Object item, View view, int position);
}
