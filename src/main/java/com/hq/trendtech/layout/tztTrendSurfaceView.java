/*
 * SurfaceView that repaints on a background thread about every 50 ms while its surface exists. The
 * constructors register this view as the holder's callback and create a DrawThread. surfaceCreated
 * starts that thread, first creating a fresh one if the old one has already been started, and
 * surfaceDestroyed clears both loop flags so run() ends. Each frame locks the surface canvas,
 * points the shared Painter at it and fills the main model's base area with white. The model
 * fields are set from the caller's thread and read on the draw thread.
 */
package com.hq.trendtech.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;

import app.trend2.TrendPageModel;

import ui.canvas.Painter;

public class tztTrendSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public Painter drawer = new Painter();   //画图对象

    public TrendPageModel canvasBase;
    public TrendPageModel overlayCanvasBase;
    public TrendPageModel drawLineCanvasBase;

    public DrawThread drawThread;

    public tztTrendSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The thread is created here but only started by surfaceCreated, once a surface exists.
        startDrawThread();
    }

    public tztTrendSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        startDrawThread();
    }

    /**
     * Uses the same one-pixel left and top and two-pixel right and bottom margin around baseRect
     * as the bitmap view; for example, 0,0,100,50 fills -1,-1,102,52. clearColor is not read.
     */
    public void refreshCanvas(boolean clearColor) {
        if (canvasBase == null) return;
        drawer.setColor(Pub.colorWhite);
        drawer.fillRect(canvasBase.baseRect.left - 1, canvasBase.baseRect.top - 1, canvasBase.baseRect.right + 2, canvasBase.baseRect.bottom + 2);
    }

    public final void startDrawThread() {
        // Guarded so that both constructors create at most one thread.
        if (drawThread == null) {
            SurfaceHolder holder = getHolder();
            holder.addCallback(this);
            drawThread = new DrawThread(holder, getContext());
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
     * onCanvasBaseChanged runs only when the reference actually changes; it is an empty hook here.
     */
    public void setCanvasBase(TrendPageModel canvasBase) {
        if (this.canvasBase != canvasBase) {
            this.canvasBase = canvasBase;
            onCanvasBaseChanged();
        }
    }

    public void onCanvasBaseChanged() {
    }

    public void setDrawLineCanvasBase(TrendPageModel canvasBase) {
        if (this.drawLineCanvasBase != canvasBase) {
            this.drawLineCanvasBase = canvasBase;
        }
    }

    public void setOverlayCanvasBase(TrendPageModel canvasBase) {
        if (this.overlayCanvasBase != canvasBase) {
            this.overlayCanvasBase = canvasBase;
        }
    }

    /**
     * running means draw frames and alive means keep looping. The loop continues while either is
     * true, so with running false and alive true the thread only sleeps.
     */
    public class DrawThread extends Thread {
        public final SurfaceHolder holder;
        public Context context;
        public volatile boolean running;
        public volatile boolean alive;

        public DrawThread(SurfaceHolder holder, Context context) {
            this.holder = holder;
            this.context = context;
            running = false;
            alive = true;
        }

        public void drawFrame(Canvas canvas) {
            drawer.setCanvas(canvas);
            if (canvasBase == null) return;
            refreshCanvas(true);
        }

        @Override
        public void run() {
            Canvas canvas = null;
            // Each pass draws at most one frame, and only while running is true.
            while (running || alive) {
                if (running) {
                    synchronized (holder) {
                        try {
                            canvas = holder.lockCanvas(null);
                            drawFrame(canvas);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Unlocking sits in finally so that a canvas locked before a drawing
                            // failure is still posted. Its own exceptions are caught so the loop
                            // keeps going.
                            try {
                                holder.unlockCanvasAndPost(canvas);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The 50 ms sleep caps the loop at about 20 passes per second, whether or not a
                // frame was drawn.
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * A Thread can be started only once, so after a destroy and create cycle the old thread, whose
     * state is no longer NEW, is replaced. running is set before start() so the first pass already
     * draws.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!drawThread.running) {
            if (drawThread.getState() != Thread.State.NEW) {
                drawThread = new DrawThread(holder, getContext());
            }
            drawThread.running = true;
            drawThread.start();
        }
    }

    /**
     * Clearing both flags lets run() exit after its current pass and sleep; this method does not
     * wait for the thread to end.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        if (drawThread.running) {
            drawThread.running = false;
            drawThread.alive = false;

        }

    }
}
