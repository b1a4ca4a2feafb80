package sharing;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Share button of an ad's web page: the host app shares the page title, url and icon.
 */
public interface AdShareClickListener {

    void onShare(Context context, String title, String url, Bitmap icon);
}
