package app.trend2;

import PrineVo.tztAjaxLog;
import android.os.Bundle;
import android.os.Handler;
import app.chart.ChartDrawer;
import app.chart.ChipPanel;
import app.chart.TouchHandler;
import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.dialog.CostPriceDialog;
import app.draw.DrawLineTool;
import app.market.model.ExRightsData;
import app.market.model.StockSnapshot;
import app.popup.FloatPopup;
import app.request.KLineRequest;
import app.trend.BaseTrendView;
import app.ui.contract.ViewContract;
import com.control.shared.tztKLineParamShared;
import com.control.utils.tztStockStruct;
import com.hq.trendtech.widget.trendview.tztChuQuanFenHongView;
import java.util.LinkedHashMap;
import java.util.Map;
import ui.canvas.Bounds;

/**
 * K 线图表视图，处理指标、复权和筹码的点击切换。
 */
public class KLineChart extends BaseChartView implements ViewContract {
    public ChipPanel chartController;
    public int selectedIndex;
    public int dColor;
    public int touchSlop;
    public float dragStartX;
    public int dispStartPos2;
    public int dataOffset;
    public int priceDecimals;
    public float dragStartY;
    public Bounds[] indicatorRects;
    public float dragDistance;
    public Bounds chartRect;
    public Bounds chartRect2;
    public Bounds downArrowRect;
    public ExRightsData exRightsData;
    public StockSnapshot klineData = new StockSnapshot();
    public boolean chipSelected = false;
    public int scrollPos = 0;
    /**
     * Starts at 5dp. The zoom buttons add or subtract getMaxBarCount() on each press.
     */
    public int barPadding = ResourceUtils.intDpToPx(5);
    public int minBarCount = 8;
    public int lineWidth2 = 1;
    public int drawState = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so the view
     * must be constructed on a looper thread.
     */
    public Handler handler = new Handler();
    /**
     * Field initializers run after the superclass constructor, so this request gets whatever page
     * that constructor has already set.
     */
    public KLineRequest kLineRequest = new KLineRequest(this, page);
    public BaseTrendView trendView;
    public ChartDrawer chartDrawer;
    public TouchHandler touchHandler;
    public DrawLineTool drawLineTool;

