package app.trend2;

import PrineVo.tztAjaxLog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.market.model.StockSnapshot;
import app.quote.SeriesHolder;
import app.trade4.OrderHandler;
import app.trend.chip.ColumnConfig;
import app.ui.contract.ViewContract;
import com.control.shared.tztKLineParamShared;
import com.control.utils.Pub;
import ui.canvas.Bounds;
import ui.canvas.Painter;

public class KLineChart extends BaseChartView implements ViewContract {
    public int touchDownX;
    public int touchDownY;
    public int touchLastX;
    public int touchLastY;
    public int pinchStartDistance;
    public int showLineBackgroundColor;
    public int selectedIndex;
    public int crossX;
    public int crossY;
    public boolean clearNewestData;
    public int velocityY;
    public float startTouchX;
    public int dispStartPos2;
    public int scrollStep;
    public int dataOffset;
    public float startTouchY;
    public Bounds fullRect;
    public StockSnapshot klineData = new StockSnapshot();
    public int contentWidth = 0;
    public String[] periodLabels = {"日线", "5MIN", "15MIN", "30MIN", "60MIN", "周线", "月线", "", "",
            "MIN"};
    public int periodIndex = 0;
    public int[] periodSteps = { 1, ResourceUtils.intDpToPx(1), ResourceUtils.intDpToPx(3), ResourceUtils.intDpToPx(5), ResourceUtils.intDpToPx(7), ResourceUtils.intDpToPx(9), ResourceUtils.intDpToPx(13), ResourceUtils.intDpToPx(19) };
    public long downTime = 0L;
    public long endTimestamp = 0L;
    public long lastFlingTime = 0L;
    public long animStartTime = 0L;
    public int barPadding = ResourceUtils.intDpToPx(5);
    public Handler handler = new Handler();
    public PointF touchPoint = new PointF(200.0F, 0.0F);
    public OrderHandler drawer = new OrderHandler(this, pageActivity);
    public ColumnConfig chartDrawer;

    public final void fillAxisLabels(StockSnapshot snapshot) {
        if (snapshot.getData() == null || snapshot.getData().opens == null)
            return;
        // Label span is the smaller of the visible count and the data length. For example, 60
        // visible with 40 bars gives 40.
        final int step = dataOffset > snapshot.getLength()? snapshot.getLength() : dataOffset;
        snapshot.setSteps(new int[]{ step });
        String[] axis = new String[]{"", "", ""};
        // Five labels are used only when the data fills the whole window and split mode is on.
        // Otherwise three are used.
        if (step >= dataOffset && isSplitMode())
            axis = new String[]{"", "", "", "", ""};
        axis[0] = padDateString("" + snapshot.getData().opens[this.dispStartPos2]);
        if (axis.length == 5) {
            // Labels fall at 0, 1/5, 2/5, 3/5 and the last bar. For example, step 60 reads offsets
            // 0, 12, 24, 36 and 59. dispStartPos2 + step - 1 must be a valid index into opens.
            axis[1] = padDateString("" + snapshot.getData().opens[this.dispStartPos2 + step / 5]);
            axis[2] = padDateString("" + snapshot.getData().opens[this.dispStartPos2 + step * 2 / 5]);
            axis[3] = padDateString("" + snapshot.getData().opens[this.dispStartPos2 + step * 3 / 5]);
            axis[4] = padDateString("" + snapshot.getData().opens[this.dispStartPos2 + step - 1]);
        } else if (step > 3) {
            axis[1] = padDateString("" + snapshot.getData().opens[this.dispStartPos2 + step / 2]);
            axis[2] = padDateString("" + snapshot.getData().opens[this.dispStartPos2 + step - 1]);
        }
        snapshot.setLabels(axis);
    }

