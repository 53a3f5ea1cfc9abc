/*
 * Extends ListView so that one gesture drives either the list's own vertical scrolling or a
 * horizontal scroll handed to a tztTableWidget.ListCallBack. When a callback is set, touches go
 * through a GestureDetector that is built on first use. Its listener classifies each gesture once,
 * by the first axis to pass a 10 dp slop, as scrollType 1 (vertical) or 2 (horizontal). A
 * horizontal fling becomes a 25-step decaying series of offsets, clamped to the bounds the
 * callback reports, and played on a worker thread. A scroll listener tracks the visible rows and,
 * when scrolling stops, asks the callback for a window spanning about three screens of rows.
 */
package com.hq.paihang.widget.newtable;

import PrineVo.tztAjaxLog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import grid.PageInfo;

@SuppressLint("NewApi")
public class tztListView extends ListView {
    /**
     * Gesture classification: 0 means undecided, 1 means vertical, 2 means horizontal; it is reset
     * at the start of each gesture and set by the listener's onScroll.
     */
    public int scrollType = 0;
    public boolean scrolling = false;
    /**
     * Cleared by any new scroll or press to stop the animation loop; volatile because the worker
     * thread polls it.
     */
    public volatile boolean animating = false;
    /**
     * Thread most recently started by runAnimation; an older thread sees it no longer matches and
     * exits its loop.
     */
    private volatile Thread animThread;
    /**
     * Number of frames in a fling animation and the length of the offset array that startFling
     * builds.
     */
    public final int stepCount = 25;
    /**
     * Displacement of the current gesture from its down point, in pixels, refreshed on every
     * onScroll.
     */
    public float touchX;
    public float touchY;

    /**
     * Copied from the scroll listener's onScroll, so it is only kept current after
     * initScrollListener has run.
     */
    public int visibleCount;
    public int firstVisible;
    public GestureDetector gestureDetector;
    public tztTableWidget.ListCallBack callback;
    public int bounceSteps = 30;
    /**
     * The 10 dp slop converted to pixels, shared by both axis checks.
     */
    public final int slopThreshold = ResourceUtils.intDpToPx(10);

    public int getTouchDeltaX() {
        return (int) touchX;
    }

    /**
     * Returns {start, end} of the rows to draw: from one screen above the first visible row,
     * clamped at 0, to three screens past that start. With firstVisible 10 and visibleCount 8,
     * start is 2 and end is 26.
     */
    public int[] getNowDrawPostCount() {
        int[] result = new int[2];
        int nTopPos = firstVisible - visibleCount;
        if (nTopPos < 0)
            nTopPos = 0;
        result[0] = nTopPos;
        result[1] = nTopPos + (visibleCount) * 3;

        return result;
    }

    public tztListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public tztListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a callback there is nothing to scroll sideways, so the list behaves as a plain
        // ListView.
        if (callback == null)
            return super.onTouchEvent(ev);

        // Built with the application context; the listener's constructor also makes the list
        // long-clickable.
        if (gestureDetector == null)
            gestureDetector = new GestureDetector(AppContext.getApplication(), new TouchGestureListener());

        // When the listener reports the event handled, the ListView never sees it, which is how
        // horizontal moves are kept from scrolling rows.
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * @param callback the callback to set
     */
    public void setCallBack(tztTableWidget.ListCallBack callback) {
        this.callback = callback;
    }

