/*
 * Builds the trade login form from the layout in rootView and answers the LoginView contract from
 * it: account, password, captcha, remember flag, account type and token-keep minutes. initViews
 * looks up the widgets and wires the click and selection listeners. The saved-account popup and
 * the account-type spinner call getSavedAccounts, onAccountTypeChanged and onAccountSelected,
 * whose base bodies throw, so a subclass must supply them. The token-keep popup edits
 * tokenKeepMinutes through a seek bar and holds the pending value in the title view's tag until
 * confirm. onLoginClick runs handleLoginParams, which reads the arguments bundle and posts a page
 * change, opens a notice, or goes back.
 */
package app.login3;

import PrineVo.tztAjaxLog;

import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.control.widget.TztValidateImageView;
import com.control.widget.spinner.tztSpinner;
import com.control.widget.tztButton;
import com.control.widget.tztEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.CommandIdMapper;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.account.HttpMessage;
import app.account.TradeAccountManager;
import app.model3.TextPair;
import app.popup.FloatPopup;
import app.ui2.ActionHandler;
import app.web.UrlUtils;
import model.ResultHolder;
import ui.canvas.Bounds;
import loginview.LoginView;
import popup.AccountListPopup;

public class LoginPage extends ActionHandler implements LoginView {
	/**
	 * Forty-five dp converted to pixels once, when the class is initialised.
	 */
	public static final int ICON_SIZE = ResourceUtils.intDpToPx(45);

	public LinearLayout accountTypeLayout;
	public tztSpinner accountTypeSpinner;

	public tztEditText accountEdit;
	public ImageView accountDropButton;
	public tztEditText passwordEdit;

	public TztValidateImageView captchaImage;
	public tztEditText captchaEdit;
	public LinearLayout captchaLayout;

	public AccountListPopup accountPopup;

	public CheckBox rememberCheck;
	public boolean rememberFlag;

	public TextView openAccountView;
	public TextView findAccountView;
	public TextView forgetPwdView;

	public View.OnClickListener openAccountListener;
	public View.OnClickListener findAccountListener;
	public View.OnClickListener forgetPwdListener;

	public tztButton loginButton;

	public String captchaCode;
	/**
	 * Row of accountTypes read by subclasses; nothing in this class assigns it, so it stays 0
	 * here.
	 */
	public int accountTypeIndex = 0;

	public FloatPopup tokenKeepPopup;
	/**
	 * Minutes the session is kept online; 0 means unset, so initViews shows no time until a
	 * subclass or the popup sets a positive value.
	 */
	public int tokenKeepMinutes = 0;
	/**
	 * Cleared in onCreate when the arguments carry PARAM_LOGINCHECKSUIT equal to "0".
	 */
	public boolean checkSuitEnabled = true;
	public TextView tokenKeepTimeView, tokenKeepTitleView;
	public String[][] accountTypes; //账户类型列表
	public String promotion = "";
	public String accountText = "";

