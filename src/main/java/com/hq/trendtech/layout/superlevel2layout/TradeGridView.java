/*
 * Draws two columns of dashed boxes over a scrolling list of quote rows. Each box is labelled in
 * the middle, one column with a row's industry name in green and the other with its market name in
 * red. A GridCallback supplies the column geometry, the visible row range, the scroll offset and
 * the items. onDraw hands the canvas to a shared Painter, and drawRows walks the visible rows once
 * per column, turning each flagged row into a box spanning as many rows as its count says.
 * drawCell centres the label, with optional arrow icons, inside that box. Touch events go straight
 * to the callback; without one, onDraw draws nothing.
 */
package com.hq.trendtech.layout.superlevel2layout;

import PrineVo.tztAjaxLog;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.control.utils.Pub;

import java.util.List;

import ui.canvas.Bounds;
import ui.canvas.Painter;
import app.codes.AppContext;
import app.codes.ArrowIcon;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.quote.QuoteSnapshot;
import app.scroll2.ScrollBaseView;

public class TradeGridView extends ScrollBaseView {

	/**
	 * One Painter is reused for every frame; onDraw points it at the current canvas before
	 * drawRows and drawCell paint with it.
	 */
	public Painter drawHelper = new Painter();
	public GridCallback callBack;

	public TradeGridView(Activity activity,Bounds rect) {
		super(activity,rect);
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void onDraw(Canvas canvas) {

		drawHelper.setCanvas(canvas);
		// Any exception thrown while laying out or drawing the rows is logged here instead of
		// leaving onDraw.
		try {
			 if(callBack == null || callBack.getItems()==null) {
				 return;
			 }

			 drawRows(drawHelper);

		} catch (Exception ex) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
		}
	}

	@Override
	public boolean onTouchEvent( MotionEvent me )
	{
		// Whether this view consumes the touch is decided wholly by the callback's return value.
		return callBack.onTouchEvent(me);
	}

