/*
 * Builds and fills a panel of market index rows. loadStocks reads a stock list from a string
 * resource and builds one of two layouts: a single inflated page, or, when mode is 1 and there are
 * at least six stocks, a two-page ViewPager with a two-dot indicator. It then sends a quote
 * request whose parameters come from putRequestParams. The result reaches onDataLoaded, which
 * binds three rows per page through bindRows when the index style is 0 and reports success or
 * failure to the LoadCallback. Call setCallbackHandler and setListener before loadStocks, since
 * the request captures the handler and the listener is read when data arrives.
 */
package app.zalvaza;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import app.market.AbstractStockListFragment;

import model2.MainThreadCallback;

import java.util.ArrayList;
import java.util.List;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.quote.rank.QuoteRequest;
import app.view.LoadCallback;
import app.page.PageHost;
import app.quote.QuoteResult;

/**
 * 大盘指数面板
 */
public class MarketOverviewView {
    /**
     * Replaced on every applyBackground call. In mode 0 it is the inflated page itself; in mode 1
     * it is a vertical container holding viewPager and indicatorLayout. indicatorLayout exists
     * only in mode 1.
     */
    public LinearLayout rootLayout,
            indicatorLayout;
    /**
     * Created only by buildPagedLayout; applyTheme reads its adapter whenever mode is 1, so it
     * must exist by then.
     */
    public ViewPager viewPager;
    /**
     * Null until loadStocks parses the resource. It supplies the request's Grid and MaxCount, and
     * onStockClick compares its size with the clicked page's rows to decide how to map a tap.
     */
    public List<tztStockStruct> stocks = null;
    /**
     * Set only by fillPagedStocks to the full result list, so a tap on a three-row page can open
     * the whole list; in mode 0 it stays null.
     */
    public List<tztShiChangStockListStruct> shiChangStocks = null;
    /**
     * 1 selects the two-page layout and anything else the single page; loadStocks lowers it to 0
     * when fewer than six stocks are parsed, and that change persists.
     */
    public int mode = AppContext.session.settings.quoteSettings.getIndexPageMode();
    /**
     * The enabled flag marks the current page; PageChangeListener toggles it and both start with
     * the left dot disabled to match page 0.
     */
    public ImageView indicatorLeft, indicatorRight;
    public LoadCallback listener;
    /**
     * Also handed to QuoteRequest in requestData, and cast to AbstractStockListFragment in
     * onStockClick.
     */
    public PageHost callbackHandler;//用于跳转至个股页面的
    /**
     * The two mode 1 pages, each a separate inflation of the same layout holding three rows.
     */
    public LinearLayout pageOne,pageTwo;
    /**
     * Height in pixels used by the builders; in mode 1 it includes the indicator row, which
     * buildPagedLayout subtracts again.
     */
    public int pageHeight;

    /**
     * The context is not used; every view here is created from AppContext.getApplication().
     */
    public MarketOverviewView(Context context) {
    }

    //大盘高度设置

    public void setPageHeight(int pageHeight){
        this.pageHeight = pageHeight;
    }

    /**
     * Replaces the list used for request parameters and tap mapping without touching the views.
     */
    public void setStocks(List<tztStockStruct> stocks) {
        this.stocks = stocks;
    }

    /**
     * pointsize is the indicator row's height. Each dot is pointsize wide and pointsize*8/15 tall,
     * so 30 px gives 30 by 16 with a right margin of 30/8 = 3. Both dots share one LayoutParams
     * object, so the margin applies to both.
     */
    public void setupIndicators(int pointsize) {
        LinearLayout.LayoutParams indicatorsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pointsize);
        indicatorLayout.setLayoutParams(indicatorsParams);
        indicatorLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams floatparams = new LinearLayout.LayoutParams(pointsize, pointsize * 8 / 15);
        //pointsize为高度，根据pointsize来控制总的高度


