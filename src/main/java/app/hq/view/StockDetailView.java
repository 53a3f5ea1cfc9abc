/*
 * Draws a stock quote detail panel on a custom Android view and turns taps on it into watch-list
 * changes or a jump to a sector page. Quote data arrives through setLonNow2013Data, which swaps
 * the tztStockData held in mData and invalidates the view. onDraw then paints the background and
 * sets the price-flash direction by comparing the new price with the last one it saw. It then
 * picks a layout method from the market type that mLayoutHelper reports for the stock type. Each
 * layout calls drawPriceHeader for the large price block, then places label/value pairs through
 * helpers that all share the one Painter in canvasHelper, so each helper sets its own text size
 * and color first. drawPriceHeader and drawDefaultInfo record hit areas in tapRect and
 * bankuaiRect, and onTouchEvent reads those areas to toggle the stock in one of two stores and
 * report it, or to open the sector page.
 */
package app.hq.view;

import PrineVo.tztAjaxLog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.control.shared.StockListShared;
import com.control.shared.UserGgqqStockStore;
import com.control.tools.tztHqMenuItemStruct;
import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.hq.trendtech.layout.tztTrendLayout;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

import java.util.List;

import app.codes.AppContext;
import app.codes.ArrowIcon;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.codes.StockCodeUtil;
import model2.MainThreadCallback;
import ui.canvas.Bounds;
import ui.canvas.Painter;
import app.quote.StockDataParser;
import app.trade.request.OrderGridRequest;

/**
 * Drawing depends on call order within a frame: onDraw binds the canvas, paints the frame, then
 * runs one layout that starts with drawPriceHeader. That header call leaves bold paint settings
 * and a fresh tapRect behind for the rest of the frame and for touch handling.
 */
public class StockDetailView extends View {

    /**
     * Only read by submitStockChange: a value of 0 sets the request's withVolume flag, and any
     * other value clears it.
     */
    public int pageMode;

    /**
     * Both are loaded by loadColors from the same background resource; gridBgColor draws the
     * option grid lines and axisColor fills the whole background in drawFrame.
     */
    public int gridBgColor;
    public int axisColor;

    /**
     * Color of the trading-status captions that drawPriceHeader writes under the price in place of
     * the change values.
     */
    public int nowVolumeColor;


    /**
     * Color of every fixed caption; values take their colors from mData instead, price values
     * usually filtered through validColor.
     */
    public int labelColor;

    /**
     * Starting size for the big last-price text; drawPriceHeader shrinks a copy per draw through
     * fitFontSize, so this field itself stays fixed.
     */
    public final int textSize = ResourceUtils.intDpToPx(45);

    /**
     * One Painter shared by every draw helper; onDraw binds it to the current Canvas first. Its
     * text size, stroke width and color carry over between calls, which is why each helper sets
     * them before drawing.
     */
    public Painter canvasHelper = new Painter();

    public AppContext appHelper = AppContext.getInstance();

    /**
     * Hit area of the add/remove icon, rebuilt by drawPriceHeader on each draw while showIcons is
     * true; it stays null until the first such draw, and onTouchEvent checks for null before using
     * it.
     */
    public Bounds tapRect = null;

    /**
     * Hit area of the sector link. onDraw replaces it with a fresh default Bounds every frame, and
     * only drawDefaultInfo, when the market type is not 3, gives it a real area.
     */
    public Bounds bankuaiRect = null;

    public final int iconWidth = ResourceUtils.intDpToPx(38);
    public final int iconHeight = ResourceUtils.intDpToPx(46);


    /**
     * Bitmaps for the watch-list button and the sector link; initData builds each when it is null
     * or recycled, so calling initData again restores any recycled icon.
     */
    public ArrowIcon addIcon;
    public ArrowIcon delIcon;
    public ArrowIcon bankuaiIcon;

    /**
     * showIcons gates both the icon and its tap area in drawPriceHeader. isAddDown records that a
     * press started inside tapRect, and a release only toggles the stock while it is still true.
     */
    public boolean showIcons = true;
    public boolean isAddDown = false;
    public boolean isBankuaiDown = false;

    /**
     * Flash state: 1 when the new price parses at least as high as the last one, -1 when lower, 0
     * for no flash. lastestDealPrice is the last price string onDraw saw; while it is empty, the
     * next price is recorded without a flash.
     */
    public int priceChangedDirection = 0;
    public String lastestDealPrice = "";

    /**
     * Current quote, read by every draw method; replaced wholesale by setLonNow2013Data and by
     * setStockCode rather than edited field by field.
     */
    public tztStockData mData;


    /**
     * Supplies the stock struct (code, name, type), the market type used to choose a layout, and
     * the host page used for navigation.
     */
    public tztTrendLayout.tztTrendLayoutHost mLayoutHelper;

    /**
     * Panel bounds given at construction; layouts divide its width and height into rows and
     * quarter columns, while the bottom tables take their width from the screen instead.
     */
    public Bounds mRect;

    /**
     * A 2 dp gap; drawOptionInfo uses it to pull each value's baseline up from half a row below
     * its label.
     */
    public int m_nSpaceWidth5 = ResourceUtils.intDpToPx(2);

    /**
     * mRect and mLayoutHelper must be set before initData runs, because initData reads the stock
     * struct from the layout helper to seed mData.
     */
    public StockDetailView(Context context, tztTrendLayout.tztTrendLayoutHost pLayoutHelper, Bounds rt) {
        super(AppContext.getApplication());
        mRect = rt;
        mLayoutHelper = pLayoutHelper;
        initData();
    }

    /**
     * Shrinks size one step at a time until the measured width of val falls below xRadio, then
     * leaves that size set on canvasHelper and returns it. A text already narrower than xRadio
     * keeps the size it was given. Example: with xRadio 100, a price measuring 120 px at 45 is
     * shrunk until the first size at which it measures under 100 px.
     */
    public int fitFontSize(int xRadio, String val, int size) {
        float valueWidth = canvasHelper.measureText(val, size);
        while ((int) valueWidth >= xRadio) {
            size--;
            valueWidth = canvasHelper.measureText(val, size);
        }
        canvasHelper.swapTextSize(size);
        return size;
    }

    /**
     * Reloads theme colors before invalidating, so a theme change shows on the next onDraw; onDraw
     * itself never reloads colors.
     */
    public void refresh(){
        loadColors();
        invalidate();
    }

    /**
     * Starts over with an empty quote only when a code is already held and the new one differs. It
     * also clears the flash state, so the first price of the new stock is not compared with the
     * old stock's price. If mData has no code yet, or the code is the same, mData is left as it
     * is.
     */
    public void setStockCode(String code) {
        if (!StringUtils.isEmpty(mData.getStock_Code())
                && !mData.getStock_Code().equals(code)) {
            priceChangedDirection = 0;
            lastestDealPrice = "";

            mData = new tztStockData();
            mData.setStock_Code(code);

        }
    }

    /**
     * Paints the background with axisColor over a rectangle reaching one panel width left of
     * mRect, five widths past its right edge and five heights down. It therefore covers the view
     * even where the view is larger than mRect, as it can be in the option layout.
     */
    public void drawFrame(boolean bTransBackground) {
        canvasHelper.setColor(axisColor);
        canvasHelper.fillRect(mRect.left - mRect.width(), 0, mRect.right + mRect.width() * 5, mRect.height() * 5);
    }

    /**
     * Sends the current stock as "code|type" in an OrderGridRequest after a watch-list toggle;
     * nothing is sent while StockListShared is disabled. The result callback body is empty, so the
     * reply does not change this view. isGGQQ sets errorNo2 to 4, otherwise it stays 0.
     */
    public void submitStockChange(boolean add, boolean isGGQQ) {

        if (!StockListShared.getInstance().isEnabled()) {
            return;
        }

        // 提交服务器数据更新
        OrderGridRequest request = new OrderGridRequest(null) {

            @Override
            public void onGridResult(LinkRequest pInstance, List<tztStockStruct> pGridList) {

            }
        };


        request.pageSize = 0;
        request.grid = mLayoutHelper.getStockStruct().getCode() + "|" + mLayoutHelper.getStockStruct().getType();

        request.withVolume = pageMode == 0;

        int errorNo = 0;
        if (isGGQQ) {
            errorNo = 4;
        }

        request.errorNo2 = errorNo;
        request.doSend(false);
    }

    /**
     * Centers text horizontally in a band of the given width and treats yPosition as the top of
     * the text, adding the measured height to get the baseline. Example: start 100, width 80 and a
     * text 30 px wide draw from x 125; a width of 0 centers the text on start itself.
     */
    public final void drawCenteredText(int fontSize, String text, int color, int start, int yPosition, int width) {
        canvasHelper.swapTextSize(fontSize);
        canvasHelper.setColor(color);
        Bounds rd = canvasHelper.getTextBoundsRect(text);
        canvasHelper.drawTextAligned(text, start + (width - rd.width()) / 2, yPosition + rd.height(), Paint.Align.LEFT);
    }

