/*
 * Draws a one-strip quote header for a landscape trend screen: the instrument name and code with
 * market icons, the latest price and change, two rows of labelled figures and a close button. It
 * also turns taps on the button areas into listener callbacks. Quote fields live in two
 * tztStockData objects: the one inside lonNow2013Data is the source, and stockData is the copy
 * that is drawn. setTableData overwrites the copy from a table row, while hide and resetAndRefresh
 * recopy it from the source through copyStockFields. onDraw fits bounds to the view width, and
 * drawHeader then picks one of four row layouts from the host page type and the trade flag.
 */
package app.trend.detail;

import PrineVo.tztAjaxLog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.view.MotionEvent;

import app.codes.ArrowIcon;
import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.quote.StockDataParser;
import app.trend.TrendLineView;
import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

import java.text.SimpleDateFormat;
import java.util.Date;

import ui.canvas.Bounds;
import ui.canvas.Painter;

/**
 * No text is ever set on this text view; everything visible is painted in onDraw through drawer.
 */
public class TrendDetailView extends AppCompatTextView implements TrendLineView {
    /**
     * Source of quote fields. setLonNow2013Data can replace it, and copyStockFields and
     * setTableData then read from the new object.
     */
    public StockDataParser lonNow2013Data;
    public PageHost pageHost;
    /**
     * Drawing area. onDraw keeps its right edge equal to the view width, and every layout step
     * reads its width, height or right edge.
     */
    public Bounds bounds;

    /**
     * The copy that is drawn. It is created once in the constructor, never reassigned in this
     * class, and filled field by field.
     */
    public tztStockData stockData;
    /**
     * Shared painter whose text size and color every helper changes, so each helper sets both
     * before drawing and cannot rely on what the previous one left.
     */
    public Painter drawer = new Painter();

    /**
     * May be null; onTouchEvent checks it before each callback.
     */
    public StockActionListener listener;

    /**
     * Negative offset of 3 dp in pixels, added to nearly every y position so that all text shifts
     * up slightly.
     */
    public int topMargin = ResourceUtils.intDpToPx(-3);

    // 是否已有表格数据 和 是否需要刷新数据标志
    public boolean isShowLine = false, needRefresh = false;

    /**
     * Loaded from theme resources by initPainters. Labels use labelColor, and the bottom divider
     * uses splitColor.
     */
    public int labelColor;
    public int splitColor;
    /**
     * closeWidth sizes the square close icon, and smallGap and gapSize size the arrow icons;
     * drawHeader sets smallGap to 0 on every draw.
     */
    public int closeWidth = ResourceUtils.intDpToPx(30), smallGap = ResourceUtils.intDpToPx(8), gapSize = ResourceUtils.intDpToPx(13);

    /** 上一只、下一只和关闭按钮的点击区域及图标 */
    public Bounds nextArea, prevArea, closeArea;
    /**
     * Rebuilt by initPainters whenever one is null or reports itself hidden.
     */
    public ArrowIcon nextButton, prevButton, closeButton;

    /**
     * The view is built on the application context, not the activity, so resource lookups through
     * getContext use that context. It starts with a fresh parser, fresh stock data and isShowLine
     * false, so the first hide call copies fields.
     */
    public TrendDetailView(Activity activity, PageHost pageHost, Bounds bounds, tztStockStruct stockStruct, StockActionListener listener) {
        super(AppContext.getApplication());
        lonNow2013Data = new StockDataParser();
        stockData = new tztStockData();

        this.bounds = bounds;
        this.pageHost = pageHost;
        isShowLine = false;
        this.listener = listener;
        // stockData is non-null here, so initData skips its reset branch and only loads colors and
        // icons.
        initData();
    }

    /**
     * Reloads colors, rebuilds any null or hidden icon, then requests a redraw.
     */
    @Override
    public void show() {
        initPainters();
        invalidate();
    }

