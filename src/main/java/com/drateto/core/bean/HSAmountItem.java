/*
 * Carries four quota figures as public strings and makes them Parcelable. writeToParcel and the
 * Parcel constructor must agree on field order, and CREATOR is the entry point Android uses to
 * rebuild instances from a Parcel.
 */
package com.drateto.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 陸港通額度
 */
public class HSAmountItem implements Parcelable {

	public String shInitialQuota;		//滬股通初始總額度
    public String shRemainQuota;		//滬股通當日餘額
    public String szInitialQuota;		//深股通初始總額度
    public String szRemainQuota;		//深股通當日餘額
    
    public HSAmountItem() {
		super();
	}

	@Override
	public String toString() {
		return "HSAmountItem{" +
				"shInitialQuota='" + shInitialQuota + '\'' +
				", shRemainQuota='" + shRemainQuota + '\'' +
				", szInitialQuota='" + szInitialQuota + '\'' +
				", szRemainQuota='" + szRemainQuota + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // The write order is shInitialQuota, shRemainQuota, szInitialQuota, szRemainQuota, and the
        // Parcel constructor reads in exactly this order. Swapping or adding a field here without
        // the same change there shifts every later value.
        dest.writeString(shInitialQuota);
        dest.writeString(shRemainQuota);
        dest.writeString(szInitialQuota);
        dest.writeString(szRemainQuota);
	}
	
	public static final Parcelable.Creator<HSAmountItem>  CREATOR = new Creator<HSAmountItem>(){

		public HSAmountItem createFromParcel(Parcel source) {
			return new HSAmountItem(source);
		}

		@Override
		public HSAmountItem[] newArray(int size) {
			return new HSAmountItem[size];
		}
	};
	
	public HSAmountItem(Parcel source) {
        this.shInitialQuota = source.readString();
        this.shRemainQuota = source.readString();
        this.szInitialQuota = source.readString();
        this.szRemainQuota = source.readString();
    }
}
