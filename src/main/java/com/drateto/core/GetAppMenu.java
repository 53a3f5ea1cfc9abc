/*
 * A Parcelable pair of strings, firstText and secondText. writeToParcel flattens them, and the
 * Parcel constructor that CREATOR calls rebuilds them in the same order.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class GetAppMenu implements Parcelable {

	public String firstText;
	public String secondText;

	public GetAppMenu() {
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
	}
	
	public static final Parcelable.Creator<GetAppMenu> CREATOR
    = new Parcelable.Creator<GetAppMenu>() {
		@Override
		public GetAppMenu createFromParcel(Parcel in) {
		    // This delegates to the Parcel constructor, so that constructor's read order is the
		    // only code that must mirror writeToParcel.
		    return new GetAppMenu(in);
		}
		
		@Override
		public GetAppMenu[] newArray(int size) {
		    return new GetAppMenu[size];
		}
	};
	
	// 建構子，從 Parcel 讀取資料
    public GetAppMenu(Parcel in) {
    	firstText = in.readString();
    	secondText = in.readString();
    }
}
