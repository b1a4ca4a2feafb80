package views;

/**
 * The comment page as its presenter reports to it.
 */
public interface CommentView2 {

    void onDataLoading();

    void onLoadSuccess();

    void onLoadError(String msg);

    void setCommentButtonClickable(boolean clickable);

    /**
     * Shows the user's own comment on the version: its id, the score and the text.
     */
    void setCurrentComment(int versionId, int myId, int myScore, String content);
}
