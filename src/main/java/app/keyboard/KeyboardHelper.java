/*
 * Hides the soft keyboard through the InputMethodManager taken from the application context. It
 * also posts a close-keyboard event on the default EventBus for subscribers that close their own
 * keyboards.
 */
package app.keyboard;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import com.control.tools.tztEventBusEvent;

import app.codes.AppContext;
import org.greenrobot.eventbus.EventBus;

public class KeyboardHelper {
    public static KeyboardHelper instance;

    /**
     * Creates the instance lazily on the first call; only postCloseKeyboardEvent needs it, since
     * both hide methods are static.
     */
    public static KeyboardHelper getInstance() {
        if (instance == null) {
            instance = new KeyboardHelper();
        }
        return instance;
    }

    public static void hideKeyboard(final IBinder windowToken, final int flags) {
        if (windowToken == null && AppContext.getApplication() != null) {
            return;
        }
        // Any exception from the service lookup or the hide call is logged through tztAjaxLog and
        // not rethrown.
        try {
            InputMethodManager imm = (InputMethodManager) AppContext
                    .getApplication().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                hideSoftInput(imm, windowToken, flags);
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    public static void hideSoftInput(final InputMethodManager imm,
                                     final IBinder windowToken, final int flags) {
        // A null token returns before the manager is called.
        if (windowToken == null) {
            return;
        }
        imm.hideSoftInputFromWindow(windowToken, flags);
    }

    public void postCloseKeyboardEvent() {
        EventBus.getDefault().post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_CloseSysKeyBoard, "", ""));
    }


}