    /**
     * Measures "中" plus the text, so the height, and with it the baseline offset from startY, is
     * that of a full CJK glyph even for digits; labels and numbers on one row then share a
     * baseline. LEFT and CENTER both draw left-aligned from startX, RIGHT ends the text at startX,
     * and any other alignment draws nothing.
     */
    public final void drawAlignedText(int fontSize, String text, int color, int startX, int startY, Paint.Align alignType) {
        canvasHelper.swapTextSize(fontSize);
        canvasHelper.setColor(color);
        Bounds rd = canvasHelper.getTextBoundsRect("中" + text);
        if (alignType == Paint.Align.LEFT || alignType == Paint.Align.CENTER) {
            canvasHelper.drawTextAligned(text, startX, startY + rd.height(), Paint.Align.LEFT);
        } else if (alignType == Paint.Align.RIGHT) {
            canvasHelper.drawTextAligned(text, startX, startY + rd.height(), Paint.Align.RIGHT);
        }
    }

    /**
     * Returns the up flash color only for direction 1; both -1 and 0 give the down color, so
     * callers check for 0 first, as drawPriceHeader does.
     */
    public int getPriceChangeedColor() {
        if (priceChangedDirection == 1) {
            return ResourceUtils.getColor(AppContext.getApplication(), "tzt_v23_pricesplashup_bgcolor");
        } else {
            return ResourceUtils.getColor(AppContext.getApplication(), "tzt_v23_pricesplashdown_bgcolor");
        }
    }

    /**
     * Returns one width per cell for the three label/value pairs the layouts use. Each index takes
     * the wider of the two rows, so values in both rows right-align on the same x. rightWidths
     * must yield at least as many cells as leftWidths, since the loop indexes wlist2 by wlist1's
     * length.
     */
    public final int[] computeColumnWidths(String[] leftWidths, String[] rightWidths, int fontSize, int m_nSpaceWidth) {
        canvasHelper.swapTextSize(fontSize);
        int[] wlist1 = Painter.computeColumnWidths(canvasHelper, leftWidths, m_nSpaceWidth, fontSize, false);
        int[] wlist2 = Painter.computeColumnWidths(canvasHelper, rightWidths, m_nSpaceWidth, fontSize, false);

        int totalWith = 0;
        for (int k = 0; k < wlist1.length; k++) {
            wlist1[k] = Math.max(wlist1[k], wlist2[k]);
            totalWith += wlist1[k];
        }

        // spread the remaining width evenly over all columns
        if (totalWith < m_nSpaceWidth) {
            // Integer division drops the remainder: six cells measuring 340 px in total with 400
            // px available gain 10 each; with 401 px available the extra pixel is lost.
            int space = (m_nSpaceWidth - totalWith) / wlist1.length;
            for (int k = 0; k < wlist1.length; k++) {
                wlist1[k] = wlist1[k] + space;
            }
        }

        return wlist1;
    }

    /**
     * Keeps only the exact red and green palette colors; any other value from the data falls back
     * to the flat color, so price values are only ever drawn red, green or flat.
     */
    public final int validColor(int color) {
        if (color == Pub.colorRed || color == Pub.colorGreen){
            return color;
        }

        return Pub.colorFlat;
    }

    /**
     * Reads four theme colors by resource name; called from initData and refresh, never once per
     * frame.
     */
    public void loadColors() {

        gridBgColor = ResourceUtils.getColor(AppContext.getApplication(), "tzt_v23_trendtech_background_color");
        axisColor = ResourceUtils.getColor(AppContext.getApplication(), "tzt_v23_trendtech_background_color");


        nowVolumeColor = ResourceUtils.getColor(null, "tzt_v23_trendtech_nowvolume_value_color");

        labelColor = ResourceUtils.getColor(AppContext.getApplication(), "tzt_v23_label_text_color");
    }

    /**
     * Can be called again: mData is created only when null, and it is seeded from the layout
     * helper's stock struct when one exists, so a later call keeps the current quote. Each icon is
     * rebuilt only if it is missing or recycled, and colors are always reloaded.
     */
    public void initData() {
        if (mData == null) {
            mData = new tztStockData();

            if (mLayoutHelper.getStockStruct() != null){
                mData.setStock_Name(mLayoutHelper.getStockStruct().getName());
                mData.setStock_Code(mLayoutHelper.getStockStruct().getCode());
                mData.setStock_Type(mLayoutHelper.getStockStruct().getType());
            }

        }

        if (addIcon == null || addIcon.isRecycled()) {
            addIcon = new ArrowIcon(AppContext.getApplication(), ResourceUtils.getDrawableId(AppContext.getApplication(),
                    "tzt_v23_stockdetail_addstock_icon"), iconWidth, iconHeight);
        }

        if (delIcon == null || delIcon.isRecycled()) {
            delIcon = new ArrowIcon(AppContext.getApplication(), ResourceUtils.getDrawableId(AppContext.getApplication(),
                    "tzt_v23_stockdetail_delstock_icon"), iconWidth, iconHeight);
        }

        if (bankuaiIcon == null || bankuaiIcon.isRecycled()) {
            bankuaiIcon = new ArrowIcon(AppContext.getApplication(), ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_trendtechdetail_openbankuai_icon"),
                    ResourceUtils.intDpToPx(10), ResourceUtils.intDpToPx(10));
        }
        loadColors();
    }


    /**
     * Puts a menu item carrying the industry code, and a two-line title of industry name and code,
     * into a Bundle, then asks the host page to switch to page 1505. When the layout helper has no
     * host page, nothing happens. onTouchEvent calls this only when the industry code is
     * non-empty.
     */
    public void openBankuaiPage() {
        Bundle bd = new Bundle();
        tztHqMenuItemStruct item = new tztHqMenuItemStruct(20199, mData.getStock_IndustryCode(), 1, "概念板块", 0);
        bd.putParcelable("PARAM_HQMENU_BANKUAI_INFO", item);
        bd.putString("PARAM_TITLE", mData.getStock_IndustryName() + "\r\n" + mData.getStock_IndustryCode());
        if (mLayoutHelper.getHostPage() != null)
            mLayoutHelper.getHostPage().changePage(bd, 1505, true);
    }

    /**
     * Layout with the price header, open and previous close on its right, and a two-row table
     * below. The first row holds max price, min price and transaction amount; the second holds the
     * UpStocks, DownStocks and FlatStocks counts. Both rows share widths from computeColumnWidths,
     * so each value lines up under the one above.
     */
    public void drawTypeTwoInfo() {
        int myleft = ResourceUtils.intDpToPx(12);
        int mid = ResourceUtils.intDpToPx(5);
        int m_nButtomHeight = ResourceUtils.intDpToPx(91);

        // radio is a quarter of the panel height and xRadio a quarter of its inner width; here the
        // header's column unit is xRadio plus myleft, which moves its flash edge and icon further
        // right than in drawTypeOneInfo.
        int radio = mRect.height() / 4;
        int xRadio = (mRect.width() - (myleft * 2)) / 4;
        int top = 0;

        final int space = ResourceUtils.intDpToPx(15);
        drawPriceHeader(m_nButtomHeight, radio, myleft + xRadio, 0, (mLayoutHelper.getMarketType(mData.getStock_Type()) != 3));

        int fontSize = ResourceUtils.intDpToPx(14);
        int fontSize15 = ResourceUtils.intDpToPx(16);

        int nLeft = myleft + xRadio * 3;
        drawAlignedText(fontSize, "今开", labelColor, nLeft, ResourceUtils.intDpToPx(18), Paint.Align.RIGHT);
        drawAlignedText(fontSize15, mData.getStock_StartPrice(), validColor(mData.getColor_StartPrice()), mRect.right - ResourceUtils.intDpToPx(12), ResourceUtils.intDpToPx(18), Paint.Align.RIGHT);

        top += ResourceUtils.intDpToPx(48);
        drawAlignedText(fontSize, "昨收", labelColor, nLeft, top, Paint.Align.RIGHT);
        drawAlignedText(fontSize15, mData.getStock_YesTodayPrice(), validColor(mData.getColor_YesTodayPrice()), mRect.right - ResourceUtils.intDpToPx(12), top, Paint.Align.RIGHT);

        setNormalPaint();

        canvasHelper.swapTextSize(fontSize);
        // The table width comes from the screen width, not mRect, minus both side margins and two
        // mid gaps between the three pairs.
        int m_nSpaceWidth = ResourceUtils.getScreenWidth() - (myleft * 2) - (mid * 2);

        // Only the first value cell is measured with a leading space, which widens that column
        // slightly; the drawn value uses the raw getter.
        String[] lCol = new String[]{"最 高", " " + mData.getStock_MaxPrice()
                , "最 低", mData.getStock_MinPrice()
                , "成交额", mData.getStock_TransactionAmount()
        };

        String[] rCol = new String[]{"涨家数", " "+ mData.getStock_UpStocks()
                ,  "跌家数", mData.getStock_DownStocks()
                , "平家数", mData.getStock_FlatStocks()};

        int[] wlist = computeColumnWidths(lCol, rCol, fontSize, m_nSpaceWidth);

        int nSpaceHeight = ResourceUtils.intDpToPx(10);
        top = m_nButtomHeight;
        int left = myleft;

        drawAlignedText(fontSize, lCol[0], labelColor, myleft, top, Paint.Align.LEFT);
        // Each pair draws its label left-aligned at the cursor and its value right-aligned at the
        // cursor plus the pair's two widths, then mid is added before the next pair. Example:
        // myleft 36 and widths 60 and 90 put the label at 36, end the value at 186 and start the
        // next label at 186 + mid.
        left = myleft + (wlist[0] + wlist[1]);
        drawAlignedText(fontSize, mData.getStock_MaxPrice(), validColor(mData.getColor_MaxPrice()), left, top, Paint.Align.RIGHT);

        left += mid;
        drawAlignedText(fontSize, lCol[2], labelColor, left, top, Paint.Align.LEFT);
        left += (wlist[2] + wlist[3]);
        drawAlignedText(fontSize, mData.getStock_MinPrice(), validColor(mData.getColor_MinPrice()), left, top, Paint.Align.RIGHT);

        left += mid;
        drawAlignedText(fontSize, lCol[4], labelColor, left, top, Paint.Align.LEFT);
        left += (wlist[4] + wlist[5]);
        drawAlignedText(fontSize, mData.getStock_TransactionAmount(), mData.getColor_TransactionAmount(), left, top, Paint.Align.RIGHT);


        // The second row starts one font size plus a 10 dp gap below the first and reuses the same
        // column widths, so its cells align with the row above.
        top = m_nButtomHeight + fontSize + nSpaceHeight;

        left = myleft;
        drawAlignedText(fontSize, rCol[0], labelColor, left, top, Paint.Align.LEFT);
        left = myleft + (wlist[0] + wlist[1]);
        drawAlignedText(fontSize, mData.getStock_UpStocks(), mData.getColor_UpStocks(), left, top, Paint.Align.RIGHT);

        left += mid;
        drawAlignedText(fontSize, rCol[2], labelColor, left, top, Paint.Align.LEFT);
        left += (wlist[2] + wlist[3]);
        drawAlignedText(fontSize, mData.getStock_DownStocks(), mData.getColor_DownStocks(), left, top, Paint.Align.RIGHT);
        left += mid;
        drawAlignedText(fontSize, rCol[4], labelColor, left, top, Paint.Align.LEFT);
        left += (wlist[4] + wlist[5]);
        drawAlignedText(fontSize, mData.getStock_FlatStocks(), mData.getColor_FlatStocks(), left, top, Paint.Align.RIGHT);
    }

