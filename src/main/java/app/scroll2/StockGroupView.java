/*
 * A grouped table that scrolls both ways. setData takes per-group lists of SessionState rows,
 * per-group title strings and a header row list, and updateRects turns the expanded groups into a
 * scrollable height. Each frame draws a pinned header, then a title band with an open or closed
 * arrow for each group. When a group is expanded, each of its items gets a row split into a left
 * column of subscription topics, a centre column from the acks and a right column of publication
 * topics. The first move past the slop fixes a vertical or horizontal drag, which scrolls through
 * the clamped base scrollTo; release settles through settleScroll, and a tap without a drag
 * toggles the group whose title it hits. firstColumn, derived from the horizontal scroll, chooses
 * which three topics each side column shows.
 */
package app.scroll2;

import PrineVo.tztAjaxLog;

import app.model.SessionState;
import app.model.SubscriptionGroup;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.control.utils.Pub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.codes.AppContext;
import app.codes.ArrowIcon;
import app.codes.ResourceUtils;
import ui.canvas.Bounds;
import ui.canvas.Painter;

/**
 * 分组列表视图：每组一个可展开/收起的标题行，组内每行分左、中、右三列绘制。
 */
public class StockGroupView extends ScrollBaseView {
	
	public final String viewTag = "tztGgqqViewBase";
	
	/**
	 * One flag per group, all set to true on the first setData; taps toggle them, and updateRects,
	 * drawRows and toggleGroupAt read them.
	 */
	public boolean[] groupExpanded; 

	/**
	 * onDraw binds this painter to the canvas and hands it to drawRows.
	 */
	public Painter painter2 = new Painter();
	
	/**
	 * Group titles plus the rows of expanded groups, set by updateRects; it is compared with
	 * getRowCount to decide whether vertical scrolling is allowed.
	 */
	public int totalRowCount;
	
	/**
	 * Each list holds SessionState items, cast on access.
	 */
	public List[] groups;
	public List<SessionState> data;
	/**
	 * Per group: [0] is a type string whose text from index 4 becomes a suffix, [1] is a date as
	 * yyyyMMdd, and [2] is a day count shown in brackets.
	 */
	public String[][] sTitles;
	
	/**
	 * Width of one side's topics, the topic count times columnStep; it is only computed while it
	 * is still zero or less.
	 */
	public int contentWidth;
	public int baseOffset = 0;
	public int firstColumn = 0; //第一个显示列
	public final int dataColumnWidth;
	public final int leftWidth;
	public final int columnStep; 
	public final int dataRowHeight;//行高
	public final int originX;
	public final int titleColor;
	public final int lastColumnOffset;
	public final int headerTopOffset;
	public int textColor;
	public int accentColor;
	public final int titleSize;
	public ArrowIcon openTitle;
	public ArrowIcon closeTitle;
	public final int modeIdle;
	public final int modeVertical;
	public final int modeHorizontal;
	public StockGroupView(Activity activity, Bounds bounds) {
		
		super(activity, bounds);
		dataColumnWidth  = ResourceUtils.intDpToPx(80);
		// The two side columns split what the centre column leaves. For example, a content width
		// of 400 and a 160 px centre give 120 each, a columnStep of 60, and a right column
		// starting at lastColumnOffset 280.
		leftWidth = (getContentWidth() - dataColumnWidth) / 2;
		columnStep = leftWidth / 2;
		dataRowHeight = ResourceUtils.intDpToPx(40);
		originX = 0;
		
		lastColumnOffset = leftWidth + dataColumnWidth;
		// The header takes one data row at the top, so the scrolled content starts one row down.
		headerTopOffset = dataRowHeight;
		textColor = -13290187;
		accentColor = -22528;
		titleColor = -13290187;
		titleSize = ResourceUtils.intDpToPx(AppContext.getInstance().getHqCanvasFontSize());
        
		openTitle = new ArrowIcon(getContext(), ResourceUtils.getDrawableId(getContext(), "tzt_shichang_grouptitle_openstocklist"), titleSize, titleSize);
		closeTitle = new ArrowIcon(getContext(), ResourceUtils.getDrawableId(getContext(), "tzt_shichang_grouptitle_closestocklist"),titleSize,titleSize);
		modeIdle = 0;
		modeVertical = 1;
		modeHorizontal = 2;
	}

