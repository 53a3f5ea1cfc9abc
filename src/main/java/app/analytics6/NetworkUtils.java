/*
 * Classifies the device's connectivity and SIM carrier into the NetWorkState and NetWorkAgent
 * enums, and tests for Wi-Fi, each by querying system services through the given Context.
 * getNetWorkState maps the active network's type, and for mobile data its radio subtype, to a
 * generation. getOperatorType reads the SIM state, operator name and operator code from
 * TelephonyManager. The methods share no state and can be called in any order.
 */
package app.analytics6;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.jalvirex.analytics.utils.NetWorkAgent;
import com.jalvirex.analytics.utils.NetWorkState;

import app.log.Logger;

public class NetworkUtils {

    public static NetWorkState getNetWorkState(Context ctx) {
        NetWorkState netWorkState = NetWorkState.NET_WORK_NO;
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one that is neither connected nor connecting, counts as no
        // network.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            netWorkState = NetWorkState.NET_WORK_NO;
        } else {
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netWorkState = NetWorkState.NET_WORK_WIFI;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                // Mobile data is graded by radio subtype: GPRS, EDGE, CDMA, 1xRTT and iDEN as 2G;
                // LTE as 4G; the UMTS, HSPA, EVDO and eHRPD family as 3G. Any subtype not listed,
                // such as NR, falls to unknown.
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netWorkState = NetWorkState.NET_WORK_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netWorkState = NetWorkState.NET_WORK_4G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        netWorkState = NetWorkState.NET_WORK_3G;
                        break;
                    default:
                        netWorkState = NetWorkState.NET_WORK_UNKNOWN;
                        break;
                }
            } else {
                // Connected networks of other types, such as Ethernet, are reported as unknown
                // rather than none.
                netWorkState = NetWorkState.NET_WORK_UNKNOWN;
            }
        }
        return netWorkState;
    }

    /**
     * 通过SIM卡的运营商名称和运营商代码判断运营商类型
     */
    public static NetWorkAgent getOperatorType(Context mCon) {
        NetWorkAgent netWorkAgent = NetWorkAgent.UN_KNOW;
        TelephonyManager iPhoneManager = (TelephonyManager) mCon.getSystemService(Context.TELEPHONY_SERVICE);
        String tSimOperatorName = iPhoneManager.getSimOperatorName();
        // TelephonyManager uses 0 for an unknown SIM state and 1 for an absent one, so only a SIM
        // in some other state, such as ready or locked, gets classified.
        int tSimState = iPhoneManager.getSimState();
        String operator = iPhoneManager.getSimOperator();

        Logger.d("aaaa", "tSimOperatorName=" + tSimOperatorName + ",tSimState=" + tSimState + ",operator=" + operator);

        if (tSimState > 1) { // 假如有SIM卡
            // The operator name is tried first, in three exact spellings per carrier. The numeric
            // operator code decides only when no name matches. For example, name "" with code
            // "46001" passes every name check and the null check, then matches the second code
            // list and yields CHINA_UNICOM.
            if ("中国移动".equals(tSimOperatorName) || "CMCC".equals(tSimOperatorName) || "cmcc".equals(tSimOperatorName)) {
                netWorkAgent = NetWorkAgent.CHINA_MOBILE;
            } else if ("中国联通".equals(tSimOperatorName) || "CUCC".equals(tSimOperatorName) || "cucc".equals(tSimOperatorName)) {
                netWorkAgent = NetWorkAgent.CHINA_UNICOM;
            } else if ("中国电信".equals(tSimOperatorName) || "CTCC".equals(tSimOperatorName) || "ctcc".equals(tSimOperatorName)) {
                netWorkAgent = NetWorkAgent.CHINA_TELECOM;
            } else if (null == operator) {
                netWorkAgent = NetWorkAgent.UN_KNOW;
            } else if (operator.equals("46000") || operator.equals("46002")
                    || operator.equals("46007") || operator.equals("46008")) {
                // 中国移动
                netWorkAgent = NetWorkAgent.CHINA_MOBILE;
            } else if (operator.equals("46001") || operator.equals("46006")
                    || operator.equals("46009")) {
                // 中国联通
                netWorkAgent = NetWorkAgent.CHINA_UNICOM;
            } else if (operator.equals("46003") || operator.equals("46005")
                    || operator.equals("46011")) {
                // 中国电信
                netWorkAgent = NetWorkAgent.CHINA_TELECOM;
            } else if (operator.equals("46020")) {
                // 中国铁通
                netWorkAgent = NetWorkAgent.CHINA_RAILCOM;
            } else {
                // Any code outside the four lists, including an empty string, ends here as
                // unknown.
                netWorkAgent = NetWorkAgent.UN_KNOW;
            }
        }
        return netWorkAgent;
    }

    /**
     * 判断Wifi连接状态的方法
     */
    public static boolean isWifiConnected(final Context activity) {
        ConnectivityManager connManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both read as not on Wi-Fi.
        if (connManager == null) {
            return false;
        }
        NetworkInfo infoMobile = connManager.getActiveNetworkInfo();
        if (infoMobile == null) {
            return false;
        }
        // Unlike getNetWorkState, this checks only the active network's type, not whether it is
        // connected.
        if (infoMobile.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }
}