    //期权信息
    public void drawOptionInfo() {
        // bGGQQ38 is true when the view is taller than mRect; one more grid line is then drawn a
        // row below the last. The panel is split into six rows and four columns. The price header
        // takes the first two rows on the left, two label/value pairs sit to its right in each of
        // those rows, and rows 2 to 5 hold up to four cells each.
        boolean bGGQQ38 = getHeight() > mRect.height();
        int xStart = 0;
        int row = mRect.height() / 6;
        int colCount = mRect.width() / 4;
        int m_nSpaceHeight5 = m_nSpaceWidth5;

        // Horizontal lines fall at 2, 3, 4, 5 and 6 rows down; for example, an mRect height of 300
        // gives row 50 and lines at y 100, 150, 200, 250 and 300.
        int yLine = row * 2;
        //row1
        canvasHelper.setColor(gridBgColor);
        canvasHelper.drawLine(xStart, yLine, mRect.width(), yLine);
        yLine += row;
        //row2
        canvasHelper.drawLine(xStart, yLine, mRect.width(), yLine);
        yLine += row;
        //row3
        canvasHelper.drawLine(xStart, yLine, mRect.width(), yLine);
        yLine += row;
        //row4
        canvasHelper.drawLine(xStart, yLine, mRect.width(), yLine);
        yLine += row;
        //row5
        canvasHelper.drawLine(xStart, yLine, mRect.width(), yLine);

        if (bGGQQ38) {
            yLine += row;
            //row5-1
            canvasHelper.drawLine(xStart, yLine, mRect.width(), yLine);
        }

        final int space = ResourceUtils.intDpToPx(5);
        // Vertical dividers run only through the grid part, from row 2 to row 6, at each quarter
        // of the width.
        canvasHelper.drawLine(colCount, row * 2, colCount, row * 6);
        canvasHelper.drawLine(colCount * 2, row * 2, colCount * 2, row * 6);
        canvasHelper.drawLine(colCount * 3, row * 2, colCount * 3, row * 6);

        int top = ResourceUtils.intDpToPx(-10);
        // The header's bottom is two rows down and its column unit is colCount, with a -10 dp
        // offset, so the price flash and icon stay inside the left half, beside the header pairs
        // at columns 2 and 3.
        drawPriceHeader(row * 2, row, colCount, top, true);
        setNormalPaint();
        // angle is half a row: each label sits in the upper half and its value baseline half a row
        // lower, less m_nSpaceHeight5. Example: row 50 and text height 16 give angle 25, startY 25
        // - (25 - 16) / 2 = 21 and a value baseline of 46 minus the gap.
        int angle = row / 2;

        // label baseline inside the upper half of a row
        int startY = angle - (angle - Painter.getDefaultTextHeight()) / 2;
        // Cell centers are half a column in from each divider, and all text in this layout is
        // drawn CENTER-aligned on those centers.
        int startX = colCount / 2;

        // right side of the price header
        int x = startX + colCount * 2;
        int y = startY;
        canvasHelper.setColor(labelColor);
        canvasHelper.drawTextAligned("行权方式", x, y, Paint.Align.CENTER);
        // Option fields are drawn in the flat color; only high and low pass through validColor,
        // while intrinsic value and time value use the raw colors from the data.
        canvasHelper.setColor(Pub.colorFlat);
        canvasHelper.drawTextAligned(mData.getStock_GGQQ_XingQuanFangShi(), x, y + angle - m_nSpaceHeight5, Paint.Align.CENTER);

        x += colCount;
        canvasHelper.setColor(labelColor);
        canvasHelper.drawTextAligned("行权价格", x, y, Paint.Align.CENTER);
        canvasHelper.setColor(Pub.colorFlat);
        canvasHelper.drawTextAligned(mData.getStock_GGQQ_XingQuanJiaGe(), x, y + angle - m_nSpaceHeight5, Paint.Align.CENTER);

        y = row + startY;
        x = startX + colCount * 2;
        canvasHelper.setColor(labelColor);
        canvasHelper.drawTextAligned("期权种类", x, y, Paint.Align.CENTER);
        canvasHelper.setColor(Pub.colorFlat);
        canvasHelper.drawTextAligned(mData.getStock_GGQQ_QiQuanZhongLi(), x, y + angle - m_nSpaceHeight5, Paint.Align.CENTER);
        x += colCount;
        canvasHelper.setColor(labelColor);
        canvasHelper.drawTextAligned("持仓", x, y, Paint.Align.CENTER);
        canvasHelper.setColor(Pub.colorFlat);
        canvasHelper.drawTextAligned(mData.getStock_GGQQChiCang(), x, y + angle - m_nSpaceHeight5, Paint.Align.CENTER);

        // grid rows
        y = row * 2 + startY;
        x = startX;
        canvasHelper.setColor(labelColor);
        canvasHelper.drawTextAligned("总手", x, y, Paint.Align.CENTER);
        canvasHelper.setColor(Pub.colorFlat);
        canvasHelper.drawTextAligned(mData.getStock_TradingVolume(), x, y + angle - m_nSpaceHeight5, Paint.Align.CENTER);

        x += colCount;
        canvasHelper.setColor(labelColor);
        canvasHelper.drawTextAligned("现手", x, y, Paint.Align.CENTER);
        canvasHelper.setColor(Pub.colorFlat);
        canvasHelper.drawTextAligned(mData.getStock_NowVolume(), x, y + angle - m_nSpaceHeight5, Paint.Align.CENTER);

        x += colCount;
        canvasHelper.setColor(labelColor);
        canvasHelper.drawTextAligned("最高", x, y, Paint.Align.CENTER);
        canvasHelper.setColor(validColor(mData.getColor_MaxPrice()));
        canvasHelper.drawTextAligned(mData.getStock_MaxPrice(), x, y + angle - m_nSpaceHeight5, Paint.Align.CENTER);

        x += colCount;
        canvasHelper.setColor(labelColor);
        canvasHelper.drawTextAligned("最低", x, y, Paint.Align.CENTER);
        canvasHelper.setColor(validColor(mData.getColor_MinPrice()));
        canvasHelper.drawTextAligned(mData.getStock_MinPrice(), x, y + angle - m_nSpaceHeight5, Paint.Align.CENTER);

        y = row * 3 + startY;
        x = startX;
        canvasHelper.setColor(labelColor);
        canvasHelper.drawTextAligned("杠杆比率", x, y, Paint.Align.CENTER);
        canvasHelper.setColor(Pub.colorFlat);
        canvasHelper.drawTextAligned(mData.getStock_GGQQ_GangGanBoLv(), x, y + angle - m_nSpaceHeight5, Paint.Align.CENTER);
        canvasHelper.setColor(labelColor);
        x += colCount;
        canvasHelper.drawTextAligned("内在价值", x, y, Paint.Align.CENTER);
        canvasHelper.setColor(mData.getColor_GGQQ_NiZaiJiaZhi());
        canvasHelper.drawTextAligned(mData.getStock_GGQQ_NiZaiJiaZhi(), x, y + angle - m_nSpaceHeight5, Paint.Align.CENTER);
        x += colCount;
        canvasHelper.setColor(labelColor);
        canvasHelper.drawTextAligned("时间价值", x, y, Paint.Align.CENTER);
        canvasHelper.setColor(mData.getColor_GGQQ_ShiJianJiaZhi());
        canvasHelper.drawTextAligned(mData.getStock_GGQQ_ShiJianJiaZhi(), x, y + angle - m_nSpaceHeight5, Paint.Align.CENTER);
        x += colCount;
        canvasHelper.setColor(labelColor);
        canvasHelper.drawTextAligned("溢价率", x, y, Paint.Align.CENTER);
        canvasHelper.setColor(Pub.colorFlat);
        canvasHelper.drawTextAligned(mData.getStock_GGQQ_YiJiaLv(), x, y + angle - m_nSpaceHeight5, Paint.Align.CENTER);

        y = row * 4 + startY;
        x = startX;
        canvasHelper.setColor(labelColor);
        canvasHelper.drawTextAligned("合约单位", x, y, Paint.Align.CENTER);
        canvasHelper.setColor(Pub.colorFlat);
        canvasHelper.drawTextAligned(mData.getStock_GGQQ_HeYueDanWei(), x, y + angle - m_nSpaceHeight5, Paint.Align.CENTER);
        canvasHelper.setColor(labelColor);
        x += colCount;
        canvasHelper.drawTextAligned("隐含波动率", x, y, Paint.Align.CENTER);
        canvasHelper.setColor(Pub.colorFlat);
        canvasHelper.drawTextAligned(mData.getStock_GGQQ_YinHanBoDongLv(), x, y + angle - m_nSpaceHeight5, Paint.Align.CENTER);
        x += colCount;
        canvasHelper.setColor(labelColor);
        canvasHelper.drawTextAligned("Delta", x, y, Paint.Align.CENTER);
        canvasHelper.setColor(Pub.colorFlat);
        canvasHelper.drawTextAligned(mData.getStock_GGQQ_Delta(), x, y + angle - m_nSpaceHeight5, Paint.Align.CENTER);
        x += colCount;
        canvasHelper.setColor(labelColor);
        canvasHelper.drawTextAligned("Gamma", x, y, Paint.Align.CENTER);
        canvasHelper.setColor(Pub.colorFlat);
        canvasHelper.drawTextAligned(mData.getStock_GGQQ_Gamma(), x, y + angle - m_nSpaceHeight5, Paint.Align.CENTER);

        y = row * 5 + startY;
        x = startX;
        canvasHelper.setColor(labelColor);
        canvasHelper.drawTextAligned("Rho", x, y, Paint.Align.CENTER);
        canvasHelper.setColor(Pub.colorFlat);
        canvasHelper.drawTextAligned(mData.getStock_GGQQ_Rho(), x, y + angle - m_nSpaceHeight5, Paint.Align.CENTER);
        canvasHelper.setColor(labelColor);
        x += colCount;
        canvasHelper.drawTextAligned("Theta", x, y, Paint.Align.CENTER);
        canvasHelper.setColor(Pub.colorFlat);
        canvasHelper.drawTextAligned(mData.getStock_GGQQ_Theta(), x, y + angle - m_nSpaceHeight5, Paint.Align.CENTER);
        x += colCount;
        canvasHelper.setColor(labelColor);
        canvasHelper.drawTextAligned("Vega", x, y, Paint.Align.CENTER);
        canvasHelper.setColor(Pub.colorFlat);
        canvasHelper.drawTextAligned(mData.getStock_GGQQ_Vega(), x, y + angle - m_nSpaceHeight5, Paint.Align.CENTER);
    }

