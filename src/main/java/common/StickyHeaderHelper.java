package common;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Follows which row of a list is at the top, for a sticky section header: the list's first
 * headerCount rows are its own headers; while one of them is at the top the header is "at top",
 * otherwise the position of the top data row (counted without the headers) is reported. The
 * listener hears only changes.
 */
public class StickyHeaderHelper {

    public interface OnTopItemChangedListener {
        void onTopItemChanged(int position, boolean headerAtTop);
    }

    private final ListView listView;
    private final int headerCount;
    private OnTopItemChangedListener listener;
    private int lastPosition = Integer.MIN_VALUE;
    private boolean lastHeaderAtTop;

    public StickyHeaderHelper(ListView listView, int headerCount) {
        this.listView = listView;
        this.headerCount = headerCount;
    }

    public void setListener(OnTopItemChangedListener listener) {
        this.listener = listener;
    }

    /** Hand on the list's onScroll. */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (visibleItemCount == 0) {
            return;
        }
        int headers = Math.max(headerCount, listView == null ? 0 : listView.getHeaderViewsCount());
        boolean headerAtTop = firstVisibleItem < headers;
        int position = headerAtTop ? -1 : firstVisibleItem - headers;
        if (position == lastPosition && headerAtTop == lastHeaderAtTop) {
            return;
        }
        lastPosition = position;
        lastHeaderAtTop = headerAtTop;
        if (listener != null) {
            listener.onTopItemChanged(position, headerAtTop);
        }
    }
}