        indicatorLeft = new ImageView(AppContext.getApplication());
        indicatorLeft.setImageResource(ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_scrollerview_page_indicator_bg"));
        floatparams.rightMargin = pointsize / 8;
        indicatorLeft.setLayoutParams(floatparams);
        indicatorLeft.setEnabled(false);
        indicatorLayout.addView(indicatorLeft);

        indicatorRight = new ImageView(AppContext.getApplication());
        indicatorRight.setImageResource(ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_scrollerview_page_indicator_bg"));
        indicatorRight.setLayoutParams(floatparams);
        indicatorRight.setEnabled(true);
        indicatorLayout.addView(indicatorRight);
    }

    /**
     * Recolors the name text of the three rows on every page and reloads the indicator drawables;
     * each view lookup is null-checked, so missing views are skipped.
     */
    public void applyTheme() {
        if ((rootLayout) != null) {
            rootLayout.setBackgroundColor(Pub.colorWhite);
        }
        if (mode == 1) {
            PanelPagerAdapter adapter = (PanelPagerAdapter) viewPager.getAdapter();
            List<View> views = adapter.getViews();

            // The adapter's list holds both pages, so recoloring reaches the page that is off
            // screen as well.
            for (View view : views) {
                TextView dapan0_name = (TextView) view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan0_name"));
                if (dapan0_name != null) {
                    dapan0_name.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_table_text_color"));
                }

                TextView dapan1_name = (TextView) view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan1_name"));
                if (dapan1_name != null) {
                    dapan1_name.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_table_text_color"));
                }

                TextView dapan2_name = (TextView) view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan2_name"));
                if (dapan2_name != null) {
                    dapan2_name.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_table_text_color"));
                }
            }
        } else {
            TextView dapan0_name = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan0_name"));
            if (dapan0_name != null) {
                dapan0_name.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_table_text_color"));
            }

            TextView dapan1_name = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan1_name"));
            if (dapan1_name != null) {
                dapan1_name.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_table_text_color"));
            }

            TextView dapan2_name = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan2_name"));
            if (dapan2_name != null) {
                dapan2_name.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_table_text_color"));
            }
        }
        // The indicators exist only after buildPagedLayout, hence the checks in mode 0.
        if (indicatorLeft != null) {
            indicatorLeft.setImageResource(ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_scrollerview_page_indicator_bg"));
        }
        if (indicatorRight != null) {
            indicatorRight.setImageResource(ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_scrollerview_page_indicator_bg"));
        }
    }


    /**
     * 请求数据
     */
    public void requestData(boolean exeCute) {
        // Successful results and errors with a negative errorNo both go to onDataLoaded, the
        // latter with a null result that reports failure; other errors get no handling here.
        // exeCute is passed straight to doSend, and loadStocks passes false.
        new QuoteRequest(callbackHandler) {
            @Override
            public void showLinkError(final LinkRequest link) {
                if (link.errorNo < 0) {
                    // The callback object is only constructed and callBack is not called here;
                    // onDataLoaded relies on the same pattern.
                    new MainThreadCallback() {

                        @Override
                        public void callBack() {
                            // 回调
                            onDataLoaded(link, null);
                        }
                    };
                }
            }

            @Override
            public void onQuoteResult(final LinkRequest link, final QuoteResult result) {
                onDataLoaded(link, result);
            }

            @Override
            public void fillParams(LinkRequest link) {
                // Parameters are read from stocks when the request asks for them, so stocks must
                // be non-null by then.
                putRequestParams(link);
            }
        }.doSend(exeCute);
    }

    /**
     * 样式为0时才绑定数据
     */
    public void fillPageIfNormal(LinearLayout pageIndex, List<tztShiChangStockListStruct> change) {
        // When the index style is not 0 the page keeps its old contents, while onDataLoaded still
        // reports success.
        if (AppContext.session.settings.quoteSettings.getIndexStyle() == 0) {
            bindRows(pageIndex, change);
        }
    }

    /**
     * 设置数据
     */
    public void fillPagedStocks(List<tztShiChangStockListStruct> result) {
        // A null list leaves both pages and shiChangStocks as they were.
        if (result == null) {
            return;
        }

        shiChangStocks = result;
        List<tztShiChangStockListStruct> pageOneData = new ArrayList<tztShiChangStockListStruct>();
        // Rows 0 to 2 go to pageOne and rows 3 to 5 to pageTwo; the list needs at least six
        // entries, and any rows beyond the sixth are not shown.
        for (int i = 0; i < 3; i++) {
            pageOneData.add(result.get(i));
        }
        fillPageIfNormal(pageOne, pageOneData);

        List<tztShiChangStockListStruct> pageTwoData = new ArrayList<tztShiChangStockListStruct>();
        for (int i = 3; i < 6; i++) {
            pageTwoData.add(result.get(i));
        }
        fillPageIfNormal(pageTwo, pageTwoData);
    }


    /**
     * 大盘数据显示
     */
    public void bindRows(LinearLayout pageIndex, final List<tztShiChangStockListStruct> rows) {
        // Fills the three rows named dapan0 to dapan2 inside pageIndex. Fewer than three rows
        // leaves the page unchanged, and rows after the third are ignored, so in mode 0 only the
        // first three results appear.
        if (rows == null || pageIndex == null) {
            return;
        }

        if (rows.size() < 3) {
            return;
        }

        // The row's price, change and percent views share one color taken from the sign of the
        // change amount.
        int color0 = getChangeColor(rows.get(0).getChangeAmount());

        LinearLayout pjdc_0 = (LinearLayout) pageIndex.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan0"));
        TextView t0, t1, t2, t4;
        t0 = (TextView) pageIndex.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan0_name"));
        t1 = (TextView) pageIndex.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan0_zhangdie"));
        t2 = (TextView) pageIndex.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan0_newprice"));
        t4 = (TextView) pageIndex.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan0_upranger"));
        // The name view gets getStockName, the newprice view getCode2, the upranger view getMarket
        // and the zhangdie view getChangeAmount; rows 1 and 2 follow the same mapping.
        t0.setText(rows.get(0).getStockName());
        t2.setText(rows.get(0).getCode2());
        t2.setTextColor(color0);
        t1.setTextColor(color0);
        t4.setTextColor(color0);
        // A plus sign is added only when the change does not start with "-" and parses above zero.
        // A change of "0.52" turns a market value of "1.20%" into "+1.20%", while "0.00" or "-0.3"
        // leave it as is.
        if (!rows.get(0).getChangeAmount().startsWith("-") && StringUtils.toFloat(rows.get(0).getChangeAmount()) > 0.0f) {
            t4.setText("+" + rows.get(0).getMarket());
        } else {
            t4.setText(rows.get(0).getMarket());
        }
        t1.setText(rows.get(0).getChangeAmount());
        // The listener captures this page's row list and a fixed index; onStockClick turns these
        // into a position in the full list when needed.
        pjdc_0.setOnClickListener(new View.OnClickListener() {//条目内容的点击事件

            @Override
            public void onClick(View v) {
                onStockClick(rows, 0);
            }
        });

        // 静态属性
        LinearLayout pjdc_1 = (LinearLayout) pageIndex.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan1"));
        TextView t5, t6, t7, t9;
        t5 = (TextView) pageIndex.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan1_name"));
        t6 = (TextView) pageIndex.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan1_zhangdie"));
        t7 = (TextView) pageIndex.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan1_newprice"));
        t9 = (TextView) pageIndex.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan1_upranger"));
        // 动态属性
        int color1 = getChangeColor(rows.get(1).getChangeAmount());



        t5.setText(rows.get(1).getStockName());
        t7.setText(rows.get(1).getCode2());
        t7.setTextColor(color1);
        t6.setTextColor(color1);
        t9.setTextColor(color1);
        if (!rows.get(1).getChangeAmount().startsWith("-") && StringUtils.toFloat(rows.get(1).getChangeAmount()) > 0.0f) {
            t9.setText("+" + rows.get(1).getMarket());
        } else {
            t9.setText(rows.get(1).getMarket());
        }

        t6.setText(rows.get(1).getChangeAmount());
        pjdc_1.setOnClickListener(new View.OnClickListener() {//条目内容的点击事件

            @Override
            public void onClick(View v) {
                onStockClick(rows, 1);
            }
        });
        LinearLayout pjdc_2 = (LinearLayout) pageIndex.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan2"));
        TextView t10, t11, t12, t14;
        t10 = (TextView) pageIndex.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan2_name"));
        t11 = (TextView) pageIndex.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan2_zhangdie"));
        t12 = (TextView) pageIndex.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan2_newprice"));
        t14 = (TextView) pageIndex.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan2_upranger"));
        int color2 = getChangeColor(rows.get(2).getChangeAmount());



        t10.setText(rows.get(2).getStockName());
        t12.setText(rows.get(2).getCode2());
        t12.setTextColor(color2);
        t11.setTextColor(color2);
        t14.setTextColor(color2);
        if (!rows.get(2).getChangeAmount().startsWith("-") && StringUtils.toFloat(rows.get(2).getChangeAmount()) > 0.0f) {
            t14.setText("+" + rows.get(2).getMarket());
        } else {
            t14.setText(rows.get(2).getMarket());
        }
        t11.setText(rows.get(2).getChangeAmount());
        pjdc_2.setOnClickListener(new View.OnClickListener() {//条目内容的点击事件

            @Override
            public void onClick(View v) {
                onStockClick(rows, 2);
            }
        });
    }

    /**
     * 获取数据回来的页面显示
     */
    public void onDataLoaded(LinkRequest link, final QuoteResult result) {
        // link is not used. A null or empty list reports onLoaded(false) and leaves the views
        // untouched.
        new MainThreadCallback() {
            @Override
            public void callBack() {
                if (result == null || result.getList() == null||result.getList().size()<1) {
                    if (listener != null) {
                        listener.onLoaded(false);
                    }
                    return;
                }

                List<tztShiChangStockListStruct> rows = result.getList();

                // Mode 1 splits the rows across the two pages; otherwise the whole list is bound
                // to rootLayout.
                if (mode == 1) {
                    fillPagedStocks(rows);
                } else {
                    fillPageIfNormal(rootLayout,rows);
                }
                if (listener != null) {
                    listener.onLoaded(true);
                }
            }
        };
    }

    /**
     * Strips one trailing "%", then returns defaultColor for empty input, for the placeholders
     * "--", "-.-" and "-", and for numbers within 1e-6 of zero. Otherwise a leading "-" gives
     * green and anything else red. For example, "-1.25%" is green and "0.00%" is the default. Text
     * that does not parse skips the zero test, so "abc" is red.
     */
    public int getColorForValue(String value, int defaultColor) {
        if (StringUtils.isEmpty(value)) {
            return defaultColor;
        }
        if (value.endsWith("%")) {
            value = value.substring(0, value.length() - 1);
        }
        if (value.startsWith("--")
                || value.startsWith("-.-")
                || value.equals("-")) {
            return defaultColor;
        } else {
            boolean bRet = true;
            try {
                Float.parseFloat(value);
            } catch (Exception ex) {
                bRet = false;
            }

            if (bRet == true && (Math.abs(StringUtils.toFloat(value))) < 1e-06) {
                return defaultColor;
            }

            if (value.startsWith("-")) {
                return Pub.colorGreen;
            } else {
                return Pub.colorRed;
            }
        }
    }

    /**
     * Zero or placeholder changes get Pub.colorFlat.
     */
    public int getChangeColor(String value) {

        return getColorForValue(value, Pub.colorFlat);
    }


    /**
     * Each applyBackground replaces this view, so a caller must fetch it again after a rebuild.
     */
    public LinearLayout getRootView() {
        return rootLayout;
    }

    /**
     * 解析股票数据
     *
     * @param key 参数
     * @return 返回解析结果
     */
    public List<tztStockStruct> parseStocks(String key) {
        String temp;
        temp = ResourceUtils.getStringValue(AppContext.getApplication(), key);
        if (!StringUtils.isEmpty(temp)) {
            temp = temp.replace("|", "|\r\n");
            temp = temp.replace(",", "|");
            String[][] rows;
            rows = StringUtils.parseTable(temp);
            return toStructList(rows);
        } else {
            return null;
        }
    }

    /**
     * 构造背景
     */
    public void applyBackground() {
        // Builds a fresh layout for the current mode and then sets the background, so the color
        // lands on the new rootLayout.
        if (mode == 1) {
            buildPagedLayout();
        } else {
            buildSinglePage();
        }
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(ResourceUtils.getColor4(null, "tzt_v23_table_background_color"));
        }
    }

    /**
     * The layout is inflated without a parent, so its LayoutParams are set here. Its minimum width
     * is three times the height, for example 360 px for a height of 120.
     */
    public void buildSinglePage() {
        LayoutInflater inflater = LayoutInflater.from(AppContext.getApplication());

        rootLayout=(LinearLayout) inflater.inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_shichang_dapan_layout"), null);

        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pageHeight));
        rootLayout.setMinimumWidth(pageHeight * 3);
        rootLayout.setMinimumHeight(pageHeight);
    }

