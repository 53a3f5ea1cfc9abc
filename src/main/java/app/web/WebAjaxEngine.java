/*
 * Runs a local HTTP engine on a loopback port that WebView pages call for server requests, local
 * values, file uploads, settings and signatures; the constructor maps five URL paths to inner
 * plugin classes, and each plugin turns a page call into a NanoHTTPD response. Requests sent for
 * pages pass through BeginReqxml, which stamps device, version and token fields and picks the
 * link. Their answers come back through EndReqxml, which saves or clears tokens on the trade link
 * and notifies the optional NetworkCallback. resetLocalParms and resolveParamValue replace ($key)
 * placeholders with values from account, config and settings singletons, while applySettings
 * writes page-supplied values back into them; the page's WebView is found by referer through the
 * reloader held by AjaxEngineManager.
 */
package app.web;

import PrineVo.AjaxEngine;
import PrineVo.IAjaxPlugin;
import PrineVo.IHttpParmsDecrypt;
import PrineVo.NanoHTTPD;
import PrineVo.tztAjaxLog;

import TelneTia.CallBackInterface;
import TelneTia.HS2013;
import TelneTia.Link;
import TelneTia.NameValue;
import TelneTia.Request;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.account.EntryCache;
import app.account.HttpMessage;
import app.account.RightsInfo;
import app.account.TradeAccountManager;
import app.codes.AppContext;
import app.codes.CacheCleaner;
import app.codes.LinkRequest;
import app.codes.ConfigManager2;
import app.codes.ResourceUtils;
import app.codes.SafeJsonObject;
import app.codes.SplitCountStore;
import app.codes.StringUtils;
import app.config.ByteFileWriter;
import app.push.PushSettings;
import app.state.SettingsState;

import com.control.shared.AccountStore;
import com.control.shared.ClientConfig;
import com.control.shared.PersonalCenterStore;
import com.control.shared.ShortTermRadar;
import com.control.shared.StockListShared;
import com.control.shared.UserGgqqStockStore;
import com.control.shared.WindowFlagShared;
import com.control.shared.tztSharedBase;
import com.control.utils.addressManager.AddressManager;
import com.control.utils.addressManager.tztLinkThread;
import com.control.utils.tztStockStruct;
import com.control.widget.webview.TztWebView;
import com.control.widget.webview.TztWebViewEx;
import com.tztEncrypt;

import model2.MainThreadCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android WebView 本地 Ajax 引擎
 * <p>
 * 通过本地 NanoHTTPD 服务将页面的 Ajax 请求转发到服务器，
 * 并为 WebView 提供本地参数、签名、文件上传与设定接口。
 * </p>
 */
public class WebAjaxEngine extends AjaxEngine implements IHttpParmsDecrypt {

	/**
	 * Computed once when the class loads, so every engine in the process listens on the same port,
	 * and getBaseUrl and the webserverport local value report it.
	 */
	public static final int serverPort = randomPort();

	/**
	 * Name of the request parameter that picks which account's token and fields are used;
	 * BeginReqxml, EndReqxml, resetLocalParms and localParmsToJson all read it, and a missing
	 * value is treated as 0.
	 */
	public final	String tokenTypeKey = "tokentype";
	/**
	 * Page values stored by storeParmsAsJson and read back by savedValuesToJson; getSavedValue
	 * does not read this map but the base class's pSaveMap.
	 */
	public Map<String, String> savedValues = new HashMap<String, String>();
	/**
	 * Optional observer told about each outgoing request and each answer; it stays null unless set
	 * from outside, and every use checks for null first.
	 */
	public NetworkCallback callback = null;


	/**
	 * Hands the base engine the trade link, the current link from getLink, the shared port, the
	 * app files directory, bjzAdded and the fixed value 3, then registers this object as the
	 * parameter decrypter so Decrypt below handles encrypted page parameters.
	 */
	public WebAjaxEngine(TztWebView webView, boolean bjzAdded)
	{
		super(AppContext.getApplication() , tztLinkThread.getLink(tztLinkThread.LinkType.TRADE) , getLink() , serverPort , AppContext.getApplication().getFilesDir() , bjzAdded , 3);

		SetHttpParmsDecrypt(this);
		// Each path is matched against the page's request URL, so renaming a path here breaks
		// every page script that calls it.
		AddAjaxPlugin("/reqhttp"	, new HttpForwardPlugin() );        //转发交易请求
		AddAjaxPlugin("/reqlocal"	, new LocalParmsPlugin() );         //获取本地参数
		AddAjaxPlugin("/reqbinary"	, new BinaryUploadPlugin(this) );   //独立上传文件
		AddAjaxPlugin("/reqsofttodo", new SettingsPlugin() );			//提交设定的参数
		AddAjaxPlugin("/reqsignature",new SignaturePlugin() );			//申请签名
	}


	/**
	 * Forwards a page's raw request body to the host named by its hostname parameter, keeping the
	 * page's HTTP method and cookies, and returns whatever the base HttpForward produces.
	 */
	public class HttpForwardPlugin implements IAjaxPlugin
	{
		@Override
		public NanoHTTPD.Response GetResponse(NanoHTTPD.IHTTPSession session , NanoHTTPD.Parms normalParms , NanoHTTPD.Parms cookies , String refer)
		{
			NanoHTTPD.Response result = null;
			String body = session.getContentString();
			String url = normalParms.get("hostname");
			String method = session.getMethod();
			result = HttpForward(url , method , cookies , null , "" ,body );
			return result;
		}
	}//end HttpForwardPlugin;

	/**
	 * Answers a page's request for local values with a JSON object built by localParmsToJson;
	 * empty codes means every supported key is resolved, account keys included.
	 */
	public class LocalParmsPlugin implements IAjaxPlugin
	{
		@Override
		public NanoHTTPD.Response GetResponse(NanoHTTPD.IHTTPSession session , NanoHTTPD.Parms normalParms , NanoHTTPD.Parms cookies , String refer)
		{
			NanoHTTPD.Response result = null;
			String jsonString = localParmsToJson( normalParms , "" );
			// Every plugin sets no-cache so the WebView does not reuse an earlier answer for a
			// later call with the same URL.
			result = new NanoHTTPD.Response( NanoHTTPD.Response.Status.OK , "application/json; charset=utf-8" , jsonString );
			result.addHeader("Cache-Control" , "no-cache");
			return result;
		}
	}//end LocalParmsPlugin

	/**
	 * Sends a page's parameters as one server request and answers the page at once with
	 * {"ERRORNO":"0"}; the server's result comes back later through the request callback and
	 * EndReqxml, not in this HTTP response.
	 */
	public class BinaryUploadPlugin implements IAjaxPlugin
	{
		/**
		 * Engine passed to showErrorDialog; it is the same object as the enclosing WebAjaxEngine.
		 */
		public WebAjaxEngine owner = null;

		public BinaryUploadPlugin(WebAjaxEngine owner) {
			this.owner = owner;
		}
        @Override
		public NanoHTTPD.Response GetResponse(NanoHTTPD.IHTTPSession session , NanoHTTPD.Parms normalParms , final NanoHTTPD.Parms cookies , String refer)
		{
			NanoHTTPD.Response result = null;
			// When its callBack runs, it starts the progress indicator of the WebView that matches
			// the referer cookie; with no match nothing happens.
			new MainThreadCallback()
			{
				@Override
				public void callBack() {
					TztWebView curView = findViewFor( cookies.get("referer") );
					if (curView != null) {
						if (curView.getTztWebViewProgressListener() != null)
							curView.getTztWebViewProgressListener().StartProgress();
					}
				}

			};
            // The INFO link set here is replaced inside BeginReqxml, which picks the link from the
            // reqlinktype parameter and falls back to TRADE when that parameter is absent.
            Link link = tztLinkThread.getLink( tztLinkThread.LinkType.INFO);

			String fileName = normalParms.get("filename");
			// Without a filename parameter no request is sent and the plugin returns null instead
			// of a response.
			if( StringUtils.isEmpty(fileName) )
				return null;
			String extension = "";
			int dotposition = fileName.lastIndexOf(".");
			if( dotposition >= 0 ){
			    extension = fileName.substring( dotposition , fileName.length() );
			}
			 	
			String type = normalParms.get("filetype");
			
			// The action number comes from the page's mAction parameter; -1 is used when it is
			// missing or not a number.
			int action = normalParms.getInt("mAction", -1);			
			Request req = new Request( link , action,
					new CallBackInterface()
			{
				@Override
				public void OnAns(Object reqObj, HS2013 reqHs2013, HS2013 ansHs2013)
				{
					// A negative ErrorNo in the answer is shown to the user, yet EndReqxml still
					// runs so tokens are handled and progress stops either way.
					if( ansHs2013.GetInt("ErrorNo") < 0 )
					{
						String message = ansHs2013.GetString("ErrorMessage");
						showErrorDialog( owner, message);
					}
					EndReqxml(  (Request)reqObj , ansHs2013 );
				}

				@Override
				public void OnError(Object reqObj, HS2013 reqHs2013, String error)
				{
					// On a transport error EndReqxml gets a null answer, which skips token
					// handling and the NetworkCallback and only stops progress and finishes the
					// JUNHENG link.
					showErrorDialog( owner, error);
					EndReqxml( (Request)reqObj ,  null );
				}
			});


			// Copies every page parameter into the request under its original name as reported by
			// getName, so filename, mAction and tokentype also travel to the server.
			for (String key : normalParms.keySet())
			{
				String value = normalParms.get(key);
				if( value.length() >= 0 )
				{
					String skey = normalParms.getName(key);
					req.SetString( skey , value );
				}
			}

			// BeginReqxml must run before SendReq because it sets the link, the token and the
			// common fields the server expects.
			BeginReqxml(req);
			req.SendReq();

			// This success body is returned as soon as the request is queued, whatever the server
			// later answers.
			result = new NanoHTTPD.Response( NanoHTTPD.Response.Status.OK , "application/json; charset=utf-8" , "{\"ERRORNO\":\"0\"}" );
			result.addHeader("Cache-Control" , "no-cache");
			return result;
		}

