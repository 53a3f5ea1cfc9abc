/*
 * A Parcelable carrying two strings, written by writeToParcel and read back by the Parcel
 * constructor in one fixed order, firstText before secondText.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class Importantnotice implements Parcelable {

	public String firstText;
	public String secondText;

	public Importantnotice() {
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
		// To add a field, append it both here and in the Parcel constructor at the same position.
		dest.writeString(secondText);
	}
	
	public static final Parcelable.Creator<Importantnotice> CREATOR
    = new Parcelable.Creator<Importantnotice>() {
		@Override
		public Importantnotice createFromParcel(Parcel in) {
		    return new Importantnotice(in);
		}
		
		@Override
		public Importantnotice[] newArray(int size) {
		    return new Importantnotice[size];
		}
	};
	
	// 建構子，從 Parcel 讀取資料
    public Importantnotice(Parcel in) {
    	// Values are read by position, so this must stay the first read.
    	firstText = in.readString();
    	secondText = in.readString();
    }

}
