/*
 * Static helpers that paint chart annotations on a Painter and convert between screen positions,
 * bar indices, keys and prices for a KLineChart. The annotations are quote arrows, labelled lines,
 * boxes, retracement levels, channels and time-axis markers. Every draw method returns silently
 * unless the graphic is the expected subclass. Past its checks, it takes the stroke width from
 * getColor and the paint color from getEndIndex, draws the body with handle squares, and adds
 * selection marks when isVisible() is true. Each draw that gets past its checks ends by resetting
 * the shared Painter to stroke width 0 with anti-aliasing off. Segments go through
 * drawStyledSegment and arrowheads through drawArrowHead, which relies on rotatePoint. The index
 * and key helpers read the chart's klineData, display start position and xPositions, so their
 * results depend on the chart's current layout.
 */
package app.touch;

import PrineVo.tztAjaxLog;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import ui.canvas.Bounds;
import ui.canvas.Painter;
import ui.canvas.Point2;
import app.chart.BaseGraphic;
import app.chart.FibonacciRetracement;
import app.chart.ParallelChannel;
import app.chart.QuoteLabel;
import app.chart.QuoteMarker;
import app.chart.RangeSelection;
import app.chart.SelectionShape;
import app.chart.ShapeList;
import app.chart.ThreePointShape;
import app.chart.TradeSignal;
import app.chart.TwoPointLine;
import app.chart.TwoPointShape;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.trend2.KLineChart;

/**
 * Has no instance state; the public static fields below are shared sizing and color settings,
 * converted once when the class initializes, so changing one affects every annotation that reads
 * it.
 */
public class AnnotationPainter {
	/**
	 * Width of the hit-test strip that drawTimeAxis records for each vertical line; its Bounds
	 * reach defaultSize/2 to either side of the line's x.
	 */
	public static int defaultSize	= ResourceUtils.intDpToPx(12);
	/**
	 * Side of the filled squares that mark a shape's points in normal drawing; most callers centre
	 * them by subtracting handleSize/2 from the point.
	 */
	public static int handleSize	= ResourceUtils.intDpToPx(6);
	/**
	 * Side of the squares added when a shape is selected, and the gap between a label and its
	 * point in drawGridBox and drawBarLine; the quote arrows use half of it as the margin of their
	 * selection frame.
	 */
	public static int tickSize		= ResourceUtils.intDpToPx(6);
	/**
	 * Height of the dashed box around a selected TradeSignal, and the base of the perpendicular
	 * selection offset (strokeSize/2) in drawBarLine and drawThreePointCurve.
	 */
	public static int strokeSize	= ResourceUtils.intDpToPx(6);
	/**
	 * selectedColor and highlightColor are read from the same color resource, so they start equal;
	 * selectedColor paints selection lines, highlightColor the selection squares and the dashed
	 * box.
	 */
	public static int selectedColor = ResourceUtils.getColor4(null,"tzt_v23_drawkline_lineselectedcolor");
	public static int highlightColor = ResourceUtils.getColor4(null,"tzt_v23_drawkline_lineselectedcolor");
	public static int spacing = ResourceUtils.intDpToPx(30);
	
	/**
	 * Head size for drawArrowLine; drawArrowHead treats depth as the distance from the tip back to
	 * the base and base as the distance from the axis out to each barb.
	 */
	public static double arrowDepth = ResourceUtils.intDpToPx(10);
	public static double arrowBase = ResourceUtils.intDpToPx(5);
	
	/**
	 * Sizes for the green and red quote arrows: arrowOffset is the head height, arrowWidth the
	 * head's half-width, and arrowLength and stemWidth the stem rectangle's length and width.
	 */
	public static int arrowOffset	= ResourceUtils.intDpToPx(9);
	public static int arrowWidth	= ResourceUtils.intDpToPx(4);
	public static int arrowLength	= ResourceUtils.intDpToPx(12);
	public static int stemWidth		= ResourceUtils.intDpToPx(2);
	public static int padding		= ResourceUtils.intDpToPx(4);
	/**
	 * Applied through swapTextSize before labels are drawn; several methods also use it as the
	 * vertical step between a label and its anchor point.
	 */
	public static int textSize		= ResourceUtils.intDpToPx(12);
	
	/**
	 * Draws a downward-pointing arrow for a QuoteLabel with the tip on the label's point, a
	 * triangular head and the stem rectangle above it. Any other graphic type, a null point or a
	 * point at (0,0) draws nothing.
	 */
	public static void drawGreenArrow(Painter canvas, BaseGraphic shape) {
		if (canvas == null || shape == null)
			return;
		if (shape instanceof QuoteLabel) {
			QuoteLabel mark = (QuoteLabel)shape;
			Point2 pt1 = mark.getPoint();
			if (pt1 == null || (pt1.offsetX == 0 && pt1.offsetY == 0) )
				return;
			// The value from getColor is used as the stroke width here; the fill color for the
			// head is set separately just below.
			canvas.swapStrokeWidth(mark.getColor());
			canvas.setAntiAlias(true);
			
			//画箭头
			canvas.setColor(ResourceUtils.getColor4(null,"tzt_drawkline_greenarrow_color"));
			// The direction runs from arrowOffset above the point down to the point, so
			// drawArrowHead puts the tip on the point and the base arrowOffset higher, arrowWidth
			// to each side.
			drawArrowHead(
				mark.getPoint().offsetX, 
				mark.getPoint().offsetY - arrowOffset,
				mark.getPoint().offsetX,
				mark.getPoint().offsetY,
				arrowOffset, 
				arrowWidth,
				canvas);
			
			//画主体
			canvas.swapStrokeWidth(ResourceUtils.intDpToPx(stemWidth/2));
			// The stem's top is arrowOffset + arrowLength above the point plus 1dp, so its bottom
			// ends 1dp below the head's base and head and stem overlap with no gap between them.
			canvas.fillRect(
				pt1.offsetX - stemWidth/2,
				pt1.offsetY - arrowOffset - arrowLength + ResourceUtils.intDpToPx(1),
				stemWidth,
				arrowLength);
			canvas.swapStrokeWidth(ResourceUtils.intDpToPx(1));
			
			// When selected, four 1dp lines frame the arrow, set arrowWidth/2 + tickSize/2 to each
			// side of its axis, with the horizontals tickSize/2 beyond the tip and beyond the stem
			// end.
			if (mark.isVisible()) {
				canvas.swapStrokeWidth(ResourceUtils.intDpToPx(1));
				canvas.setColor(selectedColor);
				
				//竖画线
				canvas.drawLine2(
					pt1.offsetX - arrowWidth/2 - tickSize/2,
					pt1.offsetY,
					pt1.offsetX - arrowWidth/2 - tickSize/2,
					pt1.offsetY - arrowLength - arrowOffset);

				//横画线
				canvas.drawLine2(
					pt1.offsetX - arrowWidth/2 - tickSize/2,
					pt1.offsetY + tickSize/2,
					pt1.offsetX + arrowWidth/2 + tickSize/2,
					pt1.offsetY + tickSize/2);

				//竖画线
				canvas.drawLine2(
					pt1.offsetX + arrowWidth/2 + tickSize/2,
					pt1.offsetY,
					pt1.offsetX + arrowWidth/2 + tickSize/2,
					pt1.offsetY - arrowLength - arrowOffset);

				//横画线
				canvas.drawLine2(
					pt1.offsetX - arrowWidth/2 - tickSize/2,
					pt1.offsetY - arrowOffset - arrowLength - tickSize/2,
					pt1.offsetX + arrowWidth/2 + tickSize/2,
					pt1.offsetY - arrowOffset - arrowLength - tickSize/2);
			}
			// Resets the shared Painter so the next shape starts with stroke width 0 and
			// anti-aliasing off.
			canvas.swapStrokeWidth(0);
			canvas.setAntiAlias(false);
		}
	}
	
