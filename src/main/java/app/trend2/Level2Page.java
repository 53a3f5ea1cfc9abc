/*
 * Draws an intraday money-flow chart for one stock from a request with action 20131, sent only
 * when StockDetailView.hasLevel2() is true. createReq sends the request, and buildRequest and
 * fillRequest supply its parameters. The reply goes through onReply to onDataReceived, which
 * parses GRID into gridRows for the listener and GRID2 into the three series of levelData. onDraw
 * then draws the grid frame (laying out trendRect and infoRect2 when trendRect is missing), the
 * coloured labels from gridRows, the three lines scaled to their largest magnitude, and the
 * session time labels. The page is its own RequestContext, and those callbacks do nothing.
 */
package app.trend2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;

import app.page.PageHost;
import app.context.RequestContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.market.model.StockQuoteModel;
import app.stock.orderbook.StockDetailView;
import app.trend.BaseTrendView;
import com.control.utils.addressManager.tztLinkThread;
import com.control.utils.tztStockStruct;
import ui.canvas.Bounds;
import ui.canvas.Painter;

public class Level2Page extends TrendCanvas implements RequestContext {

    public String stockCode;

    /**
     * Market type of the stock, sent as NewMarketNo.
     */
    public int marketNo;
    /**
     * Point count taken from the reply's MaxCount. The lines span maxCount/241 of the grid width,
     * so 241 points fill it.
     */
    public int maxCount = 0;
    /**
     * Largest absolute value over the three series. It maps to half the chart height and is
     * printed on the axis. At 0, every line lies on the middle.
     */
    public double maxAbsValue2;

    /**
     * Strip for the time labels, set by layoutAreas.
     */
    public Bounds infoRect2;

    public float priceScale = 0;

    /**
     * Receives the GRID rows of each reply. It may be null.
     */
    public GridDataListener dataListener;

    /**
     * Series parsed from GRID2. It stays null until the first reply, so no lines are drawn before
     * then.
     */
    public LevelData levelData;
    /**
     * Rows parsed from GRID, replaced on every reply.
     */
    public String[][] gridRows;

    /**
     * The Activity is cast to PageHost, so it must implement it or construction throws
     * ClassCastException. Code and market type are copied from the stock once.
     */
    public Level2Page(Activity a, GridDataListener l, BaseTrendView view, int height, Bounds dialogRect, tztStockStruct stock) {
        super((PageHost) a, view, dialogRect, height, stock);
        this.dataListener = l;
        this.stockCode = stock.getCode();
        this.marketNo = stock.getType();
    }

    /**
     * Draws the series as a polyline across rect, with one segment per pair of neighbouring
     * values. Zero sits at the middle of rect and ±maxAbsValue2 at its edges. For example, a rect
     * 300 wide and 100 high with four values gives segments 100 wide, and a value of 50 with max
     * 100 sits 25 px above the middle. Fewer than two values draw nothing. barOffset plays no part
     * in the drawing.
     */
    private void drawLevelBars(Painter ctx, Bounds rect, int barOffset, double[] levelValues, int color) {
        double barWidth = (rect.right - rect.left) / (double) (levelValues.length - 1);
        double startX = rect.left;

        for (int i = 0; i < levelValues.length - 1; i++) {
            double val1 = levelValues[i];
            double val2 = levelValues[i + 1];

            double pixelVal1 = (maxAbsValue2 == 0) ? 0 : (val1 / maxAbsValue2) * rect.height() / 2.0;
            double pixelVal2 = (maxAbsValue2 == 0) ? 0 : (val2 / maxAbsValue2) * rect.height() / 2.0;

            double[] p1 = new double[]{startX, rect.top + rect.height() / 2 - pixelVal1};
            double[] p2 = new double[]{startX + barWidth, rect.top + rect.height() / 2 - pixelVal2};

            ctx.setColor(color);
            ctx.swapStrokeWidth(2);
            ctx.drawLine((int)p1[0], (int)p1[1], (int)p2[0], (int)p2[1]);

            // 下一段从当前段的终点开始
            startX += barWidth;
        }
    }

