/*
 * Phone-number login page that asks for an SMS verification code and submits it. onCreateView
 * inflates the layout only once; initViews then looks up the widgets, creates the MobileVerifyPage
 * presenter with this fragment as its host, and wires the listeners. The presenter reads input
 * back through getText2, getVerifyCode, getUserInfo and getExtras. Tapping the code button starts
 * a 60-second SmsCountDownTimer and asks the presenter for a code. setListener fills the code
 * field from answers to actions 44050 or 44200. Text watchers on both fields keep phoneNumber
 * current and switch the button backgrounds between normal and disabled.
 */
package com.info.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.keyboard.KeyboardHelper;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.countdown.CountdownHost;
import app.mobilelogin.MobileVerifyPage;
import app.ui2.ActionHandler;

import com.control.shared.ClientConfig;
import com.control.widget.tztButton;
import com.control.widget.tztEditText;

import model2.MainThreadCallback;

/**
 * 行情模式登录页：用户输入手机号和验证码登录
 */
public class tztHqLoginFragment extends ActionHandler implements CountdownHost{
    public tztEditText phoneEdit;// 手机号
    public tztEditText codeEdit;// 验证码
    public LinearLayout agreementLayout;
    public TextView codeButton;
    public tztButton loginButton;

    /**
     * Seeded from ClientConfig.mobileCode in initViews, then overwritten by the text watcher and
     * the code-button click; the login click only proceeds when it has exactly 11 characters.
     */
    public String phoneNumber;// 手机号
    public String accountName;
    public SmsCountDownTimer countDownTimer;//定时器

    /**
     * 60000 ms, so the countdown runs for 60 ticks at the 1000 ms interval passed in initViews.
     */
    public int countdownMillis = 1000 * 60;// 验证码倒计时时间，单位毫秒
    /**
     * Replaced in initViews by the button's layout text, so onFinish restores whatever the layout
     * showed.
     */
    public String codeButtonDefaultText = "获取验证码";

    public MobileVerifyPage presenter;//手机号登录逻辑

