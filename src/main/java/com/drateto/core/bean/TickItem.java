/*
 * Extends BaseTickItem's trade record with status and index-range strings plus two deprecated
 * price fields, all reached through getters and setters without validation. Because BaseTickItem
 * is Serializable, these extra fields serialize along with it.
 */
package com.drateto.core.bean;

/**
 * 逐笔
 */
public class TickItem extends BaseTickItem {

	@Deprecated
	private String buyingPrice; 					// 買進價
	@Deprecated
	private String sellingPrice;   					// 賣出價
	private String AMSStatus; 						// AMS狀態
    private String minValueOfIndexRange;    		//指數區間最小值
    private String maxValueOfIndexRange;     		//指數區間最大值
    
	@Deprecated
	public String getBuyingPrice() {
		return buyingPrice;
	}
	@Deprecated
	public String getSellingPrice() {
		return sellingPrice;
	}
	public String getAMSStatus() {
		return AMSStatus;
	}
	public String getMaxValueOfIndexRange() {
		return maxValueOfIndexRange;
	}
	public String getMinValueOfIndexRange() {
		return minValueOfIndexRange;
	}
	/**
	 * The field is assigned without a this qualifier because the parameter name aMSStatus differs
	 * from the field in case.
	 */
	public void setAMSStatus(String aMSStatus) {
		AMSStatus = aMSStatus;
	}
	public void setBuyingPrice(String buyingPrice) {
		this.buyingPrice = buyingPrice;
	}
	public void setMaxValueOfIndexRange(String maxValueOfIndexRange) {
		this.maxValueOfIndexRange = maxValueOfIndexRange;
	}
	public void setMinValueOfIndexRange(String minValueOfIndexRange) {
		this.minValueOfIndexRange = minValueOfIndexRange;
	}
	public void setSellingPrice(String sellingPrice) {
		this.sellingPrice = sellingPrice;
	}
	@Override
	public String toString() {
		// The output is the parent's string followed directly by this class's block with no
		// separator, for example BaseTickItem{...}TickItem{...}.
		return super.toString() + "TickItem{" +
				"buyingPrice='" + buyingPrice + '\'' +
				", sellingPrice='" + sellingPrice + '\'' +
				", AMSStatus='" + AMSStatus + '\'' +
				", minValueOfIndexRange='" + minValueOfIndexRange + '\'' +
				", maxValueOfIndexRange='" + maxValueOfIndexRange + '\'' +
				'}';
	}

}
