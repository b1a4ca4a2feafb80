package remotedata;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The data a remote service hands to its registered remote.RemoteCallback across processes: a
 * Bundle, parcelled as the traffic-control binder (remote.RemoteRequest) sends its bundles.
 */
public class RemoteData implements Parcelable {
    private final Bundle data;

    public RemoteData(Bundle data) {
        this.data = data == null ? new Bundle() : data;
    }

    protected RemoteData(Parcel in) {
        this(in.readBundle(RemoteData.class.getClassLoader()));
    }

    public Bundle getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(data);
    }

    public static final Creator<RemoteData> CREATOR = new Creator<RemoteData>() {
        @Override
        public RemoteData createFromParcel(Parcel in) {
            return new RemoteData(in);
        }

        @Override
        public RemoteData[] newArray(int size) {
            return new RemoteData[size];
        }
    };
}
