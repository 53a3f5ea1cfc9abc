/*
 * Turns touches on a chart view into the creation and editing of drawn chart shapes. Each event
 * goes first to a LongPressHandler, whose taps reach TrendPointListener and, while drawing mode is
 * on, add a new shape seeded at the tap. It then goes to a GestureDetector, and only when that
 * does not consume it does it reach the switch in handleTouch. A press lets the drawing layer
 * select the line under the finger. A move rebuilds the selected shape as a new object with moved
 * points and recomputed labels and hands it to copyStateToSelected, and a release gives the
 * layer's line list back to the view. beforeX and beforeY carry the previous pointer position
 * between moves for whole-shape drags, with (0,0) meaning none recorded yet.
 */
package app.touch;

import PrineVo.tztAjaxLog;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.chart.BaseGraphic;
import app.chart.FibonacciRetracement;
import app.chart.ParallelChannel;
import app.chart.PeriodStats;
import app.chart.ShapeList;
import app.chart.QuoteLabel;
import app.chart.QuoteMarker;
import app.chart.RangeSelection;
import app.chart.SelectionShape;
import app.chart.ThreePointShape;
import app.chart.TradeSignal;
import app.chart.TwoPointLine;
import app.chart.TwoPointShape;
import app.codes.StringUtils;
import app.codes.ResourceUtils;
import app.kline.draw.DrawLineLayer;
import app.trend.chip.LongPressHandler;
import app.trend2.KLineChart;
import com.control.utils.Pub;
import java.util.ArrayList;
import java.util.List;
import ui.canvas.Point2;

/**
 * 触摸绘图处理器。
 * 负责监听触摸事件，实现直线/平行趋势通道/趋势通道/标注等绘图功能的触摸交互。
 */
public class TouchDrawHandler {

    /**
     * Receives every event first in handleTouch. It was built over the chart's trend bitmap with a
     * TrendPointListener, so its tap callbacks are where new shapes come from.
     */
    public LongPressHandler trendCanvas;
    /**
     * Fed each event after trendCanvas. When it reports the event handled, handleTouch returns
     * before the drawing switch runs; its listener is GestureListener.
     */
    public GestureDetector gestureDetector;
    /**
     * Chart whose trendView, klineData, chartRect, rectArray and period are read on every event.
     * While it or its trendView is null, handleTouch returns true without drawing anything.
     */
    public KLineChart host;


    /**
     * Pointer y from the previous move, used with beforeX to get a per-event delta for whole-shape
     * drags. Both at 0 means no position yet: ACTION_DOWN sets them, each drag branch overwrites
     * them after use, and ACTION_UP puts them back to 0. A real touch at exactly (0,0) therefore
     * reads as unset.
     */
    public float beforeY = 0;
    /**
     * The SHAPE_LIST branch reads this field alone: there only beforeX == 0 counts as unset, and
     * the field advances only when a one-column step is taken.
     */
    public float beforeX = 0;

    /**
     * Builds both detectors around the chart given here. The whole body sits in one try, so if a
     * step throws, the fields assigned after it keep null and the exception only reaches
     * tztAjaxLog.getStackTraceString, whose result is not kept.
     */
    public TouchDrawHandler(KLineChart chart) {
        try {
            this.host = chart;
            this.trendCanvas = new LongPressHandler(chart.trendView.getTrendBitmap(), new TrendPointListener());

            // Slop is 10 dp converted to pixels by ResourceUtils.intDpToPx, so the tolerance
            // scales with screen density.
            trendCanvas.setSlop(ResourceUtils.intDpToPx(10));

            // The detector is given the activity's application context rather than the activity
            // itself.
            this.gestureDetector = new GestureDetector(chart.trendView.getActivity().getApplicationContext(), new GestureListener());
        } catch (Exception ex) {
            tztAjaxLog.getStackTraceString(ex);
        }
    }

    /**
     * Passes a label string to AnnotationPainter.keyToX. buildRatioLines feeds it a computed price
     * string and uses the returned int as the y coordinate of a ratio line.
     */
    public int labelToIndex(String label) {
        return AnnotationPainter.keyToX(label, host);
    }

    /**
     * Turns a column index from xToIndex into the key text stored in a point's key field. Every
     * call in this class is guarded by an index >= 0 check.
     */
    public final String indexToLabel(int index) {
        return AnnotationPainter.indexToKey(index, host);
    }

    /**
     * Returns the double stored next to the key (ratio, scale, price, weight), computed by
     * AnnotationPainter.indexDistance from an x position and the column index found for that same
     * x.
     */
    public final double indexToValue(int xPos, int index) {
        return AnnotationPainter.indexDistance(xPos, index, host);
    }

    /**
     * Maps an x position to a column index. Callers look up a key and a value only for a result >=
     * 0 and otherwise keep an empty key and 0.0.
     */
    public final int xToIndex(int touchX) {
        return AnnotationPainter.findIndexAt(touchX, host);
    }

    /**
     * Gives the label for a y coordinate through AnnotationPainter.xToTimeText. Callers store the
     * result as a point's name, caption, note, title or text.
     */
    public String yToLabel(int touchY) {
        return AnnotationPainter.xToTimeText(touchY, host);
    }

    /**
     * Routes one touch event; every return statement in it yields true, so the caller sees each
     * event as consumed. trendCanvas sees the event even when the detector then consumes it, so a
     * tap can add a shape while the switch below is skipped.
     */
    public boolean handleTouch(MotionEvent event) {
        // Runs before the detector call and before the null checks below, so trendCanvas gets
        // every event whatever happens next.
        this.trendCanvas.onTouchEvent(event);

        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        // Reached only for events the detector did not report as handled.
        if (host == null || host.trendView == null) {
            return true;
        }

        // ACTION_MASK strips the pointer-index bits. Secondary-pointer events then come out as
        // ACTION_POINTER_DOWN or ACTION_POINTER_UP, which match no case and just return true.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Seeds the drag origin so the first move's delta is measured from the press
                // point.
                beforeY = event.getY();
                beforeX = event.getX();
                if (host != null && host.trendView != null) {
                    DrawLineLayer drawLinePresenter = host.trendView.getLandscapeDrawLinePresenter();
                    if (drawLinePresenter != null) {
                        // resetLineState gets the index that was selected before this press, and
                        // only then does hitTestAndSelect look for a line at the press point.
                        // Swapping the two calls would hand the reset the new selection instead of
                        // the old one.
                        drawLinePresenter.resetLineState(drawLinePresenter.getSelectedIndex());
                        drawLinePresenter.hitTestAndSelect((int) event.getX(), (int) event.getY());
                    }
                }
            }
            break;

