/*
 * Shows market sectors as a grouped list. Each row is either a group header, an expandable panel
 * of up to six top sectors, or a bottom divider. setupRecyclerView builds the presenter and, when
 * showTopBlock is set, a net-inflow block whose height goes into topAnswerHeight before the base
 * list is set up. setupData seeds stockGroups once with fixed rows and pushes them through
 * showQuotes, which swaps the list on the UI thread. bindRow and createRowView then use each row's
 * getTimeout() value, matched against the 1, 2 and 4 passed when the rows are seeded, to decide
 * which views show. createReq forwards refresh requests to the presenter and the inflow block, and
 * taps on sector slots go through the presenter.
 */
package app.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.tools.tztHqMenuItemStruct;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import java.util.ArrayList;
import java.util.List;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.model.Request2;
import app.hq.presenter.SectorMenuPresenter;
import app.zalvaza.BlockNetInflowView;
import app.view.QuoteView;
import app.adapter.SectorAdapter;

/**
 * Fragment that fills the base stock list with sector groups and answers quote callbacks through
 * QuoteView.
 */
public class SectorListFragment extends AbstractStockListFragment implements QuoteView{
	/**
	 * Created in setupRecyclerView. onItemTagClick and createReq null-check it, but setupData and
	 * createHotSectorLayout call it directly, so setupRecyclerView must run before either of them.
	 */
	public SectorMenuPresenter presenter;
	/**
	 * Only created when showTopBlock is true and stays null otherwise. bindRow and createRowView
	 * use it only under that same flag.
	 */
	public BlockNetInflowView topBlockManager;
	/**
	 * Read in setupRecyclerView, setupData, bindRow, createRowView and onPageDestroy; set it
	 * before onCreateView so that all of them see the same value.
	 */
	public boolean showTopBlock = true;
	/**
	 * Stores the page type in the arguments bundle under "PARAM_PAGETYPE", where it can be read
	 * back through getArguments.
	 */
	public static SectorListFragment newInstance(int pageType)
	{
		SectorListFragment f = new SectorListFragment();
		Bundle args = new Bundle();
		args.putInt("PARAM_PAGETYPE", pageType);
		f.setArguments(args);
		return f;
	}
    @Override
    public void setupRecyclerView()
    {
    	// The presenter is built first, ahead of the block and the base setup, because later steps
    	// such as setupData use it without a null check.
    	presenter = new SectorMenuPresenter(this, this);
    	if(showTopBlock)
    	{
	    	topBlockManager = new BlockNetInflowView(getActivity());
	    	topBlockManager.init(this);
	    	// The block's root height is copied into the inherited topAnswerHeight before
	    	// super.setupRecyclerView runs, so the base setup already sees it.
	    	topAnswerHeight = topBlockManager.getRootHeight();
    	}
        super.setupRecyclerView();
    }

	@Override
	public void onPageDestroy()
	{
		// Only the inflow block is handled here, and it exists only if showTopBlock was true
		// during setup; the base teardown always runs afterwards.
		if(showTopBlock)
		{
			if(topBlockManager != null)
			{
				topBlockManager.refresh();
			}
		}
		super.onPageDestroy();
	}


    @Override
    public void onVisibilityChanged(boolean visible)
    {
    	super.onVisibilityChanged(visible);
    	// Any visibility change, to shown or to hidden, asks for a refresh. createReq still drops
    	// the request while the list is scrolling.
    	createReq(true);
    }

	/**
	 * 标签点击
	 */
	@Override
	public void onItemTagClick(View view, String tagName)
	{
		// Before setupRecyclerView has run, presenter is null and the tap is ignored.
		if(presenter != null)
		{
			presenter.onItemClick(view, tagName);
		}
	}

