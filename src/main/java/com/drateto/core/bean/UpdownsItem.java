/*
 * Holds three counts as strings and makes them Parcelable. writeToParcel writes upCount,
 * downCount, sameCount, and the Parcel constructor reads them back in that order, so both must
 * change together.
 */
package com.drateto.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 漲跌家數
 */
public class UpdownsItem implements Parcelable {

    /**
     * The counts are kept as strings rather than numbers, so any arithmetic needs parsing by the
     * caller. A null field is written to the Parcel and read back as null.
     */
    public String upCount; 		// 上漲家數
    public String downCount;    		//下跌家數
    public String sameCount;    		//平盤家數

    public UpdownsItem() {
        super();
    }

    @Override
    public String toString() {
        return "UpdownsItem{" +
                "upCount='" + upCount + '\'' +
                ", downCount='" + downCount + '\'' +
                ", sameCount='" + sameCount + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(upCount);
        dest.writeString(downCount);
        dest.writeString(sameCount);
    }

    public static final Parcelable.Creator<UpdownsItem> CREATOR = new Creator<UpdownsItem>(){

        public UpdownsItem createFromParcel(Parcel source) {
            return new UpdownsItem(source);
        }

        @Override
        public UpdownsItem[] newArray(int size) {
            return new UpdownsItem[size];
        }
    };

    public UpdownsItem(Parcel source) {
        this.upCount = source.readString();
        this.downCount = source.readString();
        this.sameCount = source.readString();
    }
}
