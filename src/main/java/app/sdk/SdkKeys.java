/*
 * Shared string keys; they are not final, so any code may reassign them.
 */
package app.sdk;

public class SdkKeys {
	public static String KEY_YGT = "ygt";
	public static String KEY_OPEN = "open";
	public static String KEY_INTENT_PARAMS = "intent_trans_params";
}
