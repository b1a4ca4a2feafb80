// Stand-in for the traffic-control service SDK's report bean (cn.dradaria.trafficcontrol.bean):
// one installed app as the analytics SDK reports it to the service.
package cn.dradaria.trafficcontrol.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportInfoBean implements Parcelable {

    private final String packageName;
    private final String versionName;
    private final long versionCode;
    private final String tag;

    public ReportInfoBean(String packageName, String versionName, long versionCode, String tag) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.tag = tag;
    }

    protected ReportInfoBean(Parcel in) {
        packageName = in.readString();
        versionName = in.readString();
        versionCode = in.readLong();
        tag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(versionName);
        dest.writeLong(versionCode);
        dest.writeString(tag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReportInfoBean> CREATOR = new Creator<ReportInfoBean>() {
        @Override
        public ReportInfoBean createFromParcel(Parcel in) {
            return new ReportInfoBean(in);
        }

        @Override
        public ReportInfoBean[] newArray(int size) {
            return new ReportInfoBean[size];
        }
    };
}
