package app.trend2;

import PrineVo.tztAjaxLog;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import ui.canvas.Bounds;
import ui.canvas.Painter;
import app.trend.chip.ColumnConfig;
import app.trend.chip.LongPressHandler;
import app.trend.chip.TrendChipChart;
import app.quote.ArrayBundle;
import com.control.shared.tztKLineParamShared;
import app.codes.AppContext;
import app.codes.ArrowIcon;
import app.codes.ResourceUtils;
import app.ui.contract.ViewContract;
import app.market.model.StockSnapshot;
import app.trend.BaseTrendView;

public class KLineChart extends BaseChartView implements ViewContract {
    public int highPrice;
    public int candleWidth;
    public int candleSpacing;
    public int bottomMargin;
    public int bottomPanelMargin;
    public int amountIndex;
    public int line4Index;
    public int klineType;
    public int showLineBackgroundColor;
    public int borderColor3;
    public int bottomPadding2;
    public TrendChipChart chartController;
    public int lineColor;
    public int borderColor2;
    public int selectedIndex;
    public int buttonTextColor;
    public int buttonBorderSelectedColor;
    public int buttonTextSelectedColor;
    public int duoKongKColor;
    public int dColor;
    public boolean hasData;
    /** 是否显示十字线 */
    public boolean crossVisible;
    public int barWidth;
    public int dispStartPos;
    public int dataStartPos;
    public int barsPerPage;
    public int dataOffset;
    public int lastDispStartPos;
    public float scaleFactor;
    public Bounds chartRect;
    public Bounds chartRect2;
    public ArrowIcon amountData;
    /** 绘图 */
    public ArrowIcon drawLineIcon;
    /** 绘图 */
    public ArrowIcon drawLineSelIcon;
    public StockSnapshot klineData = new StockSnapshot();
    /** 筹码分布是否已选择 */
    public boolean chipSelected = false;
    /**
     * Entries 7 and 8 are empty labels.
     */
    public String[] periodLabels = new String[]{"日线", "5MIN", "15MIN", "30MIN", "60MIN", "周线", "月线", "", "", "MIN"};
    /**
     * Zoom steps for barPadding. Index 0 is a raw 1 and the rest are in dp. Zooming keeps
     * barPadding between periodSteps[1] and the last entry. The initial barPadding of 5dp equals
     * periodSteps[3].
     */
    public int[] periodSteps = new int[]{1, ResourceUtils.intDpToPx(1), ResourceUtils.intDpToPx(3), ResourceUtils.intDpToPx(5), ResourceUtils.intDpToPx(7), ResourceUtils.intDpToPx(9), ResourceUtils.intDpToPx(13), ResourceUtils.intDpToPx(19)};
    // 上涨量柱的绘制方式
    public boolean drawRiseBarRect = AppContext.session.config.klineConfig.isDrawRiseBarRect();
    public long downTime = 0L;
    public long endTimestamp = 0L;
    public int drawMode = 0;
    public int barPadding = ResourceUtils.intDpToPx(5);
    public Handler handler = new Handler();
    /**
     * Zoom anchor. It starts at x = 200 so a key zoom before any touch still has a point; midPoint
     * overwrites it during a pinch.
     */
    public PointF touchPoint = new PointF(200.0F, 0.0F);
    public BaseTrendView trendView;
    public int scrollLimit;
    public ColumnConfig chartDrawer;
    /** 筹码指标的选择 */
    public LongPressHandler longPress;
    public GestureDetector gestureDetector;