    /**
     * Lays out the label row and draws it only when ok is true; with ok false it just measures.
     * Returns a font size that fits the row, or 0 when infolist, rect or chartDrawer is null.
     */
    public synchronized int calcRightPanelWidth(int fontSize, boolean ok, Painter painter, Bounds rect, ColumnConfig.ListBuffer infolist, String type) {
        if (infolist == null || rect == null || chartDrawer == null) return 0;
        resetDrawConfig();
        painter.swapTextSize(fontSize);
        // For example, top 40 and font 30 give (40 + 20) / 2 - 2 dp.
        int y = (trendRect.top + fontSize * 2 / 3)/ 2 - ResourceUtils.intDpToPx(2);
        int x = 3;
        try {
            x = trendRect.left;
        } catch (Exception ex) {
            if (ok) {
                painter.setColor(Pub.colorRed);
                painter.drawTextAligned(type, x, y, Paint.Align.LEFT);
            }
            x += getFloatByKey(type) + 3;
        }
        // With the extra panel shown, text starts 6 dp right of rectArray[7].
        if (AppContext.session.settings.layout.showExtraPanel() && rectArray.length > 7 && rectArray[7]!=null) {
            x = trendRect.left + rectArray[7].width() + ResourceUtils.intDpToPx(6);
        }
        for (int i = 0; i < infolist.cells[0].length; i++) {
            // Null names are always skipped. Empty names are skipped except for future codes.
            if (infolist.cells[0][i]==null || (!StockCodeUtil.isFutureSeries(stockInfo.getStockCode()) && infolist.cells[0][i].equals(""))) continue;
            String txt = infolist.cells[0][i];
            if (infolist.cells[1][i] != null && !infolist.cells[1][i].equals("")) {
                txt += ":" + infolist.cells[1][i];
            }
            if (ok) {
                // widths[i] is used as the entry's colour.
                painter.setColor(infolist.widths[i]);
                painter.drawTextAligned(txt, x, y, Paint.Align.LEFT);
            }
            x += getTextWidth(txt, fontSize) + 3;
        }
        int maxX;
        if (AppContext.session.settings.layout.isRightAligned()) {
            // Right-aligned layouts stop at rectArray[6]; others stop 10 dp before rectArray[0].
            maxX = rectArray[6].left;
        } else {
            maxX = rectArray[0].left - ResourceUtils.intDpToPx(10);
        }
        // shrink the font when the texts do not fit
        if (x > maxX) {
            // Scales the font by maxX / x and takes one more off. For example, font 30 with maxX
            // 600 and x 750 gives 30 * 600 / 750 - 1 = 23. The multiply comes before the divide to
            // avoid truncating to 0.
            fontSize = (fontSize * maxX / x -1);
        }
        return fontSize;
    }

    public synchronized int calcLeftPanelWidth(int fontSize, boolean ok, Painter painter, Bounds rect, ColumnConfig.GridBuffer infolist, String type) {
        if (infolist == null || rect == null || chartDrawer == null) return 0;
        resetDrawConfig();
        painter.swapTextSize(fontSize);
        int y = (trendRect.top + fontSize * 2 / 3)/ 2 - ResourceUtils.intDpToPx(2);

        int x = 3;
        try {
            x = trendRect.left;
        } catch (Exception ex) {
            if (ok) {
                painter.setColor(Pub.colorRed);
                painter.drawTextAligned(type, x, y, Paint.Align.LEFT);
            }
            x += getFloatByKey(type);
        }
        if (AppContext.session.settings.layout.showExtraPanel() && rectArray.length > 7 && rectArray[7]!=null) {
            x = trendRect.left + rectArray[7].width() + ResourceUtils.intDpToPx(6);
        }
        // The row always starts 3 px inside volumeRect, moved right by rectArray[1] when the sub
        // row shows.
        x = volumeRect.left + 3;
        if (AppContext.session.settings.layout.showSubRow()){
            x += rectArray[1].width();
        }
        // Moves the baseline into the volume area, 20 dp above the offset from volumeRect.top.
        y = y - ResourceUtils.intDpToPx(20) + volumeRect.top;
        int maxX = rectArray[5].left - ResourceUtils.intDpToPx(5);
        for (int i = 0; i < infolist.cells[0].length; i++) {
            // cells[0][i] must not be null here.
            if (infolist.cells[0][i].equals("")) {
                continue;
            }
            String txt1 = infolist.cells[0][i];
            // "name|value" entries are drawn in two colors
            if (txt1 != null && txt1.split("\\|") != null && txt1.split("\\|").length >= 2) {
                // split drops trailing empties, so "a|" takes the plain path below. Here texts[0]
                // uses the border colour and texts[1] plus ":value" uses the entry colour.
                String[] texts = txt1.split("\\|");
                txt1 = texts[0];
                if (ok) {
                    painter.setColor(Pub.colorBorder);
                    painter.drawTextAligned(txt1, x, y, Paint.Align.LEFT);
                }
                x += getTextWidth(txt1, fontSize)+3;
                txt1 = texts[1];
                if (infolist.cells[1][i] != null && !infolist.cells[1][i].equals("")) {
                    txt1 += ":" + infolist.cells[1][i];
                }
                if (ok) {
                    painter.setColor(infolist.widths[i]);
                    painter.drawTextAligned(txt1, x, y, Paint.Align.LEFT);
                }
                x += getTextWidth(txt1, fontSize)+3;
                continue;
            }
            String txt = infolist.cells[0][i];
            if (infolist.cells[1][i] != null && !infolist.cells[1][i].equals("")) {
                txt += ":" + infolist.cells[1][i];
            }
            // Separators are removed so the plain path never shows a bar.
            txt = txt.replace("|", "");
            if (ok) {
                // A zero colour (fully transparent) falls back to volumeLabelColor.
                painter.setColor(infolist.widths[i] == 0 ? volumeLabelColor : infolist.widths[i]);
                painter.drawTextAligned(txt, x, y, Paint.Align.LEFT);
            }
            x += getTextWidth(txt, fontSize)+3;
        }
        if (x > maxX) {
            fontSize = (fontSize * maxX / x - 1);
        }
        return fontSize;
    }