	/**
	 * Draws a TradeSignal as a segment from getStats() to getAnchor() in its line style, with a
	 * handle square and the title at the stats point. It returns early when either point is null
	 * or all four coordinates are 0; past that, chart must be non-null because its trendRect is
	 * read to place the title.
	 */
	public static void drawLabeledLine(Painter canvas, BaseGraphic graphic, KLineChart chart) {
		if (canvas == null || graphic == null)
			return;
		if (graphic instanceof TradeSignal) {
			TradeSignal shape = (TradeSignal)graphic;
			Point2 pt1 = shape.getStats();
			Point2 pt2 = shape.getAnchor();
			if (pt1 == null || pt2 == null)
				return;
			if (pt1.offsetX == 0 && pt1.offsetY == 0 && pt2.offsetX == 0 && pt2.offsetY == 0)
				return;
			// getColor supplies the stroke width and getEndIndex the paint color, as in the other
			// draw methods.
			float width = shape.getColor();
			
			canvas.setAntiAlias(true);
			
			canvas.swapStrokeWidth(width);
			canvas.setColor(shape.getEndIndex());
			drawStyledSegment(shape.getLineStyle(), canvas, pt1, pt2);
			
			//画点
			canvas.setColor(shape.getEndIndex());
			canvas.fillRect(
				pt1.offsetX - (int)width, 
				pt1.offsetY - handleSize/2, 
				handleSize, handleSize);
			
			canvas.setColor(shape.getEndIndex());
			canvas.swapTextSize(textSize);
			// A title whose point lies left of the plotting area is drawn starting at
			// trendRect.left, keeping it inside the area's left edge; otherwise it starts at the
			// point's x.
			if (pt1.offsetX < chart.trendRect.left)
				canvas.drawTextAligned(shape.getTitle(), chart.trendRect.left, 
									pt1.offsetY - (textSize/2), Paint.Align.LEFT);
			else
				canvas.drawTextAligned(shape.getTitle(), pt1.offsetX, pt1.offsetY - (textSize/2), Paint.Align.LEFT);
			
			if (shape.isVisible()) {
				canvas.swapStrokeWidth(ResourceUtils.intDpToPx(1));
				canvas.setColor(selectedColor);
				canvas.fillRect(
					pt1.offsetX - (int)width,
					pt1.offsetY - tickSize/2 - (int)width/2,
					tickSize,
					tickSize);
				
				canvas.setColor(highlightColor);
				// The dash effect is set on the Painter's shared Paint and removed right after the
				// box; without the reset every later line drawn with this Painter would also come
				// out dashed.
				canvas.getPaint().setPathEffect(new DashPathEffect(new float[] { 4, 4 }, 0));
				// The box runs from the stats point's x to the anchor's x, with height strokeSize
				// centred on the stats point's y.
				canvas.drawRectSize(
					pt1.offsetX, 
					pt1.offsetY - strokeSize/2, 
					pt2.offsetX-pt1.offsetX, strokeSize);
				canvas.getPaint().setPathEffect(null);
			}
			
			canvas.swapStrokeWidth(0);
			canvas.setAntiAlias(false);
		}
	}
	// 将src沿法线方向平移dest.getCount()的距离,结果写入line
	public static void offsetEnds(ThreePointShape line, ThreePointShape src, RangeSelection dest) {
		// Results are written only into the first parameter, line, while offsetEndsAlt takes src
		// first and line second, so swapping the two calls also swaps which shape is overwritten.
		// (px, py) holds the magnitudes of a normal to A–C scaled to dest.getCount(): dy/dist and
		// dx/dist are the components of the unit normal.
		float dx = Math.abs(src.getPointA().offsetX - src.getPointC().offsetX);
		float dy = Math.abs(src.getPointA().offsetY - src.getPointC().offsetY);
		// If A and C coincide, dist is 0, both ratios are NaN and the int casts turn them into 0,
		// so px and py are 0 and line is left unchanged.
		int dist = (int)Math.sqrt(dx * dx + dy * dy);
		// Example: A=(0,0), C=(30,40), count 10 gives dist 50, px = 40/50*10 = 8, py = 30/50*10 =
		// 6; A is above and left of C, so pt1 = (8,-6), pt2 = (38,34), pt3 = (23,14), and
		// (8,-6)·(30,40) = 0.
		int px = (int)(dy / dist * dest.getCount());
		int py = (int)(dx / dist * dest.getCount());
		boolean condition = false;
		if (dest.getEndShape().isPointAHit()) {
			 condition = (dest.getStartShape().getPointA().offsetY > dest.getEndShape().getPointA().offsetY) 
			 			&& ((dest.getStartShape().getPointA().offsetY <= dest.getEndShape().getPointA().offsetY)
			 			 || (dest.getStartShape().getPointA().offsetX > dest.getEndShape().getPointA().offsetX));
		} else {
			 condition = !dest.getEndShape().isLocked() 
						|| ((dest.getStartShape().getPointC().offsetY > dest.getEndShape().getPointC().offsetY)
			 			&& ((dest.getStartShape().getPointC().offsetY <= dest.getEndShape().getPointC().offsetY)
				 			 || (dest.getStartShape().getPointC().offsetX > dest.getEndShape().getPointC().offsetX)));
		}
		// In each branch the four cases on the relative position of A and C choose the signs of
		// (px, py), so the shift stays perpendicular to A–C whichever way the segment slants.
		if (!condition) {
			if (px != 0 || py != 0) {
				Point2 pt1 = null;
				Point2 pt2 = null;
				Point2 pt3 = null;
				if (src.getPointA().offsetY < src.getPointC().offsetY) {
					if (src.getPointA().offsetX < src.getPointC().offsetX) {
						pt1 = new Point2(src.getPointA().offsetX + px, src.getPointA().offsetY - py);
						pt2 = new Point2(src.getPointC().offsetX + px, src.getPointC().offsetY - py);
						// pt3 is the integer midpoint of the shifted ends, so the new B lies
						// halfway between the new A and C wherever src's own B was.
						pt3 = new Point2(pt1.offsetX + (pt2.offsetX - pt1.offsetX)/2, pt2.offsetY + (pt1.offsetY - pt2.offsetY)/2);
					} else {
						pt1 = new Point2(src.getPointA().offsetX + px, src.getPointA().offsetY + py);
						pt2 = new Point2(src.getPointC().offsetX + px, src.getPointC().offsetY + py);
						pt3 = new Point2(pt1.offsetX + (pt2.offsetX - pt1.offsetX)/2, pt2.offsetY + (pt1.offsetY - pt2.offsetY)/2);
					}
				} else {
					if (src.getPointA().offsetX < src.getPointC().offsetX) {
						pt1 = new Point2(src.getPointA().offsetX - px, src.getPointA().offsetY - py);
						pt2 = new Point2(src.getPointC().offsetX - px, src.getPointC().offsetY - py);
						pt3 = new Point2(pt1.offsetX + (pt2.offsetX - pt1.offsetX)/2, pt2.offsetY + (pt1.offsetY - pt2.offsetY)/2);
					} else {
						pt1 = new Point2(src.getPointA().offsetX - px, src.getPointA().offsetY + py);
						pt2 = new Point2(src.getPointC().offsetX - px, src.getPointC().offsetY + py);
						pt3 = new Point2(pt1.offsetX + (pt2.offsetX - pt1.offsetX)/2, pt2.offsetY + (pt1.offsetY - pt2.offsetY)/2);
					}
				}
				
				line.setPointA(pt1);
				line.setPointC(pt2);
				line.setPointB(pt3);
			}
		} else {
			if (px != 0 || py != 0) {
				Point2 pt1 = null;
				Point2 pt2 = null;
				Point2 pt3 = null;
				if (src.getPointA().offsetY < src.getPointC().offsetY) {
					if (src.getPointA().offsetX < src.getPointC().offsetX) {
						pt1 = new Point2(src.getPointA().offsetX + px, src.getPointA().offsetY - py);
						pt2 = new Point2(src.getPointC().offsetX + px, src.getPointC().offsetY - py);
						pt3 = new Point2(pt1.offsetX + (pt2.offsetX - pt1.offsetX)/2, pt2.offsetY + (pt1.offsetY - pt2.offsetY)/2);
					} else {
						pt1 = new Point2(src.getPointA().offsetX + px, src.getPointA().offsetY + py);
						pt2 = new Point2(src.getPointC().offsetX + px, src.getPointC().offsetY + py);
						pt3 = new Point2(pt1.offsetX + (pt2.offsetX - pt1.offsetX)/2, pt2.offsetY + (pt1.offsetY - pt2.offsetY)/2);
					}
				} else {
					if (src.getPointA().offsetX < src.getPointC().offsetX) {
						pt1 = new Point2(src.getPointA().offsetX - px, src.getPointA().offsetY - py);
						pt2 = new Point2(src.getPointC().offsetX - px, src.getPointC().offsetY - py);
						pt3 = new Point2(pt1.offsetX + (pt2.offsetX - pt1.offsetX)/2, pt2.offsetY + (pt1.offsetY - pt2.offsetY)/2);
					} else {
						pt1 = new Point2(src.getPointA().offsetX - px, src.getPointA().offsetY + py);
						pt2 = new Point2(src.getPointC().offsetX - px, src.getPointC().offsetY + py);
						pt3 = new Point2(pt1.offsetX + (pt2.offsetX - pt1.offsetX)/2, pt2.offsetY + (pt1.offsetY - pt2.offsetY)/2);
					}
				}
				
				line.setPointA(pt1);
				line.setPointC(pt2);
				line.setPointB(pt3);
			}
		}
	}
	// 将src沿法线方向(与offsetEnds相反)平移dest.getCount()的距离,结果写入line
	public static void offsetEndsAlt(ThreePointShape src, ThreePointShape line, RangeSelection dest) {
		// Same offset length as offsetEnds, but every case uses the opposite signs, so the copy
		// lands on the other side of src: in the earlier example the shift is (-8, 6) instead of
		// (8, -6). Here src is the first parameter and line, which receives the result, the
		// second.
		float dx = Math.abs(src.getPointA().offsetX - src.getPointC().offsetX);
		float dy = Math.abs(src.getPointA().offsetY - src.getPointC().offsetY);
		int dist = (int)Math.sqrt(dx * dx + dy * dy);
		int px = (int)(dy / dist * dest.getCount());
		int py = (int)(dx / dist * dest.getCount());
		boolean condition = false;
		// Unlike offsetEnds, the hit and lock flags consulted here belong to the start shape.
		if (dest.getStartShape().isPointAHit()) {
			 condition = (dest.getStartShape().getPointA().offsetY > dest.getEndShape().getPointA().offsetY) 
			 		&& ((dest.getStartShape().getPointA().offsetY <= dest.getEndShape().getPointA().offsetY)
			 			|| (dest.getStartShape().getPointA().offsetX > dest.getEndShape().getPointA().offsetX));
		} else {
			 condition = !dest.getStartShape().isLocked() 
						|| ((dest.getStartShape().getPointC().offsetY > dest.getEndShape().getPointC().offsetY)
						&& ((dest.getStartShape().getPointC().offsetY <= dest.getEndShape().getPointC().offsetY)
							|| (dest.getStartShape().getPointC().offsetX > dest.getEndShape().getPointC().offsetX)));
		}
		if (!condition) {
			if (px != 0 || py != 0) {
				Point2 pt1 = null;
				Point2 pt2 = null;
				Point2 pt3 = null;
				if (src.getPointA().offsetY < src.getPointC().offsetY) {
					if (src.getPointA().offsetX < src.getPointC().offsetX) {
						pt1 = new Point2(src.getPointA().offsetX - px, src.getPointA().offsetY + py);
						pt2 = new Point2(src.getPointC().offsetX - px, src.getPointC().offsetY + py);
						pt3 = new Point2(pt1.offsetX + (pt2.offsetX - pt1.offsetX)/2, pt2.offsetY + (pt1.offsetY - pt2.offsetY)/2);
					} else {
						pt1 = new Point2(src.getPointA().offsetX - px, src.getPointA().offsetY - py);
						pt2 = new Point2(src.getPointC().offsetX - px, src.getPointC().offsetY - py);
						pt3 = new Point2(pt1.offsetX + (pt2.offsetX - pt1.offsetX)/2, pt2.offsetY + (pt1.offsetY - pt2.offsetY)/2);
					}
				} else {
					if (src.getPointA().offsetX < src.getPointC().offsetX) {
						pt1 = new Point2(src.getPointA().offsetX + px, src.getPointA().offsetY + py);
						pt2 = new Point2(src.getPointC().offsetX + px, src.getPointC().offsetY + py);
						pt3 = new Point2(pt1.offsetX + (pt2.offsetX - pt1.offsetX)/2, pt2.offsetY + (pt1.offsetY - pt2.offsetY)/2);
					} else {
						pt1 = new Point2(src.getPointA().offsetX + px, src.getPointA().offsetY - py);
						pt2 = new Point2(src.getPointC().offsetX + px, src.getPointC().offsetY - py);
						pt3 = new Point2(pt1.offsetX + (pt2.offsetX - pt1.offsetX)/2, pt2.offsetY + (pt1.offsetY - pt2.offsetY)/2);
					}
				}
				
				line.setPointA(pt1);
				line.setPointC(pt2);
				line.setPointB(pt3);
			}
		} else {
			if (px != 0 || py != 0) {
				Point2 pt1 = null;
				Point2 pt2 = null;
				Point2 pt3 = null;
				if (src.getPointA().offsetY <= src.getPointC().offsetY) {
					if (src.getPointA().offsetX < src.getPointC().offsetX) {
						pt1 = new Point2(src.getPointA().offsetX - px, src.getPointA().offsetY + py);
						pt2 = new Point2(src.getPointC().offsetX - px, src.getPointC().offsetY + py);
						pt3 = new Point2(pt1.offsetX + (pt2.offsetX - pt1.offsetX)/2, pt2.offsetY + (pt1.offsetY - pt2.offsetY)/2);
					} else {
						pt1 = new Point2(src.getPointA().offsetX - px, src.getPointA().offsetY - py);
						pt2 = new Point2(src.getPointC().offsetX - px, src.getPointC().offsetY - py);
						pt3 = new Point2(pt1.offsetX + (pt2.offsetX - pt1.offsetX)/2, pt2.offsetY + (pt1.offsetY - pt2.offsetY)/2);
					}
				} else {
					if (src.getPointA().offsetX < src.getPointC().offsetX) {
						pt1 = new Point2(src.getPointA().offsetX + px, src.getPointA().offsetY + py);
						pt2 = new Point2(src.getPointC().offsetX + px, src.getPointC().offsetY + py);
						pt3 = new Point2(pt1.offsetX + (pt2.offsetX - pt1.offsetX)/2, pt2.offsetY + (pt1.offsetY - pt2.offsetY)/2);
					} else {
						pt1 = new Point2(src.getPointA().offsetX + px, src.getPointA().offsetY - py);
						pt2 = new Point2(src.getPointC().offsetX + px, src.getPointC().offsetY - py);
						pt3 = new Point2(pt1.offsetX + (pt2.offsetX - pt1.offsetX)/2, pt2.offsetY + (pt1.offsetY - pt2.offsetY)/2);
					}
				}
				
				line.setPointA(pt1);
				line.setPointC(pt2);
				line.setPointB(pt3);
			}
		}
	}

