/*
 * Handles a tapped push notification. It reads the title, message, stock and attachment either
 * from a JSON payload in the launching data URI or from intent extras. It then sends the message
 * id and type to the server in request 41048 and opens a page chosen from the reply or from the
 * error path. When a PushHome layout exists, the page opens in that host; otherwise the main
 * activity, or an activity built by the engine configuration, is started with the collected
 * bundle.
 */
package com.ralterex;

import PrineVo.tztAjaxLog;

import TelneTia.CallBackInterface;
import TelneTia.HS2013;
import TelneTia.NameValue;
import TelneTia.Request;

import app.page.PageHost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.codes.ActionDispatcher;
import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.push2.PushHome;

import com.control.shared.ClientConfig;
import com.control.utils.addressManager.tztLinkThread;

import model2.AppInitializer;
import model2.MainThreadCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class tztMsgActivity extends Activity{
    /**
     * 标题
     */
	public String title;
	/**
	 * 内容
	 */
	public String content;
	public String att;
	/**
	 * 跳转页面的页面ID
	 */
	public int m_iPageID = -1;
	/**
	 * 跳转页面的Bundle
	 */
	public Bundle m_bundle = new Bundle(); 
	/**
	 * 股票代码
	 */
	public String stock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tztAjaxLog.e("tztCommMsgActivity", "onCreate");
		// Builds the application state first when it is missing, since the code below and sendPush
		// read AppContext.session.
		if (AppContext.isUninitialized()||AppContext.session == null) {
			new AppInitializer(getApplication());
		}
		AppContext.getInstance();

		Intent intent = getIntent();
		String otherMessageData = intent.getDataString();
		if (!StringUtils.isEmpty(otherMessageData)) {
			// Removing the fixed scheme, host and path prefix leaves only the message value, which
			// is then parsed as JSON. If the prefix does not match, the whole data string is
			// parsed as it is.
			otherMessageData  = otherMessageData.replace(getApplication().getPackageName()+".tztmsgactivity://"
									+getApplication().getPackageName()+".pushhost/tztmsgactivitydetail?message=", "");
			try {
				JSONObject json = new JSONObject(otherMessageData);
				title = json.optString("notification_title");
				content = json.optString("notification_content");
				stock = json.optString("doings");
				// The parsed fields are written back into the intent as extras. This way the
				// data-URI path and the plain-extras path both end in the reads below, and in
				// sendPush, which reads Socid and Type from the same intent.
				intent.putExtra("Title", title);
				intent.putExtra("Message", content);
				intent.putExtra("Times", json.optString("times"));
				intent.putExtra("Socid", json.optString("socid"));
				intent.putExtra("Type", json.optString("type"));
				intent.putExtra("Stock", stock);
				intent.putExtra("Att", json.optString("att"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		title = intent.getStringExtra("Title");
		content = intent.getStringExtra("Message");
		stock = intent.getStringExtra("Stock");
		att = intent.getStringExtra("Att");
		// The bundle is rebuilt here, replacing the one from the field initializer; the open
		// methods add page parameters to it later.
		m_bundle = new Bundle();
		m_bundle.putString("PARAM_PUSH_TITLE", title);
        m_bundle.putString("PARAM_PUSH_ATT", att);
		m_bundle.putString("PARAM_PUSH_MESSAGE", content);
		m_bundle.putString("PARAM_PUSH_STOCK", stock);
		closeNotification();
	}
	
	@Override
	public void onStart(){
		dealPushMsg();
		super.onStart();
	}
	
	@Override
  public void startActivity(Intent intent) {
  	super.startActivity(intent);
      finish();
  }
	
	public void closeNotification(){
		AppContext.getInstance().retryCount = 0;
		AppContext.getInstance().refreshShared();
    	
    	if(PushHome.getInstance().getLayout() != null)
    		PushHome.getInstance().getLayout().getAjaxWebClientUrlLis().reset();
	}
	
	public void dealPushMsg(){
		tztAjaxLog.e("tztCommMsgActivity", "dealPushMsg");
		PageHost appHolder = null;
		// appHolder stays null when no PushHome layout exists. The callbacks pass it to
		// openPushPage only if a layout exists when the reply arrives; openPushMain never uses it.
		if(PushHome.getInstance().getLayout() != null)
			appHolder = PushHome.getInstance().getLayout().getCanvasInterface();
		sendPush(appHolder);
		finish();	
	}

    public final void sendPush(final PageHost appHolder){
		final Intent tmpIntent = getIntent();//获取推送的数据
		
		//没有intent 不进行推送拉取
		if(tmpIntent == null)
			return;
		final String socid = tmpIntent.getStringExtra("Socid") ; //消息id
		final String type = tmpIntent.getStringExtra("Type") ; //消息类型
		
		String url = ResourceUtils.getStringValue(this, "tzttouzikuaiditextpushurl");
		// A template that contains socid= is filled by String.format with socid and then type, so
		// it needs two placeholders in that order. Otherwise both values are appended as query
		// parameters. For example, path/x becomes path/x?socid=5&type=1, and path?a=1 becomes
		// path?a=1&socid=5&type=1.
		if(url.contains("socid="))
			url = String.format(url, socid, type);
		else
			url = url + (url.contains("?")?"&":"?") + "socid=" + socid +"&type=" + type;
		final String finalUrl = url;
		// When there is no link for the current link type, no request is sent and no page is
		// opened.
		if(null == tztLinkThread.getLink(AppContext.session.linkConfig.current.getLinkType()))
			return;
		
		Request request = new Request(tztLinkThread.getLink(AppContext.session.linkConfig.current.getLinkType()),41048, new CallBackInterface() {
			
			@Override
			public void OnError(Object obj,HS2013 mRes, String errInfo) {
				// On a failed request the page opens with model and menu id 0 and the intent's own
				// fields. pushMessageAll joins socid, type, message and stock with plus signs.
				String pushMessageAll = socid+"+"+type+"+"+content+"+"+stock;
				if(PushHome.getInstance().getLayout() != null)
					openPushPage(appHolder, 0,0,title, pushMessageAll, content,finalUrl);
				else
					openPushMain(appHolder, 0,0,title, pushMessageAll, finalUrl);
			}
			
			@Override
			public void OnAns(Object obj,HS2013 mReq, HS2013 mRes) {
				for (Map.Entry<String, NameValue> nameValue : mReq.mHS2013.entrySet()) {
					NameValue value = nameValue.getValue();
					tztAjaxLog.i("", "SendData : "+value.Name+"="+new String(value.Value));
				}
				for (Map.Entry<String, NameValue> nameValue : mRes.mHS2013.entrySet()) {
					NameValue value = nameValue.getValue();
					tztAjaxLog.i("", "DealData : "+value.Name+"="+new String(value.Value));
				}
				// A missing ErrorNo reads as -1, so it is handled like an error reply and falls
				// back to the intent's title and content.
				int errorno = mRes.GetInt("ErrorNo", -1);
				if(errorno < 0){
					tztAjaxLog.i("", "TztPushMsg Action : 41048 " + mRes.GetString("ErrorMessage",  " Error !"));
					String pushMessageAll = socid+"+"+type+"+"+content+"+"+stock;
					if(PushHome.getInstance().getLayout() != null)
						openPushPage(appHolder, 0,0, tztMsgActivity.this.title, pushMessageAll, content, finalUrl);
					else
						openPushMain(appHolder, 0,0, tztMsgActivity.this.title, pushMessageAll, finalUrl);
					return;
				}	
				
				String title = mRes.GetString("title","");
				String stockcode = mRes.GetString("StockCode","");
				int modify = mRes.GetInt("modify", -1);
				int pushHoldId = mRes.GetInt("menuid", -1);
				int oper = mRes.GetInt("oper", -1);
				String details = mRes.GetString("summary", "");

				// Only oper 4 changes the target page. modify 22, 23 and 24 select 2108, 2132 and
				// 1600, and 24 also stores the returned stock code. modify 26 keeps the current
				// value, and any other modify resets it to -1.
				if(oper == 4){
					switch (modify) {
		            case 22:
		            	m_iPageID = 2108;
		                break;
		            case 23:
		            	m_iPageID = 2132;
		                break;
		            case 24:
		            	m_iPageID = 1600;
		            	m_bundle.putString("PARAM_STOCKCODE", stockcode);//股票代码
		                break;
		            case 26:
		                break;
		            default:
		                m_iPageID = -1;
		                break;
		         }
				}
				
				// The reply's summary and StockCode replace the intent's message and stock, and
				// the returned modify and menuid drive the choice of page.
				String pushMessageAll = socid+"+"+type+"+"+details+"+"+stockcode;
				if(PushHome.getInstance().getLayout() != null)
					openPushPage(appHolder, modify,pushHoldId,title, pushMessageAll, details,finalUrl);
				else
					openPushMain(appHolder, modify,pushHoldId,title, pushMessageAll, finalUrl);
			}
		});
		request.SetString("socid", socid);
		request.SetString("type", type);
		request.SetString("uniqueid", PushHome.uniqueId);
		request.SetString("MobileCode", ClientConfig.getInstance().mobileCode);
		request.SetString("TFrom", AppContext.session.getTFrom());
		request.SetString("CFrom", AppContext.session.getCFrom());
		request.SendReq();
	}

	/**
	 * 当铺层初始化不为空的时候用页面管理器打开页面
	 * @param appHolder
	 * @param pushModel 具体响应动作   
	 * @param pushMenuid 请求菜单ID
	 * @param pushTitle 推送标题
	 * @param pushMessageAll 解释内容
	 * @param pushMessage 清单前台显示
	 */
	public final void openPushPage(PageHost appHolder,int pushModel, int pushMenuid, String pushTitle, String pushMessageAll, String pushMessage, String url ) {
		// A positive page id from the reply opens that page in the host. Otherwise page 10061
		// opens, or for model 2 with menu 205 and a non-empty message, dialog 7933 shows the
		// plus-joined text.
		if (m_iPageID > 0) {
			// An empty title from the intent is replaced by the pushed title plus a fixed suffix.
			if(StringUtils.isEmpty(m_bundle.getString("PARAM_PUSH_TITLE")))
				m_bundle.putString("PARAM_PUSH_TITLE", pushTitle+"默认");
			try {
				if(m_iPageID == 1600){
	            	final String stockParam = "STOCKCODE="+m_bundle.getString("PARAM_STOCKCODE");
					// 回调只创建，不投递
					MainThreadCallback mainThreadCallback = new MainThreadCallback() {
						
						@Override
						public void callBack() {
							ActionDispatcher actionDispatcher = new ActionDispatcher(null);
							actionDispatcher.changePage(appHolder, null, 1600,
									stockParam, false);
							
						}
					};
				}else
				appHolder.changePage(m_bundle, m_iPageID, true);

			} catch (Exception e) {
				tztAjaxLog.e("error", "tztActivity >> OnSendPushWhenHolderIsNotNull() >> error");
			}

		} else {
			if(StringUtils.isEmpty(m_bundle.getString("PARAM_PUSH_TITLE")))
				m_bundle.putString("PARAM_PUSH_TITLE", pushTitle+"默认");
			m_bundle.putString("PARAM_HTTPServer", url );

		   if (pushModel == 2 && pushMenuid == 205) {
			   if(!StringUtils.isEmpty(pushMessage)){
				   appHolder.startDialog(7933, pushTitle, pushMessageAll, 1, null);
			   }else{
				   appHolder.changePage(m_bundle, 10061, true);
			   }
		   }else{
			   appHolder.changePage(m_bundle, 10061, true);
		   }
		}
	}
	/**
	 * 当铺层初始化为空的时候直接打开页面
	 * @param appHolder 页面接口
	 * @param pushModel 具体响应动作
	 * @param pushMenuid 请求菜单ID
	 * @param pushTitle 推送标题
	 * @param pushMessageAll 解释内容
	 */
	public final void openPushMain(PageHost appHolder, int pushModel, int pushMenuid, String pushTitle, String pushMessageAll, String url) {
		// Only model 2 with menu 205 goes straight to the main activity. Session QsId 2303 gets
		// the plus-joined message under its own key instead of the URL and the open flag.
		if(pushModel == 2 && pushMenuid == 205 ){
			if (AppContext.session.getQsId() != 2303){
				m_bundle.putString("PARAM_HTTPServer", url);
				m_bundle.putString("PARAM_PUSH_TITLE", pushTitle);
				m_bundle.putString("PARAM_PUSH_OPENAPP", "1");
				startMainActivity();
			}else{
				m_bundle.putString("PARAM_PUSH_CHAOGENMESSAGE", pushMessageAll);
				m_bundle.putString("PARAM_PUSH_TITLE", pushTitle);
				startMainActivity();	
			}
		}else{
			m_bundle.putString("PARAM_HTTPServer", url);
			m_bundle.putString("PARAM_PUSH_OPENAPP", "1");
			// Other pushes first try an intent for page 10061 from the engine configuration. They
			// fall back to the launcher activity when there is no configuration or it returns
			// null.
			if(AppContext.session.getEngineConfig()!=null){
				final Intent intent = AppContext.session.getEngineConfig().createIntent(null, 10061, "");
				if(intent!=null){
					intent.putExtras(m_bundle);
					startActivity(intent);
					return ;
				}
			}
			startMainActivity();
		}
	}

	public void startMainActivity()        
	{       
		// The launcher's intent for this app (its main activity), with the bundle extras.
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// The launcher intent carries the whole bundle built so far, and the overridden
		// startActivity finishes this activity right after launching it.
		intent.putExtras(m_bundle);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		startActivity(intent);
	}   
}
