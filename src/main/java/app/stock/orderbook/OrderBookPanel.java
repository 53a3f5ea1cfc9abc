/*
 * Shows up to five buy and five sell order-book entries, each a DetailItem with label, price and
 * volume, in two forms: a fixed ten-row layout built by buildRows and filled by refreshRows, and
 * two ListViews from createPanelView fed by OrderAdapter. requestData sends a BuySellRequest for
 * the stock's code; its callback colors each item, swaps in any non-empty lists, builds the fixed
 * rows if needed and posts the view updates to the main thread. The buy and sell lists and
 * cellViews are state shared between that callback, the builders and the adapters.
 */
package app.stock.orderbook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;

import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.codes.LinkRequest;
import app.page.PageHost;
import app.quote.DetailItem;
import app.quote.history.BuySellRequest;

import java.util.ArrayList;

public class OrderBookPanel {
	/**
	 * Color given to every item's label and volume text when data arrives.
	 */
	public int highlightColor;
	public PageHost dataSource;
	/**
	 * Current buy and sell entries; they start empty and are replaced whole, never merged, by each
	 * callback that brings non-empty data.
	 */
	public ArrayList<DetailItem> buyItems, sellItems;
	public tztStockStruct stockStruct;
	public Context context;
	public OrderAdapter buyAdapter, sellAdapter;
	public ListView buyList, sellList;
	public LinearLayout panelLayout, listLayout;
	/**
	 * Three views per fixed row in the order name, price, volume, thirty in all once buildRows has
	 * run.
	 */
	public ArrayList<View> cellViews;

	public OrderBookPanel(Context context, PageHost dataSource, tztStockStruct stockStruct) {
		this.buyItems = new ArrayList<>();
		this.sellItems = new ArrayList<>();
		this.highlightColor = ResourceUtils.getColor4(null, "tzt_trend_pksd_jjslist_xiwei_color");
		this.context = context;
		this.stockStruct = stockStruct;
		this.dataSource = dataSource;
	}