	/**
	 * Draws a SelectionShape as an axis-aligned box with opposite corners at the start and end
	 * points. Each edge is drawn in the shape's line style with one handle square at a different
	 * corner. Name and title labels go on both sides, and a selected box gets doubled edges and
	 * corner highlights.
	 */
	public static void drawGridBox(Painter canvas, BaseGraphic graphic) {
		if (canvas == null || graphic == null)
			return;
		if (graphic instanceof SelectionShape) {
			SelectionShape shape = (SelectionShape)graphic;
			Point2 pt1 = shape.getStartPoint();
			Point2 pt2 = shape.getEndPoint();
			if (pt1 == null || pt2 == null)
				return;
			if (pt1.offsetX == 0 && pt1.offsetY == 0 && pt2.offsetX == 0 && pt2.offsetY == 0)
				return;
			float width = shape.getColor();
			
			canvas.swapStrokeWidth(width);
			canvas.setAntiAlias(true);
			
			//draw left edge
			canvas.setColor(shape.getEndIndex());
			// Each edge mixes coordinates from both points; here x = start.x runs from start.y to
			// end.y. The box therefore closes correctly whichever corner the end point was dragged
			// to.
			Point2 pt3 = new Point2(pt1.offsetX, pt1.offsetY);
			Point2 pt4 = new Point2(pt1.offsetX, pt2.offsetY);
			drawStyledSegment(shape.getLineStyle(), canvas, pt3, pt4);
			
			canvas.setColor(shape.getEndIndex());
			canvas.fillRect(
				pt3.offsetX - handleSize/2,
				pt3.offsetY - handleSize/2, 
				handleSize, handleSize);
			
			//draw top edge
			canvas.setColor(shape.getEndIndex());
			Point2 pt5 = new Point2(pt1.offsetX, pt1.offsetY);
			Point2 pt6 = new Point2(pt2.offsetX, pt1.offsetY);
			drawStyledSegment(shape.getLineStyle(), canvas, pt5, pt6);
			
			canvas.setColor(shape.getEndIndex());
			canvas.fillRect(
				pt6.offsetX - handleSize/2,
				pt6.offsetY - handleSize/2, 
				handleSize, handleSize);
			
			//draw right edge
			canvas.setColor(shape.getEndIndex());
			Point2 pt7 = new Point2(pt2.offsetX, pt1.offsetY);
			Point2 pt8 = new Point2(pt2.offsetX, pt2.offsetY);
			drawStyledSegment(shape.getLineStyle(), canvas, pt7, pt8);
			
			canvas.setColor(shape.getEndIndex());
			canvas.fillRect(
				pt8.offsetX - handleSize/2,
				pt8.offsetY - handleSize/2, 
				handleSize, handleSize);
			
			//draw bottom edge
			canvas.setColor(shape.getEndIndex());
			Point2 pt9 = new Point2(pt1.offsetX, pt2.offsetY);
			Point2 pt10 = new Point2(pt2.offsetX, pt2.offsetY);
			drawStyledSegment(shape.getLineStyle(), canvas, pt9, pt10);
			
			canvas.setColor(shape.getEndIndex());
			canvas.fillRect(
				pt9.offsetX - handleSize/2,
				pt9.offsetY - handleSize/2, 
				handleSize, handleSize);
			
			canvas.setColor(shape.getEndIndex());
			canvas.swapTextSize(textSize);
			
			// Labels go outside the box. On the side with the smaller x they are shifted left by
			// their estimated width, taken from Painter.getTextWidth at textSize/2. On the other
			// side they start tickSize/2 past the edge.
			if (pt9.offsetX < pt10.offsetX) {
				int skipSize = Painter.getTextWidth(shape.getName(), textSize/2);
				canvas.drawTextAligned(shape.getName(), 
					shape.getStartPoint().offsetX - tickSize/2-skipSize,
					shape.getStartPoint().offsetY + textSize, Paint.Align.LEFT);
				canvas.drawTextAligned(shape.getTitle(), 
					shape.getStartPoint().offsetX - tickSize/2-skipSize, 
					shape.getEndPoint().offsetY + textSize, Paint.Align.LEFT);
				canvas.drawTextAligned(shape.getName(), shape.getEndPoint().offsetX + tickSize/2,
					shape.getStartPoint().offsetY + textSize, Paint.Align.LEFT);
				canvas.drawTextAligned(shape.getTitle(), shape.getEndPoint().offsetX + tickSize/2, 
					shape.getEndPoint().offsetY + textSize, Paint.Align.LEFT);
			} else {
				canvas.drawTextAligned(shape.getName(), 
					shape.getStartPoint().offsetX + tickSize/2, 
					shape.getStartPoint().offsetY + textSize, Paint.Align.LEFT);
				canvas.drawTextAligned(shape.getTitle(), 
					shape.getStartPoint().offsetX + tickSize/2, 
					shape.getEndPoint().offsetY + textSize, Paint.Align.LEFT);
				
				int skipSize = Painter.getTextWidth(shape.getTitle(), textSize/2);
				
				canvas.drawTextAligned(shape.getName(), 
					shape.getEndPoint().offsetX - tickSize/2-skipSize,
					shape.getStartPoint().offsetY + textSize, Paint.Align.LEFT);
				canvas.drawTextAligned(shape.getTitle(), 
					shape.getEndPoint().offsetX - tickSize/2-skipSize, 
					shape.getEndPoint().offsetY + textSize, Paint.Align.LEFT);
			}
			
			// Each selected edge gets two 1dp lines handleSize/2 to either side, shortened by
			// handleSize/2 at the ends, plus a highlight square on the same corner that carries
			// that edge's handle.
			if (shape.isVisible()) {
				canvas.swapStrokeWidth(ResourceUtils.intDpToPx(1));
				// 竖画线
				canvas.setColor(selectedColor);
				Point2 pt11 = new Point2(pt1.offsetX, pt1.offsetY);
				Point2 pt12 = new Point2(pt1.offsetX, pt2.offsetY);
				canvas.drawLine2(pt11.offsetX-handleSize/2,
					pt11.offsetY+handleSize/2, pt12.offsetX-handleSize/2, pt12.offsetY-handleSize/2);

				canvas.drawLine2(pt11.offsetX+handleSize/2,
					pt11.offsetY+handleSize/2, pt12.offsetX+handleSize/2, pt12.offsetY-handleSize/2);
				canvas.setColor(highlightColor);
				canvas.fillRect(pt11.offsetX - handleSize/2, pt11.offsetY - handleSize/2, 
						handleSize, handleSize);
				
				// 横画线
				canvas.setColor(selectedColor);
				Point2 pt13 = new Point2(pt1.offsetX, pt1.offsetY);
				Point2 pt14 = new Point2(pt2.offsetX, pt1.offsetY);
				canvas.drawLine2(pt13.offsetX+handleSize/2,
					pt13.offsetY-handleSize/2, pt14.offsetX-handleSize/2, pt14.offsetY-handleSize/2);
				
				canvas.drawLine2(pt13.offsetX+handleSize/2,
					pt13.offsetY+handleSize/2, pt14.offsetX-handleSize/2, pt14.offsetY+handleSize/2);
				canvas.setColor(highlightColor);
				canvas.fillRect(pt14.offsetX - handleSize/2, pt14.offsetY - handleSize/2, 
						handleSize, handleSize);

				// 竖画线
				canvas.setColor(selectedColor);
				Point2 pt15 = new Point2(pt2.offsetX, pt1.offsetY);
				Point2 pt16 = new Point2(pt2.offsetX, pt2.offsetY);
				
				canvas.drawLine2(pt15.offsetX-handleSize/2,
					pt15.offsetY+handleSize/2, pt16.offsetX-handleSize/2, pt16.offsetY-handleSize/2);
				
				canvas.drawLine2(pt15.offsetX+handleSize/2,
					pt15.offsetY+handleSize/2, pt16.offsetX+handleSize/2, pt16.offsetY-handleSize/2);
				canvas.setColor(highlightColor);
				canvas.fillRect(pt16.offsetX - handleSize/2, pt16.offsetY - handleSize/2, 
						handleSize, handleSize);

				// 横画线
				canvas.setColor(selectedColor);
				Point2 pt17 = new Point2(pt1.offsetX, pt2.offsetY);
				Point2 pt18 = new Point2(pt2.offsetX, pt2.offsetY);
				
				canvas.drawLine2(pt17.offsetX+handleSize/2,
					pt17.offsetY-handleSize/2, pt18.offsetX-handleSize/2, pt18.offsetY-handleSize/2);
				
				canvas.drawLine2(pt17.offsetX+handleSize/2,
						pt17.offsetY+handleSize/2, pt18.offsetX-handleSize/2, pt18.offsetY+handleSize/2);
				
				canvas.setColor(highlightColor);
				canvas.fillRect(pt17.offsetX - handleSize/2, pt17.offsetY - handleSize/2, 
						handleSize, handleSize);
			}
			canvas.swapStrokeWidth(0);
			canvas.setAntiAlias(false);
		}
	}
	
