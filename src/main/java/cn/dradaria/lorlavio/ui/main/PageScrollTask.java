/*
 * Scheduled by the fragment's handler after an edge reload, this task puts the listener's pager
 * back on its second-to-last page, the last one holding apps.
 */
package cn.dradaria.lorlavio.ui.main;

import app.device.Logger;

class PageScrollTask implements Runnable {
    final PageChangeListener listener;

    PageScrollTask(PageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Logger.info(listener.builder.outer.tag, "morgan onPageScrolled mHandler.postDelayed");
        listener.pager.setCurrentItem(listener.adapter.getCount() - 2);
    }
}
