/*
 * A Parcelable element of FundValueInfo's list that holds two strings, written and read back in
 * the same order.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class FundValueInfoItem implements Parcelable {
	
	public String firstText;
	public String secondText;

	public FundValueInfoItem() {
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
		// Reading depends on this exact order: the Parcel constructor assigns the first string
		// read to firstText and the second to secondText.
		dest.writeString(secondText);
	}
	
	public static final Parcelable.Creator<FundValueInfoItem> CREATOR
    = new Parcelable.Creator<FundValueInfoItem>() {
		@Override
		public FundValueInfoItem createFromParcel(Parcel in) {
		    return new FundValueInfoItem(in);
		}
		
		@Override
		public FundValueInfoItem[] newArray(int size) {
		    return new FundValueInfoItem[size];
		}
	};
	
	// 建構子，從 Parcel 讀取資料
    public FundValueInfoItem(Parcel in) {
    	// A null field written by writeToParcel comes back as null, not as an empty string.
    	firstText = in.readString();
    	secondText = in.readString();
    }
}
