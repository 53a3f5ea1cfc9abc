/*
 * A Parcelable carrying two strings and a list of FundShareHolderInfoItem. writeToParcel and the
 * Parcel constructor share one positional order: the strings first, then the list.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FundShareHolderInfo implements Parcelable {

	public String firstText;
	public String secondText;
	public ArrayList<FundShareHolderInfoItem> holderItems;

	public FundShareHolderInfo() {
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
		// The list goes last. Moving it before a string on only one side would make the reading
		// constructor misread every later value.
		dest.writeList(holderItems);
	}
	
	public static final Parcelable.Creator<FundShareHolderInfo> CREATOR
    = new Parcelable.Creator<FundShareHolderInfo>() {
		@Override
		public FundShareHolderInfo createFromParcel(Parcel in) {
		    return new FundShareHolderInfo(in);
		}
		
		@Override
		public FundShareHolderInfo[] newArray(int size) {
		    return new FundShareHolderInfo[size];
		}
	};
	
	// 建構子，從 Parcel 讀取資料
    public FundShareHolderInfo(Parcel in) {
    	firstText = in.readString();
    	secondText = in.readString();
    	// Passing the item class's loader lets readArrayList resolve the element type it finds in
    	// the Parcel.
    	holderItems = in.readArrayList(FundShareHolderInfoItem.class.getClassLoader());
    }
}