    /**
     * Lays out the top-strip buttons from the right edge leftwards and records their hit areas in
     * rectArray. Slot 0 is settings, 1 the volume tech, 5 the adjustment type, 6 draw line, 7
     * cost, 8 the sub tech and 9 chip distribution. On the early return no slot is updated.
     */
    public void drawTopButtons(Painter painter, Bounds rect, String bkCode) {
        if (rect == null || !AppContext.session.config.klineConfig.isShowTechButtons())
            return;

        resetDrawConfig();

        // 设置
        int textSize = ResourceUtils.intDpToPx(12);
        painter.swapTextSize(textSize);

        int setTextWidth = (int) getDrawConfig().measureText("设置", textSize);

        // 背景
        int imageWidth = setTextWidth + ResourceUtils.intDpToPx(18);

        int right = getBaseWidth();

        painter.setColor(borderColor);

        // 加左边成本价按钮
        if (AppContext.session.config.klineConfig.isShowCostButton() && !isSplitMode()) {
            int costkindWidth = ResourceUtils.intDpToPx(41);
            // With the cost button shown, the settings button on the right also takes this 41dp
            // width instead of its measured text width.
            imageWidth = costkindWidth;

            painter.setColor(borderColor);
            painter.strokeRoundRectWithWidth(new Bounds(trendRect.left, 1, trendRect.left + costkindWidth, trendRect.top - ResourceUtils.intDpToPx(5)), 1);

            // Text baseline roughly centred in the top strip and lifted 2dp. For example, with top
            // 60 and text size 24 at density 2, this gives (60 + 16) / 2 - 4 = 34.
            int costkindHeight = (trendRect.top + textSize * 2 / 3) / 2 - ResourceUtils.intDpToPx(2); // 防止虚线和字重叠

            painter.setColor(buttonTextColor);
            painter.drawTextAligned("成本价", trendRect.left + costkindWidth / 2, costkindHeight, Paint.Align.CENTER);

            // 成本价按钮
            this.rectArray[7] = new Bounds(trendRect.left, 0, trendRect.left + costkindWidth, trendRect.top);
        }

        // 按钮距右边的累计宽度
        int buttonOffset = (isSplitMode() ? ResourceUtils.intDpToPx(5) : 0) + imageWidth;
        painter.setColor(borderColor);
        int left = right - buttonOffset;
        painter.strokeRoundRect(new Bounds(left, 1, left + imageWidth, trendRect.top - ResourceUtils.intDpToPx(5)));

        int settingsHeight = (trendRect.top + textSize * 2 / 3) / 2 - ResourceUtils.intDpToPx(2); // 防止虚线和字重叠

        painter.setColor(buttonTextColor);
        painter.drawTextAligned("设置", imageWidth / 2 + left, settingsHeight, Paint.Align.CENTER);

        // 配置按钮区域
        this.rectArray[0] = new Bounds(left, ResourceUtils.intDpToPx(3), right, trendRect.top - ResourceUtils.intDpToPx(3));

        // 加左边筹码分布按钮
        if (isSplitMode() && AppContext.session.config.klineConfig.isChipSupported(this.stockStruct.getCode())) {
            int chipImageWidth = (int) getDrawConfig().measureText("筹码分布", textSize) + ResourceUtils.intDpToPx(25);
            // The chip button sits 10dp left of the buttons already placed.
            buttonOffset += ResourceUtils.intDpToPx(10) + chipImageWidth;

            int rectHeight = (trendRect.top + textSize * 2 / 3) / 2 - ResourceUtils.intDpToPx(2); // 防止虚线和字重叠
            int chipLeft = right - buttonOffset;
            if (chipSelected) {
                painter.fillRoundRect(chipLeft, 1, chipLeft + chipImageWidth, trendRect.top - ResourceUtils.intDpToPx(5), buttonBorderSelectedColor);
                painter.setColor(buttonTextSelectedColor);
                painter.drawTextAligned("筹码分布", chipLeft + chipImageWidth / 2, rectHeight, Paint.Align.CENTER);
            } else {
                painter.setColor(borderColor);
                painter.strokeRoundRect(new Bounds(chipLeft, 1, chipLeft + chipImageWidth, trendRect.top - ResourceUtils.intDpToPx(5)));
                painter.setColor(buttonTextColor);
                painter.drawTextAligned("筹码分布", chipLeft + chipImageWidth / 2, rectHeight, Paint.Align.CENTER);
            }

            // This hit area reaches 5dp below trendRect.top, unlike the settings area.
            this.rectArray[9] = new Bounds(chipLeft, ResourceUtils.intDpToPx(3), chipImageWidth + chipLeft, trendRect.top + ResourceUtils.intDpToPx(5));
        }

        // 加绘图按钮
        if(AppContext.session.config.klineConfig.isDrawLineEnabled()){
            int iconSize = ResourceUtils.intDpToPx(15);
            // Both icons are built once and reused on later draws.
            if(drawLineIcon==null){
                drawLineIcon=new ArrowIcon(AppContext.getApplication(),ResourceUtils.getDrawableId(null,"tzt_v23_klinedrawline"),iconSize,iconSize);
            }
            if(drawLineSelIcon==null){
                drawLineSelIcon=new ArrowIcon(AppContext.getApplication(),ResourceUtils.getDrawableId(null,"tzt_v23_klinedrawlinesel"),iconSize,iconSize);
            }

            // The draw-line icon sits 20dp left of the leftmost button. Its hit area is one icon
            // wide and spans the whole top strip.
            int drawLineOffset = buttonOffset + ResourceUtils.intDpToPx(20);
            int xDrawLineTop = trendRect.top / 2 - ResourceUtils.intDpToPx(19)/2;
            int xDrawLineLeft = right - drawLineOffset;
            this.rectArray[6]=new Bounds(xDrawLineLeft-iconSize,0,xDrawLineLeft,trendRect.top);
            // Whether drawing is on selects the highlighted icon.
            if(trendView.getIsCanDrawLine()){
                painter.drawBitmapAligned(drawLineSelIcon,rectArray[6].right-iconSize,xDrawLineTop, Paint.Align.RIGHT);
            }else{
                painter.drawBitmapAligned(drawLineIcon,rectArray[6].right-iconSize,xDrawLineTop, Paint.Align.RIGHT);
            }
        }

        // 成交量区指标
        int rightSupplicant = ResourceUtils.intDpToPx(4);
        // The 4dp dropdown arrow is created once and shared by the volume tech, sub tech and
        // adjustment-type labels.
        if (this.amountData == null) {
            this.amountData = new ArrowIcon(AppContext.getApplication(),
                    ResourceUtils.getDrawableId(null, "tzt_v23_trendtechdetail_dropdown"), rightSupplicant,
                    rightSupplicant);
        }
        String periodText = tztKLineParamShared.getInstance().getVolumeTech().getName(true);
        int periodTextWidth = (int) getDrawConfig().measureText(periodText, ResourceUtils.intDpToPx(12));
        int periodRightLeft = trendRect.left;
        int periodRightHeight = volumeRect.top - BaseChartView.getDefaultPadding()/2/2 - ResourceUtils.intDpToPx(2);
        painter.setColor(buttonTextColor);
        painter.drawTextAligned(periodText, periodRightLeft, periodRightHeight, Paint.Align.LEFT);
        int periodTextEnd = periodTextWidth + periodRightLeft;
        painter.drawBitmapHolder(this.amountData,
                periodTextEnd + rightSupplicant, periodRightHeight - trendRect.top/4 - ResourceUtils.intDpToPx(5)/4, 0);
        // The hit area extends twice the default padding above and below volumeRect.top, so it is
        // easier to tap than the text itself.
        this.rectArray[1] = new Bounds(periodRightLeft, volumeRect.top - BaseChartView.getDefaultPadding()*2,
                periodTextEnd + ResourceUtils.intDpToPx(3) + ResourceUtils.intDpToPx(4)*2, volumeRect.top + BaseChartView.getDefaultPadding()*2);

        // 副图指标
        if(AppContext.session.config.klineConfig.isShowSubTechButton(isSplitMode())) {
            String buquanText = tztKLineParamShared.getInstance().getSubTech().getName(true);
            int buquanTextWidth = (int) getDrawConfig().measureText(buquanText, ResourceUtils.intDpToPx(12));
            int buquanTextLeft = priceRect.left;
            int buquanHeight = priceRect.top - BaseChartView.getDefaultPadding()/2/2 - ResourceUtils.intDpToPx(2);
            painter.setColor(buttonTextColor);
            painter.drawTextAligned(buquanText, buquanTextLeft,buquanHeight, Paint.Align.LEFT);
            int buquanTextEnd = buquanTextWidth + buquanTextLeft;
            painter.drawBitmapHolder(this.amountData,
                buquanTextEnd + rightSupplicant, buquanHeight - trendRect.top/4 - ResourceUtils.intDpToPx(5)/4, 0);

            this.rectArray[8] = new Bounds(buquanTextLeft,
                priceRect.top - BaseChartView.getDefaultPadding()*2,
                buquanTextEnd + ResourceUtils.intDpToPx(3) + ResourceUtils.intDpToPx(4)*2, priceRect.top + BaseChartView.getDefaultPadding()*2);
        }

        // 复权
        int fuQuanType = tztKLineParamShared.getInstance().getFuQuanType();
        int noneValue = tztKLineParamShared.tztFuQuanType.FuQuanNone.getValue();
        String fqing = "除权";
        if (fuQuanType != noneValue) {
            if (tztKLineParamShared.getInstance().getFuQuanType() == tztKLineParamShared.tztFuQuanType.FuQuanBefore
                .getValue()) {
                fqing = "前复权";
            } else if (tztKLineParamShared.getInstance().getFuQuanType() == tztKLineParamShared.tztFuQuanType.FuQuanAtter
                .getValue()) {
                fqing = "后复权";
            }
        }
        // Half the label width. The hit area extends this far left of fqTextLeft, plus the default
        // padding.
        int fqTextWidth = (int) getDrawConfig().measureText(fqing, textSize)/2;
        int fqTextLeft;
        // In split mode the text ends 22dp from the right and the arrow sits 5dp past it.
        // Otherwise the arrow is 4dp from the right edge and the text ends 4dp before the arrow.
        if(isSplitMode()) {
            fqTextLeft = trendRect.right - ResourceUtils.intDpToPx(22);
            int fqTextHeight = volumeRect.top - BaseChartView.getDefaultPadding()/2/2 - ResourceUtils.intDpToPx(2);
            painter.setColor(buttonTextColor);
            painter.swapTextSize(textSize);
            painter.drawTextAligned(fqing, fqTextLeft, fqTextHeight, Paint.Align.RIGHT);
            painter.drawBitmapHolder(this.amountData, ResourceUtils.intDpToPx(5) + fqTextLeft, fqTextHeight - trendRect.top/4 - ResourceUtils.intDpToPx(5)/4, 0);
        }else{
            fqTextLeft = trendRect.right - rightSupplicant;
            int fqTextHeight = volumeRect.top - BaseChartView.getDefaultPadding()/2/2 - ResourceUtils.intDpToPx(2);
            painter.setColor(buttonTextColor);
            painter.swapTextSize(textSize);
            painter.drawTextAligned(fqing, fqTextLeft - rightSupplicant, fqTextHeight, Paint.Align.RIGHT);
            painter.drawBitmapHolder(this.amountData, fqTextLeft, fqTextHeight - trendRect.top/4 - ResourceUtils.intDpToPx(5)/4, 0);
        }
        this.rectArray[5] = new Bounds(fqTextLeft - fqTextWidth - BaseChartView.getDefaultPadding(),
            volumeRect.top - BaseChartView.getDefaultPadding()*2,
            trendRect.right, volumeRect.top + BaseChartView.getDefaultPadding()*2);
    }