            // Each block below handles one shape type, picked by getStartIndex(), which onTap set
            // to the shape's DrawLineType. A block builds a fresh object of that type, fills its
            // points and labels from the finger and the old shape, passes it to
            // copyStateToSelected and returns true. A selection with any other tag falls through
            // to break.
            case MotionEvent.ACTION_MOVE: {

                if (host != null && host.trendView != null
                        && host.trendView.getLandscapeDrawLinePresenter() != null) {

                    // When this is null every block below is skipped, since each one tests
                    // mDrawMove != null before its tag.
                    BaseGraphic mDrawMove = host.trendView.getLandscapeDrawLinePresenter().getSelectedLine();


                    // A trade signal is always dragged whole: its stats point moves by the finger
                    // delta and its anchor follows along the chart's left edge.
                    if (mDrawMove != null
                            && mDrawMove.getStartIndex() == DrawLineType.TRADE_SIGNAL) {
                        // The cast relies on the tag matching the class. v is only read, and sym
                        // is the replacement passed on.
                        TradeSignal v = (TradeSignal) mDrawMove;
                        TradeSignal sym = new TradeSignal();
                        sym.setStartIndex(DrawLineType.TRADE_SIGNAL);


                        // With no kline data the move is dropped before beforeX and beforeY are
                        // touched, so this delta is not consumed.
                        if (host.klineData.getData() == null || host.klineData.getCount() <= 0) {
                            return true;
                        }
                        // Fallback for when ACTION_DOWN left no position: the first delta then
                        // comes out as 0 instead of a jump from the origin.
                        if (beforeY == 0 && beforeX == 0) {
                            beforeY = event.getY();
                            beforeX = event.getX();
                        }
                        // The event coordinates are truncated to int before subtracting, while
                        // beforeX and beforeY keep the float. Example: before 100.0 and event
                        // 112.7 give moveX 12, beforeX becomes 112.7, and a next event at 120.0
                        // gives 7.3, cast to 7.
                        float moveX = (int) event.getX() - beforeX;
                        float moveY = (int) event.getY() - beforeY;

                        beforeY = event.getY();
                        beforeX = event.getX();
                        // Example: stats (300, 150) with delta (12, -5) give (312, 145).
                        int newOffsetX = v.getStats().offsetX + (int) moveX;
                        int newOffsetY = v.getStats().offsetY + (int) moveY;


                        Point2 newStats = new Point2(newOffsetX,
                                newOffsetY);


                        sym.setStats(newStats);


                        // The title is taken at the finger's y, not at newOffsetY. The two differ
                        // by the gap between the press point and the old stats point.
                        String touchTimeStr = yToLabel((int) event.getY());
                        sym.setTitle(touchTimeStr);


                        String newKey = "";
                        double newValue = 0.0;
                        // Note and price come from the column under the new stats x. A miss leaves
                        // an empty note and a price of 0.0.
                        int newIdx = xToIndex(newStats.offsetX);
                        if (newIdx >= 0) {
                            newKey = indexToLabel(newIdx);
                            newValue = indexToValue(newStats.offsetX, newIdx);
                        }
                        sym.setNote(newKey);
                        sym.setPrice(newValue);


                        // The anchor keeps x fixed at chartRect.left and takes only the new y, so
                        // it slides up and down that edge.
                        int receiverOffsetX = host.chartRect.left;


                        int receiverOffsetY = newStats.offsetY;


                        sym.setAnchor(new Point2(receiverOffsetX, receiverOffsetY));
                        // The return right after this ends the event, so no later block tests this
                        // shape.
                        host.trendView.getLandscapeDrawLinePresenter().copyStateToSelected(sym);

                        return true;
                    }


                    // A parallel channel uses the same three-way A, B or whole-drag split as the
                    // two-point line, and on every move it also rebuilds a point C from A and B.
                    if (mDrawMove != null
                            && mDrawMove.getStartIndex() == DrawLineType.PARALLEL_CHANNEL) {
                        ParallelChannel v = new ParallelChannel();
                        v.setStartIndex(DrawLineType.PARALLEL_CHANNEL);

                        // The finger's y label and column are computed for every mode. Only the
                        // endpoint modes store them; a whole drag relabels both moved points from
                        // their own positions.
                        String touchTimeStr = yToLabel((int) event.getY());


                        if (host.klineData.getData() == null || host.klineData.getCount() <= 0) {
                            return true;
                        }

                        String k_range = "";
                        double v_range = 0.0;
                        // The finger's column supplies the key and value for whichever endpoint is
                        // moved in the first two modes.
                        int idx_range = xToIndex((int) event.getX());
                        if (idx_range >= 0) {
                            k_range = indexToLabel(idx_range);
                            v_range = indexToValue((int) event.getX(), idx_range);
                        }

                        try {
                            // One new Point2 for the finger is shared by the endpoint modes; a
                            // whole drag ignores it.
                            Point2 receiverPos = new Point2((int) event.getX(), (int) event.getY());

                            // isSelected() means point B follows the finger and A keeps its
                            // position and labels. isPointAHit() means the reverse. Otherwise the
                            // whole channel is dragged.
                            if (((ParallelChannel) mDrawMove).isSelected()) {
                                v.setPointB(receiverPos);
                                v.setCaption(touchTimeStr);
                                v.setTitle(k_range);
                                v.setScale(v_range);

                                // A keeps the old Point2 and its name, subtitle and ratio.
                                // Throughout this class A's labels go in name, subtitle and ratio
                                // and B's in caption, title and scale, and refreshLabels and onTap
                                // follow the same split.
                                v.setPointA(((ParallelChannel) mDrawMove).getPointA());
                                v.setName(((ParallelChannel) mDrawMove).getName());
                                v.setSubtitle(((ParallelChannel) mDrawMove).getSubtitle());
                                v.setRatio(((ParallelChannel) mDrawMove).getRatio());
                            } else if (((ParallelChannel) mDrawMove).isPointAHit()) {
                                // Mirror of the branch above: A takes the finger and its labels,
                                // while B keeps its old point and caption, title and scale.
                                v.setPointA(receiverPos);
                                v.setName(touchTimeStr);
                                v.setSubtitle(k_range);
                                v.setRatio(v_range);

                                v.setPointB(((ParallelChannel) mDrawMove).getPointB());
                                v.setCaption(((ParallelChannel) mDrawMove).getCaption());
                                v.setTitle(((ParallelChannel) mDrawMove).getTitle());
                                v.setScale(((ParallelChannel) mDrawMove).getScale());
                            } else {
                                // Same unset fallback as for the trade signal, so a drag with no
                                // recorded press starts with a zero delta.
                                if (beforeY == 0 && beforeX == 0) {
                                    beforeY = event.getY();
                                    beforeX = event.getX();
                                }
                                float moveX = (int) event.getX() - beforeX;
                                float moveY = (int) event.getY() - beforeY;
                                beforeY = event.getY();
                                beforeX = event.getX();

                                // Both points move by the same delta, so the channel keeps its
                                // slope and length; both are then relabeled from their new
                                // positions.
                                int pa_offsetX = ((ParallelChannel) mDrawMove).getPointA().offsetX
                                        + (int) moveX;
                                int pa_offsetY = ((ParallelChannel) mDrawMove).getPointA().offsetY
                                        + (int) moveY;
                                v.setPointA(new Point2(pa_offsetX, pa_offsetY));

                                // In a whole drag the finger sits on neither point, so the labels
                                // come from the moved point, not from the finger.
                                String pa_name = yToLabel(v.getPointA().offsetY);
                                String pa_subtitle = "";
                                double pa_ratio = 0.0;
                                int pa_idx = xToIndex(v.getPointA().offsetX);
                                if (pa_idx >= 0) {
                                    pa_subtitle = indexToLabel(pa_idx);
                                    pa_ratio = indexToValue(v.getPointA().offsetX, pa_idx);
                                }
                                v.setName(pa_name);
                                v.setSubtitle(pa_subtitle);
                                v.setRatio(pa_ratio);

                                int pb_offsetX = ((ParallelChannel) mDrawMove).getPointB().offsetX
                                        + (int) moveX;
                                int pb_offsetY = ((ParallelChannel) mDrawMove).getPointB().offsetY
                                        + (int) moveY;
                                // B is shifted by the same int-cast delta as A above, which keeps
                                // B − A unchanged from the old channel.
                                v.setPointB(new Point2(pb_offsetX, pb_offsetY));

                                String pb_caption = yToLabel(v.getPointB().offsetY);
                                String pb_title = "";
                                double pb_scale = 0.0;
                                int pb_idx = xToIndex(v.getPointB().offsetX);
                                if (pb_idx >= 0) {
                                    pb_title = indexToLabel(pb_idx);
                                    pb_scale = indexToValue(v.getPointB().offsetX, pb_idx);
                                }
                                v.setCaption(pb_caption);
                                v.setTitle(pb_title);
                                v.setScale(pb_scale);
                            }

                            // 将通道延长到图表上下边界，得到第三个点
                            if (v.getPointA().offsetX - v.getPointB().offsetX < 0) {
                                if (v.getPointA().offsetY - v.getPointB().offsetY < 0) {
                                    float y1_y2 = Math.abs(v.getPointA().offsetY - v.getPointB().offsetY);
                                    float x1_x2 = Math.abs(v.getPointA().offsetX - v.getPointB().offsetX);
                                    float lineY = Math.abs(v.getPointA().offsetY - host.chartRect.bottom);
                                    // A vertical or horizontal A–B has no usable slope, so the
                                    // event returns before copyStateToSelected and the selected
                                    // channel stays as it was. In a whole drag, beforeX and
                                    // beforeY were already advanced, so the next delta is measured
                                    // from here.
                                    if (x1_x2 == 0 || y1_y2 == 0) {
                                        return true;
                                    }
                                    // y1_y2 and x1_x2 are floats, so their ratio keeps its
                                    // fraction; (int) lineX then truncates toward zero.
                                    float lineX = lineY / (y1_y2 / x1_x2);
                                    Point2 p3 = new Point2(
                                            v.getPointA().offsetX + (int) lineX,
                                            host.chartRect.bottom);
                                    v.setPointC(p3);
                                } else {
                                    float y1_y2 = Math.abs(v.getPointA().offsetY - v.getPointB().offsetY);
                                    float x1_x2 = Math.abs(v.getPointA().offsetX - v.getPointB().offsetX);
                                    float lineY = Math.abs(v.getPointA().offsetY - host.chartRect.top);
                                    if (x1_x2 == 0 || y1_y2 == 0) {
                                        return true;
                                    }
                                    float lineX = lineY / (y1_y2 / x1_x2);
                                    Point2 p3 = new Point2(
                                            v.getPointA().offsetX + (int) lineX,
                                            host.chartRect.top);
                                    v.setPointC(p3);
                                }
                            } else {
                                // A is right of or level with B, so C's x steps left from A by the
                                // same lineX formula.
                                if (v.getPointA().offsetY - v.getPointB().offsetY < 0) {
                                    float y1_y2 = Math.abs(v.getPointA().offsetY - v.getPointB().offsetY);
                                    float x1_x2 = Math.abs(v.getPointA().offsetX - v.getPointB().offsetX);
                                    float lineY = Math.abs(v.getPointA().offsetY - host.chartRect.bottom);
                                    // Same zero-slope guard as the first case.
                                    if (x1_x2 == 0 || y1_y2 == 0) {
                                        return true;
                                    }
                                    float lineX = lineY / (y1_y2 / x1_x2);
                                    Point2 p3 = new Point2(
                                            v.getPointA().offsetX - (int) lineX,
                                            host.chartRect.bottom);
                                    v.setPointC(p3);
                                } else {
                                    float y1_y2 = Math.abs(v.getPointA().offsetY - v.getPointB().offsetY);
                                    float x1_x2 = Math.abs(v.getPointA().offsetX - v.getPointB().offsetX);
                                    float lineY = Math.abs(v.getPointA().offsetY - host.chartRect.top);

                                    if (x1_x2 == 0 || y1_y2 == 0) {
                                        return true;
                                    }
                                    float lineX = lineY / (y1_y2 / x1_x2);
                                    Point2 p3 = new Point2(
                                            v.getPointA().offsetX - (int) lineX,
                                            host.chartRect.top);
                                    v.setPointC(p3);
                                }
                            }
                            // Reached only after C was set, so every channel handed on has all
                            // three points.
                            host.trendView.getLandscapeDrawLinePresenter().copyStateToSelected(v);

                        } catch (Exception e) {
                            // A failure anywhere in the rebuild is logged, and the event still
                            // returns true below.
                            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                        }
                        return true;
                    }

                    // The two-point line gets the same rebuild as the channel but without the C
                    // extension or its zero-slope guard, so horizontal and vertical lines are
                    // accepted.
                    if (mDrawMove != null
                            && mDrawMove.getStartIndex() == DrawLineType.TWO_POINT_LINE) {
                        TwoPointLine v = new TwoPointLine();
                        v.setStartIndex(DrawLineType.TWO_POINT_LINE);


                        String touchTimeStr = yToLabel((int) event.getY());


                        if (host.klineData.getData() == null || host.klineData.getCount() <= 0) {
                            return true;
                        }

                        String k_range = "";
                        double v_range = 0.0;
                        // The finger's column, computed once here, feeds whichever endpoint the
                        // first two modes move.
                        int idx_range = xToIndex((int) event.getX());
                        if (idx_range >= 0) {
                            k_range = indexToLabel(idx_range);
                            v_range = indexToValue((int) event.getX(), idx_range);
                        }

                        try {
                            Point2 receiverPos = new Point2((int) event.getX(), (int) event.getY());

                            // isSelected() moves point B to the finger and isPointAHit() moves
                            // point A. Otherwise both points move by the delta, as for the channel
                            // but without a point C.
                            if (((TwoPointLine) mDrawMove).isSelected()) {
                                v.setPointB(receiverPos);
                                v.setCaption(touchTimeStr);
                                v.setTitle(k_range);
                                v.setScale(v_range);
                                // The fixed end keeps its old Point2 and its three labels, so only
                                // the dragged end's text changes.
                                v.setPointA(((TwoPointLine) mDrawMove).getPointA());
                                v.setName(((TwoPointLine) mDrawMove).getName());
                                v.setSubtitle(((TwoPointLine) mDrawMove).getSubtitle());
                                v.setRatio(((TwoPointLine) mDrawMove).getRatio());
                            } else if (((TwoPointLine) mDrawMove).isPointAHit()) {
                                // With isPointAHit(), A is placed on the finger and takes its
                                // labels; B, caption, title and scale are carried over.
                                v.setPointA(receiverPos);
                                v.setName(touchTimeStr);
                                v.setSubtitle(k_range);
                                v.setRatio(v_range);
                                v.setPointB(((TwoPointLine) mDrawMove).getPointB());
                                v.setCaption(((TwoPointLine) mDrawMove).getCaption());
                                v.setTitle(((TwoPointLine) mDrawMove).getTitle());
                                v.setScale(((TwoPointLine) mDrawMove).getScale());
                            } else {
                                if (beforeY == 0 && beforeX == 0) {
                                    beforeY = event.getY();
                                    beforeX = event.getX();
                                }
                                float moveX = (int) event.getX() - beforeX;
                                float moveY = (int) event.getY() - beforeY;
                                beforeY = event.getY();
                                beforeX = event.getX();

                                // Each point moves by the int-cast delta and is relabeled from its
                                // own new x and y.
                                int pa_offsetX = ((TwoPointLine) mDrawMove).getPointA().offsetX
                                        + (int) moveX;
                                int pa_offsetY = ((TwoPointLine) mDrawMove).getPointA().offsetY
                                        + (int) moveY;
                                v.setPointA(new Point2(pa_offsetX, pa_offsetY));

                                String pa_name = yToLabel(v.getPointA().offsetY);
                                String pa_subtitle = "";
                                double pa_ratio = 0.0;
                                int pa_idx = xToIndex(v.getPointA().offsetX);
                                if (pa_idx >= 0) {
                                    pa_subtitle = indexToLabel(pa_idx);
                                    pa_ratio = indexToValue(v.getPointA().offsetX, pa_idx);
                                }
                                v.setName(pa_name);
                                v.setSubtitle(pa_subtitle);
                                v.setRatio(pa_ratio);

                                int pb_offsetX = ((TwoPointLine) mDrawMove).getPointB().offsetX
                                        + (int) moveX;
                                int pb_offsetY = ((TwoPointLine) mDrawMove).getPointB().offsetY
                                        + (int) moveY;
                                // B moves by the same delta as A, keeping the line's direction and
                                // length.
                                v.setPointB(new Point2(pb_offsetX, pb_offsetY));

                                String pb_caption = yToLabel(v.getPointB().offsetY);
                                String pb_title = "";
                                double pb_scale = 0.0;
                                int pb_idx = xToIndex(v.getPointB().offsetX);
                                if (pb_idx >= 0) {
                                    pb_title = indexToLabel(pb_idx);
                                    pb_scale = indexToValue(v.getPointB().offsetX, pb_idx);
                                }
                                v.setCaption(pb_caption);
                                v.setTitle(pb_title);
                                v.setScale(pb_scale);
                            }

                            // Both endpoint modes and the whole drag end here, and the line is
                            // handed over whatever its slope.
                            host.trendView.getLandscapeDrawLinePresenter().copyStateToSelected(v);

                        } catch (Exception e) {
                            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                        }
                        return true;
                    }


                    // A range selection has two ThreePointShape edges, start and end. If it is
                    // visible, isReversed hands the choice of moved part to the start edge's flags
                    // and isExpanded to the end edge's flags. A hidden shape, or a visible one
                    // with neither flag, returns without change.
                    if (mDrawMove != null
                            && mDrawMove.getStartIndex() == DrawLineType.RANGE_SELECTION) {
                        RangeSelection v = new RangeSelection();
                        v.setStartIndex(DrawLineType.RANGE_SELECTION);


                        // With no kline data the event returns before any edge is rebuilt.
                        if (host.klineData.getData() == null || host.klineData.getCount() <= 0) {
                            return true;
                        }

                        try {
                            // receiverPos is read only by the two body-drag sub-branches, as the
                            // point whose distance from the opposite edge sets the shift.
                            Point2 receiverPos = new Point2((int) event.getX(), (int) event.getY());

                            if (((RangeSelection) mDrawMove).isVisible()) {

                                if (((RangeSelection) mDrawMove).isReversed()) {

                                    // With isPointAHit() set on the start shape, point A follows
                                    // the finger, C stays put and B is re-derived. sb is passed in
                                    // empty to offsetEndsAlt. It is then used as the end shape and
                                    // read by refreshLabels, so that call has to give sb all three
                                    // points.
                                    if (((RangeSelection) mDrawMove).getStartShape().isPointAHit()) {
                                        ThreePointShape fb = new ThreePointShape();
                                        ThreePointShape sb = new ThreePointShape();

                                        Point2 p = new Point2((int) event.getX(), (int) event.getY());
                                        fb.setPointA(p);
                                        fb.setPointC(((RangeSelection) mDrawMove)
                                                .getStartShape().getPointC());
                                        // Midpoint B with integer halves, x measured from A and y
                                        // from C. Example: A (10,20) and C (15,40) give B (12,
                                        // 30), since 5/2 is 2 and -20/2 is -10.
                                        int b_offsetX = fb.getPointA().offsetX
                                                + (fb.getPointC().offsetX - fb.getPointA().offsetX)
                                                / 2;
                                        int b_offsetY = fb.getPointC().offsetY
                                                + (fb.getPointA().offsetY - fb.getPointC().offsetY)
                                                / 2;

                                        fb.setPointB(new Point2(b_offsetX, b_offsetY));

                                        AnnotationPainter.offsetEndsAlt(fb, sb, ((RangeSelection) mDrawMove));

                                        // refreshLabels reads all three points of both edges, so
                                        // it has to run after offsetEndsAlt.
                                        refreshLabels(fb, sb);

                                        v.setStartShape(fb);
                                        v.setEndShape(sb);

                                        host.trendView.getLandscapeDrawLinePresenter().copyStateToSelected(v);
                                        return true;
                                    } else if (((RangeSelection) mDrawMove).getStartShape()
                                            .isSelected()) {
                                        // Start edge grabbed on its body: the new start edge is
                                        // the old end edge A–C shifted by the distance that
                                        // AnnotationPainter.pointLineDistance returns for the
                                        // finger against that edge.
                                        float lineX = Math
                                                .abs(((RangeSelection) mDrawMove)
                                                        .getEndShape().getPointA().offsetX
                                                        - ((RangeSelection) mDrawMove)
                                                        .getEndShape().getPointC().offsetX);
                                        float lineY = Math
                                                .abs(((RangeSelection) mDrawMove)
                                                        .getEndShape().getPointA().offsetY
                                                        - ((RangeSelection) mDrawMove)
                                                        .getEndShape().getPointC().offsetY);

                                        // type_all is the edge length cast to int. The shift is
                                        // type_y = lineY/type_all·d and type_x = lineX/type_all·d,
                                        // a vector of length about d. Example: end A (100,200), C
                                        // (100,300), d 40 give lineX 0, lineY 100, type_all 100,
                                        // so type_y is 40, type_x is 0, and both points move 40
                                        // along x. If A equals C, 0f/0 is NaN and (int) NaN is 0,
                                        // so nothing moves.
                                        int type_all = (int) Math.sqrt(lineX * lineX + lineY
                                                * lineY);
                                        double k_distance = AnnotationPainter.pointLineDistance(
                                                ((RangeSelection) mDrawMove).getEndShape().getPointA().offsetX,
                                                ((RangeSelection) mDrawMove).getEndShape().getPointA().offsetY,
                                                ((RangeSelection) mDrawMove).getEndShape().getPointC().offsetX,
                                                ((RangeSelection) mDrawMove).getEndShape().getPointC().offsetY,
                                                receiverPos.offsetX, receiverPos.offsetY);
                                        // 按垂直于边线的方向平移
                                        int type_y = (int) (lineY / type_all * k_distance);
                                        int type_x = (int) (lineX / type_all * k_distance);

                                        ThreePointShape fb = new ThreePointShape();

                                        // The condition reduces to the finger being above both A
                                        // and C, with a smaller y than each. The offsets are then
                                        // subtracted, and otherwise added. In both branches x
                                        // moves by type_y and y by type_x.
                                        if (receiverPos.offsetY < ((RangeSelection) mDrawMove)
                                                .getEndShape().getPointA().offsetY
                                                && (receiverPos.offsetY >= ((RangeSelection) mDrawMove)
                                                .getEndShape().getPointA().offsetY || receiverPos.offsetY < ((RangeSelection) mDrawMove)
                                                .getEndShape().getPointC().offsetY)) {
                                            int pa_offsetX = ((RangeSelection) mDrawMove)
                                                    .getEndShape().getPointA().offsetX
                                                    - type_y;
                                            int pa_offsetY = ((RangeSelection) mDrawMove)
                                                    .getEndShape().getPointA().offsetY
                                                    - type_x;
                                            fb.setPointA(new Point2(pa_offsetX, pa_offsetY));

                                            int pc_offsetX = ((RangeSelection) mDrawMove)
                                                    .getEndShape().getPointC().offsetX
                                                    - type_y;
                                            int pc_offsetY = ((RangeSelection) mDrawMove)
                                                    .getEndShape().getPointC().offsetY
                                                    - type_x;
                                            fb.setPointC(new Point2(pc_offsetX, pc_offsetY));

                                            // B is rebuilt as the integer midpoint of the shifted
                                            // A and C.
                                            int b_offsetX = fb.getPointA().offsetX
                                                    + (fb.getPointC().offsetX - fb.getPointA().offsetX)
                                                    / 2;
                                            int b_offsetY = fb.getPointC().offsetY
                                                    + (fb.getPointA().offsetY - fb.getPointC().offsetY)
                                                    / 2;
                                            fb.setPointB(new Point2(b_offsetX, b_offsetY));

                                        } else {
                                            int pa_offsetX = ((RangeSelection) mDrawMove)
                                                    .getEndShape().getPointA().offsetX
                                                    + type_y;
                                            int pa_offsetY = ((RangeSelection) mDrawMove)
                                                    .getEndShape().getPointA().offsetY
                                                    + type_x;
                                            fb.setPointA(new Point2(pa_offsetX, pa_offsetY));

                                            int pc_offsetX = ((RangeSelection) mDrawMove)
                                                    .getEndShape().getPointC().offsetX
                                                    + type_y;
                                            int pc_offsetY = ((RangeSelection) mDrawMove)
                                                    .getEndShape().getPointC().offsetY
                                                    + type_x;
                                            fb.setPointC(new Point2(pc_offsetX, pc_offsetY));

                                            int b_offsetX = fb.getPointA().offsetX
                                                    + (fb.getPointC().offsetX - fb.getPointA().offsetX)
                                                    / 2;
                                            int b_offsetY = fb.getPointC().offsetY
                                                    + (fb.getPointA().offsetY - fb.getPointC().offsetY)
                                                    / 2;
                                            fb.setPointB(new Point2(b_offsetX, b_offsetY));
                                        }

                                        // refreshLabels also rewrites the labels of the old end
                                        // shape in place, and that same object becomes the new end
                                        // edge, unmoved.
                                        refreshLabels(fb, ((RangeSelection) mDrawMove).getEndShape());

                                        v.setStartShape(fb);
                                        v.setEndShape(((RangeSelection) mDrawMove)
                                                .getEndShape());

                                        host.trendView.getLandscapeDrawLinePresenter().copyStateToSelected(v);
                                        return true;
                                    } else if (((RangeSelection) mDrawMove).getStartShape()
                                            .isLocked()) {
                                        // With isLocked(), the start edge keeps A, C follows the
                                        // finger, B becomes the new midpoint, and offsetEndsAlt
                                        // then fills sb as in the point-A case.
                                        ThreePointShape fb = new ThreePointShape();
                                        ThreePointShape sb = new ThreePointShape();

                                        fb.setPointA(((RangeSelection) mDrawMove)
                                                .getStartShape().getPointA());
                                        Point2 p = new Point2((int) event.getX(), (int) event.getY());
                                        fb.setPointC(p);

                                        int b_offsetX = fb.getPointA().offsetX
                                                + (fb.getPointC().offsetX - fb.getPointA().offsetX)
                                                / 2;
                                        int b_offsetY = fb.getPointC().offsetY
                                                + (fb.getPointA().offsetY - fb.getPointC().offsetY)
                                                / 2;
                                        fb.setPointB(new Point2(b_offsetX, b_offsetY));

                                        AnnotationPainter.offsetEndsAlt(fb, sb, ((RangeSelection) mDrawMove));

                                        refreshLabels(fb, sb);

                                        v.setStartShape(fb);
                                        v.setEndShape(sb);

                                        host.trendView.getLandscapeDrawLinePresenter().copyStateToSelected(v);
                                        return true;
                                    } else {
                                        // With no flag set on the start edge, both edges move by
                                        // the same finger delta.
                                        ThreePointShape fb = new ThreePointShape();
                                        ThreePointShape sb = new ThreePointShape();

                                        if (beforeY == 0 && beforeX == 0) {
                                            beforeY = event.getY();
                                            beforeX = event.getX();
                                        }

                                        float moveX = (int) event.getX() - beforeX;
                                        float moveY = (int) event.getY() - beforeY;

                                        beforeY = event.getY();
                                        beforeX = event.getX();

                                        int pa_offsetX = ((RangeSelection) mDrawMove)
                                                .getStartShape().getPointA().offsetX
                                                + (int) moveX;
                                        int pa_offsetY = ((RangeSelection) mDrawMove)
                                                .getStartShape().getPointA().offsetY
                                                + (int) moveY;
                                        fb.setPointA(new Point2(pa_offsetX, pa_offsetY));

                                        int pc_offsetX = ((RangeSelection) mDrawMove)
                                                .getStartShape().getPointC().offsetX
                                                + (int) moveX;
                                        int pc_offsetY = ((RangeSelection) mDrawMove)
                                                .getStartShape().getPointC().offsetY
                                                + (int) moveY;
                                        fb.setPointC(new Point2(pc_offsetX, pc_offsetY));

                                        // B is recomputed from the moved A and C rather than
                                        // shifted, so it always equals their integer midpoint.
                                        int b_offsetX = fb.getPointA().offsetX
                                                + (fb.getPointC().offsetX - fb.getPointA().offsetX)
                                                / 2;
                                        int b_offsetY = fb.getPointC().offsetY
                                                + (fb.getPointA().offsetY - fb.getPointC().offsetY)
                                                / 2;
                                        fb.setPointB(new Point2(b_offsetX, b_offsetY));

                                        // The pa and pc variables are reused for the end edge,
                                        // which takes the same delta as the start edge.
                                        pa_offsetX = ((RangeSelection) mDrawMove)
                                                .getEndShape().getPointA().offsetX
                                                + (int) moveX;
                                        pa_offsetY = ((RangeSelection) mDrawMove)
                                                .getEndShape().getPointA().offsetY
                                                + (int) moveY;
                                        sb.setPointA(new Point2(pa_offsetX, pa_offsetY));

                                        pc_offsetX = ((RangeSelection) mDrawMove)
                                                .getEndShape().getPointC().offsetX
                                                + (int) moveX;
                                        pc_offsetY = ((RangeSelection) mDrawMove)
                                                .getEndShape().getPointC().offsetY
                                                + (int) moveY;
                                        sb.setPointC(new Point2(pc_offsetX, pc_offsetY));

                                        b_offsetX = sb.getPointA().offsetX
                                                + (sb.getPointC().offsetX - sb.getPointA().offsetX)
                                                / 2;
                                        b_offsetY = sb.getPointC().offsetY
                                                + (sb.getPointA().offsetY - sb.getPointC().offsetY)
                                                / 2;
                                        sb.setPointB(new Point2(b_offsetX, b_offsetY));

                                        // Both fresh edges are relabeled from their new positions
                                        // before they are stored.
                                        refreshLabels(fb, sb);

                                        v.setStartShape(fb);
                                        v.setEndShape(sb);

                                        host.trendView.getLandscapeDrawLinePresenter().copyStateToSelected(v);
                                        return true;
                                    }
                                } else if (((RangeSelection) mDrawMove).isExpanded()) {

                                    if (((RangeSelection) mDrawMove).getEndShape().isPointAHit()) {
                                        // Here sb is built from the finger and fb starts empty.
                                        // offsetEnds therefore has to give fb all three points
                                        // before refreshLabels dereferences them.
                                        ThreePointShape fb = new ThreePointShape();
                                        ThreePointShape sb = new ThreePointShape();

                                        Point2 p = new Point2((int) event.getX(), (int) event.getY());
                                        sb.setPointA(p);
                                        sb.setPointC(((RangeSelection) mDrawMove)
                                                .getEndShape().getPointC());

                                        int b_offsetX = sb.getPointA().offsetX
                                                + (sb.getPointC().offsetX - sb.getPointA().offsetX)
                                                / 2;
                                        int b_offsetY = sb.getPointC().offsetY
                                                + (sb.getPointA().offsetY - sb.getPointC().offsetY)
                                                / 2;

                                        sb.setPointB(new Point2(b_offsetX, b_offsetY));

                                        AnnotationPainter.offsetEnds(fb, sb, ((RangeSelection) mDrawMove));

                                        refreshLabels(fb, sb);

                                        v.setStartShape(fb);
                                        v.setEndShape(sb);

                                        host.trendView.getLandscapeDrawLinePresenter().copyStateToSelected(v);
                                        return true;
                                    } else if (((RangeSelection) mDrawMove).getEndShape()
                                            .isSelected()) {
                                        // End edge grabbed on its body: the new end edge is the
                                        // start edge A–C shifted by the finger's distance, with
                                        // the same arithmetic and the same above-both-points test
                                        // as the reversed case. The result is held in fb.
                                        float lineX = Math
                                                .abs(((RangeSelection) mDrawMove)
                                                        .getStartShape().getPointA().offsetX
                                                        - ((RangeSelection) mDrawMove)
                                                        .getStartShape().getPointC().offsetX);
                                        float lineY = Math
                                                .abs(((RangeSelection) mDrawMove)
                                                        .getStartShape().getPointA().offsetY
                                                        - ((RangeSelection) mDrawMove)
                                                        .getStartShape().getPointC().offsetY);

                                        int type_all = (int) Math.sqrt(lineX * lineX + lineY
                                                * lineY);
                                        double k_distance = AnnotationPainter.pointLineDistance(
                                                ((RangeSelection) mDrawMove).getStartShape().getPointA().offsetX,
                                                ((RangeSelection) mDrawMove).getStartShape().getPointA().offsetY,
                                                ((RangeSelection) mDrawMove).getStartShape().getPointC().offsetX,
                                                ((RangeSelection) mDrawMove).getStartShape().getPointC().offsetY,
                                                receiverPos.offsetX, receiverPos.offsetY);
                                        // 按垂直于边线的方向平移
                                        int type_y = (int) (lineY / type_all * k_distance);
                                        int type_x = (int) (lineX / type_all * k_distance);

                                        ThreePointShape fb = new ThreePointShape();

                                        // Same reduced test: the finger above both of the start
                                        // edge's A and C means subtract, otherwise add.
                                        if (receiverPos.offsetY < ((RangeSelection) mDrawMove)
                                                .getStartShape().getPointA().offsetY
                                                && (receiverPos.offsetY >= ((RangeSelection) mDrawMove)
                                                .getStartShape().getPointA().offsetY || receiverPos.offsetY < ((RangeSelection) mDrawMove)
                                                .getStartShape().getPointC().offsetY)) {
                                            int pa_offsetX = ((RangeSelection) mDrawMove)
                                                    .getStartShape().getPointA().offsetX
                                                    - type_y;
                                            int pa_offsetY = ((RangeSelection) mDrawMove)
                                                    .getStartShape().getPointA().offsetY
                                                    - type_x;
                                            fb.setPointA(new Point2(pa_offsetX, pa_offsetY));

                                            int pc_offsetX = ((RangeSelection) mDrawMove)
                                                    .getStartShape().getPointC().offsetX
                                                    - type_y;
                                            int pc_offsetY = ((RangeSelection) mDrawMove)
                                                    .getStartShape().getPointC().offsetY
                                                    - type_x;
                                            fb.setPointC(new Point2(pc_offsetX, pc_offsetY));

                                            int b_offsetX = fb.getPointA().offsetX
                                                    + (fb.getPointC().offsetX - fb.getPointA().offsetX)
                                                    / 2;
                                            int b_offsetY = fb.getPointC().offsetY
                                                    + (fb.getPointA().offsetY - fb.getPointC().offsetY)
                                                    / 2;
                                            fb.setPointB(new Point2(b_offsetX, b_offsetY));

                                        } else {
                                            int pa_offsetX = ((RangeSelection) mDrawMove)
                                                    .getStartShape().getPointA().offsetX
                                                    + type_y;
                                            int pa_offsetY = ((RangeSelection) mDrawMove)
                                                    .getStartShape().getPointA().offsetY
                                                    + type_x;
                                            fb.setPointA(new Point2(pa_offsetX, pa_offsetY));

                                            int pc_offsetX = ((RangeSelection) mDrawMove)
                                                    .getStartShape().getPointC().offsetX
                                                    + type_y;
                                            int pc_offsetY = ((RangeSelection) mDrawMove)
                                                    .getStartShape().getPointC().offsetY
                                                    + type_x;
                                            fb.setPointC(new Point2(pc_offsetX, pc_offsetY));

                                            int b_offsetX = fb.getPointA().offsetX
                                                    + (fb.getPointC().offsetX - fb.getPointA().offsetX)
                                                    / 2;
                                            int b_offsetY = fb.getPointC().offsetY
                                                    + (fb.getPointA().offsetY - fb.getPointC().offsetY)
                                                    / 2;
                                            fb.setPointB(new Point2(b_offsetX, b_offsetY));
                                        }

                                        // Here the old start shape is relabeled in place and kept
                                        // as the start edge, and fb becomes the end edge.
                                        refreshLabels(((RangeSelection) mDrawMove).getStartShape(), fb);

                                        v.setStartShape(((RangeSelection) mDrawMove)
                                                .getStartShape());
                                        v.setEndShape(fb);

                                        host.trendView.getLandscapeDrawLinePresenter().copyStateToSelected(v);
                                        return true;
                                    } else if (((RangeSelection) mDrawMove).getEndShape()
                                            .isLocked()) {
                                        // With isLocked() on the end edge, the end edge keeps A
                                        // and its C follows the finger; offsetEnds then has to
                                        // fill fb.
                                        ThreePointShape fb = new ThreePointShape();
                                        ThreePointShape sb = new ThreePointShape();

                                        sb.setPointA(((RangeSelection) mDrawMove)
                                                .getEndShape().getPointA());
                                        Point2 p = new Point2((int) event.getX(), (int) event.getY());
                                        sb.setPointC(p);

                                        int b_offsetX = sb.getPointA().offsetX
                                                + (sb.getPointC().offsetX - sb.getPointA().offsetX)
                                                / 2;
                                        int b_offsetY = sb.getPointC().offsetY
                                                + (sb.getPointA().offsetY - sb.getPointC().offsetY)
                                                / 2;
                                        sb.setPointB(new Point2(b_offsetX, b_offsetY));

                                        AnnotationPainter.offsetEnds(fb, sb, ((RangeSelection) mDrawMove));

                                        refreshLabels(fb, sb);

                                        v.setStartShape(fb);
                                        v.setEndShape(sb);

                                        host.trendView.getLandscapeDrawLinePresenter().copyStateToSelected(v);
                                        return true;
                                    } else {
                                        // With no flag on the end edge, both edges are translated
                                        // together, exactly as in the reversed whole drag.
                                        ThreePointShape fb = new ThreePointShape();
                                        ThreePointShape sb = new ThreePointShape();

                                        if (beforeY == 0 && beforeX == 0) {
                                            beforeY = event.getY();
                                            beforeX = event.getX();
                                        }

                                        float moveX = (int) event.getX() - beforeX;
                                        float moveY = (int) event.getY() - beforeY;

                                        beforeY = event.getY();
                                        beforeX = event.getX();

                                        // The start edge's A and C move by the int-cast delta; its
                                        // B follows as the midpoint.
                                        int pa_offsetX = ((RangeSelection) mDrawMove)
                                                .getStartShape().getPointA().offsetX
                                                + (int) moveX;
                                        int pa_offsetY = ((RangeSelection) mDrawMove)
                                                .getStartShape().getPointA().offsetY
                                                + (int) moveY;
                                        fb.setPointA(new Point2(pa_offsetX, pa_offsetY));

                                        int pc_offsetX = ((RangeSelection) mDrawMove)
                                                .getStartShape().getPointC().offsetX
                                                + (int) moveX;
                                        int pc_offsetY = ((RangeSelection) mDrawMove)
                                                .getStartShape().getPointC().offsetY
                                                + (int) moveY;
                                        fb.setPointC(new Point2(pc_offsetX, pc_offsetY));

                                        int b_offsetX = fb.getPointA().offsetX
                                                + (fb.getPointC().offsetX - fb.getPointA().offsetX)
                                                / 2;
                                        int b_offsetY = fb.getPointC().offsetY
                                                + (fb.getPointA().offsetY - fb.getPointC().offsetY)
                                                / 2;
                                        fb.setPointB(new Point2(b_offsetX, b_offsetY));

                                        // The end edge takes the same delta, so the gap between
                                        // the edges does not change.
                                        pa_offsetX = ((RangeSelection) mDrawMove)
                                                .getEndShape().getPointA().offsetX
                                                + (int) moveX;
                                        pa_offsetY = ((RangeSelection) mDrawMove)
                                                .getEndShape().getPointA().offsetY
                                                + (int) moveY;
                                        sb.setPointA(new Point2(pa_offsetX, pa_offsetY));

                                        pc_offsetX = ((RangeSelection) mDrawMove)
                                                .getEndShape().getPointC().offsetX
                                                + (int) moveX;
                                        pc_offsetY = ((RangeSelection) mDrawMove)
                                                .getEndShape().getPointC().offsetY
                                                + (int) moveY;
                                        sb.setPointC(new Point2(pc_offsetX, pc_offsetY));

                                        b_offsetX = sb.getPointA().offsetX
                                                + (sb.getPointC().offsetX - sb.getPointA().offsetX)
                                                / 2;
                                        b_offsetY = sb.getPointC().offsetY
                                                + (sb.getPointA().offsetY - sb.getPointC().offsetY)
                                                / 2;
                                        sb.setPointB(new Point2(b_offsetX, b_offsetY));

                                        refreshLabels(fb, sb);

                                        v.setStartShape(fb);
                                        v.setEndShape(sb);

                                        host.trendView.getLandscapeDrawLinePresenter().copyStateToSelected(v);
                                        return true;
                                    }
                                }
                                // Visible but neither reversed nor expanded: nothing is rebuilt
                                // and the old selection stays.
                                return true;
                            } else {
                                // A range selection that is not visible ignores moves.
                                return true;
                            }

                        } catch (Exception e) {
                            // Unlike the other blocks, this catch returns on its own; the result
                            // is the same true.
                            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                            return true;
                        }
                    }

                    // The two-point shape gets the same three-way rebuild as the two-point line,
                    // with the same label fields for each point.
                    if (mDrawMove != null
                            && mDrawMove.getStartIndex() == DrawLineType.TWO_POINT_SHAPE) {
                        TwoPointShape v = new TwoPointShape();
                        v.setStartIndex(DrawLineType.TWO_POINT_SHAPE);


                        String touchTimeStr = yToLabel((int) event.getY());


                        if (host.klineData.getData() == null || host.klineData.getCount() <= 0) {
                            return true;
                        }


                        String k_range = "";
                        double v_range = 0.0;
                        // The finger's column gives the key and value for the endpoint that
                        // follows the finger.
                        int idx_range = xToIndex((int) event.getX());
                        if (idx_range >= 0) {
                            k_range = indexToLabel(idx_range);
                            v_range = indexToValue((int) event.getX(), idx_range);
                        }

                        try {
                            Point2 receiverPos = new Point2((int) event.getX(), (int) event.getY());


                            // This is the same three-way split as the two-point line, with
                            // isPointAHit() selecting point A.
                            if (((TwoPointShape) mDrawMove).isSelected()) {
                                // B follows the finger and takes its caption, title and scale,
                                // while A's point and labels are carried over unchanged.
                                v.setPointB(receiverPos);
                                v.setCaption(touchTimeStr);
                                v.setTitle(k_range);
                                v.setScale(v_range);


                                v.setPointA(((TwoPointShape) mDrawMove).getPointA());
                                v.setName(((TwoPointShape) mDrawMove).getName());
                                v.setSubtitle(((TwoPointShape) mDrawMove).getSubtitle());
                                v.setRatio(((TwoPointShape) mDrawMove).getRatio());
                            } else if (((TwoPointShape) mDrawMove).isPointAHit()) {
                                v.setPointA(receiverPos);
                                v.setName(touchTimeStr);
                                v.setSubtitle(k_range);
                                v.setRatio(v_range);

                                v.setPointB(((TwoPointShape) mDrawMove).getPointB());
                                v.setCaption(((TwoPointShape) mDrawMove).getCaption());
                                v.setTitle(((TwoPointShape) mDrawMove).getTitle());
                                v.setScale(((TwoPointShape) mDrawMove).getScale());
                            } else {


                                // Same unset fallback, so a drag with no recorded press starts
                                // from a zero delta.
                                if (beforeY == 0 && beforeX == 0) {
                                    beforeY = event.getY();
                                    beforeX = event.getX();
                                }
                                float moveX = (int) event.getX() - beforeX;
                                float moveY = (int) event.getY() - beforeY;

                                beforeY = event.getY();
                                beforeX = event.getX();

                                int pa_offsetX = ((TwoPointShape) mDrawMove).getPointA().offsetX
                                        + (int) moveX;
                                int pa_offsetY = ((TwoPointShape) mDrawMove).getPointA().offsetY
                                        + (int) moveY;
                                // The moved A is relabeled from its own position, since the finger
                                // need not be on it.
                                v.setPointA(new Point2(pa_offsetX, pa_offsetY));


                                String pa_name = yToLabel(v.getPointA().offsetY);
                                String pa_subtitle = "";
                                double pa_ratio = 0.0;
                                int pa_idx = xToIndex(v.getPointA().offsetX);
                                if (pa_idx >= 0) {
                                    pa_subtitle = indexToLabel(pa_idx);
                                    pa_ratio = indexToValue(v.getPointA().offsetX, pa_idx);
                                }
                                v.setName(pa_name);
                                v.setSubtitle(pa_subtitle);
                                v.setRatio(pa_ratio);

                                int pb_offsetX = ((TwoPointShape) mDrawMove).getPointB().offsetX
                                        + (int) moveX;
                                int pb_offsetY = ((TwoPointShape) mDrawMove).getPointB().offsetY
                                        + (int) moveY;
                                // B takes the same delta as A, so the shape is translated without
                                // resizing.
                                v.setPointB(new Point2(pb_offsetX, pb_offsetY));


                                String pb_caption = yToLabel(v.getPointB().offsetY);
                                String pb_title = "";
                                double pb_scale = 0.0;
                                int pb_idx = xToIndex(v.getPointB().offsetX);
                                if (pb_idx >= 0) {
                                    pb_title = indexToLabel(pb_idx);
                                    pb_scale = indexToValue(v.getPointB().offsetX, pb_idx);
                                }
                                v.setCaption(pb_caption);
                                v.setTitle(pb_title);
                                v.setScale(pb_scale);
                            }


                            // All three modes converge here, and the exception handler below only
                            // logs.
                            host.trendView.getLandscapeDrawLinePresenter().copyStateToSelected(v);

                        } catch (Exception e) {
                            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                        }
                        return true;
                    }

                    // A Fibonacci shape is rebuilt as a start line, an end line and a list of
                    // ratio lines between them. The first four cases move one end while laying
                    // both lines flat on a shared x span, the fifth drags everything, and any
                    // other state returns unchanged.
                    if (mDrawMove != null
                            && mDrawMove.getStartIndex() == DrawLineType.FIBONACCI) {

                        try {
                            FibonacciRetracement fibItem = new FibonacciRetracement();

                            fibItem.setStartIndex(DrawLineType.FIBONACCI);


                            // fibMove is only read; a new FibonacciRetracement is filled and
                            // copied over it.
                            FibonacciRetracement fibMove = (FibonacciRetracement) mDrawMove;
                            TwoPointLine startLine;
                            TwoPointLine endLine;
                            String fromLabel;
                            String toLabel;

                            // End line's B under the finger: the end line runs flat at the
                            // finger's y from start A's x to the finger's x, and the start line
                            // runs at start A's y over the same x span. Example: start A (50,400)
                            // and finger (250,120) give an end line (50,120)–(250,120) and a start
                            // line (50,400)–(250,400).
                            if (fibMove.isVisible() && fibMove.getEndPoint().isSelected()) {
                                endLine = new TwoPointLine();
                                Point2 p1 = new Point2((int) event.getX(), (int) event.getY());
                                Point2 p2 = new Point2(fibMove.getStartPoint().getPointA().offsetX,
                                        (int) event.getY());

                                String caption1 = yToLabel(p1.offsetY);
                                String title1 = "";
                                double scale1 = 0.0;
                                int idx1 = xToIndex(p1.offsetX);
                                if (idx1 >= 0) {
                                    title1 = indexToLabel(idx1);
                                    scale1 = indexToValue(p1.offsetX, idx1);
                                }
                                // The finger end gets the B labels (caption, title, scale), and
                                // the other end, level with it, gets the A labels below.
                                endLine.setPointB(p1);
                                endLine.setCaption(caption1);
                                endLine.setTitle(title1);
                                endLine.setScale(scale1);

                                String name2 = yToLabel(p2.offsetY);
                                String subtitle2 = "";
                                double ratio2 = 0.0;
                                int idx2 = xToIndex(p2.offsetX);
                                if (idx2 >= 0) {
                                    subtitle2 = indexToLabel(idx2);
                                    ratio2 = indexToValue(p2.offsetX, idx2);
                                }
                                endLine.setPointA(p2);
                                endLine.setName(name2);
                                endLine.setSubtitle(subtitle2);
                                endLine.setRatio(ratio2);

                                startLine = new TwoPointLine();
                                // A new Point2 with the old coordinates and the old name, subtitle
                                // and ratio, so the start line's anchor and text stay as they
                                // were.
                                startLine.setPointA(new Point2(fibMove.getStartPoint().getPointA().offsetX,
                                        fibMove.getStartPoint().getPointA().offsetY));
                                startLine.setName(fibMove.getStartPoint().getName());
                                startLine.setSubtitle(fibMove.getStartPoint().getSubtitle());
                                startLine.setRatio(fibMove.getStartPoint().getRatio());

                                // The start line's B takes the finger's x at start A's y, which
                                // keeps the start line flat.
                                Point2 p3 = new Point2((int) event.getX(),
                                        fibMove.getStartPoint().getPointA().offsetY);
                                String caption3 = yToLabel(p3.offsetY);
                                String title3 = "";
                                double scale3 = 0.0;
                                int idx3 = xToIndex(p3.offsetX);
                                if (idx3 >= 0) {
                                    title3 = indexToLabel(idx3);
                                    scale3 = indexToValue(p3.offsetX, idx3);
                                }
                                startLine.setPointB(p3);
                                startLine.setCaption(caption3);
                                startLine.setTitle(title3);
                                startLine.setScale(scale3);

                                // fromLabel and toLabel are the y labels at the two line heights;
                                // buildRatioLines parses them as numbers.
                                fromLabel = startLine.getName();
                                toLabel = endLine.getName();

                            } else if (fibMove.isVisible() && fibMove.getEndPoint().isPointAHit()) {
                                endLine = new TwoPointLine();
                                Point2 p1 = new Point2((int) event.getX(), (int) event.getY());
                                Point2 p2 = new Point2(fibMove.getStartPoint().getPointB().offsetX,
                                        (int) event.getY());

                                String name1 = yToLabel(p1.offsetY);
                                String subtitle1 = "";
                                double ratio1 = 0.0;
                                int idx1 = xToIndex(p1.offsetX);
                                if (idx1 >= 0) {
                                    subtitle1 = indexToLabel(idx1);
                                    ratio1 = indexToValue(p1.offsetX, idx1);
                                }
                                // The finger becomes the end line's A with name, subtitle and
                                // ratio; its B is level with it at start B's x.
                                endLine.setPointA(p1);
                                endLine.setName(name1);
                                endLine.setSubtitle(subtitle1);
                                endLine.setRatio(ratio1);

                                String caption2 = yToLabel(p2.offsetY);
                                String title2 = "";
                                double scale2 = 0.0;
                                int idx2 = xToIndex(p2.offsetX);
                                if (idx2 >= 0) {
                                    title2 = indexToLabel(idx2);
                                    scale2 = indexToValue(p2.offsetX, idx2);
                                }
                                endLine.setPointB(p2);
                                endLine.setCaption(caption2);
                                endLine.setTitle(title2);
                                endLine.setScale(scale2);

                                startLine = new TwoPointLine();
                                // Start B is copied coordinate by coordinate with its caption,
                                // title and scale, so that end of the start line stays put.
                                startLine.setPointB(new Point2(fibMove.getStartPoint().getPointB().offsetX,
                                        fibMove.getStartPoint().getPointB().offsetY));
                                startLine.setCaption(fibMove.getStartPoint().getCaption());
                                startLine.setTitle(fibMove.getStartPoint().getTitle());
                                startLine.setScale(fibMove.getStartPoint().getScale());

                                // The start line's A takes the finger's x but start A's y, and it
                                // is relabeled from that new point.
                                Point2 p3 = new Point2((int) event.getX(),
                                        fibMove.getStartPoint().getPointA().offsetY);
                                String startName = yToLabel(p3.offsetY);
                                String subtitle3 = "";
                                double ratio3 = 0.0;
                                int idx3 = xToIndex(p3.offsetX);
                                if (idx3 >= 0) {
                                    subtitle3 = indexToLabel(idx3);
                                    ratio3 = indexToValue(p3.offsetX, idx3);
                                }
                                startLine.setPointA(p3);
                                startLine.setName(startName);
                                startLine.setSubtitle(subtitle3);
                                startLine.setRatio(ratio3);

                                fromLabel = startLine.getName();
                                toLabel = endLine.getName();

                            } else if (!fibMove.isVisible() && fibMove.isExtended()
                                    && fibMove.getStartPoint().isSelected()) {
                                startLine = new TwoPointLine();
                                Point2 p1 = new Point2((int) event.getX(), (int) event.getY());

                                String caption1 = yToLabel(p1.offsetY);
                                String title1 = "";
                                double scale1 = 0.0;
                                int idx1 = xToIndex(p1.offsetX);
                                if (idx1 >= 0) {
                                    title1 = indexToLabel(idx1);
                                    scale1 = indexToValue(p1.offsetX, idx1);
                                }
                                startLine.setPointB(p1);
                                startLine.setCaption(caption1);
                                startLine.setTitle(title1);
                                startLine.setScale(scale1);

                                // The start line's other end sits at end A's x on the finger's y,
                                // so the start line stays flat.
                                Point2 p2 = new Point2(fibMove.getEndPoint().getPointA().offsetX,
                                        (int) event.getY());
                                String name2 = yToLabel(p2.offsetY);
                                String subtitle2 = "";
                                double ratio2 = 0.0;
                                int idx2 = xToIndex(p2.offsetX);
                                if (idx2 >= 0) {
                                    subtitle2 = indexToLabel(idx2);
                                    ratio2 = indexToValue(p2.offsetX, idx2);
                                }
                                startLine.setPointA(p2);
                                startLine.setName(name2);
                                startLine.setSubtitle(subtitle2);
                                startLine.setRatio(ratio2);

                                endLine = new TwoPointLine();
                                // End A is copied with its old labels, which keeps the end line's
                                // height and, through toLabel, its price label.
                                endLine.setPointA(new Point2(fibMove.getEndPoint().getPointA().offsetX,
                                        fibMove.getEndPoint().getPointA().offsetY));
                                endLine.setName(fibMove.getEndPoint().getName());
                                endLine.setSubtitle(fibMove.getEndPoint().getSubtitle());
                                endLine.setRatio(fibMove.getEndPoint().getRatio());

                                // The end line's B moves to the finger's x at end A's y, so both
                                // lines share the x span between end A and the finger.
                                Point2 p3 = new Point2((int) event.getX(),
                                        fibMove.getEndPoint().getPointA().offsetY);
                                String endCaption = yToLabel(p3.offsetY);
                                String title3 = "";
                                double scale3 = 0.0;
                                int idx3 = xToIndex(p3.offsetX);
                                if (idx3 >= 0) {
                                    title3 = indexToLabel(idx3);
                                    scale3 = indexToValue(p3.offsetX, idx3);
                                }
                                endLine.setPointB(p3);
                                endLine.setCaption(endCaption);
                                endLine.setTitle(title3);
                                endLine.setScale(scale3);

                                fromLabel = startLine.getName();
                                toLabel = endLine.getName();

                            } else if (!fibMove.isVisible() && fibMove.isExtended()
                                    && fibMove.getStartPoint().isPointAHit()) {
                                startLine = new TwoPointLine();
                                Point2 p1 = new Point2((int) event.getX(), (int) event.getY());

                                String name1 = yToLabel(p1.offsetY);
                                String subtitle1 = "";
                                double ratio1 = 0.0;
                                int idx1 = xToIndex(p1.offsetX);
                                if (idx1 >= 0) {
                                    subtitle1 = indexToLabel(idx1);
                                    ratio1 = indexToValue(p1.offsetX, idx1);
                                }
                                startLine.setPointA(p1);
                                startLine.setName(name1);
                                startLine.setSubtitle(subtitle1);
                                startLine.setRatio(ratio1);

                                // The start line's B sits at end B's x on the finger's y.
                                Point2 p2 = new Point2(fibMove.getEndPoint().getPointB().offsetX,
                                        (int) event.getY());
                                String caption2 = yToLabel(p2.offsetY);
                                String title2 = "";
                                double scale2 = 0.0;
                                int idx2 = xToIndex(p2.offsetX);
                                if (idx2 >= 0) {
                                    title2 = indexToLabel(idx2);
                                    scale2 = indexToValue(p2.offsetX, idx2);
                                }
                                startLine.setPointB(p2);
                                startLine.setCaption(caption2);
                                startLine.setTitle(title2);
                                startLine.setScale(scale2);

                                endLine = new TwoPointLine();
                                // End B is copied with its old caption, title and scale.
                                endLine.setPointB(new Point2(fibMove.getEndPoint().getPointB().offsetX,
                                        fibMove.getEndPoint().getPointB().offsetY));
                                endLine.setCaption(fibMove.getEndPoint().getCaption());
                                endLine.setTitle(fibMove.getEndPoint().getTitle());
                                endLine.setScale(fibMove.getEndPoint().getScale());

                                // The end line's A takes the finger's x at end A's y and is
                                // relabeled there.
                                Point2 p3 = new Point2((int) event.getX(),
                                        fibMove.getEndPoint().getPointA().offsetY);
                                String endName = yToLabel(p3.offsetY);
                                String subtitle3 = "";
                                double ratio3 = 0.0;
                                int idx3 = xToIndex(p3.offsetX);
                                if (idx3 >= 0) {
                                    subtitle3 = indexToLabel(idx3);
                                    ratio3 = indexToValue(p3.offsetX, idx3);
                                }
                                endLine.setPointA(p3);
                                endLine.setName(endName);
                                endLine.setSubtitle(subtitle3);
                                endLine.setRatio(ratio3);

                                fromLabel = startLine.getName();
                                toLabel = endLine.getName();

                            } else if (fibMove.isVisible() || fibMove.isExtended() || fibMove.isVisible2()) {

                                //处理拖拽事件的时候
                                if (beforeY == 0 && beforeX == 0) {
                                    beforeY = event.getY();
                                    beforeX = event.getX();
                                }
                                float moveX = (int) event.getX() - beforeX;
                                float moveY = (int) event.getY() - beforeY;

                                beforeY = event.getY();
                                beforeX = event.getX();

                                endLine = new TwoPointLine();
                                // Each point is rebuilt as the old point plus the int-cast delta;
                                // the old lines are only read.
                                Point2 endA = new Point2(fibMove.getEndPoint().getPointA().offsetX + (int) moveX,
                                        fibMove.getEndPoint().getPointA().offsetY + (int) moveY);
                                String endA_name = yToLabel(endA.offsetY);
                                String endA_subtitle = "";
                                double endA_ratio = 0.0;
                                int endA_idx = xToIndex(endA.offsetX);
                                if (endA_idx >= 0) {
                                    endA_subtitle = indexToLabel(endA_idx);
                                    endA_ratio = indexToValue(endA.offsetX, endA_idx);
                                }
                                endLine.setPointA(endA);
                                endLine.setName(endA_name);
                                endLine.setSubtitle(endA_subtitle);
                                endLine.setRatio(endA_ratio);

                                Point2 endB = new Point2(fibMove.getEndPoint().getPointB().offsetX + (int) moveX,
                                        fibMove.getEndPoint().getPointB().offsetY + (int) moveY);
                                String endB_caption = yToLabel(endB.offsetY);
                                String endB_title = "";
                                double endB_scale = 0.0;
                                int endB_idx = xToIndex(endB.offsetX);
                                if (endB_idx >= 0) {
                                    endB_title = indexToLabel(endB_idx);
                                    endB_scale = indexToValue(endB.offsetX, endB_idx);
                                }
                                endLine.setPointB(endB);
                                endLine.setCaption(endB_caption);
                                endLine.setTitle(endB_title);
                                endLine.setScale(endB_scale);

                                startLine = new TwoPointLine();
                                // The start line moves by the same delta as the end line, so the
                                // ratio lines keep their spacing apart from relabel rounding.
                                Point2 startA = new Point2(fibMove.getStartPoint().getPointA().offsetX + (int) moveX,
                                        fibMove.getStartPoint().getPointA().offsetY + (int) moveY);
                                String startA_name = yToLabel(startA.offsetY);
                                String startA_subtitle = "";
                                double startA_ratio = 0.0;
                                int startA_idx = xToIndex(startA.offsetX);
                                if (startA_idx >= 0) {
                                    startA_subtitle = indexToLabel(startA_idx);
                                    startA_ratio = indexToValue(startA.offsetX, startA_idx);
                                }
                                startLine.setPointA(startA);
                                startLine.setName(startA_name);
                                startLine.setSubtitle(startA_subtitle);
                                startLine.setRatio(startA_ratio);

                                Point2 startB = new Point2(fibMove.getStartPoint().getPointB().offsetX + (int) moveX,
                                        fibMove.getStartPoint().getPointB().offsetY + (int) moveY);
                                String startB_caption = yToLabel(startB.offsetY);
                                String startB_title = "";
                                double startB_scale = 0.0;
                                int startB_idx = xToIndex(startB.offsetX);
                                if (startB_idx >= 0) {
                                    startB_title = indexToLabel(startB_idx);
                                    startB_scale = indexToValue(startB.offsetX, startB_idx);
                                }
                                startLine.setPointB(startB);
                                startLine.setCaption(startB_caption);
                                startLine.setTitle(startB_title);
                                startLine.setScale(startB_scale);

                                fromLabel = startLine.getName();
                                toLabel = endLine.getName();

                            } else {
                                // Here nothing is copied and the selection keeps its previous
                                // state.
                                return true;
                            }

                            // compareY is the end line's A y, otherY is the start line's B y, and
                            // startLine supplies the x span of every ratio line. With null or
                            // empty ratios setPoints is not called, and the new item carries no
                            // ratio lines.
                            double[] ratios = fibMove.getRatios();
                            if (ratios != null && ratios.length > 0) {
                                fibItem.setPoints(buildRatioLines(ratios, fromLabel, toLabel,
                                        endLine.getPointA().offsetY, startLine.getPointB().offsetY, startLine));
                            }
                            // The start and end lines are set after the ratio lines, but the ratio
                            // lines are built from local values only, so the order between these
                            // calls is free.
                            fibItem.setStartPoint(startLine);
                            fibItem.setEndPoint(endLine);
                            host.trendView.getLandscapeDrawLinePresenter().copyStateToSelected(fibItem);

                        } catch (Exception e) {
                            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                        }
                        return true;
                    }

                    // A quote marker is one point that jumps to the finger on each move, with no
                    // delta tracking. With no kline data nothing is copied, yet the event is still
                    // consumed.
                    if (mDrawMove != null
                            && mDrawMove.getStartIndex() == DrawLineType.QUOTE_MARKER) {
                        try {
                            QuoteMarker v = new QuoteMarker();
                            v.setStartIndex(DrawLineType.QUOTE_MARKER);
                            String touchTimeStr = yToLabel((int) event.getY());
                            if (host.klineData.getData() != null && host.klineData.getCount() > 0) {
                                String k_range = "";
                                double v_range = 0.0;
                                int idx_range = xToIndex((int) event.getX());
                                if (idx_range >= 0) {
                                    k_range = indexToLabel(idx_range);
                                    v_range = indexToValue((int) event.getX(), idx_range);
                                }
                                // The point is the raw finger position. Its text is the y label,
                                // its label is the column key and its price is the column value.
                                v.setPoint(new Point2((int) event.getX(), (int) event.getY()));
                                v.setLabel(k_range);
                                v.setPrice(v_range);
                                v.setText(touchTimeStr);
                                host.trendView.getLandscapeDrawLinePresenter().copyStateToSelected(v);
                            }
                        } catch (Exception e) {
                            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                        }
                        return true;
                    }

                    // A quote label is handled exactly as a quote marker, through its own class
                    // and tag.
                    if (mDrawMove != null
                            && mDrawMove.getStartIndex() == DrawLineType.QUOTE_LABEL) {
                        try {
                            QuoteLabel v = new QuoteLabel();
                            v.setStartIndex(DrawLineType.QUOTE_LABEL);
                            String touchTimeStr = yToLabel((int) event.getY());
                            if (host.klineData.getData() != null && host.klineData.getCount() > 0) {
                                String k_range = "";
                                double v_range = 0.0;
                                int idx_range = xToIndex((int) event.getX());
                                if (idx_range >= 0) {
                                    k_range = indexToLabel(idx_range);
                                    v_range = indexToValue((int) event.getX(), idx_range);
                                }
                                // The label is rebuilt from scratch at the finger, with the same
                                // field mapping as the marker.
                                v.setPoint(new Point2((int) event.getX(), (int) event.getY()));
                                v.setLabel(k_range);
                                v.setPrice(v_range);
                                v.setText(touchTimeStr);
                                host.trendView.getLandscapeDrawLinePresenter().copyStateToSelected(v);
                            }
                        } catch (Exception e) {
                            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                        }
                        return true;
                    }

                    // A selection shape moves its start point when selected and its end point when
                    // hovered, and otherwise is dragged whole. Afterwards its period stats are
                    // recomputed over the columns between its two x positions.
                    if (mDrawMove != null
                            && mDrawMove.getStartIndex() == DrawLineType.SELECTION_SHAPE) {
                        try {
                            SelectionShape v = new SelectionShape();
                            v.setStartIndex(DrawLineType.SELECTION_SHAPE);
                            SelectionShape old = (SelectionShape) mDrawMove;
                            // Start fields are caption (key), scale (value) and name (y label),
                            // and end fields are subtitle (key), ratio (value) and title (y
                            // label). Each mode carries the other end's three fields over
                            // unchanged.
                            if (old.isSelected()) {
                                String touchTimeStr = yToLabel((int) event.getY());
                                if (host.klineData.getData() == null || host.klineData.getCount() <= 0) {
                                    return true;
                                }
                                String k_range = "";
                                double v_range = 0.0;
                                int idx_range = xToIndex((int) event.getX());
                                if (idx_range >= 0) {
                                    k_range = indexToLabel(idx_range);
                                    v_range = indexToValue((int) event.getX(), idx_range);
                                }
                                v.setStartPoint(new Point2((int) event.getX(), (int) event.getY()));
                                v.setCaption(k_range);
                                v.setScale(v_range);
                                v.setName(touchTimeStr);
                                v.setEndPoint(old.getEndPoint());
                                v.setSubtitle(old.getSubtitle());
                                v.setRatio(old.getRatio());
                                v.setTitle(old.getTitle());
                            } else if (old.isHovered()) {
                                String touchTimeStr = yToLabel((int) event.getY());
                                if (host.klineData.getData() == null || host.klineData.getCount() <= 0) {
                                    return true;
                                }
                                String k_range = "";
                                double v_range = 0.0;
                                int idx_range = xToIndex((int) event.getX());
                                if (idx_range >= 0) {
                                    k_range = indexToLabel(idx_range);
                                    v_range = indexToValue((int) event.getX(), idx_range);
                                }
                                Point2 receiverPos = new Point2((int) event.getX(), (int) event.getY());
                                v.setStartPoint(old.getStartPoint());
                                v.setCaption(old.getCaption());
                                v.setScale(old.getScale());
                                v.setName(old.getName());
                                v.setEndPoint(receiverPos);
                                v.setSubtitle(k_range);
                                v.setRatio(v_range);
                                v.setTitle(touchTimeStr);
                            } else {
                                // Same unset fallback as the other whole drags.
                                if (beforeY == 0 && beforeX == 0) {
                                    beforeY = event.getY();
                                    beforeX = event.getX();
                                }
                                float moveX = (int) event.getX() - beforeX;
                                float moveY = (int) event.getY() - beforeY;
                                beforeY = event.getY();
                                beforeX = event.getX();

                                // The start point moves by the int-cast delta and is relabeled
                                // from its new position.
                                Point2 startPos = new Point2(old.getStartPoint().offsetX + (int) moveX,
                                        old.getStartPoint().offsetY + (int) moveY);
                                String startLabel = yToLabel(startPos.offsetY);
                                // The data check comes after the start label is computed, and an
                                // empty chart returns before anything is copied.
                                if (host.klineData.getData() == null || host.klineData.getCount() <= 0) {
                                    return true;
                                }
                                String startKey = "";
                                double startValue = 0.0;
                                int startIdx = xToIndex(startPos.offsetX);
                                if (startIdx >= 0) {
                                    startKey = indexToLabel(startIdx);
                                    startValue = indexToValue(startPos.offsetX, startIdx);
                                }
                                v.setStartPoint(startPos);
                                v.setCaption(startKey);
                                v.setScale(startValue);
                                v.setName(startLabel);

                                // The end point takes the same delta as the start point, so the
                                // selection's width is kept.
                                Point2 endPos = new Point2(old.getEndPoint().offsetX + (int) moveX,
                                        old.getEndPoint().offsetY + (int) moveY);
                                String endLabel = yToLabel(endPos.offsetY);
                                if (host.klineData.getData() == null || host.klineData.getCount() <= 0) {
                                    return true;
                                }
                                String endKey = "";
                                double endValue = 0.0;
                                int endIdx = xToIndex(endPos.offsetX);
                                if (endIdx >= 0) {
                                    endKey = indexToLabel(endIdx);
                                    endValue = indexToValue(endPos.offsetX, endIdx);
                                }
                                v.setEndPoint(endPos);
                                v.setSubtitle(endKey);
                                v.setRatio(endValue);
                                v.setTitle(endLabel);
                            }

                            int startIndex;
                            int endIndex;
                            // The leftmost x goes through pointToIndex and the rightmost through
                            // pointToIndexAlt, whichever end each belongs to. Dragging one end
                            // past the other still gives a left-to-right pair.
                            if (v.getStartPoint().offsetX < v.getEndPoint().offsetX) {
                                startIndex = AnnotationPainter.pointToIndex(v.getStartPoint().offsetX, host);
                                endIndex = AnnotationPainter.pointToIndexAlt(v.getEndPoint().offsetX, host);
                            } else {
                                startIndex = AnnotationPainter.pointToIndex(v.getEndPoint().offsetX, host);
                                endIndex = AnnotationPainter.pointToIndexAlt(v.getStartPoint().offsetX, host);
                            }
                            PeriodStats stats = new PeriodStats();
                            try {
                                // calculate takes the right index first. Its own catch means the
                                // shape is still copied with whatever stats it holds when the
                                // calculation throws.
                                stats.calculate(endIndex, startIndex, host.klineData);
                            } catch (Exception e) {
                                tztAjaxLog.getStackTraceString(e);
                            }
                            v.setStats(stats);
                            host.trendView.getLandscapeDrawLinePresenter().copyStateToSelected(v);
                        } catch (Exception e) {
                            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                        }
                        return true;
                    }

                    // A shape list keeps only a column key in its name and moves by whole columns,
                    // one step per horizontal move of more than 5 dp.
                    if (mDrawMove != null
                            && mDrawMove.getStartIndex() == DrawLineType.SHAPE_LIST) {
                        try {
                            ShapeList v = new ShapeList();
                            v.setStartIndex(DrawLineType.SHAPE_LIST);
                            // Only x is tracked, and beforeX == 0 alone counts as unset.
                            if (beforeX == 0) {
                                beforeX = event.getX();
                            }
                            float moveX = (int) event.getX() - beforeX;
                            // 横向移动超过阈值时按一根K线步进
                            if (Math.abs(moveX) > ResourceUtils.intDpToPx(5)) {
                                // beforeX is reset only when a step is taken, so smaller moves add
                                // up until they pass the threshold. One step is taken however far
                                // past it the finger went.
                                beforeX = event.getX();
                                ShapeList old = (ShapeList) mDrawMove;
                                if (moveX > 0) {
                                    // One column right, capped at count − 1. If keyToIndex returns
                                    // a negative index it is left as is, the array read below
                                    // throws, and the catch logs it, so nothing is copied.
                                    int index = AnnotationPainter.keyToIndex(old.getName(), host);
                                    if (index >= 0) {
                                        index++;
                                        if (index >= host.klineData.getCount()) {
                                            index = host.klineData.getCount() - 1;
                                        }
                                    }
                                    int periodType = host.getPeriod();
                                    String key;
                                    // The key layout depends on host.getPeriod(). For periods
                                    // other than 0, 5 and 6 the time is zero-padded to eight
                                    // digits, so dates 123 and time 4567 give 12300004567; for 0,
                                    // 5 and 6 it is appended as it is, giving 1234567.
                                    if (periodType != 0 && periodType != 5 && periodType != 6) {
                                        String time = String.format("%08d",
                                                Long.valueOf(host.klineData.getData().time[index]));
                                        key = (int) host.klineData.getData().dates[index] + time;
                                    } else {
                                        key = "" + (int) host.klineData.getData().dates[index]
                                                + host.klineData.getData().time[index];
                                    }
                                    v.setName(key);
                                } else if (moveX < 0) {
                                    int index = AnnotationPainter.keyToIndex(old.getName(), host);
                                    // One column left: --index runs only when index >= 0, and a
                                    // result below 0 is clamped back to 0. A negative index from
                                    // keyToIndex skips both and fails in the array read, as on the
                                    // right.
                                    if (index >= 0 && --index < 0) {
                                        index = 0;
                                    }
                                    int periodType = host.getPeriod();
                                    String key;
                                    if (periodType != 0 && periodType != 5 && periodType != 6) {
                                        String time = String.format("%08d",
                                                Long.valueOf(host.klineData.getData().time[index]));
                                        key = (int) host.klineData.getData().dates[index] + time;
                                    } else {
                                        key = "" + (int) host.klineData.getData().dates[index]
                                                + host.klineData.getData().time[index];
                                    }
                                    v.setName(key);
                                }
                                // Reached only after a step; a move inside the threshold copies
                                // nothing.
                                host.trendView.getLandscapeDrawLinePresenter().copyStateToSelected(v);
                            }
                        } catch (Exception e) {
                            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                        }
                        return true;
                    }
                }
            }
            break;

