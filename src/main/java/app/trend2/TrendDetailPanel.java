package app.trend2;

import PrineVo.tztAjaxLog;

import android.graphics.Paint;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;

import app.account.RightsInfo;
import app.codes.ArrowIcon;
import app.codes.AppContext;
import app.codes.ReflectionInvoker;
import app.codes.ResourceUtils;
import app.codes.ChineseNumberConverter;
import app.codes.StringUtils;
import app.codes.StockCodeUtil;
import app.market.model.ChartTable;
import app.market.model.QuoteList;
import app.page.PageHost;
import model2.ArraySorter;
import app.trend.BaseTrendView;
import ui.canvas.Bounds;
import ui.canvas.Painter;

/**
 * Stock detail panel component rendered along the right side of the trend canvas.
 */
public class TrendDetailPanel extends TrendPageModel {

	/**
	 * Trend view (provides you data and other information)
	 */
	public BaseTrendView quoteSource;

	/**
	 * Drawing configuration the trend area
	 */
	public TrendCanvas.CanvasState trendConfig;

	public int boder4;
	public int buyColor;
	public int s_wudang;
	public int m_main_split_line;
	public int tabbar_bk;
	public int tabbar_tsc;
	public int tabbar_tc;
	public int tztMainMiddle;
	public int tztMainRight;
	public int splitColor;
	public int valColor;
	public int valueColor;
	public ArrowIcon BtnShow;
	public ArrowIcon BtnHide;
	/**
	 * The same height is used for the thickness of the depth bar.
	 */
	public int menuHeight = ResourceUtils.getDimenPixelSize(null, "tzt_mmld_height");
	/**
	 * This is the minimum width of a depth bar side that has any volume.
	 */
	public int minBarWidth = ResourceUtils.intDpToPx(1);
	public QuoteList tradeList;
	/**
	 * Row 7 supplies the sell 1 and buy 1 labels of the order book.
	 */
	public final String[][] strLable = new String[][]{{"卖5", "卖4", "卖3", "卖2", "卖1", "买1", "买2", "买3", "买4", "买5"},
			{"均价", "现手", "总手", "换手", "PE(动)", "净资产", "总股本", "流通盘", "量比", "委比", "委差", "外盘", "内盘"},
			{"昨收", "开盘", "震幅", "成交", "委比", "委差", "委买手数", "委卖手数", "上涨家数", "平盘家数", "下跌家数"},
			{"昨收", "开盘", "最高", "最低", "震幅", "卖价", "买价"},
			{"前结", "开盘", "最高", "最低", "委比", "委差", "卖价", "买价", "总手", "现手", "日增", "持仓", "内盘", "外盘"},
			{"均价", "现量", "总量", "量比", "委比", "委差"},
			{"卖10", "卖9", "卖8", "卖7", "卖6", "卖5", "卖4", "卖3", "卖2", "卖1", "买1", "买2", "买3", "买4", "买5", "买6",
					"买7", "买8", "买9", "买10"}, {"卖1", "买1"}};
	public String stockName;
	public ChartTable priceLevelData;


	/**
	 * Default constructor
	 *
	 * @param parent the invoking page
	 * @param quote the associated quote view
	 * @param config the canvas display configuration
	 * @param rect the initial bounding rectangle
	 * @param type the view type
	 * @param stkInfo the code information
	 */
	public TrendDetailPanel(PageHost parent, BaseTrendView quote, TrendCanvas.CanvasState config,
							Bounds rect, int type, tztStockStruct stkInfo) {
		super(parent, rect, type, stkInfo);
		// Setup class members
		quoteSource = quote;
		trendConfig = config;
		// Apply the theme
		loadColors();
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
	}

	@Override
	public void loadColors() {
		super.loadColors();
		// Setup properties from the theme configuration
		s_wudang = ResourceUtils.getColor4(null, "tzt_v23_trend_quote_wudang_lable_color");
		boder4 = ResourceUtils.getColor4(null, "tzt_v23_trendtech_border_color");
		tabbar_bk = ResourceUtils.getColor4(null, "tzt_v23_tabbar_background_color");
		tabbar_tsc = ResourceUtils.getColor4(null, "tzt_v23_tabbar_text_select_color");
		tabbar_tc = ResourceUtils.getColor4(null, "tzt_v23_tabbar_text_color");
		buyColor = ResourceUtils.getColor4(null, "tzt_v23_comm_mmdlbuy_color");
		tztMainRight = ResourceUtils.getColor4(null, "tzt_v23_comm_mmdlsell_color");
		tztMainMiddle = ResourceUtils.getColor4(null, "tzt_v23_comm_mmdldefault_color");
		m_main_split_line = ResourceUtils.getColor4(null, "tzt_zssctrend_detailsplit_color");
		valColor = ResourceUtils.getColor4(null, "tzt_v23_trendminprice_volrectanglecolor");
		splitColor = ResourceUtils.getColor4(null, "tzt_v23_table_header_text_color");
		valueColor = ResourceUtils.getColor4(null, "tzt_v23_trend_quote_value_text_color");
	}


