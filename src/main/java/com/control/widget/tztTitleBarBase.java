/*
 * Base title bar holding left, right, settings, title and close views found by resource name.
 * After inflation, onFinishInflate wires the close button; findViews must then be called to locate
 * the other views and attach their click handlers. setRelativeLayoutNew supplies the page owner
 * whose page type, activity and canvas interface the handlers and title logic consult; every click
 * handler returns early while it is null. setTitle builds the title text: an optional leading icon
 * chosen by trade flag, an optional account line picked by page type, different sizes for the two
 * lines, and an overall size chosen from the text length.
 */
package com.control.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.widget.relativeLayout.tztRelativeLayout;

import app.codes.AppContext;
import app.codes.CodeResolver;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

import app.ui2.CenteredImageSpan;

public class tztTitleBarBase extends RelativeLayout
{
	public View leftView;
	public View rightView;
	public View settingsView;
	public View titleView; //标题
	public View middleView;
	/** The close button (tzt_titlebar_close) of the title bars that have one. */
	public View mClose;

	/**
	 * Bar height of 60 dp converted to pixels when the instance is created.
	 */
	public int titleBarHeight = ResourceUtils.intDpToPx(60);

	public Context context;
	/**
	 * Icon spans shared by every instance; one left null makes buildTitleSpan return the title
	 * without an icon.
	 */
	public static CenteredImageSpan spanTwo = null;
	public static CenteredImageSpan spanThree = null;
	public static CenteredImageSpan spanEight = null;
	public static CenteredImageSpan spanDefault = null;
	/**
	 * Returns a square drawable of intWidth by intWidth pixels, or null when the name resolves to
	 * no positive resource id.
	 */
	public static Drawable loadDrawable(String srcId,int intWidth)
	{
		int res = ResourceUtils.getDrawableId(AppContext.getApplication(), srcId);
		if(res>0)
		{
			Drawable drawable = AppContext.getApplication().getResources().getDrawable(res);
			drawable.setBounds(0, 0, intWidth, intWidth);
			return drawable;
		}
		return null;
	}
	public tztRelativeLayout relativeLayout;

	public tztTitleBarBase(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
	}

