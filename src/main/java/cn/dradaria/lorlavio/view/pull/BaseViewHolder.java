package cn.dradaria.lorlavio.view.pull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of a BaseRecyclerListAdapter: it binds the data at a position and handles clicks and long
 * clicks on the whole row.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    public BaseViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public abstract void bind(int position);

    public abstract void onItemClick(View view, int position);

    public abstract void onItemLongClick(View view, int position);

    @Override
    public void onClick(View view) {
        onItemClick(view, getAdapterPosition());
    }

    /** The long press is not consumed, so the click that ends it still reaches onItemClick. */
    @Override
    public boolean onLongClick(View view) {
        onItemLongClick(view, getAdapterPosition());
        return false;
    }
}
