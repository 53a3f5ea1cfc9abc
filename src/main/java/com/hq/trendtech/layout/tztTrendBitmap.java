/*
 * Renders a trend page model into an offscreen ARGB bitmap, then copies that bitmap to the view.
 * refresh() resizes or reuses the bitmap through prepareCanvas and points the shared Painter at
 * bitmapCanvas. It then fills the background, draws the main model, any overlay labels and the
 * draw-line layer, and invalidates. onDraw() re-renders only when the model's canDraw flag is set,
 * points the Painter back at the screen, copies the bitmap and draws the info text last.
 * releaseBitmap() and reset() switch enabled, which decides whether prepareCanvas may allocate.
 */
package com.hq.trendtech.layout;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import app.codes.StockCodeUtil;

import app.trend2.TrendCanvas;
import app.trend2.TrendPageModel;

/**
 * Double-buffered trend view. refresh() renders the model into an offscreen bitmap through
 * bitmapCanvas, and onDraw() copies that bitmap to the screen. Split-mode pages other than 1023 and
 * 1003 skip the bitmap and use the direct drawing of the base class.
 */
public class tztTrendBitmap extends tztTrendBitmapBase {
    public Bitmap bitmap;  //用于绘制到主线程中的bitmap

    /**
     * Cleared by releaseBitmap and set again by reset. While it is false, prepareCanvas neither
     * allocates the bitmap nor rebuilds bitmapCanvas.
     */
    public boolean enabled = true;
    /**
     * Stays null until prepareCanvas first gets past its early returns; each later such call
     * replaces it with a new Canvas.
     */
    public Canvas bitmapCanvas = null;

    public tztTrendBitmap(Context context) {
        super(context);
    }

    public tztTrendBitmap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public tztTrendBitmap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reports true before the first successful prepareCanvas and after releaseBitmap.
     */
    @Override
    public boolean isBitmapEmpty() {
        return bitmap == null;
    }

