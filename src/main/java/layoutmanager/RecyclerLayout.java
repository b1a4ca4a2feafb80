package layoutmanager;

import androidx.recyclerview.widget.RecyclerView;

import cn.dradaria.lorlavio.view.pull.LoadMoreListAdapter;

/**
 * The layout of a pull-to-refresh list: it owns the RecyclerView's layout manager and answers
 * which rows are on screen.
 */
public interface RecyclerLayout {

    RecyclerView.LayoutManager getLayoutManager();

    int getFirstVisiblePosition();

    int getLastVisiblePosition();

    /**
     * The adapter whose header and footer rows the layout lays out.
     */
    void setAdapter(LoadMoreListAdapter adapter);
}
