/*
 * Implements a drop-down, single-choice filter bar: a result row shows the chosen label and an up
 * or down arrow, and a container below it holds one text row per FilterItem. setData builds the
 * rows, and each row is tagged with its item. A tap on the result row toggles the expanded flag. A
 * tap on a menu row selects it by key and collapses the menu. refresh() then turns that flag into
 * visibility and arrow state. A selection updates selectedMenuIndex, the result text and the
 * styling of every row, then may notify the listener. setData must run with a non-empty list
 * before any selection, because labels are read from the list by row index.
 */
package cn.dradaria.uilib.topfilter;

import androidx.core.content.res.ResourcesCompat;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.List;

import app.common.ColorResolver;
import display.DensityUtils;
import filter.FilterItem;

@Instrumented
public class TopFilterView extends FrameLayout {
    /**
     * Row i of menuContainer is built from data.get(i), so a row index is also an index into this
     * list.
     */
    private List<FilterItem> data;
    private OnSelectionChangeListener selectionListener;
    private ViewGroup menuContainer;
    private ImageView sideImage;
    private ViewGroup resultLayout;
    private TextView resultText;
    /**
     * The result row flips this flag, and taps on the root or on a menu row clear it. It only
     * takes visible effect when refresh() runs.
     */
    private boolean expanded = false;
    /**
     * Index 0 is the unselected row background and index 1 the selected one. A replacement array
     * takes effect at the next selection.
     */
    private Drawable[] backgroundDrawables;
    private int[] textPaddings; // in pixels, left, top, right, bottom
    /**
     * Same layout as backgroundDrawables: index 0 is the common row color and index 1 the selected
     * row color.
     */
    private int[] textColors;
    private View menuMask;
    /**
     * Read only by updateMenuVisibility, so a change shows at the next refresh().
     */
    private boolean keepMaskVisible = false;
    private int[] sortAreaPaddings; // in pixels, left, top, right, bottom
    /**
     * Changes only after selectMenuWithNotify's bounds check passes. setData does not reset it.
     */
    private int selectedMenuIndex = 0; // Track currently selected menu index
    private android.content.Context context;

    public TopFilterView(android.content.Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Splits the rows around the selected one. For example, with 4 rows and selectedIndex 2, rows
     * 0, 1 and 3 get backgroundDrawables[0] and row 2 gets backgroundDrawables[1].
     */
    private void applyBackgrounds(ViewGroup currentContainer, int selectedIndex) {
        Drawable selectedDrawable = backgroundDrawables[1];
        Drawable unselectedDrawable = backgroundDrawables[0];
        int count = currentContainer.getChildCount();
        for (int i = 0; i < selectedIndex; i++) {
            setItemBackground(currentContainer, i, unselectedDrawable);
        }
        setItemBackground(currentContainer, selectedIndex, selectedDrawable);
        for (int i = selectedIndex + 1; i < count; i++) {
            setItemBackground(currentContainer, i, unselectedDrawable);
        }
    }

    /**
     * Same split as applyBackgrounds, using text colors. setItemTextColor casts each child to
     * TextView, which holds for the rows setData creates.
     */
    private void applyTextColors(ViewGroup currentContainer, int selectedIndex) {
        int selectedColor = textColors[1];
        int commonColor = textColors[0];
        int count = currentContainer.getChildCount();
        for (int i = 0; i < selectedIndex; i++) {
            setItemTextColor(currentContainer, i, commonColor);
        }
        setItemTextColor(currentContainer, selectedIndex, selectedColor);
        for (int i = selectedIndex + 1; i < count; i++) {
            setItemTextColor(currentContainer, i, commonColor);
        }
    }

    /**
     * The mask is shown only when expanded and keepMaskVisible are both true. If the menu expands
     * without keepMaskVisible, the mask keeps its current visibility. Collapsing always hides both
     * views.
     */
    private void updateMenuVisibility() {
        if (expanded) {
            menuContainer.setVisibility(VISIBLE);
            if (keepMaskVisible) {
                menuMask.setVisibility(VISIBLE);
            }
        } else {
            menuContainer.setVisibility(GONE);
            menuMask.setVisibility(GONE);
        }
    }

    private void updateArrowIcon() {
        if (expanded) {
            sideImage.setImageResource(R.drawable.nl_up_triangle);
        } else {
            sideImage.setImageResource(R.drawable.nl_down_triangle);
        }
    }

    /**
     * Scans the rows in order and skips any child whose tag is not a FilterItem. It returns the
     * first row whose key equals id, so with duplicate keys the earliest row wins. It returns -1
     * when nothing matches. id must be non-null, because equals is called on it.
     */
    private int findMenuIndex(String id) {
        int count = menuContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = menuContainer.getChildAt(i);
            if (v.getTag() instanceof FilterItem) {
                FilterItem row = (FilterItem) v.getTag();
                if (id.equals(row.getKey())) return i;

            }
        }
        return -1;
    }

