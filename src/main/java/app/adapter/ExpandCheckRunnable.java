/*
 * Posted to the description TextView so that it runs after layout, when getLineCount reflects the
 * laid-out text. It then sets the visibility of the expand checkbox and the ignore button, and
 * attaches a CheckToggleListener to the row layout only when the checkbox is shown. Its fields
 * hold the views and flags of one getView call of UpdatedSoftsAdapter.
 */
package app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ExpandCheckRunnable implements Runnable {

    final UpdatedSoftsAdapter adapter;
    final CheckBox checkBox;
    final TextView descView;
    final TextView ignoreView;
    final boolean installing;
    final RelativeLayout layout;
    final int position;

    ExpandCheckRunnable(UpdatedSoftsAdapter adapter, CheckBox checkBox, TextView descView, TextView ignoreView, boolean installing, RelativeLayout layout, int position) {
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.descView = descView;
        this.ignoreView = ignoreView;
        this.installing = installing;
        this.layout = layout;
        this.position = position;
    }

    @Override
    public void run() {
        // Fewer than one line means the description is empty, so there is nothing to expand and
        // the switch is hidden.
        this.checkBox.setVisibility(descView
                .getLineCount() < 1 ? View.GONE : View.VISIBLE);

        // Mode 2 never shows the ignore button here, and mode 0 hides it while the package is
        // downloading or installing.
        if (adapter.updateMode == 2
                || adapter.updateMode == 0 && installing) {
            this.ignoreView.setVisibility(View.GONE);

        } else {
            // In the other cases, a checked box in mode 0 shows the button. Otherwise a
            // description of one line or more hides it and an empty one shows it. For example,
            // mode 1 with a one-line unexpanded text gives GONE, while mode 1 with an empty
            // description gives VISIBLE.
            this.ignoreView.setVisibility(checkBox
                    .isChecked() && adapter.updateMode == 0 ? View.VISIBLE : descView.getLineCount() >= 1 ? View.GONE : View.VISIBLE);
        }
        // Passing null removes any listener left on a recycled row whose description now has no
        // lines.
        this.layout.setOnClickListener(this.checkBox.getVisibility() == View.VISIBLE ? new CheckToggleListener(this) : null);
    }
}