    /**
     * @param loginPageType 页面类型
     */
    public static tztHqLoginFragment newInstance(int loginPageType) {
        // The page type is stored under "PARAM_PAGETYPE" in the arguments Bundle.
        final tztHqLoginFragment pageFragment = new tztHqLoginFragment();
        Bundle extras = new Bundle();
        extras.putInt("PARAM_PAGETYPE",loginPageType);
        pageFragment.setArguments(extras);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //复用已创建的界面
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null,"tzt_v23_fragment_hqlogin_layout"), null);
            initViews();
            // createReq is empty here, so creating the view sends no request.
            createReq(false);
        }else{
            // On re-entry the existing view is only refreshed; initViews is not run again, so
            // listeners and the timer are not created twice.
            refreshView();
        }
        return rootView;
    }

    /**
     * 重新获取验证码的倒计时
     */
    public class SmsCountDownTimer extends CountDownTimer {
        public long tickMillis;

        /**
         * @param millisInFuture    倒计时长，ms
         * @param countDownInterval 间隔时长 ms
         */
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Kept so onTick can turn remaining milliseconds into ticks: with a 1000 ms interval,
            // 59400 ms left gives 59400 / 1000 = 59 after integer truncation.
            tickMillis = countDownInterval;
        }

        @Override
        public void onFinish() {
            if (codeButton != null) {
                codeButton.setEnabled(true);
                codeButton.setText(codeButtonDefaultText);

                // Resetting the background goes through MainThreadCallback, as the code-answer
                // handler does.
                new MainThreadCallback() {

                    @Override
                    public void callBack() {
                        // Uses the normal drawable when its resource id resolves to a positive
                        // value, otherwise falls back to the disabled drawable.
                        String need = ResourceUtils.getDrawableId(getContext(), "tzt_v23_button_bg_normal") > 0 ? "tzt_v23_button_bg_normal" : "tzt_v23_button_bg_disable";
                        codeButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), need));
                    }
                };
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (codeButton != null) {
                // Disabled on every tick, so taps are ignored until onFinish re-enables the
                // button.
                codeButton.setEnabled(false);
                int second = (int) (millisUntilFinished / tickMillis);
                codeButton.setText("重新发送" + "(" + second + "秒)");
            }
        }

    }

    @Override
    public CountDownTimer getTimer() {
        return countDownTimer;
    }


    /**
     * 收到验证码应答后填入验证码
     *
     * @param request
     */
    @Override
    public void setListener(final LinkRequest request) {
        // Returns early when the view is not built yet, because the callback writes into codeEdit.
        if (rootView == null) {
            return;
        }
        new MainThreadCallback() {
            @Override
            public void callBack() {
                if (request == null) {
                    return;
                }
                // Only actions 44050 and 44200 carry the "checkkey" value copied into the code
                // field, and only while ClientConfig reports no logged-in user; other actions are
                // ignored.
                switch (request.action) {
                    case 44050:
                    case 44200:
                        if (!ClientConfig.getInstance().isUserLogin) {
                            codeEdit.setText(request.answer.GetString("checkkey"));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void changeLevelRight() {
    }

    @Override
    public void createReq(boolean force) {
    }

    public void initTitle() {
        // When no title was supplied, "手机注册" is used.
        if (StringUtils.isEmpty(title)) {
            title = "手机注册";
        }
        setTitle(title);
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public String getText2() {
        // Reads the field's current text rather than the cached phoneNumber.
        String phone = phoneEdit.getText().toString();
        return phone;
    }

    @Override
    public String getVerifyCode() {
        return codeEdit.getText().toString();
    }

    @Override
    public String getUserInfo() {
        return accountName;
    }

    @Override
    public Bundle getExtras() {
        return arguments;
    }


    /**
     * The view must be a TextView (the edit fields here); any other view throws
     * ClassCastException.
     */
    public final void applyTextColor(View root) {
        ((TextView) root).setTextColor(ResourceUtils.getColor4(null, "tzt_black"));
    }

    public void initViews() {
        // The presenter is created before any widget lookup; this fragment is passed twice,
        // together with the arguments Bundle.
        presenter = new MobileVerifyPage(this, this, arguments);
        phoneNumber = ClientConfig.getInstance().mobileCode;

        accountName = ClientConfig.getInstance().userName;
        // One timer is created per inflated view, at 60000 ms with 1000 ms ticks.
        countDownTimer = new SmsCountDownTimer(countdownMillis, 1000);

        phoneEdit = (tztEditText) rootView.findViewById(ResourceUtils.getViewId(getContext(), "edit_phonenumber"));
        applyTextColor(phoneEdit);
        phoneEdit.setText(phoneNumber);
        phoneEdit.bindKeyboard(this,phoneEdit);// 手机号码输入
        // Bound after setText, so the prefill does not fire the watcher, which reads codeEdit and
        // codeButton before they are looked up.
        bindTextWatcher(phoneEdit);

        agreementLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_linearlayout_note56"));
        agreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri = ResourceUtils.getStringValue(null, "tzturl_agreement");
                Bundle extras = new Bundle();
                extras.putString("PARAM_HTTPServer", uri);
                changePage(extras, 10061, true);
            }
        });

        codeEdit = (tztEditText) rootView.findViewById(ResourceUtils.getViewId(null, "edit_yanzhengma_hangqing"));
        codeEdit.bindKeyboard(this,codeEdit);
        codeEdit.setMaxEms(6);
        applyTextColor(codeEdit);
        bindTextWatcher(codeEdit);

        loginButton = (tztButton) rootView.findViewById(ResourceUtils.getViewId(getContext(), "iamge_login"));
        // Session level 0, 1 or 2 picks the button label; any other value keeps the layout text.
        int loginLevel = AppContext.session.settings.level.get();

        switch (loginLevel) {
            case 0:
                loginButton.setText("激活");
                break;
            case 1:
                loginButton.setText("验证");
                break;
            case 2:
                loginButton.setText("注册");
                break;
        }

        codeButton = (TextView) rootView.findViewById(ResourceUtils.getViewId(getContext(), "image_yanzhengma"));
        // The initial background is normal only when the prefilled number has exactly 11
        // characters, e.g. a 10-character number shows the disabled look; the button stays
        // clickable, and its click handler checks again.
        if (StringUtils.isNotEmpty(phoneNumber) && phoneNumber.length() == 11) {
            codeButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_v23_button_bg_normal"));
        } else {
            codeButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_v23_button_bg_disable"));
        }
        codeButton.setOnClickListener(codeButtonClickListener);

        // 短信验证码登录/注册按钮点击
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A number that is not exactly 11 characters makes the tap do nothing and shows no
                // message; otherwise the agreement checkbox must be ticked before the presenter
                // handles the login and statistics message 2005 is sent.
                if (StringUtils.isNotEmpty(phoneNumber) && phoneNumber.length() == 11) {
                    //须先勾选协议
                    if (((CheckBox) rootView.findViewById(ResourceUtils.getViewId(null, "bhzq_app_agreement"))).isChecked()) {
                        presenter.onLoginClick(v);
                        //统计：点击登录按钮
                        AppContext.session.sendMessage(-1, 2005, null);
                    } else {
                        new AlertDialog.Builder(getContext())
                                .setTitle("")
                                .setMessage("请您先阅读协议")
                                .setPositiveButton("确定", null)
                                .show();
                    }
                }
            }
        });

        //记录验证码按钮默认文字
        codeButtonDefaultText = codeButton.getText().toString();

        // Runs last, after every widget is looked up.
        initTitle();
    }

    /**
     * 获取验证码按钮点击
     */
    public View.OnClickListener codeButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Takes the number from the field at the moment of the tap, not the cached value.
            phoneNumber = phoneEdit.getText().toString();// 手机号码输入

            if (StringUtils.isNotEmpty(phoneNumber) && phoneNumber.length() == 11) {
                // 倒计时

                KeyboardHelper.getInstance().postCloseKeyboardEvent();

                // The countdown starts before the request, so the button is disabled even if the
                // request fails.
                countDownTimer.start();
                codeButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_v23_button_bg_disable"));
                // 获取验证码网络请求
                presenter.requestVerifyCode();

                //统计：验证码按钮
                AppContext.session.sendMessage(-1, 2006, null);
            }
        }
    };

    public void bindTextWatcher(final tztEditText editText) {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The watcher is only bound to phoneEdit and codeEdit here; both fields are
                // re-read whichever one changed.
                if (editText == phoneEdit || editText == codeEdit) {
                    //手机号输入框
                    String phone = phoneEdit.getText().toString();
                    //验证码输入框
                    String code = codeEdit.getText().toString();

                    if (StringUtils.isNotEmpty(phone) && phone.length() == 11) {

                        phoneNumber = phone;
                        // The normal look is restored only while the button is enabled, so a
                        // running countdown keeps its disabled background.
                        if (codeButton.isEnabled()) {

                            String need = ResourceUtils.getDrawableId(getContext(), "tzt_v23_button_bg_normal") > 0 ? "tzt_v23_button_bg_normal" : "tzt_v23_button_bg_disable";

                            codeButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), need));
                        }
                    } else {
                        // An invalid number is still stored, so the login click gate rejects it.
                        phoneNumber = phone;
                        codeButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_v23_button_bg_disable"));
                    }

                    // Login shows the normal background only with an 11-character number and a
                    // non-empty code; only the background changes, and the click handler does its
                    // own check.
                    if (StringUtils.isNotEmpty(phone) && phone.length() == 11 && !TextUtils.isEmpty(code)) {

                        String need = ResourceUtils.getDrawableId(getContext(), "tzt_v23_button_bg_normal") > 0 ? "tzt_v23_button_bg_normal" : "tzt_v23_button_bg_disable";

                        loginButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), need));
                    } else {
                        loginButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_v23_button_bg_disable"));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

}
