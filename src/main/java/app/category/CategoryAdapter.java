/*
 * Lists titled groups of apps, one row per TitledListModel, each with a title, a "more" button and
 * a nested grid filled by an AppGridAdapter. setData stores the groups together with the parent
 * CategoryBean, which the "more" button later passes on when it starts
 * AppOrGameSonClassifyActivity. Each bind tags the group's apps with stat params and gives the
 * row's GridLayoutView a new grid adapter.
 */
package app.category;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dradaria.lorlavio.AppOrGameSonClassifyActivity;
import cn.dradaria.lorlavio.data.CategoryBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.TitledListModel;
import cn.dradaria.uilib.GridLayoutView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class CategoryAdapter extends BaseAdapter {

    private Context context;
    private Hook hook;
    private List<TitledListModel> items = new ArrayList<>();

    private CategoryBean category;

    public CategoryAdapter(Context context, Hook hook) {
        this.context = context;
        this.hook = hook;
    }

    /**
     * Puts the category, the given id, the category's type and a fixed resource label into the
     * intent; category must be non-null, since getType is called on it.
     */
    private void openCategory(CategoryBean category, int categoryId) {
        Intent intent = new Intent(context, AppOrGameSonClassifyActivity.class);
        intent.putExtra("category_bean", category);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("type", category.getType());
        intent.putExtra("resource", "tab应用分类");
        context.startActivity(intent);
    }

    @Override
    public TitledListModel getItem(int position) {
        return items.get(position);
    }

    /**
     * models must not be null, as addAll is called on it directly; category is kept only for the
     * "more" button and is replaced on each call.
     */
    public void setData(List<TitledListModel> models, CategoryBean category) {
        this.category = category;
        items.clear();
        items.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryItemHolder holder;
        if (convertView == null) {
            convertView = XMLParseInstrumentation.inflate(context, R.layout.category_app_item_view, null);
            holder = new CategoryItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CategoryItemHolder) convertView.getTag();
        }
        final TitledListModel model = getItem(position);
        holder.titleView.setText(model.getTitle());
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's getCount value is sent as the categoryId extra, and category is read
                // at click time, so a later setData changes which category this button opens.
                openCategory(category, model.getCount());
            }
        });
        GridLayoutView gridView = holder.appsGrid;

        // A new grid adapter is made on every bind, so a recycled row never keeps the previous
        // row's apps.
        AppGridAdapter adapter = new AppGridAdapter(context, hook);
        // Every entry of getItems3 must be a CollectApp. The stat params are written
        // again on each bind, before the grid gets the items.
        for (int index = 0; index < model.getItems3().size(); index++) {
            CollectApp app = model.getItems3().get(index);
            app.putStatParam("appParentType", "TAB_Category");
            app.updateStatParams();
        }
        adapter.setData(model.getItems3());
        gridView.setAdapter(adapter, 3, 10);
        return convertView;
    }

    class CategoryItemHolder {

        public TextView titleView;
        public View moreButton;
        public GridLayoutView appsGrid;

        public CategoryItemHolder(View view) {
            titleView = view.findViewById(R.id.categoryNameTv);
            appsGrid = view.findViewById(R.id.appsGridView);
            moreButton = view.findViewById(R.id.viewMoreAppsLayout);
        }
    }
}
