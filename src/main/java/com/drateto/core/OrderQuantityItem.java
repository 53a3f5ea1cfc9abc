/*
 * A Parcelable holding two string lists, either of which may be null. Each list is preceded in the
 * Parcel by a size marker, -1 for null, so the reading constructor can tell a null list from an
 * empty one and rebuild both in order.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OrderQuantityItem implements Parcelable {
	
	public ArrayList<String> firstList;
	public ArrayList<String> secondList;

	public OrderQuantityItem() {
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
		// A null list writes only -1 and no list data. For example, firstList null and secondList
		// ["a"] writes -1, then 1, then the string list.
		if (firstList == null)
	         dest.writeInt(-1);
	      else {
	         dest.writeInt(firstList.size());
	         dest.writeStringList(firstList);
	      }
	   if (secondList == null)
	         dest.writeInt(-1);
	      else {
	         dest.writeInt(secondList.size());
	         dest.writeStringList(secondList);
	      }
	}
	
	// this is used to regenerate your object. All Parcelables must have a CREATOR that implements these two methods.
    public static final Parcelable.Creator<OrderQuantityItem> CREATOR
            = new Parcelable.Creator<OrderQuantityItem>() {
        @Override
        public OrderQuantityItem createFromParcel(Parcel in) {
            return new OrderQuantityItem(in);
        }

        @Override
        public OrderQuantityItem[] newArray(int size) {
            return new OrderQuantityItem[size];
        }
    };
    
    // 建構子，從 Parcel 讀取資料
    public OrderQuantityItem(Parcel in) {
    	// The marker decides whether a list follows. -1 leaves the field null and reads nothing
    	// more for it; any other value means a string list comes next.
    	int size = in.readInt();
         if (size == -1)
            firstList = null;
         else {
            firstList = new ArrayList<String>();
          in.readStringList(firstList);
         }
          size = in.readInt();
         if (size == -1)
            secondList = null;
         else {
            secondList = new ArrayList<String>();
          in.readStringList(secondList);
         }
    }

}
