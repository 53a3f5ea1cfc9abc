/*
 * Customises a K-line chart's right label column, crosshair and zoom icons, and reports split
 * mode. getDrawMode sizes the right column from the widest label. drawCrossHair draws the cursor
 * lines, a value tag left of the main rect and a date tag under it, then calls drawDateTag when
 * the selection is in range, drawRangeTag, and finally refreshSelection. drawOverlay draws two
 * zoom icons. The tap areas of the date tag and of the icons are stored in rectArray slots 4, 2
 * and 3. Most sizes and shapes depend on whether the session's display setting is in the new
 * style.
 */
package app.trend2;

import android.graphics.Paint;

import app.page.PageHost;
import app.codes.AppContext;
import app.codes.ArrowIcon;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.trend.BaseTrendView;
import app.trend.chip.ColumnConfig;
import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import ui.canvas.Bounds;
import ui.canvas.Painter;

public class TechIndicatorPage extends KLineChart{

    public TechIndicatorPage(PageHost a, BaseTrendView view, Bounds Rect, int height, tztStockStruct stock) {
        super(a, view, Rect, height, stock);
    }

    /**
     * Returns the right label column width in px. This is the widest of maxValueText and the first 5
     * labels (8 for futures) at 12 dp, plus 5 dp.
     */
    @Override
    public int getDrawMode() {
        resetDrawConfig();
        int txtSize = ResourceUtils.intDpToPx(12);
        getDrawConfig().swapTextSize(txtSize);
        getDrawHeight();
        // For example, a maxValueText measuring 40 px and a widest label of 52 px give 52 px plus
        // 5 dp.
        int rightW = (int) getFloatByKeyWithDigits(maxValueText, txtSize);

        // Futures check up to 8 labels and other stocks up to 5, never more than exist. Empty
        // labels are skipped.
        int length = StockCodeUtil.isFutureSeries(stockStruct.getType()) ? 8 : 5;
        for (int i = 0; i < Math.min(length, klineData.getLabels().length); i++) {
            if (!StringUtils.isEmpty(klineData.getLabels()[i])) {
                int txtLen = (int) getFloatByKeyWithDigits(klineData.getLabels()[i], txtSize);
                if (rightW < txtLen) {
                    rightW = txtLen;
                }
            }
        }
        return rightW + ResourceUtils.intDpToPx(5);
    }