	/**
	 * Draws the trade detail list.
	 *
	 * @param canvas the canvas
	 * @param rect the bounds of the space reserved for drawing
	 * @param data the data
	 */
	public void drawTradeList(Painter canvas, Bounds rect, QuoteList data) {
		updateDrawConfigWithScale();
		// Setup size and paint for the content
		int mValHight = ResourceUtils.intDpToPx(13);
		canvas.swapTextSize(mValHight);
		canvas.swapStrokeWidth(AppContext.session.config.display.getFontSize());
		// Compute header cell height
		int nHeight = ResourceUtils.intDpToPx(18);
		// Setup base text size
		resetDrawConfig();
		canvas.swapTextSize(mValHight);
		// Setup initial X position
		int align = (rectArray[2].left + rectArray[2].width() / 4);
		// Trade mode 3 shows three header tabs at 1/6, 1/2 and 5/6 of the width; other modes show
		// two tabs at 1/4 and 3/4.
		if (trendConfig.getTradeMode() == 3) {
			align = rectArray[2].left + rectArray[2].width() / 6;
		}
		// Compute Y position
		int nY = nHeight - ((nHeight - TrendPageModel.getScaledSize(mValHight)) / 2) - ResourceUtils.intDpToPx(1);
		// Draw first label
		canvas.setColor(tabbar_tc);
		// Hong Kong codes name the depth after the configured level count; all other codes use
		// five levels.
		String sLabel = StockCodeUtil.isHkType(stockStruct.getType()) ? ChineseNumberConverter.toChinese(trendConfig.getDayNum()) : "五";
		canvas.drawTextAligned(sLabel + "档", align, nY, Paint.Align.CENTER);
		// Setup secondary alignment
		canvas.setColor(tabbar_tsc);
		align = rectArray[2].left + rectArray[2].width() * 3 / 4; // vertical aligned to the secondary text box
		if (trendConfig.getTradeMode() == 3) {
			align = rectArray[2].left + rectArray[2].width() / 2;
		} else {
			align = rectArray[2].left + rectArray[2].width() * 3 / 4;
		}
		// Draw secondary text
		canvas.drawTextAligned("明细", align, nY, Paint.Align.CENTER);
		if (trendConfig.getTradeMode() == 3) {
			canvas.setColor(tabbar_tc);
			align = rectArray[2].left + rectArray[2].width() * 5 / 6;
			canvas.drawTextAligned("分价", align, nY, Paint.Align.CENTER);
		}
		int nwidth = (int) getDrawConfig().measureText("明细",
				ResourceUtils.intDpToPx(AppContext.getInstance().getHqCanvasFontSize()));
		// This padding centres the underline under "明细" within the right half of the area.
		int _padding = (rectArray[2].width() / 2 - nwidth) / 2;
		// Draw line part 1
		if (trendConfig.getTradeMode() == 3) {
			int _left1 = rectArray[2].width() / 2 - nwidth / 2;
			canvas.fillRectInt(rectArray[2].left + _left1, nHeight, rectArray[2].left + _left1 + nwidth,
					nHeight + ResourceUtils.intDpToPx(2), tabbar_tsc);
		} else {
			// Draw line part 2
			canvas.fillRectInt(rectArray[2].left + rectArray[2].width() / 2 + _padding, nHeight,
					rectArray[2].left + rectArray[2].width() - 3 - _padding, nHeight + ResourceUtils.intDpToPx(2),
					tabbar_tsc);
		}
		// Draw data
		String[][] dVal = null;
		int[][] dColor = null;
		if (null != data && null != data.getItems()) {
			// The visible row count is derived from the view width, not the height, and then
			// clamped to the item count. For example, a width of 300 at density 1 gives
			// (300-20)/24 = 11 rows.
			int _itemCount = (getBaseWidth() - ResourceUtils.intDpToPx(20)) / ResourceUtils.intDpToPx(24);
			if (_itemCount > data.getItems().size()) {
				_itemCount = data.getItems().size();
			}
			if (AppContext.session.config.display.isCompactMode()) {
				// Compact mode reserves row 0 for column headers, so the arrays hold one row more
				// than the visible item count.
				dVal = new String[_itemCount + 1][3];
				// Configure labels
				dVal[0] = new String[]{"时", "新", StockCodeUtil.isHkType(stockStruct.getType()) || StockCodeUtil.isOptionSeries(stockStruct.getType()) ? "量" : "手"};
				if (data.getItems().size() == 1) {
					String _suffix = data.getItems().get(0).getPriceTick() == 0 ? " -" : data.getItems().get(0).getPriceTick() == 1 ? "↓" : data.getItems().get(0).getPriceTick() == 2 ? "↑" : "";
					dVal[1] = new String[]{data.getItems().get(0).getName(),
							data.getItems().get(0).getCode(),
							data.getItems().get(0).getLabel() + _suffix};
				} else {
					// The tick suffix carries over to the next row when no case matches
					String _am = "";
					for (int i = 0; i <= _itemCount - 1; i++) {
						if (data.getItems().get(i).getPriceTick() == 0) {
							_am = " -";
						} else if (data.getItems().get(i).getPriceTick() == 1) {
							_am = "↓";
						} else if (data.getItems().get(i).getPriceTick() == 2) {
							_am = "↑";
						}
						dVal[i + 1] = new String[]{data.getItems().get(i).getName(),
								data.getItems().get(i).getCode(),
								data.getItems().get(i).getLabel() + _am};
					}
				}
				// Configure colors
				dColor = new int[_itemCount + 1][3];
				dColor[0] = new int[]{splitColor, splitColor, splitColor};
				int i = 0;
				try {
					int tztLabelColor = ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_label_text_color");
					for (i = 0; i <= _itemCount - 1; i++) {
						int c;
						// The price color compares each item's precision with the list count:
						// above is up, below is down, equal is normal.
						if (data.getItems().get(i).getPrecision() > data.getCount()) {
							c = Pub.colorRed;
						} else if (data.getItems().get(i).getPrecision() < data.getCount()) {
							c = Pub.colorGreen;
						} else {
							c = Pub.colorFlat;
						}
						int cL;
						// Tick 1 and 2 match the ↓ and ↑ suffixes and use the down and up colors;
						// any other tick uses the label color.
						if (data.getItems().get(i).getPriceTick() == 1) {
							cL = Pub.colorGreen;
						} else if (data.getItems().get(i).getPriceTick() == 2) {
							cL = Pub.colorRed;
						} else {
							cL = ResourceUtils.getColor4(null, "tzt_v23_trend_quote_wudang_lable_color");
						}
						dColor[i + 1] = new int[]{tztLabelColor, c, cL};
					}
				} catch (Exception e) {
					dColor[i + 1] = new int[]{splitColor, splitColor};
				}
			} else {
				// Without compact mode there is no header row, so the first trade sits in row 0
				// and is drawn on the header line below.
				dVal = new String[_itemCount][3];
				String _am2 = "";
				for (int i = 0; i < _itemCount; i++) {
					if (data.getItems().get(i).getPriceTick() == 0) {
						_am2 = " -";
					} else if (data.getItems().get(i).getPriceTick() == 1) {
						_am2 = "↓";
					} else if (data.getItems().get(i).getPriceTick() == 2) {
						_am2 = "↑";
					}
					dVal[i] = new String[]{data.getItems().get(i).getName(),
							data.getItems().get(i).getCode(),
							data.getItems().get(i).getLabel() + _am2};
				}
				// Configure colors
				dColor = new int[_itemCount][3];
				int tztLabelColor2 = ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_label_text_color");
				for (int i = 0; i < _itemCount; i++) {
					int c;
					if (data.getItems().get(i).getPrecision() > data.getCount()) {
						c = Pub.colorRed;
					} else if (data.getItems().get(i).getPrecision() < data.getCount()) {
						c = Pub.colorGreen;
					} else {
						c = Pub.colorFlat;
					}
					int cL;
					if (data.getItems().get(i).getPriceTick() == 1) {
						cL = Pub.colorGreen;
					} else if (data.getItems().get(i).getPriceTick() == 2) {
						cL = Pub.colorRed;
					} else {
						cL = ResourceUtils.getColor4(null, "tzt_v23_trend_quote_wudang_lable_color");
					}
					dColor[i] = new int[]{tztLabelColor2, c, cL};
				}
			}
		} else if (AppContext.session.config.display.isCompactMode()) {
			dVal = new String[1][3];
			// Configure labels
			dVal[0] = new String[]{"时", "新", StockCodeUtil.isHkType(stockStruct.getType())
					|| StockCodeUtil.isOptionSeries(stockStruct.getType()) ? "量" : "手"};
			// Configure colors
			dColor = new int[1][3];
			dColor[0] = new int[]{splitColor, splitColor, splitColor};
		}
		// Verify we have data ready
		if (null == dVal) {
			return; // Nope
		}
		resetDrawConfig();
		// Initial Y offset and paint for the text
		mValHight = ResourceUtils.intDpToPx(12) - 1;
		canvas.swapTextSize(mValHight);
		// Compute cell height
		int iLabelHight = Math.min(ResourceUtils.intDpToPx(13) + mValHight, (rect.height() - 3 - nHeight) / dVal.length);
		// PASS 1: Determine the longest text for each column
		int[] iMaxWidth = new int[3];
		int iSuitableHight = 0;
		for (int i = 0; i < 3; i++) {
			iMaxWidth[i] = measureColumnWidth(dVal, i, mValHight);
			iSuitableHight += iMaxWidth[i];
		}
		// Compute column positions depending on required width
		int dist = 0;
		// When the columns fit with 12dp to spare, the surplus is split so that half of it, plus
		// 4dp, separates the first two columns. For example, width 150 and total 100 give
		// (150-100-12)/2+4 = 23. Otherwise the gap is 4dp and the last column gets whatever width
		// remains.
		if (rect.width() > iSuitableHight + ResourceUtils.intDpToPx(4) + ResourceUtils.intDpToPx(4) * 2) {
			dist = (rect.width() - iSuitableHight - ResourceUtils.intDpToPx(4) - ResourceUtils.intDpToPx(4) * 2) / 2
					+ ResourceUtils.intDpToPx(4);
		} else {
			dist = ResourceUtils.intDpToPx(4);
			// Fix last column width
			iMaxWidth[2] = rect.width() - iMaxWidth[0] - iMaxWidth[1] - dist * 2 - ResourceUtils.intDpToPx(4);
		}
		int nL1 = rect.left + ResourceUtils.intDpToPx(2);
		int nL2 = nL1 + iMaxWidth[0] + dist;
		// The third column is right-aligned to the inner edge, so its width only matters for the
		// shrink check.
		int nL3 = rect.right - ResourceUtils.intDpToPx(2); // there's a little gap
		// Draw label row
		nY = rect.top + 3 + nHeight + (iLabelHight + mValHight) / 2;
		canvas.setColor(dColor[0][0]);
		canvas.drawTextAligned(dVal[0][0], nL1, nY, Paint.Align.LEFT);
		canvas.setColor(dColor[0][1]);
		canvas.drawTextAligned(dVal[0][1], nL2, nY, Paint.Align.LEFT);
		canvas.setColor(s_wudang);
		canvas.drawTextAligned(dVal[0][2], nL3, nY, Paint.Align.RIGHT);
		// Draw separator
		canvas.setColor(m_main_split_line);
		int nHmid = rect.top + iLabelHight + ResourceUtils.intDpToPx(20);
		canvas.drawLine(rect.left + 1, nHmid, rect.right - 1, nHmid);
		// Adjust base Y to bottom text
		nY = nHmid + (iLabelHight * 2) / 3;
		if (dVal.length > 1) {
			for (int i = 1; i < dVal.length; i++) {
				// The text size is reset on every row, so a shrink applied to one row does not
				// carry into the next.
				canvas.swapTextSize(mValHight);
				canvas.setColor(dColor[i][0]);
				canvas.drawTextAligned(dVal[i][0], nL1, nY, Paint.Align.LEFT);
				canvas.setColor(dColor[i][1]);
				if (dVal[i].length > 0) {
					canvas.drawTextAligned(dVal[i][1], nL2, nY, Paint.Align.LEFT);
				}
				canvas.setColor(dColor[i][2]);
				// Shrink the font when the text does not fit the last column
				float textWidth = getFloatByKeyWithDigits(dVal[i][2], mValHight);
				if (textWidth >= iMaxWidth[2]) {
					canvas.swapTextSize((int) (((float) mValHight / textWidth) * iMaxWidth[2]) - ResourceUtils.intDpToPx(1));
				}
				canvas.drawTextAligned(dVal[i][2], nL3, nY, Paint.Align.RIGHT);
				nY += iLabelHight;
			}
		}
	}


