/*
 * Fills a grid with one cell per text pair, showing the pair's first string as a caption and
 * loading its second string as the cell's icon. setItems replaces the whole backing list and
 * refreshes the grid. Tapping a cell passes that cell's position and the stored context to the
 * presenter given through setPresenter, so setPresenter should be called before cells can be
 * tapped.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.lorlavio.presenter.CategoryPresenter;

import app.model.pair.DefaultTextPair;
import app.model.pair.TextPair;
import app.util2.CommonUtils;
import app.util2.NeoImageLoader;

import com.zte.quickgame.R;

import java.util.ArrayList;

public class AppGridAdapter extends BaseAdapter {
    /**
     * The adapter owns this list; setItems clears and refills it in place rather than keeping a
     * reference to the caller's list.
     */
    private ArrayList<DefaultTextPair> items;
    private LayoutInflater inflater;
    private CategoryPresenter presenter;
    private Context context;

    public AppGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        this.context = context;
    }

    @Override
    public TextPair getItem(int position) {
        return items.get(position);
    }

    /**
     * Replaces the contents in place, so passing an empty list leaves a grid with no cells.
     */
    public void setItems(ArrayList<DefaultTextPair> pairs, String prefix) {
        items.clear();
        items.addAll(pairs);
        notifyDataSetChanged();
    }

    public void setPresenter(CategoryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Cells are recycled. A view is inflated only when none is handed back, and its child
        // views are cached in a ViewHolder tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_or_game_gridview_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.header_gv_item_iv);
            holder.title = (TextView) convertView.findViewById(R.id.header_gv_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TextPair tag = items.get(position);
        // An empty or null caption hides the title. The text is also cleared so that a recycled
        // cell never keeps the previous caption.
        if (TextUtils.isEmpty(tag.first)) {
            holder.title.setText("");
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setText(tag.first);
            holder.title.setVisibility(View.VISIBLE);
        }
        // The listener is set again on every bind because a recycled view may now stand for a
        // different position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.openTagList(position, context);
            }
        });

        // Loads the icon with transparent placeholder options.
        NeoImageLoader.getInstance().displayImageWithOptions(tag.second, holder.icon, CommonUtils.createImageOptions(R.color.transparent));
        return convertView;
    }

    class ViewHolder {
        public ImageView icon;
        public TextView title;

    }
}
