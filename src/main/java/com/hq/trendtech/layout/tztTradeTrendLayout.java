/*
 * Shows a minute chart for one stock inside a trade screen. On top is a header holding a summary
 * row (name, price, change, range, amount) and a hidden detail row; below it is a TrendCanvas
 * drawn inside a tztTrendBitmapBase. The host passes the chart session to bindTrendData, which
 * stores it, redraws on the UI thread and refills the summary row, reporting each update through
 * TradeTrendCallback. setDrawLineShown(true) switches the header to the detail row, which
 * setTrendData fills, and refreshTrend switches back. createReq loads a stock from the callback's
 * code, clearStock empties everything, and most PageHost methods are empty or return fixed values.
 */
package com.hq.trendtech.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ui.canvas.Bounds;
import ui.canvas.Painter;
import app.chart.BaseGraphic;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.dialog.MessageDialog;
import base.BaseFragment;
import app.kline.draw.DrawLineLayer;
import app.market.model.StockPageData;
import app.page.PageHost;
import app.quote.StockDataParser;
import model.BaseMenuPage;
import app.trend.api.ToolbarActions;
import app.trend.BaseTrendView;
import app.trend2.TrendCanvas;
import app.hq.view.StockDetailView;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

import java.util.List;

/**
 * 股票交易详情中分时布局
 * 
 */
public class tztTradeTrendLayout extends LinearLayout implements PageHost, BaseTrendView {
    
    /** 所在的Activity */
    public Activity activity;
    
    public BaseFragment dataListener;
    
    /**
     * Text measurer used by setTrendData to size the detail-row columns; initChildViews creates a
     * new one each time it runs.
     */
    public Painter drawHelper;
    
    /** 股票数据回调 */
    public TradeTrendCallback stockProvider;
    
    /**
     * Chart session from bindTrendData. It is null before that call and after clearStock, and
     * several methods check it before touching data.
     */
    public StockDataParser trendSession;
    
    /** 显示的股票 */
    public tztStockStruct stockStruct;
    
    /** 分时区域 */
    public tztTrendBitmapBase trendBitmap;
    
    /** 分时画布 */
    public TrendCanvas canvasBase;
    
    /** 基准区域（整个画面） */
    public Bounds layoutRect;
	
    /** 实时行情栏区域 */
    public Bounds barRect;
    
	/** 走势图区域 */
	public Bounds canvasRect;
    
	/** 盘口栏 */
	public LinearLayout realtimeBar;
	
	/** 实时行情栏 */
	public LinearLayout realtimeLayout;
    
	/** 盘口 */
	public TextView barTimeView;		// 时间
	public TextView barPriceView;		// 价格
	public TextView barChangeView;		// 涨跌
	public TextView barTurnoverView;	// 成交量
	/**
	 * Filled only in the alternate-layout branch of setTrendData, with column 11.
	 */
	public TextView barVolumeView;
	public TextView barAverageView;	// 均价
    
    /** 实时行情类型 */
	public TextView labelText;

	/** 实时行情名称 */
	public TextView nameText;

	/** 实时行情价格 */
	public TextView priceText;

	/** 实时行情涨跌 */
	public TextView changeText;

	/** 实时行情涨幅 */
	public TextView upRangeText;

	/** 实时行情金额 */
	public TextView amountText;

	/** Text sizes in px of the name, price, change, range and amount views as inflated. */
	private float[] normalTextSizes;
    
    /**
     * The XML inflation constructors build no children and leave activity, the stock and the
     * bounds unset.
     */
    public tztTradeTrendLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public tztTradeTrendLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * @param activity 所在的Activity
     * @param stockStruct 指定的股票
     * @param listener 监听对象
     * @param rect 分时控件的画面
     * @param stockProvider 股票数据回调
     */
    public tztTradeTrendLayout(Activity activity, tztStockStruct stockStruct,
                        BaseFragment listener, Bounds rect, TradeTrendCallback stockProvider) {
        super(activity);
        this.activity = activity;
        this.dataListener = listener;
        this.stockProvider = stockProvider;
        this.stockStruct = stockStruct;
        layoutRect = rect;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                rect.width(), rect.height());