	/**
	 * Draws the price level panel.
	 *
	 * @param canvas the canvas
	 * @param rect the bounds of the space reserved for drawing
	 * @param data the data
	 */
	public void drawPriceLevels(Painter canvas, Bounds rect, ChartTable data) {
		updateDrawConfigWithScale();
		// Setup size and paint for the content
		canvas.swapStrokeWidth(AppContext.session.config.display.getFontSize());
		int mValHight = ResourceUtils.intDpToPx(13);
		// Compute header cell height
		int nHeight = ResourceUtils.intDpToPx(18);
		canvas.swapTextSize(mValHight);
		resetDrawConfig();
		// Setup base text size
		canvas.swapTextSize(mValHight);
		// Setup initial X position
		int align = rectArray[2].left + rectArray[2].width() / 4;
		if (trendConfig.getTradeMode() == 3) {
			align = rectArray[2].left + rectArray[2].width() / 6;
		}
		// Compute Y position
		int nY = nHeight - ((nHeight - TrendPageModel.getScaledSize(mValHight)) / 2) - ResourceUtils.intDpToPx(1);
		// Draw first label
		canvas.setColor(tabbar_tc);
		String sLabel = StockCodeUtil.isHkType(stockStruct.getType()) ? ChineseNumberConverter.toChinese(trendConfig.getDayNum()) : "五";
		canvas.drawTextAligned(sLabel + "档", align, nY, Paint.Align.CENTER);
		canvas.setColor(tabbar_tc);
		// Setup secondary alignment
		align = rectArray[2].left + rectArray[2].width() * 3 / 4; // vertical aligned to the secondary text box
		if (trendConfig.getTradeMode() == 3) {
			align = rectArray[2].left + rectArray[2].width() / 2;
		} else {
			align = rectArray[2].left + rectArray[2].width() * 3 / 4;
		}
		// Draw secondary text
		canvas.drawTextAligned("明细", align, nY, Paint.Align.CENTER);
		// Draw tertiary text
		if (trendConfig.getTradeMode() == 3) {
			canvas.setColor(tabbar_tsc);
			align = rectArray[2].left + rectArray[2].width() * 5 / 6;
			canvas.drawTextAligned("分价", align, nY, Paint.Align.CENTER);
		}
		// Draw line
		int nwidth = (int) getDrawConfig().measureText("分价",
				ResourceUtils.intDpToPx(appContext.getHqCanvasFontSize()));
		// The underline always sits under "分价" at 5/6 of the width, whatever the trade mode.
		int _left = rectArray[2].width() * 5 / 6 - nwidth / 2;
		canvas.fillRectInt(rectArray[2].left + _left, nHeight, rectArray[2].left + _left + nwidth,
				nHeight + ResourceUtils.intDpToPx(2), tabbar_tsc);
		// Draw data
		String[][] dVal = null;
		int[][] dColor = null;
		int nMax = 0;
		// Verify we have a data
		if (null == data || null == data.getTexts() || null == data.getTexts()[0]) {
			// Nope
			dVal = new String[1][2];
			// Configure labels
			dVal[0] = new String[]{"价格", "数量"};
			// Configure colors
			dColor = new int[1][2];
			dColor[0] = new int[]{splitColor, splitColor, splitColor};
		} else {
			// Yes
			dVal = new String[data.getTexts()[0].length + 1][2];
			// Configure labels
			dVal[0] = new String[]{"价格", "数量"};
			if (null != trendConfig) {
				int iLevel = 0;
				int iValue = 0;
				iLevel = trendConfig.getOverlayType();
				iValue = trendConfig.getOverlayParam();
				// The overlay type picks which header carries the sort arrow, and the overlay
				// parameter picks the arrow: ↓ for descending, ↑ for ascending.
				if (iLevel == ArraySorter.SORT_BY_INT) {
					if (iValue == ArraySorter.NO_SORT) {
						dVal[0][0] = "价格";
					} else if (iValue == ArraySorter.DESCENDING) {
						dVal[0][0] = "价格↓";
					} else if (iValue == ArraySorter.ASCENDING) {
						dVal[0][0] = "价格↑";
					}
				}
				if (iLevel == ArraySorter.SORT_BY_LONG) {
					if (iValue == ArraySorter.NO_SORT) {
						dVal[0][1] = "数量";
					} else if (iValue == ArraySorter.DESCENDING) {
						dVal[0][1] = "数量↓";
					} else if (iValue == ArraySorter.ASCENDING) {
						dVal[0][1] = "数量↑";
					}
				}
			}
			// When only one text row exists, each data row holds the price and an empty volume.
			if (data.getTexts().length == 1) {
				for (int i = 0; i < data.getTexts()[0].length; i++) {
					dVal[i + 1] = new String[]{data.getTexts()[0][i], ""};
				}
			} else {
				// Compute data
				for (int i = 0; i < data.getTexts()[0].length; i++) {
					dVal[i + 1] = new String[]{data.getTexts()[0][i], data.getTexts()[1][i]};
					// nMax keeps the largest parsed volume, which is used to scale the volume
					// bars.
					if (nMax < StringUtils.parseIntValue(data.getTexts()[1][i])) {
						nMax = StringUtils.parseIntValue(data.getTexts()[1][i]);
					}
				}
			}
			// Configure colors
			dColor = new int[data.getTexts()[0].length + 1][2];
			dColor[0] = new int[]{splitColor, splitColor, splitColor};
			int i = 0;
			try {
				// Row colors are copied from the data; on an exception the current row gets split
				// colors and the error is logged.
				for (; i < data.getColors()[0].length; i++) {
					dColor[i + 1] = new int[]{data.getColors()[0][i], data.getColors()[1][i]};
				}
			} catch (Exception e) {
				dColor[i + 1] = new int[]{splitColor, splitColor};
				tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
			}
		}
		// Limit the rows to the visible count
		int _itemCount = (getBaseWidth() - ResourceUtils.intDpToPx(20)) / ResourceUtils.intDpToPx(24);
		if (_itemCount > dVal.length) {
			_itemCount = dVal.length;
		}
		resetDrawConfig();
		// Initial Y offset and paint for the text
		mValHight = ResourceUtils.intDpToPx(12) - 1;
		canvas.swapTextSize(mValHight);
		// Compute cell height
		int iLabelHight = Math.min(ResourceUtils.intDpToPx(13) + mValHight, (rect.height() - 3 - nHeight) / _itemCount);
		// PASS 1: Determine the longest text for each column
		int[] iMaxWidth = new int[2];
		for (int i = 0; i < 2; i++) {
			iMaxWidth[i] = measureColumnWidth(dVal, i, mValHight);
		}
		// Compute base positions for columns
		int nL1 = rect.left + ResourceUtils.intDpToPx(2);
		int nL2 = rect.right - ResourceUtils.intDpToPx(2);
		int nSplit = nL1 + iMaxWidth[0];
		// This is the full bar length given to the largest volume: the space left between the two
		// text columns, minus 15px.
		int iallWidth = rect.width() - iMaxWidth[0] - 15 - iMaxWidth[1];
		// Draw first row
		nY = rect.top + 3 + nHeight + (iLabelHight + mValHight) / 2;
		canvas.setColor(dColor[0][0]);
		canvas.drawTextAligned(dVal[0][0], nL1, nY, Paint.Align.LEFT);
		// The bounds of the left (price) and right (volume) header halves are stored in slots 3
		// and 4 when the array has room.
		if (null != rectArray && rectArray.length > 3) {
			rectArray[3] = new Bounds(rect.left, rect.top + nHeight, rect.left + rect.width() / 2,
					rect.top + 3 + nHeight + (iLabelHight + mValHight));
		}
		canvas.setColor(dColor[0][1]);
		canvas.drawTextAligned(dVal[0][1], rect.right - ResourceUtils.intDpToPx(1), nY, Paint.Align.RIGHT);
		if (null != rectArray && rectArray.length > 4) {
			rectArray[4] = new Bounds(rect.left + rect.width() / 2, rect.top + nHeight, rect.right,
					rect.top + 3 + nHeight + (iLabelHight + mValHight));
		}
		// Draw separator
		canvas.setColor(m_main_split_line);
		int nHmid = rect.top + iLabelHight + ResourceUtils.intDpToPx(20);
		canvas.drawLine(rect.left + 1, nHmid, rect.right - 1, nHmid);
		// Adjust base Y to bottom text
		nY = nHmid + (iLabelHight * 2) / 3;
		if (dVal.length > 1) {
			for (int i = 1; i < dVal.length && i < _itemCount; i++) {
				canvas.setColor(dColor[i][0]);
				canvas.drawTextAligned(dVal[i][0], nL1, nY, Paint.Align.LEFT);
				if (i > 0) {
					canvas.setColor(valColor);
					// Draw the volume bar scaled to the largest volume
					int _wide = iallWidth;
					// Bars scale linearly to nMax, and any positive volume gets at least 2px. For
					// example, iallWidth 80, nMax 4000 and volume 1000 give 20. When nMax is 0,
					// every bar is full length.
					if (nMax > 0) {
						_wide = Math.round(StringUtils.parseIntValue(dVal[i][1]) * ((float) iallWidth / nMax));
						if (_wide < 2 && StringUtils.parseIntValue(dVal[i][1]) > 0) {
							_wide = 2;
						}
					}
					canvas.fillRect(nSplit + ResourceUtils.intDpToPx(1),
							nY - iLabelHight / 2 - iLabelHight / 12 + (iLabelHight - mValHight) / 2, _wide,
							iLabelHight / 3);
				}
				canvas.setColor(valueColor);
				long vol = StringUtils.parseLong(dVal[i][1]);
				// Volumes below 100000 are shown as given; larger ones go through formatNumber.
				if (vol < 100000) {
					canvas.drawTextAligned(dVal[i][1], nL2, nY, Paint.Align.RIGHT);
				} else {
					canvas.drawTextAligned(StringUtils.formatNumber(vol, 0, 2, false), nL2, nY,
							Paint.Align.RIGHT);
				}
				nY += iLabelHight;
			}
		}
	}