    /** 放大缩小按键更新 */
    public void onZoomKey(int keyAction) {
        if (keyAction == 1101) {
            tztAjaxLog.i("GjscHqTechCanvas", "放大start --nDispStartPosLy:" + this.dispStartPos);
            if (this.barPadding > this.periodSteps[this.periodSteps.length - 1]) {
                this.barPadding = this.periodSteps[this.periodSteps.length - 1];
                // Index of the bar under the zoom anchor, counted from the left of the plot.
                // dispStartPos moves by barWidth minus this index, and a negative value on either
                // side counts as 0.
                int nDownPos = ((int) this.touchPoint.x - getDrawMode()) / getBarWidth();
                this.barsPerPage = nDownPos;
                this.dispStartPos = this.dispStartPos + ((barWidth < 0 ? 0 : barWidth) - (nDownPos < 0 ? 0 : this.barsPerPage));
            }else {
                int nDownPos = ((int) this.touchPoint.x - getDrawMode()) / getBarWidth();
                this.barsPerPage = nDownPos;
                this.dispStartPos = this.dispStartPos + ((barWidth < 0 ? 0 : barWidth) - (nDownPos < 0 ? 0 : this.barsPerPage));
            }
            tztAjaxLog.e("mDispStartPos", "nDispStartPosLy= " + this.dispStartPos + "-keyPressedStockUpDown.DownPage");
            tztAjaxLog.i("GjscHqTechCanvas", "放大end --nDispStartPosLy:" + this.dispStartPos);
        } else if (keyAction == 1100) {
            tztAjaxLog.i("GjscHqTechCanvas", "缩小start --nDispStartPosLy:" + this.dispStartPos);
            if (this.barPadding < this.periodSteps[1]) {
                this.barPadding = this.periodSteps[1];
                int nUpPos = ((int) this.touchPoint.x - getDrawMode()) / getBarWidth();
                this.barsPerPage = nUpPos;
                this.dispStartPos = this.dispStartPos - ((nUpPos < 0 ? 0 : this.barsPerPage) - (barWidth < 0 ? 0 : barWidth));
            } else {
                int nUpPos = ((int) this.touchPoint.x - getDrawMode()) / getBarWidth();
                this.barsPerPage = nUpPos;
                this.dispStartPos = this.dispStartPos - ((nUpPos < 0 ? 0 : this.barsPerPage) - (barWidth < 0 ? 0 : barWidth));
            }
            this.dispStartPos = Math.max(Math.min(klineData.size() - calcVisibleCount(""), this.dispStartPos), 0);
            tztAjaxLog.e("mDispStartPos", "nDispStartPosLy= " + this.dispStartPos + "-keyPressedStockUpDown.UpPage");
            tztAjaxLog.i("GjscHqTechCanvas", "缩小end --nDispStartPosLy:" + this.dispStartPos);
        }
        // If there are more bars than one page plus the reserve count, a selection left of the
        // last page is pulled onto its first bar. For example, with 300 bars and 60 visible,
        // selectedIndex becomes at least 240.
        this.dataOffset = calcVisibleCount("");
        if(klineData.size() > dataOffset+tztKLineParamShared.getInstance().getReserveCount() && selectedIndex < (klineData.size()-dataOffset)){
            selectedIndex = klineData.size()-dataOffset;
        }
        // Cleared so the chip host's getSelectedIndex works the index out from the current layout
        // instead of returning selectedIndex.
        pendingRefresh = false;
        if(chipSelected && AppContext.session.config.klineConfig.isChipSupported(stockStruct.getCode())) {
            updateScroller(true);
        }
        // onPause reloads klineData and invalidates the view. The redraw then paints with the new
        // window.
        onPause();
        trendView.getTrendBitmap().redraw();
    }

