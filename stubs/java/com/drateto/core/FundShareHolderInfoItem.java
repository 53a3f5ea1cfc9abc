/*
 * Stand-in for the second quote SDK's (com.drateto) element of FundShareHolderInfo.holderItems: the list is parceled with
 * writeList, so an element only has to be writable by Parcel.
 */
package com.drateto.core;

public class FundShareHolderInfoItem implements java.io.Serializable {
}
