package cn.dradaria.lorlavio.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a page was opened from, passed along in the "hook" extra. source is the page type
 * ("0", a PageType/HookSource name or a page title), from the place on that page (the report's
 * wherePlace), fromTag a marker of the place and fromDetail a longer description
 * ("PUSH|messageTitle ...").
 */
public class Hook implements Parcelable {
    private String source;
    private String from;
    private String fromTag;
    private String fromDetail;
    private String previousPage;

    public Hook() {
    }

    public Hook(String source) {
        this.source = source;
    }

    public Hook(String source, String from) {
        this.source = source;
        this.from = from;
    }

    public Hook(String source, String from, String fromTag) {
        this.source = source;
        this.from = from;
        this.fromTag = fromTag;
    }

    protected Hook(Parcel in) {
        source = in.readString();
        from = in.readString();
        fromTag = in.readString();
        fromDetail = in.readString();
        previousPage = in.readString();
    }

    public String getSource() {
        return source;
    }


    /** The name of the page type the hook came from (the source), as page reports carry it. */
    public String getTypeName() {
        return source;
    }

    /** The page type the hook's source names. */
    public String getPageType() {
        return source;
    }

    public String getChannel() {
        return source;
    }

    /** The route of page types the user came by; pages append their own type to it. */
    public String getPath() {
        return source;
    }

    public void setPath(String path) {
        this.source = path;
    }

    public String getKey() {
        return source;
    }

    public void setKey(String key) {
        this.source = key;
    }

    public String getRoute() {
        return source;
    }

    public void setRoute(String route) {
        this.source = route;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /** The place on the source page: the report's wherePlace. */
    public String getPlace() {
        return from;
    }

    public String getPlaceName() {
        return from;
    }

    public String getName() {
        return from;
    }

    public String getPageName() {
        return from;
    }

    /** The page the hook currently stands on; the page it came from moves to previousPage. */
    public String getCurrentPage() {
        return from;
    }

    public void setCurrentPage(String currentPage) {
        this.from = currentPage;
    }


    public void setPreviousPage(String previousPage) {
        this.previousPage = previousPage;
    }

    public String getValue() {
        return from;
    }

    public String getActionFrom() {
        return from;
    }

    public String getFromTag() {
        return fromTag;
    }


    public void setFromDetail(String fromDetail) {
        this.fromDetail = fromDetail;
    }

    public void setDetail(String detail) {
        this.fromDetail = detail;
    }

    public void setExtraInfo(String extraInfo) {
        this.fromDetail = extraInfo;
    }

    /** The report's whereSource: the detail when there is one, else the source. */
    public String getSourcePath() {
        return fromDetail != null ? fromDetail : source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
        dest.writeString(from);
        dest.writeString(fromTag);
        dest.writeString(fromDetail);
        dest.writeString(previousPage);
    }

    public static final Creator<Hook> CREATOR = new Creator<Hook>() {
        @Override
        public Hook createFromParcel(Parcel in) {
            return new Hook(in);
        }

        @Override
        public Hook[] newArray(int size) {
            return new Hook[size];
        }
    };

    @Override
    public String toString() {
        return "Hook{source='" + source + "', from='" + from + "', fromTag='" + fromTag
                + "', fromDetail='" + fromDetail + "', previousPage='" + previousPage + "'}";
    }
}
