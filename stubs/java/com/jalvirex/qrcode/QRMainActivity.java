// Stand-in for the account SDK's QR-code scanner module (started by class name from QrCodeScanHandler, 50271; no
// registry serves it). There is no camera or decoder: the scan reads the code that a test
// or the run handed in (handIn) and hands it to the page's module as message 50272, with the page's paramExt;
// with none handed in the scan is cancelled (error_no -1).
package com.jalvirex.qrcode;

import android.app.Activity;
import android.os.Bundle;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class QRMainActivity extends Activity {
    /** The code in front of the camera next; null = none. */
    private static String nextCode;

    public static synchronized void handIn(String code) {
        nextCode = code;
    }

    private static synchronized String take() {
        String code = nextCode;
        nextCode = null;
        return code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        String code = take();
        JSONObject result = new JSONObject();
        try {
            result.put("error_no", code != null ? "0" : "-1");
            result.put("error_info", code != null ? "" : "cancelled");
            result.put("content", code != null ? code : "");
            result.put("paramExt", getIntent().getStringExtra("paramExt"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        MessageManager.getInstance(this).sendMessage(new AppMessage(getIntent().getStringExtra("moduleName"), 50272, result));
        finish();
    }
}
