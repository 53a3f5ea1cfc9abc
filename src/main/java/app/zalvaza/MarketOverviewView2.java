/*
 * Shows a short quote list for one code as a swipeable strip of three-entry pages with a two-dot
 * page indicator, and opens a detail screen when an entry is tapped. configure stores the code and
 * the padded height and builds the root, pager and hidden indicator, so it must run first:
 * applyTheme reads the pager directly, and updateStocks only has pages to fill once it has run.
 * loadData sends a rank query for up to six entries, and the reply reaches onDataLoaded, which
 * passes a non-empty list to updateStocks and reports success or failure to the LoadCallback.
 * updateStocks keeps the full list in stockList, fills the first page and adds or drops the second
 * page as the count crosses three. onStockClick maps a tapped slot back into stockList before
 * handing it to the host.
 */
package app.zalvaza;

import android.content.Context;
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

import app.page.PageHost;

import app.quote.rank.RankListQuery;

import app.view.LoadCallback;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import app.market.AbstractStockListFragment;

import model2.MainThreadCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

import app.quote.QuoteResult;

public class MarketOverviewView2 {
    /**
     * Outer vertical container holding the pager above the indicator strip; getRootLayout hands it
     * to the host.
     */
    public LinearLayout rootLayout;
    public ViewPager viewPager;
    /**
     * firstPage exists once buildLayout has run; secondPage is inflated only while more than three
     * entries are shown, and is set back to null when the count drops to three or fewer.
     */
    public LinearLayout firstPage,secondPage;
    /**
     * Visible only while the second page exists.
     */
    public LinearLayout indicatorLayout;
    /**
     * Created by createIndicatorDots and toggled by PageChangeListener.
     */
    public ImageView firstDot,secondDot;
    public StockPagerAdapter pagerAdapter;
    public String stockCode;
    /**
     * Full list from the last updateStocks call, against which onStockClick resolves taps on
     * padded page lists; taps are ignored while it is null.
     */
    public List<tztShiChangStockListStruct> stockList = null;
    /**
     * Height passed to configure plus 10 dp; the pager gets this minus the 8 dp indicator strip.
     */
    public int height;
    /**
     * Cast to AbstractStockListFragment on every tap, so any host set here must be one.
     */
    public PageHost listener;
    public LoadCallback loadCallback;

    public MarketOverviewView2(Context context) {
        stockCode = "";
    }

    /**
     * Stores the code, pads the height by 10 dp and builds the views, returning the padded height
     * so the caller can size the slot. For example, where 10 dp is 20 px, passing 100 sets and
     * returns 120. Each call builds a fresh root, pager and first page.
     */
    public int configure(String stockCode, int height) {
        this.stockCode = stockCode;
        this.height = height;
        this.height = height + ResourceUtils.intDpToPx(10);
        initView();
        return this.height;
    }

