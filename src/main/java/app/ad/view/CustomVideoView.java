package app.ad.view;

import android.content.Context;
import android.widget.VideoView;

/**
 * The video view of a video ad (AdContainerView): the platform VideoView, created in code.
 */
public class CustomVideoView extends VideoView {

    public CustomVideoView(Context context) {
        super(context);
    }
}
