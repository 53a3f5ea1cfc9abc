/*
 * Permission callback for the identity photo flow that holds the handler, the launch context and
 * the parsed transformer until access is granted. It then posts an IdentityPhotoLauncher built
 * from itself on the framework handler.
 */
package app.bridge;

import android.content.Context;

import app.location.PermissionRationale;

import com.android.thinkive.framework.JalvirexInitializer;
import com.jalvirex.fxc.open.base.IntentTransformer;

public class IdentityPhotoPermissionRequest extends PermissionRationale {

    public final IdentityPhotoHandler handler;
    public final Context context;
    public final IntentTransformer transformer;

    public IdentityPhotoPermissionRequest(IdentityPhotoHandler handler, Context rationaleContext, String rationale, Context launchContext, IntentTransformer transformer) {
        super(rationaleContext, rationale);
        this.handler = handler;
        this.context = launchContext;
        this.transformer = transformer;
    }

    @Override
    public void onGrant(){
        // Posting rather than starting inline makes the launch run on the framework handler's
        // thread, whichever thread delivered the grant.
        JalvirexInitializer.getInstance().getHandler().post(new IdentityPhotoLauncher(this));
    }
}