    /**
     * Only ever raises maxAbsValue2. drawLevel2Lines clears it before each draw, so the scale
     * keeps the largest magnitude of the current data.
     */
    private void updateMaxAbs2(double[] dataArray) {
        for (double val : dataArray) {
            if (Math.abs(val) > maxAbsValue2) {
                maxAbsValue2 = Math.abs(val);
            }
        }
    }

    /**
     * Draws two paddings plus 1 dp above gridRect: a title at its left edge and, from a quarter of
     * its width, three coloured pairs from columns 0 and 3 of rows 2, 3 and 4. Within a pair, x
     * moves by the measured width of the first text. Between pairs, x moves by the width of row
     * 4's column 1 or column 2 plus a space, with 10 dp more after the first pair. Rows 2 to 4
     * need at least four columns.
     */
    @Override
    public void drawLevel2Labels(Painter ctx, Bounds gridRect) {
        int yPos;
        ctx.swapStrokeWidth(1);
        ctx.setAntiAlias(true);

        // 需要第 2 至 4 行数据
        if (gridRows != null && gridRows.length >= 5) {
            ctx.swapTextSize(ResourceUtils.intDpToPx(12));
            ctx.setColor(Color.parseColor("#E90324"));

            yPos = gridRect.top - TrendPageModel.getDefaultPadding() * 2 - ResourceUtils.intDpToPx(1);
            int offsetX = gridRect.left + gridRect.width() / 4;

            ctx.drawTextAt(gridRows[2][0], offsetX, yPos);

            offsetX += getFloatByKeyWithDigits(gridRows[2][0], ResourceUtils.intDpToPx(12));
            ctx.drawTextAt(gridRows[2][3], offsetX, yPos);

            offsetX += getFloatByKeyWithDigits(gridRows[4][1] + " ", ResourceUtils.intDpToPx(12)) + ResourceUtils.intDpToPx(10);

            ctx.swapTextSize(ResourceUtils.intDpToPx(12));
            ctx.setColor(Color.parseColor("#BB6034"));
            ctx.drawTextAt(gridRows[3][0], offsetX, yPos);

            offsetX += getFloatByKeyWithDigits(gridRows[3][0], ResourceUtils.intDpToPx(12));
            ctx.drawTextAt(gridRows[3][3], offsetX, yPos);

            offsetX += getFloatByKeyWithDigits(gridRows[4][2] + " ", ResourceUtils.intDpToPx(12));

            ctx.swapTextSize(ResourceUtils.intDpToPx(12));
            ctx.setColor(Color.parseColor("#2BB25C"));
            ctx.drawTextAt(gridRows[4][0], offsetX, yPos);

            offsetX += getFloatByKeyWithDigits(gridRows[4][0], ResourceUtils.intDpToPx(12));
            ctx.drawTextAt(gridRows[4][3], offsetX, yPos);

            ctx.swapTextSize(ResourceUtils.intDpToPx(12));
            ctx.setColor(Color.parseColor("#3B3BFF"));
            ctx.drawTextAt("盘中资金流向", gridRect.left, yPos);
        }
    }

