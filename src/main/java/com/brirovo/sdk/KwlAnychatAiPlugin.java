/*
 * Starts an AI self-recording session from the web page. On startIntellentRecord it copies a fixed
 * set of string fields from the first argument object into a new JSON object. It adds an optional
 * image as a fileList entry and hands the JSON text to BRAiSelfRecordSDK on the UI thread. The
 * bridge call returns true at once, and the page's callback is answered later from the SDK's
 * VideoRecordEvent. On completion it carries the AI serial number; on error it carries the SDK's
 * message.
 */
package com.brirovo.sdk;

import com.anychat.aiselfrecordcomponentsdk.config.BRAiSelfRecordSDK;
import com.anychat.aiselfrecordcomponentsdk.config.interf.VideoRecordEvent;
import com.anychat.aiselfrecordcomponentsdk.config.model.BusinessResult;

import org.apache.kwlcordova.CallbackContext;
import org.apache.kwlcordova.CordovaInterface;
import org.apache.kwlcordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KwlAnychatAiPlugin extends CordovaPlugin {
    private final String tag = "KwlAnychatPlugin";
    /**
     * Stored by each execute call. The SDK listener and the Runnable answer through the
     * callbackContext parameter they capture, not through this field.
     */
    public CordovaInterface cordovaInterface;
    public CordovaPlugin cordovaPlugin;
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Passes the inherited cordova field and this plugin to the five-argument overload, which
        // does the work.
        return execute(cordova, this, action, args, callbackContext);
    }

    /**
     * The cordova parameter shadows the inherited field, so the Runnable and listener below use
     * the interface that was passed in.
     */
    public boolean execute(final CordovaInterface cordova, CordovaPlugin c, String action, final JSONArray args, final CallbackContext callbackContext) {
        this.cordovaInterface = cordova;
        this.cordovaPlugin = c;
        this.callbackContext = callbackContext;
        // Logs only the action name, not the arguments.
        LogUtils.i(tag, "action----" + action);
        if (action.equals("startIntellentRecord")) {
            // The work is posted to the UI thread, so JSON errors inside it are reported through
            // the callback rather than thrown to the bridge.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject();
                        // Each key is copied only when present in args[0], so an absent key is
                        // left out of the SDK request rather than sent empty. An empty args array
                        // makes getJSONObject(0) throw, which ends in callbackContext.error.
                        if (args.getJSONObject(0).has("serverIp")) {
                            json.put("serverIp", args.getJSONObject(0).getString("serverIp"));
                        }
                        if (args.getJSONObject(0).has("serverPort")) {
                            json.put("serverPort", args.getJSONObject(0).getString("serverPort"));
                        }
                        if (args.getJSONObject(0).has("appId")) {
                            json.put("appId", args.getJSONObject(0).getString("appId"));
                        }
                        if (args.getJSONObject(0).has("custName")) {
                            json.put("custName", args.getJSONObject(0).getString("custName"));
                        }
                        if (args.getJSONObject(0).has("custID")) {
                            json.put("custID", args.getJSONObject(0).getString("custID"));
                        }
                        if (args.getJSONObject(0).has("busType")) {
                            json.put("busType", args.getJSONObject(0).getString("busType"));
                        }
                        if (args.getJSONObject(0).has("busSerialNumber")) {
                            json.put("busSerialNumber", args.getJSONObject(0).getString("busSerialNumber"));
                        }
                        if (args.getJSONObject(0).has("prodCode")) {
                            json.put("prodCode", args.getJSONObject(0).getString("prodCode"));
                        }
                        if (args.getJSONObject(0).has("socialType")) {
                            json.put("socialType", args.getJSONObject(0).getString("socialType"));
                        }
                        if (args.getJSONObject(0).has("socialTypeName")) {
                            json.put("socialTypeName", args.getJSONObject(0).getString("socialTypeName"));
                        }
                        if (args.getJSONObject(0).has("socialID")) {
                            json.put("socialID", args.getJSONObject(0).getString("socialID"));
                        }
                        if (args.getJSONObject(0).has("socialBeginTime")) {
                            json.put("socialBeginTime", args.getJSONObject(0).getString("socialBeginTime"));
                        }
                        if (args.getJSONObject(0).has("socialEndTime")) {
                            json.put("socialEndTime", args.getJSONObject(0).getString("socialEndTime"));
                        }
                        if (args.getJSONObject(0).has("custRiskLevel")) {
                            json.put("custRiskLevel", args.getJSONObject(0).getString("custRiskLevel"));
                        }
                        if (args.getJSONObject(0).has("custRiskLevelName")) {
                            json.put("custRiskLevelName", args.getJSONObject(0).getString("custRiskLevelName"));
                        }
                        if (args.getJSONObject(0).has("prodName")) {
                            json.put("prodName", args.getJSONObject(0).getString("prodName"));
                        }
                        if (args.getJSONObject(0).has("prodRiskLevel")) {
                            json.put("prodRiskLevel", args.getJSONObject(0).getString("prodRiskLevel"));
                        }
                        if (args.getJSONObject(0).has("prodRiskLevelName")) {
                            json.put("prodRiskLevelName", args.getJSONObject(0).getString("prodRiskLevelName"));
                        }
                        if (args.getJSONObject(0).has("sysID")) {
                            json.put("sysID", args.getJSONObject(0).getString("sysID"));
                        }
                        if (args.getJSONObject(0).has("sysIDName")) {
                            json.put("sysIDName", args.getJSONObject(0).getString("sysIDName"));
                        }
                        // extraParam is read with getString and sent as text, like every other
                        // copied field.
                        if (args.getJSONObject(0).has("extraParam")) {
                            json.put("extraParam", args.getJSONObject(0).getString("extraParam"));
                        }
                        if (args.getJSONObject(0).has("prodRiskLevel")) {
                            json.put("prodRiskLevel", args.getJSONObject(0).getString("prodRiskLevel"));
                        }
                        if (args.getJSONObject(0).has("custRiskLevelFlag")) {
                            json.put("custRiskLevelFlag", args.getJSONObject(0).getString("custRiskLevelFlag"));
                        }
                        if (args.getJSONObject(0).has("custProdServiceFlag")) {
                            json.put("custProdServiceFlag", args.getJSONObject(0).getString("custProdServiceFlag"));
                        }
                        // fileList is always present in the request, as an empty array when no
                        // image is given.
                        JSONArray fileList = new JSONArray();
                        // An empty imageBase64 counts as no image; otherwise it becomes one entry
                        // with type 1 and fileType 2.
                        if (args.getJSONObject(0).has("imageBase64") && !args.getJSONObject(0).getString("imageBase64").equals("")) {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "1");
                            obj.put("fileType", "2");
                            obj.put("fileBase64", args.getJSONObject(0).getString("imageBase64"));
                            fileList.put(obj);
                        }
                        json.put("fileList", fileList);
                        // The SDK receives the activity and the request as serialized JSON text.
                        BRAiSelfRecordSDK.getInstance().start(cordova.getActivity(), json.toString(), new VideoRecordEvent() {
                            @Override
                            public void onRecordCompleted(BusinessResult message) {
                                // Success carries only getAiSerialNo() as a plain string, not a
                                // JSON object.
                                callbackContext.success(message.getAiSerialNo());
                            }

                            @Override
                            public void onError(BusinessResult error) {
                                // Errors pass getAiMsg() straight to the page.
                                callbackContext.error(error.getAiMsg());

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Covers malformed args as well as put failures; the SDK is not started in
                        // that case.
                        callbackContext.error(e.getMessage());
                    }
                }
            });
            // Returned before the Runnable runs; the result arrives later through the callback.
            return true;
        }
        // Any other action is reported as not handled.
        return false;
    }


}
