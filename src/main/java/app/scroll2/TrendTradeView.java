/*
 * Draws a scrollable table of grouped rows in which each row has a left band from its
 * subscriptions, a right band from its publications and a centre band from its acks, and turns a
 * tap on a side band into an action popup for that entry. updateRects sizes the scroll area from
 * the group row counts. drawRows pins a header built from the first data entry and draws each
 * visible row through drawItem, and toggleGroupAt maps a touch back to a group and row. A tap
 * stores the entry in selectedStock and calls showPopup. The popup's tagged views route through
 * clickListener, which opens another page or toggles the entry in the UserGgqqStockStore list,
 * then dismisses the popup.
 */
package app.scroll2;

import PrineVo.AjaxEngine;
import PrineVo.tztAjaxLog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.SessionState;
import app.model.SubscriptionGroup;
import app.popup.FloatPopup;
import app.trade.request.OrderGridRequest;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.page.PageHost;

import com.control.shared.StockListShared;
import com.control.shared.UserGgqqStockStore;
import com.control.utils.Pub;
import com.control.utils.tztStockStruct;

import ui.canvas.Bounds;
import ui.canvas.Painter;

import java.util.List;

public class TrendTradeView extends StockGroupView {
	public FloatPopup popup;
	public PageHost pageChanger;
	public tztStockStruct stockStruct;
	public boolean pendingRefresh = false;

	public TrendTradeView(Activity context, PageHost pageChanger, Bounds bounds) {
		super(context, bounds);
		this.pageChanger = pageChanger;
		initColors();
	}
	
	/**
	 * Static entry point that delegates to the instance; the toggle acts on selectedStock, not on
	 * stockStruct.
	 */
	public static void toggleFavoriteFromButton(TrendTradeView view) {
		view.toggleSelfSelect();
	}

	public static tztStockStruct getStockStruct(TrendTradeView view) {
		return view.stockStruct;
	}

	/**
	 * Reads membership once and passes that flag to both addStock and requestOrder, so the store
	 * call and the request both see the state from before the toggle.
	 */
	public final void toggleSelfSelect() {
		boolean isInArray = UserGgqqStockStore.getGgqqInstance().containsStock(selectedStock);
		UserGgqqStockStore.getGgqqInstance().addStock(isInArray, selectedStock);
		requestOrder(isInArray);
	}

