/*
 * Looks up a resource ID by type and name, such as "drawable" and "icon", in the app's own
 * package. It returns 0 when no such resource exists.
 */
package app.analytics6;

import android.content.Context;
import android.support.annotation.NonNull;

public class ResourceUtils {

    public static int getResourceId(@NonNull Context ctx, @NonNull String type, @NonNull String name) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
}
