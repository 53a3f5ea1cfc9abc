/*
 * Bundles one date string with three lists of date strings and moves them through a Parcel.
 * writeToParcel writes the string and then the three lists, and the Parcel constructor reads them
 * in the same sequence.
 */
package com.drateto.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TradeDateModel implements Parcelable {

    public String tradeDate;
    public ArrayList<String> tradingDates;
    public ArrayList<String> holidayDates;
    public ArrayList<String> pendingDates;

    public TradeDateModel() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tradeDate);
        dest.writeStringList(tradingDates);
        dest.writeStringList(holidayDates);
        dest.writeStringList(pendingDates);
    }

    public static final Parcelable.Creator<TradeDateModel> CREATOR = new Creator<TradeDateModel>() {

        public TradeDateModel createFromParcel(Parcel source) {
            return new TradeDateModel(source);
        }

        @Override
        public TradeDateModel[] newArray(int size) {
            return new TradeDateModel[size];
        }
    };

    public TradeDateModel(Parcel source) {
        this.tradeDate = source.readString();
        // createStringArrayList builds a new list for each field, so the rebuilt object does not
        // share list instances with the sender. A null list written by writeStringList comes back
        // as null.
        this.tradingDates = source.createStringArrayList();
        this.holidayDates = source.createStringArrayList();
        this.pendingDates = source.createStringArrayList();
    }
}
