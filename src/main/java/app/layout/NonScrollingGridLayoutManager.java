/*
 * A GridLayoutManager that reports it cannot scroll on either axis, so the RecyclerView using it
 * does not scroll its content itself.
 */
package app.layout;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;

public class NonScrollingGridLayoutManager extends GridLayoutManager {

    public NonScrollingGridLayoutManager(Context context, int spanCount) {

        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
