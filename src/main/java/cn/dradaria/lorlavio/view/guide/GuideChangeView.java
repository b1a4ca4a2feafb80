/*
 * Plays a bundled video inside a frame, with a cover image laid over it until playback starts. The
 * video URI is set once at construction. Callers then drive playback through restartVideo,
 * resumeVideo and releaseVideo. The private startPlayback is the step that hides the cover and
 * makes the video background transparent.
 */
package cn.dradaria.lorlavio.view.guide;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

@Instrumented
public class GuideChangeView extends FrameLayout {
	private VideoView videoView;
	private ImageView coverImage;

	public GuideChangeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GuideChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		if (!(inflater instanceof LayoutInflater)) {
			inflater.inflate(R.layout.view_guide_change, this);
		} else {
			XMLParseInstrumentation.inflate(inflater, R.layout.view_guide_change, this);
		}
		videoView = (VideoView) findViewById(R.id.video_view);
		coverImage = (ImageView) findViewById(R.id.iv_default);
		// Builds an android.resource URI from this app's package name and a numeric raw resource
		// id, so the video comes from the package rather than from a file.
		Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/2131755008");
		videoView.setVideoURI(uri);
	}

	private void startPlayback() {
		if (coverImage.isShown()) {
			coverImage.setVisibility(GONE);
			videoView.setBackgroundColor(0x00000000);
		}
		videoView.start();
	}

	/**
	 * Shows the cover and a white video background again before starting, so the cover stays up
	 * during this playback until resumeVideo runs.
	 */
	public void restartVideo() {
		coverImage.setVisibility(VISIBLE);
		videoView.setBackgroundColor(0xffffffff);
		videoView.start();
	}

	public void resumeVideo() {
		if (videoView.isPlaying()) {
			videoView.resume();
		}
		startPlayback();
	}

	/**
	 * Nulls the reference after stopping, so a second call does nothing; restartVideo and
	 * resumeVideo must not be called after this.
	 */
	public void releaseVideo() {
		if (videoView != null) {
			videoView.stopPlayback();
			videoView = null;
		}
	}

}
