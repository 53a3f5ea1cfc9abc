/*
 * Drives the mobile-number verification step of login: requesting a code, checking the code
 * entered and finishing login. requestVerifyCode sends a code request and keeps the check key that
 * comes back. onLoginClick checks the number and code, then sends either a validate request or a
 * check-login request depending on loginType. Success leads to finishLogin, which updates
 * ClientConfig, notifies the app listener, moves off the page and clears shared state. Server
 * errors go to handleResponse. The page reads input text, the timer and user info from the
 * CountdownHost.
 */
package app.mobilelogin;

import PrineVo.tztAjaxLog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.codes.AppContext;
import app.codes.ErrorCodes;
import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.countdown.CountdownHost;
import app.keyboard.KeyboardHelper;
import app.trade.request.CheckLoginRequest;
import app.trade.request.MobileBindRequest;
import app.trade.request.SendCodeRequest;
import app.trade.request.SendTelRequest;
import app.trade.request.ValidateCodeRequest;

import app.page.PageHost;

import com.control.shared.ClientConfig;
import com.control.shared.PersonalCenterStore;
import com.control.shared.SharedState;
import com.control.utils.Pub;

import model2.MainThreadCallback;

public class MobileVerifyPage {

	/**
	 * True when the caller passed PARAM_LEVEL2RESETLOGIN, and in that case finishLogin returns
	 * without doing anything.
	 */
	public boolean          skipLogin = false;
    public PageHost        pageController;
    public Bundle          params;
    public CountdownHost dataProvider;
    /**
     * Read once, when the page is built. A value of 1 selects the send-tel and validate requests;
     * any other value selects the send-code and check-login requests.
     */
    public final int loginType = AppContext.session.common.loginConfig.getLoginType();

    public MobileVerifyPage(CountdownHost observer, PageHost controller, Bundle initialParams) {
        dataProvider = observer;
        pageController = controller;
        params = initialParams;
        // initialParams must not be null, because it is read here.
        skipLogin = !StringUtils.isEmpty(initialParams.getString("PARAM_LEVEL2RESETLOGIN"));
    }

    public void clearSession() {
        SharedState.getInstance().clear();
    }

    public void finishLogin(LinkRequest request) {
        if( skipLogin )
            return;
        ClientConfig.getInstance().isUserLogin = true;
        ClientConfig.getInstance().isOpenAccountAfterLogin = true;
        // The mobile number is stored both as the phone number and as the mobile code.
        ClientConfig.getInstance().mobileTelNo = mobileNo;
        ClientConfig.getInstance().mobileCode = mobileNo;
        AppContext.getInstance().getListener().onLoginStart();
        ClientConfig.getInstance().saveUser(dataProvider.getUserInfo());
        // The callback cancels any running timer and then navigates. A missing bundle or a next
        // page id of 0 or less goes back; otherwise it opens that page with the same params.
        new MainThreadCallback() {
            @Override
            public void callBack() {
                if (dataProvider.getTimer() != null) {
                    dataProvider.getTimer().cancel();
                }
                if (params != null) {
                    final int nextTradePageID = params.getInt("PARAM_NEXTPAGERTYPE");
                    if (nextTradePageID <= 0)
                        pageController.backPage();
                    else {
                        pageController.changePage(params, nextTradePageID, false);
                    }
                } else
                    pageController.backPage();
                AppContext.getInstance().getListener().onLoginFinished();
            }
        };
        // The message is sent and the shared state cleared right after the callback object is
        // created, not from inside it.
        AppContext.session.sendMessage(-1, request.action, null);
        clearSession();
    }

    /**
     * Set as soon as a code is requested, before any reply arrives; onLoginClick will not proceed
     * until it is true.
     */
    public boolean codeSent;
    /**
     * Holds the check key from the code request and stays empty if none came back.
     */
    public String checkKey;


    public void onCheckKeyResult(LinkRequest request) {
        checkKey = request.answer.GetString("checkkey");
        dataProvider.setListener(request);
    }

    public String verifyCode, mobileNo;

