/*
 * Plain holder for a page index, a page size and a total count. The no-argument constructor leaves
 * all three at zero, and nothing here checks or relates them.
 */
package app.config2;

public class PagingState {
    private int pageIndex;
    private int pageSize;
    private int totalCount;
    public PagingState() {
    }
    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
