/*
 * Passes source module, target module, message id and JSON content straight to `AppMessage`,
 * adding nothing of its own.
 */
package app.message;

import com.android.thinkive.framework.message.AppMessage;

import org.json.JSONObject;

/**
 * 自定义消息对象
 */

public class JalvirexMessage extends AppMessage {

    public JalvirexMessage(String sourceModule, String targetModule, int msgId, JSONObject content) {
        super(sourceModule, targetModule, msgId, content);

    }


}