	public void setData(List[] groupData, String[][] mmData,
			List<SessionState> rows) {
		
		// Only the array is cloned; the lists and their rows stay shared with the caller.
		this.groups = groupData.clone();
		this.data = rows;
		this.sTitles = mmData;
		// Sizing runs once: later calls keep the existing flags and width.
		if (contentWidth <= 0) {
			if (groupExpanded == null) {
				groupExpanded = new boolean[groups.length];
				for (int i = 0; i < groupExpanded.length; i++) {
					groupExpanded[i] = true;
				}
			}
			for (List group : groups) {
				for (int i = 0; i < group.size(); i++) {
					if (group.size() > 0 && ((SessionState) group.get(i)).getSubscriptions().getTopics() != null) {
						// The last row with non-null topics sets the width: for example, 10 topics
						// at a step of 60 give 600.
						contentWidth = ((SessionState) group.get(i)).getSubscriptions().getTopics().length * columnStep;
					}
				}
			}
		}
		updateRects();
		requestRedraw();
	}
	
	
	@Override
	public int getRowHeight() {
		return dataRowHeight ;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		painter2.setCanvas(canvas);
		prepareCanvas(true);
		try {
			drawRows(painter2);
		} catch (final Exception e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any running fling is stopped so the finger takes over.
		if (scroller.computeScrollOffset() ) {
			scroller.abortAnimation();
		}
		if(!super.onTouchEvent(event))return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: 
			// A negative mode is left as it is, so it persists across gestures.
			if (mode < 0) return true;
			mode = 0;
			return true;
			
		case MotionEvent.ACTION_MOVE:
			
			boolean bStartDrag = false;
			// The base onTouchEvent has already run on this event; a (0,0) down point again counts
			// as unset.
			if (this.downX == 0 && downY == 0) {
				bStartDrag = true;
				if (mode >= 0) mode = 0;
			}
			if (this.downX == 0) this.downX = (int) event.getX();
			if (this.downY == 0) this.downY = (int) event.getY();
			
			if (bStartDrag) return false;
			
			deltaX = downX - (int) event.getX();
			deltaY = downY - (int) event.getY();
			
			if (mode == 0) {
				if (!(isDraggedY() || isDraggedX())) {
					return false;
				}
				dragStarted = true;
				// The direction is fixed once per gesture: horizontal when the horizontal delta is
				// strictly larger, otherwise vertical, ties included.
				if (Math.abs(deltaX) > Math.abs(deltaY)) mode = 2;
				else mode = 1;
			}
			
			// Vertical scrolling only happens when totalRowCount exceeds rowCount - 1.
			// scrollTo(-1, -1) makes the base derive both coordinates from the deltas and the
			// scroller.
			if (mode > 0 && (mode != 1 || totalRowCount > getRowCount() - 1)) {
				scrollTo(-1, -1);
			}
			
			// For example, scrollX 130 with a step of 60 gives firstColumn 2, so both side columns
			// start at the third topic.
			firstColumn = this.getScrollX() / columnStep;//当前起点下标
			
			return true;
			
		case MotionEvent.ACTION_UP:
			if (dragStarted) {
				if (mode > 0) {
					if (mode != 1 || totalRowCount > getRowCount() - 1) {
						settleScroll();
					}
					mode = 0;
				}
			} else {
				// A release without a drag is a tap, and its up position is tested against the
				// group titles.
				downX = (int) event.getX();
				downY = (int) event.getY();
				toggleGroupAt(downX, downY);
			}
			dragStarted = false;
			deltaX = 0;
			deltaY = 0;
		}
		return true;
	}

