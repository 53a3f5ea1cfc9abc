/*
 * Reports whether the given data string should be intercepted.
 */
package app.sdk;

import android.content.Context;

public interface ActionInterceptor {
	boolean shouldIntercept(Context context, String data);
}
