package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Single string carried across a Parcel. A null value is restored as null.
 */
public class GetAppSource implements Parcelable {

	public String text;

	public GetAppSource() {
		super();
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This is the only value in the Parcel, so the constructor reads exactly one string.
		dest.writeString(text);
	}
	
	// this is used to regenerate your object. All Parcelables must have a CREATOR that implements these two methods.
    public static final Parcelable.Creator<GetAppSource> CREATOR
            = new Parcelable.Creator<GetAppSource>() {
        @Override
        public GetAppSource createFromParcel(Parcel in) {
            return new GetAppSource(in);
        }

        @Override
        public GetAppSource[] newArray(int size) {
            return new GetAppSource[size];
        }
    };
    
    // 建構子，從 Parcel 讀取資料
    public GetAppSource(Parcel in) {
    	text = in.readString();
    }
}