	/**
	 * 手指抬起后按拖动方向把视图滚回有效范围内，或继续惯性滚动
	 */
	public synchronized int settleScroll() {
	    if (this.mode != 1 && this.mode != 2) return 0;
	    if (holeRect == null || this.visibleRect == null) return 0;

	    // Gestures lasting 200 ms or more settle without inertia.
	    boolean bMoveThenStop = System.currentTimeMillis() - this.touchDownTime >= 200L;
	    if (this.mode == 1) {
	      int nScrollY = getScrollY();

	      int nHoleCanDelta = this.holeRect.bottom - this.visibleRect.bottom;
	      
	      // At the top while pulling down, or at the limit while pushing up, only handleKeyUp is
	      // called, with 1100 or 1101, and nothing moves.
	      if (nScrollY == 0) {
	        if (deltaY < 0) {
	          //已在顶部
				handleKeyUp(1100);
				return 0;
	        }
	      } else if ((nScrollY == nHoleCanDelta) && (deltaY > 0)) {
	    	  //已在底部
	        handleKeyUp(1101);
	        return 0;
	      }

	      if (nScrollY <= 0) {
	        if (deltaY < 0) {
			handleKeyUp(1100);
	        }
	        // At or above the top: a 1 ms scroll from y 0 by -nScrollY.
	        startFling(scroller.getCurrX(), 0, 0, -nScrollY, 1);
	      } else if (nScrollY >= nHoleCanDelta) {
	    	  if (deltaY > 0) {
				handleKeyUp(1101);
		        }
		        // At or past the bottom limit: a 1 ms scroll from y 0 by nHoleCanDelta.
		        startFling(scroller.getCurrX(), 0, 0, nHoleCanDelta, 1);
	      } else {
	    	  	float fDeltaY;
	        if (bMoveThenStop) {
	          fDeltaY = 0.0F;
	        } else {
	          // Speed in pixels per ms, scaled by 1 / 0.2: deltaY 60 over 100 ms gives 0.6, a
	          // factor of 3 and a fling of 180.
	          float speed = Math.abs((float) deltaY / (System.currentTimeMillis() - this.touchDownTime));
	          float fSpeed = speed / 0.2f;
	          fDeltaY = deltaY * fSpeed;
	        }

	        int nStartX = scroller.getCurrX();

	        int nStartY = deltaY + scroller.getCurrY();
	        if (nStartY < 0) {
	          nStartY = 0;
	        }
	        // A fling that would pass the top is cut to -nScrollY, and one that would pass the
	        // limit is cut to nHoleCanDelta minus the start; each reports the edge through
	        // handleKeyUp.
	        if (deltaY < 0)
	        {
	          if (nScrollY + fDeltaY <= 0.0F) {
	            handleKeyUp(1100);
	            fDeltaY = -nScrollY;
	          }
	        }
	        else if ((deltaY > 0) && 
	          (nScrollY > nHoleCanDelta - fDeltaY))
	        {
	          handleKeyUp(1101);
	          fDeltaY = nHoleCanDelta - nStartY;
	        }
	        tztAjaxLog.e("goToScroll", "nScrollStartY=" + nStartY + ";getScrollY=" + nScrollY + ";nHoleCanDelta=" + nHoleCanDelta + ";nScrollToY=" + fDeltaY);
	        // A zero delta starts no fling.
	        if (deltaY != 0)  startFling(nStartX, nStartY, 0, (int)fDeltaY, 200);
	      }
	    } else if (this.mode == 2) {
	    	int nScrollX = getScrollX();
	    	
	        // The horizontal limit is the hole width minus the visible width.
	        int	nHoleCanX = holeRect.width()-this.visibleRect.width();
	        if (nScrollX <= 0)
	        {
	          startFling(0, scroller.getCurrY(), -nScrollX, 0, 1);
	        }
	        else if (nScrollX >= nHoleCanX)
	        {
	          startFling(0, scroller.getCurrY(), nHoleCanX, 0, 1);
	        }
	        else
	        {
	          float fDeltaX;
	          if (bMoveThenStop)
	            fDeltaX = 0f;
	          else
	            fDeltaX = deltaX * ((float) deltaX / (System.currentTimeMillis() - this.touchDownTime) / 1000.0f);
	          int nStartY = scroller.getCurrY();
	          int	nStartX = deltaX + scroller.getCurrX();
	          // A negative start falls back to the visible left edge.
	          if (nStartX < 0) nStartX = this.visibleRect.left;
	          if (deltaX < 0)
	          {
	            if (nScrollX <= 0) {
	              fDeltaX = (-nStartX);
	            }
	            else if (nScrollX + fDeltaX <= this.holeRect.left) {
	              fDeltaX = (-nScrollX);
	            }
	          }
	          else if (deltaX >= 0 && (nScrollX >= nHoleCanX || nScrollX > nHoleCanX - fDeltaX))
	          {
	            fDeltaX = nHoleCanX - nStartX;
	          }
	          if (deltaX != 0) {
	        	  // Horizontal settling uses a 1 ms duration.
	        	  startFling(nStartX, nStartY, (int)fDeltaX, 0, 1);
	            tztAjaxLog.e(viewTag, "goToScroll.toX=" + nStartX + ";toY" + nStartY + ";\tgoToScroll");
	          }
	        }
	    }
	    // Every settle path redraws, including the snaps.
	    requestRedraw();
	    return 0;
	  }