	@Override
	public void bindRow(SectorAdapter.IndexViewHolder holder, int position)
	{
		// Skips rows that do not exist. For example, with six seeded groups, position 6 returns at
		// once and leaves the recycled holder as it was.
		if(stockGroups == null || stockGroups.size() <= position || stockGroups.get(position) == null)
			return;
		Request2 data = stockGroups.get(position);
		// The background is set before the type checks, so the divider row gets it too.
		holder.rowLayout.setBackgroundColor(backgroundColor);
		// Divider row: all four parts are hidden, so only the colored rowLayout remains as a
		// spacer.
		if(data.getTimeout() == 4)//底部分割线
		{
        	holder.groupHeaderLayout.setVisibility(View.GONE);
    		holder.titleLayout.setVisibility(View.GONE);
    		holder.extraLayout.setVisibility(View.GONE);
    		holder.childList.setVisibility(View.GONE);
			return;
		}
		// Visibility is reset for every non-divider row, because holders are recycled and one last
		// used as a divider would otherwise stay hidden.
		holder.groupHeaderLayout.setVisibility(View.GONE);
		holder.titleLayout.setVisibility(View.VISIBLE);
		holder.extraLayout.setVisibility(View.VISIBLE);
		holder.childList.setVisibility(View.VISIBLE);
		// Sector group row: the inflow block's root view gets a tag of the group key plus its
		// position, for example key "K" at position 2 gives "K2". The extra panel shows only while
		// the group is expanded (isEnabled), and the child list is hidden.
		if(showTopBlock && data.getTimeout() == 2)//板块行显示热门板块视图
		{
			String tag = stockGroups.get(position).getBody() + (position);
			topBlockManager.getRootView().setTag(tag);
			holder.extraLayout.setVisibility(data.isEnabled() ? View.VISIBLE : View.GONE);
			holder.childList.setVisibility(View.GONE);
			LinearLayout ll = holder.extraLayout;
			// The panel is rebuilt on every bind. Old children are removed and a freshly inflated
			// panel is added from the primary list.
			if(null != stockGroups.get(position).getPrimary())
			{
				ll.removeAllViews();
				View contentView = createHotSectorLayout(stockGroups.get(position).getPrimary().getList());
				ll.addView(contentView);
			}
		}
		// The arrow follows the expanded state for every non-divider row, including the inflow
		// row.
		holder.arrowImage.setImageResource(data.isEnabled() ? openStockGroupTitle : closeStockGroupTitle);
		// The title text comes from getUrl().
		holder.titleText.setText(stockGroups.get(position).getUrl());
		holder.titleText.setTextColor(groupHeaderTextColor);
		// The group key from getBody() is stored on tagView. The same key is the prefix of the
		// inflow block's tag.
		holder.tagView.setTag(stockGroups.get(position).getBody());
		holder.titleLayout.setBackgroundResource(tabTitleBackgroundColor);
	}