    /**
     * Re-applies theme colours to the root and to the name labels of every page currently in the
     * adapter, then reloads the dot image. The adapter is read from viewPager without a null
     * check, so configure must have run; labels a page lacks are skipped.
     */
    public void applyTheme() {
        LinearLayout layout = rootLayout;
        if (layout != null) {
            layout.setBackgroundColor(Pub.colorWhite);
        }

        for (View page : ((StockPagerAdapter) viewPager.getAdapter()).getViews()) {
            TextView nameView = (TextView) page.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan0_name"));
            if (nameView != null) {
                nameView.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_table_text_color"));
            }

            nameView = (TextView) page.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan1_name"));
            if (nameView != null) {
                nameView.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_table_text_color"));
            }

            nameView = (TextView) page.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan2_name"));
            if (nameView != null) {
                nameView.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_table_text_color"));
            }

        }

        if (firstDot != null)
            firstDot.setImageResource(ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_scrollerview_page_indicator_bg"));
        if (secondDot != null)
            secondDot.setImageResource(ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_scrollerview_page_indicator_bg"));

    }

    /**
     * Does nothing until a code is set. Otherwise asks for entries from position 0, at most 6,
     * which is exactly two pages of three; doUpdate is passed through to doSend.
     */
    public void loadData(boolean doUpdate) {
        if (StringUtils.isEmpty(stockCode))
            return;
        RankListQuery rankListQuery = new RankListQuery(20192, null){

            @Override
            public void onRankData(LinkRequest request, QuoteResult result) {
                // Empty or missing lists are turned into null so onDataLoaded takes its failure
                // branch.
                if (result == null || result.getList() == null || result.getList().size() < 1) {
                    result = null;
                }
                MarketOverviewView2.this.onDataLoaded(result);

            }

            @Override
            public void showLinkError(LinkRequest request) {
                // Only negative error numbers report failure to the load callback; other link
                // errors leave the view and the callback untouched.
                if (request.errorNo < 0) {
                    new MainThreadCallback() {

                        @Override
                        public void callBack() {
                            MarketOverviewView2.this.onDataLoaded(null);
                        }
                    };
                }
            }
        };
        rankListQuery.startPos = 0;
        rankListQuery.maxCount = 6;
        rankListQuery.stockCode = stockCode;
        rankListQuery.accountIndex = 9;
        rankListQuery.direction = Pub.tztDirectionType.Direction_None;
        rankListQuery.doSend(doUpdate);
    }

    public void fillPage(LinearLayout view, List<tztShiChangStockListStruct> stocks) {
        bindStockViews(view, stocks);
    }

    /**
     * A null list is ignored and leaves the previous entries in place; padding the first page to
     * three satisfies bindStockViews, which binds nothing for shorter lists.
     */
    public void updateStocks(List<tztShiChangStockListStruct> stocks) {
        if (stocks == null) {
            return;
        }
        stockList = stocks;
        Object tmpStockList = new ArrayList();

        // first page always shows three entries, padded with empty ones
        int i = 0;
        while (i < 3) {
            if(i < stocks.size()) {
                ((List) tmpStockList).add(stocks.get(i));
            }else{
                ((List) tmpStockList).add(new tztShiChangStockListStruct());
            }
            ++i;
        }

        fillPage(firstPage, ((List)tmpStockList));
        // A fourth entry brings in the second page. It is inflated only once; while it already
        // exists the adapter already holds both pages and is left alone.
        if (stocks.size() > 3) {
            ArrayList views = new ArrayList(3);
            views.add((View) firstPage);

            if (secondPage == null) {
                secondPage = (LinearLayout) LayoutInflater.from(AppContext.getApplication()).inflate(
                        ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_shichang_dapan_layout"), null);
                views.add(secondPage);
                if (pagerAdapter != null) {
                    // The pager requires notifyDataSetChanged after its adapter's page count
                    // changes.
                    pagerAdapter.setViews(views);
                    pagerAdapter.notifyDataSetChanged();
                }

                if (indicatorLayout != null) {
                    indicatorLayout.setVisibility(View.VISIBLE);
                }
            }

            // Entries 3 to 5 go on the second page, padded the same way; with four entries it gets
            // index 3 and two blanks. Entries past the sixth stay in stockList but are not shown.
            for (i = 3,tmpStockList = new ArrayList();i < 6 ; ++i)  {
                if(i < stocks.size()) {
                    ((List) tmpStockList).add(stocks.get(i));
                }else{
                    ((List) tmpStockList).add(new tztShiChangStockListStruct());
                }
            }
            fillPage(secondPage, ((List)tmpStockList));
        } else if (secondPage != null) {
            ArrayList views = new ArrayList(3);
            views.add(firstPage);
            secondPage = null;
            if (pagerAdapter != null) {
                pagerAdapter.setViews(views);
                pagerAdapter.notifyDataSetChanged();
            }

            if (indicatorLayout != null) {
                indicatorLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Writes three entries into the three fixed slots of a page layout and wires each slot's click
     * to onStockClick with this same list and the slot index. Only the first slot's name view is
     * checked; if the page lacks it, nothing is bound.
     */
    public void bindStockViews(LinearLayout view, List<tztShiChangStockListStruct> stocks) {
        if (view == null || stocks == null)
            return;
        if (stocks.size() < 3) {
            return;
        }

        int k = 0;
        // The colour and the "+" sign both come from the change (getChangeAmount); the range view
        // shows getMarket and the change view the change itself.
        int color0 = getChangeColor(stocks.get(k).getChangeAmount());
        LinearLayout itemLayout0 = view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
                "tzt_htscstyle_dapan0"));
        TextView nameView0 = view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
                "tzt_htscstyle_dapan0_name"));
        TextView changeView0 = view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
                "tzt_htscstyle_dapan0_zhangdie"));
        TextView priceView0 = view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
                "tzt_htscstyle_dapan0_newprice"));
        TextView rangeView0 = view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
                "tzt_htscstyle_dapan0_upranger"));
        if (nameView0 == null)
            return;
        nameView0.setText(stocks.get(k).getName());
        // The newprice view is filled from getCode2 and coloured like the change.
        priceView0.setText(stocks.get(k).getCode2());
        priceView0.setTextColor(color0);
        changeView0.setTextColor(color0);
        rangeView0.setTextColor(color0);
        this.setChangeText(rangeView0, stocks.get(k).getChangeAmount(), stocks.get(k).getMarket());
        this.setChangeText(changeView0, stocks.get(k).getChangeAmount(), stocks.get(k).getChangeAmount());
        // The listener captures the padded page list rather than stockList, which is why
        // onStockClick has to map the index back.
        itemLayout0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MarketOverviewView2.this.onStockClick(stocks, 0);
            }
        });

        // Slot 1 binds the second entry the same way; its tap reports index 1.
        k = 1;
        int color1 = getChangeColor(stocks.get(k).getChangeAmount());

        LinearLayout itemLayout1 = view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
                "tzt_htscstyle_dapan1"));
        TextView nameView1 = view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
                "tzt_htscstyle_dapan1_name"));
        TextView changeView1 = view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
                "tzt_htscstyle_dapan1_zhangdie"));
        TextView priceView1 = view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
                "tzt_htscstyle_dapan1_newprice"));
        TextView rangeView1 = view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
                "tzt_htscstyle_dapan1_upranger"));
        nameView1.setText(stocks.get(k).getName());
        priceView1.setText(stocks.get(k).getCode2());
        priceView1.setTextColor(color1);
        changeView1.setTextColor(color1);
        rangeView1.setTextColor(color1);
        this.setChangeText(rangeView1, stocks.get(k).getChangeAmount(), stocks.get(k).getMarket());
        this.setChangeText(changeView1, stocks.get(k).getChangeAmount(), stocks.get(k).getChangeAmount());
        itemLayout1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MarketOverviewView2.this.onStockClick(stocks, 1);
            }
        });

        // Slot 2 binds the third entry; its tap reports index 2.
        k = 2;
        int color2 = getChangeColor(stocks.get(k).getChangeAmount());
        LinearLayout itemLayout2 = view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
                "tzt_htscstyle_dapan2"));
        TextView nameView2 = view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
                "tzt_htscstyle_dapan2_name"));
        TextView changeView2 = view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
                "tzt_htscstyle_dapan2_zhangdie"));
        TextView priceView2 = view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
                "tzt_htscstyle_dapan2_newprice"));
        TextView rangeView2 = view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(),
                "tzt_htscstyle_dapan2_upranger"));
        nameView2.setText(stocks.get(k).getName());
        priceView2.setText(stocks.get(k).getCode2());
        priceView2.setTextColor(color2);
        changeView2.setTextColor(color2);
        rangeView2.setTextColor(color2);
        this.setChangeText(rangeView2, stocks.get(k).getChangeAmount(), stocks.get(k).getMarket());
        this.setChangeText(changeView2, stocks.get(k).getChangeAmount(), stocks.get(k).getChangeAmount());
        itemLayout2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MarketOverviewView2.this.onStockClick(stocks, 2);
            }
        });
    }

    /**
     * Results are applied inside a MainThreadCallback, the same wrapper the link-error path uses.
     * A list with at least one entry updates the pages and reports true; anything else reports
     * false and leaves the shown entries as they were. The check repeats loadData's, so direct
     * callers follow the same rule.
     */
    public void onDataLoaded(QuoteResult result) {
        new MainThreadCallback() {
            @Override
            public void callBack() {
                if (result != null && result.getList() != null && result.getList().size() >= 1) {
                    List<tztShiChangStockListStruct> list = result.getList();
                    MarketOverviewView2.this.updateStocks(list);
                    if (getLoadCallback(MarketOverviewView2.this) != null) {
                        getLoadCallback(MarketOverviewView2.this).onLoaded(true);
                    }
                } else if (getLoadCallback(MarketOverviewView2.this) != null) {
                    getLoadCallback(MarketOverviewView2.this).onLoaded(false);
                }

            }
        };
    }

    /**
     * Picks a rise or fall colour from a change string: one trailing "%" is stripped; empty text,
     * dash placeholders ("--" or "-.-" prefixes, or a lone "-") and numbers within 1e-6 of zero
     * give defColor; otherwise a leading "-" gives green and anything else red. For example
     * "-1.25%" gives green, "0.00%" gives defColor and "3.4" gives red.
     */
    public int parseChangeColor(String v, int defColor) {
        if (StringUtils.isEmpty(v)) {
            return defColor;
        }
        String tmpStr = v;
        if (v.endsWith("%")) {
            tmpStr = v.substring(0, v.length() - 1);
        }

        if (!tmpStr.startsWith("--") && !tmpStr.startsWith("-.-") && !tmpStr.equals("-")) {
            boolean isDigit = true;
            try {
                // A parse failure only skips the zero test; text that is not a number still gets a
                // colour from its leading sign, so "abc" gives red.
                Float.parseFloat(tmpStr);
            } catch (Exception e) {
                isDigit = false;
            }
            if (isDigit) {
                float vf = StringUtils.toFloat(tmpStr);
                if (Math.abs(vf) < 1e-06) {
                    return defColor;
                }
            }

            if (tmpStr.startsWith("-")) {
                return defColor = Pub.colorGreen;
            } else {
                return defColor = Pub.colorRed;
            }
        } else {
            return defColor;
        }
    }

    /**
     * Zero and placeholder values fall back to Pub.colorFlat.
     */
    public int getChangeColor(String v) {
        return parseChangeColor(v, Pub.colorFlat);
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Rebuilds the whole layout, then sets the root background from the theme resource.
     */
    public void initView() {
        buildLayout();
        LinearLayout layout = rootLayout;
        if (layout != null) {
            layout.setBackgroundColor(ResourceUtils.getColor4(null,
                    "tzt_v23_table_background_color"));
        }
    }

    /**
     * Places the pager above an 8 dp indicator strip inside a root of the padded height, and the
     * pager takes the rest: where 1 dp is 2 px and height is 120, the pager is 104 px tall. The
     * pager starts with only firstPage, and the indicator stays hidden until updateStocks adds a
     * second page.
     */
    public void buildLayout() {
        rootLayout = new LinearLayout(AppContext.getApplication());
        // -1 is MATCH_PARENT, so the root spans its parent's width.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(-1, height);
        rootLayout.setLayoutParams(param);
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        int indicatorHeight = ResourceUtils.intDpToPx(8);
        LinearLayout parent = null;
        ArrayList views = new ArrayList(3);
        firstPage = (LinearLayout) LayoutInflater.from(AppContext.getApplication()).inflate(
                ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_shichang_dapan_layout"), parent);
        views.add(firstPage);
        viewPager = new ViewPager(AppContext.getApplication());
        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
                -1, height - indicatorHeight);
        viewPager.setLayoutParams(vp);
        pagerAdapter = new StockPagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // The adapter never holds more than two pages, so a limit of 2 keeps every page attached
        // once created.
        viewPager.setOffscreenPageLimit(2);
        rootLayout.addView(viewPager);

        indicatorLayout = new LinearLayout(AppContext.getApplication());
        createIndicatorDots(indicatorHeight);
        indicatorLayout.setVisibility(View.GONE);
        rootLayout.addView(indicatorLayout);

    }

    /**
     * Adds two 4 dp dots centred in the indicator strip. Both dots share one LayoutParams object,
     * so the 5 dp right margin set before the first dot also applies to the second. The first dot
     * starts disabled and the second enabled, matching page 0 in onPageSelected.
     */
    public void createIndicatorDots(int indicatorHeight) {
        LinearLayout.LayoutParams indicatorLayoutParam = new LinearLayout.LayoutParams(-1, indicatorHeight);
        indicatorLayout.setLayoutParams(indicatorLayoutParam);
        indicatorLayout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ResourceUtils.intDpToPx(4),
                ResourceUtils.intDpToPx(4));
        firstDot = new ImageView(AppContext.getApplication());
        firstDot.setImageResource(ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_scrollerview_page_indicator_bg"));
        param.rightMargin = ResourceUtils.intDpToPx(5);
        firstDot.setLayoutParams(param);
        firstDot.setEnabled(false);
        indicatorLayout.addView(firstDot);

        secondDot = new ImageView(AppContext.getApplication());
        secondDot.setImageResource(ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_scrollerview_page_indicator_bg"));
        secondDot.setLayoutParams(param);
        secondDot.setEnabled(true);
        indicatorLayout.addView(secondDot);
    }

    /**
     * Ignores taps until a listener is set and updateStocks has stored a list; the host is cast to
     * AbstractStockListFragment to open the detail screen with a list and an index into it.
     */
    public void onStockClick(List<tztShiChangStockListStruct> stocks, int pos) {
        if (listener == null || stocks == null || stockList == null) {
            return;
        }
        List<tztShiChangStockListStruct> stockList = this.stockList;
        // A tapped page list is padded to three entries, so its size differs from the full list
        // unless the page and the list hold the same entries. In that case the tapped entry is
        // looked up in stockList with matchesStock. For example, the first entry of the second
        // page over a six-item list resolves to index 3. If nothing matches, the tapped slot is a
        // padded blank and the tap is ignored.
        if (stocks.size() != stockList.size()) {
            if (stockList == null) {
                return;
            }
            // find the clicked stock's position in the full list
            int stockPos = 0;
            Iterator index = stockList.iterator();
            while (true) {
                if (index.hasNext()) {
                    tztStockStruct subStock = (tztStockStruct) index.next();
                    // matchesStock decides equality and the count stops at the first match, so
                    // with duplicate entries the earliest one in stockList is opened.
                    if (stocks.size() <= pos || !subStock.matchesStock(stocks.get(pos))) {
                        ++stockPos;
                        continue;
                    }
                    break;
                } else {
                    return;
                }
            }

            ((AbstractStockListFragment) listener).jumpToStockDetail(null, stockList, stockPos);
        } else {
            ((AbstractStockListFragment) listener).jumpToStockDetail(null, stocks, pos);
        }
    }

    /**
     * Keeps the dots in step with the pager; only the selection event is handled, and only pages 0
     * and 1 exist.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        public PageChangeListener() {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int selected) {

            // The dot of the shown page is disabled and the other enabled; showing page 1 enables
            // firstDot and disables secondDot.
            if (selected == 0) {
                getFirstDot(MarketOverviewView2.this).setEnabled(false);
                getSecondDot(MarketOverviewView2.this).setEnabled(true);
            } else if (selected == 1) {
                getFirstDot(MarketOverviewView2.this).setEnabled(true);
                getSecondDot(MarketOverviewView2.this).setEnabled(false);
            }

        }
    }

    /**
     * Only the first callback is kept: once one is set, later calls are ignored. Passing null
     * while none is set leaves it unset.
     */
    public void setLoadCallback(LoadCallback callback) {
        if (this.loadCallback == null)
            this.loadCallback = callback;
    }

    /**
     * Replaces any previous host; with null, taps are ignored.
     */
    public void setListener(PageHost host) {
        listener = host;
    }

    /**
     * Serves page views held in a plain list, each view being its own page key, matched by
     * identity in isViewFromObject. setViews only swaps the list, so callers must follow it with
     * notifyDataSetChanged, as updateStocks does.
     */
    public class StockPagerAdapter extends PagerAdapter {
        public List<View> views = new ArrayList<View>();

        public StockPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        public List<View> getViews() {
            return views;
        }

        public void setViews(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * Uses the View-container overload and adds the stored view itself rather than creating
         * one.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Shows changeStr, prefixed with "+" only when value has no leading "-" and parses above zero.
     * For example value "0.52" with changeStr "1.3%" shows "+1.3%", while value "0" or "-0.52"
     * shows changeStr unchanged. The sign comes from value, so a label can show a different
     * figure, as the range slot does with getMarket.
     */
    public final void setChangeText(TextView view, String value, String changeStr) {
        if (!value.startsWith("-") && StringUtils.toFloat(value) > 0.0f) {
            view.setText("+" + changeStr);
        } else {
            view.setText(changeStr);
        }
    }

    /**
     * Static accessors through which PageChangeListener and the MainThreadCallback in onDataLoaded
     * read fields of an explicit instance.
     */
    public static ImageView getFirstDot(MarketOverviewView2 view) {
        return view.firstDot;
    }

    public static ImageView getSecondDot(MarketOverviewView2 view) {
        return view.secondDot;
    }

    public static LoadCallback getLoadCallback(MarketOverviewView2 view) {
        return view.loadCallback;
    }
}
