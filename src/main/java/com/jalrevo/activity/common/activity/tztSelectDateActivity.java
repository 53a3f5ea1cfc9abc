/*
 * Hosts a web page fragment under a date-range selection bar and refreshes the page whenever the
 * user picks a new range. onInit reads the page address from the bundle, unpacks its parameters,
 * and lets a "URL" parameter replace the address. It then adds the web fragment and configures the
 * title bar's right button from other parameters. Bar setup is handed to a MainThreadCallback,
 * which finds the bar, chooses its height and option list, and wires its listener. A date change
 * either calls refreshhistorydata in the live web view or reloads a URL carrying the begin and end
 * values.
 */
package com.jalrevo.activity.common.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.widget.datepicker.tztSelectBarLayout;
import com.control.widget.relativeLayout.tztRelativeLayout;
import com.control.widget.webview.TztWebViewDealUrlData;
import com.info.fragment.tztWebView10061Fragment;
import com.jalrevo.app.tztActivityBase;

import model2.MainThreadCallback;

import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Iterator;
import java.util.Map;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

import ui.canvas.Bounds;

import picker.DatePickerView;

public class tztSelectDateActivity extends tztActivityBase {

	/**
	 * Assigned only inside the MainThreadCallback in onInit, so it stays null until that runs.
	 */
	public tztSelectBarLayout selectBar;
	/**
	 * Five dp in pixels, added once or twice to the bar height.
	 */
	public int padding = ResourceUtils.intDpToPx(5);

    public tztWebView10061Fragment webFragment;

    /**
     * Starts as PARAM_HTTPServer, may be replaced by the "URL" parameter, and is the base for
     * reloads when no live web view exists.
     */
    public String url;
    /**
     * At most one date popup is tracked; its dismiss listener sets this back to null.
     */
    public PopupWindow datePopup;

    // 切换皮肤
    @Override
    public void changeSkinType() {
        super.changeSkinType();
        // Skin changes can arrive before onInit has created the fragment or the bar, hence both
        // null checks.
        if (webFragment != null) {
            webFragment.applySkin();
        }
        if (selectBar != null) {
            selectBar.refreshSkin();
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onInit() {
		mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this,"tzt_activity_selectdate_layout"), null);
		mBodyLayout.initLayout(this,this);
		setContentView(mBodyLayout);

		url = mBundle.getString("PARAM_HTTPServer");
		Map<String, String> paramsMap = TztWebViewDealUrlData.onDealParamsWithAction(mPageType, url);
		Map<String, String> params = new HashMap<String, String>();
		// Keys are upper-cased and values decoded, so "url=..." and "Url=..." both end up under
		// "URL" for the lookups below.
		if (paramsMap.size() > 0) {
			params.clear();
			Iterator entries = paramsMap.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry entry = (Map.Entry) entries.next();
				String key = ((String) entry.getKey()).toUpperCase();
				String mapvalue = (String) entry.getValue();
				params.put(key, StringUtils.decode(mapvalue));// URL转码
			}
			paramsMap.clear();
		}
		if (params.containsKey("URL")) {
			String dealUrl = params.get("URL");
			url = dealUrl;
		}

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		webFragment = tztWebView10061Fragment.newInstance(1608, url);

		transaction.add(ResourceUtils.getViewId(this, "tzt_fragment_container"), webFragment);

		webFragment.setCallback(mCallActivityCallBack);

        transaction.commit();

