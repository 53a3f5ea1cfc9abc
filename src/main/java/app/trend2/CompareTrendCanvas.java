/*
 * Draws a second stock's price line over the main trend chart for comparison. Its areas are copied
 * from the main canvas held by the trend view's bitmap and shifted right, so both lines share one
 * plot. When history data arrives, onStockHistoryResult lays out the areas, runs
 * drawColumnsFallback, stores the model and sets the chart mode from the compare stock's type.
 * drawPriceScale turns the placeholder values into maxRange and reports it to the view.
 * adjustScale turns the larger of that and a supplied max into scaleValue, which rescaleData
 * applies to the turnover before each draw.
 */
package app.trend2;

import PrineVo.tztAjaxLog;

import android.graphics.Paint;

import com.control.utils.tztStockStruct;

import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.market.model.StockQuoteModel;
import app.trend.BaseTrendView;

import app.page.PageHost;

import model2.MainThreadCallback;

import ui.canvas.Bounds;
import ui.canvas.Painter;

public class CompareTrendCanvas extends TrendCanvas {
    /**
     * The stock being compared against. When it is non-null, its type decides needsTrendIndex and
     * the chart mode set after data arrives, instead of the base stock's type.
     */
    public tztStockStruct compareStruct;

    public CompareTrendCanvas(
            final PageHost h,
            BaseTrendView v,
            Bounds base,
            int pageType,
            tztStockStruct stock,
            tztStockStruct compare
    ) {
        super(h, v, base, pageType, stock);
        this.compareStruct = compare;
    }

    @Override
    public void rescaleData() {
        // A scale of zero means adjustScale has not set one yet, so the turnover keeps its loaded
        // value.
        if (scaleValue == 0.0F) {
            return;
        }
        StockQuoteModel data = quoteModel;
        // Turnover is replaced, not added to. The timestamp is multiplied by scaleValue, truncated
        // to long, then doubled: with timestamp 500 and scaleValue 0.25, the product 125 becomes
        // 250.
        data.turnover = (long) (data.getTimestamp() * scaleValue) * 2L;
    }


    @Override
    public boolean needsTrendIndex() {
        // With a compare stock, fuzzy, option, option-series and non-special Hong Kong types need
        // the index and every other type does not. The base stock's rule applies only when there
        // is no compare stock.
        if (compareStruct != null) {
            boolean etfFundFlag = StockCodeUtil.isFuzzyStock(compareStruct.getType())
                    || StockCodeUtil.isOptionType(compareStruct.getType());
            boolean isGGQQ = false;
            if (StockCodeUtil.isOptionSeries(compareStruct.getType())) {
                isGGQQ = true;
            }
            return etfFundFlag || StockCodeUtil.isHkNonSpecial(compareStruct.getType()) || isGGQQ;
        }
        return super.needsTrendIndex();
    }

    @Override
    public boolean adjustScale(long max, TrendCanvas bview) {
        // The scale follows the larger of the given max and this stock's maxRange. The method
        // always returns false.
        if (max > maxRange) {
            // The chosen max is formatted with formatPrice(…, 3, 2), parsed back with toFloat and
            // divided by 100 to give scaleValue. Both branches then rescale the turnover at once.
            scaleValue = StringUtils.toFloat(StringUtils.formatPrice(max, 3, 2)) / 100f;
            rescaleData();
        } else {
            scaleValue = StringUtils.toFloat(StringUtils.formatPrice(maxRange, 3, 2)) / 100f;
            rescaleData();
        }
        if (trendView != null) {
            // The refresh makes the new scale visible without waiting for fresh data.
            trendView.getTrendBitmap().refresh();
        }
        return false;
    }

    @Override
    public void layoutAreas(StockQuoteModel data) {
        // Each area is a new Bounds built from the main canvas's bounds, so shifting the left
        // edges below leaves the main canvas's rectangles untouched.
        trendRect = new Bounds(trendView.getTrendBitmap().getCanvasBase().trendRect);
        volumeRect = new Bounds(trendView.getTrendBitmap().getCanvasBase().volumeRect);
        priceRect = new Bounds(trendView.getTrendBitmap().getCanvasBase().priceRect);
        if (trendView.getTrendBitmap().getCanvasBase() instanceof TrendCanvas) {
            TrendCanvas main = (TrendCanvas) trendView.getTrendBitmap().getCanvasBase();
            // A chart counts as split when its type passes isSpecialStock5 and its auction parser
            // has at least one session.
            boolean mainSplit = StockCodeUtil.isSpecialStock5(main.getStockType()) && main.quoteModel.getTrendData().getAuctionParser().sessionCount > 0;
            boolean selfSplit = StockCodeUtil.isSpecialStock5(getStockType()) && data.getTrendData().getAuctionParser().sessionCount > 0;
            int iStartX = 0;
            // Only when the main chart is split and this one is not does iStartX take the gap
            // between the main chart's x positions 15 and 0. In every other combination it stays
            // 0.
            if (mainSplit && !selfSplit) {
                iStartX = main.quoteModel.getKlineData().getXPositions()[15] - main.quoteModel.getKlineData().getXPositions()[0];
            }
            // All three areas also get a 1 dp left inset, applied only when the main canvas is a
            // TrendCanvas.
            trendRect.left += ResourceUtils.intDpToPx(1) + iStartX;
            volumeRect.left += ResourceUtils.intDpToPx(1) + iStartX;
            priceRect.left += iStartX + ResourceUtils.intDpToPx(1);
        }
    }

