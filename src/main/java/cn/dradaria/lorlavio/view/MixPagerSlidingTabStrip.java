/*
 * Scrolling tab strip bound to a ViewPager: it builds one tab view per adapter page, draws an
 * underline, a sliding rounded indicator and dividers beneath them, and scrolls so the current tab
 * stays in view. setViewPager must be called first; it hooks a page listener and calls
 * populateTabs, which picks an image tab, a text tab or an adapter-supplied custom view for each
 * page. onPageScrolled stores currentPosition and positionOffset, which onDraw uses to slide the
 * indicator between two tabs, while onPageSelected restyles text tabs. Tab clicks move the pager
 * and then notify an optional OnTabClickListener.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.dradaria.lorlavio.viewadapter.TabPagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.List;

public class MixPagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Set only by populateTabs; onDraw, scrollToChild and the restyle loops read children 0 to
     * tabCount-1, so it must match what populateTabs added.
     */
    private int tabCount = 0;

    private Paint indicatorPaint;
    private Paint underlinePaint;
    private Paint dividerPaint;

    private int indicatorColor = Color.parseColor("#FF079EFB");
    private int underlineColor = Color.parseColor("#19000000");
    private int dividerColor = Color.parseColor("#CCFFFFFF");

    private int tabTextColorDefault = Color.parseColor("#FF948E9B");
    private int tabTextColor = Color.parseColor("#FF079EFB");

    /**
     * Sizes here are raw pixels; nothing in this class scales them by screen density.
     */
    private int indicatorHeight = (int) (6);
    private int underlineHeight = (int) (1);
    private int dividerPadding = (int) (12);
    private int tabPadding = 0;
    private int tabTextMaxEms = 0;
    private int tabMarginWidth = (int) (40);
    /**
     * Half the height gives a pill shape; setIndicatorHeight recomputes it.
     */
    private float indicatorCornerRadius = indicatorHeight / 2f;

    private boolean distributeEvenly = false;

    // 游标固定宽度
    private int indicatorWidth = (int) (50);
    /**
     * A positive indicatorWidth takes precedence in onDraw, so this percentage only applies once
     * the fixed width is set to zero or less; its setter clamps it to 0..1.
     */
    private float indicatorWidthPercent = 1f;
    // 游标偏移量
    private int indicatorOffset = 0;

    private LinearLayout tabsContainer;
    private ViewPager viewPager;
    private List<TabPagerAdapter.TabItem> tabInfoList;

    private int scrollOffset = (int) (52); // 滚动时左侧预留的偏移量
    /**
     * Last x passed to scrollTo, used to skip repeated scrolls to the same position.
     */
    private int lastScrollX = 0;

    /**
     * Both are written by onPageScrolled and read by onDraw; positionOffset runs from 0 up to, but
     * not including, 1 toward the next page.
     */
    private int currentPosition = 0;
    private float positionOffset = 0f;

    private float tabTextSize = 13f; // sp
    private float selectedTabTextSize = 15f; // sp（选中时的字体大小）
    private boolean useBoldForSelected = true; // 选中时是否加粗

    /**
     * External listener that receives every page event forwarded by the listener installed in
     * setViewPager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public MixPagerSlidingTabStrip(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MixPagerSlidingTabStrip(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the container to at least the strip's width, which the weighted
        // layout of distributeEvenly needs in order to split that width.
        setFillViewport(true);
        // HorizontalScrollView is a ViewGroup, which skips onDraw by default; without this the
        // underline and indicator would not be drawn.
        setWillNotDraw(false);

        // Tab容器
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // FrameLayout params are used because HorizontalScrollView lays out its single child the
        // way a FrameLayout does.
        tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // 画笔
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(indicatorColor);

        underlinePaint = new Paint();
        underlinePaint.setAntiAlias(true);
        underlinePaint.setStyle(Paint.Style.FILL);
        underlinePaint.setColor(underlineColor);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setColor(dividerColor);
    }

    // 添加自定义视图的Tab
    private void addTabView(final int position, View customView) {
        // A provider that returns null for a page falls back to a plain text tab using the
        // adapter's page title.
        if (customView == null) {
            addTextTab(position, viewPager.getAdapter().getPageTitle(position));
            return;
        }

        // The lambda captures position, so each tab stays bound to the page index it was built for
        // until populateTabs rebuilds the tabs.
        customView.setOnClickListener(v -> selectCustomTab(position, v));

        customView.setPadding(tabPadding, 0, tabPadding, 0);

        LinearLayout.LayoutParams lp_tab;
        // Even mode gives every tab zero width and weight 1 so they share the width equally; side
        // margins only apply in wrap-content mode.
        if (distributeEvenly) {
            lp_tab = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        } else {
            lp_tab = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // 设置左右margin
            if (tabMarginWidth > 0) {
                lp_tab.setMargins(tabMarginWidth, 0, tabMarginWidth, 0);
            }
        }

        tabsContainer.addView(customView, position, lp_tab);
    }

    // 添加文字Tab
    private void addTextTab(final int position, CharSequence title) {
        // Size is set here, but colour and typeface are left to updateTabStyles, which
        // populateTabs calls after all tabs exist.
        TextView textTab = new TextView(getContext());
        textTab.setText(title);
        textTab.setGravity(Gravity.CENTER);
        textTab.setSingleLine();

        // 设置最大宽度
        if (tabTextMaxEms > 0) {
            // Titles longer than tabTextMaxEms are cut with a trailing ellipsis; zero leaves them
            // unlimited.
            textTab.setMaxEms(tabTextMaxEms);
            textTab.setEllipsize(TextUtils.TruncateAt.END);
        }

        LinearLayout.LayoutParams lp_tab;
        if (distributeEvenly) {
            lp_tab = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        } else {
            lp_tab = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // 设置左右margin
            if (tabMarginWidth > 0) {
                lp_tab.setMargins(tabMarginWidth, 0, tabMarginWidth, 0);
            }
        }

        textTab.setPadding(tabPadding, 0, tabPadding, 0);
        textTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);

        textTab.setOnClickListener(v -> selectTextTab(position, v));

        // Inserting at index position keeps the child index equal to the page index, which onDraw,
        // scrollToChild and updateTabStyles depend on.
        tabsContainer.addView(textTab, position, lp_tab);
    }

    // 选择自定义Tab点击
    private void selectCustomTab(int position, View tabView) {
        // The listener fires only when the pager reports this page afterwards, including when it
        // was already current, so a re-tap also notifies.
        viewPager.setCurrentItem(position);
        if (viewPager.getCurrentItem() == position && tabClickListener != null) {
            tabClickListener.onTabClick(position);
        }
    }

    // 选择文字Tab点击
    private void selectTextTab(int position, View tabView) {
        viewPager.setCurrentItem(position);
        if (viewPager.getCurrentItem() == position && tabClickListener != null) {
            tabClickListener.onTabClick(position);
        }
    }

    // 选择图片Tab点击
    private void selectImageTab(int position, View tabView) {
        viewPager.setCurrentItem(position);
        if (viewPager.getCurrentItem() == position && tabClickListener != null) {
            tabClickListener.onTabClick(position);
        }
    }

    /**
     * 使用Glide加载图片（使用默认的占位图和错误图）
     */
    private void loadImage(ImageView imageView, String imageUrl, int width, int height) {
        loadImageWithPlaceholders(imageView, imageUrl, width, height,
                android.R.drawable.ic_menu_gallery,  // 占位图
                android.R.drawable.ic_dialog_alert);
    }

    /**
     * 使用Glide加载图片，加载失败时显示errorResId
     */
    private void loadImageWithPlaceholders(ImageView imageView, String imageUrl,
                                           int width, int height,
                                           int placeholderResId, int errorResId) {
        // The placeholder shows while loading, the error drawable shows on failure, and a
        // cross-fade runs when the image arrives.
        RequestBuilder builder = Glide.with(getContext())
                .load(imageUrl)
                .placeholder(placeholderResId)
                .error(errorResId)
                .transition(DrawableTransitionOptions.withCrossFade())
                ;

        // A size override applies only when both sides are positive; populateTabs passes 0, 0, so
        // images load at their own size.
        if (width > 0 && height > 0) {
            builder.override(width, height);
        }

        builder.into(imageView);
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) return;

        // Example: a tab whose left edge is at 300 with an offset of 40 gives 340; minus
        // scrollOffset 52, the strip is scrolled to 288, keeping part of the previous tab visible.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;

        // Only the first tab at rest skips the reserve, so the strip can return fully to x 0.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }

        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    // 更新Tab的选中/未选中状态（包含字体大小变化）
    private void updateTabStyles(int selectedPosition) {
        // Only TextView children change; image tabs keep their look, and custom views change only
        // if they are TextViews themselves.
        for (int i = 0; i < tabCount; i++) {
            View tabView = tabsContainer.getChildAt(i);
            if (tabView instanceof TextView) {
                TextView textView = (TextView) tabView;
                boolean isSelected = (i == selectedPosition);
                textView.setTextColor(isSelected ? tabTextColor : tabTextColorDefault);
                textView.setTypeface(isSelected && useBoldForSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        isSelected ? selectedTabTextSize : tabTextSize);
            } else if (tabView instanceof ImageView) {
                // 图片Tab不切换选中样式
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor or with no tabs, since getChildAt(currentPosition)
        // below needs a child.
        if (isInEditMode() || tabCount == 0) return;

        final int height = getHeight();
        final int width = getWidth();

        // The underline spans the wider of the view and the tab container, so it also runs under
        // tabs scrolled out of sight.
        canvas.drawRect(0, height - underlineHeight, Math.max(width, tabsContainer.getWidth()), height, underlinePaint);

        View currentTabView = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTabView.getLeft();
        float lineRight = currentTabView.getRight();

        // Example: the current tab spans 0 to 100 and the next 100 to 200; an offset of 0.25 gives
        // an indicator from 25 to 125.
        if (positionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTabView = tabsContainer.getChildAt(currentPosition + 1);
            final float nextTabLeft = nextTabView.getLeft();
            final float nextTabRight = nextTabView.getRight();

            lineLeft = positionOffset * nextTabLeft + (1f - positionOffset) * lineLeft;
            lineRight = positionOffset * nextTabRight + (1f - positionOffset) * lineRight;
        }

        // With a fixed width of 50 and that 25 to 125 span, the centre 75 yields 50 to 100 before
        // indicatorOffset; integer halving drops the extra pixel of an odd width.
        if (indicatorWidth > 0) {
            float indicatorCenter = lineLeft + (lineRight - lineLeft) / 2f;
            lineLeft = indicatorCenter - indicatorWidth / 2 + indicatorOffset;
            lineRight = indicatorCenter + indicatorWidth / 2 + indicatorOffset;
        } else if (indicatorWidthPercent < 1.0f) {
            float currentWidth = lineRight - lineLeft;
            float tabCenter = lineLeft + currentWidth / 2f;
            float indicatorHalfWidth = (currentWidth * indicatorWidthPercent) / 2f;
            lineLeft = tabCenter - indicatorHalfWidth + indicatorOffset;
            lineRight = tabCenter + indicatorHalfWidth + indicatorOffset;
        }

        // The indicator's bottom meets the view's bottom, and it is drawn over the underline.
        canvas.drawRoundRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorCornerRadius, indicatorCornerRadius, indicatorPaint);

        // Dividers sit at the right edge of every tab except the last, inset by dividerPadding at
        // top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    public void populateTabs() {
        // Rebuilds from scratch, so every tab view is new and earlier per-view changes are lost.
        tabsContainer.removeAllViews();
        // There are zero tabs when no pager or adapter is set, which leaves the loop empty.
        tabCount = (viewPager == null || viewPager.getAdapter() == null) ? 0 : viewPager.getAdapter().getCount();

        for (int i = 0; i < tabCount; i++) {
            final int position = i;
            // 检查是否有TabItem配置
            if (tabInfoList != null && i < tabInfoList.size()) {
                TabPagerAdapter.TabItem tabItem = tabInfoList.get(i);

                // A TabItem with a subtitle becomes an image tab loaded from that subtitle as a
                // URL.
                if (tabItem.hasSubtitle()) {
                    // 创建图片ImageView
                    ImageView imageTab = new ImageView(getContext());
                    LinearLayout.LayoutParams lp_tab = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    imageTab.setLayoutParams(lp_tab);
                    imageTab.setPadding(tabPadding, 0, tabPadding, 0);
                    imageTab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageTab.setOnClickListener(view -> selectImageTab(position, view));

                    // 加载图片
                    if (tabItem.getSubtitle() != null) {
                        loadImage(imageTab, tabItem.getSubtitle(), 0, 0);
                    }

                    LinearLayout.LayoutParams tabLp;
                    if (distributeEvenly) {
                        tabLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                    } else {
                        tabLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        if (tabMarginWidth > 0) {
                            tabLp.setMargins(tabMarginWidth, 0, tabMarginWidth, 0);
                        }
                    }
                    // The bottom margin keeps the image above the strip where the indicator is
                    // drawn.
                    tabLp.bottomMargin = indicatorHeight; // 底部留出指示器的高度
                    tabsContainer.addView(imageTab, i, tabLp);
                } else {
                    // 无图片时使用文字Tab
                    addTextTab(i, viewPager.getAdapter().getPageTitle(i));
                }
            } else if (viewPager.getAdapter() instanceof TabViewProvider) {
                // 如果有自定义视图提供者
                View customView = ((TabViewProvider) viewPager.getAdapter()).getTabView(i);
                addTabView(i, customView);
            } else {
                // 默认使用文字Tab
                CharSequence title = viewPager.getAdapter().getPageTitle(i);
                addTextTab(i, title);
            }
        }

        // Styles start from the pager's current page, so the selected tab is marked before any
        // page event arrives.
        int initialPosition = (viewPager != null) ? viewPager.getCurrentItem() : 0;
        updateTabStyles(initialPosition);
    }

    public void setCursorFixedWidth(int width) {
        setIndicatorWidth(width);
    }

    /**
     * Read only while tabs are built, so it takes effect at the next populateTabs.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        dividerPaint.setColor(dividerColor);
    }

    public void setDividerPadding(int dividerPadding) {
        this.dividerPadding = dividerPadding;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        indicatorPaint.setColor(indicatorColor);
    }

    /**
     * Call this after setIndicatorHeight, which resets the radius to half the height.
     */
    public void setIndicatorCornerRadius(float indicatorCornerRadius) {
        this.indicatorCornerRadius = indicatorCornerRadius;
        invalidate();
    }

    /**
     * Resets the corner radius to half the new height, discarding a custom radius; image tabs
     * built earlier keep their old bottom margin until populateTabs runs.
     */
    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        indicatorCornerRadius = indicatorHeight / 2f;
    }

    public void setIndicatorOffset(int offset) {
        this.indicatorOffset = offset;
        invalidate();
    }

    public void setIndicatorWidth(int width) {
        this.indicatorWidth = width;
        invalidate();
    }

    /**
     * Example: 1.5 is stored as 1 and -0.2 as 0; the value is only used while indicatorWidth is
     * zero or less.
     */
    public void setIndicatorWidthPercent(float percent) {
        this.indicatorWidthPercent = Math.max(0.0f, Math.min(1.0f, percent));
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    private OnTabClickListener tabClickListener;
    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * Rebuilds immediately when a pager with an adapter is already set; otherwise the list waits
     * for setViewPager.
     */
    public void setTabInfoList(List<TabPagerAdapter.TabItem> tabInfoList) {
        this.tabInfoList = tabInfoList;
        if (viewPager != null && viewPager.getAdapter() != null) {
            populateTabs();
        }
    }

    /**
     * Rebuilds all tabs right away so the new margins reach every tab.
     */
    public void setTabMarginWidth(int marginWidth) {
        this.tabMarginWidth = marginWidth;
        populateTabs();
    }

    /**
     * Padding changes in place for text and LinearLayout tabs only; image tabs keep the old
     * padding until they are rebuilt.
     */
    public void setTabPadding(int tabPadding) {
        this.tabPadding = tabPadding;
        for (int i = 0; i < tabCount; i++) {
            View tabView = tabsContainer.getChildAt(i);
            if (tabView instanceof TextView || tabView instanceof LinearLayout) {
                tabView.setPadding(tabPadding, 0, tabPadding, 0);
            }
        }
    }

    public void setTabTextColor(int color) {
        this.tabTextColor = color;
        updateTabStyles(viewPager != null ? viewPager.getCurrentItem() : 0);
    }

    public void setTabTextColorDefault(int color) {
        this.tabTextColorDefault = color;
        updateTabStyles(viewPager != null ? viewPager.getCurrentItem() : 0);
    }

    /**
     * Applies to text tabs and to a LinearLayout tab's first child when that child is a TextView,
     * and is stored for tabs built later.
     */
    public void setTabTextMaxEms(int maxEms) {
        this.tabTextMaxEms = maxEms;
        for (int i = 0; i < tabCount; i++) {
            View tabView = tabsContainer.getChildAt(i);
            TextView tv = null;
            if (tabView instanceof TextView) {
                tv = (TextView) tabView;
            } else if (tabView instanceof LinearLayout) {
                View child = ((LinearLayout) tabView).getChildAt(0);
                if (child instanceof TextView) {
                    tv = (TextView) child;
                }
            }

            if (tv != null) {
                tv.setMaxEms(maxEms);
                tv.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        underlinePaint.setColor(underlineColor);
    }

    public void setUnderlineHeight(int underlineHeight) {
        this.underlineHeight = underlineHeight;
    }

    public void setUseBoldForSelected(boolean useBold) {
        this.useBoldForSelected = useBold;
        updateTabStyles(viewPager != null ? viewPager.getCurrentItem() : 0);
    }

    /**
     * The pager must already have an adapter, otherwise IllegalStateException is thrown; the
     * method then listens for page events and builds the tabs.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Stored for onDraw, which redraws after the invalidate below.
                currentPosition = position;
                MixPagerSlidingTabStrip.this.positionOffset = positionOffset;

                // Guards against events for pages whose tab has not been added yet.
                if (tabsContainer.getChildCount() > position) {
                    // Pixel offset within the current tab; for example, halfway through a
                    // 120-pixel tab gives 60.
                    scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
                }
                invalidate();

                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
                // 更新Tab样式（包含字体大小变化）
                updateTabStyles(position);
            }
        });
        // Tabs are built last, after the listener is added, from the adapter's current count.
        populateTabs();
    }

    // 接口用于提供自定义Tab视图（可选实现）
    public interface TabViewProvider {
        /**
         * An adapter implementing this supplies each page's tab view; returning null gives a text
         * tab.
         */
        View getTabView(int position);
    }

    // 点击事件接口(tab点击事件，非页面滑动事件)
    public interface OnTabClickListener {
        /**
         * Called only from tab clicks, after the pager has reached that page, never from swipes.
         */
        void onTabClick(int position);
    }

}
