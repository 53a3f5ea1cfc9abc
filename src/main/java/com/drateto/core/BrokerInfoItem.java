/*
 * A Parcelable holder for three strings and an int count. They are written and read back by
 * position in the order firstText, secondText, thirdText, count.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class BrokerInfoItem implements Parcelable {

	public String firstText;
	public String secondText;
	public String thirdText;
	public int count;

	public BrokerInfoItem() {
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
		dest.writeString(thirdText);
		// The int comes after the three strings. Any new field must be appended at the same
		// position here and in the Parcel constructor, or every later read shifts.
		dest.writeInt(count);
	}
	
	public static final Parcelable.Creator<BrokerInfoItem> CREATOR
    = new Parcelable.Creator<BrokerInfoItem>() {
		@Override
		public BrokerInfoItem createFromParcel(Parcel in) {
		    return new BrokerInfoItem(in);
		}
		
		@Override
		public BrokerInfoItem[] newArray(int size) {
		    return new BrokerInfoItem[size];
		}
	};
	
	// 建構子，從 Parcel 讀取資料
    public BrokerInfoItem(Parcel in) {
    	firstText = in.readString();
    	secondText = in.readString();
    	thirdText = in.readString();
    	count = in.readInt();
    }
}