    /**
     * Fills stockData from row 1 of szTableInfo for the crosshair line, and always copies identity
     * fields such as name, code and type from lonNow2013Data. Row and color indexes share one
     * layout, which depends on nTrendPageType. For 1641 the row needs 24 cells (index 23) and the
     * colors 12. For 1003 and 1023 the row and colors need 12 each. Any other value needs a
     * 12-cell row and 10 colors, with nothing null.
     */
    @Override
    public void setTableData(String[][] szTableInfo, int[] bColorIndex, boolean bChangeStock, int nTrendPageType) {
        // Marks table data as present, so hide leaves these values alone until needRefresh is set
        // or resetAndRefresh runs.
        isShowLine = true;
        stockData.setStock_Name(lonNow2013Data.getStockData().getStock_Name());
        stockData.setStock_Code(lonNow2013Data.getStockData().getStock_Code());
        stockData.setStock_AHLongtockName(lonNow2013Data.getStockData().getStock_AHLongtockName());
        stockData.setStock_AHLongtockCode(lonNow2013Data.getStockData().getStock_AHLongtockCode());
        stockData.setStock_Type(lonNow2013Data.getStockData().getStock_Type());
        stockData.setStock_hk_canTrade(lonNow2013Data.getStockData().getStock_hk_canTradeFlag());
        stockData.setStock_CommFlag(lonNow2013Data.getStockData().getStock_CommFlag());
        stockData.setStock_isAHStock(lonNow2013Data.getStockData().getStock_isAHStock());

        // Open, high and low stay as in the source; only the per-row fields come from the table.
        if (nTrendPageType == 1641) {
            String timestamp = szTableInfo[1][0];
            // Splits the source time so its first segment can be compared with the row's time.
            String[] timeStrings = parseTimeString(lonNow2013Data.getStockData().getStock_Time());
            // Defaults to the source time; the next block replaces it when the row carries a
            // different time.
            stockData.setStock_Time(lonNow2013Data.getStockData().getStock_Time());
            // A two-line time is built only when the row time is non-empty, differs from the
            // source's first segment, and the parse produced a date. For example, source
            // "A\r\nyyyyMMdd" parses to {A, weekday, yyyy-MM-dd}, and a row time B gives
            // "B\r\nyyyyMMdd" again once the dashes are removed. A source with no line break
            // parses to {"", "", whole}, so any non-empty row time gets the whole source text,
            // dashes removed, as its second line.
            if (timeStrings != null && timeStrings.length > 2
                    && !StringUtils.isEmpty(timestamp)
                    && !timestamp.equals(timeStrings[0])
                    && !StringUtils.isEmpty(timeStrings[2])) {
                stockData.setStock_Time(timestamp + "\r\n" + timeStrings[2].replace("-", ""));
            }

            stockData.setStock_StartPrice(lonNow2013Data.getStockData().getStock_StartPrice());
            stockData.setColor_StartPrice(lonNow2013Data.getStockData().getColor_StartPrice());
            stockData.setStock_MaxPrice(lonNow2013Data.getStockData().getStock_MaxPrice());
            stockData.setColor_MaxPrice(lonNow2013Data.getStockData().getColor_MaxPrice());
            stockData.setStock_MinPrice(lonNow2013Data.getStockData().getStock_MinPrice());
            stockData.setColor_MinPrice(lonNow2013Data.getStockData().getColor_MinPrice());
            // Without a color array or row, the new price, change, range, average and volume keep
            // whatever stockData held before.
            if (bColorIndex != null && szTableInfo[1] != null) {
                stockData.setStock_NewPrice(szTableInfo[1][1]);
                stockData.setColor_NewPrice(bColorIndex[1]);

                stockData.setStock_UpDown(szTableInfo[1][3]);
                stockData.setColor_UpDown(bColorIndex[3]);

                stockData.setStock_PriceRange(szTableInfo[1][4]);
                stockData.setColor_PriceRange(bColorIndex[4]);

                stockData.setStock_AveragePrice(szTableInfo[1][9]);
                stockData.setColor_AveragePrice(bColorIndex[9]);

                stockData.setStock_TradingVolume(szTableInfo[1][11]);
                stockData.setColor_TradingVolume(bColorIndex[11]);
            }
            // After-hours volume and turnover are read from row cells 22 and 23.
            stockData.setStock_KCBlock_KCAfterVolume(szTableInfo[1][22]);
            stockData.setStock_KCBlock_KCAfterTurnover(szTableInfo[1][23]);
        } else if (nTrendPageType == 1003 || nTrendPageType == 1023) {
            // For these page types the time also comes from the row, but only inside the guard,
            // and turnover rate (HuanShou) takes the place of the average price.
            stockData.setStock_StartPrice(lonNow2013Data.getStockData().getStock_StartPrice());
            stockData.setColor_StartPrice(lonNow2013Data.getStockData().getColor_StartPrice());
            stockData.setStock_MaxPrice(lonNow2013Data.getStockData().getStock_MaxPrice());
            stockData.setColor_MaxPrice(lonNow2013Data.getStockData().getColor_MaxPrice());
            stockData.setStock_MinPrice(lonNow2013Data.getStockData().getStock_MinPrice());
            stockData.setColor_MinPrice(lonNow2013Data.getStockData().getColor_MinPrice());
            if (bColorIndex != null && szTableInfo != null && szTableInfo[1] != null) {
                stockData.setStock_Time(szTableInfo[1][0]);
                stockData.setStock_NewPrice(szTableInfo[1][1]);
                stockData.setColor_NewPrice(bColorIndex[1]);

                stockData.setStock_UpDown(szTableInfo[1][3]);
                stockData.setColor_UpDown(bColorIndex[3]);

                stockData.setStock_PriceRange(szTableInfo[1][4]);
                stockData.setColor_PriceRange(bColorIndex[4]);

                stockData.setStock_HuanShou(szTableInfo[1][7]);
                stockData.setColor_HuanShou(bColorIndex[7]);

                stockData.setStock_TradingVolume(szTableInfo[1][11]);
                stockData.setColor_TradingVolume(bColorIndex[11]);
            }
        } else {
            // Any other page type takes open, high and low from the row as well, in consecutive
            // cells 1 to 3, followed by new price, change, range, volume, amount, HuanShou and the
            // two after-hours cells.
            stockData.setStock_Time(szTableInfo[1][0]);
            stockData.setStock_StartPrice(szTableInfo[1][1]);
            stockData.setColor_StartPrice(bColorIndex[1]);

            stockData.setStock_MaxPrice(szTableInfo[1][2]);
            stockData.setColor_MaxPrice(bColorIndex[2]);

            stockData.setStock_MinPrice(szTableInfo[1][3]);
            stockData.setColor_MinPrice(bColorIndex[3]);

            stockData.setStock_NewPrice(szTableInfo[1][4]);
            stockData.setColor_NewPrice(bColorIndex[4]);

            stockData.setStock_UpDown(szTableInfo[1][5]);
            stockData.setColor_UpDown(bColorIndex[5]);

            stockData.setStock_PriceRange(szTableInfo[1][6]);
            stockData.setColor_PriceRange(bColorIndex[6]);

            stockData.setStock_TradingVolume(szTableInfo[1][7]);
            stockData.setColor_TradingVolume(bColorIndex[7]);

            stockData.setStock_TransactionAmount(szTableInfo[1][8]);
            stockData.setColor_TransactionAmount(bColorIndex[8]);

            stockData.setStock_HuanShou(szTableInfo[1][9]);
            stockData.setColor_HuanShou(bColorIndex[9]);

            stockData.setStock_KCBlock_KCAfterVolume(szTableInfo[1][10]);
            stockData.setStock_KCBlock_KCAfterTurnover(szTableInfo[1][11]);
        }
        // Repaints with the row values; nothing here clears isShowLine.
        invalidate();
    }

    // 无表格数据或需要刷新时，重新复制行情数据并重绘
    @Override
    public void hide() {
        // While table data is shown, this waits until a stock switch sets needRefresh. The flag is
        // cleared before the copy, so one tap leads to one refresh.
        if (!isShowLine || needRefresh) {
            needRefresh = false;
            copyStockFields();
            invalidate();
        }
    }

    // 隐藏后自动刷新
    public void resetAndRefresh() {
        // Clearing isShowLine first makes hide's condition true, so the copy and repaint always
        // happen.
        isShowLine = false;
        hide();
    }

    /**
     * Only repaints; onDraw updates bounds.right from the real width.
     */
    public void onSizeChange(int newWidth, int newHeight) {
        invalidate();
    }

    /**
     * Returns one width per column, each the larger of the two stacked measurements, then spreads
     * any leftover width evenly. Example: measured {40,50,30} and {45,35,30} give {45,50,30},
     * summing to 125. With 155 available, each column gains 10, giving {55,60,40}. Integer
     * division drops the remainder, and columns are not shrunk when the sum exceeds the total. The
     * second measured array must be at least as long as the first.
     */
    public final int[] splitColumnWidths(String[] column1, String[] column2, int textSize, int totalWidthPx) {
        // The painter is left at textSize afterwards, and the callers draw their rows at that
        // size.
        drawer.swapTextSize(textSize);
        int[] id1 = Painter.computeColumnWidths(drawer, column1, totalWidthPx, textSize, false);
        int[] id2 = Painter.computeColumnWidths(drawer, column2, totalWidthPx, textSize, false);

        int curWidth = 0;
        for (int i = 0; i < id1.length; i++) {
            id1[i] = Math.max(id1[i], id2[i]);
            curWidth += id1[i];
        }

        // At or over the total width nothing is added.
        if (curWidth < totalWidthPx) {
            int each = (totalWidthPx - curWidth) / id1.length;
            for (int i = 0; i < id1.length; i++) {
                id1[i] += each;
            }
        }
        return id1;
    }

