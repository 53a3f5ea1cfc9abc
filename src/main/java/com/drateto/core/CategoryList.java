package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Holds a title and a CategoryItem list. A null title or list reads back as null.
 */
public class CategoryList implements Parcelable {
	
	public String title;
	public ArrayList<CategoryItem> items;

	public CategoryList() {
		super();
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		// writeList stores each element through writeValue, so every element must be a type Parcel
		// can write.
		dest.writeList(items);
	}
	
	// this is used to regenerate your object. All Parcelables must have a CREATOR that implements these two methods.
    public static final Parcelable.Creator<CategoryList> CREATOR
            = new Parcelable.Creator<CategoryList>() {
        @Override
        public CategoryList createFromParcel(Parcel in) {
            return new CategoryList(in);
        }

        @Override
        public CategoryList[] newArray(int size) {
            return new CategoryList[size];
        }
    };
    
    // 建構子，從 Parcel 讀取資料
    public CategoryList(Parcel in) {
    	title = in.readString();
    	// The CategoryItem class loader is used to rebuild the elements. This read must come after
    	// the title, as written.
    	items = in.readArrayList(CategoryItem.class.getClassLoader());
    }
}
