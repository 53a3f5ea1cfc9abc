/*
 * Hosts a web page inside a fragment. The factory methods store the page type and address in the
 * arguments, and onCreateView inflates the layout only once. setupViews binds the page listeners
 * and loads the address; an action address is first resolved to its url parameter. Links raised by
 * the page reach handlePageAction, which records the action type and may stash a pending url or
 * script in urlHolder; actions it does not take go to the host's URL listener. On resume,
 * handleRefresh replays that pending url only when the login state for the page type allows it,
 * then clears it. With nothing pending, it runs any personal-center follow-up and normally tells
 * the page to GoBackOnLoad.
 */
package com.info.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import app.account.ActionRouter;
import app.account.EntryCache;
import app.account.HttpMessage;
import app.account.TradeAccountManager;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.dialog.MessageDialog;
import app.dialog.RzrqLoginDialog;
import app.keyboard.KeyboardHelper;
import app.login.DefaultTradeRequest;
import app.page.PageHost;
import app.ui2.ActionHandler;
import app.web.UrlUtils;

import com.control.shared.AccountStore;
import com.control.shared.PersonalCenterStore;
import com.control.widget.keyboard.TztKeyBoardView;
import com.control.widget.webview.TztWebView;
import com.control.widget.webview.TztWebViewCERInfoListener;
import com.control.widget.webview.TztWebViewClientUrlDealListener;
import com.control.widget.webview.TztWebViewDealUrlData;
import com.control.widget.webview.TztWebViewProgressListener;
import com.control.widget.webview.tztWebViewContainerCallBack;
import com.control.widget.webview.tztWebViewReqSyncChangeTitleListener;