    /**
     * Splits a time value on CRLF into {first segment, week name, date as yyyy-MM-dd}, reading the
     * second segment as yyyyMMdd. With no break, or only a trailing one such as "A\r\n" (split
     * drops trailing empties), it returns {"", "", whole input}. A null input throws from split.
     */
    public final String[] parseTimeString(String stockTime) {
        String[] times = stockTime.split("\r\n");
        String timestamp = "";
        String date = "";
        String time = "";
        // A single segment carries no date to parse, so the input is returned whole in the third
        // slot.
        if (times == null || times.length == 1) {
            return new String[]{timestamp, time, stockTime};
        }

        try {
            timestamp = times[0];
            // SimpleDateFormat is lenient by default, so an out-of-range day rolls over instead of
            // throwing. A real parse failure is logged and leaves the week name and date empty
            // while the first segment is kept.
            Date resultdate = new SimpleDateFormat("yyyyMMdd").parse(times[1]);
            date = new SimpleDateFormat("yyyy-MM-dd").format(resultdate);
            time = StringUtils.getWeekName(resultdate);
        } catch (Exception ex) {
            tztAjaxLog.e("error", ex.getMessage());
        }

        return new String[]{timestamp, time, date};
    }

    /**
     * Passes Pub.colorRed and Pub.colorGreen through unchanged, and maps every other value,
     * including 0, to Pub.colorBorder.
     */
    public final int colorOrDefault(int color) {
        if (color == Pub.colorRed || color == Pub.colorGreen) {
            return color;
        }
        // 红绿以外的颜色统一使用默认颜色。
        return Pub.colorBorder;
    }

    /**
     * Resets the parser and copies its state only when stockData is null; colors and icons are
     * loaded in either case.
     */
    public void initData() {
        if (stockData == null) {
            lonNow2013Data.resetStockData();
            copyStockFields();
        }
        initPainters();
    }

    /**
     * Colors are read fresh on each call. An icon is rebuilt only when null or hidden, so visible
     * icons keep their state. Arrow icons take smallGap and gapSize as they are at call time, and
     * the close icon is closeWidth square.
     */
    public void initPainters() {
        labelColor = ResourceUtils.getColor4(getContext(), "tzt_v23_label_text_color");
        splitColor = ResourceUtils.getColor4(getContext(), "tzt_v23_comm_split_color");

        if (prevButton == null || prevButton.isHidden())
            prevButton = new ArrowIcon(getContext(), ResourceUtils.getDrawableId(getContext(), "tzt_v23_trendtechdetail_prestock"), smallGap, gapSize);
        if (nextButton == null || nextButton.isHidden())
            nextButton = new ArrowIcon(getContext(), ResourceUtils.getDrawableId(getContext(), "tzt_v23_trendtechdetail_nextstock"), smallGap, gapSize);
        if (closeButton == null || closeButton.isHidden())
            closeButton = new ArrowIcon(getContext(), ResourceUtils.getDrawableId(getContext(), "tzt_v23_trendtechdetail_close_landtrend"), closeWidth, closeWidth);
    }

    /**
     * Two rows of three label-value pairs at 15 dp, plus two right-aligned lines near the right
     * edge, all drawn from the passed stockData. Element 0 of the parsed time fills the third pair
     * of row two. Elements 1 and 2 go on the right as the upper and lower lines.
     */
    public final void drawCompactInfo(Canvas g, tztStockData stockData, int startPx, int widthPx, int fontSize) {
        int startYPx = topMargin;

        String[] timeParts = parseTimeString(stockData.getStock_Time());
        String time = timeParts[0];
        String date = timeParts[1];
        String timestamp = timeParts[2];

        // 两行，每行三项。
        int textSize = ResourceUtils.intDpToPx(15);
        // lineWidth is the vertical gap between the two right-hand lines; columnWidth is the gap
        // after each label and before the first column.
        int lineWidth = ResourceUtils.intDpToPx(10);
        int columnWidth = ResourceUtils.intDpToPx(2);

        // setupPaint resets the size, stroke and anti-aliasing, then the layout size is applied.
        setupPaint();
        drawer.swapTextSize(textSize);
        // 价格过长时缩小字号。
        if (stockData.getStock_MaxPrice().length() >= 9)
            textSize -= ResourceUtils.intDpToPx(1);
        // Each measured string is label plus value plus a trailing space, so columns include a
        // small gap. Items at the same index in column1 and column2 stack vertically, so the wider
        // one sets the column.
        String[] column1 = new String[]{"\u9ad8" + stockData.getStock_MaxPrice() + " ", "\u5f00" + stockData.getStock_StartPrice() + " ", "\u91cf" + stockData.getStock_TradingVolume()};
        String[] column2 = new String[]{"\u4f4e" + stockData.getStock_MinPrice() + " ", "\u5747" + stockData.getStock_AveragePrice() + " ", "\u65f6" + time};
        // Four columnWidth gaps are held back from widthPx before splitting.
        int[] colWidth = splitColumnWidths(column1, column2, textSize, widthPx - columnWidth * 4);

        // 第一行
        startPx = startPx + columnWidth;
        // Column k starts at leftPx plus the widths of the columns before it; both rows use the
        // same anchors.
        int leftPx = startPx;
        // Row one baseline is topMargin + 11 dp + textSize, for example -9 + 33 + 45 = 69 px at 3
        // px per dp with no shrink.
        startYPx = startYPx + ResourceUtils.intDpToPx(11) + textSize;
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u9ad8", startPx, startYPx, Paint.Align.LEFT);
        // A value starts textSize + columnWidth after its one-character label.
        startPx = startPx + textSize;
        drawer.setColor(colorOrDefault(stockData.getColor_MaxPrice()));
        drawer.drawTextAligned(stockData.getStock_MaxPrice(), startPx + columnWidth, startYPx, Paint.Align.LEFT);

        startPx = leftPx + colWidth[0];
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u5f00", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize;
        drawer.setColor(colorOrDefault(stockData.getColor_StartPrice()));
        drawer.drawTextAligned(stockData.getStock_StartPrice(), startPx + columnWidth, startYPx, Paint.Align.LEFT);

        startPx = leftPx + colWidth[0] + colWidth[1];
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u91cf", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize;
        // Volume uses its raw color rather than colorOrDefault.
        drawer.setColor(stockData.getColor_TradingVolume());
        drawer.drawTextAligned(stockData.getStock_TradingVolume(), startPx + columnWidth, startYPx, Paint.Align.LEFT);


        // 第二行
        startPx = leftPx;
        // Row two sits textSize + 10 dp below row one.
        startYPx = topMargin + ResourceUtils.intDpToPx(11) + textSize + ResourceUtils.intDpToPx(10) + textSize;
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u4f4e", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize;
        drawer.setColor(colorOrDefault(stockData.getColor_MinPrice()));
        drawer.drawTextAligned(stockData.getStock_MinPrice(), startPx + columnWidth, startYPx, Paint.Align.LEFT);

        startPx = leftPx + colWidth[0];
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u5747", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize;
        drawer.setColor(colorOrDefault(stockData.getColor_AveragePrice()));
        drawer.drawTextAligned(stockData.getStock_AveragePrice(), startPx + columnWidth, startYPx, Paint.Align.LEFT);

        startPx = leftPx + colWidth[0] + colWidth[1];
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u65f6", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize;
        // The time value uses its raw color.
        drawer.setColor(stockData.getColor_Time());
        drawer.drawTextAligned(time, startPx + columnWidth, startYPx, Paint.Align.LEFT);

        // 时间日期。
        startPx = bounds.right - ResourceUtils.intDpToPx(48);
        // Centers the two-line block vertically. The top gap is (height - 2*textSize -
        // lineWidth)/2, and the first baseline is textSize below it. Example: height 180, textSize
        // 45, lineWidth 30 gives (180 - 90 - 30)/2 + 45 = 75 px, plus topMargin. The x position is
        // 48 dp from bounds.right, the same width drawHeader keeps for the close icon.
        startYPx = topMargin + (bounds.height() - textSize * 2 - lineWidth) / 2 + textSize;

        drawer.setColor(Pub.colorBorder);
        drawer.drawTextAligned(date, startPx, startYPx, Paint.Align.RIGHT);
        startYPx += textSize + lineWidth;
        drawer.drawTextAligned(timestamp, startPx, startYPx, Paint.Align.RIGHT);
    }

