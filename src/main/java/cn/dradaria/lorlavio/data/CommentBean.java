/*
 * Holds one comment's fields for display. Because it is Serializable, it can be passed whole in a
 * Bundle or Intent extra. Some fields are exposed under other getter names. Two boolean checks
 * turn the int codes type and currentVersion into yes-or-no answers.
 */
package cn.dradaria.lorlavio.data;

import java.io.Serializable;

/**
 * A comment as the comment list shows it. type TYPE_HOT marks a hot (best) comment, 1 a normal or
 * own one; currentVersion 1 marks a comment on the current version.
 */
public class CommentBean implements Serializable {
    public static final int TYPE_HOT = 0;

    private int commentId;
    private int type;
    private String content;
    private String userIcon;
    private String nickName;
    private int uid;
    private int star;
    /**
     * createTime is a raw int and timeText is a separate ready-made string. Nothing here derives
     * one from the other, so each must be set on its own.
     */
    private int createTime;
    private String versionName;
    private String timeText;
    private int official;
    private int currentVersion;

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAvatarUrl() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getNickname() {
        return nickName;
    }

    public String getUserName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getUserId() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getRating() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getTime() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public int getOfficial() {
        return official;
    }

    public void setOfficial(int official) {
        this.official = official;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    /**
     * True only for exactly 1; 0, 2 or any other value reads as not current.
     */
    public boolean isCurrentVersion() {
        return currentVersion == 1;
    }

    /**
     * type defaults to 0, which equals TYPE_HOT, so a bean whose type was never set counts as
     * best.
     */
    public boolean isBest() {
        return type == TYPE_HOT;
    }

}
