package cn.dradaria.lorlavio.viewadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.view.pull.BaseViewHolder;

import loadmore.ClickableViewHolder;

/**
 * The label app list (app.adapter.LabelAppListAdapter) with a header row built the view.pull way:
 * once setHeaderEnabled(true) is called, the header row (position 0, shown while hasHeader() is
 * true) is the holder that createHeaderViewHolder returns. RankAppListAdapter shows its top three
 * apps there.
 */
public class LabelAppListAdapter extends app.adapter.LabelAppListAdapter {

    private boolean headerEnabled;

    public LabelAppListAdapter(Context context, Hook hook) {
        super(context, hook);
    }

    public void setHeaderEnabled(boolean enabled) {
        headerEnabled = enabled;
    }

    /**
     * Subclasses that enable the header override this; the default builds none.
     */
    protected BaseViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected ClickableViewHolder createSpecialViewHolder(ViewGroup parent, int viewType) {
        if (!headerEnabled) {
            return super.createSpecialViewHolder(parent, viewType);
        }
        // The list's rows are ClickableViewHolders, so the header holder is carried by one over
        // the same view that binds and handles clicks through it.
        final BaseViewHolder header = createHeaderViewHolder(parent, viewType);
        return new ClickableViewHolder(header.itemView) {
            @Override
            public void bindData(int position) {
                header.bind(position);
            }

            @Override
            public void onItemClick(View view, int position) {
                header.onItemClick(view, position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                header.onItemLongClick(view, position);
            }
        };
    }
}
