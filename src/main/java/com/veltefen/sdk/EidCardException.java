/*
 * Checked exception carrying a numeric error code and a detail text, which also serves as the
 * exception message; the second constructor also keeps the underlying cause.
 */
package com.veltefen.sdk;

public class EidCardException extends Exception {

	private String detail = "";
	private int errorCode = 0;
	
	/**
	 * 
	 * @param errorCode 错误码
	 * @param detail 异常详细信息
	 */
	public EidCardException(int errorCode, String detail) {
		super(detail);
		this.errorCode = errorCode;
		this.detail = detail;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDetail() {
		return detail;
	}
	
	public EidCardException(int errorCode, String detail, Throwable cause) {
		super(detail, cause);
		
		this.errorCode = errorCode;
		this.detail = detail;
	}
	
}
