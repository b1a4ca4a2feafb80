/*
 * Holds one page of comments together with the total and page counts and one selected comment. It
 * only stores what the setters give: counts start at 0, and the item list and selection stay null
 * until set.
 */
package app.config2;

import java.util.List;

public class CommentPage {
    private int mTotalCount = 0;
    private int mPageCount = 0;
    private List<Comment> mItems;
    private Comment mSelected;

    public List<Comment> getItems() {
        return mItems;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public Comment getSelected() {
        return mSelected;
    }

    public void setItems(List<Comment> items) {
        this.mItems = items;
    }

    public void setTotalCount(int totalCount) {
        this.mTotalCount = totalCount;
    }

    public void setPageCount(int pageCount) {
        this.mPageCount = pageCount;
    }

    public void setSelected(Comment selected) {
        this.mSelected = selected;
    }
}
