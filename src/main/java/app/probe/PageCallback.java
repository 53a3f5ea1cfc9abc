/*
 * Implemented by a page that can start a screenshot upload and name itself.
 */
package app.probe;

public interface PageCallback {
	public void upLoadCutImage();
	
	/**
	 * 获取当前页面标识.
	 */
	public String getCurrPageString();
}
