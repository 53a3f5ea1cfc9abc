/*
 * A Parcelable holding three strings and a list of ForecastRatingItem. The Parcel constructor
 * reads the fields back in exactly the order writeToParcel writes them.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ForecastRating implements Parcelable {
	
	public String firstText;
	public String secondText;
	public String thirdText;
	public ArrayList<ForecastRatingItem> items;

	public ForecastRating() {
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
		// writeList stores each element together with its type, so readArrayList can rebuild it. A
		// null list is written as a marker and comes back as null.
		dest.writeList(items);
	}
	
	public static final Parcelable.Creator<ForecastRating> CREATOR = new Parcelable.Creator<ForecastRating>() {
        @Override
        public ForecastRating createFromParcel(Parcel in) {
            return new ForecastRating(in);
        }

        @Override
        public ForecastRating[] newArray(int size) {
            return new ForecastRating[size];
        }
    };
    
    public ForecastRating(Parcel in) {
    	firstText = in.readString();
    	secondText = in.readString();
    	thirdText = in.readString();
    	// The ForecastRatingItem class loader lets the Parcel find that class when it recreates
    	// the list elements.
    	items = in.readArrayList(ForecastRatingItem.class.getClassLoader());
    }
}
