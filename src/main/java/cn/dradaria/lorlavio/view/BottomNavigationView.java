/*
 * Builds a horizontal tab bar from TabItem descriptions, one equally weighted TabView per item,
 * and reports taps on a newly chosen tab to an OnItemSelectedListener. Each tab stores its index
 * as its tag. On a click, that index is compared with currentIndex; the tab is then redrawn with
 * selectItem, the listener is notified and the new index is recorded. selectItem changes only the
 * drawn selection and clearSelection only the stored index.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import java.util.List;

public class BottomNavigationView extends LinearLayout {

    private LinearLayout.LayoutParams itemLayoutParams;
    /**
     * -1 means no tab has been chosen by a click. setItems draws the first tab as selected but
     * leaves this at -1, so the first tap on that tab still notifies the listener.
     */
    private int currentIndex = -1;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Width and height match the parent with weight 1, and every tab shares this one params
        // object, so the tabs split the bar evenly.
        itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
    }

    /**
     * After this, tapping the tab already drawn as selected notifies the listener again.
     */
    public void clearSelection() {
        currentIndex = -1;
    }

    public void setItems(List<TabItem> items, final OnItemSelectedListener listener) {
        // Tabs are appended to any existing children, so calling this twice adds a second set
        // whose indexes restart at 0.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                TabView item = new TabView(getContext());
                item.bind(items.get(i));
                if (i == 0) item.setSelectedState(true);
                item.setTag(i);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, BottomNavigationView.class);
                        int index = (int) v.getTag();
                        // Repeated taps on the current tab are ignored. currentIndex is updated
                        // after the listener runs, so getCurrentItem still returns the previous
                        // index inside onItemSelected.
                        if (currentIndex != index) {
                            selectItem(index);
                            if (listener != null) listener.onItemSelected(index);
                            currentIndex = index;
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });

                addView(item, itemLayoutParams);
            }

        }
    }

    /**
     * 选中某个item
     *
     * @param position 0开始
     */
    public void selectItem(int position) {
        // Every child is cast to TabView, so only tabs added through setItems may sit in this
        // layout; currentIndex is not changed here.
        for (int i = 0; i < getChildCount(); i++) {
            TabView item = (TabView) getChildAt(i);
            item.setSelectedState(position == i);

        }
    }

    public int getCurrentItem() {
        return currentIndex;
    }

    private class TabView extends LinearLayout {

        private ImageView icon;
        private TextView title;

        public TabView(Context context) {
            this(context, null);
        }

        public TabView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);

            LinearLayout.inflate(getContext(), R.layout.view_bottom_navigation_item, this);
            icon = findViewById(R.id.iv_item);
            title = findViewById(R.id.tv_item);
        }

        public void setSelectedState(boolean selected) {
            icon.setSelected(selected);
            title.setSelected(selected);
        }

        public void bind(TabItem item) {
            icon.setImageResource(item.getIconRes());
            title.setText(item.getTitleRes());
            // The selected flag set on icon and title lets this color state list and the icon
            // switch appearance.
            title.setTextColor(getResources().getColorStateList(item.getColorRes()));
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public static class TabItem {
        private int iconRes;
        private int titleRes;
        private int colorRes;

        public TabItem(int iconRes, int titleRes, int colorRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.colorRes = colorRes;
        }


        public int getIconRes() {
            return iconRes;
        }

        public int getColorRes() {
            return colorRes;
        }

        public int getTitleRes() {
            return titleRes;
        }
    }
}
