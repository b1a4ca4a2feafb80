/*
 * Base BaseAdapter over a list of strings kept by reference, giving a count, an item and a
 * position-based id. A null list counts as empty.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bonree.sdk.agent.engine.external.Instrumented;

import java.util.ArrayList;

/**
 *
 * @description StringListAdapter related logic.
 */
@Instrumented
public class StringListAdapter extends BaseAdapter {

    protected Context context;
    protected ArrayList<String> items;

    public StringListAdapter(ArrayList<String> data, Context context) {
        super();
        items = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 子类负责创建具体的item视图
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns the recycled view unchanged, which is null when there is nothing to reuse, so
        // this base draws nothing itself.
        return convertView;
    }

}
