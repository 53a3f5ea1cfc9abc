/*
 * Carries two nullable strings between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, firstText then secondText, because
 * a Parcel holds values by position and not by name.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class BigEventNotificationItem implements Parcelable {
	
	public String firstText;
	public String secondText;

	public BigEventNotificationItem() {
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
		// This order must match the reading constructor. writeString accepts null, and readString
		// then returns null.
		dest.writeString(firstText);
		dest.writeString(secondText);
	}
	
	public static final Parcelable.Creator<BigEventNotificationItem> CREATOR
    = new Parcelable.Creator<BigEventNotificationItem>() {
		@Override
		public BigEventNotificationItem createFromParcel(Parcel in) {
		    return new BigEventNotificationItem(in);
		}
		
		@Override
		public BigEventNotificationItem[] newArray(int size) {
		    return new BigEventNotificationItem[size];
		}
	};
	
	// 建構子，從 Parcel 讀取資料
    public BigEventNotificationItem(Parcel in) {
    	firstText = in.readString();
    	secondText = in.readString();
    }
}
