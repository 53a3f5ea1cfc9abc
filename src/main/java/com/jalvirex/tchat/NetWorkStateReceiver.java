/*
 * Receives connectivity broadcasts for the receiver that TChatSdk registers, and forwards Wi-Fi
 * and mobile connection state to the native SDK through NetWorkChanged. It does nothing until the
 * SDK singleton exists, and it drops the broadcast when the system service or the Wi-Fi info
 * cannot be read.
 */
package com.jalvirex.tchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetWorkStateReceiver extends BroadcastReceiver 
{
 @Override
 public void onReceive(Context context, Intent intent) 
 {
	 // Uses isInstanceCreated rather than getInstance, so a broadcast never creates the singleton.
	 if(!TChatSdk.isInstanceCreated()) {
		 return;
	 }
	 
     ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
     if(connectivityManager == null) {
    	 Log.w("tchat", "getSystemService fail");
    	 return;
     }
     
     // getNetworkInfo returns null for a network type the device does not support. A null WIFI
     // info drops the broadcast; a null mobile info is reported as mobile data disconnected.
     NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
     if(wifiNetworkInfo == null) {
    	 Log.w("tchat", "getNetworkInfo TYPE_WIFI fail");
    	 return;
     }
     
     NetworkInfo mobNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
     if(mobNetworkInfo == null) {
    	 Log.w("tchat", "getNetworkInfo TYPE_MOBILE fail");
    	 TChatSdk.getInstance().NetWorkChanged(wifiNetworkInfo.isConnected(), false);
    	 return;
     }

     Log.i("tchat", "getNetworkInfo pass");

     // The four branches pass the two isConnected values straight through and differ only in their
     // log text.
     if(wifiNetworkInfo.isConnected() && mobNetworkInfo.isConnected()) {
    	 Log.i("tchat", "WIFI已连接,移动数据已连接");
    	 TChatSdk.getInstance().NetWorkChanged(true, true);
     }
     else if(wifiNetworkInfo.isConnected() && !mobNetworkInfo.isConnected()) {
    	 Log.i("tchat", "WIFI已连接,移动数据已断开");
    	 TChatSdk.getInstance().NetWorkChanged(true, false);
     }
     else if(!wifiNetworkInfo.isConnected() && mobNetworkInfo.isConnected()) {
    	 Log.i("tchat", "WIFI已断开,移动数据已连接");
    	 TChatSdk.getInstance().NetWorkChanged(false, true);
     }
     else {
    	 Log.i("tchat", "WIFI已断开,移动数据已断开");
    	 TChatSdk.getInstance().NetWorkChanged(false, false);
     }
 }
}
