/*
 * Holds the state and default behaviour shared by the trend canvases. That covers the stock, page
 * type, base bounds and sub-areas, painter settings, theme colours, touch deltas and overlay
 * settings. The drawing, lifecycle and data hooks do nothing here, and subclasses override them
 * and read the layout rectangles and colours the fields hold. getDrawConfig creates the painter
 * lazily and setDrawConfig replaces it with the one each draw passes in, so the font and stroke
 * helpers act on that painter. openLandscape packs the stock, any stock list and overlay data into
 * a bundle and switches the page to the landscape page type.
 */
package app.trend2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;

import com.control.utils.tztSerializableBean;
import com.control.utils.tztStockStruct;

import java.util.LinkedHashMap;

import base.DialogActionHandler;
import app.page.PageHost;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.dialog.MessageDialog;
import app.trend.BaseTrendView;

import ui.canvas.Bounds;
import ui.canvas.Painter;

public class TrendPageModel implements DialogActionHandler {
    public tztStockStruct stockStruct;

    public boolean initialized = false;
    public boolean canDraw = true;
    /**
     * The model starts with its own painter. setDrawConfig swaps in the one a draw call passes,
     * and getDrawConfig recreates one if the field is set to null.
     */
    public Painter drawConfig = new Painter();
    public boolean pendingRefresh = false;

    public int pageType = 0;

    public AppContext appContext = AppContext.getInstance();

    public Bounds baseRect = null;
    public Bounds infoRect = null;
    public Bounds trendRect = null;
    public Bounds volumeRect = null;
    public Bounds priceRect = null;
    public LinkedHashMap<String, Bounds> rectCache = null;
    public Bounds[] rectArray = null;


    public int scrollOffset;
    public int touchDeltaX = 0;
    public final int topPadding = 3;
    public final int bottomPadding = 10;

    public int touchDeltaY = 0;//触摸事件deltaY
    public final int swipeThreshold = 5;
    public boolean firstLoad = true;


    /**
     * A delta counts as a swipe only when its absolute size exceeds 5. A delta of exactly 5 or -5
     * does not.
     */
    public boolean isHorizontalSwipe() {
        if (Math.abs(touchDeltaX) > swipeThreshold) {
            return true;
        }
        return false;
    }

    public boolean isVerticalSwipe() {
        if (Math.abs(touchDeltaY) > swipeThreshold) {
            return true;
        }
        return false;
    }

    public void setDrawConfig(Painter pa) {
        drawConfig = pa;
    }

    /**
     * Uses the main canvas font size and stroke 3, where resetDrawConfig uses the hq canvas font
     * size and stroke 1.
     */
    public void initDrawConfig() {
        getDrawConfig().swapTextSize(appContext.getMainCanvasFontSize());
        getDrawConfig().swapStrokeWidth(3);
        getDrawConfig().setAntiAlias(true);
    }


    public boolean hasOverlay = false;//是否叠加

    /**
     * The width and height getters need baseRect, which the constructor stores as given.
     */
    public int getBaseWidth() {
        return baseRect.width();
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }


    /**
     * 重置画笔属性
     */
    public void resetDrawConfig() {
        getDrawConfig().swapTextSize(appContext.getHqCanvasFontSize());
        getDrawConfig().swapStrokeWidth(1);
        getDrawConfig().setAntiAlias(true);
    }

    /**
     * 更新画笔属性
     */
    public void updateDrawConfigWithScale() {
        if (getDrawConfig() != null) {

            // The stroke width comes from the session's trend options. The null check never skips
            // the update, because getDrawConfig always returns a painter.
            getDrawConfig().swapStrokeWidth(AppContext.session.config.trendOptions.getLineStrokeWidth());
            getDrawConfig().setAntiAlias(true);
        }
    }

    /**
     * 默认边距
     */
    public static int getDefaultPadding() {
        // 12 dp converted to pixels for the screen density.
        return ResourceUtils.intDpToPx(12);
    }

    /**
     * The size is returned unchanged, so scaled sizes equal the defaults.
     */
    public static int getScaledSize(int defaultSize) {
        return defaultSize;
    }

    public int getBaseHeight() {
        return baseRect.height();
    }

    /**
     * A null key measures as 0. Otherwise the painter's measureText gets the hq canvas font size
     * as its second argument, and the digits variant passes the caller's value instead.
     */
    public float getFloatByKey(String key) {
        if (key == null) {
            return 0;
        }
        return getDrawConfig().measureText(key, appContext.getHqCanvasFontSize());
    }

    public float getFloatByKeyWithDigits(String key, int digits) {
        if (key == null) {
            return 0;
        }
        return getDrawConfig().measureText(key, digits);
    }


    public int getDrawHeight() {
        // Calling this also resets the painter. The height is the hq font size plus topPadding, so
        // a font size of 24 gives 27.
        resetDrawConfig();
        return getScaledSize(appContext.getHqCanvasFontSize()) + topPadding;
    }

    public int getStockType() {
        // With no stock the type is 0.
        int stockType = 0;
        if (stockStruct != null) {
            stockType = stockStruct.getType();
        }
        return stockType;
    }


