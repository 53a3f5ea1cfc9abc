/*
 * Serves two bridge actions for agreement PDFs kept under the configured cache directory.
 * hasCachePDFProtocolFile only reports whether a named file is already there.
 * previewProtocolPDFByJYBNative either reuses that file or writes it from Base64 text, then opens
 * PDFActivity. Each execute call stores the Cordova interface, plugin and callback in fields, and
 * openPdf and onActivityResult read them later, so a preview is answered only after the viewer
 * closes. Answers are JSON objects whose result is 0 for failure, 1 for success and 2 for a viewer
 * closed without an OK result.
 */
package com.brirovo.sdk;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.jalvirex.account.v4.mobile.account.activitys.PDFActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.kwlcordova.CallbackContext;
import org.apache.kwlcordova.CordovaInterface;
import org.apache.kwlcordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HKTakePhotaAndVideo extends CordovaPlugin {
    /**
     * String forms of the three answers; the JSONObject fields below are built from the same text
     * in the static block.
     */
    public static final String RET_String_FALSE = "{\"result\":\"0\"}";
    public static final String RET_String_TRUE = "{\"result\":\"1\"}";
    public static final String RET_String_FINISH = "{\"result\":\"2\"}";
    public static JSONObject RET_S_FALSE;
    public static JSONObject RET_S_TRUE;
    public static JSONObject RET_S_FINISH;
    private final int REQUEST_OPEN_PDF = 100;
    private String tag = "HKTakePhotaAndVideo";
    private CordovaInterface cordovaInterface;
    private CordovaPlugin cordovaPlugin;
    private CallbackContext callbackContext;
    public static String packageName = "";

    static {
        try {
            RET_S_FALSE = new JSONObject("{\"result\":\"0\"}");
            RET_S_TRUE = new JSONObject("{\"result\":\"1\"}");
            RET_S_FINISH = new JSONObject("{\"result\":\"2\"}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        return execute(cordova, this, action, args, callbackContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so a viewer closed with OK answers result 1 and any other
        // outcome answers 2. requestCode is not checked, so every result routed to this plugin is
        // handled the same way.
        if (resultCode == -1) {
            callbackContext.success(RET_S_TRUE);
        } else {
            callbackContext.success(RET_S_FINISH);
        }
    }

    @Override
    public Boolean shouldAllowBridgeAccess(String url) {
        // Returning null gives no decision on the URL, in each of these four hooks.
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
        // These fields outlive the call because openPdf and onActivityResult use them, so a newer
        // call replaces the callback that a pending viewer will answer.
        this.cordovaInterface = s;
        this.cordovaPlugin = c;
        this.callbackContext = callbackContext;
        LogUtils.e(tag, "action-->" + action + "**args-->" + args.toString());

        // Checked before the action name, so with no cache directory every action, including an
        // unknown one, is answered with result 0 and reported as handled.
        if (TextUtils.isEmpty(KwlOpenConfig.getInstance().getFullCacheDir())) {
            callbackContext.success(RET_S_FALSE);
            return true;
        }

        if (action.equals("hasCachePDFProtocolFile")) {
            String protocol_fileName;
            try {
                // A missing first argument or a missing protocol_FileName throws JSONException and
                // is answered with result 0.
                protocol_fileName = args.getJSONObject(0).getString("protocol_FileName");
            } catch (JSONException e) {
                e.printStackTrace();
                callbackContext.success(RET_S_FALSE);
                return true;
            }

            File protocolFile = new File(KwlOpenConfig.getInstance().getFullCacheDir(), protocol_fileName);
            // A directory with that name does not count as cached.
            if (protocolFile.exists() && protocolFile.isFile()) {
                callbackContext.success(RET_S_TRUE);
                LogUtils.e(tag, "has local");
                return true;
            }
            callbackContext.success(RET_S_FALSE);
            LogUtils.e(tag, "no local");
            return true;
        } else if (action.equals("previewProtocolPDFByJYBNative")) {
            String protocol_fileName;
            String protocolTitle;
            String protocol_content_PDF_base64;
            try {
                JSONObject pdfObj = args.getJSONObject(0);
                protocol_fileName = pdfObj.getString("protocol_FileName");
                protocolTitle = pdfObj.getString("protocolTitle");
                // All three keys are required; getString throws when one is absent, which leads to
                // result 0.
                protocol_content_PDF_base64 = pdfObj.getString("PDF_BASE64");
                pdfObj.optString("subTitle");
                pdfObj.optString("protocolType", "2");
                pdfObj.optString("checkboxText");
            } catch (JSONException e) {
                e.printStackTrace();
                callbackContext.success(RET_S_FALSE);
                return true;
            }
            File protocolFile = new File(KwlOpenConfig.getInstance().getFullCacheDir(), protocol_fileName);
            // Comparing canonical paths rejects names that climb out of the cache directory, such
            // as ../x.pdf, before anything is created.
            if (!isInCacheDir(protocolFile)) {
                callbackContext.success(RET_S_FALSE);
                return true;
            }
            // An existing file is opened as is; the supplied Base64 content is not decoded or
            // compared, so the first stored copy is what the viewer shows.
            if (protocolFile.exists() && protocolFile.isFile()) {
                LogUtils.e(tag, "open local");
                openPdf(protocolFile, protocolTitle);
                return true;
            } else if (protocolFile.exists() && protocolFile.isDirectory()) {
                callbackContext.success(RET_S_FALSE);
                return true;
            }
            // Creates any subdirectories named in protocol_FileName; for example, a/b.pdf needs
            // cache/a.
            protocolFile.getParentFile().mkdirs();
            try {
                protocolFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                callbackContext.success(RET_S_FALSE);
                return true;
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(protocolFile);
                byte[] bytes = Base64.decode(protocol_content_PDF_base64, Base64.DEFAULT);
                out.write(bytes);
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                callbackContext.success(RET_S_FALSE);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                closeQuietly(out);
                callbackContext.success(RET_S_FALSE);
                return true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                closeQuietly(out);
                // Base64.decode throws IllegalArgumentException on malformed text; deleting the
                // empty file keeps later calls from treating it as a cached PDF.
                protocolFile.delete();
                callbackContext.success(RET_S_FALSE);
                return true;
            }
            // No answer is sent here; onActivityResult sends it once the viewer returns.
            openPdf(protocolFile, protocolTitle);
            return true;
        }
        return false;
    }

    /** Shows the agreement; onActivityResult answers the page when the viewer closes. */
    private void openPdf(File protocolFile, String protocolTitle) {
        Intent intent = new Intent(cordovaInterface.getActivity(), PDFActivity.class);
        intent.putExtra("filePath", protocolFile.getAbsolutePath());
        intent.putExtra("title", protocolTitle);
        // Must come before startActivityForResult so that the viewer's result is delivered to
        // cordovaPlugin's onActivityResult.
        cordovaInterface.setActivityResultCallback(cordovaPlugin);
        cordovaInterface.getActivity().startActivityForResult(intent, REQUEST_OPEN_PDF);
    }

    private void closeQuietly(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    private boolean isInCacheDir(File file) {
        try {
            // The trailing separator stops a sibling prefix from matching. With the cache at
            // /d/cache the prefix is /d/cache/, so /d/cacheX/a.pdf fails, and so does the
            // directory itself.
            String dir = new File(KwlOpenConfig.getInstance().getFullCacheDir()).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dir);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside the cache.
            return false;
        }
    }
}