    /**
     * The pager gets pageHeight minus a 10dp indicator row. Since loadStocks first adds that same
     * 10dp, a requested 200 px at a density where 10dp is 30 px becomes 230, which splits into a
     * 200 px pager and a 30 px indicator row.
     */
    public void buildPagedLayout() {
        rootLayout = new LinearLayout(AppContext.getApplication());

        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, pageHeight);
        rootLayout.setLayoutParams(rootParams);

        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        int pointsize = ResourceUtils.intDpToPx(10);
        ArrayList<View> pages = new ArrayList<View>(3);
        pageOne =(LinearLayout) LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_shichang_dapan_layout"), null);
        pageTwo =(LinearLayout) LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_shichang_dapan_layout"), null);
        pages.add(pageOne);
        pages.add(pageTwo);

        viewPager = new ViewPager(AppContext.getApplication());

        LinearLayout.LayoutParams viewPagerparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pageHeight - pointsize);
        viewPager.setLayoutParams(viewPagerparams);

        viewPager.setAdapter(new PanelPagerAdapter(pages));
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // Keeps both pages attached, so they are never destroyed and re-added, and their bound
        // data and listeners stay in place.
        viewPager.setOffscreenPageLimit(2);
        rootLayout.addView(viewPager);

        indicatorLayout = new LinearLayout(AppContext.getApplication());
        setupIndicators(pointsize);

        rootLayout.addView(indicatorLayout);
    }

    /**
     * Serves a fixed list of pre-built pages. instantiateItem adds the stored view and returns it
     * as the page key, so isViewFromObject is an identity test. destroyItem only detaches the
     * view, so the same view can be added again later.
     */
    public class PanelPagerAdapter extends PagerAdapter {

        public List<View> views;

        public PanelPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        public List<View> getViews() {
            return views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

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
     * Only positions 0 and 1 change the dots, matching the two pages built in mode 1.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position,
                                   float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                indicatorLeft.setEnabled(false);
                indicatorRight.setEnabled(true);
            } else if (position == 1) {
                indicatorLeft.setEnabled(true);
                indicatorRight.setEnabled(false);
            }

        }

    }

    /**
     * Does nothing without a handler. When the clicked list is as long as stocks, rows and the
     * index go straight to jumpToStockDetail. Otherwise the stock matching the tapped row gives an
     * index that is used as a position in shiChangStocks. For example, tapping the second row of
     * pageTwo starts at index 1 and becomes 4 if stocks[4] matches; with no match the index stays
     * at 1. In mode 0 shiChangStocks is null, so a size mismatch ends the tap with no jump.
     */
    public void onStockClick(List<tztShiChangStockListStruct> rows, int cursorRow) {
        if (callbackHandler != null) {

            if (rows.size() != stocks.size()) {
                if (this.shiChangStocks == null) {
                    return;
                }

                int i = 0;
                for (tztStockStruct stock : stocks) {
                    if (rows.size() > cursorRow && stock.matchesStock(rows.get(cursorRow))) {
                        cursorRow = i;
                        break;
                    }
                    i++;
                }

                AbstractStockListFragment fragment = (AbstractStockListFragment) callbackHandler;
                fragment.jumpToStockDetail(null, shiChangStocks, cursorRow);
            } else {

                AbstractStockListFragment fragment = (AbstractStockListFragment) callbackHandler;
                fragment.jumpToStockDetail(null, rows, cursorRow);
            }
        }
    }

    /**
     * Each row needs at least two fields. A missing or unparsable third field is caught, including
     * an index out of range, and leaves the struct's default type.
     */
    public List<tztStockStruct> toStructList(String[][] results) {

        List<tztStockStruct> stocks = new ArrayList<tztStockStruct>();

        for (String[] result : results) {
            tztStockStruct stock = new tztStockStruct();
            stock.name = result[0];
            stock.code = result[1];
            try {
                stock.type = StringUtils.toInt(result[2]);
            } catch (Exception ex) {
            }

            stocks.add(stock);
        }

        return stocks;
    }

    /**
     * Grid holds "code|type," for each stock, so two stocks X and Y give "X|1,Y|2," with a
     * trailing comma; MaxCount is the count, here "2".
     */
    public void putRequestParams(LinkRequest link) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < stocks.size(); i++) {
            sb.append(stocks.get(i).getCode()).append("|").append(stocks.get(i).getType()).append(",");
        }
        link.SetString("Grid", sb.toString());
        link.SetString("MaxCount", "" + stocks.size());
    }

    /**
     * Only the first non-null listener is kept; later calls cannot replace it.
     */
    public void setListener(LoadCallback listener) {
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    /**
     * requestData passes the handler to QuoteRequest when the request is created, so it must be
     * set before loadStocks.
     */
    public void setCallbackHandler(PageHost clientHandler) {
        this.callbackHandler = clientHandler;
    }

    /**
     * 加载数据
     */
    public int loadStocks(String key, int pageHeight) {
        stocks = parseStocks(key);

        if (stocks == null) {
            return this.pageHeight;
        }
        setPageHeight(pageHeight);
        // Paged mode with at least six stocks means two pages, so 10dp is added for the indicator
        // row that buildPagedLayout takes out of pageHeight.
        if (mode == 1 && stocks.size() >= 6) {
            this.pageHeight += ResourceUtils.intDpToPx(10);
        }

        // Fewer than six stocks cannot fill two three-row pages, so the single-page layout is
        // used.
        if (mode == 1 && stocks.size() < 6) {
            mode = 0;
        }
        applyBackground();

        requestData(false);
        return this.pageHeight;
    }

    /**
     * Takes effect at the next applyBackground or loadStocks, and loadStocks may still lower it to
     * 0.
     */
    public void setMode(int mode){
        this.mode=mode;
    }
}
