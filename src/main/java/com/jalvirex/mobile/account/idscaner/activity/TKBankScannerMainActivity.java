/*
 * Runs bank-card recognition through BankManager and forwards the result as an app message. On a
 * fresh start, onCreate clears the manager's view and calls openDetecte, which checks the camera
 * permission. With permission it starts recognition with this activity as the DataCallBack;
 * without it, it shows the denied dialog. The activity finishes on cancel, on failure and when the
 * denied dialog is cancelled. onRecSuccess builds JSON from the card info, posts it as message
 * 60052, stops recognition and finishes.
 */
package com.jalvirex.mobile.account.idscaner.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.Log;
import com.jalvirex.mobile.account.idscaner.R;

import dalravex.bankcard.BankManager;
import dalravex.bankcard.DataCallBack;
import dalravex.bankcard.EXBankCardInfo;

import app.sdk.SdkKeys;
import app.sdk.ViewUtils;
import app.util.BitmapUtils;

import org.json.JSONObject;

import permission.CameraDeniedDialog;

/**
 * 银行卡识别
 */
public class TKBankScannerMainActivity extends Activity implements DataCallBack
{
	public final static int DEFAULT_RESULT = 0;

	public void back(View v)
	{
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only when the activity is not restored from saved state, so a recreated activity
		// does not start a second recognition.
		if (savedInstanceState == null) {
			BankManager.getInstance().setView(null);
			openDetecte();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Zero animations are set after finishing, so the activity closes with no transition.
		overridePendingTransition(0,0);
	}

	@Override
	public void onCameraDenied() {
		CameraDeniedDialog.show(this, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
	}

	@Override
	public void onRecCanceled(int connectCount) {
		finish();
	}

	@Override
	public void onRecFailed(int connectCount, Bitmap bitmap) {
		ViewUtils.showShortToast(this, "识别失败");
		finish();
	}

	@Override
	public void onRecSuccess(int connectCount, EXBankCardInfo exBankCardInfo) {
		// Returns without stopping the scanner or finishing.
		if (exBankCardInfo == null) {
			return;
		}
		try {
			final String cardNo = exBankCardInfo.strNumbers;	//卡号
			String bankName = exBankCardInfo.strBankName;	//银行
			String stritle = exBankCardInfo.strCardName;	//卡名
			// 日志中只保留卡号后四位
			String maskedCardNo = cardNo == null || cardNo.length() <= 4 ? cardNo : "****" + cardNo.substring(cardNo.length() - 4);
			Log.e("卡号 : " + maskedCardNo);
			final JSONObject bankJsonObj = new JSONObject();
			// Spaces are removed from the card number, e.g. "1234 5678" becomes "12345678".
			bankJsonObj.put("cardNumber", cardNo.replace(" ",""));
			bankJsonObj.put("bankName", bankName);
			bankJsonObj.put("cardName", stritle);
			bankJsonObj.put("cardType",exBankCardInfo.strCardType);//银行卡类型
			bankJsonObj.put("validDate",exBankCardInfo.strValid);// 有效期
			bankJsonObj.put("bankImage", "data:image/jpg;base64," + BitmapUtils.encodeBitmapToBase64(exBankCardInfo.bitmap));//银行卡卡面
			// The JSON is fully built before this post; the send happens later on the framework
			// handler's thread, while the code below stops the scanner right away.
			JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					AppMessage message = new AppMessage(SdkKeys.KEY_OPEN, 60052, bankJsonObj);
					MessageManager.getInstance(TKBankScannerMainActivity.this)
							.sendMessage(message);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Like a null result, this one is ignored so recognition keeps running.
			return;
		}

		// Reached only when the JSON was built and the message posted. The scanner is then
		// stopped and the activity finishes.
		BankManager.getInstance().pauseRecognizeWithStopStream(false);
		BankManager.getInstance().stopRecognize();
		finish();
	}

	public void openDetecte() {
		// A result of 0 equals PackageManager.PERMISSION_GRANTED.
		boolean isPermission = (getPackageManager().checkPermission(Manifest.permission.CAMERA, getPackageName()) == 0);
		if (isPermission) {
			BankManager.getInstance().showLogo(false);
			BankManager.getInstance().setShowPhoto(false);
			BankManager.getInstance().setPackageName("com.jalvirex.mobile.account.idscaner");
			BankManager.getInstance().setRecoSupportOrientation(BankManager.supportOrientations.onlyLandscapeLeft);
			BankManager.getInstance().setScanFrameColor(getResources().getColor(R.color.fxc_kh_idscaner_pink));
			BankManager.getInstance().setScanTipColor(getResources().getColor(R.color.fxc_kh_idscaner_pink));
			BankManager.getInstance().setLaserColor(getResources().getColor(R.color.fxc_kh_idscaner_pink));
			// Results come back through this activity's DataCallBack methods.
			BankManager.getInstance().recognize((Activity) TKBankScannerMainActivity.this, this);
		} else {
			onCameraDenied();
		}
	}
}