		/**
		 * Shows the message in a one-button dialog over the top activity; the button only closes
		 * it, and the dialog is skipped when there is no top activity, though the message is
		 * always logged first.
		 */
		public void showErrorDialog(WebAjaxEngine owner , final String message)
		{
			new MainThreadCallback()
			{
				@Override
				public void callBack() {
					Log.d("WebError" , message );
					Activity top = AppContext.getInstance().getListener().getTopActivity();
					if( top == null )
						return;
					AlertDialog.Builder builder = new AlertDialog.Builder(top);
					builder.setTitle(AppContext.session.getDefaultTitle());
					builder.setMessage(message);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.create();
					builder.show();

				}
			};
		}
	}

	/**
	 * Applies page-supplied settings through applySettings and reports the outcome as ERRORNO 0
	 * for success or -1 for failure.
	 */
	public class SettingsPlugin implements IAjaxPlugin
	{

        @Override
		public NanoHTTPD.Response GetResponse(NanoHTTPD.IHTTPSession session , NanoHTTPD.Parms normalParms , NanoHTTPD.Parms cookies , String refer)
		{
			NanoHTTPD.Response result = null;
			// Empty codes lets the account and login keys that applySettings only honours in that
			// case take effect.
			boolean bOK = applySettings( normalParms , "" );
			if( bOK )       //处理参数是否OK？
				result = new NanoHTTPD.Response( NanoHTTPD.Response.Status.OK , "application/json; charset=utf-8" , "{\"ERRORNO\":\"0\"}" );
			else
				result = new NanoHTTPD.Response( NanoHTTPD.Response.Status.OK , "application/json; charset=utf-8" , "{\"ERRORNO\":\"-1\"}" );
			result.addHeader("Cache-Control" , "no-cache");
			return result;
		}
	}

	/**
	 * Returns the page's parameters signed with the requested certificate type; buildSignatureJson
	 * starts the progress indicator and this plugin stops it once the JSON is built.
	 */
	public class SignaturePlugin implements IAjaxPlugin
	{
        @Override
        public NanoHTTPD.Response GetResponse(NanoHTTPD.IHTTPSession session , NanoHTTPD.Parms normalParms , NanoHTTPD.Parms cookies , String refer)
        {
			NanoHTTPD.Response result = null;
			String jsonString = buildSignatureJson( normalParms , cookies );
			// The referer cookie finds the same view that buildSignatureJson started progress on,
			// so start and stop stay paired.
			TztWebView curView = findViewFor( cookies.get("referer") );
			if( curView != null) {
                if (curView.getTztWebViewProgressListener() != null)
                    curView.getTztWebViewProgressListener().StopProgress();
            }
            result = new NanoHTTPD.Response( NanoHTTPD.Response.Status.OK , "application/json; charset=utf-8" , jsonString );
            result.addHeader("Cache-Control" , "no-cache");
			return result ;
        }
    }

	/**
	 * nextInt(10000) gives 0 to 9999, so the port falls between 10240 and 20239; for example a
	 * draw of 2105 gives port 12345.
	 */
	public static int randomPort()
	{
		Random rd = new Random();
		return Math.abs(rd.nextInt(10000)) + 10240;     //返回一个随机端口
	}

	/**
	 * Initialises the address list on first use so the static link is set before the base engine
	 * is built; the result is whatever tztLinkThread.currentLink holds afterwards.
	 */
	public static Link getLink()
	{
		if( tztLinkThread.currentLink == null ) {
			AddressManager.getInstance().initAddresses();
		}
		return tztLinkThread.currentLink;
	}

	public static final String getBaseUrl()
	{
		final String returnUrl = "http://127.0.0.1:" + serverPort;
		return returnUrl;
	}

	/**
	 * Turns a page call into a URL on the given host whose port is the page's mAction value, with
	 * the body, minus the mAction pair, as the query, and passes it to the matching WebView.
	 */
	@Override
	public void AP_reqaction(NanoHTTPD.IHTTPSession session, NanoHTTPD.Parms normalParms, NanoHTTPD.Parms cookies, String refer, String host)
	{
		String body = session.getContentString();
		//从请求体中去掉 mAction 参数（连同其前面的分隔符）
		String actionParam = "mAction=" + normalParms.get("mAction");
		// The pair is removed together with the separator in front of it, a double ampersand
		// checked before a single one, so the rest of the query keeps its separators intact.
		if( body.contains(actionParam) )
		{
			if( body.contains("&&" + actionParam) )
				actionParam = "&&" + actionParam;
			else if( body.contains("&" + actionParam) )
				actionParam = "&" + actionParam;
		}
		String url = "http://" + host + ":" + normalParms.get("mAction") + "/?" + session.getContentString().replace(actionParam, "");
		tztAjaxLog.e("AP_reqaction" , url);
		TztWebView curView = findViewFor( cookies.get("referer") );
		if( curView != null )
			curView.AP_reqaction(url);
	}

