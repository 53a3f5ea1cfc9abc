/*
 * Copies the copyText field of a bridge message to the system clipboard and confirms with a toast.
 * An empty or missing value instead shows a toast and returns error code -60018.
 */
package app.bridge;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONObject;

import app.sdk.ViewUtils;

public class ClipboardHandler implements IMessageHandler {
    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        JSONObject object = appMessage.getContent();
        String copyText = object.optString("copyText");
        // optString yields an empty string when copyText is absent, so missing and blank values
        // both end up here.
        if (TextUtils.isEmpty(copyText)) {
            ViewUtils.showShortToast(context, "复制的文本内容不能为空！");
            return MessageManager.getInstance(context).buildMessageReturn(-60018, "复制的文本内容不能为空！", null);
        } else {
            ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(copyText);

            ViewUtils.showShortToast(context, "内容已复制到剪贴板");
        }

        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
