package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A plain web view for article content (HTML given by the page, no script bridge). */
public class ContentWebView extends WebView {

    public ContentWebView(Context context) {
        super(context);
    }

    public ContentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