    /**
     * Builds the layout rects on first use. It then draws the border strip under trendRect at the
     * default padding plus 6px plus 1dp high.
     */
    public void drawTitleBar(Painter canvas, boolean haveData) {
        if(trendRect == null){
            layoutRects();
        }
        updateDrawConfigWithScale();
        canvas.swapTextSize(ResourceUtils.intDpToPx(12));
        int bottom = trendRect.bottom;
        int left = trendRect.left;
        canvas.setColor(borderColor);
        canvas.drawRectSize(left, bottom, trendRect.right - left, BaseChartView.getDefaultPadding() +6 + ResourceUtils.intDpToPx(1));
    }

    /**
     * Needs at least two pointers in the event. It writes into the shared touchPoint and returns
     * that same object, so the result is also the anchor that onZoomKey uses.
     */
    public final PointF midPoint(MotionEvent event) {
        // 两个触点的中点
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        PointF point = this.touchPoint;
        point.x = x / 2.0F;
        point.y = y / 2.0F;
        return point;
    }

    @Override
    public void loadColors() {
        super.loadColors();
        highPrice = ResourceUtils.getColor4(null, "tzt_v23_trendtech_text_yellow_color");
        // These two fields hold the rise and fall colours.
        candleWidth = ResourceUtils.getColor4(null, "tzt_v23_tech_rise_color");
        candleSpacing = ResourceUtils.getColor4(null, "tzt_v23_tech_down_color");

        bottomMargin = ResourceUtils.getColor4(null, "tzt_v23_tech_price1_line_color");
        bottomPanelMargin = ResourceUtils.getColor4(null, "tzt_v23_tech_price2_line_color");
        amountIndex = ResourceUtils.getColor4(null, "tzt_v23_tech_price3_line_color");
        line4Index = ResourceUtils.getColor4(null, "tzt_v23_tech_price4_line_color");
        klineType = ResourceUtils.getColor4(null, "tzt_v23_tech_price5_line_color");
        // Used as the date-label text colour in drawPriceLabels.
        drawMode = ResourceUtils.getColor4(null, "tzt_v23_trend_quote_wudang_lable_color");
        showLineBackgroundColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_showline_background_color");
        borderColor3 = ResourceUtils.getColor4(null, "tzt_v23_trendtech_border_color");
        bottomPadding2 = ResourceUtils.getColor4(null, "tzt_v23_tech_maxmin_text_color");
        lineColor = ResourceUtils.getColor4(null, "tzt_v23_tech_maxmin_boder_color");
        borderColor2 = ResourceUtils.getColor4(null, "tzt_v23_tech_maxmin_dot_color");

        buttonTextColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_button_text_color");
        buttonBorderSelectedColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_button_border_selected_color");
        buttonTextSelectedColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_button_text_selected_color");

        duoKongKColor = ResourceUtils.getColor4(null, "tzt_duokong_kcolor");
        dColor = ResourceUtils.getColor4(null, "tzt_duokong_dcolor");

    }

