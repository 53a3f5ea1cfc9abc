/*
 * Hosts a stack of web pages in one layout and shows one TztWebViewEx at a time. loadUrl rewrites
 * an address and lets TztWebViewDealUrlData consume action addresses. Other addresses either get a
 * new page from newWebView or bring back a cached one through popWebViewWithUrl. Two shared
 * structures track the pages: m_AyWebViewWithUrl is an ordered stack of query-less paths whose
 * last entry is the shown page, and m_AyWebViewList maps each path to its view. goBack and
 * closeCurrWebView pop that stack, release the popped view and re-attach the view of the new top
 * path, while hooks such as GoBackOnLoad, switchColor and dealRefreshTimer reach pages as
 * javascript: URLs.
 */
package com.control.widget.webview;

import PrineVo.AjaxEngine;
import PrineVo.tztAjaxLog;

import TelneTia.HS2013;
import TelneTia.Request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.account.TradeAccountManager;
import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.web.AjaxEngineManager;
import app.web.UrlUtils;
import app.web.WebAjaxEngine;
import app.web.WebProxyUtil;

import org.json.JSONObject;

/**
 * 重写webview视图类，封装复用代码
 */
@SuppressLint("SetJavaScriptEnabled")
public class TztWebView extends RelativeLayout 
{
	private tztWebViewContainerCallBack mTztWebViewContainerCallBack = null;
	/**
	 * Shared by the touch listener of every page this container creates, which writes the last
	 * touch position and whether a move happened into it.
	 */
	private tztWebveiwKeyboardStruct pKeyboardStruct = new tztWebveiwKeyboardStruct();
	
	/*
	 * 用于记录执行层级跳转时的WebView
	 * */
	private ArrayList<String> m_AyWebViewWithUrl = new ArrayList<String>();
	
	/**
	 * 用于记录不可缓存的WebView容器
	 * */
	private Map<String,TztWebViewEx> m_AyWebViewList = new HashMap<String, TztWebViewEx>();
	
	/**
	 * Returned by getGoBackOnLoadMethod; setGoBackOnLoadMethod ignores null or empty names, and
	 * GoBackOnLoad(String) puts this default back after each script it runs.
	 */
	private String _DefGoBackOnLoadMethod = "GoBackOnLoad();";
	private TztWebViewJavaScript mTztWebViewJavaScript;
	
	/**
	 * Last trade-login state seen by GoBackOnLoad(String); when TradeAccountManager.tradeLoggedIn
	 * differs, the page gets LoginOnLoad() once and this is updated, so starting at false means
	 * the first go-back after logging in triggers it.
	 */
	private boolean m_bIsLoginChanged = false;
	private boolean m_bIsScrollToTop = true;
	
	private TztWebViewProgressListener pTztWebViewProgressListener;
	private TztWebViewCERRequestListener pTztWebViewCERRequestListener;
	private TztWebViewCheckUpdateListener pTztWebViewCheckUpdateListener;
	private TztWebViewClientUrlDealListener pTztWebViewClientUrlDealListener;
	private TztWebViewCERInfoListener pTztWebViewRequestListener;
	private TztWebViewDealUrlData pTztWebViewDealUrlData;
	private TztWebViewJavaScriptCallBack pTztWebViewJavaScriptCallBack;
	private TztWebViewAudioListener pTztWebViewAudioListener;
	private tztWebViewReqSyncChangeTitleListener pTztWebViewReqSyncChangeTitleListener;
	
	private TztWebViewEx.ScrollChangeListener mChangeListener;
	
	/**
	 * When true, reopening a path already on the stack moves it to the top and builds a new view;
	 * when false, addRecentUrl returns false and the cached view is shown and asked to refresh
	 * through OnRefreshWebView().
	 */
	private boolean _bIsDeleteView = true;
	/**
	 * Set by reload so the next getTztWebViewProgressListener call returns null once, skipping one
	 * progress callback.
	 */
	private boolean _bIsReload = false;
    /**
     * Read once at construction; changeSkinType reads AjaxEngine.getSkinType() again instead of
     * using this field.
     */
    public int m_nSkinType = AjaxEngine.getSkinType();//皮肤类型 0 白色 1 黑色

	public TztWebView(Context context) {
		super(context);
		m_AyWebViewList.clear();
		m_AyWebViewWithUrl.clear();
		
		// Action addresses from loadUrl and from AP_reqaction are handed to this helper, which is
		// given this container.
		pTztWebViewDealUrlData = new TztWebViewDealUrlData(context,this);
		
	}

	public TztWebView(Context context,AttributeSet attr) {
		super(context,attr);
		m_AyWebViewList.clear();
		m_AyWebViewWithUrl.clear();
		
		pTztWebViewDealUrlData = new TztWebViewDealUrlData(context,this);
	}

