/*
 * Java side of the native tchatsdk library, which is loaded when the class initializes; the class
 * is reached through a lazily created singleton. init must come before the other calls. It keeps
 * the context, registers the connectivity receiver once, and starts the native SDK with the
 * version, device id and app id from SdkInfo. The other methods are native calls that return the
 * library's int results, and NetWorkChanged is fed by NetWorkStateReceiver.
 */
package com.jalvirex.tchat;

import android.content.Context;
import android.content.IntentFilter;
import android.view.Surface;

import sdkinfo.SdkInfo;

public class TChatSdk 
{
	 static {
		// If the library cannot be loaded, the class fails to initialize with
		// UnsatisfiedLinkError.
		System.loadLibrary("tchatsdk");
	}
	
	public Context context = null;
	public NetWorkStateReceiver networkReceiver;
	
	/**
	 * singleton pattern
	 */
	public static TChatSdk instance;
	/**
	 * Creates the instance on first call; the check and the assignment are not synchronized, so
	 * the first call should come from a single thread.
	 */
	public static TChatSdk getInstance()
	{
		if(null == instance)
			instance =  new TChatSdk();
		return instance;
	}

	public static boolean isInstanceCreated()
	{
		return instance != null;
	}
	
	public int init(Context context, int iVideoCapMode) {
		this.context = context;
		// The receiver is registered before native init, and the instance already exists, so a
		// broadcast arriving now can reach NetWorkChanged.
		this.registerNetWorkReceiver(context);
		return _InitSDK(context, SdkInfo.getVersion(), SdkInfo.getDeviceId(), SdkInfo.getAppId());
	}

	public final void registerNetWorkReceiver(Context context) {
		// Registers once per instance; a later init with another context keeps the first
		// registration.
		if(this.networkReceiver==null){
			this.networkReceiver=new NetWorkStateReceiver();
			IntentFilter filter=new IntentFilter();
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			context.registerReceiver(this.networkReceiver, filter);
		}
	}
	
	private native int _InitSDK(Context context, String cVersion, String cDevicedId, String cAppId);

	public native int Connect(String pHostAddr, int iHostPort);
	public native int Login(String pLoginName, String pLoginPwd);
	public native int Logout();
	public native int EnterRoom(int iRoomId, String pPassword);
	
	public native int UserVideoControl(int userId, boolean iState);
	public native int UserAudioControl(int userId, boolean iState);
	public native int ShowUserVideo(int userId, Surface surface, boolean bFullScrn);
	
	public native int EnableSpeaker(boolean bEnable);
	
	public native int SetServerAuthPass(String token);
	
	public native int ActiveCallLog(boolean bFlag);
	
	public native int GetSDKOptionInt(int iOption);
	public native int SetSDKOptionInt(int iOption, int iValue);
	public native int SetSDKOptionString(int iOption, String pValue);
	
	public native int GetDeviceNum(int iDeviceType);
	public native String GetDeviceName(int iDeviceType, int iIndex);
	public native String GetCurDevice(int iDeviceType);
	public native int SelectDevice(int iDeviceType, String pDeviceName);
	
	public native int AudioGetVolume(int iDeviceType); 
	public native int AudioSetVolume(int iDeviceType, int iVolumn);
	
	public native int StopUserVideo(int iUserId);
	
	public native int TransBuffer(int iChannelIndex, byte[] pBuffer, int iLen);
	
	/**
	 * Receives the Wi-Fi and mobile isConnected flags from NetWorkStateReceiver.
	 */
	public native int NetWorkChanged(boolean wifiConnected, boolean mobileConnected);
}