	/**
	 * Draws the detail panel.
	 *
	 * @param canvas the canvas
	 * @param rect the bounds of the space reserved for drawing
	 */
	public void drawPanel(Painter canvas, Bounds rect) {
		// Verify we have data
		if (null == quoteSource || null == trendConfig || AppContext.session.config.display.isHidden()) {
			return; // Nope
		}
		try {
			if (trendConfig.getTradeMode() > 0) {
				stockName = RightsInfo.getInstance().getRightsEndDate();
				// Initial drawing position
				int nIconWidth = ResourceUtils.intDpToPx(15);
				// Lazily create the icons and the layout rectangles
				if (null == rectArray || null == rectArray[2]) {
					if (null == BtnShow) {
						BtnShow = new ArrowIcon(null,
								ResourceUtils.getDrawableId(null, "tzt_v23_trendtechdetail_showmenu"), (int) (getBaseWidth() / 14f),
								getBaseWidth() / 7);
					}
					if (null == BtnHide) {
						BtnHide = new ArrowIcon(null,
								ResourceUtils.getDrawableId(null, "tzt_v23_trendtechdetail_hidemenu"), (int) (getBaseWidth() / 14f),
								getBaseWidth() / 7);
					}
					// Slot 0 holds the show button, 1 the hide button, 2 the detail area, and 3
					// and 4 the price-level header halves.
					rectArray = new Bounds[7];
					int hight = ResourceUtils.intDpToPx(12);
					// The detail area starts 2dp past two thirds of the base width and stops 12dp
					// above its bottom.
					rectArray[2] = new Bounds(baseRect.width() * 2 / 3 + ResourceUtils.intDpToPx(2), baseRect.top,
							baseRect.right, baseRect.bottom - hight);
					// Compute position information for the drawable
					if (AppContext.session.config.display.isMenuVisible()) {
						if (null != BtnHide && !BtnHide.isHidden()) {
							// Each button hit area is padded by nIconWidth on every side, and the
							// icon is drawn inset by the same amount.
							rectArray[1] = new Bounds(trendRect.right - BtnHide.getWidth() - nIconWidth,
									(rectArray[2].top + rectArray[2].bottom + ResourceUtils.intDpToPx(20)) / 2 - BtnHide.getHeight() / 2 - nIconWidth,
									trendRect.right + nIconWidth,
									(rectArray[2].top + rectArray[2].bottom + ResourceUtils.intDpToPx(20)) / 2 + BtnHide.getHeight() / 2 + nIconWidth);
						}
						if (null != BtnShow && !BtnShow.isHidden()) {
							rectArray[0] = new Bounds(baseRect.right - BtnShow.getWidth() - nIconWidth,
									(baseRect.top + baseRect.bottom) / 2 - BtnShow.getHeight() / 2 - nIconWidth,
									baseRect.right,
									(baseRect.top + baseRect.bottom) / 2 + BtnShow.getHeight() / 2 + nIconWidth);
						}
					}
					trendConfig.setRects(rectArray);
				}
				// Cache the type
				int nType = StockCodeUtil.isOptionSeries(stockStruct.getType()) ? 2 : trendConfig.getAreaIndex();
				// Check whether drawing is paused or not
				if (trendConfig.isPaused()) {
					getDrawConfig().setColor(Pub.colorFlat);
					// Verify we should draw the menu
					if (null != rectArray[2]) {
						updateDrawConfigWithScale();
						if (nType == 0) {
							// Draw the trade detail list
							drawTradeList(canvas, rectArray[2], tradeList);
						} else if (nType == 1) {
							// Draw the depth book
							drawDepthBook(canvas, rectArray[2]);
						} else if (nType == 2) {
							drawOrderBook(canvas, rectArray[2], tradeList);
						} else if (nType == 3) {
							drawPriceLevels(canvas, rectArray[2], priceLevelData);
						}
					}
					// Check if it should display the Hide Menu
					if (null != BtnHide && !BtnHide.isHidden() && null != rectArray[1] && pageType != 1603) {
						canvas.drawBitmapHolder(BtnHide, rectArray[1].left + nIconWidth,
								rectArray[1].top + nIconWidth, 0);
					}
				} else {
					if (null != BtnShow && !BtnShow.isHidden() && null != rectArray[0] && pageType != 1603) {
						canvas.drawBitmapHolder(BtnShow, rectArray[0].left + 1 + nIconWidth,
								rectArray[0].top + nIconWidth, 0);
					}
				}
			}
		} catch (Exception e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
	}

	/**
	 * Draws the best ask and bid rows followed by the trade list.
	 *
	 * @param canvas the canvas
	 * @param rect the bounds of the space reserved for drawing
	 * @param data the data
	 */
	public void drawOrderBook(Painter canvas, Bounds rect, QuoteList data) {
		if (null == data || null == data.getItems()) {
			return;
		}
		// Compute the visible full rows count
		int rows_show = (rect.height() - ResourceUtils.intDpToPx(20)) / ResourceUtils.intDpToPx(24);
		if (rows_show > data.getItems().size()) {
			rows_show = data.getItems().size();
		}
		// Setup labels
		String[][] dVal = new String[data.getItems().size() + 3][3];
		dVal[0] = new String[]{strLable[7][0], quoteSource.getStockData().getStock_Sell1(),
				formatVolume(quoteSource.getStockData().getStock_Sell1Vol())};
		dVal[1] = new String[]{strLable[7][1], quoteSource.getStockData().getStock_Buy1(),
				formatVolume(quoteSource.getStockData().getStock_Buy1Vol())};
		dVal[2] = new String[]{"时", "价",
				StockCodeUtil.isHkType(stockStruct.getType()) || StockCodeUtil.isOptionSeries(stockStruct.getType()) ? "量" : "手"};
		String _am = "";
		for (int i = 0; i < data.getItems().size(); i++) {
			// The suffix is cleared on each row and is filled only when the list holds exactly one
			// item.
			_am = "";
			// The tick suffix is only shown for a single entry
			if (data.getItems().size() == 1) {
				if (data.getItems().get(i).getPriceTick() == 0) {
					_am = " -";
				} else if (data.getItems().get(i).getPriceTick() == 1) {
					_am = "↓";
				} else if (data.getItems().get(i).getPriceTick() == 2) {
					_am = "↑";
				}
			}
			dVal[i + 3] = new String[]{data.getItems().get(i).getName(),
					data.getItems().get(i).getCode(),
					data.getItems().get(i).getLabel() + _am};
		}
		// Setup colors
		int[][] dColor = new int[data.getItems().size() + 3][3];
		dColor[0] = new int[]{Pub.colorFlat, quoteSource.getStockData().getColor_Sell1(), s_wudang};
		dColor[1] = new int[]{Pub.colorFlat, quoteSource.getStockData().getColor_Buy1(), s_wudang};
		dColor[2] = new int[]{Pub.colorFlat, s_wudang, s_wudang};
		for (int i = 0; i < data.getItems().size(); i++) {
			int clrBItem = Pub.colorFlat;
			if (data.getItems().get(i).getPrecision() > data.getCount()) {
				clrBItem = Pub.colorRed;
			} else if (data.getItems().get(i).getPrecision() < data.getCount()) {
				clrBItem = Pub.colorGreen;
			} else {
				clrBItem = Pub.colorFlat;
			}
			int cL;
			if (data.getItems().get(i).getPriceTick() == 1) {
				cL = Pub.colorGreen;
			} else if (data.getItems().get(i).getPriceTick() == 2) {
				cL = Pub.colorRed;
			} else {
				cL = ResourceUtils.getColor4(null, "tzt_v23_trend_quote_wudang_lable_color");
			}
			dColor[i + 3] = new int[]{Pub.colorFlat, clrBItem, cL};
		}
		// Verify we have data ready
		if (null == dColor[1]) {
			return; // Nope
		}
		resetDrawConfig();
		// Initial Y offset and paint for the text
		int rowHeight = ResourceUtils.intDpToPx(20);
		int mValHight = ResourceUtils.intDpToPx(14) - 1;
		canvas.swapTextSize(mValHight);
		// Compute column sizes
		int[] iMaxWidth = new int[3];
		for (int i = 0; i < 3; i++) {
			iMaxWidth[i] = measureColumnWidth(dVal, i, mValHight);
		}
		// Compute base positions for columns
		int nL1 = rect.left + 6;
		int nL3 = rect.right - 6 - ResourceUtils.intDpToPx(1);
		// This is the centre of the middle column: the first column, plus half the free space,
		// plus half the middle column. For example, left 0, width 200 and columns 40, 60, 50 give
		// 6+40+25+30 = 101.
		int nSplit = nL1 + iMaxWidth[0] + (rect.width() - iMaxWidth[0] - iMaxWidth[1] - iMaxWidth[2]) / 2 + iMaxWidth[1]
				/ 2;
		// Compute base Y and position of the separator
		int nY = rect.top + 3 + (rowHeight + mValHight) / 2;
		for (int i = 0; i < rows_show + 3; i++) {
			canvas.setColor(dColor[i][0]);
			canvas.drawTextAligned(dVal[i][0], nL1, nY, Paint.Align.LEFT);
			canvas.setColor(dColor[i][1]);
			canvas.drawTextAligned(dVal[i][1], nSplit, nY, Paint.Align.CENTER);
			canvas.setColor(dColor[i][2]);
			canvas.drawTextAligned(dVal[i][2], nL3, nY, Paint.Align.RIGHT);
			// After the buy 1 row, a separator is drawn with anti-aliasing off and an extra 8dp
			// gap is added before the headers.
			if (i == 1) {
				canvas.setColor(boder4);
				getDrawConfig().swapStrokeWidth(AppContext.session.config.display.getFontSize());
				getDrawConfig().setAntiAlias(false);
				canvas.drawLine(nL1, nY + (rowHeight - getScaledSize(mValHight)) / 2,
						nL3, nY + (rowHeight - getScaledSize(mValHight)) / 2);
				getDrawConfig().setAntiAlias(true);
				nY += ResourceUtils.intDpToPx(8);
			}
			nY += rowHeight;
		}
	}

	/**
	 * Draws the sell and buy depth book.
	 *
	 * @param canvas the canvas
	 * @param rect the bounds of the space reserved for drawing
	 */
	public void drawDepthBook(Painter canvas, Bounds rect) {
		updateDrawConfigWithScale();
		// Setup size and paint for the content
		canvas.swapStrokeWidth(AppContext.session.config.display.getFontSize());
		int mValHight = ResourceUtils.intDpToPx(13);
		// Compute header cell height
		int nHeight = ResourceUtils.intDpToPx(18);
		// Setup base text size
		canvas.swapTextSize(mValHight);
		resetDrawConfig();
		canvas.swapTextSize(mValHight);
		// Setup initial X position
		int align = rectArray[2].left + rectArray[2].width() / 4;
		if (trendConfig.getTradeMode() == 3) {
			align = rectArray[2].left + rectArray[2].width() / 6;
		}
		// Compute Y position
		int nY = nHeight - ((nHeight - TrendPageModel.getScaledSize(mValHight)) / 2) - ResourceUtils.intDpToPx(1);
		// Draw static data
		canvas.setColor(tabbar_tsc);
		// Draw first label
		String sLabel = StockCodeUtil.isHkType(stockStruct.getType()) ? ChineseNumberConverter.toChinese(trendConfig.getDayNum()) : "五";
		sLabel = sLabel + "档";
		canvas.drawTextAligned(sLabel, align, nY, Paint.Align.CENTER);
		// Draw static data
		canvas.setColor(tabbar_tc);
		// Setup secondary dimensions
		if (trendConfig.getTradeMode() == 3) {
			align = rectArray[2].left + rectArray[2].width() / 2;
		} else {
			align = rectArray[2].left + rectArray[2].width() * 3 / 4; // vertical aligned to the secondary text box
		}
		// Draw secondary text
		canvas.drawTextAligned("明细", align, nY, Paint.Align.CENTER);
		// Draw tertiary text
		if (trendConfig.getTradeMode() == 3) {
			align = rectArray[2].left + rectArray[2].width() * 5 / 6;
			canvas.drawTextAligned("分价", align, nY, Paint.Align.CENTER);
		}
		// Underline below the first label
		int nwidth = (int) getDrawConfig().measureText(sLabel,
				ResourceUtils.intDpToPx(appContext.getHqCanvasFontSize()));
		int _padding = (rectArray[2].width() / 2 - nwidth) / 2;
		// Draw line part 1
		if (trendConfig.getTradeMode() == 3) {
			int _left = rectArray[2].width() / 6 - nwidth / 2;
			canvas.fillRectInt(rectArray[2].left + _left, nHeight, rectArray[2].left + _left + nwidth,
					nHeight + ResourceUtils.intDpToPx(2), tabbar_tsc);
		} else {
			// Draw line part 2
			canvas.fillRectInt(rectArray[2].left + 3 + _padding, nHeight,
					rectArray[2].left + rectArray[2].width() / 2 - _padding, nHeight + ResourceUtils.intDpToPx(2),
					tabbar_tsc);
		}
		// Draw data
		int nCount = 5;
		// Hong Kong codes show the configured number of levels; all others show five.
		if (StockCodeUtil.isHkType(stockStruct.getType())) {
			nCount = trendConfig.getDayNum();
		} else {
			nCount = 5;
		}
		int iRowSize = nCount * 2;
		String[][] dVal = new String[iRowSize][3];
		// Populate data
		for (int i = 0; i < nCount; i++) {
			// Sell rows run from the deepest level down: with nCount 5, rows 0..4 are 卖5..卖1, and
			// rows 5..9 below are 买1..买5.
			int iPos = nCount - i;
			dVal[i][0] = "卖" + iPos;
			// Prices and volumes are read by building getter names from the level number, so the
			// stock data must expose getStock_SellN, getStock_SellNVol, getStock_BuyN and
			// getStock_BuyNVol for every level up to nCount.
			dVal[i][1] = (String) ReflectionInvoker.invokeNoArgMethod(quoteSource.getStockData(), "getStock_Sell" + iPos, 0);
			dVal[i][2] = (String) ReflectionInvoker.invokeNoArgMethod(quoteSource.getStockData(), "getStock_Sell" + iPos + "Vol", 0);
			dVal[i][2] = formatVolume(dVal[i][2]);
		}
		for (int i = nCount; i < iRowSize; i++) {
			int iPos = i + 1 - nCount;
			dVal[i][0] = "买" + iPos;
			dVal[i][1] = (String) ReflectionInvoker.invokeNoArgMethod(quoteSource.getStockData(), "getStock_Buy" + iPos, 0);
			dVal[i][2] = (String) ReflectionInvoker.invokeNoArgMethod(quoteSource.getStockData(), "getStock_Buy" + iPos + "Vol", 0);
			dVal[i][2] = formatVolume(dVal[i][2]);
		}
		// Configure colors
		int[] dColor = new int[iRowSize];
		for (int i = 0; i < nCount; i++) {
			dColor[i] = (Integer) ReflectionInvoker.invokeNoArgMethod(quoteSource.getStockData(), "getColor_Sell" + (nCount - i), 0);
		}
		for (int i = nCount; i < iRowSize; i++) {
			dColor[i] = (Integer) ReflectionInvoker.invokeNoArgMethod(quoteSource.getStockData(), "getColor_Buy" + (i + 1 - nCount), 0);
		}
		// Compute cell height
		int iLabelHight = rect.height() - nHeight - ResourceUtils.intDpToPx(10);
		// With fewer than five levels, the height is still divided into 10 slots and the rows are
		// pushed down by the empty slots. For example, nCount 3 uses 6 of the 10 slots with a
		// 2-slot offset, which centres the block.
		int ncouts = nCount < 5 ? 10 : iRowSize;
		iLabelHight = iLabelHight / ncouts;
		// calc the offset
		int iyoff = 0;
		if (nCount < 5) {
			iyoff = iLabelHight * (5 - nCount);
		}
		// Verify we have data ready
		if (null == dVal[0] || null == dVal[1]) {
			return; // Nope
		}
		resetDrawConfig();
		// Initial Y offset and paint for the text
		mValHight = ResourceUtils.intDpToPx(12);
		canvas.swapTextSize(mValHight);
		// Compute column sizes
		int[] iMaxWidth = new int[3];
		for (int i = 0; i < 3; i++) {
			iMaxWidth[i] = measureColumnWidth(dVal, i, mValHight);
		}
		// Fix dimensions when text got too long
		iMaxWidth[0] = ResourceUtils.intDpToPx(35);
		while (iMaxWidth[0] + iMaxWidth[1] + iMaxWidth[2] >= rect.width()) {
			// Decrease font size
			mValHight = mValHight - 2;
			if (mValHight < 10) {
				break; // Done
			}
			// Re-compute column sizes
			for (int i = 0; i < 3; i++) {
				iMaxWidth[i] = measureColumnWidth(dVal, i, mValHight);
			}
			// Fix dimensions
			iMaxWidth[0] = ResourceUtils.intDpToPx(35);
		}
		// Update draw configration
		canvas.swapTextSize(mValHight);
		// Compute base positions for columns
		int nL1 = rect.left + ResourceUtils.intDpToPx(2);
		int nL2 = rect.right - ResourceUtils.intDpToPx(2);
		// Align the drawing position
		int nSplit = rect.left + ResourceUtils.intDpToPx(35);
		// Compute base Y position
		nY = rect.top + 3 + nHeight + (iLabelHight + mValHight) / 2 + iyoff;
		nY += ResourceUtils.intDpToPx(2);
		for (int i = 0; i < dVal.length; i++) {
			canvas.setColor(s_wudang);
			canvas.drawTextAligned(dVal[i][0], nL1, nY, Paint.Align.LEFT);
			// The default color marks an unset level color, so it is replaced by the normal color.
			canvas.setColor(dColor[i] != Pub.colorFlat ? dColor[i] : Pub.colorFlat);
			canvas.drawTextAligned(dVal[i][1], nSplit, nY, Paint.Align.LEFT);
			canvas.setColor(valueColor);
			canvas.drawTextAligned(dVal[i][2], nL2, nY, Paint.Align.RIGHT);
			// Draw separator
			if (i == dVal.length / 2 - 1) {
				canvas.setColor(tztMainMiddle);
				getDrawConfig().swapStrokeWidth(AppContext.session.config.display.getFontSize());
				getDrawConfig().setAntiAlias(false);
				if (AppContext.session.config.display.isDepthVisible()) {
					// Fetch statistics
					long buyVol = 0;
					long sellVol = 0;
					for (int l = 0; l < nCount; l++) {
						// Total buy and sell volume is summed over levels 1..nCount using the
						// long-valued getters.
						buyVol = buyVol + (Long) ReflectionInvoker.invokeNoArgMethod(quoteSource.getStockData(), "getStock_long_Buy" + (l + 1) + "Vol", 1);
						sellVol = sellVol + (Long) ReflectionInvoker.invokeNoArgMethod(quoteSource.getStockData(), "getStock_long_Sell" + (l + 1) + "Vol", 1);
					}
					int nvBar = ResourceUtils.intDpToPx(4);
					int nStater = (int) getFloatByKeyWithDigits("多", mValHight);
					// drawing the Deep data panel
					if (buyVol > 0 || sellVol > 0) {
						canvas.setColor(buyColor);
						canvas.drawTextAligned("多", nL1, (rect.top + rect.height()) / 2 + nHeight, Paint.Align.LEFT);
						// Both bars share the width left after the two side labels. For example,
						// width 200 and label width 12 give 176; buy 300 and sell 100 then give
						// 132 and 44. The enclosing check guarantees buyVol + sellVol > 0, so the
						// division is defined. A side with any volume gets at least minBarWidth.
						long nBw = (rect.width() - nStater * 2) * buyVol / (buyVol + sellVol);
						if (nBw < minBarWidth && buyVol > 0) {
							nBw = minBarWidth;
						}
						long nSw = (rect.width() - nStater * 2) * sellVol / (buyVol + sellVol);
						if (nSw < minBarWidth && sellVol > 0) {
							nSw = minBarWidth;
						}
						if (nBw > 0) {
							if (nSw > 0) {
								// Clamp the buy bar width to the space between the labels
								int nCX = nL2 - nL1 - (nvBar + nStater) * 2 - nvBar;
								if (nBw < nvBar) {
									nBw = Math.min(nSw, nCX);
									nBw = nvBar;
								} else if (nSw < nvBar) {
									nBw = Math.min(nBw, nCX);
								} else if (nBw > nCX) {
									nBw = Math.min(nBw, nCX);
								} else if (nSw > nCX) {
									nSw = Math.min(nSw, nCX);
									nBw = nvBar;
								}
								canvas.setColor(buyColor);
								// The sell bar fills everything from the buy bar's right edge to
								// the right label, so its drawn width follows nBw and not nSw.
								Bounds Rect_buy = new Bounds(nL1 + nvBar + nStater,
										(rect.top + rect.height() - nHeight) / 2 + nHeight,
										StringUtils.parseIntValue(String.valueOf(nBw)) + nL1 + nvBar + nStater,
										(rect.top + rect.height() - nHeight) / 2 + nHeight + menuHeight);
								canvas.fillRoundRect(Rect_buy.left, Rect_buy.top, Rect_buy.right, Rect_buy.bottom, 255);
								canvas.setColor(tztMainRight);
								Bounds Rect_sell = new Bounds(Rect_buy.right,
										(rect.top + rect.height() - nHeight) / 2 + nHeight, nL2 - nvBar - nStater,
										(rect.top + rect.height() - nHeight) / 2 + nHeight + menuHeight);
								canvas.fillRoundRect(Rect_sell.left, Rect_sell.top, Rect_sell.right, Rect_sell.bottom, 255);
								// Square off the inner ends of both bars
								long buy_rect_width = nvBar * 2;
								if (nBw <= nvBar * 3) {
									buy_rect_width = nBw / 2;
								}
								canvas.fillRectFloat(Rect_buy.right - buy_rect_width, Rect_buy.top,
										(float) Rect_buy.right, (float) Rect_buy.bottom, buyColor);
								long sell_rect_width = nvBar * 2;
								if (Rect_sell.width() <= nvBar * 3) {
									sell_rect_width = Rect_sell.width() / 2;
								}
								canvas.fillRectFloat(Rect_buy.right - ResourceUtils.intDpToPx(1), Rect_sell.top,
										(float) (Rect_buy.right + sell_rect_width),
										Rect_sell.bottom, tztMainRight);
							} else {
								// Only the buy side has volume
								canvas.setColor(buyColor);
								canvas.fillRoundRect(nL1 + nvBar + nStater,
										nHeight + (rect.top + rect.height() - nHeight) / 2, nL2 - nStater - nvBar,
										(rect.top + rect.height() - nHeight) / 2 + nHeight + menuHeight, 255);
							}
						} else {
							// Only the sell side has volume
							canvas.setColor(tztMainRight);
							canvas.fillRoundRect(nL1 + nvBar + nStater,
									nHeight + (rect.top + rect.height() - nHeight) / 2, nL2 - nvBar - nStater,
									(rect.top + rect.height() - nHeight) / 2 + nHeight + menuHeight, 255);
						}
						canvas.setColor(tztMainRight);
						canvas.drawTextAligned("空", nL2 + ResourceUtils.intDpToPx(1) - nStater, (rect.top + rect.height()) / 2 + nHeight,
								Paint.Align.LEFT);
					} else {
						canvas.setColor(buyColor);
						canvas.drawTextAligned("多", nL1, (rect.top + rect.height()) / 2 + nHeight, Paint.Align.LEFT);
						canvas.setColor(tztMainRight);
						canvas.drawTextAligned("空", nL2 + ResourceUtils.intDpToPx(1) - nStater, (rect.top + rect.height()) / 2 + nHeight,
								Paint.Align.LEFT);
						canvas.setColor(tztMainMiddle);
						canvas.fillRoundRect(nL1 + nvBar + nStater,
								nHeight + (rect.top + rect.height() - nHeight) / 2, nL2 - nvBar - nStater,
								(rect.top + rect.height() - nHeight) / 2 + nHeight + menuHeight, 255);
					}
				} else {
					// Draw a virtual line
					canvas.drawLine(nL1, (rect.top + rect.height() - nHeight) / 2 + nHeight + ResourceUtils.intDpToPx(2),
							nL2, (rect.top + rect.height() - nHeight) / 2 + nHeight + ResourceUtils.intDpToPx(2));
				}
				getDrawConfig().setAntiAlias(true);
				nY += ResourceUtils.intDpToPx(10);
			}
			nY += iLabelHight;
		}
	}

	/**
	 * Computes the width required by the column content.
	 *
	 * @param data the data
	 * @param index the column index
	 * @param size the font size
	 */
	public final int measureColumnWidth(String[][] data, int index, int size) {
		// Returns 0 when the data is null or empty, when the first cell is null, or when any row
		// is too short for the index, since that exception is swallowed.
		int width = 0;
		if (null != data) {
			try {
				if (data.length > 0 && null != data[0] && data[0].length > 0 && null != data[0][0]) {
					// Setup check array
					String[] values = new String[data.length];
					for (int i = 0; i < data.length; i++) {
						values[i] = data[i][index];
					}
					width = this.maxTextWidth(values, true, size);
				}
			} catch (Exception e) {
				tztAjaxLog.getStackTraceString(e);
			}
		}
		// Done
		return width;
	}

	public ChartTable getPriceLevelData() {
		return priceLevelData;
	}

	/**
	 * Formats the given string as a long volume.
	 */
	public String formatVolume(String vol) {
		// Values at or above Pub.powersOfTen[6] are reformatted; null or non-numeric input is returned
		// unchanged.
		try {
			long _vol = Long.parseLong(vol);
			if (_vol >= Pub.powersOfTen[6]) {
				vol = StringUtils.formatNumber(_vol, 0, 2, false);
			}
		} catch (Exception e) {
			;
		}
		return vol;
	}

	/**
	 * Returns the widest measured text among the non-blank values; the flag is not used.
	 */
	public final int maxTextWidth(String[] values, boolean flag, int size) {
		int n = 0;
		for (String s : values) {
			// Blank values are skipped, so an all-blank column measures 0.
			if (!StringUtils.isBlank(s)) {
				int w = (int) getDrawConfig().measureText(s, size);
				if (n < w) {
					n = w;
				}
			}
		}
		return n;
	}
	/**
	 * Shortcut to set the quote list
	 */
	public void setTradeList(QuoteList data) {
		tradeList = data;
	}
	/**
	 * Shortcut to set the price level data
	 */
	public void setPriceLevelData(ChartTable l) {
		priceLevelData = l;
	}
}