            // Resets the drag origin to the unset (0,0) and passes the drawing layer's full line
            // list to trendView.setDrawLines with the host's stock code, stock type and page type.
            // ACTION_CANCEL matches no case, so it does neither; the next ACTION_DOWN overwrites
            // the origin.
            case MotionEvent.ACTION_UP: {
                beforeX = 0;
                beforeY = 0;
                if (host != null && host.trendView != null
                        && host.trendView.getLandscapeDrawLinePresenter() != null) {
                    host.trendView.setDrawLines(host.getStockCode(),
                            host.getStockType(), host.getPageType(),
                            host.trendView
                                    .getLandscapeDrawLinePresenter().getDrawLines());
                }
                break;

            }
        }

        // Reached for presses, releases and moves that matched no shape block.
        return true;
    }

    /**
     * Swaps the chart used by all later events. trendCanvas and gestureDetector keep the bitmap
     * and context taken from the chart given to the constructor.
     */
    public void setHost(KLineChart chart) {
        this.host = chart;
    }

    /**
     * 根据比例生成斐波那契各档位水平线。
     */
    private List<TwoPointLine> buildRatioLines(double[] ratios, String fromLabel, String toLabel,
                                               int compareY, int otherY, TwoPointLine baseLine) {
        // Builds one flat line per ratio, in ratio order. fromLabel and toLabel are parsed as
        // numbers on every pass, and each ratio is read as a percentage, so 50 puts the level
        // halfway.
        List<TwoPointLine> lines = new ArrayList<>();
        for (double ratio : ratios) {
            TwoPointLine line = new TwoPointLine();
            // Both ends are scaled by the same Pub.powersOfTen factor. The interpolation below is linear, so
            // the factor does not change where a ratio falls between them.
            double fromPrice = StringUtils.parseFloat(fromLabel) * Pub.powersOfTen[host.klineData.getPrecision()];
            // Both labels are scaled by the factor at the data's precision before any
            // interpolation.
            double toPrice = StringUtils.parseFloat(toLabel) * Pub.powersOfTen[host.klineData.getPrecision()];
            String price;
            if (compareY >= otherY) {
                // Example, with F as the powersOfTen factor: from 10, to 12 and ratio 50 give 10F
                // + 2F·0.5 = 11F.
                price = (fromPrice + (toPrice - fromPrice) * ratio / 100.0) + "";
            } else {
                // Example: from 12, to 10 and ratio 50 give 12F − 2F·0.5 = 11F.
                price = (fromPrice - (fromPrice - toPrice) * ratio / 100.0) + "";
            }
            // The price string, built by concatenating a double, goes through labelToIndex, and
            // the int returned is used as the line's y.
            int lineY = labelToIndex(price);
            // Both ends take that y, with x from baseLine's A and B, so every ratio line spans the
            // start line's x range.
            line.setPointA(new Point2(baseLine.getPointA().offsetX, lineY));
            line.setPointB(new Point2(baseLine.getPointB().offsetX, lineY));
            // The name is the scaled price, rounded by roundToLong and formatted by
            // StringUtils.formatPrice with 2 and the host's stock type.
            line.setName(StringUtils.formatPrice(StringUtils.roundToLong(StringUtils.parseFloat(price), false),
                    false, false, 2, host.stockStruct.getType()));
            lines.add(line);
        }
        return lines;
    }

    /**
     * 重新计算两个三点图形各点的标签和数值。
     */
    public final void refreshLabels(ThreePointShape fb, ThreePointShape sb) {
        // Each of the six points gets a y label and, when its x hits a column, a key and a value;
        // a miss leaves an empty key and 0.0. A writes name, subtitle and ratio, B writes caption,
        // title and scale, and C writes note, displayKey and weight. Both shapes are changed in
        // place and must already hold all three points, since every point is dereferenced.
        String nameA = yToLabel(fb.getPointA().offsetY);
        int idxA = xToIndex(fb.getPointA().offsetX);
        String subtitleA = "";
        double ratioA = 0.0;
        if (idxA >= 0) {
            subtitleA = indexToLabel(idxA);
            ratioA = indexToValue(fb.getPointA().offsetX, idxA);
        }
        fb.setSubtitle(subtitleA);
        fb.setRatio(ratioA);
        fb.setName(nameA);

        // B's text goes to the caption, title and scale fields, the same split two-point lines use
        // for their B end.
        String captionB = yToLabel(fb.getPointB().offsetY);
        int idxB = xToIndex(fb.getPointB().offsetX);
        String titleB = "";
        double scaleB = 0.0;
        if (idxB >= 0) {
            titleB = indexToLabel(idxB);
            scaleB = indexToValue(fb.getPointB().offsetX, idxB);
        }
        fb.setTitle(titleB);
        fb.setScale(scaleB);
        fb.setCaption(captionB);

        // C has its own trio: the y label as note, the key as displayKey and the value as weight.
        String labelC = yToLabel(fb.getPointC().offsetY);
        int idxC = xToIndex(fb.getPointC().offsetX);
        String keyC = "";
        double valueC = 0.0;
        if (idxC >= 0) {
            keyC = indexToLabel(idxC);
            valueC = indexToValue(fb.getPointC().offsetX, idxC);
        }
        fb.setDisplayKey(keyC);
        fb.setWeight(valueC);
        fb.setNote(labelC);

        // The second shape is labeled by the same rules; callers pass either a fresh shape or one
        // still held by the old selection.
        String endNameA = yToLabel(sb.getPointA().offsetY);
        int endIdxA = xToIndex(sb.getPointA().offsetX);
        String endSubtitleA = "";
        double endRatioA = 0.0;
        if (endIdxA >= 0) {
            endSubtitleA = indexToLabel(endIdxA);
            endRatioA = indexToValue(sb.getPointA().offsetX, endIdxA);
        }
        sb.setSubtitle(endSubtitleA);
        sb.setRatio(endRatioA);
        sb.setName(endNameA);

        String endCaptionB = yToLabel(sb.getPointB().offsetY);
        int endIdxB = xToIndex(sb.getPointB().offsetX);
        String endTitleB = "";
        double endScaleB = 0.0;
        if (endIdxB >= 0) {
            endTitleB = indexToLabel(endIdxB);
            endScaleB = indexToValue(sb.getPointB().offsetX, endIdxB);
        }
        sb.setTitle(endTitleB);
        sb.setScale(endScaleB);
        sb.setCaption(endCaptionB);

        String endLabelC = yToLabel(sb.getPointC().offsetY);
        int endIdxC = xToIndex(sb.getPointC().offsetX);
        String endKeyC = "";
        double endValueC = 0.0;
        if (endIdxC >= 0) {
            endKeyC = indexToLabel(endIdxC);
            endValueC = indexToValue(sb.getPointC().offsetX, endIdxC);
        }
        sb.setDisplayKey(endKeyC);
        sb.setWeight(endValueC);
        sb.setNote(endLabelC);
    }

    /**
     * Receives callbacks from trendCanvas. Only onTap acts; the other overrides do nothing or
     * return false.
     */
    public class TrendPointListener extends LongPressHandler.NoOpListener {
        @Override
        public void onTap(int x, int y) {
            // Tested before the drawing-mode check, so a tap inside rectArray[6] switches drawing
            // mode off and refreshes the bitmap even when the mode is already off.
            if (host != null && host.trendView != null) {
                // 点击区域 6 时退出画线状态
                if (host.rectArray[6] != null && host.rectArray[6].contains(x, y)) {
                    host.trendView.setIsCanDrawLine(false);
                    host.trendView.getTrendBitmap().refresh();
                    return;
                }
                // With drawing mode on and a callback set, one tap adds one shape of the type
                // given by the callback's getCount(). Every type takes startIndex from that type,
                // endIndex from getTotal(), color from getState() and line style from getIndex()
                // before its own fields.
                if (host.trendView.getIsCanDrawLine() && host.trendView.getDrawLineCallBack() != null) {
                    // A value matching none of the DrawLineType constants below adds nothing.
                    int drawType = host.trendView.getDrawLineCallBack().getCount();
                    double value = 0.0;
                    String key = "";
                    // Each type returns without adding a shape when there is no kline data, and
                    // labels set before that check are dropped along with the object.
                    if (drawType == DrawLineType.TRADE_SIGNAL) {
                        TradeSignal v = new TradeSignal();
                        v.setStartIndex(DrawLineType.TRADE_SIGNAL);
                        v.setEndIndex(host.trendView.getDrawLineCallBack().getTotal());
                        v.setColor(host.trendView.getDrawLineCallBack().getState());
                        v.setLineStyle(host.trendView.getDrawLineCallBack().getIndex());
                        v.setVisible(true);
                        v.setTitle(yToLabel(y));
                        if (host.klineData.getData() == null || host.klineData.getCount() <= 0) {
                            return;
                        }
                        int index = xToIndex(x);
                        if (index >= 0) {
                            key = indexToLabel(index);
                            value = indexToValue(x, index);
                        }
                        v.setNote(key);
                        v.setPrice(value);
                        // The stats point is the tap and the anchor sits at chartRect.left on the
                        // tap's y, the layout that the trade-signal drag keeps.
                        v.setStats(new Point2(x, y));
                        v.setAnchor(new Point2(host.chartRect.left, y));
                        host.trendView.setDrawLine(v);
                    } else if (drawType == DrawLineType.PARALLEL_CHANNEL) {
                        // All three points start on the tap and both ends share its labels. Later
                        // moves spread A and B apart and recompute C; while A–B is still flat or
                        // vertical the move block returns at its zero-slope guard.
                        ParallelChannel v = new ParallelChannel();
                        v.setStartIndex(DrawLineType.PARALLEL_CHANNEL);
                        v.setEndIndex(host.trendView.getDrawLineCallBack().getTotal());
                        v.setColor(host.trendView.getDrawLineCallBack().getState());
                        v.setLineStyle(host.trendView.getDrawLineCallBack().getIndex());
                        v.setVisible(true);
                        String label = yToLabel(y);
                        v.setName(label);
                        v.setCaption(label);
                        if (host.klineData.getData() == null || host.klineData.getCount() <= 0) {
                            return;
                        }
                        int index = xToIndex(x);
                        if (index >= 0) {
                            key = indexToLabel(index);
                            value = indexToValue(x, index);
                        }
                        v.setSubtitle(key);
                        v.setTitle(key);
                        v.setRatio(value);
                        v.setScale(value);
                        v.setPointA(new Point2(x, y));
                        v.setPointB(new Point2(x, y));
                        v.setPointC(new Point2(x, y));
                        host.trendView.setDrawLine(v);
                    } else if (drawType == DrawLineType.TWO_POINT_LINE) {
                        // Both ends start on the tap with the same labels, so the new line has
                        // zero length until a move.
                        TwoPointLine v = new TwoPointLine();
                        v.setStartIndex(DrawLineType.TWO_POINT_LINE);
                        v.setEndIndex(host.trendView.getDrawLineCallBack().getTotal());
                        v.setColor(host.trendView.getDrawLineCallBack().getState());
                        v.setLineStyle(host.trendView.getDrawLineCallBack().getIndex());
                        v.setVisible(true);
                        String label = yToLabel(y);
                        v.setName(label);
                        v.setCaption(label);
                        if (host.klineData.getData() == null || host.klineData.getCount() <= 0) {
                            return;
                        }
                        int index = xToIndex(x);
                        if (index >= 0) {
                            key = indexToLabel(index);
                            value = indexToValue(x, index);
                        }
                        v.setSubtitle(key);
                        v.setTitle(key);
                        v.setRatio(value);
                        v.setScale(value);
                        v.setPointA(new Point2(x, y));
                        v.setPointB(new Point2(x, y));
                        host.trendView.setDrawLine(v);
                    } else if (drawType == DrawLineType.RANGE_SELECTION) {
                        // count is set to AnnotationPainter.spacing, and the start edge sits that
                        // many pixels above the end edge, with all three points of each edge on
                        // one spot. Example: a tap at (200, 300) with spacing S puts every start
                        // point at (200, 300 − S) and every end point at (200, 300).
                        RangeSelection v = new RangeSelection();
                        v.setStartIndex(DrawLineType.RANGE_SELECTION);
                        v.setEndIndex(host.trendView.getDrawLineCallBack().getTotal());
                        v.setColor(host.trendView.getDrawLineCallBack().getState());
                        v.setLineStyle(host.trendView.getDrawLineCallBack().getIndex());
                        v.setVisible(true);
                        v.setCount(AnnotationPainter.spacing);
                        Point2 startPos = new Point2(x, y - AnnotationPainter.spacing);
                        Point2 endPos = new Point2(x, y);
                        ThreePointShape fb = new ThreePointShape();
                        ThreePointShape sb = new ThreePointShape();
                        // The start edge's y labels come from the shifted y, while both edges
                        // share the key and value of the tap column.
                        String startLabel = yToLabel(y - AnnotationPainter.spacing);
                        fb.setName(startLabel);
                        fb.setCaption(startLabel);
                        fb.setNote(startLabel);
                        String endLabel = yToLabel(y);
                        sb.setName(endLabel);
                        sb.setCaption(endLabel);
                        sb.setNote(endLabel);
                        if (host.klineData.getData() == null || host.klineData.getCount() <= 0) {
                            return;
                        }
                        int index = xToIndex(x);
                        if (index >= 0) {
                            key = indexToLabel(index);
                            value = indexToValue(x, index);
                        }
                        fb.setSubtitle(key);
                        fb.setTitle(key);
                        fb.setDisplayKey(key);
                        fb.setRatio(value);
                        fb.setScale(value);
                        fb.setWeight(value);
                        sb.setSubtitle(key);
                        sb.setTitle(key);
                        sb.setDisplayKey(key);
                        sb.setRatio(value);
                        sb.setScale(value);
                        sb.setWeight(value);
                        // At first each edge's A, B and C are the same Point2 object.
                        fb.setPointA(startPos);
                        fb.setPointB(startPos);
                        fb.setPointC(startPos);
                        sb.setPointA(endPos);
                        sb.setPointB(endPos);
                        sb.setPointC(endPos);
                        v.setStartShape(fb);
                        v.setEndShape(sb);
                        host.trendView.setDrawLine(v);
                    } else if (drawType == DrawLineType.TWO_POINT_SHAPE) {
                        TwoPointShape v = new TwoPointShape();
                        v.setStartIndex(DrawLineType.TWO_POINT_SHAPE);
                        v.setEndIndex(host.trendView.getDrawLineCallBack().getTotal());
                        v.setColor(host.trendView.getDrawLineCallBack().getState());
                        v.setLineStyle(host.trendView.getDrawLineCallBack().getIndex());
                        v.setVisible(true);
                        String label = yToLabel(y);
                        v.setName(label);
                        v.setCaption(label);
                        if (host.klineData.getData() == null || host.klineData.getCount() <= 0) {
                            return;
                        }
                        int index = xToIndex(x);
                        if (index >= 0) {
                            key = indexToLabel(index);
                            value = indexToValue(x, index);
                        }
                        v.setSubtitle(key);
                        v.setTitle(key);
                        v.setRatio(value);
                        v.setScale(value);
                        v.setPointA(new Point2(x, y));
                        v.setPointB(new Point2(x, y));
                        host.trendView.setDrawLine(v);
                    } else if (drawType == DrawLineType.FIBONACCI) {
                        // The start and end points are set to the same TwoPointLine object, so
                        // both begin as one zero-length line at the tap.
                        FibonacciRetracement v = new FibonacciRetracement();
                        v.setStartIndex(DrawLineType.FIBONACCI);
                        v.setEndIndex(host.trendView.getDrawLineCallBack().getTotal());
                        v.setColor(host.trendView.getDrawLineCallBack().getState());
                        v.setLineStyle(host.trendView.getDrawLineCallBack().getIndex());
                        v.setVisible(true);
                        TwoPointLine line = new TwoPointLine();
                        String label = yToLabel(y);
                        line.setName(label);
                        line.setCaption(label);
                        if (host.klineData.getData() == null || host.klineData.getCount() <= 0) {
                            return;
                        }
                        int index = xToIndex(x);
                        if (index >= 0) {
                            key = indexToLabel(index);
                            value = indexToValue(x, index);
                        }
                        line.setSubtitle(key);
                        line.setTitle(key);
                        line.setRatio(value);
                        line.setScale(value);
                        line.setPointA(new Point2(x, y));
                        line.setPointB(new Point2(x, y));
                        v.setStartPoint(line);
                        v.setEndPoint(line);
                        host.trendView.setDrawLine(v);
                    } else if (drawType == DrawLineType.QUOTE_MARKER) {
                        // One point at the tap: its text is the y label, its label is the column
                        // key and its price is the column value.
                        QuoteMarker v = new QuoteMarker();
                        v.setStartIndex(DrawLineType.QUOTE_MARKER);
                        v.setEndIndex(host.trendView.getDrawLineCallBack().getTotal());
                        v.setColor(host.trendView.getDrawLineCallBack().getState());
                        v.setLineStyle(host.trendView.getDrawLineCallBack().getIndex());
                        v.setVisible(true);
                        String label = yToLabel(y);
                        if (host.klineData.getData() == null || host.klineData.getCount() <= 0) {
                            return;
                        }
                        int index = xToIndex(x);
                        if (index >= 0) {
                            key = indexToLabel(index);
                            value = indexToValue(x, index);
                        }
                        Point2 point = new Point2(x, y);
                        v.setText(label);
                        v.setPrice(value);
                        v.setLabel(key);
                        v.setPoint(point);
                        host.trendView.setDrawLine(v);
                    } else if (drawType == DrawLineType.QUOTE_LABEL) {
                        // Built the same way as the quote marker, under its own class and tag.
                        QuoteLabel v = new QuoteLabel();
                        v.setStartIndex(DrawLineType.QUOTE_LABEL);
                        v.setEndIndex(host.trendView.getDrawLineCallBack().getTotal());
                        v.setColor(host.trendView.getDrawLineCallBack().getState());
                        v.setLineStyle(host.trendView.getDrawLineCallBack().getIndex());
                        v.setVisible(true);
                        String label = yToLabel(y);
                        if (host.klineData.getData() == null || host.klineData.getCount() <= 0) {
                            return;
                        }
                        int index = xToIndex(x);
                        if (index >= 0) {
                            key = indexToLabel(index);
                            value = indexToValue(x, index);
                        }
                        Point2 point = new Point2(x, y);
                        v.setText(label);
                        v.setPrice(value);
                        v.setLabel(key);
                        v.setPoint(point);
                        host.trendView.setDrawLine(v);
                    } else if (drawType == DrawLineType.SELECTION_SHAPE) {
                        // Start and end both lie on the tap, with selected false and hovered true.
                        // A move that finds these flags unchanged therefore moves the end point.
                        SelectionShape v = new SelectionShape();
                        v.setStartIndex(DrawLineType.SELECTION_SHAPE);
                        v.setEndIndex(host.trendView.getDrawLineCallBack().getTotal());
                        v.setColor(host.trendView.getDrawLineCallBack().getState());
                        v.setLineStyle(host.trendView.getDrawLineCallBack().getIndex());
                        v.setVisible(true);
                        String label = yToLabel(y);
                        if (host.klineData.getData() == null || host.klineData.getCount() <= 0) {
                            return;
                        }
                        int index = xToIndex(x);
                        if (index >= 0) {
                            key = indexToLabel(index);
                            value = indexToValue(x, index);
                        }
                        Point2 point = new Point2(x, y);
                        v.setName(label);
                        v.setScale(value);
                        v.setCaption(key);
                        v.setStartPoint(point);
                        v.setSelected(false);
                        v.setTitle(label);
                        v.setRatio(value);
                        v.setSubtitle(key);
                        v.setEndPoint(point);
                        v.setHovered(true);
                        PeriodStats stats = new PeriodStats();
                        try {
                            // Stats cover the single tap column, using index even when it is
                            // negative. If calculate throws, the shape is still added with the
                            // stats object as it stands.
                            stats.calculate(index, index, host.klineData);
                        } catch (Exception e) {
                            tztAjaxLog.getStackTraceString(e);
                        }
                        v.setStats(stats);
                        host.trendView.setDrawLine(v);
                    } else if (drawType == DrawLineType.SHAPE_LIST) {
                        ShapeList v = new ShapeList();
                        v.setStartIndex(DrawLineType.SHAPE_LIST);
                        v.setEndIndex(host.trendView.getDrawLineCallBack().getTotal());
                        v.setColor(host.trendView.getDrawLineCallBack().getState());
                        v.setLineStyle(host.trendView.getDrawLineCallBack().getIndex());
                        v.setVisible(true);
                        // Unlike the other types, an empty chart is skipped here by an if block
                        // rather than by a return.
                        if (host.klineData.getData() != null && host.klineData.getCount() > 0) {
                            int index = xToIndex(x);
                            if (index >= 0) {
                                key = indexToLabel(index);
                            }
                            // The line is added only when the tap column yielded a key that
                            // StringUtils.isEmpty does not reject. Its key is the only position it
                            // keeps.
                            if (!StringUtils.isEmpty(key)) {
                                v.setName(key);
                                host.trendView.setDrawLine(v);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Cancel and long press leave any shape alone; only taps do anything on this listener.
         */
        @Override
        public void onCancel() {
        }

        @Override
        public void onLongPress(int x, int y) {
        }

        @Override
        public boolean onMove(int x, int y) {
            return false;
        }
    }

    /**
     * Its only override calls straight through to SimpleOnGestureListener.onFling, which returns
     * false, so flings are not reported as handled through this listener.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