    /**
     * Layout with the price header and a 2x2 block of open, high, previous close and low, each
     * label centered above its value; onDraw uses it for market types 1 and 5.
     */
    public void drawTypeOneInfo() {
        int myleft = ResourceUtils.intDpToPx(5);

        int m_nButtomHeight = ResourceUtils.intDpToPx(91);

        int radio = mRect.height() / 4;
        int xRadio = (mRect.width() - (myleft * 2)) / 4;

        final int space = ResourceUtils.intDpToPx(15);
        int type = mLayoutHelper.getMarketType(this.mData.getStock_Type());
        drawPriceHeader(m_nButtomHeight, radio, xRadio, ResourceUtils.intDpToPx(-7), (type != 3));

        int fontSize = ResourceUtils.intDpToPx(14);
        int fontSize15 = ResourceUtils.intDpToPx(15);

        setNormalPaint();

        int step1 = (int) (xRadio * 2.5);
        int nLeft = myleft + step1;
        int right = nLeft + iconWidth / 2;


        // halfx equals right, so quart1 is right and the left column's width argument is 0: its
        // texts center on right. The right column starts at quart3, halfway to left2, with width
        // left2 - right, so its texts center on left2. Example: myleft 5, xRadio 100 and iconWidth
        // 30 give right 270, left2 360 and quart3 315.
        int left2 = xRadio + right - iconWidth / 3;
        int halfx = (right + right) / 2;
        int quart1 = (halfx + right) / 2;
        int quart3 = (halfx + left2) / 2;


        //左边
        int ntop = ResourceUtils.intDpToPx(9);
        drawCenteredText(fontSize, "今 开", labelColor, quart1, ntop, halfx - right);
        drawCenteredText(fontSize15, mData.getStock_StartPrice(), validColor(mData.getColor_StartPrice()), quart1, ntop + (ResourceUtils.intDpToPx(5) + fontSize), halfx - right);

        //右边
        ntop = ResourceUtils.intDpToPx(9);
        drawCenteredText(fontSize, "最 高", labelColor, quart3, ntop, left2 - halfx);
        drawCenteredText(fontSize15, mData.getStock_MaxPrice(), validColor(mData.getColor_MaxPrice()), quart3, ntop + (ResourceUtils.intDpToPx(5) + fontSize), left2 - halfx);

        ntop = ResourceUtils.intDpToPx(48);
        drawCenteredText(fontSize, "昨 收", labelColor, quart1, ntop, halfx - right);
        drawCenteredText(fontSize15, mData.getStock_YesTodayPrice(), validColor(mData.getColor_YesTodayPrice()), quart1, ntop + (ResourceUtils.intDpToPx(5) + fontSize), halfx - right);

        ntop = ResourceUtils.intDpToPx(48);
        drawCenteredText(fontSize, "最 低", labelColor, quart3, ntop, left2 - halfx);
        drawCenteredText(fontSize15, mData.getStock_MinPrice(), validColor(mData.getColor_MinPrice()), quart3, ntop + fontSize + ResourceUtils.intDpToPx(5), left2 - halfx);
    }

    /**
     * Binds the shared Painter to this frame's canvas before anything is drawn, paints the
     * background, updates the flash state and dispatches on market type. Types 1 and 5 share
     * drawTypeOneInfo, types 2, 3, 6, 7 and 8 each have their own layout, and every other value
     * falls to drawDefaultInfo. Being synchronized with setLonNow2013Data keeps mData from being
     * swapped during a frame.
     */
    @Override
    @SuppressLint("DrawAllocation")
    public synchronized void onDraw(Canvas pCanvas) {
        canvasHelper.setCanvas(pCanvas);
        drawFrame(true);

        if (mData == null)
            return;

        setNormalPaint();
        // Reset every frame, so a sector tap only works where the current layout has just drawn
        // the sector link.
        bankuaiRect = new Bounds();
        int type = mLayoutHelper.getMarketType(mData.getStock_Type());
        // The flash logic runs only for prices of at least 0.01, and only when the price string
        // changed. Example: a last price of "10.00" and a new "10.05" give direction 1 and the up
        // color, while a new "9.98" gives -1. While lastestDealPrice is empty, after construction
        // or a code change, the price is only recorded.
        if (StringUtils.toFloat(mData.getStock_NewPrice()) >= 0.01f) {
            if (!mData.getStock_NewPrice().equals(lastestDealPrice)) {
                if (!StringUtils.isEmpty(lastestDealPrice)) {
                    priceChangedDirection = StringUtils.toFloat(mData.getStock_NewPrice()) >= StringUtils.toFloat(lastestDealPrice) ? 1 : -1;
                    // clear the price flash after 800 ms
                    new MainThreadCallback(800L) {
                        @Override
                        public void callBack() {
                            priceChangedDirection = 0;
                            invalidate();
                        }
                    };
                }
                // Recorded even when no flash started, so the next differing string is compared
                // with this one.
                lastestDealPrice = mData.getStock_NewPrice();
            }
        }

        if (type == 1) {
            drawTypeOneInfo();
        } else if (type == 2) {
            drawTypeTwoInfo();
        } else if (type == 3) {
            drawTypeThreeInfo();
        }
        else if (type == 5) {
            drawTypeOneInfo();
        }
        else if (type == 6) {
            drawTypeSixInfo();
        } else if (type == 8) {
            drawTypeEightInfo();

        } else if (type == 7) {
            drawOptionInfo();
        } else {
            drawDefaultInfo();
        }
    }