	/**
	 * @return the pTztWebViewCheckUpdateListener
	 */
	public TztWebViewCheckUpdateListener getTztWebViewCheckUpdateListener() {
		if(pTztWebViewCheckUpdateListener==null){
			// Created on first request and kept; when a check-update request finishes, reload is
			// posted to the UI thread rather than run inside the callback.
			pTztWebViewCheckUpdateListener = new TztWebViewCheckUpdateListener(){

				@Override
				public void OnCheckUpdateFinish(Request httpRequest,
						HS2013 httpsession,JSONObject httpRequestInfo) {
					post(new Runnable(){
						public void run() {
							reload();
						}
					});
				}
			};
		}
		
		return pTztWebViewCheckUpdateListener;
	}

	/**
	 * @param pTztWebViewCheckUpdateListener the pTztWebViewCheckUpdateListener to set
	 */
	public void setTztWebViewCheckUpdateListener(
			TztWebViewCheckUpdateListener pTztWebViewCheckUpdateListener) {
		this.pTztWebViewCheckUpdateListener = pTztWebViewCheckUpdateListener;
	}

	/**
	 * @return the pTztWebViewJavaScriptCallBack
	 */
	public TztWebViewJavaScriptCallBack getTztWebViewJavaScriptCallBack() {
		return pTztWebViewJavaScriptCallBack;
	}

	/**
	 * @return the pTztWebViewDealUrlData
	 */
	public TztWebViewDealUrlData getTztWebViewDealUrlData() {
		return pTztWebViewDealUrlData;
	}

	/**
	 * @return the pTztWebViewAudioListener
	 */
	public TztWebViewAudioListener getTztWebViewAudioListener() {
		return pTztWebViewAudioListener;
	}

	/**
	 * @param pTztWebViewAudioListener the pTztWebViewAudioListener to set
	 */
	public void setTztWebViewAudioListener(
			TztWebViewAudioListener pTztWebViewAudioListener) {
		this.pTztWebViewAudioListener = pTztWebViewAudioListener;
	}

	/**
	 * 通过JavaScript获取页面内容，结果回调给pTztWebViewJavaScriptCallBack
	 */
	public void getContent(String strAction,TztWebViewJavaScriptCallBack pTztWebViewJavaScriptCallBack) {
		if(getCurWebView()!=null){
			// strAction is inserted into the script unchanged, so it must already be a valid
			// JavaScript argument such as a quoted string; the callback is stored before the
			// script is sent.
			this.pTztWebViewJavaScriptCallBack = pTztWebViewJavaScriptCallBack;
			getCurWebView().loadUrl("javascript:window.MyWebView.getContent("+strAction+");");
		}
	}
	
	/**
	 * 发送消息给handler处理请求地址
	 * **/
	public void AP_reqaction(String strMessage) {
		// The message carries what 0 and the address as obj; the address is handled later on the
		// handler's thread, not inside this call.
		android.os.Message m = android.os.Message.obtain(handler, 0, strMessage);

		handler.sendMessage(m);
	}
	