    /**
     * Draws the crosshair with its price and date tags, and does nothing without a column, top
     * rect or chartDrawer. Both column.cells rows must be at least as long as the axis points.
     */
    @Override
    public synchronized void drawCrossHair(Painter ctx, Bounds rectTop, Bounds rectTime, Bounds rectOverlay, ColumnConfig.QuoteColumns column, boolean showHighlight) {
        if (column == null || rectTop == null || chartDrawer == null)
            return;

        int textH = TrendPageModel.getDefaultPadding() * 3 / 2;

        // 测量两行标签的最大宽度
        float maxWidth0 = 0.0F;
        float maxWidth1 = 0.0F;
        for (int i = 0; i < column.cells[0].length; i++) {
            float width0 = getFloatByKey(column.cells[0][i]);
            if (maxWidth0 < width0) {
                maxWidth0 = width0;
            }
            float width1 = getFloatByKey(column.cells[1][i]);
            if (maxWidth1 < width1) {
                maxWidth1 = width1;
            }
        }

        final int length = column.cells[0].length;
        resetDrawConfig();

        int txtSize = ResourceUtils.intDpToPx(12);
        ctx.swapTextSize(txtSize);

        int yPos;
        String hintText;
        int hintWidth;

        ctx.setColor(showLineColor);
        // While crossX is left of rectTop nothing is drawn, but refreshSelection still runs at the
        // end.
        if (crossX >= rectTop.left) {
            // padding sets the tag height: the text size in the new style, the default padding
            // otherwise.
            int padding = AppContext.session.settings.display.isNewStyle() ? txtSize : TrendPageModel.getDefaultPadding();

            // 绘制纵向十字线
            ctx.swapStrokeWidth(1);
            ctx.drawLine(crossX, rectTop.top, crossX, rectTop.bottom);

            // Futures get only the vertical line in the main rect, with no sub-chart lines,
            // horizontal line or value tag. The date tag below still appears.
            if (!StockCodeUtil.isFutureSeries(stockStruct.getType())) {
                // 绘制副图十字线
                if (rectTime != null) {
                    ctx.drawLine(crossX, rectTime.top, crossX, rectTime.bottom);
                }
                if (rectOverlay != null) {
                    ctx.drawLine(crossX, rectOverlay.top, crossX, rectOverlay.bottom);
                }

                // 绘制主图横向十字线
                ctx.drawLine(rectTop.left, crossY, rectTop.right, crossY);
                ctx.swapStrokeWidth(0);

                if (crossY >= 0) {
                    // Inside trendRect the tag shows a price mapped linearly from crossY. For
                    // example, max 1200 and min 1000 with crossY 50 px below the top of a 200 px
                    // rect gives 1150. Elsewhere it shows the sub-chart value at 10 dp.
                    if (crossY >= trendRect.top && crossY <= trendRect.bottom) {
                        final long maxY = scaleTopPrice;
                        long rawY = (long) (maxY - (float) (maxY - scaleBottomPrice) * (crossY - rectTop.top) / rectTop.height());
                        hintText = StringUtils.formatPrice(rawY, klineData.getPrecision(), klineData.getDisplayUnit());
                    } else {
                        hintText = getCursorValueText();
                        txtSize = ResourceUtils.intDpToPx(10);
                        ctx.swapTextSize(txtSize);
                    }

                    // 绘制左侧刻度文字背景
                    if (AppContext.session.settings.display.isNewStyle()) {
                        hintWidth = (int) getDrawConfig().measureText(hintText, txtSize);
                    } else {
                        hintWidth = (int) getFloatByKey(hintText) + 6;
                    }
                    yPos = crossY;
                    // The tag top sits half a padding above crossY, plus 3 px. For example, crossY
                    // 200 and padding 36 give 185.
                    yPos = yPos - padding / 2 + 3;
                    ctx.setColor(showLineBackgroundColor);
                    if (AppContext.session.settings.display.isNewStyle()) {
                        // The tag lies in the left margin, from its text width plus 4 dp left of
                        // rectTop up to rectTop.left. Its text is right-aligned 2 dp inside that
                        // edge.
                        ctx.fillRoundRect(rectTop.left - hintWidth - ResourceUtils.intDpToPx(4), yPos - ResourceUtils.intDpToPx(2), rectTop.left, yPos + padding, showLineBackgroundColor);
                    } else {
                        ctx.fillRoundRect(rectTop.left - hintWidth - ResourceUtils.intDpToPx(4), yPos, rectTop.left, yPos + padding + ResourceUtils.intDpToPx(1), showLineBackgroundColor);
                    }
                    ctx.setColor(showLineColor);

                    ctx.swapStrokeWidth(1);
                    if (AppContext.session.settings.display.isNewStyle()) {
                        ctx.drawLine(rectTop.left, crossY, rectTop.right, crossY);
                    } else {
                        ctx.drawLine(rectTop.left, crossY, rectTop.right, crossY);
                    }

                    ctx.swapStrokeWidth(0);
                    resetDrawConfig();
                    ctx.swapTextSize(txtSize);
                    ctx.setColor(showTextColor);

                    // 绘制左侧刻度文字
                    if (AppContext.session.settings.display.isNewStyle()) {
                        getDrawConfig().swapTextSize(txtSize);
                        ctx.drawTextAligned(hintText, rectTop.left - ResourceUtils.intDpToPx(2), yPos + padding - ResourceUtils.intDpToPx(3), Paint.Align.RIGHT);
                    } else {
                        ctx.drawTextAligned(hintText, rectTop.left - ResourceUtils.intDpToPx(2), yPos + padding - 3, Paint.Align.RIGHT);
                    }
                }
            }

            String dateText;
            // 绘制时间热点
            dateText = formatDateText(column.cells[1][0]);
            // In the new style on page type 1004, a 10-character date is rewritten from zero-based
            // characters 5–6, a dash, characters 8–9 and a link hint, so yyyy-mm-dd becomes mm-dd
            // followed by the hint.
            if (AppContext.session.settings.display.isNewStyle() && pageType == 1004) {
                if (column.cells[1][0].length() == 10) {
                    column.cells[1][0].substring(0, 4);
                    String monthStr = column.cells[1][0].substring(5, 7);
                    String dayStr = column.cells[1][0].substring(8, 10);
                    dateText = monthStr + "-" + dayStr + " 分时>";
                }
            }
            if (!StringUtils.isEmpty(dateText)) {

                txtSize = ResourceUtils.intDpToPx(10);
                if (AppContext.session.settings.display.isNewStyle()) {
                    hintWidth = (int) getDrawConfig().measureText(dateText, txtSize);
                } else {
                    hintWidth = (int) getFloatByKey(dateText) + 6;
                }
                hintWidth = hintWidth + ResourceUtils.intDpToPx(4);

                // The tag centres on crossX but stays inside rectTop. Near the left edge it starts
                // 3 px in, and near the right it ends at the edge. For example, with rectTop 0 to
                // 600 and a width of 80, crossX 20 gives x 3 and crossX 590 gives 520.
                int xx = crossX - hintWidth / 2;
                if (crossX < rectTop.left + hintWidth / 2) {
                    xx = rectTop.left + 3;
                } else if (crossX > rectTop.right - hintWidth / 2 - 3) {
                    xx = rectTop.right - hintWidth;
                }
                ctx.setColor(showLineBackgroundColor);
                if (AppContext.session.settings.display.isNewStyle()) {
                    ctx.fillRoundRect(xx, rectTop.bottom, xx + hintWidth, rectTop.bottom + ResourceUtils.intDpToPx(20), showLineBackgroundColor);
                } else {
                    ctx.fillRoundRect(xx, rectTop.bottom + 0 + 3, xx + hintWidth, rectTop.bottom + 0 + 6 + padding + ResourceUtils.intDpToPx(1), showLineBackgroundColor);
                }

                // On page types 1004 and 1601, slot 4 of rectArray records the date tag as a tap
                // area. It always uses the old-style bounds, even when the new style draws a 20 dp
                // tag.
                if (pageType == 1004 || pageType == 1601) {
                    rectArray[4] = new Bounds(xx, rectTop.bottom + 0 + 3, xx + hintWidth, rectTop.bottom + 0 + 6 + padding + ResourceUtils.intDpToPx(1));
                }

                ctx.setColor(Pub.colorBorder);
                resetDrawConfig();
                ctx.swapTextSize(txtSize);
                ctx.setColor(showTextColor);
                if (AppContext.session.settings.display.isNewStyle()) {
                    ctx.drawTextAligned(dateText, xx + ResourceUtils.intDpToPx(2), rectTop.bottom + (TrendPageModel.getDefaultPadding() + txtSize) / 2, Paint.Align.LEFT);
                } else {
                    ctx.drawTextAligned(dateText, xx + 3, rectTop.bottom + 0 + padding + 3, Paint.Align.LEFT);
                }
            }

            // txtSize is now 10 dp if a date tag was drawn or the value tag fell outside
            // trendRect, otherwise 12 dp. Both tags below use it.
            if (klineData != null && klineData.getData() != null && klineData.getData().dateTexts != null) {
                if (selectedIndex >= 0 && selectedIndex < klineData.getData().dateTexts.length)
                    drawDateTag(klineData.getData().dateTexts[selectedIndex], txtSize, ctx);
            }

            drawRangeTag(selectedIndex, txtSize, ctx);
        }

        // 刷新当前图内容
        refreshSelection();
    }