	public void drawRows(Painter painter) {
		setupPaintPlain();
		getScrollY();
		painter.getPaint().setFakeBoldText(false);
		setupPaintPlain();

		if(callBack == null){
			return;
		}
		int rowHeight = callBack.getRowHeight();
		int colWidth = callBack.getColumnWidth();
		int paddingLeft = callBack.getLeftPadding();
		final int firstIndex = callBack.getFirstRow();
		final int lastIndex = callBack.getLastRow();
		final List<QuoteSnapshot> items = callBack.getItems();

		// Both columns hug the right side of the screen. The left one starts two column widths
		// plus the callback's left padding in from the screen edge; the right one starts one
		// column width plus that padding plus 1dp in.
		final int leftPadding = ResourceUtils.getScreenWidth() - colWidth*2 - paddingLeft;
		final int rightPadding = ResourceUtils.getScreenWidth() - colWidth  - paddingLeft - ResourceUtils.intDpToPx(1);

		final int scrollOffset = callBack.getScrollOffset();
		// When the list is scrolled partway into the first visible row, only its lower part shows.
		// With rowHeight 40, firstIndex 2 and scrollOffset 95, 95 > 80 gives 40 - 15 = 25.
		final int firstRowHight = scrollOffset >firstIndex*rowHeight ?(rowHeight-(scrollOffset - firstIndex*rowHeight)):rowHeight ;
		// The remaining height after the first row and the full middle rows, clamped to
		// 0..rowHeight. With view height 200, first row 25 and rows 2..7, the four middle rows
		// take 160, leaving 200 - 185 = 15.
		int lastRowHight = (getHeight() - (firstRowHight + (lastIndex - firstIndex-1) * rowHeight));
		lastRowHight = lastRowHight > rowHeight? rowHeight:lastRowHight;
		lastRowHight = lastRowHight < 0?0:lastRowHight;

		painter.getCanvas().save();
		painter.swapStrokeWidth(ResourceUtils.intDpToPx(1));
		// Boxes are stroked 1dp wide with 4px dashes and 4px gaps.
		painter.getPaint().setPathEffect(new DashPathEffect(new float[] { 4, 4 }, 0));


		// Green column: a row with flagA and a positive flag count starts a box covering that many
		// rows; other rows are passed over.
		for (int i = firstIndex; i <= lastIndex; i++) {
			
			painter.setColor(Pub.colorGreen);
			Bounds trect = null ;
			if(items.get(i).isFlagA() && items.get(i).getFlagCount() > 0){

				int	y = items.get(i).getFlagCount();
				// The span is clipped to the last visible row. With i = 6, a count of 4 and
				// lastIndex 7, 6 + 4 - 1 = 9 overshoots by 2, so y = 2.
				if(items.get(i).getFlagCount()+ i -1 > lastIndex){
					y =  items.get(i).getFlagCount() - (items.get(i).getFlagCount()+ i -1 - lastIndex);
				}

				if(i == firstIndex){
					// For a box starting in the first visible row, top is the box's bottom edge
					// measured from the view's top. That is the partly shown first row plus y - 1
					// full rows.
					int top = firstRowHight + (y-1) * rowHeight;
					// A border is drawn only when the box is at least one row high, and it is cut
					// off at the view's bottom.
					if(top >= rowHeight){
						if(top >= this.getHeight()){
							painter.drawRectSize(leftPadding, 0, colWidth - ResourceUtils.intDpToPx(1), getHeight() - ResourceUtils.intDpToPx(1));
						}else{
							painter.drawRectSize(leftPadding, 0, colWidth - ResourceUtils.intDpToPx(1), top- ResourceUtils.intDpToPx(1));
						}
					}

					trect = new Bounds(leftPadding, 0,leftPadding+ colWidth, top);
					int centerY = trect.height()/2;
				}else if(i == lastIndex){

					// top is the y position of row i: the partial first row plus the full rows
					// between.
					int top = firstRowHight + (i- firstIndex-1) * rowHeight;
					trect = new Bounds(leftPadding,top,leftPadding+ colWidth, top+(y-1)*rowHeight+ lastRowHight);

					if(trect.bottom >= getHeight() ){
						trect.bottom = getHeight();
					}

					// The border is drawn only if the last row shows at full height; a partly
					// shown last row gets a label but no box.
					if(trect.height()>=rowHeight){
						painter.drawRectSize(trect.left, trect.top+ResourceUtils.intDpToPx(1), trect.width()- ResourceUtils.intDpToPx(1), trect.height() - ResourceUtils.intDpToPx(1));
					}
					// The label rectangle uses the full row height, so the text keeps its place in
					// the row even when the row is cut off at the bottom.
					trect = new Bounds(leftPadding,top,leftPadding+ colWidth, rowHeight*y+top);
					int centerY = trect.height()/2;

				}else{
					// A middle box spans y full rows and is cut off at the view's bottom.
					int top = firstRowHight + (i - firstIndex-1) * rowHeight;
					trect = new Bounds(leftPadding,top,leftPadding+ colWidth, top+ (y)*rowHeight);

					if(trect.bottom >= getHeight() ){
						trect.bottom = getHeight();
					}
					painter.drawRectSize(trect.left, trect.top+ResourceUtils.intDpToPx(1), trect.width()- ResourceUtils.intDpToPx(1), trect.height() - ResourceUtils.intDpToPx(1));
					int centerY = trect.height()/2;
				}

				boolean hicon = false;
				// The left arrow shows when the count differs from the trade count, or when they
				// match and the whole span fits on screen. A suspended item always gets it.
				if(items.get(i).getFlagCount() == items.get(i).getTradeCount() && (items.get(i).getFlagCount() + i -1<= lastIndex )) hicon = true;
				if(items.get(i).getFlagCount() != items.get(i).getTradeCount()) hicon = true;
				// The right arrow shows when the span runs past the last visible row, or when
				// isHalted2 is set.
				boolean ficon = items.get(i).getFlagCount() + i -1 > lastIndex ? true : false;

				hicon = items.get(i).isSuspended()? true : hicon;
				ficon = items.get(i).isHalted2()? true : ficon;

				// Style 2 selects the sell arrow drawables.
				drawCell(painter, trect, items.get(i).getIndustryName()+"", hicon, ficon, 2);

				// skip the rows merged into this cell
				i = i + y -1;
			}
		}

		// Red column: the same layout as the green one, driven by flagB and level, with phase as
		// the comparison count. It is shifted 1dp right so it does not overlap the green column's
		// border.
		for (int i = firstIndex; i <= lastIndex; i++) {
			painter.setColor(Pub.colorRed);
			Bounds trect = null ;
			if(items.get(i).isFlagB() && items.get(i).getLevel() > 0){
				int y = items.get(i).getLevel();

				if(items.get(i).getLevel()+ i -1 > lastIndex){
					y =  items.get(i).getLevel()- (items.get(i).getLevel()+ i -1 - lastIndex);
				}

				if(i == firstIndex){
					int top = firstRowHight + (y-1) * rowHeight;
					if(top >= rowHeight){
						if(top >= this.getHeight()){
							painter.drawRectSize(rightPadding+ ResourceUtils.intDpToPx(1), 0, colWidth, getHeight()- ResourceUtils.intDpToPx(1));
						}else{
							painter.drawRectSize(rightPadding+ ResourceUtils.intDpToPx(1), 0, colWidth ,top- ResourceUtils.intDpToPx(1));
						}
					}

					trect = new Bounds(rightPadding, 0, rightPadding + colWidth,  top);
					int centerY = trect.height()/2;
				}else if(i == lastIndex){
					int top = firstRowHight + (i- firstIndex-1) * rowHeight;
					trect = new Bounds( rightPadding,top, colWidth + rightPadding, (y-1)*rowHeight+top+lastRowHight );

					if(trect.bottom >= getHeight()){
						trect.bottom = getHeight();
					}

					if(trect.height()>=rowHeight){
						painter.drawRectSize(trect.left+ResourceUtils.intDpToPx(1),trect.top+ResourceUtils.intDpToPx(1), trect.width(), trect.height()- ResourceUtils.intDpToPx(1));
					}
					trect = new Bounds( rightPadding,top, colWidth + rightPadding, rowHeight*y+top);
					int centerY = trect.height()/2;
				}else{
					int top = firstRowHight + (i- firstIndex-1) * rowHeight;
					trect = new Bounds( rightPadding,top, colWidth + rightPadding, (y)*rowHeight+top);

					if(trect.bottom >= getHeight()){
						trect.bottom = getHeight();
					}
					painter.drawRectSize(trect.left+ResourceUtils.intDpToPx(1),trect.top+ResourceUtils.intDpToPx(1), trect.width(), trect.height()- ResourceUtils.intDpToPx(1));
					int centerY = trect.height()/2;
				}

				boolean hicon = false;
				if(items.get(i).getLevel() == items.get(i).getPhase() && (items.get(i).getLevel()+ i -1 <= lastIndex )) hicon = true;
				if(items.get(i).getLevel() != items.get(i).getPhase()) hicon = true;
				boolean ficon = items.get(i).getLevel() + i -1 > lastIndex ? true : false;

				hicon = items.get(i).isHalted()? true : hicon;
				ficon = items.get(i).isSuspendedFlag()? true : ficon;

				// Style 1 selects the buy arrow drawables.
				drawCell(painter, trect, items.get(i).getMarketName()+"", hicon, ficon, 1);

				// skip the rows merged into this cell
				i= i+ y - 1;
			}
		}


	}