	/**
	 * Prepares every outgoing request before it is sent: notifies the callback, stamps device and
	 * origin fields, picks the link, fills the Token by account type, sets timeout and numbering
	 * fields, adds rights and version data, and dispatches it to the session.
	 */
	@Override
	public void BeginReqxml(Request Req)
	{
		// The callback sees the request before any of the fields below are added.
		if( getCallback() != null )
			getCallback().onRequest(Req);

		Req.SetString("MobileCode", ClientConfig.getInstance().mobileCode);
		Req.SetString("MobileType", "3");
		Req.SetString("CFrom", AppContext.session.getCFrom());
		Req.SetString("TFrom", AppContext.session.getTFrom());
		Req.SetString("tztreqfrom", "android.webview");

		// GetInt returns 0 when tokentype is absent, which later selects the ordinary trade
		// account branch.
		int tokenType = Req.GetInt(tokenTypeKey);
		int linkType = Req.GetInt("reqlinktype" , tztLinkThread.LinkType.TRADE.value() );
		// The link is chosen from reqlinktype, not kept from the Request constructor, so callers
		// that need a non-trade link must send reqlinktype.
		Req.link = tztLinkThread.getLink( tztLinkThread.LinkType.valueOf(linkType) );
		

		boolean bAddTokent = true;
		// Only requests that carry a Token field have it rewritten; the page marks the need for a
		// token by sending one.
		if( !Req.GetString("Token" , "-1").equals("-1") ) //请求中带有 Token 时，按 tokentype 填入对应的 Token
		{
			tztLinkThread.LinkType  linktype = tztLinkThread.LinkType.valueOf(linkType);
			// An unknown link type ends the method here, so none of the timeout, numbering,
			// version or dispatch steps below run for that request.
			if( linktype == null )
				return;
			switch( linktype )
            {
                // Market and information links never carry a trade token, so the page's value is
                // blanked.
                case INFO:
                case JUNHENG:
                case HQ:
                    Req.SetString("Token" , "");
                    break;

                default:
                    String Token = "";
                    // tokenType 1 uses the credit account: for action 104 while a login is
                    // required the default token is sent instead of tokenHq, and otherwise tokenHq
                    // is used when that account is logged in.
                    if( tokenType == 1 )
                    {
                        if( Req.Action==104 && AppContext.session.networkService.loginChecker.isLoginRequired() )
                        {
                            if( TradeAccountManager.creditLoggedIn &&
                                    !StringUtils.isEmpty(LinkRequest.tokenDefault))
                            {
                                Token = LinkRequest.tokenDefault ;
                            }
                            else
                                bAddTokent = false;
                        }
                        else if( TradeAccountManager.creditLoggedIn &&
                                !StringUtils.isEmpty(LinkRequest.tokenHq))
                        {
                            Token = LinkRequest.tokenHq;
                            // When the account is connected and the request is not the one with
                            // mAction 104, the account's entry in EntryCache is refreshed with
                            // type 1; types 2, 8 and 0 follow the same rule below with their own
                            // action numbers.
                            if( AppContext.session.networkService.connection.isConnected()
                                    && TradeAccountManager.creditAccount != null
                                    && Req.GetInt("mAction") != 104 )
                            {
                                HttpMessage msg = TradeAccountManager.creditAccount;
                                EntryCache.updateEntry(msg.accountNo , 1 , msg.cacheType);
                            }
                        }
                        else
                            bAddTokent = false;
                    }
                    else if (tokenType == 2)
                    {
                        if( TradeAccountManager.futuresLoggedIn &&
                                !StringUtils.isEmpty(LinkRequest.tokenTrade2))
                        {
                            Token = LinkRequest.tokenTrade2;
                            if( AppContext.session.networkService.connection.isConnected()
                                    && TradeAccountManager.futuresAccount != null
                                    && Req.GetInt("mAction") != 101 )
                            {
                                HttpMessage msg = TradeAccountManager.futuresAccount;
                                EntryCache.updateEntry(msg.accountNo , 2 , msg.cacheType);
                            }
                        }
                        else
                            bAddTokent = false;
                    }
                    else if (tokenType == 3)
                    {
                        // tokenType 3 always takes tokenTrade3 as it is, with no login check, so
                        // an empty value is sent without the error flag.
                        Token = LinkRequest.tokenTrade3;
                    }
                    else if( tokenType == 8 )
                    {
                        if( TradeAccountManager.ggqqLoggedIn &&
                                !StringUtils.isEmpty(LinkRequest.tokenTrade8))
                        {
                            Token = LinkRequest.tokenTrade8;
                            if( AppContext.session.networkService.connection.isConnected()
                                    && TradeAccountManager.ggqqAccount != null
                                    && Req.GetInt("mAction") != 105)
                            {
								HttpMessage msg = TradeAccountManager.ggqqAccount;
								EntryCache.updateEntry(msg.accountNo , 8 , msg.cacheType);
                            }
                        }
                        else
                            bAddTokent = false;
                    }
					else if( tokenType == 9 )
					{
						// tokenType 9 only sets the token and does not touch EntryCache.
						if( TradeAccountManager.stockOptionLoggedIn &&
								!StringUtils.isEmpty(LinkRequest.tokenLevel9))
						{
							Token = LinkRequest.tokenLevel9;
						}
						else
							bAddTokent = false;
					}
                    else                        //默认使用普通交易账户
                    {
                        if( TradeAccountManager.tradeLoggedIn &&
                                !StringUtils.isEmpty(LinkRequest.tokenDefault))
                        {
                            Token = LinkRequest.tokenDefault;
                            if( AppContext.session.networkService.connection.isConnected()
                                    && TradeAccountManager.tradeAccount != null
                                    && Req.GetInt("mAction") != 100 )
                            {
								HttpMessage msg = TradeAccountManager.tradeAccount;
								EntryCache.updateEntry(msg.accountNo , 0 , msg.cacheType);
                            }
                        }
                        else
                            bAddTokent = false;
                    }

                    // When no usable token was found the server gets an empty Token and
                    // TztErrorTokenReq=1 instead of a stale value.
                    if (bAddTokent)
                        Req.SetString("Token", Token);
                    else{
                        Req.SetString("Token", "");
                        Req.SetString("TztErrorTokenReq" , "1");
                    }
                    break;
            }
		}
		
		// A positive tzttimeout from the page replaces the request's receive timeout; zero,
		// negative or non-numeric values keep the default.
		int DGResendOutTime = StringUtils.toInt(Req.GetString("tzttimeout"));
		if (DGResendOutTime > 0)
			Req.RecOutTime = DGResendOutTime;

        Req.SetString("newindex" , "1");
		// The current time in milliseconds gives each request a distinct key.
		Req.SetString("iPhoneKey" , System.currentTimeMillis() +"");
        try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("HHmmss.SSS");
			// ReqNum joins IMEI, request number, token type, link type, a fixed 0 and the time
			// with "=", for example "IMEI=17=2=<linkType>=0=093015.250"; a formatting failure
			// leaves ReqNum unset and the request still goes out.
			Req.SetString("ReqNum", ConfigManager2.getInstance().getImei()+"="+Req.reqno+"="+tokenType+"="+linkType+"=0="+sdf.format(new Date()) );
		} 
        catch (Exception e)
        {
		}

        // Rights fields are added only for HQ-link requests while a rights period is known and the
        // trade account manager is not quitting.
        boolean sendTradeTransaction = linkType == tztLinkThread.LinkType.HQ.value()
                && !StringUtils.isEmpty(RightsInfo.getInstance().getRightsPeriod())
                && !TradeAccountManager.getInstance().quitting;
        if( sendTradeTransaction )    {
			Req.SetString("Account",RightsInfo.getInstance().getRightsPeriod() );
			Req.SetString("Ggt_Rights", RightsInfo.getInstance().getRightsEndDate());
			Req.SetString("Ggt_RightsEndDate",RightsInfo.getInstance().getRightsLevel());
		}

        //加入版本信息
        Req.SetString( "clientversion" , AppContext.session.getVersionName() );
        Req.SetString( "BuildNo" , "57138");

        //加入UniqueId
        String UniqueId = AppContext.getInstance().getListener().getUniqueId();
        // uniqueid is only sent when the listener reports a non-empty id.
        if( !StringUtils.isEmpty(UniqueId) ) {
			Req.SetString( "uniqueid" , UniqueId );
		}

		// The trade-only config version and tztversion fields are added after the session has
		// dispatched the request.
		AppContext.session.dispatchRequest(Req);
		if( linkType == tztLinkThread.LinkType.TRADE.value() )
		{
			ConfigManager2.getInstance().addConfigVersion( Req );
			Req.SetString("tztversion" , AppContext.session.getTztVersion() );
		}

