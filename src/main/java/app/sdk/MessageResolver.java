/*
 * Turns an AppMessage from a web fragment into a String result, given the caller's context.
 */
package app.sdk;

import android.content.Context;

import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.android.thinkive.framework.message.AppMessage;

public interface MessageResolver {
	String resolveMessage(Context activity, AppMessage message, BaseWebFragment fragment);
}
