package app.config2;

import java.io.Serializable;

/**
 * One video of an app or appointment: the preview picture shown before playing and the video
 * itself.
 */
public class VideoItem implements Serializable {
    private String previewUrl;
    private String videoUrl;

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /** The preview picture. */
    public String getImageUrl() {
        return previewUrl;
    }

    /** The preview picture, as the cover of the player. */
    public String getCoverUrl() {
        return previewUrl;
    }
}
