/*
 * Drives the login form for ordinary trade accounts kept in AccountStore, using slot 0 for the
 * AccountTypeHelper and the holding registry. It follows the same setup, filtering and removal
 * steps as the slot-8 page, except that the type selector is shown and a switched account passed
 * in the fragment arguments can prefill the field. The fragment is registered with EventBus
 * between onCreate and onDestroy, so a login-page-back event re-runs handleLoginParams.
 * onLoginClick registers the trade account and may send its token to the app listener. It then
 * runs either BaseInfoCheck or handleLoginParams, and finally posts a push-account refresh to the
 * main thread.
 */
package app.login3;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.account.EntryCache;
import app.account.HoldingRegistry;
import app.account.HttpMessage;
import app.account.TradeAccountManager;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.login.BaseInfoCheck;
import helper.AccountTypeHelper;

import com.control.shared.AccountStore;
import com.control.shared.PersonalCenterStore;
import com.control.shared.tztSharedBase;
import com.control.tools.tztEventBusEvent;
import com.control.utils.Pub;
import com.control.widget.relativeLayout.tztRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class TradeLoginFragment extends LoginPage {

    /**
     * Stays null until initViews runs; the account-type methods below dereference it.
     */
    public AccountTypeHelper presenter;
    @Override
    public String getAccountKey() {
        // With ggqq enabled, the key follows the helper's selected type; otherwise it is
        // "ZJACCOUNT".
        if(AppContext.session.config.ggqq.isEnabled()){
            return presenter.getAccountType();
        }
        return "ZJACCOUNT";
    }

    @Override
    public void initViews() {
        //account init
        AccountStore.getInstance().loadFromStorage(AppContext.getApplication());
        presenter = new AccountTypeHelper(this, this, 0);
        if(AppContext.session.config.account.isEnabled()){
            List<HttpMessage> accounts  =   AccountStore.getInstance().getAccountList();

            if(accounts != null && accounts.size()>0){
                String tokenKey =  AccountStore.getInstance().getLastTradeAccount();
                // There is no break, so the last saved entry named like the last trade account
                // supplies cellIndex.
                for(int i=0;i<accounts.size();++i){
                    HttpMessage message = accounts.get(i);
                    if(message != null) {
                        if (!StringUtils.isEmpty(tokenKey) && tokenKey.equals(message.accountName)) {
                               tokenKeepMinutes = message.cellIndex;
                        }
                    }
                }
            }
            // When nothing matched, or the value is below 1, the configured default index applies.
            if(tokenKeepMinutes < 1){
                tokenKeepMinutes = AppContext.session.config.account.getDefaultIndex();
            }
        }
        super.initViews();
        //update  uiset
        if(AppContext.session.config.ggqq.isEnabled() && presenter != null){
            // Unlike the ggqq page, this page shows the type selector.
            presenter.setVisibility(View.VISIBLE);
        }
        //trade account edit
        accountEdit.setText(AccountStore.getInstance().getLastTradeAccount());
        //remember account
        if (AccountStore.getInstance().isSaveAccount()) {
            rememberCheck.setChecked(true);
        } else
            rememberCheck.setChecked(false);
        //re-get account
        if(AppContext.session.trade.switchAccount.isEnabled())
        {
            // This runs after the last trade account was filled in, so a switched account from the
            // arguments replaces it.
            restoreSwitchAccount();
        }
    }

    @Override
    public void setAccountText(String accountText) {
        // The field, not the parameter, is tested: an empty current text becomes "" before the
        // base call.
        if(StringUtils.isEmpty(this.accountText)){
            this.accountText="";
        }
        super.setAccountText(accountText);
    }

    @Override
    public void onAccountSelected(HttpMessage account) {
        // The account is removed from the store, and the field falls back to the last remaining
        // account or is cleared.
        AccountStore.getInstance().removeAccount(account);
        List<HttpMessage> list = getSavedAccounts();
        if (list != null && list.size() >= 1) {
            accountEdit.setText(list.get(list.size() - 1).accountName);
        } else {
            AccountStore.getInstance().setLastTradeAccount("");
            accountEdit.setText("");
        }
        // The tztJYLoginedAccount key is reset to an empty string after each removal.
        AccountStore.getInstance().save(AppContext.getApplication(), tztSharedBase.tztSharedStruct.tztJYLoginedAccount.name(), "");
    }


    /**
     * This runs on the main thread. Only EventType_LoginPageBack triggers handleLoginParams; null
     * events and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backPageEvent(tztEventBusEvent backPageEvent) {
        if (backPageEvent == null) return;
        if (tztEventBusEvent.tztEventType.EventType_LoginPageBack== backPageEvent.getType()) { //返回交易登陆
            handleLoginParams();
        }
    }

    @Override
    public List<HttpMessage> getSavedAccounts() {
        List<HttpMessage> aliveAccounts = null;
        if (AccountStore.getInstance().getAccountList() != null && AccountStore.getInstance().getAccountList().size() >= 1) {
            aliveAccounts = AccountStore.getInstance().getAccountList();
            if(AppContext.session.config.ggqq.isEnabled()){
                List<HttpMessage> ggqqList = new ArrayList<>();
                // The comparison is case-insensitive, so type "ABC" keeps accounts whose url is
                // "abc".
                String url = presenter.getAccountType().toLowerCase();

                for(int i=0;i<aliveAccounts.size();++i){
                    if(aliveAccounts.get(i).url.toLowerCase().equals(url))
                        ggqqList.add(aliveAccounts.get(i));
                }


                // No match gives null rather than an empty list, the same result as an empty
                // store.
                if (ggqqList.size() < 1) {
                    return null;
                }
                return  ggqqList;
            }
        }

        return aliveAccounts;
    }

    @Override
    public void onLoginPrepared() {
        super.onLoginPrepared();
        presenter.checkAccount();
    }

    @Override
    public void onAccountTypeChanged(int position) {
        presenter.selectAccountType(position);
    }

    @Override
    public String getCellIndex(){
        String header="";
        // The header comes from the "tztcellindex" resource when that option is on, otherwise from
        // the first column of the selected accountTypes row.
        if(AppContext.session.config.ggqq.isCellIndexEnabled()){
            header = ResourceUtils.getStringValue(null,"tztcellindex");
        }else if(accountTypes != null && accountTypes.length>0){
            header = accountTypes[accountTypeIndex][0];
        }
        return header;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration pairs with the unregister in onDestroy, which happens before the base
        // teardown so no events arrive during it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // initViews runs only when the view is first inflated; a retained rootView is just
        // refreshed.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null,"tzt_v23_fragment_jiaoyilogin_layout"), null);
            if(rootView instanceof tztRelativeLayout)
                ((tztRelativeLayout)rootView).initLayout(getActivity(),this);
            initViews();
        }else{
            refreshView();
        }

        return rootView;
    }


    /**
     * Each onLoginClick replaces this with a fresh copy of TradeAccountManager.tradeAccount.
     */
    public HttpMessage currentAccount;

    @Override
    public void showErrorMessage(String errorMessage) {
        // A message is shown only when Pub.lineWidth is 1 and it is neither of the two fixed
        // failure texts; anything else is dropped silently.
        if(Pub.lineWidth == 1 && !"操作失败".equals(errorMessage) && !errorMessage.equals("操作失败，请检查证书服务器是否能连接")){
            super.showErrorMessage(errorMessage);
        }
    }

    /**
     * 将切换的交易账号填入账号输入框
     */
    public void restoreSwitchAccount(){
        // Missing arguments, or an empty PARAM_SwitchTradeAccount value, leave the field as it is.
        if(arguments == null){
            return;
        }
        String lastTradeAccount = arguments.getString("PARAM_SwitchTradeAccount");
        if(!TextUtils.isEmpty(lastTradeAccount)){
            EditText edit = accountEdit;
            if(edit != null) {
                edit.setText(lastTradeAccount);
            }
        }
    }

    @Override
    public void onLoginClick() {

        // tradeAccount.headers is read directly just below, so TradeAccountManager.tradeAccount
        // must already be set when login is clicked.
        currentAccount = new HttpMessage(TradeAccountManager.tradeAccount);
        currentAccount.authority = LinkRequest.tokenDefault;
        HoldingRegistry.Holding holding = new HoldingRegistry.Holding();
        holding.init(currentAccount,TradeAccountManager.tradeAccount.headers);
        //add holding to registry
        HoldingRegistry.getInstance().add(holding,0);

        if (AppContext.session.config.account.isEnabled() && TradeAccountManager.tradeAccount != null) {
            TradeAccountManager.tradeAccount.cellIndex = tokenKeepMinutes;
            EntryCache.updateEntry(TradeAccountManager.tradeAccount.accountName, 0,tokenKeepMinutes);
        }

        //auto login
        if(!StringUtils.isEmpty(AppContext.getInstance().getListener().getUniqueId()) && AppContext.getInstance().getListener().isLoggedIn() && currentAccount != null){
            // Account info is sent only when the listener has a unique id and reports being logged
            // in. In mode 0 the token is path, falling back to accountName when path is empty; in
            // mode 1 it is cookie with the same fallback; any other mode sends "".
            String token = "";
            if (AppContext.session.trade.tokenMode.getMode() == 0) {
                token = StringUtils.isEmpty(currentAccount.path) ? currentAccount.accountName : currentAccount.path;
            } else if (AppContext.session.trade.tokenMode.getMode() == 1) {
                token = StringUtils.isEmpty(currentAccount.cookie) ? currentAccount.accountName : currentAccount.cookie;
            }
            AppContext.getInstance().getListener().sendAccountInfo(token, currentAccount.referer,getContext());
        }

        // BaseInfoCheck runs only when sdx is enabled, the account's sdxflag header is "1" and
        // checkSuitEnabled is set.
        if(AppContext.session.config.sdx.isEnabled() && "1".equals(TradeAccountManager.tradeAccount.getHeader("sdxflag"))&& checkSuitEnabled){
            BaseInfoCheck check =new BaseInfoCheck(this, 0,getActivity());
            check.doSend(false);
        } else {
            // Without the check nothing posts loginBack: the page goes on to where it was asked to.
            handleLoginParams();
        }
        // When account switching is enabled, accountKey moves from "0" to "1"; other values are
        // left untouched.
        if(AppContext.session.trade.switchAccount.isEnabled() &&
                "0".equals(PersonalCenterStore.accountKey)){
            PersonalCenterStore.accountKey= "1";
        }

        // Posting to the main looper defers refreshPushAccount until after onLoginClick returns,
        // even when it is already called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AppContext.getInstance().getListener().refreshPushAccount();
            }
        });
    }
}