    /**
     * Four-column variant at 13 dp that adds after-hours volume and turnover as a fourth pair in
     * each row. The fifth array entry, element 2 of the parsed time, only takes part in measuring,
     * so it gets a share of any leftover width. The right-hand lines are placed from bounds as in
     * the compact variant.
     */
    public final void drawExtendedInfo(Canvas g, tztStockData stockData, int startPx, int widthPx) {

        int startYPx = topMargin;

        String[] timeParts = parseTimeString(stockData.getStock_Time());
        String time = timeParts[0];
        String date = timeParts[1];
        String timestamp = timeParts[2];

        // 两行，每行四项。
        int textSize = ResourceUtils.intDpToPx(13);
        // Same vertical gap and label spacing as the compact rows.
        int lineWidth = ResourceUtils.intDpToPx(10);
        int columnWidth = ResourceUtils.intDpToPx(2);

        setupPaint();
        drawer.swapTextSize(textSize);
        // 价格过长时缩小字号。
        if (stockData.getStock_MaxPrice().length() >= 9)
            textSize -= ResourceUtils.intDpToPx(1);
        String[] column1 = new String[]{"\u9ad8" + stockData.getStock_MaxPrice() + " ", "\u5f00" + stockData.getStock_StartPrice() + " ",
                "\u91cf" + stockData.getStock_TradingVolume(), "\u76d8\u540e\u91cf" + stockData.getStock_KCBlock_KCAfterVolume(), timestamp};
        String[] column2 = new String[]{"\u4f4e" + stockData.getStock_MinPrice() + " ", "\u5747" + stockData.getStock_AveragePrice() + " ",
                "\u65f6" + time, "\u76d8\u540e\u989d" + stockData.getStock_KCBlock_KCAfterTurnover(), timestamp};
        int[] colWidth = splitColumnWidths(column1, column2, textSize, widthPx - columnWidth * 4);

        // 第一行
        startPx = startPx + columnWidth;
        int leftPx = startPx;
        // Row one uses a 13 dp top gap here instead of 11 dp.
        startYPx = startYPx + ResourceUtils.intDpToPx(13) + textSize;
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u9ad8", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize;
        drawer.setColor(colorOrDefault(stockData.getColor_MaxPrice()));
        drawer.drawTextAligned(stockData.getStock_MaxPrice(), startPx + columnWidth, startYPx, Paint.Align.LEFT);

        startPx = leftPx + colWidth[0];
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u5f00", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize;
        drawer.setColor(colorOrDefault(stockData.getColor_StartPrice()));
        drawer.drawTextAligned(stockData.getStock_StartPrice(), startPx + columnWidth, startYPx, Paint.Align.LEFT);

        startPx = leftPx + colWidth[0] + colWidth[1];
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u91cf", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize;
        drawer.setColor(stockData.getColor_TradingVolume());
        drawer.drawTextAligned(stockData.getStock_TradingVolume(), startPx + columnWidth, startYPx, Paint.Align.LEFT);

        startPx = leftPx + colWidth[0] + colWidth[1] + colWidth[2];
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u76d8\u540e\u91cf", startPx, startYPx, Paint.Align.LEFT);
        // The after-hours label has three characters, so its value is offset by three text sizes.
        startPx = startPx + textSize * 3;
        // After-hours figures are always drawn in Pub.colorBorder, whatever their color field
        // holds.
        drawer.setColor(Pub.colorBorder);
        drawer.drawTextAligned(stockData.getStock_KCBlock_KCAfterVolume(), startPx + columnWidth, startYPx, Paint.Align.LEFT);

        // 第二行
        startPx = leftPx;
        // 11 + 12 dp against row one's 13 dp leaves the rows textSize + 10 dp apart.
        startYPx = topMargin + ResourceUtils.intDpToPx(11) + textSize + ResourceUtils.intDpToPx(12) + textSize;
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u4f4e", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize;
        drawer.setColor(colorOrDefault(stockData.getColor_MinPrice()));
        drawer.drawTextAligned(stockData.getStock_MinPrice(), startPx + columnWidth, startYPx, Paint.Align.LEFT);

        startPx = leftPx + colWidth[0];
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u5747", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize;
        drawer.setColor(colorOrDefault(stockData.getColor_AveragePrice()));
        drawer.drawTextAligned(stockData.getStock_AveragePrice(), startPx + columnWidth, startYPx, Paint.Align.LEFT);

        startPx = leftPx + colWidth[0] + colWidth[1];
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u65f6", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize;
        drawer.setColor(stockData.getColor_Time());
        drawer.drawTextAligned(time, startPx + columnWidth, startYPx, Paint.Align.LEFT);

        startPx = leftPx + colWidth[0] + colWidth[1] + colWidth[2];
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u76d8\u540e\u989d", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize * 3;
        drawer.setColor(Pub.colorBorder);
        drawer.drawTextAligned(stockData.getStock_KCBlock_KCAfterTurnover(), startPx + columnWidth, startYPx, Paint.Align.LEFT);


        // 时间日期。
        startPx = bounds.right - ResourceUtils.intDpToPx(48);
        startYPx = topMargin + (bounds.height() - textSize * 2 - lineWidth) / 2 + textSize;

        drawer.setColor(Pub.colorBorder);
        drawer.drawTextAligned(date, startPx, startYPx, Paint.Align.RIGHT);
        startYPx += textSize + lineWidth;
        drawer.drawTextAligned(timestamp, startPx, startYPx, Paint.Align.RIGHT);
    }

