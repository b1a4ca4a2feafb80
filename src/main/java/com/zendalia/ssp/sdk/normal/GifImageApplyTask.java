/*
 * Applies a fetched image to the GifImageView2 of an ImageFetchTask, and is meant to run on the
 * main thread after the fetch.
 */
package com.zendalia.ssp.sdk.normal;

import android.graphics.Bitmap;

import gif.GifImageView2;

class GifImageApplyTask implements Runnable {

    final ImageFetchTask fetchTask;
    final Bitmap bitmap;
    final byte[] bytes;

    GifImageApplyTask(ImageFetchTask fetchTask, Bitmap bitmap, byte[] bytes) {
        this.fetchTask = fetchTask;
        this.bitmap = bitmap;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        try {
            // A null bitmap sends the raw bytes to the view as a GIF with COVER type; otherwise
            // the decoded bitmap is shown.
            if (bitmap == null) {
                fetchTask.gifView.setGifImageType(GifImageView2.ImageType.COVER);
                fetchTask.gifView.setGifImage(bytes);
            } else {
                fetchTask.gifView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
