/*
 * Builds a title bar whose visible children change with the current page type, and routes each tap
 * to a page change or a callback on the root activity. findViews looks up every child by resource
 * name and then wires listeners, and applyVisibilityForType later shows or hides those children,
 * so it relies on findViews having run. The segmented controls share the two colors that
 * loadSegmentColors fills, and they report taps to the root activity. Tapping the account block
 * runs showAccountPopup, which rebuilds accountGroups and shows an AccountPopup that reads the
 * same array; a pick in the list calls onAccountSelected to switch the current account.
 */
package com.jalrevo.layout.titlebar;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.account.EntryCache;
import app.account.HoldingRegistry;
import app.account.TradeAccountManager;
import app.codes.AppContext;
import app.codes.DataMasker;
import app.codes.ResourceUtils;
import app.searchstock.UserStockFragment2;

import com.control.widget.tztTitleBarBase;
import com.jalrevo.activity.common.activity.tztRootActivity;

public class tztRootTitleBar extends tztTitleBarBase{
	public View centerLayout;
	public TextView centerLeftText;
	public TextView centerRightText;
	/**
	 * Colors for the chosen and the unchosen half of each two-part segment, filled by
	 * loadSegmentColors and read by the four segment listeners at tap time.
	 */
	public int selectedTextColor;
	public int normalTextColor;
	
	public View tradeLayout;
	public TextView tradeLeftText;
	public TextView tradeRightText;
	
	public TextView settingText;
	
	public View topBottomLayout;
	public TextView topTitleText;
	public TextView bottomTitleText;
	
	public View userStockEdit;
	public TextView dayNightText;
	public View speakView;
	
	public LinearLayout searchLayout;
	
	/**
	 * The last popup shown; the login button's handler dismisses it through this field.
	 */
	public AccountPopup accountPopup;
	/**
	 * Rows from HoldingRegistry.buildTable(0): column 0 is the shown label and column 1 the
	 * account path, which is compared with the current account and passed to select. The array is
	 * replaced each time the popup opens, and the popup's adapter reads it live.
	 */
	public String[][] accountGroups;
	
	public tztRootTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public tztRootTitleBar(Context context, AttributeSet attrs){
		super(context,attrs);
	}

	@Override
	public void applyBackground() {
		super.applyBackground();
		// Each background refresh also re-reads the two segment colors from resources.
		loadSegmentColors();
	}
	
	@Override
	public void findViews() {
		// Loaded first so the color fields are set before any segment can be tapped.
		loadSegmentColors();
		
		leftView = findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_left")); 

		Log.d("UnReadCount", AppContext.getInstance().retryCount+"");
		// A positive retryCount switches the left icon to its "_on" drawable, and the left
		// listener switches it back on tap.
		if(AppContext.getInstance().retryCount > 0){
			//有未读信息
			if(leftView != null)
				((ImageView)leftView).setImageResource(ResourceUtils.getDrawableId(getContext(), 
						"tzt_v23_ht_zl_left_on"));
		}
		middleView = findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_navbarbackbg_imageview"));
		rightView = findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_right"));
		titleView = findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_textview")); 

		userStockEdit=findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_edituserstock"));
		dayNightText=(TextView)findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_dayorneight"));
		speakView=findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_speak"));
		
		centerLayout=findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_centerlayout"));
		centerLeftText=(TextView)findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_centerlayout_childleft"));
		centerRightText=(TextView)findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_centerlayout_childright"));
		
		tradeLayout=findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_tradelayout"));
		tradeLeftText=(TextView)findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_tradelayout_childleft"));
		tradeRightText=(TextView)findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_tradelayout_childright"));
		
		settingText = (TextView)findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_set"));
		
		topBottomLayout = findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_topbottomlayout"));
		topTitleText = (TextView)findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_topbottomlayout_toptitle"));
		bottomTitleText = (TextView)findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_topbottomlayout_bottomtitle"));
		
		searchLayout=(LinearLayout)findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_searchlayout"));
		
		// Listeners are attached only after every lookup, because each handler is registered only
		// for a view that was found non-null.
		setClickListeners(); 
	}