    @Override
    public void onStockHistoryResult(LinkRequest session, StockQuoteModel data) {
        // Layout runs against the incoming data before drawColumnsFallback, which receives the
        // updated trendRect. quoteModel is replaced only afterwards.
        layoutAreas(data);
        drawColumnsFallback(this.trendRect, data);
        quoteModel = data;

        if (compareStruct != null) {
            updateChartMode(compareStruct.getType());
        }
        // Layout is repeated against the stored model after the chart mode has been updated.
        layoutAreas(quoteModel);
        if (trendView != null) {
            new MainThreadCallback() {
                @Override
                public void callBack() {
                    // canDraw is set true by onDraw when there was nothing to plot. In that case
                    // the bitmap is reset before it is refreshed.
                    if (canDraw) {
                        trendView.getTrendBitmap().reset();
                        trendView.getTrendBitmap().refresh();
                    } else {
                        trendView.getTrendBitmap().refresh();
                    }
                }
            };
        }
    }

    @Override
    public void setStock(tztStockStruct stock, int characterSet, boolean isSelectedPeriodLabel) {
        // A null stock clears everything: an empty structure, reset state, sort mode 0 and a reset
        // bitmap.
        if (stock == null) {
            stockStruct = new tztStockStruct();
            resetState();
            sortMode = 0;
            trendView.getTrendBitmap().reset();
        } else if (!stock.getCode().equals(stockStruct.getCode())) {
            // A new code requests a refresh only while a period label is selected. A repeated code
            // reloads in the background.
            if (isSelectedPeriodLabel) {
                requestRefresh();
            }
            stockStruct = stock;
        } else {
            stockStruct = stock;
            loadInBackground(true, page);
        }
    }

    @Override
    public void drawPriceScale(Painter pa, Bounds textBounds, Paint.Align portwidth) {
        // A missing placeholder array or an empty first entry leaves maxRange unchanged.
        if (quoteModel.getPlaceholderValues() == null) {
            return;
        }
        if (StringUtils.isEmpty(quoteModel.getPlaceholderValues()[0])) {
            return;
        }
        // An unparseable first entry leaves zdfInt1 at 0, and the range is then computed from 0.
        double zdfInt1 = 0.0;
        try {
            zdfInt1 = Double.parseDouble(quoteModel
                    .getPlaceholderValues()[0]);
        } catch (Exception e) {

        }
        try {
            double zdfInt2 = Double.parseDouble(quoteModel
                    .getPlaceholderValues()[2]);
            // The base value at index 2 must be positive and parseable, or maxRange is left
            // unchanged.
            if (zdfInt2 > 0) {
            } else {
                return;
            }
            if (trendView != null) {
                // maxRange is the relative change in hundred-thousandths. For example, 10.5 and
                // 10.0 give (0.5 * 100000) / 10.0 = 5000. The update only happens when a trend
                // view exists.
                maxRange = (long) ((zdfInt1 - zdfInt2) * 100000 / zdfInt2);
                trendView.isDateAvailable(maxRange);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public synchronized void onDraw(Painter pa) {
        setDrawConfig(pa);
        // With no rows or no trend data, nothing is drawn and canDraw is set true, which
        // onStockHistoryResult's callback later reads.
        if (quoteModel.getRowLimit() <= 0) {
            canDraw = true;
            return;
        }
        if (quoteModel.getTrendData() == null) {
            canDraw = true;
            return;
        }
        // The rescale uses the current scaleValue. The maxRange that drawPriceScale computes next
        // only changes the scale once adjustScale is called.
        rescaleData();
        drawPriceScale(pa, this.trendRect, Paint.Align.LEFT);
    }

    @Override
    public synchronized void onDrawLabels(Painter pa) {
        setDrawConfig(pa);
        if (quoteModel.getRowLimit() <= 0) {
            return;
        }
        if (quoteModel.getTrendData() == null) {
            return;
        }

        rescaleData();
        try {
            // The compare line is drawn from the bids, the kline x positions and the scaled
            // turnover, in overlayLineColor. Any exception while drawing is logged and not
            // rethrown.
            drawPriceLine(
                    pa,
                    trendRect,
                    quoteModel.getTrendData().getBids(),
                    quoteModel.getKlineData().getXPositions(),
                    quoteModel.getTurnover(),
                    overlayLineColor
            );
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    @Override
    public boolean isSplitMode() {
        // A compare canvas never reports split mode, ignores setOverlay and reports no call
        // request.
        return false;

    }

    @Override
    public void setOverlay(boolean overlay, tztStockStruct overlayStock) {
    }

    @Override
    public boolean getCallRequested() {
        return false;
    }

}