	/** The promotion line of the form (tzt_jylogin_textview_promotion), hidden when empty. */
	public void showPromotion(String text) {
		TextView view = (TextView) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_jylogin_textview_promotion"));
		if (view != null) {
			view.setText(text);
			// GONE rather than INVISIBLE, so an empty promotion takes no space in the form.
			view.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Keeps the field and the edit box in step; later typing changes only the edit box, not this
	 * field.
	 */
	public void setAccountText(String accountText) {
		this.accountText = accountText;
		accountEdit.setText(accountText);
	}

	/** The app keyboard of the form's layout, or null. */
	public com.control.widget.keyboard.TztKeyBoardView getKeyboard() {
		// Only the custom relative layout carries a keyboard view; any other root yields null,
		// which callers check before use.
		return rootView instanceof com.control.widget.relativeLayout.tztRelativeLayout
			? ((com.control.widget.relativeLayout.tztRelativeLayout) rootView).getKeyBoardView() : null;
	}

	@Override
	public String getAccountKey() {
		return "ZJACCOUNT";
	}

	@Override
	public String getCellIndex() {
		return "";
	}

	/**
	 * Must run after rootView is inflated. The entry listeners are bound here only if already set;
	 * the setters below bind ones set later. tokenKeepMinutes has to be set before this call for
	 * the time label to show it.
	 */
	public void initViews() {
		accountTypeLayout = (LinearLayout) rootView.findViewById(ResourceUtils
			.getViewId(null, "tzt_jylogin_linearlayout_accounttype"));
		accountTypeSpinner = (tztSpinner) rootView.findViewById(ResourceUtils
			.getViewId(null, "tzt_jylogin_spinnerview_accounttype"));

		// The account-type row and its listener are set up only when account types are enabled;
		// otherwise the row keeps its layout visibility.
		if (AppContext.session.settings.accountType.isEnabled()) {
			accountTypeLayout.setVisibility(View.VISIBLE);
			accountTypeSpinner.setOnItemSelectedListener(accountTypeSelectedListener);
		}

		//账户编辑框
		accountEdit = (tztEditText) rootView.findViewById(ResourceUtils.getViewId(null, "tz_jylogin_edittextview_account"));
		accountEdit.bindKeyboard(this, accountEdit);//安全键盘
		applyTextColor(accountEdit);

		accountDropButton = (ImageView) rootView.findViewById(ResourceUtils.getViewId(null, "tz_jylogin_spinnerimageview_account"));
		accountDropButton.setOnClickListener(accountDropClickListener);

		//交易密码编辑框
		passwordEdit = (tztEditText) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_jylogin_edittextview_pwd"));
		passwordEdit.setPasswordKeyBoard(true);   //使用安全键盘
		passwordEdit.bindKeyboard(this, passwordEdit);//安全键盘
		applyTextColor(passwordEdit);

		//密码以密文方式显示
		passwordEdit.setInputType(InputType
			.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		//验证码布局
		captchaLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_jylogin_linearlayout_commpwd"));

		//验证码输入框
		captchaEdit = (tztEditText) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_jylogin_edittextview_yanzhengma"));
		captchaEdit.bindKeyboard(this, captchaEdit);//安全键盘
		applyTextColor(captchaEdit);

		//显示验证码
		captchaImage = new TztValidateImageView(getContext());
		captchaImage.setOnClickListener(captchaClickListener);
		captchaImage.setImageSize(ResourceUtils
				.intDpToPx(60),
			ResourceUtils.intDpToPx(43));
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ResourceUtils
			.intDpToPx(60), ResourceUtils
			.intDpToPx(43));
		captchaImage.setLayoutParams(p);
		captchaCode = captchaImage.getValidataAndSetImage();

		captchaLayout.addView(captchaImage);

		rememberCheck = (CheckBox) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_jylogin_checkboxview_remember"));

		//开户入口
		openAccountView = (TextView) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_tradelogin_text_open"));
		// These entry views are optional in the layout, hence the null checks.
		if (openAccountView != null) {
			openAccountView.setOnClickListener(openAccountListener);
		}

		//找回账号入口
		findAccountView = (TextView) rootView.findViewById(ResourceUtils.getViewId(null, "findaccount"));
		if (findAccountView != null) {
			findAccountView.setOnClickListener(findAccountListener);
		}

		//忘记交易密码入口
		forgetPwdView = (TextView) rootView.findViewById(ResourceUtils.getViewId(null, "forgetpwd"));
		if (forgetPwdView != null) {
			forgetPwdView.setOnClickListener(forgetPwdListener);
		}

		//登录按钮
		loginButton = (tztButton) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_jylogin_buttonview_login"));
		loginButton.setOnClickListener(loginClickListener);

		if (AppContext.session.settings.tokenKeep.isEnabled()) { //保持登录已开启
			//创建token保持在线时长并绑定其设置事件
			tokenKeepTimeView = (TextView) rootView.findViewById(ResourceUtils
				.getViewId(getContext(), "tzt_jylogin_textview_tokenkeeptime"));
			if (tokenKeepTimeView != null) {
				// Zero or a negative value leaves the label's layout text in place.
				if (tokenKeepMinutes > 0) {
					tokenKeepTimeView.setText(tokenKeepMinutes + "分钟");
				}
			}

			final LinearLayout tokenKeepLayout = (LinearLayout) rootView.findViewById(ResourceUtils
				.getViewId(getContext(), "tzt_jylogin_linearlayout_tokenkeep"));
			if (tokenKeepLayout != null) {
				tokenKeepLayout.setVisibility(View.VISIBLE);
				tokenKeepLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showTokenKeepPopup();
					}
				});
			}
		}

