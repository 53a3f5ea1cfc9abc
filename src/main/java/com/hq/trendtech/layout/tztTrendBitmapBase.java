/*
 * Custom View that draws one main trend model, an optional overlay model and an optional draw-line
 * model straight onto the screen through a shared Painter. Each onDraw points the Painter at the
 * system canvas and clears the models' canDraw flags, calling onPause on each. It then draws the
 * main model, the overlay with its labels and the draw-line layer attached to the main model, and
 * finally the info text. The bitmap hooks are empty here and are overridden by tztTrendBitmap.
 * Touch events go to the main model once it has loaded.
 */
package com.hq.trendtech.layout;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.control.utils.tztStockStruct;

import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;

import app.trend2.TrendCanvas;
import app.trend2.TrendPageModel;

import ui.canvas.Painter;

public class tztTrendBitmapBase extends View {
    /**
     * Read from a named color resource in every constructor and in reloadBackgroundColor;
     * updateClipRect fills with it behind the chart.
     */
    public int backgroundColor;

    /**
     * Its target canvas is switched by setCanvas, so whichever method set it last decides where
     * the next draw lands.
     */
    public Painter canvas = new Painter();

    /**
     * Main model; most methods return early or do nothing while it is null.
     */
    public TrendPageModel canvasBase;
    /**
     * Drawn only when the main model is a TrendCanvas.
     */
    public TrendPageModel overlayCanvasBase;
    /**
     * Re-attached to the main model before each draw.
     */
    public TrendPageModel drawLineCanvasBase;

    public tztTrendBitmapBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_background_color");
    }

    public tztTrendBitmapBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        backgroundColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_background_color");
    }

    public tztTrendBitmapBase(Context context) {
        super(context);
        backgroundColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_background_color");
    }

    public void reloadBackgroundColor() {
        backgroundColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_background_color");
    }

    /**
     * Always true, because this class draws directly with no bitmap.
     */
    public boolean isBitmapEmpty() {
        return true;
    }

    public void prepareCanvas(boolean clearColor) {
    }

    /**
     * 将内部bitmap清空
     */
    public void releaseBitmap() {
    }

    /**
     * 清空内部bitmap, 下次refresh重新绘制
     */
    public void reset() {
    }

    /**
     * The fill reaches one pixel left and above and two pixels right and below baseRect. For
     * example, a baseRect of 0,0,100,50 is filled as -1,-1,102,52. The fill argument is not read.
     */
    public void updateClipRect(boolean fill) {
        if (canvasBase == null) return;
        canvas.setColor(backgroundColor);
        canvas.fillRect(canvasBase.baseRect.left - 1, canvasBase.baseRect.top - 1, canvasBase.baseRect.right + 2, canvasBase.baseRect.bottom + 2);
    }

    public void refresh() {
        invalidate();
    }

    /**
     * Only a TrendCanvas main model gets an overlay: option stock types draw just the labels,
     * other types the whole overlay model. Exceptions are logged so the caller's drawing
     * continues.
     */
    public void drawOverlay() {
        try {
            if (overlayCanvasBase == null) return;
            if (canvasBase instanceof TrendCanvas) {
                if (StockCodeUtil.isOptionType(canvasBase.getStockType())) {
                    overlayCanvasBase.onDrawLabels(canvas);
                } else {
                    overlayCanvasBase.onDraw(canvas);
                }
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    public TrendPageModel getCanvasBase() {
        return canvasBase;
    }

    public tztStockStruct getCurrStockStruct() {
        if (canvasBase == null) return null;
        return canvasBase.getStockStruct3();
    }

    public TrendPageModel getDrawLineCanvasBase() {
        return drawLineCanvasBase;
    }

    public TrendPageModel getOverlayCanvasBase() {
        return overlayCanvasBase;
    }

    public tztStockStruct getOverlayCurrStockStruct() {
        if (overlayCanvasBase == null) return null;
        return overlayCanvasBase.getStockStruct3();
    }

    /**
     * Unlike the subclass, this drawing runs on every call, and canDraw is only cleared. When the
     * overlay's flag is set, drawOverlay runs before the main model. The overlay is then drawn
     * again with labels afterwards if the main model is a TrendCanvas.
     */
    @Override
    public void onDraw(Canvas canvas_p) {
        try {
            canvas.setCanvas(canvas_p);
            if (canvasBase == null) return;
            if (canvasBase.canDraw) {
                canvasBase.canDraw = false;
                canvasBase.onPause();
            }

            if (overlayCanvasBase != null && overlayCanvasBase.canDraw && canvasBase.isOverlay()) {
                overlayCanvasBase.canDraw = false;
                overlayCanvasBase.onPause();
                drawOverlay();
            }
            if (drawLineCanvasBase != null) {
                drawLineCanvasBase.canDraw = false;
                drawLineCanvasBase.onPause();
            }

            canvasBase.onDraw(canvas);
            if (overlayCanvasBase != null && canvasBase instanceof TrendCanvas) {
                overlayCanvasBase.onDraw(canvas);
                overlayCanvasBase.onDrawLabels(canvas);
            }

            if (drawLineCanvasBase != null) {
                drawLineCanvasBase.attachTo(canvasBase);
                drawLineCanvasBase.onDraw(canvas);
            }
            canvasBase.onDrawInfo(canvas);

        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    /**
     * The model gets touches only after firstLoad is set; before that the default View handling
     * applies.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canvasBase == null) return false; //默认认为没有处理
        if (canvasBase.firstLoad) {
            return canvasBase.onTouch(event);
        } else {
            return super.onTouchEvent(event);
        }
    }


    /**
     * Refresh runs only on a change, so setting the same model again redraws nothing.
     */
    public void setCanvasBase(TrendPageModel canvasBase) {
        if (this.canvasBase != canvasBase) {
            this.canvasBase = canvasBase;
            refresh();
        }
    }

    /**
     * Stored without a redraw; it takes effect on the next draw.
     */
    public void setDrawLineCanvasBase(TrendPageModel canvasBase) {
        if (this.drawLineCanvasBase != canvasBase) {
            this.drawLineCanvasBase = canvasBase;
        }
    }

    /**
     * Adds the overlay's stock under PARAM_STOCKSTRUCT_OVERLAY only when an overlay exists and its
     * code is non-empty; otherwise the bundle is left unchanged.
     */
    public void setOverlayBundle(Bundle bundle) {
        if (bundle == null) return;

        if (overlayCanvasBase != null && !StringUtils.isEmpty(overlayCanvasBase.getStockStruct3().getCode())) {
            bundle.putParcelable("PARAM_STOCKSTRUCT_OVERLAY", overlayCanvasBase.getStockStruct3());
        }

    }

    /**
     * Stored without a redraw; it takes effect on the next draw.
     */
    public void setOverlayCanvasBase(TrendPageModel canvasBase1) {
        if (overlayCanvasBase != canvasBase1) {
            overlayCanvasBase = canvasBase1;
        }
    }
}
