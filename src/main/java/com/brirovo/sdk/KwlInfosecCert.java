/*
 * Exposes certificate request creation, certificate import and message signing to a Cordova web
 * page. execute maps each action name to a handler, and the handler runs its work on the Cordova
 * thread pool. Each handler reads its parameters from the first JSON object in args and calls
 * InfosecCert or InfosecSign. It replies through callbackContext.success with a JSON object
 * holding errorMessage, errorCode (0 for success, -1 for failure) and data, so the page must check
 * errorCode rather than expect an error callback.
 */
package com.brirovo.sdk;

import cn.com.brivotia.mobile.android.IMSSdk;
import cn.com.brivotia.mobile.android.cert.InfosecCert;
import cn.com.brivotia.mobile.android.sign.InfosecSign;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.kwlcordova.CallbackContext;
import org.apache.kwlcordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KwlInfosecCert extends CordovaPlugin {

    /**
     * Holds the context of the latest execute call. Each handler copies it into a local before
     * queuing work, so a later call cannot redirect an earlier reply.
     */
    public CallbackContext callbackContext;
    public static String tag="KwlInfosecCert";

    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        LogUtils.i(tag, "action->" +action+"&&args-->"+args.toString());
        this.callbackContext = callbackContext;

        // Only this action calls IMSSdk.init, passing the activity and three empty strings;
        // installCert and signMessageWithArr do not call it.
        if (action.equals("getPKCS10")) {
            IMSSdk.init(cordova.getActivity(), "", "", "");
            getPKCS10(args);
            return true;
        }else if(action.equals("installCert")){
            installCert(args);
            return true;
        }else if(action.equals("signMessageWithArr")){
            signMessageWithArr(args);
            return true;
        }
        // Returning false tells the Cordova bridge that this plugin did not handle the action.
        return false;
    }
    private void getPKCS10(final JSONArray args) {
        final CallbackContext callbackContext = this.callbackContext;
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String data = "";
                //请求数据
                int errorCode = 0;
                try {
                    JSONObject jsonObj = args.getJSONObject(0);
                    String cn = jsonObj.getString("CN");
                    String o = jsonObj.getString("O");
                    String ou = jsonObj.getString("OU");
                    String alg = jsonObj.getString("alg");
                    String kl = jsonObj.getString("keyLength");
                    String certPin = jsonObj.getString("certPin");
                    // Builds the subject DN with C fixed to CN, e.g. CN=a, OU=b, O=c gives
                    // "CN=a,OU=b,O=c,C=CN".
                    String dn="CN="+cn+",OU="+ou+",O="+o+",C=CN";
                    String algin="";
                    //0 MD5WithRSA,1 SHA1WithRSA,2 SHA256WithRSA,3 SHA384WithRSA,4 SHA512WithRSA"
                    if(alg.equals("0")){
                        algin="MD5WithRSA";
                    }else if(alg.equals("1")){
                        algin="SHA1WithRSA";
                    }else if(alg.equals("2")){
                        algin="SHA256WithRSA";
                    }else if(alg.equals("3")){
                        algin="SHA384WithRSA";
                    }else if(alg.equals("4")){
                        algin="SHA512WithRSA";
                    }
                    LogUtils.i(tag,"dn==" + dn);

                    InfosecCert infosecCert = new InfosecCert();
                    // A non-numeric keyLength makes Integer.valueOf throw. A null pck makes the
                    // equals call below throw. The catch takes both cases, leaving data empty so
                    // the reply carries errorCode -1.
                    String pck = infosecCert.createPkcs10(dn,certPin, algin, Integer.valueOf(kl));
                    if(!pck.equals("")){
                        // strip the PEM header and footer lines
                        pck = pck.substring(35, pck.length() - 34);
                        // Removes all remaining whitespace, including line breaks inside the body,
                        // so data is a single unbroken string.
                        pck=replaceBlank(pck);
                    }
                    LogUtils.i(tag,"pck==" + pck);
                    data=pck;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //返回数据
                //errorCode值为0为成功，其它值都是失败，也可以自定义两个字段来区别成功和失败
                String result = "成功";
                // A null or empty data is turned into "" with errorCode -1, so the data field is a
                // string in this reply.
                if (data == null || data.equals("")) {
                    result = "失败";
                    errorCode = -1;
                    data="";
                }

                LogUtils.i(tag, "errorCode-->" + errorCode);

                JSONObject resultJson = new JSONObject();
                try {
                    resultJson.put("errorMessage", result);
                    resultJson.put("errorCode", errorCode);
                    resultJson.put("data", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.i(tag, "resultJson-->" + resultJson.toString());
                callbackContext.success(resultJson);
            }
        });
    }

    private void installCert(final JSONArray args) {
        final CallbackContext callbackContext = this.callbackContext;
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                //请求数据
                int errorCode = 0;
                JSONObject resultJson = new JSONObject();
                try {
                    JSONObject jsonObj = args.getJSONObject(0);
                    String cm = jsonObj.getString("alias");
                    String cert = jsonObj.getString("cert");
                    // The certPin value is read and discarded, so a missing certPin key still
                    // throws JSONException and yields the failure reply.
                    jsonObj.getString("certPin");
                    InfosecCert infosecCert = new InfosecCert();
                    String data="";
                    // importCert receives the cert string and the alias value as its two
                    // arguments.
                    boolean b = infosecCert.importCert(cert, cm);
                    // importCert returns false for an empty cert or alias as well as for a native
                    // failure. In every case data stays an empty string.
                    if (!b) {
                        errorCode = -1;
                    }

                    LogUtils.i(tag, errorCode + "");
                    //返回数据
                    //errorCode值为0为成功，其它值都是失败，也可以自定义两个字段来区别成功和失败
                    String result = "成功";
                    if (errorCode!=0) {
                        result = "失败";
                    }

                    resultJson.put("errorMessage", result);
                    resultJson.put("errorCode", errorCode);
                    resultJson.put("data", data);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing alias, cert or certPin key replaces the reply with failResult,
                    // which carries errorCode -1 and empty data.
                    resultJson = failResult("");
                }


                LogUtils.i(tag, "resultJson install-->" + resultJson.toString());
                callbackContext.success(resultJson);
            }
        });
    }
    /**
     * Removes every whitespace character, e.g. "ab c\r\nd" becomes "abcd". The \s* branch also
     * matches empty positions, but replacing those with nothing changes nothing. A null input
     * yields "".
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str!=null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }
    /**
     * Builds the failure reply used when argument parsing fails. The data argument keeps each
     * caller's shape: an empty string for installCert and an empty object for signMessageWithArr.
     */
    private static JSONObject failResult(Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("errorMessage", "失败");
            json.put("errorCode", -1);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * Signs every value in keyMessage, using the alias as the key index. It returns an object
     * mapping the same keys to their signatures, e.g. {"a":"x"} yields {"a": signature of "x"}.
     */
    private void signMessageWithArr(final JSONArray args) {
        final CallbackContext callbackContext = this.callbackContext;
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                //返回数据
                //errorCode值为0为成功，其它值都是失败，也可以自定义两个字段来区别成功和失败
                int errorCode = 0;
                JSONObject resultJson = new JSONObject();
                try {
                    JSONObject jsonObj = args.getJSONObject(0);
                    String alias = jsonObj.getString("alias");
                    JSONObject keyMessage = jsonObj.getJSONObject("keyMessage");
                    String certPin = jsonObj.getString("certPin");
                    String signFormat = jsonObj.getString("signFormat");
                    JSONObject signMsg = new JSONObject();
                    String result = "成功";
                    // Keys are visited in JSONObject iteration order. An empty keyMessage skips
                    // the loop and succeeds with an empty data object.
                    Iterator<?> it = keyMessage.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        String value = keyMessage.getString(key);
                        LogUtils.i(tag, "value -->" + value);
                        String signStr = "";
                        // A signFormat other than 1 or 2 leaves signStr empty, so the first key
                        // fails the request.
                        if (signFormat.equals("1")) {
                            InfosecSign infosecSign = new InfosecSign();
                            // getBytes uses the platform default charset, which is UTF-8 on
                            // Android.
                            signStr = infosecSign.signDataType1(value.getBytes(), alias, certPin);
                        }else if(signFormat.equals("2")){
                            InfosecSign infosecSign = new InfosecSign();
                            signStr = infosecSign.signDataType2(value.getBytes(), alias, certPin);
                        }
                        LogUtils.i(tag, "signMsg -->" + signStr);

                        // The first null or empty signature stops the loop. data then holds only
                        // the keys signed before it, alongside errorCode -1.
                        if (signStr == null || signStr.equals("")) {
                            result = "失败";
                            errorCode = -1;
                            break;
                        }
                        signMsg.put(key, signStr);
                    }

                    resultJson.put("errorMessage", result);
                    resultJson.put("errorCode", errorCode);
                    resultJson.put("data", signMsg);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Missing or mistyped arguments give errorCode -1 with an empty data object.
                    // Any signatures gathered before the exception are dropped.
                    resultJson = failResult(new JSONObject());
                }


                LogUtils.i(tag, "resultJson sign-->" + resultJson.toString());
                callbackContext.success(resultJson);
            }
        });
    }

    /**
     * Returns null for every URL, so this plugin gives no answer on bridge access. The three
     * overrides below do the same for external URLs, navigation and requests.
     */
    @Override
    public Boolean shouldAllowBridgeAccess(String url) {
        Boolean isAuthUrl = null;

        return isAuthUrl;
    }

    @Override
    public Boolean shouldOpenExternalUrl(String url) {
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
}