    /** 显示周期数据 */
    public void drawPriceLabels(Painter canvas, Bounds rect, int left) {
        if (trendRect == null || klineData.getLayout() == null || klineData.getColumnWeights() == null) {
            return;
        }
        canvas.setColor(drawMode);
        int textSize = ResourceUtils.intDpToPx(10);
        canvas.swapTextSize(textSize);
        int bottom = rect.bottom + textSize + 2;

        int[] groupWeights = klineData.getColumnWeights();
        int totalWeight = 0;
        for(int w : groupWeights){
            totalWeight += w;
        }
        // drawFlag hides the first and last dates when a group's label does not fit, or when the
        // last group's combined labels do not fit. drawFlag1 hides only the last date when a
        // non-last group's combined labels overflow.
        boolean drawFlag;
        boolean drawFlag1;
        drawFlag1 = drawFlag = true;
        for (int j = 0; j < klineData.getColumnWeights().length; j++) {
            if (klineData.getDateLabels()[j * 2] != null
                    && ((j > 0 && getFloatByKeyWithDigits(klineData.getDateLabels()[j * 2], textSize) > rect
                    .width() * klineData.getColumnWeights()[j] / totalWeight) || (j == klineData.getColumnWeights().length - 1 && getFloatByKeyWithDigits(
                    klineData.getDateLabels()[j * 2] + klineData.getDateLabels()[j * 2 + 1], textSize) > rect
                    .width() * klineData.getColumnWeights()[j] / totalWeight))) {
                // 有一列放不下，分组前2列文字
                drawFlag = false;
            }
            int groupColStart = rect.width() * klineData.getColumnWeights()[j] / totalWeight;
            if (klineData.getDateLabels()[j * 2 + 1] != null && j < klineData.getColumnWeights().length - 1
                    && getFloatByKeyWithDigits(klineData.getDateLabels()[j * 2]
                    + klineData.getDateLabels()[j * 2 + 1], textSize) > rect.width() * klineData.getColumnWeights()[j] / totalWeight) {
                // 有一列放不下，分组后2列文字
                drawFlag1 = false;
            }
        }
        if (!drawFlag) {
            drawFlag1 = false;
        }

        canvas.swapTextSize(textSize);
        String firstDate = klineData.getDateLabels()[0];
        if (null != firstDate && drawFlag) {
            canvas.drawTextAligned(formatDateText(firstDate), left + 1, bottom, Paint.Align.LEFT);
        }
        // With exactly five labels, the middle three are centred at the quarter marks. For
        // example, a width of 800 with left 10 puts them at 209, 409 and 609.
        if (klineData.getDateLabels().length == 5) {
            for (int j = 1; j <= 3; j++) {
                canvas.swapTextSize(textSize);
                String dateText = klineData.getDateLabels()[j];
                int widthLength = rect.width() * j / 4 + left;
                canvas.drawTextAligned(formatDateText(dateText), widthLength - 1, bottom, Paint.Align.CENTER);
            }
        }
        String lastDate = klineData.getDateLabels()[klineData.getDateLabels().length - 1];
        if (null != lastDate && drawFlag1) {
            // The last date is dropped when the last bar lies left of the first quarter mark.
            if (klineData.getLayout().xPositions[klineData.getLayout().xPositions.length - 1] < rect.width() / 4 + left) {
                return;
            }
            // With more than 20dp free right of the last bar, the label ends near that bar.
            // Otherwise it is pinned to the right edge.
            if (rect.width() - klineData.getLayout().xPositions[klineData.getLayout().xPositions.length - 1] > ResourceUtils.intDpToPx(20)) {
                canvas.swapTextSize(textSize);
                int mMove = left + Math.min(klineData.getLayout().xPositions[klineData.getLayout().xPositions.length - 1] - left / 2, rect.width());
                canvas.drawTextAligned(formatDateText(lastDate), mMove - 1, bottom, Paint.Align.RIGHT);
            } else {
                int mMove = left + rect.width();
                canvas.drawTextAligned(formatDateText(lastDate), mMove - 1, bottom, Paint.Align.RIGHT);
            }
        }
    }