    private int getCompatColor(int colorRes) {
        return ColorResolver.getColor(context, colorRes);
    }

    private Drawable getCompatDrawable(int drawableRes) {
        return ResourcesCompat.getDrawable(getResources(), drawableRes, null);
    }

    /**
     * The views are looked up before the listeners are bound, because bindClickListeners uses
     * resultLayout. The final refresh() starts the view collapsed with the down arrow.
     */
    private void init(android.content.Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = null;
        if (inflater instanceof LayoutInflater) {
            rootView = XMLParseInstrumentation.inflate(inflater, R.layout.nl_top_filter, this);
        } else {
            rootView = inflater.inflate(R.layout.nl_top_filter, this);
        }

        this.resultLayout = (ViewGroup) findViewById(R.id.tfResultLayout);
        this.resultText = (TextView) findViewById(R.id.tfResultTv);
        this.menuContainer = (ViewGroup) findViewById(R.id.tfMenuContainerLayout);
        this.menuMask = findViewById(R.id.tfMenuMask);
        this.sideImage = (ImageView) findViewById(R.id.tfSideIv);
        // The order here is what applyBackgrounds relies on: the unselected background first, then
        // the selected one.
        backgroundDrawables = new Drawable[]{
                getCompatDrawable(R.drawable.nl_tf_unselected_bg),
                getCompatDrawable(R.drawable.nl_shape_capsule)
        };
        // default: 12dp, 7dp, 12dp, 7dp
        textPaddings = new int[]{
                DensityUtils.dpToPx(context, 12.0F),
                DensityUtils.dpToPx(context, 7.0F),
                DensityUtils.dpToPx(context, 12.0F),
                DensityUtils.dpToPx(context, 7.0F)
        };
        textColors = new int[]{
                getCompatColor(R.color.nl_tf_common_text),
                getCompatColor(R.color.nl_tf_selected_text)
        };
        bindClickListeners(rootView);
        refresh();
    }

