/*
 * Base for trade-link login requests that exchange a shared HttpMessage session with the server.
 * addCommonParams sends the credentials held in the session. When the answer arrives, onResult
 * runs fillSession, which copies named answer fields into the bean, stores the other raw fields as
 * session headers through fillExtraFields, loads account data and then copies some fields under
 * alias names. Only after that is onSessionReady called on the subclass. The bean given to the
 * constructor is both the source of the parameters sent and the object that onResult fills.
 */
package app.login;

import PrineVo.tztAjaxLog;

import TelneTia.NameValue;

import android.support.annotation.NonNull;
import android.util.Log;

import app.account.HttpMessage;
import app.codes.AppContext;
import app.codes.LinkRequest;

import app.context.RequestContext;

import com.control.utils.Pub;
import com.control.utils.addressManager.tztLinkThread;

import java.util.Map;

public abstract class BaseLoginRequest extends LinkRequest {

    /**
     * Headers in fillExtraFields are always written to this field, even when fillSession is given
     * a different bean.
     */
    public HttpMessage session;

    public BaseLoginRequest(int id, @NonNull RequestContext context //
            , int tradeKind, HttpMessage bean) {
        super(id, tztLinkThread.LinkType.TRADE, context, tradeKind);
        session = bean;
    }

    public void fillSession(LinkRequest request, HttpMessage bean, boolean loginAction) {
        // Read on every call. The fields below are read only when loginAction is true, and an
        // exception anywhere in that block silently skips the rest of it.
        bean.clientRights = request.answer.GetString("client_rights", "");

        if (loginAction) {
            try {
                bean.userName = request.answer.GetString("username", "");
                bean.cookie = request.answer.GetString("usercode", "");
                // The branch number comes from a different answer field depending on whether the
                // branch config is enabled.
                if(AppContext.session.trade.branchConfig.isEnabled())
                    bean.referer = request.answer.GetString("BRANCH_NO", "");//统一放到referer里面
                else
                    bean.referer = request.answer.GetString("khbranch", "");
                bean.path = request.answer.GetString("fundaccount", "");
                bean.userAgent = request.answer.GetString("oskey", "");
                bean.charset = request.answer.GetString("lastnetaddr", "");
                bean.origin = request.answer.GetString("lastlogintime", "");
                bean.protocol = request.answer.GetString("ylxx", "");
                bean.fragment = request.answer.GetString("wtaccount", "");
                bean.scheme = request.answer.GetString("wtaccounttype", "");
                bean.singleFlag = request.answer.GetString("SINGLEFLAG", "");
                // Missing flags default to 1. Two of them are also copied into static fields of
                // Pub, so other code can read them without the bean.
                bean.connectTimeout = request.answer.GetInt("TWLOGINFLAG", 1);
                bean.pageIndex = request.answer.GetInt("TWCNFLAG", 1);
                Log.d("DBGTEST","TWCNFLAG is "+request.answer.GetInt("TWCNFLAG", 1));
                Pub.lineWidth = bean.pageIndex;
                Pub.lineStyle = bean.connectTimeout;
                bean.readTimeout = request.answer.GetInt("TWCWFLAG", 1);
            } catch (Exception ignored) {
            }
        }

        // Runs after the block above, and it sets userAgent again from "user_token", replacing the
        // value read from "oskey".
        fillExtraFields(request, bean, loginAction);
        // The shareholder accounts (A shares, HK) of the AccountList, for the trade pages.
        bean.getAccountExtra().load(request);
        bean.getAccountInfo().loadFromResponse(request);
        // The title bar, the web pages and the account lists read these under other names.
        bean.name = bean.username = bean.displayName = bean.userName;
        bean.customerNo = bean.userCode = bean.cookie;
        bean.rights = bean.clientRights;
    }

    public String convertSeparators(String accountInfo) {
        if (accountInfo == null)
            return null;
        int pos = 0;
        StringBuilder result = new StringBuilder();

        // entries are terminated by the ETX character (3)
        int nextPos = accountInfo.indexOf(3, pos);
        while (nextPos >= 0) {
            result.append(accountInfo.substring(pos, nextPos));
            result.append( "\r\n");
            pos = nextPos + 1;
            nextPos = accountInfo.indexOf(3, pos);
        }
        return result.toString();
    }

    public void fillExtraFields(LinkRequest request, HttpMessage bean, boolean loginAction) {
        // Any exception inside this block stops processing of the remaining fields and is silently
        // ignored.
        try {
            for (Map.Entry<String, NameValue> entry : request.answer.mHS2013.entrySet()) {
                NameValue item = entry.getValue();
                // Names are lowercased in place on the answer's own items, so later readers of
                // this map see lowercase names.
                item.Name = item.Name.toLowerCase();
                // The account list is stored as CRLF lines; the six listed control fields are not
                // stored; every other field is stored as a header under its lowercase name.
                if (item.Name.equals("AccountList".toLowerCase())) {
                    if (session != null) {
                        session.setHeader(item.Name, convertSeparators(new String(item.Value)));
                    }
                } else if (!item.Name.equals("Token".toLowerCase())
                        && !item.Name.equals("Action".toLowerCase())
                        && !item.Name.equals("ZLib".toLowerCase())
                        && !item.Name.equals("Title".toLowerCase())
                        && !item.Name.equals("MobileCode".toLowerCase())
                        && !item.Name.equals("ErrorNo".toLowerCase()))
                {
                    session.setHeader(item.Name, new String(item.Value));
                }
            }

            bean.userAgent = request.answer.GetString("user_token", "");
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResult(LinkRequest request) {
        try {
            // Always passes the constructor's bean with loginAction true, so every login field is
            // read.
            fillSession(request, session, true);
            onSessionReady(request, session);
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    public abstract void onSessionReady(LinkRequest request, HttpMessage bean);

    @Override
    public void addCommonParams() {
        super.addCommonParams();
        try {
            // Session fields go out under the names the server reads: for example, session.url is
            // sent as "accounttype" and session.requestType as "password". If a call throws, it is
            // logged and the fields after it are not sent.
            SetString( "YybCode", session.account );
            SetString( "account", session.accountId );
            SetString( "accounttype", session.url );
            SetString( "password", session.requestType );
            SetString( "ComPassword", session.responseType );
            SetString( "MaxCount", "100" );
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }
}
