/*
 * Holds one game gift's ids, time values, names, icon address and state as a Parcelable, so a copy
 * can be passed between Android components in a Bundle or Intent. The Parcel constructor and
 * writeToParcel must list the fields in the same order, and toString prints every field for
 * logging.
 */
package cn.dradaria.lorlavio.model.svip;

import android.os.Parcel;
import android.os.Parcelable;

public class GameGiftBean implements Parcelable {

    private int bankState;
    private int beginTime;
    private int endTime;
    private int giftId;
    private String iconUrl;
    private String name;
    private int softId;
    private String softName;
    private int startCashTime;
    private int state;

    public GameGiftBean() {
    }

    /**
     * Reads ten values in the order writeToParcel writes them: four ints, two Strings, an int, a
     * String, then two ints. Reordering either side alone shifts every later field, so values land
     * in the wrong fields.
     */
    protected GameGiftBean(Parcel in) {
        bankState = in.readInt();
        beginTime = in.readInt();
        endTime = in.readInt();
        giftId = in.readInt();
        iconUrl = in.readString();
        name = in.readString();
        softId = in.readInt();
        softName = in.readString();
        startCashTime = in.readInt();
        state = in.readInt();
    }

    /**
     * The framework finds this factory by its name, so it must stay public, static, final and
     * named CREATOR.
     */
    public static final Creator<GameGiftBean> CREATOR = new Creator<GameGiftBean>() {
        @Override
        public GameGiftBean createFromParcel(Parcel in) {
            return new GameGiftBean(in);
        }

        @Override
        public GameGiftBean[] newArray(int size) {
            return new GameGiftBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GameGiftBean{");
        sb.append("bankState=").append(bankState);
        sb.append(", beginTime=").append(beginTime);
        sb.append(", endTime=").append(endTime);
        sb.append(", giftId=").append(giftId);
        sb.append(", iconUrl='").append(iconUrl).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", softId=").append(softId);
        sb.append(", softName='").append(softName).append('\'');
        sb.append(", startCashTime=").append(startCashTime);
        sb.append(", state=").append(state);
        sb.append('}');
        return sb.toString();
    }

    /**
     * The flags argument is ignored. A null String is written as null and comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bankState);
        dest.writeInt(beginTime);
        dest.writeInt(endTime);
        dest.writeInt(giftId);
        dest.writeString(iconUrl);
        dest.writeString(name);
        dest.writeInt(softId);
        dest.writeString(softName);
        dest.writeInt(startCashTime);
        dest.writeInt(state);
    }
}
