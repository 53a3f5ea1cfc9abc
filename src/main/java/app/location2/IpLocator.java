/*
 * Resolves an approximate location from the caller's IP address through the AMap IP location REST
 * service and reports it through LocateCallback. locate picks a key: the static ipKey, or else an
 * encrypted config value from AnalyticsSettings that it decrypts. It then sends an asynchronous
 * request through AsyncExecutor. The anonymous ResponseCallback parses the JSON body into an
 * AMapIPLocationBean. An infocode of "10000" leads to parseRectangle, which fills lat and lng, and
 * then onSuccess; any other code is mapped through ERROR_MESSAGES and routed to onFailure.
 */
package app.location2;

import android.text.TextUtils;

import app.analytics4.AnalyticsSettings;
import app.analytics6.CryptoUtil;
import app.http2.AsyncExecutor;
import app.http2.RequestParams;
import app.http2.ResponseCallback;
import app.log.Logger;

import com.jalvirex.analytics.entity.AMapIPLocationBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IP定位
 */
public class IpLocator {

    /**
     * 高德IP定位的错误信息
     */
    public static final HashMap<String, String> ERROR_MESSAGES = new HashMap<String, String>();

    /**
     * 高德 IP定位 Key
     */
    public static String ipKey = "";

    static {
        // Maps AMap infocode strings to readable messages; a code absent from this table falls
        // back to the service's own info text when a failure is reported.
        ERROR_MESSAGES.put("10000", "请求成功");
        ERROR_MESSAGES.put("10001", "key不正确或过期");
        ERROR_MESSAGES.put("10002", "没有权限使用相应的服务或者请求接口的路径拼写错误");
        ERROR_MESSAGES.put("10003", "访问已超出日访问量");
        ERROR_MESSAGES.put("10004", "单位时间内访问过于频繁");
        ERROR_MESSAGES.put("10005", "IP白名单出错，发送请求的服务器IP不在IP白名单内");
        ERROR_MESSAGES.put("10006", "绑定域名无效");
        ERROR_MESSAGES.put("10007", "数字签名未通过验证");
        ERROR_MESSAGES.put("10008", "MD5安全码未通过验证");
        ERROR_MESSAGES.put("10009", "请求key与绑定平台不符");
        ERROR_MESSAGES.put("10010", "IP访问超限");
        ERROR_MESSAGES.put("10011", "服务不支持https请求");
        ERROR_MESSAGES.put("10012", "权限不足，服务请求被拒绝");
        ERROR_MESSAGES.put("10013", "Key被删除");
        ERROR_MESSAGES.put("10014", "云图服务QPS超限");
        ERROR_MESSAGES.put("10015", "受单机QPS限流限制");
        ERROR_MESSAGES.put("10016", "服务器负载过高");
        ERROR_MESSAGES.put("10017", "所请求的资源不可用");
        ERROR_MESSAGES.put("10019", "使用的某个服务总QPS超限");
        ERROR_MESSAGES.put("10020", "某个Key使用某个服务接口QPS超出限制");
        ERROR_MESSAGES.put("10021", "来自于同一IP的访问，使用某个服务QPS超出限制");
        ERROR_MESSAGES.put("10022", "某个Key，来自于同一IP的访问，使用某个服务QPS超出限制");
        ERROR_MESSAGES.put("10023", "某个KeyQPS超出限制");
        ERROR_MESSAGES.put("20000", "请求参数非法");
        ERROR_MESSAGES.put("20001", "缺少必填参数");
        ERROR_MESSAGES.put("20002", "请求协议非法");
        ERROR_MESSAGES.put("20003", "其他未知错误");
        ERROR_MESSAGES.put("20800", "规划点（包括起点、终点、途经点）不在中国陆地范围内");
        ERROR_MESSAGES.put("20801", "划点（起点、终点、途经点）附近搜不到路");
        ERROR_MESSAGES.put("20802", "路线计算失败，通常是由于道路连通关系导致");
        ERROR_MESSAGES.put("20803", "起点终点距离过长。");
    }

    /**
     * Returns the shared map itself as a raw HashMap, so callers must cast values to String, and
     * any change they make affects every later lookup.
     */
    public static HashMap getErrorMessages() {
        return ERROR_MESSAGES;
    }

    public interface LocateCallback {
        void onSuccess(AMapIPLocationBean aMapIPLocationBean);

        void onFailure(String errorMsg);
    }

