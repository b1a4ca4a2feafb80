/*
 * Click handler for one row of UpdatedSoftsAdapter: it flips that position's expanded flag in
 * checkedStates and pushes the new value to the row's checkbox. It reaches the adapter, position
 * and checkbox through the ExpandCheckRunnable that created it, and MethodInfo enter and end calls
 * bracket the click.
 */
package app.adapter;

import android.view.View;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;

@Instrumented
class CheckToggleListener implements View.OnClickListener {
    final ExpandCheckRunnable runnable;

    CheckToggleListener(ExpandCheckRunnable runnable) {
        this.runnable = runnable;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, UpdatedSoftsAdapter.class);
        // checkedStates.get returns false for a position never toggled, so the first click stores
        // true. Because the value always differs from the old one, setChecked fires the checkbox's
        // change listener, which expands or collapses the description.
        this.runnable.adapter.checkedStates.put(this.runnable.position,
                !this.runnable.adapter.checkedStates.get(this.runnable.position));
        this.runnable.checkBox.setChecked(this.runnable.adapter.checkedStates.get(this.runnable.position));
        MethodInfo.onClickEventEnd();
    }
}
