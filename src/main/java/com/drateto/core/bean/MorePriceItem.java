/*
 * Holds one price and volume pair as strings and supports Parcel transfer. writeToParcel writes
 * price and then volume, and the Parcel constructor must read them back in that same order.
 */
package com.drateto.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MorePriceItem implements Parcelable {

	public String price;
	public String volume;

    public MorePriceItem() {
		super();
	}

    @Override
    public String toString() {
        return "MorePriceItem{" +
                "price='" + price + '\'' +
                ", volume='" + volume + '\'' +
                '}';
    }

    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(price);
        dest.writeString(volume);
	}
	
	public static final Parcelable.Creator<MorePriceItem>  CREATOR = new Creator<MorePriceItem>(){

		public MorePriceItem createFromParcel(Parcel source) {
			return new MorePriceItem(source);
		}

		@Override
		public MorePriceItem[] newArray(int size) {
			return new MorePriceItem[size];
		}
	};
	
	/**
	 * Reads in the order writeToParcel wrote. The fields are public, so callers can also fill a
	 * no-argument instance directly.
	 */
	public MorePriceItem(Parcel source) {
        this.price = source.readString();
        this.volume = source.readString();
    }
}
