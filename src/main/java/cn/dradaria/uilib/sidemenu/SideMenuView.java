package cn.dradaria.uilib.sidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import filter.FilterItem;

/**
 * A menu of items down the left side and a content area on the right. Selecting an item marks it
 * and tells the listener, which shows the item's content in the area.
 */
public class SideMenuView extends LinearLayout {

    /**
     * Told when another item is selected.
     */
    public interface OnSelectionChangeListener {
        void onSelectionChanged(int position);
    }

    private final LinearLayout menuList;
    private final FrameLayout content;
    private final List<TextView> rows = new ArrayList<>();
    private OnSelectionChangeListener listener;
    private int selected = -1;

    public SideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        ScrollView menuScroll = new ScrollView(context);
        menuList = new LinearLayout(context);
        menuList.setOrientation(VERTICAL);
        menuScroll.addView(menuList, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int menuWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 88,
                context.getResources().getDisplayMetrics());
        addView(menuScroll, new LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        content = new FrameLayout(context);
        content.setId(View.generateViewId());
        addView(content, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
    }

    public void setSelectionChangeListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the menu items; nothing is selected until selectItem().
     */
    public void setData(List<FilterItem> items) {
        menuList.removeAllViews();
        rows.clear();
        selected = -1;
        if (items == null) {
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                getResources().getDisplayMetrics());
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView row = new TextView(getContext());
            row.setText(items.get(i).getLabel());
            row.setTag(items.get(i));
            row.setGravity(Gravity.CENTER);
            row.setPadding(0, padding, 0, padding);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(position);
                }
            });
            rows.add(row);
            menuList.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Selects the item; a position outside the menu or the selected one changes nothing.
     */
    public void selectItem(int position) {
        if (position < 0 || position >= rows.size() || position == selected) {
            return;
        }
        if (selected >= 0) {
            rows.get(selected).setSelected(false);
        }
        selected = position;
        rows.get(position).setSelected(true);
        if (listener != null) {
            listener.onSelectionChanged(position);
        }
    }

    /**
     * The id of the content area, to put the selected item's page in.
     */
    public int getContentContainerResId() {
        return content.getId();
    }
}
