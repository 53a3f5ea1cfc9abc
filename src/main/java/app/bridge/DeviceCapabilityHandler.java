/*
 * Reports which optional capture, chat and video features are present in the running app and
 * answers the web bridge with their flags. Most probes either read a static field of a linked
 * class or call Class.forName. A Throwable from a probe (for example NoClassDefFoundError or
 * ClassNotFoundException) is swallowed and leaves that value at its default. SDK type values may
 * combine several SDK codes joined by "|". The live-detect and speech types come from system
 * config instead. All values are written as strings into one JSON object, wrapped in an array and
 * returned with code 1.
 */
package app.bridge;

import android.content.Context;

import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.account.v4.mobile.account.activitys.RecordVideoActivity;
import com.jalvirex.fxc.anychat.activities.AnyChatApplyWitnessActivity;
import com.jalvirex.fxc.anychat.activities.AnyChatApplyWitnessActivityNew;
import com.jalvirex.fxc.tchat.video.witness.TChatVideoWitnessCommonAct;
import com.jalvirex.mobile.account.idscaner.activity.TKIDScannerMainActivity;

import dalravex.bankcard.BankManager;
import dalravex.exocrengine.EXIDCardResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCapabilityHandler implements IMessageHandler
{
	
	@Override
	public String handlerMessage(Context context,AppMessage msg) {

		// The share and pay flags are never changed below, so they are always reported as "0".
		String canTKShare = "0";
		String canSharePlatform = "0";
		String canTKPay = "0";
		String canPayPlatform = "0";
		String canIDCardOcr = "0";
		String idCardOcrSDKType = "0";
		String canBankCardOcr = "0";
		String bankCardOcrSDKType = "0";
		String canLiveDetect = "0";
		String liveDetectSDKType = "0";
		String canChat = "0";
		String chatSDKType = "0";
		String canSpeech = "0";
		String speechSDKType = "0";

		String canUseTwoWayVideo = "0";
		String canUseIntelligentOneWayVideo = "0";
		String canUseNewOneWayVideo = "0";
		// This is the only flag that starts at "1"; the probe near the end clears it only when
		// both common witness screens fail to load.
		String canUseNewTwoWayVideo = "1";

		try{
		// Reading the static field forces the scanner class to load, so its absence throws and
		// canIDCardOcr stays "0"; the local variable itself is not used.
		EXIDCardResult idscannerMainActivity = TKIDScannerMainActivity.result;
		canIDCardOcr = "1";
		}catch(Throwable e){

		}
		try{
			Class.forName("com.intsig.idcardscan.sdk.IDCardScanSDK");
			idCardOcrSDKType = "1";
		}catch(Throwable e){
		}

		// Nothing in this block can throw, so the type always gains code 2: "2" alone, or "1|2"
		// when the IDCardScanSDK class was found.
		try{
			if ("0".equals(idCardOcrSDKType)){
				idCardOcrSDKType = "2";
			}else {
				idCardOcrSDKType += "|2";
			}
		}catch(Throwable e){
		}

		try{
			Class.forName("com.jalvirex.mobile.account.idscaner.activity.TKBankScannerMainActivity");
			canBankCardOcr = "1";
		}catch(Throwable e){
		}
		try{
			Class.forName("com.intsig.ccrengine.CCREngine");
			bankCardOcrSDKType = "1";
		}catch(Throwable e){
		}

		try{
			// Unlike the ID-card case, code 2 depends on BankManager being reachable; without it
			// the type stays "1" or "0", with it it becomes "1|2" or "2".
			int orient = BankManager.ORIENTATION_PORTRAIT;
			if ("0".equals(bankCardOcrSDKType)){
				bankCardOcrSDKType = "2";
			}else {
				bankCardOcrSDKType += "|2";
			}
		}catch(Throwable e){
		}

		try{
			Class.forName("com.jalvirex.faceliveness.FaceLivenessActivity");
			canLiveDetect = "1";
		}catch(Throwable e){
		}
		// 获取活体扫描SDK的类型
		try
		{
			// Maps the config value "10" to "2" and "11" to "3"; any other value, a null, or a
			// failing lookup gives "0".
			String liveSDKType = ConfigManager.getInstance().getSystemConfigValue("FXC.InteractiveLiveType");
			if ("10".equals(liveSDKType))
			{
				liveDetectSDKType = "2";
			}else if ("11".equals(liveSDKType)){
				liveDetectSDKType = "3";
			}else{
				liveDetectSDKType = "0";
			}
		}
		catch (Throwable e)
		{
			liveDetectSDKType = "0";
		}


		try{
			// Three fallbacks are tried in order: the newer AnyChat witness screen, the older one,
			// then the v3 apply-video activity. The first that loads sets chat type "1" and
			// two-way video.
			int time = AnyChatApplyWitnessActivityNew.WAIT_SEAT_TIMEOUT;
			canChat = "1";
			chatSDKType = "1";
			canUseTwoWayVideo = "1";
		}catch(Throwable e){
			try{
				int time = AnyChatApplyWitnessActivity.WAIT_SEAT_TIMEOUT;
				canChat = "1";
				chatSDKType = "1";
				canUseTwoWayVideo = "1";
			}catch(Throwable e2){
				try{
					Class.forName(
							"com.jalvirex.account.support.v3.video.activities.ApplyVideoActivityNew");
					canChat = "1";
					chatSDKType = "1";
					canUseTwoWayVideo = "1";
				}catch(Throwable e3){

				}

			}
		}
		try {
			// Either queue witness screen adds chat code 2, so an AnyChat screen plus a queue
			// screen gives "1|2", and a queue screen alone gives "2".
			Class.forName("com.jalvirex.fxc.tchat.video.queue.TChatQueueWitnessActivityNew");
			canChat = "1";
			canUseTwoWayVideo = "1";
			if ("0".equals(chatSDKType)){
				chatSDKType = "2";
			}else{
				chatSDKType += "|2";
			}
		} catch (Throwable e) {
			// fall back to the older queue screen
			try{
				Class.forName("com.jalvirex.fxc.tchat.video.queue.TChatQueueWitnessActivity");

				if (!"0".equals(chatSDKType)){
					chatSDKType += "|2";
				}else{
					chatSDKType = "2";
				}
				canChat = "1";
				canUseTwoWayVideo = "1";
			}catch(Throwable e2){
			}
		}

		try{
			// One probe sets both the speech flag and intelligent one-way video, since both depend
			// on the same SmartVideoActivity class.
			Class.forName("com.jalvirex.onewayvideo.SmartVideoActivity");
			canSpeech = "1";
			canUseIntelligentOneWayVideo = "1";
		}catch(Throwable e){
			canSpeech = "0";
		}

		try
		{
			// 获取语音合成SDK的类型
			String speechSyntheticSDKType = ConfigManager.getInstance().getSystemConfigValue(
					"FXC.SpeechSynthesisType");
			// Config "0" and "3" both map to type "2", "1" maps to "1", "2" maps to "5", and
			// anything else or a failure maps to "0".
			if ("0".equals(speechSyntheticSDKType))
			{
				speechSDKType = "2";
			}
			else if ("1".equals(speechSyntheticSDKType))
			{
				speechSDKType = "1";
			}
			else if ("2".equals(speechSyntheticSDKType))
			{
				speechSDKType = "5";
			}
			else if ("3".equals(speechSyntheticSDKType))
			{
				speechSDKType = "2";
			}
			else
			{
				speechSDKType = "0";
			}
		}
		catch (Throwable e)
		{
			speechSDKType = "0";
		}

		try {
			int  initial = RecordVideoActivity.INITIAL_STATE;
			canUseNewOneWayVideo = "1";
		} catch (Throwable e) {
		}

		// New two-way video stays "1" if either the AnyChat or the TChat common witness screen is
		// available, and drops to "0" only when both fail.
		try {
			Class.forName( "com.jalvirex.fxc.anychat.activities.AnyChatVideoWitnessCommonAct" );
		} catch (Throwable e) {
			try {
				int time = TChatVideoWitnessCommonAct.NO_USER_ID;
			} catch (Throwable e3) {
				canUseNewTwoWayVideo = "0";
			}
		}

		JSONArray arr = new JSONArray();
		JSONObject obj = new JSONObject();
		// If a put throws, the exception is printed and the object keeps only the keys added
		// before the failure.
		try
		{

			obj.put("canTKShare", canTKShare);
			obj.put("canSharePlatform", canSharePlatform);
			obj.put("canTKPay", canTKPay);
			obj.put("canPayPlatform", canPayPlatform);

			obj.put("canIDCardOcr", canIDCardOcr);
			// The ID-card and bank-card type keys are spelled differently from their variables.
			// The key strings form the output, so variables can be renamed but these keys cannot.
			obj.put("IDCardOSDKType", idCardOcrSDKType);

			obj.put("canBankCardOcr", canBankCardOcr);
			obj.put("bankCardSDKType", bankCardOcrSDKType);

			obj.put("canLiveDetect", canLiveDetect);
			obj.put("liveDetectSDKType", liveDetectSDKType);

			obj.put("canChat", canChat);
			obj.put("chatSDKType", chatSDKType);

			obj.put("canSpeech", canSpeech);
			obj.put("speechSDKType", speechSDKType);

			obj.put("canUseTwoWayVideo",canUseTwoWayVideo);
			obj.put("canUseIntelligentOneWayVideo",canUseIntelligentOneWayVideo);
			obj.put("canUseNewOneWayVideo",canUseNewOneWayVideo);
			obj.put("canUseNewTwoWayVideo",canUseNewTwoWayVideo);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// The single object is returned inside an array.
		arr.put(obj);
		return MessageManager.getInstance().buildMessageReturn(1, null, arr);

	}


}
