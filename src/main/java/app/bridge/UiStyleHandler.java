/*
 * Applies page-requested UI changes to an OpenWebFragment's callback: "color" is passed to
 * showMessage and "style" toggles loading, each posted to the framework handler only when its key
 * is present.
 */
package app.bridge;

import android.content.Context;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.jalvirex.account.v4.android.ui.OpenWebFragment;

import org.json.JSONObject;

public class UiStyleHandler implements IMessageHandler {

    public OpenWebFragment ui;

    public UiStyleHandler(OpenWebFragment ui) {
        this.ui = ui;
    }

    @Override
    public String handlerMessage(Context context, AppMessage message) {
        JSONObject content = message.getContent();
        final String color = content.optString("color");
        // has() is checked rather than the string's value, so a color that is present but empty is
        // still forwarded.
        if (content.has("color")) {
            JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The callback is looked up when the Runnable runs, so one cleared in between
                    // is skipped.
                    if (ui.getCallback() != null) {
                        ui.getCallback().showMessage(color);
                    }
                }
            });
        }
        final String style = content.optString("style");
        if (content.has("style")) {
            JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (ui.getCallback() != null) {
                        // Only "1" turns loading on; any other value, including empty, turns it
                        // off.
                        ui.getCallback().setLoading("1".equals(style));
                    }
                }
            });
        }
        return null;
    }
}
