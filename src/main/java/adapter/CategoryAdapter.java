/*
 * Lists categories as plain text rows and sends a tap on a row to the presenter. setData copies
 * the given list, so later changes to the caller's list show only after the next call.
 * setPresenter may come before or after the data, because the click reads the field when it fires.
 */
package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.dradaria.lorlavio.data.CategoryBean;
import cn.dradaria.lorlavio.presenter.CategoryPresenter;

/**
 * The top categories by name; a tap opens the category's own list through the presenter.
 */
public class CategoryAdapter extends BaseAdapter {
    private final Context context;
    private final List<CategoryBean> categories = new ArrayList<>();
    private CategoryPresenter presenter;

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    public void setPresenter(CategoryPresenter presenter) {
        this.presenter = presenter;
    }

    public void setData(ArrayList<CategoryBean> data) {
        categories.clear();
        if (data != null) {
            categories.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CategoryBean getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; any other view is replaced by a
        // new row.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setText(getItem(position).getName());
        // The listener is set again on each bind, so a recycled row opens the category it shows
        // now, not the one it showed first.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setPresenter is called are dropped.
                if (presenter != null) {
                    presenter.openSubCategory(position, -1, context);
                }
            }
        });
        return row;
    }
}
