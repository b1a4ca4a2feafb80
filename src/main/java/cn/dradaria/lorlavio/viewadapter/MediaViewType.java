package cn.dradaria.lorlavio.viewadapter;

/**
 * The view types of the media lists (a review's or a hub card's pictures and video): adapters use
 * the ordinal as the RecyclerView view type; a single picture or a video spans the row, the
 * pictures of a multiple-picture list sit side by side.
 */
public enum MediaViewType {
    MEDIA_SINGLE_IMG,
    MEDIA_MULTIPLE_IMG,
    MEDIA_VIDEO
}