    /**
     * Four pairs per row, with turnover rate and amount in row two and a single right-aligned time
     * at the end. When the host page type is 1023, the measured fifth entries come from the host
     * time; otherwise both are the raw stock time.
     */
    public final void drawHkInfo(Canvas g, tztStockData stockData, int startPx, int widthPx, int timeWidth) {
        int startYPx = topMargin;

        // 两行，每行四项。
        int textSize = ResourceUtils.intDpToPx(13);
        // The time line here is centered on its own, so lineWidth is never used for positioning.
        int lineWidth = ResourceUtils.intDpToPx(10);
        int columnWidth = ResourceUtils.intDpToPx(2);

        setupPaint();
        // At eight or more characters the size drops by 2 dp, and the drop happens before the
        // painter is set.
        if (stockData.getStock_MaxPrice().length() >= 8)
            textSize -= ResourceUtils.intDpToPx(2);
        drawer.swapTextSize(textSize);
        String timestamp;
        String date;
        if (pageHost.getPageType() == 1023) {
            String[] time = parseTimeString(pageHost.getTime());
            timestamp = time[0];
            date = time[2];
        } else {
            timestamp = stockData.getStock_Time();
            date = stockData.getStock_Time();
        }

        String[] column1 = new String[]{"\u9ad8" + stockData.getStock_MaxPrice() + " ", "\u5f00" + stockData.getStock_StartPrice() + " ",
                "\u91cf" + stockData.getStock_TradingVolume(), "\u76d8\u540e\u91cf" + stockData.getStock_KCBlock_KCAfterVolume(), timestamp};
        String[] column2 = new String[]{"\u4f4e" + stockData.getStock_MinPrice() + " ", "\u6362" + stockData.getStock_HuanShou() + " ",
                "\u989d" + stockData.getStock_TransactionAmount(), "\u76d8\u540e\u989d" + stockData.getStock_KCBlock_KCAfterTurnover(), date};
        // Six columnWidth gaps are held back here.
        int[] colWidth = splitColumnWidths(column1, column2, textSize, widthPx - columnWidth * 6);

        // 第一行
        startPx = startPx + columnWidth;                        // 第一个
        // Serves as the anchor for all four columns in both rows.
        int leftPx = startPx;
        startYPx = startYPx + ResourceUtils.intDpToPx(13) + textSize;
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u9ad8", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize;
        drawer.setColor(colorOrDefault(stockData.getColor_MaxPrice()));
        drawer.drawTextAligned(stockData.getStock_MaxPrice(), startPx + columnWidth, startYPx, Paint.Align.LEFT);

        startPx = leftPx + colWidth[0];                         // 第二个
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u5f00", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize;
        drawer.setColor(colorOrDefault(stockData.getColor_StartPrice()));
        drawer.drawTextAligned(stockData.getStock_StartPrice(), startPx + columnWidth, startYPx, Paint.Align.LEFT);

        startPx = leftPx + colWidth[0] + colWidth[1];           // 第三个
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u91cf", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize;
        drawer.setColor(stockData.getColor_TradingVolume());
        drawer.drawTextAligned(stockData.getStock_TradingVolume(), startPx + columnWidth, startYPx, Paint.Align.LEFT);

        startPx = leftPx + colWidth[0] + colWidth[1] + colWidth[2];    // 第四个
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u76d8\u540e\u91cf", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize * 3;
        drawer.setColor(Pub.colorBorder);
        drawer.drawTextAligned(stockData.getStock_KCBlock_KCAfterVolume(), startPx + columnWidth, startYPx, Paint.Align.LEFT);

        // 第二行
        startPx = leftPx;
        startYPx = topMargin + ResourceUtils.intDpToPx(13) + textSize + ResourceUtils.intDpToPx(12) + textSize;
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u4f4e", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize;
        drawer.setColor(colorOrDefault(stockData.getColor_MinPrice()));
        drawer.drawTextAligned(stockData.getStock_MinPrice(), startPx + columnWidth, startYPx, Paint.Align.LEFT);

        startPx = leftPx + colWidth[0];
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u6362", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize;
        drawer.setColor(stockData.getColor_HuanShou());
        drawer.drawTextAligned(stockData.getStock_HuanShou(), startPx + columnWidth, startYPx, Paint.Align.LEFT);

        startPx = leftPx + colWidth[0] + colWidth[1];
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u989d", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize;
        drawer.setColor(stockData.getColor_TransactionAmount());
        drawer.drawTextAligned(stockData.getStock_TransactionAmount(), startPx + columnWidth, startYPx, Paint.Align.LEFT);

        startPx = leftPx + colWidth[0] + colWidth[1] + colWidth[2];
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u76d8\u540e\u989d", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize * 3;
        drawer.setColor(Pub.colorBorder);
        drawer.drawTextAligned(stockData.getStock_KCBlock_KCAfterTurnover(), startPx + columnWidth, startYPx, Paint.Align.LEFT);

        // 时间日期。
        startPx = leftPx + colWidth[0] + colWidth[1] + colWidth[2] + columnWidth + colWidth[3] + colWidth[4] + timeWidth;
        // One line centered vertically: baseline at (height + textSize)/2, for example (180 +
        // 39)/2 = 109 px, plus topMargin. The x position is the right edge: anchor plus all five
        // widths, one gap and timeWidth.
        startYPx = topMargin + (bounds.height() + textSize) / 2;

        drawer.setColor(Pub.colorBorder);
        drawer.drawTextAligned(stockData.getStock_Time(), startPx, startYPx, Paint.Align.RIGHT);
    }

