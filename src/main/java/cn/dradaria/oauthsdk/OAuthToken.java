/*
 * Carries the access token and open id of an oauth sign-in between components as a Parcelable.
 */
package cn.dradaria.oauthsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The token an oauth sign-in hands back: the access token and the user's open id.
 */
public class OAuthToken implements Parcelable {
    private final String accessToken;
    private final String openId;

    public OAuthToken(String accessToken, String openId) {
        this.accessToken = accessToken;
        this.openId = openId;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other swaps the token and the open id.
     */
    protected OAuthToken(Parcel in) {
        accessToken = in.readString();
        openId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(openId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    /**
     * Android finds the Parcelable factory through this public static field named CREATOR.
     */
    public static final Creator<OAuthToken> CREATOR = new Creator<OAuthToken>() {
        @Override
        public OAuthToken createFromParcel(Parcel in) {
            return new OAuthToken(in);
        }

        @Override
        public OAuthToken[] newArray(int size) {
            return new OAuthToken[size];
        }
    };
}
