/*
 * Scans identity cards through the dalravex engine. IdForFront and IdForBack both initialize
 * EngineManager and start RecCardManager's ID-card recognition with dataCardCallBack. Which side
 * is answered follows the result's type: 1 goes to idCardFrontScanSuccess and 2 to
 * idCardBackScanSuccess. Those handlers compress images on the delivering thread, then encode them
 * and build the JSON answer on Cordova's thread pool before releasing the engine with
 * finishEngine. Cancel and failure answer with an error and also release the engine; HKIdForFront
 * only initializes the engine.
 */
package com.brirovo.sdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.util.Base64;
import android.widget.Toast;

import dalravex.cardrec.DataCallBack;
import dalravex.cardrec.RecCardManager;
import dalravex.cardrec.Status;
import dalravex.engine.EngineManager;
import dalravex.exocrengine.CardInfo;
import dalravex.exocrengine.EXIDCardResult;

import org.apache.kwlcordova.CallbackContext;
import org.apache.kwlcordova.CordovaInterface;
import org.apache.kwlcordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KwlCardRecoPlugin extends CordovaPlugin {
    private CordovaInterface cordovaInterface;
    private CordovaPlugin cordovaPlugin;
    private CallbackContext callbackContext;
    private String tag = "KwlCardRecoPlugin";
    private static String packageName = "com.brirovo.sdk";
    /**
     * Shared by every recognition and answers through the callbackContext field, so results go to
     * the latest execute caller.
     */
    private DataCallBack dataCardCallBack = new DataCallBack() {
        @Override
        public void onRecCanceled(Status status) {
            callbackContext.error("canceled");
            // The engine is released after each cancel; openDetecte initializes it again on every
            // call.
            EngineManager.getInstance().finishEngine();
        }

        @Override
        public void onRecSuccess(Status status, CardInfo cardInfo) {
            // Generic card results: each OCR item is copied with its ID, keyword and text, in
            // itemArray order. A non-success status only releases the engine, and a success with a
            // null cardInfo does nothing.
            if (Status.SCAN_SUCCESS == status) {
                if (cardInfo != null) {
                    JSONObject results = new JSONObject();
                    try {
                        results.put("cardType", cardInfo.cardType);
                        JSONArray items = new JSONArray();
                        for (int i = 0; i < cardInfo.itemArray.size(); i++) {
                            JSONObject item = new JSONObject();
                            item.put("itemID", cardInfo.itemArray.get(i).ItemID);
                            item.put("keyword", cardInfo.itemArray.get(i).KeyWord);
                            item.put("text", cardInfo.itemArray.get(i).OCRText);
                            items.put(item);
                        }
                        results.put("items", items);
                        // cardImg is sent as an empty string when the SDK gives no image, and a
                        // toast is shown instead.
                        String cardImgBase64 = "";
                        if (cardInfo.cardImg != null) {
                            byte[] cardImgByte = BitmapCompressor.getBytesByBitmap(cardInfo.cardImg);
                            cardImgBase64 = Base64.encodeToString(cardImgByte, Base64.DEFAULT);
                            // Recycled after encoding, so the bitmap must not be touched again.
                            cardInfo.cardImg.recycle();
                        } else {
                            Toast.makeText(cordovaInterface.getActivity(), "图片为空", Toast.LENGTH_SHORT).show();
                        }
                        results.put("cardImg", cardImgBase64);
                        callbackContext.success(results);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                EngineManager.getInstance().finishEngine();
            }

        }

        @Override
        public void onRecParticularSuccess(Status status, Parcelable o) {
            if (Status.SCAN_SUCCESS == status) {
                // Type 1 is handled as the front and 2 as the back; any other type takes neither
                // branch.
                EXIDCardResult result = (EXIDCardResult) o;
                final int cardType = result.type;
                if (cardType == 1) {
                    idCardFrontScanSuccess(result);
                } else if (cardType == 2) {
                    idCardBackScanSuccess(result);
                }
            } else {
                EngineManager.getInstance().finishEngine();
            }
        }

        @Override
        public void onRecFailed(Status status, Bitmap bitmap) {
            // The toast appears only for SCAN_FAILED, but the error answer and the engine release
            // happen for every status.
            if (status == Status.SCAN_FAILED) {
                Toast.makeText(cordovaInterface.getActivity(), "证件识别失败", Toast.LENGTH_SHORT).show();
            }
            callbackContext.error("证件识别失败");
            EngineManager.getInstance().finishEngine();
        }

        @Override
        public void onCameraDenied() {
        }
    };
    private void idCardBackScanSuccess(final EXIDCardResult capture) {
        final JSONObject retJsonObject = new JSONObject();
        // A null validdate is answered at once with an empty JSON object, so an empty object means
        // the back was read without a validity date.
        if (capture.validdate == null) {
            callbackContext.success(retJsonObject);
            EngineManager.getInstance().finishEngine();
        } else {
            // Compressed before the hand-off, so stdCardIm is read on the delivering thread;
            // encoding and JSON work run on the pool.
            final byte[] CardBackFullBytes = BitmapCompressor.compressFileFromBitmap(capture.stdCardIm);
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    String backFullImg = Base64.encodeToString(CardBackFullBytes, Base64.DEFAULT);
                    try {
                        retJsonObject.put("issue", capture.office);
                        retJsonObject.put("valid", capture.validdate);
                        retJsonObject.put("backFullImg", backFullImg);
                        callbackContext.success(retJsonObject);
                        // The engine is released only after the answer is sent.
                        EngineManager.getInstance().finishEngine();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void idCardFrontScanSuccess(final EXIDCardResult capture) {
        final JSONObject retJsonObject = new JSONObject();
        // Same rule as the back: a null name yields an empty object and releases the engine.
        if (capture.name == null) {
            callbackContext.success(retJsonObject);
            EngineManager.getInstance().finishEngine();
        } else {
            final byte[] CardFaceBytes = BitmapCompressor.compressFileFromBitmap(capture.GetFaceBitmap());
            final byte[] CardFrontFullBytes = BitmapCompressor.compressFileFromBitmap(capture.stdCardIm);

            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String frontFullImg = Base64.encodeToString(CardFrontFullBytes, Base64.DEFAULT);
                        String faceImg = Base64.encodeToString(CardFaceBytes, Base64.DEFAULT);
                        // Keys are renamed for the page: cardnum becomes code and sex becomes
                        // gender.
                        retJsonObject.put("code", capture.cardnum);
                        retJsonObject.put("name", capture.name);
                        retJsonObject.put("gender", capture.sex);
                        retJsonObject.put("nation", capture.nation);
                        retJsonObject.put("address", capture.address);
                        retJsonObject.put("frontFullImg", frontFullImg);
                        retJsonObject.put("faceImg", faceImg);
                        callbackContext.success(retJsonObject);
                        EngineManager.getInstance().finishEngine();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Initializes the engine but starts no recognition, so this HKIdForFront path sends no answer
     * from here.
     */
    private void startScanHK(CordovaPlugin cordovaPlugin) {
        EngineManager.getInstance().initEngine(cordova.getActivity());
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        return execute(cordova, this, action, args, callbackContext);
    }

    public void openDetecte(boolean isFront) {
        // The engine is initialized before RecCardManager is configured and recognize is called.
        // Showing the photo follows KwlOpenConfig, and the logo is hidden.
        EngineManager.getInstance().initEngine(cordova.getActivity());
        RecCardManager.getInstance().setShowPhoto(KwlOpenConfig.getInstance().isShowCardPhoto());
        RecCardManager.getInstance().setShowLogo(false);
        RecCardManager.getInstance().setPackageName(packageName);
        RecCardManager.getInstance().recognize(dataCardCallBack, cordova.getActivity(), RecCardManager.cardType.DALRAVEXCardTypeIDCARD);

    }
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
        // Stored for the callback and the handlers; a second call before a scan ends redirects its
        // answer to the new caller.
        this.cordovaInterface = s;
        this.cordovaPlugin = c;
        this.callbackContext = callbackContext;
        if (action.equals("IdForFront")) {
            openDetecte(true);
            return true;
        } else if (action.equals("IdForBack")) {
            openDetecte(false);
            return true;
        } else if (action.equals("bankIdentify")) {

            return true;
        } else if (action.equals("HKIdForFront")) {
            startScanHK(c);
            return true;
        }
        return false;
    }

    /**
     * Results arrive through dataCardCallBack, not here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