    /**
     * Lays the strip out left to right. The name is centered over the code and market icons in a
     * closeExtra-wide block after padding. The latest price and change follow in a dataWidth
     * block, then the row layout chosen by page type and trade flag. Last come the close icon,
     * centered in the final closeHorizPadding, and a divider. It also sets closeArea, so the close
     * tap works only after a draw.
     */
    public void drawHeader(Canvas g, tztStockData stockData) {
        int closeExtra = ResourceUtils.intDpToPx(100);
        int dataWidth = ResourceUtils.intDpToPx(97);
        int closeHorizPadding = ResourceUtils.intDpToPx(48);
        int gapHeight = ResourceUtils.intDpToPx(5);
        int padding = ResourceUtils.intDpToPx(15);

        int startYPx = topMargin + ResourceUtils.intDpToPx(13);

        // With smallGap zero, the name may fill the whole closeExtra width. Any arrow icon
        // initPainters builds after this gets 0 as its first size.
        smallGap = 0;

        /** 名称 */
        int startPx = closeExtra / 2 + padding;
        // The name uses a fixed 18 dp slot, which the centered baseline below relies on.
        int fontSize = ResourceUtils.intDpToPx(18);
        drawer.swapTextSize(fontSize);
        drawer.setColor(Pub.colorBorder);
        String title = stockData.getStock_Name();
        // Option and HK types show the trimmed AH long name instead of the plain name.
        if (StockCodeUtil.isOptionType(stockData.getStock_Type()) || StockCodeUtil.isHkType(stockData.getStock_Type()))
            title = stockData.getStock_AHLongtockName().trim();

        // 名称过长时缩小字号。
        int width = (int) drawer.measureText(title, fontSize);
        // Shrinks the font in proportion to fit. Example: a 300 px block, 54 px font and 450 px
        // name give 54*300/450 = 36 px.
        if (width > closeExtra - 2 * smallGap) {
            fontSize = fontSize * (closeExtra - 2 * smallGap) / width;
            drawer.swapTextSize(fontSize);
        }
        // Keeps the baseline centered in the 18 dp slot: with a 54 px slot and a 36 px font, it
        // sits at top + 36 + 9.
        drawer.drawTextAligned(title, startPx, startYPx + fontSize + (ResourceUtils.intDpToPx(18) - fontSize) / 2, Paint.Align.CENTER);

        // 市场，代码和相关图标。
        fontSize = ResourceUtils.intDpToPx(14);
        // The second element of each entry is a drawable name; the title-icon name is swapped for
        // the plain icon name before the lookup.
        String[][] flags = lonNow2013Data.buildTitleIcons(stockData);
        if (flags != null)
            for (int i = 0; i < flags.length; i++)
                flags[i][1] = flags[i][1].replace("tzt_stockflag_stocktitleicon", "tzt_stockflag_stockicon");
        // The code font set above is reduced when there are more than four icons, for example 42
        // px * 4/5 = 33 px for five. Both the icons and the code text then use that size.
        int gap = ResourceUtils.intDpToPx(2);
        int stockIconWidth = 0;
        ArrowIcon[] icon = null;
        if (flags != null) {
            if (flags.length > 4)
                fontSize = fontSize * 4 / flags.length;

            icon = new ArrowIcon[flags.length];
            for (int i = 0; i < flags.length; i++) {
                if (flags.length > 4)
                    icon[i] = new ArrowIcon(getContext(), ResourceUtils.getDrawableId(getContext(), flags[i][1]), fontSize);
                else
                    icon[i] = new ArrowIcon(getContext(), ResourceUtils.getDrawableId(getContext(), flags[i][1]));
                // The total includes a 2 dp gap after each icon and is used to center code and
                // icons together.
                stockIconWidth += icon[i].getWidth() + gap;
            }
        }

        drawer.setColor(labelColor);
        drawer.swapTextSize(fontSize);
        // 股票代码。
        String code = stockData.getStock_Code();
        // The same option and HK rule as for the name picks the AH long code.
        if (StockCodeUtil.isOptionType(stockData.getStock_Type()) || StockCodeUtil.isHkType(stockData.getStock_Type()))
            code = stockData.getStock_AHLongtockCode().trim();

        int codeWidth = (int) drawer.measureText(code, fontSize);
        // Centers code plus icons in the name block, for example (300 - 120 - 90)/2 + 45 = 90 px
        // at 3 px per dp.
        startPx = (closeExtra - codeWidth - stockIconWidth) / 2 + padding;
        // The code line sits 25 dp below the name slot's top.
        startYPx += ResourceUtils.intDpToPx(7) + ResourceUtils.intDpToPx(18);
        drawer.drawTextAligned(code, startPx, startYPx + fontSize, Paint.Align.LEFT);

        startPx += (codeWidth + gap);
        if (flags != null)
            for (int i = 0; i < flags.length; i++) {
                drawer.drawImageAligned(icon[i], startPx, startYPx + ResourceUtils.intDpToPx(1), Paint.Align.LEFT);
                startPx += (icon[i].getWidth() + gap);
            }

        /** 最新价。 */
        startPx = padding + closeExtra;
        // The price baseline sits 30 dp below topMargin.
        startYPx = topMargin + ResourceUtils.intDpToPx(12) + ResourceUtils.intDpToPx(18);
        drawer.swapTextSize(ResourceUtils.intDpToPx(20));
        drawer.setColor(colorOrDefault(stockData.getColor_NewPrice()));
        // Centered in the dataWidth column that follows the name block.
        drawer.drawTextAligned(stockData.getStock_NewPrice(), startPx + dataWidth / 2, startYPx, Paint.Align.CENTER);

        /** 涨跌幅。 */
        fontSize = ResourceUtils.intDpToPx(12);
        // Change and percentage share one centered line, separated by two spaces, 22 dp below the
        // price.
        drawer.swapTextSize(fontSize);
        startYPx += ResourceUtils.intDpToPx(18) + ResourceUtils.intDpToPx(4);
        drawer.drawTextAligned(stockData.getStock_UpDown() + "  " + stockData.getStock_PriceRange(), startPx + dataWidth / 2, startYPx, Paint.Align.CENTER);

        /** 高开低。 */
        if (pageHost.getPageType() == 1641) {
            // When the flag is set the four-column rows are used; otherwise the compact rows, with
            // 100 dp more taken from the width and passed as the last argument.
            if (StockDataParser.isKcBlock(stockData.getStock_hk_canTradeFlag()))
                drawExtendedInfo(g, stockData, startPx + dataWidth, bounds.width() - padding - closeExtra - dataWidth - closeHorizPadding);
            else {
                int textWidth = ResourceUtils.intDpToPx(100);
                drawCompactInfo(g, stockData, startPx + dataWidth, bounds.width() - padding - closeExtra - dataWidth - closeHorizPadding - textWidth, textWidth);
            }
        } else if (pageHost.getPageType() == 1004 && StockDataParser.isKcBlock(stockData.getStock_hk_canTradeFlag())) {
            // Reserves 30 dp that drawHkInfo adds back when it places the time.
            int timeWidth = ResourceUtils.intDpToPx(30);
            drawHkInfo(g, stockData, startPx + dataWidth, bounds.width() - padding - closeExtra - dataWidth - closeHorizPadding - timeWidth, timeWidth);
        } else
            drawBasicInfo(g, stockData, startPx + dataWidth, bounds.width() - padding - closeExtra - dataWidth - closeHorizPadding);

        /** 关闭。 */
        startPx = bounds.width() - closeHorizPadding + (closeHorizPadding - closeWidth) / 2;
        // The close icon is centered vertically in bounds and horizontally in the last
        // closeHorizPadding of the width.
        startYPx = topMargin + (bounds.height() - closeWidth) / 2;
        drawer.drawImageAligned(closeButton, startPx, startYPx + ResourceUtils.intDpToPx(2), Paint.Align.LEFT);
        // The tap area is larger than the icon: twice closeHorizPadding wide, full height, ending
        // at bounds.right.
        closeArea = new Bounds(bounds.right - closeHorizPadding * 2, 0, bounds.right, bounds.height());

        drawer.setColor(splitColor);
        drawer.swapStrokeWidth(1f);
        // A one-pixel divider runs across the full width 5 dp above the bottom.
        drawer.drawLine(0, bounds.height() - ResourceUtils.intDpToPx(5), bounds.width(), bounds.height() - ResourceUtils.intDpToPx(5));
    }