	/**
	 * Mirror of drawGreenArrow for a QuoteMarker: the tip sits on the point, the head's base is
	 * arrowOffset below it and the stem hangs below the head, so the arrow points up.
	 */
	public static void drawRedArrow(Painter canvas, BaseGraphic shape) {
		if (canvas == null || shape == null)
			return;
		if (shape instanceof QuoteMarker) {
			QuoteMarker mark = (QuoteMarker)shape;
			Point2 pt1 = mark.getPoint();
			if (pt1 == null || (pt1.offsetX == 0 && pt1.offsetY == 0) )
				return;
			canvas.swapStrokeWidth(mark.getColor());
			canvas.setAntiAlias(true);
			
			//画箭头
			canvas.setColor(ResourceUtils.getColor4(null,"tzt_drawkline_redarrow_color"));
			// The direction from arrowOffset below the point up to the point puts the tip on the
			// point.
			drawArrowHead(
				mark.getPoint().offsetX, 
				mark.getPoint().offsetY + arrowOffset,
				mark.getPoint().offsetX,
				mark.getPoint().offsetY,
				arrowOffset, 
				arrowWidth,
				canvas);
			
			//画主体
			canvas.swapStrokeWidth(ResourceUtils.intDpToPx(stemWidth/2));
			// The stem starts 1dp above the head's base, at arrowOffset - 1dp below the point, so
			// head and stem overlap.
			canvas.fillRect(
				pt1.offsetX - stemWidth/2,
				pt1.offsetY + arrowOffset - ResourceUtils.intDpToPx(1),
				stemWidth,
				arrowLength);
			canvas.swapStrokeWidth(ResourceUtils.intDpToPx(1));
			
			// Selection frame as in drawGreenArrow, flipped: the top line is tickSize/2 above the
			// tip and the bottom one tickSize/2 past the stem's end.
			if (mark.isVisible()) {
				canvas.swapStrokeWidth(ResourceUtils.intDpToPx(1));
				canvas.setColor(selectedColor);
				
				//竖画线
				canvas.drawLine2(
					pt1.offsetX - arrowWidth/2 - tickSize/2,
					pt1.offsetY,
					pt1.offsetX - arrowWidth/2 - tickSize/2,
					pt1.offsetY + arrowLength + arrowOffset);
				//横画线
				canvas.drawLine2(
					pt1.offsetX - arrowWidth/2 - tickSize/2,
					pt1.offsetY - tickSize/2,
					pt1.offsetX + arrowWidth/2 + tickSize/2,
					pt1.offsetY - tickSize/2);
				//竖画线
				canvas.drawLine2(
					pt1.offsetX + arrowWidth/2 + tickSize/2,
					pt1.offsetY,
					pt1.offsetX + arrowWidth/2 + tickSize/2,
					pt1.offsetY + arrowLength + arrowOffset);
				//横画线
				canvas.drawLine2(
					pt1.offsetX - arrowWidth/2 - tickSize/2,
					pt1.offsetY + arrowLength + arrowOffset + tickSize/2,
					pt1.offsetX + arrowWidth/2 + tickSize/2,
					pt1.offsetY + arrowLength + arrowOffset + tickSize/2);
			}
			canvas.swapStrokeWidth(0);
			canvas.setAntiAlias(false);
		}
	}
	
