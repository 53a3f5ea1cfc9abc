/*
 * Builds a compact price-by-volume panel and a trade detail list on top of StockDetailView, using
 * its inherited detail text views, price formats, sort settings and previous close.
 * createPriceView inflates the header and fifteen PriceRow views, and must run before
 * updateDealTexts, which writes into priceRows. updateDealTexts sorts the price and volume arrays,
 * then fills rows from the ends of the arrays backwards, sizing each bar against the largest
 * volume seen so far. updateDetailTexts writes up to ten trades into triples of text views,
 * coloring prices against the previous close and marking each volume with a direction sign.
 */
package app.stock.orderbook;

import PrineVo.AjaxEngine;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;

import base.BaseFragment;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.trend.BaseTrendView;
import ui.canvas.Bounds;

import java.util.ArrayList;
import java.util.List;

public class MinutePricePanel extends StockDetailView {
	public boolean showHeader = true;
	public boolean showFooter = true;
	/**
	 * Holds the formatted time of the last detail row written, carried across calls of
	 * updateDetailTexts so that a repeated time can be hidden.
	 */
	public String lastPrice = "";
	/**
	 * Largest volume seen by updateDealTexts; it only grows, so bar lengths are relative to the
	 * peak of every batch so far, not just the current one.
	 */
	public long maxVolume2 = 0L;
	public List<PriceRow> priceRows;

	public MinutePricePanel(Activity activity, int width, BaseFragment fragment, Bounds bounds, tztStockStruct stock, StockPageListener listener, BaseTrendView trendView) {
		super(activity, width, fragment, bounds, stock, listener, trendView);
	}

	@Override
	public View createPriceView() {
		int layoutId = ResourceUtils.getLayoutId(getContext(),
				"tzt_newminpricesmall_layout");
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(layoutId, null);

		int editViewId1 = ResourceUtils.getViewId(getContext(), "tv_price_sort");
		setTextViewClick((TextView) view.findViewById(editViewId1));

		int editViewId2 = ResourceUtils.getViewId(getContext(), "tv_volume_sort");
		setTextViewClick((TextView) view.findViewById(editViewId2));

		int linearLayoutId = ResourceUtils.getViewId(this.getContext(),
				"tztminpricell");
		LinearLayout linearLayout = (LinearLayout) view.findViewById(linearLayoutId);

		this.priceRows = new ArrayList<>();
		// Fifteen rows are inflated, but row 0 is hidden below and skipped by updateDealTexts, so
		// at most fourteen rows show values.
		for (int i = 0; i < 15; i++) {
			LayoutInflater inflater2 = LayoutInflater.from(getContext());
			int itemViewId = ResourceUtils.getLayoutId(this.getContext(),
					"tzt_newminpricefloat_listview_item");
			View itemView = inflater2.inflate(itemViewId, null);

			TextView priceTV = (TextView) itemView.findViewById
					(ResourceUtils.getViewId(getContext(), "tv_price"));
			TextView volumeTV = (TextView) itemView.findViewById
					(ResourceUtils.getViewId(getContext(), "tv_volume"));
			ProgressBar volumeBar = (ProgressBar) itemView.findViewById
					(ResourceUtils.getViewId(getContext(), "pb_bar"));
			// Skin type 0 gets white text and any other skin black.
			priceTV.setTextColor(AjaxEngine.getSkinType()
					== 0 ?
					ResourceUtils.getColor4(null, "tzt_white") :
					ResourceUtils.getColor4(null, "tzt_black"));
			volumeTV.setTextColor(AjaxEngine.getSkinType()
					== 0 ?
					ResourceUtils.getColor4(null, "tzt_white") :
					ResourceUtils.getColor4(null, "tzt_black"));
			linearLayout.addView(itemView);
			this.priceRows.add(new PriceRow(priceTV, volumeTV, volumeBar));

			if (i == 0) {
				itemView.setVisibility(View.GONE);
			}
		}
		return view;
	}