    public int calcVisibleCount(String type) {
        int rightGapPixels = getDrawMode();
        // Whole bars that fit after the content width, the right gap and half a bar. For example,
        // right 1000, content 100, gap 20 and bar 10 give (1000 - 100 - 20 - 5) / 10 = 87.
        return (trendRect.right - contentWidth - rightGapPixels - getBarWidth() / 2)/getBarWidth();
    }

    public synchronized int calcBottomPanelWidth(int fontSize, boolean ok, Painter painter, Bounds rect, ColumnConfig.GridBuffer infolist, String type) {
        if (infolist == null || rect == null || chartDrawer == null) return 0;
        resetDrawConfig();
        painter.swapTextSize(fontSize);
        int y = (trendRect.top + fontSize * 2 / 3)/ 2 - ResourceUtils.intDpToPx(2);

        int x = 3;
        try {
            x = trendRect.left;
        } catch (Exception ex) {
            if (ok) {
                painter.setColor(Pub.colorRed);
                painter.drawTextAligned(type, x, y, Paint.Align.LEFT);
            }
            x += getFloatByKey(type);
        }
        // The bottom row may run to rect.right.
        int maxX = rect.right;
        if (AppContext.session.settings.layout.showExtraPanel() && rectArray.length > 7 && rectArray[7]!=null) {
            x = trendRect.left + rectArray[7].width() + ResourceUtils.intDpToPx(6);
        }
        // The row starts 3 px inside priceRect, moved right by rectArray[8] when the sub row
        // shows.
        x = priceRect.left + 3;
        if (AppContext.session.settings.layout.showSubRow() && rectArray[8]!=null){
            x += rectArray[8].width();
        }
        y = y - ResourceUtils.intDpToPx(20) + priceRect.top;
        for (int i = 0; i < infolist.cells[0].length; i++) {
            if (infolist.cells[0][i].equals("")) {
                continue;
            }
            String txt1 = infolist.cells[0][i];
            // "name|value" entries are drawn in two colors
            if (txt1 != null && txt1.split("\\|") != null && txt1.split("\\|").length >= 2) {
                String[] texts = txt1.split("\\|");
                txt1 = texts[0];
                if (ok) {
                    painter.setColor(volumeLabelColor);
                    painter.drawTextAligned(txt1, x, y, Paint.Align.LEFT);
                }
                x += getTextWidth(txt1, fontSize)+3;
                txt1 = texts[1];
                if (infolist.cells[1][i] != null && !infolist.cells[1][i].equals("")) {
                    txt1 += ":" + infolist.cells[1][i];
                }
                if (ok) {
                    painter.setColor(infolist.widths[i]);
                    painter.drawTextAligned(txt1, x, y, Paint.Align.LEFT);
                }
                x += getTextWidth(txt1, fontSize)+3;
                continue;
            }
            String txt = infolist.cells[0][i];
            if (infolist.cells[1][i] != null && !infolist.cells[1][i].equals("")) {
                txt += ":" + infolist.cells[1][i];
            }
            txt = txt.replace("|", "");
            if (ok) {
                painter.setColor(infolist.widths[i] == 0 ? volumeLabelColor : infolist.widths[i]);
                painter.drawTextAligned(txt, x, y, Paint.Align.LEFT);
            }
            x += getTextWidth(txt, fontSize)+3;
        }


        if (x > maxX) {
            fontSize = (fontSize * maxX / x - 1);
        }
        return fontSize;
    }

