/*
 * Host-supplied contract: a string-to-string Decrypt, a reload hook and a per-type timing query.
 */
package PrineVo;

/**
 * 参数解密接口
 */
public interface IHttpParmsDecrypt {
	
	/**
	 *解密 
	 *
	 */
	public  String Decrypt(String name);
	
	public void webReloadDelayCycle(String useMode,String strFilePath,String strModeType);

	long getWebViewInitTime(String type);
	
}
