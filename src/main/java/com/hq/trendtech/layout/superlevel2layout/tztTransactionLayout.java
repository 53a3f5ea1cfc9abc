/*
 * Shows one stock's trade-by-trade rows in a scrolling list, loaded page by page with
 * DetailRequest. setup stores the collaborators and builds the scroll and grid callbacks, then
 * initViews inflates one of two layouts, chosen by StockCodeUtil.isRestrictedType. createReq
 * starts with triggerLatestLoad; its reply chains into triggerNewerLoad polling. stop() schedules
 * a 500 ms DelayedAction that restarts the cycle, and start2 cancels it. Reaching the bottom of
 * the list calls triggerHistoryLoad to append older rows. transactionList, offset and paused are
 * shared by all the reply handlers, the adapter and the title grid.
 */
package com.hq.trendtech.layout.superlevel2layout;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.codes.AppContext;
import app.codes.DelayedAction;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.market.model.QuoteList;
import app.quote.QuoteSnapshot;
import app.quote.history.DetailRequest;
import app.trend.BaseTrendView;
import app.trend.TrendControl;
import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.control.widget.recyclerView.tztRecyclerView;
import java.util.ArrayList;
import java.util.List;
import ui.canvas.Bounds;

public class tztTransactionLayout extends FrameLayout implements TrendControl {

	/**
	 * Height in pixels of each list row, applied in ItemHolder and reported to the title grid
	 * through getRowHeight, which uses it to line its drawing up with the rows.
	 */
	private int rowHeight = ResourceUtils.intDpToPx(32);
	
	private Context context;
	private ImageView btnStop;// 停止
	private LinearLayout contentLayout;
	private tztStockStruct stock;

	private boolean paused = false;
	/**
	 * Total height budget: the content layout gets this minus 30dp, and the list and title grid
	 * get this minus 66dp (two 33dp strips).
	 */
	private int height = ResourceUtils.intDpToPx(330);
	private tztSuperLevel2Layout.LayoutCallback layoutCallback;
	private DelayedAction delayTask;
	/**
	 * Reference price taken from each reply's getCount(); onBindViewHolder colours a row's price
	 * red, green or neutral by comparing getPrecision() against it.
	 */
	private long basePrice;
	/**
	 * Set on a positive scroll delta and cleared on every scroll-state change; no other shown
	 * method of this class reads it.
	 */
	private boolean userScrolled = false;
	private tztRecyclerView recyclerView;
	private TradeGridView titleView;
	private TransactionAdapter adapter;
	
	private int volumeWidth = ResourceUtils.intDpToPx(74);
	private int sellBuyWidth = ResourceUtils.intDpToPx(76); //买卖单的宽度
	private int padding = ResourceUtils.intDpToPx(5); 		//recyclerView右边和最右侧的空隙距离
	// 由接口得到的数据
	private List<QuoteSnapshot> transactionList = null; // 集合，最新加载的就放在最前面
	private List<QuoteSnapshot> displayedList; // 当前列表
	
	/**
	 * Start position for the next triggerNewerLoad, and the upper reference for the history start
	 * in triggerHistoryLoad; updated only when a reply's getMaxIndex() is positive.
	 */
	private int offset = 0;	//记录当前最新成交序号
	private int pageSize = 500;//单次请求最大数值
	private boolean shown = true;
	/**
	 * Once true, triggerHistoryLoad returns at once. In the shown code it becomes true only inside
	 * a history reply after historyExhausted was set.
	 */
	private boolean requesting = false; // 为true时不再加载历史
	/**
	 * Set when the computed history start falls below zero, meaning the request already reaches
	 * position 0.
	 */
	private boolean historyExhausted = false; // 以无法继续向前加载
	private BaseTrendView config;
	private TradeGridView.GridCallback positionCallback;
	private tztRecyclerView.RecyclerScrollListener scrollListener;
	
	public tztTransactionLayout(Context context) {
		super(context);
	}

	public tztTransactionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public tztTransactionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	