	/**
	 * Draws a FibonacciRetracement: the start line labelled 0.0%, the end line labelled 100.0%,
	 * and each intermediate line from getPoints labelled with the matching getRatios entry. A null
	 * start or end line or endpoint stops the draw, while null intermediate entries are skipped
	 * one at a time.
	 */
	public static void drawPercentBars(Painter canvas, BaseGraphic graphic) {
		if (canvas == null || graphic == null)
			return;
		if (graphic instanceof FibonacciRetracement) {
			FibonacciRetracement shape = (FibonacciRetracement)graphic;
			TwoPointLine src = shape.getStartPoint();
			TwoPointLine dest = shape.getEndPoint();
			List<TwoPointLine> points = shape.getPoints();
			if (src == null || dest == null)
				return;
			if (src.getPointA() == null || src.getPointB() == null)
				return;
			if (dest.getPointA() == null || dest.getPointB() == null)
				return;
			float width = shape.getColor();
			
			canvas.swapStrokeWidth(width);
			canvas.setAntiAlias(true);
			
			canvas.setColor(shape.getEndIndex());
			drawStyledSegment(shape.getLineStyle(), canvas, src.getPointA(), src.getPointB());
			canvas.setColor(shape.getEndIndex());
			// These handles start at the point's x rather than straddling it; only the vertical
			// position is centred.
			canvas.fillRect(
				src.getPointA().offsetX, 
				src.getPointA().offsetY - handleSize/2,
				handleSize, handleSize);
			canvas.setColor(shape.getEndIndex());
			canvas.fillRect(
				src.getPointB().offsetX, 
				src.getPointB().offsetY - handleSize/2,
				handleSize, handleSize);
			
			canvas.setColor(shape.getEndIndex());
			drawStyledSegment(shape.getLineStyle(), canvas, dest.getPointA(), dest.getPointB());
			canvas.setColor(shape.getEndIndex());
			canvas.fillRect(
				dest.getPointA().offsetX, 
				dest.getPointA().offsetY - handleSize/2,
				handleSize, handleSize);
			canvas.setColor(shape.getEndIndex());
			canvas.fillRect(
				dest.getPointB().offsetX, 
				dest.getPointB().offsetY - handleSize/2,
				handleSize, handleSize);
			
			if (points != null) {
				canvas.setColor(shape.getEndIndex());
				for (int i = 0; i < points.size(); i++) {
					TwoPointLine point = points.get(i);
					if (point == null) continue;
					if (point.getPointA() == null || point.getPointB() == null)
						continue;
					drawStyledSegment(shape.getLineStyle(), canvas, point.getPointA(), point.getPointB());
				}
			}
			
			canvas.setAntiAlias(true);
			canvas.swapTextSize(ResourceUtils.intDpToPx(12));
			// Labels sit 2dp above the left end of each line; which end counts as left is decided
			// once from the start line's A and B and applied to every level.
			if (src.getPointA().offsetX <= src.getPointB().offsetX) {
				canvas.drawTextAligned(
					src.getName() + "(0.0%)", 
					src.getPointA().offsetX, 
					src.getPointA().offsetY - ResourceUtils.intDpToPx(2), Paint.Align.LEFT);
				
				canvas.drawTextAligned(
					dest.getName() + "(100.0%)", 
					dest.getPointA().offsetX, 
					dest.getPointA().offsetY - ResourceUtils.intDpToPx(2), Paint.Align.LEFT);
			} else {
				canvas.drawTextAligned(
					src.getName() + "(0.0%)", 
					src.getPointB().offsetX, 
					src.getPointB().offsetY - ResourceUtils.intDpToPx(2), Paint.Align.LEFT);
				
				canvas.drawTextAligned(
					dest.getName() + "(100.0%)", 
					dest.getPointB().offsetX, 
					dest.getPointB().offsetY - ResourceUtils.intDpToPx(2), Paint.Align.LEFT);
			}
			double[] ratios = shape.getRatios();
			if (points != null && ratios != null) {
				for (int i = 0; i < points.size(); i++) {
					// Labels stop at the shorter of points and ratios. A skipped null point does
					// not shift the pairing, so ratios[i] stays with points.get(i). The ratio is
					// joined as a Java double, so 38.2 prints as 38.2 and 50 as 50.0.
					if (i >= ratios.length) break;
					TwoPointLine point = points.get(i);
					if (point == null) continue;
					if (point.getPointA() == null || point.getPointB() == null)
						continue;
					if (src.getPointA().offsetX <= src.getPointB().offsetX) {
						canvas.drawTextAligned(
							point.getName() + "(" + ratios[i] + "%)", 
							point.getPointA().offsetX, 
							point.getPointA().offsetY - ResourceUtils.intDpToPx(2), Paint.Align.LEFT);
					} else {
						canvas.drawTextAligned(
							point.getName() + "(" + ratios[i] + "%)", 
							point.getPointB().offsetX, 
							point.getPointB().offsetY - ResourceUtils.intDpToPx(2), Paint.Align.LEFT);
					}
				}
			}
			
			// Selected: highlight squares at both ends of the start and end lines, plus two
			// selection lines per line shifted tickSize to the right and tickSize up or down.
			if (shape.isVisible()) {
				canvas.swapStrokeWidth(ResourceUtils.intDpToPx(1));
				canvas.setColor(highlightColor);
				canvas.fillRect(
					src.getPointA().offsetX, 
					src.getPointA().offsetY - tickSize/2,
					tickSize, tickSize);
				canvas.setColor(highlightColor);
				canvas.fillRect(
					src.getPointB().offsetX, 
					src.getPointB().offsetY - tickSize/2,
					tickSize, tickSize);
				
				canvas.setColor(selectedColor);
				canvas.drawLine2(
					src.getPointA().offsetX + tickSize, 
					src.getPointA().offsetY - tickSize, 
					src.getPointB().offsetX + tickSize, 
					src.getPointB().offsetY - tickSize);
				canvas.drawLine2(
					src.getPointA().offsetX + tickSize, 
					src.getPointA().offsetY + tickSize, 
					src.getPointB().offsetX + tickSize, 
					src.getPointB().offsetY + tickSize);
				
				canvas.setColor(highlightColor);
				canvas.fillRect(
					dest.getPointA().offsetX, 
					dest.getPointA().offsetY - tickSize/2,
					tickSize, tickSize);
				canvas.setColor(highlightColor);
				canvas.fillRect(
					dest.getPointB().offsetX, 
					dest.getPointB().offsetY - tickSize/2,
					tickSize, tickSize);
				
				canvas.setColor(selectedColor);
				canvas.drawLine2(
					dest.getPointA().offsetX + tickSize, 
					dest.getPointA().offsetY - tickSize, 
					dest.getPointB().offsetX + tickSize, 
					dest.getPointB().offsetY - tickSize);
				canvas.drawLine2(
					dest.getPointA().offsetX + tickSize, 
					dest.getPointA().offsetY + tickSize, 
					dest.getPointB().offsetX + tickSize, 
					dest.getPointB().offsetY + tickSize);

				if (points != null) {
					canvas.setColor(shape.getEndIndex());
					for (int i = 0; i < points.size(); i++) {
						TwoPointLine point = points.get(i);
						if (point == null) continue;
						if (point.getPointA() == null || point.getPointB() == null)
							continue;
						canvas.setColor(highlightColor);
						// mx is the integer midpoint of the line's x range: A.x 100 and B.x 301
						// give 100 + 201/2 = 200.
						int mx = point.getPointA().offsetX + (point.getPointB().offsetX - point.getPointA().offsetX) / 2;
						canvas.fillRect(
							mx, 
							point.getPointA().offsetY - tickSize/2,
							tickSize, tickSize);
					}
				}
			}
			canvas.swapStrokeWidth(0);
			canvas.setAntiAlias(false);
		}
	}
	
	/**
	 * Draws a TwoPointShape as a styled segment from A to B with a handle at A and a filled
	 * arrowhead at B, plus squares and a parallel band when selected.
	 */
	public static void drawArrowLine(Painter canvas, BaseGraphic graphic) {
		if (canvas == null || graphic == null)
			return;
		if (graphic instanceof TwoPointShape) {
			TwoPointShape shape = (TwoPointShape)graphic;
			Point2 pt1 = shape.getPointA();
			Point2 pt2 = shape.getPointB();
			if (pt1 == null || pt2 == null)
				return;
			if (pt1.offsetX == 0 && pt1.offsetY == 0 && pt2.offsetX == 0 && pt2.offsetY == 0)
				return;
			float width = shape.getColor();
			
			canvas.swapStrokeWidth(width);
			canvas.setAntiAlias(true);

			canvas.setColor(shape.getEndIndex());
			drawStyledSegment(shape.getLineStyle(), canvas, pt1, pt2);
			
			// 沿线段法线方向的偏移量
			float dx = Math.abs(pt1.offsetX - pt2.offsetX);
			float dy = Math.abs(pt1.offsetY - pt2.offsetY);
			int dist = (int)Math.sqrt(dx * dx + dy * dy);
			int px = (int)(dy / dist * (handleSize / 2));
			int py = (int)(dx / dist * (handleSize / 2));

			canvas.setColor(shape.getEndIndex());
			canvas.fillRect(
				pt1.offsetX - px,
				pt1.offsetY - py, 
				handleSize, handleSize);

			// The direction is A to B, so the tip lands on B, with the base arrowDepth back along
			// the line and the barbs arrowBase to each side.
			drawArrowHead(
				shape.getPointA().offsetX,
				shape.getPointA().offsetY,
				shape.getPointB().offsetX,
				shape.getPointB().offsetY, 
				arrowDepth, arrowBase,
				canvas);
			
			if (shape.isVisible()) {
				canvas.swapStrokeWidth(ResourceUtils.intDpToPx(1));
				
				px = (int)(dy / dist * (tickSize / 2));
				py = (int)(dx / dist * (tickSize / 2));
				
				canvas.setColor(highlightColor);
				canvas.fillRect(
					pt1.offsetX - px,
					pt1.offsetY - py, 
					tickSize, tickSize);
				canvas.setColor(highlightColor);
				canvas.fillRect(
					pt2.offsetX - px,
					pt2.offsetY - py, 
					tickSize, tickSize);
				
				// These flips give (px, py) the signs that make it perpendicular to A→B in every
				// quadrant. Example with tickSize/2 = 5, A=(0,0), B=(30,40): px 4, py 3; A is
				// above and left of B, so py becomes -3, and (4,-3)·(30,40) = 0.
				if (pt1.offsetY > pt2.offsetY) {
					if (pt1.offsetX >= pt2.offsetX) {
						px = -px;
					} else {
						px = -px;
						py = -py;
					}
				} else if (pt1.offsetX < pt2.offsetX) {
					py = -py;
				}
				
				//画平行虚线
				canvas.setColor(selectedColor);
				canvas.drawLine2(
					pt1.offsetX + px, 
					pt1.offsetY + py, 
					pt2.offsetX + px, 
					pt2.offsetY + py);
				
				canvas.drawLine2(
					pt1.offsetX - px, 
					pt1.offsetY - py, 
					pt2.offsetX - px, 
					pt2.offsetY - py);
			}
			canvas.swapStrokeWidth(0);
			canvas.setAntiAlias(false);
		}
	}
	
