/*
 * Loads the SYSTEMSETTING section of the bundled tzt_SystemSetting.ini asset through a lazily
 * created shared instance and answers case-insensitive key lookups from it.
 */
package app.config;

import PrineVo.tztAjaxLog;

import com.control.utils.Pub;

import java.util.HashMap;

import app.codes.AppContext;
import app.codes.StringUtils;

/**
 * 系统参数
 */
public class SystemSettings {
	public HashMap<String, String> settings;
	public static SystemSettings instance = null;
	public SystemSettings() {
	    
		load();
	}
	public static SystemSettings getInstance() {
	    
		if (instance == null) {
			instance = new SystemSettings();
		}

		return instance;
	}
	
	/**
	 * 获取值
	 */
	public String getValue(String key) {
	    
		// Keys are upper-cased to match the keys IniParser stores. An empty key or a missing entry
		// returns null.
		if (StringUtils.isEmpty(key)) {
			return null;
		}
		if (instance.settings == null) {
			load();
		}
		key = key.toUpperCase();
		if (instance.settings != null && instance.settings.containsKey(key)) {
			return instance.settings.get(key);
		}
		return null;
	}
	public final void load() {
	    
		AppContext.getInstance();
		String mode = AppContext.getMode();
		tztAjaxLog.e("mBuildTypes", mode);
		byte[] data = StringUtils.readAsset(Pub.getApplication(),
		            "tzt_SystemSetting.ini");
		// If the asset is missing or empty, settings stays null and a later getValue call tries to
		// load again.
		if (data != null && data.length > 0) {
			IniParser parser = new IniParser(data, 0, data.length, "UTF-8");
			if (settings == null) {
				settings = new HashMap<String, String>();
			}
			settings = parser.getSection("systemsetting");
		}
	}
}