    /**
     * Always returns true, so the view receives the whole gesture. A press inside tapRect arms
     * isAddDown, and a release or cancel inside tapRect while it is armed toggles the stock. A
     * release inside bankuaiRect opens the sector page without needing a matching press, and a
     * release anywhere else disarms both flags.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {


        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (tapRect != null && tapRect.contains(x,y)) {
                    isBankuaiDown = false;

                    if (isAddDown) {
                        isAddDown = false;
                        boolean isGgqq = false;

                        // 数据校验
                        boolean isValid = false;
                        try {
                            isValid = StringUtils.isValidStockCode(mLayoutHelper.getStockStruct().getCode());
                        } catch (Exception e) {
                            // a code that cannot be checked counts as invalid
                        }

                        if (isValid) {
                            // 更新自选股
                            String name = mLayoutHelper.getStockStruct().getName();
                            // Falls back to the quote's name when the stock struct has none.
                            if (StringUtils.isEmpty(name)) {
                                name = mData.getStock_Name();
                            }
                            tztStockStruct item = new tztStockStruct(name, mLayoutHelper.getStockStruct().getCode(), mLayoutHelper.getStockStruct().getType());
                            // The option store is used only when the type is an option type, the
                            // feature is enabled in the session config and the option account is
                            // logged in. drawAddIcon tests the same three conditions, so the icon
                            // shown matches the store changed here.
                            if (StockCodeUtil.isOptionType(mData.getStock_Type())
                                    && AppContext.session.config.ggqq.isEnabled()
                                    && AppContext.session.tradeData.optionAccount.isLogined()) {
                                isGgqq = true;
                            }

                            if (isGgqq) {
                                // The current membership is passed to addStock along with the
                                // item; on the redraw below, drawAddIcon's matching contains check
                                // picks addIcon or delIcon.
                                boolean isAdd = UserGgqqStockStore.getInstance().containsStock(item);
                                UserGgqqStockStore.getInstance().addStock(isAdd, item);
                            } else {
                                boolean isAdd = StockListShared.getInstance().containsStock(item);
                                StockListShared.getInstance().addStock(isAdd, item);

                            }
                            // initData keeps the current quote but rebuilds any recycled icon and
                            // reloads colors before the redraw.
                            initData();
                            invalidate();
                            // 提交服务器数据更新
                            submitStockChange(true, isGgqq);

                        }

                    }

                } else if (bankuaiRect != null && bankuaiRect.contains(x,y)) {

                    if (!StringUtils.isEmpty(mData.getStock_IndustryCode())) {

                        openBankuaiPage();
                    }

                } else {
                    isAddDown = false;
                    isBankuaiDown = false;
                }
            }
            break;

            case MotionEvent.ACTION_DOWN: {
                // A press arms the add button only inside tapRect; any other press clears both
                // flags, so a later release elsewhere cannot toggle the stock.
                if (tapRect != null && tapRect.contains(x,y)) {
                    isBankuaiDown = false;
                    isAddDown = true;
                }
                else {
                    isBankuaiDown = false;
                    isAddDown = false;
                }
                break;
            }
            default: {

            }
            break;
        }
        return true;
    }

    /**
     * Layout with open and previous close beside the header and a two-row table of high,
     * transaction amount and average price, then low, trading volume and volume ratio. Widths are
     * the per-index maximum of lCol and rCol, so a label at a given index lines up whichever of
     * the two arrays it is drawn from.
     */
    public void drawTypeThreeInfo() {
        int myleft = ResourceUtils.intDpToPx(12);
        int mid = ResourceUtils.intDpToPx(12);

        int m_nButtomHeight = ResourceUtils.intDpToPx(91);

        int radio = mRect.height() / 4;
        int xRadio = (mRect.width() - (myleft * 2)) / 4;
        int top = 0;

        final int space = ResourceUtils.intDpToPx(15);
        int type = mLayoutHelper.getMarketType(this.mData.getStock_Type());
        drawPriceHeader(m_nButtomHeight, radio, xRadio + ResourceUtils.intDpToPx(7), ResourceUtils.intDpToPx(-7), (type != 3));


        int fontSize = ResourceUtils.intDpToPx(14);
        int fontSize15 = ResourceUtils.intDpToPx(16);

        // nLeft ends the labels at three quarters of the inner width, and values are right-aligned
        // 12 dp from mRect.right, so each of these header pairs spans the last quarter.
        int nLeft = myleft + xRadio * 3;
        drawAlignedText(fontSize, "今 开", labelColor, nLeft, ResourceUtils.intDpToPx(18), Paint.Align.RIGHT);
        drawAlignedText(fontSize15, mData.getStock_StartPrice(), validColor(mData.getColor_StartPrice()), mRect.right - ResourceUtils.intDpToPx(12), ResourceUtils.intDpToPx(18), Paint.Align.RIGHT);

        top += ResourceUtils.intDpToPx(48);
        drawAlignedText(fontSize, "昨 收", labelColor, nLeft, top, Paint.Align.RIGHT);
        drawAlignedText(fontSize15, mData.getStock_YesTodayPrice(), validColor(mData.getColor_YesTodayPrice()), mRect.right - ResourceUtils.intDpToPx(12), top, Paint.Align.RIGHT);

        setNormalPaint();

        canvasHelper.swapTextSize(fontSize);
        int m_nSpaceWidth = ResourceUtils.getScreenWidth() - (myleft * 2) - (mid * 2);
        String[] lCol = new String[]{"最 高", " " + mData.getStock_MaxPrice()
                , "成交量", mData.getStock_TradingVolume()
                , "均 价", mData.getStock_AveragePrice()
        };

        String[] rCol = new String[]{"最 低", " " + mData.getStock_MinPrice()
                , "成交额", mData.getStock_TransactionAmount()
                , "量 比", mData.getStock_VolumeRatio()
        };

        int[] wlist = computeColumnWidths(lCol, rCol, fontSize, m_nSpaceWidth);

        int nSpaceHeight = ResourceUtils.intDpToPx(10);
        top = m_nButtomHeight;
        int left = myleft;


        drawAlignedText(fontSize, lCol[0], labelColor, myleft, top, Paint.Align.LEFT);
        left = myleft + (wlist[0] + wlist[1]);
        drawAlignedText(fontSize, mData.getStock_MaxPrice(), validColor(mData.getColor_MaxPrice()), left, top, Paint.Align.RIGHT);

        left += mid;
        drawAlignedText(fontSize, rCol[2], labelColor, left, top, Paint.Align.LEFT);
        left += (wlist[2] + wlist[3]);
        drawAlignedText(fontSize, mData.getStock_TransactionAmount(), mData.getColor_TransactionAmount(), left, top, Paint.Align.RIGHT);

        left += mid;
        drawAlignedText(fontSize, lCol[4], labelColor, left, top, Paint.Align.LEFT);
        left += (wlist[4] + wlist[5]);
        drawAlignedText(fontSize, mData.getStock_AveragePrice(), mData.getColor_AveragePrice(), left, top, Paint.Align.RIGHT);

        top = m_nButtomHeight + fontSize + nSpaceHeight;

        left = myleft;
        drawAlignedText(fontSize, rCol[0], labelColor, left, top, Paint.Align.LEFT);
        left = myleft + (wlist[0] + wlist[1]);
        drawAlignedText(fontSize, mData.getStock_MinPrice(), validColor(mData.getColor_MinPrice()), left, top, Paint.Align.RIGHT);

        left += mid;
        drawAlignedText(fontSize, lCol[2], labelColor, left, top, Paint.Align.LEFT);
        left += (wlist[2] + wlist[3]);
        drawAlignedText(fontSize, mData.getStock_TradingVolume(), mData.getColor_TradingVolume(), left, top, Paint.Align.RIGHT);
        left += mid;
        drawAlignedText(fontSize, rCol[4], labelColor, left, top, Paint.Align.LEFT);
        left += (wlist[4] + wlist[5]);
        drawAlignedText(fontSize, mData.getStock_VolumeRatio(), mData.getColor_VolumeRatio(), left, top, Paint.Align.RIGHT);
    }

