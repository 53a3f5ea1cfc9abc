/*
 * Shows the order queue at the best bid and ask for one stock. createReq sends request 20115 with
 * the stock code and market, and parseResponse decodes the answer's Base64 Grid into QueueData.
 * refreshQueue then fills the header views and the rows list that QueueAdapter binds into a
 * RecyclerView. Parsing runs in handleResponse, and the screen update is posted through a
 * MainThreadCallback. initViews must run before any refresh because it creates the adapter, rows
 * and views, and createReq calls it while rootView is null.
 */
package app.stock.orderbook;

import PrineVo.tztAjaxLog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.page.PageHost;
import base.BaseFragment;
import app.dialog.MessageDialog;

import app.account.RightsInfo;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.quote.DetailItem;
import app.quote.StockDataParser;

import com.control.utils.Pub;
import com.control.utils.addressManager.tztLinkThread;
import com.control.utils.tztStockStruct;
import com.control.widget.recyclerView.tztRecyclerView;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

import model2.MainThreadCallback;
import model.BaseMenuPage;

import ui.canvas.Bounds;

import java.util.ArrayList;
import java.util.List;

public class TransactionQueueView extends LinearLayout implements PageHost {
	public BaseFragment pageHost;
	public StockDetailView pageCallback;
	public tztStockStruct stock;
	public String stockCode = "";
	public int marketNo; // 市场类型
	/**
	 * Price precision passed to StringUtils.formatPrice; starts at 2 and is overwritten by the
	 * level byte of BinData in parseResponse.
	 */
	public int level = 2;
	/**
	 * Snapshot whose GetStockVolumHand gives the shares-per-hand divisor; it is reloaded only when
	 * an answer's AccountIndex is above 0.
	 */
	public StockDataParser stockManager = new StockDataParser();
	public Activity activity;
	public View rootView;
	public TextView sellTimeView;
	public TextView sellPriceView;
	public TextView sellHandView;
	public TextView buyTimeView;
	public TextView buyPriceView;
	public TextView buyHandView;
	public LinearLayout queueLayout;
	public tztRecyclerView recycler;
	/**
	 * Row models shared with QueueAdapter through getRows; refreshQueue clears and refills this
	 * same list.
	 */
	public ArrayList<DetailItem> rows;
	public QueueAdapter adapter = null;
	/**
	 * Latest parsed queue; replaced only when an answer carries a non-empty Grid, so an answer
	 * without one redraws the previous data.
	 */
	public QueueData queueData;
	public boolean enabled = true;

	public TransactionQueueView(Activity context, BaseFragment pageHost, int pageType, Bounds bounds,
			tztStockStruct stock, StockDetailView pageCallback) {
		super(context);
		this.activity = context;
		this.pageHost = pageHost;
		this.pageCallback = pageCallback;
		// With a null stock the code stays empty and marketNo stays 0, and those are what
		// buildRequestParams sends.
		if (stock != null) {
			this.stock = stock;
			this.stockCode = stock.code;
			this.marketNo = stock.type;
		}
	}

	/**
	 * Layout of the decoded Grid: two QueueSide blocks back to back, then four 4-byte BCD totals;
	 * with full data that is 2 × 2093 + 16 = 4202 bytes.
	 */
	public class QueueData {
		public tztStockData stockData = new tztStockData();
		public QueueSide sell;
		public QueueSide buy;
		public int total;
		public int totalVolume;
		public int totalAmount;
		public int reserved;

		public void parse(LinkRequest answer, byte[] buf) {
			try {
				// This snapshot comes from the answer itself, apart from stockManager, and
				// supplies the previous close and level-one volumes that refreshQueue uses as
				// fallbacks.
				stockData = new StockDataParser().parseStockData(answer, stock);

				int position = 0;
				sell = new QueueSide();
				// Each side returns the offset just past what it consumed, so the second block
				// starts where the first stopped.
				position = sell.parse(answer, buf, position);
				buy = new QueueSide();
				position = buy.parse(answer, buf, position);
				total = answer.readBcd(buf, position, 4);
				position += 4;
				totalVolume = answer.readBcd(buf, position, 4);
				position += 4;
				totalAmount = answer.readBcd(buf, position, 4);
				position += 4;
				reserved = answer.readBcd(buf, position, 4);
			} catch (Exception e) {
				// A failure leaves every later field at its default, while fields read before it
				// keep their values.
				tztAjaxLog.e("sztBuySellQueue::", e.getMessage());
			}
		}
	};

