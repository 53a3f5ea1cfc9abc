/*
 * Shows market sectors as a grouped, expandable list in which each Request2 group becomes a row
 * with its own child RecyclerView of stocks, and a MarketOverviewView can take the first row.
 * createReq asks the HqBankuaiMenu presenter for data and passes this fragment as the QuoteView.
 * showQuotes later swaps the new groups into stockGroups through a post on the list. bindRow
 * styles each group row and wires its child adapter through setupChildAdapter, whose listener
 * sends child creation and binding back to createChildViewHolder and bindStockItem. setupHeader
 * runs before the base list setup.
 */
package app.market;

import android.graphics.Typeface;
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

import app.zalvaza.MarketOverviewView;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.hq.presenter.HqBankuaiMenu;
import app.model.Request2;
import app.view.QuoteView;

import com.control.utils.Pub;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import app.adapter.SectorAdapter;
import app.adapter.StockAdapter;

import model2.MainThreadCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class HotSectorFragment extends AbstractStockListFragment implements QuoteView {
	/**
	 * Built by inflateHeader; onDestroyView re-inflates it only when it already exists and
	 * requested is true.
	 */
	public LinearLayout headerLayout;
	public MarketOverviewView headerView;

	/**
	 * Must be set before any row binds: createReq and onItemTagClick skip their work while it is
	 * null, but bindRow and bindStockItem call it without a check.
	 */
	public HqBankuaiMenu presenter;
	
	@Override
	public void setupRecyclerView() {
		// The header is prepared first because createRowView returns headerView for row 0 while
		// refreshing is set, so it has to be in place before rows are created.
		setupHeader();
		super.setupRecyclerView();
	}
	
	@Override
	public void onDestroyView() {
		// requested is cleared in onCreate, so headerLayout is rebuilt here only if the flag was
		// set again later.
		if (headerLayout != null && requested) {
			inflateHeader();
		}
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

	/**
	 * item点击调用方法
	 */
	@Override
	public void onItemTagClick(View view, String tag) {
		if (presenter != null) {
			presenter.onMenuClick(view, tag);
		}
	}
	
	/**
	 * 请求数据方法
	 */
	@Override
	public void createReq(boolean refresh) {
		// While scrolling, nothing is requested and nothing is queued, so a later call has to
		// trigger the refresh.
		if (scrolling) {
			return;
		}
		if (headerView != null && presenter != null) {
			// The overview header reloads only when the presenter is not ready yet or
			// shouldRefreshGroup reports that the presenter's index key needs it; the sector list
			// below is requested either way.
			if (!presenter.isReady() || shouldRefreshGroup(presenter.getIndexKey())) {
				headerView.requestData(refresh);
			}
		}
		if (presenter != null) {
			// stockItems goes to the presenter before requestData, and this fragment is passed as
			// the QuoteView.
			presenter.setMenuList(stockItems);
			presenter.requestData(refresh, this);
		}
	}

	/**
	 * 把数据赋值到每行
	 */
	@Override
	public void bindRow(SectorAdapter.IndexViewHolder holder, int position) {
		// An out-of-range position or a null group leaves the holder exactly as it was last bound.
		if(stockGroups != null && stockGroups.size()>position){
			if(stockGroups.get(position) != null){
				Request2 data = stockGroups.get(position);
				holder.rowLayout.setBackgroundColor(backgroundColor);
				// A group whose getTimeout() is 4 shows nothing: all four sections are hidden and
				// nothing else is bound.
				if(data.getTimeout() == 4){
					holder.groupHeaderLayout.setVisibility(View.GONE);
					holder.titleLayout.setVisibility(View.GONE);
					holder.extraLayout.setVisibility(View.GONE);
					holder.childList.setVisibility(View.GONE);
					return;
				}
				// Holders are recycled, so every section's visibility is reset here before the
				// choices below; without this, a row last used for a hidden group would stay
				// blank.
				holder.groupHeaderLayout.setVisibility(View.GONE);
				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.extraLayout.setVisibility(View.VISIBLE);
				holder.childList.setVisibility(View.VISIBLE);
				
				// A group without fallback data shows no child list; otherwise the list follows
				// isEnabled and its adapter gets the group's stocks.
				if(data.getFallback()!=null){
					holder.childList.setVisibility(data.isEnabled()?View.VISIBLE:View.GONE);
					setupChildAdapter(holder.childList.getAdapter(), data, position, false);// 为子列表设置adapter
				}else{
					holder.childList.setVisibility(View.GONE);
				}
				// extraLayout, shown by the reset above, ends up hidden for every group that
				// reaches this point.
				holder.extraLayout.setVisibility(View.GONE);
				
				// The group body is compared with eight presenter group names. A match turns the
				// row into a large section header with getUrl() text and hides the normal title
				// row. An empty body always takes the else branch.
				String groupTag = data.getBody();
				if(!StringUtils.isEmpty(groupTag)
						&&(groupTag.equals(presenter.getTransferGroupName())
						||groupTag.equals(presenter.getTierGroupName())
						||groupTag.equals(presenter.getDelistedGroupName())
						||groupTag.equals(presenter.getPreferredGroupName())
						||groupTag.equals(presenter.getIssuanceGroupName())
						||groupTag.equals(presenter.getInnovationGroupName())
						||groupTag.equals(presenter.getBaseGroupName())
						||groupTag.equals(presenter.getConstituentGroupName()))){
					holder.groupHeaderLayout.setVisibility(View.VISIBLE);
					holder.titleLayout.setVisibility(View.GONE);
					holder.groupHeaderText.setText(data.getUrl());
					holder.groupHeaderText.setTextColor(bigGroupHeaderTextColor);
				}else{
					// The close icon shows while the group is enabled, which is when its child
					// list is visible; otherwise the open icon shows.
					holder.arrowImage.setImageResource(data.isEnabled() ? closeStockGroupTitle : openStockGroupTitle);
					// First-listing and additional-issue groups get red title text; every other
					// title uses groupHeaderTextColor.
					if(!StringUtils.isEmpty(groupTag)
						&&(groupTag.equals(presenter.getFirstListingName())||groupTag.equals(presenter.getAdditionalIssueName()))){
						holder.titleText.setText(data.getUrl());
						holder.titleText.setTextColor(Pub.colorRed);
					}else{
						holder.titleText.setText(data.getUrl());
						holder.titleText.setTextColor(groupHeaderTextColor);
					}
					holder.titleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				    // The title fills the width at a height of pageSize, with a 17dp left indent
				    // and weight 1 inside its LinearLayout parent.
				    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pageSize);
					params.leftMargin = ResourceUtils.intDpToPx(17);
					params.weight = 1;

					holder.titleText.setLayoutParams(params);
					// tagView carries the group body, the same key used above to choose the header
					// style.
					holder.tagView.setTag(data.getBody());
					holder.titleLayout.setBackgroundResource(tabTitleBackgroundColor);
					holder.titleLayout.setVisibility(View.VISIBLE);
					holder.groupHeaderLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Rewires the recycled child adapter for this group on each bind. The listener sends clicks to
	 * jumpToStockDetail and hands holder creation and binding to this fragment. The cast assumes
	 * childList's adapter is a StockAdapter. Items are replaced only when the fallback data has a
	 * list, so a group without one keeps the adapter's previous items.
	 */
	public void setupChildAdapter(final RecyclerView.Adapter adapter, final Request2 data, final int groupPosition, final boolean refreshing) {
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
		if (data.getFallback() != null && data.getFallback().getList() != null) {
			stockAdapter.setItems(data.getFallback().getList(), groupPosition);
		}
	}
	
	@Override
	public View createRowView(View convertView, int position) {
		// Row 0 while refreshing is the overview header itself. It is tagged with group 0's body
		// plus "0" (body "X" gives "X0") and gets the tzt_blocksplit_height top margin, applied
		// only to LinearLayout or RelativeLayout params. headerView must be non-null and
		// stockGroups non-empty here.
		if (refreshing && position == 0) {
			headerView.getRootView().setTag(stockGroups.get(0).getBody() + 0);
			if (headerView.getRootView().getLayoutParams() instanceof LinearLayout.LayoutParams) {
				((LinearLayout.LayoutParams) headerView.getRootView().getLayoutParams()).topMargin = 
						ResourceUtils.getDimenPixelSize(null, "tzt_blocksplit_height");
			} else if (headerView.getRootView().getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				((RelativeLayout.LayoutParams) headerView.getRootView().getLayoutParams()).topMargin = 
						ResourceUtils.getDimenPixelSize(null, "tzt_blocksplit_height");
			}
			return headerView.getRootView();
		}
		
		// Every other row gets a freshly inflated title layout; convertView is not reused.
		return LayoutInflater.from(AppContext.getApplication()).inflate(
				ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_shichang_new_listview_title_layout"), null);
	}
	
	/**
	 * itemView and type are ignored, and a new stock row layout is inflated each time, built with
	 * the flag false.
	 */
	public RecyclerView.ViewHolder createChildViewHolder(View itemView, int type, boolean refreshing) {
		return new StockAdapter.StockViewHolder(
				LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId(
						AppContext.getApplication(), "tzt_v23_shichang_layout_recyclerviewholder"), null), false);
	}

	/**
	 * Binds one stock of one group into a child row. It returns without changes when the holder
	 * type, the group, its fallback data, the list or the position does not fit.
	 */
	public void bindStockItem(final RecyclerView.ViewHolder holder, final int groupPosition, final int position) {
		if (holder instanceof StockAdapter.StockViewHolder) {
			final StockAdapter.StockViewHolder stockHolder = (StockAdapter.StockViewHolder) holder;
			// Every child row is forced to full width and pageSize height, the same height the
			// title rows use.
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
				if(stockGroups.get(groupPosition).getFallback().getList() == null){
					createReq(true);
					return;
				}
				tztShiChangStockListStruct _stock = stockGroups.get(groupPosition).getFallback().getList().get(position);
				// Both text colors come from chooseByMode, combining a flag derived from the
				// stock's market value with its list position.
				int changeRatioFlag = presenter.getChangeColorAlt(_stock.getMarket());
				int hqDataFlag = _stock.getListPosition();
				// This captures the previously displayed value before valueText is overwritten
				// below, when the holder showed the same code (otherwise 0); the flash logic
				// compares against it.
				float preValue = (_stock.getCode() != null && _stock.getCode().equals(stockHolder.codeText.getText().toString()))
						? StringUtils.toFloat(stockHolder.valueText.getText().toString()) : 0f;
				float curValue = StringUtils.toFloat(_stock.getCode2());
				presenter.bindChangeText(request, stockGroups.get(groupPosition).getFallback().getList(), position, stockHolder.flagText);
	
				// A missing name or change amount is shown as "--".
				String nameTxt = TextUtils.isEmpty(_stock.getStockName())?"--":_stock.getStockName();
				stockHolder.nameText.setText(nameTxt);				
				stockHolder.codeText.setText(_stock.getCode());
				stockHolder.valueText.setText(_stock.getCode2());
				stockHolder.valueText.setTextColor(presenter.chooseByMode(changeRatioFlag, hqDataFlag));
				String priceTxt = !TextUtils.isEmpty(_stock.getChangeAmount())?_stock.getChangeAmount():"--";
				stockHolder.changeValueText.setText(priceTxt);
				stockHolder.changeValueText.setTextColor(presenter.chooseByMode(changeRatioFlag, hqDataFlag));
				
				// The market column is filled only when the change column is not hidden in the
				// display settings and the holder has that view.
				if (!AppContext.session.settings.display.isChangeHidden()) {
					if (stockHolder.changeText != null) {
						stockHolder.changeText.setText(_stock.getMarket());
						stockHolder.changeText.setTextColor(presenter.chooseByMode(changeRatioFlag, hqDataFlag));
					}
				}
				if(AppContext.session.settings.display.isAlternateRowColor()){
					setRowBackground(stockHolder.itemView, position);
				}
				// A flash needs both values above zero and different. A recycled holder that last
				// showed another code gives preValue 0, so there is no flash; going from 10.5 to
				// 10.2 shows the flushdown drawable.
				if(AppContext.session.settings.display.isFlushEnabled()){
					final ImageView flushView = stockHolder.flushImage;
					if(preValue>0&&curValue>0&&preValue!=curValue){
						if(curValue>preValue){
							flushView.setImageResource(ResourceUtils.getDrawableId(AppContext.getApplication(),"tzt_v23_table_bg_flushup"));
						}else if(curValue<preValue){
							flushView.setImageResource(ResourceUtils.getDrawableId(AppContext.getApplication(),"tzt_v23_table_bg_flushdown"));
						}
						flushView.setVisibility(View.VISIBLE);
						// The overlay is hidden again by a MainThreadCallback created with 1000L;
						// flushView is final so the callback can reach it.
						new MainThreadCallback(1000L){

							@Override
							public void callBack() {
								flushView.setVisibility(View.GONE);
							}
						};
					}
				}
				
				// The tag is the group body plus the row position, so body "X" at position 3 gives
				// "X3".
				stockHolder.nameText.setTag(stockGroups.get(groupPosition).getBody() + position);
				stockHolder.nameText.setTextColor(tabTitleTextColor);
				return;
			}
		}
	}
	
	@Override
	public void loadThemeValues() {
		super.loadThemeValues();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// refreshing starts on, so row 0 renders the overview header. requested starts off, so
		// onDestroyView will not re-inflate headerLayout unless the flag is set later.
		refreshing = true;
		requested = false;
	}
	
	public void setupHeader() {
		throw null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView outlives view recreation. It is inflated, and the list set up after
		// onRootViewCreated, only the first time; later calls go to onViewReused and return the
		// same view.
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
	
	@Override
	public void showQuotes(final LinkRequest request, final ArrayList<Request2> groups) {
		if (groups != null) {
			// The swap is deferred to the RecyclerView's message queue instead of changing
			// stockGroups during the caller's current work; null groups are ignored entirely.
			stockRecyclerView.post(new Runnable() {

				@Override
				public void run() {
					stockGroups = groups;
					// stockGroups is always replaced, but the adapter gets the list only when the
					// view is idle or not computing layout; otherwise the adapter keeps the
					// previous list until the next showQuotes.
					if (stockRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || !stockRecyclerView.isComputingLayout()) {
						adapter.setItems(stockGroups);
					}
				}
				
			});
		}
	}
	
	/**
	 * 初始化板块行情
	 */
	public void inflateHeader() {
		// Inflates a new sector header layout with no parent and replaces headerLayout; nothing
		// here attaches it to a view.
		headerLayout = (LinearLayout)LayoutInflater.from(AppContext.getApplication()).inflate(
				ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_shichang_remenhangye_layout"), null);
		
	}
}
