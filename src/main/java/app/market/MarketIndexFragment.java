/*
 * Shows market indices as a grouped list. setupData seeds three Request2 groups, the
 * GlobalMenuPresenter fills them, and showQuotes swaps the result into stockGroups through the
 * RecyclerView's queue. While refreshing is set, row 0 is the MarketOverviewView header, filled
 * from the first group's primary list, and the other rows are group titles with expandable child
 * lists of index quotes. bindStockItem writes each quote with a trade-status flag, an optional
 * country icon looked up in indexCodeTable, and a brief up or down flash when the shown value
 * changes. refreshing starts true and is recomputed in showQuotes.
 */
package app.market;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.zalvaza.MarketOverviewView;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.hq.presenter.GlobalMenuPresenter;
import app.model.Request2;
import app.view.QuoteView;

import com.control.utils.tztStockStruct;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import app.adapter.SectorAdapter;
import app.adapter.StockAdapter;

import market.model.MarketStatus;

import model2.MainThreadCallback;

import java.util.ArrayList;
import java.util.List;

public class MarketIndexFragment extends AbstractStockListFragment implements QuoteView {

	/**
	 * Created in setupRecyclerView only while refreshing is true; createRowView and showQuotes use
	 * it without a null check in that case.
	 */
	public MarketOverviewView headerView;
	public GlobalMenuPresenter presenter;
	/**
	 * Two parallel rows: row 0 holds index codes and row 1 the drawable name in the same column,
	 * so "FTSE" in column 3 maps to tzt_v23_hsglobal_uk. Both rows must keep the same length and
	 * order.
	 */
	public String[][] indexCodeTable = {{"DJI","IXIC","GSPC","FTSE","GDAXI","FCHI","N225","KS11","GSPTSE","STI",
			"HXC","DJT","DJU","DJA","BVSP","JKSE","AXJO","SENSEX","MIBMI","SSMI"},
			{"tzt_v23_hsglobal_usa","tzt_v23_hsglobal_usa","tzt_v23_hsglobal_usa","tzt_v23_hsglobal_uk",
			"tzt_v23_hsglobal_german","tzt_v23_hsglobal_france","tzt_v23_hsglobal_japan",
			"tzt_v23_hsglobal_korea","tzt_v23_hsglobal_canada","tzt_v23_hsglobal_singapore",
			"tzt_v23_hsglobal_usa","tzt_v23_hsglobal_usa","tzt_v23_hsglobal_usa","tzt_v23_hsglobal_usa",
			"tzt_v23_hsglobal_brazil","tzt_v23_hsglobal_indonesia","tzt_v23_hsglobal_australia","tzt_v23_hsglobal_india",
			"tzt_v23_hsglobal_italia","tzt_v23_hsglobal_switzerland"}};
	
	/**
	 * The page type is stored in the arguments bundle under "PARAM_PAGETYPE".
	 */
	public static MarketIndexFragment newInstance(int pageType) {
		MarketIndexFragment fragment = new MarketIndexFragment();
		Bundle args = new Bundle();
		args.putInt("PARAM_PAGETYPE", pageType);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	/**
	 * 初始化视图方法
	 */
	@Override
	public void setupRecyclerView() {
		// A new presenter is built on every call. The header is created only while refreshing and
		// is registered as the presenter's filter before the base setup runs.
		presenter = new GlobalMenuPresenter(this, this);
		if (refreshing) {
			headerView = new MarketOverviewView(getActivity());
			headerView.setCallbackHandler(MarketIndexFragment.this);
			headerView.setMode(0);
			headerView.setPageHeight(topAnswerHeight);
			headerView.applyBackground();
			
			presenter.setFilter(headerView);
		}
		super.setupRecyclerView();
	}
	
	@Override
	public void onDestroyView() {
		// The header view gets applyTheme before the base class tears the view down.
		if (headerView != null) {
			headerView.applyTheme();
		}
		super.onDestroyView();
	}
	
	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		// Any visibility change, to hidden or to shown, asks for a refresh; createReq drops the
		// call while the list is scrolling.
		createReq(true);
	}
	
	@Override
	public void createReq(boolean refresh) {
		// While scrolling, nothing is requested or queued. Otherwise stockItems goes to the
		// presenter, and setPageListener is called with this fragment.
		if (scrolling) {
			return;
		}
		if (presenter != null) {
			presenter.setItems(stockItems);
			presenter.setPageListener(refresh, this);
		}
	}
	