		new MainThreadCallback(1L) {

			@Override
			public void callBack() {
				selectBar = (tztSelectBarLayout) tztSelectDateActivity.this.findViewById(ResourceUtils.getViewId(null, "tzt_datetimepickerbar_layout"));
				int h = 0;
				// Default options in "label,index|" form: three ranges indexed 0 to 2.
				String strParams = "三天,0|一周,1|一月,2|";
				// 页面未配置时启用自定义选项
				boolean customTime = true;
				// A non-empty page config value for this page type turns the custom branch off.
				if (AppContext.session.getPageConfig() != null
						&& !StringUtils.isEmpty(AppContext.session.getPageConfig().getConfigValue(mPageType))) {
					customTime = false;
				}
				// 分类型添加选项!
				if (customTime) {
					if (AppContext.session.getQsId() == 1300 || AppContext.session.getQsId() == 3300
							|| AppContext.session.getQsId() == 2500) {
						h = 2 * AppContext.getInstance().getTableLineHeight() + 2 * padding;
						strParams = "一周,0|一月,1|自定义,2|";
					} else {
						h = 2 * AppContext.getInstance().getTableLineHeight() + 2 * padding;
					}
				} else if (customTime) {
					strParams = "";
				} else if (AppContext.session.getQsId() == 3600 || AppContext.session.getQsId() == 3700) {
					h = AppContext.getInstance().getTableLineHeight() + padding;
					strParams = "";
				} else {
					// 默认普通样式
					h = 2 * AppContext.getInstance().getTableLineHeight() + 2 * padding;
				}

				RelativeLayout.LayoutParams buttomParams = (RelativeLayout.LayoutParams) selectBar.getLayoutParams();
				// With no layout params the view height is left alone, but the bounds below still
				// use h.
				if (buttomParams != null) {
					buttomParams.height = h;
					selectBar.setLayoutParams(buttomParams);
				}

				Bounds rc = new Bounds(0, 0, ResourceUtils.getScreenWidth(), h);

				selectBar.initBar(rc, new tztSelectBarLayout.OnSelectBarListener() {
					@Override
					public void onDateChanged(long dwStard, long dwEnd) {
						if (webFragment instanceof tztWebView10061Fragment) {
							// With a live web view, the range goes to the page script and nothing
							// is reloaded.
							if (webFragment.getCurrentWebView() != null && webFragment.getCurrentWebView().getCurWebView() != null) {
								// 执行脚本
								String strUrl = "javascript:refreshhistorydata(" + dwStard + "," + dwEnd + ")";
								webFragment.getCurrentWebView().loadUrl(strUrl);
							} else {
								String webUrl = url;
								// 链接已带任一日期参数时不再拼接,直接使用
								if (webUrl.toLowerCase().contains("begindate=") || webUrl.toLowerCase().contains("enddate=")){
									// do nothing
								}else {
									if (webUrl.contains("?")) {
										webUrl += "&begindate=" + dwStard + "&enddate=" + dwEnd;
									} else {
										webUrl += "?begindate=" + dwStard + "&enddate=" + dwEnd;
									}
								}
								String strUrl = webUrl;
								// Format specifiers are filled with start and end, e.g.
								// "a.htm?begindate=%d&enddate=%d" with 1 and 2 gives
								// "a.htm?begindate=1&enddate=2"; a stray "%" such as an escaped
								// "%2F" throws IllegalFormatException, and the unformatted URL is
								// kept.
								try {
									strUrl = String.format(webUrl,dwStard,dwEnd);
								} catch (IllegalFormatException e) {
									strUrl = webUrl;
								}

								// Relative addresses get a leading slash, e.g. "page.htm" becomes
								// "/page.htm".
								if (!(strUrl.startsWith("http://") || strUrl.startsWith("https://") || strUrl.startsWith("/"))) {
									strUrl = "/" + strUrl;
								}
								webFragment.loadUrl(strUrl);
							}
						}
					}

					@Override
					public int getIncludeTodayType() {
						// A missing bundle value defaults to "0".
						return StringUtils.toInt(mBundle.getString("PARAM_DATE_TYPR_INCLUDETODAY", "0"));
					}

					@Override
					public void onShowDatePicker(int year, int month, int day, int type) {
						// Dismissing the old popup first keeps only one picker on screen.
						if (datePopup != null) {
							datePopup.dismiss();
						}
						DatePickerView temp = new DatePickerView(tztSelectDateActivity.this, 0, !selectBar.isRangeMode() ? 1 : 0, month, day, type) {
							@Override
							public void onDateSelected(int[] selectDate) {
								// The second picked element is reduced by one before it reaches
								// the bar.
								selectBar.setSelectedDate(year, selectDate[0], selectDate[1] - 1, selectDate[2]);
							}
						};
						View v = temp.createView();
						v.setBackgroundColor(Color.WHITE);
						// Full screen width, 170 dp tall, and focusable (third argument true).
						datePopup = new PopupWindow(v, ResourceUtils.getScreenWidth(),
								ResourceUtils.intDpToPx(170), true);
						// A background drawable is set so the platform can dismiss the popup on
						// outside touches.
						datePopup.setBackgroundDrawable(new BitmapDrawable());
						datePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						datePopup.setOutsideTouchable(true);
						datePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {// 消失事件
							@Override
							public void onDismiss() {
								// Clearing the field stops the next picker request from dismissing
								// a popup that is already gone.
								datePopup = null;
							}
						});
					}

					@Override
					public void startDialog(int iPriceDecimal, String sTitle, String DefaultPrice, int iType) {
						// Dialog requests from the bar go to the activity's own startDialog.
						tztSelectDateActivity.this.startDialog(iPriceDecimal, sTitle, DefaultPrice, iType);
					}
				}, strParams);
			}
		};
		// 特殊处理右边选项

		View search = mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_titlebar_searchstock"));
		if (search != null) {
			// INVISIBLE keeps the button's space in the title bar.
			search.setVisibility(View.INVISIBLE);
		}

		final TextView rightbutton = (TextView) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_titlebar_rightbtn"));
		// The right button appears only when SECONDTYPE is present; a click runs SECONDJSFUNCNAME
		// as JavaScript, or does nothing when that key is absent.
		if (params.containsKey("SECONDTYPE")) {
			// 按钮显示
			if (rightbutton != null) {
				rightbutton.setVisibility(View.VISIBLE);
				rightbutton.setText(params.get("SECONDTEXT"));
				rightbutton.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (params.containsKey("SECONDJSFUNCNAME")) {
							String strUrl = "javascript:" + params.get("SECONDJSFUNCNAME");
							webFragment.loadUrl(strUrl);
						}
					}
				});
			}
		} else {
			if (rightbutton != null) {
				rightbutton.setVisibility(View.INVISIBLE);
			}
		}

		setTitle(); // 设置标题
	}

	/**
	 * Leaves the title untouched when mTitle is empty.
	 */
	public void setSelfTitle() {
		if (!StringUtils.isEmpty(mTitle)) {
			setTitle(mTitle);
		}
	}
	/**
	 * Falls back to PARAM_TITLE only when no title has been set yet.
	 */
	public void setTitle() {
		if (StringUtils.isEmpty(mTitle)) {
			mTitle = mBundle.getString("PARAM_TITLE");
		}
		setSelfTitle();
	}
}
