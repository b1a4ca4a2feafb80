/*
 * RecyclerView adapter for a list of recent search strings, one TextView per row; a tap reports
 * the position and the string to an optional listener. It keeps the caller's list itself, not a
 * copy, so changes to that list show up once the caller notifies the adapter.
 */
package cn.dradaria.lorlavio.viewadapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.ArrayList;

import k2.ViewUtils2;

@Instrumented
public class RecentSearchRecyclearAdapter extends RecyclerView.Adapter {

    /**
     * The caller's own list, shared rather than copied. May be null, which counts as empty.
     */
    protected ArrayList<String> items;
    protected Context context;
    private OnItemClickListener listener;

    public RecentSearchRecyclearAdapter(ArrayList<String> content, Context context) {
        items = content;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // TextUtils.isEmpty is true for null as well as "", so both show as empty text.
        String searchText = items.get(position);
        boolean isEmpty = TextUtils.isEmpty(searchText);
        ((SearchViewHolder) holder).textView.setText(isEmpty ? "" : searchText);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflate = LayoutInflater.from(context);
        View view = !(inflate instanceof LayoutInflater) ? inflate.inflate(R.layout.item_recent_search, parent, false) : XMLParseInstrumentation.inflate(inflate, R.layout.item_recent_search, parent, false);
        ViewUtils2.setPressEffect(view, false);
        return new SearchViewHolder(view);
    }

    @Instrumented
    private class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textView;

        public SearchViewHolder(View itemView) {
            super(itemView);
            // Registers the holder as the row's click listener once, when the holder is created.
            itemView.setOnClickListener(this);
            textView = (TextView) itemView.findViewById(R.id.recent_search_content);
        }

        @Override
        public void onClick(View v) {
            // MethodInfo enter and end wrap the click on both paths, including the early return
            // when no listener is set.
            MethodInfo.onClickEventEnter(v, RecentSearchRecyclearAdapter.class);
            if (listener == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            // Uses the holder's position at the moment of the click to pick the string from items.
            listener.onItemClick(v, getPosition(), items.get(getPosition()));
            MethodInfo.onClickEventEnd();
        }
    }

    public interface OnItemClickListener {
        /**
         *  根据点击位置的返回对应的动作
         * @param view
         * @param position
         * @param text
         */
        void onItemClick(View view, int position, String text);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