	/**
	 * One side: 4-byte price, 4-byte total volume, 1-byte flag, 4-byte count, then ten QueueEntry
	 * blocks of 208 bytes, so 13 + 2080 = 2093 bytes.
	 */
	public class QueueSide {
		public int price = 0;
		public int totalVolume = 0;
		public int flag = 0;
		public int count = 0;

		public List<QueueEntry> orders;

		public int parse(LinkRequest answer, byte[] buf, int position) {
			try {
				// When the offset is already past the buffer nothing is read and orders stays
				// null, which refreshQueue treats as no entry for this side.
				if (answer == null || buf == null || buf.length < 1 || position < 0 || position >= buf.length)
					return position;
				price = answer.readBcd(buf, position, 4);
				position += 4;

				totalVolume = answer.readBcd(buf, position, 4);
				position += 4;

				flag = answer.readBcd(buf, position, 1);
				position += 1;

				count = answer.readBcd(buf, position, 4);
				position += 4;

				orders = new ArrayList<QueueEntry>();

				// Ten entries are added in every case; an entry starting at or past the end of the
				// buffer skips reading and keeps zero values.
				for (int i = 0; i < 10; i++) {
					QueueEntry queue = new QueueEntry();
					position = queue.parse(answer, buf, position);
					orders.add(queue);
				}
			} catch (Exception e) {
				tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
			}
			return position;
		}

	};

	/**
	 * One price level: 4-byte price, 4-byte order count and 50 four-byte queued order sizes, 208
	 * bytes in all.
	 */
	public class QueueEntry {
		public int price, volume;
		/**
		 * Slot i holds the size of the i-th waiting order; refreshQueue shows a zero slot as a
		 * blank cell.
		 */
		public int[] queue = new int[50];

		public int parse(LinkRequest answer, byte[] buf, int position) {
			try {
				if (answer == null || buf == null || buf.length < 1 || position < 0 || position >= buf.length)
					return position;
				price = answer.readBcd(buf, position, 4);
				position += 4;

				volume = answer.readBcd(buf, position, 4);
				position += 4;
				queue = new int[50];
				for (int i = 0; i < 50; i++) {
					queue[i] = answer.readBcd(buf, position, 4);
					position += 4;
				}

			} catch (Exception e) {

			}

			// After a failed read the offset returned is the one reached before the failure, so
			// the caller's next block starts there.
			return position;

		}

	};