	public tztTitleBarBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}
	
	public void findViews()
	{
		//返回区域
		leftView = findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_left"));

		//右侧
		rightView = findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_right"));

		//设置
		settingsView = findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_set"));

		//标题栏中间文字
		titleView = findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_textview"));

		// titleView is dereferenced here, so a layout lacking tzt_titlebar_textview fails in
		// findViews.
		if (titleView.getPaddingBottom() > 0)
			titleView.setPadding(0, 0, 0, 0);

		this.setClickListeners();
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		mClose = findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_close"));
		// Closes the page the bar heads.
		if (mClose != null)
			mClose.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Finishing needs the owning activity, reachable only once
					// setRelativeLayoutNew has been called.
					if (relativeLayout == null) return;
					relativeLayout.getActivity().finish();
				}
			});
	}

	public void applyBackground()
	{
		// Colour resolved by resource name; nothing calls this automatically, so the bar keeps its
		// XML background until it is invoked.
		int colorBg = ResourceUtils.getColor4(null, "tzt_v23_title_background_color");
		this.setBackgroundColor(colorBg);
	}
	
	public void setClickListeners()
	{
		//左侧按钮点击
		if (leftView != null)
			leftView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (relativeLayout == null) return;
					// The back key is forwarded to the activity only when a canvas interface is
					// attached.
					if (relativeLayout.getCanvasInterface() != null)
					{
						relativeLayout.getActivity().onKeyUp(KeyEvent.KEYCODE_BACK, null);
					}
				}
			});

		//右侧区域点击
		if (rightView != null)
			rightView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (relativeLayout == null) return;
					if (relativeLayout.getCanvasInterface() != null)
					{
						// Opens page 1107, with the third argument false when the current page is
						// already 1107.
						relativeLayout.getCanvasInterface().changePage(null, 1107, relativeLayout.getPageType() != 1107);
					}
				}
			});
	}

	public void setRelativeLayoutNew(tztRelativeLayout rl)
	{
		relativeLayout = rl;
	}

	/**
	 * Maps the current page type to one of three account-related strings and returns it prefixed
	 * with a newline, so it becomes a second title line; unlisted pages, or an empty string, give
	 * "".
	 */
	private String getBottomTitle()
	{
		String strTitle = "";
		int iPageID = relativeLayout.getPageType();
		switch (iPageID)
		{
			case 2102:
			case 2105:
			case 2107:
			case 2151:
			case 2152:
			case 3003:
			case 3005:
			case 3006:
			case 3007:
			case 3008:
			case 3009:
			case 3010:
			case 3014:
			case 3015:
			case 12328:
			case 12329:
			case 13016:
			case 13017:
			case 16010:
			case 16011:
			case 16012:
			case 16014:
			case 16015:
			case 16016:
				strTitle = AppContext.session.networkService.formatter.getAccountText();
				break;
			case 4001:
			case 4002:
			case 4003:
			case 4004:
			case 4005:
			case 4006:
			case 4007:
			case 4009:
			case 4022:
			case 4023:
			case 4046:
			case 4064:
			case 4065:
			case 4066:
			case 4067:
				//黄金户信息
				strTitle = AppContext.session.networkService.config.buildInfoText();
				break;
			case 17609:
			case 17610:
			case 17611:
			case 17612:
			case 17613:
			case 17616:
			case 17617:
			case 17618:
				strTitle = AppContext.session.networkService.accountSettings.getDisplayLabel();
				break;
			default:
				break;
		}

		if (!StringUtils.isEmpty(strTitle)) return "\n" + strTitle;

		return "";
	}

	public void setTitle(View titleOne, String toptitle, String botomtiitle, String txnodetitle, String hxh)
	{
		if (titleOne == null) titleOne = titleView;

		if (titleOne != null && titleOne instanceof TextView)
		{
			// A null title leaves the view's text untouched, while titleOne still defaults to
			// titleView.
			if (toptitle == null) return;
			// A title that already has a line break is taken as complete, so no account line is
			// appended to it.
			if (!toptitle.contains("\n")) toptitle = toptitle + getBottomTitle();    //加上标题

			int iTradeFlag = 0;
			// An explicit hxh value overrides the flag derived from the page type.
			if (StringUtils.isEmpty(hxh))
			{
				iTradeFlag = CodeResolver.tradeFlag(relativeLayout.getPageType());
			}
			else
			{
				iTradeFlag = StringUtils.toInt(hxh);
			}

			// A title whose only break is at index 0 takes the plain branch and gets no per-line
			// sizes.
			if (toptitle.indexOf("\n") > 0)
			{
				SpannableString spannableString = buildTitleSpan(toptitle, iTradeFlag);

				// 前面多出图片一个空格位置, 手动调整一下
				int imgOffset = spannableString.length() - toptitle.length();
				// Example: "AB\nCD" with an icon becomes " AB\nCD", so imgOffset is 1 and
				// SecLineLen is 3; the first size then covers " AB" and the second covers "\nCD".
				int SecLineLen = toptitle.indexOf("\n") + imgOffset;
				spannableString.setSpan(new AbsoluteSizeSpan(AppContext.getInstance().getTitleRowOneSize()), 0, SecLineLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字的大小
				spannableString.setSpan(new AbsoluteSizeSpan(AppContext.getInstance().getTitleRowTwoSize()), SecLineLen, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字的大小

				((TextView) titleOne).setText(spannableString);
			}
			else
			{
				((TextView) titleOne).setText(buildTitleSpan(toptitle, iTradeFlag));
			}

			// 按照字符个数, 自适应字符串的大小
			int toptitleLen = ((TextView) titleOne).getText().toString().trim().length();
			// trim drops the icon's leading space, so the count covers the title text and any line
			// break; a 16-character result gives 14 sp.
			if (toptitleLen < 10)
			{
				((TextView) titleOne).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}
			else if (toptitleLen < 15)
			{
				((TextView) titleOne).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
			else if (toptitleLen < 20)
			{
				((TextView) titleOne).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			}
			else
			{
				((TextView) titleOne).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			}
		}
	}

	// 给标题加图标
	public final SpannableString buildTitleSpan(String titleText, int iTradeFlag)
	{
		// Returned as is when the flag is 0 or negative, or maps to no span.
		SpannableString spannableString = new SpannableString(titleText);

		if (iTradeFlag <= 0) return spannableString;

		CenteredImageSpan currentSpan = null;
		switch (iTradeFlag)
		{
			// Flags 1 and 9 share the default icon; 2, 3 and 8 have their own, and other values
			// get none.
			case 1:
				currentSpan = spanDefault;
				break;
			case 2:
				currentSpan = spanTwo;
				break;
			case 3:
				currentSpan = spanThree;
				break;
			case 8:
				currentSpan = spanEight;
				break;
			case 9:
				currentSpan = spanDefault;
				break;
			default:
				break;
		}

		if (currentSpan == null) return spannableString;

		// The leading space is the character the image span draws over, which is why setTitle
		// shifts its line split by the length difference.
		spannableString = new SpannableString(" " + titleText);
		spannableString.setSpan(currentSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		return spannableString;
	}

	//设置右侧之后的区域显示
	public void setRightVisibility(int ViewId, int Status)
	{
		if (Status < 0) return;
		// Values other than VISIBLE, INVISIBLE and GONE are ignored, as are negative ones before
		// this check.
		if (rightView != null && (Status == View.VISIBLE || Status == View.GONE || Status == View.INVISIBLE))
		{
			rightView.setVisibility(Status);
		}
	}

	//设置最右侧设置图标的显示
	public void setSettingsVisibility(int ViewId, int Status)
	{
		if (Status < 0) return;
		if (settingsView != null && (Status == View.VISIBLE || Status == View.GONE || Status == View.INVISIBLE))
		{
			settingsView.setVisibility(Status);
			// Any accepted change to the settings view, even GONE, also hides rightView, so the
			// two never show together through this call.
			rightView.setVisibility(View.GONE); // 右侧的图标隐藏起来
		}
	}
}