	/**
	 * Draws a TwoPointLine as a styled segment with handles at both ends, its name beside A and
	 * its caption beside B. Each label is placed on the outer side of the segment. Selection adds
	 * squares at the ends and a parallel band of half-width strokeSize/2.
	 */
	public static void drawBarLine(Painter canvas, BaseGraphic graphic) {
		if (canvas == null || graphic == null)
			return;
		if (graphic instanceof TwoPointLine) {
			TwoPointLine shape = (TwoPointLine)graphic;
			Point2 pt1 = shape.getPointA();
			Point2 pt2 = shape.getPointB();
			if (pt1 == null || pt2 == null)
				return;
			if (pt1.offsetX == 0 && pt1.offsetY == 0 && pt2.offsetX == 0 && pt2.offsetY == 0)
				return;
			float width = shape.getColor();
			
			canvas.swapStrokeWidth(width);
			canvas.setAntiAlias(true);
			
			canvas.setColor(shape.getEndIndex());
			drawStyledSegment(shape.getLineStyle(), canvas, pt1, pt2);
			
			//画点
			float dx = Math.abs(pt1.offsetX - pt2.offsetX);
			float dy = Math.abs(pt1.offsetY - pt2.offsetY);
			int dist = (int)Math.sqrt(dx * dx + dy * dy);
			int px = (int)(dy / dist * (handleSize / 2));
			int py = (int)(dx / dist * (handleSize / 2));

			canvas.setColor(shape.getEndIndex());
			canvas.fillRect(
				pt1.offsetX - px,
				pt1.offsetY - py, 
				handleSize, handleSize);

			canvas.setColor(shape.getEndIndex());
			canvas.fillRect(
				pt2.offsetX - px,
				pt2.offsetY - py, 
				handleSize, handleSize);
			
			// When A is left of B, the name is shifted left by its estimated width so it ends
			// tickSize/2 before A, and the caption starts tickSize/2 after B; otherwise the two
			// sides swap.
			if (pt1.offsetX < pt2.offsetX) {
				canvas.setColor(shape.getEndIndex());
				canvas.swapTextSize(textSize);
				
				int skipSize = Painter.getTextWidth(shape.getName(), textSize/2);
				canvas.drawTextAligned(shape.getName(), 
					pt1.offsetX - tickSize/2-skipSize, 
					pt1.offsetY - textSize/2, Paint.Align.LEFT);
				
				canvas.drawTextAligned(shape.getCaption(), pt2.offsetX + tickSize/2,
					pt2.offsetY - textSize/2, Paint.Align.LEFT);
			} else {
				canvas.setColor(shape.getEndIndex());
				canvas.swapTextSize(textSize);
				
				canvas.drawTextAligned(shape.getName(), pt1.offsetX + tickSize/2, 
					pt1.offsetY - textSize/2, Paint.Align.LEFT);
				
				int skipSize = Painter.getTextWidth(shape.getCaption(), textSize/2);
				canvas.drawTextAligned(shape.getCaption(), 
					pt2.offsetX - tickSize/2-skipSize, 
					pt2.offsetY - textSize/2, Paint.Align.LEFT);
			}
			
			if (shape.isVisible()) {
				canvas.swapStrokeWidth(ResourceUtils.intDpToPx(1));
				
				px = (int)(dy / dist * (strokeSize / 2));
				py = (int)(dx / dist * (strokeSize / 2));
				
				canvas.setColor(highlightColor);
				canvas.fillRect(
					pt1.offsetX - px,
					pt1.offsetY - py, 
					tickSize, tickSize);
				canvas.setColor(highlightColor);
				canvas.fillRect(
					pt2.offsetX - px,
					pt2.offsetY - py, 
					tickSize, tickSize);
				
				// Same quadrant rule as drawArrowLine, keeping the band perpendicular to A→B.
				if (pt1.offsetY > pt2.offsetY) {
					if (pt1.offsetX >= pt2.offsetX) {
						px = -px;
					} else {
						px = -px;
						py = -py;
					}
				} else if (pt1.offsetX < pt2.offsetX) {
					py = -py;
				}
				
				//画平行虚线
				canvas.setColor(selectedColor);
				canvas.drawLine2(
					pt1.offsetX + px, 
					pt1.offsetY + py, 
					pt2.offsetX + px, 
					pt2.offsetY + py);
				
				canvas.drawLine2(
					pt1.offsetX - px, 
					pt1.offsetY - py, 
					pt2.offsetX - px, 
					pt2.offsetY - py);
			}
			canvas.swapStrokeWidth(0);
			canvas.setAntiAlias(false);
		}
	}
	
	/**
	 * Draws a ParallelChannel from points A, B and C. Only the A–C segment is drawn in the line
	 * style, handles go on A and B, and selection adds offset copies of the A–B–C polyline on both
	 * sides. There is no early return for points at (0,0) here.
	 */
	public static void drawTriangle(Painter canvas, BaseGraphic graphic) {
		if (canvas == null || graphic == null)
			return;
		if (graphic instanceof ParallelChannel) {
			ParallelChannel shape = (ParallelChannel)graphic;
			Point2 pt1 = shape.getPointA();
			Point2 pt2 = shape.getPointB();
			Point2 pt3 = shape.getPointC();
			if (pt1 == null || pt2 == null || pt3 == null)
				return;
			float width = shape.getColor();
			
			canvas.swapStrokeWidth(width);
			canvas.setAntiAlias(true);

			canvas.setColor(shape.getEndIndex());
			drawStyledSegment(shape.getLineStyle(), canvas, pt1, pt3);
			
			// The normal comes from the A–B direction and is reused for the B–C legs of the
			// selection polyline, so those legs are shifted by the same vector rather than by
			// their own normal.
			float dx = Math.abs(pt1.offsetX - pt2.offsetX);
			float dy = Math.abs(pt1.offsetY - pt2.offsetY);
			int dist = (int)Math.sqrt(dx * dx + dy * dy);
			int px = (int)(dy / dist * (handleSize / 2));
			int py = (int)(dx / dist * (handleSize / 2));
			
			canvas.setColor(shape.getEndIndex());
			canvas.fillRect(
				pt1.offsetX - px,
				pt1.offsetY - py, 
				handleSize, handleSize);

			canvas.setColor(shape.getEndIndex());
			canvas.fillRect(
				pt2.offsetX - px,
				pt2.offsetY - py, 
				handleSize, handleSize);
			
			if (shape.isVisible()) {
				canvas.swapStrokeWidth(ResourceUtils.intDpToPx(1));
				
				px = (int)(dy / dist * (tickSize / 2));
				py = (int)(dx / dist * (tickSize / 2));
				
				canvas.setColor(highlightColor);
				canvas.fillRect(
					pt1.offsetX - px,
					pt1.offsetY - py, 
					tickSize, tickSize);
				canvas.setColor(highlightColor);
				canvas.fillRect(
					pt2.offsetX - px,
					pt2.offsetY - py, 
					tickSize, tickSize);
				
				canvas.setColor(selectedColor);
				if (pt1.offsetY > pt2.offsetY) {
					if (pt1.offsetX >= pt2.offsetX) {
						px = -px;
					} else {
						px = -px;
						py = -py;
					}
				} else if (pt1.offsetX < pt2.offsetX) {
					py = -py;
				}

				//画平行虚线
				canvas.drawLine2(
					pt1.offsetX + px, 
					pt1.offsetY + py, 
					pt2.offsetX + px, 
					pt2.offsetY + py);
				
				canvas.drawLine2(
					pt2.offsetX + px, 
					pt2.offsetY + py, 
					pt3.offsetX + px, 
					pt3.offsetY + py);
				
				canvas.drawLine2(
					pt1.offsetX - px, 
					pt1.offsetY - py, 
					pt2.offsetX - px, 
					pt2.offsetY - py);
				
				canvas.drawLine2(
					pt2.offsetX - px, 
					pt2.offsetY - py, 
					pt3.offsetX - px, 
					pt3.offsetY - py);
			}
			canvas.swapStrokeWidth(0);
			canvas.setAntiAlias(false);
		}
	}
	
	/**
	 * Draws a RangeSelection as its start and end ThreePointShapes. Each is an A–C segment with
	 * handles at A, B and C and, when selected, offset A–B–C polylines. It returns if either shape
	 * or any of their six points is null.
	 */
	public static void drawThreePointCurve(Painter canvas, BaseGraphic graphic) {
		if (canvas == null || graphic == null)
			return;
		if (graphic instanceof RangeSelection) {
			RangeSelection shape = (RangeSelection)graphic;
			ThreePointShape src = shape.getStartShape();
			ThreePointShape dest = shape.getEndShape();
			if (src == null || dest == null)
				return;
			Point2 pt1 = src.getPointA();
			Point2 pt2 = src.getPointB();
			Point2 pt3 = src.getPointC();
			Point2 pt4 = dest.getPointA();
			Point2 pt5 = dest.getPointB();
			Point2 pt6 = dest.getPointC();
			
			if (pt1 == null || pt2 == null || pt3 == null)
				return;
			if (pt4 == null || pt5 == null || pt6 == null)
				return;
			
			float width = shape.getColor();
			canvas.swapStrokeWidth(width);
			canvas.setAntiAlias(true);
			
			canvas.setColor(shape.getEndIndex());
			drawStyledSegment(shape.getLineStyle(), canvas, pt1, pt3);

			float dx = Math.abs(pt1.offsetX - pt3.offsetX);
			float dy = Math.abs(pt1.offsetY - pt3.offsetY);
			int dist = (int)Math.sqrt(dx * dx + dy * dy);
			// Magnitudes come from the start shape's A–C direction, scaled to handleSize/2 for the
			// handles here and to strokeSize/2 for the selection lines below.
			int px = (int)(dy / dist * (handleSize / 2));
			int py = (int)(dx / dist * (handleSize / 2));

			canvas.setColor(shape.getEndIndex());
			canvas.fillRect(
				pt1.offsetX - px,
				pt1.offsetY - py, 
				handleSize, handleSize);

			canvas.setColor(shape.getEndIndex());
			canvas.fillRect(
				pt2.offsetX - px,
				pt2.offsetY - py, 
				handleSize, handleSize);

			canvas.setColor(shape.getEndIndex());
			canvas.fillRect(
				pt3.offsetX - px,
				pt3.offsetY - py, 
				handleSize, handleSize);
			
			if (shape.isVisible()) {
				canvas.swapStrokeWidth(ResourceUtils.intDpToPx(1));
				int ox = (int)(dy / dist * (strokeSize / 2));
				int oy = (int)(dx / dist * (strokeSize / 2));
				
				canvas.setColor(highlightColor);
				canvas.fillRect(pt1.offsetX - ox, pt1.offsetY - oy, tickSize, tickSize);
				canvas.setColor(highlightColor);
				canvas.fillRect(pt2.offsetX - ox, pt2.offsetY - oy, tickSize, tickSize);
				canvas.setColor(highlightColor);
				canvas.fillRect(pt3.offsetX - ox, pt3.offsetY - oy, tickSize, tickSize);
				
				if (pt1.offsetY > pt3.offsetY) {
					if (pt1.offsetX >= pt3.offsetX) {
						ox = -ox;
					} else {
						ox = -ox;
						oy = -oy;
					}
				} else if (pt1.offsetX < pt3.offsetX) {
					oy = -oy;
				}
				
				//画平行虚线
				canvas.setColor(selectedColor);
				canvas.drawLine2(pt1.offsetX + ox, pt1.offsetY + oy, pt2.offsetX + ox, pt2.offsetY + oy);
				canvas.drawLine2(pt2.offsetX + ox, pt2.offsetY + oy, pt3.offsetX + ox, pt3.offsetY + oy);
				canvas.drawLine2(pt1.offsetX - ox, pt1.offsetY - oy, pt2.offsetX - ox, pt2.offsetY - oy);
				canvas.drawLine2(pt2.offsetX - ox, pt2.offsetY - oy, pt3.offsetX - ox, pt3.offsetY - oy);
			}
			
			// Width and anti-aliasing are set again because the selected branch above leaves the
			// stroke at 1dp.
			canvas.swapStrokeWidth(width);
			canvas.setAntiAlias(true);
			canvas.setColor(shape.getEndIndex());
			drawStyledSegment(shape.getLineStyle(), canvas, pt4, pt6);
			
			// The end shape gets its own normal from its own A–C direction instead of reusing the
			// start shape's.
			float dx2 = Math.abs(pt4.offsetX - pt6.offsetX);
			float dy2 = Math.abs(pt4.offsetY - pt6.offsetY);
			int dist2 = (int)Math.sqrt(dx2 * dx2 + dy2 * dy2);
			int px2 = (int)(dy2 / dist2 * (handleSize / 2));
			int py2 = (int)(dx2 / dist2 * (handleSize / 2));
			
			canvas.setColor(shape.getEndIndex());
			canvas.fillRect(
				pt4.offsetX - px2,
				pt4.offsetY - py2, 
				handleSize, handleSize);

			canvas.setColor(shape.getEndIndex());
			canvas.fillRect(
				pt5.offsetX - px2,
				pt5.offsetY - py2, 
				handleSize, handleSize);

			canvas.setColor(shape.getEndIndex());
			canvas.fillRect(
				pt6.offsetX - px2,
				pt6.offsetY - py2, 
				handleSize, handleSize);
			
			if (shape.isVisible()) {
				canvas.swapStrokeWidth(ResourceUtils.intDpToPx(1));
				int ox = (int)(dy2 / dist2 * (strokeSize / 2));
				int oy = (int)(dx2 / dist2 * (strokeSize / 2));
				
				canvas.setColor(highlightColor);
				canvas.fillRect(pt4.offsetX - ox, pt4.offsetY - oy, tickSize, tickSize);
				canvas.setColor(highlightColor);
				canvas.fillRect(pt5.offsetX - ox, pt5.offsetY - oy, tickSize, tickSize);
				canvas.setColor(highlightColor);
				canvas.fillRect(pt6.offsetX - ox, pt6.offsetY - oy, tickSize, tickSize);
				
				if (pt4.offsetY > pt6.offsetY) {
					if (pt4.offsetX >= pt6.offsetX) {
						ox = -ox;
					} else {
						ox = -ox;
						oy = -oy;
					}
				} else if (pt4.offsetX < pt6.offsetX) {
					oy = -oy;
				}
				
				//画平行虚线
				canvas.setColor(selectedColor);
				canvas.drawLine2(pt4.offsetX + ox, pt4.offsetY + oy, pt5.offsetX + ox, pt5.offsetY + oy);
				canvas.drawLine2(pt5.offsetX + ox, pt5.offsetY + oy, pt6.offsetX + ox, pt6.offsetY + oy);
				canvas.drawLine2(pt4.offsetX - ox, pt4.offsetY - oy, pt5.offsetX - ox, pt5.offsetY - oy);
				canvas.drawLine2(pt5.offsetX - ox, pt5.offsetY - oy, pt6.offsetX - ox, pt6.offsetY - oy);
			}
			
			// 连接两组图形的中点
			if (shape.isVisible() && (src.isLocked() || dest.isLocked())) {
				canvas.setColor(selectedColor);
				canvas.drawLine2(
					src.getPointB().offsetX, src.getPointB().offsetY,
					dest.getPointB().offsetX, dest.getPointB().offsetY);
			}
			
			canvas.swapStrokeWidth(0);
			canvas.setAntiAlias(false);
		}
	}
	