    /**
     * Fallback layout for market types not handled elsewhere. When the type is not 3, the right of
     * the header shows open and previous close, the industry name with its price range, the sector
     * icon, and HuanShou, and it sets bankuaiRect. For type 3 only open and previous close are
     * shown, one per line. Both branches end with the same two-row table: high, volume and PE,
     * then low, amount and total market value.
     */
    public void drawDefaultInfo() {
        int type = mLayoutHelper.getMarketType(this.mData.getStock_Type());

        int myleft = ResourceUtils.intDpToPx(12);
        int mid = ResourceUtils.intDpToPx(12);

        int m_nButtomHeight = ResourceUtils.intDpToPx(91);

        int radio = mRect.height() / 4;
        int xRadio = (mRect.width() - (myleft * 2)) / 4;

        int top = 0;

        final int nSpaceWidth = ResourceUtils.intDpToPx(15);
        drawPriceHeader(m_nButtomHeight, radio, xRadio, 0, (type != 3));

        int fontSize = ResourceUtils.intDpToPx(14);
        int fontSize15 = ResourceUtils.intDpToPx(16);


        if (type != 3) {
            setNormalPaint();
            int left = 0;
            left = myleft + xRadio * 2 + xRadio / 2;
            top = ResourceUtils.intDpToPx(9);
            drawAlignedText(fontSize, "今 开", labelColor, left, top, Paint.Align.LEFT);

            top += fontSize + ResourceUtils.intDpToPx(5);
            drawAlignedText(fontSize15, mData.getStock_StartPrice(), validColor(mData.getColor_StartPrice()), left, top, Paint.Align.LEFT);

            int x = mRect.right - ResourceUtils.intDpToPx(12);
            top = ResourceUtils.intDpToPx(9);
            drawAlignedText(fontSize, mData.getStock_IndustryName(), labelColor, x, top, Paint.Align.RIGHT);


            top += fontSize + ResourceUtils.intDpToPx(5);
            drawAlignedText(fontSize15, mData.getStock_IndustryPriceRange(), mData.getColor_IndustryPriceRange(), x, top, Paint.Align.RIGHT);


            top = ResourceUtils.intDpToPx(13);
            canvasHelper.drawBitmapAligned(bankuaiIcon, mRect.width() - ResourceUtils.intDpToPx(10), top, Paint.Align.LEFT);
            // Sector hit area: the fourth inner-width quarter, across the top quarter of the panel
            // height. Example: an inner width of 320 gives xRadio 80, so the area spans x 240 to
            // 320. The icon itself is drawn 10 dp from the right edge, inside this area.
            bankuaiRect = new Bounds(xRadio * 3, 0, xRadio * 4, radio);

            setNormalPaint();

            top = ResourceUtils.intDpToPx(50);
            drawAlignedText(fontSize, "昨 收", labelColor, left, top, Paint.Align.LEFT);
            top += fontSize + ResourceUtils.intDpToPx(5);
            drawAlignedText(fontSize15, mData.getStock_YesTodayPrice(), validColor(mData.getColor_YesTodayPrice()), left, top, Paint.Align.LEFT);

            x = mRect.right - ResourceUtils.intDpToPx(12);
            top = ResourceUtils.intDpToPx(50);
            drawAlignedText(fontSize, "换 手", labelColor, x, top, Paint.Align.RIGHT);
            top += fontSize + ResourceUtils.intDpToPx(5);
            drawAlignedText(fontSize15, mData.getStock_HuanShou(), mData.getColor_HuanShou(), x, top, Paint.Align.RIGHT);
        } else {
            int left = myleft + xRadio * 2 + xRadio / 2;

            top = ResourceUtils.intDpToPx(20);
            drawAlignedText(fontSize, "今 开", labelColor, left, top, Paint.Align.LEFT);

            int x = mRect.right - ResourceUtils.intDpToPx(12);
            drawAlignedText(fontSize15, mData.getStock_StartPrice(), validColor(mData.getColor_StartPrice()), x, top, Paint.Align.RIGHT);

            top += fontSize + ResourceUtils.intDpToPx(16);
            drawAlignedText(fontSize, "昨 收", labelColor, left, top, Paint.Align.LEFT);
            x = mRect.right - ResourceUtils.intDpToPx(12);
            drawAlignedText(fontSize15, mData.getStock_YesTodayPrice(), validColor(mData.getColor_YesTodayPrice()), x, top, Paint.Align.RIGHT);
        }

        setNormalPaint();
        canvasHelper.swapTextSize(fontSize);


        int m_nSpaceWidth = ResourceUtils.getScreenWidth() - (myleft * 2) - (mid * 2);

        int left;
        String[] lCol = new String[]{"最 高", " " + mData.getStock_MaxPrice()
                , "成交量", mData.getStock_TradingVolume()
                , "市盈率", mData.getStock_PE()
        };

        String[] rCol = new String[]{"最 低", " " + mData.getStock_MinPrice()
                , "成交额", mData.getStock_TransactionAmount()
                , "总市值", mData.getStock_ZongShiZhi()
        };

        int[] wlist = computeColumnWidths(lCol, rCol, fontSize, m_nSpaceWidth);

        int nSpaceHeight = ResourceUtils.intDpToPx(10);

        {
            top = m_nButtomHeight;
            left = myleft;
            drawAlignedText(fontSize, lCol[0], labelColor, left, top, Paint.Align.LEFT);
            left = myleft + (wlist[0] + wlist[1]);
            drawAlignedText(fontSize, mData.getStock_MaxPrice(), validColor(mData.getColor_MaxPrice()), left, top, Paint.Align.RIGHT);

            left += mid;
            drawAlignedText(fontSize, lCol[2], labelColor, left, top, Paint.Align.LEFT);
            left += (wlist[2] + wlist[3]);
            drawAlignedText(fontSize, mData.getStock_TradingVolume(), mData.getColor_TradingVolume(), left, top, Paint.Align.RIGHT);

            left += mid;
            drawAlignedText(fontSize, lCol[4], labelColor, left, top, Paint.Align.LEFT);
            left += (wlist[4] + wlist[5]);
            drawAlignedText(fontSize, mData.getStock_PE(), mData.getColor_PE(), left, top, Paint.Align.RIGHT);

            top = m_nButtomHeight + fontSize + nSpaceHeight;
            left = myleft;
            drawAlignedText(fontSize, rCol[0], labelColor, left, top, Paint.Align.LEFT);
            left = myleft + (wlist[0] + wlist[1]);
            drawAlignedText(fontSize, mData.getStock_MinPrice(), validColor(mData.getColor_MinPrice()), left, top, Paint.Align.RIGHT);

            //JE 成交额
            left += mid;
            drawAlignedText(fontSize, rCol[2], labelColor, left, top, Paint.Align.LEFT);
            left += (wlist[2] + wlist[3]);
            drawAlignedText(fontSize, mData.getStock_TransactionAmount(), mData.getColor_TransactionAmount(), left, top, Paint.Align.RIGHT);

            left += mid;
            drawAlignedText(fontSize, rCol[4], labelColor, left, top, Paint.Align.LEFT);
            left += (wlist[4] + wlist[5]);
            drawAlignedText(fontSize, mData.getStock_ZongShiZhi(), mData.getColor_ZongShiZhi(), left, top, Paint.Align.RIGHT);
        }
    }

