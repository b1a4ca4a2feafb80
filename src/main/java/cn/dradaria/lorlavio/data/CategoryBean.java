/*
 * Carries a category tree between Android components as a Parcelable, with each bean holding its
 * own child beans. The Parcel constructor mirrors writeToParcel field by field. CREATOR serves
 * both top-level beans and the children rebuilt inside them.
 */
package cn.dradaria.lorlavio.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dradaria.lorlavio.model.ContentType;

import java.util.ArrayList;

/**
 * An app category and its sub categories. parentId is -1 for a top category; the category's apps
 * are requested with the parent (as "category type") and its own id. It is passed to the
 * category pages as "category_bean".
 */
public class CategoryBean implements Parcelable {
    private int categoryId;
    private String name;
    private String iconUrl;
    private String smallIconUrl;
    /**
     * Starts at -1, so a bean built with the no-arg constructor reads as a top category until
     * setParentId runs. The Parcel constructor overwrites it with the value that was written.
     */
    private int parentId = -1;
    private ArrayList<CategoryBean> children;
    private ContentType type;

    public CategoryBean() {
    }

    public int getId() {
        return categoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setSmallIconUrl(String smallIconUrl) {
        this.smallIconUrl = smallIconUrl;
    }

    /**
     * Returns parentId, so a top category gives -1 here.
     */
    public int getCategoryType() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public ArrayList<CategoryBean> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<CategoryBean> children) {
        this.children = children;
    }

    /**
     * There is no setter for type here, so outside the Parcel constructor it stays null.
     */
    public ContentType getType() {
        return type;
    }

    protected CategoryBean(Parcel in) {
        categoryId = in.readInt();
        name = in.readString();
        iconUrl = in.readString();
        smallIconUrl = in.readString();
        parentId = in.readInt();
        // readValue rebuilds the child list and, through each child's CREATOR found with this
        // class loader, every nested CategoryBean, so the whole subtree comes back at once. A null
        // list stays null.
        children = (ArrayList<CategoryBean>) in.readValue(getClass().getClassLoader());
        type = (ContentType) in.readValue(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(categoryId);
        dest.writeString(name);
        dest.writeString(iconUrl);
        dest.writeString(smallIconUrl);
        dest.writeInt(parentId);
        // writeValue recurses into each child, so every level of the tree adds its beans to the
        // same parcel.
        dest.writeValue(children);
        dest.writeValue(type);
    }

    public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel in) {
            return new CategoryBean(in);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
        }
    };
}
