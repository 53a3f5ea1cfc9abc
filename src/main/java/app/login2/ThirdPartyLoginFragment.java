/*
 * Runs the third-party sign-in screen. initViews sets up the login button label, an agreement link
 * and three social icons, and each icon starts an SDK login whose result arrives in loginListener.
 * That listener maps the platform to a numeric channel and sends a social-login request keyed by
 * the platform user id. If the server returns no phone number, the user goes to a page that
 * carries the channel, id and nickname. Otherwise bindThirdParty sends a bind request, and the
 * fragment returns to the previous page whether the bind succeeds or fails. onCreateView builds
 * the view and runs initViews only once, then reuses the cached root view.
 */
package app.login2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.zztzt.TztLoginSDK;

import com.info.fragment.tztHqLoginFragment;

import model2.MainThreadCallback;

import app.codes.LinkRequest;
import app.codes.ResourceUtils;

import app.login.flow.BackPageTask;

import app.trade.request.MobileBindRequest;
import app.trade.request.SocialLoginRequest;

public class ThirdPartyLoginFragment extends tztHqLoginFragment {

    public TextView     agreementView;


    @Override
    public void initViews() {
        super.initViews();
        // Assigned after super.initViews, so it replaces any presenter that the parent's setup
        // assigned.
        presenter = new BackPageTask(this, this, arguments);

        loginButton.setText("登录");

        // Views are looked up by resource name through ResourceUtils. rootView must already be
        // inflated, and onCreateView does this before it calls initViews.
        agreementView = (TextView) rootView.findViewById(ResourceUtils.getViewId(getContext(), "active_protocol"));
        agreementView.setOnClickListener(agreementClickListener);

        ImageView sinaWeibo = (ImageView) rootView.findViewById(ResourceUtils.getViewId(getContext(), "iv_share_weibo"));
        ImageView wechat = (ImageView) rootView.findViewById(ResourceUtils.getViewId(getContext(), "iv_share_wechat"));
        ImageView qq = (ImageView) rootView.findViewById(ResourceUtils.getViewId(getContext(), "iv_share_qq"));

        // The tag is the platform name that is passed to the login SDK and checked again in
        // shareClickListener, so it must match one of the three names accepted there.
        sinaWeibo.setTag("SinaWeibo");
        wechat.setTag("Wechat");
        qq.setTag("QQ");

        sinaWeibo.setOnClickListener(shareClickListener);
        wechat.setOnClickListener(shareClickListener);
        qq.setOnClickListener(shareClickListener);
    }

    public View.OnClickListener agreementClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("PARAM_HTTPServer", "http://127.0.0.1:8888/zt/account_agreement.html");
            // Passes the agreement page address to page 1608 under PARAM_HTTPServer.
            changePage(bundle, 1608, true);
        }
    };

    public View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String channelName = (String) view.getTag();
            // Only the three known tags start a login, by constructing a TztLoginSDK with the tag
            // as channel name. Any other tag is ignored. Results come back through loginListener.
            if (channelName.equals("SinaWeibo") || channelName.equals("Wechat") || channelName.equals("QQ")) {
                new TztLoginSDK(getActivity(), channelName, loginListener);
            }
        }
    };

    public TztLoginSDK.OnLoginListener loginListener = new TztLoginSDK.OnLoginListener() {
        @Override
        public void onLogin(Platform platform) {
            // 渠道编号：1 微信，2 QQ，3 新浪微博
            int     channel = 0;
            switch (platform.getName()) {
                case "Wechat":
                    channel = 1;
                    break;
                case "QQ":
                    channel = 2;
                    break;
                case "SinaWeibo":
                    channel = 3;
                    break;
                // An unrecognised platform name ends the callback without sending any request.
                default:
                    return;
            }
            final String nickname = platform.getDb().getUserName();
            final String openId = platform.getDb().getUserId();
            // Copied into a final local so the anonymous request below can read it.
            final int    finalChannel = channel;
            new SocialLoginRequest(ThirdPartyLoginFragment.this) {
                @Override
                public void onMobileResult(LinkRequest request, String mobile) {
                    // A null or empty mobile means no phone number is linked to this social
                    // account, so the user goes to page 10370 with the channel, open id and
                    // nickname. A non-empty number is bound straight away.
                    if (TextUtils.isEmpty(mobile)) {
                        Bundle  bundle = new Bundle();
                        bundle.putInt("PARAM_SOCIAL_CHANNELNAME", finalChannel);
                        bundle.putString("PARAM_SOCIAL_OPENID", openId);
                        bundle.putString("PARAM_SOCIAL_NICKNAME", nickname);
                        ThirdPartyLoginFragment.this.changePage(bundle, 10370, false);
                    } else {
                        ThirdPartyLoginFragment.this.bindThirdParty(finalChannel, mobile, openId, nickname);
                    }
                }

                @Override
                public void setParams(LinkRequest request) {
                    request.SetInt("accountType", finalChannel);
                    request.SetString("threeAccount", openId);
                }
            }.doSend(false);
        }

        @Override
        public void showProgressBar(boolean visible) {
            // SDK progress is mapped onto showProcessBar: 0 while busy, 100 when done.
            if (visible) {
                showProcessBar(0);
            } else {
                showProcessBar(100);
            }
        }
    };

    public void     bindThirdParty(final int channel, final String mobile, final String openId, final String name) {
        new MobileBindRequest(this) {
            @Override
            public void onBindFailed(LinkRequest link) {
                // Failure and success both leave the page; only the success path goes through a
                // MainThreadCallback.
                ThirdPartyLoginFragment.this.backPage();
            }

            @Override
            public void onBindSucceeded(LinkRequest link) {
                new MainThreadCallback() {
                    @Override
                    public void callBack() {
                        ThirdPartyLoginFragment.this.backPage();
                    }
                };
            }

            @Override
            public void setParams(LinkRequest req) {
                req.SetInt("accountType", channel);
                req.SetString("mobileNo", mobile);
                req.SetString("threeAccount", openId);
                req.SetString("name", name);
            }
        }.doSend(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is kept across view recreation, so inflation, initViews and the first createReq
        // happen only once. Later calls just run onViewReused.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_v23_fragment_personalcenter_layout"), null);
            initViews();
            createReq(false);
        } else {
            onViewReused();
        }

        return rootView;
    }

}
