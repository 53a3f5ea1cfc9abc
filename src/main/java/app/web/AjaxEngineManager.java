/*
 * Keeps one shared WebAjaxEngine along with alert and CSS-reload helpers that are created on first
 * use. getInstance or init creates the single instance, and its constructor calls startEngine.
 * startEngine builds the engine from the optional ConfigProvider flags and starts two background
 * threads: one runs checkUpdate(true), the other loads the 404 and 503 pages from assets.
 * stopEngine stops and clears the engine, after which startEngine can build a new one.
 */
package app.web;

import PrineVo.tztAjaxLog;

import app.codes.AppContext;
import app.codes.StringUtils;

import com.control.utils.addressManager.tztLinkThread;
import com.control.widget.webview.tztCssFailWebReload;
import com.control.widget.webview.tztWebAlertStruct;

public class AjaxEngineManager {
	public WebAjaxEngine engine;
	public static AjaxEngineManager instance;
	public tztWebAlertStruct alert;
	public tztCssFailWebReload reloader=new tztCssFailWebReload();
	public final long createdAt= System.currentTimeMillis();
	public boolean started;
	public ConfigProvider configProvider;

	public interface ConfigProvider {
		boolean isCacheEnabled();
		boolean supportsAdditionalHeaders();
	}

	/**
	 * Creates the instance without a ConfigProvider, so an engine started from here has caching
	 * and additional headers turned off.
	 */
	public static AjaxEngineManager getInstance(){
		if (instance==null)
			instance=new AjaxEngineManager();
		return instance;
	}

	public AjaxEngineManager() {
		this(null);
	}

	/**
	 * Does nothing once an instance exists, so a provider passed after the first getInstance call
	 * is never read.
	 */
	public static void init(ConfigProvider configProvider) {
		if (instance == null) {
			instance = new AjaxEngineManager(configProvider);
		}
	}

	public AjaxEngineManager(ConfigProvider configProvider){
		this.configProvider = configProvider;
		startEngine();
	}

	public void stopEngine(){
		if (engine!=null){
			engine.stop();
			engine=null;
		}
	}

	public WebAjaxEngine getEngine(){
		return engine;
	}

	public tztWebAlertStruct getAlert(){
		if (alert==null)
			alert=new tztWebAlertStruct();
		return alert;
	}

	public tztCssFailWebReload getReloader(){
		if (reloader==null)
			reloader=new tztCssFailWebReload();
		return reloader;
	}

	public void startEngine(){
		// The engine is created only when tztLinkThread.currentLink is non-null; otherwise getEngine keeps
		// returning null until startEngine runs again.
		if (engine==null&&tztLinkThread.currentLink!=null){
			try {
				boolean cacheEnabled = false;
				boolean supportsAdditionalHeaders = false;

				if (configProvider != null) {
					cacheEnabled = configProvider.isCacheEnabled();
					supportsAdditionalHeaders = configProvider.supportsAdditionalHeaders();
				}

				engine=new WebAjaxEngine(null, cacheEnabled);
				// If start or checkUpdate throws, engine is already assigned while started stays
				// false, and the null check above then stops later startEngine calls from building
				// another engine.
				engine.start();
				engine.checkUpdate();
				started=true;
				engine.setSupportAdditionalHttpHeaders(supportsAdditionalHeaders);
				// Each thread looks up the engine through getEngine when it runs, rather than
				// holding a local reference.
				new Thread(new Runnable(){
					@Override
					public void run() {
						getEngine().checkUpdate(true);
					}
				}).start();
				
				new Thread(new Runnable(){
					@Override
					public void run() {
						getEngine().set404Message(new String(StringUtils.readAsset(AppContext.getApplication(),
								"404.html")));
						getEngine().set503Message(new String(StringUtils.readAsset(AppContext.getApplication(),
								"503.html")));
					}
				}).start();
			} catch (Exception ex) {
				tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
			}
		}
	}
}
