/*
 * A Parcelable that bundles two strings with a list of FundValueInfoItem. Those elements are
 * Parcelables themselves, so the whole nested structure is flattened into one Parcel and rebuilt
 * in the same order.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FundValueInfo implements Parcelable {
	
	public String firstText;
	public String secondText;
	public ArrayList<FundValueInfoItem> valueItems;

	public FundValueInfo() {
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
		dest.writeString(firstText);
		dest.writeString(secondText);
		// Each FundValueInfoItem goes through writeList, which records the element's type before
		// that element's own writeToParcel output.
		dest.writeList(valueItems);
	}
	
	public static final Parcelable.Creator<FundValueInfo> CREATOR
    = new Parcelable.Creator<FundValueInfo>() {
		@Override
		public FundValueInfo createFromParcel(Parcel in) {
		    return new FundValueInfo(in);
		}
		
		@Override
		public FundValueInfo[] newArray(int size) {
		    return new FundValueInfo[size];
		}
	};
	
	// 建構子，從 Parcel 讀取資料
    public FundValueInfo(Parcel in) {
    	firstText = in.readString();
    	secondText = in.readString();
    	// readArrayList needs FundValueInfoItem's class loader to find that class's CREATOR for
    	// each element.
    	valueItems = in.readArrayList(FundValueInfoItem.class.getClassLoader());
    }
}
