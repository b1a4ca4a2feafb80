/*
 * Models one user comment on an app, filled through setters. The two factories differ only in
 * localCreate: createLocal() marks a comment as local, and only such a comment is sent by
 * submitToServer, while one made by create() is ignored there. Voting also goes through ApiClient,
 * and buildJson gives null.
 */
package app.config2;

import app.request.ApiClient;
import app.request.ResponseCallback;

import cn.dradaria.lorlavio.model.BaseModel;

import org.json.JSONObject;

public class Comment extends BaseModel {
    private int commentId;
    private String content;
    private int star;
    private String clientIp;
    private int appId;
    private int softItemId;
    private int createTime;
    private String versionName;
    private int uid;
    private String tokenId;
    private String nickName;
    private String userIcon;
    private boolean localCreate;
    private int official;
    private int currentVersion; // 1：当前版本用户评论
    private int versionCode;

    /**
     * Private, so instances come only from create() or createLocal(); the values set here match
     * the field defaults.
     */
    private Comment(){
        versionCode = 0;
        localCreate = false;
    }

    public static Comment create(){
        return new Comment();
    }

    public static Comment createLocal(){
        Comment comment = new Comment();
        // This flag is the only thing submitToServer checks before sending.
        comment.setLocalCreate(true);

        return comment;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() { return versionName; }

    /**
     * Only the value 1 counts; any other value, including the default 0, means not the current
     * version.
     */
    public boolean isCurrentVersion() {
        return currentVersion == 1;
    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public void setCurrentVersion(int current) {
        this.currentVersion = current;
    }

    public void setOfficial(int official) {
        this.official = official;
    }

    public void setLocalCreate(boolean localCreate) {
        this.localCreate = localCreate;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSoftItemId(int softItemId) {
        this.softItemId = softItemId;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }


    /**
     * Sends softItemId, versionCode, versionName, star and content; appId, commentId and the user
     * fields are not sent. For a comment made by create() nothing is sent and callback is never
     * called, so callers must not wait on it.
     */
    public void submitToServer(ResponseCallback callback){
        if(localCreate){
            ApiClient.getInstance().submitComment(softItemId, versionCode, versionName, star, content, callback);
        }
    }

    public int getAppId() {
        return appId;
    }

    public int getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public int getCreateTime() {
        return createTime;
    }

    /**
     * Passes only voteType and callback to requestCurrentComment; none of this comment's fields go
     * into the request.
     */
    public void vote(int voteType, ResponseCallback callback){
        ApiClient.getInstance().requestCurrentComment( voteType, callback);
    }

    public int getOfficial() {
        return official;
    }

    public String getNickName() {
        return nickName;
    }

    public int getStar() {
        return star;
    }

    public int getUid() {
        return uid;
    }

    public String getUserIcon() {
        return userIcon;
    }

    @Override
    public String toString() {
        // The labels carry an m prefix and differ from some field names, so search logs by the
        // labels.
        return "Comment{" +
                "mCommentId=" + commentId +
                ", mContent='" + content + '\'' +
                ", mStar=" + star +
                ", mClientIp='" + clientIp + '\'' +
                ", mAppId=" + appId +
                ", mSoftItemId=" + softItemId +
                ", mCreateTime=" + createTime +
                ", mVersionName='" + versionName + '\'' +
                ", mVersionCode=" + versionCode +
                ", mUid=" + uid +
                ", mTokenId='" + tokenId + '\'' +
                ", mNickName='" + nickName + '\'' +
                ", mUserIcon='" + userIcon + '\'' +
                ", mLocalCreate=" + localCreate +
                ", mIsOffical=" + official +
                ", mIsCurrentVersion=" +currentVersion +
                '}';
    }
}