	@Override
	public void updateDealTexts(int[] prices, long[] volumes) {
		// Sorting comes first so the rows filled below follow the chosen order and field.
		this.sortRows(prices, volumes, this.sortOrder, this.sortField);

		for (long volume : volumes) {
			if (volume > this.maxVolume2) {
				this.maxVolume2 = volume;
			}
		}

		// Without a detail list up to fifteen rows are filled; with one, as many 30 dp rows as its
		// height holds, e.g. a 300 dp tall list gives 10, of which row 0 is still skipped.
		int rowCount = 15;

		if (this.detailListView != null) {
			int rowHeight = ResourceUtils.intDpToPx(30);
			rowCount = this.detailListView.getHeight() / rowHeight;
		}

		// Row i shows array entry length − i, so row 1 takes the last entry; the i <=
		// prices.length bound lets the final row read index 0.
		for (int i = 0; i < rowCount && i <= prices.length && i < this.priceRows.size(); i++) {
			if (i == 0) {
				continue;
			}

			PriceRow priceRow = priceRows.get(i);

			// Bar progress is the volume as a percentage of the peak, e.g. 40 against a peak of
			// 200 gives 20; with no peak yet or no matching volume it falls back to 1.
			long progress = (volumes.length - i < 0 || this.maxVolume2 == 0L) ?
					1L : volumes[volumes.length - i] * 100L / this.maxVolume2;

			long price = prices[prices.length - i];
			priceRow.bind(
					StringUtils.formatPrice(
								price,
								false,
								true,
								this.priceFormat[2][0],
								this.priceFormat[2][1]),
					this.formatVolume(this.priceFormat[2][1], volumes[volumes.length - i]),
					(int) progress);

			// Price text is red above the previous close, green below it and flat when equal.
			if (prices[prices.length - i] > this.prevClose) {
				priceRow.setColor(Pub.colorRed);
			} else if (prices[prices.length - i] < this.prevClose) {
				priceRow.setColor(Pub.colorGreen);
			} else {
				priceRow.setColor(Pub.colorFlat);
			}
		}
	}

	@Override
	public void updateDetailTexts(int[][] s){
		// At most ten detail rows are written, fewer when s is shorter; row i uses three
		// consecutive views: i*3 for time, i*3+1 for price and i*3+2 for volume.
		int j = 10;

		if (10 > s.length) {
			j = s.length;
		}

		for (int i = 0; i < j; i++) {
			this.detailTexts.get(i * 3).setText(formatTime(s[i][0]));

			// A time equal to the row before is made INVISIBLE rather than GONE, so the column
			// keeps its width; the first row compares against the last time of the previous call.
			if (!this.formatTime(s[i][0]).equals(this.lastPrice)) {
				this.detailTexts.get(i * 3).setVisibility(View.VISIBLE);
			} else {
				this.detailTexts.get(i * 3).setVisibility(View.INVISIBLE);
			}

			this.lastPrice = this.formatTime(s[i][0]);

			if (s[i][1] > this.prevClose) {
				this.detailTexts.get(i * 3 + 1).setTextColor(Pub.colorRed);
			} else if (s[i][1] < this.prevClose) {
				this.detailTexts.get(i * 3 + 1).setTextColor(Pub.colorGreen);
			} else {
				this.detailTexts.get(i * 3 + 1).setTextColor(Pub.colorFlat);
			}

			this.detailTexts.get(i * 3 + 1).setText(StringUtils.formatPrice(
														s[i][1],
														false,
														true,
														this.priceFormat[0][0],
														this.priceFormat[0][1]));
			// Column 3 picks the volume style: 0 flat with '-', 2 red with '↑', 1 green with '↓';
			// any other value leaves the cell's text and color as they were.
			if (s[i][3] == 0) {
				this.detailTexts.get(i * 3 + 2).setTextColor(Pub.colorFlat);
				this.detailTexts.get(i * 3 + 2).setText(
						this.formatVolume(
								this.priceFormat[0][1],
								s[i][2]) + "-");
			} else if (s[i][3] == 2) {
				this.detailTexts.get(i * 3 + 2).setTextColor(Pub.colorRed);
				this.detailTexts.get(i * 3 + 2).setText(
						this.formatVolume(
								this.priceFormat[0][1],
								s[i][2]) + "↑");
			} else if (s[i][3] == 1) {
				this.detailTexts.get(i * 3 + 2).setTextColor(Pub.colorGreen);
				this.detailTexts.get(i * 3 + 2).setText(
						this.formatVolume(
								this.priceFormat[0][1],
								s[i][2]) + "↓");
			}
		}
	}

	public void setTextViewClick(TextView textView) {
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view.getId();
				ResourceUtils.getViewId(MinutePricePanel.this.getContext(), "tv_price_sort");
			}
		});
	}


	/**
	 * Holds one inflated row's price text, volume text and bar; each view may be null, and every
	 * setter skips a null view.
	 */
	public class PriceRow {
		public TextView priceView;
		public ProgressBar volumeBar;
		public TextView volumeView;

		public PriceRow(TextView priceView, TextView volumeView, ProgressBar volumeBar) {
			this.priceView = priceView;
			this.volumeView = volumeView;
			this.volumeBar = volumeBar;
		}

		public void setColor(int color) {
			if (this.priceView != null) {
				this.priceView.setTextColor(color);
			}
		}

		public void bind(String priceText, String volumeText, int progress){
			if (this.priceView != null) {
				this.priceView.setText(priceText);
			}

			if (this.volumeView != null) {
				this.volumeView.setText("" + volumeText);
			}

			if (this.volumeBar != null) {
				// A progress of 0 is raised to 1 so even the smallest volume keeps a sliver of
				// bar.
				if (progress == 0) {
					this.volumeBar.setProgress(1);
				} else {
					this.volumeBar.setProgress(progress);
				}
			}
		}
	}
}