    /**
     * Zoom icons exist only in the new style. rectArray 2 and 3 become their tap areas, which reach
     * further down than the icons.
     */
    @Override
    public void drawOverlay(Painter c, Bounds area) {
        int txtSize = ResourceUtils.intDpToPx(16);

        if (AppContext.session.settings.display.isNewStyle()) {
            // The icons are built once, 16 dp square, and reused on later draws.
            if (axisLeft == null) {
                axisLeft = new ArrowIcon(AppContext.getApplication(), ResourceUtils.getDrawableId(null, "tzt_v23_tech2big"), txtSize, txtSize);
            }
            if (axisRight == null) {
                axisRight = new ArrowIcon(AppContext.getApplication(), ResourceUtils.getDrawableId(null, "tzt_v23_tech2small"), txtSize, txtSize);
            }
            // The first icon sits 76 dp plus one icon width left of area.right, and the second 22
            // dp plus one icon width further left. Both sit one icon plus 2 dp above area.top. At
            // 3 px per dp with area.right 1000, the first is at 1000 - 228 - 48 = 724 and the
            // second at 724 - 66 - 48 = 610.
            int axisLeftX = area.right - ResourceUtils.intDpToPx(76) - txtSize;
            int axisRightX = axisLeftX - ResourceUtils.intDpToPx(22) - txtSize;
            int axisY = area.top - txtSize - ResourceUtils.intDpToPx(2);

            rectArray[2] = new Bounds(axisLeftX, axisY, axisLeftX + txtSize, area.bottom + TrendPageModel.getDefaultPadding() + txtSize);
            rectArray[3] = new Bounds(axisRightX, axisY, axisRightX + txtSize, area.bottom + TrendPageModel.getDefaultPadding() + txtSize);

            // An icon dims to alpha 85 at the end of its range. The first dims when barPadding
            // equals the last periodSteps entry, the second when barPadding is at or below
            // periodSteps[1].
            int leftAlpha = barPadding == periodSteps[periodSteps.length - 1]
                    ? 85
                    : 255;
            c.drawBitmapAlpha(axisLeft, axisLeftX, axisY, leftAlpha, 255);
            int rightAlpha = barPadding <= periodSteps[1]
                    ? 85
                    : 255;
            c.drawBitmapAlpha(axisRight, axisRightX, axisY, rightAlpha, 255);
        }
    }

    @Override
    public boolean isSplitMode() {
        return true;
    }
}
