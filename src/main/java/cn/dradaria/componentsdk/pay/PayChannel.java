/*
 * Holds the details of one payment channel and carries them between components as a Parcelable:
 * description, name, logo URL, tag, numeric id, session id, default flag and activity tip. Values
 * are filled in through the setters, or rebuilt from a Parcel by CREATOR, which calls the Parcel
 * constructor. writeToParcel emits the fields in one fixed sequence and that constructor reads
 * them back in the same sequence, so the two must always change together.
 */
package cn.dradaria.componentsdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PayChannel implements Parcelable {
    private String mPayChannelDesc;
    private String mPayChannelName;
    private String mLogoUrl;
    private String mPayChannelTag;
    private int mPayChannelId;
    private String mSessionId;
    private boolean mIsDefault;
    private String mActivityTip;

    /**
     * Android uses this factory to rebuild instances when unparcelling; newArray only allocates an
     * array of the given size with every slot null.
     */
    public static final Creator<PayChannel> CREATOR = new Creator<PayChannel>() {
        @Override
        public PayChannel createFromParcel(Parcel source) {
            return new PayChannel(source);
        }

        @Override
        public PayChannel[] newArray(int size) {
            return new PayChannel[size];
        }
    };


    public PayChannel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; adding, removing or reordering a
     * field on one side only would shift every later value into the wrong field.
     */
    protected PayChannel(Parcel in) {
        mPayChannelDesc = in.readString();
        mPayChannelName = in.readString();
        mLogoUrl = in.readString();
        mPayChannelTag = in.readString();
        mPayChannelId = in.readInt();
        mSessionId = in.readString();
        // The flag travels as one byte: writeToParcel sends 1 for true and 0 for false, and any
        // non-zero byte reads back as true.
        mIsDefault = in.readByte() != 0;
        mActivityTip = in.readString();
    }

    public void setPayChannelDesc(String payChannelDesc) {
        mPayChannelDesc = payChannelDesc;
    }

    public void setPayChannelName(String payChannelName) {
        mPayChannelName = payChannelName;
    }

    public void setLogoUrl(String logoUrl) {
        mLogoUrl = logoUrl;
    }

    public void setPayChannelTag(String payChannelTag) {
        mPayChannelTag = payChannelTag;
    }

    public void setPayChannelId(int payChannelId) {
        mPayChannelId = payChannelId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public void setIsDefault(boolean isDefault) {
        mIsDefault = isDefault;
    }

    public void setActivityTip(String activityTip) {
        mActivityTip = activityTip;
    }

    public String getPayChannelDesc() {
        return mPayChannelDesc;
    }

    public String getPayChannelName() {
        return mPayChannelName;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public String getPayChannelTag() {
        return mPayChannelTag;
    }

    public int getPayChannelId() {
        return mPayChannelId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public boolean getIsDefault() {
        return mIsDefault;
    }

    public String getActivityTip() {
        return mActivityTip;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mPayChannelDesc);
        dest.writeString(this.mPayChannelName);
        dest.writeString(this.mLogoUrl);
        dest.writeString(this.mPayChannelTag);
        dest.writeInt(this.mPayChannelId);
        dest.writeString(this.mSessionId);
        dest.writeByte(this.mIsDefault ? (byte) 1 : (byte) 0);
        dest.writeString(this.mActivityTip);
    }
}