    public void onLoginClick(View view) {
        KeyboardHelper.getInstance().postCloseKeyboardEvent();

        mobileNo = dataProvider.getText2();
        verifyCode = dataProvider.getVerifyCode();

        // 验证手机号
        if (StringUtils.isNotEmpty(mobileNo) && mobileNo.length() == 11) {
        	if( !codeSent )
            {
            	pageController.startDialog(1901, "", "请点击获取验证码", 2, null);
        		return;
            } else if(verifyCode.equals("")) {
        		pageController.startDialog(1901, "", "请输入验证码", 2, null);
        		return;
        	} else {
                // Passes when no check key came back (any code entered is accepted locally), when
                // the code equals a non-empty check key, or when loginType is 1 and a code was
                // entered, leaving the check to the server. For example, with check key "123456",
                // input "123455" and loginType 0, the code is rejected here.
                if( (codeSent && StringUtils.isEmpty(checkKey)) || (verifyCode.equals(checkKey) && !StringUtils.isEmpty(checkKey) )
                || (loginType == 1 && !StringUtils.isEmpty(verifyCode)) ){//验证手机校验码
                    ClientConfig.getInstance().isNeedPassword = true;

                    if(loginType == 1){
                        new ValidateCodeRequest(pageController) {

                            @Override
                            public void setParams( LinkRequest request )
                            {
                                request.SetString( "MobileCode", dataProvider.getText2() );
                                request.SetString("mobile_tel", dataProvider.getText2());
                                request.SetString( "CHECKKEY", verifyCode );
                            }

                            @Override
                            public void onResult( LinkRequest request )
                            {
                                // A successful validation finishes login directly, with no binding
                                // step.
                                finishLogin( request );
                            }

                            @Override
                            public void showLinkError( LinkRequest request )
                            {
                                handleResponse( request );
                            }

                        }.doSend(false);
                    }else{
                        new CheckLoginRequest( pageController ) {

                            @Override
                            public void setParams( LinkRequest request )
                            {
                                request.SetString( "MobileCode", dataProvider.getText2() );
                                request.SetString( "CHECKKEY", verifyCode );
                            }

                            @Override
                            public void onResult( LinkRequest request ){
                                // When the user feature is enabled and no user id is stored, the
                                // number is bound first; loginWithMobile finishes login in either
                                // case.
                                if (AppContext.session.common.userConfig.isEnabled() && TextUtils.isEmpty(new PersonalCenterStore().getUserId())) {
                                    loginWithMobile(mobileNo);
                                } else {
                                    finishLogin(request);
                                }
                            }

                            @Override
                            public void showLinkError( LinkRequest request )
                            {
                                handleResponse( request );
                            }
                        }.doSend(false);

                    }

                } else {
                    pageController.startDialog(1901, "", "验证码输入有误，请重新输入！", 2, null);
                }
			}
        } else {
            pageController.startDialog(1901, "", "手机号码不正确", 2, null);
        }
    }

    /**
     * Binds the number with account type 0. Both success and error call finishLogin, so a failed
     * bind does not stop the login.
     */
    public void loginWithMobile(final String mobileNo){
        new MobileBindRequest(pageController){

            @Override
            public void setParams(LinkRequest request) {
                request.SetString("accountType","0");
                request.SetString("mobileNo",mobileNo);
            }

            @Override
            public void showLinkError(LinkRequest request) {
                finishLogin(request);
            }

            @Override
            public void onResult(LinkRequest request) {
                finishLogin(request);
            }
        }.doSend(false);
    }

    public final void handleResponse(final LinkRequest response) {
        // Only on page type 2001 with an error that ErrorCodes.isUnsupported accepts is the error
        // treated as a pass: the user is marked logged in, the number is taken from the request's
        // MobileCode and the page moves on. Every other error shows the server's message.
        if (pageController.getPageType() == 2001 && ErrorCodes.isUnsupported(response.errorNo)) {
            new MainThreadCallback() {
                @Override
                public void callBack() {
                    if (ErrorCodes.isUnsupported(response.errorNo)) {
                        try {
                            ClientConfig.getInstance().isOpenAccountAfterLogin = false;
                            ClientConfig.getInstance().mobileTelNo = response.request.GetString("MobileCode");
                            ClientConfig.getInstance().isUserLogin = true;

                            if (params != null) {
                                final int nextTradePageID = params.getInt("PARAM_NEXTPAGERTYPE");
                                if (nextTradePageID <= 0)
                                    pageController.backPage();
                                else {
                                    boolean isReplace = false;
                                    // The current page is replaced when its type equals
                                    // Pub.scrollOffset. The next page gets only the server and
                                    // login-type params, not the whole bundle.
                                    if( pageController.getPageType() == Pub.scrollOffset )
                                        isReplace = true;
                                    Bundle param = new Bundle();
                                    param.putString( "PARAM_HTTPServer", params.getString("PARAM_HTTPServer"));
                                    param.putString( "PARAM_TRADE_LOGINTYPE", params.getString("PARAM_TRADE_LOGINTYPE"));
                                    pageController.changePage(param, nextTradePageID, isReplace);
                                }
                            } else
                                pageController.backPage();
                        } catch (Exception e) {
                            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                        }
                    }
                }
            };
        } else
            pageController.startDialog(1901, "", response.errorMessage, 1, null);
    }

    public void requestVerifyCode() {

        // Set before sending, so even a failed request lets onLoginClick get past the prompt
        // asking for a code.
        codeSent = true;
        // With loginType 1 the number goes out as mobile_tel; otherwise it goes out as MobileCode.
        // Both paths store the check key through onCheckKeyResult.
        if(loginType == 1){
            new SendTelRequest( pageController )
            {
                @Override
                public void setParams( LinkRequest request )
                {
                    request.SetString("mobile_tel", dataProvider.getText2());
                }

                @Override
                public void onResult( LinkRequest request )
                {
                    onCheckKeyResult( request );
                }

                @Override
                public void showLinkError( LinkRequest request )
                {
                    handleResponse( request );
                }

            }.doSend(false);
        }else{
            new SendCodeRequest( pageController )
            {
                @Override
                public void setParams( LinkRequest request )
                {
                    request.SetString( "MobileCode", dataProvider.getText2() );
                }

                @Override
                public void onResult( LinkRequest request ) {
                    onCheckKeyResult( request );
                }

                @Override
                public void showLinkError( LinkRequest request )
                {
                    handleResponse( request );
                }

            }.doSend(false);
        }
    }

}
