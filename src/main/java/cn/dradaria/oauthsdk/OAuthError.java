/*
 * Carries the two strings of a failed oauth sign-in between components as a Parcelable.
 */
package cn.dradaria.oauthsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Why an oauth sign-in failed: the error code and its message.
 */
public class OAuthError implements Parcelable {
    private final String errorCode;
    private final String errorMessage;

    public OAuthError(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other swaps the code and the message.
     */
    protected OAuthError(Parcel in) {
        errorCode = in.readString();
        errorMessage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(errorCode);
        dest.writeString(errorMessage);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    /**
     * Android finds the Parcelable factory through this public static field named CREATOR.
     */
    public static final Creator<OAuthError> CREATOR = new Creator<OAuthError>() {
        @Override
        public OAuthError createFromParcel(Parcel in) {
            return new OAuthError(in);
        }

        @Override
        public OAuthError[] newArray(int size) {
            return new OAuthError[size];
        }
    };
}