		// With the cache enabled, progress starts on the view found for an empty referer, and
		// EndReqxml stops it on the same condition.
		if (AppContext.session != null && AppContext.session.dataService.cache.isEnabled())
        {
			new MainThreadCallback()
			{

				@Override
				public void callBack() {
					TztWebView curView = findViewFor( "" );
					if( curView != null) {
						if (curView.getTztWebViewProgressListener() != null)
							curView.getTztWebViewProgressListener().StartProgress();
					}
				}

			};
		}
		int nAction = Req.Action;
		// These two actions reset retryCount, the number resolveParamValue reports for
		// tztbadgenumber.
		if (nAction == 41046 ||  nAction == 41048) {
			AppContext.getInstance().retryCount = 0;
		}

	}

	/**
	 * Base64-decodes the text, decrypts it, and drops a leading run as long as the current
	 * millisecond time string; for example with a 13-digit time, "1234567890123{...}" becomes
	 * "{...}".
	 */
	@Override
	public String Decrypt( String json ) {
        tztAjaxLog.e("webDecrypt" , "Decrypt0:" + json);
		String result = json;
		try {
            //Base64解码
            byte[] keyBytes = Base64.decode(json.getBytes(), Base64.DEFAULT);
            //解密
            keyBytes = tztEncrypt.Decrypt(keyBytes);

            tztAjaxLog.e("webDecrypt" , "Decrypt1:" , keyBytes );

            String backText = new String(keyBytes , "UTF-8");
            long timestamp = System.currentTimeMillis();
            String timestampString = timestamp+"";
			// Text shorter than the time string is not changed, and the input comes back as it was
			// received.
			if( !StringUtils.isEmpty(backText)	&& backText.length() >= timestampString.length())
			{
				String timeStr = backText.substring(0,timestampString.length());
				backText = backText.substring(timestampString.length() , backText.length());
                tztAjaxLog.e("webDecrypt" , "Decrypt2:" + backText);
				//前缀须为时间戳
				Long.parseLong(timeStr);
				result = backText;
			}
		} catch (Exception e) {
            tztAjaxLog.e("error" , tztAjaxLog.getStackTraceString(e));
		} 
		
		return result;
	}

	/**
	 * Handles every answer or failure for requests from this engine: logs the answer fields, keeps
	 * trade-link tokens in step with the result, notifies the callback, stops progress and
	 * releases the JUNHENG link.
	 */
	@Override
	public void EndReqxml(Request req, HS2013 ansHs2013)
	{
		if( ansHs2013 != null )
		{
			Map<String,NameValue> dataMap = ansHs2013.mHS2013;
			StringBuilder struffer = new StringBuilder();
			struffer.append("ReqXml DealData : ");
			for (Map.Entry<String,NameValue> entry : dataMap.entrySet())
			{
				NameValue nv = entry.getValue();
				// Each field is logged as Name=Value on its own line, with the raw value bytes
				// turned into a String by the platform default charset.
				struffer.append(nv.Name).append("=").append(new String(nv.Value)).append("\n");
			}
			tztAjaxLog.e("strLogData" , struffer.toString());

			int nToken = req.GetInt(tokenTypeKey);
			int ErrorNo = ansHs2013.GetInt("ErrorNo");
			int Action = ansHs2013.GetInt("Action");
			// The anonymous LinkRequest is only used for its token save and clear methods; its
			// result callback does nothing.
			LinkRequest linkRequest = new LinkRequest()
			{
				@Override
				public void onResult(LinkRequest request)
				{

				}
			};

			linkRequest.errorNo = ErrorNo;
			// Tokens are touched only for trade-link requests: ErrorNo 0 or more saves the
			// answer's token for the request's token type, a negative ErrorNo clears it along with
			// the answer's Action.
			if( req.GetInt("reqlinktype" , tztLinkThread.LinkType.TRADE.value() ) == tztLinkThread.LinkType.TRADE.value() )
			{
				if( ErrorNo >= 0 )
					linkRequest.saveToken(req.GetReq(), ansHs2013 , nToken);
				else
					linkRequest.clearToken(req.GetReq() , ansHs2013 , nToken , Action);
			}
			if( getCallback()!= null)
				getCallback().onResponse(req , ansHs2013);
		}
		if(  AppContext.session != null
		&& AppContext.session.dataService.cache.isEnabled() )
		{
			new MainThreadCallback()
			{
				@Override
				public void callBack() {
					TztWebView curView = findViewFor( "" );
					if( curView != null) {
						if (curView.getTztWebViewProgressListener() != null)
							curView.getTztWebViewProgressListener().StopProgress();
					}
				}
			};
		}

		// Reference comparison: only a request that went out on the shared JUNHENG link finishes
		// that link.
		if( req.link == tztLinkThread.jhLink )
			tztLinkThread.finishLink( tztLinkThread.LinkType.JUNHENG);
	}

	/**
	 * Passes update-check results to the check-update listener of the view found for an empty
	 * referer, if both exist.
	 */
	@Override
	public void OnCheckUpdateFinish(Request request, HS2013 ansHS2013 ,JSONObject result)
	{
		TztWebView curView = findViewFor( "" );
		if( curView != null && curView.getTztWebViewCheckUpdateListener() != null)
			curView.getTztWebViewCheckUpdateListener().OnCheckUpdateFinish( request , ansHS2013, result);
	}

	/**
	 * Returns null when no reloader is registered or it knows no view for the referer; many
	 * callers pass "" to get the reloader's default view.
	 */
	public final TztWebView findViewFor(String refer)
    {
		TztWebView webView = null;
		TztWebViewEx curViewEx = null;
        if( AjaxEngineManager.getInstance().getReloader() != null)
        {
			curViewEx = AjaxEngineManager.getInstance().getReloader().getWebViewExByReferer(refer);
			if( curViewEx != null )
				webView = curViewEx.getTztWebView();
		}
        return webView;
    }

	public NetworkCallback getCallback()
	{
		return callback;
	}

	/**
	 * Signs every page parameter except tztcerttype with that certificate type and returns them as
	 * JSON with upper-cased keys; for example original=abc with tztcerttype=1 gives
	 * {"ORIGINAL":"<signature>"}.
	 */
	public String buildSignatureJson(NanoHTTPD.Parms normalParms , NanoHTTPD.Parms cookies)
	{
		String certType = normalParms.get("tztcerttype");
		tztAjaxLog.e("reqsignature" , "tztcerttype=" + certType);
		JSONObject jsonObject = new SafeJsonObject();
		// Null cookies fall back to the empty referer so the default view is used.
		TztWebView curView = findViewFor( cookies != null ? cookies.get("referer") : "" );
		if( curView != null && curView.getTztWebViewProgressListener() != null )
			curView.getTztWebViewProgressListener().StartProgress();
		try
		{
			for (String pkey : normalParms.keySet())
			{
				String key = normalParms.getName(pkey);
				String value = normalParms.get(pkey);
				if( key.equals("tztcerttype") )
					continue;
				// With no view or request listener each signature is null and the key is left out,
				// so the result can be an empty object.
				String signature = (curView != null && curView.getTztWebViewRequestListener() != null) ? curView.getTztWebViewRequestListener().getSignature(value , certType) : null;
				if( signature != null )
				{
					jsonObject.put( key.toUpperCase() , signature.trim() );
					tztAjaxLog.e("reqsignature" , signature);
				}
			}
		}
		catch (JSONException e)
		{
			tztAjaxLog.e("error" , tztAjaxLog.getStackTraceString(e));
		}
		return jsonObject.toString();
	}

	/**
	 * Reads the base class's pSaveMap with the key lower-cased; empty keys and a missing map give
	 * null, which callers turn into a "($key)" placeholder.
	 */
	public String getSavedValue(String key)
	{
		if( !StringUtils.isEmpty(key) )
		{
			Map<String, String> saveMap = this.pSaveMap;
			if( saveMap != null )
				return saveMap.get(key.toLowerCase());
		}
		return null;
	}

	/**
	 * 取页面地址对应的权限值
	 * @return ""：不受限	"trade"：交易受限	"!"：未匹配
	 */
	public String getRightLevel(String resolve , String Filter , String FilterType)
	{
		// The first rights entry that answers "" or "trade" decides; when entries exist but none
		// match the result is "!", and with no entries at all the page is unrestricted.
		ArrayList<AjaxEngine.Ajax20RightStruct> rights = getAjax20RightStruct();
		if( rights != null && rights.size() > 0 )
		{
			for( int i = 0; i < rights.size(); i++ )
			{
				String rightValue = rights.get(i).getAjax20RightValue(resolve , Filter , FilterType);
				if( rightValue.equals("") )
					return "";
				if( rightValue.equals("trade") )
					return "trade";
			}
			return "!";
		}
		return "";
	}

	/**
	 * Maps one lower-case local key to a string value; keys that cannot be resolved come back as
	 * the placeholder "($key)", so the page can tell a missing value from an empty one.
	 */
	public String  resolveParamValue(String key , int tokenType , String codes )
	{
		String value = "";
		// The keys from here down to loginedaccountlist are answered the same way whatever codes
		// holds.
		if( key.equals("tztajaxversion") )
		{
			value = "" + AppContext.session.getAjaxVersion() ;
		}
		else if( key.equals("appname") )//客户端名字
		{
			value = "" +  ResourceUtils.getStringValue( null , "tzt_app_name" );
		}
		else if( key.equals("webserverport") )//使用的端口号
		{
			value = "" + serverPort;
		}
		else if( key.equals("tztnettype"))
		{
			value = ""+ AddressManager.getInstance().status;
		}
		else if( key.equals("tztgpsx"))
		{
			value = ""+AppContext.session.getMarginRatio();
		}
		else if( key.equals("tztgpsy"))
		{
			value = ""+AppContext.session.getBalanceRatio() ;
		}
		else if( key.equals("tztuniqueid") )
		{
			value = "" + AppContext.getInstance().getListener().getUniqueId() ;
		}
		else if( key.equals("mobilecode") )
		{
			value = "" + ClientConfig.getInstance().mobileCode;
		}
		else if( key.equals("checkkey") )
		{
			value = "" + ClientConfig.getInstance().checkKey;
		}
		else if( key.equals("cfrom") || key.equals("from") )
		{
			value = "" + AppContext.session.getCFrom();
		}
		else if( key.equals("tfrom") )
		{
			value = "" + AppContext.session.getTFrom();
		}
		else if( key.equals("upversion") ) //版本信息
		{
			value = "" + AppContext.session.getVersionName();
		}
		else if( key.equals("localversion") ) //版本信息
		{
			value = "" + AppContext.getInstance().versionTag;
		}
		else if( key.equals("softversion") )
		{
			value = "" + AppContext.session.getVersionName();
		}
		else if(  key.equals("devicemodel") )            //设备型号
		{
            // For example "Pixel 7 Android 14": model, then the platform release.
            value = android.os.Build.MODEL + " Android "+ Build.VERSION.RELEASE ;
		}
		else if( key.equals("maxcount") )
		{
			value = "" + 30 ;
		}
		else if( key.equals("selfstocklist") ) //自选股
		{
			value = "" + StockListShared.getInstance().stockListToString() ;
		}
		else if( key.equals("tztbadgenumber") ) //app右上角数字
		{
			value = "" +  AppContext.getInstance().retryCount ;
		}
		else if( key.equals("tztuserstocksyn") ) //自选股同步
		{
			value = "" + (StockListShared.getInstance().isEnabled()?"1":"0") ;
		}
		else if( key.equals("tzttradestockshow") )
		{
			value = "" + ((AppContext.session.dataService.settings.isCompact())?"1":"0") ;
		}
		else if( key.equals("tztautopushmsg") ) //是否自动接收推送消息
		{
			value = "" + ((AppContext.getInstance().getListener().isLoggedIn())?"1":"0") ;
		}
		else if( key.equals("tztcachesize") ) //缓存大小
		{
			try {
				value = ""+CacheCleaner.getFilesSizeText(AppContext.getApplication());
			}
			catch (Exception e)
			{
				value = "" + "0" ;
			}
		}
		else if( key.equals("reqno") )
		{
			value = "" + System.currentTimeMillis();
		}
		else if( key.equals("signature") ) //签名串
		{
			// Returns the placeholder itself so resetLocalParms can spot it later and replace it
			// with the real signature.
			value = "" + "($signature)";
		}
		else if( key.equals("x509cert") ) //证书串
		{
			TztWebView curView = findViewFor("");
			if (curView != null)
			{
				// The certificate is read only when the view has both a certificate listener and a
				// request listener; otherwise the value stays empty.
				if (curView.getTztWebViewCERRequestListener() != null && curView.getTztWebViewRequestListener() != null)
				{
					value = "" +curView.getTztWebViewRequestListener().getCertificateBase64String("");
				}
			}
		}
		else if( key.equals("imei") ) //IMEI
		{
			value = "" + ConfigManager2.getInstance().getImei() ;
		}
		else if( key.equals("tztskintype") ) //皮肤类型
		{
			value = "" + AjaxEngine.getSkinType() ;
		}
		else if( key.equals("tztautoskin") ) //自动换肤
		{
			value = "" + (AppContext.getInstance().autoSkin?1:0) ;
		}
		else if( key.equals("tztstocktradesetting") )
		{
			value = "" + AppContext.session.dataService.settings.getDisplayMode();
		}
		else if( key.equals("tztpid") )
		{
			// Holds the part after the first "|" of the last tztpid set through applySettings.
			value = "" +  AppContext.getInstance().pendingCodes;
		}
		else if( key.equals("tztlevel2right") )
		{
			value = ""  +  ( AppContext.getInstance().getListener().isLevel2Enabled() ? "1" : "0") ;
		}
		else if (key.toLowerCase().equals("singleflag"))
		{
			value = "" ;
			if( TradeAccountManager.tradeAccount != null )
				value = "" +  TradeAccountManager.tradeAccount.singleFlag;
		}

		else if( key.equals("loginedwtaccountlist") )
		{
			//交易账号对，用"|"隔开
			StringBuilder sb = new StringBuilder();
			// Pairs are flattened and joined by "|", for example [["SH","A1"],["SZ","B2"]] gives
			// "SH|A1|SZ|B2"; with no trade account the value is empty.
			String[][] accounts = TradeAccountManager.tradeAccount != null ? TradeAccountManager.tradeAccount.getAccountExtra().getAccounts() : null;
			for( int i = 0; accounts != null && i < accounts.length; i++ )
			{
				sb.append(accounts[i][0] + "|" + accounts[i][1] );
				sb.append("|");
			}
			value = "" + (sb.length() > 0 ? sb.toString().substring( 0 , sb.toString().length()-1 ) : "");
		}
		else if( key.equals("loginedaccountlist") )
		{
			//资金账户列表 "用户名,资金账号"，用"|"隔开
			if( (AccountStore.getInstance().getAccountList() == null)
					|| (AccountStore.getInstance().getAccountList().size() < 1) ) {
				// Returns null rather than "", and localParmsToJson leaves null values out of its
				// JSON.
				return null;
			}
			StringBuilder sb = new StringBuilder();
			List<HttpMessage> accountList = AccountStore.getInstance().getAccountList();
			for( int i = 0; i < accountList.size(); i++ )
			{
			    // Only entries whose url is zjaccount, in any case, are listed, as "username,path"
			    // joined by "|"; for example two such entries give "u1,F1|u2,F2".
			    if( accountList.get(i).url.toLowerCase().equals("zjaccount"))
				    sb.append(accountList.get(i).username + "," + accountList.get(i).path);
                else
                    continue;
				sb.append("|");
			}
			value = "" + (sb.length() > 0 ? sb.toString().substring( 0 , sb.toString().length()-1 ) : "");
		}

		//codes 为空时取账户相关参数
		else if( "".equals(codes) )
		{
			// Account keys follow tokenType: 1 is the credit account, 2 futures, 8 ggqq, 3 gives
			// an empty value for most keys, and any other value uses the ordinary trade account.
			switch(key)
			{
				case "tztkeepscreenon":// 屏幕常亮
					WindowFlagShared webFlag = new WindowFlagShared();
					value = "" + webFlag.getKeepScreenOn() ;
					break;
				case "khbranch":
					if( tokenType == 1 )
					{
						value = "" ;
						if( TradeAccountManager.creditAccount != null)
							value = "" + TradeAccountManager.creditAccount.referer;
					}
					else if( tokenType == 2 )
					{
						value = "" ;
						if( TradeAccountManager.futuresAccount != null)
							value = "" + TradeAccountManager.futuresAccount.referer;
					}
					else if( tokenType == 8 )
					{
						value = "" ;
						if( TradeAccountManager.ggqqAccount != null)
							value = "" + TradeAccountManager.ggqqAccount.referer;
					}
					else if( tokenType != 3 )
					{
						value = "";
						if (TradeAccountManager.tradeAccount != null)
							value = "" + TradeAccountManager.tradeAccount.referer;
					}

					break;
				case "jyaccountlist":
				case "tztjyaccountlist":
					value = "" + AccountStore.getInstance().buildAccountString();
					break;

				case "tztztloginusername":
					value = "" + new PersonalCenterStore().getLoginUsername() ;	//用户中心登录名
					break;
				case "tztliveuserid":
					value = "" + "" ;
					break;
				case "tztcurlcaccount":
				case "curlcaccount":
					value = "" ;
					if( TradeAccountManager.tradeAccount != null)
						value = "" + TradeAccountManager.tradeAccount.accountNo;
					break;
				case "tztqqxjcdnum":
					value = "" + SplitCountStore.getInstance().getSplitFixCount() ;
					break ;
				case "tztqqsjcdnumdefault":
					value = "" + "0" ;
					break ;
				case "tztqqxjcdnumdefault":
					value = "" + "0" ;
					break ;
				case "tztqqsjcdnum":
					value = "" + SplitCountStore.getInstance().getSplitMarketCount() ;
					break ;
				case "tztlevel2right":
					if( AppContext.session.dataService.settings.resolveLoginHint( RightsInfo.getInstance().getRightsEndDate() ).equals("2") )
						value = "" + "1" ;
					else
						value = "" + "0" ;
					break ;
				case "jyloginflag":
					// "2" means logged in and "0" not, matching the values applySettings accepts
					// for jyloginflag.
					value = "" + ((TradeAccountManager.tradeAccount != null && TradeAccountManager.tradeLoggedIn) ? "2" : "0");
					break ;
				case "tztrzrqloginflag":
					value = "" + ((TradeAccountManager.creditAccount != null && TradeAccountManager.creditLoggedIn) ? "2" : "0");
					break ;
				case "tztrzrqright":
					value = "" + "1" ;
					break ;
				case "lastnetaddr":
					if( TradeAccountManager.tradeAccount != null)
						value = "" + TradeAccountManager.tradeAccount.charset ;
					break ;


				case "tztztusertype":
					value = "" + new PersonalCenterStore().getUserType();
					break;
				case "tztztuserid":
					value = "" + new PersonalCenterStore().getUserId();
                    break ;
				case "tztsysnodeid":
					value = "" + "" ;//系统节点Id
					if( TradeAccountManager.tradeAccount != null)
						value = "" + TradeAccountManager.tradeAccount.selfStock;
					break ;
				case "account":
					if( tokenType == 1 )
					{
						if( TradeAccountManager.creditAccount != null)
							value = "" + TradeAccountManager.creditAccount.accountNo;
					}
					else if( tokenType == 2 )
					{
						if( TradeAccountManager.futuresAccount != null)
							value = "" + TradeAccountManager.futuresAccount.accountNo;
					}
					else if( tokenType == 8 )
					{
						if( TradeAccountManager.ggqqAccount != null)
							value = "" + TradeAccountManager.ggqqAccount.accountNo;
					}
					else if( tokenType != 3 )
					{
						if( TradeAccountManager.tradeAccount != null)
							value = "" + TradeAccountManager.tradeAccount.accountNo;
					}
					break ;
				case "usercode":
					if( tokenType == 1 )
					{
						if( TradeAccountManager.creditAccount != null)
							value = "" + TradeAccountManager.creditAccount.userCode;
					}
					else if( tokenType == 2 )
					{
						if( TradeAccountManager.futuresAccount != null)
							value = "" + TradeAccountManager.futuresAccount.userCode;
					}
					else if( tokenType == 8 )
					{
						if( TradeAccountManager.ggqqAccount != null)
							value = "" + TradeAccountManager.ggqqAccount.userCode;
					}
					else if( tokenType != 3 )
					{
						if( TradeAccountManager.tradeAccount != null)
							value = "" + TradeAccountManager.tradeAccount.userCode;
					}
					break ;
				case "username":
					if( tokenType == 1 )
					{
						if( TradeAccountManager.creditAccount != null)
							value = "" + TradeAccountManager.creditAccount.username;
					}
					else if( tokenType == 2 )
					{
						if( TradeAccountManager.futuresAccount != null)
							value = "" + TradeAccountManager.futuresAccount.username;
					}
					else if( tokenType == 8 )
					{
						if( TradeAccountManager.ggqqAccount != null)
							value = "" + TradeAccountManager.ggqqAccount.username;
					}
					else if( tokenType != 3 )
					{
						if( TradeAccountManager.tradeAccount != null)
							value = "" + TradeAccountManager.tradeAccount.username;
					}
					break ;
				case "accounttype":
					if( tokenType == 1 )
					{
						value = "" ;
						if( TradeAccountManager.creditAccount != null)
							value = "" + TradeAccountManager.creditAccount.url;
					}
					else if( tokenType == 2 )
					{
						value = "" ;
						if( TradeAccountManager.futuresAccount != null)
							value = "" + TradeAccountManager.futuresAccount.url;
					}
					else if( tokenType == 8 )
					{
						value = "" ;
						if( TradeAccountManager.ggqqAccount != null)
							value = "" + TradeAccountManager.ggqqAccount.url;
					}
					else if( tokenType != 3 )
					{
						value = "" ;
						if( TradeAccountManager.tradeAccount != null)
							value = "" + TradeAccountManager.tradeAccount.url;
					}
					break ;
				case "fundaccount":
				case "fund_account":
				case "tztfundaccount":
					// Futures (2) and tokenType 3 both give an empty fund account.
					if( tokenType == 1 )
					{
						value = "" ;
						if( TradeAccountManager.creditAccount != null)
							value = "" + TradeAccountManager.creditAccount.path;

					}
					else if( tokenType == 8 )
					{
						value = "" ;
						if( TradeAccountManager.ggqqAccount != null)
							value = "" + TradeAccountManager.ggqqAccount.path;
					}
					else if( tokenType != 2 && tokenType != 3 )
					{
						value = "" ;
						if( TradeAccountManager.tradeAccount != null)
							value = "" + TradeAccountManager.tradeAccount.path;
					}
					break ;
				// Unlike the other account keys this one has a value for tokenType 3; 9 and any
				// other type fall to tokenDefault.
				case "token":
					if( tokenType == 1 )
					{
						value = "" + LinkRequest.tokenHq ;
					}
					else if( tokenType == 2)
					{
						value = "" + LinkRequest.tokenTrade2;
					}
					else if( tokenType == 3)
					{
						value = "" + LinkRequest.tokenTrade3;
					}
					else if( tokenType == 8 )
					{
						value = "" + LinkRequest.tokenTrade8;
					}
					else
					{
						value = "" + LinkRequest.tokenDefault;
					}
					break;
				case "oskey":
				case "user_token":
					if( tokenType == 1 )
					{
						value = "" ;
						if( TradeAccountManager.creditAccount != null)
							value = "" + TradeAccountManager.creditAccount.userAgent;

					}
					else if( tokenType == 2 )
					{
						value = "" ;
						if( TradeAccountManager.futuresAccount != null)
							value = ""  + TradeAccountManager.futuresAccount.userAgent ;
					}
					else if( tokenType == 8 )
					{
						value = "" ;
						if( TradeAccountManager.ggqqAccount != null)
							value = "" + TradeAccountManager.ggqqAccount.userAgent;
					}
					else if( tokenType != 3 )
					{
						value = "";
						if( TradeAccountManager.tradeAccount != null)
							value = "" + TradeAccountManager.tradeAccount.userAgent;
					}
					break;
				case "password":
					if( tokenType == 1 )
					{
						value = "";
						if( TradeAccountManager.creditAccount != null)
							value = "" + TradeAccountManager.creditAccount.requestType;
					}
					else if( tokenType == 2 )
					{
						value = "";
						if( TradeAccountManager.futuresAccount != null)
							value = ""+TradeAccountManager.futuresAccount.requestType;
					}
					else if( tokenType == 8 )
					{
						value = "";
						if( TradeAccountManager.ggqqAccount != null)
							value = "" + TradeAccountManager.ggqqAccount.requestType;
					}
					else if( tokenType != 3 ) {
						value = "";
						if (TradeAccountManager.tradeAccount != null)
							value = "" + TradeAccountManager.tradeAccount.requestType;
					}

					break;
				case "tztlcaccountlist":
				    break;
				case "tzttraderights":
					if( TradeAccountManager.tradeAccount != null)
						value = "" + TradeAccountManager.tradeAccount.rights ;
					break;
				case "tztggqq_wtaccountlist":
					// Only ggqq requests get this list; other token types get "".
					if( tokenType != 8 )
						break;
					// The refresh runs before the header is read; a missing header gives the
					// placeholder.
					AppContext.session.networkService.refresher.refresh();
					String tztAccountList = TradeAccountManager.ggqqAccount != null ? TradeAccountManager.ggqqAccount.getHeader("AccountList") : null;
					value = "" + ((tztAccountList == null) ? "($" + key + ")":tztAccountList);
					break;
				case "yybcode":
					if( tokenType == 1 )
					{
						value = "" ;
						if( TradeAccountManager.creditAccount != null)
							value = "" + TradeAccountManager.creditAccount.account;

					}
					else if( tokenType == 2 )
					{
						value = "" ;
						if( TradeAccountManager.futuresAccount != null)
							value = "" + TradeAccountManager.futuresAccount.account;
					}
					else if( tokenType == 8 )
					{
						value = "" ;
						if( TradeAccountManager.ggqqAccount != null)
							value = ""  + TradeAccountManager.ggqqAccount.account ;
					}
					else if( tokenType != 3 )
					{
						value = "";
						if( TradeAccountManager.tradeAccount != null)
							value = "" + TradeAccountManager.tradeAccount.account;
					}
					break ;
				case "tztselfggqqlocalstocklist":
					// The ggqq config flag decides which store's list is sent; an empty or missing
					// list leaves the value empty.
					if(AppContext.session.config.ggqq.isEnabled()){
						if( (UserGgqqStockStore.getGgqqInstance().getStockList() != null) && (UserGgqqStockStore.getGgqqInstance().getStockList().size()) > 0 )
						{
							value = "" + UserGgqqStockStore.getGgqqInstance().stockListToString(UserGgqqStockStore.getGgqqInstance().getStockList());
						}
					}
					else{
						if( (StockListShared.getInstance().getStockList() != null) && (StockListShared.getInstance().getStockList().size()) > 0 )
						{
							value = "" + StockListShared.getInstance().stockListToString(StockListShared.getInstance().getStockList());
						}
					}
					break;
				case "tztradartype":
					value = "" + ShortTermRadar.getInstance().getRawState();
					break;
				default:
					
					// Unknown keys try saved values first, then a header of the account picked by
					// tokenType (1 credit, 8 ggqq, all others trade), and finally the placeholder.
					String tongYongValue = getSavedValue(key);
					if (tongYongValue == null)
					{
						if( tokenType == 1 )
						{
							if( TradeAccountManager.creditAccount != null)
								tongYongValue = TradeAccountManager.creditAccount.getHeader(key);
						}
						else if( tokenType == 8 )
						{
							if( TradeAccountManager.ggqqAccount != null)
								tongYongValue = TradeAccountManager.ggqqAccount.getHeader(key);
						}
						else if( TradeAccountManager.tradeAccount != null)
							tongYongValue = TradeAccountManager.tradeAccount.getHeader(key);
						if (tongYongValue == null){
							tongYongValue = "($" + key + ")";
						}
					}
					value = "" + tongYongValue;
					break;
			}
		}
		else
		{
			// With non-empty codes only saved values are used, so no account data is read.
			String saveVal = getSavedValue(key);
			saveVal = saveVal == null ?  "($" + key + ")" : saveVal;
			value = "" + saveVal;
		}

		return value;
	}
	
	/**
	 * 检查该APP是否有相应权限
	 * @return true：有交换权限	false：没有交换权限
	 */
	public boolean checkRight(String resolve  , String Filter , String FilterType , int tokenType) {
		// Token types below 1000 never have the right, before any rights entries are checked.
		if( tokenType < 1000 )
			return false;
		// Same first-match walk as getRightLevel: "" grants, "trade" denies, no match denies, and
		// an empty rights list grants.
		ArrayList<AjaxEngine.Ajax20RightStruct> rights = getAjax20RightStruct();
		if( rights != null && rights.size() > 0 )
		{
			for( int i = 0; i < rights.size(); i++ )
			{
				String rightValue = rights.get(i).getAjax20RightValue(resolve , Filter , FilterType);
				if( rightValue.equals("") )
					return true;
				if( rightValue.equals("trade") )
					return false;
			}
			return false;
		}
        return true;
	}

	/**
	 * Puts each top-level JSON value under prefix plus its key; for example prefix "p_" and
	 * {"a":"1"} give p_a=1. Empty input gives empty parms, and a parse error logs and returns what
	 * was added so far.
	 */
	public NanoHTTPD.Parms jsonToParms(String json , String prefix)
	{
		if( StringUtils.isEmpty(json) )
			return new NanoHTTPD.Parms();
		NanoHTTPD.Parms parms = new NanoHTTPD.Parms();
		try
		{
			JSONObject jsonObject = new SafeJsonObject(json);
			Iterator<String> iterator = jsonObject.keys();
			while( iterator.hasNext() )
			{
				String key = iterator.next();
				String value = jsonObject.getString(key);
				parms.put( prefix + key , value );
			}
		}
		catch (JSONException e)
		{
			tztAjaxLog.e("error" , tztAjaxLog.getStackTraceString(e));
		}
		return parms;
	}

	/**
	 * Rewrites page parameters in place before a request: expands ($key) placeholders, then either
	 * inserts a signature with its extra certificate fields or, when no signature was asked for,
	 * inlines an uploaded file as Base64.
	 */
	@Override
	public void resetLocalParms(NanoHTTPD.Parms normalParms)
	{
		String key;
		String value;
		boolean bsign = false;
		boolean bfile = false;
		// Read once up front so every placeholder in this request resolves against the same
		// account.
		int tokenType = normalParms.getInt(tokenTypeKey , 0);
		tztAjaxLog.e( "resetLocalParms" , "========");
		for (String pkey : normalParms.keySet())     //遍历获取参数，设置签名信息
		{
			tztAjaxLog.e( "resetLocalParms" , normalParms.getName(pkey));
			key = normalParms.getName(pkey);
			value = normalParms.get(pkey);
			//($xxx) 对应本地参数替换
			if( value !=null && value.contains( "($" ))
			{
				// For example "id=($account)&s=($signature)" becomes
				// "id=<account>&s=($signature)", and bsign is set so the signature placeholder is
				// replaced in the step below.
				String result = "";
				while (value.indexOf("($") >= 0)
				{
					int beginPosition = value.indexOf("($");
					result = result + value.substring(0 , beginPosition );

					int keyEndPosition = value.indexOf(")" , beginPosition);
					// Without a closing parenthesis after "($" the loop stops and the rest of the
					// text is appended below.
					if( keyEndPosition <= beginPosition )
						break;

					String paramValue = "";

					// codes is always empty here, so account-related keys resolve from the current
					// accounts.
					String codes = "";
					String key2 = value.substring(beginPosition+2 , keyEndPosition  ).toLowerCase(Locale.CHINA);
					if( key2 != null && key2.length() > 0 )
					{
						paramValue = resolveParamValue(key2 , tokenType , codes);
						result = result + paramValue ;

						// Marks that a signature was requested; resolveParamValue leaves the
						// placeholder for the replacement after the loop.
						if( key2.equals("signature") )
						{
    						bsign = true;
						}
					}
					else      //键为空时由页面提供本地数据
					{
						// An empty key "($)" asks the page's request listener for local data; when
						// it gives nothing the literal placeholder stays in the value.
						String lca = "";
						TztWebView curView = findViewFor( "" );
						if( curView != null && curView.getTztWebViewRequestListener() != null)
							lca = curView.getTztWebViewRequestListener().getLocalData(key2);

						if( lca != null && lca.length() > 0 )
							result = result + lca ;
						else                //未获取到时保留原串
							result = result + value.substring( beginPosition , keyEndPosition+1 );
					}
					//继续处理余下的值
					value = value.substring( keyEndPosition + 1 , value.length() );
				}


				if( value.length() > 0 )    //处理余下的不含" ($ "的value
					result = result + value ;
				normalParms.put( key , result );

			}
			else
			{
                // A plain scrolltotop parameter is skipped so it cannot mark a file upload.
                if (pkey.equals("scrolltotop"))
                    continue;


                // tztfiledata triggers the upload step only when its value has no placeholder.
                if( pkey.equals("tztfiledata") )     //上传文件数据
                    bfile = true;
            }
		}
		//加签名处理
		if( bsign )
		{
			// The text to sign comes from the original parameter and the certificate type from
			// tztcerttype.
			value = normalParms.get("original");
			String saveKey = normalParms.get("tztcerttype");//证书类型
			String signStr = "";

			TztWebView curView = findViewFor( "" );
			if( curView != null && curView.getTztWebViewRequestListener() != null )
			{
				signStr = curView.getTztWebViewRequestListener().getSignature(value , saveKey);
				if( signStr != null && signStr.length() > 0 )
				{
					// Only the first parameter that still holds "($signature)" is filled; any
					// others keep the placeholder.
					for( String pkey : normalParms.keySet() )
					{
						key = normalParms.getName(pkey);
						value = normalParms.get(pkey);
						if(  value.contains( "($signature)" ) )
						{
							String wantPutValue = value.replace( "($signature)" , signStr );
							normalParms.put( key , wantPutValue );
							break ;
						}
					}

					//加入证书
					Map<String , String> mapX509 = curView.getTztWebViewRequestListener().getSignatureAddParam(saveKey);
					// Extra fields the listener returns for this certificate type are added as new
					// parameters or overwrite existing ones of the same name.
					if( mapX509 != null && mapX509.size() > 0 )
					{
						for (Map.Entry<String, String> entry : mapX509.entrySet())
						{
							String pkey = entry.getKey();
							value = entry.getValue();
							normalParms.put( pkey , value ); //加入证书添加的字段
						}
					}
				}
			}
		}
		else if( bfile )            //读取文件内容并以 Base64 填入
		{
			// The value has the form "field|path": for example "photo|img/a.jpg" reads that file
			// and stores its Base64 under photo, with line breaks and spaces removed; a value
			// without "|" or an empty file adds nothing.
			String filePath = normalParms.get("tztfiledata");
			if( filePath.contains("|") )
			{
				String tokenstring = filePath.substring( 0 , filePath.indexOf("|") );
				String acctualPath = filePath.substring( filePath.indexOf("|")+1 , filePath.length() );
				byte [] encodingbuffer = ByteFileWriter.readBytes(AppContext.getApplication() , acctualPath);
				if( encodingbuffer != null && encodingbuffer.length > 0 )
				{
					value = Base64.encodeToString(encodingbuffer , Base64.DEFAULT);
					value = value.replace("\r\n", "");
					value = value.replace("\n", "");
					value = value.replace(" ", "");
					normalParms.put( tokenstring , value );

					//加入上传图片周边参数
					TztWebView curView = findViewFor( "" );
					if( curView != null && curView.getTztWebViewAudioListener() != null )
					{
						// The audio listener may add further upload fields derived from the same
						// raw bytes.
						Map<String , String> speexUpload = curView.getTztWebViewAudioListener().getUpLoadImageAddParam(encodingbuffer);
						if( speexUpload != null && speexUpload.size() > 0 )
						{
							for (Map.Entry<String, String> entry : speexUpload.entrySet())
							{
								String pkey = entry.getKey();
								value = entry.getValue();
								normalParms.put( pkey , value );
							}
						}
					}
				}
			}
		}
		return;
	}

	/**
	 * Both error responses are left to the base engine unchanged.
	 */
	@Override
	public NanoHTTPD.Response createINTERNAL_ERROR503(String logicError , String requestUrl ) {
		return  super.createINTERNAL_ERROR503(logicError , requestUrl );
	}

	@Override
	public NanoHTTPD.Response createNotFound(String uri , String refer) {
		return super.createNotFound(uri, refer);
	}

	/**
	 * Returns -1 when no view or inner WebView is found for the referer.
	 */
	@Override
	public long getWebViewInitTime(String refer)
	{
		long timeStamp = -1;
		TztWebView webView = findViewFor(refer);
		if( webView != null && webView.getCurWebView() != null	)
			timeStamp = webView.getCurWebView().getInitTime();
		return timeStamp;
	}


	/**
	 * Returns "" when parms are null or codes is "!"; otherwise each key is resolved in lower case
	 * and stored in upper case, for example maxcount becomes {"MAXCOUNT":"30"}.
	 */
	public String localParmsToJson(NanoHTTPD.Parms normalParms, String codes)
	{
		String resultString = "";
		if( normalParms == null || "!".equals(codes) )
			return resultString;

		JSONObject jsonObject = new SafeJsonObject();

		try {
			String item1;
			String value;
			tztAjaxLog.e("resetLocalParms", "========");
			for (String pkey : normalParms.keySet())
			{
				item1 = pkey.toLowerCase();
				String key = pkey.toUpperCase(Locale.CHINA);

				// The token type is read again for each key from the same parms, so every key uses
				// the same account.
				int tokenType = normalParms.getInt(tokenTypeKey, 0);
				value = resolveParamValue(item1, tokenType, codes);

				// Null results, such as loginedaccountlist with no accounts, are left out of the
				// JSON.
				if (null != value) {
					jsonObject.put(key, value);
				}
				tztAjaxLog.e("localParms2Json", key + "=" + value);
			}
		} catch (Exception e) {
			tztAjaxLog.e("error" , tztAjaxLog.getStackTraceString(e));
		}
		resultString = jsonObject.toString();
		return resultString;
	}

	/**
	 * Looks up each requested key in savedValues, missing ones as "", and removes the codes prefix
	 * from the key; for example codes "p_" and key p_a give {"a":<value>}.
	 */
	public String savedValuesToJson(NanoHTTPD.Parms normalParms, String codes)
	{
		JSONObject jsonObject = new SafeJsonObject();
		for (String pkey : normalParms.keySet())
		{
			String value = savedValues.get(pkey);
			if( value == null )
				value = "";
			try
			{
				if (pkey.startsWith(codes))
				{
					pkey = pkey.substring(codes.length(), pkey.length());
				}
				jsonObject.put( pkey , value );
			}
			catch (Exception e)
			{
			}
		}
		return jsonObject.toString();
	}

	/**
	 * Does nothing when no reloader is registered.
	 */
	public void saveFailedFileLog()
	{
		if (AjaxEngineManager.getInstance().getReloader() != null)
			AjaxEngineManager.getInstance().getReloader().saveFileReqFaiedLog();
	}


	/**
	 * Stores every page parameter in savedValues, replacing older values, and reports how many
	 * were stored; for example three parameters give {"ERRORNO":3}.
	 */
	public String storeParmsAsJson(NanoHTTPD.Parms normalParms) {
		JSONObject jsonObject = new SafeJsonObject();

		for ( String pkey : normalParms.keySet()) {
			String value = normalParms.get(pkey);
			String key = pkey;
			if( savedValues.containsKey(key) )
				savedValues.remove(key);
			savedValues.put(key, value);
		}
		try {
			jsonObject.put("ERRORNO", normalParms.size());
		} catch (Exception e) {
		}

		return jsonObject.toString();
	}

	/**
	 * Applies each page setting by key, ignoring case; codes "!" rejects the whole call, and an
	 * empty tzteditggqqlocalrstock value, or one that splits into no parts, returns false at once,
	 * skipping the remaining keys and the forced update.
	 */
	public boolean applySettings(NanoHTTPD.Parms normalParms, String codes)
	{
		if( "!".equals(codes) )
			return false;
		Iterator<String> iterator = normalParms.keySet().iterator();
		String updateUrl = "";
		int forceUpdate = 0;
		while( iterator.hasNext() )
		{
			String pkey = iterator.next();
			// Each key has its own try, so a failure is logged and the loop moves on to the next
			// key.
			try
			{
				String key = normalParms.getName(pkey);
				String value = normalParms.get(pkey);
				if( key.equalsIgnoreCase("SaveShareSetting") )
					continue;
				if( key.equalsIgnoreCase("tztForceUpdateSoft") )
				{
					// Force-update level and URL are only collected here and used after the loop,
					// so their order among the parameters does not matter.
					forceUpdate = StringUtils.toInt(value);
					continue;
				}
				if( key.equalsIgnoreCase("tztUrl") )
				{
					updateUrl = value;
					continue;
				}
				if( key.equalsIgnoreCase("tztradartype") )
				{
					ShortTermRadar.getInstance().saveState( AppContext.getApplication() , value );
					continue;
				}
				if( key.equalsIgnoreCase("tztpid") )
				{
					if( !StringUtils.isEmpty(value) )
					{
						// The value splits at the first "|": for example "P1|600000,000001" sets
						// pid to "P1" and pendingCodes to "600000,000001"; a value without "|"
						// changes nothing.
						int position = value.indexOf("|");
						if( position >= 0 )
						{
							TradeAccountManager.getInstance().pid = value.substring(0 , position);
							AppContext.getInstance().pendingCodes = value.substring(position + 1 , value.length());
						}
					}
					continue;
				}
				if( key.equalsIgnoreCase("tztuserstocksyn") )
				{
					StockListShared.getInstance().setEnabled( StringUtils.toInt(value) == 1 );
					continue;
				}
				if( key.equalsIgnoreCase("isreadflag") )
				{
					AppContext.getInstance().readFlag = value;
					continue;
				}
				if( key.equalsIgnoreCase("istraderiskdredge") )
				{
					AppContext.getInstance().tradeRiskDredge = value;
					continue;
				}
				if( key.equalsIgnoreCase("sethkaccountlist") )
				{
					TradeAccountManager.tradeAccount.getAccountInfo().saveAccountList(value);
					continue;
				}
				// Removes the first stored account whose path equals the value, then saves the
				// list; an empty value changes nothing.
				if( key.equalsIgnoreCase("loginedaccountlist") )
				{
					if( AccountStore.getInstance().getAccountList() != null )
					{
						List<HttpMessage> accountList = AccountStore.getInstance().getAccountList();
						if( !TextUtils.isEmpty(value) )
						{
							for( int i = 0; i < accountList.size(); i++ )
							{
								if( accountList.get(i).path.equals(value) )
								{
									accountList.remove(i);
									break;
								}
							}
							AccountStore.getInstance().setAccountList(accountList);
							AccountStore.getInstance().save(AppContext.getApplication() , tztSharedBase.tztSharedStruct.tztJYLoginedAccount.name() , "");
						}
					}
					continue;
				}
				if( key.equalsIgnoreCase("tzttradestockshow") )
				{
					SettingsState settings = AppContext.session.dataService.settings;
					settings.setCompact( StringUtils.toInt(value) == 1 );
					continue;
				}
				if( key.equalsIgnoreCase("tztautopushmsg") )
				{
					PushSettings pushSettings = AppContext.getInstance().getListener();
					pushSettings.setLoggedIn( StringUtils.toInt(value) == 1 );
					continue;
				}
				if( key.equalsIgnoreCase("tztstocktradesetting") )
				{
					AppContext.session.dataService.settings.setDisplayMode( StringUtils.toInt(value) );
					continue;
				}
				if( key.equalsIgnoreCase("tztqqsjcdnum") )
				{
					SplitCountStore.getInstance().setSplitCounts( StringUtils.toInt(value) , SplitCountStore.getInstance().getSplitFixCount() );
					continue;
				}
				if( key.equalsIgnoreCase("tztqqxjcdnum") )
				{
					SplitCountStore.getInstance().setSplitCounts( SplitCountStore.getInstance().getSplitMarketCount() , StringUtils.toInt(value) );
					continue;
				}
				if( key.equalsIgnoreCase("tzteditggqqlocalrstock") )
				{
					if( StringUtils.isEmpty(value) )
						return false;
					//格式: 代码|名称|类型,代码|名称|类型...
					String[] stocks = value.split("\\,");
					if( stocks != null && stocks.length >= 1 )
					{
						for( String stock : stocks )
						{
							if( !StringUtils.isEmpty(stock) )
							{
								String[] fields = stock.split("\\|");
								if( fields != null && fields.length >= 3 )
								{
									tztStockStruct struct = new tztStockStruct(fields[1] , fields[0] , fields[2]);
									if( AppContext.session.config.ggqq.isEnabled() )
									{
										boolean exists = UserGgqqStockStore.getGgqqInstance().containsStock(struct);
										UserGgqqStockStore.getGgqqInstance().addStock(exists , struct);
									}
									else
									{
										boolean exists = StockListShared.getInstance().containsStock(struct);
										StockListShared.getInstance().addStock(exists , struct);
									}
								}
							}
						}
						continue;
					}
					return false;
				}
				// Account deletion and login flags are honoured only when codes is empty, as sent
				// by SettingsPlugin.
				if( "".equals(codes) )
				{
					if( key.equalsIgnoreCase("tztdellcaccount") )
					{
						AccountStore.getInstance().removeAccountByNumber(value);
						continue;
					}
					if( key.equalsIgnoreCase("tztdeljyaccount") )
					{
						AccountStore.getInstance().removeAccountByNumber(value);
						continue;
					}
					if( key.equalsIgnoreCase("tztdeletejyaccount") )
					{
						AccountStore.getInstance().removeAccountByNumber(value);
						continue;
					}
					if( key.equalsIgnoreCase("jyloginflag") )
					{
						// "2" marks trade logged in, "1" clears that but keeps the client login
						// flag, "0" clears both; any other value changes nothing.
						if( "2".equals(value) )
						{
							TradeAccountManager.tradeLoggedIn = true;
							ClientConfig.getInstance().loginFlag = true;
							continue;
						}
						if( "1".equals(value) )
						{
							TradeAccountManager.tradeLoggedIn = false;
							ClientConfig.getInstance().loginFlag = true;
							continue;
						}
						if( "0".equals(value) )
						{
							TradeAccountManager.tradeLoggedIn = false;
							ClientConfig.getInstance().loginFlag = false;
						}
					}
				}
			}
			catch (Exception e)
			{
				tztAjaxLog.e("error" , tztAjaxLog.getStackTraceString(e));
			}
		}
		// Opens the collected update URL only for a level above zero; failures here are ignored
		// and true is still returned.
		if( forceUpdate > 0 )
		{
			try
			{
				AppContext.getInstance().getListener().openExternalUrl(null , updateUrl , forceUpdate);
			}
			catch (Exception e)
			{
			}
		}
		return true;
	}

	/**
	 * Passes the reload request to the reloader with a fixed broken-pipe message added; nothing
	 * happens when no reloader is registered.
	 */
	@Override
	public void webReloadDelayCycle(String url , String refer , String message)
	{
		if (AjaxEngineManager.getInstance().getReloader() != null)
			AjaxEngineManager.getInstance().getReloader().webReloadDelayCycle(url , refer , message , "EPIPE (Broken pipe)");
	}

}
