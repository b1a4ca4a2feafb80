/*
 * A Parcelable carrier for the system account passed across the account service. The four strings
 * and the head bitmap are written and read in one fixed order, and CREATOR rebuilds the object
 * from a parcel.
 */
package cn.dradaria.accountsdk.aidl;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The phone's system account as the account service hands it over: the token pair the store
 * logs in with, and the user's nickname and avatar.
 */
public class SystemAccountInfo implements Parcelable {
    private String tokenId;
    private String tokenKey;
    private String nickname;
    private String avatar;
    private Bitmap headImage;

    public SystemAccountInfo() {
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getTokenKey() {
        return tokenKey;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Bitmap getHeadImage() {
        return headImage;
    }

    public void setHeadImage(Bitmap headImage) {
        this.headImage = headImage;
    }

    @Override
    public String toString() {
        // Lists tokenId, nickname and avatar only; tokenKey and the head image are left out.
        return "SystemAccountInfo [tokenId=" + tokenId + ", nickname=" + nickname + ", avatar=" + avatar + "]";
    }


    /**
     * Reads the fields in the same order writeToParcel writes them. Changing one order without the
     * other shifts every later field onto the wrong member.
     */
    protected SystemAccountInfo(Parcel in) {
        tokenId = in.readString();
        tokenKey = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        // readValue returns what writeValue stored, including null when there is no head image;
        // the class loader is used to rebuild the Bitmap.
        headImage = (Bitmap) in.readValue(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tokenId);
        dest.writeString(tokenKey);
        dest.writeString(nickname);
        dest.writeString(avatar);
        // writeValue writes a type tag before the value, which lets readValue handle both a Bitmap
        // and null.
        dest.writeValue(headImage);
    }

    public static final Creator<SystemAccountInfo> CREATOR = new Creator<SystemAccountInfo>() {
        @Override
        public SystemAccountInfo createFromParcel(Parcel in) {
            return new SystemAccountInfo(in);
        }

        @Override
        public SystemAccountInfo[] newArray(int size) {
            // Used when arrays of accounts are unparcelled; every slot starts as null.
            return new SystemAccountInfo[size];
        }
    };
}
