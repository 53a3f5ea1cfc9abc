/*
 * Shows a swipeable strip with one page per block, where each page draws up to five stocks as
 * vertical bars scaled by the net inflow parsed from their volume text. init loads colours and the
 * block list from a resource string, builds one inflated page and one indicator dot per block, and
 * sends a ranking request for the first block. The selected page is tracked by selectedKey, which
 * holds that block's update-time field. Paging, indicator state, request targeting and response
 * matching all compare against it. Ranking responses are posted to the root view, cached on the
 * matching block and bound into its page by bindPage, so buildViews must run before any request or
 * refresh.
 */
package app.zalvaza;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.quote.rank.RankListQuery;
import app.page.PageHost;
import app.quote.QuoteResult;
import market.model.StockListHolder;

import com.control.utils.Pub;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import java.util.ArrayList;
import java.util.List;

public class BlockNetInflowView {
	// 视图
	public LinearLayout rootLayout;
	public ViewPager viewPager;
	public LinearLayout indicatorLayout;

	// 主数据
	public List<StockListHolder> blocks;
	/**
	 * Update-time field of the selected block, used as the page key; blocks that share that field
	 * all match the same key.
	 */
	public String selectedKey = "";
	/**
	 * Built by buildViews in block order, so index i in each of these lists belongs to
	 * blocks.get(i).
	 */
	public List<ImageView> indicatorDots;
	public List<LinearLayout> pageViews;

	/**
	 * Whole view height; buildViews gives the pager this minus the 20dp indicator strip, so 150dp
	 * leaves 130dp for pages.
	 */
	public int rootHeight = ResourceUtils.intDpToPx(150);
	/**
	 * The bar for the largest absolute inflow on a page gets this height; any nonzero value whose
	 * bar would be shorter than minBarHeight is raised to it.
	 */
	public int maxBarHeight = ResourceUtils.intDpToPx(40);
	public int minBarHeight = ResourceUtils.intDpToPx(1);
	/**
	 * Sent as the query's accountIndex, and turned into the sort type 41 * 2 + 1 = 83 when opening
	 * the full list.
	 */
	public int sortField = 41;

	// 颜色
	public int riseColor;
	public int downColor;
	public int nameColor;
	public int headerTextColor;

	public PageHost pageHost;

	public BlockNetInflowView(Context c) {
	}

	public View getRootView() {
		return rootLayout;
	}

	public int getRootHeight() {
		return rootHeight;
	}

	/**
	 * Reads the four colours used by bindPage; refresh calls it again so the next bind picks up
	 * changed values.
	 */
	public final void loadColors() {
		riseColor = ResourceUtils
				.getColor4(null, "tzt_v23_rise_color");
		downColor = ResourceUtils
				.getColor4(null, "tzt_v23_down_color");
		nameColor = ResourceUtils.getColor4(null,
				"tzt_v23_squareform_stockname2_color");
		headerTextColor = ResourceUtils
				.getColor4(null, "tzt_v23_table_group_header_text_color");
	}

	/**
	 * Parses the block list resource into StockListHolder items in row order. An empty resource
	 * leaves blocks untouched, so on first use it stays null and init stops before building views.
	 * Each row needs at least four fields, read as title, count, code and update time; shorter or
	 * null rows are skipped.
	 */
	public final void loadBlocks() {
		String blockListStr = ResourceUtils.getStringValue(null,
				"tztblocknetinflow");

		if (StringUtils.isEmpty(blockListStr))
			return;
		String[][] snInfoCountSplit = StringUtils.parseGrid(blockListStr);
		if (snInfoCountSplit != null && snInfoCountSplit.length > 0) {
			// A fresh list replaces any earlier one, so calling this again drops stocks cached on
			// the old items.
			blocks = new ArrayList<StockListHolder>();
			for (int i = 0; i < snInfoCountSplit.length; i++) {
				if (snInfoCountSplit[i] == null
						|| snInfoCountSplit[i].length < 4)
					continue;

				StockListHolder blockItem = new StockListHolder();
				blockItem.setTitle(snInfoCountSplit[i][0]);
				blockItem.setCount(StringUtils.parseInt(snInfoCountSplit[i][1]));
				blockItem.setCode(snInfoCountSplit[i][2]);
				blockItem.setUpdateTime(snInfoCountSplit[i][3]);
				blocks.add(blockItem);
			}
		}
	}

