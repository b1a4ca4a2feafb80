/*
 * Fetches the bytes at url, tries to decode them into a bitmap for gifView, and posts both to
 * GifImageApplyTask on the main thread, which picks bitmap or GIF display.
 */
package com.zendalia.ssp.sdk.normal;

import android.graphics.Bitmap;

import app.device.Logger;
import app.imageloader.ImageLoader;
import com.zendalia.ssp.base.utils.SdkUtils;
import gif.GifImageView2;

class ImageFetchTask implements Runnable {

    final String url;
    final GifImageView2 gifView;

    ImageFetchTask(String picUrl, GifImageView2 gifImageView) {
        this.url = picUrl;
        this.gifView = gifImageView;
    }

    @Override
    public void run() {
        Logger.debug("setGifView url:" + url);
        byte[] bytes = ImageLoader.getBytes(url, null);
        // A null result here makes GifImageApplyTask fall back to showing the raw bytes as a GIF.
        Bitmap bitmap = ImageLoader.decodeBitmap(gifView, bytes);
        SdkUtils.runOnMainThread(new GifImageApplyTask(this, bitmap, bytes));
    }

}