    /**
     * Layout with high and low to the right of the header, the previous price from
     * getStock_YesTodayPrice and DayADD at the far right, and a table of NeiPan/WaiPan,
     * WRange/WCha and Buy1/Sell1. Here the previous price keeps its raw data color instead of
     * passing through validColor.
     */
    public void drawTypeEightInfo() {
        int myleft = ResourceUtils.intDpToPx(12);
        int mid = ResourceUtils.intDpToPx(12);

        int m_nButtomHeight = ResourceUtils.intDpToPx(91);

        int radio = mRect.height() / 4;
        int xRadio = (mRect.width() - (myleft * 2)) / 4;
        int top = 0;

        final int nSpaceWidth = ResourceUtils.intDpToPx(15);
        int type = mLayoutHelper.getMarketType(this.mData.getStock_Type());
        drawPriceHeader(m_nButtomHeight, radio, xRadio, 0, (type != 3));
        int fontSize = ResourceUtils.intDpToPx(14);
        int fontSize15 = ResourceUtils.intDpToPx(16);

        setNormalPaint();

        int left = myleft + xRadio * 2 + xRadio / 2;
        top = ResourceUtils.intDpToPx(9);
        drawAlignedText(fontSize, "最 高", labelColor, left, top, Paint.Align.LEFT);
        top += fontSize + ResourceUtils.intDpToPx(4);
        drawAlignedText(fontSize15, mData.getStock_MaxPrice(), validColor(mData.getColor_MaxPrice()), left, top, Paint.Align.LEFT);

        top = ResourceUtils.intDpToPx(48);
        drawAlignedText(fontSize, "最 低", labelColor, left, top, Paint.Align.LEFT);
        top += fontSize + ResourceUtils.intDpToPx(4);
        drawAlignedText(fontSize15, mData.getStock_MinPrice(), validColor(mData.getColor_MinPrice()), left, top, Paint.Align.LEFT);

        left = mRect.right - ResourceUtils.intDpToPx(12);
        top = ResourceUtils.intDpToPx(9);
        drawAlignedText(fontSize, "昨 结", labelColor, left, top, Paint.Align.RIGHT);
        top += fontSize + ResourceUtils.intDpToPx(4);
        drawAlignedText(fontSize15, mData.getStock_YesTodayPrice(), mData.getColor_YesTodayPrice(), left, top, Paint.Align.RIGHT);

        left = mRect.right - ResourceUtils.intDpToPx(12);
        top = ResourceUtils.intDpToPx(48);
        drawAlignedText(fontSize, "日 增", labelColor, left, top, Paint.Align.RIGHT);
        top += fontSize + ResourceUtils.intDpToPx(4);
        drawAlignedText(fontSize15, mData.getStock_DayADD(), mData.getColor_DayADD(), left, top, Paint.Align.RIGHT);

        setNormalPaint();
        {
            canvasHelper.swapTextSize(fontSize);
            int m_nSpaceWidth = ResourceUtils.getScreenWidth() - (myleft * 2) - (mid * 2);

            String[] lCol = new String[]{"内 盘", " " + mData.getStock_NeiPan()
                    , "委 比", mData.getStock_WRange()
                    , "买 价", mData.getStock_Buy1()
            };

            String[] rCol = new String[]{"外 盘", " " + mData.getStock_WaiPan()
                    , "委 差", mData.getStock_WCha()
                    , "卖 价", mData.getStock_Sell1()
            };

            int[] wlist = computeColumnWidths(lCol, rCol, fontSize, m_nSpaceWidth);

            int nSpaceHeight = ResourceUtils.intDpToPx(10);
            top = m_nButtomHeight;
            left = myleft;


            drawAlignedText(fontSize, lCol[0], labelColor, myleft, top, Paint.Align.LEFT);
            left = myleft + (wlist[0] + wlist[1]);
            drawAlignedText(fontSize, mData.getStock_NeiPan(), mData.getColor_NeiPan(), left, top, Paint.Align.RIGHT);

            left += mid;
            drawAlignedText(fontSize, lCol[2], labelColor, left, top, Paint.Align.LEFT);
            left += (wlist[2] + wlist[3]);
            drawAlignedText(fontSize, mData.getStock_WRange(), mData.getColor_WRange(), left, top, Paint.Align.RIGHT);
            left += mid;
            drawAlignedText(fontSize, lCol[4], labelColor, left, top, Paint.Align.LEFT);
            left += (wlist[4] + wlist[5]);
            drawAlignedText(fontSize, mData.getStock_Buy1(), mData.getColor_Buy1(), left, top, Paint.Align.RIGHT);

            top = m_nButtomHeight + fontSize + nSpaceHeight;

            left = myleft;
            drawAlignedText(fontSize, rCol[0], labelColor, left, top, Paint.Align.LEFT);
            left = myleft + (wlist[0] + wlist[1]);
            drawAlignedText(fontSize, mData.getStock_WaiPan(), mData.getColor_WaiPan(), left, top, Paint.Align.RIGHT);

            left += mid;
            drawAlignedText(fontSize, rCol[2], labelColor, left, top, Paint.Align.LEFT);
            left += (wlist[2] + wlist[3]);
            drawAlignedText(fontSize, mData.getStock_WCha(), mData.getColor_WCha(), left, top, Paint.Align.RIGHT);
            left += mid;
            drawAlignedText(fontSize, rCol[4], labelColor, left, top, Paint.Align.LEFT);
            left += (wlist[4] + wlist[5]);
            drawAlignedText(fontSize, mData.getStock_Sell1(), mData.getColor_Sell1(), left, top, Paint.Align.RIGHT);
        }
    }


    /**
     * Layout like drawTypeTwoInfo but with a single table row of high, low and transaction amount;
     * lCol and rCol hold the same entries, so the column widths come from that one row.
     */
    public void drawTypeSixInfo() {
        int myleft = ResourceUtils.intDpToPx(12);
        int mid = ResourceUtils.intDpToPx(5);
        int m_nButtomHeight = ResourceUtils.intDpToPx(91);

        int radio = mRect.height() / 4;
        int xRadio = (mRect.width() - (myleft * 2)) / 4;
        int top = 0;

        final int space = ResourceUtils.intDpToPx(15);
        drawPriceHeader(m_nButtomHeight, radio, xRadio + myleft, 0, (mLayoutHelper.getMarketType(mData.getStock_Type()) != 3));

        int fontSize = ResourceUtils.intDpToPx(14);
        int fontSize15 = ResourceUtils.intDpToPx(16);

        int nLeft = myleft + xRadio * 3;
        drawAlignedText(fontSize, "今开", labelColor, nLeft, ResourceUtils.intDpToPx(18), Paint.Align.RIGHT);
        drawAlignedText(fontSize15, mData.getStock_StartPrice(), validColor(mData.getColor_StartPrice()), mRect.right - ResourceUtils.intDpToPx(12), ResourceUtils.intDpToPx(18), Paint.Align.RIGHT);

        top += ResourceUtils.intDpToPx(48);
        drawAlignedText(fontSize, "昨收", labelColor, nLeft, top, Paint.Align.RIGHT);
        drawAlignedText(fontSize15, mData.getStock_YesTodayPrice(), validColor(mData.getColor_YesTodayPrice()), mRect.right - ResourceUtils.intDpToPx(12), top, Paint.Align.RIGHT);

        setNormalPaint();

        canvasHelper.swapTextSize(fontSize);
        int m_nSpaceWidth = ResourceUtils.getScreenWidth() - (myleft * 2) - (mid * 2);

        String[] lCol = new String[]{"最 高", " " + mData.getStock_MaxPrice()
                , "最 低", mData.getStock_MinPrice()
                , "成交额", mData.getStock_TransactionAmount()
        };

        String[] rCol = new String[]{"最 高", " " + mData.getStock_MaxPrice()
                , "最 低", mData.getStock_MinPrice()
                , "成交额", mData.getStock_TransactionAmount()
        };

        int[] wlist = computeColumnWidths(lCol, rCol, fontSize, m_nSpaceWidth);

        top = m_nButtomHeight;
        int left = myleft;

        drawAlignedText(fontSize, lCol[0], labelColor, myleft, top, Paint.Align.LEFT);
        left = myleft + (wlist[0] + wlist[1]);
        drawAlignedText(fontSize, mData.getStock_MaxPrice(), validColor(mData.getColor_MaxPrice()), left, top, Paint.Align.RIGHT);

        left += mid;
        drawAlignedText(fontSize, lCol[2], labelColor, left, top, Paint.Align.LEFT);
        left += (wlist[2] + wlist[3]);
        drawAlignedText(fontSize, mData.getStock_MinPrice(), validColor(mData.getColor_MinPrice()), left, top, Paint.Align.RIGHT);

        left += mid;
        drawAlignedText(fontSize, lCol[4], labelColor, left, top, Paint.Align.LEFT);
        left += (wlist[4] + wlist[5]);
        drawAlignedText(fontSize, mData.getStock_TransactionAmount(), mData.getColor_TransactionAmount(), left, top, Paint.Align.RIGHT);
    }

    /**
     * Takes parsed quote data; setStockCode first resets the state when the code changed. The new
     * object replaces mData when its price is at least 0.001, or when the held price is at most
     * 0.001, so a price parsing near zero does not overwrite a real one. Example: held "12.30" and
     * incoming "0.000" keep the old quote, while held "0" is replaced. The view is invalidated
     * either way.
     */
    public synchronized void setLonNow2013Data(StockDataParser mParseData) {
        tztStockData lonnow = mParseData.getStockData();
        setStockCode(lonnow.getStock_Code());
        if (StringUtils.toFloat(lonnow.getStock_NewPrice()) >= 0.001f || StringUtils.toFloat(mData.getStock_NewPrice()) <= 0.001f) {
            mData = lonnow;
        }

        invalidate();
    }