    /**
     * Level 0 adds the shared max period to the width over periodSteps[0] + 1. Level 2 is always
     * 1. Any other level is half the width.
     */
    public final int calcGridUnit(int kyLevel) {
        int unit;
        if (kyLevel == 0) {
            unit = (trendRect.right - contentWidth - getDrawMode()) / (periodSteps[0] + 1) + tztKLineParamShared.getInstance().getMaxPeriod();
        } else if (kyLevel == 1) {
            unit = (trendRect.right - contentWidth - getDrawMode()) / getBarWidth();
        } else if (kyLevel == 2) {
            unit = 1;
        } else {
            unit = ((trendRect.right - contentWidth - getDrawMode()) / 2 );
        }

        if (kyLevel == 1) {
            // Level 1 is the bar count times 10. For example, 900 px of width with 10 px bars
            // gives 900.
            unit *= 10;
        }

        return unit;
    }

    public void drawVolumeBars(Painter painter, Bounds rect, int[] xValues, SeriesHolder series, long[] numbers, long maxNum, long minNum) {
        // Equal max and min return early, because their difference is the divisor on the next
        // lines.
        if (painter==null || numbers == null || xValues == null || maxNum == minNum) return;
        getPainter().swapStrokeWidth(ResourceUtils.intDpToPx(1));
        getPainter().setAntiAlias(true);
        int lineY = rect.top + rect.height();
        long maxVolume = maxNum - minNum;
        int exp = getDigitLevel(rect.height() - ResourceUtils.intDpToPx(2), maxVolume) + klineData.getOffset();
        // Fixed-point scale so the integer maths keeps precision: deltaY = height * 10^exp /
        // range, then each dot sits (value - min) * deltaY / 10^exp above the baseline. For
        // example, height 100, range 5000 and exp 3 give deltaY 20, and a value 2500 above min
        // lands 50 px up.
        int deltaY = (int) (rect.height() * Pub.powersOfTen[exp] / maxVolume);
        int dotRadius = Math.max(ResourceUtils.intDpToPx(1), barPadding/3);
        // Index 0 is never drawn. numbers and the series arrays must be at least as long as
        // xValues.
        for (int i = 1; i < xValues.length; i++) {
            int y = (int) (lineY - ((numbers[i] - minNum) * deltaY/ (Pub.powersOfTen[exp])));
            // keep the point inside the rect
            if (y >= lineY) {
                y = lineY - 1;
            } else if (y <= rect.top) {
                y = rect.top + 1;
            }
            // Integer.MAX_VALUE marks a missing point, which is skipped.
            if (numbers[i] != Integer.MAX_VALUE) {
                if (numbers[i] >= series.volumes[i]) {
                    painter.setColor(Pub.colorGreen);
                } else {
                    painter.setColor(Pub.colorRed);
                }
                // The border colour overrides green or red when the value lies between closes[i]
                // and lows[i].
                if (numbers[i] >= series.closes[i] && numbers[i] <= series.lows[i]) {
                    painter.setColor(Pub.colorBorder);
                }
                // The circle is shifted left by its radius.
                painter.drawCircle(xValues[i]-dotRadius, y, dotRadius, 255);
            }
        }
        // Restores stroke and anti-alias for later drawing on the shared painter.
        getPainter().swapStrokeWidth(0);
        getPainter().setAntiAlias(false);
    }