	/**
	 * Draws a ShapeList as vertical lines across trendRect at Fibonacci steps from the bar whose
	 * key equals the shape's name. Each line has a centre handle and a label with its distance in
	 * bars. The shape's hit bounds and labels are rebuilt from the lines actually drawn, so
	 * hit-testing follows the last draw. chart and its klineData must be non-null.
	 */
	public static void drawTimeAxis(Painter canvas, BaseGraphic graphic, KLineChart chart) {
		if (canvas == null || graphic == null)
			return;
		if (graphic instanceof ShapeList) {
			ShapeList shape = (ShapeList)graphic;
			// startPos is the absolute index of the first visible bar; subtracting it turns an
			// absolute index into a slot of xPositions.
			int startPos = chart.calcDispStartPos(chart.klineData);
			int i = keyToIndex(shape.getName(), chart);
			// 从起点开始按斐波那契数列生成索引
			List<String> keys = new ArrayList<String>();
			// One key per bar from i to the end of the data. Reading each stored key back as its
			// index, every new offset is the sum of the two before it, so the offsets from i run
			// 0, 1, 1, 2, 3, 5, 8 and i + 1 appears twice.
			for (int j = i; j < chart.klineData.getCount(); j++) {
				if (j == i) {
					keys.add("" + i);
				} else if (j == i + 1) {
					keys.add("" + (i + 1));
				} else {
					int k = StringUtils.parseDateKey(keys.get(j - i - 2)) - i + i;
					int l = k + (StringUtils.parseDateKey(keys.get(j - i - 1)) - i);
					keys.add("" + l);
				}
			}
			List<Bounds> bounds = new ArrayList<Bounds>();
			List<String> labels = new ArrayList<String>();
			for (int j = 0; j < keys.size(); j++) {
				// Keys whose bar falls outside the visible window [startPos, startPos +
				// xPositions.length) are skipped, so only on-screen lines are drawn and recorded.
				if (
						StringUtils.parseDateKey(keys.get(j)) - startPos < 0
						||
						StringUtils.parseDateKey(keys.get(j)) - startPos >=
							chart.klineData.getDrawData().xPositions.length
				) continue;
						
				Point2 start = new Point2(
					chart.klineData.getDrawData().xPositions[
						StringUtils.parseDateKey(keys.get(j))
						- startPos], chart.trendRect.top);
				Point2 end = new Point2(
					chart.klineData.getDrawData().xPositions[
						StringUtils.parseDateKey(keys.get(j))
						- startPos], chart.trendRect.bottom);
				
				canvas.setColor(shape.getEndIndex());
				drawStyledSegment(shape.getLineStyle(), canvas, start, end);
				
				canvas.setColor(shape.getEndIndex());
				canvas.fillRect(
					start.offsetX - handleSize/2,
					(start.offsetY + (end.offsetY - start.offsetY)/2) - handleSize/2, 
					handleSize, handleSize);
				
				// The hit area is a strip defaultSize wide centred on the line and as tall as
				// trendRect. bounds and labels are filled together, so entry n of each refers to
				// the same line.
				bounds.add(
					new Bounds(
						start.offsetX - defaultSize/2, start.offsetY, 
						end.offsetX + defaultSize/2, end.offsetY));
				labels.add(keys.get(j));
				
				canvas.setColor(shape.getEndIndex());
				canvas.swapTextSize(textSize);
				
				// The label is the offset from the anchor bar, for example 5 for the line five
				// bars after it.
				canvas.drawTextAligned("" + 
					(StringUtils.parseDateKey(keys.get(j)) - i), start.offsetX, 
					start.offsetY + textSize,
					Paint.Align.LEFT);
				
				if (shape.isVisible()) {
					canvas.setColor(highlightColor);
					canvas.fillRect(
						start.offsetX - handleSize/2,
						(start.offsetY + (end.offsetY - start.offsetY)/2) - handleSize/2, 
						handleSize, handleSize);
				}
			}
			// Replaces the shape's stored bounds and labels with the lists built in this draw.
			shape.setShapes(bounds);
			shape.setLabels(labels);
			
			canvas.swapStrokeWidth(0);
			canvas.setAntiAlias(false);
		}
	}
	/**
	 * Fills a triangle with its tip at (x2, y2), pointing along the direction from (x1, y1).
	 * Rotating that direction by ±angle, scaling it to length and subtracting it from the tip
	 * gives the two barb ends. Example: direction (0,10), depth 10, base 5 gives length ≈ 11.18,
	 * rotated vectors (-5,10) and (5,10), and barbs at (x2+5, y2-10) and (x2-5, y2-10).
	 */
	public static void drawArrowHead(int x1, int y1, int x2, int y2, double depth, double base, Painter g) {
		double angle = Math.atan(base/depth);
		double length = Math.sqrt(base * base + depth * depth);

		// 将方向向量旋转±angle,得到箭头两侧的顶点
		double[] offset1 = rotatePoint(x2 - x1, y2 - y1, angle, true, length);
		double[] offset2 = rotatePoint(x2 - x1, y2 - y1, -angle, true, length);

		int sx1 = Double.valueOf(x2 - offset1[0]).intValue();
		int sy1 = Double.valueOf(y2 - offset1[1]).intValue();
		int sx2 = Double.valueOf(x2 - offset2[0]).intValue();
		int sy2 = Double.valueOf(y2 - offset2[1]).intValue();
		
		Path path = new Path();
		path.moveTo(x2, y2);
		path.lineTo(sx1, sy1);
		path.lineTo(sx2, sy2);
		path.close();
		
		// The path is drawn with the Painter's current Paint, so the caller sets color and stroke
		// beforehand.
		g.getCanvas().drawPath(path, g.getPaint());
	}
	/**
	 * Draws one segment, dashed with the LineStyle dotted pattern when style equals DOTTED_LINE
	 * and solid for any other value. Exceptions are caught, including the one a null point throws,
	 * so a failing segment stays undrawn without stopping the rest of the shape.
	 */
	public static void drawStyledSegment(int style, Painter canvas, Point2 pt1, Point2 pt2) {
		try {
			if (style == LineStyle.DOTTED_LINE) {
				canvas.drawDashedLineWithPattern(
					pt1.offsetX, pt1.offsetY,
					pt2.offsetX, pt2.offsetY,
					LineStyle.getPattern(LineStyle.DOTTED_LINE));
			} else {
				canvas.drawLine(
					pt1.offsetX, pt1.offsetY,
					pt2.offsetX, pt2.offsetY);
			}
		} catch (Exception ex) {
			tztAjaxLog.getStackTraceString(ex);
		}
	}
	/**
	 * Returns the first bar index whose built key equals key, -1 when none matches or key is
	 * blank, and 0 if reading the data throws.
	 */
	public static int keyToIndex(String key, KLineChart chart) {
		try {
			for (int i = 0; i < chart.klineData.getCount(); i++) {
				String code = "";
				// Periods 0, 5 and 6 join the integer date with the time as it is; other periods
				// zero-pad the time to 8 digits first, so date 7 and time 930 give "700000930".
				// indexToKey builds the same format, so its key finds the bar again unless an
				// earlier bar has an equal key.
				switch (chart.getPeriod()) {
				case 0:
				case 5:
				case 6:
					code = code + (int)chart.klineData.getData().dates[i] + 
						chart.klineData.getData().time[i];
					break;
				default:
					code = String.format("%08d",
							chart.klineData.getData().time[i]);
					code = (int)chart.klineData.getData().dates[i] + code;
					break;
				}
				if (!StringUtils.isBlank(key) && !StringUtils.isBlank(code)
						&& code.equals(key)) {
					return i;
				}
			}
		} catch (Exception ex) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
			return 0;
		}
		return -1;
	}
	/**
	 * Maps the value parsed from key linearly onto the chart height: scaleTopPrice lands at
	 * trendRect.top and scaleBottomPrice at the bottom. xToTimeText does the reverse.
	 */
	public static int keyToX(String key, KLineChart chart) {
		// Example: scaleTopPrice 110, scaleBottomPrice 100, trendRect top 50 and height 200, key
		// "105" gives (110 - 105) / 10 * 200 + 50 = 150. The returned value is a vertical
		// position.
		int py = (int) ((chart.scaleTopPrice - StringUtils.toFloat(key))
				/ (chart.scaleTopPrice - chart.scaleBottomPrice)
				* chart.trendRect.height() + chart.trendRect.top);
		
		return py;
	}
	/**
	 * Maps a screen x to an absolute bar index. Visible bar j owns [x_j - offset, x_{j+1} -
	 * offset), where offset is half the bar padding, or 0 when barPadding is 1. An x at or past
	 * the last bar's start returns the last visible index, and an x left of the first bar returns
	 * -1. Example: xPositions {10,20,30}, barPadding 4, startPos 100: x 19 gives 101, x 29 gives
	 * 102, x 5 gives -1.
	 */
	public static int pointToIndex(int px, KLineChart chart) {
		int i = -1;
		int startPos;
		try {
			startPos = chart.calcDispStartPos(chart.klineData);
			int offset = (chart.barPadding == 1) ? 0 : chart.barPadding / 2;
			if (px >= chart.klineData.getDrawData().xPositions[
				chart.getVisibleNum(chart.klineData)-1] - offset)
				return startPos + chart.getVisibleNum(chart.klineData)-1;
			for (int j = 0; j < chart.getVisibleNum(chart.klineData)-1; j++) {
				if (px >= chart.klineData.getDrawData().xPositions[j] - offset && 
						px < chart.klineData.getDrawData().xPositions[j + 1] - offset)
					i = startPos + j;
			}
		} catch (Exception ex) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
			// Any exception, for instance from an empty visible range making the last slot -1,
			// also yields -1.
			return -1;
		}
		if (i >= startPos) return i;
		return -1;
	}
	/**
	 * Variant of pointToIndex whose boundaries sit offset to the right of each bar: j = 0 takes
	 * every x up to x_0 + offset, and j ≥ 1 takes [x_{j-1} + offset, x_j + offset). With the same
	 * example, x 5 gives 100 and x 19 gives 101, and x at or past x_last - offset still returns
	 * the last visible index.
	 */
	public static int pointToIndexAlt(int px, KLineChart chart) {
		int i = -1;
		int startPos;
		try {
			startPos = chart.calcDispStartPos(chart.klineData);
			int offset = (chart.barPadding == 1) ? 0 : chart.barPadding / 2;
			if (px >= chart.klineData.getDrawData().xPositions[
				chart.getVisibleNum(chart.klineData)-1] - offset)
				return startPos + chart.getVisibleNum(chart.klineData)-1;
			for (int j = 0; j < chart.getVisibleNum(chart.klineData)-1; j++) {
				if (j == 0) {
					if (px <= chart.klineData.getDrawData().xPositions[j] + offset)
						i = startPos + j;
				} else {
					if (px >= chart.klineData.getDrawData().xPositions[j - 1] + offset && 
							px < chart.klineData.getDrawData().xPositions[j] + offset)
						i = startPos + j;
				}
			}
		} catch (Exception ex) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
			return -1;
		}
		if (i >= startPos) return i;
		return -1;
	}
	/**
	 * Builds the key for an absolute bar index in the format keyToIndex compares against; an index
	 * outside the data throws inside the try and yields an empty string.
	 */
	public static String indexToKey(int idx, KLineChart chart) {
		String code = "";
		try {
			chart.calcDispStartPos(chart.klineData);
			switch (chart.getPeriod()) {
			case 0:
			case 5:
			case 6:
				code = code + (int)chart.klineData.getData().dates[idx] + 
					chart.klineData.getData().time[idx];
				break;
			default:
				code = String.format("%08d",
					chart.klineData.getData().time[idx]);
				code = (int)chart.klineData.getData().dates[idx] + code;
				break;
			}
		} catch (Exception ex) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
			return "";
		}
		return code;
	}
	/**
	 * Signed distance from px to the bar at absolute index idx, in units of barPadding, positive
	 * when the bar lies to the right. Example: bar x 50, px 30, barPadding 10 give 2.0. An idx
	 * outside the visible window throws and returns 0.
	 */
	public static double indexDistance(int px, int idx, KLineChart chart) {
		double distance;
		int barPadding;
		try {
			int startPos = chart.calcDispStartPos(chart.klineData);
			distance = chart.klineData.getDrawData().xPositions[idx - startPos] - px;
			barPadding = chart.barPadding;
		} catch (Exception ex) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
			return 0;
		}
		return distance / barPadding;
	}
	/**
	 * Like pointToIndex, but each interval includes its upper bound and the first match is
	 * returned, so an x exactly on a boundary goes to the left bar. With xPositions {10,20,30},
	 * barPadding 4 and startPos 100, x 18 gives 100 where pointToIndex gives 101.
	 */
	public static int findIndexAt(int px, KLineChart chart) {
		int i = -1;
		int startPos;
		try {
			startPos = chart.calcDispStartPos(chart.klineData);
			int offset = (chart.barPadding == 1) ? 0 : chart.barPadding / 2;
			if (px < chart.klineData.getDrawData().xPositions[
				             chart.getVisibleNum(chart.klineData)-1] - offset) {
				for (int j = 0; j < chart.getVisibleNum(chart.klineData)-1; j++) {
					if (px >= chart.klineData.getDrawData().xPositions[j] - offset && 
							px <= chart.klineData.getDrawData().xPositions[j + 1] - offset)
						return startPos + j;
				}
			}
			else return startPos + chart.getVisibleNum(chart.klineData)-1;
		} catch (Exception ex) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
			return -1;
		}
		// Reached only when x lies left of the first bar's interval, and then returns -1.
		if (i >= startPos) return i;
		return -1;
	}
	
	/**
	 * Inverse of keyToX: trendRect.top maps to scaleTopPrice and the bottom to scaleBottomPrice.
	 * The result is formatted for the data's type and subtype.
	 */
	public static String xToTimeText(int px, KLineChart chart) {
		// Example with scaleTopPrice 110, scaleBottomPrice 100, trendRect top 50 and height 200:
		// px 150 gives 110 - 10 * 0.5 = 105. The cast to long drops any fraction before
		// formatting, so 105.9 becomes 105.
		return StringUtils.formatPrice((long) (chart.scaleTopPrice-
			(chart.scaleTopPrice-chart.scaleBottomPrice)*
				((px-chart.trendRect.top)*1.0f/chart.trendRect.height())),
				chart.klineData.getPrecision(), chart.klineData.getDisplayUnit());
	}
	// 点(px, py)到经过(x1, y1)、(x2, y2)的直线的距离
	public static double pointLineDistance(int x1, int y1, int x2, int y2, int px, int py) {
		// Uses the line form A·x + B·y + C = 0 with A = y2 - y1, B = x1 - x2, C = x2·y1 - x1·y2,
		// and divides |A·px + B·py + C| by √(A² + B²). Example: line (0,0)-(4,0), point (1,3): A
		// 0, B -4, C 0, numerator -12, denominator 4, distance 3. Equal line points give 0/0 and a
		// NaN result.
		float coefA = y2 - y1;
		float coefB = x1 - x2;
		double numerator = px * coefA + py * coefB + (x2 * y1 - x1 * y2);
		double denominator = Math.sqrt(coefA * coefA + coefB * coefB);
		return Math.abs(numerator / denominator);
	}

	/**
	 * Rotates (x, y) by angle radians with the standard rotation matrix, and with scale true
	 * resizes the result to newLength along the same direction. With scale false the array comes
	 * back unfilled as {0, 0}. A zero input vector makes originalLength 0 and both components NaN.
	 */
	public static double[] rotatePoint(int x, int y, double angle, boolean scale, double newLength) {
		double[] result = new double[2];
		double x2 = x * Math.cos(angle) - y * Math.sin(angle);
		double y2 = x * Math.sin(angle) + y * Math.cos(angle);
		
		if (scale) {
			double originalLength = Math.sqrt(x2 * x2 + y2 * y2);
			
			result[0] = x2 / originalLength * newLength;
			result[1] = y2 / originalLength * newLength;
		}
		
		return result;
	}
}