    /**
     * Always reports the key as handled. Drag keys skip handleKeyCode.
     */
    public boolean onKeyAction(int keyCode) {
        if (this.isDragEnabled(keyCode))
            return true;
        handleKeyCode(keyCode, 1);
        return true;
    }

    /**
     * A failure while reloading data is logged and swallowed, so the invalidate below still runs.
     */
    @Override
    public void onPause() {
        try {
            refreshData(klineData);
        } catch (Exception n3Dex) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(n3Dex));
        }
        trendView.getTrendBitmap().invalidate();
    }

    /** 绘制成交量柱，涨用 riseColor，跌用 fallColor */
    public void drawVolumeBars(Painter painter, Bounds rect, int[] xs, int[] tops, long[] opens, long[] closes, int position, int barSize, int riseColor, int fallColor) {
        if (painter != null && xs != null && tops != null && opens != null) {
            getDrawConfig().setStrokeWidth(2.0F);
            int bottom = rect.top + rect.height();
            int i = 0;
            int halfWidth;
            // A 1px bar has no half width, so it starts exactly at its x.
            if (barSize == 1) {
                halfWidth = 0;
            } else {
                halfWidth = barSize / 2;
            }
            for (; i < xs.length; i++) {
                if (tops[i] != 0 && tops[i] != 0) {
                    // The first bar is compared with the previous close only when that close is
                    // positive and the data starts at position 0. Otherwise a first bar with open
                    // <= close counts as rising.
                    if (i == 0 && klineData.getPreClose() > 0L && dataStartPos == 0) {
                        // 第一根与昨收比较
                        if (closes[i] >= klineData.getPreClose()) {
                            painter.setColor(riseColor);
                            if (tops[i] >= bottom) {
                                tops[i] = bottom;
                            }
                            // Rising bars are outlined or filled per config. Falling bars are
                            // always filled, shifted 1px left and 1px shorter.
                            if (drawRiseBarRect) {
                                painter.drawRectSize(xs[i] - halfWidth - 1, tops[i], barSize + 1, bottom + 1 - tops[i]);
                            } else {
                                painter.fillRectSize(xs[i] - halfWidth, tops[i], barSize + 1, bottom + 1 - tops[i]);
                            }
                        } else {
                            painter.setColor(fallColor);
                            if (tops[i] > bottom) {
                                tops[i] = bottom;
                            }
                            painter.fillRectSize(xs[i] - halfWidth - 1, tops[i], barSize + 1, bottom - tops[i]);
                        }
                    } else if (i == 0) {
                        if (opens[i] <= closes[i]) {
                            painter.setColor(riseColor);
                            if (tops[i] >= bottom) {
                                tops[i] = bottom;
                            }
                            if (drawRiseBarRect) {
                                painter.drawRectSize(xs[i] - halfWidth - 1, tops[i], barSize + 1, bottom + 1 - tops[i]);
                            } else {
                                painter.fillRectSize(xs[i] - halfWidth, tops[i], barSize + 1, bottom + 1 - tops[i]);
                            }
                        } else {
                            painter.setColor(fallColor);
                            if (tops[i] > bottom) {
                                tops[i] = bottom;
                            }
                            painter.fillRectSize(xs[i] - halfWidth - 1, tops[i], barSize + 1, bottom - tops[i]);
                        }
                    } else if (opens[i] < closes[i]) {
                        painter.setColor(riseColor);
                        if (tops[i] >= bottom) {
                            tops[i] = bottom;
                        }
                        if (drawRiseBarRect) {
                            painter.drawRectSize(xs[i] - halfWidth - 1, tops[i], barSize + 1, bottom + 1 - tops[i]);
                        } else {
                            painter.fillRectSize(xs[i] - halfWidth, tops[i], barSize + 1, bottom + 1 - tops[i]);
                        }
                    } else if (opens[i] == closes[i]) {
                        // 平盘时与前一根收盘比较
                        if (closes[i - 1] <= closes[i]) {
                            painter.setColor(riseColor);
                            if (tops[i] >= bottom) {
                                tops[i] = bottom;
                            }
                            if (drawRiseBarRect) {
                                painter.drawRectSize(xs[i] - halfWidth - 1, tops[i], barSize + 1, bottom + 1 - tops[i]);
                            } else {
                                painter.fillRectSize(xs[i] - halfWidth, tops[i], barSize + 1, bottom + 1 - tops[i]);
                            }
                        } else {
                            painter.setColor(fallColor);
                            if (tops[i] > bottom) {
                                tops[i] = bottom;
                            }
                            painter.fillRectSize(xs[i] - halfWidth - 1, tops[i], barSize + 1, bottom - tops[i]);
                        }
                    } else {
                        painter.setColor(fallColor);
                        if (tops[i] > bottom) {
                            tops[i] = bottom;
                        }
                        painter.fillRectSize(xs[i] - halfWidth - 1, tops[i], barSize + 1, bottom - tops[i]);
                    }
                }
            }
        }
    }

    /** 更新筹码分布 */
    public void updateScroller(boolean dataOnly) {
        if (AppContext.session.config.klineConfig.isChipSupported(stockStruct.getCode()) && chipSelected) {
            if (chartController == null) {
                chartController = new TrendChipChart(new TrendChipChart.ChartHost() {
                    @Override
                    public int getSelectedIndex() {
                        KLineChart chart = KLineChart.this;
                        // While a refresh is pending, the stored selection is returned as is.
                        if (chart.pendingRefresh) {
                            return chart.selectedIndex;
                        }
                        if (chart.klineData.getDrawData() != null && KLineChart.this.klineData.getLayout().xPositions != null) {
                            // Scans from the right for the last bar drawn left of trendRect.right
                            // and returns its absolute index. If no such bar exists, it falls back
                            // to the display start plus the visible count.
                            for (int j = KLineChart.this.klineData.getLayout().xPositions.length - 1; j >= 0; j--) {
                                int x = KLineChart.this.klineData.getLayout().xPositions[j];
                                KLineChart outer = KLineChart.this;
                                if (x < outer.trendRect.right) {
                                    return KLineChart.getDispStartPos(outer) + j;
                                }
                            }
                        }
                        int startPos = KLineChart.getDispStartPos(KLineChart.this);
                        KLineChart outer = KLineChart.this;
                        return startPos + outer.getVisibleNum(outer.klineData);
                    }

                    @Override
                    public int getDataCount() {
                        return KLineChart.this.klineData.getTotalCount();
                    }

                    @Override
                    public long getStartTime() {
                        return KLineChart.this.downTime;
                    }

                    @Override
                    public Bounds getChartRect() {
                        return KLineChart.this.chartRect2;
                    }

                    @Override
                    public void requestRedraw() {
                        // The redraw is posted rather than done inline inside the controller's
                        // callback.
                        KLineChart.this.trendView.getTrendBitmap().post(new Runnable() {
                            @Override
                            public void run() {
                                KLineChart.this.trendView.getTrendBitmap().redraw();
                            }
                        });
                    }

                    @Override
                    public long getEndTime() {
                        return KLineChart.this.endTimestamp;
                    }

                    @Override
                    public ArrayBundle getChipData() {
                        return KLineChart.this.klineData.getChipSource();
                    }

                    @Override
                    public int getCycleType() {
                        return KLineChart.this.klineData.getCycleType();
                    }
                }, chartRect, volumeRect);
            }
            if (dataOnly) {
                chartController.refresh();
            }
        }
    }
}