	@Override
	public void setupData() {
		// The three groups are seeded only when the list is empty, and stockItems becomes the same
		// list object; later calls just push the existing groups again. stockGroups must be
		// non-null here. Every call ends in showQuotes, so the adapter update is posted, not
		// immediate.
		if (stockGroups.isEmpty()) {
			// The second, third and first presenter keys become the group bodies; showQuotes
			// matches bodies against the second key to decide on the header.
			stockGroups.add(new Request2("大盘指数", presenter.getSecondKey(), "", true, getQuoteData(1), 1));
			stockGroups.add(new Request2("全球指数", presenter.getThirdKey(), "", true, getQuoteData(10)));
			stockGroups.add(new Request2("底部分割线", presenter.getFirstKey(), "", true, getQuoteData(0), 4));
			stockItems = stockGroups;
		}
		presenter.setItems(stockGroups);
		showQuotes(null, stockGroups);
	}
	
	/**
	 * itemView and type are ignored, and a new stock row is inflated each time, built with the
	 * flag true.
	 */
	public RecyclerView.ViewHolder createChildViewHolder(View itemView, int type, boolean refreshing) {
		return new StockAdapter.StockViewHolder(
				LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId(
						AppContext.getApplication(), "tzt_v23_shichang_layout_recyclerviewholder"), null), true);
	}
	
	@Override
	public void bindRow(SectorAdapter.IndexViewHolder holder, int position) {
		if (stockGroups != null && stockGroups.size() > position) {
			if (stockGroups.get(position) != null) {
				Request2 data = stockGroups.get(position);
				holder.rowLayout.setBackgroundColor(backgroundColor);
				// A group whose getTimeout() is 4 shows nothing: all four sections are hidden and
				// nothing else is bound.
				if (data.getTimeout() == 4) {
					holder.groupHeaderLayout.setVisibility(View.GONE);
					holder.titleLayout.setVisibility(View.GONE);
					holder.extraLayout.setVisibility(View.GONE);
					holder.childList.setVisibility(View.GONE);
					return;
				}
				// Holders are recycled, so every section's visibility is reset here before the
				// choices below.
				holder.groupHeaderLayout.setVisibility(View.GONE);
				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.extraLayout.setVisibility(View.VISIBLE);
				holder.childList.setVisibility(View.VISIBLE);

				// The close icon shows while the group is enabled, which is also when its child
				// list is visible.
				holder.arrowImage.setImageResource(data.isEnabled() ? closeStockGroupTitle : openStockGroupTitle);
				holder.titleText.setText(data.getUrl());
				holder.titleText.setTextColor(groupHeaderTextColor);
				
				holder.tagView.setTag(data.getBody());
				holder.titleLayout.setBackgroundResource(tabTitleBackgroundColor);
				// extraLayout, shown by the reset above, is hidden again for every group that gets
				// this far.
				holder.extraLayout.setVisibility(View.GONE);

				// The child list follows isEnabled and is made non-focusable, and its adapter is
				// rebound to this group on every bind.
				holder.childList.setVisibility(data.isEnabled() ? View.VISIBLE : View.GONE);
				holder.childList.setFocusable(false);
				setupChildAdapter(holder.childList.getAdapter(), data, position, false);
			}
		}
	}

	/**
	 * Linear scan of indexCodeTable row 0, where the first exact match sets the drawable from row
	 * 1. An empty code, "--", a null view or an unknown code leaves the icon unchanged, so a
	 * recycled holder keeps its old icon.
	 */
	public void setIndexIcon(String code, ImageView indexIv){
		if(!StringUtils.isEmpty(code)&&!code.equals("--")){
			if(indexIv!=null){
				for(int i=0;i<indexCodeTable[0].length;i++){
					if(code.equals(indexCodeTable[0][i])){
						indexIv.setImageResource(ResourceUtils.getDrawableId(AppContext.getApplication(), indexCodeTable[1][i]));
						break;	
					}
				}
			}
		}
	}

	/**
	 * Binds one stock of one group into a child row, and returns without changes when the holder
	 * type, the group, its fallback data, the list or the position does not fit.
	 */
	public void bindStockItem(RecyclerView.ViewHolder holder, final int groupPosition, final int position) {
		if (!(holder instanceof StockAdapter.StockViewHolder)) {
			return;
		}
		final StockAdapter.StockViewHolder stockHolder = (StockAdapter.StockViewHolder) holder;
		stockHolder.itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, pageSize));
		if (stockGroups != null && stockGroups.size() > groupPosition) {
			if (stockGroups.get(groupPosition) == null || stockGroups.get(groupPosition).getFallback() == null) {
				return;
			}
			if (stockGroups.get(groupPosition).getFallback() == null) {
				return;
			}
			if (stockGroups.get(groupPosition).getFallback().getList() == null) {
				return;
			}

			if (!(stockGroups.get(groupPosition).getFallback().getList().size() > position)) {
				return;
			}
			
			tztShiChangStockListStruct _stock = stockGroups.get(groupPosition).getFallback().getList().get(position);
			// The icon container is only ever made visible here, never hidden, and only when the
			// display setting allows index icons.
			if(AppContext.session.settings.display.isShowIndexIcon()){
				if(stockHolder.indexIconLayout != null){
					stockHolder.indexIconLayout.setVisibility(View.VISIBLE);
				}
			}
			// Both text colors come from chooseByMode, combining a flag derived from the stock's
			// market value with its list position.
			int changeRatioFlag = presenter.getChangeColorAlt(_stock.getMarket());
			int hqDataFlag = _stock.getListPosition();
			// This reads the value still shown by the holder before it is overwritten below, so it
			// is the previously displayed number when the holder showed the same code, otherwise 0.
			// For example, if 3200.5 was shown and 3210.2 arrives, the row flashes up.
			float preValue = (_stock.getCode() != null && _stock.getCode().equals(stockHolder.codeText.getText().toString()))
					? StringUtils.toFloat(stockHolder.valueText.getText().toString()) : 0f;
			float curValue = StringUtils.toFloat(_stock.getCode2());
			// The trade status sets the flag text through setStockFlag before the quote fields are
			// written.
			String tradeStatus = _stock.getTradeStatus();
			setStockFlag(stockHolder.flagText, tradeStatus);
			
			// A missing name or change amount is shown as "--".
			String nameTxt = TextUtils.isEmpty(_stock.getStockName())?"--":_stock.getStockName();
			stockHolder.nameText.setText(nameTxt);				
			stockHolder.codeText.setText(_stock.getCode());
			stockHolder.valueText.setText(_stock.getCode2());
			stockHolder.valueText.setTextColor(presenter.chooseByMode(changeRatioFlag, hqDataFlag));
			
			String priceTxt = !TextUtils.isEmpty(_stock.getChangeAmount())?_stock.getChangeAmount():"--";
			stockHolder.changeValueText.setText(priceTxt);
			stockHolder.changeValueText.setTextColor(presenter.chooseByMode(changeRatioFlag, hqDataFlag));
			
			// The market column is filled only when the change column is not hidden and the holder
			// has that view.
			if (!AppContext.session.settings.display.isChangeHidden()) {
				if (stockHolder.changeText != null) {
					stockHolder.changeText.setText(_stock.getMarket());
					stockHolder.changeText.setTextColor(presenter.chooseByMode(changeRatioFlag, hqDataFlag));
				}
			}
			
			// The icon lookup runs only under the same display setting that shows its container
			// above.
			if(AppContext.session.settings.display.isShowIndexIcon()){
				setIndexIcon(_stock.getCode(), stockHolder.indexIcon);
			}
			if(AppContext.session.settings.display.isAlternateRowColor()){
				setRowBackground(stockHolder.itemView, position);
			}
			// A flash needs both values above zero and different, so a first bind or a holder that
			// showed another code (preValue 0) never flashes, and an unchanged value does not
			// either.
			if(AppContext.session.settings.display.isFlushEnabled()){
				final ImageView flushView = stockHolder.flushImage;
				if(preValue>0&&curValue>0&&preValue!=curValue){
					if(curValue>preValue){
						flushView.setImageResource(ResourceUtils.getDrawableId(AppContext.getApplication(),"tzt_v23_table_bg_flushup"));
					}else if(curValue<preValue){
						flushView.setImageResource(ResourceUtils.getDrawableId(AppContext.getApplication(),"tzt_v23_table_bg_flushdown"));
					}
					flushView.setVisibility(View.VISIBLE);
					// The overlay is hidden again by a MainThreadCallback created with 1000L.
					new MainThreadCallback(1000L){

						@Override
						public void callBack() {
							flushView.setVisibility(View.GONE);
						}
					};
				}
			}
				
			// The tag is the group body plus the row position, so body "X" at position 2 gives
			// "X2".
			stockHolder.nameText.setTag(stockGroups.get(groupPosition).getBody() + position);
			stockHolder.nameText.setTextColor(tabTitleTextColor);
			return;
		}
	}
	
	@Override
	public View createRowView(View convertView, int position) {
		// A title layout is always inflated first; for row 0 while refreshing it is discarded in
		// favor of the header root.
		convertView = LayoutInflater.from(AppContext.getApplication())
				.inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_shichang_new_listview_title_layout"), null);
		if (refreshing && position == 0) {
			// The header gets the tzt_blocksplit_height top margin, applied only to LinearLayout
			// or RelativeLayout params.
			if (headerView.getRootView().getLayoutParams() instanceof LinearLayout.LayoutParams) {
				((LinearLayout.LayoutParams) headerView.getRootView().getLayoutParams()).topMargin = 
						ResourceUtils.getDimenPixelSize(null, "tzt_blocksplit_height");
			} else if (headerView.getRootView().getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				((RelativeLayout.LayoutParams) headerView.getRootView().getLayoutParams()).topMargin = 
						ResourceUtils.getDimenPixelSize(null, "tzt_blocksplit_height");
			}
			// stockGroups must already hold a group at index 0, because this tag is read before
			// the checks below.
			headerView.getRootView().setTag(stockGroups.get(0).getBody() + 0);
			// When group 0 has a non-empty primary list, the header first gets one empty
			// tztStockStruct per entry and then fillPageIfNormal fills its page from that list;
			// otherwise the header is returned as it is.
			if (stockGroups != null && stockGroups.size() > 0 && stockGroups.get(0) != null 
					&& stockGroups.get(0).getPrimary() != null && stockGroups.get(0).getPrimary() != null 
					&& stockGroups.get(0).getPrimary().getList() != null 
					&& stockGroups.get(0).getPrimary().getList().size() > 0) {
				List<tztStockStruct> stocks = new ArrayList<>();
				for (int i = 0; i < stockGroups.get(0).getPrimary().getList().size(); i++) {
					stocks.add(new tztStockStruct());
				}
				headerView.setStocks(stocks);
				headerView.fillPageIfNormal(headerView.getRootView(), stockGroups.get(0).getPrimary().getList());
				convertView = headerView.getRootView();
			} else {
				convertView = headerView.getRootView();
			}
		}
		
		return convertView;
	}

	/**
	 * Rewires the recycled child adapter for this group on each bind, and the cast assumes
	 * childList's adapter is a StockAdapter.
	 */
	public void setupChildAdapter(final RecyclerView.Adapter adapter, final Request2 data,
									 final int groupPosition, final boolean refreshing) {
		StockAdapter stockAdapter = (StockAdapter) adapter;
		stockAdapter.setItemListener(new StockAdapter.StockItemListener() {
	
			@Override
			public void onStockClick(View view, List<tztShiChangStockListStruct> stocks, int position) {
				jumpToStockDetail(view, stocks, position);
			}
	
			@Override
			public RecyclerView.ViewHolder createViewHolder(View itemView, int type) {
				return createChildViewHolder(itemView, type, refreshing);
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int position) {
				bindStockItem(holder, groupPosition, position);
			}
	
		});
		
		// Items are replaced only when the fallback data has a list, so a group without one keeps
		// the adapter's previous items.
		if (data.getFallback() != null && data.getFallback().getList() != null) {
			stockAdapter.setItems(data.getFallback().getList(), groupPosition);
		}
	}

	/**
	 * 列表点击方法
	 */
	@Override
	public void onItemTagClick(View view, String tag) {
		// Tag clicks are passed on to the presenter's onItemClick; without a presenter the click
		// does nothing.
		if (presenter != null) {
			presenter.onItemClick(view, tag);
		}
	}

	/**
	 * 设置数据的主方法
	 */
	@Override
	public void showQuotes(final LinkRequest request, final ArrayList<Request2> groups) {
		if (groups != null) {
			stockRecyclerView.post(new Runnable() {

				@Override
				public void run() {
					// stockGroups is replaced before the key scan, so the scan and the header fill
					// both read the new groups.
					stockGroups = groups;
					int position = -1;
					// refreshing becomes true only if some group's body equals the presenter's
					// second key, and with several matches position ends at the last one. With no
					// presenter or an empty key, refreshing keeps its previous value and position
					// stays -1.
					if (presenter != null && !StringUtils.isEmpty(presenter.getSecondKey())) {
						boolean refreshing = false;
						if (stockGroups != null) {
							for (int i = 0; i < stockGroups.size(); i++) {
								if(stockGroups.get(i) != null && !StringUtils.isEmpty(stockGroups.get(i).getBody()) && stockGroups.get(i).getBody().equals(presenter.getSecondKey())) {
									refreshing = true;
									position = i;
								}
							}
						}
						// The local flag shadows the field, so this write goes through
						// MarketIndexFragment.this; the reads below in this run see the field.
						MarketIndexFragment.this.refreshing = refreshing;
					}
					// The adapter gets the list only when the view is idle or not computing
					// layout; otherwise it keeps the previous list.
					if (stockRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || !stockRecyclerView.isComputingLayout()) {
						adapter.setItems(stockGroups);
					}
					// Refreshing the header needs the matched group's primary list. The
					// placeholders are counted from that group, while fillPageIfNormal is given
					// group 0's primary list.
					if (refreshing && position >= 0 && stockGroups.get(position) != null && stockGroups.get(position).getPrimary() != null && stockGroups.get(position).getPrimary().getList() != null) {
						List<tztStockStruct> stocks = new ArrayList<>();
						for (int i = 0; i < stockGroups.get(position).getPrimary().getList().size(); i++) {
							stocks.add(new tztStockStruct());
						}
						headerView.setStocks(stocks);
						headerView.fillPageIfNormal(headerView.getRootView(), stockGroups.get(0).getPrimary().getList());
					}
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// refreshing starts true, so the first setupRecyclerView builds the header.
		refreshing = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView outlives view recreation. It is inflated, and the list set up after
		// onRootViewCreated, only the first time; later calls go to onViewReused.
		if (rootView == null) {
			rootView = inflater.inflate(ResourceUtils.getLayoutId(
					null, "tzt_v23_fragment_shichang_new_layout"), null);
			onRootViewCreated();
			setupRecyclerView();
		} else {
			onViewReused();
		}
		return rootView;
	}
	
	/**
	 * Maps a numeric trade status to a flag. The not-open, noon-break and closed labels give the
	 * market-closed flag with the bishi icon, and the continuous-auction label gives the open flag
	 * with the kaishi icon. Any other label hides the view, and an empty status leaves it
	 * untouched.
	 */
	public final void setStockFlag(TextView view, String tradeStatus){
		if(!StringUtils.isEmpty(tradeStatus)){
			String labelTxt = MarketStatus.statusLabel(StringUtils.toInt(tradeStatus));
			String flagTxt = "";
			String res = "";
			if (labelTxt.equals(MarketStatus.notOpenLabel)
					|| labelTxt.equals(MarketStatus.noonBreakLabel)
					|| labelTxt.equals(MarketStatus.closedLabel)) {
				flagTxt = "闭市";
				res = "tzt_stockflag_stockicon_bishi";
			} else if (labelTxt.equals(MarketStatus.continuousAuctionLabel)) {
				flagTxt = "开市";
				res = "tzt_stockflag_stockicon_kaishi";
			}
			if(view!=null){
				if(!TextUtils.isEmpty(flagTxt)&&!TextUtils.isEmpty(res)){
					view.setVisibility(View.VISIBLE);
					// One row holds the text and the icon name, and request.buildFlagTitle turns
					// it into the view's text at the view's current text size.
					String[][] labels = new String[1][2];
					labels[0] = new String[]{flagTxt,res};
					view.setText(request.buildFlagTitle(AppContext.getApplication(), labels, "", "", (int)view.getTextSize()));
				}else{
					view.setVisibility(View.GONE);
				}
			}
		}
	}
}
