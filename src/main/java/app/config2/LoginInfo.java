/*
 * Holds the signed-in user's profile and tokens: nickname, avatar URLs and pictures, user id,
 * token id, open id, access token and app id, with login status false and user id -1 until set.
 * The setters for the avatar picture and for the nickname-if-allowed take effect only while
 * CommonUtils.isAccountSupported() is true, and otherwise drop the value without notice.
 * getAvatarBitmap falls back from the user's picture to the default one.
 */
package app.config2;

import android.graphics.Bitmap;

import app.util2.CommonUtils;

public class LoginInfo {
    private String mNickname = null; // 昵称
    private String mAvatar = null; // 头像的url
    private String mOriginalAvatar = null; // 用户默认头像URL
    private int mUserId = -1; // 用户id
    private String mTokenId = null;
    private boolean mLoginStatus = false;
    private String mOpenId;
    private String mAccessToken;
    private String mAppId;
    private Bitmap mAvatarImage = null; //头像图片
    private Bitmap mOriginalAvatarImage = null; // 默认头像图片

    public LoginInfo() {
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public boolean isLoginStatus() {
        return mLoginStatus;
    }

    public String getNickname() {
        return mNickname;
    }

    /**
     * Reads the same field as getAvatar; either can be used.
     */
    public String getAvatarUrl() {
        return mAvatar;
    }

    /** The user has an avatar picture of their own, shown instead of the avatar URL. */
    public boolean isBitmapAvatar() {
        return mAvatarImage != null;
    }

    /** The avatar picture: the user's own, else the default one. */
    public Bitmap getAvatarBitmap() {
        return mAvatarImage != null ? mAvatarImage : mOriginalAvatarImage;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getOriginalAvatar() {
        return mOriginalAvatar;
    }

    public Bitmap getAvatarImage() {
        return mAvatarImage;
    }

    public String getTokenId() {
        return mTokenId;
    }

    public int getUserId() {
        return mUserId;
    }

    public Bitmap getOriginalAvatarImage() {
        return mOriginalAvatarImage;
    }

    /**
     * Checked afresh on each call, so the answer can change while this object lives.
     */
    public boolean isLoginAllowed() {
        return CommonUtils.isAccountSupported();
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public void setLoginStatus(boolean isLogin) {
        mLoginStatus = isLogin;
    }

    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public void setOriginalAvatar(String originalAvatar) {
        mOriginalAvatar = originalAvatar;
    }

    /**
     * When login is not allowed the new picture is dropped and any earlier one is kept, so
     * getAvatarBitmap keeps returning the earlier picture or the default.
     */
    public void setAvatarImage(Bitmap image){
        if(isLoginAllowed()){
            mAvatarImage = image;
        }
    }

    /**
     * Unlike setNickname, which always stores, this stores only while login is allowed.
     */
    public void setNicknameIfAllowed(String nickName) {
        if(isLoginAllowed()){
            setNickname(nickName);
        }
    }

    public void setTokenId(String tokenId) {
        mTokenId = tokenId;
    }

    public void setUserId(int userId) {
        mUserId = userId;
    }

    public void setOriginalAvatarImage(Bitmap originalAvatarImage) {
        mOriginalAvatarImage = originalAvatarImage;
    }

    @Override
    public String toString() {
        // The bitmaps are left out, and mAppId shows up only here since it has no getter.
        return "LoginInfo{" +
                "mNickname='" + mNickname + '\'' +
                ", mAvatar='" + mAvatar + '\'' +
                ", mOriginalAvatar='" + mOriginalAvatar + '\'' +
                ", mUserId=" + mUserId +
                ", mTokenId='" + mTokenId + '\'' +
                ", mLoginStatus=" + mLoginStatus +
                ", mOpenId='" + mOpenId + '\'' +
                ", mAccessToken='" + mAccessToken + '\'' +
                ", mAppId='" + mAppId + '\'' +
                '}';
    }
}
