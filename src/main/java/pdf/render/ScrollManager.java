/*
 * Moves a PDFView by two mechanisms that never run together: an OverScroller fling, advanced only
 * when computeScroll is called, and 400 ms decelerating ValueAnimators that slide one axis or zoom
 * about a fixed point. Every start method first calls cancelAnimation, which also stops any fling.
 * When a fling runs out or a zoom animation ends, the view reloads pages and the scroll handle is
 * told to hide after a delay; the single-axis slides do neither.
 */
package pdf.render;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import com.github.barteksc.pdfviewer.PDFView;

public class ScrollManager {

    public PDFView pdfView;
    public OverScroller scroller;

    public ValueAnimator animator;
    /**
     * True only while a fling started by fling has not yet been wrapped up, so computeScroll does
     * its end work once.
     */
    public boolean flinging = false;

    public class PointAnimationListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

        public final float x;
        public final float y;

        public PointAnimationListener(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // The animated value is the zoom level, applied around the point fixed at
            // construction.
            ScrollManager.getPdfView(ScrollManager.this).zoomCenteredTo(((Float) valueAnimator.getAnimatedValue()).floatValue(), new PointF(this.x, this.y));
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // ValueAnimator also calls onAnimationEnd after cancel, so a zoom cut short by a new
            // scroll still reloads pages.
            ScrollManager.getPdfView(ScrollManager.this).loadPages();
            ScrollManager.finishAnimation(ScrollManager.this);
        }
    }

    public class XAnimationListener implements ValueAnimator.AnimatorUpdateListener {
        public XAnimationListener() {
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
            // Only X follows the animation; Y is read fresh each frame so it keeps the view's
            // current offset.
            ScrollManager.getPdfView(ScrollManager.this).moveTo(floatValue, ScrollManager.getPdfView(ScrollManager.this).getCurrentYOffset());
        }
    }

    public class YAnimationListener implements ValueAnimator.AnimatorUpdateListener {
        public YAnimationListener() {
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
            ScrollManager.getPdfView(ScrollManager.this).moveTo(ScrollManager.getPdfView(ScrollManager.this).getCurrentXOffset(), floatValue);
        }
    }

    public ScrollManager(PDFView pdfView) {
        this.pdfView = pdfView;
        this.scroller = new OverScroller(pdfView.getContext());
    }

    public static PDFView getPdfView(ScrollManager scrollManager) {
        return scrollManager.pdfView;
    }

    public static void finishAnimation(ScrollManager scrollManager) {
        scrollManager.notifyScrollHandle();
    }

    public void computeScroll() {
        // computeScrollOffset is true while the fling is still moving; each such call places the
        // view at the scroller's current point and loads the page under that offset.
        if (this.scroller.computeScrollOffset()) {
            this.pdfView.moveTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            this.pdfView.loadPageByOffset();
        } else if (this.flinging) {
            this.flinging = false;
            this.pdfView.loadPages();
            notifyScrollHandle();
        }
    }

    public final void notifyScrollHandle() {
        if (this.pdfView.getScrollHandle() != null) {
            this.pdfView.getScrollHandle().hideDelayed();
        }
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        cancelAnimation();
        // The flag must be set after cancelAnimation, because that call's stopFling clears it.
        this.flinging = true;
        this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    public void animateX(float from, float to) {
        cancelAnimation();
        // Example: animateX(0, -300) slides the X offset from 0 to -300 over 400 ms, slowing
        // toward the end.
        this.animator = ValueAnimator.ofFloat(from, to);
        this.animator.setInterpolator(new DecelerateInterpolator());
        this.animator.addUpdateListener(new XAnimationListener());
        this.animator.setDuration(400L);
        this.animator.start();
    }

    public void animateY(float from, float to) {
        cancelAnimation();
        this.animator = ValueAnimator.ofFloat(from, to);
        this.animator.setInterpolator(new DecelerateInterpolator());
        this.animator.addUpdateListener(new YAnimationListener());
        this.animator.setDuration(400L);
        this.animator.start();
    }

    public void animateXY(float centerX, float centerY, float from, float to) {
        cancelAnimation();
        // Here from and to are zoom levels, not offsets; the same listener also receives lifecycle
        // events so it can finish up at the end.
        this.animator = ValueAnimator.ofFloat(from, to);
        this.animator.setInterpolator(new DecelerateInterpolator());
        PointAnimationListener pointAnimationListener = new PointAnimationListener(centerX, centerY);
        this.animator.addUpdateListener(pointAnimationListener);
        this.animator.addListener(pointAnimationListener);
        this.animator.setDuration(400L);
        this.animator.start();
    }

    public void cancelAnimation() {
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
            this.animator = null;
        }
        stopFling();
    }

    public void stopFling() {
        this.flinging = false;
        // forceFinished makes the next computeScrollOffset return false, and with flinging already
        // false computeScroll then does nothing.
        this.scroller.forceFinished(true);
    }
}