	/**
	 * Builds the root, one inflated page and one 4dp dot per block, the pager and the dot row,
	 * then selects the first block. Requires blocks to be non-empty, which init checks before
	 * calling it.
	 */
	@SuppressWarnings("deprecation")
	public final void buildViews() {

		rootLayout = new LinearLayout(AppContext.getApplication());
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, rootHeight));
		rootLayout.setGravity(Gravity.CENTER);
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		int indicatorHeight = ResourceUtils.intDpToPx(20);

		pageViews = new ArrayList<LinearLayout>();
		indicatorDots = new ArrayList<ImageView>();
		int indicatorRes = ResourceUtils.getDrawableId(AppContext
				.getApplication(), "tzt_v23_scrollerview_page_indicator_bg");
		LinearLayout layout;
		LinearLayout.LayoutParams indicatorParams;
		ImageView indicatorDot;
		// Pages are inflated up front rather than on demand. Every dot starts disabled until
		// updateIndicators runs.
		for (int index = 0; index < blocks.size(); index++) {
			layout = (LinearLayout) LayoutInflater.from(
					AppContext.getApplication()).inflate(
					ResourceUtils.getLayoutId(AppContext.getApplication(),
							"tzt_v23_shichang_blocknetinflow_layout"), null);

			pageViews.add(layout);

			indicatorParams = new LinearLayout.LayoutParams(ResourceUtils
					.intDpToPx(4), ResourceUtils.intDpToPx(4));
			indicatorDot = new ImageView(AppContext.getApplication());
			indicatorDot.setImageResource(indicatorRes);

			indicatorParams.rightMargin = ResourceUtils.intDpToPx(5);
			indicatorDot.setLayoutParams(indicatorParams);
			indicatorDot.setEnabled(false);
			indicatorDots.add(indicatorDot);
		}

		viewPager = new ViewPager(AppContext.getApplication());
		LinearLayout.LayoutParams viewPagerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, rootHeight - indicatorHeight);
		viewPager.setLayoutParams(viewPagerParams);
		viewPager.setAdapter(new BlockPagerAdapter(pageViews));
		viewPager.addOnPageChangeListener(new PageChangeListener());
		// Keeps up to two pages on each side attached, so nearby pages are not removed through
		// destroyItem while swiping.
		viewPager.setOffscreenPageLimit(2);
		rootLayout.addView(viewPager);

		indicatorLayout = new LinearLayout(AppContext.getApplication());
		indicatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				indicatorHeight);
		indicatorLayout.setLayoutParams(indicatorParams);
		indicatorLayout.setGravity(Gravity.CENTER);
		for (int index = 0; index < indicatorDots.size(); index++) {
			indicatorLayout.addView(indicatorDots.get(index));
		}
		rootLayout.addView(indicatorLayout);

		if (rootLayout != null) {
			rootLayout
					.setBackgroundColor(ResourceUtils
							.getColor4(
									null,
									"tzt_v23_table_background_color"));
		}

		// The first block becomes the selected key so the dots and the first request match page 0,
		// where the pager starts.
		selectedKey = blocks.get(0).getUpdateTime();
		updateIndicators();
	}

	/**
	 * Reloads colours and rebinds the selected page from its cached stocks without sending a new
	 * request; every page whose key matches is rebound. The background set in buildViews is
	 * replaced with Pub.colorWhite here.
	 */
	public void refresh() {
		loadColors();

		if (rootLayout != null)
			rootLayout.setBackgroundColor(Pub.colorWhite);

		for (int page = 0; page < blocks.size(); page++) {
			if (selectedKey.equals(blocks.get(page).getUpdateTime())) {
				bindPage(pageViews.get(page), blocks.get(page).getStocks());
			}
		}
	}

	/**
	 * Asks for the top five stocks of the selected block and binds them when they arrive. If no
	 * block matches selectedKey, the query is built with 20191 and an empty code. isAutoScroll is
	 * passed straight to doSend.
	 */
	public void requestRanking(final boolean isAutoScroll) {
		if (blocks == null || blocks.size() < 1)
			return;

		int blockNum = 20191;
		String code = "";
		for (int index = 0; index < blocks.size(); index++) {
			if (selectedKey.equals(blocks.get(index).getUpdateTime())) {
				blockNum = blocks.get(index).getCount();
				code = blocks.get(index).getCode();
				break;
			}
		}

		// Captured at send time so the response can be compared with whatever key is current when
		// it arrives.
		final String requestKey = selectedKey;
		RankListQuery rankQuery = new RankListQuery(blockNum, null) {

			@Override
			public void showLinkError(LinkRequest linkRequest) {

			}

			@Override
			public void onRankData(LinkRequest linkRequest,
					final QuoteResult result) {
				// The result is handled inside a Runnable posted to rootLayout, so views are
				// touched from the thread that runs the view's message queue.
				rootLayout.post(new Runnable() {
					@Override
					public void run() {
						rootLayout.post(new Runnable() {
							@Override
							public void run() {
							}
						});
						if (result == null
								|| result.getList() == null
								|| result.getList().size() < 1) {
							return;
						}

						if (blocks == null || blocks.size() < 1){
							return;
						}

						// If the page changed since the request was sent, the response is
						// dropped. An empty or missing result returns early and keeps the stocks
						// cached from before.
						if (!requestKey.equals(selectedKey)) {
							return;
						}
						List<tztShiChangStockListStruct> innerStocks = result
								.getList();
						for (int page = 0; page < blocks.size(); page++) {
							if (selectedKey
									.equals(blocks.get(page).getUpdateTime())) {
								// Caching on the block lets onPageSelected and refresh redraw this
								// page later without waiting for a new response.
								blocks.get(page).setStocks(innerStocks);
								bindPage(pageViews.get(page), innerStocks);
								break;
							}
						}
					}
				});
			}
		};
		rankQuery.startPos = 0;
		// Five matches the five bar columns in bindPage; any extra rows would not be shown.
		rankQuery.maxCount = 5;
		rankQuery.stockCode = code;
		rankQuery.accountIndex = sortField;
		rankQuery.direction = Pub.tztDirectionType.Direction_Descend;
		rankQuery.needCheck = "1|32|2|162|4|";
		rankQuery.doSend(isAutoScroll);
	}

	/**
	 * Order matters: colours and blocks must be loaded before buildViews and requestRanking use
	 * them. With no blocks nothing is built, and getRootView returns null.
	 */
	public void init(PageHost host) {
		pageHost = host;
		loadColors();
		loadBlocks();
		if (blocks == null || blocks.size() < 1)
			return;

		buildViews();
		requestRanking(false);
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int page, float arg1, int arg2) {
		}

		/**
		 * Switches the selection, redraws the dots, shows the cached stocks at once (all columns
		 * hidden if none are cached yet) and then requests fresh data with auto-scroll set.
		 * Positions outside the block list are ignored.
		 */
		@Override
		public void onPageSelected(int position) {
			if (blocks == null || blocks.size() < 1)
				return;

			if (position >= 0 && position < blocks.size()) {
				selectedKey = blocks.get(position).getUpdateTime();
				updateIndicators();
				bindPage(pageViews.get(position), blocks.get(position)
						.getStocks());
				requestRanking(true);
			}
		}
	}

	/**
	 * Serves the pre-built page views by position. Items are the views themselves, which is why
	 * isViewFromObject compares identity.
	 */
	public class BlockPagerAdapter extends PagerAdapter {
		public List<LinearLayout> pageViews = new ArrayList<LinearLayout>();

		public BlockPagerAdapter(List<LinearLayout> views) {
			pageViews = views;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public void destroyItem(final ViewGroup container, final int page,
				final Object object) {
			((ViewPager) container).removeView(pageViews.get(page));
		}

		/**
		 * Adds the existing view rather than inflating one, so a page keeps its bound contents
		 * after it is removed and added back.
		 */
		@Override
		public Object instantiateItem(final View container, final int page) {
			((ViewPager) container).addView(pageViews.get(page));
			return pageViews.get(page);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * The dot whose block matches selectedKey is disabled and all others are enabled. Indexes
	 * blocks by dot index, relying on both lists having one entry per block.
	 */
	public final void updateIndicators() {
		if (blocks == null || blocks.size() < 1)
			return;

		for (int index = 0; index < indicatorDots.size(); index++) {
			if (selectedKey.equals(blocks.get(index).getUpdateTime())) {
				indicatorDots.get(index).setEnabled(false);
			} else {
				indicatorDots.get(index).setEnabled(true);
			}
		}
	}

	/**
	 * Fills one page: the title, the click target that opens the full list, then up to five
	 * columns of value text, bar and name, taken from data in order. Columns beyond data.size()
	 * are made invisible, so null or empty data hides all five.
	 */
	public final void bindPage(LinearLayout layout,
			List<tztShiChangStockListStruct> data) {
		if (layout == null)
			return;

		try {
			TextView titleView = (TextView) layout.findViewById(ResourceUtils
					.getViewId(AppContext.getApplication(),
							"tzt_shichang_blocknetinflow_title"));
			LinearLayout moreLayout = (LinearLayout) layout
					.findViewById(ResourceUtils.getViewId(AppContext
							.getApplication(),
							"tzt_shichang_blocknetinflow_more_layout"));
			// Reads selectedKey when clicked, not when bound, so the opened list starts on the
			// block showing at that moment. Does nothing without a pageHost.
			moreLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pageHost != null) {
						Bundle mBundle = new Bundle();
						mBundle.putBoolean(
								"PARAM_PAIMING_SHOWSTOCKMENU", true);
						mBundle.putString(
								"PARAM_PAIMING_STOCKMENUKEY",
								"tztblocknetinflow");
						mBundle.putBoolean(
								"PARAM_PAIMING_STOCKMENUSMOOTH",
								false);
						mBundle.putString("PARAM_TITLE", "看主力资金");
						mBundle.putString(
								"PARAM_PAIMING_STOCKNEEDCHECK",
								"1|2|4|162|32|");

						mBundle.putString(
								"PARAM_PAIMING_SELECTEDSTOCKMENU",
								selectedKey);

						// With sortField at 41 this sends 83.
						mBundle.putInt("PARAM_PAIMING_SOTRTTYPE",
								sortField * 2 + 1);
						pageHost.changePage(mBundle,
								1208, true);
					}
				}
			});

			LinearLayout col1Layout = (LinearLayout) layout
					.findViewById(ResourceUtils.getViewId(AppContext
							.getApplication(),
							"tzt_shichang_blocknetinflow1_layout"));
			TextView col1NetInflowView = (TextView) layout
					.findViewById(ResourceUtils
							.getViewId(AppContext.getApplication(),
									"tzt_shichang_blocknetinflow1_netinflow"));
			View barView = layout.findViewById(ResourceUtils.getViewId(
					AppContext.getApplication(),
					"tzt_shichang_blocknetinflow1_bar"));
			TextView col1NameView = (TextView) layout.findViewById(ResourceUtils
					.getViewId(AppContext.getApplication(),
							"tzt_shichang_blocknetinflow1_name"));

			LinearLayout col2Layout = (LinearLayout) layout
					.findViewById(ResourceUtils.getViewId(AppContext
							.getApplication(),
							"tzt_shichang_blocknetinflow2_layout"));
			TextView col2NetInflowView = (TextView) layout
					.findViewById(ResourceUtils
							.getViewId(AppContext.getApplication(),
									"tzt_shichang_blocknetinflow2_netinflow"));
			View barView2 = layout.findViewById(ResourceUtils.getViewId(
					AppContext.getApplication(),
					"tzt_shichang_blocknetinflow2_bar"));
			TextView col2NameView = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext
					.getApplication(),
					"tzt_shichang_blocknetinflow2_name"));

			LinearLayout col3Layout = (LinearLayout) layout
					.findViewById(ResourceUtils.getViewId(AppContext
							.getApplication(),
							"tzt_shichang_blocknetinflow3_layout"));
			TextView col3NetInflowView = (TextView) layout
					.findViewById(ResourceUtils
							.getViewId(AppContext.getApplication(),
									"tzt_shichang_blocknetinflow3_netinflow"));
			View barView3 = layout.findViewById(ResourceUtils.getViewId(
					AppContext.getApplication(),
					"tzt_shichang_blocknetinflow3_bar"));
			TextView col3NameView = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext
					.getApplication(),
					"tzt_shichang_blocknetinflow3_name"));

			LinearLayout col4Layout = (LinearLayout) layout
					.findViewById(ResourceUtils.getViewId(AppContext
							.getApplication(),
							"tzt_shichang_blocknetinflow4_layout"));
			TextView col4NetInflowView = (TextView) layout
					.findViewById(ResourceUtils
							.getViewId(AppContext.getApplication(),
									"tzt_shichang_blocknetinflow4_netinflow"));
			View barView4 = layout.findViewById(ResourceUtils.getViewId(
					AppContext.getApplication(),
					"tzt_shichang_blocknetinflow4_bar"));
			TextView col4NameView = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext
					.getApplication(),
					"tzt_shichang_blocknetinflow4_name"));

			LinearLayout col5Layout = (LinearLayout) layout
					.findViewById(ResourceUtils.getViewId(AppContext
							.getApplication(),
							"tzt_shichang_blocknetinflow5_layout"));
			TextView col5NetInflowView = (TextView) layout
					.findViewById(ResourceUtils
							.getViewId(AppContext.getApplication(),
									"tzt_shichang_blocknetinflow5_netinflow"));
			View barView5 = layout.findViewById(ResourceUtils.getViewId(
					AppContext.getApplication(),
					"tzt_shichang_blocknetinflow5_bar"));
			TextView col5NameView = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext
					.getApplication(),
					"tzt_shichang_blocknetinflow5_name"));

			// 设置板块名
			if (blocks == null || blocks.size() < 1)
				return;

			// The title comes from the selected block, not from the page being bound; the first
			// matching block wins.
			for (int index = 0; index < blocks.size(); index++) {
				if (selectedKey.equals(blocks.get(index).getUpdateTime())) {
					titleView.setText(blocks.get(index).getTitle() + "主力净流入");
					break;
				}
			}
			titleView.setTextColor(headerTextColor);

			// 计算柱体相差的长度
			long maxNetInflow = 0;
			float showStockNetInflow[] = null;
			if (data != null && data.size() > 0) {
				String currentStockNet = "";
				float calcStockNet = 0;
				showStockNetInflow = new float[data.size()];
				// Parses each volume into a plain number: a trailing 亿 multiplies by 100000000, a
				// trailing 万 by 10000, and otherwise the whole text is parsed. The unit is assumed
				// to be the last character. Null or empty entries keep 0. For example, '-2亿' gives
				// -200000000 and '5000万' gives 50000000, making maxNetInflow 200000000.
				for (int index = 0; index < data.size(); index++) {
					if (data.get(index) != null) {
						currentStockNet = data.get(index).getVolume();
						calcStockNet = 0;
						if (StringUtils.isEmpty(currentStockNet))
							continue;

						float www = 1;
						if (currentStockNet.contains("亿")) {
							www = 100000000;
							calcStockNet = StringUtils.parseFloat(currentStockNet
									.substring(0,
											currentStockNet.length() - 1))
									* www;
						} else if (currentStockNet.contains("万")) {
							www = 10000;
							calcStockNet = StringUtils.parseFloat(currentStockNet
									.substring(0,
											currentStockNet.length() - 1))
									* www;
						} else {
							calcStockNet = StringUtils.parseFloat(currentStockNet
									.substring(0, currentStockNet.length()));
						}

						// 极值
						if (maxNetInflow < Math.abs(calcStockNet))
							maxNetInflow = (long) Math.abs(calcStockNet);
						// 赋值
						showStockNetInflow[index] = calcStockNet;
					}
				}
			}

			// Pixels per unit of inflow. Continuing the example with a maxBarHeight of 40 px, the
			// rate is 40 / 200000000, so '-2亿' draws 40 px and '5000万' draws 10 px. '300' computes
			// to 0 but is raised to minBarHeight because it is nonzero. If every value is 0 the
			// rate stays 1 and all bars get height 0.
			float netInflowRate = 1;
			if (maxNetInflow > 0) {
				netInflowRate = maxBarHeight / (float)maxNetInflow;
			}

			
			// 如果数据不足默认隐藏
			if (data != null && data.size() > 0) {
				col1Layout.setVisibility(View.VISIBLE);
				col1NetInflowView.setText(data.get(0).getVolume());
				col1NetInflowView.setTextColor(nameColor);

				LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) barView
						.getLayoutParams();
				// The cast truncates toward zero, so small nonzero values can fall below
				// minBarHeight, which the next check corrects; only a true zero gets no bar.
				int lengthRange = (int) (Math.abs(showStockNetInflow[0])
						* netInflowRate);
				if(lengthRange < minBarHeight && Math.abs(showStockNetInflow[0]) > 0)
					ps.height = minBarHeight;
				else
					ps.height = lengthRange;
				barView.setLayoutParams(ps);

				// Colour follows the sign in the text: any '-' in the volume picks downColor,
				// otherwise riseColor.
				if (data.get(0).getVolume().contains("-")) {
					barView.setBackgroundColor(downColor);
				} else {
					barView.setBackgroundColor(riseColor);
				}
			
				col1NameView.setText(data.get(0).getStockName());
				col1NameView.setTextColor(nameColor);
			} else {
				col1Layout.setVisibility(View.INVISIBLE);
			}
			
			// Columns two to five repeat column one's steps for data indexes 1 to 4.
			if (data != null && data.size() > 1) {
				col2Layout.setVisibility(View.VISIBLE);
				col2NetInflowView.setText(data.get(1).getVolume());
				col2NetInflowView.setTextColor(nameColor);

				LinearLayout.LayoutParams ps = ((LinearLayout.LayoutParams) barView2
						.getLayoutParams());
				int lengthRange = (int) (Math.abs(showStockNetInflow[1])
						* netInflowRate);
				if(lengthRange < minBarHeight && Math.abs(showStockNetInflow[1]) > 0)
					ps.height = minBarHeight;
				else
					ps.height = lengthRange;
				barView2.setLayoutParams(ps);

				if (data.get(1).getVolume().contains("-")) {
					barView2.setBackgroundColor(downColor);
				} else {
					barView2.setBackgroundColor(riseColor);
				}
				col2NameView.setText(data.get(1).getStockName());
				col2NameView.setTextColor(nameColor);
			} else {
				col2Layout.setVisibility(View.INVISIBLE);
			}

			if (data != null && data.size() > 2) {
				col3Layout.setVisibility(View.VISIBLE);
				col3NetInflowView.setText(data.get(2).getVolume());
				col3NetInflowView.setTextColor(nameColor);

				LinearLayout.LayoutParams ps = ((LinearLayout.LayoutParams) barView3
						.getLayoutParams());
				int lengthRange = (int) (Math.abs(showStockNetInflow[2])
						* netInflowRate);
				if(lengthRange < minBarHeight && Math.abs(showStockNetInflow[2]) > 0)
					ps.height = minBarHeight;
				else
					ps.height = lengthRange;
				barView3.setLayoutParams(ps);

				if (data.get(2).getVolume().contains("-")) {
					barView3.setBackgroundColor(downColor);
				} else {
					barView3.setBackgroundColor(riseColor);
				}
				col3NameView.setText(data.get(2).getStockName());
				col3NameView.setTextColor(nameColor);
			} else {
				col3Layout.setVisibility(View.INVISIBLE); 
			}

			if (data != null && data.size() > 3) {
				col4Layout.setVisibility(View.VISIBLE);
				col4NetInflowView.setText(data.get(3).getVolume());
				col4NetInflowView.setTextColor(nameColor);

				LinearLayout.LayoutParams ps = ((LinearLayout.LayoutParams) barView4
						.getLayoutParams());
				int lengthRange = (int) (Math.abs(showStockNetInflow[3])
						* netInflowRate);
				if(lengthRange < minBarHeight && Math.abs(showStockNetInflow[3]) > 0)
					ps.height = minBarHeight;
				else
					ps.height = lengthRange;
				barView4.setLayoutParams(ps);

				if (data.get(3).getVolume().contains("-")) {
					barView4.setBackgroundColor(downColor);
				} else {
					barView4.setBackgroundColor(riseColor);
				}
				col4NameView.setText(data.get(3).getStockName());
				col4NameView.setTextColor(nameColor);
			} else {
				col4Layout.setVisibility(View.INVISIBLE); 
			}

			// The last column needs at least five rows, which matches maxCount in requestRanking.
			if (data != null && data.size() > 4) {
				col5Layout.setVisibility(View.VISIBLE);

				col5NetInflowView.setText(data.get(4).getVolume());
				col5NetInflowView.setTextColor(nameColor);

				LinearLayout.LayoutParams ps = ((LinearLayout.LayoutParams) barView5
						.getLayoutParams());
				int lengthRange = (int) (Math.abs(showStockNetInflow[4])
						* netInflowRate);
				if(lengthRange < minBarHeight && Math.abs(showStockNetInflow[4]) > 0)
					ps.height = minBarHeight;
				else
					ps.height = lengthRange;
				barView5.setLayoutParams(ps);

				if (data.get(4).getVolume().contains("-")) {
					barView5.setBackgroundColor(downColor);
				} else {
					barView5.setBackgroundColor(riseColor);
				}
				col5NameView.setText(data.get(4).getStockName());
				col5NameView.setTextColor(nameColor);
			} else {
				col5Layout.setVisibility(View.INVISIBLE); 
			}

		} catch (Exception e) {
			// Only logs the exception; the page keeps whatever was set before the failure,
			// including partly filled columns.
			tztAjaxLog.getStackTraceString(e);
		}
	}
}