    public void loadColors() {
        // Colours are looked up by resource name. onThemeChanged calls this again so the colours
        // follow the current theme.
        borderColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_border_color");
        volumeLabelColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_volume_lable_color");
        costLineColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_costprice_line_color");
        overlayLineColor = ResourceUtils.getColor4(null, "tzt_v23_trend_overlay_line_color");
        showLineColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_showline_line_color");
        showTextColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_showline_text_color");
        leftYesterdayColor = ResourceUtils.getColor4(null, "tzt_v23_trend_leftyestodaypricelable_color");
        leftLabelColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_leftlable_color");
    }

    public int lineWidth = ResourceUtils.intDpToPx(100);
    public tztStockStruct overlayStruct;
    public int colorIndexes[] = null;
    public int[] lineIndexes = null;


    public int borderColor;
    public int volumeLabelColor;
    public int costLineColor;
    public int overlayLineColor;
    public int showLineColor;
    public int showTextColor;

    public int leftYesterdayColor;
    public int leftLabelColor;
    public int offsetX = 0;
    public String[][] twoBeanData = null;
    public String maxValueText = "888.88万";

    public synchronized void onDraw(Painter pa) {

    }


    public synchronized void onDrawLabels(Painter pa) {

    }

    public synchronized void onDrawInfo(Painter pa) {

    }


    public void onVisibilityChanged(boolean visible) {

    }

    public void onPause() {
    }


    public boolean isPendingRefresh() {
        return pendingRefresh;
    }

    /**
     * 打开横屏页面
     */
    public void openLandscape(BaseTrendView viewHost) {

        // No landscape switch from a view that is already landscape. None either from page types
        // 1603 and 1641, or from 1589, the page type this method opens.
        if (viewHost == null || viewHost.isLandscape()) {
            return;
        }
        if (page.getPageType() == 1603) {
            return;
        }
        if (page.getPageType() == 1641) {
            return;
        }
        if (page.getPageType() == 1589) {
            return;
        }
        // The request code is set to this model's page type before the switch.
        appContext.setRequestCode(pageType);
        String[][] twoBeanData = null;
        Bundle bundle;
        tztSerializableBean serializableBean;
        // The stock list is taken from the host activity's intent extras under PARAM_STOCK2DARRAY
        // when present, and passed on re-wrapped in a new bean.
        if (viewHost.getActivity().getIntent() != null
                && (bundle = viewHost.getActivity().getIntent().getExtras()) != null
                && (serializableBean = (tztSerializableBean) bundle.getSerializable("PARAM_STOCK2DARRAY")) != null) {
            twoBeanData = serializableBean.getTwoBeanData();
        }
        Bundle data = new Bundle();
        data.putParcelable("PARAM_STOCKSTRUCT", getStockStruct3());
        if (twoBeanData != null) {
            data.putSerializable("PARAM_STOCK2DARRAY", new tztSerializableBean(twoBeanData));
        }
        data.putString("PARAM_DOSTARTNEXTACTIVITYFORRESULT", "1");
        // With an overlay active and an overlay stock set, that stock goes into the bundle
        // directly. Otherwise the trend bitmap fills the bundle through setOverlayBundle.
        if (hasOverlay && overlayStruct != null) {
            data.putParcelable("PARAM_STOCKSTRUCT_OVERLAY", overlayStruct);
        } else {
            viewHost.getTrendBitmap().setOverlayBundle(data);
        }
        // 横屏页宽高互换
        int width = viewHost.getTrendLayoutBase().getWidth();
        // The height also includes the app's getOffsetX(null) value.
        int height = viewHost.getTrendLayoutBase().getHeight() + AppContext.getInstance().getOffsetX(null);
        data.putInt("PARAM_LANDSCAPEPA_HEIGHT", width);
        data.putInt("PARAM_LANDSCAPEPA_WIDTH", height);

        // The bundle carries PARAM_DOSTARTNEXTACTIVITYFORRESULT set to "1" to the landscape page
        // 1589.
        page.changePage(data, 1589, true);
    }

    public tztStockStruct getStockStruct3() {
        return stockStruct;
    }

    public PageHost page;


    public boolean isOverlay() {
        return hasOverlay;
    }

    public TrendPageModel(final PageHost page, Bounds base, int pageType, tztStockStruct stock) {
        super();
        this.pageType = pageType;
        this.baseRect = base;
        this.stockStruct = stock;
        this.page = page;
    }

    public Painter getDrawConfig() {
        if (drawConfig == null) {
            drawConfig = new Painter();
        }
        return drawConfig;
    }

    public void onThemeChanged() {
        loadColors();
    }

    public void onBindRect(Bounds region, tztStockStruct stock) {

    }

    public void attachTo(TrendPageModel textView) {

    }

    /**
     * The overlay flag and stock are set together. isOverlay reports only the flag, and
     * openLandscape needs both.
     */
    public void setOverlay(boolean overlay, tztStockStruct overlayStock) {
        this.hasOverlay = overlay;
        overlayStruct = overlayStock;
    }

    public boolean isSplitMode() {
        return false;

    }

    /**
     * By default every touch is reported as handled.
     */
    public boolean onTouch(MotionEvent event) {
        return true;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public int getPageType() {
        return pageType;
    }

    @Override
    public void dealDialogAction(int action, int value, String des, Dialog dialog) {

    }

    public void startDialog(int type, String title, String msg,
                            int style, MessageDialog.ButtonStyle buttonStyle) {
    }


}
