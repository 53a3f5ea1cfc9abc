/*
 * Replies with the device's wlan0 hardware address as a JSON array holding one object with the key
 * "mac". getMacAddress walks the network interfaces and formats the wlan0 address as
 * colon-separated upper-case hex. It falls back to "02:00:00:00:00:00" when no wlan0 exists or any
 * exception is thrown.
 */
package app.bridge;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MacAddressHandler implements IMessageHandler {

    public static String getMacAddress() {
        String mac = "02:00:00:00:00:00";
        try {
            // Interface names are compared ignoring case, and only the first match is used because
            // of the break.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    //获取设备硬件地址的
                    byte[] macBytes = nif.getHardwareAddress();
                    // A wlan0 interface without a readable hardware address returns an empty
                    // string, not the fallback value.
                    if (macBytes == null) return "";
                    StringBuilder resultSb = new StringBuilder();
                    //迭代输出
                    for (byte b : macBytes) {
                        // Each byte becomes two hex digits and a colon, and negative bytes print
                        // as their unsigned value. For example, bytes 0x1A and -1 give "1A:FF:"
                        // before the trailing colon is removed.
                        resultSb.append(String.format("%02X:", b));
                    }
                    if (resultSb.length() > 0) {
                        resultSb.deleteCharAt(resultSb.length() - 1);
                    }

                    mac = resultSb.toString();
                    break;
                }
            }
        } catch (Exception ignored) {}
        return mac;
    }

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {

        JSONArray result = new JSONArray();
        JSONObject macObj = new JSONObject();
        try {
            macObj.put("mac", getMacAddress());
            result.put(macObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MessageManager.getInstance(context).buildMessageReturn(1, null, result);
    }
}