    /**
     * Runs synchronized on the view. The painter is bound to the canvas before the null check, so
     * every helper draws on the current canvas. When bounds.right lags the view width it is
     * corrected, and the host is told before layout, since all x positions derive from bounds.
     */
    @Override
    @SuppressLint("DrawAllocation")
    public synchronized void onDraw(Canvas g) {
        drawer.setCanvas(g);
        if (stockData == null) return;
        setupPaint();

        if (bounds.right != getWidth()) {
            bounds.right = getWidth();
            pageHost.onWidthChanged(getWidth());
        }
        drawHeader(g, stockData);
    }

    /**
     * Acts only on ACTION_UP and tests the previous, next and close areas in that order, so only
     * the first match fires. Returning true for every event keeps the gesture delivered through to
     * the up event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();

        switch (e.getAction()) {
            case MotionEvent.ACTION_UP: {
                if (prevArea != null && prevArea.contains(x, y)) {
                    if (listener != null) listener.onPriorStock();
                    // The next hide recopies from the source even while a table line is shown.
                    needRefresh = true;
                } else if (nextArea != null && nextArea.contains(x, y)) {
                    if (listener != null) listener.onNextStock();
                    needRefresh = true;
                } else if (closeArea != null && closeArea.contains(x, y)) {
                    // closeArea is cleared before the callback, so a second tap before the next
                    // draw does nothing.
                    closeArea = null;
                    if (listener != null) listener.onExitLandscape();
                }
                break;
            }
        }
        return true;
    }

    /**
     * Default rows: three pairs per row at 13 dp, with turnover rate and amount in row two, and
     * the raw stock time right-aligned at the end. The fourth entries of both arrays only feed
     * width measuring.
     */
    public final void drawBasicInfo(Canvas g, tztStockData stockData, int startPx, int widthPx) {
        int startYPx;

        // 两行，每行三项。
        int textSize = ResourceUtils.intDpToPx(13);
        // lineWidth is not used for placement here.
        int lineWidth = ResourceUtils.intDpToPx(10);
        int columnWidth = ResourceUtils.intDpToPx(2);

        setupPaint();
        // 价格过长时缩小字号。
        if (stockData.getStock_MaxPrice().length() >= 8)
            textSize -= ResourceUtils.intDpToPx(2);
        // Set after the possible 2 dp shrink, as in drawHkInfo.
        drawer.swapTextSize(textSize);
        String timestamp;
        String date;
        if (pageHost.getPageType() == 1023) {
            String[] time = parseTimeString(pageHost.getTime());
            timestamp = time[0];
            date = time[2];
        } else {
            timestamp = stockData.getStock_Time();
            date = stockData.getStock_Time();
        }

        String[] column1 = new String[]{"\u9ad8" + stockData.getStock_MaxPrice() + " ", "\u5f00" + stockData.getStock_StartPrice() + " ", "\u91cf" + stockData.getStock_TradingVolume(), timestamp};
        String[] column2 = new String[]{"\u4f4e" + stockData.getStock_MinPrice() + " ", "\u6362" + stockData.getStock_HuanShou() + " ", "\u989d" + stockData.getStock_TransactionAmount(), date};
        int[] colWidth = splitColumnWidths(column1, column2, textSize, widthPx - columnWidth * 6);

        // 第一行
        startPx = startPx + columnWidth;
        // Anchor for all three columns in both rows.
        int leftPx = startPx;
        startYPx = topMargin + ResourceUtils.intDpToPx(13) + textSize;
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u9ad8", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize;
        drawer.setColor(colorOrDefault(stockData.getColor_MaxPrice()));
        drawer.drawTextAligned(stockData.getStock_MaxPrice(), startPx + columnWidth, startYPx, Paint.Align.LEFT);

        startPx = leftPx + colWidth[0];
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u5f00", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize;
        drawer.setColor(colorOrDefault(stockData.getColor_StartPrice()));
        drawer.drawTextAligned(stockData.getStock_StartPrice(), startPx + columnWidth, startYPx, Paint.Align.LEFT);

        startPx = leftPx + colWidth[0] + colWidth[1];
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u91cf", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize;
        drawer.setColor(stockData.getColor_TradingVolume());
        drawer.drawTextAligned(stockData.getStock_TradingVolume(), startPx + columnWidth, startYPx, Paint.Align.LEFT);


        // 第二行
        startPx = leftPx;
        // Row two sits textSize + 8 dp below row one (11 + 10 dp against 13 dp).
        startYPx = topMargin + ResourceUtils.intDpToPx(11) + textSize + ResourceUtils.intDpToPx(10) + textSize;
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u4f4e", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize;
        drawer.setColor(colorOrDefault(stockData.getColor_MinPrice()));
        drawer.drawTextAligned(stockData.getStock_MinPrice(), startPx + columnWidth, startYPx, Paint.Align.LEFT);

        startPx = leftPx + colWidth[0];
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u6362", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize;
        drawer.setColor(stockData.getColor_HuanShou());
        drawer.drawTextAligned(stockData.getStock_HuanShou(), startPx + columnWidth, startYPx, Paint.Align.LEFT);

        startPx = leftPx + colWidth[0] + colWidth[1];
        drawer.setColor(labelColor);
        drawer.drawTextAligned("\u989d", startPx, startYPx, Paint.Align.LEFT);
        startPx = startPx + textSize;
        drawer.setColor(stockData.getColor_TransactionAmount());
        drawer.drawTextAligned(stockData.getStock_TransactionAmount(), startPx + columnWidth, startYPx, Paint.Align.LEFT);

        // 时间日期。
        startPx = leftPx + colWidth[0] + colWidth[1] + colWidth[2] + columnWidth + colWidth[3];
        // The time's right edge is the anchor plus the first four widths and one gap; no extra
        // time width is added. The baseline is centered vertically as (height + textSize)/2.
        startYPx = topMargin + (bounds.height() + textSize) / 2;

        drawer.setColor(Pub.colorBorder);
        drawer.drawTextAligned(stockData.getStock_Time(), startPx, startYPx, Paint.Align.RIGHT);
    }


