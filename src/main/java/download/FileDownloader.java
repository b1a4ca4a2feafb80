/*
 * Fetches GIF bytes through a Volley RequestQueue and keeps them for reuse. load enqueues a cached
 * GET whose body is wrapped in a direct ByteBuffer, stores it in the Decoder's in-memory LRU and
 * hands it to the callback. Decoder.decode later answers from that memory cache or from the
 * queue's disk cache. display and createGifDrawable turn a buffer into a GifDrawable for a
 * GifImageView. toDirect is the shared step that gives GifDrawable a direct buffer positioned at
 * its start.
 */
package download;

import android.util.LruCache;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;
import java.nio.ByteBuffer;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Loads GIF files over the queue and keeps their bytes: in memory, and in the queue's disk cache.
 * The bytes are handed out as direct buffers, which GifDrawable reads.
 */
public class FileDownloader {
    private final RequestQueue requestQueue;
    private final Decoder decoder;

    public FileDownloader(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
        this.decoder = new Decoder();
    }

    public Decoder getDecoder() {
        return decoder;
    }

    /**
     * Fetches url; the callback gets the bytes, or the error, on the main thread.
     */
    public void load(final String url, final Callback callback) {
        GifRequest request = new GifRequest(url, new Response.Listener<ByteBuffer>() {
            @Override
            public void onResponse(ByteBuffer response) {
                // Stored before the callback, so a decode(url) made from inside the callback
                // already finds the bytes; onLoaded always gets isImmediate false here.
                decoder.put(url, response);
                if (callback != null) {
                    callback.onLoaded(new ImageResult(response), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
        // The queue runs the request on its network threads; parsing happens there and delivery on
        // the main thread.
        requestQueue.add(request);
    }

    /**
     * Shows the GIF in the view; a view that is gone or bytes that are no GIF leave it as it was.
     */
    public static void display(GifImageView view, ByteBuffer buffer) {
        if (view == null || buffer == null) {
            return;
        }
        // A null drawable means the bytes could not be read as a GIF, so the current image stays.
        GifDrawable drawable = createGifDrawable(view, buffer);
        if (drawable != null) {
            view.setImageDrawable(drawable);
        }
    }

    /**
     * A drawable for the bytes, or null when they are no readable GIF.
     */
    public static GifDrawable createGifDrawable(GifImageView view, ByteBuffer buffer) {
        if (buffer == null) {
            return null;
        }
        try {
            // GifDrawable's IOException for unreadable data becomes a null result instead of
            // propagating.
            return new GifDrawable(toDirect(buffer));
        } catch (IOException e) {
            return null;
        }
    }

    private static ByteBuffer toDirect(ByteBuffer buffer) {
        // A direct buffer is reused as it is, only rewound to position 0, so callers sharing it
        // each read from the start.
        if (buffer.isDirect()) {
            buffer.rewind();
            return buffer;
        }
        // A heap buffer is copied from its position to its limit, and duplicate() leaves the
        // source's position untouched. A 1000-byte heap buffer at position 0 yields a new
        // 1000-byte direct buffer rewound to 0.
        ByteBuffer direct = ByteBuffer.allocateDirect(buffer.remaining());
        direct.put(buffer.duplicate());
        direct.rewind();
        return direct;
    }

    public interface Callback {
        void onLoaded(ImageResult imageResult, boolean isImmediate);

        void onError(VolleyError error);
    }

    public interface ImageListener extends Callback {
    }

    public static class ImageResult {
        private final ByteBuffer buffer;

        ImageResult(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        public ByteBuffer getBuffer() {
            return buffer;
        }
    }

    /**
     * Finds bytes already loaded for a URL: first in memory, then in the queue's disk cache.
     */
    public class Decoder {
        /**
         * Bounded by bytes, not entries, since sizeOf counts capacity. With 4 * 1024 * 1024 =
         * 4,194,304 bytes, four 1 MiB GIFs fill it and a fifth evicts the least recently used.
         */
        private final LruCache<String, ByteBuffer> memory = new LruCache<String, ByteBuffer>(4 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, ByteBuffer value) {
                return value.capacity();
            }
        };

        public ByteBuffer decode(String url) {
            ByteBuffer buffer = memory.get(url);
            if (buffer != null) {
                return toDirect(buffer);
            }
            Cache cache = requestQueue.getCache();
            // The disk entry is looked up under the URL itself; a missing queue cache, a missing
            // entry or empty data all return null.
            Cache.Entry entry = cache == null ? null : cache.get(url);
            if (entry == null || entry.data == null || entry.data.length == 0) {
                return null;
            }
            // A disk hit is copied into a direct buffer and put in memory, so the next decode
            // skips the disk cache.
            buffer = toDirect(ByteBuffer.wrap(entry.data));
            memory.put(url, buffer);
            return buffer;
        }

        void put(String url, ByteBuffer buffer) {
            if (url != null && buffer != null) {
                memory.put(url, buffer);
            }
        }
    }

    private static class GifRequest extends Request<ByteBuffer> {
        private final Response.Listener<ByteBuffer> listener;

        GifRequest(String url, Response.Listener<ByteBuffer> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            this.listener = listener;
            // Cached so the response lands in the queue's disk cache, which Decoder.decode reads.
            setShouldCache(true);
        }

        @Override
        protected Response<ByteBuffer> parseNetworkResponse(NetworkResponse response) {
            // Runs on the network thread, so the copy into a direct buffer happens off the main
            // thread; the cache entry comes from the server's headers.
            return Response.success(toDirect(ByteBuffer.wrap(response.data)),
                    HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(ByteBuffer response) {
            listener.onResponse(response);
        }
    }
}
