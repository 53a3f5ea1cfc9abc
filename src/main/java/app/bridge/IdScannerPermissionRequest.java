/*
 * Permission callback for the ID scanner that keeps the handler, the launch context and the parsed
 * transformer until the user grants access. It then posts an IdScannerLauncher built from itself
 * on the framework handler.
 */
package app.bridge;

import android.content.Context;

import app.location.PermissionRationale;

import com.android.thinkive.framework.JalvirexInitializer;
import com.jalvirex.fxc.open.base.IntentTransformer;

public class IdScannerPermissionRequest extends PermissionRationale {

    public final IdScannerHandler handler;
    public final Context context;
    public final IntentTransformer transformer;

    public IdScannerPermissionRequest(IdScannerHandler handler, Context rationaleContext, String rationale, Context launchContext, IntentTransformer transformer) {
        super(rationaleContext, rationale);
        this.handler = handler;
        // Kept apart from the rationale context passed to super, because the launcher starts its
        // activity from this one.
        this.context = launchContext;
        this.transformer = transformer;
    }

    @Override
    public void onGrant(){
        JalvirexInitializer.getInstance().getHandler().post(new IdScannerLauncher(this));
    }
}
