package media

/**
 * A video entry of a media list: the video's address and its cover picture.
 */
data class VideoData(val videoUrl: String?, val coverUrl: String?)
