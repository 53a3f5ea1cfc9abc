/*
 * A drawable View base that holds a Painter bound to the canvas, a Scroller, and two Bounds:
 * holeRect for the full scrollable content and visibleRect for the window onto it. Scrolling is
 * clamped to the gap between these two rects. Touch events record the down point and the running
 * deltaX and deltaY. When mode is 1 (vertical) or 2 (horizontal), the overridden scrollTo derives
 * and clamps its target from those deltas. Redraws go through a Handler message that calls
 * invalidate, and computeScroll feeds Scroller animations into the plain View scroll. The
 * constructor copies the bounds, runs updateRects and then initLayout, which sizes rows from
 * AppContext settings.
 */
package app.scroll2;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.control.utils.Pub;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import ui.canvas.Bounds;
import ui.canvas.Painter;

/**
 * 可横向或纵向拖动滚动的画布视图基类
 */
public class ScrollBaseView extends View {
	
	/**
	 * Shared by all instances; initLayout refreshes it from the Painter default text height and
	 * getCenterOffset reads it back.
	 */
	public static int fontHeight;
	
	public int lineHeight;
	/**
	 * Number of rows that fit below the table head, computed in initLayout.
	 */
	public int rowCount;
	public Scroller scroller;
	/**
	 * Drag threshold in pixels; isDraggedX and isDraggedY need a delta strictly greater than this.
	 */
	public final int slopPx = 5;
	public Painter painter = new Painter();
	
	/**整块画布区域**/
	public Bounds baseRect;
	public boolean ready;
	/**可滚动区域**/
	public Bounds holeRect;
	public Bounds visibleRect;
	public Activity activity;
	public int downX;
	public int downY;
	public int deltaX;
	public int deltaY;
	
	/**
	 * 0 leaves scrollTo unclamped, 1 clamps vertical drags, 2 clamps horizontal drags.
	 */
	public int mode = 0;
	public long touchDownTime;
	public boolean dragStarted;
	public LinearLayout contentLayout;
	public Handler handler;
	public int trailingPad = 0;

	public AppContext config;

    public final int inset = ResourceUtils.intDpToPx(2);
	
