/*
 * Loads search-type ads through the base ad loader and hands them to an AdListener2 as
 * AdViewHolder items that an app binds onto its own layouts. setListener stores the listener and
 * starts the load; onAdsLoaded builds holders on the main thread, dropping entries without
 * material, and reports an empty result as error -7. Each holder maps title, description, label
 * and image strings to view ids, bindView fills those views and starts a one-time show check, and
 * the click methods forward to adManager. Bitmaps stored under the SdkConfig2.sdkFlags tag are
 * recycled before a reload and when a view detaches.
 */
package com.zendalia.ssp.sdk.normal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.device.Logger;
import ad.request.AdData;
import ad.sdk.AdType;
import callback.AdListener2;
import com.zendalia.ssp.base.utils.SdkUtils;
import ad.sdk.SdkConfig2;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流广告
 */
public final class SearchAdLoader extends AbsNormalAd {
    /**
     * Set by setListener and cleared by release3; onAdsLoaded checks it for null, while onAdError
     * calls it directly, so it must be set before an error arrives.
     */
    private AdListener2 listener;
    /**
     * Shared by every holder and image view; on detach it recycles the Bitmap stored under the
     * SdkConfig2.sdkFlags tag so its pixels are freed once the view leaves the window.
     */
    private final View.OnAttachStateChangeListener recycleOnDetach = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {

        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            Bitmap bitmap = null;
            try {
                // The tag may hold something other than a Bitmap; a failed cast is swallowed and
                // leaves nothing to recycle.
                bitmap = (Bitmap) view.getTag(SdkConfig2.sdkFlags);
            } catch (Exception e) {
            }
            if (bitmap != null)
                bitmap.recycle();
        }
    };

    public SearchAdLoader(Activity activity, String slotId, String url) {
        super(activity, slotId, AdType.SEARCH, url);
    }

    @Override
    protected NormalAdView createAdView(Context context) {
        return null;
    }

    public void release3() {
        // After this, onAdsLoaded returns without delivering anything.
        listener = null;
    }

    @Override
    protected String getDefaultImage() {
        return null;
    }

    @Override
    protected void onClose(int closeType) {
    }

    @Override
    protected void onBeforeShow() {

    }

    /**
     * Skips null ads and ads without material, since AdViewHolder reads material fields in its
     * constructor; for example three ads with one lacking material yield two holders.
     */
    private List<AdViewHolder> buildItems(List<AdData> ads) {
        List<AdViewHolder> items = new ArrayList<AdViewHolder>(ads.size());
        for (AdData ad : ads) {
            if (ad == null || ad.material == null)
                continue;
            AdViewHolder item = new AdViewHolder(ad);
            items.add(item);
        }
        return items;
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
        // Assigning the listener also starts the load by passing null to loadAd, so the listener
        // should be configured last, and each call starts another load.
        super.loadAd(null);
    }

    @Override
    public void onAdsLoaded(final List<AdData> ads) {
        SdkUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the posted task runs, so a release3 call before then
                // suppresses delivery.
                AdListener2 listener = SearchAdLoader.this.listener;
                if (listener == null)
                    return;
                List<AdViewHolder> ads2 = buildItems(ads);
                // An empty list after filtering is reported through onAdError with code -7 instead
                // of onAdReach.
                if (ads2 != null && ads2.size() > 0)
                    listener.onAdReach(ads2);
                else
                    listener.onAdError("广告返回为空", -7);
            }
        });

    }

    @Override
    public void onAdError(String msg, int code) {
        // The base class handles the error first, then the listener is told with the same message
        // and code.
        super.onAdError(msg, code);
        listener.onAdError(msg, code);

    }

    /**
     * 信息流广告viewHolder类
     */
    public class AdViewHolder {
        private AdData data;
        private ImageBinder imageBinder;
        private TextBinder labelText;
        private TextBinder descText;
        private TextBinder titleText;
        private boolean bound;
        private ViewBinder<View[], String[]> viewBinder;
        private ViewBinder<View, String> titleBinder;

        AdViewHolder(AdData data) {
            super();
            this.data = data;
            // Copies title, description and images from the material; the label is chosen from
            // adType, 2 giving 广告, 3 giving 推广, and any other value an empty string that bindText
            // hides.
            titleText = new TextBinder(data.material.title);
            descText = new TextBinder(data.material.desc);
            imageBinder = new ImageBinder(data.material.images);
            String siteArray = "";
            if (data.adType == 2) {
                siteArray = "广告";
            } else if (data.adType == 3) {
                siteArray = "推广";
            }
            labelText = new TextBinder(siteArray);
        }

        /**
         * 表示广告的图片控件id
         *
         * @param imageIds 图片组件ID【必填】
         */
        public void setImageIds(int... imageIds) {
            // Ids are matched to images by index, so loadImages needs at least as many ids as
            // images.
            this.imageBinder.imageIds = imageIds;
        }

        /**
         * 标签
         */
        public void setLabelId(int labelId) {
            this.labelText.viewId = labelId;
        }

        /**
         * 描述
         */
        public void setDescId(int descId) {
            this.descText.viewId = descId;
        }

        /**
         * 标题
         */
        public void setTitleId(int titleId) {
            this.titleText.viewId = titleId;
        }

        /**
         * 检查视图中是否存在该id的控件
         */
        void checkViewId(View parent, int id) {
            if (parent.findViewById(id) == null) {
                throw new RuntimeException("数据和视图不匹配");
            }
        }

        /**
         * 设置自定义图片视图
         */
        public void setViewBinder(ViewBinder<View[], String[]> viewBinder) {
            this.viewBinder = viewBinder;
            // The binder is called at once with the image URLs and the ids of the views it returns
            // replace imageIds; bindView later only checks those ids exist in the bound layout,
            // and a null or empty result throws.
            View[] views = viewBinder.BindData(imageBinder.images);
            if (views != null && views.length > 0) {
                int[] ids = new int[views.length];
                for (int i = 0; i < views.length; i++) {
                    ids[i] = views[i].getId();
                }
                imageBinder.imageIds = ids;
            } else {
                throw new RuntimeException("绑定视图不存在");
            }
        }

        /**
         * 设置自定义标题视图
         */
        public void setTitleBinder(ViewBinder<View, String> viewBinder) {
            this.titleBinder = viewBinder;
            // The binder is called at once with the title text and its returned view's id becomes
            // the title id; bindView then skips binding the title text itself.
            titleText.viewId = viewBinder.BindData(titleText.text).getId();
        }

        // 广告唯一标识
        String getAdId() {
            return data.requestId;
        }

        /**
         * 广告来源
         */
        public String getAdSource() {

            return data.dataSource;
        }

        /**
         * 获取广告类型
         */
        public int getAdType() {
            return data.height;
        }

        public String getLabel() {
            return labelText.text;
        }

        public String getDescription() {
            return descText.text;
        }


        public String getTitle() {
            return titleText.text;
        }

        /**
         * 获得素材类型
         */
        public int getMaterialType() {
            return data.material.materialType;
        }

        /**
         * 获取信息流广告样式
         */
        public int getAdStyle() {
            return data.width;
        }

        /**
         * 是否交互型广告
         */
        public boolean isInteractive() {
            // Any dspMode other than 2 counts as not interactive.
            return data.dspMode == 2;
        }

        /**
         * 信息流广告点击事件
         */

        public void onClick(final View view) {
            // A click is forwarded only after bindView has run and when isViewVisible(view, 0.5f)
            // returns false; it reports a click and an event with code 0, and with debug enabled
            // also removes the view from its parent.
            if (bound && !isViewVisible(view, 0.5f)) {
                adManager.clickAd(data);
                adManager.reportAdEvent(data, 0);
                if (SdkConfig2.debugEnabled)
                    SdkUtils.removeFromParent(view);
            }
        }

        /**
         * 信息流广告下载点击事件
         */
        public void onDownloadClick(View view) {
            Logger.debug("&&&&downloadClick:");
            if (bound && !isViewVisible(view, 0.5f)) {
                Logger.debug("&&&&clickAdDownload:");
                adManager.clickAdDownload(data);
                if (SdkConfig2.debugEnabled) {
                    SdkUtils.removeFromParent(view);
                }
            }
        }

        public void onDownloadClickWithMeta(final View view, final int eventType, final String meta) {
            Logger.debug("&&&&downloadClick:");
            if (bound && !isViewVisible(view, 0.5f)) {
                Logger.debug("&&&&clickAdDownload:");
                // Same guard as onDownloadClick, but forwards the event type and meta string
                // through reportAdError instead of clickAdDownload.
                adManager.reportAdError(data, eventType, meta);
                if (SdkConfig2.debugEnabled) {
                    SdkUtils.removeFromParent(view);
                }
            }
        }

        /**
         * 信息流广告加载图片
         */

        public void loadImage(View view, String url) {
            Bitmap bitmap = null;
            try {
                bitmap = (Bitmap) view.getTag(SdkConfig2.sdkFlags);
            } catch (Exception e) {

            }
            // Any Bitmap from an earlier load is recycled first so repeated loads into one view do
            // not keep old pixels.
            if (bitmap != null)
                bitmap.recycle();
            // One detach listener a view, however often it is loaded; it recycles whatever Bitmap
            // is under the tag at that moment.
            view.removeOnAttachStateChangeListener(recycleOnDetach);
            view.addOnAttachStateChangeListener(recycleOnDetach);

            // Only http and https URLs start a load; an empty or other URL still recycles the old
            // Bitmap but loads nothing.
            if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                adManager.loadImage(view, url);
            }
        }

        // 每500毫秒检查一次展现，超过3秒未展现则报错
        private void checkShown(final View view, final AdData ad2) {
            SdkUtils.runOnMainThread(new Runnable() {

                // The runnable keeps its own count and start time; count is 0 on the first run, so
                // the bound check applies only from the second run, since bindView sets bound
                // after calling this.
                private int count = 0;
                private long firstCheck = System.currentTimeMillis();

                @Override
                public void run() {
                    if (count != 0 && !bound) {
                        String tips = "广告展现失败,aduid:" + getAdId();
                        onAdError(tips, -5);
                        return;
                    }
                    count++;
                    // While isViewVisible returns true the check reposts every 500 ms until 3000
                    // ms have passed since the first run, then stores errorImpUrl and raises error
                    // -5; once it returns false an event with code 0 is reported and polling
                    // stops, for example on the third run, about 1000 ms in.
                    if (isViewVisible(view, 0.5f)) {
                        if (System.currentTimeMillis() - firstCheck < 3000L) {
                            SdkUtils.postDelayedToMain(this, 500L);
                        } else {
                            String tips = "广告没有展现成功,aduid:" + getAdId();
                            errImpUrl = ad2.errorImpUrl;
                            onAdError(tips, -5);
                        }
                    } else {
                        adManager.reportAdEvent(ad2, 0);
                    }
                }
            });
        }

        /**
         * 将广告数据和视图绑定
         */
        public void bindView(View view) {

            // A custom title binder already set the title view, so the text is not bound again and
            // the binder is cleared for the next bind.
            if (titleBinder == null)
                titleText.bindText(view, false);
            else
                titleBinder = null;

            if (viewBinder == null)
                imageBinder.loadImages(view);
            else {
                // With a custom image binder only the presence of each id is checked, throwing if
                // the layout lacks one.
                for (int id : imageBinder.imageIds) {
                    checkViewId(view, id);
                }
                viewBinder = null;
            }
            // Description is bound only when non-empty and given an id; the label needs only an
            // id, so an empty label makes its view invisible.
            if (!TextUtils.isEmpty(descText.text) && descText.viewId != 0) {
                descText.bindText(view, false);
            }
            if (labelText.viewId != 0)
                labelText.bindText(view, false);
            // The show check starts only on the first bind; later binds of the same holder refresh
            // views without another check.
            if (!bound) {
                checkShown(view, data);
                bound = true;
            }
        }

        class TextBinder {
            private String text;
            private int viewId;

            TextBinder(String text) {
                this.text = text;
            }

            void bindText(View parent, boolean gone) {
                // With id 0 or a missing view nothing happens unless gone is true, which throws;
                // every caller here passes false.
                TextView t = (TextView) parent.findViewById(viewId);
                if (t != null) {
                    if (!TextUtils.isEmpty(text)) {
                        t.setText(text);
                        t.setVisibility(View.VISIBLE);
                    } else {
                        t.setVisibility(View.INVISIBLE);
                    }
                } else if (gone) {
                    throw new RuntimeException("数据和视图不匹配");
                }
            }

        }

        /**
         * 图片加载封装类
         */
        class ImageBinder {
            private String[] images = new String[0];
            private int[] imageIds = new int[0];

            ImageBinder(String[] images) {
                this.images = images;
            }

            /**
             * Each image index i needs imageIds[i], so fewer ids than images raises
             * ArrayIndexOutOfBoundsException; a missing view first fails the tag lookup, which is
             * swallowed, then throws the mismatch error.
             */
            public void loadImages(View view) {
                if (images != null && images.length > 0) {
                    for (int i = 0; i < images.length; i++) {
                        final View v = view.findViewById(imageIds[i]);
                        Bitmap bitmap = null;
                        try {
                            bitmap = (Bitmap) v.getTag(SdkConfig2.sdkFlags);
                        } catch (Exception e) {

                        }
                        if (bitmap != null)
                            bitmap.recycle();
                        if (v == null) {
                            throw new RuntimeException("数据和视图不匹配");
                        }
                        v.removeOnAttachStateChangeListener(recycleOnDetach);
                        v.addOnAttachStateChangeListener(recycleOnDetach);
                        adManager.loadImage(v, images[i]);
                    }
                }
            }
        }
    }

    /**
     * 广告自定义视图接口，<font color="red">注意：要在调用bindView()之前调用哦</font>
     * <p/>
     * T 是返回的view和view子类
     * D 是传入的数据对象,而且数据是和 <font color="red">setImageIds</font>对应的
     */
    public interface ViewBinder<T, D> {
        /**
         * Called once from setViewBinder or setTitleBinder with the holder's data, and must return
         * views that live in the layout later passed to bindView.
         */
        T BindData(D data);
    }

}
