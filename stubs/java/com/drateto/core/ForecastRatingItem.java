/*
 * Stand-in for the second quote SDK's (com.drateto) element of ForecastRating.items: the list is parceled with
 * writeList, so an element only has to be writable by Parcel.
 */
package com.drateto.core;

public class ForecastRatingItem implements java.io.Serializable {
}
