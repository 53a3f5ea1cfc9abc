/*
 * Holds one trade record as four plain strings with getters and setters and does no parsing or
 * validation. It is Serializable so instances can go through Java serialization, and TickItem
 * extends it with more fields.
 */
package com.drateto.core.bean;

import java.io.Serializable;

/**
 * 逐笔
 */
public class BaseTickItem implements Serializable {

	/**
	 * All four values stay raw strings, so any of them stays null until its setter is called, and
	 * toString then prints the text null.
	 */
	private String transactionStatus; 		// 成交状態
    private String transactionTime; 		// 成交時間
    private String singleVolume;    		// 成交單量
    private String transactionPrice; 		// 成交價格
    
	public String getSingleVolume() {
		return singleVolume;
	}
	
	public String getTransactionPrice() {
		return transactionPrice;
	}
	public String getTransactionStatus() {
		return transactionStatus;
	}
	public String getTransactionTime() {
		return transactionTime;
	}
	public void setSingleVolume(String singleVolume) {
		this.singleVolume = singleVolume;
	}
	public void setTransactionPrice(String transactionPrice) {
		this.transactionPrice = transactionPrice;
	}
	public void setTransactionStatus(String transactionStatus) {
		this.transactionStatus = transactionStatus;
	}
	public void setTransactionTime(String transactionTime) {
		this.transactionTime = transactionTime;
	}
	@Override
	public String toString() {
		return "BaseTickItem{" +
				"transactionStatus='" + transactionStatus + '\'' +
				", transactionTime='" + transactionTime + '\'' +
				", singleVolume='" + singleVolume + '\'' +
				", transactionPrice='" + transactionPrice + '\'' +
				'}';
	}
}