    /**
     * Handles a single tap by hit-testing areas in a fixed order: the indicator tabs, then the
     * toolbar buttons (whose layout depends on login state), then the chart regions. The first
     * area that matches acts and returns, so one tap triggers at most one action.
     */
    public class SingleTapHandler extends TouchHandler.NoOpListener {
        @Override
        public void onTap(int x, int y) {
            // Tab i selects getIndicators().get(i), so indicatorRects must stay in the same order
            // as the shared indicator list and must not be longer than it.
            if (indicatorRects != null) {
                for (int i = 0; i < indicatorRects.length; i++) {
                    if (indicatorRects[i] != null && indicatorRects[i].contains(x, y)) {
                        tztKLineParamShared.getInstance().setIndicatorShow1(tztKLineParamShared.getInstance().getIndicators().get(i).getType());
                        trendView.getTrendBitmap().invalidate();
                        setKLineType(tztKLineParamShared.getInstance().getIndicatorShow1());
                        return;
                    }
                }
            }
            // Stays empty unless the cost-price branch finds stock info in the snapshot. In that
            // case the dialog receives an empty price.
            String newPrice = "";
            // Logged-out layout: 0 cycles the adjustment type, 1 cycles the main indicator, 2 and
            // 3 zoom, and 4 opens history. Any matched index refreshes the bitmap and ends the
            // tap, even if no branch acts on it.
            if (!AppContext.session.account.tradeService.isLoggedIn()) {
                for (int i = 0; i < rectArray.length; i++) {
                    if (rectArray[i] != null && rectArray[i].contains(x, y)) {
                        if (i == 0) {
                            tztKLineParamShared.getInstance().cycleFuQuanType();
                            resetAndRedraw();
                        } else if (i == 1) {
                            tztKLineParamShared.getInstance().cycleIndicatorShow1();
                            // One extra cycle step, so this button never leaves value 8 selected.
                            if (tztKLineParamShared.getInstance().getIndicatorShow1() == 8) {
                                tztKLineParamShared.getInstance().cycleIndicatorShow1();
                            }
                            // The start position is recomputed from the current snapshot before
                            // the data is reapplied under the new indicator.
                            dispStartPos2 = calcDispStartPos(klineData);
                            tztAjaxLog.e("mDispStartPos", "mDispStartPosPjl=" + dispStartPos2 + "-handleSingleTap.else");
                            applyKLineData(klineData);
                        } else if (i == 2) {
                            setPriceDecimals(KLineChart.this, 4);
                            getCandlePoint(KLineChart.this).x = 200.0F;
                            // With the candle x forced to 200, touchSlop = (200 - drawMode) /
                            // barWidth, truncated. For example, drawMode 20 and barWidth 6 give
                            // 30. getBarWidth() must be non-zero here.
                            setTouchSlop(KLineChart.this, ((int) getCandlePoint(KLineChart.this).x - getDrawMode()) / getBarWidth());
                            // This button and the next mirror each other: this one adds to
                            // barPadding and sends key 1101, the next subtracts and sends 1100.
                            barPadding += getMaxBarCount(KLineChart.this);
                            onZoomKey(1101);
                        } else if (i == 3) {
                            setPriceDecimals(KLineChart.this, 4);
                            getCandlePoint(KLineChart.this).x = 200.0F;
                            setTouchSlop(KLineChart.this, ((int) getCandlePoint(KLineChart.this).x - getDrawMode()) / getBarWidth());
                            barPadding -= getMaxBarCount(KLineChart.this);
                            onZoomKey(1100);
                        } else if (i == 4) {
                            if (pendingRefresh && klineData.getDateList() != null && AppContext.session.account.tradeService.isLoggedIn()) {
                                StringBuilder dates = new StringBuilder();
                                // Each date is followed by "|", so {d1, d2} becomes "d1|d2|". An
                                // empty date array sends an empty string.
                                for (int j = 0; j < klineData.getDateList().dates.length; ++j) {
                                    dates.append(klineData.getDateList().dates[j]);
                                    dates.append("|");
                                }
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("PARAM_STOCKSTRUCT", stockStruct);
                                bundle.putString("PARAM_HISTORYTREND_DATES", dates.toString());
                                bundle.putString("PARAM_HISTORYTREND_SELECTINDEX", "" + selectedIndex);
                                // Page 1641 is used in split mode and 1603 otherwise.
                                page.changePage(bundle, isSplitMode() ? 1641 : 1603, true);
                            }
                        }
                        trendView.getTrendBitmap().refresh();
                        return;
                    }
                }
            } else {
                // Window position of the bitmap. Popup rects are built in window coordinates by
                // adding location[1] to the view-relative button tops.
                int[] location = new int[2];
                trendView.getTrendBitmap().getLocationInWindow(location);

                // Logged-in layout: 0 opens page 1283, 1 and 8 are the main and secondary
                // indicator menus, 5 is the adjustment menu, 4 is history, 2 and 3 zoom, 6 draws
                // lines, 7 is cost price, and 9 toggles chips further below.
                if (rectArray[0] != null && rectArray[0].contains(x, y)) {
                    page.changePage(null, 1283, true);
                    return;
                }
                if (rectArray[1] != null && rectArray[1].contains(x, y)) {
                    FloatPopup menu = new FloatPopup(trendView.getActivity());
                    String[][] menuData = tztKLineParamShared.getInstance().toStringArray();
                    // 40dp per row, capped at 6 rows, plus 20dp. For example, 10 entries give 6 ×
                    // 40 + 20 = 260dp.
                    int popupHeight = ResourceUtils.intDpToPx(40) * Math.min(6, menuData.length) + ResourceUtils.intDpToPx(20);
                    // The popup opens 3dp to the right of the button, and its right edge is 123dp
                    // from the button, so it is 120dp wide.
                    int left = rectArray[1].left + rectArray[1].width() + ResourceUtils.intDpToPx(3);
                    int centerY = location[1] + rectArray[1].top + rectArray[1].height() / 2;
                    // The arrow starts at half the popup height. The popup is centred on the
                    // button's middle and shifted up 4dp.
                    int arrowOffset = popupHeight / 2;
                    int top = centerY - arrowOffset - ResourceUtils.intDpToPx(4);
                    int right = rectArray[1].left + rectArray[1].width() + ResourceUtils.intDpToPx(123);
                    int bottom = location[1] + rectArray[1].top + rectArray[1].height() / 2 + arrowOffset - ResourceUtils.intDpToPx(4);
                    int screenHeight = AppContext.getApplication().getResources().getDisplayMetrics().heightPixels;
                    // 限制弹窗在屏幕可见范围内
                    int minTop = ResourceUtils.intDpToPx(50);
                    // Moving the popup down by (minTop - top) reduces arrowOffset by the same
                    // amount, so the arrow still points at the button. For example, top at 30dp
                    // moves down 20dp and the arrow moves up 20dp.
                    if (top < minTop) {
                        arrowOffset -= minTop - top;
                        bottom = bottom - top + minTop;
                        top = minTop;
                    }
                    int maxBottom = screenHeight - ResourceUtils.intDpToPx(50);
                    // Moving up raises arrowOffset to match, and top is rebuilt from popupHeight.
                    // This clamp runs second, so it wins when the screen is shorter than
                    // popupHeight plus 100dp.
                    if (bottom > maxBottom) {
                        arrowOffset += bottom - maxBottom;
                        top = maxBottom - popupHeight;
                        bottom = maxBottom;
                    }
                    // offsetTop is applied only outside split mode.
                    int popupTop = !isSplitMode() ? appContext.offsetTop(top) : top;
                    Bounds popupRect = new Bounds(left, popupTop, right, bottom);
                    // The current main indicator value is passed so the menu can mark the active
                    // entry.
                    menu.show(trendView.getActivity(), popupRect, menuData, 3,
                            "" + tztKLineParamShared.getInstance().getIndicatorShow1(), arrowOffset);

                    menu.setOnItemClickListener(new FloatPopup.OnItemClickListener() {
                        @Override
                        public void onItemClick(int mode, String[][] combineData, int index) {
                            try {
                                if (combineData != null && combineData.length >= 1) {
                                    if (index >= 0 && index < combineData.length) {
                                        // The second column holds the indicator value. A negative
                                        // result is ignored and nothing changes.
                                        int val = StringUtils.toInt(combineData[index][1]);
                                        if (val < 0) return;
                                        tztKLineParamShared.getInstance().setIndicatorShow1(val);
                                        dispStartPos2 = calcDispStartPos(klineData);
                                        tztAjaxLog.e("mDispStartPos", "mDispStartPosPjl=" + dispStartPos2 + "-handleSingleTap.onItemClick[1]");
                                        applyKLineData(klineData);
                                        // chartDrawer is cleared before refreshWith. Keep this
                                        // order so refreshWith runs without the previous drawer.
                                        chartDrawer = null;
                                        refreshWith(KLineChart.this, klineData);

                                        trendView.getTrendBitmap().refresh();
                                        menu.dismiss();
                                        return;
                                    }
                                }
                                menu.dismiss();
                            } catch (Exception ex) {
                            }
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                    return;
                }
                // Same placement rules as the main indicator menu, anchored on button 8 and
                // marking the secondary indicator.
                if (rectArray[8] != null && rectArray[8].contains(x, y)) {
                    FloatPopup menu = new FloatPopup(trendView.getActivity());
                    String[][] menuData = tztKLineParamShared.getInstance().toStringArray();
                    int popupHeight = ResourceUtils.intDpToPx(40) * Math.min(6, menuData.length) + ResourceUtils.intDpToPx(20);
                    int left = rectArray[8].left + rectArray[8].width() + ResourceUtils.intDpToPx(3);
                    int centerY = location[1] + rectArray[8].top + rectArray[8].height() / 2;
                    int arrowOffset = popupHeight / 2;
                    int top = centerY - arrowOffset - ResourceUtils.intDpToPx(4);
                    int right = rectArray[8].left + rectArray[8].width() + ResourceUtils.intDpToPx(123);
                    int bottom = location[1] + rectArray[8].top + rectArray[8].height() / 2 + arrowOffset - ResourceUtils.intDpToPx(4);
                    int screenHeight = AppContext.getApplication().getResources().getDisplayMetrics().heightPixels;
                    int minTop = ResourceUtils.intDpToPx(50);
                    if (top < minTop) {
                        arrowOffset -= minTop - top;
                        bottom = bottom - top + minTop;
                        top = minTop;
                    }
                    int maxBottom = screenHeight - ResourceUtils.intDpToPx(50);
                    if (bottom > maxBottom) {
                        arrowOffset += bottom - maxBottom;
                        top = maxBottom - popupHeight;
                        bottom = maxBottom;
                    }
                    int popupTop = !isSplitMode() ? appContext.offsetTop(top) : top;
                    Bounds popupRect = new Bounds(left, popupTop, right, bottom);
                    menu.show(trendView.getActivity(), popupRect, menuData, 3,
                            "" + tztKLineParamShared.getInstance().getIndicatorShow2(), arrowOffset);

                    menu.setOnItemClickListener(new FloatPopup.OnItemClickListener() {
                        @Override
                        public void onItemClick(int mode, String[][] combineData, int index) {
                            try {
                                if (combineData != null && combineData.length >= 1) {
                                    if (index >= 0 && index < combineData.length) {
                                        int val = StringUtils.toInt(combineData[index][1]);
                                        if (val < 0) return;
                                        tztKLineParamShared.getInstance().setIndicatorShow2(val);
                                        // The secondary choice is also pushed through
                                        // setKlineParam before the start position is recomputed.
                                        setKlineParam(KLineChart.this, val);
                                        dispStartPos2 = calcDispStartPos(klineData);
                                        tztAjaxLog.e("mDispStartPos", "mDispStartPosPjl=" + dispStartPos2 + "-handleSingleTap.onItemClick[8]");
                                        applyKLineData(klineData);
                                        chartDrawer = null;
                                        refreshWith(KLineChart.this, klineData);

                                        trendView.getTrendBitmap().refresh();
                                        menu.dismiss();
                                        return;
                                    }
                                }
                                menu.dismiss();
                            } catch (Exception ex) {
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    return;
                }
                if (rectArray[5] != null && rectArray[5].contains(x, y)) {
                    // 复权方式选择
                    FloatPopup menu = new FloatPopup(trendView.getActivity());

                    //取配置文件里的数据
                    String[][] menuData = StringUtils.parseTable(ResourceUtils.getStringValue(null, "techfuquan"));

                    // Rows come from the "techfuquan" resource: 40dp each, capped at 3 rows, plus
                    // 10dp.
                    int popupHeight = ResourceUtils.intDpToPx(40) * Math.min(3, menuData.length) + ResourceUtils.intDpToPx(10);
                    // Unlike the indicator menus, this popup opens to the left: its right edge is
                    // 15dp before the button and it is 123dp wide.
                    int right = rectArray[5].left - ResourceUtils.intDpToPx(15);
                    int left = right - ResourceUtils.intDpToPx(123);
                    int centerY = location[1] + rectArray[5].top + rectArray[5].height() / 2;
                    int arrowOffset = popupHeight / 2;
                    int top = centerY - arrowOffset - ResourceUtils.intDpToPx(4);
                    int bottom = location[1] + rectArray[5].top + rectArray[5].height() / 2 + arrowOffset - ResourceUtils.intDpToPx(4);
                    int screenHeight = AppContext.getApplication().getResources().getDisplayMetrics().heightPixels;
                    int minTop = ResourceUtils.intDpToPx(50);
                    if (top < minTop) {
                        arrowOffset -= minTop - top;
                        bottom = bottom - top + minTop;
                        top = minTop;
                    }
                    int maxBottom = screenHeight - ResourceUtils.intDpToPx(50);
                    if (bottom > maxBottom) {
                        arrowOffset += bottom - maxBottom;
                        top = maxBottom - popupHeight;
                        bottom = maxBottom;
                    }
                    int popupTop = !isSplitMode() ? appContext.offsetTop(top) : top;
                    Bounds popupRect = new Bounds(left, popupTop, right, bottom);
                    menu.show(trendView.getActivity(), popupRect, menuData, 4,
                            "" + tztKLineParamShared.getInstance().getFuQuanType(), arrowOffset);

                    menu.setOnItemClickListener(new FloatPopup.OnItemClickListener() {
                        @Override
                        public void onItemClick(int mode, String[][] combineData, int index) {
                            try {
                                if (combineData != null && combineData.length >= 1) {
                                    if (index >= 0 && index < combineData.length) {
                                        int val = StringUtils.toInt(combineData[index][1]);
                                        if (val < 0) return;
                                        tztKLineParamShared.getInstance().setFuQuanType(val);
                                        // The trend view is refreshed before the chart is reset
                                        // with the new adjustment type.
                                        refreshTrendView();
                                        resetAndRedraw();
                                        menu.dismiss();
                                        return;
                                    }
                                }
                                menu.dismiss();
                            } catch (Exception ex) {
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    return;
                }
                if (rectArray[4] != null && rectArray[4].contains(x, y)) {
                    // History opens only for page type 1004. For any other type the tap falls
                    // through to the checks below.
                    if (pageType == 1004) {
                        if (pendingRefresh && klineData.getDateList() != null) {
                            StringBuilder dates = new StringBuilder();
                            for (int j = 0; j < klineData.getDateList().dates.length; ++j) {
                                dates.append(klineData.getDateList().dates[j]);
                                dates.append("|");
                            }
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("PARAM_STOCKSTRUCT", stockStruct);
                            bundle.putString("PARAM_HISTORYTREND_DATES", dates.toString());
                            bundle.putString("PARAM_HISTORYTREND_SELECTINDEX", "" + selectedIndex);
                            // The pending flag is cleared and the trend view refreshed before
                            // leaving the page.
                            pendingRefresh = false;
                            refreshTrendView();
                            page.changePage(bundle, isSplitMode() ? 1641 : 1603, true);
                        }
                        return;
                    }
                }
                if (rectArray[2] != null && rectArray[2].contains(x, y)) {
                    setPriceDecimals(KLineChart.this, 4);
                    getCandlePoint(KLineChart.this).x = 200.0F;
                    setTouchSlop(KLineChart.this, ((int) getCandlePoint(KLineChart.this).x - getDrawMode()) / getBarWidth());
                    barPadding += getMaxBarCount(KLineChart.this);
                    onZoomKey(1101);

                    trendView.getTrendBitmap().refresh();
                    return;
                }
                if (rectArray[3] != null && rectArray[3].contains(x, y)) {
                    setPriceDecimals(KLineChart.this, 4);
                    getCandlePoint(KLineChart.this).x = 200.0F;
                    setTouchSlop(KLineChart.this, ((int) getCandlePoint(KLineChart.this).x - getDrawMode()) / getBarWidth());
                    barPadding -= getMaxBarCount(KLineChart.this);
                    onZoomKey(1100);

                    trendView.getTrendBitmap().refresh();
                    return;
                }
                if (rectArray[6] != null && rectArray[6].contains(x, y)) {
                    // 画线
                    refreshTrendView();
                    // Entering draw-line mode clears any pending refresh first.
                    pendingRefresh = false;
                    trendView.setIsCanDrawLine(true);
                    trendView.getTrendBitmap().refresh();
                    return;
                }
                // The cost-price button only responds when stock detail is allowed for the
                // account.
                if (rectArray[7] != null && rectArray[7].contains(x, y) && AppContext.session.account.tradeService.isStockDetailAllowed()) {
                    // 成本价按钮
                    if (klineData != null && klineData.getDetail() != null && klineData.getDetail().getStockInfo() != null) {
                        newPrice = klineData.getDetail().getStockInfo().getStock_NewPrice();
                    }
                    // Falls back to a stock built from the snapshot's name, code and type. If
                    // neither source exists, no dialog is shown.
                    tztStockStruct stock = stockStruct;
                    if (stock == null) {
                        if (klineData != null && klineData.getDetail() != null && klineData.getDetail().getStockInfo() != null) {
                            stock = new tztStockStruct(klineData.getDetail().getStockInfo().getStock_Name(),
                                    klineData.getDetail().getStockInfo().getStock_Code(),
                                    klineData.getDetail().getStockInfo().getStock_Type());
                        }
                    }
                    if (stock == null) return;
                    CostPriceDialog dialog = new CostPriceDialog(stock, newPrice);
                    // Request code 9000 identifies this dialog's result.
                    dialog.showCostPriceDialog(trendView.getActivity(), KLineChart.this, 9000, null);
                    dialog.show();
                    return;
                }
            }

            // Both trendRect and priceRect must be set for any chart-region tap to act. volumeRect
            // is read without a check further down.
            if (trendRect != null && priceRect != null) {
                // 切换指标
                Bounds indicatorRect = new Bounds(trendRect.left, priceRect.top, trendRect.right, priceRect.bottom);
                if (indicatorRect.contains(x, y)) {
                    tztKLineParamShared.getInstance().cycleIndicatorShow1();
                    // Value 108 is skipped with one extra cycle step.
                    if (tztKLineParamShared.getInstance().getIndicatorShow1() == 108) {
                        tztKLineParamShared.getInstance().cycleIndicatorShow1();
                    }
                    dispStartPos2 = calcDispStartPos(klineData);
                    tztAjaxLog.e("mDispStartPos", "mDispStartPosPjl=" + dispStartPos2 + "-handleSingleTap.mPriceRect");
                    applyKLineData(klineData);
                    chartDrawer = null;
                    refreshWith(KLineChart.this, klineData);

                    trendView.getTrendBitmap().refresh();
                    return;
                }
                // The secondary-indicator area spans priceRect horizontally and volumeRect
                // vertically.
                Bounds rect = new Bounds(priceRect.left, volumeRect.top, priceRect.right, volumeRect.bottom);
                if (rect.contains(x, y)) {
                    tztKLineParamShared.getInstance().cycleIndicatorShow2();
                    if (tztKLineParamShared.getInstance().getIndicatorShow2() == 108) {
                        tztKLineParamShared.getInstance().cycleIndicatorShow2();
                    }
                    dispStartPos2 = calcDispStartPos(klineData);
                    tztAjaxLog.e("mDispStartPos", "mDispStartPosPjl=" + dispStartPos2 + "-handleSingleTap.mVolumeRect");
                    applyKLineData(klineData);
                    chartDrawer = null;
                    refreshWith(KLineChart.this, klineData);

                    trendView.getTrendBitmap().refresh();
                    return;
                }

                // 打开关闭筹码
                if (rectArray[9] != null && rectArray[9].contains(x, y)) {
                    setChipsVisible(!chipSelected, true);
                    return;
                }

                // While chips are shown, chartRect2 and downArrowRect switch the chip panel's
                // orientation. A tap inside chartRect is consumed with no action.
                if (chipSelected) {
                    if (chartRect2 != null && chartRect2.contains(x, y)) {
                        chartController.setLandscape(true);
                        return;
                    }
                    if (downArrowRect != null && downArrowRect.contains(x, y)) {
                        chartController.setLandscape(false);
                        return;
                    }
                    if (chartRect != null && chartRect.contains(x, y)) {
                        return;
                    }
                } else {
                    // Ex-rights markers are hit-tested only while chips are hidden. Iteration
                    // follows insertion order, so the first marker added wins when markers
                    // overlap.
                    LinkedHashMap<String, Bounds> map = exRightsRects;
                    if (map != null) {
                        for (Map.Entry<String, Bounds> entry : map.entrySet()) {
                            if (entry.getValue() != null && entry.getValue().contains(x, y)) {
                                String key = entry.getKey();
                                FloatPopup popup = new FloatPopup(trendView.getActivity());
                                tztChuQuanFenHongView view = new tztChuQuanFenHongView(trendView.getActivity());
                                view.setData(exRightsData, key, popup);
                                int screenWidth = ResourceUtils.getScreenWidth();
                                int screenHeight = ResourceUtils.getScreenHeight();
                                // 弹窗居中显示，分屏时宽高互换
                                Bounds popupRect;
                                if (isSplitMode()) {
                                    int centerX = screenHeight / 2;
                                    int centerY = screenWidth / 2;
                                    // For example, a 1080 × 1920 screen centres at (960, 540) in
                                    // split mode and at (540, 960) otherwise.
                                    popupRect = new Bounds(centerX - view.getLayoutWidth() / 2,
                                            centerY - view.getLayoutHeight() / 2, centerX + view.getLayoutWidth() / 2,
                                            centerY + view.getLayoutHeight() / 2);
                                } else {
                                    int centerX = screenWidth / 2;
                                    int centerY = screenHeight / 2;
                                    popupRect = new Bounds(centerX - view.getLayoutWidth() / 2,
                                            centerY - view.getLayoutHeight() / 2, centerX + view.getLayoutWidth() / 2,
                                            centerY + view.getLayoutHeight() / 2);
                                }
                                popup.showView(trendView.getActivity(), popupRect, view);
                                return;
                            }
                        }
                    }
                }

                // When not read-only, a tap that finds a refresh pending only clears it and
                // re-selects. Landscape opens only on a tap when nothing was pending. Read-only
                // accounts always allow landscape.
                boolean allowLandscape = true;
                if (!AppContext.session.account.tradeService.isReadOnly()) {
                    boolean wasPending = pendingRefresh;
                    if (wasPending) {
                        pendingRefresh = false;
                        refreshTrendView();
                        // stockStruct must be non-null here. The scroller is updated only when
                        // chips are shown and the stock type is supported.
                        if (chipSelected && AppContext.session.account.tradeService.isSupportedType(stockStruct.getType())) {
                            updateScroller(true);
                        }
                    }
                    // Either way the selection moves to the last bar. An empty snapshot gives -1.
                    if (klineData.getCount() < dataOffset) {
                        selectedIndex = klineData.getCount() - 1;
                    } else {
                        selectedIndex = klineData.getCount() - 1;
                    }
                    refreshWith(KLineChart.this, klineData);
                    trendView.getTrendBitmap().refresh();
                    allowLandscape = !wasPending;
                }

                if (allowLandscape) {
                    // Landscape opens only for taps inside the trend area.
                    if (trendRect != null && trendRect.contains(x, y)) {
                        openLandscape(trendView);
                    }
                }
            }
        }

    }

}