	/**
	 * 处理请求地址
	 * **/
	private Handler handler = new Handler() {

		// The handler comes from the no-argument Handler constructor during field initialization,
		// so it is bound to the looper of the thread that constructs this view; messages other
		// than what 0 are ignored.
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 0)
			{
				//调用原生方法
				getTztWebViewDealUrlData().onWebClientUrlLis((String)msg.obj);
			}
			
		}

	};
	
	
	/**
	 * @return the pTztWebViewReqSyncChangeTitleListener
	 */
	public tztWebViewReqSyncChangeTitleListener getTztWebViewReqSyncChangeTitleListener() {
		return pTztWebViewReqSyncChangeTitleListener;
	}

	/**
	 * @param pTztWebViewReqSyncChangeTitleListener the pTztWebViewReqSyncChangeTitleListener to set
	 */
	public void setTztWebViewReqSyncChangeTitleListener(tztWebViewReqSyncChangeTitleListener pTztWebViewReqSyncChangeTitleListener) {
		this.pTztWebViewReqSyncChangeTitleListener = pTztWebViewReqSyncChangeTitleListener;
	}

	public TztWebViewClientUrlDealListener getTztWebViewClientUrlDealListener() {
		return pTztWebViewClientUrlDealListener;
	}

	public void setTztWebViewClientUrlDealListener(
			TztWebViewClientUrlDealListener listener) {
		this.pTztWebViewClientUrlDealListener = listener;
	}

	public TztWebViewCERRequestListener getTztWebViewCERRequestListener()
	{
		return pTztWebViewCERRequestListener;
	}
	
	public void setTztWebViewCERRequestListener(TztWebViewCERRequestListener listener)
	{
		this.pTztWebViewCERRequestListener = listener;
	}
	
	public TztWebViewCERInfoListener getTztWebViewRequestListener() {
		return pTztWebViewRequestListener;
	}
	
	public void setTztWebViewRequestListener(
			TztWebViewCERInfoListener listener) {
		this.pTztWebViewRequestListener = listener;
	}
	
	public TztWebViewProgressListener getTztWebViewProgressListener()
	{
		// After a reload exactly one call returns null and clears the flag; later calls return the
		// listener again.
		if(_bIsReload)
		{
			_bIsReload=false;
			return null;
		}
		return pTztWebViewProgressListener;
	}
	
	public void setTztWebViewProgressListener(
			TztWebViewProgressListener listener)
	{
		pTztWebViewProgressListener=listener;
	}
	
	/** 获取是否支持滚动到顶部功能 **/
	public boolean isNeedScrollToTop() {
		return m_bIsScrollToTop;
	}

	/** 设置是否支持滚动到顶部功能 **/
	public void setScrollToTop(boolean scroll) {
		m_bIsScrollToTop = scroll;
	}

	/** 滚动到WEBVIEW顶部 **/
	public void doHttpServerScrollToTop() {
		if (getCurWebView() != null) {
			if (m_bIsScrollToTop) {
				getCurWebView().scrollTo(0, 0);
			}
		}
	}

	/** 刷新按钮 **/
	public ImageView btnRefresh = null;

	/** 初始化刷新按钮 **/
	private void initRefreshButton() {
		// A 36dp square pinned 15dp from the right and 20dp from the bottom; it is appended last
		// so it draws above the page, which loadUrl and goBack insert at index 0.
		int btnWidth = ResourceUtils.intDpToPx(36);
		btnRefresh = new ImageView(getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				btnWidth, btnWidth);
		layoutParams.alignWithParent = true;
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.bottomMargin = ResourceUtils.intDpToPx(20);
		layoutParams.rightMargin = ResourceUtils.intDpToPx(15);
		btnRefresh.setLayoutParams(layoutParams);
		btnRefresh.setImageResource(ResourceUtils.getDrawableId(getContext(),
				"tzt_webview_reload_image"));
		this.addView(btnRefresh, this.getChildCount());
		btnRefresh.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Reloads the shown page and hides itself; addRefreshButton makes it visible
				// again.
				if(getCurWebView()!=null)
					getCurWebView().reload();
				btnRefresh.setVisibility(View.GONE);
			}
		});
	}

	/** 显示出刷新按钮 **/
	public void addRefreshButton() {
		// removeAllViews in loadUrl, goBack and closeCurrWebView detaches the button, so an
		// existing button is added again when it has no parent.
		if (btnRefresh == null)
			initRefreshButton();
		else if (btnRefresh.getParent() == null)
			this.addView(btnRefresh, this.getChildCount());
		btnRefresh.setVisibility(View.VISIBLE);
	}

	/**
	 * 记录地址（去掉参数部分）为最近打开的页面，
	 * 已存在且不允许替换视图时返回false，否则返回true
	 * 
	 * @param pathName
	 *            地址
	 */
	public boolean addRecentUrl(String pathName) {
		if (m_AyWebViewWithUrl == null) {
			m_AyWebViewWithUrl = new ArrayList<String>();
			m_AyWebViewWithUrl.clear();
		}
		int nPos = pathName.indexOf("?");
		String pThisWebView = pathName;
		if (nPos > 0) {
			pThisWebView = pathName.substring(0, nPos);
		}
		
		if(m_AyWebViewWithUrl.size()<=0){
			m_AyWebViewWithUrl.add(pThisWebView);
		}else{
			int iPos = m_AyWebViewWithUrl.indexOf(pThisWebView);
			if (iPos < 0) {
				m_AyWebViewWithUrl.add(pThisWebView);
			}else{
				// Path already present: with replacement off the caller shows the cached view;
				// otherwise the path moves to the end, e.g. stack [A, B, C] opening B becomes [A,
				// C, B].
				if (!IsReplaceView()){
					return false;
				}else{
					//删除原来的界面
					m_AyWebViewWithUrl.remove(pThisWebView);
					//插入到最后一个
					m_AyWebViewWithUrl.add(pThisWebView);
				}
			}
		}

		return true;
	}


	/**
	 * 判断是否能够返回
	 * */
	public boolean canGoBack() {
		// True when the shown page has its own history, or when the stack holds a parent path that
		// goBack can re-attach; a stack of two paths with no page history still returns true.
		if (getCurWebView() != null && getCurWebView().canGoBack()) {
			return true;
		}else if (m_AyWebViewWithUrl.size()>1){
			return true;
		} else {
			return false;
		}
	}

    public void changeSkinType()
    {
    	if(getCurWebView()!=null)
    	{
    		/**
    		 * 向所有记录的WebView发送切换皮肤消息
    		 * */
    		if(m_AyWebViewList!=null&&m_AyWebViewList.size()>0){
    			// Every cached view gets the colour switch; the shown view is addressed directly
    			// only when the map is empty.
    			for(Map.Entry<String, TztWebViewEx> entry :m_AyWebViewList.entrySet())  
    			{  
    				View pThisWebView       = entry.getValue();
    				if(pThisWebView instanceof WebView)
    				{
        	    		WebView pThisTztWeb     = (WebView)pThisWebView;
        	    		pThisTztWeb.loadUrl("javascript:switchColor("+AjaxEngine.getSkinType()+")");
    				}
    			}
    		}else {
    			getCurWebView().loadUrl("javascript:switchColor("+AjaxEngine.getSkinType()+")");
			}
    	}
    	
    }

	/**
	 * 关闭当前显示的WebView视图
	 * */
	public void closeCurrWebView() {
		// The last path on the stack belongs to the shown page.
		if (m_AyWebViewWithUrl.size() > 0) {
			// 当前显示视图
			final String pCurrWebViewUrl = m_AyWebViewWithUrl
					.get(m_AyWebViewWithUrl.size() - 1);
			m_AyWebViewWithUrl.remove(pCurrWebViewUrl);
			final TztWebViewEx pClosedWebView = m_AyWebViewList.get(pCurrWebViewUrl);
			if (!StringUtils.isCacheableUrl(pCurrWebViewUrl) && m_AyWebViewList.containsKey(pCurrWebViewUrl)) {
				m_AyWebViewList.remove(pCurrWebViewUrl);
			}
			// The entry is removed from the map whether or not the path is cacheable, so the view
			// can be released below.
			m_AyWebViewList.remove(pCurrWebViewUrl);
			try{
				// The new top path's view is attached at index 0; if the stack is now empty or
				// that path has no view, the add fails after removeAllViews and the exception is
				// only logged, leaving no page shown.
				if (m_AyWebViewList.size()>0){
					removeAllViews();
					addView(
							m_AyWebViewList.get(m_AyWebViewWithUrl .get(
									m_AyWebViewWithUrl.size() - 1)), 0);
				}
			}catch (Exception e) {
				tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
			}
			// Released only once detached, so a view that stays attached because the map was empty
			// is not released here.
			if (pClosedWebView != null && pClosedWebView.getParent() == null)
				StringUtils.releaseWebView(pClosedWebView);
		}
	}

	/**
	 * 获取当前WebView视图
	 */
	public TztWebViewEx getCurWebView() {
		// Returns the first child that is a TztWebViewEx; the refresh button is skipped, and null
		// means no page is attached.
		if (getChildCount() > 0) {
			for (int i = 0; i < this.getChildCount(); i++) {
				if (getChildAt(i) instanceof TztWebViewEx) {
					return (TztWebViewEx) getChildAt(i);
				}
			}
		}
		return null;
	}
	
	/**
	 * 获取网络 
	 * @return 1:代理 2:其他
	 */
	public int getCurrNetState() {
		// Returns 2 when Wi-Fi is on and connected or airplane mode is on; otherwise 1 if the
		// system default proxy has a host and a port, else 2, so 0 is never returned. loadUrl and
		// newWebView route action addresses through the local server port only on 1.
		int pCurrNetworkState = 0;

		if ((Settings.System.getInt(AppContext.getApplication().
				getContentResolver(),
				Settings.System.WIFI_ON, 0) == 1)) {
			ConnectivityManager pConnectivityManager = (ConnectivityManager) 
					AppContext.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo pActiveNetInfo = pConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (pActiveNetInfo != null && pActiveNetInfo.getState() == NetworkInfo.State.CONNECTED) {
				pCurrNetworkState = 2;
			}
		}

		if (pCurrNetworkState == 0) {
			if (Settings.System.getInt(AppContext.getApplication().
					getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1) {
				pCurrNetworkState = 2;
			}
		}

		if (pCurrNetworkState == 0) {
			if (Proxy.getDefaultHost() != null && Proxy.getDefaultPort() != -1) {
				pCurrNetworkState = 1;
			} else {
				pCurrNetworkState = 2;
			}
		}
		return pCurrNetworkState;
	}

	/** 获取页面回退调用的Js方法 **/
	public String getGoBackOnLoadMethod() {
		return _DefGoBackOnLoadMethod;
	}

	/** 获取JavaScript对象 **/
	public TztWebViewJavaScript getJavaScriptObject() {
		return mTztWebViewJavaScript;
	}
	
	// 获取softkeyboard
	public tztWebveiwKeyboardStruct getKeyboardStruct() {
		return pKeyboardStruct;
	}

	/**
	 * 获取当前页面的Title，自动过滤域名类型的Title
	 * */
	public String getTitle() {
		if (getCurWebView() != null) {
			try {
				String pTitle = getCurWebView().getTitle();
				if (pTitle != null && (pTitle.startsWith("https://") || pTitle.startsWith("http://")
						|| pTitle.startsWith("127.0.0.1") || pTitle.startsWith("404") ))
					return "";
				if (pTitle != null && pTitle.contains("/")) {
					String pTitleHead = pTitle.substring(0, pTitle.indexOf("/"));
					// 提取IP类型
					// 定义正则表达式
					String pPattern = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
					Pattern r = Pattern.compile(pPattern);
					Matcher m = r.matcher(pTitleHead);
					// IP地址类型不显示
					if (m.find()) {
						pTitle = "";
					}
				}
				return pTitle != null ? pTitle : "";
			} catch (Exception e) {
				return "";
			}
		} else
			return "　";
	}

	/** 获取当前打开的页面地址 **/
	public String getUrl() {
		// Returns an empty string when no page is attached; otherwise whatever the page reports.
		if (getCurWebView() != null)
			return getCurWebView().getUrl();
		else
			return "";
	}
	
	/**
	 * WebView返回操作
	 * */
	public void goBack() {
		//需要返回的地址
		if (getCurWebView() != null && getCurWebView().canGoBack()) {
			getCurWebView().goBack();
		}else{
			// No in-page history: the top path is popped and its view released, then the cached
			// view of the new top path is attached; if that path has no cached view the container
			// stays empty.
			removeAllViews();
			//返回上一级地址
			if (m_AyWebViewWithUrl.size() > 0){
				String pCurrWebViewUrl = m_AyWebViewWithUrl.get(m_AyWebViewWithUrl.size() - 1);
				m_AyWebViewWithUrl.remove(pCurrWebViewUrl);
				TztWebViewEx pOldWebView = m_AyWebViewList.remove(pCurrWebViewUrl);
				if (pOldWebView != null)
					StringUtils.releaseWebView(pOldWebView);
				//打开上一级地址
				if (m_AyWebViewWithUrl.size() > 0){
					String pParentWebViewUrl = m_AyWebViewWithUrl.get(m_AyWebViewWithUrl.size() - 1);
					TztWebViewEx pParentWebView = m_AyWebViewList.get(pParentWebViewUrl);
					if (pParentWebView != null) {
						getCurrNetState();
						addView(pParentWebView, 0);
					}
				}
			}
		}

		if (getCurWebView() != null && getCurWebView().getUrl().startsWith("http://127.0.0.1"))
			GoBackOnLoad();
		
		if(m_bIsScrollToTop && getCurWebView() != null)
			getCurWebView().scrollTo(0, 0);
	}
	
	/**
	 * 自动回退到上一个页面 
	 */
	public void GoBackOnLoad() {
		// Always posts the default script, not the method set through setGoBackOnLoadMethod, so it
		// runs on the UI thread after the current message.
		this.post(new Runnable() {
			public void run() {
				GoBackOnLoad("GoBackOnLoad();");
			}
		});
	}

	/**
	 * 根据控件显示方法自动回退到上一个页面
	 */
	public void GoBackOnLoad(String pWebViewJs) {
		// A null or empty script falls back to GoBackOnLoad();.
		if (pWebViewJs != null && pWebViewJs.length() > 0) {
		}else{
			pWebViewJs = "GoBackOnLoad();";
		}
		if (getCurWebView() != null) {
			getCurWebView().loadUrl("javascript:" + pWebViewJs);
			getCurWebView().getUrl();
			tztAjaxLog.i("TztWebViewUrl","loadUrl:url=javascript:"+pWebViewJs );
			if (m_bIsLoginChanged != TradeAccountManager.tradeLoggedIn) {
				m_bIsLoginChanged = TradeAccountManager.tradeLoggedIn;
				getCurWebView().loadUrl("javascript:" + "LoginOnLoad();");
				tztAjaxLog.i("TztWebViewUrl","loadUrl:url=javascript:LoginOnLoad();" );
			}
			setGoBackOnLoadMethod("GoBackOnLoad();");
		}
	}

	public boolean IsReplaceView() {
		return _bIsDeleteView;
	}

	/**
	 * 加载地址
	 * 
	 * @param pActionUrl
	 *            :地址
	 * */
	@SuppressLint("NewApi")
	public void loadUrl(String pActionUrl) {
		// Null or empty addresses do nothing.
		if (pActionUrl != null && pActionUrl.length() > 0) {
			// 地址转换
			if (pActionUrl.startsWith("reqaction:")) {
				pActionUrl = "http://action:"
						+ pActionUrl.substring(10, pActionUrl.length());
			}
			if(UrlUtils.isRelativeUrl(pActionUrl)) {
				pActionUrl = WebAjaxEngine.getBaseUrl()+pActionUrl;				
			}
			//判断网络代理
			if (getCurrNetState() == 1) {//代理
				// These proxy choices act on the page already shown, before any new page exists;
				// newWebView makes the same choice for the page it creates.
				if (getCurWebView() != null) {
					if (UrlUtils.isActionUrl(pActionUrl)){
						WebProxyUtil.setProxy(getCurWebView(), "127.0.0.1", WebAjaxEngine.serverPort);
					}else {
						WebProxyUtil.setProxy(getCurWebView(), "", 0);
					}
				}
			} else {
				// Without a system proxy, only addresses that are neither actions nor scripts
				// clear the proxy; action addresses leave the current setting untouched.
				if (!UrlUtils.isActionUrl(pActionUrl) && !pActionUrl.startsWith("javascript")){
					WebProxyUtil.setProxy(getCurWebView(), "", 0);
				}
			}
			
			//地址和参数隔离
			int nPos = pActionUrl.indexOf("?");
			// Query parameters are split on '&&' with a trailing '/' dropped, e.g. a.htm?x=1&&y=2/
			// passes x=1&&y=2 to splitParams.
			HashMap<String, String> pRequestParams = new HashMap<String, String>();
			if (nPos > 0) {
				//参数部分
				String pParams = pActionUrl.endsWith("/") ? 
						pActionUrl.substring(nPos+1,pActionUrl.length() - 1)
						:pActionUrl.substring(nPos+1,pActionUrl.length());
				// 解析参数 &&隔开参数
				StringUtils.splitParams(pParams, null, pRequestParams, "&&", true);
			}
			
			//提取url
			String pActionUrl1 = StringUtils.extractPath(pActionUrl);
			//如果是Action地址
			if (getTztWebViewDealUrlData().IsActionPageType(pActionUrl1, pRequestParams)) {
				// An action page type was handled from the query-less path and the parsed
				// parameters, so nothing is loaded.
				return;
			}
			// Likewise, an action call handled by TztWebViewDealUrlData ends loading here.
			if (getTztWebViewDealUrlData().IsActionCall(pActionUrl1, pRequestParams)) {
				return;
			}
			// Not an action: the page keeps its query, from which it reads its parameters.
			pActionUrl1 = pActionUrl;
			// http, https and bundled asset addresses get a page of their own; any other address,
			// such as javascript:, runs in the shown page.
			if(pActionUrl1.startsWith("http://")||pActionUrl1.startsWith("https://")
					||pActionUrl1.startsWith("file:///android_asset/")){
					//判断集合是否存在
				    removeAllViews();
					if (pActionUrl1.startsWith("http://127.0.0.1:8888")) {
						//重新生成动态代理Url地址
						pActionUrl1 = WebAjaxEngine.getBaseUrl()+pActionUrl1.substring(21,pActionUrl1.length());
					}
					// addRecentUrl chooses between a fresh view and the cached one; in both cases
					// the old views were already detached above.
					if(addRecentUrl(pActionUrl1)){
						//生成新的webview
						WebView pNewWebView = newWebView(pActionUrl1);
						//添加当前的视图
						addView(pNewWebView, 0);
					}else{
						//打开上一次缓存的视图
						int nQueryPos = pActionUrl1.indexOf("?");
						// The stack holds query-less paths, so the query is stripped before
						// lookup; the cached page keeps its earlier address and does not load the
						// new query.
						popWebViewWithUrl(nQueryPos > 0 ? pActionUrl1.substring(0, nQueryPos) : pActionUrl1);
					}
					return;
				}
				// Non-script addresses carry the engine's additional HTTP headers.
				if (getCurWebView() != null){
					if (pActionUrl1.startsWith("javascript")) {
						getCurWebView().loadUrl(pActionUrl1);
					}else {
						getCurWebView().loadUrl(pActionUrl1,AjaxEngineManager.getInstance().getEngine().getAdditionalHttpHeaders());
					}
				}
		}
	}

	
	/**
	 * 设置layout背景颜色
	 * */
	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}
	

	/**
	 * 设置页面回退调用的Js方法
	 * */
	public void setGoBackOnLoadMethod(String mMethodName) {
		if (mMethodName != null && mMethodName.length() > 0) {
			_DefGoBackOnLoadMethod = mMethodName;
		}
	}


	/**
	 * 设置JavaScript对象
	 * */
	public void setJavaScriptClass(TztWebViewJavaScript javaobj) {
		mTztWebViewJavaScript = javaobj;
	}
	
	/**
	 * 新建自定义webview
	 * */
	@SuppressLint("NewApi")
	public WebView newWebView(final String url) {
		// The JavaScript object is created once per container, on the first page built, and then
		// kept.
		if(mTztWebViewJavaScript==null)
			//初始化JAVASCRIPT对象
			mTztWebViewJavaScript = new TztWebViewJavaScript(this);
		TztWebViewEx tztWeb;
		tztWeb = new TztWebViewEx(getContext(),this,mTztWebViewContainerCallBack); 
		if(mChangeListener != null)
			tztWeb.setScrollChangeListener(mChangeListener);
		tztWeb.getSettings().setSavePassword(false);
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		tztWeb.setLayoutParams(mLayoutParams);
		//滚动条设置
		tztWeb.setScrollbarFadingEnabled(false);
		tztWeb.setVerticalScrollBarEnabled(false);
		//取消水平滚动条。
		tztWeb.setHorizontalScrollBarEnabled(false);
		
		// The user agent is prefixed with the engine's createdAt value and a fixed marker, and the
		// same value is registered with the engine for this url.
		String pCreatedAt = AjaxEngineManager.getInstance().createdAt + " www.webapp.example ";
		//修改UA
		tztWeb.getSettings().setUserAgentString(pCreatedAt +tztWeb.getSettings().getUserAgentString());
		//自定义UA的参数
		AjaxEngineManager.getInstance().getEngine().addUrlUserAgentPair(url,String.valueOf(AjaxEngineManager.getInstance().createdAt));

		//启用调试
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				 && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) 
			 WebView.setWebContentsDebuggingEnabled(true); 
		
		//触摸监听
		tztWeb.setOnTouchListener(new OnTouchListener() {
			// Focus is requested on down and up so the page can take input; the position is
			// cleared on down and recorded in screen coordinates on up, shifted by the keyboard's
			// scroll value, followed by a delayed keyboard hide with argument 300. Returning false
			// lets the WebView handle the touch itself.
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                	if(!v.hasFocus()){
						v.setFocusable(true);
		               	v.setFocusableInTouchMode(true);
		               	v.requestFocus();
		               	v.requestFocusFromTouch();
                	}
                	pKeyboardStruct.setWebViewTouchX(0);
                	pKeyboardStruct.setWebViewTouchY(0);
                	pKeyboardStruct.setActionMove(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                	pKeyboardStruct.setActionMove(true);
                	break;
                case MotionEvent.ACTION_UP:
                	if(!v.hasFocus()){
						v.setFocusable(true);
		               	v.setFocusableInTouchMode(true);
		               	v.requestFocus();
		               	v.requestFocusFromTouch();
                	}
                	pKeyboardStruct.setWebViewTouchX((int)event.getRawX());
                	pKeyboardStruct.setWebViewTouchY((int)event.getRawY());
                	if (mTztWebViewContainerCallBack != null
	                		&& mTztWebViewContainerCallBack.getKeyBoard() != null){
	                	pKeyboardStruct.setWebViewTouchY(pKeyboardStruct.getWebViewTouchY()+mTztWebViewContainerCallBack.getKeyBoard().getScrollToValue());
	                	pKeyboardStruct.setPostDelayHideKeyBoard(tztWeb,300,mTztWebViewContainerCallBack.getKeyBoard());
                	}
                    break;
                default:
                	break;
            }
				return false;
			}
		});
		if (m_AyWebViewList == null) {
			m_AyWebViewList = new HashMap<String, TztWebViewEx>();
			m_AyWebViewList.clear();
		}
		//存在问号的地址
		int nPos = url.indexOf("?");
		String pTempWebViewUrl = null;
		if (nPos > 0) {
			pTempWebViewUrl = url.substring(0, nPos);
		}else{
			pTempWebViewUrl = url;
		}
		// A view already cached under the same query-less key is released and replaced, so each
		// path maps to at most one view.
		if (pTempWebViewUrl != null && pTempWebViewUrl.length() > 0) {
			if (m_AyWebViewList.get(pTempWebViewUrl) != null) {
				StringUtils.releaseWebView(m_AyWebViewList.remove(pTempWebViewUrl));
			}
			m_AyWebViewList.put(pTempWebViewUrl, tztWeb);
		}
		tztAjaxLog.i("TztWebViewUrl"," newWebView:url="+url+";nPageType="+getPageType());
		
		//通过是否设置代理
		if (getCurrNetState() == 1) {
			if (UrlUtils.isActionUrl(url)){
				WebProxyUtil.setProxy(tztWeb, "127.0.0.1", WebAjaxEngine.serverPort);
			}else {
				WebProxyUtil.setProxy(tztWeb, "", 0);
			}
			final String strUrl = url;
			tztWeb.post(new Runnable() {
				public void run() {
					tztWeb.loadUrl(strUrl,AjaxEngineManager.getInstance().getEngine().getAdditionalHttpHeaders());
				}
				
			});
			
		} else {
			if (!UrlUtils.isActionUrl(url)){
				WebProxyUtil.setProxy(tztWeb, "", 0);
				tztWeb.loadUrl(url,AjaxEngineManager.getInstance().getEngine().getAdditionalHttpHeaders());
			}else{
				tztWeb.loadUrl(url,AjaxEngineManager.getInstance().getEngine().getAdditionalHttpHeaders());
			}
		}
		
		// When a reloader exists it gets the url, the container's activity or null, and the new
		// view.
		tztCssFailWebReload mWebReload = AjaxEngineManager.getInstance().getReloader();
		if(mWebReload!=null){
			mWebReload.insert(url, mTztWebViewContainerCallBack==null?null:mTztWebViewContainerCallBack.getActivityBase(),tztWeb);
		}
		// The caller attaches the returned view; it is already cached and loading.
		return tztWeb;
	}
	
	/**
	 * 以url为key打开已有的视图
	 * */
	public void popWebViewWithUrl(String pWebViewUrl) {
		// Nothing happens when either structure is empty or the path is not on the stack; a found
		// path moves to the top and its view is added at index 0 without detaching others, which
		// is why loadUrl clears the container first.
		if (m_AyWebViewList.size()<=0){
			return;
		}
		if (m_AyWebViewWithUrl.size() <= 0){
			return;
		}
		int iPos = m_AyWebViewWithUrl.indexOf(pWebViewUrl);
		//历史存在此视图则显示出来
		if (iPos >= 0) {
			m_AyWebViewWithUrl.remove(pWebViewUrl);
			m_AyWebViewWithUrl.add(pWebViewUrl);
			TztWebViewEx pWeb = m_AyWebViewList.get(m_AyWebViewWithUrl.get(m_AyWebViewWithUrl.size() - 1));
			if (pWeb != null) {
				addView(pWeb, 0);
				// With replacement off, progress is stopped and the page is asked to refresh
				// itself through OnRefreshWebView() instead of reloading.
				if(!IsReplaceView()){
					if(getTztWebViewProgressListener()!=null)
						getTztWebViewProgressListener().StopPageProgress();
					pWeb.loadUrl("javascript:OnRefreshWebView();");
				}
			}
		}
	}
	
	/**
	 * 设置视图是否需要删除操作
	 * */
	public void setReplaceView(boolean bVisable) {
		_bIsDeleteView = bVisable;
	}


	public void setScrollChangeListener(TztWebViewEx.ScrollChangeListener listener){
		this.mChangeListener = listener;
	}
	

	/**
	 * Clears only the path stack; the views in m_AyWebViewList are left as they are.
	 */
	public void ClearWebViewCache() {
		m_AyWebViewWithUrl.clear();
	}
	
	/**
	 * Falls back to 0 when no container is set; used only in log lines.
	 */
	private int getPageType() {
		return mTztWebViewContainerCallBack != null ? 
				mTztWebViewContainerCallBack.getPageType() : 0;
	}

	/**
	 * 释放所有WebView视图
	 * */
	public void destroyAllWebViews(){
		// Releases each cached WebView and empties the map; the path stack is left as it is.
		for (Map.Entry<String, TztWebViewEx> entry : m_AyWebViewList.entrySet()) {  
			View pThisWebView = entry.getValue();
			if(pThisWebView instanceof WebView)
				StringUtils.releaseWebView((WebView)pThisWebView);
		}  
		m_AyWebViewList.clear();
	}

	/**
	 * 设置关联的容器类
	 * */
	public void setWebViewContainerCallBack(
			tztWebViewContainerCallBack tztWebViewContainerCallBack) {
		mTztWebViewContainerCallBack = tztWebViewContainerCallBack;
	}
	
	/** 设置文字缩放模式 **/
	public void setWebTextSize(WebSettings.TextSize textSize) {
		// Applies only to the shown page; other cached pages keep their text size.
		if (getCurWebView() != null) {
			WebSettings mSettings = getCurWebView().getSettings();
			mSettings.setSavePassword(false); 
			mSettings.setTextSize(textSize);
		}
	}

	public void refreshJsTimer(){
		if(getCurWebView()!=null){
			// Posted to the shown page's queue, so the timer script runs after the current
			// message.
			getCurWebView().post(new Runnable(){
				public void run() {
					/**
					 * 定时器强制刷新(不指定地址)
					 * */
					getCurWebView().loadUrl("javascript:dealRefreshTimer()");  
				}
			});
		}
	}
	/**
	 * 重新连接执行
	 * */
	public void reload() {
		// Reloads the shown page, then each cached page, and flags the next progress-listener
		// lookup to return null once.
		if (getCurWebView() != null) {
			_bIsReload = true;
			getCurWebView().reload();
			tztAjaxLog.i("TztWebViewUrl"," reload:url="+ getCurWebView().getUrl()+";nPageType="+getPageType());
			for (Map.Entry<String, TztWebViewEx> entry : m_AyWebViewList.entrySet()) {
				View pThisWebView =entry.getValue();
				if(pThisWebView instanceof WebView)
					((WebView)pThisWebView).reload();
			}
		}
	}


}
