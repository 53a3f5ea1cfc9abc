/*
 * Specialises the login form so that saved accounts, the last used account and the remember flag
 * come from RzrqAccountStore, and account-type work goes to an AccountTypeHelper. initViews loads
 * the store and chooses the token-keep minutes before the base form is built, then fills the form
 * from the store. Deleting a saved account updates the store and the account box. onLoginClick
 * records a holding and the token-keep minutes for the credit account before the base class routes
 * to the next page.
 */
package app.login3;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.control.shared.RzrqAccountStore;
import com.control.shared.tztSharedBase;
import com.control.widget.relativeLayout.tztRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.account.EntryCache;
import app.account.HoldingRegistry;
import app.account.HttpMessage;
import app.account.TradeAccountManager;
import helper.AccountTypeHelper;

public class MarginLoginPage
	extends LoginPage {
	/**
	 * Created in initViews; methods that use it must not run before that.
	 */
	public AccountTypeHelper accountHelper;


	@Override
	public String getAccountKey() {
		if (AppContext.session.settings.accountType.isEnabled()) {
			return accountHelper.getAccountType();
		}

		return "RZRQZJACCOUNT";
	}

	@Override
	public void initViews() {
		RzrqAccountStore.getInstance()
			.loadFromStorage
				(AppContext.getApplication());

		accountHelper = new AccountTypeHelper(this, this, 1);
		//初始化保持登录时长
		if (AppContext.session.settings.tokenKeep
			.isEnabled()) {//保持登录已开启
			List<HttpMessage> saveAccounts
				= RzrqAccountStore.getInstance()
				.getAccountList();
			if (saveAccounts != null && saveAccounts
				.size() > 0) {
				String lastTradeAccount
					= RzrqAccountStore.getInstance()
					.getLastTradeAccount();
				//获取当前账号的保持时长
				for (int i = 0; i < saveAccounts
					.size(); i++) {
					HttpMessage accountInfo
						= saveAccounts.get(i);
					if (accountInfo != null
						&& !StringUtils.isEmpty
						(lastTradeAccount) && lastTradeAccount
						.equals(accountInfo.account)) {
						tokenKeepMinutes
							= accountInfo.tokenKeepMinutes;
					}
				}
			}
			if (tokenKeepMinutes < 1) {
				tokenKeepMinutes = AppContext.session.settings.tokenKeep.getInterval();
			}
		}
		super.initViews();
		if (AppContext.session.settings.accountType.isEnabled()) {//账户大类选择，则加载账户下拉列表
			if (accountHelper != null) {
				accountHelper.loadAccountTypes(1);
			}
		}
		// Once the base form exists, the last trade account and the saved remember flag are copied
		// into it.
		accountEdit.setText(RzrqAccountStore.getInstance()
			.getLastTradeAccount());

		if (RzrqAccountStore.getInstance()
			.isSaveAccount()) {
			rememberCheck.setChecked(true);
		} else {
			rememberCheck.setChecked(false);
		}
	}

	//推广内容为空时置为空串
	@Override
	public void showPromotion(String str) {
		if (StringUtils.isEmpty(promotion)) {
			promotion = "";
		}

		super.showPromotion(str);
	}

	@Override
	public void onAccountSelected(HttpMessage acc) {
		//需要从缓存中删除该条账号记录
		RzrqAccountStore.getInstance()
			.removeAccount
				(acc);

		//删除最后一个登录账号，将已经保存的账号恢复到最后一个值
		List<HttpMessage> saveAccounts = getSavedAccounts();
		if (saveAccounts != null && saveAccounts
			.size() >= 1) {
			accountEdit.setText(saveAccounts.get(saveAccounts
				.size() - 1).account);
		} else {
			RzrqAccountStore.getInstance()
				.setLastTradeAccount
					("");
			accountEdit.setText("");
		}

		RzrqAccountStore.getInstance()
			.save
				(AppContext.getApplication(),
					tztSharedBase.tztSharedStruct
						.tztRZRQLoginedAccount.name(),
					"");
	}

	@Override
	public List<HttpMessage> getSavedAccounts() {
		List<HttpMessage> saveAccounts
			= RzrqAccountStore.getInstance()
			.getAccountList();
		if (saveAccounts == null
			|| saveAccounts.size() < 1) {
			return null;
		}

		if (AppContext.session.settings.accountType.isEnabled()) {
			List<HttpMessage> candicates
				= new ArrayList<>();
			String strAccountType = accountHelper.getAccountType().toLowerCase();

			for (int i = 0; i < saveAccounts
				.size(); i++) {
				if (saveAccounts.get(i).accountType.toLowerCase()
					.equals(strAccountType)) {
					candicates.add(saveAccounts
						.get(i));
				}
			}

			if (candicates.size() < 1) {
				return null;
			} else {
				saveAccounts = candicates;
			}
		}

		return saveAccounts;

	}

	@Override
	public void onLoginPrepared() {
		super.onLoginPrepared();

		//检测账户
		accountHelper.checkAccount();
	}

	@Override
	public void onAccountTypeChanged(int index) {
		accountHelper.selectAccountType(index);
	}

	@Override
	public String getCellIndex() {
		if (AppContext.session.settings.accountType.isCellIndexFixed()) {
			return ResourceUtils.getStringValue(null, "tztcellindexrzrq");
		} else if (accountTypes != null && accountTypes.length > 0) {
			return accountTypes[accountTypeIndex][0];
		}
		return "";
	}

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
	}

	@Nullable
	@Override
	public View onCreateView
		(LayoutInflater
			 inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		if (rootView == null) {
			rootView
				= inflater.inflate(ResourceUtils.getLayoutId
				(null, "tzt_v23_fragment_rzrqlogin_layout"), null);
			//绑定键盘布局
			if (rootView
				instanceof tztRelativeLayout) {
				tztRelativeLayout layout = (tztRelativeLayout) rootView;

				layout.initLayout(getActivity(), this);
			}

			//初始化各个视图内容
			initViews();
		} else {
			onViewReused();
		}

		return rootView;

	}

	@Override
	public void onLoginClick() {
		HttpMessage account = new HttpMessage(TradeAccountManager.creditAccount);
		account.authority = LinkRequest.tokenHq;

		HoldingRegistry.Holding holding = new HoldingRegistry.Holding();

		holding.init(account, TradeAccountManager
			.creditAccount.headers);
		HoldingRegistry.getInstance()
			.add(holding, 1);

		//保持登录已开启时，缓存当前账号的保持时长
		if (AppContext.session.settings.tokenKeep
			.isEnabled()) {//保持登录已开启
			if (TradeAccountManager
				.creditAccount != null) {
				TradeAccountManager.creditAccount.tokenKeepMinutes = tokenKeepMinutes;
				//手动保存保持时长
				EntryCache.updateEntry
					(TradeAccountManager
							.creditAccount.account, 1,
						tokenKeepMinutes);
			}
		}
		AppContext.getInstance().refreshShared();//更新全局session

		super.onLoginClick();
	}
}