	/**
	 * Runs on the main thread after handleResponse. It fills the header views from each side's
	 * first entry, rebuilds rows from that entry's 50-slot queue, and notifies the adapter, which
	 * initViews must already have created.
	 */
	public void refreshQueue(LinkRequest answer) {
		if (answer.action == 20115) {
			if (this.queueData == null)
				return;
			// Divisor from shares to hands; it stays 1 while no snapshot is loaded.
			int volumehand = 1;
			if (stockManager != null && stockManager.getStockData() != null) {
				volumehand = stockManager.getStockData().GetStockVolumHand();
			} else {
				volumehand = 1;
			}
			QueueEntry sellEntry = null;
			int[] sellQueue = null;
			long sell1vol = 0;
			// The sell* views are filled from queueData.buy, the second block in the grid, and the
			// buy* views from queueData.sell, the first.
			if (queueData.buy != null) {
				// An entry is taken only when orders has at least two items; a side parsed in full
				// has ten.
				if (queueData.buy.orders != null && queueData.buy.orders.size() > 1)
					sellEntry = queueData.buy.orders.get(0);
				if (sellTimeView != null)
					sellTimeView.setText("" + pageCallback.formatTime(queueData.buy.price));
				if (sellPriceView != null && sellEntry != null
						&& !String.valueOf(sellEntry.price).equals("--.--")) {
					sellPriceView.setText("" + StringUtils.formatPrice(sellEntry.price, false, true, level, marketNo));

					// Prices are divided by 1000 before being compared with the previous close,
					// e.g. 12340 becomes 12.34 and is red above the close, green below it.
					if (!String.valueOf(queueData.stockData.getStock_YesTodayPrice()).equals("--.--"))
						sellPriceView.setTextColor(priceColor(sellEntry.price / 1000f,
								Float.parseFloat(queueData.stockData.getStock_YesTodayPrice())));
				}

				String sellhand;
				// With a zero side total the hands text falls back to the snapshot's level-one
				// volume; otherwise, e.g., 56700 shares at 100 per hand shows 567.
				if (queueData.buy.totalVolume == 0) {
					sellhand = queueData.stockData.getStock_Sell1Vol();
					sell1vol = queueData.stockData.getStock_long_Sell1Vol();
				} else {
					sellhand = "" + queueData.buy.totalVolume / volumehand;
					sell1vol = queueData.buy.totalVolume / volumehand;
				}

				if (sellHandView != null && sellEntry != null) {
					// An entry with no orders, or a side volume of zero, shows zero hands and zero
					// orders instead of the numbers.
					if (sellEntry.volume <= 0 || sell1vol <= 0)
						sellHandView.setText("0手    0笔");
					else
						sellHandView.setText(sellhand + "手    " + sellEntry.volume + "笔");
				}
				if (sellEntry != null)
					sellQueue = sellEntry.queue;
			}
			QueueEntry buyEntry = null;
			int[] buyQueue = null;
			long buy1vol = 0;
			if (queueData.sell != null) {
				if (queueData.sell.orders != null && queueData.sell.orders.size() > 1)
					buyEntry = queueData.sell.orders.get(0);

				if (buyTimeView != null)
					buyTimeView.setText("" + pageCallback.formatTime(queueData.sell.price));
				if (buyPriceView != null && buyEntry != null
						&& !String.valueOf(buyEntry.price).equals("--.--")) {
					buyPriceView.setText("" + StringUtils.formatPrice(buyEntry.price, false, true, level, marketNo));

					if (!String.valueOf(queueData.stockData.getStock_YesTodayPrice()).equals("--.--"))
						buyPriceView.setTextColor(priceColor(buyEntry.price / 1000f,
								Float.parseFloat(queueData.stockData.getStock_YesTodayPrice())));
				}

				// buy1vol is set only inside this block, so without a buyHandView or buyEntry it
				// stays 0 and every buy cell below is left blank.
				if (buyHandView != null && buyEntry != null) {
					String buyhand;
					if (queueData.sell.totalVolume == 0) {
						buyhand = queueData.stockData.getStock_Buy1Vol();
						buy1vol = queueData.stockData.getStock_long_Buy1Vol();
					} else {
						buyhand = "" + queueData.sell.totalVolume / volumehand;
						buy1vol = queueData.sell.totalVolume / volumehand;
					}
					if (buyEntry.volume <= 0 || buy1vol <= 0)
						buyHandView.setText("0手    0笔");
					else
						buyHandView.setText(buyhand + "手    " + buyEntry.volume + "笔");
				}
				if (buyEntry != null)
					buyQueue = buyEntry.queue;
			}
			if (this.rows == null) {
				this.rows = new ArrayList<>();
			} else {
				this.rows.clear();
			}
			// Number of queue slots to show: 50 without a recycler, otherwise three per 25dp row,
			// e.g. 500px at 75px per 25dp gives 6 rows and 18 slots; a recycler not yet laid out
			// has height 0 and yields no rows.
			int showLine = 50;
			if (recycler != null) {
				int height = recycler.getHeight();
				showLine = (height / ResourceUtils.intDpToPx(25)) * 3;
			}
			for (int index = 0; index < showLine; index++) {
				DetailItem item = new DetailItem();
				// Each row shows slots index, index+1 and index+2; the bound checks come first so
				// the 50-slot array is never read past its end, and zero slots or a side without
				// volume give blank cells.
				if (sellQueue != null && sellQueue.length >= 1) {
					if (index < 50
							&& !String.valueOf(sellQueue[index]).equals("0") && sellEntry.volume >= 1 && sell1vol >= 1)
						item.sellText1 = "" + (sellQueue[index] / volumehand);
					else
						item.sellText1 = "";
					if (index + 1 < 50
							&& !String.valueOf(sellQueue[index + 1]).equals("0") && sellEntry.volume >= 1
							&& sell1vol >= 1)
						item.sellText2 = "" + (sellQueue[index + 1] / volumehand);
					else
						item.sellText2 = "";
					if (index + 2 < 50
							&& !String.valueOf(sellQueue[index + 2]).equals("0") && sellEntry.volume >= 1
							&& sell1vol >= 1)
						item.sellText3 = "" + (sellQueue[index + 2] / volumehand);
					else
						item.sellText3 = "";
				}

				// Same rule for the buy queue, gated on buyEntry's order count and buy1vol.
				if (buyQueue != null && buyQueue.length >= 1) {
					if (index < 50
							&& !String.valueOf(buyQueue[index]).equals("0") && buyEntry.volume >= 1
							&& buy1vol >= 1)
						item.buyText1 = "" + (buyQueue[index] / volumehand);
					else
						item.buyText1 = "";
					if (index + 1 < 50
							&& !String.valueOf(buyQueue[index + 1]).equals("0") && buyEntry.volume >= 1
							&& buy1vol >= 1)
						item.buyText2 = "" + (buyQueue[index + 1] / volumehand);
					else
						item.buyText2 = "";
					if (index + 2 < 50
							&& !String.valueOf(buyQueue[index + 2]).equals("0") && buyEntry.volume >= 1
							&& buy1vol >= 1)
						item.buyText3 = "" + (buyQueue[index + 2] / volumehand);
					else
						item.buyText3 = "";
				}
				// Without a sell queue the index steps by one, so consecutive rows repeat two of
				// the same buy slots.
				rows.add(item);
				// 有卖盘队列时每行占三笔，下一行从第四笔开始
				if (sellQueue != null && sellQueue.length >= 1)
					index += 2;
			}
			// The list was refilled in place, so the adapter reads the new rows through getRows.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Red above the reference price, green below, border colour when equal.
	 */
	public int priceColor(float nowprice, float closeprice) {
		if (nowprice > closeprice) {
			return Pub.colorRed;
		} else if (nowprice < closeprice) {
			return Pub.colorGreen;
		} else {
			return Pub.colorBorder;
		}
	}

	@Override
	public BaseMenuPage getRefreshTimer() {
		return null;
	}

	@Override
	public void backPage() {

	}

	@Override
	public void changePage(Bundle bundle, int pageType, boolean bAnim) {
		// Page switches, including the one from OpenPageSpan, are forwarded to the fragment's own
		// host; nothing happens when either is null.
		if (pageHost != null && pageHost.getPageHost() != null)
			pageHost.getPageHost().changePage(bundle, pageType, bAnim);
	}

	@Override
	public boolean popBackToActivity(int activityType, boolean bAnim) {
		return false;
	}

	@Override
	public boolean loadJsByMsgPush(int pushType, int msgCode, String msgContent, String msgData) {
		return false;
	}

	@Override
	public boolean currActivityStop() {
		return false;
	}

	@Override
	public void setTitle(String sztitle, String subtitle) {

	}

	@Override
	public void changeLevelRight() {

	}

	@Override
	public void dealDialogAction(int dlgType, int dlgAct, String dlgKey, Dialog dlg) {

	}

	@Override
	public void dealNavigationBarVisiableChange(int visiableType, int visiableCount) {

	}

	@Override
	public void showErrorMessage(String errorMsg) {

	}

	@Override
	public void setLinkError(String text, LinkRequest answer) {

	}

	@Override
	public void resetRegisterStockWhenOnConnected(boolean reLoad) {

	}

	@Override
	public int getPageType() {
		return 0;
	}

	@Override
	public void createReq(boolean bShowProgressBar) {
		// Views are built once; rootView marks that initViews has run, which refreshQueue needs
		// for adapter.
		if (rootView == null)
			initViews();
		// The anonymous request routes its answer to handleResponse and fills its parameters from
		// addCommonParams through onRequestFinished.
		LinkRequest request = new LinkRequest(20115, tztLinkThread.LinkType.HQ, this) {
			@Override
			public void onResult(LinkRequest answer) {
				try {

					handleResponse(answer);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void addCommonParams() {
				super.addCommonParams();
				try {
					// onRequestFinished writes the fields straight onto this request; its return
					// value is not used.
					onRequestFinished(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		request.processing = bShowProgressBar;
		request.doSend(bShowProgressBar);
	}

	/**
	 * Synchronized so two answers are not parsed into queueData at once; the screen update is
	 * posted for every answer, and refreshQueue ignores those whose action is not 20115.
	 */
	public synchronized void handleResponse(LinkRequest answer) throws Exception {
		if (answer.action == 20115) {
			parseResponse(answer);
		}

		// 创建即生效，无需保留引用
		new MainThreadCallback() {

			@Override
			public void callBack() {
				refreshQueue(answer);
			}

		};
	}

	/**
	 * BinData holds a text field and a Base64 field split by LinkRequest.findSeparator; the
	 * decoded field starts with a 4-byte BCD offset and a 1-byte level. The Grid field, also
	 * Base64, holds the queue blocks that QueueData parses.
	 */
	public final void parseResponse(LinkRequest answer) {
		try {
			byte[] stream = answer.answer.GetBytes("BinData");
			int tattachlen = (stream == null ? -1 : stream.length);
			// Only a missing BinData stops here; an empty array goes on to the separator search.
			if (tattachlen < 0) {
				return;
			}
			int beginPos = 0;
			int endPosFirst = LinkRequest.findSeparator(stream, beginPos);
			String attach_t = new String(stream, 0, endPosFirst + beginPos);
			beginPos = endPosFirst + 1;
			endPosFirst = LinkRequest.findSeparator(stream, beginPos);
			byte[] attach_d = Base64.decode(stream, beginPos, endPosFirst - beginPos, Base64.DEFAULT);
			int offset = answer.readBcd(attach_d, 0, 4);
			level = answer.readBcd(attach_d, 4, 1);

			// The shares-per-hand snapshot in stockManager is reloaded only when the answer's
			// AccountIndex is above 0.
			if (answer.answer.GetInt("AccountIndex") > 0) {
				stockManager.parseStockData(answer, stock);
			}
			byte[] grid = answer.answer.GetBytes("Grid");
			// Without a Grid, queueData keeps the previous parse.
			if (grid == null || grid.length < 1)
				return;
			grid = Base64.decode(grid, 0, grid.length, Base64.DEFAULT);
			if (grid == null || grid.length < 1)
				return;
			// A fresh QueueData replaces the old one only after the Grid decodes to at least one
			// byte.
			queueData = new QueueData();
			queueData.parse(answer, grid);
			return;
		} catch (Exception e) {
			tztAjaxLog.e("GjscNewTransactionQueue::", e.getMessage());
		}
	}

	/**
	 * Binds rows, three sell and three buy cells per row, into item views sized to the app's table
	 * line height.
	 */
	public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.QueueViewHolder> {
		public LayoutInflater inflater = null;
		public Context context;

		public QueueAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public void onBindViewHolder(QueueViewHolder holder, int position) {
			// Returns without binding when rows is null or the position is past its end, so a list
			// shortened by refreshQueue does not throw here.
			if (holder == null || position < 0 || getRows(TransactionQueueView.this) == null
					|| getRows(TransactionQueueView.this).size() < 0 || position >= getRows(TransactionQueueView.this).size() ||position >= getRows(TransactionQueueView.this).size())
				return;

			DetailItem item = (DetailItem) getRows(TransactionQueueView.this).get(position);
			holder.sellText1.setText(item.sellText1);
			holder.sellText2.setText(item.sellText2);
			holder.sellText3.setText(item.sellText3);
			holder.buyText1.setText(item.buyText1);
			holder.buyText2.setText(item.buyText2);
			holder.buyText3.setText(item.buyText3);
		}

		@Override
		public int getItemCount() {
			// Reads the shared list on each call, so the count follows refreshQueue's rebuild
			// after notifyDataSetChanged.
			return getRows(TransactionQueueView.this).size();
		}

		@Override
		public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(this.context)
					.inflate(ResourceUtils
							.getLayoutId(this.inflater.getContext(), "tzt_detail_mmdl_items"), parent, false);
			return new QueueViewHolder(view);
		}

		public class QueueViewHolder extends RecyclerView.ViewHolder {
			public TextView sellText1;// 卖
			public TextView sellText2;
			public TextView sellText3;
			public TextView buyText1;
			public TextView buyText2;
			public TextView buyText3;
			public View itemView;

			public QueueViewHolder(View itemView) {
				super(itemView);
				sellText1 = (TextView) itemView
						.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_sell_text1"));
				sellText2 = (TextView) itemView
						.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_sell_text2"));
				sellText3 = (TextView) itemView
						.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_sell_text3"));
				buyText1 = (TextView) itemView
						.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_buy_text1"));
				buyText2 = (TextView) itemView
						.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_buy_text2"));
				buyText3 = (TextView) itemView
						.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_buy_text3"));
				this.itemView = itemView;
				// Every row gets the table line height, either in new layout params or by
				// overriding the inflated ones.
				RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
				if (layoutParams == null) {
					this.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
							AppContext.getInstance().getTableLineHeight()));
				} else {
					layoutParams.height = AppContext.getInstance().getTableLineHeight();
					this.itemView.setLayoutParams(layoutParams);
				}
			}

		}
	}

	/**
	 * Only action 20115 gets parameters; other actions leave the request unchanged.
	 */
	public byte[] onRequestFinished(LinkRequest request) throws Exception {
		if (request.action == 20115) {
			return buildRequestParams(request);
		}
		return null;
	}

	/**
	 * Writes the stock code, the market number, AccountIndex 2 and a Level value derived from the
	 * rights end date; a failure is logged and the request goes out with whatever was already set.
	 */
	public final byte[] buildRequestParams(LinkRequest request) throws Exception {
		try {
			request.SetString("StockCode", stockCode);
			request.SetString("Level", AppContext.session.dataService.settings.resolveLoginHint(RightsInfo.getInstance().getRightsEndDate()));
			request.SetString("AccountIndex", "2");
			request.SetString("NewMarketNo", "" + marketNo);
		} catch (Exception e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
		return null;
	}

	@Override
	public void showProcessBar(int nType) {

	}

	@Override
	public void onKeyboardClick(int nType) {

	}

	@Override
	public void startDialog(int msgType, String title, String content, int requestNum, MessageDialog.ButtonStyle btnStyle) {

	}

	@Override
	public void cancelRefreshTimer() {

	}

	@Override
	public void startRefreshTimer(PageHost pageHost, int time) {

	}

	public void initViews() {
		// Inflated without a parent, then added to this view at the end of the method.
		rootView = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "tzt_newtransactionqueue"), null);
		TextView noleve2 = (TextView) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tv_noleve2"));
		String summary = "你还未开通level-2权限，请立即购买";
		SpannableStringBuilder ssb = new SpannableStringBuilder(summary);
		String highlightTxt = "立即购买";
		// Only the 立即购买 part of the notice is clickable; the LinkMovementMethod set below is what
		// lets the span receive taps.
		ssb.setSpan(new OpenPageSpan(), summary.indexOf(highlightTxt),
				summary.indexOf(highlightTxt) + highlightTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		noleve2.setText(ssb);
		noleve2.setMovementMethod(LinkMovementMethod.getInstance());

		// The level-2 notice is hidden when the listener reports level-2 as open.
		if(AppContext.getInstance().getListener().isLevel2Open()){
			noleve2.setVisibility(GONE);
		}else{
			noleve2.setVisibility(VISIBLE);
		}
		sellTimeView = (TextView) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tztselltime"));
		sellPriceView = (TextView) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tztsellprice"));
		sellHandView = (TextView) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tztsellhand"));
		buyTimeView = (TextView) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tztbuytime"));
		buyPriceView = (TextView) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tztbuyprice"));
		buyHandView = (TextView) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tztbuyhand"));

		queueLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tztqueuelinearLayout"));
		// The RecyclerView is created in code and placed inside queueLayout, with the adapter
		// bound to the rows list that refreshQueue fills.
		recycler = new tztRecyclerView(getContext());
		recycler.setLayoutParams(
				new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rows = new ArrayList<>();
		adapter = new QueueAdapter(getContext());
		recycler.setAdapter(adapter);
		recycler.setVerticalFadingEdgeEnabled(false);
		recycler.setVerticalScrollBarEnabled(false);
		// enabled is read only here, so the recycler takes its value as it stands when initViews
		// runs.
		recycler.setEnabled(enabled);
		recycler.setFocusable(false);
		recycler.setFocusableInTouchMode(false);
		queueLayout.addView(recycler);
		addView(rootView);
	}


	/**
	 * Static accessor that QueueAdapter uses to reach the outer view's rows.
	 */
	public static ArrayList getRows(TransactionQueueView mmlq) {
		return mmlq.rows;
	}

	public class OpenPageSpan extends ClickableSpan {
		public OpenPageSpan() {
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Link text in a fixed colour, without underline.
			ds.setColor(Color.parseColor("#84CFFB"));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			Bundle data = new Bundle();

			// Opens page type 2001 through changePage with an empty bundle.
			changePage(data, 2001, true);
		}
	}

}