    public final synchronized void initDisplayRange(StockSnapshot snapshot) {
        if (snapshot.getData() == null || snapshot.getData().volumes == null) return;
        dataOffset = calcVisibleCount("");
        this.dispStartPos2 = calcDispStartPos(snapshot);
        tztAjaxLog.e("mDispStartPos", "mDispStartPosPjl=" + this.dispStartPos2 + "-initRect");
        try {
            // Uses the bar just before the window when the window does not start at 0. An
            // out-of-range index is logged and aborts here, before the labels and the price range
            // are reset.
            snapshot.setCurrentTime(snapshot.getData().volumes[this.dispStartPos2 - (this.dispStartPos2 > 0? 1 : 0)]);
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            return;
        }
        fillAxisLabels(snapshot);
        boolean isIndex = StockCodeUtil.isContractType(stockInfo.getStockCode());
        snapshot.setMaxPrice(0, "initRect");
        snapshot.setMinPrice(0);
        snapshot.setMaxVolume(0);
        if (snapshot.getData() != null) {
            // The bundle is resized to the visible count only when its length differs, so repeated
            // calls reuse it.
            if (snapshot.getBundle().opens.length != getVisibleNum(snapshot))
                snapshot.resize(getVisibleNum(snapshot));
            // Clamped to the data length, so fewer bars than the visible count are copied when the
            // data runs out.
            int maxXindex = Math.min(this.dispStartPos2 + getVisibleNum(snapshot), snapshot.getData().volumes.length);
            // find the price and volume range of the visible bars and copy them into the bundle
            for (int i = this.dispStartPos2, j = 0; i < maxXindex; i++, j++) {
                // Contract codes take the price range from both volumes[] and amounts[]. Other
                // codes take the maximum from lows[] and the minimum from closes[].
                if (isIndex) {
                    if (snapshot.getData().volumes[i] > snapshot.getMaxPrice())
                        snapshot.setMaxPrice(snapshot.getData().volumes[i], "initRect1");
                    if (snapshot.getData().amounts[i] > snapshot.getMaxPrice())
                        snapshot.setMaxPrice(snapshot.getData().amounts[i], "initRect2");
                    // A minimum of 0 means unset on the first visible bar, so that bar always
                    // seeds the minimum even when its value is larger than 0.
                    if (snapshot.getData().volumes[i] < snapshot.getMinPrice() || (snapshot.getMinPrice() == 0 && i == this.dispStartPos2))
                        snapshot.setMinPrice(snapshot.getData().volumes[i]);
                    if (snapshot.getData().amounts[i] < snapshot.getMinPrice() || (snapshot.getMinPrice() == 0 && i == this.dispStartPos2))
                        snapshot.setMinPrice(snapshot.getData().amounts[i]);
                } else {
                    if (snapshot.getData().lows[i] > snapshot.getMaxPrice())
                        snapshot.setMaxPrice(snapshot.getData().lows[i], "initRect3");
                    if (snapshot.getData().closes[i] < snapshot.getMinPrice() || (snapshot.getMinPrice() == 0 && i == this.dispStartPos2))
                        snapshot.setMinPrice(snapshot.getData().closes[i]);
                }
                // The volume maximum always comes from amounts[], whatever the code type.
                if (snapshot.getData().amounts[i] > snapshot.getMaxVolume()) {
                    snapshot.setMaxVolume(snapshot.getData().amounts[i]);
                }
                if (snapshot.getBundle() != null && snapshot.getData() != null) {
                    snapshot.getBundle().opens[j] = snapshot.getData().opens[i];
                    snapshot.getBundle().highs[j] = snapshot.getData().highs[i];
                    snapshot.getBundle().lows[j] = snapshot.getData().lows[i];
                    snapshot.getBundle().closes[j] = snapshot.getData().closes[i];
                    snapshot.getBundle().volumes[j] = snapshot.getData().volumes[i];
                    snapshot.getBundle().amounts[j] = snapshot.getData().amounts[i];
                    snapshot.getBundle().names[j] = snapshot.getData().tags[i];
                }
            }
        }
        // Forces a price span of at least 4, so a flat window still has a nonzero range to scale
        // by. For example, max 10 and min 8 become max 10 and min 6.
        if (snapshot.getMaxPrice() < snapshot.getMinPrice() + 4) {
            snapshot.setMinPrice(snapshot.getMaxPrice() - 4);
        }
        // endTimestamp and downTime take the min and max, and moving averages are computed, only
        // when the trend layout is enabled.
        if (AppContext.session.settings.layout.isTrendEnabled()) {
            this.endTimestamp = snapshot.getMinPrice();
            this.downTime = snapshot.getMaxPrice();
            calcMovingAverages(snapshot, snapshot.getData(), this.dispStartPos2, getVisibleNum(snapshot));
        }
    }


