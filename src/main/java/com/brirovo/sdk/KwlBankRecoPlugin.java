/*
 * Scans a bank card for the page. On bankIdentify, openScanBankCode configures the BankManager
 * singleton and starts recognition with dataBankCallBack. A success compresses the card bitmap,
 * then Base64-encodes it and builds the answer on Cordova's thread pool. Cancel, camera denial and
 * failure each answer with an error string.
 */
package com.brirovo.sdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import dalravex.bankcard.BankManager;
import dalravex.bankcard.DataCallBack;
import dalravex.bankcard.EXBankCardInfo;

import org.apache.kwlcordova.CallbackContext;
import org.apache.kwlcordova.CordovaInterface;
import org.apache.kwlcordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KwlBankRecoPlugin extends CordovaPlugin {
    private CordovaInterface cordovaInterface;
    private CordovaPlugin cordovaPlugin;
    private CallbackContext callbackContext;
    private String tag = "KwlCardRecoPlugin";
    /**
     * Package name handed to BankManager before each recognition.
     */
    private static String packageName = "com.brirovo.sdk";
    /**
     * Answers through the callbackContext field, so it reports to the page that made the latest
     * execute call.
     */
    private DataCallBack dataBankCallBack = new DataCallBack() {

        @Override
        public void onRecSuccess(int num, EXBankCardInfo exBankCardInfo) {
            bankScanSuccess(exBankCardInfo);


        }

        @Override
        public void onRecCanceled(int mun) {
            callbackContext.error("canceled");
        }

        @Override
        public void onCameraDenied() {
            callbackContext.error("camera denied");
        }

        @Override
        public void onRecFailed(int num, Bitmap bitmap) {
            callbackContext.error("recognition failed");
        }
    };

    private void bankScanSuccess(final EXBankCardInfo exBankCardInfo) {
        // Compression runs on the thread that delivered the result; only encoding and JSON
        // building move to the pool.
        final byte[] BankCardByte = BitmapCompressor.compressFileFromBitmap(exBankCardInfo.bitmap);
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject results = new JSONObject();
                try {
                    String bankImgBase64 = Base64.encodeToString(BankCardByte, Base64.DEFAULT);
                    // Fields are mapped from the SDK's names: strNumbers becomes cardNum, strValid
                    // becomes validDate, and the compressed image becomes cardNumImg.
                    results.put("bankName", exBankCardInfo.strBankName);
                    results.put("cardName", exBankCardInfo.strCardName);
                    results.put("cardType", exBankCardInfo.strCardType);
                    results.put("cardNum", exBankCardInfo.strNumbers);
                    results.put("validDate", exBankCardInfo.strValid);
                    results.put("cardNumImg", bankImgBase64);
                    callbackContext.success(results);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        return execute(cordova, this, action, args, callbackContext);
    }

    public void openScanBankCode() {
        // Whether the recognizer shows the photo comes from KwlOpenConfig; the logo is always
        // hidden.
        BankManager.getInstance().setShowPhoto(KwlOpenConfig.getInstance().isShowBankPhoto());
        BankManager.getInstance().showLogo(false);
        BankManager.getInstance().setPackageName(packageName);
        BankManager.getInstance().recognize(dataBankCallBack, cordova.getActivity());

    }

    /**
     * Returning null gives no decision on the URL, in each of these hooks.
     */
    @Override
    public Boolean shouldAllowBridgeAccess(String url) {
        return null;
    }

    @Override
    public Boolean shouldAllowNavigation(String url) {
        return null;
    }

    @Override
    public Boolean shouldAllowRequest(String url) {
        return null;
    }

    @Override
    public Boolean shouldOpenExternalUrl(String url) {
        return null;
    }

    public boolean execute(CordovaInterface s, CordovaPlugin c, String action, JSONArray args, CallbackContext callbackContext) {
        this.cordovaInterface = s;
        this.cordovaPlugin = c;
        this.callbackContext = callbackContext;
        LogUtils.i(tag, "action-->" + action + "**args-->" + args.toString());
        // IdForFront, IdForBack and HKIdForFront are claimed as handled but start nothing in this
        // class; KwlCardRecoPlugin starts scanning for those names.
        if (action.equals("IdForFront")) {

            return true;
        } else if (action.equals("IdForBack")) {

            return true;
        } else if (action.equals("bankIdentify")) {
            openScanBankCode();
            return true;
        } else if (action.equals("HKIdForFront")) {

            return true;
        }
        return false;
    }

    /**
     * Empty because results arrive through dataBankCallBack, not through an activity result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