    /**
     * Returns at once and delivers the result later through callback, which must be non-null
     * because both the failure and success paths call it directly.
     */
    public static void locate(final LocateCallback callback) {

        // A non-empty static ipKey is used as is; only when it is null or empty does the code fall
        // back to the server-supplied config value.
        String finalIpKey = ipKey;

        if (TextUtils.isEmpty(finalIpKey)) {
            finalIpKey = AnalyticsSettings.getInstance().getConfigValue("ipKey");
            if (TextUtils.isEmpty(finalIpKey)) {
                // With neither a local nor a server key there is nothing to send, so no request is
                // made and the caller is told why.
                Logger.log("没有配置ip key，且服务器没有返回ip key。直接返回。");
                callback.onFailure("没有配置ip key，且服务器没有返回ip key。");
                return;
            } else {
                Logger.log("ip定位 ipKey");
                // 解密
                try {
                    // The config value is held encrypted and has to be decrypted with CryptoUtil
                    // before it can be sent as the service key.
                    finalIpKey = CryptoUtil.decrypt(finalIpKey, "IP_KEY_DES");
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log("获取ipKey出错！！错误信息：" + e.getMessage());
                    callback.onFailure(e.getMessage());
                }
            }
        }

        Logger.log("ip定位 start");

        RequestParams request = new RequestParams();
        // The key is the single request parameter sent with the service URL.
        request.setUrl("https://restapi.amap.com/v3/ip?");
        final HashMap<String, String> params = new HashMap<>();
        params.put("key", finalIpKey);
        request.setParams(params);
        request.setAutoFill(false);

        AsyncExecutor.getInstance().execute(request, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {

                Logger.log("LocationHelper2，ip定位结果 content：" + content);

                // parseResponse always returns a bean, so getInfocode below is never called on
                // null, even when the body was not valid JSON.
                AMapIPLocationBean aMapIPLocationBean = parseResponse(content);

                Logger.log("LocationHelper，ip定位结果 Infocode：" + aMapIPLocationBean.getInfocode());
                // Only infocode "10000" counts as success; the status field is stored but not
                // checked.
                if ("10000".equals(aMapIPLocationBean.getInfocode())) {
                    // 解析rectangle字段
                    aMapIPLocationBean = parseRectangle(aMapIPLocationBean);
                    callback.onSuccess(aMapIPLocationBean);
                } else {
                    // Example: infocode "10003" is in the table, so its mapped message is used. An
                    // unparseable body leaves infocode empty, the lookup returns null, and the
                    // JSON error text stored in info becomes the failure message.
                    String errorMsg = (String) getErrorMessages().get(aMapIPLocationBean.getInfocode());
                    onError(new Exception(errorMsg != null ? errorMsg : aMapIPLocationBean.getInfo()));
                }

            }

            // Errors while splitting or parsing the rectangle are caught and logged, so the bean
            // still reaches onSuccess, only with lat and lng left unset.
            public final AMapIPLocationBean parseRectangle(AMapIPLocationBean aMapIPLocationBean) {

                Logger.log("LocationHelper，ip定位结果 Rectangle：" + aMapIPLocationBean.getRectangle());

                try {
                    //100.000000,3.790000;102.000000,5.610000
                    String rectangle = aMapIPLocationBean.getRectangle();

                    /**
                     * 坐标点是矩形区域的左下角坐标和右上角坐标，用分号隔开，这里取这两点的中点为参考位置。
                     */

                    String[] tempentCordinates = rectangle.split("\\;");

                    // The rectangle holds the lower-left and upper-right corners as "lng,lat"
                    // pairs joined by a semicolon; an empty or one-corner rectangle makes an index
                    // here or below throw, which the catch absorbs.
                    String[] left = tempentCordinates[0].split("\\,");//左下角

                    String[] right = tempentCordinates[1].split("\\,");//右上角

                    String[] finalCordinates = new String[]{left[0], left[1], right[0], right[1]};

                    // Latitude is the mean of the two second values; for the sample above that is
                    // (3.79 + 5.61) / 2, about 4.7.
                    double finalLa = (Double.parseDouble(finalCordinates[1]) + Double.parseDouble(finalCordinates[3])) / 2;

                    // Longitude is the mean of the two first values; for the sample, (100 + 102) /
                    // 2 = 101.0.
                    double finalLo = (Double.parseDouble(finalCordinates[0]) + Double.parseDouble(finalCordinates[2])) / 2;

                    // 这是经纬度
                    aMapIPLocationBean.setLat(String.valueOf(finalLa));
                    aMapIPLocationBean.setLng(String.valueOf(finalLo));

                    Logger.format("LocationHelper，获取到的IP定位信息有：" +
                            " city = %s，province = %s，lat = %s，lon = %s",
                            aMapIPLocationBean.getCity(),
                            aMapIPLocationBean.getProvince(),
                            aMapIPLocationBean.getLat(),
                            aMapIPLocationBean.getLng()
                    );

                } catch (Exception e) {
                    Logger.error("LocationHelper，解析高德IP定位服务返回的矩形经纬度报错，错误信息：" + e.getMessage());
                    e.printStackTrace();
                }

                return aMapIPLocationBean;
            }

            // Handles both transport errors from AsyncExecutor and non-success infocodes, so both
            // reach the caller as onFailure with the exception message.
            @Override
            public void onError(Exception error) {
                error.printStackTrace();

                Logger.log("ip定位结果 error.getMessage()：" + error.getMessage());

                callback.onFailure(error.getMessage());
            }

            // optString returns an empty string for any missing field, so those fields are never
            // null. If the body is not a JSON object, the other fields are left unset and info
            // carries the parse error.
            public final AMapIPLocationBean parseResponse(String result) {
                AMapIPLocationBean aMapIPLocationBean = new AMapIPLocationBean();

                try {
                    JSONObject json = new JSONObject(result);

                    String status = json.optString("status");
                    aMapIPLocationBean.setStatus(status);

                    String info = json.optString("info");
                    aMapIPLocationBean.setInfo(info);

                    String Infocode = json.optString("infocode");
                    aMapIPLocationBean.setInfocode(Infocode);

                    String province = json.optString("province");
                    aMapIPLocationBean.setProvince(province);

                    String city = json.optString("city");
                    aMapIPLocationBean.setCity(city);

                    String adcode = json.optString("adcode");
                    aMapIPLocationBean.setAdcode(adcode);

                    String Rectangle = json.optString("rectangle");
                    aMapIPLocationBean.setRectangle(Rectangle);

                } catch (JSONException e) {
                    e.printStackTrace();
                    aMapIPLocationBean.setInfo(e.getMessage());
                }
                return aMapIPLocationBean;
            }
        });
    }
}
