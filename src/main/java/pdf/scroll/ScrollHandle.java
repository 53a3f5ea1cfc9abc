/*
 * Draws a draggable handle that shows the current page number along one edge of a PDFView and
 * keeps it in step with the document's scroll position. setupLayout must run first, because it
 * attaches the handle and stores the view reference that every positioning method reads. Scrolling
 * the document calls setScroll, which shows and places the handle. Dragging runs the same
 * placement and pushes the resulting fraction back to the PDFView. scheduleHide hides the handle
 * one second later through a shared Handler and Runnable, and a new press or a scroll while
 * visible cancels that pending hide.
 */
package pdf.scroll;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import pdf.render.ResourceIdsOne;

import app.util3.DensityUtil;

public class ScrollHandle extends RelativeLayout implements ScrollHandleApi {

    public boolean inverted;
    public TextView pageNumView;
    public Context context;
    public PDFView pdfView;
    /**
     * Pixel offset from the handle's edge to the point that stands for its place in the document.
     * calculateMiddle updates it and setPosition subtracts it.
     */
    public float relativePos = 0;
    /**
     * Distance from the finger to the handle's edge, captured on press so the handle does not jump
     * when dragging starts.
     */
    public float touchOffset;
    public Handler handler = new Handler();
    /**
     * Posted by scheduleHide, and removed on a new press and when setScroll runs while the handle
     * is visible.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public ScrollHandle(Context context) {
        this(context, false);
    }

    public ScrollHandle(Context context, boolean inverted) {
        super(context);
        this.context = context;
        this.inverted = inverted;
        pageNumView = new TextView(context);
        // The handle starts hidden until the first setScroll shows it.
        setVisibility(INVISIBLE);
        setTextColor(Color.BLACK);
        setTextSize(16);
    }

    /**
     * Size and edge depend on pdfView.isSwipeVertical() and inverted: 65x40 dp or 40x65 dp. setScroll
     * dereferences pdfView, so this must run first.
     */
    public void setupLayout(PDFView pdfView) {
        int align, width, height;
        Drawable background;

        if (pdfView.isSwipeVertical()) {
            height = 40;
            width = 65;
            if (inverted) {
                align = ALIGN_PARENT_LEFT;
                background = ContextCompat.getDrawable(context, ResourceIdsOne.handleLeftId);
            } else {
                align = ALIGN_PARENT_RIGHT;
                background = ContextCompat.getDrawable(context, ResourceIdsOne.handleRightId);
            }
        } else {
            width = 40;
            height = 65;
            if (inverted) {
                align = ALIGN_PARENT_TOP;
                background = ContextCompat.getDrawable(context, ResourceIdsOne.handleTopId);
            } else {
                align = ALIGN_PARENT_BOTTOM;
                background = ContextCompat.getDrawable(context, ResourceIdsOne.handleBottomId);
            }
        }

        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(background);
        } else {
            setBackground(background);
        }

        RelativeLayout.LayoutParams lp = new LayoutParams(DensityUtil.dpToPx(context, width), DensityUtil.dpToPx(context, height));
        lp.setMargins(0, 0, 0, 0);

        LayoutParams tvParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which centres the page number inside the handle.
        tvParams.addRule(CENTER_IN_PARENT, -1);
        addView(pageNumView, tvParams);

        lp.addRule(align);
        pdfView.addView(this, lp);

        this.pdfView = pdfView;
    }

    public void setScroll(float position) {
        if (!isHandleShown()) {
            show();
        } else {
            handler.removeCallbacks(hideRunnable);
        }
        // position is a fraction of the view's length along the scroll axis: with a vertical view
        // 1000 px high, 0.25 becomes 250 px.
        setPosition((pdfView.isSwipeVertical() ? pdfView.getHeight() : pdfView.getWidth()) * position);
    }

    private void setPosition(float pos) {
        if (Float.isInfinite(pos) || Float.isNaN(pos)) {
            return;
        }
        float pdfViewSize;
        if (pdfView.isSwipeVertical()) {
            pdfViewSize = pdfView.getHeight();
        } else {
            pdfViewSize = pdfView.getWidth();
        }

        // The clamp keeps the handle's 40 dp along the scroll axis inside the view: with a 1000 px
        // view and 40 dp at 100 px, pos stays between 0 and 900.
        pos -= relativePos;
        if (pos < 0) {
            pos = 0;
        } else if (pos > pdfViewSize - DensityUtil.dpToPx(context, 40)) {
            pos = pdfViewSize - DensityUtil.dpToPx(context, 40);
        }

        if (pdfView.isSwipeVertical()) {
            setY(pos);
        } else {
            setX(pos);
        }

        calculateMiddle();
        invalidate();
    }

    // keeps the touch point's offset inside the handle proportional to its place in the document view
    public final void calculateMiddle() {
        float pos, viewSize, pdfViewSize;
        if (pdfView.isSwipeVertical()) {
            pos = getY();
            viewSize = getHeight();
            pdfViewSize = pdfView.getHeight();
        } else {
            pos = getX();
            viewSize = getWidth();
            pdfViewSize = pdfView.getWidth();
        }
        // Example: view height 1000, handle height 100, Y 450 and a previous relativePos of 50
        // give (500 / 1000) * 100 = 50.
        relativePos = ((pos + relativePos) / pdfViewSize) * viewSize;
    }

    public void setPageNum(int pageNum) {
        String text = String.valueOf(pageNum);
        if (!pageNumView.getText().equals(text)) {
            pageNumView.setText(text);
        }
    }

    public boolean isHandleShown() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    /**
     * Dragging is handled only once pdfView is set and has pages, and pdfView.documentFitsView() is false.
     */
    public final boolean isPdfReady() {
        return pdfView != null && pdfView.getPageCount() > 0 && !pdfView.documentFitsView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isPdfReady()) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            // There is no break here, so a press also runs the ACTION_MOVE branch and the handle
            // moves to the finger at once. stopFling halts any ongoing document fling first.
            case MotionEvent.ACTION_POINTER_DOWN:
                pdfView.stopFling();
                handler.removeCallbacks(hideRunnable);
                if (pdfView.isSwipeVertical()) {
                    touchOffset = event.getRawY() - getY();
                } else {
                    touchOffset = event.getRawX() - getX();
                }

            case MotionEvent.ACTION_MOVE:
                if (pdfView.isSwipeVertical()) {
                    // Adding relativePos here cancels its subtraction inside setPosition, so the
                    // handle's edge follows the finger minus touchOffset.
                    setPosition(event.getRawY() - touchOffset + relativePos);
                    // relativePos divided by the handle's length gives the fraction passed to
                    // pdfView.setPositionOffset.
                    pdfView.setPositionOffset(relativePos / (float) this.getHeight(), false);
                } else {
                    setPosition(event.getRawX() - touchOffset + relativePos);
                    pdfView.setPositionOffset(relativePos / (float) this.getWidth(), false);
                }
                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting or cancelling hides the handle after the delay instead of at once.
                scheduleHide();
                return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void scheduleHide() {
        // The 1000 ms hide is cleared again by the next press.
        handler.postDelayed(hideRunnable, 1000);
    }

    @Override
    public void removeFromParent() {
        // Relies on pdfView having been stored by setupLayout.
        pdfView.removeView(this);
    }

    public void setTextColor(int color) {
        pageNumView.setTextColor(color);
    }

    public void setTextSize(int size) {
        // The size is in dp, so the 16 set in the constructor scales with screen density.
        pageNumView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
