/*
 * Adds an optional header row and an optional load-more footer row around a subclass's data rows
 * in a RecyclerView adapter. Subclasses supply the data count and the item holders, and may turn
 * on hasHeader along with createHeaderViewHolder. The base maps positions to view types, counts
 * rows and creates the footer holder. Under a staggered grid it also stretches the footer across
 * all spans.
 */
package cn.dradaria.lorlavio.view.pull;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

@Instrumented
public abstract class BaseRecyclerListAdapter extends RecyclerView.Adapter<BaseViewHolder>
        implements LoadMoreListAdapter {

    /**
     * Reserved view types; getItemType values from subclasses must differ from 100 and 101, or
     * onCreateViewHolder routes those rows to the footer or header.
     */
    public final static int LOAD_MORE_TYPE = 100;
    public final static int HEADER_TYPE = 101;

    protected boolean loadMoreEnabled;

    public boolean isLoadMorePosition(int position) {
        return loadMoreEnabled && position == getItemCount() - 1;
    }

    protected abstract int getDataCount();

    protected int getItemType(int position) {
        return 0;
    }

    public boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    public boolean isFullSpanItem(int position) {
        return false;
    }

    /**
     * Converts a holder's layout position to a data index by skipping the header row; with a
     * header, layout position 3 maps to data index 2.
     */
    public int getDataPosition(RecyclerView.ViewHolder holder) {
        int layoutPosition = holder.getLayoutPosition();
        if (hasHeader()) {
            layoutPosition--;
        }

        return layoutPosition;
    }

    protected boolean hasHeader() {
        return false;
    }

    /**
     * Rows are the data, plus one header when hasHeader is true, plus one footer when load more is
     * on: 10 data rows with both give 12.
     */
    @Override
    public int getItemCount() {
        int count = getDataCount();
        if (hasHeader()) {
            count++;
        }

        //如果允许load more，那么就+1
        return count + (loadMoreEnabled ? 1 : 0);
    }

    /**
     * Position 0 is the header whenever hasHeader is true, the last position is the footer when
     * load more is on, and every other position is left to getItemType.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return HEADER_TYPE;
        } else if (loadMoreEnabled && position == getItemCount() - 1) {
            return LOAD_MORE_TYPE;
        }

        return getItemType(position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Under StaggeredGridLayoutManager the footer is marked full span, so it sits alone across
        // every column.
        if (loadMoreEnabled && position == getItemCount() - 1 && holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }
        if (holder != null) {
            holder.bind(position);
        }
    }

    protected BaseViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    protected BaseViewHolder createLoadMoreViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (!(inflater instanceof LayoutInflater)) {
            view = inflater.inflate(R.layout.widget_pull_to_refresh_footer, parent, false);
        } else {
            view = XMLParseInstrumentation.inflate(inflater, R.layout.widget_pull_to_refresh_footer, parent, false);
        }
        return new LoadMoreFooterViewHolder(view);
    }

    protected abstract BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LOAD_MORE_TYPE) {
            return createLoadMoreViewHolder(parent);
        } else if (viewType == HEADER_TYPE) {
            return createHeaderViewHolder(parent, viewType);
        }

        return createItemViewHolder(parent, viewType);
    }

    /**
     * Notifies only on a real change. Enabling raises the count first, so getItemCount() - 1 is
     * the new footer. Disabling lowers it first, so getItemCount() is the old footer's index. With
     * 10 data rows and no header, both cases use position 10.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        if (loadMoreEnabled != enabled) {
            loadMoreEnabled = enabled;
            if (enabled) {
                notifyItemInserted(getItemCount() - 1);
            } else {
                notifyItemRemoved(getItemCount());
            }
        }
    }

    public class LoadMoreFooterViewHolder extends BaseViewHolder {
        public TextView footerView;

        public LoadMoreFooterViewHolder(View itemView) {
            super(itemView);
            footerView = (TextView) itemView.findViewById(R.id.footer);
        }

        @Override
        public void bind(int position) {
        }

        @Override
        public void onItemClick(View view, int position) {
        }

        @Override
        public void onItemLongClick(View view, int position) {
        }
    }
}