    /**
     * Returns without touching bitmap or bitmapCanvas when there is no model, when enabled is
     * false, or when the model's base height is zero or negative. The clearColor argument is not
     * read.
     */
    @Override
    public void prepareCanvas(boolean clearColor) {
        if (canvasBase == null) return;

        if (!enabled) {
            return;
        }

        if (canvasBase.getBaseHeight() <= 0) {
            return;
        }

        // Reuse the bitmap unless it is missing, recycled or a different size from the model's
        // base rect. bitmapCanvas is rebuilt on every call either way.
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != canvasBase.getBaseWidth() || bitmap.getHeight() != canvasBase.getBaseHeight()) {
            bitmap = Bitmap.createBitmap(canvasBase.getBaseWidth(), canvasBase.getBaseHeight(), Bitmap.Config.ARGB_8888);
        }
        bitmapCanvas = new Canvas();
        bitmapCanvas.setBitmap(bitmap);
    }

    /**
     * 将内部bitmap清空
     */
    @Override
    public void releaseBitmap() {
        // Recycling frees the pixels, and the null makes refresh and onDraw return early.
        // enabled=false keeps prepareCanvas from allocating again until reset() is called.
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        enabled = false;
        System.gc();
    }

    /**
     * 清空内部bitmap, 下次refresh重新绘制
     */
    @Override
    public void reset() {
        // enabled must be set before prepareCanvas, or a bitmap dropped by releaseBitmap would not
        // be recreated. The null check covers a model that is missing or has no height, since
        // prepareCanvas then allocates nothing.
        enabled = true;
        prepareCanvas(true);
        if (bitmap != null) {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    /**
     * Calling prepareCanvas on every refresh means a model whose base size changed gets a bitmap
     * of the new size before drawing. updateClipRect then fills the background through the
     * Painter, which at this point targets bitmapCanvas.
     */
    @Override
    public void refresh() {

        try {
            if (isSpecialPage()) {
                super.refresh();
                return;
            }

            // With no bitmap (before any allocation or after releaseBitmap) both drawing and the
            // invalidate below are skipped.
            if (canvasBase == null || bitmap == null) return;

            prepareCanvas(true);
            canvas.setCanvas(bitmapCanvas);

            canvasBase.setDrawConfig(canvas);
            updateClipRect(true);
            Canvas c = bitmapCanvas;
            c.save();  //保存之前的矩阵现场

            c.clipRect(0, 0, canvasBase.getBaseWidth(), canvasBase.getBaseHeight());

            // The inner catch lets restore() still run when a model throws while drawing, keeping
            // save and restore balanced on bitmapCanvas.
            try {
                canvasBase.onDraw(canvas);

                // Overlay labels go only onto a TrendCanvas main model: for option stock types
                // whenever an overlay exists, for others only when the model reports overlay mode.
                if (canvasBase instanceof TrendCanvas) {

                    if (overlayCanvasBase != null && StockCodeUtil.isOptionType(canvasBase.getStockType())) {
                        overlayCanvasBase.onDrawLabels(canvas);
                    } else if (overlayCanvasBase != null && canvasBase.isOverlay()) {
                        overlayCanvasBase.onDrawLabels(canvas);
                    }
                }

                if (drawLineCanvasBase != null) {
                    drawLineCanvasBase.attachTo(canvasBase);
                    drawLineCanvasBase.onDraw(canvas);
                }
            } catch (Exception e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
            c.restore();  //恢复之前保存的矩阵现场
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }

        // Reached after a completed or failed draw but not after the early returns above; it
        // schedules onDraw to copy the new bitmap.
        invalidate();

        tztAjaxLog.i("testStocklistStr", "onDoDraw");
    }

    /**
     * 是否为特殊的翻页
     */
    public final boolean isSpecialPage() {
        // True only in split mode with a page type other than 1023 and 1003. For example, split
        // mode with page type 1004 gives true, so that page bypasses the bitmap.
        if (canvasBase != null && canvasBase.isSplitMode()) {
            if (canvasBase.getPageType() == 1023 || canvasBase.getPageType() == 1003) {
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * A pending canDraw flag is consumed before refresh, so the bitmap is redrawn once per request
     * and not on every frame. The overlay and the draw-line layer are drawn to the screen before
     * the bitmap is copied at 0,0, and the info text comes after it.
     */
    @Override
    public void onDraw(Canvas canvas_p) {
        try {
            if (isSpecialPage()) {
                super.onDraw(canvas_p);
                return;
            }

            if (canvasBase == null || bitmap == null) return;

            if (canvasBase.canDraw) {
                canvasBase.canDraw = false;
                canvasBase.onPause();
                refresh();
            }
            // The Painter is pointed back at the screen canvas, because refresh() left it on
            // bitmapCanvas.
            canvas.setCanvas(canvas_p);
            canvasBase.setDrawConfig(canvas);
            if (overlayCanvasBase != null && overlayCanvasBase.canDraw && canvasBase.isOverlay()) {
                overlayCanvasBase.onPause();
                overlayCanvasBase.canDraw = false;
                drawOverlay();
            }

            if (drawLineCanvasBase != null) {
                drawLineCanvasBase.canDraw = false;
                drawLineCanvasBase.onPause();
            }
            if (drawLineCanvasBase != null) {
                drawLineCanvasBase.attachTo(canvasBase);
                drawLineCanvasBase.onDraw(canvas);
            }
            if (bitmap != null) {
                canvas_p.drawBitmap(bitmap, 0, 0, canvas.getPaint());
            }

            canvasBase.onDrawInfo(canvas);
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }


    /**
     * Only a different model triggers work. With no bitmap yet, prepareCanvas runs first so that
     * refresh has a bitmap to draw into.
     */
    @Override
    public void setCanvasBase(TrendPageModel canvasBase) {
        if (this.canvasBase != canvasBase) {
            this.canvasBase = canvasBase;
            if (bitmap == null) {
                prepareCanvas(true);
            }
            refresh();
        }
    }

}
