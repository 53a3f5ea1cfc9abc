/*
 * Turns raw touch events on a view into down, tap, move, long-press, release and cancel callbacks
 * on a GestureListener. ACTION_DOWN records the down point and posts a LongPressRunnable delayed
 * by timeout. Moving beyond slop, a cancel, a tap or a second pointer removes it. If it runs while
 * tracking, it sets longPressed and reports the down point. The tracking and longPressed flags,
 * shared by the touch path and the runnable, decide whether ACTION_UP becomes a tap or a release;
 * with a null view nothing is posted, so no long press fires.
 */
package app.trend.chip;

import android.view.MotionEvent;
import android.view.View;

/**
 * 长按手柄定义
 */
public class LongPressHandler
{
    public View view;

    /**
     * True from ACTION_DOWN until UP, CANCEL or a second pointer; the runnable reports a long
     * press only while it is set.
     */
    public boolean              tracking;
    public float downX, downY;
    public boolean longPressed;
    public int     slop;
    /**
     * postDelayed reads this as milliseconds, so the default is 300 ms.
     */
    public int     timeout;

    public GestureListener        listener;
    public LongPressRunnable      longPressRunnable;

    public LongPressHandler( View view , GestureListener listener )
    {
        tracking = false;
        this.view = view;
        slop = 10;
        timeout = 300;
        this.listener = listener;
    }

    public final void scheduleLongPress()
    {
        longPressed = false;
        // Created once and reused, so removeCallbacks in cancelLongPress removes the same instance
        // that was posted.
        if( longPressRunnable == null )
        {
            longPressRunnable = new LongPressRunnable();
        }
        if( view != null )
        {
            view.postDelayed( longPressRunnable , timeout );
        }
    }

    public boolean isWithinSlop( MotionEvent event )
    {
        float dx = Math.abs( event.getX() - downX );
        float dy = Math.abs( event.getY() - downY );
        // Each axis is checked separately against the down point: down at (100,100) and an event
        // at (108,95) give dx 8 and dy 5, within the default slop of 10, while (111,100) falls
        // outside.
        return dx <= slop && dy <= slop;
    }

    public boolean onTouchEvent( MotionEvent event )
    {
        int action = event.getActionMasked();

        switch( action )
        {
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                listener.onPointerDown();
                // 新增手指按下，取消之前的手势跟踪
                tracking = false;
                cancelLongPress();
                listener.onCancel();
                break;
            }
            case MotionEvent.ACTION_DOWN:
            {

                downX = event.getX();
                downY = event.getY();
                longPressed = false;
                tracking = true;
                listener.onDown( ( int ) event.getX() , ( int ) event.getY() );
                scheduleLongPress();
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                // Before a long press, a move outside slop of the down point only cancels it and
                // is not forwarded, and the method returns true. Moves within slop, or any move
                // after a long press, go to onMove, whose result is returned.
                if( !longPressed && !isWithinSlop( event ) )
                {
                    // 滑动超过允许范围，取消长按
                    cancelLongPress();
                }
                else
                {
                    return listener.onMove((int) event.getX(), (int) event.getY() );
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            {
                tracking = false;
                cancelLongPress();
                listener.onCancel();
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                // An UP after a cancel or a second pointer reaches no listener.
                if( !tracking )
                {
                    break;
                }
                tracking = false;
                if( !longPressed )
                {
                    // 抬起时未触发长按
                    if( isWithinSlop( event ) )
                    {
                        listener.onTap( ( int ) event.getX() , ( int ) event.getY() );
                    }
                    cancelLongPress();
                }
                else
                {
                    listener.onRelease( ( int ) event.getX() , ( int ) event.getY() );
                }
                break;
            }
        }
        // Every other action is also reported as consumed.
        return true;
    }

    public final void cancelLongPress()
    {
        if( longPressRunnable != null && view != null )
        {
            view.removeCallbacks( longPressRunnable );
        }
    }

    public void setSlop( int value )
    {
        this.slop = value;
    }

    public class LongPressRunnable implements Runnable
    {
        @Override
        public void run()
        {
            // Guards against a run that slips past a removal after tracking was cleared.
            if( tracking )
            {
                longPressed = true;
                listener.onLongPress( ( int ) downX , ( int ) downY );
            }
        }
    }

    public static interface GestureListener
    {
        void onDown( int x , int y );

        void onTap( int x , int y );

        boolean onMove(int x, int y);

        void onRelease( int px , int py );

        void onLongPress( int px , int py );

        void onCancel();

        void onPointerDown();
    }

    /**
     * Gives empty onDown, onRelease and onPointerDown; subclasses must still implement onTap,
     * onMove, onLongPress and onCancel.
     */
    public static abstract class NoOpListener implements GestureListener
    {

        @Override
        public void onDown( int x , int y )
        {

        }

        @Override
        public void onRelease( int x , int y )
        {

        }

        @Override
        public void onPointerDown()
        {
            
        }
    }

}