    public synchronized void drawCrossHair(Painter painter, Bounds priceRect, Bounds volumeRect, Bounds bottomArea, ColumnConfig.QuoteColumns txtRows, boolean hq) {
        if (txtRows == null || priceRect == null || chartDrawer == null) return;
        int textPadding = BaseChartView.getDefaultPadding() * 3 / 2;
        float inset1 = 0;
        float inset2 = 0;
        // Finds the widest label of each column. txtRows must have at least as many cells as
        // touchHandler.widths.
        for (int i = 0; i< chartDrawer.touchHandler.widths.length; i++) {
            float w = getFloatByKey(txtRows.cells[0][i]);
            if (inset1 < w) inset1 = w;
            float w1 = getFloatByKey(txtRows.cells[1][i]);
            if (inset2 < w1) inset2 = w1;
        }
        int rowCount = chartDrawer.touchHandler.widths.length;
        resetDrawConfig();
        int fontSize = ResourceUtils.intDpToPx(12);
        String valueText;
        int timeFontSize;
        int textWidth2;
        painter.swapTextSize(fontSize);
        painter.setColor(showLineColor);
        // 十字线竖线
        if (crossX >= priceRect.left) {
            int baseline = AppContext.session.settings.layout.isWideLayout() ? fontSize : BaseChartView.getDefaultPadding();
            painter.swapStrokeWidth(1);
            painter.drawLine(crossX, priceRect.top, crossX, priceRect.bottom);
            // Future codes get only the price-area vertical line, with no horizontal line or value
            // tag.
            if (StockCodeUtil.isFutureSeries(stockInfo.getStockCode())) {
            } else {
                if (volumeRect != null) {
                    painter.drawLine(crossX, volumeRect.top, crossX, volumeRect.bottom);
                }
                if (bottomArea != null) {
                    painter.drawLine(crossX, bottomArea.top, crossX, bottomArea.bottom);
                }
                painter.swapStrokeWidth(0);
                // 十字线横线及左侧数值
                if (crossY >= 0) {
                    // Inside trendRect the value is interpolated linearly from lastFlingTime at
                    // priceRect.top to animStartTime at the bottom. For example, 2000 to 1000 over
                    // 200 px, 50 px down, gives 1750.
                    if (crossY >= trendRect.top && crossY <= trendRect.bottom) {
                        long startValue = lastFlingTime;
                        valueText = StringUtils.formatPrice((long) (startValue - (float) (startValue - animStartTime) * (crossY - priceRect.top) / priceRect.height()), klineData.getOffset(), klineData.getType());
                    } else {
                        valueText = getCursorValueText();
                    }
                    if (AppContext.session.settings.layout.isWideLayout()) {
                        textWidth2 = (int) getPainter().measureText(valueText, fontSize);
                    } else {
                        textWidth2 = (int) getFloatByKey(valueText) + 6;
                    }
                    // Centres the value tag vertically on the cross line.
                    int y = crossY - baseline / 2 + 3;
                    painter.setColor(showLineBackgroundColor);
                    int alpha = Color.alpha(showLineBackgroundColor);
                    if (AppContext.session.settings.layout.isWideLayout()) {
                        painter.fillRoundRect(priceRect.left, y - ResourceUtils.intDpToPx(2), priceRect.left + textWidth2 + ResourceUtils.intDpToPx(4), y + baseline, alpha);
                    } else {
                        painter.fillRoundRect(priceRect.left, y,textWidth2 + ResourceUtils.intDpToPx(1), y + baseline + ResourceUtils.intDpToPx(1), alpha);
                    }
                    painter.setColor(showLineColor);
                    painter.swapStrokeWidth(1);
                    if (AppContext.session.settings.layout.isWideLayout()) {
                        // The horizontal line starts at the tag's right edge so it does not cross
                        // the text.
                        painter.drawLine(priceRect.left + textWidth2 + ResourceUtils.intDpToPx(4), crossY, priceRect.right, crossY);
                    } else {
                        painter.drawLine(priceRect.left + textWidth2, crossY, priceRect.right, crossY);
                    }

                    painter.swapStrokeWidth(0);
                    resetDrawConfig();
                    painter.swapTextSize(fontSize);
                    painter.setColor(showTextColor);
                    if (AppContext.session.settings.layout.isWideLayout()) {
                        getPainter().swapTextSize(fontSize);
                        painter.drawTextAligned(valueText, priceRect.left + ResourceUtils.intDpToPx(2), y + baseline - ResourceUtils.intDpToPx(3), Paint.Align.LEFT);
                    } else {
                        painter.drawTextAligned(valueText, priceRect.left + 1, y + baseline - 3, Paint.Align.LEFT);
                    }
                }
            }
            String dateText = formatDateText(txtRows.cells[1][0]);
            // On page 1004 in wide layout, a 10-character value is cut at 5..7 and 8..10 to build
            // the month-day label.
            if (AppContext.session.settings.layout.isWideLayout() && pageType == 1004 && txtRows.cells[1][0].length() == 10) {
                txtRows.cells[1][0].substring(0, 4);
                String month = txtRows.cells[1][0].substring(5, 7);
                String day = txtRows.cells[1][0].substring(8, 10);
                dateText = month + "-" + day + " 分时>";
            }
            if (!StringUtils.isEmpty(dateText)) {
                timeFontSize = ResourceUtils.intDpToPx(10);
                if (AppContext.session.settings.layout.isWideLayout()) {
                    textWidth2 = (int)getPainter().measureText(dateText, timeFontSize) + ResourceUtils.intDpToPx(4);
                } else {
                    textWidth2 = (int) getFloatByKey(dateText) + 6 + ResourceUtils.intDpToPx(4);
                }
                // 显示日期，靠边时不超出区域
                int p = crossX;
                // Centres the date tag on crossX and pins it to the left or right edge when it
                // would overflow. For example, an 80 px tag 20 px from the left starts at left +
                // 3.
                int x = p - textWidth2 / 2;
                if (crossX < priceRect.left + textWidth2 / 2) {
                    x = priceRect.left + 3;
                } else if (crossX > priceRect.right - textWidth2 / 2 - 3) {
                    x = priceRect.right - textWidth2;
                }

                painter.setColor(showLineBackgroundColor);
                int alpha = Color.alpha(showLineBackgroundColor);
                if (AppContext.session.settings.layout.isWideLayout()) {
                    painter.fillRoundRect(x, priceRect.bottom, x + textWidth2, priceRect.bottom + ResourceUtils.intDpToPx(styleConfig.getTagHeightDp()), alpha);
                } else {
                    painter.fillRoundRect(x, priceRect.bottom + 0 + 3, x + textWidth2, priceRect.bottom + 0 + 6 + baseline + ResourceUtils.intDpToPx(1), alpha);
                }

                // For pages 1004 and 1601 the tag bounds are kept in rectArray[4].
                if (this.pageType == 1004 || this.pageType == 1601) {
                    rectArray[4] = new Bounds(x, priceRect.bottom + 0 + 3, textWidth2 + x, priceRect.bottom + 0 + 6 + baseline + ResourceUtils.intDpToPx(1));
                }
                painter.setColor(Pub.colorBorder);
                resetDrawConfig();
                painter.swapTextSize(timeFontSize);
                painter.setColor(showTextColor);
                int textX = x;
                if (AppContext.session.settings.layout.isWideLayout()) {
                    painter.drawTextAligned(dateText, textX + ResourceUtils.intDpToPx(2), priceRect.bottom + (BaseChartView.getDefaultPadding() + timeFontSize)/2, Paint.Align.LEFT);
                } else {
                    painter.drawTextAligned(dateText, textX + 3, priceRect.bottom + 0 + baseline + 3, Paint.Align.LEFT);
                }
            }
            int textSize = ResourceUtils.intDpToPx(12);
            // selectedIndex is range-checked against dateLabels before the tag is drawn.
            if (klineData != null && klineData.getData() != null && klineData.getData().dateLabels != null && selectedIndex >= 0 && selectedIndex < klineData.getData().dateLabels.length) {
                drawDateTag(klineData.getData().dateLabels[selectedIndex], textSize, painter);
            }
            textSize = ResourceUtils.intDpToPx(12);
            if (AppContext.session.settings.layout.showInfoBar()) {
                drawRangeTag(selectedIndex, textSize, painter);
            }
        }
        refreshSelection();
    }

    public boolean isDragEnabled(int mode) {
        // True only with no bundle and mode other than 4; mode 0 is included.
        return klineData.getBundle()==null && ((mode==0) || (mode!=0 && mode!=4));
    }

    public void handleKeyCode(int keyCode, int events) {
        switch (keyCode) {
            case 1100:
            case 1101:
                onZoomKey(keyCode);
                break;
            // 4 is the Android back key. It first clears a pending refresh and only leaves the
            // page when none is pending.
            case 4:
                if (pendingRefresh) {
                    pendingRefresh = false;
                } else {
                    pageActivity.backPage();
                }
                break;
        }
    }

}
