/*
 * Builds the investment-adviser login form: account, password and captcha inputs plus a login
 * button, exposed to a LoginFlowPage presenter through the LoginView methods. The view tree is
 * built once in onCreateView via initViews, and later calls reuse it. The captcha image is created
 * in code, and its current code is kept in captchaCode, replaced each time the image is tapped or
 * refreshCaptcha runs. The login button calls the presenter's submitLogin, while several LoginView
 * methods return fixed values: an empty account key, no remember option and zero token minutes.
 */
package com.jalrevo.activity.personalcenter.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.control.widget.TztValidateImageView;
import com.control.widget.tztButton;
import com.control.widget.tztEditText;

import app.ui2.ActionHandler;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.login.flow.LoginFlowPage;
import loginview.LoginView;
import model.ResultHolder;

public class tztInvestmentAdviserLoginFragment extends ActionHandler implements LoginView {

    /*view*/
    public tztEditText accountEdit;
    public tztEditText passwordEdit;
    public LinearLayout commPwdLayout;
    public tztEditText verifyCodeEdit;
    public TztValidateImageView captchaImage;
    public tztButton loginButton;

    public String captchaCode;
    /*present*/
    public LoginFlowPage presenter;

    public void initViews() {

        applyDefaultTitle();

        accountEdit = (tztEditText)rootView.findViewById(ResourceUtils.getViewId(null,
                "tz_jylogin_edittextview_account"));
        accountEdit.bindKeyboard(this, accountEdit);

        passwordEdit = (tztEditText)rootView.findViewById(ResourceUtils.getViewId(null,
                "tzt_jylogin_edittextview_pwd"));
        // The password field uses the password keyboard and a masked text input type, so typed
        // characters are hidden.
        passwordEdit.setPasswordKeyBoard(true);
        passwordEdit.bindKeyboard(this, passwordEdit);
        passwordEdit.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//设置文本文性为密码
        commPwdLayout = (LinearLayout)rootView.findViewById(ResourceUtils.getViewId(null,
                "tzt_jylogin_linearlayout_commpwd"));
        verifyCodeEdit = (tztEditText)rootView.findViewById(ResourceUtils.getViewId(null,
                "tzt_jylogin_edittextview_yanzhengma"));
        verifyCodeEdit.bindKeyboard(this, verifyCodeEdit);

        // The captcha image is not in the layout; it is created here at 60x43 dp, given matching
        // layout params and appended to commPwdLayout, and the code it shows is stored in
        // captchaCode.
        captchaImage = new TztValidateImageView(getContext());
        // captchaClickListener and loginClickListener are field initializers, so they are already
        // set by the time initViews runs from onCreateView.
        captchaImage.setOnClickListener(this.captchaClickListener);
        captchaImage.setImageSize(
                ResourceUtils.intDpToPx(60),
                ResourceUtils.intDpToPx(43)
        );
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ResourceUtils.intDpToPx(60),
                ResourceUtils.intDpToPx(43));
        captchaImage.setLayoutParams(params);

        captchaCode = captchaImage.getValidataAndSetImage();
        commPwdLayout.addView(captchaImage);

        loginButton = (tztButton)rootView.findViewById(ResourceUtils.getViewId(null,
                "tzt_jylogin_buttonview_login"));
        loginButton.setOnClickListener(this.loginClickListener);

        // Created last, once every view read by the LoginView getters has been assigned.
        presenter = new LoginFlowPage(this, this);

    }

    public void applyDefaultTitle(){
        if (StringUtils.isEmpty(title)) {
            title = "投顾登录";
        }
        setTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view recreation, so initViews and createReq run only on the first
        // call; later calls go to onViewReused and return the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(
                    ResourceUtils.getLayoutId(null, "tzt_v23_fragment_investmentadviserlogin_layout"), null);
            initViews();
            createReq(false);
        } else {
            onViewReused();
        }
        return rootView;
    }

    @Override
    public void refreshCaptcha() {
        // Clearing the typed text together with the new code means an old entry is never paired
        // with the new captcha.
        verifyCodeEdit.setText("");
        captchaCode = captchaImage.getValidataAndSetImage();
    }

    @Override
    public void createReq(boolean oauthEnable) {
        // Nothing is requested for this form, whatever oauthEnable is.
        return;
    }

    @Override
    public String getAccountName() {
        return accountEdit.getText().toString();
    }

    @Override
    public String getAccountKey() {
        return "";
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    @Override
    public String getCaptchaText() {
        return verifyCodeEdit.getText().toString();
    }

    @Override
    public String getCaptchaCode() {
        return captchaCode;
    }

    @Override
    public boolean isRememberChecked() {
        return false;
    }

    @Override
    public int getTokenKeepMinutes() {
        return 0;
    }

    @Override
    public String getExtraInfo() {
        return null;
    }

    @Override
    public void onAccountTypesLoaded(LinkRequest req, ResultHolder rid) {

    }

    @Override
    public void onLoginClick() {
        // Leaves this page through backPage rather than starting a login.
        backPage();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public String getCellIndex() {
        return null;
    }


    /*
    *        listerner
    * */
    /*验证码刷新*/
    public View.OnClickListener captchaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only a tap on the captcha image regenerates the code; a null view or any other view
            // is ignored.
            if(v == null)
                return;
            if(v == captchaImage){
                captchaCode = captchaImage.getValidataAndSetImage();
            }
        }
    };

    /*登录*/
    public View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.submitLogin();
        }
    };

}