    /**
     * Must be called for firstVisible and visibleCount to stay current and for onRangeChanged to
     * fire.
     */
    public void initScrollListener() {
        this.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (callback == null)
                    return;

                PageInfo lRange = callback.getRange();
                if (lRange == null)
                    return;

                // Only the idle state requests data, so a long fling asks once, when it settles.
                if (scrollState == SCROLL_STATE_IDLE) { // 停止滚动
                    int nTopPos = firstVisible - visibleCount;
                    if (nTopPos < 0)
                        nTopPos = 0;
                    lRange.start = nTopPos;
                    // Same window as getNowDrawPostCount, given as start plus count: firstVisible
                    // 3 and visibleCount 8 give start 0 and count 24.
                    lRange.count = (visibleCount) * 3;
                    callback.onRangeChanged(lRange);
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstVisible = firstVisibleItem;
                visibleCount = visibleItemCount;
                bounceSteps = totalItemCount;
            }
        });
    }

    public final boolean isPastSlopXValue(float delta) {
        return Math.abs(delta) > slopThreshold;
    }

    public final boolean isPastSlopYValue(float delta) {
        return Math.abs(delta) > slopThreshold;
    }

    // nAverageSpeed 向左滑动，速度为负数，向右滑动为正数
    public final void startFling(int nDeltaX, int nAverageSpeed) {
        // The planned total offset is a fifth of the fling speed; a leftward fling at -1000 px/s
        // plans -200.
        int delta = nAverageSpeed / 5;
        if (nDeltaX < 0) {// 左滑,左滑时，bounce加速度为负数，方向向左
            // Leftward motion is limited so scrollPos never drops below canvasWidth minus
            // rightDataWidth: with that bound at -500 and scrollPos at -400, -200 shrinks to -100.
            if (callback.getScrollPos() + delta < callback.getCanvasWidth() - callback.getRightDataWidth())// 如果回弹超出左边界
                delta = callback.getCanvasWidth() - callback.getRightDataWidth() - callback.getScrollPos();
        } else {// 右滑，加速度为整数，方向向右
            // Rightward motion stops at scrollPos 0, so delta becomes the amount that brings the
            // current position back to zero.
            if (callback.getScrollPos() + delta > 0)// 如果回弹超出右边界
                delta = -(callback.getScrollPos());
        }
        float[] bounce = new float[stepCount];


        int nSum = 0;
        // Weights grow by 1.5 from the last slot toward the first, so the first animation step is
        // the largest and each later one is two thirds of the one before; nSum adds the weights
        // truncated to ints.
        for (int bss = 0; bss < stepCount; bss++) {
            if (bss == 0) {
                bounce[stepCount - 1 - bss] = 1;

            } else {
                bounce[stepCount - 1 - bss] = (float) (bounce[stepCount - bss] * 1.5);
            }
            nSum = nSum + (int) (bounce[stepCount - 1 - bss]);
        }
        // k为缩放比例 K = (nAverageSpeed/5)/nSum
        float k = delta / (float) nSum;
        // Scaling every weight by k makes the steps add up to about delta while keeping the
        // decaying shape.
        for (int ss = 0; ss < stepCount; ss++) {
            if (ss == 0) {
                bounce[stepCount - 1 - ss] = k;
            } else {
                bounce[stepCount - 1 - ss] = bounce[stepCount - 1 - ss] * k;
            }
        }
        runAnimation(bounce);
    }

    public final void runAnimation(float[] values) {
        // On a new thread, each value is passed to callback.onScroll as an incremental offset
        // every 20 ms, so 25 steps last about half a second.
        animating = true;
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                int step = 0;
                // The loop ends after the last step, when a touch clears animating, or when a
                // newer runAnimation call replaces animThread.
                while (animating && animThread == Thread.currentThread()) {
                    if (step < stepCount) {
                        // onScroll runs on the worker thread, while onScrollDone is posted to the
                        // view's UI thread after each step.
                        callback.onScroll((int) values[step]);
                        step++;
                        if (callback != null) {
                            post(new Runnable() {

                                @Override
                                public void run() {
                                    callback.onScrollDone();
                                }
                            });
                        }
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                        }

                    } else {
                        animating = false;
                    }
                }
            }
        });
        animThread = thread;
        thread.start();
    }

    /**
     * Its callbacks read and write the outer view's gesture fields, so all gesture state lives on
     * the list itself.
     */
    public class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        public TouchGestureListener() {
            setLongClickable(true);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            tztAjaxLog.e("tztListviewGestureListener", "onFling;nScrollType=" + scrollType + ";nTouchDeltaX=" + touchX
                    + ";nTouchDeltaY=" + touchY + ";velocityX=" + velocityX);
            scrolling = false;
            if (scrollType == 1) { // 如果是上下滑动，调用父类的onFling方法
                return super.onFling(e1, e2, velocityX, velocityY);
            } else if (scrollType == 2) {// 如果是左右滑动,只处理fling事件
                // The full displacement from down to release is applied first, and the fling
                // animation then continues from that position.
                int scrollX = (int) (e2.getX() - e1.getX());
                callback.onScroll(scrollX);
                touchX = 0;
                // startFling gets the gesture's displacement, so it clamps against the matching
                // edge.
                startFling(scrollX, (int) velocityX);
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Clearing scrolling makes the next onScroll treat the move as a new gesture and reset
            // its state.
            scrolling = false;
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // scrolling stays true until a fling or the next touch down, so this reset runs once per gesture. It also
            // stops any running fling animation.
            if (!scrolling) { // 重置时设置为初始状态
                scrollType = 0;
                scrolling = true;
                touchX = 0;
                touchY = 0;
                animating = false;
            }
            animating = false;
            touchX = e2.getX() - e1.getX();
            touchY = e2.getY() - e1.getY();
            tztAjaxLog.e("tztListviewGestureListener", "onScroll;nScrollType=" + scrollType + ";nTouchDeltaX=" + touchX
                    + ";nTouchDeltaY=" + touchY + ";distanceX=" + distanceX);
            // The type is decided once and then stays fixed for the rest of the gesture; equal
            // displacements, such as touchX 20 and touchY -20, count as vertical.
            if (scrollType == 0) {
                // 移动距离未超过阈值，交给父类处理
                if (!isPastSlopYValue(touchY) && !isPastSlopXValue(touchX))
                    return super.onScroll(e1, e2, distanceX, distanceY);
                if (Math.abs(touchX) > Math.abs(touchY)) {// x,y方向上的移动距离比较
                    // x方向移动偏大
                    scrollType = 2;
                } else {
                    // y方向移动偏大
                    if (callback != null) {
                        callback.onScrollDone();
                    }
                    scrollType = 1;
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
            }
            tztAjaxLog.e("tztListviewGestureListener", "onScroll;nScrollType=" + scrollType);
            if (scrollType == 1) {// 上下滑动
                return super.onScroll(e1, e2, distanceX, distanceY);

            } else if (scrollType == 2) { // 左右滑动
                if (callback != null) {
                    callback.onScrollDone();
                }
                // Returning true consumes the move, so rows stay still; the horizontal offset
                // stays in touchX and can be read through getTouchDeltaX.
                return true;
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // pointToPosition returns ListView.INVALID_POSITION when the tap hits no row, and that
            // value is passed on unchanged.
            int position = pointToPosition((int) e.getX(), (int) e.getY());
            callback.onRowClick(position);
            // Resets the gesture fields and stops any animation after the tap.
            onShowPress(e);
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            // Marks a gesture as begun with type 0, so the next onScroll skips its reset but still
            // classifies the move from scratch.
            scrollType = 0;
            scrolling = true;
            touchX = 0;
            touchY = 0;
            animating = false;
        }
    }
}