	@Override
	public void updateRects() {
		
		int nExpand = 0;
		// Before the first setData, groups is null and the base full-frame rects are used.
		if (this.groups == null) {
			super.updateRects();
			return;
		}
		for (int i = 0; i < groupExpanded.length; i++) {
			if (!groupExpanded[i]) continue;
			// Only expanded groups with at least one row count.
			if (this.groups[i].size() > 0) nExpand++; 
		}
		if (nExpand == 0) {
			super.updateRects();
			// With no expanded rows, the view resets to the top and keeps its horizontal scroll.
			scrollTo(getScrollX(), 0);
			return;
		}
		// Worked example: 3 groups with the first two expanded (5 and 4 rows) and the third
		// collapsed give 3 + 9 = 12 rows.
		int count = groups.length;
		for (int i = 0; i < groups.length; i++) {
			if (groupExpanded[i]) {//分组是否展开
				count += groups[i].size();//展开的组
			}
		}
		totalRowCount = count;
		int cHeight = totalRowCount * dataRowHeight; //需要绘制的总行高
		// Content shorter than the view still gets the full view height.
		if (cHeight  < baseRect.height()) {
			cHeight = baseRect.height();
		}
		
		// The leftover pixels below the last whole row: base height minus getRowHeight
		// (dataRowHeight here) times rowCount. They are added to the hole bottom.
		int bottomdelt = baseRect.height() - (this.getRowHeight()*this.getRowCount());
		// The hole spans both side columns and the centre, starting under the header. visibleRect
		// is the view area under the header, so the scrollTo limits are the differences in their
		// bottoms and widths.
		holeRect = new Bounds(0, headerTopOffset,
				dataColumnWidth + contentWidth + leftWidth, cHeight + bottomdelt);
		visibleRect = new Bounds(0, headerTopOffset, baseRect.width(), baseRect.height());
		tztAjaxLog.e(viewTag, "m_pHoleScrollRect=" + holeRect.width() + ";" + holeRect.height());
	}

	
	/**
	 * 绘制分组标题及组内各行
	 * @param painter 画笔
	 */
	public void drawRows(Painter painter) {
		if (data == null || groups == null  || groups.length <= 0) return;
		
		int scrollY = getScrollY();
		int scrollX = getScrollX();
		int top = getScrollY();
		
		painter.getPaint().setFakeBoldText(false);
		
		
		this.setupPaintPlain();
		
		int vertOffset = getCenterOffset();
		
		// Passing scrollY plus the offset keeps the header at the top of the scrolled canvas.
		drawHeader(painter, scrollY + vertOffset,
				vertOffset);

		
		
		// dy is the text baseline of the next row; the first row sits under the header.
		int dy = headerTopOffset + vertOffset;
		int clipY = headerTopOffset;
		// Row numbers start at 1 and count title rows as well as items, matching firstRow from the
		// scroll position.
		int r = 1;
		// For example, scrollY 200 with 40 px rows gives firstRow 5.
		int firstRow = (int) ((float) scrollY / dataRowHeight);//firstRow开始下标
		Canvas canvas = painter.getCanvas();
		
		canvas.save();
		// The clip follows the scroll, so content never draws over the header.
		canvas.clipRect(visibleRect.left + scrollX, clipY + scrollY,
				visibleRect.right + scrollX, visibleRect.bottom + scrollY);
		
		
		for (int i = 0; i < groups.length; i++) {
			int visibility = rowVisibility(firstRow, r);
			if (visibility == 1) {
				drawGroupTitle(painter, dy, vertOffset, i);
			}
			dy += dataRowHeight;
			r++;
			// A collapsed group advances past its title only.
			if (!groupExpanded[i]) continue;
			
			for (int j = 0; j < groups[i].size(); j++) {
				visibility = rowVisibility(firstRow, r);
				if (visibility == 1){
					drawItem(painter, dy, vertOffset, i, j);
				}
				dy += dataRowHeight;
				r++;
			}
		}
		canvas.restore();

	}
	
