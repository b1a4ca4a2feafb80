/*
 * Shows recent search strings in a RecyclerView and reports a tapped row's position and string to
 * an optional ItemClickListener. The list is kept by reference, so the caller's changes appear
 * once the caller notifies the adapter, and a null list counts as empty.
 */
package app.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

import app.util2.DarkModeUtils;

import java.util.ArrayList;

/**
 *
 * @description RecentSearchAdapter related logic.
 */
@Instrumented
public class RecentSearchAdapter extends RecyclerView.Adapter {

    protected Context context;
    protected ArrayList<String> items;
    private ItemClickListener itemClickListener;

    public RecentSearchAdapter(ArrayList<String> data,Context context) {
        super();
        items = data;
        this.context = context;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String content = items.get(position);
        // Null and empty strings both show as empty text.
        boolean contentEmpty = TextUtils.isEmpty(content);
        ((RecentSearchHolder)holder).contentText.setText(contentEmpty ? "" : content);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_recent_search, parent, false);
        // Force dark is turned off for each row view.
        DarkModeUtils.setForceDarkAllowed(convertView, false);
        return new RecentSearchHolder(convertView);
    }

    @Instrumented
    private class RecentSearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView contentText;

        public RecentSearchHolder(View itemView) {
            super(itemView);
            // The holder listens for taps on its whole row.
            itemView.setOnClickListener(this);
            contentText = itemView.findViewById(R.id.recent_search_content);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener == null) {
                return;
            }
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION while a row is being removed or the data has
            // changed without a new layout. The tap is then dropped instead of reading a wrong
            // index.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            itemClickListener.onItemClick(v, position, items.get(position));
        }
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position, String content);
    }

}