		//显示string里面的广告语
		showPromotion(promotion);
	}

	@Override
	public void onAccountTypesLoaded(LinkRequest request, ResultHolder result) {
		if (accountTypeSpinner != null) {
			if (result == null || result.getPrimaryItems() == null) {
				return;
			}

			List<String> accountTypes = new ArrayList<>();
			for (int i = 0; i < result.getPrimaryItems().size(); i++) {
				accountTypes.add(result.getPrimaryItems().get(i).getFirst());
			}

			//将可选列表添加到accountTypeSpinner中
			ArrayAdapter<String> aa = new ArrayAdapter<>(getContext(), ResourceUtils
				.getLayoutId(getContext(), "tzt_jylogin_accounttype_spinner_item"), accountTypes);
			//设置样式
			aa.setDropDownViewResource(android.R.layout
				.simple_spinner_dropdown_item);
			accountTypeSpinner.setAdapter(aa);
			accountTypeSpinner.setSelection(0);

			List<HttpMessage> saveAccounts = getSavedAccounts();
			if (saveAccounts == null || saveAccounts.size() < 1) {
				accountEdit.setText("");
			}
		}
	}

	public void onLoginPrepared() {
	}

	//帐号类型选择后的更新逻辑，需要子类覆盖实现
	public void onAccountTypeChanged(int selectedIndex) {
		throw null;
	}

	//检索所有已经保存的登录账号数据，需要子类覆盖实现
	public List<HttpMessage> getSavedAccounts() {
		throw null;
	}

	//已保存账号列表弹出窗口功能相关定义;如果点选用户信息部分，则弹出已保存账户下拉列表
	public View.OnClickListener accountDropClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final List<HttpMessage> saveAccounts = getSavedAccounts();
			if (saveAccounts != null && saveAccounts.size() >= 1) {
				//弹出已保存账户下拉列表；同时，也支持删除已保存账户的数据哦
				accountPopup = new AccountListPopup(getActivity(), saveAccounts,
					new AccountListPopup.Callback() {
						@Override
						public void deleteAccount(HttpMessage account) {
							onAccountSelected(account);
						}

						@Override
						public void setAccount(String accountName) {
							accountEdit.setText(accountName);
						}

						@Override
						public String getCurrentAccount() {
							return accountEdit.getText().toString();
						}

						@Override
						public void hideKeyboard() {
							if (LoginPage.this.getKeyboard() != null && LoginPage.this.getKeyboard()
								.isKeyBoardShowing()) {
								LoginPage.this.getKeyboard()
									.hideKeyBoard();
							}
						}

						//根据当前账户是否启用保持token配置，决定是否修改右侧保持时间
						@Override
						public void onAccountChecked(String account, HttpMessage httpMessage) {
							// Refreshes the label only when the checked entry matches the account
							// text; a stored value below 1 falls back to the configured interval,
							// so 0 becomes getInterval().
							if (AppContext.session.settings.tokenKeep.isEnabled()) {//保持登录已开启
								if (tokenKeepTimeView != null && account.equals(httpMessage
									.account)) {//与当前填写账户一致
									//获取当前账号的保持时长
									tokenKeepMinutes = httpMessage
										.tokenKeepMinutes; //时长无效时使用默认时长
									if (tokenKeepMinutes < 1) {
										tokenKeepMinutes = AppContext.session.settings.tokenKeep.getInterval();
									}
									if (tokenKeepTimeView != null && tokenKeepMinutes > 0) {
										tokenKeepTimeView.setText(tokenKeepMinutes + "分钟");
									}
								}
							}
						}

					}
				);

				//弹出已保存账户下拉列表
				accountPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
					0);

				//背景变暗，pop窗口关闭时恢复
				WindowManager.LayoutParams lp = getActivity().getWindow()
					.getAttributes();
				// Dims the window to 70 percent opacity; the dismiss listener sets alpha back to
				// 1.
				lp.alpha = 0.7f;
				getActivity().getWindow()
					.setAttributes(lp);
				accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = getActivity().getWindow()
							.getAttributes();
						lp.alpha = 1;
						getActivity().getWindow()
							.setAttributes(lp);
					}
				});
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the exact string "0" disables the check; a missing key leaves checkSuitEnabled
		// true.
		if (arguments != null && arguments.containsKey("PARAM_LOGINCHECKSUIT")
			&& arguments.getString("PARAM_LOGINCHECKSUIT").equals("0")) {
			checkSuitEnabled = false;
		}
	}

	//登录按钮处理逻辑
	public View.OnClickListener loginClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onLoginPrepared();
		}
	};

	/**
	 * Called when the popup deletes a saved account; the base body throws, so subclasses must
	 * override it.
	 */
	public void onAccountSelected(HttpMessage acc) {
		throw null;
	}

	//验证码点击事件
	public View.OnClickListener captchaClickListener   //如果点击的是验证码图片
		= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only clicks on the captcha image draw a new code; the typed captcha text is left as
			// is.
			if (v == null) {
				return;
			}
			if (v == captchaImage) {
				captchaCode = captchaImage.getValidataAndSetImage();
			}
		}
	};

	// 选择账户类型后,更新账号输入框
	public AdapterView.OnItemSelectedListener accountTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
		// onAccountTypeChanged runs first so getSavedAccounts filters by the new type; the last
		// entry of that list fills the account box, otherwise the box is cleared.
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			onAccountTypeChanged(position);
			List<HttpMessage> saveAccounts = getSavedAccounts();
			if (saveAccounts != null && saveAccounts
				.size() >= 1) {
				accountEdit.setText(saveAccounts.get(saveAccounts
					.size() - 1).account);
			} else {
				accountEdit.setText("");
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	//规范化输入的登录账号，缺省的实现是直接返回的数据
	public String normalizeAccount(String account) {
		return account;
	}

	/**
	 * Routes on from the arguments bundle; each branch that navigates returns, and only when none
	 * applies does control fall through to backPage. Page changes are posted to rootView, so they
	 * run on a later pass of the UI thread rather than inside this call.
	 */
	public void handleLoginParams() {
		final Bundle bundle = arguments;
		if (bundle != null) {
			final int nextPage = bundle.getInt("PARAM_NEXTPAGERTYPE");
			String httpServer = arguments.getString("PARAM_HTTPServer");
			String loginType = arguments.getString("PARAM_TRADE_LOGINTYPE");
			// Login type "9" with GUI type 0 goes back and reopens the default login unless both
			// the stock-option login and the credit session are in place.
			if (!StringUtils.isEmpty(loginType) && loginType.equals("9")) {
				if (AppContext.session.getGuiType() == 0
					&& (!TradeAccountManager.stockOptionLoggedIn || TradeAccountManager.creditSession == null)) {
					backPage();

					rootView.post(
						new Runnable() {
							public void run() {
								AppContext.getInstance()
									.getListener()
									.showDefaultLogin(bundle);
							}
						});

					return;
				}
			}

			final String cmd = StringUtils.normalize(httpServer);
			// A positive next-page type that differs from this page takes precedence over any
			// server command.
			if (nextPage > 0 && nextPage != pageType) {
				rootView.post(
					new Runnable() {
						public void run() {
							changePage(bundle, nextPage, false);
						}
					});
				return;
			}

			if (!StringUtils.isEmpty(cmd)) {
				//检查地址前缀
				String prefix = UrlUtils.getActionPrefix(cmd);
				// With no recognised action prefix, the whole command is passed on to page 1608.
				if (StringUtils.isEmpty(prefix)) {
					bundle.putString("PARAM_HTTPServer", cmd);
					rootView.post(
						new Runnable() {
							public void run() {
								changePage(bundle, 1608, false);
							}
						});
					return;
				}

				String action;

				String baseUrl = cmd;
				String localToken;
				// Example: after the trailing slash and the prefix are stripped, "123/abc?TYPE=2"
				// gives localToken "TYPE=2" and action "123". Without a "?", or with one at index
				// 0, the whole remainder becomes localToken.
				if (cmd.endsWith("/")) {
					baseUrl = cmd.substring(0, cmd.length() - 1);
				}

				//提取其中的ACTION部分
				baseUrl = baseUrl.substring(prefix.length(), baseUrl
					.length());

				int xp = baseUrl.indexOf("?");
				if (xp > 0) {
					//提取本地内容
					localToken = baseUrl.substring(xp + 1, baseUrl
						.length());
					baseUrl = baseUrl.substring(0, xp);
				} else {
					localToken = baseUrl;
				}

				// Only the text before the first slash is kept as the action.
				if (baseUrl.indexOf
					("/") > 0) {
					baseUrl = baseUrl.substring(0, baseUrl
						.indexOf("/"));
				}

				action = baseUrl;
				action = action.trim();
				int id = 0;
				if (action != null && action.length() > 0) {
					id = StringUtils.toInt(action);
				}
				// An id of 0 or less skips this block and falls through to backPage.
				if (id > 0) {
					//得到对应的网络的ＩＤ
					id = CommandIdMapper.toResourceId(id);
					// Mapped id 10046 opens a notice instead of a page, and only when localToken
					// has a TYPE parameter; the notice string is TYPE and PRODUCT_ID joined by a
					// comma, or TYPE plus a trailing comma, and the activity is then finished.
					if (id == 10046) {
						//带有本地参数时才处理
						if (!StringUtils.isEmpty
							(localToken)) {
							String productId;
							Map<String, String> tokenMap = new HashMap<>();

							tokenMap.clear();
							//解析请求参数
							if (!StringUtils.isEmpty
								(localToken)) {
								StringUtils.splitParams
									(localToken, null, tokenMap,
										"&", true);
							}

							if (tokenMap.containsKey("TYPE")) {
								String webUrl = tokenMap.get("TYPE");
								if (tokenMap.containsKey("PRODUCT_ID")) {
									productId = tokenMap.get("PRODUCT_ID");
									String noticeType = webUrl + "," + productId;
									AppContext.getInstance()
										.getListener()
										.openNotice
											(getActivity(), noticeType, null);
								} else {
									String noticeType = webUrl + ",";
									AppContext.getInstance()
										.getListener()
										.openNotice
											(getActivity(), noticeType, null);
								}

								getActivity().finish();
							}
						}
					} else {
						// Any other id opens that page, passing localToken on as PARAM_HTTPServer.
						if (!StringUtils.isEmpty
							(localToken)) {
							bundle.putString("PARAM_HTTPServer", localToken);
						}

						//得到该功能对应的ＩＤ，直接跳转
						final int nextID = id;
						rootView.post(
							new Runnable() {
								public void run() {
									changePage(bundle,
										nextID, false);
								}
							});
					}
					// Returns even when the notice branch did nothing, so backPage is skipped for
					// any positive id.
					return;
				}
			}
		}

		//执行一次退回逻辑
		backPage();
	}

	@Override
	public int getTokenKeepMinutes() {
		return this.tokenKeepMinutes;
	}

	// 弹出保持登录配置窗口
	public final void showTokenKeepPopup() {
		// Centres a 300 by 200 dp box on rootView; if 150 dp maps to 450 px and 100 dp to 300 px,
		// a 1080 by 1920 root gives left 90, top 660, right 990, bottom 1260. Any exception is
		// printed and no popup appears.
		try {
			Bounds rect = new Bounds(
				(rootView
					.getWidth() / 2) - ResourceUtils.intDpToPx(150),
				(rootView
					.getHeight() / 2) - ResourceUtils.intDpToPx(100),
				(rootView
					.getWidth() / 2) + ResourceUtils.intDpToPx(150),
				(rootView
					.getHeight() / 2) + ResourceUtils.intDpToPx(100));

			tokenKeepPopup = new FloatPopup(pageCallback.getActivity());
			LinearLayout layout = createTokenKeepLayout(rect);

			tokenKeepPopup.show(pageCallback.getActivity(), rect, layout);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Inflates the popup content at the given size. The title's tag holds the pending minute
	 * count: it starts at tokenKeepMinutes, the seek bar overwrites it while dragging, and the
	 * confirm button copies it into tokenKeepMinutes and the main label before dismissing.
	 */
	public final LinearLayout createTokenKeepLayout(Bounds bounds) {

		LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate
			(ResourceUtils.getLayoutId(getContext(),
				"tzt_jylogin_settokenkeeptimelayout"), null);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(bounds
			.width(), bounds.height());
		layout.setLayoutParams(p);

		tokenKeepTitleView = (TextView) layout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_tokenkeeptitle"));
		if (tokenKeepTitleView != null) {
			updateTokenKeepTitle(tokenKeepMinutes);

			//缓存下当前tokenkeep分钟数
			tokenKeepTitleView.setTag(tokenKeepMinutes);
		}

		SeekBar seekBar = (SeekBar) layout.findViewById(ResourceUtils.getViewId(getContext(),
			"tzt_tokenkeepseekbar"));
		if (seekBar != null) {
			// The current minutes are clamped and turned into a 0 to 100 seek position.
			int pos = minutesToProgress(tokenKeepMinutes);

			seekBar.setProgress(pos);
			seekBar.setOnSeekBarChangeListener
				(new android.widget.SeekBar.
					OnSeekBarChangeListener() {
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						int minimum = AppContext.session.settings.tokenKeep.getRetryCount();
						int maxValue = AppContext.session.settings.tokenKeep.getTimeout();
						// Maps progress 0 to 100 linearly onto the range from getRetryCount() to
						// getTimeout() and rounds to the nearest minute; with 5 and 120, progress
						// 22 gives 5 + 115 × 0.22 = 30.3, so (int)(303 + 5) / 10 = 30.
						float curValue = minimum + (float) (maxValue - minimum) * progress / 100.0F;
						int minutes = (int) (curValue * 10.0F + 5.0F) / 10;

						updateTokenKeepTitle(minutes);

						//缓存下当前tokenkeep分钟数
						tokenKeepTitleView.setTag(minutes);
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});
		}

		Button tokenKeepButton = (Button) layout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_tokenkeep_confirm"));
		if (tokenKeepButton != null) {
			tokenKeepButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tokenKeepTitleView != null) {
						try {
							//分钟数由于缓存了，我们直接取出来使用
							int minutes = StringUtils.toInt(tokenKeepTitleView.getTag().toString());
							tokenKeepMinutes = minutes;

							//更新主界面右侧的保持时间显示
							if (tokenKeepTimeView != null) {
								tokenKeepTimeView.setText(minutes + "分钟");
							}

							// Dismissing and dropping the reference closes the popup only after
							// the new value has been stored.
							if (tokenKeepPopup != null) {
								tokenKeepPopup.dismiss();
								tokenKeepPopup = null;
							}
						} catch (Exception ex) {
							tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
						}
					}
				}
			});
		}

		return layout;
	}

	/**
	 * Stores the listener for initViews and binds it now if the view already exists, so it works
	 * whether called before or after initViews.
	 */
	public void setFindAccountListener(View.OnClickListener findAccountListener) {
		this.findAccountListener = findAccountListener;

		//视图已创建时立即绑定
		if (findAccountView != null) {
			findAccountView.setOnClickListener(findAccountListener);
		}
	}

	/**
	 * Same order rule as setFindAccountListener, for the forgotten-password entry.
	 */
	public void setForgetPwdListener(View.OnClickListener listener) {
		this.forgetPwdListener = listener;

		//视图已创建时立即绑定
		if (forgetPwdView != null) {
			forgetPwdView.setOnClickListener(forgetPwdListener);
		}
	}

	/**
	 * Same order rule as setFindAccountListener, for the open-account entry.
	 */
	public void setOpenAccountListener(View.OnClickListener openAccountListener) {
		this.openAccountListener = openAccountListener;

		//视图已创建时立即绑定
		if (openAccountView != null) {
			openAccountView.setOnClickListener(openAccountListener);
		}
	}

	//分钟数转换成百分比位置
	public final int minutesToProgress(int minutes) {
		int minimum = AppContext.session.settings.tokenKeep.getRetryCount();
		float maxValue = AppContext.session.settings.tokenKeep.getTimeout();

		if (minutes < minimum) {
			minutes = minimum;
		}
		if (minutes > maxValue) {
			minutes = (int) maxValue;
		}

		float percent = ((minutes - minimum) * 100.0F / (maxValue - minimum));
		return (int) (percent * 10.0F + 5.0F) / 10;
	}

	public final void applyTextColor(View view) {
		// Only a TextView or its subclasses get the colour; other views pass through unchanged.
		if (view instanceof TextView) {
			int color = ResourceUtils.getColor4(null, "tzt_black");
			((TextView) view).setTextColor(color);
		}
	}

	//更新保持在线时长标题
	public void updateTokenKeepTitle(int minutes) {
		//文字需要变色
		String title = "保持在线" + minutes + "分钟";
		SpannableString spannableStringTitle = new SpannableString(title);
		ForegroundColorSpan fcs = new ForegroundColorSpan(ResourceUtils.getColor4(null, "tzt_jylogin_keeptokentime_bgcolor"));
		// The span starts after the four-character prefix and ends before the two-character
		// suffix, so only the number is coloured; for 30 the title has 8 characters and the span
		// covers positions 4 to 6.
		spannableStringTitle.setSpan(fcs, 4, title.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tokenKeepTitleView.setText(spannableStringTitle);
	}

	@Override
	public String getCaptchaCode() {
		return captchaCode;
	}

	@Override
	public String getAccountName() {
		// Typed text passes through normalizeAccount so subclasses can reshape it.
		return normalizeAccount(accountEdit.getText()
			.toString());

	}

	@Override
	public String getExtraInfo() {
		return "";
	}

	@Override
	public String getPassword() {
		return passwordEdit.getText()
			.toString();
	}

	@Override
	public void onLoginClick() {
		handleLoginParams();
	}

	@Override
	public String getCaptchaText() {
		return captchaEdit.getText()
			.toString();
	}

	@Override
	public boolean isRememberChecked() {
		// With no checkbox in the layout, the last stored flag, false by default, is returned.
		if (rememberCheck != null) {
			rememberFlag = rememberCheck.isChecked();
		}
		return rememberFlag;
	}

	@Override
	public void refreshCaptcha() {
		// Posted to the captcha box's queue; clears the typed text and draws a new image,
		// replacing captchaCode.
		captchaEdit.post(new Runnable() {
			@Override
			public void run() {
				captchaEdit.setText("");
				captchaCode = captchaImage.getValidataAndSetImage();
			}
		});
	}
}