	/**
	 * force is passed through to doSend; basePrice is the reference each returned price is
	 * compared against to choose its color.
	 */
	public void requestData(boolean force, final int basePrice) {
		BuySellRequest request = new BuySellRequest(this.dataSource) {
			@Override
			public void onDetails(LinkRequest request, ArrayList<DetailItem> buy, ArrayList<DetailItem> sell) {
				if (buy != null && !buy.isEmpty()) {
					for (int i = 0; i < buy.size(); i++) {
						DetailItem item = buy.get(i);
						if (item.price != null) {
							// The price string loses its decimal point before parsing, so
							// basePrice must be scaled the same way: "12.34" becomes 1234 and only
							// matches a basePrice of 1234. An item with a null price keeps
							// whatever priceColor it already had.
							int priceValue = StringUtils.toInt(item.price.replace(".", ""));
							if (priceValue == basePrice) {
								item.priceColor = Pub.colorFlat;
							} else {
								if (priceValue > basePrice) {
									item.priceColor = Pub.colorRed;
								} else if (priceValue < basePrice) {
									item.priceColor = Pub.colorGreen;
								}
							}
						}
						item.labelColor = highlightColor;
						item.volumeColor = highlightColor;
					}
					// A null or empty buy list leaves the previous entries in place rather than
					// clearing them; the sell side below works the same way.
					buyItems = buy;
				}
				if (sell != null && !sell.isEmpty()) {
					for (int i = 0; i < sell.size(); i++) {
						DetailItem item = sell.get(i);
						if (item.price != null) {
							int priceValue = StringUtils.toInt(item.price.replace(".", ""));
							if (priceValue == basePrice) {
								item.priceColor = Pub.colorFlat;
							} else {
								if (priceValue > basePrice) {
									item.priceColor = Pub.colorRed;
								} else if (priceValue < basePrice) {
									item.priceColor = Pub.colorGreen;
								}
							}
						}
						item.labelColor = highlightColor;
						item.volumeColor = highlightColor;
					}
					sellItems = sell;
				}
				// The rows are built lazily so that cellViews exists before refreshRows runs.
				if (listLayout == null) {
				    buildRows();
				}
				// post queues the update on the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						refreshRows(buyItems, sellItems);
						// The adapters exist only after createPanelView, so until then only the
						// fixed rows are refreshed.
						if (panelLayout != null) {
							// The callback assigned new list objects, so each adapter must be
							// handed its list before being notified.
							buyAdapter.setItems(buyItems);
							buyAdapter.notifyDataSetChanged();
							sellAdapter.setItems(sellItems);
							sellAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		};
		request.stockCode = this.stockStruct.getCode();
		request.doSend(force);
	}

	public View createPanelView() {
		LayoutInflater inflater = LayoutInflater.from(this.context);
		int layoutId = ResourceUtils.getLayoutId(null, "tzt_newjingjiduiliefloat_listview");
		this.panelLayout = (LinearLayout) inflater.inflate(layoutId, null);
		int buyListId = ResourceUtils.getViewId(null, "ly_part0_jjsbuylist");
		this.buyList = ((ListView)this.panelLayout.findViewById(buyListId));
		int sellListId = ResourceUtils.getViewId(null, "ly_part1_jjsselllist");
		this.sellList = ((ListView)this.panelLayout.findViewById(sellListId));
		// Both adapters start on the current lists; later data reaches them only through setItems
		// in the request callback.
		this.buyAdapter = new OrderAdapter(this.buyItems);
		this.sellAdapter = new OrderAdapter(this.sellItems);
		this.buyList.setAdapter(this.buyAdapter);
		this.sellList.setAdapter(this.sellAdapter);
		return this.panelLayout;
	}

	public View buildRows() {
		this.cellViews = new ArrayList<View>();
		int layoutId = ResourceUtils.getLayoutId(this.context, "tzt_newjingjiduilie_listview");
		this.listLayout = ((LinearLayout) LayoutInflater.from(this.context).inflate(layoutId, null));
		this.listLayout.clearFocus();
		int part0Id = ResourceUtils.getViewId(null, "ly_part0");
		LinearLayout part0 = (LinearLayout) this.listLayout.findViewById(part0Id);
		int part1Id = ResourceUtils.getViewId(null, "ly_part1");
		LinearLayout part1 = (LinearLayout) this.listLayout.findViewById(part1Id);
		// Ten rows are inflated: rows 0 to 4 go into the first part and rows 5 to 9 into the
		// second, matching the buy and sell halves refreshRows writes.
		for (int i = 0; i < 10; i++) {
			int itemLayoutId = ResourceUtils.getLayoutId(this.context, "tzt_newjingjiduiliefloat_listview_item");
			View itemView = LayoutInflater.from(this.context).inflate(itemLayoutId, null);
			int nameId = ResourceUtils.getViewId(null, "tv_name");
			TextView nameView = (TextView) itemView.findViewById(nameId);
			int priceId = ResourceUtils.getViewId(null, "tv_price");
			View priceView = itemView.findViewById(priceId);
			int volumeId = ResourceUtils.getViewId(null, "tv_volume");
			TextView volumeView = (TextView) itemView.findViewById(volumeId);
			if (i < 5) {
				part0.addView(itemView);
			} else {
				part1.addView(itemView);
			}
			// This add order fixes the index scheme refreshRows relies on: row r's name, price and
			// volume sit at r*3, r*3+1 and r*3+2.
			this.cellViews.add(nameView);
			this.cellViews.add(priceView);
			this.cellViews.add(volumeView);
		}
		return this.listLayout;
	}

	/**
	 * Writes at most five entries per side into the fixed rows; rows beyond a shorter list keep
	 * their previous text. buildRows must have run first, since cellViews is read without a null
	 * check.
	 */
	public final void refreshRows(ArrayList<DetailItem> buyItems, ArrayList<DetailItem> sellItems) {
		if (buyItems != null) {
			for (int i = 0; i < Math.min(5, buyItems.size()); i++) {
				ArrayList<View> views = this.cellViews;
				int base = i * 3;
				int nameIndex = base;
				TextView textView = (TextView) views.get(nameIndex);
				String name = buyItems.get(i).label;
				textView.setText(name);
				((TextView) views.get(nameIndex)).setTextColor(buyItems.get(i).labelColor);
				int priceIndex = base + 1;
				((TextView) views.get(priceIndex)).setText(buyItems.get(i).price);
				((TextView) views.get(priceIndex)).setTextColor(buyItems.get(i).priceColor);
				// A row with no price collapses its price cell.
				if (StringUtils.isEmpty(buyItems.get(i).price)) {
					views.get(priceIndex).setVisibility(View.GONE);
				} else {
					views.get(priceIndex).setVisibility(View.VISIBLE);
				}
				int volumeIndex = base + 2;
				((TextView) views.get(volumeIndex)).setText(buyItems.get(i).volume);
				((TextView) views.get(volumeIndex)).setTextColor(buyItems.get(i).volumeColor);
			}
		}
		if (sellItems != null) {
			for (int i = 0; i < Math.min(5, sellItems.size()); i++) {
				ArrayList<View> views = this.cellViews;

				// Sell entries start at row 5, so sell entry 2 uses base 21: name at 21, price at
				// 22, volume at 23.
				int base = (i + 5) * 3;
				int nameIndex = base;
				TextView textView = (TextView) views.get(nameIndex);
				String name = sellItems.get(i).label;
				textView.setText(name);
				((TextView) views.get(nameIndex)).setTextColor(sellItems.get(i).labelColor);
				int priceIndex = base + 1;
				((TextView) views.get(priceIndex)).setText(sellItems.get(i).price);
				((TextView) views.get(priceIndex)).setTextColor(sellItems.get(i).priceColor);
				if (StringUtils.isEmpty(sellItems.get(i).price)) {
					views.get(priceIndex).setVisibility(View.GONE);
				} else {
					views.get(priceIndex).setVisibility(View.VISIBLE);
				}
				int volumeIndex = base + 2;
				((TextView) views.get(volumeIndex)).setText(sellItems.get(i).volume);
				((TextView) views.get(volumeIndex)).setTextColor(sellItems.get(i).volumeColor);
			}
		}
	}

	/**
	 * ListView adapter over a replaceable DetailItem list; getView binds the same three fields and
	 * colors as the fixed rows, including collapsing an empty price.
	 */
	public class OrderAdapter extends BaseAdapter {
		public ArrayList<DetailItem> items = new ArrayList<>();

		public OrderAdapter(ArrayList<DetailItem> items) {
			this.items = items;
		}

		public void setItems(ArrayList<DetailItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, so an id only has meaning for the list currently set.
			return (long) position;
		}

		@Override
		public View getView(int position,
							View convertView,
							ViewGroup parent) {
			ViewHolder holder;
			// A recycled row carries its ViewHolder as its tag, so the three view lookups only
			// happen when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				int layoutId = ResourceUtils.getLayoutId(null, "tzt_newjingjiduiliefloat_listview_item");
				convertView = LayoutInflater.from(context).inflate(layoutId, null);
				int nameId = ResourceUtils.getViewId(null, "tv_name");
				holder.nameView = (TextView) convertView.findViewById(nameId);
				int priceId = ResourceUtils.getViewId(null, "tv_price");
				holder.priceView = (TextView) convertView.findViewById(priceId);
				int volumeId = ResourceUtils.getViewId(null, "tv_volume");
				holder.volumeView = (TextView) convertView.findViewById(volumeId);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameView.setText(items.get(position).label);
			holder.nameView.setTextColor(items.get(position).labelColor);
			holder.priceView.setText(items.get(position).price);
			holder.priceView.setTextColor(items.get(position).priceColor);
			String price = items.get(position).price;
			if (StringUtils.isEmpty(price)) {
				holder.priceView.setVisibility(View.GONE);
			} else {
				holder.priceView.setVisibility(View.VISIBLE);
			}
			holder.volumeView.setText((items.get(position)).volume);
			holder.volumeView.setTextColor((items.get(position)).volumeColor);
			return convertView;
		}

		public class ViewHolder {
			public TextView nameView;
			public TextView priceView;
			public TextView volumeView;
		}
	}
}