    private void bindClickListeners(View view) {
        // A tap that reaches this view collapses the menu without changing the selection.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, TopFilterView.class);
                expanded = false;
                refresh();
                MethodInfo.onClickEventEnd();
            }
        });

        // Each tap on the result row opens or closes the menu.
        resultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, TopFilterView.class);
                expanded = !expanded;
                refresh();
                MethodInfo.onClickEventEnd();
            }
        });
    }

    private void refresh() {
        updateMenuVisibility();
        updateArrowIcon();
    }

    private void setItemTextColor(ViewGroup container, int index, int color) {
        // An out-of-range index is ignored. If the selected index is past the last row, only the
        // surrounding loops have any effect.
        if (index < 0 || index >= container.getChildCount()) return;
        ((TextView) container.getChildAt(index)).setTextColor(color);
    }

    private void setItemBackground(ViewGroup container, int index, Drawable background) {
        if (index < 0 || index >= container.getChildCount()) return;
        container.getChildAt(index).setBackground(background);
    }

    public int getContentContainerResId() {
        return R.id.nl_sideMenuContentContainer;
    }

    public ViewGroup getMenuContainer() {
        return menuContainer;
    }

    public ViewGroup getResultLayout() {
        return resultLayout;
    }

    public int getSelectedMenuIndex() {
        return selectedMenuIndex;
    }

    public void setKeepMaskVisible(boolean b) {
        keepMaskVisible = b;
    }

    public void selectMenu(int menuIndex) {
        // Always notifies the listener if one is set. Use setSelection with false to update
        // silently.
        selectMenuWithNotify(menuIndex, true);
    }

    public void selectMenuWithNotify(int menuIndex, boolean notify) {
        // Returns early for -1 (the no-match result of findMenuIndex) and for indexes past the
        // last row. In those cases the state, text and styling stay as they were.
        if (menuIndex == -1 || menuIndex >= menuContainer.getChildCount()) {
            return;
        }
        selectedMenuIndex = menuIndex;
        // The index was checked against the row count, and the rows were built one-to-one from
        // data, so this lookup lines up with the row.
        FilterItem menuItem = data.get(menuIndex);
        resultText.setText(menuItem.getLabel());

        applyBackgrounds(menuContainer, menuIndex);
        applyTextColors(menuContainer, menuIndex);
        // The callback receives the row index, not the item key.
        if (selectionListener != null && notify) {
            selectionListener.onSelected(menuIndex);
        }
    }

    public void setSelection(int menuIndex, boolean notify) {
        selectMenuWithNotify(menuIndex, notify);
    }

    /** Shows or hides the sort area (the result bar and its menu). */
    public void showSortArea(boolean show) {
        // A layout without the sort area makes this call a no-op.
        View areaLayout = findViewById(R.id.tfSortAreaLayout);
        if (areaLayout != null) {
            areaLayout.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void selectMenuByKey(String key) {
        // An unknown key maps to -1, which selectMenu ignores.
        int menuIndex = findMenuIndex(key);
        selectMenu(menuIndex);
    }

    public void setBackgroundDrawables(Drawable[] backgroundDrawables) {
        this.backgroundDrawables = backgroundDrawables;
    }

    public void setData(List<FilterItem> menus) {
        // A null or empty list is ignored, so the existing rows and their items stay in place.
        if (menus == null || menus.isEmpty()) {
            return;
        }
        data = menus;
        // The old rows are replaced, but selectedMenuIndex and the result text are kept. The new
        // rows carry no selected styling until the next selection.
        menuContainer.removeAllViews();
        for (int i = 0; i < menus.size(); i++) {
            final FilterItem item = menus.get(i);
            TextView tv = new TextView(context);
            // Uses the paddings current at this moment, so setTextPaddingsInDp must be called
            // before setData to affect these rows.
            tv.setPadding(textPaddings[0], textPaddings[1], textPaddings[2], textPaddings[3]);
            tv.setText(item.getLabel());
            tv.setTag(item);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, TopFilterView.class);
                    // Selects through the key rather than the loop index. If two items share a
                    // key, this always selects the first of them.
                    selectMenuByKey(item.getKey());
                    // The menu is collapsed only after the selection has been applied.
                    expanded = false;
                    refresh();
                    MethodInfo.onClickEventEnd();
                }
            });
            menuContainer.addView(tv);
        }
    }

    public void setSelectionChangeListener(OnSelectionChangeListener listener) {
        this.selectionListener = listener;
    }

    public void setSortAreaBackgroundColor(int color) {
        View areaLayout = findViewById(R.id.tfSortAreaLayout);
        areaLayout.setBackgroundColor(color);
    }

    /**
     * Expects at least four values in dp, ordered left, top, right, bottom. The padding is
     * converted and applied to the sort area immediately.
     */
    public void setSortAreaPaddingsInDp(int[] paddingsInDP) {
        sortAreaPaddings = new int[]{
                DensityUtils.dpToPx(context, paddingsInDP[0]),
                DensityUtils.dpToPx(context, paddingsInDP[1]),
                DensityUtils.dpToPx(context, paddingsInDP[2]),
                DensityUtils.dpToPx(context, paddingsInDP[3])
        };

        View areaLayout = findViewById(R.id.tfSortAreaLayout);
        areaLayout.setPadding(sortAreaPaddings[0], sortAreaPaddings[1],
                sortAreaPaddings[2], sortAreaPaddings[3]);
    }

    public void setTextColors(int[] textColors) {
        this.textColors = textColors;
    }

    public void setTextPaddingsInDp(int[] paddingsInDP) {
        // Only stores the converted values. Existing rows keep their padding until setData
        // rebuilds them.
        this.textPaddings = new int[]{
                DensityUtils.dpToPx(context, paddingsInDP[0]),
                DensityUtils.dpToPx(context, paddingsInDP[1]),
                DensityUtils.dpToPx(context, paddingsInDP[2]),
                DensityUtils.dpToPx(context, paddingsInDP[3])
        };
    }

    public interface OnSelectionChangeListener {
        public void onSelected(int index);
    }
}