import model2.MainThreadCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class tztWebView10061Fragment extends ActionHandler {
	/**
	 * The single web view, and also what getCurrentWebView returns; it stays null until setupViews
	 * runs.
	 */
	public TztWebView webView;
	public String tempUrl;
	/**
	 * beginDate and endDate are filled in onCreate from the PARAM_DATE_BEGIN and PARAM_DATE_END
	 * arguments.
	 */
	public String beginDate;
	public String endDate;
	/** 页面的行情自动刷新是否已打开 */
	public boolean refreshTimerStarted;
	/**
	 * For action types 10066 and 10067, handleRefresh compares this with the logged-in trade
	 * account's accountId before replaying the pending url.
	 */
	public String accountKey;
	/**
	 * Holds the pending action. Its first param is the url or script that handleRefresh replays on
	 * resume, and its second param is a type code checked for action 10090. setUrlHolder can
	 * replace it.
	 */
	public ActionRouter urlHolder = new ActionRouter();
	/**
	 * applySkin sets this to false, after which updateTitle returns without touching the title.
	 */
	public boolean titleUpdatable = true;
	public int pageIndex = -1;
	/**
	 * Set on every call to handlePageAction, including types it does not handle; handleRefresh
	 * reads it for page type 10061 to choose which login check applies.
	 */
	public int lastActionType = 0;
	public int extraType = 0;

	/**
	 * 网页页面：src 为网页地址，或带参数 url 的动作地址（http://action:10061/?url=...）
	 */
	public static tztWebView10061Fragment newInstance(int pageType, String src) {
		tztWebView10061Fragment fragment = new tztWebView10061Fragment();
		Bundle arguments = new Bundle();
		// setupViews reads PARAM_HTTPServer back; an empty value makes it fall back to the
		// tzturl_<pageType> string.
		arguments.putInt("PARAM_PAGETYPE", pageType);
		arguments.putString("PARAM_HTTPServer", src);
		fragment.setArguments(arguments);
		return fragment;
	}

	/** 首页的网页页签（tztRootActivity）：skinType 为页签的来源 */
	public static tztWebView10061Fragment newInstance(int pageType, int skinType) {
		tztWebView10061Fragment fragment = new tztWebView10061Fragment();
		Bundle arguments = new Bundle();
		// No PARAM_HTTPServer is stored here, so setupViews always falls back to the
		// tzturl_<pageType> string resource for these tabs.
		arguments.putInt("PARAM_PAGETYPE", pageType);
		arguments.putInt("PARAM_SKINTYPE", skinType);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is kept across view re-creation, so the page loads only on first inflation.
		if (rootView == null) {
			rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_fragment_webview_layout"), null);
			onRootViewCreated();
			setupViews();
		} else {
			// A reused root keeps its already-loaded page; nothing is reloaded here.
			onViewReused();
		}
		return rootView;
	}

	/** 绑定网页视图并加载参数中的地址 */
	public void setupViews() {
		webView = (TztWebView) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tzt_webview"));
		// The listeners are bound before loadUrl, so progress, title and link callbacks from the
		// first load already reach this fragment.
		bindWebViewListeners();
		String src = getArguments() == null ? null : getArguments().getString("PARAM_HTTPServer");
		if (StringUtils.isEmpty(src)) // a page given no address (the root screen's web tabs): its own, string tzturl_<page type>
			src = ResourceUtils.getStringValue(null, "tzturl_" + pageType);
		if (!StringUtils.isEmpty(src) && !UrlUtils.getActionPrefix(src).isEmpty()) {
			src = TztWebViewDealUrlData.decode(TztWebViewDealUrlData.onDealParamsWithAction(pageType, src).get("url"));
		}
		// If both the argument and the resource are empty, the view is left blank.
		if (!StringUtils.isEmpty(src))
			webView.loadUrl(src);
	}

	public TztWebView getWebView() {
		return webView;
	}


	@Override
	public void applySkin() {
		if(webView != null){
			if(webView.getCurWebView()!=null){
				// Only the inner web view gets the skin background colour; the container then
				// re-skins itself through changeSkinType.
				webView.getCurWebView().setBackgroundColor(ResourceUtils.getColor4(getContext(), "tzt_v23_background_color"));
			}
			webView.changeSkinType();
			// After a skin change, page loads no longer overwrite the title. Titles pushed by the
			// page through reqSyncChangeTitle still set the title field.
			titleUpdatable = false;
		}
	}

	/** 回到页面时（登录后返回等）按挂起的地址刷新，否则通知页面 GoBackOnLoad */
	@Override
	public void onResume() {
		super.onResume();
		// A hidden fragment is skipped, and onHiddenChanged does not call handleRefresh when it is
		// shown again.
		if (webView != null && !isHidden())
			handleRefresh(false);
	}

	public void handleRefresh(boolean refreshFromBottom){
		// With a pending url, the page type decides which login flag must be set. For example,
		// 4046 needs both the stock-option and the credit login. A page type not listed here loads
		// nothing, but the url is still cleared, and the early return skips the GoBackOnLoad at
		// the end.
		if(getCurrentWebView() != null && !StringUtils.isEmpty(urlHolder.getFirstParam())){
			switch(pageType){
			case 1287:
			case 50501:
				if(TradeAccountManager.tradeLoggedIn)
					getCurrentWebView().loadUrl(urlHolder.getFirstParam());
				break;
			case 4000:
				if(TradeAccountManager.stockOptionLoggedIn)
					getCurrentWebView().loadUrl(urlHolder.getFirstParam());
				break;
			case 4046:
				if(TradeAccountManager.stockOptionLoggedIn && TradeAccountManager.creditLoggedIn)
					getCurrentWebView().loadUrl(urlHolder.getFirstParam());
				break;
			case 10061:
				String url = urlHolder.getFirstParam();
				// A url still holding the ($stockcode) placeholder is dropped without loading; it
				// is still cleared below.
				if(url.indexOf("($stockcode)") > 0)// 不进行处理
					break;

				// After action 10066 or 10067, the url loads only if the trade login belongs to
				// the same account as accountKey; otherwise the page is told to go back.
				if(lastActionType == 10066
						|| lastActionType == 10067){
					if(TradeAccountManager.tradeLoggedIn
							&& TradeAccountManager.tradeAccount != null
							&& TradeAccountManager.tradeAccount.accountId.equals(accountKey)){
						getCurrentWebView().loadUrl(url);
					}else{
						getCurrentWebView().GoBackOnLoad();
					}
				}else if(lastActionType == 10090){
					ActionRouter urlHolder = this.urlHolder;
					// When the type in the second param is enabled, the url loads. The special
					// case for type "9" loads it only with a credit login and otherwise does
					// nothing, not even GoBackOnLoad.
					if(urlHolder.isTypeEnabled(urlHolder.getSecondParam())){

						getCurrentWebView().loadUrl(url);

					}else if(AppContext.session.config.guideMode.getValue() == 0
							&& urlHolder.getSecondParam().equals("9")
							&& TradeAccountManager.stockOptionLoggedIn
							&& AppContext.session.getGuiType() == 0){
						if(TradeAccountManager.creditLoggedIn){
							getCurrentWebView().loadUrl(url);
						}
					}else{
						getCurrentWebView().GoBackOnLoad();
					}
				}else{
					getCurrentWebView().loadUrl(url);
				}
				break;
			case 17601:
				if(TradeAccountManager.ggqqLoggedIn)
					getCurrentWebView().loadUrl(urlHolder.getFirstParam());
				break;
			case 50521:
				if(TradeAccountManager.tradeLoggedIn){
					getCurrentWebView().loadUrl(urlHolder.getFirstParam());
				}else{
					getCurrentWebView().GoBackOnLoad();
				}
				break;
			}
			// Clearing the params makes each pending url a one-shot replay, whether or not it was
			// loaded.
			urlHolder.setParams("", "");
			return;
		}
		// The personal-center values in PersonalCenterStore are one-shot: each is reset to an
		// empty string once read.
		if (AppContext.session.switches.personalCenter.isEnabled()) {
			switch(pageType){
				case 10061:
					if (!TextUtils.isEmpty(PersonalCenterStore.userTypeKey)) {
						final String type = PersonalCenterStore.userTypeKey;
						PersonalCenterStore.userTypeKey = "";
						// User type "4" opens page 2050 and returns before GoBackOnLoad. Types "1"
						// to "3" go to the session handler, and other values are dropped.
						if (type.equals("4")){
							PersonalCenterStore.accountKey = "0";
							changePage(null, 2050, true);
							return;
						} else if (type.equals("1") || type.equals("2")|| type.equals("3")) {
							AppContext.session.handleUserType(this, type);
						}
					} else if (!TextUtils.isEmpty(PersonalCenterStore.accountKey)
							&& PersonalCenterStore.accountKey.equals("1")) {
						PersonalCenterStore.accountKey = "";
						if(TradeAccountManager.tradeLoggedIn){
							HttpMessage message = TradeAccountManager.tradeAccount;
							String functionCaller = "javascript:tztThreeABind('" + message.accountId
									+ "','4','"
									+ message.sessionToken + "');";
							getCurrentWebView().loadUrl(functionCaller);
						}
					}
					break;
				case 50521:
					// A stored tempUrl loads when the user has a user id or a trade login, and is
					// cleared either way.
					if(!TextUtils.isEmpty(PersonalCenterStore.tempUrl)){
						if(!TextUtils.isEmpty(new PersonalCenterStore().getUserId()) || TradeAccountManager.tradeLoggedIn)
							getCurrentWebView().loadUrl(PersonalCenterStore.tempUrl);
						PersonalCenterStore.tempUrl = "";
					} else if(!TextUtils.isEmpty(PersonalCenterStore.loginUsername)){
						if(TradeAccountManager.tradeLoggedIn)
							getCurrentWebView().loadUrl("javascript:"+ PersonalCenterStore.loginUsername.substring(0, PersonalCenterStore.loginUsername.length()-1)
									+ "'" + TradeAccountManager.tradeAccount.accountId +"','" + TradeAccountManager.tradeAccount.sessionToken + "')");
						PersonalCenterStore.loginUsername = "";
					}
					break;
			}
		}
		// Reached in every case except user type "4" and a pending url, both of which return
		// earlier.
		if(getCurrentWebView() != null){
			getCurrentWebView().GoBackOnLoad();
		}
	}

	@Override
	public void onPasswordConfirmed(String input, final Dialog dialog){
		// Without a credit session, the confirmation is ignored.
		final HttpMessage account = TradeAccountManager.creditSession;
		if(account == null)
			return;
		if (!StringUtils.isEmpty(input)) {

			// The existing credit session object is filled with the entered input and sent as the
			// request.
			account.url = "khbh";
			account.requestType = input;
			account.responseType = input;
			DefaultTradeRequest request = new DefaultTradeRequest(this, account) {
				@Override
				public void onSessionReady(LinkRequest request, HttpMessage resultAccount) {
					if(!StringUtils.isEmpty(AccountStore.getInstance().getLastTradeAccount())) {
						AccountStore.getInstance().getLastTradeAccount().equals(resultAccount.accountId);
					}
					// On success, the returned account becomes the credit session and the credit
					// login flag is set.
					TradeAccountManager.creditSession = resultAccount;
					TradeAccountManager.creditLoggedIn = true;
					if (dialog != null) {
						dialog.dismiss();
					}
					if (tztWebView10061Fragment.this.arguments != null) {
						Bundle bundle = new Bundle();
						// A positive PARAM_NEXTPAGERTYPE wins. Otherwise the
						// PARAM_DANBAOPINHUAZHUANURL that openPledgeDialog stored is loaded
						// through loadUrl, which posts the load to the view's queue.
						int nextType = tztWebView10061Fragment.this.arguments.getInt("PARAM_NEXTPAGERTYPE");
						String url = tztWebView10061Fragment.this.arguments.getString("PARAM_DANBAOPINHUAZHUANURL");
						if (nextType > 0) {
							tztWebView10061Fragment.this.changePage(bundle, nextType, false);
						} else if (!StringUtils.isEmpty(url)) {
							tztWebView10061Fragment.this.loadUrl(url);
						}
					}
				}
			};
			request.doSend(false);
		} else {
			// Empty input never sends a request; it shows message dialog 1901 with the password
			// prompt text instead.
			String tip = ResourceUtils.getStringValue(null, "tzt_rzrqjylogin_dialogcontent_password");
			showMessage(1901, null, tip, 2);
		}
	}

	public boolean handlePageAction(int type, TztWebView view, String url, Map<String, String> params, boolean isHttpUrl){
		lastActionType = type;
		switch (type) {
			case 10066: {
				// 10066 stores the function name with a javascript: prefix, while 10063 stores it
				// as given. Both break out and return false, so OnActionPageType still passes them
				// on to the host's URL listener.
				urlHolder.setParams("javascript:"+StringUtils.getParam(params, "jsfuncname"), "");
				break;
			}
			case 10063:
				urlHolder.setParams(StringUtils.getParam(params, "jsfuncname"), "");
				break;
			case 10332:
				Bundle bundle = new Bundle();
				// 10332 opens a page of the same type with empty parameters and consumes the link.
				changePage(bundle, type, true);
				return true;
			case 2128:
			case 4043:
			case 17998: {
				// A logout link (trade, credit, options; title and context ask first, url is the page after).
				StringBuilder query = new StringBuilder();
				for (Map.Entry<String, String> param : params.entrySet())
					query.append(param.getKey()).append('=').append(param.getValue()).append("&&");
				urlHolder.handleAction(type, query.toString(), this, view, null);
				return true;
			}
		}
		return false;
	}

	public boolean goBackInWeb(){
		// backPage calls this first, so the back key steps through the page's history before the
		// fragment closes.
		if(webView != null && webView.canGoBack()){
			webView.goBack();
			return true;
		}
		return false;
	}
	/**
	 * 获取当前的WebView
	 */
	public TztWebView getCurrentWebView(){
		return webView;
	}

	public boolean isRefreshTimerStarted(){
		return refreshTimerStarted;
	}

	public void finishPage(){
		// Page 17667 marks the stock-options login as done before closing. When password-free mode
		// is on and an options account exists, it also updates that account's cached entry.
		if(pageType == 17667){
			TradeAccountManager.ggqqLoggedIn = true;
			if(AppContext.session.config.passwordFree.isEnabled()
					&& TradeAccountManager.ggqqAccount != null) {
				EntryCache.updateEntry(TradeAccountManager.ggqqAccount.accountId, 8, TradeAccountManager.ggqqAccount.entryData);
			}
		}
		// This calls the superclass's backPage directly, so web history is not consulted as it is
		// in this class's backPage.
		super.backPage();
	}



	public void bindWebViewListeners(){
		if(webView != null){
			// The page's signature and certificate requests (/reqsignature, local x509cert, ($) keys) come to its
			// container. This one holds no certificate (nothing in the app installs one) and no local data of its
			// own, so a request is answered without a signature and such keys stay as the page wrote them.
			webView.setTztWebViewRequestListener(new TztWebViewCERInfoListener() {
				public String getSignature(String original, String certType) {
					return null;
				}

				public String getCertificateBase64String(String certType) {
					return "";
				}

				public Map<String, String> getSignatureAddParam(String certType) {
					return null;
				}

				public String getLocalData(String key) {
					return null;
				}
			});
			webView.setTztWebViewReqSyncChangeTitleListener(new tztWebViewReqSyncChangeTitleListener() {
				public void reqSyncChangeTitle(String jsonData) {
					try {
						JSONObject jsonRecord = new JSONObject(jsonData);
						// Example: {"title":"A","subtitle":"B"} gives "A\r\nB". Without a
						// subtitle, a literal backslash-r-backslash-n sequence in the title is
						// turned into a real line break.
						String name = StringUtils.normalize(jsonRecord.optString("title"));
						String secondName = StringUtils.normalize(jsonRecord.optString("subtitle"));
						if (!StringUtils.isEmpty(secondName)) {
							// 加上换行符标示
							title = name + "\r\n" + secondName;
						} else{
							title = name.replace("\\r\\n", "\r\n");
						}
						new MainThreadCallback() {
							public void callBack() {
								tztWebView10061Fragment.this.setTitle(tztWebView10061Fragment.this.title);
							}
						};
					} catch (JSONException ee) {
						// Malformed JSON is only logged, and the title stays unchanged.
						ee.printStackTrace();
					}
				}
			});
			webView.setTztWebViewClientUrlDealListener(new TztWebViewClientUrlDealListener() {
				public boolean OnActionCall(String ActionCallString, Map<String, String> ParamsMap){
					// Without a host URL listener, the action call is reported as not handled.
					if(pageCallback != null && pageCallback.getUrlListener() != null){
						return pageCallback.getUrlListener().dispatchAction(ActionCallString);
					}
					return false;
				}

				public boolean OnActionStock(String StockCode,String StockMarket) {
					// A non-empty stock code counts as handled even when no listener is there to
					// open it.
					if (!StringUtils.isEmpty(StockCode)) {
						if(pageCallback != null && pageCallback.getUrlListener() != null){
							pageCallback.getUrlListener().openStock(tztWebView10061Fragment.this, StockCode);
						}
						return true;
					}
					return false;
				}

				public boolean OnActionPageType(int actionType, final TztWebView webView, String url,
												Map<String, String> ParamsMap, boolean isHttpUrl) {
					// This fragment's own actions are tried first; only those it returns false for
					// reach the host.
					if(handlePageAction(actionType, webView, url, ParamsMap, isHttpUrl)){
						return true;
					}else if(pageCallback != null && pageCallback.getUrlListener() != null){
						return pageCallback.getUrlListener().changePage(tztWebView10061Fragment.this, tztWebView10061Fragment.this.webView, actionType, url, ParamsMap, isHttpUrl);
					}
					return false;
				}

				public boolean OnReturenBack() {
					// The page is closed through finishPage, yet false is still returned.
					finishPage();
					return false;
				}

				public boolean OnResetContentView(Map<String, String> params) {
					return false;
				}

				public boolean OnLoadingUrl(String url, Map<String, String> params) {
					return false;
				}


			});
			webView.setTztWebViewProgressListener(new TztWebViewProgressListener() {

				public void StartPageProgress() {
					if(pageCallback != null && pageCallback.getPageHost() != null){
						pageCallback.getPageHost().showProcessBar(0);
					}
				}

				public void StopPageProgress() {
					if(pageCallback != null && pageCallback.getPageHost() != null){
						pageCallback.getPageHost().showProcessBar(100);
                        // Only the end of a page load refreshes the title; the other progress
                        // callbacks only move the bar between 0 and 100.
                        updateTitle();
					}
				}

				public void StartProgress() {
					if(pageCallback != null && pageCallback.getPageHost() != null){
						pageCallback.getPageHost().showProcessBar(0);
					}
				}

				public void StopProgress() {
					if(pageCallback != null && pageCallback.getPageHost() != null){
						pageCallback.getPageHost().showProcessBar(100);
					}

				}
			});
		}
		// The container gets the page type, this fragment and its activity. It gets no keyboard
		// and no file-chooser callback: the getter returns null, the setter discards its argument,
		// and the result code is 0.
		webView.setWebViewContainerCallBack(new tztWebViewContainerCallBack() {

			public int getPageType() {
				return pageType;
			}

			public Fragment getFragment() {
				return tztWebView10061Fragment.this;
			}

			public TztKeyBoardView getKeyBoard() {
				return null;
			}

			public void startDialog(int dialogType, String title, String message, int typeSystem) {
				if(pageCallback != null && pageCallback.getPageHost() != null)
					pageCallback.getPageHost().startDialog(dialogType, title, message, typeSystem, null);
			}

			public ValueCallback<Uri> getWebViewValueCallback() {
				return null;
			}

			public void setWebViewValueCallback(ValueCallback<Uri> mUploadMessage) {

			}

			public int getFILECHOOSER_RESULTCODE() {
				return 0;
			}

			public Activity getActivityBase() {
				return getActivity();
			}

		});
	}

	@Override
	public void backPage() {
		// The keyboard is hidden first, so it does not stay open over the previous web page or the
		// next screen.
		if (getActivity().getCurrentFocus() != null) {
			KeyboardHelper.getInstance();
			KeyboardHelper.hideKeyboard(getActivity().getCurrentFocus().getWindowToken(), 2);
		}
		// 优先响应页面内部的消息处理
		if(goBackInWeb())
			return;
		super.backPage();
	}

	/** 页面重新加载 */
	public void reloadWebView(){
		if(webView != null){
			// Posting the reload defers it to the view's message queue instead of running it
			// inside the current call.
			webView.post(new Runnable() {
				public void run() {
					webView.reload();
				}
			});
		}
	}

	public void changePage(Bundle parameters, int nextPageType, boolean refresh){
		super.changePage(parameters, nextPageType, refresh);
	}

	public void setUrlHolder(ActionRouter urlHolder) {
		this.urlHolder = urlHolder;
	}

	public void dealDialogAction(int dialogType, int dialogID, String tag, Dialog dialog){
		// Only persistent dialog codes are handled here. Dismissing with the back key does
		// nothing, and any other button is routed with its tag through urlHolder.
		if(MessageDialog.isPersistentCode(dialogType)){
			if (dialogID == KeyEvent.KEYCODE_BACK) {
				return;
			}
			if (urlHolder != null) {
				urlHolder.handleAction(dialogType, tag, this, webView, dialog);
			}
		}
	}

    public void updateTitle() {
        if (!titleUpdatable)
            return;

        if (webView != null) {
            String webTitle = webView.getTitle();
			// An empty document title, or one that is an action url, is ignored and the previous
			// title is kept; the onTitleChanged hook still runs before setTitle.
			if (!StringUtils.isEmpty(webTitle) && !UrlUtils.isActionUrl(webTitle)) {
				title = webTitle;
			}
		}
        onTitleChanged();
        setTitle(title);
	}

	/** 主要供子类响应标题变化 */
	public void onTitleChanged(){}

	/** 担保品划转开通融资 */
	public void openPledgeDialog(Bundle bundle){
		// The given bundle's PARAM_HTTPServer is copied as PARAM_DANBAOPINHUAZHUANURL for
		// onPasswordConfirmed to load after login. If either bundle is null, nothing is copied,
		// but the dialog still shows.
		if(bundle != null && arguments != null){
			arguments.putString("PARAM_DANBAOPINHUAZHUANURL", bundle.getString("PARAM_HTTPServer"));
		}
		RzrqLoginDialog dialog = new RzrqLoginDialog();
		dialog.showRzrqLogin(getActivity(), this, 4919, null);
		dialog.show();
	}

	public void loadUrl(final String url) {
		// With no web view, the url is silently dropped.
		if(webView != null){
			webView.post(new Runnable() {
				public void run() {
					webView.loadUrl(url);
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (arguments != null) {
			beginDate = arguments.getString("PARAM_DATE_BEGIN");
			endDate = arguments.getString("PARAM_DATE_END");
		}
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// This runs only when the fragment becomes visible and both the container and its inner
		// web view exist.
		if(getCurrentWebView() == null || hidden || getCurrentWebView().getCurWebView() == null)
			return;

		if(getCurrentWebView().getCurWebView().getCssFaildHideChangeReload()){
			getCurrentWebView().getCurWebView().setCssFaildHideChangeReload();
		}
	}

	@Override
	public void startRefreshTimer(PageHost handler, int interval) {
		// The flag is read by isRefreshTimerStarted and is never cleared in this class.
		refreshTimerStarted = true;
		super.startRefreshTimer(handler, interval);
	}
}
