/*
 * A Cordova plugin that lets web code work with an NFC identity card. eIDInit turns on foreground
 * dispatch so a tapped tag reaches onNewIntent, which opens the card through EidCardFactory,
 * stores it in eidCard and reports whether it is an activated financial eID. eIDVerifyPIN and
 * eIDSign then act on the stored card, and eIDExit turns dispatch off. Every execute call replaces
 * callbackContext, and the later paths (onNewIntent, onActivityResult and the sign task) answer
 * through the context stored last. Every reply, failures included, goes through success; outcomes
 * are told apart by the result field.
 */
package com.brirovo.sdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentFilter.MalformedMimeTypeException;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.util.Log;

import com.veltefen.sdk.EidCard;
import com.veltefen.sdk.EidCardException;
import com.veltefen.sdk.EidCardFactory;

import org.apache.kwlcordova.CallbackContext;
import org.apache.kwlcordova.CordovaInterface;
import org.apache.kwlcordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EidPlugin extends CordovaPlugin {
    /**
     * These codes are sent in the result field. RESULT_FAILURE and ERROR_CODE_NO_ERROR share the
     * value 0, and 0 is also the errorCode whenever no card error exists.
     */
    public static final int ERROR_CODE_NO_ERROR = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILURE = 0;
    public static final int RESULT_EID_NOT_EID = 3;
    public static final int RESULT_EID_NOT_ACTIVE = 4;
    public static final int RESULT_EID_NOT_FINANCE = 5;
    public static final int RESULT_INIT_FAILURE = 2;
    private CordovaPlugin cordovaPlugin;
    private CordovaInterface cordovaInterface;
    private String TAG = "EidPlugin";
    private CallbackContext callbackContext; // The callback context from which we were invoked.
    private String debugTag = "nfc debug";
    private NfcAdapter mAdapter;
    private PendingIntent pendingIntent;
    private IntentFilter[] mFilters;
    private String[][] mTechLists;
    /**
     * onActivityResult sends RET_S_TRUE for RESULT_OK and RET_S_FALSE otherwise.
     */
    public final String RET_S_FALSE = "{\"result\":\"0\"}";
    public final String RET_S_TRUE = "{\"result\":\"1\"}";
    public final String RET_S_FINISH = "{\"result\":\"2\"}";
    public static String packageName = "";
    /**
     * Set by onNewIntent on each tap that yields an ISO-DEP tag and a card instance, even when
     * that card then fails the eID checks. It is null until then, and is read by eIDVerifyPIN and
     * by the sign task on the thread pool.
     */
    public EidCard eidCard = null;


    /**
     * Returns false when the device has no NFC adapter. Otherwise it registers foreground dispatch
     * so that matching tags go to this activity while it is in front. onPause and onResume later
     * toggle the same registration using the fields saved here.
     */
    private boolean initNfc() {
        mAdapter = NfcAdapter.getDefaultAdapter(cordova.getActivity());
        if (null == mAdapter) {
            Log.d(debugTag, "initNfc()  mAdapter is null ");
            return false;
        }
        // The intent points back to the same activity class with SINGLE_TOP, so a tag arrives as a
        // new intent to the running instance; Cordova forwards that intent to onNewIntent.
        pendingIntent = PendingIntent.getActivity(cordova.getActivity(), 0, new Intent(cordova.getActivity(), cordova.getActivity().getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter ndef1 = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        IntentFilter ndef2 = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        try {
            // Gives the NDEF filter a wildcard MIME type so any NDEF payload matches.
            ndef1.addDataType("*/*");
        } catch (MalformedMimeTypeException e) {
            Log.d(debugTag, "RuntimeException " + e.toString());
            throw new RuntimeException("fail", e);
        }
        mFilters = new IntentFilter[]{
                ndef,ndef1, ndef2};
        // The inner array has one entry, so a tag must offer both IsoDep and NfcA to match the
        // tech filter.
        mTechLists = new String[][]{new String[]{IsoDep.class.getName(), NfcA.class.getName()}};
        mAdapter.enableForegroundDispatch(cordova.getActivity(), pendingIntent, mFilters, mTechLists);
        return true;
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        // Cordova's entry point. It passes the plugin's own cordova interface and itself to the
        // overload that does the work.
        return execute(cordova, this, action, args, callbackContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, a cancel included, is reported as result "0". Both
        // outcomes use success, and the JSON text is fixed.
        if (resultCode == Activity.RESULT_OK) {
            try {
                JSONObject jsonObject = new JSONObject(RET_S_TRUE);
                callbackContext.success(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(RET_S_FALSE);
                callbackContext.success(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents that carry no tag are ignored and the callback gets no answer.
        final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return;
        }
        // Tags without ISO-DEP support are answered with RESULT_EID_NOT_EID, and msg here is the
        // number 0 rather than a string.
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep == null) {
            JSONObject resultObject = new JSONObject();
            try {
                resultObject.put("result", RESULT_EID_NOT_EID);
                resultObject.put("msg", ERROR_CODE_NO_ERROR);
                resultObject.put("errorCode", ERROR_CODE_NO_ERROR);
                callbackContext.success(resultObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            // The card is stored before it is checked, so later PIN and sign calls use it whatever
            // the checks below find.
            eidCard = EidCardFactory.getEidCardInstanceForNfc(isoDep);
            Log.e("eidCard", eidCard.toString());
            Log.e("eidCard", "isEidCard " + eidCard.isEidCard()
                    + "\nisActivated " + eidCard.isActivated()
                    + "\nisFinancialICCard " + eidCard.isFinancialICCard()
            );
            int ret = RESULT_SUCCESS;
            // The checks run in order and the first one that fails sets the code. An eID that is
            // not activated gets 4 even if it is also not a financial card.
            if (!eidCard.isEidCard()) {
                ret = RESULT_EID_NOT_EID;
            } else if (!eidCard.isActivated()) {
                ret = RESULT_EID_NOT_ACTIVE;
            } else if (!eidCard.isFinancialICCard()) {
                ret = RESULT_EID_NOT_FINANCE;
            }

            if (ret != RESULT_SUCCESS) {
                JSONObject resultObject = new JSONObject();
                try {
                    resultObject.put("result", ret);
                    resultObject.put("msg", "");
                    resultObject.put("errorCode", ERROR_CODE_NO_ERROR);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callbackContext.success(resultObject);
                return;
            }
            JSONObject resultObject = new JSONObject();
            try {
                resultObject.put("result", RESULT_SUCCESS);
                resultObject.put("msg", "");
                resultObject.put("errorCode", ERROR_CODE_NO_ERROR);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackContext.success(resultObject);
        } catch (EidCardException e) {

            // Card errors report RESULT_FAILURE together with the card's own error detail and
            // code.
            e.printStackTrace();
            JSONObject resultObject = new JSONObject();
            try {
                resultObject.put("result", RESULT_FAILURE);
                resultObject.put("msg", e.getErrorDetail());
                resultObject.put("errorCode", e.getErrorCode());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            callbackContext.success(resultObject);
        } catch (Exception e) {
            // Any other exception is reported as RESULT_EID_NOT_EID.
            JSONObject resultObject = new JSONObject();
            try {
                resultObject.put("result", RESULT_EID_NOT_EID);
                resultObject.put("msg", ERROR_CODE_NO_ERROR);
                resultObject.put("errorCode", ERROR_CODE_NO_ERROR);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            callbackContext.success(resultObject);
        }
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        // Dispatch is dropped on pause and registered again on resume, so it applies only while
        // the activity is in front. A null adapter, whether never set up, absent or cleared by
        // eIDExit, skips both steps.
        if (null != mAdapter)
            mAdapter.disableForegroundDispatch(cordova.getActivity());
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        if (null != mAdapter)
            mAdapter.enableForegroundDispatch(cordova.getActivity(), pendingIntent, mFilters, mTechLists);
    }

    /**
     * These four URL checks only delegate to CordovaPlugin.
     */
    @Override
    public Boolean shouldAllowBridgeAccess(String url) {
        return super.shouldAllowBridgeAccess(url);
    }

    @Override
    public Boolean shouldAllowNavigation(String url) {
        return super.shouldAllowNavigation(url);
    }

    @Override
    public Boolean shouldAllowRequest(String url) {
        return super.shouldAllowRequest(url);
    }

    @Override
    public Boolean shouldOpenExternalUrl(String url) {
        return super.shouldOpenExternalUrl(url);
    }

    /**
     * Stores the calling context so later events can answer this request, then dispatches on the
     * action name. Returning false tells Cordova the action is not handled.
     */
    public boolean execute(CordovaInterface cordovaInterface, CordovaPlugin cordovaPlugin, String action, final JSONArray args, CallbackContext callbackContext) {
        this.cordovaInterface = cordovaInterface;
        this.cordovaPlugin = cordovaPlugin;
        this.callbackContext = callbackContext;
        LogUtils.e(TAG, "action-->" + action);
        if (action.equals("eIDInit")) {
            // Only a failed init replies at once, with RESULT_INIT_FAILURE. On success no reply is
            // sent here, and the stored callbackContext is answered by onNewIntent when a card is
            // tapped. The method returns true either way.
            if (!initNfc()) {
                JSONObject resultObject = new JSONObject();
                try {
                    resultObject.put("result", RESULT_INIT_FAILURE);
                    resultObject.put("msg", "");
                    resultObject.put("errorCode", ERROR_CODE_NO_ERROR);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callbackContext.success(resultObject);
            }
            Log.e("initNFC", "execute: success");
            return true;
        }
        // Sends no reply; the stored callbackContext is answered by the next card tap.
        if (action.equals("eIDDetecting")) {
            return true;
        }
        if (action.equals("eIDVerifyPIN")) {
            JSONObject resultObject = new JSONObject();
            String pin = "";
            try {
                // A missing or malformed argument leaves the PIN empty, and the empty PIN is still
                // passed to the card.
                JSONObject jsonObject = args.getJSONObject(0);
                pin = jsonObject.optString("pin", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("NFC", "pin length " + pin.length());
            boolean result;
            int errorCode = ERROR_CODE_NO_ERROR;
            String msg = "";
            // With no tapped card the call fails with errorCode 0 and an empty msg. This branch
            // runs on the calling thread, unlike signing.
            if (eidCard == null) {
                result = false;
            } else try {//支付/签名密码校验
                eidCard.verifyPIN(pin);
                result = true;
            } catch (EidCardException e) {
                e.printStackTrace();
                msg = e.getErrorDetail();
                errorCode = e.getErrorCode();
                result = false;
            }
            // pinNum goes into both the success and the failure reply; it is null when no card has
            // been tapped.
            String pinNum = eidCard == null ? null : eidCard.getPinNum();
            if (result) {
                try {
                    resultObject.put("result", RESULT_SUCCESS);
                    resultObject.put("msg", "");
                    resultObject.put("errorCode", ERROR_CODE_NO_ERROR);
                    resultObject.put("pinNum", pinNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    resultObject.put("result", RESULT_FAILURE);
                    resultObject.put("msg", msg);
                    resultObject.put("errorCode", errorCode);
                    resultObject.put("pinNum", pinNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            callbackContext.success(resultObject);
            return true;
        }
        if (action.equals("eIDSign")) {
            // Signing runs on Cordova's thread pool. The task captures args and callbackContext
            // from this call and reads eidCard only when it runs.
            cordovaInterface.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {

                    String data2sign;
                    String pin;
                    int algorithm;
                    JSONObject resultObject = new JSONObject();
                    try {
                        JSONObject jsonObject = args.getJSONObject(0);
                        // All three keys are required. A missing or wrongly typed key sends
                        // RESULT_FAILURE before the card is touched.
                        data2sign = jsonObject.getString("data2sign");
                        pin = jsonObject.getString("pin");
                        algorithm = jsonObject.getInt("algorithm");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        try {
                            resultObject.put("result", RESULT_FAILURE);
                            resultObject.put("msg", "");
                            resultObject.put("errorCode", ERROR_CODE_NO_ERROR);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        callbackContext.success(resultObject);
                        return;
                    }
                    String eidIssuer;
                    String eidIssuerSn;
                    String eidSn;
                    if (!(eidCard == null)) {
                        try {
                            // getEidCertId returns JSON text whose eid_issuer, eid_sn and
                            // eid_issuer_sn values are copied into the reply. If that text can't
                            // be read or parsed, signing is skipped and RESULT_FAILURE is sent.
                            JSONObject jsonObyy = new JSONObject(eidCard.getEidCertId());
                            eidIssuer = jsonObyy.getString("eid_issuer");
                            eidSn = jsonObyy.getString("eid_sn");
                            eidIssuerSn = jsonObyy.getString("eid_issuer_sn");
                        } catch (JSONException | EidCardException e) {
                            e.printStackTrace();

                            try {
                                resultObject.put("result", RESULT_FAILURE);
                                resultObject.put("msg", "");
                                resultObject.put("errorCode", ERROR_CODE_NO_ERROR);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            callbackContext.success(resultObject);
                            return;
                        }
                        try {
                            // data2sign arrives as Base64 without line breaks. The signature goes
                            // back in the same form as eIDSign, alongside the certificate fields.
                            byte[] datasrc = android.util.Base64.decode(data2sign, android.util.Base64.NO_WRAP);
                            Log.e("datasrc", "\n" + new String(datasrc) + "\n" + algorithm + "");
                            byte[] bsign = eidCard.sign(pin, datasrc, algorithm);
                            String eidSign = android.util.Base64.encodeToString(bsign, android.util.Base64.NO_WRAP);
                            try {
                                resultObject.put("result", RESULT_SUCCESS);
                                resultObject.put("msg", "");
                                resultObject.put("errorCode", ERROR_CODE_NO_ERROR);
                                resultObject.put("eIDSign", eidSign);
                                resultObject.put("eIDIssuer", eidIssuer);
                                resultObject.put("eIDIssuerSN", eidIssuerSn);
                                resultObject.put("eIDSN", eidSn);
                                Log.e("json", "execute: " + resultObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callbackContext.success(resultObject);
                        } catch (EidCardException e) {
                            e.printStackTrace();
                            String msg = e.getErrorDetail();
                            int errorCode = e.getErrorCode();
                            Log.e("sign_error", "\n" + "errorCode:" + errorCode + "\nmsg:" + msg);
                            try {
                                resultObject.put("result", RESULT_FAILURE);
                                resultObject.put("msg", msg);
                                resultObject.put("errorCode", errorCode);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            callbackContext.success(resultObject);
                        }
                    } else {
                        // With no tapped card the reply is RESULT_FAILURE with errorCode 0.
                        try {
                            resultObject.put("result", RESULT_FAILURE);
                            resultObject.put("msg", "");
                            resultObject.put("errorCode", ERROR_CODE_NO_ERROR);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callbackContext.success(resultObject);
                    }

                }
            });
            return true;
        }

        if (action.equals("eIDExit")) {
            if (mAdapter != null)
                mAdapter.disableForegroundDispatch(cordovaInterface.getActivity());
            // Clearing the adapter stops onResume from enabling dispatch again until eIDInit runs.
            mAdapter = null;
            Log.e(TAG, "execute: eIDExit");
            callbackContext.success();
            return true;
        }

        return false;
    }
}
