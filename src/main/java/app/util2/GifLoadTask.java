/*
 * AsyncTask that tries to get a GIF's bytes for url off the main thread through the shared file
 * downloader's decoder, then on the main thread either shows those bytes in the image view or
 * starts a full load that reports to the callback. The view is held through a WeakReference so the
 * pending task does not keep it alive.
 */
package app.util2;

import android.os.AsyncTask;

import app.request.VolleyApi;
import download.FileDownloader;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

import pl.droidsonroids.gif.GifImageView;

public class GifLoadTask extends AsyncTask<String, Integer, ByteBuffer> {
    private FileDownloader.Callback callback;
    private final FileDownloader loader = VolleyApi.getInstance().getFileDownloader();
    private WeakReference<GifImageView> imageViewRef;
    private final String url;

    public GifLoadTask(String url, FileDownloader.Callback callback, GifImageView imageView) {
        this.callback = callback;
        this.url = url;
        this.imageViewRef = new WeakReference<>(imageView);
    }

    @Override
    protected ByteBuffer doInBackground(String... strings) {
        String url = this.url;
        if (url == null || url.isEmpty() || !this.url.startsWith("http")) {
            return null;
        }
        return loader.getDecoder().decode(this.url);
    }

    @Override
    protected void onPostExecute(ByteBuffer byteBuffer) {
        if (byteBuffer != null) {
            AppLogger.debugFormatted("FloatPotView", "Cache");
            // imageViewRef.get() gives null once the view has been garbage collected.
            FileDownloader.display(imageViewRef.get(), byteBuffer);
        } else {
            loader.load(this.url, this.callback);
        }
    }
}
