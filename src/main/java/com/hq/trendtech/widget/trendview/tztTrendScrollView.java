/*
 * NestedScrollView whose touch scrolling can be switched off, and which tells an
 * OnScrollStopListener when nested scrolling has stopped. Each stop starts one delayed action of
 * 500 unless one is already pending; when it fires, it clears itself and calls the listener.
 * trendLayout is only stored here.
 */
package com.hq.trendtech.widget.trendview;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hq.trendtech.layout.tztTrendLayout;

import app.codes.DelayedAction;

public class tztTrendScrollView extends NestedScrollView {

    public interface OnScrollStopListener{
        void onScrollStopped();
    }

    /**
     * When false, the view neither intercepts touches nor takes down events, so children get the
     * whole gesture.
     */
    public boolean scrollingEnabled = true;
    public tztTrendLayout trendLayout;

    private OnScrollStopListener listener;

    public tztTrendScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public tztTrendScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    /**
     * Only this constructor sets the listener; with the other constructors the delayed action
     * fires but calls nobody.
     */
    public tztTrendScrollView(Context context,OnScrollStopListener listener){
        super(context);
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is gated; later events go to the parent class, so a drag that has
        // already started goes on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            return scrollingEnabled && super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    public void setScrollingEnabled(boolean enabled) {
        this.scrollingEnabled = enabled;
    }

    public void setTrendLayout(tztTrendLayout trendLayout) {
        this.trendLayout = trendLayout;
    }

    private DelayedAction delayedAction;

    @Override
    public void stopNestedScroll() {
        super.stopNestedScroll();
        try {
            // Stops that come while an action is pending do not restart its delay; because the
            // action sets delayedAction to null when it fires, the next stop schedules a new one.
            if(delayedAction == null){
                delayedAction = new DelayedAction(500, false) {
                    @Override
                    public void doDelayAction() {
                        if(delayedAction != null){
                            delayedAction.stop();
                            delayedAction = null;
                        }
                        if(listener != null){
                            listener.onScrollStopped();
                        }
                    }
                };
                delayedAction.start();
            }
        } catch (Exception e){
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

}
