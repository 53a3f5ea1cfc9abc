/*
 * Exposes SDK settings that the static blocks read once from the system config, in source order,
 * when the class loads, so later config changes are not seen. Skin values, in contrast, are read
 * from a new MemoryStorage on every call.
 */
package app.sdk;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.storage.MemoryStorage;

public class FxcConfig {
	public static boolean useH5Complete;

	static {
		useH5Complete = Boolean.parseBoolean(ConfigManager.getInstance().getSystemConfigValue("FXC.useH5Complete"));
	}

	public static boolean isUseH5Complete() {
		return useH5Complete;
	}
	public static boolean immersive;
	static {
		immersive = Boolean.parseBoolean(ConfigManager.getInstance().getSystemConfigValue("FXC.isImmersion"));
	}

	public static int permissionDeniedType;
	static {
		String u=ConfigManager.getInstance().getSystemConfigValue("FXC.permissionDeniedType");
		// An empty or missing value defaults to 2. A non-numeric value makes parseInt throw, and
		// the class then fails to load.
		permissionDeniedType= !TextUtils.isEmpty(u)? Integer.parseInt(u):2;
	}
	public static int getPermissionDeniedType() {
		return permissionDeniedType;
	}

	@NonNull
	public static String getErrorViewUrl(){
		String name=getSkinName();
		// A skin named "dark" gives ".../errorview-dark", while a null or empty name gives
		// ".../errorview".
		name=(TextUtils.isEmpty(name)?"":("-"+name));
		return "file:///android_asset/open_sdk/errorview"+name;
	}

	@Deprecated
	public static boolean isImmersion() {
		return immersive;
	}
	@Deprecated
	public static String getStatusBarColor(){
		MemoryStorage memoryStorage = new MemoryStorage();
		return memoryStorage.loadData("open_skin_statusbar_color");
	}
	@Deprecated
	public static String getSkinName(){
		MemoryStorage memoryStorage = new MemoryStorage();
		return memoryStorage.loadData("open_skin_name");
	}
}