	/**
	 * Does nothing for a null rect or an empty label. The left icon, padding, text, padding and
	 * right icon are laid out in that order, offset so the group sits near the middle of rect.
	 */
	public final void drawCell(Painter painter,Bounds rect, String value, boolean drawleft, boolean drawRight, int style) {

		if(rect == null || StringUtils.isEmpty(value))return;

		final int ileftW = ResourceUtils.intDpToPx(4);
		final int leftH = ileftW;
		final int size = ResourceUtils.intDpToPx(12);
		final int textWidth = (int) measureText(painter, value, size);
		final int rightW = ResourceUtils.intDpToPx(4);
		final int rightH = rightW;
		final int padding = ResourceUtils.intDpToPx(5);
		// Half the width left over after the icons, text and both paddings. With 1px per dp, a
		// width of 100 and text 40 wide give (100 - 4 - 40 - 4 - 10) / 2 = 21.
		final int leftColMidWidth = (rect.width() - ileftW - textWidth -rightW - padding*2) / 2;
		
		int rowHeight = callBack.getRowHeight();

		// y is the vertical centre used for the icons; y2 is lowered by half the text size to
		// serve as the text baseline.
		int y = rect.top + rect.height()/2;
		int y2 = y + size/2;
		// A box shorter than a row is the clipped first row. The centre is placed where a full
		// row's centre would be, above the view's top edge. With rowHeight 40 and a height of 25,
		// y = 20 - 15 = 5.
		if(rect.height() < rowHeight){
			y = (rowHeight/2) - (rowHeight-rect.height());
			y2 = (rowHeight/2) - (rowHeight-rect.height()) + size/2;
		}
		if (drawleft) {
			ArrowIcon lefticon ;
			if(style == 1){
				lefticon = new ArrowIcon(AppContext.getApplication(), ResourceUtils.getDrawableId(null, "tzt_transaction_buyleftarrow"));
			}else{
				lefticon = new ArrowIcon(AppContext.getApplication(), ResourceUtils.getDrawableId(null, "tzt_transaction_selllefttarrow"));
			}
			lefticon.setSize(leftH, leftH);
			painter.drawBitmapHolder(lefticon, rect.left + leftColMidWidth, y, 0);
		}
		painter.swapTextSize(size);
		
		// The text is centre-aligned at the middle of its slot after the left icon and padding.
		// With the numbers above, that is 21 + 4 + 5 + 20 = 50.
		painter.drawTextAligned(value, rect.left + leftColMidWidth+leftH+textWidth/2+padding, y2, Paint.Align.CENTER);
		
		if (drawRight) {
			ArrowIcon righticon ;
			 if(style == 1){
				 righticon = new ArrowIcon(AppContext.getApplication(), ResourceUtils.getDrawableId(null, "tzt_transaction_buyrightarrow"));
			 }else{
				 righticon = new ArrowIcon(AppContext.getApplication(), ResourceUtils.getDrawableId(null, "tzt_transaction_sellrightarrow"));
			 }
			righticon.setSize(rightW, rightH);
			painter.drawBitmapHolder(righticon, rect.left + leftColMidWidth+leftH+textWidth+rightW+padding, y, 0);
		}
	}

	public void setCallBack(GridCallback backCall)
	{
		callBack = backCall;
	}

	/**
	 * Supplies everything drawRows needs: column placement, the visible row range, the scroll
	 * offset, the items and the handling of touches.
	 */
	public interface GridCallback{
		public int getLeftPadding();
		public int getColumnWidth();
		public int getRowHeight();
		public int getFirstRow();
		public int getLastRow();
		public int getScrollOffset();
		public boolean onTouchEvent( MotionEvent me );
		public List<QuoteSnapshot> getItems();

	}

	/**
	 * Returns 0 when either the string or the painter is null.
	 */
	public float measureText( Painter p , String s , int ntextSize )
	{
		if( s == null|| p == null) return 0;
		return p.measureText(s, ntextSize);
	}
}