    /**
     * Sets the scale from the current data, draws the axis labels, then draws the organization,
     * daHu and sanHu lines in that order, so later lines paint over earlier ones. Without
     * levelData it returns before rescaling, so neither axis labels nor lines appear.
     */
    @Override
    public void drawLevel2Lines(Painter ctx, Bounds gridRect) {
        if (gridRect == null) {
            layoutAreas(quoteModel);
        }

        // 计算绘制区域的右边界
        int rightBound = (int) (gridRect.left + (float) gridRect.width() * maxCount / 241.0f);
        Bounds drawArea = new Bounds(gridRect.left, gridRect.top, rightBound, gridRect.bottom);

        if (levelData == null) {
            return;
        }

        // 更新maxAbsValue2为当前数据集中的最大值
        maxAbsValue2 = 0;
        // Because the scale is cleared first, a smaller new data set shrinks it, and all three
        // series share one scale.
        updateMaxAbs2(levelData.organization);
        updateMaxAbs2(levelData.daHu);
        updateMaxAbs2(levelData.sanHu);

        // 绘制坐标轴
        drawAxisLabels(ctx, gridRect);

        // 获取颜色并绘制各级数据
        int colorOrg = ResourceUtils.getColor4(null, "tzt_level2_organizationdata");
        int colorDa = ResourceUtils.getColor4(null, "tzt_level2_dahudata");
        int colorSan = ResourceUtils.getColor4(null, "tzt_level2_sanhudata");

        // The lines use drawArea, so they stop at the share of the width set by maxCount.
        drawLevelBars(ctx, drawArea, gridRect.left, levelData.organization, colorOrg);
        drawLevelBars(ctx, drawArea, gridRect.left, levelData.daHu, colorDa);
        drawLevelBars(ctx, drawArea, gridRect.left, levelData.sanHu, colorSan);
    }