	/**
	 * 获取当前行的visibility;
	 * @param firstRow 起始行
	 * @param row 当前行下标
	 * @return 1 为显示 0 为不显示
	 */
	public int rowVisibility(int firstRow, int row) {
		// Rows before firstRow - 1 give 0, and every other row passes the second test and gives 1.
		// So only rows scrolled above the top are skipped, and the clip trims those below; with
		// firstRow 5, rows 1 to 3 are skipped.
		int start = firstRow - 1;
		if (row < start) {
			return 0;
		}
		if (row >= start) {
			return 1;
		}
		if (row >= firstRow + this.getRowCount() + 1) {
			return 2;
		}
		return 0;
	}
	
	public void toggleGroupAt(int x, int y) {
		if (groups == null) return;
		int scrollY = getScrollY();
		// cy starts one row down, under the header, shifted by the vertical scroll.
		int cy = dataRowHeight - scrollY;
		for (int i = 0; i < groups.length; i++) {
			// Both ends are inclusive, so a y on a shared edge hits the earlier row. Hitting a
			// title flips its flag, rebuilds the rects and redraws.
			if (y >= cy && y <= getRowHeight() + cy) {
				groupExpanded[i] = !groupExpanded[i];
				updateRects();
				requestRedraw() ;
				return;
			}
			cy += dataRowHeight;
			if (groupExpanded[i]) {
				for (int j = 0; j < groups[i].size(); j++) {
					if (y >= cy && y <= getRowHeight() + cy) {
						// A tap on an item row outside the centre column ends the search; a tap
						// inside it keeps scanning and changes nothing.
						if (x < leftWidth || x > lastColumnOffset)
						return;
					}
					cy += dataRowHeight;
				}
			}
		}
	}
	
	/**
	 * 绘制单个item方法
	 * @param painter 画笔
	 * @param rowOffset 绘制坐标
	 * @param fontOffset 绘制坐标
	 * @param gi 哪一组
	 * @param si 组内第几行
	 */
	public void drawItem(Painter painter, int rowOffset,
			int fontOffset, int gi, int si) {
		// The left column comes from subscriptions, the right from publications, and the centre
		// from acks.
		drawLeftColumn(painter, rowOffset, fontOffset, ((SessionState) groups[gi].get(si)).getSubscriptions());
		drawRightColumn(painter, rowOffset, fontOffset, ((SessionState) groups[gi].get(si)).getPublications());
		drawCenterColumn(painter, rowOffset, fontOffset, ((SessionState) groups[gi].get(si)).getAcks(),gi,si);
		
	}

