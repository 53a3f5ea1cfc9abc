/*
 * Drives the login form for accounts kept in LoginAccountStore, using slot 8 for both the
 * AccountTypeHelper and the holding registry. initViews loads the store and takes tokenKeepMinutes
 * from the saved entry that matches the last trade account. It then builds the base views and
 * restores the account text and the remember checkbox. When the ggqq config is enabled, saved
 * accounts are filtered by the helper's selected account type, and the type selector is hidden.
 * onLoginClick registers a copy of TradeAccountManager.ggqqAccount and records tokenKeepMinutes in
 * EntryCache before the base login runs.
 */
package app.login3;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.account.EntryCache;
import app.account.HoldingRegistry;
import app.account.HttpMessage;
import app.account.TradeAccountManager;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import helper.AccountTypeHelper;

import com.control.shared.LoginAccountStore;
import com.control.shared.tztSharedBase;
import com.control.widget.relativeLayout.tztRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class GgqqLoginFragment extends LoginPage {

    /**
     * Stays null until initViews runs; getAccountKey, getSavedAccounts, onLoginPrepared and
     * onAccountTypeChanged all dereference it.
     */
    public AccountTypeHelper presenter;
    @Override
    public String getAccountKey() {
        // With ggqq enabled, the key follows the type selected in the helper; otherwise it is the
        // fixed "GGQQZJACCOUNT".
        if(AppContext.session.config.ggqq.isEnabled()){
            return presenter.getAccountType();
        }
        return "GGQQZJACCOUNT";
    }

    @Override
    public void initViews() {
        // The store must be loaded before its account list and last trade account are read below.
        LoginAccountStore.getInstance().load(AppContext.getApplication());
        presenter = new AccountTypeHelper(this, this, 8);

        if(AppContext.session.config.account.isEnabled()){
            List<HttpMessage> accounts  =   LoginAccountStore.getInstance().getAccounts();

            if(accounts != null && accounts.size()>0){
                String tokenKey =  LoginAccountStore.getInstance().getLastTradeAccount();
                // The loop does not stop at a match, so if several saved entries share the last
                // account's name, the last one's cellIndex wins.
                for(int i=0;i<accounts.size();++i){
                    HttpMessage message = accounts.get(i);
                    if(message != null) {
                        if (!StringUtils.isEmpty(tokenKey) && tokenKey.equals(message.accountName)) {
                            tokenKeepMinutes = message.cellIndex;
                        }
                    }
                }
            }
            // When no entry matched, or the stored value is below 1, the configured default index
            // is used instead.
            if(tokenKeepMinutes < 1){
                tokenKeepMinutes = AppContext.session.config.account.getDefaultIndex();
            }
        }

        // The base setup runs only after presenter and tokenKeepMinutes are ready.
        super.initViews();

        ImageView kaihuImageView = (ImageView)rootView.findViewById(ResourceUtils.getViewId(getContext(), "tzt_jylogin_imageview_kaihu"));
        // Layouts without this image view skip the setup, and the click handler is never attached.
        if(kaihuImageView != null){
            kaihuImageView.setVisibility(View.VISIBLE);
            kaihuImageView.setImageResource(ResourceUtils.getDrawableId(getContext(), "tzt_ggqqloginbottom_ggqqtpricehq"));
            kaihuImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(null,12032,true);
                }
            });
        }

        //update  uiset
        if(AppContext.session.config.ggqq.isEnabled() && presenter != null){
            // The account-type selector is hidden on this page whenever ggqq is enabled.
            presenter.setVisibility(View.GONE);
        }
        //trade account edit
        accountEdit.setText(LoginAccountStore.getInstance().getLastTradeAccount());

        //remember account

        if (LoginAccountStore.getInstance().isSaveAccount()) {
            rememberCheck.setChecked(true);
        } else
            rememberCheck.setChecked(false);
    }


    @Override
    public void setAccountText(String accountText) {
        // This checks the field, not the parameter: a null or empty current text is set to ""
        // before the base call receives the new value unchanged.
        if(StringUtils.isEmpty(this.accountText)){
            this.accountText="";
        }
        super.setAccountText(accountText);
    }

    @Override
    public void onAccountSelected(HttpMessage account) {
        // The given account is removed from the store. The edit box then shows the last remaining
        // account, or is cleared together with the last trade account when none remain.
        LoginAccountStore.getInstance().removeAccount(account);
        List<HttpMessage> list = getSavedAccounts();
        if (list != null && list.size() >= 1) {
            accountEdit.setText(list.get(list.size() - 1).accountName);
        } else {
            LoginAccountStore.getInstance().setLastTradeAccount("");
            accountEdit.setText("");
        }
        // An empty string is written under the tztGGQQLoginedAccount key after every removal.
        LoginAccountStore.getInstance().save(AppContext.getApplication(), tztSharedBase.tztSharedStruct.tztGGQQLoginedAccount.name(), "");
    }

    @Override
    public List<HttpMessage> getSavedAccounts() {
        List<HttpMessage> aliveAccounts = null;
        // A null or empty store gives null.
        if (LoginAccountStore.getInstance().getAccounts() != null && LoginAccountStore.getInstance().getAccounts().size() >= 1) {
            aliveAccounts = LoginAccountStore.getInstance().getAccounts();
            if(AppContext.session.config.ggqq.isEnabled()){
                List<HttpMessage> ggqqList = new ArrayList<>();
                // Both sides are lowercased, so a selected type "ABC" matches an account url
                // "abc".
                String url = presenter.getAccountType().toLowerCase();

                for(int i=0;i<aliveAccounts.size();++i){
                    if(aliveAccounts.get(i).url.toLowerCase().equals(url))
                        ggqqList.add(aliveAccounts.get(i));
                }

                // An empty filtered list is returned as null, so callers see null both for no
                // accounts and for none of this type.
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
        // The helper checks the account only after the base preparation has run.
        presenter.checkAccount();
    }

    @Override
    public void onAccountTypeChanged(int position) {
        presenter.selectAccountType(position);
    }

    @Override
    public String getCellIndex() {
        String header="";
        // The header comes from the "tztcellindexggqq" string resource when that option is on.
        // Otherwise it is the first column of the selected accountTypes row, or "" when there are
        // no types.
        if(AppContext.session.config.ggqq.isCellIndexEnabled()){
            header = ResourceUtils.getStringValue(null,"tztcellindexggqq");
        }else if(accountTypes != null && accountTypes.length>0){
            header = accountTypes[accountTypeIndex][0];
        }
        return header;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // rootView is kept across calls, so inflation and initViews happen once; later calls only
        // refresh the view.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null,"tzt_v23_fragment_ggqqlogin_layout"), null);
            // initLayout is called only when the root is a tztRelativeLayout.
            if(rootView instanceof tztRelativeLayout)
                ((tztRelativeLayout)rootView).initLayout(getActivity(),this);
            initViews();
        }else{
            refreshView();
        }

        return rootView;
    }

    @Override
    public void onLoginClick() {

        // The holding is a copy of ggqqAccount with authority tokenTrade8, added to registry slot
        // 8. Nothing is registered when no ggqq account is set.
        if (TradeAccountManager.ggqqAccount != null) {
            HttpMessage currentAccount = new HttpMessage(TradeAccountManager.ggqqAccount);
            currentAccount.authority = LinkRequest.tokenTrade8;
            HoldingRegistry.Holding holding = new HoldingRegistry.Holding();
            holding.init(currentAccount,TradeAccountManager.ggqqAccount.headers);
            //add holding to registry

            HoldingRegistry.getInstance().add(holding,8);
        }

        // The chosen tokenKeepMinutes is stored both on the account and in EntryCache under type
        // 8.
        if (AppContext.session.config.account.isEnabled() && TradeAccountManager.ggqqAccount != null) {
            TradeAccountManager.ggqqAccount.cellIndex = tokenKeepMinutes;
            EntryCache.updateEntry(TradeAccountManager.ggqqAccount.accountName,8,tokenKeepMinutes);
        }
        // The base login runs last, after the registry and cache already hold the account.
        super.onLoginClick();
    }

}
