/*
 * An overlay view that outlines a four-cornered recognition area. drawRecArea copies the corners
 * and an error flag, then schedules a redraw; onDraw strokes the outline in white, or in red when
 * the error flag is set, and clean hides it.
 */
package com.jalvirex.mobile.account.idscaner.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class RecAreaView extends View {

	private boolean drawRect = true;
	private boolean onErrorArea = false;
	private final Paint mPaint = new Paint();
	private PointF tl, tr, br, bl;

	public RecAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(50);
		mPaint.setAntiAlias(true);
		tl = new PointF();
		tr = new PointF();
		br = new PointF();
		bl = new PointF();
	}

	private void drawQuad(Canvas canvas, Paint paint) {
		canvas.save();
		Path path = new Path();
		path.moveTo(tl.x, tl.y);
		path.lineTo(tr.x, tr.y);
		path.lineTo(br.x, br.y);
		path.lineTo(bl.x, bl.y);
		path.lineTo(tl.x, tl.y);
		path.setLastPoint(tl.x, tl.y);
		path.close();

		// Any corner coordinate equal to 0 counts as unset, and the points start at (0,0), so
		// nothing is drawn until drawRecArea supplies four corners with no zero coordinate.
		if(tl.x == 0 || tl.y == 0 ||
				tr.x == 0 || tr.y == 0 ||
				br.x == 0 || br.y == 0 ||
				bl.x == 0 || bl.y == 0) {
			return;
		}

		// This colour replaces the red that onDraw set, so the error flag alone decides the
		// colour.
		paint.setColor(onErrorArea ? Color.RED : Color.WHITE);
		paint.setAlpha(500);
		paint.setStrokeWidth(6);
		paint.setStyle(android.graphics.Paint.Style.STROKE);
		canvas.drawPath(path, paint);
	}

	public void clean() {
		drawRect = false;
		postInvalidate();
	}

	public void drawRecArea(boolean isOnErrorArea, PointF tl, PointF tr, PointF br, PointF bl) {
		// Copies the values into this view's own points, so the caller may reuse its PointF
		// objects afterwards.
		this.tl.set(tl);
		this.tr.set(tr);
		this.br.set(br);
		this.bl.set(bl);

		drawRect = true;
		onErrorArea = isOnErrorArea;
		// postInvalidate lets this be called from a thread other than the UI thread.
		postInvalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		mPaint.setColor(Color.RED);
		mPaint.setAlpha(500);
		mPaint.setStrokeWidth(6);
		mPaint.setStyle(android.graphics.Paint.Style.STROKE);
		if(drawRect) {
			drawQuad(canvas, mPaint);
		}
	}
}