	/**
	 * 框线绘制
	 * @param painter
	 * @param rowOffset
	 * @param fontOffset
	 * @param gi
	 * @param si
	 */
	public void drawCenterColumn(Painter painter, int rowOffset,
			int fontOffset, SubscriptionGroup var, int gi, int si) {
		Canvas canvas = painter.getCanvas();
		canvas.save();
		// The clip and fill are shifted by the scroll, so the centre column stays fixed on screen
		// while content scrolls sideways.
		canvas.clipRect(leftWidth + getScrollX(), rowOffset - fontOffset, dataColumnWidth + getScrollX() + leftWidth, dataRowHeight + rowOffset
				- fontOffset);
		painter.setColor(textColor);
		painter.fillRectInt(leftWidth + getScrollX(), rowOffset - fontOffset, dataColumnWidth + getScrollX() + leftWidth, dataRowHeight + rowOffset
				- fontOffset, textColor);
		try {
			// A red line across the row top marks where subscription topic index 8 goes from
			// non-zero on the previous row to zero on this one. Missing or unparsable values skip
			// the line.
			if (si > 0) {
				if (Double.parseDouble(((SessionState) groups[gi].get(si - 1)).getSubscriptions().getTopics()[8]) != 0
						&& Double.parseDouble(((SessionState) groups[gi].get(si)).getSubscriptions().getTopics()[8]) == 0) {
					painter.setColor(Pub.colorRed);
					painter.drawLine(-10000, rowOffset - fontOffset, 10000, rowOffset - fontOffset);	     
				}
			}
		}catch (Exception e) {
			// 数据无法解析时不画分隔线
		}
		
		// The same check for publications, going from zero to non-zero.
		try {
			//上下线连接
			if (si > 0 && Double.parseDouble(((SessionState) groups[gi].get(si - 1)).getPublications().getTopics()[8]) == 0 && Double.parseDouble(((SessionState) groups[gi].get(si)).getPublications().getTopics()[8]) != 0) {
				painter.setColor(Pub.colorRed);
				painter.drawLine(-10000, rowOffset - fontOffset, 10000, rowOffset - fontOffset);	     
			}
		} catch (Exception e) {
			// 数据无法解析时不画分隔线
		}
		painter.setColor(textColor);
		int x = dataColumnWidth / 2 + leftWidth + getScrollX();
		
		if (var.getTopics() != null) {
			painter.setColor(accentColor);
			// Shows the acks topic at index si, the row's place in its group, centred in the
			// column.
			painter.drawTextAligned(var.getTopics()[si], x, rowOffset, Paint.Align.CENTER);
		}
		canvas.restore();
	}

	 
	/**
	 * 左列绘制
	 * @param painter
	 * @param rowOffset
	 * @param fontOffset
	 * @param var
	 */
	public final void drawLeftColumn(Painter painter, int rowOffset,
			int fontOffset, SubscriptionGroup var) {
		Canvas canvas = painter.getCanvas();
		canvas.save();
		canvas.clipRect(0 + getScrollX(), rowOffset - fontOffset, 0 + getScrollX() + leftWidth, dataRowHeight + rowOffset
				- fontOffset);
		
		// Draws at most three topics starting at firstColumn, stopping at the end of the list.
		// Each takes the getQos colour at the same index, or else the border colour.
		for (int i = firstColumn; i < firstColumn + 3; i++) {
			if (i >= var.getTopics().length) break;
			
			if (var.getQos() != null && i < var.getQos().length)
			{
				painter.setColor(var.getQos()[i]);
			} else {
				painter.setColor(Pub.colorBorder);
			}
			// Topics are laid out in reverse, so topic 0 is rightmost: contentWidth 600, leftWidth
			// 120, step 60, no scroll and 10 topics put topic 0 at x 60.
			int x = -contentWidth + leftWidth + getScrollX() * 2 + (var.getTopics().length - i - 1) * columnStep;
			painter.drawTextAligned(var.getTopics()[i], x, rowOffset, Paint.Align.LEFT);
		}
		canvas.restore();
	}
	
