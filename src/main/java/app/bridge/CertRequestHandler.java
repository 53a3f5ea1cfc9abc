/*
 * Validates three required string parameters from the message content and builds a one-element
 * JSON array holding a hashed code, signed PKCS#10 data for the user, and the echoed random value.
 * The first parameter found empty shows a toast and returns its own negative error code. A
 * CertificateSigner is then obtained with the LICENSE system config value. Signing failures and a
 * null signer each map to a separate error code, and success returns status 1.
 */
package app.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cert.CertificateSigner;
import app.code.CodeHasher;
import app.sdk.ViewUtils;

public class CertRequestHandler implements IMessageHandler
{
    @Override
    public String handlerMessage(Context context, AppMessage message) {

        final JSONObject paramObject = message.getContent();

        String r = paramObject.optString("rodam");
        String key = paramObject.optString("key");
        String userId = paramObject.optString("userId");

        // The checks run in order, so only the first empty field is reported. optString yields an
        // empty string for an absent key, so a missing key and an empty value are handled the same
        // way.
        if (TextUtils.isEmpty(r)) {
            ViewUtils.showShortToast(context, "rodam不能为空");
            return MessageManager.getInstance(context).buildMessageReturn(-6000301, "rodam不能为空", null);
        } else if (TextUtils.isEmpty(key)) {
            ViewUtils.showShortToast(context, "key不能为空");
            return MessageManager.getInstance(context).buildMessageReturn(-6000302, "key不能为空", null);
        } else if (TextUtils.isEmpty(userId)) {
            ViewUtils.showShortToast(context, "userId不能为空");
            return MessageManager.getInstance(context).buildMessageReturn(-6000303, "userId不能为空", null);
        }

        // A null signer is treated as a wrong license and returns -6000304 instead of signing.
        CertificateSigner ctfManager = CertificateSigner.getInstance(context, ConfigManager.getInstance().getSystemConfigValue("LICENSE"));
        if (ctfManager != null) {
            String fabPkcs10;
            JSONArray arrayForShow = new JSONArray();
            try {
                // Signs for userId with SHA256WithRSA and a 2048-bit key. Any exception here or
                // while building the JSON object returns -6000305 with no data.
                fabPkcs10 = ctfManager.signData(context, userId, "SHA256WithRSA", 2048);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", CodeHasher.computeCode(r, key));
                jsonObject.put("pkcs10", fabPkcs10);
                jsonObject.put("r", r);
                arrayForShow.put(jsonObject);
            } catch (Exception e) {
                Log.e("创建公私钥调用结果异常");
                return MessageManager.getInstance(context).buildMessageReturn(-6000305, "创建公私钥调用结果异常", null);
            }
            // On success the single result object is wrapped in an array, and the status code is
            // 1.
            return MessageManager.getInstance(context).buildMessageReturn(1, null, arrayForShow);
        } else {
            ViewUtils.showShortToast(context, "ctfManager为空,请确认license是否正确");
            return MessageManager.getInstance(context).buildMessageReturn(-6000304, "ctfManager为空", null);
        }
    }
}
