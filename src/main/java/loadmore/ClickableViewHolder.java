/*
 * Base view holder that sends taps and long presses on the whole item view to abstract handlers,
 * along with the holder's adapter position at the time of the event. Subclasses also implement
 * bindData, which the adapter calls to fill the view.
 */
package loadmore;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.bonree.sdk.agent.engine.external.MethodInfo;

public abstract class ClickableViewHolder extends RecyclerView.ViewHolder {
    public abstract void bindData(int position);

    public abstract void onItemClick(View view, int position);

    public abstract void onItemLongClick(View view, int position);

    public ClickableViewHolder(View view) {
        super(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, ClickableViewHolder.class);
                ClickableViewHolder clickableViewHolder = ClickableViewHolder.this;
                // The position is read at tap time, not bind time. It can be
                // RecyclerView.NO_POSITION (-1) while a layout update is pending.
                clickableViewHolder.onItemClick(view, clickableViewHolder.getAdapterPosition());
                MethodInfo.onClickEventEnd();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClickableViewHolder clickableViewHolder = ClickableViewHolder.this;
                clickableViewHolder.onItemLongClick(view, clickableViewHolder.getAdapterPosition());
                // Returning false leaves the long press unconsumed, so the view's click listener
                // can still fire when the finger is lifted.
                return false;
            }
        });
    }
}