        setLayoutParams(param);
        // initChildViews reads layoutRect and activity, both assigned above. activity must
        // implement PageHost, because initChildViews casts it.
        initChildViews();
    }
    
    /**
     * 初始化矩形区域
     */
    public void initRects() {
    	// 实时行情栏区域
    	int barHeight = ResourceUtils.intDpToPx(32);
        // The header is 32dp tall across the given width. The chart gets what remains after the
        // header and an 18dp bottom strip: for example, 300px total at 2x density gives 300 - 64 -
        // 36 = 200px.
        barRect = new Bounds(layoutRect.left, 0, layoutRect.right,
        	barHeight);
        int bottomHeight = ResourceUtils.intDpToPx(18);
        // 走势图区域
        canvasRect = new Bounds(layoutRect.left, 0, layoutRect.right,
        		layoutRect.height() - barHeight - bottomHeight);
    }
    
    /**
     * 初始化子view
     */
    public void initChildViews() {
        // Children are cleared first so that createReq can rebuild from scratch. The order below
        // makes the header child 0 and the chart child 1, which rebuildRealtimeView relies on when
        // it replaces index 0.
        this.removeAllViews();
        this.setOrientation(LinearLayout.VERTICAL);

        drawHelper = new Painter();
        
        initRects();
        
        this.addView(createRealtimeView());
        
        // 显示走势的画布容器
        trendBitmap = new tztTrendBitmapBase(AppContext.getApplication());
        // The canvas is created with page type 1003 and the activity as its host. Background
        // loading starts only when a stock is known; otherwise nothing loads until createReq sets
        // one.
        canvasBase = new TrendCanvas((PageHost) activity, this, canvasRect,
                1003, stockStruct);
        if (stockStruct != null) {
        	canvasBase.loadInBackground(true, (PageHost) activity);
        }
        trendBitmap.setCanvasBase(canvasBase);
        
        // 分时画布宽度取走势图区域，高度充满容器
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                canvasRect.width(), LinearLayout.LayoutParams.MATCH_PARENT);
        // The chart container takes the chart rect's width but fills the remaining height instead
        // of using canvasRect's height.
        trendBitmap.setLayoutParams(param);
        this.addView(trendBitmap);
    }
	
	// ----------------------------- begin-PageHost接口实现 ----------------------------

	@Override
	public void dealNavigationBarVisiableChange(int state, int navBarHeight) {
		
	}

	@Override
	public boolean popBackToActivity(int activityId, boolean animate) {
		return false;
	}

	@Override
	public void backPage() {
		// Going back clears the displayed stock and chart rather than navigating anywhere.
		clearStock();
	}

	@Override
	public void changePage(final Bundle bundle, final int activityId, boolean animate) {
		
	}

	@Override
	public void startRefreshTimer(PageHost host, int seconds) {
	}

	@Override
	public void cancelRefreshTimer() {
		
	}

	@Override
	public BaseMenuPage getRefreshTimer() {
		return null;
	}

	@Override
	public void startDialog(int command, String title, String text,
			int waitTime, MessageDialog.ButtonStyle buttonStyle) {
	}

	@Override
	public void dealDialogAction(int command, int which, String text, Dialog dialog) {
		
	}

	@Override
	public void changeLevelRight() {
		
	}

	@Override
	public void setTitle(String titleText, String buyInfo) {
		
	}

	@Override
	public void showProcessBar(int status) {
		
	}

	@Override
	public void showErrorMessage(String message) {
		
	}

	@Override
	public void refreshTrend() {
		// Shows the summary row and hides the detail row. It returns silently if
		// createRealtimeView has not run yet.
		if (realtimeBar == null) return;
			realtimeBar.setVisibility(View.GONE);
			realtimeLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean getIsShowDrawLine() {
		return false;
	}

	@Override
	public void setIsCanDrawLine(boolean isCanDrawLine) {
		
	}

	@Override
	public void onKeyboardClick(int flag) {
		
	}
	
	@Override
	public tztTrendLayoutBase getTrendLayoutBase() {
		return null;
	}

	@Override
	public void setToolbarIndexData(List<tztShiChangStockListStruct> trendIndexData) {
		
	}

	@Override
	public void resetRegisterStockWhenOnConnected(boolean isRegisterStock) {
		
	}

	@Override
	public void setDrawLine(BaseGraphic drawLine) {
	}

	@Override
	public void setScrollEnabled(boolean value) {
		
	}

	@Override
	public boolean getIsScroll() {
		return false;
	}

	@Override
	public void setSelecctToolbarIndexData(tztShiChangStockListStruct quoteData) {

		
	}

	@Override
	public ToolbarActions getDrawLineCallBack() {
		return null;
	}

	@Override
	public boolean getIsCanDrawLine() {
		return false;
	}

	@Override
	public void clearDrawLine() {
	}

	@Override
	public void resetDrawLine() {
	}

	@Override
	public void setDrawLineShown(boolean flag) {
		// Needs both a chart and a bound session. true switches to the detail row; false changes
		// nothing, and refreshTrend is what switches back.
		if (trendBitmap == null || trendSession == null) return;
		
		if (flag){
			// 盘口显示
			realtimeBar.setVisibility(View.VISIBLE);

			// 实时隐藏
			realtimeLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public int getPageType() {
		
		return 0;
	}

	@Override
	public void setDrawLineInfo(boolean isCanDarwLine, BaseGraphic drawLine) {
	}
	
	@Override
	public boolean isLandscape() {
		return true;
	}
	
	@Override
	public DrawLineLayer getLandscapeDrawLinePresenter() {
		return null;
	}
	
	@Override
	public boolean currActivityStop() {
		return false;
	}
	
	@Override
	public void setDrawLines(String jStr, int scrollX, int scrollY, 
			List<BaseGraphic> drawLines) {
	}

	@Override
	public boolean loadJsByMsgPush(int curtype, int index, String url, 
			String jspath) {
		return false;
	}

	@Override
	public void setLinkError(String message, LinkRequest request) {
		
	}
	
	@Override
	public boolean isDateAvailable(long timeStamp) {
		return false;
	}
	
	@Override
	public StockPageData getFundFlowBean() {
		return null;
	}
	
	@Override
	public boolean isStockSupported(tztStockStruct stock, int jradEntity) {
		return false;
	}
	
	// ------------------------------- end-PageHost接口实现 -----------------------------
	
	// ----------------------------- begin-BaseTrendView接口实现 ----------------------------
	
	public int getCallAuthionWidth() {
		// Reads the canvas's right indicator padding, so canvasBase must already exist.
		return canvasBase.rightIndicatorMaxPadding;
	}

	public boolean getShowLine() {
		// False before the chart container exists; otherwise the canvas's pendingRefresh flag.
		return trendBitmap == null ? false : trendBitmap.getCanvasBase().pendingRefresh;
	}
	
	@Override
	public tztStockData getStockData() {
		// trendSession is dereferenced directly, so this must only be called after bindTrendData
		// has supplied a non-null session.
		return this.trendSession.getStockData();
	}
	
	@Override
	public Activity getActivity() {
		return activity;
	}
	
	public StockDetailView getTopQuote() {
		return null;
	}
	
	@Override
	public tztTrendBitmapBase getTrendBitmap() {
		return trendBitmap;
	}
	
	@Override
	public void bindTrendData(LinkRequest request, StockDataParser session) {
		// The session is stored at once, but the redraw and header update run on the UI thread:
		// directly if already there, otherwise posted. The posted task reads trendSession when it
		// runs, so a clearStock that runs before it makes it skip the header update.
		trendSession = session;
		if (StringUtils.isMainThread()) {
			getTrendBitmap().refresh();
			// 更新实时行情栏的内容
			if (trendSession != null) {
				updateRealtimeData(trendSession.getStockData());
			}
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					getTrendBitmap().refresh();
					// 更新实时行情栏的内容
					if (trendSession != null) {
						updateRealtimeData(trendSession.getStockData());
					}
				}
			});
		}
	}
	
	@Override
	public void setTrendData(String[][] timeStrings, int[] colors, boolean isShowInfo) {
		// Does nothing until a canvas and a session exist, or when isShowInfo is false. Values
		// come from row 1 of timeStrings (columns 0, 1, 3, 4, 9 and 11), and colors is indexed the
		// same way. Row 1 therefore needs at least 12 entries, and colors needs them for the
		// alternate layout.
		if (canvasBase == null || trendSession == null) return;
		
		if (isShowInfo) {
			if (timeStrings == null) return;
			
			// 获得盘口栏的控件，此操作只在初次执行
			if (barTimeView == null) {
				barTimeView = (TextView) realtimeBar.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
						"tzt_realtime_time"));
				barPriceView = (TextView) realtimeBar.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
						"tzt_realtime_price"));
				barChangeView = (TextView) realtimeBar.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
						"tzt_realtime_zhangdie"));
				barTurnoverView = (TextView) realtimeBar.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
						"tzt_realtime_chengjiaoliang"));
				barVolumeView = (TextView) realtimeBar.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
						"tzt_realtime_volume"));
				barAverageView = (TextView) realtimeBar.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
						"tzt_realtime_junjia"));
			}
            // The width left after measuring the label text is shared among the five value columns
            // by computeColumnWidths, with a 12dp space. For example, a 600px chart with 120px of
            // labels leaves 480px for the columns.
            int space = ResourceUtils.intDpToPx(12);
			int width = canvasRect.width();
			int title = (int) drawHelper.measureText("价:涨:幅:量:", space);
			String[] str = {
                    timeStrings[1][0], timeStrings[1][1], timeStrings[1][3], timeStrings[1][4], timeStrings[1][11],
			};
			int[] arr = Painter.computeColumnWidths(drawHelper, str, 
                    width - title, space, true);
			
			barTimeView.setText(timeStrings[1][0]);	// 时间
			barPriceView.setText(timeStrings[1][1]);	// 最新价格
			barTimeView.setMinWidth(arr[0]);
			barPriceView.setMinWidth(arr[1]);
			
			barChangeView.setMinWidth(arr[2]);
			barTurnoverView.setMinWidth(arr[3]);
			barAverageView.setMinWidth(arr[4]);
			
			barTimeView.setTextColor(colors[0]);
			barPriceView.setTextColor(colors[1]);
			// The alternate layout shows columns 3, 4 and 11 in the change, turnover and volume
			// views. The default shows columns 4, 11 and 9 in the change, turnover and average
			// views and leaves the turnover colour unchanged.
			if (AppContext.session.settings.display.isAltLayout()) {
				barChangeView.setText(timeStrings[1][3]);
				barTurnoverView.setText(timeStrings[1][4]);
				barVolumeView.setText(timeStrings[1][11]);
				
				barChangeView.setTextColor(colors[3]);
				barTurnoverView.setTextColor(colors[4]);
				barVolumeView.setTextColor(colors[11]);
			} else {
				barChangeView.setText(timeStrings[1][4]);
				barTurnoverView.setText(timeStrings[1][11]);
				barAverageView.setText(timeStrings[1][9]);
				barChangeView.setTextColor(colors[4]);
				barAverageView.setTextColor(colors[9]);
			}
		}
	}
	
	/**
	 * Order matters here: updateRealtimeData is called with empty data while trendSession is still
	 * set, because it does nothing without a session. Only then is the session dropped and the
	 * canvas given no stock. The method always returns true.
	 */
	public boolean clearStock() {
		// 清空股票数据
		stockStruct = null;
		// 清空实时数据
		updateRealtimeData(new tztStockData());
		// 刷新实时行情栏
		refreshTrend();
		// 置空已有股票，并清空分时图形
		trendSession = null;
		canvasBase.setStock(null, 0, true);
		return true;
	}
	
	 // ---------------------------- end-BaseTrendView接口实现 ---------------------------
	
	/**
	 * 创建实时行情栏和盘口栏
	 * 
	 * @return 视图
	 */
	public View createRealtimeView() {
		// 添加视图
		LinearLayout view = new LinearLayout(AppContext.getApplication());
		view.setOrientation(VERTICAL);
		view.setBackgroundColor(Pub.colorWhite);
		LayoutInflater factory = LayoutInflater.from(AppContext.getApplication());

		// 添加栏
		realtimeLayout = (LinearLayout) factory.inflate(ResourceUtils.getLayoutId(AppContext.getApplication(),
				"tzt_gjsc_tradetrend_realtime"), null);
		// The summary row takes the header rect's size. The detail row below reuses the same
		// LayoutParams object, so both rows are the same size and only one is visible at a time.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(barRect.width(), barRect.height());
		realtimeLayout.setLayoutParams(params);

		// 设置类型数据控件
		labelText = (TextView) realtimeLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
				"tzt_realtime_lable"));

		// 设置名称数据控件
		nameText = (TextView) realtimeLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
				"tzt_realtime_name"));

		// 设置最新价格数据控件
		priceText = (TextView) realtimeLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
				"tzt_realtime_price"));

		// 设置涨跌数据控件
		changeText = (TextView) realtimeLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), 
				"tzt_realtime_zhangdie"));

		// 设置涨幅数据控件
		upRangeText = (TextView) realtimeLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
				"tzt_realtime_uprange"));

		// 设置金额数据控件
		amountText = (TextView) realtimeLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
				"tzt_realtime_jine"));
		// The inflated text sizes are saved in px so that updateRealtimeData can restore them
		// after shrinking the fonts for option types.
		normalTextSizes = new float[] { nameText.getTextSize(), priceText.getTextSize(),
				changeText.getTextSize(), upRangeText.getTextSize(), amountText.getTextSize() };

		view.addView(realtimeLayout);

		// 盘口栏，初始隐藏
		LayoutParams lpk = (LayoutParams) realtimeLayout.getLayoutParams();
		realtimeBar = (LinearLayout) factory.inflate(ResourceUtils.getLayoutId(AppContext.getApplication(),
				"tzt_tradetrendlayouthqbar_realtime"), null);
		// The detail row starts hidden; setDrawLineShown(true) reveals it.
		realtimeBar.setVisibility(View.GONE);
		realtimeBar.setLayoutParams(lpk);

		view.addView(realtimeBar);

		return view;
	}
	
	/**
	 * 重新设置实时行情栏和盘口栏布局
	 */
	public void rebuildRealtimeView() {
		// 重置实时行情栏
		removeViewAt(0);
		// Index 0 is the header created by initChildViews. The replacement has fresh views, so the
		// summary row is refilled and shown, and barTimeView is cleared so that setTrendData looks
		// up the new detail-row views.
		addView(createRealtimeView(), 0);

		// 更新实时行情栏的内容
		if (trendSession != null) {
			updateRealtimeData(trendSession.getStockData());
		}

		// 刷新实时行情栏
		refreshTrend();

		barTimeView = null;

		// 重置一下具体的走势图形准备重绘
		canvasBase.resetCross();
		// After the header is replaced, the canvas crosshair is reset and the chart is redrawn.
		trendBitmap.refresh();
	}
	
	/**
	 * 更新实时行情栏数据
	 * 
	 * @param stockData tztStockData
	 */
	public void updateRealtimeData(tztStockData stockData) {
		// A session is needed because the badge text comes from it. Without one the call is
		// ignored and onDataChanged is not fired.
		if (stockData != null && trendSession != null) {
			String[] strings = trendSession.getTitleBadge(stockData);
			if (!StringUtils.isEmpty(strings[0])) {
				labelText.setText(strings[0]);
			} else {
				labelText.setText("--");
			}
			// The label is hidden for AH stocks and shown for other types.
			if (StockCodeUtil.isOptionType(stockData.getStock_Type())) {
				labelText.setVisibility(View.GONE);
			} else {
				labelText.setVisibility(View.VISIBLE);
			}
			
			// The name defaults to "--" when empty. For option types it is replaced by
			// getStock_AHLongtockName, even if that value is empty.
			String name = "--";
			if (!StringUtils.isEmpty(stockData.getStock_Name())) {
				name = stockData.getStock_Name();
			}
			if (StockCodeUtil.isOptionType(stockData.getStock_Type())) {
				name = stockData.getStock_AHLongtockName();
			}
			nameText.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_dialog_title_text_color"));
			nameText.setText(name);
			// The price, change and range views share the price-range colour, while the amount
			// keeps its inflated colour.
			priceText.setTextColor(stockData.getColor_PriceRange());
			priceText.setText(stockData.getStock_NewPrice());
			changeText.setTextColor(stockData.getColor_PriceRange());
			changeText.setText(stockData.getStock_UpDown());
			upRangeText.setTextColor(stockData.getColor_PriceRange());
			upRangeText.setText(stockData.getStock_PriceRange());
			amountText.setText(stockData.getStock_TransactionAmount());
			// AH股使用小号字体
			if (StockCodeUtil.isOptionType(stockData.getStock_Type())) {
				// AH stocks use the main canvas font size minus 4; other types use the inflated
				// sizes.
				nameText.setTextSize(AppContext.getInstance().getMainCanvasFontSize() - 4);
				priceText.setTextSize(AppContext.getInstance().getMainCanvasFontSize() - 4);
				changeText.setTextSize(AppContext.getInstance().getMainCanvasFontSize() - 4);
				upRangeText.setTextSize(AppContext.getInstance().getMainCanvasFontSize() - 4);
				amountText.setTextSize(AppContext.getInstance().getMainCanvasFontSize() - 4);
			} else {
				// The unit-less setTextSize above uses sp, whereas these calls restore the saved
				// px sizes. Switching back from an option stock therefore returns to exactly the
				// inflated size.
				nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSizes[0]);
				priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSizes[1]);
				changeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSizes[2]);
				upRangeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSizes[3]);
				amountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSizes[4]);
			}
			// The callback is notified after every applied update, including the empty update sent
			// by clearStock.
			if (stockProvider != null) {
				stockProvider.onDataChanged(stockData);
			}
		}
	}
	
	/**
	 * 更新界面的股票
	 */
	@Override
	public void createReq(boolean refresh) {
		// stockProvider must be non-null. The stock is replaced only when the callback gives a
		// non-empty code, so an empty code keeps the current stock. A non-empty name is then set
		// as the key on whichever stock remains.
		tztStockStruct stock = null;
		String code = stockProvider.getStockCode();
		
		if (!StringUtils.isEmpty(code)) {
			stock = new tztStockStruct(code, 0);
		}
		if (stock != null) {
			this.stockStruct = stock;
		}
		String key = stockProvider.getStockName();
		if (!StringUtils.isEmpty(key) && this.stockStruct != null) {
			this.stockStruct.setKey(key);
		}
		// Without a chart container the whole view is built, which starts loading the stock in the
		// background. Otherwise the existing canvas is pointed at the stock.
		if (trendBitmap == null) {
			initChildViews();
		} else {
			if (stockStruct != null) {
				canvasBase.setStock(stockStruct, 0, true);
			}
		}
	}
	
	/**
	 * Supplies the stock code and name for createReq and receives each header update from
	 * updateRealtimeData.
	 */
	public interface TradeTrendCallback {
		/**
		 * 获取股票代码
		 *
		 * @return 股票代码
		 */
		public String getStockCode();

		/**
		 * 获取股票名称
		 *
		 * @return 股票名称
		 */
		public String getStockName();

		/**
		 * 当数据变化时
		 *
		 * @param data
		 *            数据
		 */
		public void onDataChanged(tztStockData data);
	}
}