	@Override
	public void setClickListeners() {
		if(leftView != null){
			// Resets the icon to the plain drawable, then opens page 10061 with the URL from
			// string resource "tzttouzikuaidishoujianxiangurl"; the middle view opens the same
			// page without touching the icon.
			leftView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((ImageView)leftView).setImageResource(ResourceUtils.getDrawableId(getContext(), 
							"tzt_v23_ht_zl_left"));
					Bundle data = new Bundle();
			    	data.putString("PARAM_HTTPServer", ResourceUtils.getStringValue(null, "tzttouzikuaidishoujianxiangurl"));
			    	relativeLayout.getCanvasInterface().changePage(data, 10061,true);
				}
			});
		}
		if(middleView != null)
			middleView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle data = new Bundle();
			    	data.putString("PARAM_HTTPServer", ResourceUtils.getStringValue(null, "tzttouzikuaidishoujianxiangurl"));
			    	relativeLayout.getCanvasInterface().changePage(data, 10061,true);
				}
			});
		if(rightView != null){
			rightView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Passes false as the last argument only when page 1107 is already the current
					// page type; the search layout below uses the same rule.
					relativeLayout.getCanvasInterface().changePage(null, 1107, 
							relativeLayout.getPageType() != 1107);
				}
			});
		}
		
		if(searchLayout!=null){
			searchLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					relativeLayout.getCanvasInterface().changePage(null, 1107, 
							relativeLayout.getPageType() != 1107);
				}
			});
		}
		
		if(userStockEdit!=null){
			userStockEdit.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Defaults to 1516 when the activity is not a tztRootActivity. For example, a
					// current group of 1707 goes into the bundle, while any id other than 1516,
					// 1707 or a user group leaves the bundle empty; page 1518 opens either way.
					int selectedGroupId=1516;
					if(relativeLayout.getActivity() instanceof tztRootActivity){
						selectedGroupId=((tztRootActivity)relativeLayout.getActivity()).getUserStockGroupFragment().getPageType();
					}
					Bundle data = new Bundle();
						if(selectedGroupId==1516
								||UserStockFragment2.isUserGroup(selectedGroupId)
								||selectedGroupId==1707){//只有在相应分组下点击编辑才修改默认分区
							data.putInt("PARAM_USERSTOCKGROUPID", selectedGroupId);
						}
					relativeLayout.getCanvasInterface().changePage(data, 1518, true);
				}
			});
		}
		
		if(dayNightText!=null){
			dayNightText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle data = new Bundle();
			    	data.putString("PARAM_HTTPServer", ResourceUtils.getStringValue(null, "tztnavigationurl"));
			    	relativeLayout.getCanvasInterface().changePage(data, 10061,true);
				}
			});
		}
		if(speakView != null){
			speakView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Casts the canvas interface to tztRootActivity with no instanceof check, so
					// this handler needs that interface to be the root activity.
					AppContext.session.startSpeech((tztRootActivity)relativeLayout.getCanvasInterface(), "");
				}
			});
		}
		if(centerLeftText!=null){
			centerLeftText.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// Each segment tap moves the container background to the tapped side, colors
					// the tapped text as selected and the other as normal, then passes a page type
					// to the root activity: 1505 here and 1516 for the right half, with 1287 and
					// 1294 for the trade pair. These are the page types for which
					// applyVisibilityForType shows the center and trade layouts.
					centerLayout.setBackgroundResource(ResourceUtils.getDrawableId(leftBarContext(tztRootTitleBar.this),"tzt_v23_titlebar_centerlayout_hq_left_bg"));
					centerLeftText.setTextColor(selectedTextColor);
					centerRightText.setTextColor(normalTextColor);
					if(relativeLayout.getCanvasInterface() instanceof tztRootActivity)
						((tztRootActivity)relativeLayout.getCanvasInterface()).onClickTitleBarItem(1505);
				}
			});
		}
		if(centerRightText!=null){
			centerRightText.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					centerLayout.setBackgroundResource(ResourceUtils.getDrawableId(rightBarContext(tztRootTitleBar.this),"tzt_v23_titlebar_centerlayout_hq_right_bg"));
					centerLeftText.setTextColor(normalTextColor);
					centerRightText.setTextColor(selectedTextColor);
					if(relativeLayout.getCanvasInterface() instanceof tztRootActivity)
						((tztRootActivity)relativeLayout.getCanvasInterface()).onClickTitleBarItem(1516);
				}
			});
		}
		if(tradeLeftText != null){
			tradeLeftText.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					tradeLayout.setBackgroundResource(ResourceUtils.getDrawableId(tradeLeftBarContext(tztRootTitleBar.this),"tzt_v23_titlebar_centerlayout_jy_left_bg"));
					tradeLeftText.setTextColor(selectedTextColor);
					tradeRightText.setTextColor(normalTextColor);
					if(relativeLayout.getCanvasInterface() instanceof tztRootActivity)
						((tztRootActivity)relativeLayout.getCanvasInterface()).onClickTitleBarItem(1287);
				}
			});
		}
		if(tradeRightText != null){
			tradeRightText.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					tradeLayout.setBackgroundResource(ResourceUtils.getDrawableId(tradeRightBarContext(tztRootTitleBar.this),"tzt_v23_titlebar_centerlayout_jy_right_bg"));
					tradeLeftText.setTextColor(normalTextColor);
					tradeRightText.setTextColor(selectedTextColor);
					if(relativeLayout.getCanvasInterface() instanceof tztRootActivity)
						((tztRootActivity)relativeLayout.getCanvasInterface()).onClickTitleBarItem(1294);
				}
			});
		}
		if(topBottomLayout != null){
			topBottomLayout.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					openAccountPopup(tztRootTitleBar.this);
				}
			});		
		}
		
		if(settingText != null){
			// The setting URL is read once, when the listeners are wired, rather than on each tap
			// as the other URL handlers do.
			final String settingUrl = ResourceUtils.getStringValue(null, "tztsystemsettingurl");
			settingText.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					Bundle data = new Bundle();
			    	data.putString("PARAM_HTTPServer", settingUrl);
			    	relativeLayout.getCanvasInterface().changePage(data, 10061,true);
				}
			});
		}
	}
	
	/**
	 * Dropdown listing accountGroups with one 45dp row each, where picking a row switches the
	 * account and closes the popup. It reads the outer accountGroups, so showAccountPopup fills
	 * that array before constructing it.
	 */
	public class AccountPopup extends PopupWindow {
		public ListView accountList;
		public BaseAdapter adapter;
		/**
		 * Field initializers run after the super constructor, so getWidth() here returns the width
		 * passed to super, which is the title bar's width from showAccountPopup; every row uses
		 * it.
		 */
		public int popupWidth = getWidth();
		public AccountPopup(View contentView, int width, int height) {
			// The height argument is not used: the height is 45dp per row for at most 5 rows plus
			// 50dp. For example, 3 accounts give 135+50=185dp, and 8 accounts give 225+50=275dp,
			// with the remaining rows reached by scrolling.
			super(contentView, width, Math.min(5, accountGroups.length) * ResourceUtils.intDpToPx(45) + ResourceUtils.intDpToPx(50));
			
			accountList = (ListView)contentView.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trendmenu_listView"));
			accountList.setVerticalFadingEdgeEnabled(false);
			accountList.setVerticalScrollBarEnabled(false);
			accountList.setHorizontalScrollBarEnabled(false);
			adapter = new BaseAdapter() {
				@Override
				public int getCount() {
					return accountGroups.length;
				}

				@Override
				public Object getItem(int position) {
					return accountGroups[position];
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// A new row is inflated for every position. The check mark is set only on the
					// row whose path equals the current trade account's path, and it keeps the
					// layout default when no account is current.
					View v=LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "tzt_changeaccountlist_listitem"), null);
					ImageView selectedImage = (ImageView)v.findViewById(ResourceUtils.getViewId(getContext(), "selectedImage"));
					TextView accText = (TextView)v.findViewById(ResourceUtils.getViewId(getContext(), "accText"));
					
					accText.setText(accountGroups[position][0]);
					if(TradeAccountManager.tradeAccount != null){
						if(TradeAccountManager.tradeAccount.path.equals(accountGroups[position][1]))
							selectedImage.setImageResource(ResourceUtils.getDrawableId(getContext(), "tzt_jylogin_selectaccount"));
					}
					v.setLayoutParams(new AbsListView.LayoutParams(popupWidth, ResourceUtils.intDpToPx(45)));
					return v;
				}
			};
			
			accountList.setAdapter(adapter);
			accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Switches the account before dismissing, so the title lines are updated
					// before the dismiss listener restores the window alpha.
					onAccountSelected(position);
					dismiss();
				}
			});
			
			this.setFocusable(true);
			// A background drawable, together with the focusable and outside-touchable settings,
			// lets a tap outside the popup or the back key close it; showAccountPopup then
			// replaces this drawable with the border one.
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setOutsideTouchable(true);
			this.setTouchable(true);
			update();
		}
	}
	
	/**
	 * Static entry used by the account block's listener; it only forwards to the instance method.
	 */
	public static void openAccountPopup(tztRootTitleBar instance){
		instance.showAccountPopup();
	}
	
	public final void showAccountPopup(){
		// Rebuilt on each opening so the list reflects the current holdings; nothing is shown when
		// the table is null or empty.
		accountGroups = HoldingRegistry.getInstance().buildTable(0);

		if(accountGroups != null){
			if(accountGroups.length >= 1){
				LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout contentView=(LinearLayout) inflater.inflate(ResourceUtils.getLayoutId(
						getContext(), "tzt_changeaccountpopwindow_listview"), null);
				LinearLayout.LayoutParams contentViewParams = new LinearLayout.LayoutParams(this.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
				contentView.setLayoutParams(contentViewParams);
				Button loginButton = (Button)contentView.findViewById(ResourceUtils.getViewId(getContext(), "login"));
				if(loginButton != null)
					loginButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Login opens page 2050 through the app-wide listener and closes the
							// popup if one exists.
							AppContext.getInstance().getListener().changePage(null, 2050, true);
							if(accountPopup != null){
								accountPopup.dismiss();
							}
						}
					});
				accountPopup = new AccountPopup(contentView, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
				accountPopup.setBackgroundDrawable(getContext().getResources().
						getDrawable(ResourceUtils.getDrawableId(getContext(), "tzt_changeaccount_border")));
				
				// The popup sits at the screen's left edge directly under the bar. For example, a
				// bar at screen y=60 with height 48 puts the popup's top at 108.
				int[] location = new int[2];
				this.getLocationOnScreen(location);
				int x = 0;
				int y = location[1];
				accountPopup.showAtLocation(this, Gravity.TOP | Gravity.LEFT, x, y + this.getHeight());
				// Dims the top activity's window to half opacity while the popup is open, and the
				// dismiss listener restores full opacity however the popup closes.
				setBackgroundAlpha(0.5f);
				accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						setBackgroundAlpha(1);
					}
				});
			}
		}
	}
	
	/**
	 * Every branch sets each child's visibility explicitly, so switching from any page type leaves
	 * nothing from the previous layout showing. All children except topBottomLayout are
	 * dereferenced without null checks, so findViews must have found them; topBottomLayout is
	 * checked and may be absent.
	 */
	public void applyVisibilityForType(int barType){
		if(barType == 1516){
			titleView.setVisibility(GONE);
			centerLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
			tradeLayout.setVisibility(GONE);
			rightView.setVisibility(View.VISIBLE);
			dayNightText.setVisibility(View.GONE);
			userStockEdit.setVisibility(View.VISIBLE);
			settingText.setVisibility(View.GONE);
			speakView.setVisibility(View.GONE);
			
			if(topBottomLayout != null)
				topBottomLayout.setVisibility(View.GONE);
		}else if(barType == 1505){
			titleView.setVisibility(GONE);
			centerLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
			tradeLayout.setVisibility(GONE);
			rightView.setVisibility(View.VISIBLE);
			dayNightText.setVisibility(View.GONE);
			userStockEdit.setVisibility(View.GONE);
			settingText.setVisibility(View.GONE);
			speakView.setVisibility(View.GONE);
			
			if(topBottomLayout != null)
				topBottomLayout.setVisibility(View.GONE);
		}else if(barType==50501){
			titleView.setVisibility(GONE);
			centerLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			tradeLayout.setVisibility(GONE);
			rightView.setVisibility(View.GONE);
			dayNightText.setVisibility(View.VISIBLE);
			userStockEdit.setVisibility(View.GONE);
			settingText.setVisibility(View.GONE);
			speakView.setVisibility(View.GONE);
		
			if(topBottomLayout != null)
				topBottomLayout.setVisibility(View.GONE);
		}else if(barType == 1287
				|| barType == 1294){
			titleView.setVisibility(GONE);
			centerLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.GONE);
			tradeLayout.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.VISIBLE);
			dayNightText.setVisibility(View.GONE);
			userStockEdit.setVisibility(View.GONE);
			settingText.setVisibility(View.GONE);
			speakView.setVisibility(View.GONE);
			
			// The logged-in cash account, tapped to switch accounts.
			if(topBottomLayout != null){
				// The account block shows only while trade is logged in, and only then is the
				// masked account filled in, because showCurrentAccount reads the tradeAccount
				// fields.
				topBottomLayout.setVisibility(TradeAccountManager.tradeLoggedIn ? View.VISIBLE : View.GONE);
				if(TradeAccountManager.tradeLoggedIn)
					showCurrentAccount();
			}
		}else if(barType == 1035){
			titleView.setVisibility(VISIBLE);
			centerLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.GONE);
			tradeLayout.setVisibility(GONE);
			rightView.setVisibility(View.VISIBLE);
			dayNightText.setVisibility(View.GONE);
			userStockEdit.setVisibility(View.GONE);
			settingText.setVisibility(View.GONE);
			// Page type 1035 is the only one that can show the speech button, and it does so only
			// when speech is enabled.
			if(AppContext.session.isSpeechEnabled()){
				speakView.setVisibility(View.VISIBLE);
			}else{
				speakView.setVisibility(View.GONE);
			}
			
			if(topBottomLayout != null)
				topBottomLayout.setVisibility(View.GONE);
		}else if(barType == 50521){
			// Page type 50521 is the only one that shows the setting text.
			centerLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.GONE);
			tradeLayout.setVisibility(GONE);
			rightView.setVisibility(View.GONE);
			dayNightText.setVisibility(View.GONE);
			userStockEdit.setVisibility(View.GONE);
			settingText.setVisibility(View.VISIBLE);
			speakView.setVisibility(View.GONE);
			titleView.setVisibility(VISIBLE);
			
			if(topBottomLayout != null)
				topBottomLayout.setVisibility(View.GONE);
		}else{
			// Any other page type gets the plain title and the right button.
			titleView.setVisibility(VISIBLE);
			centerLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.GONE);
			tradeLayout.setVisibility(GONE);
			rightView.setVisibility(View.VISIBLE);
			dayNightText.setVisibility(View.GONE);
			userStockEdit.setVisibility(View.GONE);
			settingText.setVisibility(View.GONE);
			speakView.setVisibility(View.GONE);
			
			if(topBottomLayout != null)
				topBottomLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Both fields are plain ints, so they stay zero until this first runs.
	 */
	public final void loadSegmentColors(){
		normalTextColor = ResourceUtils.getColor4(getContext(), "tzt_v23_segment_text_color");
		selectedTextColor = ResourceUtils.getColor4(getContext(), "tzt_v23_segment_select_text_color");
	}
	
	/**
	 * All four helpers return the same context; the segment listeners call them to resolve
	 * drawables by name.
	 */
	public static Context leftBarContext(tztRootTitleBar instance){
		return instance.context;
	}
	
	public static Context rightBarContext(tztRootTitleBar instance){
		return instance.context;
	}
	
	public static Context tradeLeftBarContext(tztRootTitleBar instance){
		return instance.context;
	}
	
	public static Context tradeRightBarContext(tztRootTitleBar instance){
		return instance.context;
	}
	
	public void setBackgroundAlpha(float alpha){
	    // Changes the alpha of the top activity's window rather than this view, so it affects
	    // whatever activity is on top when called.
	    WindowManager.LayoutParams lp = AppContext.getInstance().getListener().getTopActivity().getWindow().getAttributes();
	    lp.alpha = alpha;
	    AppContext.getInstance().getListener().getTopActivity().getWindow().setAttributes(lp);
	}

	/** The current cash account's user name and path, shown masked, never in full. */
	public void showCurrentAccount(){
		// Requires TradeAccountManager.tradeAccount to be non-null; it is called after a trade
		// login check or after an account selection.
		topTitleText.setText(DataMasker.maskFirstChar(TradeAccountManager.tradeAccount.userName));
		bottomTitleText.setText(DataMasker.maskMiddle(TradeAccountManager.tradeAccount.path));
	}

	/**
	 * Ignores a null or empty table, an out-of-range position and a row without a path column. For
	 * example, with 3 rows, position 3 does nothing, while position 1 selects row 1's path.
	 */
	public void onAccountSelected(int position){
		if(accountGroups != null){
			if(accountGroups.length >= 1){
				if(position >= 0 && position < accountGroups.length){
					String[] s = accountGroups[position];
					if(s != null){
						if(s.length > 1){
							// tradeAccount is read before select and again after it. If select
							// changes the current account, the first cache block removes and
							// re-stamps the previous account's entry, and the second stores the
							// new account's data.
							if(AppContext.session.config.tradeCache.isEnabled()){
								//将以前的
								if(TradeAccountManager.tradeAccount.accountKey != null){
									EntryCache.removeEntry(TradeAccountManager.tradeAccount.accountKey, 0, false);
									EntryCache.refreshEntry(System.currentTimeMillis(), 
											TradeAccountManager.tradeAccount.accountKey, 0);
								}
							}
							// Selects the account by its path, passing 0 as buildTable(0) did.
							HoldingRegistry.getInstance().select(s[1], 0);
							
							// Updates the masked account lines at once, before the popup closes.
							showCurrentAccount();
							if(AppContext.session.config.tradeCache.isEnabled()){
								if(TradeAccountManager.tradeAccount.accountKey != null){
						    		EntryCache.updateEntry(TradeAccountManager.tradeAccount.accountKey,0,TradeAccountManager.tradeAccount.accountData);
						    	}
							}
						}
					}
				}
			}
		}
	}
}