    /**
     * Draws the large last price, the add/remove icon, and either a trading-status caption or the
     * UpDown and PriceRange values. radio is a column unit: startX is 2 * radio, the price must
     * fit within left pixels, and right, shifted by xAngle, is both the flash edge and the icon x.
     * Example: radio 80, iconWidth 30 and xAngle 0 give startX 160, left 140 and right 153.
     */
    public void drawPriceHeader(int bottom, int angle, int radio, int xAngle, boolean showTab) {
        int startX = radio * 2;

        //头部价格 - 位置

        int left = startX - iconWidth * 2 / 3;
        int right = startX - iconWidth / 4 + xAngle;

        // The flash covers the header band from x 0 to right with alpha 170 of 255, over the
        // background already painted.
        if (priceChangedDirection != 0) {
            canvasHelper.setColor(getPriceChangeedColor());
            canvasHelper.fillRectAlpha(0, 0, right, bottom, 170);
        }


        // The text of UpDown picks the color: a leading single '-' gives green, "--" stays flat, a
        // parsed value of at least 0.0001 gives red, and anything else stays flat. Example:
        // "-0.12" is green, "0.35" red and "0.00" flat.
        int color = Pub.colorFlat;
        if (mData.getStock_UpDown().startsWith("-") && !mData.getStock_UpDown().startsWith("--")) {
            color = Pub.colorGreen;
        } else if (StringUtils.toFloat(mData.getStock_UpDown()) >= 0.0001) {
            color = Pub.colorRed;
        }

        int size = textSize;

        canvasHelper.swapStrokeWidth(3);
        canvasHelper.swapTextSize(size);
        // ebs is measured at full size before fitting; its height centers the fitted price
        // vertically in drawNewPrice, and its width centers the status caption below.
        Bounds ebs = canvasHelper.getTextBoundsRect(mData.getStock_NewPrice());

        size = fitFontSize(left, mData.getStock_NewPrice(), size);

        drawNewPrice(ResourceUtils.intDpToPx(15) + xAngle, ResourceUtils.intDpToPx(17), color, size, ebs.height());

        int iconTop = ResourceUtils.intDpToPx(18);
        if (showIcons) {
            // The tap area reaches iconWidth on each side of the icon's x and spans the full
            // header height, so it is wider than the drawn icon.
            tapRect = new Bounds(right - iconWidth, 0, iconWidth + right, bottom);
            drawAddIcon(right, iconTop);
        }

        tztAjaxLog.e("Stock_XFlag", "getStock_XFlag=" + mData.getStock_XFlag());
        int xtop = ResourceUtils.intDpToPx(70);
        int textLeft = ResourceUtils.intDpToPx(12) + xAngle;
        int nFontSize18 = ResourceUtils.intDpToPx(17);

        // Suspend and pause share one caption. Each status caption is centered under the price
        // using the width of ebs, and starts at textLeft when it is wider than the price.
        if (mData.getStock_XFlag() == Pub.tztTrendTingPanFlag.StockStatus_Suspend.getValue()
                || mData.getStock_XFlag() == Pub.tztTrendTingPanFlag.StockStatus_Pause.getValue()) {
            this.setBoldPaint();
            canvasHelper.swapTextSize(nFontSize18);
            canvasHelper.setColor(nowVolumeColor);
            Bounds se = canvasHelper.getTextBoundsRect("停牌");

            int xst = (ebs.width() - se.width()) / 2;
            if (xst < 0) {
                xst = 0;
            }

            canvasHelper.drawTextAligned("停牌", textLeft + xst, xtop + se.height() / 2, Paint.Align.LEFT);
        } else if (mData.getStock_XFlag() == Pub.tztTrendTingPanFlag.StockStatus_Interruption.getValue()) {
            this.setBoldPaint();
            canvasHelper.swapTextSize(nFontSize18);
            canvasHelper.setColor(nowVolumeColor);
            Bounds se = canvasHelper.getTextBoundsRect("波动性中断");

            int xst = (ebs.width() - se.width()) / 2;
            if (xst < 0) {
                xst = 0;
            }

            canvasHelper.drawTextAligned("波动性中断", textLeft + xst, xtop + se.height() / 2, Paint.Align.LEFT);
        } else if (mData.getStock_XFlag() == Pub.tztTrendTingPanFlag.StockStatus_Fuse.getValue()
                || mData.getStock_XFlag() == Pub.tztTrendTingPanFlag.StockStatus_FuseAll.getValue()) {

            // The fuse caption appends the fuse-until time after a space when one is present;
            // otherwise it appends the market-close word directly.
            String strRongdan = "熔断至";
            if (StringUtils.isEmpty(mData.getStock_RongDuanTime())) {
                strRongdan += "闭市";
            } else {
                strRongdan = strRongdan + " " + mData.getStock_RongDuanTime();
            }
            this.setBoldPaint();
            canvasHelper.swapTextSize(nFontSize18);
            canvasHelper.setColor(nowVolumeColor);
            Bounds se = canvasHelper.getTextBoundsRect(strRongdan);
            int xst = (ebs.width() - se.width()) / 2;
            if (xst < 0) {
                xst = 0;
            }
            canvasHelper.drawTextAligned(strRongdan, textLeft + xst, xtop + se.height() / 2, Paint.Align.LEFT);

        } else {
            this.setBoldPaint();
            String strUpDown = mData.getStock_UpDown() + " " + mData.getStock_PriceRange();
            float nPriceRect = Painter.measureTextWidth(strUpDown, 17);
            // magin is the width free between textLeft and left. The font is scaled by magin over
            // the measured width. Example: 150 px free and 200 px measured give 0.75 of
            // nFontSize18.
            float magin = left - textLeft;
            int font_size = 0;
            // shrink the font when the text does not fit
            if (nPriceRect >= magin) {
                font_size = (int) (magin / nPriceRect * nFontSize18);
            } else {
                font_size = nFontSize18;
            }

            canvasHelper.swapTextSize(font_size);
            int pLeft = ResourceUtils.intDpToPx(12) + xAngle;

            canvasHelper.setColor(color);
            strUpDown = mData.getStock_UpDown();
            Bounds se = canvasHelper.getTextBoundsRect(strUpDown);
            canvasHelper.drawTextAligned(strUpDown, pLeft + ResourceUtils.intDpToPx(5), xtop + se.height() / 2, Paint.Align.LEFT);

            strUpDown = mData.getStock_PriceRange();
            se = canvasHelper.getTextBoundsRect(strUpDown);
            canvasHelper.setColor(color);
            // PriceRange starts a fixed radio pixels to the right of the UpDown text's start, not
            // after its measured width.
            canvasHelper.drawTextAligned(strUpDown, pLeft + radio, xtop + se.height() / 2, Paint.Align.LEFT);
        }
    }

    /**
     * height is the full-size text height from drawPriceHeader; the baseline is y plus the fitted
     * height plus half the difference, which centers a shrunk price in the full-size band.
     * Example: height 40 and fitted height 30 give a baseline of y + 35.
     */
    public final void drawNewPrice(int x, int y, int color, int size, int height) {
        canvasHelper.swapStrokeWidth(3);
        canvasHelper.swapTextSize(size);
        canvasHelper.setColor(color);

        Bounds se = canvasHelper.getTextBoundsRect(mData.getStock_NewPrice());
        canvasHelper.drawTextAligned(mData.getStock_NewPrice(), x, y + se.height() + (height - se.height()) / 2, Paint.Align.LEFT);
    }

    /**
     * Shows delIcon when the stock is already in the selected store and addIcon otherwise; the
     * store is the option store under the same three conditions onTouchEvent checks. Draws nothing
     * when the layout helper has no stock struct.
     */
    public final void drawAddIcon(int x, int y){

        if (mLayoutHelper.getStockStruct() == null) {
            return;
        }

        boolean isGgqq = StockCodeUtil.isOptionType(mData.getStock_Type()) && AppContext.session.config.ggqq.isEnabled()
                && AppContext.session.tradeData.optionAccount.isLogined();

        if (isGgqq) {
            tztStockStruct stock = new tztStockStruct(mLayoutHelper.getStockStruct().getCode(), mLayoutHelper.getStockStruct().type);
            if (UserGgqqStockStore.getInstance().containsStock(stock)) {
                canvasHelper.drawBitmapAligned(delIcon, x, y, Paint.Align.LEFT);
            } else {
                canvasHelper.drawBitmapAligned(addIcon, x, y, Paint.Align.LEFT);
            }
        } else if(StockListShared.getInstance().containsStock(new tztStockStruct(mLayoutHelper.getStockStruct().getCode(), mLayoutHelper.getStockStruct().getType()))){
            canvasHelper.drawBitmapAligned(delIcon, x, y, Paint.Align.LEFT);
        }
        else{
            canvasHelper.drawBitmapAligned(addIcon, x, y, Paint.Align.LEFT);
        }

    }

    /**
     * Bold preset: font size from the main canvas setting and stroke width 3; drawPriceHeader
     * leaves these on the shared Painter, so layouts call setNormalPaint before drawing their
     * tables.
     */
    public void setBoldPaint() {
        canvasHelper.swapTextSize(ResourceUtils.intDpToPx(appHelper.getMainCanvasFontSize()));
        canvasHelper.swapStrokeWidth(3);
        canvasHelper.setAntiAlias(true);
    }

    /**
     * Normal preset: font size from the quote canvas setting and stroke width 1, restoring thin
     * lines and regular text after the header.
     */
    public void setNormalPaint() {
        canvasHelper.swapTextSize(ResourceUtils.intDpToPx(appHelper.getHqCanvasFontSize()));
        canvasHelper.swapStrokeWidth(1);
        canvasHelper.setAntiAlias(true);
    }

}
