/*
 * Shows a stock's order-book detail panel with two layouts. The main layout is a swipeable pager
 * of compact pages: bid/ask levels, trade detail, price-volume distribution and some hosted views.
 * The float layout is a full-size pager with a tab bar, entered through enterFloatMode and left
 * through its close button. Actions 35 and 44 are sent as LinkRequests whose parameters come from
 * buildRequestParams; their replies are parsed in dispatchResponse into shared arrays, while
 * action 43 is answered locally from mBaseTrendView's stock data. onResponse then draws those
 * arrays into either the compact texts or the float adapters, depending on whether floatView is
 * shown. createReq picks what to request from currentTab in float mode or defaultTab otherwise,
 * and TabPagerAdapter builds each page the first time its pager asks for it.
 */
package app.stock.orderbook;

import PrineVo.AjaxEngine;
import PrineVo.tztAjaxLog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseFragment;
import ui.canvas.Bounds;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.dialog.MessageDialog;
import app.hq.view.TabBarView;
import model2.MainThreadCallback;
import model.BaseMenuPage;
import app.page.PageHost;
import ui.pager.ViewPagerAdapter;
import app.quote.DetailItem;
import app.trend.BaseTrendView;
import app.trend2.TrendPageModel;

import com.control.shared.ClientConfig;
import com.control.utils.Pub;
import com.control.utils.addressManager.tztLinkThread;
import com.control.utils.tztStockStruct;
import com.control.widget.viewflow.CircleFlowIndicator;
import com.info.tools.lazyviewpager.DispatchTouchLazyViewPager;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StockDetailView extends LinearLayout implements PageHost {

    // 是否拥有Level2权限
    public static boolean hasLevel2() {
        // Static so the nested adapters and builders can consult it. The answer comes from the
        // application listener on every call, so a permission change is seen the next time a view
        // is built or a request is sent.
        return AppContext.getInstance().getListener().isLevel2Enabled();
    }

    /**
     * 横盘顶部的subpage菜单
     */
    public String[][] menuItems;

    // 股票代码
    public String stockCode = "";

    /**
     * Source of the live quote. Case 43 of onResponse, fillTradeRows and formatVolume all read
     * getStockData() from it, and they do nothing, or return an empty string, while it or its data
     * is null.
     */
    public BaseTrendView mBaseTrendView;

    //价量参数
    public int prevClose;                                 //昨收
    /**
     * Written by both parse methods from byte 4 of the decoded BinData block. It is then copied
     * into priceFormat row 0 or row 2, so each list formats prices with the decimals of its own
     * response.
     */
    public int priceDecimal;                              //小数位
    /**
     * Largest bid or ask volume from the last fillTradeRows call. It becomes the max of every
     * progress bar there, so a level holding that volume shows a full bar.
     */
    public long maxVolume = 0;                            //最大的量
    /**
     * Shared by both parsers: each overwrites it with the row count it just decoded (Grid length /
     * 8 for the distribution, / 11 for the detail list). handleListPaging uses it as the step when
     * moving startPos, so the paging step equals the size of the last decoded page.
     */
    public int pageSize = 50;
    //买卖队列数据
    public long[] rawVolumes;                              //原始的
    /**
     * Unsorted copies of the price distribution in server order, filled alongside sortedPrices and
     * sortedVolumes. The sort click listener copies them back when the sort cycle reaches -1, so
     * server order can be shown again.
     */
    public int[] rawPrices;                                //原始的

    /**
     * Sorted in place by sortRows. A price and the volume at the same index always move together,
     * so each pair stays one row.
     */
    public long[] sortedVolumes;
    public int[] sortedPrices;

    public int itemWidthHint = 160;
    public int itemHeightHint = 160;
    /**
     * Row 0 holds the decimals and market of the last detail response, and row 2 those of the last
     * distribution response. Each list passes the row that matches it to formatPrice and
     * formatVolume.
     */
    public int[][] priceFormat = new int[3][2];    //价格格式：小数位与市场

    //点击切换标志
    public boolean isFloatMode = false;
    /**
     * Index of the float tab last chosen in switchTab; initViews passes it to tabBar.setup as the
     * initial selection.
     */
    public int selectedIndex = 0;

    //用于切换的tab
    public TabBarView tabBar;

    //排序字段
    public final int SORT_PRICE = 0;
    public final int SORT_VOLUME = 1;
    /**
     * Defaults to volume, as does the applySort(SORT_VOLUME, 0) call in inflatePriceFloat.
     * sortOrder, next to it, is 0 for ascending array order, 1 for descending and -1 for server
     * order. Because the lists are drawn from the end of the arrays, 0 appears on screen as
     * largest first.
     */
    public int sortField = SORT_VOLUME;
    //排序顺序
    public int sortOrder = 0;

    //主要控件
    public View mainView;
    /**
     * Hidden in initViews and shown only by enterFloatMode or selectTradeTab. onResponse tests
     * floatView.isShown() to choose between the compact texts and the adapter lists, so it must
     * exist before any response arrives.
     */
    public View floatView;
    public View seeTenView;

    /**
     * Number of HK levels to display, kept at least 1 by setHKWuDangCount. With ten-level HK
     * quotes enabled it caps the float list length and hides rows past it in fillTradeRows; it is
     * also passed to the tab bar and to wudangView.
     */
    public int hkWuDangCount = 1;                  //港股可用五档
    /**
     * Rebuilt from the bid/ask arrays on each action-43 response while the float view is shown. It
     * holds sells from the deepest shown level to level 1, then one separator item, then buys from
     * level 1 down.
     */
    public List<DetailItem> wudangItems = null;

    /**
     * Callbacks to the hosting screen: main pager page changes, entering and leaving float mode,
     * and the ten-level toggle state used to swap the show-ten icon. It also supplies the stock
     * struct handed to each FundTrendView.
     */
    public interface StockPageListener {
        void onPageChanged(int pageType);
        boolean isTenShown();
        void onEnterFloat();
        void onExitFloat();
        tztStockStruct getStockStruct();
    }

    //成交明细分页控制
    public int scrollPos = -1;         //滚动位置
    /**
     * firstVisible, visibleCount and totalCount are copied from each onScroll call.
     * handleListPaging reads them to tell whether the list sits at its top or its bottom.
     */
    public int firstVisible;           //当前可见第一条数据
    public int visibleCount;           //当前界面上可见数据条数
    public int totalCount;             //当前可见总条数
    /**
     * Total number of trade detail rows available, read from the MaxCount answer field of each
     * detail response. Paging forward stops once it is no longer above listItemCount.
     */
    public int maxCount;               //股票历史交易明细的总条数
    /**
     * Number of rows in the float detail list after trades are paired two per row; it is -1 until
     * the first detail response.
     */
    public int listItemCount = -1;     //listview的item条数
    /**
     * Offset sent as StartPos in detail requests. handleListPaging moves it by pageSize and never
     * lets it go below 0.
     */
    public int startPos = 0;
    //成交明细
    public ArrayList<DetailItem> detailItems;
    /**
     * Trade detail rows from the last detail response, five ints each: time, price, volume, a
     * direction code (0, 1 or 2), and a flag that is 0 when the raw time value was below 100 and
     * -1 otherwise.
     */
    public int[][] divisions;
    /**
     * Page type given at construction and returned by getPageType.
     */
    public int pageType;
    //------------------------------横向排列 swipe左右切换------------------------------------
    public DispatchTouchLazyViewPager pager;
    /**
     * Float-mode counterpart of pager. Its page selection sets currentTab, and enterFloatMode and
     * the close button keep its index in step with pager.
     */
    public DispatchTouchLazyViewPager floatPager;
    public CircleFlowIndicator pageIndicator;          //底下的小圆点
    public CircleFlowIndicator floatPageIndicator;
    //-------------------------------swipe布局结束---------------------------------------------

    //------------------------------floatview的tabbar-------------------------------------------
    public TransactionQueueView minuteView;
    /**
     * Compact hosted views that createPage creates for the main pager. createReq calls them when
     * defaultTab matches their page type.
     */
    public FundTrendView chartView;
    public OrderBookPanel tradeView;
    public OrderBookView wudangView;

    /**
     * Root of the float price-distribution page, inflated by inflatePriceFloat; it stays null
     * until that page is created.
     */
    public LinearLayout floatLayout;

    public ListView floatListView;
    public TransactionQueueView floatMinuteView;
    public FundTrendView floatChartView;
    public ArrayList<View> pageViews;
    /**
     * Page type of the float page in view. createReq switches on it while isFloatMode is true, and
     * handleListPaging pages only when it is 1020.
     */
    public int currentTab;
    /**
     * Page type of the main pager page in view. initViews sets it to 1016, and each page selection
     * updates it; createReq switches on it outside float mode.
     */
    public int defaultTab;

    public TextView priceSortArrow;
    public TextView volSortArrow;
    public ArrayList<TextView> priceTexts;
    public ArrayList<TextView> detailTexts;
    /**
     * Set to null when a response is drawn to the compact view. The next float display then builds
     * a new adapter and sets it on floatListView.
     */
    public PriceAdapter priceAdapter;
    public DetailAdapter detailAdapter;
    public LinearLayout priceSortLayout;
    public LinearLayout volSortLayout;

    public RelativeLayout showTenLayout;
    public View detailListView;
    public ListView listView;


    //--------------------------------------------------------------------------------------------
    public float touchX;
    /**
     * Market number used for layout choices and request parameters. It starts from the
     * constructor's stock struct, and each parsed response replaces it with NewMarketNo, or with
     * stocktype when NewMarketNo is not positive.
     */
    public int marketType;

    public Activity activity;
    public Bounds hostContainer;
    public BaseFragment pageController;
    /**
     * Checked for null before each callback in the float switches, page selection and the show-ten
     * click.
     */
    public StockPageListener pageListener;

    //买五卖五的价格/量/颜色数据
    public String[][] buyPrices;
    /**
     * Bid/ask level arrays set by case 43 of onResponse. Volumes hold one long per level; prices
     * hold the price text and the volume text; colors hold the price color and the volume color.
     * Index 0 is level 1.
     */
    public long[][] buyVolumes;
    public int[][] buyColors;

    /**
     * Same layout as the buy arrays, for the sell side. All six stay null until the first
     * action-43 response, and enterFloatMode checks all of them before refreshing.
     */
    public String[][] sellPrices;
    public long[][] sellVolumes;
    public int[][] sellColors;

    /**
     * References filled by buildWudangView for the compact bid/ask page, four per row in the order
     * label, price, progress bar, volume. fillTradeRows addresses them as row * 4 + column.
     */
    public ArrayList<View> itemViews;



    /**
     * Stores the collaborators, takes code and market from the stock struct when one is given,
     * then builds both pagers through initViews. With a null struct, stockCode stays empty and
     * marketType stays 0, so the parse methods accept only replies whose StockCode is also empty.
     */
    public StockDetailView(Activity activity, int pageType, BaseFragment pageController, Bounds hostContainer,
                           tztStockStruct tztStockStruct, StockPageListener pageListener, BaseTrendView baseTrendView) {
        super(activity);
        this.activity = activity;
        this.hostContainer = hostContainer;
        this.pageController = pageController;
        this.pageType = pageType;

        isFloatMode = false;
        if (tztStockStruct != null) {
            stockCode = tztStockStruct.code;
            marketType = tztStockStruct.type;
        }
        this.pageListener = pageListener;
        mBaseTrendView = baseTrendView;

        // initViews reads marketType to choose menus and layouts, so it runs last, after the stock
        // struct has been copied.
        initViews();
    }

    /**
     * Switches to the float layout and keeps both pagers on the same index. When bid/ask data
     * already exists, requestWudangData redraws it so the float list and wudangView show it at
     * once; otherwise the first action-43 response fills them.
     */
    public void enterFloatMode()
    {
        isFloatMode = true;
        mainView.setVisibility(View.GONE);
        if (pageListener != null) {
            pageListener.onEnterFloat();
        }
        floatView.setVisibility(View.VISIBLE);

        // 已有五档数据时刷新一次
        if (sellVolumes != null && buyVolumes != null && buyPrices != null && sellPrices != null
                && sellColors != null && buyColors != null)
        {
            // Going through case 43 again rebuilds the arrays from the current stock data and
            // draws the float versions.
            requestWudangData(false);
        }
        // Mirrors the main pager's index; the close button copies the index back the other way.
        floatPager.setCurrentItem(pager.getCurrentItem());
        if (tabBar != null) {
            tabBar.selectTab(pager.getCurrentItem(), true);
        }
    }

    /**
     * Enters float mode like enterFloatMode but always moves the float pager and tab bar to index
     * 4, and does not redraw bid/ask data. Any exception from either move is logged instead of
     * being thrown.
     */
    public void selectTradeTab()
    {
        isFloatMode = true;

        mainView.setVisibility(View.GONE);
        if (pageListener != null) {
            pageListener.onEnterFloat();
        }
        floatView.setVisibility(View.VISIBLE);

        try {
            floatPager.setCurrentItem(4);
            if (tabBar != null) {
                tabBar.selectTab(4, true);
            }
        }catch (Exception ex) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
        }
    }

    /**
     * Sends an action-35 price-distribution request. The anonymous LinkRequest fills its
     * parameters through buildRequestParams when the common parameters are added, and routes its
     * reply to dispatchResponse. Exceptions on either side are printed and swallowed, so one bad
     * reply does not stop the view.
     */
    public final void requestStockQuote(boolean isRefresh){
        LinkRequest sendRequest = new LinkRequest(35,
                tztLinkThread.LinkType.HQ, this){
            @Override
            public void onResult(LinkRequest response) {
                try {
                    StockDetailView.this.dispatchResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void addCommonParams() {
                super.addCommonParams();
                try{
                    StockDetailView.this.buildRequestParams(this);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        sendRequest.processing = true;
        sendRequest.doSend(true);
    }

    /**
     * Same pattern as requestStockQuote, with action 44. setDetailParams takes StartPos from
     * startPos, so handleListPaging must move startPos before it calls createReq.
     */
    public final void requestTradeDetail(boolean isRequest)
    {
        LinkRequest sendRequest = new LinkRequest(44,
                tztLinkThread.LinkType.HQ, this){
            @Override
            public void onResult(LinkRequest response) {
                try {
                    StockDetailView.this.dispatchResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void addCommonParams() {
                super.addCommonParams();
                try{
                    StockDetailView.this.buildRequestParams(this);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        sendRequest.processing = true;
        sendRequest.doSend(true);
    }

    /**
     * Nothing is sent for action 43. A LinkRequest is built only to carry the action number and is
     * handed straight to onResponse through a MainThreadCallback; case 43 there reads the quote
     * from mBaseTrendView.
     */
    public void requestWudangData(boolean isRequest)
    {
        new MainThreadCallback() {
            @Override
            public void callBack() {
                StockDetailView.this.onResponse(new LinkRequest(43, tztLinkThread.LinkType.HQ, StockDetailView.this) {
                    @Override
                    public void onResult(LinkRequest response) {
                        try {
                            StockDetailView.this.dispatchResponse(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
    }

    /**
     * Records the scroll geometry only; paging decisions wait for a scroll-state change in
     * handleListPaging.
     */
    public void onScrollPosition(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        firstVisible = firstVisibleItem;
        visibleCount = visibleItemCount;
        totalCount = totalItemCount;
    }

    /**
     * Pages the float trade-detail list (currentTab 1020). On a touch scroll with the last row
     * visible and more rows on the server, it advances startPos by pageSize. At the top it steps
     * back by pageSize, clamped at 0. Example: startPos 50, pageSize 50, maxCount 300, at the top,
     * gives startPos 0 and a new request; at startPos 0 the top only shows the first-page message.
     */
    public void handleListPaging(AbsListView view, int scrollState) {
        if (isFloatMode && currentTab == 1020) {
            // 拖动到底部时读取下一页
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                // All three must hold: the last adapter row is visible, the scroll metrics agree
                // the end is reached, and the server reports more rows than are listed.
                if (view.getLastVisiblePosition() == listItemCount - 1
                        && firstVisible+visibleCount >= totalCount && maxCount>listItemCount){
                    // With maxCount 300, startPos 250 still passes and requests from 300. From
                    // startPos 300, or once the listed row count equals maxCount, the last-page
                    // message is shown instead.
                    if (maxCount > startPos && maxCount != listItemCount) {
                        int startPosition = startPos + pageSize;
                        // The first visible position is saved before the request replaces the
                        // adapter's rows.
                        scrollPos = view.getFirstVisiblePosition();
                        startPos = startPosition;

                        createReq(false);
                        return;
                    } else {// 最后一页，不会继续读取
                        showErrorMessage("最后一页");
                        return;
                    }
                }
            }

            // Runs for any scroll state, including idle and fling, whenever both the list and the
            // cached firstVisible report row 0.
            if (view.getFirstVisiblePosition() == 0 && firstVisible == 0) {
                if (startPos == 0) {
                    showErrorMessage("第一页");
                    return;
                }

                int startPosition = startPos - pageSize;
                scrollPos = view.getFirstVisiblePosition();
                startPos = startPosition;
                // Clamped so that a step back from near the start, such as startPos 20 with
                // pageSize 50, requests from 0 rather than a negative offset.
                if (startPos < 0) {
                    startPos = 0;
                }
                createReq(false);
            }
        }
    }

    /**
     * Shows the hide-ten drawable while ten levels are shown and the show-ten drawable otherwise;
     * buildWudangView starts it in the not-shown state.
     */
    public void updateShowTenIcon(boolean isCurTenShow, ImageView ibShowFiveAndTen) {
        if (isCurTenShow) {
            ibShowFiveAndTen.setImageResource(ResourceUtils.getDrawableId(
                    this.getContext(), "gmf_hindten"));
        } else {
            ibShowFiveAndTen.setImageResource(ResourceUtils.getDrawableId(
                    this.getContext(), "gmf_showten"));
        }
    }

    /**
     * Draws parsed data for one action. Case 35 sorts and draws the distribution, case 43 rebuilds
     * the bid/ask arrays from mBaseTrendView and draws them, and case 44 pairs trade rows for the
     * float list or fills the compact texts. Each case checks whether floatView is shown, so the
     * data lands in the compact page or in the float adapters, not both.
     */
    public void onResponse(LinkRequest response){
        switch (response.action){
            case 35:
                // parseQuoteResponse sets rawPrices and rawVolumes together, so both being
                // non-null means a distribution has been decoded.
                if((rawPrices != null) && (rawVolumes != null)) {
                    //先判断是否在floatview模式下
                    if (!floatView.isShown()) {
                        sortRows(sortedPrices, sortedVolumes, sortOrder, sortField);
                        updateDealTexts(sortedPrices, sortedVolumes);
                        // Dropping the adapter makes the next float-mode response, or a sort
                        // click, build a fresh one bound to the current arrays.
                        priceAdapter = null;
                    } else {
                        if (priceAdapter == null) {
                            //先排序
                            sortRows(sortedPrices, sortedVolumes, sortOrder, sortField);
                            priceAdapter = new PriceAdapter(sortedPrices, sortedVolumes);
                            floatListView.setAdapter(priceAdapter);
                        } else {
                            sortRows(sortedPrices, sortedVolumes, sortOrder, sortField);
                            priceAdapter.update(sortedPrices, sortedVolumes);
                            priceAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 43: {
                // The tab label follows hkWuDangCount before the stock data check, so it updates
                // even when no quote is loaded yet.
                if (tabBar != null && StockCodeUtil.isHkType(marketType)) {
                    tabBar.setFirstTabText(hkWuDangCount);
                }

                // Without trend-view data nothing below can be built, and the arrays keep their
                // previous contents.
                if (mBaseTrendView == null || mBaseTrendView.getStockData() == null) {
                    return;
                }
                tztStockData stockData = mBaseTrendView.getStockData();
                // The branches are tried in order, and only the first match fills the arrays. HK
                // with ten levels enabled gives 10 levels; otherwise HK without Level2 gives 1;
                // then a quote without 6-10 data on a non-HK or isSpecialIndex768 market gives 5;
                // anything else gives 10.
                if (AppContext.session.quote.hk.isTenLevelEnabled()
                        && StockCodeUtil.isHkType(marketType)) {// 港股 需要显示买卖十档
                    buyVolumes = new long[][]{{stockData.getStock_long_Buy1Vol()}, {stockData.getStock_long_Buy2Vol()},
                            {stockData.getStock_long_Buy3Vol()}, {stockData.getStock_long_Buy4Vol()},
                            {stockData.getStock_long_Buy5Vol()}, {stockData.getStock_long_Buy6Vol()},
                            {stockData.getStock_long_Buy7Vol()}, {stockData.getStock_long_Buy8Vol()},
                            {stockData.getStock_long_Buy9Vol()}, {stockData.getStock_long_Buy10Vol()}};
                    sellVolumes = new long[][]{{stockData.getStock_long_Sell1Vol()}, {stockData.getStock_long_Sell2Vol()},
                            {stockData.getStock_long_Sell3Vol()}, {stockData.getStock_long_Sell4Vol()},
                            {stockData.getStock_long_Sell5Vol()}, {stockData.getStock_long_Sell6Vol()},
                            {stockData.getStock_long_Sell7Vol()}, {stockData.getStock_long_Sell8Vol()},
                            {stockData.getStock_long_Sell9Vol()}, {stockData.getStock_long_Sell10Vol()}};
                    buyPrices = new String[][]{{stockData.getStock_Buy1(), stockData.getStock_Buy1Vol()},
                            {stockData.getStock_Buy2(), stockData.getStock_Buy2Vol()},
                            {stockData.getStock_Buy3(), stockData.getStock_Buy3Vol()},
                            {stockData.getStock_Buy4(), stockData.getStock_Buy4Vol()},
                            {stockData.getStock_Buy5(), stockData.getStock_Buy5Vol()},
                            {stockData.getStock_Buy6(), stockData.getStock_Buy6Vol()},
                            {stockData.getStock_Buy7(), stockData.getStock_Buy7Vol()},
                            {stockData.getStock_Buy8(), stockData.getStock_Buy8Vol()},
                            {stockData.getStock_Buy9(), stockData.getStock_Buy9Vol()},
                            {stockData.getStock_Buy10(), stockData.getStock_Buy10Vol()}};
                    sellPrices = new String[][]{{stockData.getStock_Sell1(), stockData.getStock_Sell1Vol()},
                            {stockData.getStock_Sell2(), stockData.getStock_Sell2Vol()},
                            {stockData.getStock_Sell3(), stockData.getStock_Sell3Vol()},
                            {stockData.getStock_Sell4(), stockData.getStock_Sell4Vol()},
                            {stockData.getStock_Sell5(), stockData.getStock_Sell5Vol()},
                            {stockData.getStock_Sell6(), stockData.getStock_Sell6Vol()},
                            {stockData.getStock_Sell7(), stockData.getStock_Sell7Vol()},
                            {stockData.getStock_Sell8(), stockData.getStock_Sell8Vol()},
                            {stockData.getStock_Sell9(), stockData.getStock_Sell9Vol()},
                            {stockData.getStock_Sell10(), stockData.getStock_Sell10Vol()}};
                    buyColors = new int[][]{{stockData.getColor_Buy1(), stockData.getColor_Buy1Vol()},
                            {stockData.getColor_Buy2(), stockData.getColor_Buy2Vol()},
                            {stockData.getColor_Buy3(), stockData.getColor_Buy3Vol()},
                            {stockData.getColor_Buy4(), stockData.getColor_Buy4Vol()},
                            {stockData.getColor_Buy5(), stockData.getColor_Buy5Vol()},
                            {stockData.getColor_Buy6(), stockData.getColor_Buy6Vol()},
                            {stockData.getColor_Buy7(), stockData.getColor_Buy7Vol()},
                            {stockData.getColor_Buy8(), stockData.getColor_Buy8Vol()},
                            {stockData.getColor_Buy9(), stockData.getColor_Buy9Vol()},
                            {stockData.getColor_Buy10(), stockData.getColor_Buy10Vol()}};
                    sellColors = new int[][]{{stockData.getColor_Sell1(), stockData.getColor_Sell1Vol()},
                            {stockData.getColor_Sell2(), stockData.getColor_Sell2Vol()},
                            {stockData.getColor_Sell3(), stockData.getColor_Sell3Vol()},
                            {stockData.getColor_Sell4(), stockData.getColor_Sell4Vol()},
                            {stockData.getColor_Sell5(), stockData.getColor_Sell5Vol()},
                            {stockData.getColor_Sell6(), stockData.getColor_Sell6Vol()},
                            {stockData.getColor_Sell7(), stockData.getColor_Sell7Vol()},
                            {stockData.getColor_Sell8(), stockData.getColor_Sell8Vol()},
                            {stockData.getColor_Sell9(), stockData.getColor_Sell9Vol()},
                            {stockData.getColor_Sell10(), stockData.getColor_Sell10Vol()}};
                } else if (StockCodeUtil.isHkType(marketType) && !hasLevel2()) {
                    // Only level 1 on each side, so the loops over the levels in fillTradeRows and
                    // in the float list run once.
                    buyVolumes = new long[][]{{stockData.getStock_long_Buy1Vol()}};
                    sellVolumes = new long[][]{{stockData.getStock_long_Sell1Vol()}};
                    buyPrices = new String[][]{{stockData.getStock_Buy1(), stockData.getStock_Buy1Vol()}};
                    sellPrices = new String[][]{{stockData.getStock_Sell1(), stockData.getStock_Sell1Vol()}};
                    buyColors = new int[][]{{stockData.getColor_Buy1(), stockData.getColor_Buy1Vol()}};
                    sellColors = new int[][]{{stockData.getColor_Sell1(), stockData.getColor_Sell1Vol()}};
                } else if (!stockData.getStock_6_10Data()
                        && (!StockCodeUtil.isHkType(marketType) || StockCodeUtil.isSpecialIndex768(marketType))) {
                    buyVolumes = new long[][]{{stockData.getStock_long_Buy1Vol()}, {stockData.getStock_long_Buy2Vol()},
                            {stockData.getStock_long_Buy3Vol()}, {stockData.getStock_long_Buy4Vol()},
                            {stockData.getStock_long_Buy5Vol()}};
                    sellVolumes = new long[][]{{stockData.getStock_long_Sell1Vol()}, {stockData.getStock_long_Sell2Vol()},
                            {stockData.getStock_long_Sell3Vol()}, {stockData.getStock_long_Sell4Vol()},
                            {stockData.getStock_long_Sell5Vol()}};
                    buyPrices = new String[][]{{stockData.getStock_Buy1(), stockData.getStock_Buy1Vol()},
                            {stockData.getStock_Buy2(), stockData.getStock_Buy2Vol()},
                            {stockData.getStock_Buy3(), stockData.getStock_Buy3Vol()},
                            {stockData.getStock_Buy4(), stockData.getStock_Buy4Vol()},
                            {stockData.getStock_Buy5(), stockData.getStock_Buy5Vol()}};
                    sellPrices = new String[][]{{stockData.getStock_Sell1(), stockData.getStock_Sell1Vol()},
                            {stockData.getStock_Sell2(), stockData.getStock_Sell2Vol()},
                            {stockData.getStock_Sell3(), stockData.getStock_Sell3Vol()},
                            {stockData.getStock_Sell4(), stockData.getStock_Sell4Vol()},
                            {stockData.getStock_Sell5(), stockData.getStock_Sell5Vol()}};
                    buyColors = new int[][]{{stockData.getColor_Buy1(), stockData.getColor_Buy1Vol()},
                            {stockData.getColor_Buy2(), stockData.getColor_Buy2Vol()},
                            {stockData.getColor_Buy3(), stockData.getColor_Buy3Vol()},
                            {stockData.getColor_Buy4(), stockData.getColor_Buy4Vol()},
                            {stockData.getColor_Buy5(), stockData.getColor_Buy5Vol()}};
                    sellColors = new int[][]{{stockData.getColor_Sell1(), stockData.getColor_Sell1Vol()},
                            {stockData.getColor_Sell2(), stockData.getColor_Sell2Vol()},
                            {stockData.getColor_Sell3(), stockData.getColor_Sell3Vol()},
                            {stockData.getColor_Sell4(), stockData.getColor_Sell4Vol()},
                            {stockData.getColor_Sell5(), stockData.getColor_Sell5Vol()}};
                } else {
                    buyVolumes = new long[][]{{stockData.getStock_long_Buy1Vol()}, {stockData.getStock_long_Buy2Vol()},
                            {stockData.getStock_long_Buy3Vol()}, {stockData.getStock_long_Buy4Vol()},
                            {stockData.getStock_long_Buy5Vol()}, {stockData.getStock_long_Buy6Vol()},
                            {stockData.getStock_long_Buy7Vol()}, {stockData.getStock_long_Buy8Vol()},
                            {stockData.getStock_long_Buy9Vol()}, {stockData.getStock_long_Buy10Vol()}};
                    sellVolumes = new long[][]{{stockData.getStock_long_Sell1Vol()}, {stockData.getStock_long_Sell2Vol()},
                            {stockData.getStock_long_Sell3Vol()}, {stockData.getStock_long_Sell4Vol()},
                            {stockData.getStock_long_Sell5Vol()}, {stockData.getStock_long_Sell6Vol()},
                            {stockData.getStock_long_Sell7Vol()}, {stockData.getStock_long_Sell8Vol()},
                            {stockData.getStock_long_Sell9Vol()}, {stockData.getStock_long_Sell10Vol()}};
                    buyPrices = new String[][]{{stockData.getStock_Buy1(), stockData.getStock_Buy1Vol()},
                            {stockData.getStock_Buy2(), stockData.getStock_Buy2Vol()},
                            {stockData.getStock_Buy3(), stockData.getStock_Buy3Vol()},
                            {stockData.getStock_Buy4(), stockData.getStock_Buy4Vol()},
                            {stockData.getStock_Buy5(), stockData.getStock_Buy5Vol()},
                            {stockData.getStock_Buy6(), stockData.getStock_Buy6Vol()},
                            {stockData.getStock_Buy7(), stockData.getStock_Buy7Vol()},
                            {stockData.getStock_Buy8(), stockData.getStock_Buy8Vol()},
                            {stockData.getStock_Buy9(), stockData.getStock_Buy9Vol()},
                            {stockData.getStock_Buy10(), stockData.getStock_Buy10Vol()}};
                    sellPrices = new String[][]{{stockData.getStock_Sell1(), stockData.getStock_Sell1Vol()},
                            {stockData.getStock_Sell2(), stockData.getStock_Sell2Vol()},
                            {stockData.getStock_Sell3(), stockData.getStock_Sell3Vol()},
                            {stockData.getStock_Sell4(), stockData.getStock_Sell4Vol()},
                            {stockData.getStock_Sell5(), stockData.getStock_Sell5Vol()},
                            {stockData.getStock_Sell6(), stockData.getStock_Sell6Vol()},
                            {stockData.getStock_Sell7(), stockData.getStock_Sell7Vol()},
                            {stockData.getStock_Sell8(), stockData.getStock_Sell8Vol()},
                            {stockData.getStock_Sell9(), stockData.getStock_Sell9Vol()},
                            {stockData.getStock_Sell10(), stockData.getStock_Sell10Vol()}};
                    buyColors = new int[][]{{stockData.getColor_Buy1(), stockData.getColor_Buy1Vol()},
                            {stockData.getColor_Buy2(), stockData.getColor_Buy2Vol()},
                            {stockData.getColor_Buy3(), stockData.getColor_Buy3Vol()},
                            {stockData.getColor_Buy4(), stockData.getColor_Buy4Vol()},
                            {stockData.getColor_Buy5(), stockData.getColor_Buy5Vol()},
                            {stockData.getColor_Buy6(), stockData.getColor_Buy6Vol()},
                            {stockData.getColor_Buy7(), stockData.getColor_Buy7Vol()},
                            {stockData.getColor_Buy8(), stockData.getColor_Buy8Vol()},
                            {stockData.getColor_Buy9(), stockData.getColor_Buy9Vol()},
                            {stockData.getColor_Buy10(), stockData.getColor_Buy10Vol()}};
                    sellColors = new int[][]{{stockData.getColor_Sell1(), stockData.getColor_Sell1Vol()},
                            {stockData.getColor_Sell2(), stockData.getColor_Sell2Vol()},
                            {stockData.getColor_Sell3(), stockData.getColor_Sell3Vol()},
                            {stockData.getColor_Sell4(), stockData.getColor_Sell4Vol()},
                            {stockData.getColor_Sell5(), stockData.getColor_Sell5Vol()},
                            {stockData.getColor_Sell6(), stockData.getColor_Sell6Vol()},
                            {stockData.getColor_Sell7(), stockData.getColor_Sell7Vol()},
                            {stockData.getColor_Sell8(), stockData.getColor_Sell8Vol()},
                            {stockData.getColor_Sell9(), stockData.getColor_Sell9Vol()},
                            {stockData.getColor_Sell10(), stockData.getColor_Sell10Vol()}};
                }
                //转化为浮窗的买卖列表数据：卖盘倒序、分隔项、买盘正序
                if(floatView.isShown()){
                    // Float-list geometry: the label column is 40 dp, and price and volume share
                    // the rest equally. With a 400 px container where 40 dp is 80 px, each gets
                    // (400 - 80) / 3 = 106 px.
                    int margin = ResourceUtils.intDpToPx(40);
                    int width = (getContainerWidth() - margin)/3;
                    wudangItems = new ArrayList<DetailItem>();
                    int length = sellPrices.length;
                    // For HK ten-level quotes the list shows min(hkWuDangCount, levels) per side.
                    // For example, hkWuDangCount 3 with 10 levels gives 3 sell rows, the separator
                    // and 3 buy rows.
                    if (AppContext.session.quote.hk.isTenLevelEnabled() && hkWuDangCount > 0 && StockCodeUtil.isHkType(marketType)) {
                        length = hkWuDangCount > sellPrices.length ? sellPrices.length : hkWuDangCount;
                    }
                    // Sells are added from the deepest shown level down to level 1, so level 1
                    // sits just above the separator.
                    for (int i=length-1; i>=0; i--) {
                        DetailItem item = new DetailItem();
                        item.label = "卖" + (i+1);
                        item.price = sellPrices[i][0];
                        item.volume = sellPrices[i][1]+" ";
                        item.labelColor = ResourceUtils.getColor4(this.getContext(), "tzt_v23_trend_quote_wudang_lable_color");
                        // A volume text of "--" draws the price in the border color instead of its
                        // quote color.
                        item.priceColor = sellPrices[i][1].equals("--") ? Pub.colorBorder : sellColors[i][0];
                        item.volumeColor = Pub.colorBorder;
                        item.labelWidth = margin;
                        item.priceWidth = width;
                        item.volumeWidth = width;
                        item.rowHeight = ResourceUtils.intDpToPx(20);
                        item.textSize = 12;

                        wudangItems.add(item);
                    }
                    // 分隔项
                    {
                        // Separator row: only price and volume are set, both to 1, with no label,
                        // colors or widths.
                        DetailItem item = new DetailItem();
                        item.price = "1";
                        item.volume = "1";

                        wudangItems.add(item);
                    }
                    for (int i=0; i<length; i++) {
                        DetailItem item = new DetailItem();
                        item.label = "买" + (i+1);
                        item.price = buyPrices[i][0];
                        item.volume = buyPrices[i][1]+" ";
                        item.labelColor = ResourceUtils.getColor4(this.getContext(), "tzt_v23_trend_quote_wudang_lable_color");
                        item.priceColor = buyPrices[i][1].equals("--") ? Pub.colorBorder : buyColors[i][0];
                        item.volumeColor = Pub.colorBorder;
                        item.labelWidth = margin;
                        item.priceWidth = width;
                        item.volumeWidth = width;
                        item.rowHeight = ResourceUtils.intDpToPx(20);
                        item.textSize = 12;

                        wudangItems.add(item);
                    }
                }

                // All six arrays are needed for drawing; if any is null the response ends here.
                if (sellVolumes == null || buyVolumes == null || buyPrices == null
                        || sellPrices == null || sellColors == null || buyColors == null) {
                    return;
                }
                // Compact mode draws into itemViews with texts. Float mode leaves the drawing to
                // wudangView, which receives the stock data and the level count directly.
                if (!floatView.isShown()) {
                    fillTradeRows(sellVolumes, buyVolumes,
                            sellPrices, buyPrices,
                            sellColors, buyColors, itemViews,true);
                }else{
                    if(wudangView != null){
                        wudangView.update(stockData, hkWuDangCount);
                    }
                }
                break;
            }
            case 44:
                // The list is created on first use and emptied on every detail response. The
                // divisions from the last successful parse are what get paired below.
                if (detailItems == null) {
                    detailItems = new ArrayList<DetailItem>();
                }
                detailItems.clear();
                if (divisions == null || divisions.length < 1) {
                    return;
                }
                //两条明细合并为一行供adapter使用
                int newListSize = (divisions.length + 1)/2;
                int[][] newDivisions = new int[newListSize][10];
                for(int i=0; i<newListSize; i++){
                    newDivisions[i][0] = divisions[2*i][0];
                    newDivisions[i][1] = divisions[2*i][1];
                    newDivisions[i][2] = divisions[2*i][2];
                    newDivisions[i][3] = divisions[2*i][3];
                    newDivisions[i][4] = divisions[2*i][4];
                    if(2*i+1 >= divisions.length){
                        newDivisions[i][5] = -1;
                        newDivisions[i][6] = -1;
                        newDivisions[i][7] = -1;
                        newDivisions[i][8] = -1;
                        newDivisions[i][9] = -1;
                    }else{
                        newDivisions[i][5] = divisions[2*i+1][0];
                        newDivisions[i][6] = divisions[2*i+1][1];
                        newDivisions[i][7] = divisions[2*i+1][2];
                        newDivisions[i][8] = divisions[2*i+1][3];
                        newDivisions[i][9] = divisions[2*i+1][4];
                    }
                }

                // handleListPaging compares against this paired count, not the number of trades.
                listItemCount = newDivisions.length;
                //先判断是否是floatview
                if (!floatView.isShown()) {
                    // The compact page gets the unpaired trades. As in the distribution case, the
                    // adapter is dropped so float mode builds a new one.
                    updateDetailTexts(divisions);
                    detailAdapter = null;
                }else{
                    if (detailAdapter == null) {
                        detailAdapter = new DetailAdapter(newDivisions);
                        if (listView != null) {
                            listView.setAdapter(detailAdapter);
                        }
                    }else{
                        detailAdapter.update(newDivisions);
                        detailAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * 创建买五卖五或者买十卖十的view
     */
    public final View buildWudangView(int layoutId, ArrayList<View> refs, boolean isTabVerZB) {
        View viewPagerOne = LayoutInflater.from(this.getContext()).inflate(
                layoutId, null);
        LinearLayout sellLayout = (LinearLayout) viewPagerOne
                .findViewById(ResourceUtils.getViewId(this.getContext(),"ly_part0"));
        LinearLayout buyLayout = (LinearLayout) viewPagerOne
                .findViewById(ResourceUtils.getViewId(this.getContext(),"ly_part1"));

        int count;
        if (hasLevel2()
                && AppContext.session.level2.isLevel2Supported()
                && (!StockCodeUtil.isHkType(marketType)
                || StockCodeUtil.isSpecialStock5(marketType)))
        {
            // 22 rows are two sides of 10 levels plus one total row each. fillTradeRows detects
            // this layout by refs.size() > 40, since 22 rows give 88 references and 10 rows give
            // 40.
            count = 22;
        }
        else
        {
            count = 10;
        }

        for (int j = 0; j < count; j++)
        {
            View temp = LayoutInflater.from(this.getContext()).inflate(
                    ResourceUtils.getLayoutId(this.getContext(),"tzt_newwudang_listview_item"), null);
            TextView tv_label = (TextView) temp
                    .findViewById(ResourceUtils.getViewId(this.getContext(),"tv_deal_text"));
            View mPrice = temp
                    .findViewById(ResourceUtils.getViewId(this.getContext(),"tv_deal_price"));
            View mProgressBar = temp
                    .findViewById(ResourceUtils.getViewId(this.getContext(),"pro_deal_bar"));
            TextView mVolume = (TextView) temp
                    .findViewById(ResourceUtils.getViewId(this.getContext(),"tv_deal_volume"));

            // The first half of the rows go to the sell container and the rest to the buy
            // container, so refs holds all sells first, then all buys.
            if (j < count / 2)
            {
                if (!isTabVerZB && !StockCodeUtil.isHkType(marketType))
                {
                    tv_label.setText("卖" + (11 - j));
                }
                else
                {
                    if (j == 10)
                    {
                        tv_label.setText("总卖");
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        tv_label.setText("卖" + (j + 1));
                    }
                }

                sellLayout.addView(temp);
            }
            else
            {
                if (count == 22)
                {
                    if (j == 21)
                    {
                        tv_label.setText("总买");
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        tv_label.setText("买" + (j -10));
                    }
                }
                else
                {
                    tv_label.setText("买" + (j -4));
                }
                buyLayout.addView(temp);
            }

            // Volume text color follows the skin type: skin 0 uses the white color resource,
            // others the black one.
            mVolume.setTextColor(ResourceUtils.getColor4(null,
                    AjaxEngine.getSkinType() == 0 ? "tzt_white" : "tzt_black"));

            // The order of these four adds fixes the offsets fillTradeRows uses: +0 label, +1
            // price, +2 progress bar, +3 volume.
            refs.add(tv_label);
            refs.add(mPrice);
            refs.add(mProgressBar);
            refs.add(mVolume);
        }

        showTenLayout = (RelativeLayout) viewPagerOne
                .findViewById(ResourceUtils.getViewId(this.getContext(), "ll_show_fiveten"));
        final ImageView ibShowFiveAndTen = (ImageView) viewPagerOne
                .findViewById(ResourceUtils.getViewId(this.getContext(),
                        "tzt_show_five_ten_dang"));

        // The show-ten control appears only on Level2-supported markets that are neither HK nor
        // isSpecialStock5, and only when the user has Level2.
        if (AppContext.session.level2.isLevel2Supported()
                && !StockCodeUtil.isHkType(marketType)
                && !StockCodeUtil.isSpecialStock5(marketType))
        {
            if (hasLevel2())
            {
                showTenLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                showTenLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            showTenLayout.setVisibility(View.GONE);
        }
        updateShowTenIcon(false,ibShowFiveAndTen);
        // A click asks the listener for the current ten-level state and swaps the icon to match;
        // with no listener the click does nothing.
        ibShowFiveAndTen.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (pageListener != null)
                {
                    boolean isTenShow = pageListener.isTenShown();
                    updateShowTenIcon(isTenShow, (ImageView) v);
                }
            }
        });
        return viewPagerOne;
    }

    /**
     * Builds the float distribution page: the list, the price and volume headers wired to
     * sortClickListener, and their arrows. The applySort call at the end sets volume and order 0,
     * replacing any sort state chosen earlier.
     */
    public final void inflatePriceFloat(){
        floatLayout = (LinearLayout) LayoutInflater.from(this.getContext()).inflate(
                ResourceUtils.getLayoutId(this.getContext(),"tzt_newminpricefloat_layout"), null);
        // Returns before wiring when inflation gives null, leaving floatListView and the sort
        // views unset.
        if (floatLayout == null) {
            return;
        }
        floatListView = (ListView) floatLayout
                .findViewById(ResourceUtils.getViewId(this.getContext(), "tztminpricelistview"));

        priceSortLayout = (LinearLayout) floatLayout
                .findViewById(ResourceUtils
                        .getViewId(this.getContext(), "tv_price_layout"));
        priceSortLayout.setOnClickListener(sortClickListener);
        volSortLayout = (LinearLayout) floatLayout
                .findViewById(ResourceUtils.getViewId(this.getContext(), "tv_vol_layout"));
        volSortLayout.setOnClickListener(sortClickListener);

        priceSortArrow = (TextView) floatLayout
                .findViewById(ResourceUtils.getViewId(this.getContext(), "tv_price_sort"));
        volSortArrow = (TextView) floatLayout
                .findViewById(ResourceUtils.getViewId(this.getContext(), "tv_volume_sort"));
        applySort(SORT_VOLUME, 0);
    }

    // 将 HHMMSS 格式的整数转换成 HH:MM:SS
    public String formatTime(int time) {

        // Splits the packed value by decimal digits: 93015 gives seconds 15, minutes 30 and hour
        // 9, returned as 09:30:15. Locale.US keeps the digits ASCII whatever the device locale is.
        int sec = time % 100;
        String seconds = String.format(Locale.US, "%02d", Integer.valueOf(sec));

        int min = (time / 100) % 100;
        String minutes = String.format(Locale.US, "%02d", Integer.valueOf(min))+":";

        int hour = time / 10000;
        String hours = String.format(Locale.US, "%02d", Integer.valueOf(hour))+":";

        return hours+minutes+seconds;
    }

    // 接收服务器返回的消息
    public synchronized void dispatchResponse(final LinkRequest response) throws Exception {
        // Parsing happens here, under this object's lock, so two replies passing through cannot
        // fill the shared arrays at the same time. Drawing is then handed to a MainThreadCallback
        // that calls onResponse with the same request. Actions other than 35 and 44 skip parsing
        // and go straight to onResponse.
        switch (response.action) {
            case 35:
                parseQuoteResponse(response);
                break;
            case 44:
                parseDetailResponse(response);
                break;
        }
        new MainThreadCallback() {
            @Override
            public void callBack() {
                StockDetailView.this.onResponse(response);
            }
        };
    }

    /**
     * Returns the index of the first menu row whose second column parses to menuType. When
     * menuItems is null or nothing matches it returns 0, the same as a match on the first row.
     */
    public int findMenuIndex(int menuType)
    {
        if (menuItems != null)
        {
            for (int i = 0; i < menuItems.length; i++)
            {
                if (StringUtils.toInt(menuItems[i][1]) == menuType)
                {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Decodes a distribution reply into prevClose, priceDecimal and the four price and volume
     * arrays. It returns false, changing nothing, when the reply's StockCode differs from
     * stockCode, and true otherwise. When BinData or Grid is absent, the fields decoded before
     * that point keep their new values.
     */
    public final boolean parseQuoteResponse(LinkRequest response) throws Exception
    {
        String code = response.GetString("StockCode", "");
        if (!stockCode.equals(code))
        {
            return false;
        }

        // 进行市场的二次修正
        int stockType = response.answer.GetInt("stocktype");
        int newMarketNo = response.answer.GetInt("NewMarketNo");
        if (newMarketNo > 0)
        {
            marketType = newMarketNo;
        }
        else
        {
            marketType = stockType;
        }

        // 其他的参数
        byte[] content = response.answer.GetBytes("BinData");
        int bytelength = content == null ? -1 : content.length;
        if (bytelength < 0)
        {
            return true;
        }
        // BinData is text up to a separator, followed by a Base64 block. When the leading text is
        // empty, decoding starts at offset 0; otherwise it starts just past the separator. In both
        // cases it runs to the next separator found from there.
        int pos = LinkRequest.findSeparator(content, 0);
        String msg = new String(content, 0, pos).trim();
        pos++;
        int start = StringUtils.isEmpty(msg) ? 0 : pos;
        byte[] tempByte = Base64.decode(content, start,
                LinkRequest.findSeparator(content, pos) - start, Base64.DEFAULT);

        // 昨收价格
        prevClose = response.readBcd(tempByte, 0, 4);
        // 小数位
        priceDecimal = response.readBcd(tempByte, 4, 1);

        // Grid is Base64 too; a missing Grid ends parsing with the header values already stored.
        content = response.answer.GetBytes("Grid");
        if (null != content)
            content = Base64.decode(content, 0, content.length,
                    Base64.DEFAULT);
        bytelength = content == null ? -1 : content.length;
        if (bytelength < 0)
        {
            return true;
        }
        // 填充数据
        if (bytelength > 0)
        {
            // Each row is 8 bytes: a 4-byte BCD price, then a 4-byte BCD volume. An 80-byte grid
            // gives 10 rows, and trailing bytes short of a row are ignored. The raw and sorted
            // copies are filled with the same decoded values.
            pageSize = bytelength / 8;
            if (pageSize > 0) {
                rawVolumes = new long[pageSize];
                rawPrices = new int[pageSize];
                sortedVolumes = new long[pageSize];
                sortedPrices = new int[pageSize];
                pos = 0;
                for (int j = 0; j < pageSize; j++) {
                    rawPrices[j] = response.readBcd(content, pos, 4);
                    sortedPrices[j] = response.readBcd(content, pos, 4);
                    pos += 4;
                    rawVolumes[j] = response.readBcd(content, pos, 4);
                    sortedVolumes[j] = response.readBcd(content, pos, 4);
                    pos += 4;
                }
            }
            // Row 2 of priceFormat is the distribution's format; it is set only when the grid had
            // bytes.
            priceFormat[2][0] = priceDecimal;
            priceFormat[2][1] = marketType;
        }

        return true;
    }

    /**
     * Decodes a trade detail reply with the same header format, StockCode check and early returns
     * as parseQuoteResponse. It also stores MaxCount, then decodes the grid of trades into
     * divisions.
     */
    public final boolean parseDetailResponse(LinkRequest response) throws Exception
    {
        String code = response.GetString("StockCode","");
        if (!stockCode.equals(code)) {
            return false;
        }
        //最大的数据条数
        maxCount = response.answer.GetInt("MaxCount");
        // 进行市场的二次修正
        int stockType = response.answer.GetInt("stocktype");
        int newMarketNo = response.answer.GetInt("NewMarketNo");
        if (newMarketNo > 0) {
            marketType = newMarketNo;
        } else {
            marketType = stockType;
        }
        //其他的参数
        byte[] content = response.answer.GetBytes("BinData");

        int bytelength = content==null?-1:content.length;
        if(bytelength < 0) {
            return true;
        }
        int pos = LinkRequest.findSeparator(content, 0);
        String msg = new String(content, 0, pos).trim();
        pos ++;
        int start = StringUtils.isEmpty(msg) ? 0 : pos;
        byte[] tempByte = Base64.decode(content, start,
                LinkRequest.findSeparator(content, pos) - start, Base64.DEFAULT);

        //昨收价格
        prevClose = response.readBcd(tempByte, 0, 4);
        //小数位
        priceDecimal = response.readBcd(tempByte, 4, 1);

        content = response.answer.GetBytes("Grid");
        if (null != content)
            content = Base64.decode(content, 0, content.length, Base64.DEFAULT);
        bytelength = (content == null) ? -1 : content.length;
        if(bytelength < 0)
        {
            return true;
        }
        // 填充数据，每条明细11个字节
        if ((bytelength > 0) && (bytelength < 100000))
        {
            // Each trade is 11 bytes: a 2-byte time, a 4-byte BCD price, a 4-byte BCD volume and a
            // 1-byte BCD direction, so 110 bytes give 10 trades.
            pageSize = bytelength / 11;
            if (pageSize > 0) {
                pos = 0;
                divisions = new int[pageSize][];
                for (int j = 0; j < pageSize; j++) {
                    divisions[j] = new int[5];
                    divisions[j][0] = response.readShort(content, pos);//时间
                    pos += 2;
                    divisions[j][1] = response.readBcd(content, pos, 4);//成交价
                    pos += 4;
                    divisions[j][2] = response.readBcd(content, pos, 4);//成交量
                    pos += 4;
                    // The direction byte is remapped by * 2 % 3: 0 stays 0, 1 becomes 2, 2 becomes
                    // 1 and 3 becomes 0. The lists then draw 0 flat with a dash, 2 red with an up
                    // arrow, and 1 green with a down arrow.
                    divisions[j][3] = response.readBcd(content, pos, 1) * 2 % 3;//成交状态   涨跌
                    pos += 1;
                    // Column 4 records whether the raw time was below 100; it is set before the
                    // seconds are added below.
                    if(divisions[j][0] < 100) {
                        divisions[j][4] = 0;
                    }else{
                        divisions[j][4] = -1;
                    }
                }
            }

            // Level2Bin, when present and non-empty, carries one BCD byte per trade in the same
            // order as the grid.
            byte[] level2Content = response.answer.GetBytes("Level2Bin");
            if (null != level2Content)
                level2Content = Base64
                        .decode(level2Content, 0, level2Content.length, Base64.DEFAULT);
            int level2Length = level2Content == null ? -1 : level2Content.length;
            if (level2Length > 0)
            {
                pos = 0;
                // 补上秒的部分
                for (int j = 0; j < pageSize; j++) {
                    // The stored time is scaled by 100 and the byte added: 930 with a value of 15
                    // becomes 93015, which formatTime shows as 09:30:15.
                    divisions[j][0] = (divisions[j][0] * 100)
                            + response.readBcd(level2Content, pos, 1);
                    pos += 1;
                }
            }

            // Row 0 of priceFormat is the format the detail lists use.
            priceFormat[0][0] = priceDecimal;
            priceFormat[0][1] = marketType;
        }
        return true;
    }

    /**
     * Scans column 0 of both level arrays for the largest volume. With both arrays null the result
     * is 0, which fillTradeRows then uses as every bar's max.
     */
    public final long calcMaxVolume(long[][] sells,long[][] buys){

        long maxVol = 0;

        if(sells == null && buys == null){
            return maxVol;
        }

        for (int i=0;i<sells.length;i++){
            if(maxVol < sells[i][0] ){
                maxVol = sells[i][0];
            }
        }
        for (int i=0;i<buys.length;i++){
            if(maxVol <buys[i][0] ){
                maxVol = buys[i][0];
            }
        }
        return maxVol;
    }

    //获取容器宽度
    public final int getContainerWidth(){
        // hostContainer must be set before initViews runs, since the tab bar, the indicators and
        // the float list widths all come from here.
        return hostContainer.width();
    }

    /**
     * Formats through formatStockVolume with the view's marketType and the current stock data,
     * converting the long to int through its decimal text. It returns an empty string while no
     * stock data is loaded.
     */
    public String formatVolume(int market, long nvol){
        if (mBaseTrendView != null && mBaseTrendView.getStockData() != null) {
            return "" + formatStockVolume(mBaseTrendView.getStockData(), StringUtils.toInt("" + nvol), marketType);
        }
        return "";
    }

    /**
     * Both arrows go back to the neutral mark before applySort marks the active one, so at most
     * one header shows a direction.
     */
    public final void resetSortArrows(){
        if (priceSortArrow != null) {
            priceSortArrow.setText("⋮");
        }
        if (volSortArrow != null) {
            volSortArrow.setText("⋮");
        }
    }

    /**
     * 对数值序列进行预排序
     * @param prices
     * @param volumes
     */
    public void sortRows(int[] prices, long[] volumes, int order, int sortField){

        // Order -1 means server order, and it returns with the arrays untouched, as a null prices
        // array does. Otherwise an exchange sort compares element i with every later j and swaps
        // price and volume together. Order 0 gives ascending and order 1 descending, by price or
        // by volume as sortField says. Example by volume, order 0: volumes 30, 10, 20 become 10,
        // 20, 30, with their prices carried along.
        if(prices == null || order == -1){
            return;
        }

        for (int i=0; i<prices.length-1; i++) {

            // With equal lengths, as parseQuoteResponse produces, this check never fires before
            // the loop's own bound.
            if(i >= volumes.length - 1 ){
                break;
            }
            if(sortField == SORT_PRICE ){
                for (int j=i+1; j<prices.length; j++) {
                    if(order == 1){
                        if(prices[i] < prices[j]){
                            int temp = prices[i];
                            long temp1 =  volumes[i];
                            prices[i] = prices[j];
                            prices[j] = temp;
                            volumes[i] = volumes[j];
                            volumes[j] = temp1;
                        }
                    }else if(order == 0){
                        if(prices[i] > prices[j]){
                            int temp = prices[i];
                            long temp1 =  volumes[i];
                            prices[i] = prices[j];
                            prices[j] = temp;
                            volumes[i] = volumes[j];
                            volumes[j] = temp1;
                        }
                    }
                }
            }else if(sortField == SORT_VOLUME){
                for (int j=i+1; j<volumes.length; j++) {
                    if(order == 1){
                        if(volumes[i] < volumes[j]){
                            int temp = prices[i];
                            long temp1 =  volumes[i];
                            prices[i] = prices[j];
                            prices[j] = temp;
                            volumes[i] = volumes[j];
                            volumes[j] = temp1;
                        }
                    }else if(order == 0){
                        if(volumes[i] > volumes[j]){
                            int temp = prices[i];
                            long temp1 =  volumes[i];
                            prices[i] = prices[j];
                            prices[j] = temp;
                            volumes[i] = volumes[j];
                            volumes[j] = temp1;
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by the tab bar. It records the index and page type, moves floatPager to that index,
     * then requests that tab's data through createReq, which reads the currentTab just set.
     */
    public void switchTab(int pageType, int idx)
    {
        try {
            selectedIndex = idx;
            currentTab = pageType;
            if (floatPager != null) {
                floatPager.setCurrentItem(idx);
            }

            createReq(false);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Requires pageController to be non-null; the call is forwarded to its page host.
     */
    @Override
    public void changePage(Bundle bundle, int pageType, boolean addHistory) {
        pageController.getPageHost().changePage(bundle, pageType, addHistory);
    }

    @Override
    public void createReq(boolean isRefresh) {
        // A null pageViews means initViews has not completed, for instance when the menu resource
        // did not parse, so it is run again before dispatching.
        if (pageViews == null)
        {
            initViews();
        }

        // Float mode switches on currentTab and uses the float variants of the hosted views;
        // otherwise defaultTab selects the compact ones. Tab 1016 goes to requestWudangData, 1020
        // to the detail request, 1024 to the distribution request, 1014 to tradeView with
        // prevClose, and 1250 and 1254 to the hosted views. Other values request nothing.
        if (isFloatMode)
        {
            switch (currentTab)
            {
                case 1014:
                    if (tradeView != null)
                    {
                        // prevClose comes from the last parsed distribution or detail reply and is
                        // 0 until one arrives.
                        tradeView.requestData(isRefresh, prevClose);
                    }
                    break;
                case 1016:
                    requestWudangData(isRefresh);
                    break;
                case 1020:
                    requestTradeDetail(isRefresh);
                    break;
                case 1024:
                    requestStockQuote(isRefresh);
                    break;
                case 1250:
                    if (floatMinuteView != null)
                    {
                        floatMinuteView.createReq(isRefresh);
                    }
                    break;
                case 1254:
                    if (floatChartView != null)
                    {
                        floatChartView.createReq(isRefresh);
                    }
                    break;
            }
        } else
        {
            switch (defaultTab)
            {
                case 1014:
                    if (tradeView != null)
                    {
                        tradeView.requestData(isRefresh, prevClose);
                    }
                    break;
                case 1016:
                    requestWudangData(isRefresh);
                    break;
                case 1020:
                    requestTradeDetail(isRefresh);
                    break;
                case 1024:
                    requestStockQuote(isRefresh);
                    break;
                case 1250:
                    minuteView.createReq(isRefresh);
                    break;
                case 1254:
                    if (chartView != null)
                    {
                        // The compact chart is always asked with false, whatever isRefresh is.
                        chartView.createReq(false);
                    }
                    break;
            }
        }
    }

    /**
     * Stores the field and order and marks the matching arrow: order 0 shows a down arrow and
     * order 1 an up arrow. Order -1, or a field other than price or volume, leaves both arrows
     * neutral. The arrows must already be inflated, since priceSortArrow and volSortArrow are used
     * without null checks.
     */
    public final void applySort(int field, int order){

        resetSortArrows();
        sortField = field;
        sortOrder = order;
        switch (sortField){
            case  SORT_PRICE:
                if(order == 0){//DESC
                    priceSortArrow.setText("↓");
                }else if(order == 1){//ASC
                    priceSortArrow.setText("↑");
                }
                break;
            case SORT_VOLUME:
                if(order == 0){//DESC
                    volSortArrow.setText("↓");
                }else if(order == 1){//ASC
                    volSortArrow.setText("↑");
                }
                break;
        }
    }

    /**
     * Handles taps on the price and volume headers. Tapping the active field cycles its order 0,
     * 1, then -1 (with the sorted arrays rebuilt from the raw ones), then 0 again; tapping the
     * other field starts it at 0. The arrays are then sorted and pushed into priceAdapter, which
     * is created if needed. The -1 step reads rawPrices directly, so a distribution must already
     * be decoded.
     */
    public OnClickListener sortClickListener = new OnClickListener(){

        @Override
        public void onClick(View v) {
            if (v == priceSortLayout) {
                if(sortField == SORT_PRICE){
                    if(++sortOrder > 1){
                        // 恢复原始顺序
                        sortOrder = -1;
                        // Fresh copies of the raw arrays are taken because the sorted arrays were
                        // reordered in place and no longer hold server order.
                        sortedPrices = new int[rawPrices.length];
                        sortedVolumes = new long[rawVolumes.length];
                        System.arraycopy(rawPrices, 0, sortedPrices, 0, sortedPrices.length);
                        System.arraycopy(rawVolumes, 0, sortedVolumes, 0, sortedVolumes.length);
                    }
                    applySort(SORT_PRICE, sortOrder);
                }else{
                    applySort(SORT_PRICE, 0);
                }
                sortRows(sortedPrices, sortedVolumes, sortOrder, sortField);
                if (priceAdapter == null) {
                    priceAdapter = new PriceAdapter(sortedPrices, sortedVolumes);
                    floatListView.setAdapter(priceAdapter);
                }else{
                    priceAdapter.update(sortedPrices, sortedVolumes);
                    priceAdapter.notifyDataSetChanged();
                }
            }else if(v == volSortLayout){
                if(sortField == SORT_VOLUME){
                    if(++sortOrder > 1){
                        // 恢复原始顺序
                        sortOrder = -1;
                        sortedPrices = new int[rawPrices.length];
                        sortedVolumes = new long[rawVolumes.length];
                        System.arraycopy(rawPrices, 0, sortedPrices, 0, sortedPrices.length);
                        System.arraycopy(rawVolumes, 0, sortedVolumes, 0, sortedVolumes.length);
                    }
                    applySort(SORT_VOLUME, sortOrder);
                }else{
                    applySort(SORT_VOLUME, 0);
                }
                sortRows(sortedPrices, sortedVolumes, sortOrder, sortField);
                if (priceAdapter == null) {
                    priceAdapter = new PriceAdapter(sortedPrices, sortedVolumes);
                    floatListView.setAdapter(priceAdapter);
                }else{
                    priceAdapter.update(sortedPrices, sortedVolumes);
                    priceAdapter.notifyDataSetChanged();
                }
            }
        }
    };


    /**
     * Builds both layouts. It chooses the menu resource from the market and Level2 state, makes
     * one lazily built tab per menu row for the main pager, then builds the float view (close
     * button, tab bar, pager and indicator) and hides it. The listeners on both pagers keep
     * currentTab and defaultTab in step with the visible page. If either menu fails to parse, the
     * method returns early and the later views are not built.
     */
    public void initViews(){
        String keyStr="";
        // HK markets use the HK menu. Otherwise, isSpecialStock5 markets or sessions without
        // Level2 support use the basic menu, and the remaining cases pick the small or big Level2
        // menu by whether the user has Level2. The float menu and the tab bar key below repeat
        // this same choice.
        if(StockCodeUtil.isHkType(marketType)){
            keyStr="tztnewwudanbtn_hktrend";
        }else{
            if(StockCodeUtil.isSpecialStock5(marketType) ||  !AppContext.session.level2.isLevel2Supported()){
                keyStr="tztnewwudangbtn_trend";
            }else{
                if(hasLevel2()){
                    keyStr="tztlevel2smallviewpagemenu";
                }else{
                    keyStr="tztlevel2bigviewpagemenu";
                }
            }
        }
        menuItems = StringUtils
                .parseGrid(ResourceUtils.getStringValue(null, keyStr));
        if (menuItems == null) {
            return;
        }

        ArrayList<TabItem> mainTabs = new ArrayList<TabItem>();

        defaultTab = 1016;

        pageViews = new ArrayList<View>();
        //------------------------------swipe横滑布局------------------------------
        mainView = LayoutInflater.from(this.getContext()).inflate(
                ResourceUtils.getLayoutId(null, "tzt_newmingxi_listview"), null);
        // The see-ten entry opens page type 1608, with the URL from the tztlevel2buyurl resource,
        // when a Level2 account exists and is opened; otherwise it opens page type 2001. It is
        // visible only on Level2-supported markets that are neither HK nor isSpecialStock5, and
        // only for users without Level2.
        seeTenView = mainView.findViewById(ResourceUtils.getViewId(getContext(), "tv_seeten"));
        seeTenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StringUtils.isEmpty(ClientConfig.getInstance().level2Account)&&
                        ClientConfig.getInstance().level2Opened){
                    Bundle bundle = new Bundle();
                    bundle.putString("PARAM_HTTPServer", ResourceUtils.getStringValue(null,
                            "tztlevel2buyurl"));
                    changePage(bundle, 1608, true);
                } else {//权限控制页面
                    changePage(null, 2001, true);
                }
            }
        });
        if (AppContext.session.level2.isLevel2Supported()
                && !StockCodeUtil.isHkType(marketType)
                && !StockCodeUtil.isSpecialStock5(marketType))
        {
            if (hasLevel2())
            {// 有权限就隐藏入口
                seeTenView.setVisibility(View.INVISIBLE);
            }
            else
            {
                seeTenView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            seeTenView.setVisibility(View.INVISIBLE);
        }

        pager = (DispatchTouchLazyViewPager) mainView.findViewById(ResourceUtils.
                getViewId(this.getContext(), "vp_stockdetail_container"));

        // Rows with fewer than two columns are skipped. The second column is the page type each
        // TabItem carries until createPage replaces it with a built view.
        for (String[] s : menuItems) {
            if (s == null || s.length < 2) {
                continue;
            }

            int type = StringUtils.toInt(s[1]);
            mainTabs.add(new TabItem(null,type));
        }

        addView(mainView);
        pager.setAdapter(new TabPagerAdapter(mainTabs));

        LinearLayout pointLayout = (LinearLayout) mainView.findViewById(ResourceUtils.
                getViewId(this.getContext(), "indic"));
        pointLayout.removeAllViews();
        pageIndicator = new CircleFlowIndicator(this.getContext(), pager);
        // The indicator spans the full container width, with the default padding as its height;
        // the float indicator reuses these same layout params.
        LinearLayout.LayoutParams indicateLayoutParams = new LinearLayout.LayoutParams(
                hostContainer.width(), TrendPageModel.getDefaultPadding());
        pageIndicator.setLayoutParams(indicateLayoutParams);
        pointLayout.addView(pageIndicator);
        //默认展示的就是五档买卖
        currentTab = 1016;

        //*******************************浮窗布局****************************************

        String floatMenuKeyStr = "";
        if(StockCodeUtil.isHkType(marketType)){
            floatMenuKeyStr="tztnewwudanbtn_hktrend";
        }else{
            if(StockCodeUtil.isSpecialStock5(marketType) ||  !AppContext.session.level2.isLevel2Supported()){
                floatMenuKeyStr="tztnewwudangbtn_trend";
            }else{
                if (hasLevel2())
                {
                    floatMenuKeyStr = "tztlevel2smallviewpagemenu";
                }
                else
                {
                    floatMenuKeyStr = "tztlevel2bigviewpagemenu";
                }
            }
        }
        String[][] menu = StringUtils
                .parseGrid(ResourceUtils.getStringValue(null, floatMenuKeyStr));
        if (menu == null) {
            return;
        }
        floatView = LayoutInflater.from(this.getContext()).inflate(
                ResourceUtils.getLayoutId(this.getContext(), "tzt_newmingxifloat_listview"), null);
        floatPager = (DispatchTouchLazyViewPager) floatView.findViewById(ResourceUtils.getViewId(this.getContext(),
                "vp_stockdetail"));

        ArrayList<TabItem> floatTabs = new ArrayList<TabItem>();
        LinearLayout rgLayout = (LinearLayout) floatView.findViewById(ResourceUtils.getViewId(this.getContext(),
                "rg_group_LinearLayout"));

        ImageButton exitBtn = (ImageButton) floatView.findViewById(ResourceUtils.getViewId(this.getContext(),
                "ib_close"));
        // Leaving float mode hides the float view, shows the main one, copies the float pager's
        // index back to the main pager and notifies the listener, so both pagers stay on the same
        // index.
        exitBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isFloatMode = false;
                floatView.setVisibility(View.GONE);
                mainView.setVisibility(View.VISIBLE);
                pager.setCurrentItem(floatPager.getCurrentItem());
                if (pageListener != null) {
                    pageListener.onExitFloat();
                }
            }
        });
        //处理tabbar
        tabBar = new TabBarView(this.getContext());
        // The tab bar takes the container width minus the close button's declared width. A
        // WRAP_CONTENT or MATCH_PARENT width there would be subtracted as its negative constant.
        LinearLayout.LayoutParams layoutPara = new LinearLayout.LayoutParams(getContainerWidth()-exitBtn.getLayoutParams().width,
                LayoutParams.MATCH_PARENT);
        tabBar.setLayoutParams(layoutPara);
        rgLayout.addView(tabBar);

        String floatTabBarKeyString = "";
        if(StockCodeUtil.isHkType(marketType)){
            floatTabBarKeyString="tztnewwudanbtn_hktrend";
        }else{
            if(StockCodeUtil.isSpecialStock5(marketType) || !AppContext.session.level2.isLevel2Supported()){
                floatTabBarKeyString="tztnewwudangbtn_trend";
            }else{
                if(hasLevel2()){
                    floatTabBarKeyString="tztlevel2smallviewpagemenu";
                }else{
                    floatTabBarKeyString="tztlevel2bigviewpagemenu";
                }
            }
        }
        // The tab bar reports selections to switchTab and never intercepts. It starts at
        // selectedIndex and is laid out with the container width less 30 dp.
        tabBar.setup(new TabBarView.OnTabSelectListener() {
            @Override
            public void onTabSelected(int tabType, int tabIndex) {
                switchTab(tabType, tabIndex);
            }

            @Override
            public boolean shouldIntercept() {
                return false;
            }
        }, floatTabBarKeyString, selectedIndex, getContainerWidth() - ResourceUtils.intDpToPx(30));

        for (String[] s : menu) {
            if (s == null || s.length < 2) {
                continue;
            }

            int type = StringUtils.toInt(s[1]);
            floatTabs.add(new TabItem(null,type));
        }

        floatPager.setAdapter(new TabPagerAdapter(floatTabs));
        floatPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // A float page selection syncs the tab bar and indicator, sets currentTab from the
            // selected TabItem, and requests data only for pages already built. A page built for
            // the first time requests its own data in createPage.
            @Override
            public void onPageSelected(int page) {
                if (tabBar != null) {
                    tabBar.selectTab(page,true);
                }
                if (floatPageIndicator != null) {
                    floatPageIndicator.updatePosition(pager, page);
                }
                if (floatPager.getAdapter() != null
                        && floatPager.getAdapter() instanceof TabPagerAdapter) {
                    TabPagerAdapter adapter = ((TabPagerAdapter) floatPager.getAdapter());
                    currentTab = TabItem.typeOf(adapter.getTabAt(page));

                    if (adapter.loadedPages.contains(page))
                    {
                        createReq(false);
                    }
                }
            }
        });
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // A main pager selection notifies the listener with the index, then sets defaultTab
            // and requests data for already-built pages, in the same way as the float pager.
            @Override
            public void onPageSelected(int idx) {
                if (pageListener != null)
                {
                    pageListener.onPageChanged(idx);
                }
                if (pageIndicator != null) {
                    pageIndicator.updatePosition(pager, idx);
                }
                if (pager.getAdapter() != null
                        && pager.getAdapter() instanceof TabPagerAdapter) {
                    TabPagerAdapter adapter = ((TabPagerAdapter) pager.getAdapter());
                    defaultTab = TabItem.typeOf(adapter.getTabAt(idx));

                    if (adapter.loadedPages.contains(idx)) {
                        createReq(false);
                    }
                }
            }
        });

        //处理一下小圆点
        LinearLayout pagePoint = (LinearLayout) floatView.findViewById(ResourceUtils.getViewId(this.getContext(),
                "indic"));
        pagePoint.removeAllViews();
        floatPageIndicator = new CircleFlowIndicator(this.getContext(), floatPager);
        floatPageIndicator.setLayoutParams(indicateLayoutParams);
        pagePoint.addView(floatPageIndicator);

        // The float view starts hidden, so the first responses draw into the compact page.
        // mainView was added first and floatView is added last; visibility decides which one
        // shows.
        floatView.setVisibility(View.GONE);

        addView(floatView);
    }

    public String formatStockVolume(tztStockData tztStockData,
                                    int stockVol, int marketNo) {
        // Divides by a lot size of 100, or 1 for HK and option markets; the stock data's own lot
        // size replaces it when the data's type matches marketNo. Other markets return the plain
        // quotient, e.g. 12345 / 100 = 123. HK and option markets switch to thousands above 10000
        // and millions above 10000000: 25000 shows as 25k and 12000000 as 12m, using integer
        // division.
        String strResult = "";
        int volumeHand = (StockCodeUtil.isHkType(marketNo) || StockCodeUtil
                .isOptionSeries(marketNo)) ? 1 : 100;
        if (tztStockData != null && tztStockData.getStock_Type() == marketNo) {
            volumeHand = tztStockData.GetStockVolumHand();
        }
        if (!StockCodeUtil.isHkType(marketNo)
                && !StockCodeUtil.isOptionSeries(marketNo)) {
            return "" + stockVol / volumeHand;
        }
        if (stockVol > 10000000) {
            volumeHand = 1000000;
            strResult = "m";
        } else if (stockVol > 10000) {
            volumeHand = 1000;
            strResult = "k";
        }
        return stockVol / volumeHand + strResult;
    }

    /**
     * Inflates the compact distribution page with 15 rows over three columns of 5. It records two
     * texts per row in priceTexts, the price at i * 2 and the volume at i * 2 + 1; updateDealTexts
     * fills row 0 with headers and rows 1-14 with data.
     */
    public View createPriceView(){
        View parent = LayoutInflater.from(this.getContext()).inflate(
                ResourceUtils.getLayoutId(this.getContext(),"tzt_newminprice_listview") , null);
        LinearLayout leftLayout = (LinearLayout) parent
                .findViewById(ResourceUtils.getViewId(this.getContext(), "ly_left"));
        LinearLayout midLayout = (LinearLayout) parent
                .findViewById(ResourceUtils.getViewId(this.getContext(), "ly_mid"));
        LinearLayout rightLayout = (LinearLayout) parent
                .findViewById(ResourceUtils.getViewId(this.getContext(), "ly_right"));
        priceTexts = new ArrayList<TextView>();

        for(int i=0; i<15; i++){
            View temp = LayoutInflater.from(this.getContext()).inflate(
                    ResourceUtils.getLayoutId(this.getContext(),"tzt_newminprice_listview_item"), null);
            TextView leftView = (TextView) temp.findViewById(ResourceUtils.getViewId(this.getContext(), "tv_left"));
            TextView rightView = (TextView) temp.findViewById(ResourceUtils.getViewId(this.getContext(), "tv_right"));
            leftView.setTextColor(AjaxEngine.getSkinType() == 0 ? ResourceUtils.getColor4(null, "tzt_white") : ResourceUtils.getColor4(null, "tzt_black"));
            rightView.setTextColor(AjaxEngine.getSkinType() == 0 ? ResourceUtils.getColor4(null, "tzt_white") : ResourceUtils.getColor4(null, "tzt_black"));
            // Rows 0-4 fill the left column, 5-9 the middle and 10-14 the right, so the data reads
            // down each column in turn.
            if(i < 5){
                leftLayout.addView(temp);
            }else if(i < 10){
                midLayout.addView(temp);
            }else{
                rightLayout.addView(temp);
            }
            priceTexts.add(leftView);
            priceTexts.add(rightView);
        }
        return parent;
    }

    /**
     * Tints only the layer with id color_progress. The bar's progress drawable must be a
     * LayerDrawable, and that layer a ClipDrawable, or the casts throw. SRC_IN keeps the layer's
     * shape and replaces its color.
     */
    public final void setProgressColor(int color, ProgressBar pb){
        ClipDrawable drawable = (ClipDrawable) ((LayerDrawable) pb.getProgressDrawable())
                .findDrawableByLayerId(ResourceUtils.getViewId(this.getContext(), "color_progress"));
        if (drawable != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * 填充五档买卖/十档买卖数据
     * @param sellVolumes
     * @param buyVolumes
     * @param sellPrices
     * @param buyPrices
     * @param sellColors
     * @param buyColors
     */
    public final void fillTradeRows(long[][] sellVolumes, long[][] buyVolumes,
                               String[][] sellPrices, String[][] buyPrices,
                               int[][] sellColors, int[][] buyColors,ArrayList<View> refs, boolean updateText){
        // Draws bid/ask levels into the compact row views and returns at once while no stock data
        // is loaded. Row i pairs the sell row i with the buy row interval rows later: interval 5
        // for the 10-row layout and 11 for the 22-row Level2 layout, so in the 10-row case i = 0
        // uses rows 0 and 5. Bars are scaled to maxVolume from calcMaxVolume.
        if(mBaseTrendView == null || mBaseTrendView.getStockData() == null){
            return;
        }
        tztStockData tztStockData = mBaseTrendView.getStockData();

        if(refs != null){
            //最大量的条形图
            maxVolume = calcMaxVolume(sellVolumes, buyVolumes);
            int interval = 5;
            if (hasLevel2() && refs.size() > 40)
            {
                interval = 11;
            }
            for (int i=0; i<sellPrices.length; i++) {
                // This check and the one below stop the loop before refs runs out, so levels
                // beyond the built rows are not drawn.
                if (i*4 >= refs.size())
                {
                    break;
                }
                long mainVolume = buyVolumes[i][0];
                TextView l_label = (TextView) refs.get(i*4);
                TextView l_price = (TextView) refs.get(i*4+1);
                TextView l_v = (TextView) refs.get(i*4+3);
                ProgressBar l_progress = (ProgressBar) refs.get(i*4+2);

                if ((i + interval) * 4 >= refs.size())
                {
                    break;
                }
                TextView r_label = (TextView) refs.get((i+interval)*4);
                TextView r_price = (TextView) refs.get((i+interval)*4+1);
                TextView r_v = (TextView) refs.get((i+interval) * 4 + 3);
                ProgressBar r_progress = (ProgressBar) refs.get((i+interval)*4+2);

                // With HK ten levels enabled, rows at or past hkWuDangCount are hidden on both
                // sides; for example, hkWuDangCount 3 hides rows i = 3 and up. Every other row is
                // made visible again.
                if (i > hkWuDangCount - 1 && AppContext.session.quote.hk.isTenLevelEnabled()
                        && hkWuDangCount > 0
                        && StockCodeUtil.isHkType(marketType)){
                    l_label.setVisibility(View.GONE);
                    l_price.setVisibility(View.GONE);
                    l_v.setVisibility(View.GONE);
                    l_progress.setVisibility(View.GONE);

                    r_label.setVisibility(View.GONE);
                    r_price.setVisibility(View.GONE);
                    r_v.setVisibility(View.GONE);
                    r_progress.setVisibility(View.GONE);
                }else{
                    l_label.setVisibility(View.VISIBLE);
                    l_price.setVisibility(View.VISIBLE);
                    l_v.setVisibility(View.VISIBLE);
                    l_progress.setVisibility(View.VISIBLE);

                    r_label.setVisibility(View.VISIBLE);
                    r_price.setVisibility(View.VISIBLE);
                    r_v.setVisibility(View.VISIBLE);
                    r_progress.setVisibility(View.VISIBLE);
                }
                if (i > 0 && sellPrices.length == 1) {

                    l_label.setText("");
                    l_price.setText("");
                    l_v.setText("");
                    l_progress.setProgress(0);

                    r_label.setText("");
                    r_price.setText("");
                    r_v.setText("");
                    r_progress.setProgress(0);
                } else {

                    // With updateText, the labels are rewritten and values placed in level order.
                    // Without it, only non-HK quotes are drawn, and the sell side is reversed into
                    // row 4 - i so that level 1 sits at row 4, next to buy level 1 at row 5: i = 0
                    // writes refs 16-19 and 20-23.
                    if (updateText) {
                        l_label.setText("卖" + (i + 1));
                        l_price.setText(sellPrices[i][0]);
                        l_v.setText(sellPrices[i][1]);
                        l_price.setTextColor(sellColors[i][0]);
                        setProgressColor(sellColors[i][0], l_progress);
                        // The casts to int truncate volumes above Integer.MAX_VALUE before they
                        // reach the progress bar.
                        l_progress.setMax((int) maxVolume);
                        l_progress.setProgress((int) sellVolumes[i][0]);

                        r_label.setText("买" + (i + 1));
                        r_price.setText(buyPrices[i][0]);
                        r_price.setTextColor(buyColors[i][0]);
                        setProgressColor(buyColors[i][0], r_progress);
                        r_v.setText(buyPrices[i][1]);
                        r_progress.setMax((int) maxVolume);
                        r_progress.setProgress((int) buyVolumes[i][0]);
                    } else {
                        if (!StockCodeUtil.isHkType(marketType)) {
                            int base = (4 - i) * 4;
                            ((TextView) refs.get(base + 1)).setText(sellPrices[i][0]);
                            ((TextView) refs.get(base + 3)).setText(sellPrices[i][1]);
                            ((TextView) refs.get(base + 1)).setTextColor(sellColors[i][0]);
                            setProgressColor(sellColors[i][0], (ProgressBar) refs.get(base + 2));
                            ((ProgressBar) refs.get(base + 2)).setProgress((int) sellVolumes[i][0]);
                            ((ProgressBar) refs.get(base + 2)).setMax((int) maxVolume);

                            base = (i + 5) * 4;
                            ((TextView) refs.get(base + 1)).setText(buyPrices[i][0]);
                            ((TextView) refs.get(base + 3)).setText(buyPrices[i][1]);
                            ((TextView) refs.get(base + 1)).setTextColor(buyColors[i][0]);
                            setProgressColor(buyColors[i][0], (ProgressBar) refs.get(base + 2));
                            ((ProgressBar) refs.get(base + 2)).setProgress((int) buyVolumes[i][0]);
                            ((ProgressBar) refs.get(base + 2)).setMax((int) maxVolume);
                        }
                    }
                }
            }
            //刷新加权价与总卖、总买
            if (hasLevel2() && refs.size() > 40)
            {
                // In the 22-row layout, row 10 is the sell total and row 21 the buy total. Refs 41
                // and 43 are the price and volume views of row 10, and buyBase = 11 * 4 + 40 = 84
                // gives refs 85 and 87 in row 21. They receive the weighted prices and the total
                // volumes from the stock data.
                int buyBase = interval * 4 + 40;
                TextView sellWPrice = (TextView) refs.get(41);
                TextView buyWPrice = (TextView) refs.get(buyBase + 1);
                TextView sellTotal = (TextView) refs.get(43);
                TextView buyTotal = (TextView) refs.get(buyBase + 3);

                sellWPrice.setText(tztStockData.getStock_Sellwprice());
                sellWPrice.setTextColor(tztStockData.getColor_Sellwprice());
                buyWPrice.setText(tztStockData.getStock_Buywprice());
                buyWPrice.setTextColor(tztStockData.getColor_Buywprice());
                sellTotal.setText(tztStockData.getStock_SellAll());
                buyTotal.setText(tztStockData.getStock_BuyAll());
            }
        }
    }

    @Override
    public int getPageType() {
        return pageType;
    }

    /**
     * Fills the compact distribution grid from the end of the arrays: row i shows element length -
     * i, so after an ascending sort the largest value appears first. Rows stop at the array
     * length, so 5 entries fill rows 1-5 and rows 6-14 keep their old text. Prices above prevClose
     * are red, below are green, and equal are flat.
     */
    public void updateDealTexts(int[] prices, long[] volumes){

        for(int i=0; i<15; i++){

            if(i > prices.length ){
                break;
            }

            if(i == 0){
                priceTexts.get(0).setText("价");
                priceTexts.get(1).setText("量");
            }else{
                priceTexts.get(i*2).setText(StringUtils.formatPrice(prices[prices.length - i],false, true, priceFormat[2][0], priceFormat[2][1]));
                priceTexts.get(i*2+1).setText(formatVolume(priceFormat[2][1], volumes[volumes.length - i]));
                if(prices[prices.length - i] > prevClose){
                    priceTexts.get(i*2).setTextColor(Pub.colorRed);
                }else if(prices[prices.length - i] < prevClose){
                    priceTexts.get(i*2).setTextColor(Pub.colorGreen);
                }else{
                    priceTexts.get(i*2).setTextColor(Pub.colorFlat);
                }
            }
        }
    }

    /**
     * Fills up to 10 compact detail rows in the order the trades were decoded, three texts each:
     * time, price, and volume with a direction mark. With fewer trades the later rows are left
     * untouched, and a direction code other than 0, 1 or 2 leaves the volume text as it was.
     */
    public void updateDetailTexts(int[][] details){

        int count = 10;
        if(count > details.length){
            count = details.length;
        }
        for(int i=0; i<count; i++){
            detailTexts.get(i*3).setText(formatTime(details[i][0]));
            if(details[i][1] > prevClose){
                detailTexts.get(i*3+1).setTextColor(Pub.colorRed);
            }else if(details[i][1] < prevClose){
                detailTexts.get(i*3+1).setTextColor(Pub.colorGreen);
            }else{
                detailTexts.get(i * 3 + 1).setTextColor(Pub.colorFlat);
            }
            detailTexts.get(i*3+1).setText(StringUtils.formatPrice(details[i][1],false,true,priceFormat[0][0], priceFormat[0][1]));
            if(details[i][3] == 0){
                detailTexts.get(i*3+2).setTextColor(Pub.colorFlat);
                detailTexts.get(i*3+2).setText(formatVolume(priceFormat[0][1], details[i][2])+" -");
            }else if(details[i][3] == 2){
                detailTexts.get(i*3+2).setTextColor(Pub.colorRed);
                detailTexts.get(i * 3 + 2).setText(formatVolume(priceFormat[0][1], details[i][2]) + "↑");
            }else if(details[i][3] == 1){
                detailTexts.get(i * 3 + 2).setTextColor(Pub.colorGreen);
                detailTexts.get(i * 3 + 2).setText(formatVolume(priceFormat[0][1], details[i][2]) + "↓");
            }
        }
    }

    /**
     * Routes parameter filling by action: 35 gets the distribution parameters and 44 the detail
     * parameters, and other actions add nothing. The return value is always null.
     */
    public byte[] buildRequestParams(LinkRequest sendRequest) throws Exception {
        switch (sendRequest.action){
            case 35:
                setQuoteParams(sendRequest);
                break;
            case 44:
                setDetailParams(sendRequest);
                break;
        }
        return null;
    }

    // 价量分布请求参数
    public final byte[] setQuoteParams(LinkRequest sendRequest) throws Exception
    {
        try
        {
            // Always asks from position 0 for up to 1000 distribution rows; "2" is passed to
            // getLevelParam only for Level2 users.
            sendRequest.SetString("StartPos", "0");
            sendRequest.SetString("MaxCount", "1000");
            sendRequest.SetString("StockCode", stockCode);
            sendRequest.SetString("Level", AppContext.session.level2.getLevelParam(hasLevel2()?"2":""));
            sendRequest.SetString("AccountIndex", "2");
            sendRequest.SetString("NewMarketNo", "" + marketType);
        }
        catch (Exception ex)
        {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
        }
        return null;
    }

    // 成交明细请求参数
    public final byte[] setDetailParams(LinkRequest sendRequest) throws Exception
    {
        try
        {
            // Requests 50 trades from startPos, so a full page decodes to 50 rows and sets
            // pageSize to 50 for the next paging step.
            sendRequest.SetString("StartPos", "" + startPos);
            sendRequest.SetString("MaxCount", "50");
            sendRequest.SetString("StockCode", stockCode);
            sendRequest.SetString("Level", AppContext.session.level2.getLevelParam(hasLevel2()?"2":""));
            sendRequest.SetString("AccountIndex", "2");
            sendRequest.SetString("NewMarketNo", "" + marketType);
        }
        catch (Exception ex)
        {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
        }
        return null;
    }

    /**
     * 生成成交明细的view
     */
    public final View createDetailView(){
        // Inflates the compact detail page with 10 rows, five in the top container and five in the
        // bottom. It records the time, price and state texts, three per row, in detailTexts for
        // updateDetailTexts.
        View view = LayoutInflater.from(this.getContext()).inflate(
                ResourceUtils.getLayoutId(this.getContext(),"tzt_newdetail_listview"), null);
        detailListView = view;
        LinearLayout topLayout = (LinearLayout) view
                .findViewById(ResourceUtils.getViewId(this.getContext(), "ly_part0"));
        LinearLayout bottomLayout = (LinearLayout) view
                .findViewById(ResourceUtils.getViewId(this.getContext(), "ly_part1"));

        detailTexts = new ArrayList<TextView>();
        for(int i=0; i<10; i++){
            View temp = LayoutInflater.from(this.getContext()).inflate(
                    ResourceUtils.getLayoutId(this.getContext(),"tzt_newmingxidivision_listview_item"), null);
            TextView left = (TextView) temp.findViewById(ResourceUtils.getViewId(this.getContext(), "tv_time"));
            TextView middle = (TextView) temp.findViewById(ResourceUtils.getViewId(this.getContext(), "tv_price"));
            TextView right = (TextView) temp.findViewById(ResourceUtils.getViewId(this.getContext(), "tv_state"));
            left.setTextColor(ResourceUtils.getColor4(null,
                    AjaxEngine.getSkinType() == 0 ? "tzt_white" : "tzt_black"));
            detailTexts.add(left);
            detailTexts.add(middle);
            detailTexts.add(right);

            if (i < 5) {
                topLayout.addView(temp);
            }else{
                bottomLayout.addView(temp);
            }
        }
        return detailListView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once a move drifts more than 30 px horizontally from the down position, the parent is
        // told not to intercept, so the rest of the gesture stays with this view and its pagers.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) Math.abs(event.getX() - touchX);
                if (x > 30) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Keeps the count at least 1: 0 or a negative value is stored as 1.
     */
    public void setHKWuDangCount(int count) {
        hkWuDangCount = count;
        if (count < 1) {
            hkWuDangCount = 1;
        }
    }

    public void resetFloat(){}

    /**
     * The PageHost methods here that have no body, or that return false or null, give this
     * embedded view no back navigation, refresh timer, progress bar or dialog actions of its own.
     */
    @Override
    public void backPage() {

    }

    @Override
    public boolean popBackToActivity(int paramInt, boolean paramBoolean) {
        return false;
    }

    @Override
    public BaseMenuPage getRefreshTimer() {
        return null;
    }

    @Override
    public void startRefreshTimer(PageHost couldRefreshAble, int timout) {

    }

    @Override
    public void cancelRefreshTimer() {

    }

    @Override
    public void showErrorMessage(String message) {
        // Messages go to the page controller's host and are dropped when there is no controller;
        // handleListPaging uses this for its first-page and last-page notices.
        if (pageController != null) {
            pageController.getPageHost().showErrorMessage(message);
        }
    }

    @Override
    public void showProcessBar(int arg0) {
    }

    @Override
    public void setLinkError(String msg, LinkRequest request) {
    }

    @Override
    public void resetRegisterStockWhenOnConnected(boolean paramBoolean) {
    }


    @Override
    public void startDialog(int varType, String titile, String message,
                            int timeout, MessageDialog.ButtonStyle style) {
        if (pageController != null) {
            pageController.getPageHost().startDialog(varType, titile, message, timeout, style);
        }
    }

    @Override
    public boolean loadJsByMsgPush(int paramInt1, int paramInt2,
                                   String paramString1, String paramString2) {
        return false;
    }

    @Override
    public void setTitle(String title, String code) {
    }

    @Override
    public boolean currActivityStop() {
        return false;
    }

    @Override
    public void changeLevelRight() {
    }

    @Override
    public void onKeyboardClick(int keyboardCode) {
    }

    @Override
    public void dealNavigationBarVisiableChange(int stockCode,
                                                int animatorIsShow) {
    }

    @Override
    public void dealDialogAction(int actionType, int message, String desc,
                                 Dialog dialog) {
    }


    /**
     * Pairs a page type with its view. The view is null until createPage builds it and swaps in a
     * new TabItem.
     */
    public static class TabItem {
        public View view;
        public int type;
        public TabItem(View view1,int pageType) {
            view = view1;
            type = pageType;
        }

        public static int typeOf(TabItem tabItem) {
            return tabItem.type;
        }

        public int getType() {
            return type;
        }
        public View getView2() {
            return view;
        }
    }

    /**
     * Builds each page on first request. createPage chooses the compact or float variant by
     * isFloatMode at that moment, stores the view back in tabList so later requests reuse it, and
     * records the position in loadedPages. The page-selected listeners read loadedPages to decide
     * whether to request data themselves.
     */
    public class TabPagerAdapter extends ViewPagerAdapter {
        /**
         * Active page type at the last build: defaultTab for compact pages, currentTab for float
         * pages. A newly built page requests data only when its type matches.
         */
        public int lastTab = 0;
        public List<Integer> loadedPages = new ArrayList<Integer>();
        public ArrayList<TabItem> tabList;

        public TabPagerAdapter(ArrayList<TabItem> tabList) {
            this.tabList = tabList;
        }

        /**
         * Builds, stores and returns the view for one position, and starts data loading when it is
         * the active tab. Exceptions while building are printed, and the position still counts as
         * loaded.
         */
        public final View createPage(int pos){
            TabItem tabItem = tabList.get(pos);
            try {
                if (tabItem.getView2() == null)
                {
                    int pageType = tabItem.getType();

                    // isFloatMode at build time decides the variant, not which pager asked.
                    if (!isFloatMode) {
                        if (pageType == 1016) {
                            // itemViews is replaced for each new compact bid/ask page;
                            // fillTradeRows reads whichever list is current.
                            itemViews = new ArrayList<View>();
                            tabList.set(pos, new TabItem(buildWudangView(
                                    ResourceUtils.getLayoutId(StockDetailView.this.getContext(), "tzt_newwudang_listview"), itemViews, true),
                                    pageType));
                            // Each compact page enters float mode when tapped, through a click
                            // listener or, for the distribution page, a touch listener.
                            tabList.get(pos).getView2().findViewById(ResourceUtils
                                    .getViewId(StockDetailView.this.getContext(), "tzt_wudang_viewpager_one"))
                                    .setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            enterFloatMode();
                                        }
                                    });
                        } else if (pageType == 1020) {
                            tabList.set(pos,
                                    new TabItem(createDetailView(), pageType));
                            tabList.get(pos).getView2().setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    enterFloatMode();
                                }
                            });
                        } else if (pageType == 1024) {
                            tabList.set(pos, new TabItem(createPriceView(), pageType));
                            tabList.get(pos).getView2().setOnTouchListener(new OnTouchListener() {
                                // 整个viewpager下的布局吸收了点击事件，所以这边只能用onTouch
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (event.getAction() == MotionEvent.ACTION_UP) {
                                        enterFloatMode();
                                    }
                                    // Returning true consumes every event; float mode starts on
                                    // ACTION_UP.
                                    return true;
                                }
                            });
                        } else if (pageType == 1250) {
                            minuteView = new TransactionQueueView(activity,
                                    pageController,
                                    pageType,
                                    hostContainer,
                                    new tztStockStruct(stockCode,
                                            marketType), StockDetailView.this);
                            // Only the compact variant of the queue view is switched off with
                            // enabled false.
                            minuteView.enabled = false;
                            tabList.set(pos, new TabItem(minuteView, pageType));
                            tabList.get(pos).getView2().setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    enterFloatMode();
                                }
                            });
                        } else if (pageType == 1254) {
                            // FundTrendView gets its stock struct from pageListener, so a listener
                            // is required when this page is built.
                            chartView = new FundTrendView(activity,
                                    hostContainer,
                                    false, new FundTrendView.ClickListener() {
                                @Override
                                public void click(View v) {

                                    enterFloatMode();
                                }
                            }, pageListener.getStockStruct());
                            tabList.set(pos, new TabItem(chartView, pageType));
                        } else if (pageType == 1014) {
                            // One OrderBookPanel serves both pagers. Whichever page comes first
                            // creates it, and buildRows or createPanelView then gives the compact
                            // or the float view.
                            if (tradeView == null) {
                                tradeView = new OrderBookPanel(StockDetailView.this.getContext(), StockDetailView.this,
                                        new tztStockStruct(stockCode, marketType));
                            }
                            tabList.set(pos, new TabItem(tradeView.buildRows(), pageType));
                            tabList.get(pos).getView2().findViewById(
                                    ResourceUtils.getViewId(StockDetailView.this.getContext(), "ly_part_all"))
                                    .setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            enterFloatMode();
                                        }
                                    });
                        }
                        this.lastTab = defaultTab;
                    } else {
                        if (pageType == 1016) {
                            // This is the view that case 43 of onResponse updates while the float
                            // view is shown.
                            wudangView = new OrderBookView(StockDetailView.this.getContext(), activity);
                            wudangView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                                    LayoutParams.MATCH_PARENT));
                            tabList.set(pos, new TabItem(wudangView, pageType));
                        } else if (pageType == 1020){
                            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            LinearLayout view = new LinearLayout(StockDetailView.this.getContext());
                            view.setLayoutParams(layoutParams);
                            view.setOrientation(LinearLayout.HORIZONTAL);

                            View divider = new View(StockDetailView.this.getContext());
                            LayoutParams viewPara = new LayoutParams(1, LayoutParams.MATCH_PARENT);
                            divider.setLayoutParams(viewPara);
                            // A 1 px divider placed after the full-width list, pulled back by half
                            // the container width less 5 dp, so it sits near the middle of the
                            // two-column rows.
                            viewPara.leftMargin = -getContainerWidth()/2 + ResourceUtils.intDpToPx(5);

                            listView = new ListView(StockDetailView.this.getContext());
                            listView.setLayoutParams(layoutParams);
                            // The float detail list reports its scroll positions and state changes
                            // to onScrollPosition and handleListPaging, which drive the detail
                            // paging.
                            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                @Override
                                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                    onScrollPosition(view, firstVisibleItem, visibleItemCount, totalItemCount);
                                }

                                @Override
                                public void onScrollStateChanged(AbsListView view, int scrollState) {
                                    handleListPaging(view, scrollState);
                                }
                            });
                            // detailItems is reset whenever the float detail page is built.
                            detailItems = new ArrayList<DetailItem>();
                            listView.setVerticalFadingEdgeEnabled(false);
                            listView.setVerticalScrollBarEnabled(false);
                            listView.setFocusable(false);
                            listView.setFocusableInTouchMode(false);
                            view.addView(listView);
                            view.addView(divider);

                            tabList.set(pos, new TabItem(view, pageType));
                        } else if (pageType == 1024) {
                            // inflatePriceFloat also resets the sort to volume, order 0.
                            inflatePriceFloat();
                            tabList.set(pos, new TabItem(floatLayout, pageType));
                        }else if (pageType == 1250) {
                            floatMinuteView = new TransactionQueueView(activity,
                                    pageController, pageType,
                                    hostContainer,
                                    new tztStockStruct(stockCode,
                                            marketType), StockDetailView.this);
                            tabList.set(pos, new TabItem(floatMinuteView, pageType));
                        } else if (pageType == 1254) {
                            floatChartView = new FundTrendView(activity,
                                    hostContainer,
                                    true, new FundTrendView.ClickListener() {
                                @Override
                                public void click(View v) {
                                    enterFloatMode();
                                }
                            }, pageListener.getStockStruct());
                            floatChartView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                                    LayoutParams.MATCH_PARENT));
                            tabList.set(pos, new TabItem(floatChartView, pageType));
                        } else if (pageType == 1014) {
                            if (tradeView == null) {
                                tradeView = new OrderBookPanel(StockDetailView.this.getContext(), StockDetailView.this,
                                        new tztStockStruct(stockCode, marketType));
                            }
                            tabList.set(pos, new TabItem(tradeView.createPanelView(), pageType));
                        }
                        this.lastTab = currentTab;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // First build of a position: record it, and request data if this page is the active
            // tab. tabItem is the entry read before the swap, which carries the same type.
            if (!loadedPages.contains(pos))
            {
                loadedPages.add(Integer.valueOf(pos));
                if (tabItem.getType() == lastTab) {
                    createReq(false);
                }
            }
            // Returns the stored view; if building threw, this is still the original entry's view,
            // which is null.
            return tabList.get(pos).getView2();
        }

        @Override
        public int getCount() {
            return tabList.size();
        }

        @Override
        public View createItem(ViewGroup container, int position) {
            return createPage(position);
        }

        public TabItem getTabAt(int pos) {
            return tabList.get(pos);
        }
    }

    /**
     * Lists the price distribution, reading the arrays it was last given for its count and
     * items.
     */
    public class PriceAdapter extends BaseAdapter
    {
        /**
         * prices and volumes are the arrays last passed in, which the callers here pass as
         * sortedPrices and sortedVolumes; maxVolume scales the bars.
         */
        public int[] prices;
        public long[] volumes;
        public long maxVolume;

        public PriceAdapter(int[] prices, long[] volumes)
        {
            this.prices = prices;
            this.volumes = volumes;
            // 先排序
            sortRows(prices, volumes, sortOrder, sortField);
            // maxVolume is taken over the sortedVolumes field rather than the parameter; the
            // callers pass that same array. The adapter starts from 0.
            for (long vol : sortedVolumes)
            {
                if (vol > maxVolume)
                {
                    maxVolume = vol;
                }
            }
        }

        /**
         * Swaps in new arrays and sorts them again. maxVolume is only ever raised here, so bars
         * stay scaled to the largest volume seen since the adapter was created.
         */
        public void update(int[] prices, long[] volumes)
        {
            this.prices = prices;
            this.volumes = volumes;
            sortRows(prices, volumes, sortOrder, sortField);
            for (long vol : sortedVolumes)
            {
                if (vol > maxVolume)
                {
                    maxVolume = vol;
                }
            }
        }

        @Override
        public int getCount()
        {
            // The row count follows prices.length.
            return prices.length;
        }

        @Override
        public Object getItem(int position)
        {
            return prices[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            PriceHolder holder;
            if (convertView == null)
            {
                holder = new PriceHolder();
                convertView = LayoutInflater.from(StockDetailView.this.getContext()).inflate(
                        ResourceUtils.getLayoutId(StockDetailView.this.getContext(), "tzt_newminpricefloat_listview_item"), null);
                holder.priceText = (TextView) convertView.findViewById(ResourceUtils.getViewId(
                        StockDetailView.this.getContext(), "tv_price"));
                holder.volumeBar = (ProgressBar) convertView.findViewById(ResourceUtils.getViewId(
                        StockDetailView.this.getContext(), "pb_bar"));
                holder.volumeText = (TextView) convertView.findViewById(ResourceUtils.getViewId(
                        StockDetailView.this.getContext(), "tv_volume"));
                convertView.setTag(holder);
            }
            else
            {
                holder = (PriceHolder) convertView.getTag();
            }
            // Rows are read from the end of the arrays, with position 0 showing the last element,
            // which turns order 0 (ascending) into largest-first on screen.
            holder.priceText.setText(StringUtils.formatPrice(prices[prices.length - 1 - position], false,
                    true, priceFormat[2][0], priceFormat[2][1]));
            holder.volumeText.setTextColor(Pub.colorBorder);
            holder.volumeText.setText(formatVolume(priceFormat[2][1],
                    volumes[volumes.length - 1 - position]));
            if (prices[prices.length - 1 - position] > prevClose)
                holder.priceText.setTextColor(Pub.colorRed);

            else if (prices[prices.length - 1 - position] < prevClose)
                holder.priceText.setTextColor(Pub.colorGreen);

            else
                holder.priceText.setTextColor(Pub.colorFlat);

            // Bar length is a percentage of maxVolume: 300 against 1200 gives 25. A zero maxVolume
            // gives 0, and any 0 is raised to 1 so every row shows a sliver.
            int progress = maxVolume == 0L ? 0 : (int) (volumes[volumes.length - position - 1] * 100L / maxVolume);
            holder.volumeBar.setProgress(progress);
            // 设置最小进度
            if (progress == 0)
            {
                holder.volumeBar.setProgress(1);
            }

            return convertView;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        public class PriceHolder
        {
            public TextView priceText;
            public ProgressBar volumeBar;
            public TextView volumeText;
        }
    }

    /**
     * Lists paired trades: columns 0-4 are the left trade and 5-9 the right, in the layout of
     * divisions. update only swaps the array; callers then call notifyDataSetChanged.
     */
    public class DetailAdapter extends BaseAdapter
    {
        public int[][] detail;

        public DetailAdapter(int[][] detail)
        {
            this.detail = detail;
        }

        public void update(int[][] detail)
        {
            this.detail = detail;
        }

        @Override
        public int getCount()
        {
            return detail.length;
        }

        @Override
        public Object getItem(int position)
        {
            return detail[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            DetailHolder holder;
            if (convertView == null)
            {
                holder = new DetailHolder();
                convertView = LayoutInflater.from(StockDetailView.this.getContext()).inflate(
                        ResourceUtils.getLayoutId(StockDetailView.this.getContext(), "tzt_newmingxifloat_listview_item"), null);
                holder.timeLeft = (TextView) convertView.findViewById(ResourceUtils.getViewId(
                        StockDetailView.this.getContext(), "tv_timeleft"));
                holder.priceLeft = (TextView) convertView.findViewById(ResourceUtils.getViewId(
                        StockDetailView.this.getContext(), "tv_priceleft"));
                holder.stateLeft = (TextView) convertView.findViewById(ResourceUtils.getViewId(
                        StockDetailView.this.getContext(), "tv_stateleft"));
                holder.timeRight = (TextView) convertView.findViewById(ResourceUtils.getViewId(
                        StockDetailView.this.getContext(), "tv_timeright"));
                holder.priceRight = (TextView) convertView.findViewById(ResourceUtils.getViewId(
                        StockDetailView.this.getContext(), "tv_priceright"));
                holder.stateRight = (TextView) convertView.findViewById(ResourceUtils.getViewId(
                        StockDetailView.this.getContext(), "tv_stateright"));
                convertView.setTag(holder);
            }
            else
            {
                holder = (DetailHolder) convertView.getTag();
            }
            // The left half is always drawn: time through formatTime, price colored against
            // prevClose, and volume with a dash, up arrow or down arrow for direction 0, 2 or 1.
            holder.timeLeft.setTextColor(Pub.colorBorder);
            holder.timeLeft.setText(formatTime(detail[position][0]));
            if (detail[position][1] > prevClose)
                holder.priceLeft.setTextColor(Pub.colorRed);

            else if (detail[position][1] < prevClose)
                holder.priceLeft.setTextColor(Pub.colorGreen);

            else
                holder.priceLeft.setTextColor(Pub.colorFlat);
            holder.priceLeft.setText(StringUtils.formatPrice(detail[position][1], false, true,
                    priceFormat[0][0], priceFormat[0][1]));
            if (detail[position][3] == 0)
            {
                holder.stateLeft.setTextColor(Pub.colorFlat);
                holder.stateLeft.setText(formatVolume(priceFormat[0][1], detail[position][2])
                        + " -");
            }
            else if (detail[position][3] == 2)
            {
                holder.stateLeft.setTextColor(Pub.colorRed);
                holder.stateLeft.setText(formatVolume(priceFormat[0][1], detail[position][2])
                        + "↑");
            }
            else if (detail[position][3] == 1)
            {
                holder.stateLeft.setTextColor(Pub.colorGreen);
                holder.stateLeft.setText(formatVolume(priceFormat[0][1], detail[position][2])
                        + "↓");
            }

            // The filler right half written for an odd trade count is all -1, which hides the
            // three right texts. INVISIBLE keeps their space, so the columns stay aligned.
            if (detail[position][5] == -1 && detail[position][6] == -1
                    && detail[position][7] == -1 && detail[position][8] == -1)
            {
                holder.timeRight.setVisibility(View.INVISIBLE);
                holder.priceRight.setVisibility(View.INVISIBLE);
                holder.stateRight.setVisibility(View.INVISIBLE);
            }
            else
            {
                // A real right half is drawn the same way as the left, from columns 5 to 8.
                holder.timeRight.setVisibility(View.VISIBLE);
                holder.priceRight.setVisibility(View.VISIBLE);
                holder.stateRight.setVisibility(View.VISIBLE);
                holder.timeRight.setTextColor(Pub.colorBorder);
                holder.timeRight.setText(formatTime(detail[position][5]));
                if (detail[position][6] > prevClose)
                    holder.priceRight.setTextColor(Pub.colorRed);

                else if (detail[position][6] < prevClose)
                    holder.priceRight.setTextColor(Pub.colorGreen);

                else
                    holder.priceRight.setTextColor(Pub.colorFlat);
                holder.priceRight.setText(StringUtils.formatPrice(detail[position][6], false, true,
                        priceFormat[0][0], priceFormat[0][1]));
                if (detail[position][8] == 0)
                {
                    holder.stateRight.setTextColor(Pub.colorFlat);
                    holder.stateRight.setText(formatVolume(priceFormat[0][1], detail[position][7])
                            + " -");
                }
                else if (detail[position][8] == 2)
                {
                    holder.stateRight.setTextColor(Pub.colorRed);
                    holder.stateRight.setText(formatVolume(priceFormat[0][1], detail[position][7])
                            + "↑");
                }
                else if (detail[position][8] == 1)
                {
                    holder.stateRight.setTextColor(Pub.colorGreen);
                    holder.stateRight.setText(formatVolume(priceFormat[0][1], detail[position][7])
                            + "↓");
                }
            }
            return convertView;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        public class DetailHolder
        {
            public TextView timeLeft;
            public TextView priceLeft;
            public TextView stateLeft;
            public TextView timeRight;
            public TextView priceRight;
            public TextView stateRight;
        }
    }

}