	@Override
	public View createRowView(View convertView, int position)
	{
		// A new title layout is inflated on every call, and convertView is not reused.
		View v = LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId( AppContext.getApplication(), "tzt_v23_shichang_new_listview_title_layout" ),null);
		// At position 0 with the top block on, the inflow block's root view is returned instead of
		// the inflated title. It is first tagged with the key plus "0" and given a top margin from
		// the dimension resource, if its params are linear or relative; any other params type
		// keeps its margin.
		if(showTopBlock && position == 0)
		{
			String tag = stockGroups.get(0).getBody() + 0;
			topBlockManager.getRootView().setTag(tag);
			if(topBlockManager.getRootView().getLayoutParams() instanceof LinearLayout.LayoutParams)
			{
				((LinearLayout.LayoutParams)topBlockManager.getRootView().getLayoutParams()).topMargin = ResourceUtils.getDimenPixelSize( null, "tzt_blocksplit_height");
			}
			else if(topBlockManager.getRootView().getLayoutParams() instanceof RelativeLayout.LayoutParams)
			{
				((RelativeLayout.LayoutParams)topBlockManager.getRootView().getLayoutParams()).topMargin = ResourceUtils.getDimenPixelSize( null, "tzt_blocksplit_height");
			}
			v = topBlockManager.getRootView();
		}
    	return v;
	}

	@Override
	public void createReq(boolean isRefresh)
	{
		// While scrolling, nothing is sent, either to the presenter or to the inflow block.
		if(scrolling)
		{
			return;
		}
		if(presenter != null)
		{
			// The presenter gets stockItems, which setupData points at the same list object as
			// stockGroups.
			presenter.setItems(stockItems);
			presenter.setPageListener(isRefresh, this);
		}
		if(topBlockManager != null)
		{
			topBlockManager.requestRanking(isRefresh);
		}
	}

	/**
	 * The sector chosen by index po opens page 1505. Its title is the name, then CRLF, then the
	 * code; for example, name "Bank" and code "881155" give "Bank\r\n881155". po must be a valid
	 * index into list.
	 */
	@Override
	public void jumpToStockDetail(View emptyView, List<tztShiChangStockListStruct> list, int po)
	{
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
				new tztHqMenuItemStruct(20199, list.get(po).getCode(), 1, list.get(po).getName(), 0));
		mBundle.putString("PARAM_TITLE", list.get(po).getName() + "\r\n" + list.get(po).getCode());
		changePage(mBundle, 1505, true);
	}

	@Override
	public void setupData()
	{
    	// Rows are seeded only while the list is empty. That gives six rows with showTopBlock
    	// (inflow, four sector groups, divider) or five without it, all created expanded. Each
    	// sector group also gets getQuoteData(6) as its primary list, which bindRow turns into the
    	// slot panel.
    	if(stockGroups.isEmpty())
    	{
	    	if(showTopBlock)
	    	{
				stockGroups.add(new Request2("板块净流入", presenter.getFirstKey(), "", true, getQuoteData(1), 1));
	    	}

			stockGroups.add(new Request2("行业板块", presenter.getSixthKey(), "", true, getQuoteData(1), 2));
			stockGroups.get(stockGroups.size()-1).setPrimary(getQuoteData(6));
			stockGroups.add(new Request2("概念板块", presenter.getFifthKey(), "", true, getQuoteData(1), 2));
			stockGroups.get(stockGroups.size()-1).setPrimary(getQuoteData(6));
			stockGroups.add(new Request2("风格板块", presenter.getFourthKey(), "", true, getQuoteData(1), 2));
			stockGroups.get(stockGroups.size()-1).setPrimary(getQuoteData(6));
			stockGroups.add(new Request2("地域板块", presenter.getThirdKey(), "", true, getQuoteData(1), 2));
			stockGroups.get(stockGroups.size()-1).setPrimary(getQuoteData(6));
			stockGroups.add(new Request2("底部分割线", presenter.getSecondKey(), "", true, getQuoteData(0), 4));
			// stockItems shares the same list object. showQuotes later replaces the stockGroups
			// reference with the result it receives, after which the two fields can point at
			// different lists.
			stockItems = stockGroups;
    	}

		// This runs on every call, seeded or not. Because the list passed is never null,
		// showQuotes always posts an update.
		presenter.setItems(stockGroups);
		showQuotes(null, stockGroups);
	}
    /**
     * 创建热门行业视图
     */
    public LinearLayout createHotSectorLayout(final List<tztShiChangStockListStruct> list)
    {
    	// A null list gives null. An empty list gives a panel whose six slots keep their layout
    	// text and have no click listeners.
    	if(list == null) return null;
		LinearLayout viewLayout = (LinearLayout)LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId( AppContext.getApplication(), "tzt_v23_shichang_remenhangye_layout" ),null);
		// The panel height is the inherited topLayoutHeight, and its width fills the parent.
		viewLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,  topLayoutHeight));
        // The layout has six fixed slots, 0 to 5, each with a clickable container and five text
        // views. Entries past index 5 are never shown, and slots without an entry keep their
        // layout defaults.
        LinearLayout hotsectorMenu0 = (LinearLayout) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye0"));
        TextView hotsector00 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye0_name"));
        TextView hotsector01 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye0_lingzhangguname"));
        TextView hotsector02 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye0_lingzhangguupranger"));
        TextView hotsector03 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye0_upranger"));
        TextView hotsector04 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye0_lingzhangnewprice"));

        LinearLayout hotsectorMenu1 = (LinearLayout) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye1"));
        TextView hotsector10 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye1_name"));
        TextView hotsector11 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye1_lingzhangguname"));
        TextView hotsector12 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye1_lingzhangguupranger"));
        TextView hotsector13 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye1_upranger"));
        TextView hotsector14 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye1_lingzhangnewprice"));

        LinearLayout hotsectorMenu2 = (LinearLayout) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye2"));
        TextView hotsector20 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye2_name"));
        TextView hotsector21 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye2_lingzhangguname"));
        TextView hotsector22 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye2_lingzhangguupranger"));
        TextView hotsector23 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye2_upranger"));
        TextView hotsector24 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye2_lingzhangnewprice"));

        LinearLayout hotsectorMenu3 = (LinearLayout) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye3"));
        TextView hotsector30 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye3_name"));
        TextView hotsector31 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye3_lingzhangguname"));
        TextView hotsector32 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye3_lingzhangguupranger"));
        TextView hotsector33 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye3_upranger"));
        TextView hotsector34 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye3_lingzhangnewprice"));

        LinearLayout hotsectorMenu4 = (LinearLayout) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye4"));
        TextView hotsector40 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye4_name"));
        TextView hotsector41 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye4_lingzhangguname"));
        TextView hotsector42 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye4_lingzhangguupranger"));
        TextView hotsector43 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye4_upranger"));
        TextView hotsector44 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye4_lingzhangnewprice"));

        LinearLayout hotsectorMenu5 = (LinearLayout) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye5"));
        TextView hotsector50 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye5_name"));
        TextView hotsector51 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye5_lingzhangguname"));
        TextView hotsector52 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye5_lingzhangguupranger"));
        TextView hotsector53 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye5_upranger"));
        TextView hotsector54 = (TextView) viewLayout.findViewById(ResourceUtils.getViewId( AppContext.getApplication(), "tzt_htscstyle_remenhangye5_lingzhangnewprice"));

    	if(list.size() > 0)
    	{
    		// The slot 0 text color comes from the presenter's change color for this entry, unless
    		// the up/down color setting is turned off.
    		int color = presenter.getChangeColor(list.get(0).getChangeAmount());
    		if(!(AppContext.session.settings.quoteSettings.isUpDownColorEnabled()))
    		{
        		color = list.get(0).getListPosition();
    		}
    		hotsector00.setText(list.get(0).getName());
    		hotsector01.setText(list.get(0).getChangeRate());
			// The "+" prefix on the hotsector03 text depends on getChangeAmount(), but the text shown
			// is getMarket(). The same pattern repeats for slots 1 to 5.
			if(!list.get(0).getChangeAmount().startsWith("-") && StringUtils.toFloat(list.get(0).getChangeAmount()) > 0)
			{
				hotsector03.setText("+" + list.get(0).getMarket());
			}
			else
			{
				hotsector03.setText(list.get(0).getMarket());
			}
    		// "%" is removed only for the sign test, and the text shown keeps it. For example,
    		// "3.2%" tests as 3.2 and shows "+3.2%", "-1.5%" shows unchanged, and "0%" is not
    		// above zero so it gets no plus.
    		String peRatio =  list.get(0).getPeRatio().replace("%", "");
			if(!peRatio.startsWith("-") && StringUtils.toFloat(peRatio) > 0)
			{
				hotsector02.setText("+" + list.get(0).getPeRatio());
			}
			else
			{
				hotsector02.setText(list.get(0).getPeRatio());
			}
    		hotsector04.setText(list.get(0).getMarketCap());
    		hotsector03.setTextColor(color);
   			hotsectorMenu0.setOnClickListener(new View.OnClickListener()
   			{
   				@Override
   				public void onClick(View v)
   				{
   					// The tapped view is stored in the inherited emptyView field before the list
   					// and slot index go to presenter.onRankClick.
   					emptyView=v;
   					presenter.onRankClick(list, 0);
   				}
   			});
    	}
		// Slots 1 to 5 repeat slot 0's filling with their own index. Each one is filled only when
		// the list has more entries than that index.
		if(list.size() > 1)
    	{
    		int color = presenter.getChangeColor(list.get(1).getMarket());
    		hotsector10.setText(list.get(1).getName());
    		hotsector11.setText(list.get(1).getChangeRate());
			if(!list.get(1).getChangeAmount().startsWith("-") && StringUtils.toFloat(list.get(1).getChangeAmount()) > 0)
			{
				hotsector13.setText("+" + list.get(1).getMarket());
			}
			else
			{
				hotsector13.setText(list.get(1).getMarket());
			}
			String peRatio =  list.get(1).getPeRatio().replace("%", "");
			if(!peRatio.startsWith("-") && StringUtils.toFloat(peRatio) > 0)
			{
				hotsector12.setText("+" + list.get(1).getPeRatio());
			}
			else
			{
				hotsector12.setText(list.get(1).getPeRatio());
			}
    		hotsector14.setText(list.get(1).getMarketCap());
    		hotsector13.setTextColor(color);
    		hotsectorMenu1.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
   					emptyView=v;
    				presenter.onRankClick(list, 1);
    			}
    		});
    	}
    	// Slot 2 needs at least three entries.
    	if(list.size() > 2)
    	{
    		int color = presenter.getChangeColor(list.get(2).getMarket());
    		hotsector20.setText(list.get(2).getName());
    		hotsector21.setText(list.get(2).getChangeRate());
			if(!list.get(2).getChangeAmount().startsWith("-") && StringUtils.toFloat(list.get(2).getChangeAmount()) > 0)
			{
				hotsector23.setText("+" + list.get(2).getMarket());
			}
			else
			{
				hotsector23.setText(list.get(2).getMarket());
			}
			String peRatio = list.get(2).getPeRatio().replace("%", "");
			if(!peRatio.startsWith("-") && StringUtils.toFloat(peRatio) > 0)
			{
				hotsector22.setText("+" + list.get(2).getPeRatio());
			}
			else
			{
				hotsector22.setText(list.get(2).getPeRatio());
			}
    		hotsector24.setText(list.get(2).getMarketCap());
    		hotsector23.setTextColor(color);
    		hotsectorMenu2.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
   					emptyView=v;
    				presenter.onRankClick(list, 2);
    			}
    		});
    	}
    	// Slot 3 needs at least four entries.
    	if(list.size() > 3)
    	{
    		int color = presenter.getChangeColor(list.get(3).getMarket());
    		hotsector30.setText(list.get(3).getName());
    		hotsector31.setText(list.get(3).getChangeRate());
			if(!list.get(3).getChangeAmount().startsWith("-") && StringUtils.toFloat(list.get(3).getChangeAmount()) > 0)
			{
				hotsector33.setText("+" + list.get(3).getMarket());
			}
			else
			{
				hotsector33.setText(list.get(3).getMarket());
			}
			String peRatio = list.get(3).getPeRatio().replace("%", "");
			if(!peRatio.startsWith("-") && StringUtils.toFloat(peRatio) > 0)
			{
				hotsector32.setText("+" + list.get(3).getPeRatio());
			}
			else
			{
				hotsector32.setText(list.get(3).getPeRatio());
			}
    		hotsector34.setText(list.get(3).getMarketCap());
    		hotsector33.setTextColor(color);
    		hotsectorMenu3.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
      				emptyView=v;
    				presenter.onRankClick(list, 3);
    			}
    		});
    	}
    	// Slot 4 needs at least five entries.
    	if(list.size() > 4)
    	{
    		int color = presenter.getChangeColor(list.get(4).getMarket());
    		hotsector40.setText(list.get(4).getName());
    		hotsector41.setText(list.get(4).getChangeRate());
			if(!list.get(4).getChangeAmount().startsWith("-") && StringUtils.toFloat(list.get(4).getChangeAmount()) > 0)
			{
				hotsector43.setText("+" + list.get(4).getMarket());
			}
			else
			{
				hotsector43.setText(list.get(4).getMarket());
			}
			String peRatio =  list.get(4).getPeRatio().replace("%", "");
			if(!peRatio.startsWith("-") && StringUtils.toFloat(peRatio) > 0)
			{
				hotsector42.setText("+" + list.get(4).getPeRatio());
			}
			else
			{
				hotsector42.setText(list.get(4).getPeRatio());
			}
    		hotsector44.setText(list.get(4).getMarketCap());
    		hotsector43.setTextColor(color);
    		hotsectorMenu4.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
     				emptyView=v;
    				presenter.onRankClick(list, 4);
    			}
    		});
    	}

    	// This is the last slot. The layout has no view for a seventh entry, so longer lists show
    	// the same as a list of six.
    	if(list.size() > 5)
    	{
    		int color = presenter.getChangeColor(list.get(5).getMarket());
    		hotsector50.setText(list.get(5).getName());
    		hotsector51.setText(list.get(5).getChangeRate());
			if(!list.get(5).getChangeAmount().startsWith("-") && StringUtils.toFloat(list.get(5).getChangeAmount()) > 0)
			{
				hotsector53.setText("+" + list.get(5).getMarket());
			}
			else
			{
				hotsector53.setText(list.get(5).getMarket());
			}

			String peRatio =  list.get(5).getPeRatio().replace("%", "");
			if(!peRatio.startsWith("-") && StringUtils.toFloat(peRatio) > 0)
			{
				hotsector52.setText("+" + list.get(5).getPeRatio());
			}
			else
			{
				hotsector52.setText(list.get(5).getPeRatio());
			}
    		hotsector54.setText(list.get(5).getMarketCap());
    		hotsector53.setTextColor(color);
    		hotsectorMenu5.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				emptyView=v;
    				presenter.onRankClick(list, 5);
    			}
    		});
    	}

    	// bindRow adds the returned panel into the group's extraLayout.
    	return viewLayout;
    }

		@Override
		public void showQuotes(LinkRequest request, final ArrayList<Request2> result) {
			if (result != null) {
				// Both the field swap and the adapter update run later on the UI thread through
				// post. A null result changes nothing.
				stockRecyclerView.post(new Runnable() {
					@Override
					public void run() {
						// stockGroups is replaced even when the adapter update below is skipped.
						stockGroups = result;
						// 0: idle scroll state
						if (stockRecyclerView.getScrollState() == 0
								|| !stockRecyclerView.isComputingLayout()) {
							// The adapter is skipped only when the list is both not idle and
							// computing layout. In that case it keeps its old items until a later
							// showQuotes.
							adapter.setItems(stockGroups);
						}
					}
				});
			}

		}

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			// Only delegates to the base class.
			super.onCreate(savedInstanceState);
  		}

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	    {
	    	// The root view is cached. The first call inflates it, then runs onRootViewCreated and
	    	// setupRecyclerView in that order, so setup happens once per fragment instance. Later
	    	// calls return the same view after onViewReused.
	    	if(rootView == null)
	    	{
	    		rootView = inflater.inflate(ResourceUtils.getLayoutId( null, "tzt_v23_fragment_shichang_new_layout"), null);
	    		onRootViewCreated();
	            setupRecyclerView();
	    	}
			else
			{
				onViewReused();
			}
    		return rootView;
	    }
}
