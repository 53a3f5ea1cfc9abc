package PrineVo;

/**
 * 本地Ajax插件接口：处理一个以"/req"开头的路径
 */
public interface IAjaxPlugin {

	/**
	 * @param normalParms 请求参数（地址与请求体）
	 * @param cookies Cookie 及页面来源 referer
	 * @param refer 页面来源地址（不含参数）
	 * @return null 时按 503 应答
	 */
	NanoHTTPD.Response GetResponse(NanoHTTPD.IHTTPSession session, NanoHTTPD.Parms normalParms, NanoHTTPD.Parms cookies, String refer);
}