	/**
	 * @param context
	 *            当前上下文
	 * @param stock
	 *            股票
	 * @param layoutCallback
	 *            父窗口回调接口
	 * @param config
	 *            走势视图
	 */
	public void setup(Context context, final tztStockStruct stock, tztSuperLevel2Layout.LayoutCallback layoutCallback,BaseTrendView config) {
		// Every field set here must be in place before initViews runs, because initViews and the
		// adapter read stock.getType() at once.
		this.context = context;
		this.stock = stock;
		this.layoutCallback = layoutCallback;
		this.config = config;
		
		scrollListener = new tztRecyclerView.RecyclerScrollListener() {
			@Override
			public void onScrollStateChanged(int newState) {
				// Any change of scroll state clears the flag, so it only reflects drags since the
				// last state change.
				userScrolled = false;
				//滚动停止且处于暂停时加载最新的数据
				if(newState == RecyclerView.SCROLL_STATE_IDLE && paused){
					triggerNewerLoad(true, true);
				}
			}

			@Override
			public void onScrolled(int dy) {
				//获取基线位置 大于0
				if(dy>0){
					userScrolled = true;
				}
				//主动滚动title也需要跟着滚动
				if(titleView!=null){
					// Only the restricted-type layout has a TradeGridView overlay, so only it has
					// to redraw as the list moves.
					if(StockCodeUtil.isRestrictedType(stock.getType())){
						titleView.requestRedraw();
					}
				}
				
			}
		};
		
		//标题绘制所需的位置回调
		positionCallback = new TradeGridView.GridCallback() {
			@Override
			public int getScrollOffset() {
				if(recyclerView==null){
					return 0;
				}else{
					// Assumes a LinearLayoutManager and a non-null view at the first visible
					// position.
					LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
				    int position = layoutManager.findFirstVisibleItemPosition();
					View firstVisiableChildView = layoutManager.findViewByPosition(position); 
					//首个可见项之上已滚出的距离
					return firstVisiableChildView.getHeight()*position-firstVisiableChildView.getTop(); 
				}
				
			}
			
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				// Touches on the grid overlay are forwarded so a drag on the grid scrolls the list
				// below it. Returning true consumes them at the grid.
				recyclerView.onTouchEvent(event);
				return true;
			}
			
			@Override
			public List<QuoteSnapshot> getItems() {
				// Same list the adapter binds, because TransactionAdapter.setItems writes both
				// fields.
				return displayedList;
			}
			
			@Override
			public int getFirstVisibleIndex() {
				if(recyclerView==null){
					return -1;
				}else{
					return recyclerView.getFirstVisibleItemIndex();
				}
				
			}
			
			@Override
			public int getSellBuyWidth() {
				return sellBuyWidth;
			}
			
			@Override
			public int getLastVisibleIndex() {
				if(recyclerView==null){
					return -1;
				}else{
					return recyclerView.getLastVisibleItemIndex();
				}
			}
			
			@Override
			public int getRowHeight() {
				return rowHeight;
			}
			
			@Override
			public int getRightPadding() {
				return padding;
			}
		};
		initViews();
	}

	/**
	 * 构造“成交明细”相关数据
	 * 
	 */
	private void triggerLatestLoad(boolean startFirst) {
		if (stock == null) {
			return;
		}
		//当界面不显示，就不加载
		if(!shown){
			return;
		}
		DetailRequest request = new DetailRequest(null) {
			
			@Override
			public void onDetail(LinkRequest request, final QuoteList list) {
				tztTransactionLayout.this.post(new Runnable() {
					
					@Override
					public void run() {
						// A null reply goes through stop(), which retries in 500 ms. Because
						// transactionList is still null at that point, the retry repeats this same
						// first-page load.
						if (list==null) {
							tztTransactionLayout.this.stop();
							return;
						}
						//保存基准价
						basePrice = list.getCount();
						// Items are walked from last to first and each is inserted at index 0, so
						// the new list keeps the reply's order.
						transactionList = new ArrayList<QuoteSnapshot>();
						if(list.getItems()!=null&&list.getItems().size()>0){
							for(int i=list.getItems().size()-1;i>=0;i--){
								QuoteSnapshot quoteSnapshot = new QuoteSnapshot();
								quoteSnapshot = (QuoteSnapshot) list.getItems().get(i);
								transactionList.add(0, quoteSnapshot);
							}
							//偏移量
							if(list.getMaxIndex()>0){
								offset = list.getMaxIndex();
							}
						}
						// The adapter always gets the new list. When config reports getIsScroll()
						// true the notify is skipped, and the rows appear at the next refresh() or
						// at a later reply that notifies.
						adapter.setItems(transactionList);
						if(config==null||!config.getIsScroll()){
							adapter.notifyDataSetChanged();
							if(titleView!=null){
								titleView.requestRedraw();
							}
						}
						if (!paused) {
							// Keep polling at once while the reply's max index minus one is below
							// its total; otherwise wait 500 ms through stop(). Example: maxIndex
							// 300, total 400 gives 299 < 400, so another request goes out.
							// maxIndex 401, total 400 stops.
							if(list.getMaxIndex()>0&&list.getMaxIndex()-1<list.getTotal()){
								triggerNewerLoad(true,false);
							}else{
								tztTransactionLayout.this.stop();
							}
						}
					}
				});
				
				
			}
			@Override
			public void onRefresh() {
				
			}
		};
		request.setStockCode(stock.getCode());
		request.setMarketType(stock.getType());
		int startPos = 1;
		request.setStartPos(startPos);
		request.setDirection(0);
		request.setMaxCount(pageSize);
		request.doSend(startFirst);
	}

	/**
	 * 在列表上方插入最新的成交数据
	 */
	private void triggerNewerLoad(boolean startFirst,final boolean isLatest) {
		if (stock == null) {
			return;
		}
		//当界面不显示，就不加载
		if(!shown){
			return;
		}
		DetailRequest request = new DetailRequest(null) {
			
			@Override
			public void onDetail(LinkRequest request, final QuoteList list) {
				tztTransactionLayout.this.post(new Runnable() {
					
					@Override
					public void run() {
						// A null reply schedules a retry in 500 ms through stop() unless paused.
						if (list==null) {
							if (!paused) {
								tztTransactionLayout.this.stop();
							}
							return;
						}
						basePrice = list.getCount();
						if(transactionList==null){
							transactionList = new ArrayList<QuoteSnapshot>();
						}else{
							// A fresh copy is made even when a list exists, so the list the
							// adapter already holds is never changed while paused.
							transactionList = new ArrayList<QuoteSnapshot>(transactionList);
						}
						if(list.getItems()!=null&&list.getItems().size()>0){
							if(StockCodeUtil.isRestrictedType(stock.getType())){
								int marketStart = 0;
								int marketEnd = list.getItems().size()-1;
								// For restricted types, the backward boundary is searched on the
								// reply's own items, starting from the last one, before they are
								// merged into transactionList.
								marketStart = findBackwardBoundary(marketEnd,list.getItems());
								for (int i = 0; i < list.getItems().size(); i++) {
									QuoteSnapshot quoteSnapshot = new QuoteSnapshot();
									quoteSnapshot = (QuoteSnapshot) list.getItems().get(i);
									// Each item is inserted at index 0 in turn, so the reply's
									// order is reversed: its last item becomes row 0.
									transactionList.add(0, quoteSnapshot);
								}
								if(list.getMaxIndex()>0){
									offset = list.getMaxIndex();
								}
								marketEnd = findForwardBoundary(list.getItems().size(),list.getItems());
								// markRuns receives the merged list and the two boundary values
								// found around the reply's flagB run. Its effect on the rows is
								// defined by QuoteList.
								list.markRuns(transactionList, marketStart, marketEnd, 0);
							}else{
								for (int i = 0; i < list.getItems().size(); i++) {
									QuoteSnapshot quoteSnapshot = new QuoteSnapshot();
									quoteSnapshot = (QuoteSnapshot) list.getItems().get(i);
									transactionList.add(0, quoteSnapshot);
								}
								if(list.getMaxIndex()>0){
									offset = list.getMaxIndex();
								}
							}
						}
						// The new rows go into a copy of the list, so while paused the adapter keeps
						// its old list until the copy is handed over with the notify. isLatest forces
						// the refresh when a scroll settles during a pause.
						if(!paused||isLatest){
							if(config==null||!config.getIsScroll()){
								adapter.setItems(transactionList);
								adapter.notifyDataSetChanged();
								if(titleView!=null){
									titleView.requestRedraw();
								}
							}
						}
						if (!paused) {
							if(list.getMaxIndex()>0&&list.getMaxIndex()-1<list.getTotal()){
								triggerNewerLoad(true,false);
							}else{
								tztTransactionLayout.this.stop();
							}
						}
					}
				});
				
				
			}
			@Override
			public void onRefresh() {
				// A refresh signal from the request also falls back to the 500 ms retry in stop().
				tztTransactionLayout.this.stop();
			}
		};
		request.setStockCode(stock.getCode());
		request.setMarketType(stock.getType());
		request.setStartPos(offset);
		request.setDirection(1);
		request.setMaxCount(pageSize);
		request.doSend(startFirst);
	}

	/**
	 * 历史数据
	 * 滑动到最底部自动加载历史数据
	 */
	private void triggerHistoryLoad(boolean startFirst) {
		if (stock == null) return;
		if (requesting) return;
		DetailRequest request = new DetailRequest(null) {
			
			@Override
			public void onDetail(LinkRequest request, final QuoteList list) {
				tztTransactionLayout.this.post(new Runnable() {
					
					@Override
					public void run() {
						if (historyExhausted) {
							// The last possible page has been requested, so this blocks every
							// later history call.
							requesting = true;
						}
						if (list==null) {
							tztTransactionLayout.this.stop();
							return;
						}
						basePrice = list.getCount();
						if(transactionList==null){
							transactionList = new ArrayList<QuoteSnapshot>();
						}
						if(StockCodeUtil.isRestrictedType(stock.getType())){
							// Index of the current last row, taken before appending, so the
							// backward search covers the old tail and the forward search starts at
							// the first appended row.
							int end = transactionList.size()-1;
							int marketStart = findBackwardBoundary(end,transactionList);
							if(list.getItems()!=null){
								
								// Reply items are appended in reverse order, last item first.
								for (int i = list.getItems().size()-1; i >=0; i--) {
									QuoteSnapshot quoteSnapshot = new QuoteSnapshot();
									quoteSnapshot = (QuoteSnapshot) list.getItems().get(i);
									transactionList.add(quoteSnapshot);
								}
							}
							int marketEnd = findForwardBoundary(end+1, transactionList);
							list.markRuns(transactionList, marketStart, marketEnd, 0);
						}else{
							if(list.getItems()!=null){
								for (int i = list.getItems().size()-1; i >=0; i--) {
									QuoteSnapshot quoteSnapshot = new QuoteSnapshot();
									quoteSnapshot = (QuoteSnapshot) list.getItems().get(i);
									transactionList.add(quoteSnapshot);
								}
							}
						}
						
						adapter.setItems(transactionList);
						if(config==null||!config.getIsScroll()){
							adapter.notifyDataSetChanged();
							if(titleView!=null){
								titleView.requestRedraw();
							}
						}
					}
				});
			}
			@Override
			public void onRefresh() {
				
			}
		};
		request.setStockCode(stock.getCode());
		request.setMarketType(stock.getType());
		//起始位置
		int current = (offset- transactionList.size())-pageSize-1;
		int count = pageSize;
		//起始位置越界时缩减请求数量，并标记历史已到头
		if (current < 0) {
			count -= Math.abs(current);
			current = 0;
			historyExhausted = true;
		}
		request.setStartPos(current);
		request.setDirection(1);
		request.setMaxCount(count);
		request.doSend(startFirst);
	}

	/**
	 * 查找正向的边界
	 * @param start
	 */
	private int findForwardBoundary(int start,List<QuoteSnapshot> lists){
		int result  = 0;
		boolean found = false;//标记首次遇到左边界
		int end = 0;
		for(int i = start;i<lists.size();i++){
			if(i==start&&!lists.get(i).isFlagB()){
				break;
			}
			//标记遇到左边界
			if(lists.get(i).isFlagB()){
				found = true;
			}
			if(found&&!lists.get(i).isFlagB()){
				end = i;
				break;
			}
		}
		if(found){
			result = end;
		}else{
			result = start+1;
		}
		return result;
	}
	/**
	 * 查找逆向的边界
	 * @param start
	 */
	private int findBackwardBoundary(int start,List<QuoteSnapshot> lists){
		int result  = 0;
		boolean found = false;//标记首次遇右边界
		int end = 0;
		for(int i = start;i>=0;i--){
			if(i==start&&!lists.get(i).isFlagB()){
				break;
			}
			//标记遇到右边界
			if(lists.get(i).isFlagB()){
				found = true;
			}
			if(found&&!lists.get(i).isFlagB()){
				end = i;
				break;
			}
		}
		if(found){
			result = end;
		}else{
			result = lists.size()-1;
		}
		return result;
	}

	/**
	 * 初始化所有ui控件
	 */
	private void initViews() {
		// The restricted type gets the layout with sell/buy columns and a grid overlay. Each view
		// lookup below assumes the matching ids exist in whichever layout was inflated.
		if (StockCodeUtil.isRestrictedType(stock.getType())) {
			contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(null, "tzt_superlevel2_sztransaction_layout"), null);
		} else {
			contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(null, "tzt_superlevel2_shtransaction_layout"), null);
		}
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, height
						- ResourceUtils.intDpToPx(30));
		contentLayoutParams.gravity = Gravity.CENTER;
		contentLayout.setLayoutParams(contentLayoutParams);
		// 首先初始化停止按钮 。用按钮“暂停/开始”控制是否动态加载数据
		btnStop = (ImageView) contentLayout.findViewById(ResourceUtils.getViewId(null, "stop"));
		updatePlayIcon();
		btnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resuming requests newer rows at once. Pausing cancels any pending 500 ms retry
				// through start2, so polling halts until resume or a settled scroll.
				paused = !paused;// 每次点击按钮，都变更paused标志
				if (!paused) {
					triggerNewerLoad(true, false);
				} else {
					start2();
				}
				updatePlayIcon();
			}
		});
		// recyclerView的外围布局
		RelativeLayout tempLayout = (RelativeLayout) contentLayout.findViewById(ResourceUtils.getViewId(null, "tzt_transaction_relativeLayout"));
		LinearLayout.LayoutParams tempLayoutParams = new LinearLayout.LayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tempLayoutParams.weight = 1;
		tempLayout.setLayoutParams(tempLayoutParams);
		
		//recyclerView的头部
		LinearLayout titleLayout = (LinearLayout) contentLayout.findViewById(ResourceUtils.getViewId(null, "tzt_tzt_supetlevel2_trasaction_titlelayout"));
		TextView selldan_text = (TextView) contentLayout.findViewById(ResourceUtils.getViewId(null, "sell_dan"));
		TextView buydan_text = (TextView) contentLayout.findViewById(ResourceUtils.getViewId(null, "buy_dan"));
		TextView volumelefttv = (TextView) contentLayout.findViewById(ResourceUtils.getViewId(null, "tzt_supetlevel2_trasaction_tradevolumelefttextview"));
		TextView volumerighttv = (TextView) contentLayout.findViewById(ResourceUtils.getViewId(null, "tzt_supetlevel2_trasaction_tradevolumerighttextview"));
		// Header columns are set up to match the ItemHolder column setup for the same type, so the
		// header and the rows line up.
		if (StockCodeUtil.isRestrictedType(stock.getType())) {
			selldan_text.setVisibility(View.VISIBLE);
			buydan_text.setVisibility(View.VISIBLE);
			volumelefttv.setVisibility(View.GONE);
			volumerighttv.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams sellandParams = new LinearLayout.LayoutParams(new FrameLayout.LayoutParams(sellBuyWidth,LinearLayout.LayoutParams.FILL_PARENT));
			sellandParams.gravity = Gravity.CENTER;
			selldan_text.setLayoutParams(sellandParams);
			buydan_text.setLayoutParams(sellandParams);
			// The same right padding is applied to the header and to the list wrapper, and the
			// grid reads it through getRightPadding.
			titleLayout.setPadding(0, 0, padding, 0);
			tempLayout.setPadding(0, 0, padding, 0);
		} else {
			selldan_text.setVisibility(View.GONE);
			buydan_text.setVisibility(View.GONE);
			volumelefttv.setVisibility(View.VISIBLE);
			volumerighttv.setVisibility(View.GONE);
			//减去量的宽度剩余的宽度足够显示买卖价
			int widthleft = ResourceUtils.getScreenWidth() / 3 -volumeWidth;
			LinearLayout.LayoutParams volumelefttvParams = new LinearLayout.LayoutParams(new FrameLayout.LayoutParams(widthleft, LinearLayout.LayoutParams.FILL_PARENT));
			volumelefttv.setLayoutParams(volumelefttvParams);
			
			TextView volumetv = (TextView) contentLayout.findViewById(ResourceUtils.getViewId(null, "tzt_supetlevel2_trasaction_tradevolumetextview"));
			LinearLayout.LayoutParams volumetvParams = new LinearLayout.LayoutParams(new FrameLayout.LayoutParams(volumeWidth, LinearLayout.LayoutParams.FILL_PARENT));
			volumetvParams.gravity = Gravity.CENTER;
			volumetv.setLayoutParams(volumetvParams);
		}
		// 初始化展示数据的recyclerView 
		recyclerView = (tztRecyclerView) contentLayout.findViewById(ResourceUtils.getViewId(null, "tzt_transaction_recyclerView"));
		RelativeLayout.LayoutParams recycleLayoutParams = new RelativeLayout.LayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height-ResourceUtils.intDpToPx(33)-ResourceUtils.intDpToPx(33)));
		recyclerView.setLayoutParams(recycleLayoutParams);
		recyclerView.init();
		recyclerView.setCallBack(scrollListener);
		//底部回调
		recyclerView.setOnBottomCallback(new tztRecyclerView.BottomCallback() {
			@Override
			public void onBottom() {
				// Bottom of the list reached: ask for older rows, subject to the requesting guard
				// in triggerHistoryLoad.
				triggerHistoryLoad(true);
			}
		});
		//设置Adapter数据
		adapter = new TransactionAdapter(contentLayout.getContext());
		recyclerView.setAdapter(adapter);
		if(StockCodeUtil.isRestrictedType(stock.getType())){
			//初始化TradeGridView
			Bounds mainPlatformDefaultBounds = new Bounds(0, 0, ResourceUtils.getScreenWidth(), height-ResourceUtils.intDpToPx(33)-ResourceUtils.intDpToPx(33));
			titleView = new TradeGridView(AppContext.getInstance().getListener().getTopActivity(),mainPlatformDefaultBounds);
			RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height-ResourceUtils.intDpToPx(33)-ResourceUtils.intDpToPx(33)));
			titleView.setLayoutParams(titleLayoutParams);
			titleView.setCallBack(positionCallback);
			tempLayout.addView(titleView);
		}
		
		this.addView(contentLayout);
	}
	/**
	 * Binds transactionList rows by position. Row layout and visible columns depend on the stock
	 * type, which it reads from the outer class.
	 */
	public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ItemHolder>{
		
		private List<QuoteSnapshot> items;
		private LayoutInflater inflater = null;
		private Context context;
		
		public TransactionAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
		}
		
		public class ItemHolder extends RecyclerView.ViewHolder{
			
			View itemView;
			TextView timeText;		//时间
			TextView priceText;		//成交价
			TextView volumeText;	//成交量
			TextView volumeLeftText;//成交量
			TextView volumeRightText;//成交量
			TextView arrowText;		//箭头
			LinearLayout llbuy,llsell;		//买入额大卖出额背景
			ImageView sellLeftArrow,sellRightArrow;
			TextView tvSell,tvBuy;		//买入额大卖出额
			ImageView buyLeftArrow,buyRightArrow;
			public ItemHolder(View itemView) {
				super(itemView);
				this.itemView = itemView;
				timeText = (TextView) itemView.findViewById(ResourceUtils.getViewId(null, "tv_time"));
				priceText = (TextView)itemView.findViewById(ResourceUtils.getViewId(null, "tv_price"));
				volumeText = (TextView) itemView.findViewById(ResourceUtils.getViewId(null, "tv_volume"));
				
				llsell = (LinearLayout) itemView.findViewById(ResourceUtils.getViewId(null, "tzt_transaction_linearLayout_selldan"));
				sellLeftArrow = (ImageView) itemView.findViewById(ResourceUtils.getViewId(null, "tzt_transaction_selldan_leftarrow"));
				sellRightArrow = (ImageView) itemView.findViewById(ResourceUtils.getViewId(null, "tzt_transaction_selldan_rightarrow"));
				tvSell = (TextView) itemView.findViewById(ResourceUtils.getViewId(null, "tv_selldan"));
				
				llbuy = (LinearLayout) itemView.findViewById(ResourceUtils.getViewId(null, "tzt_transaction_linearLayout_buydan"));
				buyLeftArrow = (ImageView) itemView.findViewById(ResourceUtils.getViewId(null, "tzt_transaction_buydan_leftarrow"));
				buyRightArrow = (ImageView) itemView.findViewById(ResourceUtils.getViewId(null, "tzt_transaction_buydan_rightarrow"));
				tvBuy = (TextView) itemView.findViewById(ResourceUtils.getViewId(null, "tv_buydan"));
				arrowText = (TextView) itemView.findViewById(ResourceUtils.getViewId(null, "tv_arrow"));
				volumeLeftText = (TextView) itemView.findViewById(ResourceUtils.getViewId(null, "tzt_trasaction_tradevolumelefttextview"));
				volumeRightText = (TextView) itemView.findViewById(ResourceUtils.getViewId(null, "tzt_trasaction_tradevolumerighttextview"));
				
				if (StockCodeUtil.isRestrictedType(stock.getType())) {
					llsell.setVisibility(View.VISIBLE);
					llbuy.setVisibility(View.VISIBLE);
					volumeLeftText.setVisibility(View.GONE);
					volumeRightText.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams sellandParams = new LinearLayout.LayoutParams(new FrameLayout.LayoutParams(sellBuyWidth,LinearLayout.LayoutParams.FILL_PARENT));
					sellandParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
					llsell.setLayoutParams(sellandParams);
					llbuy.setLayoutParams(sellandParams);
				} else {
					llsell.setVisibility(View.GONE);
					llbuy.setVisibility(View.GONE);
					volumeLeftText.setVisibility(View.VISIBLE);
					volumeRightText.setVisibility(View.GONE);
					//减去量的宽度剩余的宽度足够显示买卖价
					int widthleft = ResourceUtils.getScreenWidth() / 3 -volumeWidth;
					LinearLayout.LayoutParams volumelefttvParams = new LinearLayout.LayoutParams(new FrameLayout.LayoutParams(widthleft, LinearLayout.LayoutParams.FILL_PARENT));
					volumeLeftText.setLayoutParams(volumelefttvParams);
					
					LinearLayout.LayoutParams volumetvParams = new LinearLayout.LayoutParams(new FrameLayout.LayoutParams(volumeWidth, LinearLayout.LayoutParams.FILL_PARENT));
					volumetvParams.gravity = Gravity.CENTER;
					volumeText.setLayoutParams(volumetvParams);
				}
				// A view inflated with a null parent carries no layout params, so new RecyclerView
				// params are created. Either way the row is forced to rowHeight, which the grid's
				// offset maths depends on.
				ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams)this.itemView.getLayoutParams();
                if (params == null) {
                	params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, rowHeight);
                }else{
                	params.height = rowHeight;
                }
                this.itemView.setLayoutParams(params);
			}
		}
		
		@Override
		public void onBindViewHolder(ItemHolder holder, int position) {
			// Position and list checks guard against binding while the list has been swapped for a
			// shorter one.
			if(holder==null || position<0 || items==null|| items.size()<0 || position>=items.size()){
				return ;
			}
			QuoteSnapshot quoteSnapshot = items.get(position);
			if(quoteSnapshot == null){
				return ;
			}
			//时间
			holder.timeText.setText(quoteSnapshot.getBrand());
			holder.timeText.setTextColor(Pub.colorBorder);
			//价格
			holder.priceText.setText(quoteSnapshot.getCode());//成交价 
			// Above basePrice is red, below is green, and equal is the neutral border colour.
			if(quoteSnapshot.getPrecision()>basePrice){
				holder.priceText.setTextColor(Pub.colorRed);
			}else if(quoteSnapshot.getPrecision()<basePrice){
				holder.priceText.setTextColor(Pub.colorGreen);
			}else{
				holder.priceText.setTextColor(Pub.colorBorder);
			}
			//箭头
			if(position<items.size()-1){
				QuoteSnapshot nextSnapshot = items.get(position+1);
				if(nextSnapshot!=null){
					if(quoteSnapshot.getPrecision()>nextSnapshot.getPrecision()){
						holder.arrowText.setText("↑");
						holder.arrowText.setTextColor(Pub.colorRed);
					}else if(quoteSnapshot.getPrecision()<nextSnapshot.getPrecision()){
						holder.arrowText.setText("↓");
						holder.arrowText.setTextColor(Pub.colorGreen);
					}else{
						holder.arrowText.setText("");
						holder.arrowText.setTextColor(Pub.colorBorder);
					}
				}
			}else{
				holder.arrowText.setText("");
				holder.arrowText.setTextColor(Pub.colorBorder);
			}
			//成交量
			holder.volumeText.setText(quoteSnapshot.getLabel());//成交量 
			// Only tick values 0, 1 and 2 set a colour. Any other value keeps whatever colour the
			// recycled holder last had.
			if(quoteSnapshot.getPriceTick()==0){
				holder.volumeText.setTextColor(ResourceUtils.getColor4(null, "tzt_v23_trend_quote_wudang_lable_color"));
			}else if(quoteSnapshot.getPriceTick()==1){
				holder.volumeText.setTextColor(Pub.colorGreen);
			}else if(quoteSnapshot.getPriceTick()==2){
				holder.volumeText.setTextColor(Pub.colorRed);
			}
			//买入卖出额
			if (StockCodeUtil.isRestrictedType(stock.getType())) {
				holder.tvBuy.setText(""+quoteSnapshot.getMarketName());
				holder.tvBuy.setTextColor(Pub.colorRed);
				
				holder.tvSell.setText(""+quoteSnapshot.getIndustryName());
				holder.tvSell.setTextColor(Pub.colorGreen);
				
				// Quantity and depth are used directly as colour ints for the buy and sell
				// backgrounds, and zero means transparent.
				if(quoteSnapshot.getQuantity()!=0){
					holder.llbuy.setBackgroundColor(quoteSnapshot.getQuantity());
				}else{
					holder.llbuy.setBackgroundColor(Color.TRANSPARENT);
				}
				if(quoteSnapshot.getDepth()!=0){
					holder.llsell.setBackgroundColor(quoteSnapshot.getDepth());
				}else{
					holder.llsell.setBackgroundColor(Color.TRANSPARENT);
				}
				
				// flagA hides the sell cell with INVISIBLE arrows, so they keep their space. flagB
				// hides the buy cell with GONE arrows, which also drop their space.
				if(quoteSnapshot.isFlagA()){
					holder.tvSell.setVisibility(View.GONE);
					holder.sellLeftArrow.setVisibility(View.INVISIBLE);
					holder.sellRightArrow.setVisibility(View.INVISIBLE);
				}else{
					holder.tvSell.setVisibility(View.VISIBLE);
					if(quoteSnapshot.isFlagC()){
						holder.sellLeftArrow.setVisibility(View.VISIBLE);
					}else{
						holder.sellLeftArrow.setVisibility(View.INVISIBLE);
					}
					if(quoteSnapshot.isFlagD()){
						holder.sellRightArrow.setVisibility(View.VISIBLE);
					}else{
						holder.sellRightArrow.setVisibility(View.INVISIBLE);
					}
				}
				
				if(quoteSnapshot.isFlagB()){
					holder.tvBuy.setVisibility(View.GONE);
					holder.buyLeftArrow.setVisibility(View.GONE);
					holder.buyRightArrow.setVisibility(View.GONE);
				}else{
					holder.tvBuy.setVisibility(View.VISIBLE);
					if(quoteSnapshot.isFlagE()){
						holder.buyLeftArrow.setVisibility(View.VISIBLE);
					}else{
						holder.buyLeftArrow.setVisibility(View.GONE);
					}
					if(quoteSnapshot.isFlagF()){
						holder.buyRightArrow.setVisibility(View.VISIBLE);
					}else{
						holder.buyRightArrow.setVisibility(View.GONE);
					}
				}
				
			}
			
		}
		@Override
		public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater flater = LayoutInflater.from(tztTransactionLayout.this.context);
			View root = null;
			if (StockCodeUtil.isRestrictedType(stock.getType())) {
				root = flater.inflate(ResourceUtils.getLayoutId(null, "tzt_superlevel2_sztransrecycle_item"), null);
			}else{
				root = flater.inflate(ResourceUtils.getLayoutId(null, "tzt_superlevel2_shtransrecycle_item"), null);
			}
			
			return new ItemHolder(root);
		}
		
		/**
		 * Sets the grid's displayedList too, so the overlay always draws the same list the rows
		 * show.
		 */
		public void setItems(List<QuoteSnapshot> data){
			this.items = data;
			displayedList = data;
		}
		@Override
		public int getItemCount() {
			if(items==null){
				return 0;
			}
			return items.size();
		}
	}
	/**
	 * 根据暂停状态更新按钮图标
	 */
	private void updatePlayIcon(){
		ImageView button = btnStop;
		if (button==null) {
			return;
		}
		if (paused) {
			button.setImageResource(ResourceUtils.getDrawableId(null, "tzt_play"));
		} else {
			button.setImageResource(ResourceUtils.getDrawableId(null, "tzt_pause"));
		}
	}

	/**
	 * Cancels and forgets the pending retry, so the next stop() can schedule a new one.
	 */
	@Override
	public void start2() {
		DelayedAction task = delayTask;
		if (task != null) {
			task.stop();
			delayTask = null;
		}
	}
	@Override
	public void stop() {
		try{
			if (delayTask == null) {
				delayTask = new DelayedAction(500, false) {
					@Override
					public void doDelayAction() {
						tztTransactionLayout.this.start2();
						if(transactionList==null){
							offset = 0;
							triggerLatestLoad(true);
						}else{
							triggerNewerLoad(true,false);
						}
					}
				};
				delayTask.start();
			}
		}catch(Exception ex){
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
		}
	}
	@Override
	public void clear() {
		// Reports the full layout height to the parent callback. It does not reset the list or
		// offset.
		layoutCallback.onHeightChanged(height);
	}
	@Override
	public void createReq(boolean first) {
		if (stock==null) {
			return;
		}
		// Only the first call loads anything. Once transactionList exists, new data comes through
		// the newer-load loop.
		if (transactionList == null) {
			offset = 0;
			triggerLatestLoad(first);
		}
	}
	@Override
	public void refresh() {
		// Applies a list that a reply already handed to the adapter but did not notify while
		// config was scrolling.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		if(titleView!=null){
			titleView.requestRedraw();
		}
	}
	@Override
	public void setIsShow(boolean shown) {
		// Only the latest and newer loads check this flag. History loads and an already scheduled
		// retry still run, and the retry's load then returns without sending.
		this.shown = shown;
	}

	/**
	 * Static accessors that expose the private state and loads to code outside the instance. The
	 * setters return the value they assign.
	 */
	public static long getBasePrice(tztTransactionLayout layout) {
		return layout.basePrice;
	}

	public static long setBasePrice(tztTransactionLayout layout, long basePrice) {
		return layout.basePrice = basePrice;
	}

	public static boolean setPaused(tztTransactionLayout layout, boolean paused) {
		return layout.paused = paused;
	}

	public static void refreshStopButton(tztTransactionLayout layout) {
		layout.updatePlayIcon();
	}

	public static List<QuoteSnapshot> getTransactionList(tztTransactionLayout layout) {
		return layout.transactionList;
	}

	public static List<QuoteSnapshot> setTransactionList(tztTransactionLayout layout, List<QuoteSnapshot> list) {
		return layout.transactionList = list;
	}

	/**
	 * Same guards as the instance method: a null stock or requesting=true sends nothing.
	 */
	public static void triggerHistoryLoad(tztTransactionLayout layout, boolean startFirst) {
		layout.triggerHistoryLoad(startFirst);
	}

	public static void triggerNewerLoad(tztTransactionLayout layout, boolean startFirst,boolean isLatest) {
		layout.triggerNewerLoad(startFirst,isLatest);
	}

	public static boolean setUserScrolled(tztTransactionLayout layout, boolean userScrolled) {
		return layout.userScrolled = userScrolled;
	}

	public static List<QuoteSnapshot> getDisplayedList(tztTransactionLayout layout) {
		return layout.displayedList;
	}

	public static List<QuoteSnapshot> setDisplayedList(tztTransactionLayout layout, List<QuoteSnapshot> displayedList) {
		return layout.displayedList = displayedList;
	}

	public static TradeGridView getTitleView(tztTransactionLayout layout) {
		return layout.titleView;
	}

	public static int getVolumeWidth(tztTransactionLayout layout) {
		return layout.volumeWidth;
	}

	public static Context getContext(tztTransactionLayout layout) {
		return layout.context;
	}

	public static int getSellBuyWidth(tztTransactionLayout layout) {
		return layout.sellBuyWidth;
	}

	public static int getPadding(tztTransactionLayout layout) {
		return layout.padding;
	}

	public static tztStockStruct getStock(tztTransactionLayout layout) {
		return layout.stock;
	}

	public static TransactionAdapter getAdapter(tztTransactionLayout layout) {
		return layout.adapter;
	}

	public static boolean isPaused(tztTransactionLayout layout) {
		return layout.paused;
	}
	public static int setOffset(tztTransactionLayout layout, int offset) {
		return layout.offset = offset;
	}
	public static void triggerLatestLoad(tztTransactionLayout layout, boolean latest) {
		layout.triggerLatestLoad(latest);
	}

	public static BaseTrendView getConfig(tztTransactionLayout layout) {
		return layout.config;
	}
	public static boolean isHistoryExhausted(tztTransactionLayout layout) {
		return layout.historyExhausted;
	}

	public static boolean setRequesting(tztTransactionLayout layout, boolean requesting) {
		return layout.requesting = requesting;
	}
	/**
	 * Runs the boundary searches on any list, with the edge results described at the instance
	 * methods.
	 */
	public static int queryForwardBoundary(tztTransactionLayout layout, int start,List<QuoteSnapshot> lists) {
		return layout.findForwardBoundary(start,lists);
	}
	public static int queryBackwardBoundary(tztTransactionLayout layout, int start,List<QuoteSnapshot> lists) {
		return layout.findBackwardBoundary(start,lists);
	}
}