	/**
	 * Entry the popup acts on; toggleGroupAt replaces it on each hit, and until then it is an
	 * empty struct.
	 */
	public tztStockStruct selectedStock = new tztStockStruct();
	/**
	 * Routes popup clicks by the integer tag set in createPopupLayout: 17609 sends selectedStock's
	 * code, 1598 sends stockStruct to page 1600, 1600 sends selectedStock to page 1600, and 10111
	 * toggles the stored list. Tag 10002 has no case, so it only dismisses the popup, while a view
	 * with no tag is ignored and leaves the popup open.
	 */
	public OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			if (v != null && v.getTag() != null) {
				switch (StringUtils.toInt(v.getTag().toString())) {
				case 17609:
					Bundle bPostData = new Bundle();
					bPostData.putString("PARAM_GGQQ_OPTIONCODE",selectedStock.getCode());
					pageChanger.changePage(bPostData, 17609,true);
					break;
				case 1598:
					bPostData = new Bundle();
					bPostData.putParcelable("PARAM_STOCKSTRUCT", stockStruct);
					pageChanger.changePage(bPostData, 1600, true);
					break;
				case 1600:
					bPostData = new Bundle();
					bPostData.putParcelable("PARAM_STOCKSTRUCT", selectedStock);
					pageChanger.changePage(bPostData, 1600, true);
					break;
				case 10111:
					toggleSelfSelect();
					break;
				}
				if (popup != null)
					popup.dismiss();
			}
		}
	};

	/**
	 * Inflates the popup sized to rect and wires each view it finds with its tag and the shared
	 * clickListener; a view missing from the layout is skipped. The inflater and layout id use
	 * getContext(), while view ids are looked up through the passed context.
	 */
	public final LinearLayout createPopupLayout(Context context, Bounds rect, String stockname) {
		int nlistHeight = rect.height();
		LinearLayout ggDetailPopupLayout = null;
		LayoutInflater factory = LayoutInflater.from(getContext());
		ggDetailPopupLayout = (LinearLayout) factory.inflate(ResourceUtils.getLayoutId(getContext(), "tzt_ggqq_trendtradepopuplayout"), null);
		ggDetailPopupLayout.setLayoutParams(new LinearLayout.LayoutParams(rect.width(), nlistHeight));

		TextView tvStockName = (TextView) ggDetailPopupLayout.findViewById(ResourceUtils.getViewId(context, "tzt_ggqq_trendtradepopup_textview_stockname"));
		if (tvStockName != null) {
			tvStockName.setText(stockname);
		}

		TextView tvFastOrder = (TextView) ggDetailPopupLayout.findViewById(ResourceUtils.getViewId(context, "tzt_ggqq_trendtradepopup_textview_fastorder"));
		if (tvFastOrder != null) {
			tvFastOrder.setTag(17609);
			tvFastOrder.setOnClickListener(clickListener);
		}

		// Membership is read when the popup is built, so the label shows the remove text for a
		// stored entry and the add text otherwise, and it is not updated while the popup stays
		// open.
		boolean ig = UserGgqqStockStore.getGgqqInstance().containsStock(selectedStock);
		TextView tvAddStock = (TextView) ggDetailPopupLayout.findViewById(ResourceUtils.getViewId(context, "tzt_ggqq_trendtradepopup_textview_adduserstock"));
		if (tvAddStock != null) {
			if (ig)
				tvAddStock.setText("删除自选");
			else
				tvAddStock.setText("添加自选");
			tvAddStock.setTag(10111);
			tvAddStock.setOnClickListener(clickListener);
		}

		TextView tvTrend = (TextView) ggDetailPopupLayout.findViewById(ResourceUtils.getViewId(context, "tzt_ggqq_trendtradepopup_textview_trend"));
		if (tvTrend != null) {
			tvTrend.setTag(1600);
			tvTrend.setOnClickListener(clickListener);
		}

		TextView tvBiaodi = (TextView) ggDetailPopupLayout.findViewById(ResourceUtils.getViewId(context, "tzt_ggqq_trendtradepopup_textview_biaodi"));
		if (tvBiaodi != null) {
			tvBiaodi.setTag(1598);
			tvBiaodi.setOnClickListener(clickListener);
		}

		TextView tvCancel = (TextView) ggDetailPopupLayout.findViewById(ResourceUtils.getViewId(context, "tzt_ggqq_trendtradepopup_textview_cancel"));
		if (tvCancel != null) {
			tvCancel.setTag(10002);
			tvCancel.setOnClickListener(clickListener);
		}
		return ggDetailPopupLayout;
	}

	// 打开走势整理输弹框
	public final void showPopup(String stockname) {
       // Anchors the popup to the bottom of the screen with a height of five title bars, extended
       // by the second inset when one is reported. Example: screenHeight 1920, title bar 96 and
       // nset[1] 48 give popupHeight 480 and a rect from 1392 to 1968, so the layout is 576 tall.
       // Any exception is swallowed, so a failure before show leaves no popup on screen.
       try {
    	int screenHeight = ResourceUtils.getScreenHeight();
    	screenHeight = AppContext.getInstance().removeOffsetX(screenHeight);
    	int popupHeight = AppContext.getInstance().getTitleBarHeight() * 5;
 	   int[] nset = StringUtils.getScreenInsets(activity);
 	   Bounds rect = null;
		if(nset.length>1)
		   rect = new Bounds(0, screenHeight -popupHeight-nset[1], getContentWidth(), screenHeight + nset[1]);
		else
		   rect = new Bounds(0, screenHeight -popupHeight, getContentWidth(), screenHeight);
		// A new popup replaces the field on each call, so clickListener only dismisses the latest
		// one.
		popup = new FloatPopup(activity);
		LinearLayout tradepopupLayout = createPopupLayout(getContext(),rect, stockname);
		popup.show(activity, rect, tradepopupLayout);
		} 
		catch (Exception e) 
		{
		}
	}

	/**
	 * Reapplies the skin-dependent colours before redrawing, so a skin type changed since
	 * construction is picked up.
	 */
	public void refresh() {
		setBackgroundColor(Pub.colorWhite);
		initColors();
		requestRedraw();
	}

	/**
	 * Sends a one-off grid request for selectedStock as code|type, with withVolume set only when
	 * rq is false; the anonymous handler ignores the result. Nothing is sent while StockListShared
	 * is disabled.
	 */
	public void requestOrder(boolean rq) {
		if (!StockListShared.getInstance().isEnabled())
			return;

		OrderGridRequest request = new OrderGridRequest(null) {
			@Override
			public void onGridResult(final LinkRequest request, final List<tztStockStruct> dataList) {
			}
		};

		request.pageSize = 0;
		request.grid = selectedStock.getCode() + "|" + selectedStock.getType();
		request.withVolume = !rq;
		request.errorNo2 = 4;
		request.doSend(false);
	}

	/**
	 * Grows the base rect by dy only; dx is not used. updateRects then recomputes the scroll area
	 * before the redraw.
	 */
	public void extendContentHeight(int dx, int dy) {
		baseRect.bottom += dy;
		updateRects();
		requestRedraw();
	}

	/**
	 * Skin type 0 picks the dark text colour, any other type the light one.
	 */
	public final void initColors() {
		textColor = AjaxEngine.getSkinType() == 0 ? 0xFF353535 : 0xFFF8F8F8;
		accentColor = Pub.colorBorder;
	}

	/**
	 * Draws up to three cells from firstColumn inside the left band, clipped to this row. j is the
	 * text baseline and j - m_offset the row top; drawRows passes the half-row centre offset as
	 * m_offset, so the band spans one dataRowHeight. r is the row index in groups[i], or -2 for
	 * the header.
	 */
	public void drawLeftColumn(Painter painter, int j, int m_offset, SubscriptionGroup topic, boolean head, int i, int r) {
		Canvas canvas = painter.getCanvas();
		canvas.save();
		canvas.clipRect(0 + getScrollX(), j - m_offset, 0 + getScrollX() + leftWidth, j + dataRowHeight - m_offset);
		// Stripes apply only when head is false, alternating by row parity between the two palette
		// colours; when those colours are equal the fill is skipped.
		if (AppContext.session.display.rows.isStriped()) {
			if (!head && Pub.colorBackground != Pub.colorText) {
				if (r % 2 == 0)
					painter.fillRectInt(0 + getScrollX(), j - m_offset, 0 + getScrollX() + leftWidth, j + dataRowHeight - m_offset, Pub.colorBackground);
				else
					painter.fillRectInt(0 + getScrollX(), j - m_offset, 0 + getScrollX() + leftWidth, j + dataRowHeight - m_offset, Pub.colorText);
			}
		}

		// separator line where column 8 drops from non-zero to zero
		try {
			// For the header r is -2, so groups is never read with a negative index. A missing
			// topic or unparsable value is swallowed and just draws no line.
			if (r > 0) {
				String szOld = ((SessionState) groups[i].get(r - 1)).getSubscriptions().getTopics()[8];
				double fval = Double.parseDouble(szOld);
				if (fval != 0) {
					String szNow = ((SessionState) groups[i].get(r)).getSubscriptions().getTopics()[8];
					fval = Double.parseDouble(szNow);
					if (fval == 0) {
						painter.setColor(Pub.colorRed);
						painter.drawLine(-10000, j - m_offset, 10000, j - m_offset);
					}
				}
			}
		} catch (Exception e) {
		}

		// Cells run right to left: each step of x moves k one columnStep left from a start set by
		// the topic count. Example: contentWidth 600, leftWidth 300, scroll 0, four topics and
		// columnStep 100 give k 0 for x 0, then -100 and -200.
		for (int x = firstColumn; x < firstColumn + 3 && x < topic.getTopics().length; x++) {
			int k = -contentWidth + leftWidth + getScrollX() * 2 + (topic.getTopics().length - x - 1) * columnStep;
			// Data rows (r >= 0) are shaded light when topic 8 is non-zero; this parse is outside
			// the try, so a row with fewer than nine topics or a non-numeric value at index 8
			// throws out of the draw. The header (r -2) is filled with textColor instead.
			if (head) {
				if (r >= 0) {
					double fval = Double.parseDouble(topic.getTopics()[8]);
					if (fval != 0)
						painter.fillRectInt(k, j - m_offset, k + columnStep, j + dataRowHeight - m_offset, Pub.colorLight);
				} else
					painter.fillRectInt(k, j - m_offset, k + columnStep, j + dataRowHeight - m_offset, textColor);
			}

			// Cell colour comes from the qos array when it covers x, otherwise the border colour.
			if (topic.getQos() != null && x < topic.getQos().length)
				painter.setColor(topic.getQos()[x]);
			else
				painter.setColor(Pub.colorBorder);
			painter.drawTextAligned(topic.getTopics()[x], k + columnStep / 2, j, Paint.Align.CENTER);
		}

		canvas.restore();
	}

	/**
	 * Mirrors drawLeftColumn for the band starting at lastColumnOffset, but cells run left to
	 * right and the separator is drawn after the text, over it.
	 */
	public void drawRightColumn(Painter painter, int j, int m_offset, SubscriptionGroup topic, boolean head, int i, int r) {
		int lastleft = 0;
		Canvas canvas = painter.getCanvas();
		canvas.save();
		canvas.clipRect(lastColumnOffset + getScrollX(), j - m_offset, lastColumnOffset + getScrollX() + leftWidth, j + dataRowHeight - m_offset);

		if (AppContext.session.display.rows.isStriped()) {
			if (!head && Pub.colorBackground != Pub.colorText) {
				if (r % 2 == 0)
					painter.fillRectInt(lastColumnOffset + getScrollX(), j - m_offset, lastColumnOffset + getScrollX() + leftWidth, j + dataRowHeight - m_offset, Pub.colorBackground);
				else
					painter.fillRectInt(lastColumnOffset + getScrollX(), j - m_offset, lastColumnOffset + getScrollX() + leftWidth, j + dataRowHeight - m_offset, Pub.colorText);
			}
		}
		for (int x = firstColumn; x < firstColumn + 3 && x < topic.getTopics().length; x++) {
			// l is the right edge of cell x; the shading spans from the previous edge, starting at
			// 0 for the first cell, and relies on the clip to cut it to the band. Example:
			// lastColumnOffset 500 and columnStep 100 give l 600 for x 0, with text centred at
			// 550.
			int l = lastColumnOffset + columnStep * (x + 1);
			if (head) {
				if (r >= 0) {
					double fval = Double.parseDouble(topic.getTopics()[8]);
					if (fval != 0)
						painter.fillRectInt(lastleft, j - m_offset, l, j + dataRowHeight - m_offset, Pub.colorLight);
				} else
					painter.fillRectInt(lastleft, j - m_offset, l, j + dataRowHeight - m_offset, textColor);
			}
			if (topic.getQos() != null && x < topic.getQos().length)
				painter.setColor(topic.getQos()[x]);
			else
				painter.setColor(Pub.colorBorder);

			painter.drawTextAligned(topic.getTopics()[x], l - columnStep / 2, j, Paint.Align.CENTER);
			lastleft = l;
		}
		// separator line where column 8 rises from zero to non-zero
		try {
			// Marks where publication topic 8 goes from zero on the previous row to non-zero on
			// this one, the opposite transition to the left band.
			if (r > 0) {
				String szOld = ((SessionState) groups[i].get(r - 1)).getPublications().getTopics()[8];
				double fval = Double.parseDouble(szOld);
				if (fval == 0) {
					String szNow = ((SessionState) groups[i].get(r)).getPublications().getTopics()[8];
					fval = Double.parseDouble(szNow);
					if (fval != 0) {
						painter.setColor(Pub.colorRed);
						painter.drawLine(-10000, j - m_offset, 10000, j - m_offset);
					}
				}
			}
		} catch (Exception e) {
		}
		canvas.restore();
	}
	
	@Override
	public void updateRects() {
		if (groups == null) {
			super.updateRects();
			return;
		}
		// Row count sums the rows of all groups, plus one for the header row.
		totalRowCount = 0;
		for (int i = 0; i < groups.length; i++)
			totalRowCount += groups[i].size();

		totalRowCount++;
		int width = 0;
		int height = 0;
		width = contentWidth + leftWidth + dataColumnWidth;
		// Example: groups of 4, 0 and 5 rows give 10 rows with the header; at 60 per row that is
		// 600, raised to the base height when the view is taller.
		height = totalRowCount * dataRowHeight;
		if (height < baseRect.height())
			height = baseRect.height();
		holeRect = new Bounds(0, headerTopOffset, width, height);
		visibleRect = new Bounds(0, headerTopOffset, baseRect.width(), headerTopOffset / 2 + baseRect.height());
		tztAjaxLog.e("tztGgqqViewBase", "m_pHoleScrollRect=" + holeRect.width() + ";"
				+ holeRect.height() + "==" + visibleRect.height() + "=="
				+ (baseRect.height() - headerTopOffset));
	}

	@Override
	public void drawRows(Painter painter) {
		// Nothing is drawn until data holds the header source and groups has at least one group.
		if (data == null || groups == null || groups.length <= 0)
			return;
		int m_offset = getScrollY();
		int m_xoffset = getScrollX();

		painter.getPaint().setFakeBoldText(false);
		setupPaintPlain();

		int pos = 1;
		int halfItem = getCenterOffset();
		// The header gets m_offset + halfItem as baseline and halfItem as offset, so its top sits
		// at the scroll position and it stays pinned while rows scroll under it.
		drawHeader(painter, m_offset + halfItem, halfItem);
		int j = headerTopOffset + halfItem;
		// Index of the first row at the scroll position: scrollY 250 with 60-pixel rows gives 4.
		int startpos = (int) ((float) m_offset / dataRowHeight);
		Canvas canvas = painter.getCanvas();
		canvas.save();
		// Rows are clipped to the visible rect shifted by the scroll, which starts below the
		// header.
		canvas.clipRect(visibleRect.left + m_xoffset, headerTopOffset + m_offset, visibleRect.right + m_xoffset, visibleRect.bottom + m_offset);
		for (int i = 0; i < groups.length; i++) {
			// Every group's rows are laid out in order, and j and pos advance for each row whether
			// drawn or not, so positions do not depend on visibility; pos starts at 1, one past
			// the header row counted in updateRects.
			for (int r = 0; r < groups[i].size(); r++) {
				if (rowVisibility(startpos, pos) == 1)
					drawItem(painter, j, halfItem, i, r);
				else
					rowVisibility(startpos, pos);
				j += dataRowHeight;
				pos++;
			}
		}
		canvas.restore();
	}

	/**
	 * Sets the struct that tag 1598 passes on.
	 */
	public void setStockStruct(tztStockStruct struct) {
		stockStruct = struct;
	}

	@Override
	public void toggleGroupAt(int x, int y) {
		if (groups == null || groups.length < 1)
			return;
		int ntop = -getScrollY();
		for (int i = 0; i < groups.length; i++) {
			if ((y >= ntop) && (y <= (ntop + getRowHeight()))) {
				return;
			}

			ntop += dataRowHeight;
			if (groupExpanded[i]) {
				for (int r = 0; r < groups[i].size(); r++) {
					if ((y >= ntop) && (y <= (ntop + getRowHeight()))) {
						if (x < leftWidth) {
							SessionState rotation = (SessionState) groups[i].get(r);
							SubscriptionGroup sub = rotation.getSubscriptions();	
							// The code is the topic indexed by the row's state, so getState must
							// be a valid topic index or this throws before the popup is built.
							selectedStock = new tztStockStruct(sub.getTitle(), sub.getTopics()[rotation.getState()], 
							sub.getSubtitle(),sub.getLabel());
							showPopup(sub.getTitle());
							return;
						} else if (x > lastColumnOffset) {
							SessionState rotation = (SessionState) groups[i].get(r);
							SubscriptionGroup pub = rotation.getPublications();
							selectedStock = new tztStockStruct(pub.getTitle(), pub.getTopics()[rotation.getState()], 
							pub.getSubtitle(),pub.getLabel());
							showPopup(pub.getTitle());
							return;
						}
					}
					ntop += dataRowHeight;
				}
			}
		}
	}

	@Override
	public void drawItem(Painter painter, int nlogOutId, int halfHeight, int m_nLogHandle, int subIndex) {
		drawLeftColumn(painter, nlogOutId, halfHeight, ((SessionState) groups[m_nLogHandle].get(subIndex)).getSubscriptions(), true, m_nLogHandle, subIndex);
		drawRightColumn(painter, nlogOutId, halfHeight, ((SessionState) groups[m_nLogHandle].get(subIndex)).getPublications(), true, m_nLogHandle, subIndex);
		drawCenterColumn(painter, nlogOutId, halfHeight, ((SessionState) groups[m_nLogHandle].get(subIndex)).getAcks(), m_nLogHandle, subIndex);
	}

	@Override
	public void drawHeader(Painter painter, int nlogOutId, int halfHeight) {
		drawLeftColumn(painter, nlogOutId, halfHeight, data.get(0).getSubscriptions(), true, -2, -2);
		drawRightColumn(painter, nlogOutId, halfHeight, data.get(0).getPublications(), true, -2, -2);
		drawCenterColumn(painter, nlogOutId, halfHeight, data.get(0).getAcks(), -2, 0);
	}
}