    /**
     * Copies every field this view draws from the source into stockData, colors included, and
     * replaces whatever setTableData wrote. Unlike setTableData, it also takes the new price,
     * average, change, range, amount and HuanShou from the source.
     */
    public final void copyStockFields() {
        stockData.setStock_Name(lonNow2013Data.getStockData().getStock_Name());
        stockData.setStock_Code(lonNow2013Data.getStockData().getStock_Code());
        stockData.setStock_AHLongtockName(lonNow2013Data.getStockData().getStock_AHLongtockName());
        stockData.setStock_AHLongtockCode(lonNow2013Data.getStockData().getStock_AHLongtockCode());
        stockData.setStock_Type(lonNow2013Data.getStockData().getStock_Type());
        stockData.setStock_hk_canTrade(lonNow2013Data.getStockData().getStock_hk_canTradeFlag());
        stockData.setStock_CommFlag(lonNow2013Data.getStockData().getStock_CommFlag());
        stockData.setStock_isAHStock(lonNow2013Data.getStockData().getStock_isAHStock());

        stockData.setStock_Time(lonNow2013Data.getStockData().getStock_Time());
        stockData.setStock_StartPrice(lonNow2013Data.getStockData().getStock_StartPrice());
        stockData.setColor_StartPrice(lonNow2013Data.getStockData().getColor_StartPrice());
        stockData.setStock_MaxPrice(lonNow2013Data.getStockData().getStock_MaxPrice());
        stockData.setColor_MaxPrice(lonNow2013Data.getStockData().getColor_MaxPrice());
        stockData.setStock_MinPrice(lonNow2013Data.getStockData().getStock_MinPrice());
        stockData.setColor_MinPrice(lonNow2013Data.getStockData().getColor_MinPrice());

        stockData.setStock_NewPrice(lonNow2013Data.getStockData().getStock_NewPrice());
        stockData.setColor_NewPrice(lonNow2013Data.getStockData().getColor_NewPrice());

        stockData.setStock_AveragePrice(lonNow2013Data.getStockData().getStock_AveragePrice());
        stockData.setColor_AveragePrice(lonNow2013Data.getStockData().getColor_AveragePrice());

        stockData.setStock_UpDown(lonNow2013Data.getStockData().getStock_UpDown());
        stockData.setColor_UpDown(lonNow2013Data.getStockData().getColor_UpDown());

        stockData.setStock_PriceRange(lonNow2013Data.getStockData().getStock_PriceRange());
        stockData.setColor_PriceRange(lonNow2013Data.getStockData().getColor_PriceRange());

        stockData.setStock_TradingVolume(lonNow2013Data.getStockData().getStock_TradingVolume());
        stockData.setColor_TradingVolume(lonNow2013Data.getStockData().getColor_TradingVolume());

        stockData.setStock_TransactionAmount(lonNow2013Data.getStockData().getStock_TransactionAmount());
        stockData.setColor_TransactionAmount(lonNow2013Data.getStockData().getColor_TransactionAmount());

        stockData.setStock_HuanShou(lonNow2013Data.getStockData().getStock_HuanShou());
        stockData.setColor_HuanShou(lonNow2013Data.getStockData().getColor_HuanShou());

        stockData.setStock_KCBlock_KCAfterVolume(lonNow2013Data.getStockData().getStock_KCBlock_KCAfterVolume());
        stockData.setStock_KCBlock_KCAfterTurnover(lonNow2013Data.getStockData().getStock_KCBlock_KCAfterTurnover());
    }

    /**
     * Applies the app-wide quote font size from AppContext, a 1 px stroke and anti-aliasing. Draw
     * helpers call this first and then override the size.
     */
    public void setupPaint() {
        int fontSize = ResourceUtils.intDpToPx(AppContext.getInstance().getHqCanvasFontSize());
        drawer.swapTextSize(fontSize);
        drawer.swapStrokeWidth(1f);
        drawer.setAntiAlias(true);
    }



    /**
     * False lets the next hide recopy from the source; true makes hide wait for needRefresh.
     */
    @Override
    public void setIsShowLine(boolean bold) {
        isShowLine = bold;
    }

    /**
     * Only swaps the source. Nothing is copied or redrawn until hide, resetAndRefresh or
     * setTableData runs.
     */
    @Override
    public void setLonNow2013Data(StockDataParser lonNow2013Data) {
        this.lonNow2013Data = lonNow2013Data;
    }

    /**
     * getPageType picks the row layout in drawHeader and the time source in drawBasicInfo and
     * drawHkInfo. getTime supplies that time for page type 1023. onWidthChanged is called from
     * onDraw whenever the view width differs from bounds.right.
     */
    public interface PageHost {
        int getPageType();

        String getTime();

        void onWidthChanged(int width);
    }

}