	{
		config = AppContext.getInstance();
		// The handler binds to the looper of the constructing thread. Every code from 0 to 3 ends
		// in invalidate, and returning false lets Handler still run its own handleMessage.
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
		        case 0: //REPAINT
		        case 1:
		        case 2:
		        case 3:
		        	invalidate();
					break;
		        }
				return false;
			}
		});
	}
	
	public static int getCachedFontHeight() {
		return ScrollBaseView.fontHeight;
	}
	
	public static int getFontHeight() {
		return Painter.getDefaultTextHeight();
	}
	
	public int getRowHeight() {
		return lineHeight;
	}
	
	public int getRowCount() {
		return rowCount;
	}
	
	@Override
	public void computeScroll() {
		// Calls super.scrollTo directly, so animated positions bypass the drag clamping in the
		// overridden scrollTo.
		if (scroller.computeScrollOffset()) {  
	        super.scrollTo(scroller.getCurrX(), scroller.getCurrY());  
	        requestRedraw();
		}
	}
	
	public int getCenterOffset() {
		// Offset from a row's top to its text baseline: row height 40, font height 20 and inset 2
		// give (40 + 20) / 2 - 2 = 28. Because getRowHeight can be overridden, the subclass row
		// height is the one used.
		return (getRowHeight() + getCachedFontHeight()) / 2 - this.inset;
	}
		
	public final void initLayout() {
		
		
		setupPaint();

	    fontHeight = getFontHeight();
		
		lineHeight = this.config.getTableLineHeight();

	    // For example, a height of 600, a head of 40 and a line height of 50 give 560 / 50 + 1 =
	    // 12 rows.
	    rowCount = (baseRect.height() - this.config.getTableHeadHeight()) / lineHeight + 1;
	    // A zero result happens when the head is at least one line height taller than the view; it
	    // is raised to one row.
	    if (rowCount == 0) rowCount = 1;
	}

	public ScrollBaseView(Activity activity, Bounds bounds) {
		 super(activity);
		this.activity = activity;
		setWillNotDraw(false);
		scroller = new Scroller(getContext());
		
		// The bounds are copied before updateRects and initLayout, which both read baseRect.
		// updateRects can be overridden, and it runs here before any subclass fields are
		// initialised.
		baseRect = new Bounds(bounds);
		ready = true;
		setBackgroundColor(Pub.colorWhite);
		updateRects();
		
		initLayout();
	}
	
	public void postRedraw() {
		handler.sendMessage(Message.obtain(handler, 0));
	}
	
	public View getView() {
		return contentLayout;
	}
	
	/**
	 * A fixed-duration Scroller.startScroll; computeScroll then plays it frame by frame.
	 */
	public void startFling(int startX, int startY, int deltaX, int deltaY, int duration) {
		scroller.startScroll(startX, startY, deltaX, deltaY, duration);
	}
	
	public void prepareCanvas(boolean flag) {
		this.painter.setColor(Pub.colorWhite);
		// Paints white from one view width left of baseRect to five widths past holeRect.right,
		// and five view heights down, so scrolled areas are covered too.
		this.painter.fillRect(baseRect.left - baseRect.width(), 0, holeRect.right + baseRect.width() * 5,
	            0 + baseRect.height() * 5);
	}
	
	public boolean isDraggedX() {
		return Math.abs(deltaX) > this.slopPx;
	}
	
	public boolean isDraggedY() {
		return Math.abs(deltaY) > this.slopPx;
	}
	
	public void requestRedraw() {
	    this.handler.sendMessage(Message.obtain(this.handler, 0));
	}
	
	public void setupPaint() {
		this.painter.swapTextSize(ResourceUtils.intDpToPx(config.getHqCanvasFontSize()));
		this.painter.swapStrokeWidth(3.0f);
		this.painter.setAntiAlias(true);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Only binds the canvas; drawing through painter relies on this having run.
		this.painter.setCanvas(canvas);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, menu included, is reported as consumed; only non-menu keys reach
		// handleKeyDown.
		if (keyCode != KeyEvent.KEYCODE_MENU) handleKeyDown(keyCode);
		return true;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_MENU) handleKeyUp(keyCode);
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.downX = (int) event.getX();
			this.downY = (int) event.getY();
            this.touchDownTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_MOVE:
			boolean bStartDrag = false;
			// A down point of (0,0) is treated as unset, so this move becomes the origin and
			// produces no delta.
			if (this.downX == 0 && this.downY == 0) bStartDrag = true;
			if (this.downX == 0) this.downX = (int) event.getX();
			if (this.downY == 0) this.downY = (int) event.getY();
			if (bStartDrag) return true;
			// Deltas are origin minus current, so moving the finger up or left gives positive
			// values.
			this.deltaX = this.downX - (int) event.getX();
			this.deltaY = this.downY - (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			this.deltaX = this.downX - (int) event.getX();
			this.deltaY = this.downY - (int) event.getY();

		}
		return true;
	}
	
	public boolean handleKeyDown(int keyCode) {
		return true;
	}
	
	public boolean handleKeyUp(int keyCode) {
		return true;
	}
  
	
	  @Override
	  public void scrollTo(int x, int y)
	  {
	    // In vertical mode a negative y means the target comes from deltaY plus the scroller Y.
	    // For example, deltaY 30, scroller Y 100, scroll 100 and a limit of 500 give y 130.
	    if (this.mode == 1) {
	      if (y < 0) {
	        y = deltaY + scroller.getCurrY();
	        if (y < 0) y = 0;
	      }
	      x = scroller.getCurrX();
	      int nScrollY = getScrollY();

	      // The furthest vertical scroll: how far the content bottom lies past the visible bottom.
	      int nCanHoleScrollDelta = holeRect.bottom - visibleRect.bottom;

	      int nToY = 0;
	      if (nScrollY >= 0) {
	        nToY = nScrollY > nCanHoleScrollDelta ? nCanHoleScrollDelta : y;
	      }

	      if (nScrollY == 0) {
	        // At the top with a downward pull, or at the limit with an upward push, nothing moves.
	        if (deltaY < 0) return;
	        y = nToY > nCanHoleScrollDelta ? nCanHoleScrollDelta : nToY;
	      } else {
	        if ((nScrollY == nCanHoleScrollDelta) && (deltaY > 0)) return;
	        y = nToY;
	      }
	    } else if (this.mode == 2) {
	      // Horizontal mode uses the same negative-value convention, with x clamped into 0 to hole
	      // width minus visible width.
	      if (x < 0) {
	        x = deltaX + scroller.getCurrX();
	        if (x < 0) x = 0;
	      }
	      y = scroller.getCurrY();
	      int nScrollX = getScrollX();
	      int nCanHoleScrollDelta = holeRect.width()-visibleRect.width();
	      if (x > nCanHoleScrollDelta) {
	        x = nCanHoleScrollDelta;
	      }
	      if (x < 0) {
	        x = 0;
	      }

	      if (nScrollX == 0) {
	        if (deltaX < 0) return;
	      } else if ((nScrollX == nCanHoleScrollDelta) && (deltaX > 0)) {
	        return;
	      }
	    }
	    super.scrollTo(x, y);
	  }

	public void updateRects() {
    	// Both rects share the base bounds object, so the scroll range is zero in both directions.
    	this.holeRect = this.baseRect;
        this.visibleRect = this.baseRect;
        postRedraw();
	}
	
	public void setupPaintPlain() {
	    this.painter.swapTextSize(ResourceUtils.intDpToPx(config.getHqCanvasFontSize()));
	    this.painter.swapStrokeWidth(1.0f);
	    this.painter.setAntiAlias(true);
	}

	public int getContentWidth() {
		// The base width minus trailingPad.
		return baseRect.width() - trailingPad;
	}
	
}
