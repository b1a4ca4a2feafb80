/*
 * Watches one rank section's ViewPager and turns a drag from the last app page toward the trailing
 * layout page into a reload of that section's rank. It reads and updates the scroll flag, the last
 * offset and the handler held on the fragment reached through builder.outer. It also hands that
 * handler a PageScrollTask that later moves this pager back.
 */
package cn.dradaria.lorlavio.ui.main;

import android.os.Message;

import androidx.viewpager.widget.ViewPager;

import com.bonree.sdk.agent.engine.external.AsynchronousInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;

@Instrumented
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final HomeRankFragmentNew.RankViewBuilder builder;
    final HomeRankFragmentNew.ViewPagerAdapter adapter;
    final int rankType;
    final int filterType;
    final ViewPager pager;


    PageChangeListener(HomeRankFragmentNew.RankViewBuilder builder,
                       HomeRankFragmentNew.ViewPagerAdapter adapter,
                       int rankType,
                       int filterType,
                       ViewPager pager) {
        this.builder = builder;
        this.adapter = adapter;
        this.rankType = rankType;
        this.filterType = filterType;
        this.pager = pager;
    }

    @Override
    public void onPageScrolled(int position,
                               float positionOffset,
                               int positionOffsetPixels) {
        // For example, with 4 pages, position 2 is the last app page. Once the rightward drag
        // passes 0.2 of a page, with no reload pending or running, one message is sent.
        if (position == adapter.getCount() - 2 && positionOffsetPixels > builder.outer.lastScrollX) {
            if (!builder.outer.isAutoScrolling && positionOffset > 0.2f
                    && !builder.outer.pageHandler.hasMessages(0)) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.arg1 = rankType;
                msg.arg2 = filterType;
                msg.obj = new PageScrollTask(this);
                AsynchronousInstrumentation.sendMessage(builder.outer.pageHandler, msg);
            }
        }
        builder.outer.lastScrollX = positionOffsetPixels;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_SETTLING
                || state == ViewPager.SCROLL_STATE_IDLE) {
            // Releasing the drag, or the pager settling after setCurrentItem, clears the flag so
            // the next edge drag can reload again.
            builder.outer.isAutoScrolling = false;
        }
    }
}
