/*
 * Lets the user pick a stock from a ranked list and one of its dated entries, then loads a paged
 * list for that pair and hands it to a TrendTradeView for drawing. Requests run as a chain:
 * createReq asks for the stock list first; its response sets currentStock and calls createReq
 * again. The second pass fetches the header quote and the date grid, and the date grid's response
 * triggers loadBlockData. All of these steps share stockList/stockIndex/currentStock and
 * expiryDates/dateIndex. The two popups change those indexes and re-enter the chain, and every
 * response touches views only through rootView.post.
 */
package com.hq.paihang.fragment;

import PrineVo.tztAjaxLog;

import app.model.SessionState;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.popup.FloatPopup;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;

import app.quote.rank.GridQuery;
import app.quote.rank.PagedListQuery;
import app.quote.rank.QuoteRequest;
import app.quote.rank.RankListQuery;

import app.scroll2.TrendTradeView;

import app.ui2.ActionHandler;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import ui.canvas.Bounds;

import app.quote.QuoteResult;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class tztGgqqTBlockFragment extends ActionHandler
{
	public TextView daysLeftText;

	public RelativeLayout titleBar;

	public LinearLayout viewContainer;

	public TrendTradeView chartView;

	public TextView  stockNameText, stockCodeText, positionButton;

	public TextView titleText;

	public Bounds contentRect;

	/**
	 * Entry of stockList at stockIndex; null until a stock list response arrives, and the quote,
	 * date and block requests are all keyed on its code.
	 */
	public tztStockStruct currentStock;

	public List<tztStockStruct> stockList;

	/**
	 * Grid from the date query, replaced whole on each response: column 0 is sent as contactId and
	 * put into the holdings URL, column 1 is a yyyyMMdd date, column 2 is shown as the number of
	 * days remaining.
	 */
	public String[][] expiryDates;

	/**
	 * Holds only the latest block query; each loadBlockData call builds and stores a new one.
	 */
	public PagedListQuery blockRequest;

	/**
	 * -1 means no stock chosen; the stock list response moves it to 0 or keeps it if it is still
	 * in range.
	 */
	public int stockIndex = -1;

	/**
	 * -1 means no date chosen; picking a new stock resets it so the next date response falls back
	 * to row 0.
	 */
	public int dateIndex = -1;

	/**
	 * Gate for createReq: while true only the stock list is requested, and the rest of the chain
	 * waits for its response.
	 */
	public boolean pendingStockLoad = true;

	public TextView guText, gouText;

	public LinearLayout titleLayout;

	/**
	 * 100dp in pixels, sent as the block request's columnType.
	 */
	public final int sizeLarge = ResourceUtils.intDpToPx(100);

	public final int sizeSmall = ResourceUtils.intDpToPx(80);

	/**
	 * 40dp in pixels, half of the 80dp sizeSmall.
	 */
	public final int halfSizeSmall = sizeSmall / 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// rootView outlives view recreation, so inflating, wiring listeners and starting the
		// request chain happen only on first creation.
		if (rootView == null)
		{
			rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_fragment_tblock_layout"), null);
			initViews();
			createReq(false);
		}
		else
		{
			onViewReused();
		}
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void applySkin()
	{
		super.applySkin();
		// Re-runs the chain on every skin change: with the stock list loaded this refetches quote,
		// dates and block data, otherwise only the stock list.
		createReq(true);
		if (chartView != null)
		{
			chartView.refresh();
		}
		if (titleBar != null)
		{
			titleBar.setBackgroundColor(ResourceUtils.getColor4(null, "tzt_titlebar_bg"));
		}
		if (titleLayout != null)
		{
			titleLayout.setBackgroundColor(ResourceUtils.getColor4(null, "tzt_ggqq_tblockselectdatebg_color"));
			gouText.setBackgroundColor(ResourceUtils.getColor4(null, "tzt_v23_rise_color"));
			guText.setBackgroundColor(ResourceUtils.getColor4(null, "tzt_v23_down_color"));
			titleText.setTextColor(Pub.colorBorder);
			daysLeftText.setTextColor(Pub.colorBorder);
		}
	}

	@Override
	public void onVisibilityChanged(boolean bShow)
	{
		super.onVisibilityChanged(bShow);
		// Fires for both showing and hiding, so each change re-sends the requests.
		createReq(true);
	}

	public void setGridData(String szGridData)
	{
	}

	public void initViews()
	{
		titleBar = (RelativeLayout) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_titlebar_layout"));
		positionButton = (TextView) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "cur_mon_chicang"));

		positionButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// Template gets three values in order: the selected row's column 0, the stock
					// code, and the stock name followed by the month header. With dateIndex at -1
					// or no stock yet, the exception is swallowed and the click does nothing.
					String url = ResourceUtils.getStringValue(null, "tzturl_ggqq_chicang");
					Bundle b = new Bundle();
					b.putString("PARAM_HTTPServer", String.format(url, expiryDates[dateIndex][0], currentStock.getCode(), currentStock.getName() + titleText.getText().toString()));
					changePage(b, 10061, true);
				}
				catch (Exception e)
				{
				}
			}
		});

		titleBar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// The popup needs a loaded list and a valid current index to mark the selected
					// row.
					if ((stockList == null) || (stockList.size() < 1))
						return;
					if ((stockIndex < 0) || (stockIndex >= stockList.size()))
						return;

					// Each row is {name, "name(code)"}; column 1 is the text the popup matches
					// against szName to mark the current stock.
					String[][] items = (String[][]) Array.newInstance(String.class, new int[] { stockList.size(), 2 });
					for (int i = 0; i < stockList.size(); i++)
					{
						items[i][0] = stockList.get(i).getName();
						items[i][1] = stockList.get(i).getName() + "(" + stockList.get(i).getCode() + ")";
					}

					String szName = "";

					if ((items != null) && (items.length >= 1))
					{
						if ((stockIndex >= 0) && (stockIndex < items.length))
						{
							szName = items[stockIndex][1];
						}
					}

					// Popup is 150dp wide, centred, starting one title bar down and one title bar
					// tall per stock; for example 6 stocks with 120px bars give a 720px-high rect,
					// before removeOffsetX adjusts top and bottom.
					Bounds rect = new Bounds(ResourceUtils.getScreenWidth() / 2 - ResourceUtils.intDpToPx(75),
							AppContext.getInstance().getTitleBarHeight() + AppContext.getInstance().getOffsetX(getActivity()),
							ResourceUtils.getScreenWidth() / 2 + ResourceUtils.intDpToPx(75),
							AppContext.getInstance().getTitleBarHeight() + AppContext.getInstance().getTitleBarHeight() * stockList.size() + AppContext.getInstance().getOffsetX(getActivity()));
					rect.top = AppContext.getInstance().removeOffsetX(rect.top);
					rect.bottom = AppContext.getInstance().removeOffsetX(rect.bottom);

					FloatPopup floatPopup = new FloatPopup(getActivity());
					floatPopup.show(getActivity(), rect, items, 1, szName);
					floatPopup.setOnItemClickListener(new FloatPopup.OnItemClickListener()
					{
						public void onDismiss()
						{

						}

						@Override
						public void onItemClick(int currentId, String[][] items, int selectIndex)
						{
							try
							{
								if ((stockList == null) || (stockList.size() < 1))
								{
									return;
								}
								if ((selectIndex < 0) || (selectIndex >= stockList.size()))
								{
									return;
								}
								// Setting pendingStockLoad makes createReq refetch the stock list.
								// Its response keeps this in-range stockIndex, dateIndex -1 then
								// falls to row 0, and quote, dates and block data reload for the
								// new stock.
								stockIndex = selectIndex;
								currentStock = stockList.get(stockIndex);
								if (stockNameText != null)
								{
									stockNameText.setText(currentStock.getName());
								}
								if (stockCodeText != null)
								{
									stockCodeText.setText("--  --%");
								}
								pendingStockLoad = true;
								dateIndex = -1;
								createReq(false);
							}
							catch (Exception e)
							{
							}
						}
					});
				}
				catch (Exception e)
				{
					tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
				}
			}
		});

		stockNameText = (TextView) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_title_stockname"));
		stockCodeText = (TextView) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_title_stockcode"));

		ImageView closeImage = (ImageView) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_titlebar_navbarbackbg"));
		closeImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				backPage();
			}
		});

		ImageView searchStockImage = (ImageView) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_titlebar_searchstock"));
		searchStockImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle b = new Bundle();
				// The search page receives code range B as a decimal string.
				b.putString("PARAM_GGQQ_STOCKTYPE", "" + StockCodeUtil.getCodeRangeB());
				changePage(b, 1107, true);
			}
		});

		titleLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_ggqq_tblock_title_Layout"));
		if (titleLayout != null)
		{
			titleLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showDatePicker();
				}
			});
		}

		gouText = (TextView) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_ggqq_tblock_title_gou_text"));
		guText = (TextView) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_ggqq_tblock_title_gu_text"));
		titleText = (TextView) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_ggqq_tblock_title"));
		daysLeftText = (TextView) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "target_data_text"));
		// Chart height is the screen minus the top offset and two title bars. The second value
		// from getScreenInsets, when present, is also subtracted.
		contentRect = new Bounds(0, 0, ResourceUtils.getScreenWidth(), ResourceUtils.getScreenHeight() - AppContext.getInstance().getOffsetX(getActivity()) - AppContext.getInstance().getTitleBarHeight() * 2);
		int[] offsetList = StringUtils.getScreenInsets(getActivity());
		if (offsetList.length > 1)
		{
			contentRect = new Bounds(0, 0, ResourceUtils.getScreenWidth(), ResourceUtils.getScreenHeight() - AppContext.getInstance().getOffsetX(getActivity()) - AppContext.getInstance().getTitleBarHeight() * 2 - offsetList[1]);
		}
		viewContainer = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_ggqq_tblock_view"));
		// The chart is sized to contentRect; loadBlockData later builds replacements with the same
		// rect.
		chartView = new TrendTradeView(getActivity(), this, contentRect);
		viewContainer.addView(chartView);
	}

	public final void showDatePicker()
	{
		// Before the first date response there is nothing to pick, so a tap is ignored.
		if ((expiryDates == null) || (expiryDates.length < 1))
		{
			return;
		}
		String[][] items = (String[][]) Array.newInstance(String.class, new int[] { expiryDates.length, 2 });
		for (int i = 0; i < expiryDates.length; i++)
		{
			// Column 1 is reformatted from yyyyMMdd into a year/month/day label; text that does
			// not parse is shown as is.
			String dateStr = expiryDates[i][1];
			String display;
			try
			{
				Date d = new SimpleDateFormat("yyyyMMdd").parse(dateStr);
				display = new SimpleDateFormat("yyyy年MM月dd日").format(d);
			}
			catch (ParseException e)
			{
				display = expiryDates[i][1];
			}
			String szDate = "";
			try
			{
				// Characters of column 0 from index 4 on are appended as a suffix, except a lone
				// "m" in either case. A column shorter than four characters throws and gives no
				// suffix; a five-character value appends its last character.
				szDate = expiryDates[i][0].substring(4);
				if (szDate.toLowerCase().equals("m"))
					szDate = "";
			}
			catch (Exception e)
			{
				szDate = "";
			}
			items[i][0] = display + szDate;
			items[i][1] = display + szDate;
		}

		String szName = "";

		if ((items != null) && (items.length >= 1))
		{
			// Marks the current date in the popup only when dateIndex points at a real row.
			if ((dateIndex >= 0) && (dateIndex < items.length))
			{
				szName = items[dateIndex][1];
			}
		}

		// Same 150dp centred popup as the stock list but starting two title bars down, below the
		// date header, with one bar of height per date row.
		Bounds rect = new Bounds(ResourceUtils.getScreenWidth() / 2 - ResourceUtils.intDpToPx(75),
				AppContext.getInstance().getTitleBarHeight() * 2 + AppContext.getInstance().getOffsetX(getActivity()),
				ResourceUtils.getScreenWidth() / 2 + ResourceUtils.intDpToPx(75),
				AppContext.getInstance().getTitleBarHeight() * 2 + AppContext.getInstance().getOffsetX(getActivity()) + AppContext.getInstance().getTitleBarHeight() * expiryDates.length);
		rect.top = AppContext.getInstance().removeOffsetX(rect.top);
		rect.bottom = AppContext.getInstance().removeOffsetX(rect.bottom);
		FloatPopup floatPopup = new FloatPopup(getActivity());
		floatPopup.show(getActivity(), rect, items, 1, szName);
		floatPopup.setOnItemClickListener(new FloatPopup.OnItemClickListener()
		{
			public void onDismiss()
			{
			}

			@Override
			public void onItemClick(int currentId, String[][] items, int selectIndex)
			{
				try
				{
					if ((expiryDates == null) || (expiryDates.length < 1))
					{
						return;
					}
					if ((selectIndex >= expiryDates.length) || (selectIndex < 0))
					{
						return;
					}
					// Choosing a date keeps the stock; only the header and the block data are
					// refreshed, not the quote or the date grid.
					dateIndex = selectIndex;
					applyDateHeader();
					loadBlockData(false);
				}
				catch (Exception e)
				{
				}
			}
		});
	}

	public final void applyDateHeader()
	{
		try
		{
			// With dateIndex -1 or no grid this throws, the catch swallows it and the header keeps
			// its old text.
			String dateStr = expiryDates[dateIndex][1];
			String display;
			try
			{
				Date d = new SimpleDateFormat("yyyyMMdd").parse(dateStr);
				// Header shows only the month number followed by 月, such as "06月" for a June date.
				display = new SimpleDateFormat("MM月").format(d);
			}
			catch (ParseException e)
			{
				display = expiryDates[dateIndex][1];
			}
			if (titleText != null)
			{
				titleText.setText(display);
			}
			if (daysLeftText != null)
			{
				daysLeftText.setText("剩余" + expiryDates[dateIndex][2] + "天");
			}
		}
		catch (Exception e)
		{
		}
	}

	public void loadStockList(boolean bShowProgress)
	{
		if (pendingStockLoad)
		{
			RankListQuery req = new RankListQuery(20410, this)
			{
				@Override
				public void onRankData(LinkRequest linkReq, QuoteResult result)
				{
					// Cleared before the result is checked, so an empty reply ends the gating and
					// createReq will not resend the stock list.
					pendingStockLoad = false;
					stockList = new ArrayList<tztStockStruct>();
					if (result.getList() == null)
					{
						// On no list, stockList stays empty and currentStock stays null, so later
						// quote and date loads return without sending.
						startDialog(1901, "", "未找到匹配的证券代码!", 3, null);
						return;
					}
					for (int i = 0; i < result.getList().size(); i++)
					{
						tztStockStruct stockObj = new tztStockStruct(((tztShiChangStockListStruct) result.getList().get(i)).getName(),
								((tztShiChangStockListStruct) result.getList().get(i)).getCode(),
								((tztShiChangStockListStruct) result.getList().get(i)).getType());
						stockList.add(stockObj);
					}
					if (stockIndex < 0)
					{
						stockIndex = 0;
					}
					// stockList was just created, so this only catches an empty reply; stockIndex
					// then goes back to -1 and the chain stops.
					if ((stockList == null) || (stockList.size() < 1))
					{
						stockIndex = -1;
						return;
					}
					// A kept index beyond a shorter new list is reset to the first stock.
					if ((stockIndex < 0) || (stockIndex >= stockList.size()))
					{
						stockIndex = 0;
					}
					currentStock = stockList.get(stockIndex);
					if (chartView != null)
					{
						chartView.setStockStruct(currentStock);
					}
					// pendingStockLoad is false now, so this pass goes on to the quote and date
					// requests for currentStock.
					createReq(false);
					rootView.post(new Runnable()
					{
						@Override
						public void run()
						{
							if (stockNameText != null)
							{
								stockNameText.setText(currentStock.getName());
							}
							if (stockCodeText != null)
							{
								stockCodeText.setText("--  --%");
							}
						}
					});
				}
			};
			// Asks for up to 1000 entries of code range A from the start.
			req.startPos = 0;
			req.maxCount = 1000;
			req.stockCode = StockCodeUtil.getCodeRangeA();
			req.doSend(false);
		}
	}

	public void loadDates(boolean bShowProgress)
	{
		GridQuery req = new GridQuery(this)
		{
			@Override
			public void onGridData(LinkRequest linkReq, String[][] datesGrid)
			{
				expiryDates = datesGrid;
				// A fresh stock (dateIndex -1) gets row 0; an older index past the end of a
				// shorter grid is also reset to 0 below.
				if (dateIndex < 0)
				{
					dateIndex = 0;
				}

				// An empty grid leaves dateIndex set but sends no block request.
				if ((expiryDates == null) || (expiryDates.length < 1))
					return;

				if ((dateIndex < 0) || (dateIndex >= expiryDates.length))
				{
					dateIndex = 0;
				}

				rootView.post(new Runnable()
				{
					@Override
					public void run()
					{
						applyDateHeader();
					}
				});

				// The block request from this path always asks for progress, whatever
				// bShowProgress was.
				loadBlockData(true);
			}
		};
		// The callback object is built first, but nothing is sent until a stock is known.
		if (currentStock == null)
		{
			return;
		}
		req.stockCode = currentStock.getCode();
		req.newMarketNo = StockCodeUtil.getCodeRangeA();
		req.doSend(false);
	}

	public void loadBlockData(boolean bShowProgress)
	{
		// Needs currentStock, expiryDates and a valid dateIndex; the two callers check them before
		// calling.
		blockRequest = new PagedListQuery(this)
		{
			@Override
			public void onListData(LinkRequest linkReq, List<SessionState> groupList, List<SessionState> itemList)
			{
				rootView.post(new Runnable()
				{
					@Override
					public void run()
					{
						// rebuild the view unless the request is still being processed
						if (!linkReq.processing)
						{
							viewContainer.removeAllViews();
							chartView = new TrendTradeView(getActivity(), tztGgqqTBlockFragment.this, contentRect);
							viewContainer.addView(chartView);
						}
						// Runs in both branches, so a kept chart just gets new data; the group
						// list goes in as a one-element array, with the full date grid and the
						// item list.
						chartView.setData(new List[] { groupList }, expiryDates, itemList);
					}
				});
			}
		};
		blockRequest.startPos = 0;
		blockRequest.maxCount = 100;
		blockRequest.stockCode = currentStock.getCode();
		blockRequest.newMarketNo = StockCodeUtil.getCodeRangeA();
		// The selected row's column 0 identifies the date; mode carries its row index.
		blockRequest.contactId = expiryDates[dateIndex][0];
		blockRequest.mode = dateIndex;
		blockRequest.columnType = sizeLarge;
		blockRequest.doSend(bShowProgress);
	}

	@Override
	public void createReq(boolean bShowProgress)
	{
		// Order matters: the gate is read after loadStockList so the first pass sends only the
		// list request.
		loadStockList(bShowProgress);
		if (pendingStockLoad)
			return;
		// Quote and date requests go out together and update separate views.
		loadStockQuote(bShowProgress);
		loadDates(bShowProgress);
	}

	public void loadStockQuote(boolean bShowProgress)
	{
		if (currentStock == null)
			return;
		QuoteRequest req = new QuoteRequest(this)
		{
			@Override
			public void onQuoteResult(LinkRequest linkReq, QuoteResult result)
			{
				// The header takes the first row: name in one view, code2 and market joined by two
				// spaces in the other.
				if (result != null && result.getList() != null && result.getList().size() > 0)
				{
					rootView.post(new Runnable()
					{
						@Override
						public void run()
						{
							if (stockNameText != null)
							{
								stockNameText.setText(((tztShiChangStockListStruct) result.getList().get(0)).getName());
							}
							if (stockCodeText != null)
							{
								stockCodeText.setText(((tztShiChangStockListStruct) result.getList().get(0)).getCode2() + "  "
										+ ((tztShiChangStockListStruct) result.getList().get(0)).getMarket());
							}
						}
					});
				}
			}

			@Override
			public void fillParams(LinkRequest requestObj)
			{
				// Requests a single row for the current stock's code and type.
				requestObj.SetString("StartPos", "0");
				requestObj.SetString("MaxCount", "1");
				requestObj.SetString("Grid", currentStock.getCode());
				requestObj.SetString("NewMarketNo", "" + currentStock.getType());
			}
		};
		req.doSend(bShowProgress);
	}

	@Override
	public void dealNavigationBarVisiableChange(int x, int y)
	{
		// Uses whichever chart is current, including one rebuilt in loadBlockData.
		chartView.extendContentHeight(x, y);
	}
}
