/*
 * Tracks whether registration with the quote service succeeded. register reads a user id from a
 * string resource, sets up AppInfo at level "1", sends a RegisterRequest and then enables the
 * StockConfigTable. registered is written only by the request callbacks, so it stays false until
 * one of them runs. isRegistered just reads the flag.
 */
package app.quote2;

import android.content.Context;

import app.log.DebugLog;
import app.market.config.AppInfo;
import app.net.model.BaseResponse;
import app.net.model.BooleanResponse;
import app.net.model.ResponseCallback;
import com.drateto.core.request.RegisterRequest;

public class RegisterManager {
    public boolean registered;
    public static RegisterManager instance;
    public static RegisterManager getInstance() {
        if( instance==null ) {
            instance = new RegisterManager();
        }
        return instance;
    }

    public RegisterManager() {
        registered = false;
    }

    public void register(Context context) {
        // A null context marks the manager as unregistered and returns before AppInfo or
        // StockConfigTable are touched.
        if( context==null ) {
            registered = false;
            return;
        }
        //sh level
        AppInfo.userId = context.getString(Utils2.getStringResId(context, "tzt_shlevelregister_key"));
        DebugLog.debugEnabled = true;
        AppInfo.init(context);
        AppInfo.setLevel("1");
        final RegisterRequest request = new RegisterRequest();
        request.send(AppInfo.userId, AppInfo.getLevel(), context, new ResponseCallback() {
                    @Override
                    public void callback(BaseResponse resp) {
                        // The cast assumes the response is a BooleanResponse; any other type
                        // throws ClassCastException inside the callback.
                        BooleanResponse br = (BooleanResponse) resp;

                        if (br.success) {
                            registered = true;
                        } else {
                            registered = false;
                        }

                        try {
                            // Runs after both success and failure. Exceptions from these add calls
                            // are caught and printed so they stay inside the callback.
                            request.add("hkd1").add("szhk1").add("hk1");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void exception(int errorCode, String errorMessage) {
                        // A transport or server error leaves the manager unregistered.
                        registered = false;
                    }

                }
        );
        // Runs right after send without waiting for a response. init stores the context before
        // getInstance, so if no instance exists yet its constructor can load the tables from
        // assets.
        StockConfigTable.init(context).setEnabled(true);
    }

    public boolean isRegistered() {
        return registered;
    }
}