	public final void drawRightColumn(Painter painter, int rowOffset,
			int fontOffset, SubscriptionGroup var) {
		Canvas canvas = painter.getCanvas();
		canvas.save();
		canvas.clipRect(lastColumnOffset + getScrollX(), rowOffset - fontOffset,
				lastColumnOffset + getScrollX() + leftWidth, dataRowHeight + rowOffset - fontOffset);
		for (int i = firstColumn; i < firstColumn + 3; i++) {
			if (i >= var.getTopics().length) break;

			if (var.getQos() != null && i < var.getQos().length) {
				painter.setColor(var.getQos()[i]);
			} else {
				painter.setColor(Pub.colorBorder);
			}
			// Right-aligned one step apart after the right column start: with lastColumnOffset 280
			// and step 60, topic 0 ends at 340.
			int x = lastColumnOffset  + columnStep * (i + 1);
			painter.drawTextAligned(var.getTopics()[i], x, rowOffset, Paint.Align.RIGHT);
		}
		canvas.restore();
	}

	/**
	 * 绘制列标题
	 * @param painter
	 * @param rowOffset
	 * @param fontOffset
	 */
	public void drawHeader(Painter painter, int rowOffset,
			int fontOffset) {
		// The header labels come from the first data row; an empty list throws here, and onDraw
		// logs the exception.
		drawLeftColumn(painter, rowOffset, fontOffset, data.get(0).getSubscriptions());
		drawRightColumn(painter, rowOffset, fontOffset, data.get(0).getPublications());
		// gi -2 with si 0 skips the separator checks, which only run when si > 0.
		drawCenterColumn(painter, rowOffset, fontOffset, data.get(0).getAcks(), -2, 0);
	}
	
	/**
	 * 绘制分组标题
	 * @param painter
	 * @param rowOffset
	 * @param fontOffset
	 * @param gi
	 */
	public final void drawGroupTitle(Painter painter, int rowOffset,
			int fontOffset, int gi) {
		Canvas canvas = painter.getCanvas();
		canvas.save();
		int x = 0 + getScrollX();
		canvas.clipRect(x, rowOffset - fontOffset,
				getContentWidth() + getScrollX(), dataRowHeight + rowOffset - fontOffset);
		painter.setColor(titleColor);
		painter.fillRectInt(0 + getScrollX(), rowOffset - fontOffset, 
				getContentWidth() + getScrollX(), dataRowHeight + rowOffset - fontOffset, 
				titleColor);
		//这里添加图片的绘制
		int drawableX = x + ResourceUtils.intDpToPx(10);
		// Centres the icon vertically in the row: a row of 80 and an icon of 32 give rowOffset -
		// 24.
		int drawableY = rowOffset - (dataRowHeight - titleSize) / 2;
		
		// The open arrow is used for expanded groups and the closed one for collapsed groups.
		ArrowIcon icon = groupExpanded[gi] ? openTitle : closeTitle;
		if (icon != null) {
			painter.drawBitmap(icon.bitmap, drawableX, drawableY, 0xFF);
		}
		if (sTitles != null) {
			x = drawableX + titleSize;  
			painter.setColor(Pub.colorBorder);
			String date =sTitles[gi][1];
			String yearDate = "";
			try {
				// An eight-digit yyyyMMdd value is rewritten with 年 and 月; anything unparsable is
				// shown as given.
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
				Date da = format.parse(date);
				format = new SimpleDateFormat("yyyy年MM月dd");
				yearDate=format.format(da);
			} catch (ParseException e) {
				yearDate=sTitles[gi][1]; 
			}
			String dateType;
			try {
				dateType=sTitles[gi][0];
				// The suffix is the type text from index 4 on. An "m" in either case, or a type
				// string that is too short or null, gives no suffix.
				dateType=dateType.substring(4);
				if (dateType.toLowerCase().equals("m")) {
					dateType = "";
				}
			} catch (Exception e) {
				dateType = "";
			}
			yearDate=yearDate+dateType;
			// The day count from index 2 is appended in brackets, followed by 天.
			yearDate=yearDate+"(" +sTitles[gi][2]+"天)";
			painter.drawTextAligned(yearDate, x, rowOffset, Paint.Align.LEFT); 
		}
		canvas.restore();
	}
	
}
