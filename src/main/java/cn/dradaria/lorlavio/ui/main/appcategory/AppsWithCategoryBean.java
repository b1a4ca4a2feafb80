/*
 * Wraps one category as a Parcelable so it can travel between Android components. writeToParcel
 * stores the category as a nested parcelable, and the Parcel constructor, reached through CREATOR,
 * reads it back.
 */
package cn.dradaria.lorlavio.ui.main.appcategory;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dradaria.lorlavio.data.CategoryBean;

/**
 * 某个分类的信息
 */
public class AppsWithCategoryBean implements Parcelable {
    private CategoryBean category;

    @Override
    public int describeContents() {
        return 0;
    }

    public AppsWithCategoryBean() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Written with flags 0. The Parcel constructor must read fields in the same order they are
        // written here, so this single field is what both sides handle.
        parcel.writeParcelable(category, 0);
    }

    protected AppsWithCategoryBean(Parcel in) {
        // CategoryBean's class loader is needed to unmarshal the nested parcelable; a null
        // category written earlier comes back as null.
        category = in.readParcelable(CategoryBean.class.getClassLoader());
    }

    public static final Creator<AppsWithCategoryBean> CREATOR = new Creator<AppsWithCategoryBean>() {
        @Override
        public AppsWithCategoryBean createFromParcel(Parcel in) {
            return new AppsWithCategoryBean(in);
        }

        @Override
        public AppsWithCategoryBean[] newArray(int size) {
            return new AppsWithCategoryBean[size];
        }
    };
}