    /**
     * Sends nothing when Level2 is unavailable. The reply goes to onReply, and the parameters are
     * added in addCommonParams after the common ones. An exception in either is printed and
     * dropped.
     */
    @Override
    public void createReq(boolean showLoading) {
        if (StockDetailView.hasLevel2()) {
            LinkRequest req = new LinkRequest(20131, tztLinkThread.LinkType.HQ, this) {
                @Override
                public void onResult(LinkRequest res) {
                    try {
                        Level2Page.this.onReply(res);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void addCommonParams() {
                    super.addCommonParams();
                    try {
                        Level2Page.this.buildRequest(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };
            req.processing = showLoading;
            req.doSend(showLoading);
        }
    }

    /**
     * 划分绘图区域
     *
     * @param data K线输⼊数据
     */
    @Override
    public void layoutAreas(StockQuoteModel data) {
        // 布局绘图区
        resetDrawConfig();
        // Example with padding 10 and canvas height 400: drawGap is 20 and heightL1 is (400 - 70 -
        // 3) / 2 = 163. trendRect then spans 23 to 369 and infoRect2 spans 379 to 389.
        int drawGap = TrendPageModel.getDefaultPadding() * 2;
        // Both rects are inset 15 dp from each side of baseRect.
        int marginDp = ResourceUtils.intDpToPx(15);
        int canvasHeight = getBaseHeight();
        int heightL1 = (canvasHeight - (int) (drawGap * 3.5) - 3) / 2;
        int plotTop = drawGap + 3;
        int plotHeight = heightL1 * 2;

        // -- 资金流向 --
        trendRect = null;
        // trendRect and trendRect end up as the same Bounds instance.
        trendRect = new Bounds(
                baseRect.left + marginDp,
                plotTop,
                baseRect.right - marginDp,
                plotTop + plotHeight + drawGap
        );

        // -- 时间轴 --
        int infoY = plotTop + (plotHeight + drawGap + TrendPageModel.getDefaultPadding());
        // Starts one default padding below trendRect's bottom and is half a gap tall.
        infoRect2 = new Bounds(
                baseRect.left + marginDp,
                infoY,
                baseRect.right - marginDp,
                drawGap / 2 + infoY
        );
    }


    /**
     * 规格化网格坐标
     *
     * @param ctx        画布上下文
     */
    @Override
    public void drawVolumeFrame(Painter ctx, boolean isFlowMode) {
        // Lays out on first use, so trendRect and infoRect2 exist before the later draw steps.
        if (trendRect == null) {
            layoutAreas(quoteModel);
        }

        // 基本位置和尺寸
        int halfHeight = trendRect.height() / 2;
        int fullWidth = trendRect.width();
        int top = trendRect.top;
        int left = trendRect.left;

        // 绘制网格外边框
        ctx.setColor(-9632250);
        // The border is drawn 2 px taller than trendRect.
        ctx.drawRectSize(left, top, fullWidth, trendRect.height() + 2);

        // 开始绘制内部网格线
        updateDrawConfigWithScale();

        // 横向分割线
        int midY = top + halfHeight;
        ctx.drawLine(left, midY, left + fullWidth, midY);

        int quarterY1 = top + halfHeight / 2;
        ctx.drawLine(left, quarterY1, left + fullWidth, quarterY1);

        int quarterY2 = top + (halfHeight / 2) * 3;
        ctx.drawLine(left, quarterY2, left + fullWidth, quarterY2);

        // 纵向分割线
        int midX = left + fullWidth / 2;
        ctx.drawLine(midX, top, midX, trendRect.bottom);

        int quarterX1 = left + fullWidth / 4;
        ctx.drawLine(quarterX1, top, quarterX1, trendRect.bottom);

        int quarterX2 = left + (fullWidth / 4) * 3;
        ctx.drawLine(quarterX2, top, quarterX2, trendRect.bottom);
    }

    /**
     * Writes fixed session times along the top of timeRect. The opening time starts 5 dp after
     * startX, the closing time is right-aligned by its measured width, and the midday pair is
     * centred by subtracting half its width from the middle.
     */
    public final void drawTimeLabels2(Painter ctx, Bounds timeRect, int startX) {
        // 设置时间标签参数
        ctx.setColor(-9632250);
        ctx.swapTextSize(ResourceUtils.intDpToPx(15));

        // 绘制起始时间标签 "9: 30"
        int startTimeLeft = startX + ResourceUtils.intDpToPx(5);
        ctx.drawTextAt("9: 30", startTimeLeft, timeRect.top);

        // 绘制结束时间标签 "15: 00"
        final String endLabel = "15: 00";
        float endTimeLeft = timeRect.right - getFloatByKeyWithDigits(endLabel, ResourceUtils.intDpToPx(15));
        ctx.drawText(endLabel, endTimeLeft, timeRect.top);

        // 绘制中间时间标签 "11: 30  13: 00"
        final String midLabel = "11: 30  13: 00";
        float midTimeLeft = timeRect.right - timeRect.width() / 2 - getFloatByKeyWithDigits(midLabel, ResourceUtils.intDpToPx(15)) / 2.0F;
        ctx.drawText(midLabel, midTimeLeft, timeRect.top);
    }

    /**
     * Labels max, half, 0, -half and -max on the quarter lines of trendRect. It needs layoutAreas
     * to have run and gridRows to hold at least two rows.
     */
    public final void drawAxisLabels(Painter ctx, Bounds gridRect) {
        ctx.swapStrokeWidth(1);
        ctx.setAntiAlias(true);
        if (gridRows != null && gridRows.length >= 2) {
            // Ticks are a quarter of trendRect's height, matching the grid's quarter lines. The
            // lower two labels are drawn one padding above their lines.
            int pixelsPerTick = trendRect.height() / 4;
            int textGapUp = TrendPageModel.getDefaultPadding();
            ctx.swapTextSize(20);

            ctx.setColor(ResourceUtils.getColor4(null, "tzt_level2_organizationdata"));
            // 上轴标签
            ctx.drawTextAt(maxAbsValue2 + "", trendRect.left + 10, trendRect.top);
            ctx.drawTextAt((maxAbsValue2 / 2.0) + "", trendRect.left + 10, trendRect.top + pixelsPerTick);
            ctx.drawTextAt("0", trendRect.left + 10, trendRect.top + pixelsPerTick * 2 - textGapUp / 2);

            ctx.setColor(ResourceUtils.getColor4(null, "tzt_level2_sanhudata"));
            // 下轴标签
            ctx.drawTextAt("-" + (maxAbsValue2 / 2.0) + "", trendRect.left + 10, trendRect.top - textGapUp + pixelsPerTick * 3);
            ctx.drawTextAt("-" + maxAbsValue2 + "", trendRect.left + 10, trendRect.top - textGapUp + pixelsPerTick * 4);
        }
    }


    /**
     * Handles a 20131 reply. It sets maxCount, replaces gridRows from GRID and passes them to the
     * listener. Only after that does GRID2 fill the series, with row i giving point i from columns
     * 0, 1 and 2.
     */
    public final void onDataReceived(LinkRequest res) {
        String gridStr = res.answer.GetString("GRID");
        String grid2 = res.answer.GetString("GRID2");
        res.answer.GetString("GRID3");
        res.answer.GetString("NewMarketNo");
        res.answer.GetString("StockProp");

        maxCount = res.answer.GetInt("MaxCount");
        int startPos = res.answer.GetInt("StartPos");


        // 解析字符串数据
        String[][] levelData = StringUtils.parseGrid(grid2);
        this.gridRows = StringUtils.parseGrid(gridStr);

        if (dataListener != null) {
            dataListener.onDataLoaded(gridRows);
        }

        // New arrays sized to this reply's row count are made only for the first reply or when
        // StartPos is 0. Otherwise rows are written into the existing arrays from index 0, and
        // points past them keep old values.
        if (this.levelData == null || startPos == 0) {
            this.levelData = new LevelData(levelData.length);
        }

        // A row with fewer than three columns, or more rows than the arrays hold, throws. The
        // exception is printed and the remaining rows are not written.
        try {
            for (int i = 0; i < levelData.length; i++) {
                this.levelData.organization[i] = StringUtils.parseDouble(levelData[i][0], 0.0);
                this.levelData.daHu[i] = StringUtils.parseDouble(levelData[i][1], 0.0);
                this.levelData.sanHu[i] = StringUtils.parseDouble(levelData[i][2], 0.0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives the GRID rows of each reply before levelData is updated.
     */
    public interface GridDataListener {
        void onDataLoaded(String[][] gridRows);
    }

    /**
     * Synchronized like onDraw, so parsing a reply and drawing a frame never overlap on this page.
     * Replies with other actions are ignored.
     */
    public synchronized void onReply(LinkRequest response) throws Exception {
        if (response.action == 20131) {
            onDataReceived(response);
        }
    }

    /**
     * Three parallel series of equal length, each holding one value per time point.
     */
    public class LevelData {
        public double[] organization;
        public double[] daHu;
        public double[] sanHu;

        public LevelData(int length) {
            this.organization = new double[length];
            this.daHu = new double[length];
            this.sanHu = new double[length];
        }
    }


    /**
     * Always asks from position 0 for this stock and market. The values go onto req, and the
     * method returns null.
     */
    public final byte[] fillRequest(LinkRequest req) {
        try {
            req.SetString("StartPos", "0");
            req.SetString("StockCode", stockCode);
            req.SetString("AccountIndex", "2");
            req.SetString("NewMarketNo", "" + marketNo);
            req.SetString("From", "zz");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only action 20131 gets parameters. The result is null either way.
     */
    public byte[] buildRequest(LinkRequest res) throws Exception {
        if (res.action == 20131) {
            return fillRequest(res);
        }
        return null;
    }

    /**
     * Consumes every touch without acting on it.
     */
    @Override
    public boolean onTouch(MotionEvent event) {
        return true;
    }


    @Override
    public synchronized void onDraw(Painter ctx) {
        // The grid is drawn first because it lays out trendRect and infoRect2 when they are
        // missing, and the time labels read infoRect2.
        updateDrawConfigWithScale();
        drawVolumeFrame(ctx, true);

        // The scaled config used for the grid is reset before the labels and lines are drawn.
        resetDrawConfig();
        drawLevel2Labels(ctx, trendRect);
        drawLevel2Lines(ctx, trendRect);

        drawTimeLabels2(ctx, infoRect2, infoRect2.left);
    }


    /**
     * These RequestContext callbacks are empty, so page changes, link errors, progress and error
     * messages from this page's requests produce nothing here.
     */
    @Override
    public void changePage(Bundle data, int requestType, boolean processing) {

    }

    @Override
    public void setLinkError(String message, LinkRequest request) {

    }

    @Override
    public void showProcessBar(int show) {

    }

    @Override
    public void showErrorMessage(String message) {

    }
}
