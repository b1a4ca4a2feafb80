/*
 * Base adapter that shows an optional header at position 0, then the subclass's data items, then
 * an optional load-more footer at the last position. Subclasses supply the data count and data
 * holders, and may override hasHeader and createSpecialViewHolder to add a header. View types 100
 * and 101 are reserved, and onCreateViewHolder routes on them. setShowFooter and
 * setLoadMoreEnabled toggle the footer and send the matching insert or remove notification.
 */
package loadmore;

import androidx.recyclerview.widget.RecyclerView;

import cn.dradaria.lorlavio.view.pull.LoadMoreListAdapter;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

@Instrumented
public abstract class LoadMoreAdapter extends RecyclerView.Adapter<ClickableViewHolder>
        implements LoadMoreListAdapter {
    /**
     * True while the footer occupies the last position. Change it through setShowFooter so
     * RecyclerView is notified.
     */
    protected boolean showFooter;

    public class FooterViewHolder extends ClickableViewHolder {
        public TextView footerText;

        @Override
        public void bindData(int position) {

        }

        @Override
        public void onItemClick(View view, int position) {

        }

        @Override
        public void onItemLongClick(View view, int position) {

        }

        public FooterViewHolder(View view) {
            super(view);
            this.footerText = (TextView) view.findViewById(R.id.footer);
        }
    }

    protected ClickableViewHolder createFooterViewHolder(ViewGroup viewGroup) {
        return new FooterViewHolder(XMLParseInstrumentation.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.widget_pull_to_refresh_footer, viewGroup, false));
    }

    /**
     * Called for view type 101, the header. A subclass whose hasHeader returns true overrides this
     * to build its header holder.
     */
    protected ClickableViewHolder createSpecialViewHolder(ViewGroup viewGroup, int viewType) {
        return null;
    }

    protected abstract ClickableViewHolder createDataViewHolder(ViewGroup viewGroup, int viewType);

    protected abstract int getDataCount();

    /**
     * Receives the adapter position, which counts the header. It must not return 100 or 101, since
     * onCreateViewHolder would route those to the footer or header.
     */
    protected int getDataItemViewType(int position) {
        return 0;
    }

    public int getDataPosition(RecyclerView.ViewHolder viewHolder) {
        int adapterPosition = viewHolder.getAdapterPosition();
        // With a header, adapter position 3 becomes data index 2, and a NO_POSITION holder (-1)
        // becomes -2.
        return hasHeader() ? adapterPosition - 1 : adapterPosition;
    }

    protected boolean hasHeader() {
        return false;
    }

    public boolean isFooterPosition(int position) {
        return this.showFooter && position == getItemCount() - 1;
    }

    public boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    public boolean isFullSpan(int position) {
        return false;
    }

    @Override
    public int getItemCount() {
        int dataCount = getDataCount();
        if (hasHeader()) {
            dataCount++;
        }
        // Example: 5 data items plus a header and a footer give 7, with the footer at position 6.
        return dataCount + (this.showFooter ? 1 : 0);
    }

    // 101 marks the header, 100 the footer
    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return 101;
        }
        if (!this.showFooter || position != getItemCount() - 1) {
            return getDataItemViewType(position);
        }
        return 100;
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder clickableViewHolder, int position) {
        // Staggered grids have no span lookup, so the footer's own layout params are marked
        // full-span. GridLayoutManager gets the same effect from FooterSpanSizeLookup.
        if (this.showFooter && position == getItemCount() - 1 && (clickableViewHolder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
            ((StaggeredGridLayoutManager.LayoutParams) clickableViewHolder.itemView.getLayoutParams()).setFullSpan(true);
        }
        if (clickableViewHolder != null) {
            // bindData receives the adapter position, header included, not the data index.
            clickableViewHolder.bindData(position);
        }
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 100) {
            return createFooterViewHolder(viewGroup);
        }
        if (viewType == 101) {
            return createSpecialViewHolder(viewGroup, viewType);
        }
        return createDataViewHolder(viewGroup, viewType);
    }

    @Override
    public boolean isLoadMorePosition(int position) {
        return isFooterPosition(position);
    }

    @Override
    public boolean isFullSpanItem(int position) {
        return isFullSpan(position);
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        setShowFooter(enabled);
    }

    public void setShowFooter(boolean show) {
        if (this.showFooter != show) {
            this.showFooter = show;
            if (this.showFooter) {
                // showFooter is already true here, so the last index is the footer's new slot. For
                // example, 5 data items give a count of 6 and an insert at 5.
                notifyItemInserted(getItemCount() - 1);
            } else {
                // With showFooter now false the count excludes the footer, so getItemCount equals
                // the footer's old index, 5 in the same example.
                notifyItemRemoved(getItemCount());
            }
        }
    }
}
