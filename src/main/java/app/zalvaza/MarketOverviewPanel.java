/*
 * Builds a market overview header for a stock list page, then fills it from a quote request.
 * loadData turns a configured string resource into the stock list and sizes the panel. It picks
 * the display mode, builds either a two-page ViewPager layout or an inflated more-stocks/news
 * layout, and sends the request. writeGridParams fills the request from stockList, and
 * handleQuoteResult binds the returned rows either into the two pages or into the root layout,
 * then reports success or failure to dataCallback. Row clicks go through onRowClick to the host
 * page, which must be an AbstractStockListFragment. loadData has to run before requestData,
 * because the request parameters and the click index mapping both read the parsed stockList.
 */
package app.zalvaza;

import PrineVo.AjaxEngine;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.page.PageHost;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.market.AbstractStockListFragment;
import app.quote.rank.QuoteRequest;
import app.view.LoadCallback;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import java.util.ArrayList;
import java.util.List;

import model2.MainThreadCallback;

import app.quote.QuoteResult;

/**
 * 股票列表页顶部市场概览面板。
 *
 * <p>支持“大盘分页”和“更多个股/新闻入口”两种展示模式，
 * 并在其内部完成行情请求、数据绑定、点击跳转和主题刷新。</p>
 */
public class MarketOverviewPanel {
    /**
     * 面板根视图。
     */
    public LinearLayout rootLayout;

    /**
     * Set only by buildNewsLayout, so both stay null while the two-page mode is in use.
     */
    public LinearLayout moreStockLayout;
    public LinearLayout newsLayout;
    /**
     * Both pages are inflated from the same layout by buildDapanLayout; bindDapanPages writes
     * items 0–2 into firstPage and items 3–5 into secondPage.
     */
    public LinearLayout secondPage;
    public LinearLayout firstPage;
    /**
     * Created in buildDapanLayout just before initIndicators, which sizes it and adds both
     * indicator images to it.
     */
    public LinearLayout indicatorContainer;

    /**
     * Exists only after buildDapanLayout; applyTheme in mode 1 casts its adapter to
     * OverviewPagerAdapter to reach the pages.
     */
    public ViewPager linearLayoutPager;
    /**
     * Parsed from a string resource in loadData and null until then, or when that resource is
     * empty; writeGridParams, onRowClick and the size checks in loadData all read it.
     */
    public List<tztStockStruct> stockList = null;
    /**
     * Nothing in this class assigns it; handleQuoteResult checks it for null before calling
     * onLoaded with true or false.
     */
    public LoadCallback dataCallback;
    /**
     * Mode 1 selects the two-page pager layout and any other value selects the news layout;
     * loadData can lower 1 to 0.
     */
    public int displayMode;
    /**
     * Keeps the full result list from the last non-null bindDapanPages call, so onRowClick can
     * open the detail view with every row rather than one page's slice.
     */
    public List<tztShiChangStockListStruct> dapanStockList = null;

    /**
     * Left and right page indicators; they exist only after initIndicators, and their enabled
     * state shows which page the pager is on.
     */
    public ImageView preImage;
    public ImageView sufImage;
    /**
     * Panel height in pixels, as passed to loadData and possibly enlarged there; the layout
     * builders size the root view from it.
     */
    public int slTitleHeight;

    /**
     * The host page; it is handed to QuoteRequest and cast to AbstractStockListFragment on every
     * click, so a host of another type fails at click time.
     */
    public PageHost listener;

    /**
     * Only reads the display mode from session settings; no views are built until loadData runs.
     */
    public MarketOverviewPanel(Context context){
        displayMode = AppContext.session.settings.marketSettings.getDisplayMode();
    }

    public void setListener(PageHost listener) {
        this.listener = listener;
    }

    /**
     * Returns the panel height the caller should reserve. Example: a height of 120 px with six
     * stocks gives 120 plus the pixel value of 10dp, and mode 1 is kept. When the resource yields
     * no list, nothing is built or requested, and the returned field keeps its earlier value,
     * which is 0 on a first call.
     */
    public int loadData(String marketTitle, int slTitleHeight) {
        stockList = parseStockList(marketTitle);
        if (stockList != null) {
            this.slTitleHeight = slTitleHeight;
            // Any list of more than three stocks gets 10dp of extra height; in the two-page mode
            // buildDapanLayout spends exactly this amount on the indicator row.
            if (stockList.size() > 3) {
                this.slTitleHeight += ResourceUtils.intDpToPx(10);
            }

            // The two-page mode shows three rows per page, so a list of fewer than six stocks
            // falls back to mode 0.
            if (this.displayMode == 1 && this.stockList.size() < 6) {
                this.displayMode = 0;
            }

            // The views must exist before the request is sent, because the result handler binds
            // into rootLayout or the two pages.
            rebuildView();
            requestData(false);
        }

        return this.slTitleHeight;
    }

    /**
     * Assumes exactly two pages: on page 0 the left indicator is disabled and the right one
     * enabled, and page 1 reverses this.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        //实现OnPageChangeListener接口，切换页面时同步指示器状态
        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                getLeftIndicator(MarketOverviewPanel.this).setEnabled(false);
                getRightIndicator(MarketOverviewPanel.this).setEnabled(true);
            } else if (position == 1) {
                getLeftIndicator(MarketOverviewPanel.this).setEnabled(true);
                getRightIndicator(MarketOverviewPanel.this).setEnabled(false);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }

    /**
     * Static accessors that the inner and anonymous classes below use to read the panel's fields.
     */
    public static PageHost getListener(MarketOverviewPanel panel) {
        return panel.listener;
    }

    public static ImageView getLeftIndicator(MarketOverviewPanel panel) {
        return panel.preImage;
    }

    public static ImageView getRightIndicator(MarketOverviewPanel panel) {
        return panel.sufImage;
    }

    public static LoadCallback getDataCallback(MarketOverviewPanel panel) {
        return panel.dataCallback;
    }

    public static int getDisplayMode(MarketOverviewPanel panel) {
        return panel.displayMode;
    }

    public static LinearLayout getRootLayout(MarketOverviewPanel panel) {
        return panel.rootLayout;
    }

    /**
     * 为大盘模式构建底部两枚分页指示器。
     *
     * @param rowHeight 主行高，用于统一计算指示器尺寸和间距。
     */
    public void initIndicators(int rowHeight) {
        // 创建指示器
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(-1, rowHeight);
        // The container spans the full width and is rowHeight tall; each indicator is rowHeight
        // wide and rowHeight*8/15 tall. For example, a rowHeight of 30 px gives 30 by 16
        // indicators.
        indicatorContainer.setLayoutParams(imageParams);
        indicatorContainer.setGravity(Gravity.CENTER);
        imageParams = new LinearLayout.LayoutParams(rowHeight, rowHeight * 8 / 15);

        preImage = new ImageView(AppContext.getApplication());
        preImage.setImageResource(ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_scrollerview_page_indicator_bg"));
        // The params object is shared, so sufImage gets the same rowHeight/8 right margin; at 30
        // px that is 3 px after each image.
        imageParams.rightMargin = rowHeight / 8;
        preImage.setLayoutParams(imageParams);
        // These starting states match page 0, the page the pager shows first, in line with
        // PageChangeListener.
        preImage.setEnabled(false);
        indicatorContainer.addView(preImage);

        sufImage = new ImageView(AppContext.getApplication());
        sufImage.setImageResource(ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_scrollerview_page_indicator_bg"));
        sufImage.setLayoutParams(imageParams);
        sufImage.setEnabled(true);
        indicatorContainer.addView(sufImage);
    }

    /**
     * 刷新顶部概览区主题。
     *
     * <p>包含根背景、名称与涨幅文字颜色、分割线，以及分页指示器资源。</p>
     */
    public void applyTheme() {
        // Rootlayout can be null if loadData never built the views, so it is checked before it is
        // used.
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(Pub.colorWhite);
        }

        int textColor;

        if (displayMode == 1) {
            // This cast requires buildDapanLayout to have run, which holds when mode 1 survived
            // loadData; the views on each page are found by resource id and skipped when absent.
            OverviewPagerAdapter adapter = (OverviewPagerAdapter) linearLayoutPager.getAdapter();
            for (View view : adapter.getPages()) {
                TextView first = (TextView) view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan0_name"));
                if (first != null) {
                    textColor = ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_table_text_color");
                    first.setTextColor(textColor);
                }

                TextView second = (TextView) view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan1_name"));
                if (second != null) {
                    textColor = ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_table_text_color");
                    second.setTextColor(textColor);
                }

                TextView third = (TextView) view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan2_name"));
                if (third != null) {
                    textColor = ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_table_text_color");
                    third.setTextColor(textColor);
                }

                ImageView linel = (ImageView) view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_div_line0"));
                if (linel != null) {
                    linel.setBackgroundColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_userstock_separator"));
                }

                ImageView linec = (ImageView) view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_div_line1"));
                if (linec != null) {
                    linec.setBackgroundColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_userstock_separator"));
                }

                ImageView liner = (ImageView) view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_div_line2"));
                if (liner != null) {
                    liner.setBackgroundColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_userstock_separator"));
                }

                // These two lookups go through rootLayout, not the page view, so every pass of the
                // page loop reaches the same first match.
                TextView fourth = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan3_upranger"));
                if (fourth != null) {
                    textColor = ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_table_text_color");
                    fourth.setTextColor(textColor);
                }

                TextView fifth = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan4_upranger"));
                if (fifth != null) {
                    textColor = ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_table_text_color");
                    fifth.setTextColor(textColor);
                }
            }
        } else {
            // In the news layout and in mode 0, every view is looked up from rootLayout;
            // findViewById returns null for ids the inflated layout lacks, and the null checks
            // skip those views.
            TextView firstText = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan0_name"));
            if (firstText != null) {
                firstText.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_table_text_color"));
            }

            TextView second = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan1_name"));
            if (second != null) {
                second.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_table_text_color"));
            }

            TextView third = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan2_name"));
            if (third != null) {
                third.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_table_text_color"));
            }

            ImageView imagel = (ImageView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_div_line0"));
            if (imagel != null) {
                imagel.setBackgroundColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_userstock_separator"));
            }

            ImageView imagec = (ImageView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_div_line1"));
            if (imagec != null) {
                imagec.setBackgroundColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_userstock_separator"));
            }

            ImageView imager = (ImageView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_div_line2"));
            if (imager != null) {
                imager.setBackgroundColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_userstock_separator"));
            }

            TextView firstFinal = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan3_upranger"));
            if (firstFinal != null) {
                firstFinal.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_table_text_color"));
            }

            TextView firstFinalFinal = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan4_upranger"));
            if (firstFinalFinal != null) {
                firstFinalFinal.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_table_text_color"));
            }
        }

        // The indicators stay null unless initIndicators ran, so only the two-page layout reaches
        // these lines.
        if (preImage != null) {
            preImage.setImageResource(ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_scrollerview_page_indicator_bg"));
        }

        if (sufImage != null) {
            sufImage.setImageResource(ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_scrollerview_page_indicator_bg"));
        }

    }

    /**
     * 发起大盘概览行情请求。
     */
    public void requestData(boolean isCacheMode) {
        // fillParams calls writeGridParams, which reads stockList, so this request needs loadData
        // to have parsed a non-null list; isCacheMode is passed straight to doSend.
        new QuoteRequest(listener) {
            @Override
            public void fillParams(LinkRequest request) {
                writeGridParams(request);
            }

            @Override
            public void onQuoteResult(LinkRequest request, QuoteResult result) {
                handleQuoteResult(request, result);
            }

            @Override
            public void showLinkError(LinkRequest request) {
                // Only a negative errorNo is routed to handleQuoteResult with a null result, which
                // reports onLoaded(false); other errors get no callback here.
                if (request.errorNo < 0) {
                    new MainThreadCallback() {
                        @Override
                        public void callBack() {
                            handleQuoteResult(request, null);
                        }
                    };
                }
            }
        }.doSend(isCacheMode);
    }

    /**
     * 根据涨跌字符串返回对应颜色；空值、无效值或零值时返回传入的默认色。
     */
    public int resolveChangeColor(String stockChangeStr, int originalColor) {
        // Traces: "+1.25%" becomes "+1.25", which parses as non-zero and does not start with "-",
        // so it is red. "-0.50" is green. "0.00%" parses to zero and returns the given color, and
        // "--" also returns it. Text that does not parse skips the zero test and is red unless it
        // starts with "-".
        if (StringUtils.isEmpty(stockChangeStr)) {
            return originalColor;
        }

        if (stockChangeStr.endsWith("%")) {
            stockChangeStr = stockChangeStr.substring(0, stockChangeStr.length() - 1);
        }

        if (stockChangeStr.startsWith("--") || stockChangeStr.startsWith("-.-") || stockChangeStr.equals("-")) {
            return originalColor;
        }

        // The zero test runs only when Float.parseFloat accepts the text, so StringUtils.toFloat
        // is compared against the 0.000001 threshold only for numeric input.
        boolean b = false;
        try {
            Float.parseFloat(stockChangeStr);
            b = true;
        } catch (Exception e) {
        }
        if (b && Math.abs(StringUtils.toFloat(stockChangeStr)) < 0.000001) {
            return originalColor;
        }

        // Past the zero test, only the leading sign picks the color: minus is green and anything
        // else is red.
        if (stockChangeStr.startsWith("-")) {
            return Pub.colorGreen;
        }

        return Pub.colorRed;
    }

    /**
     * 便捷方法。
     *
     * <p>未显式指定默认色时，使用平盘态颜色兜底。</p>
     */
    public int getChangeColor(String stockChangeStr) {
        // Falls back to the flat color, so empty, placeholder and zero changes all show as flat.
        return resolveChangeColor(stockChangeStr, Pub.colorFlat);
    }

    /**
     * 返回大盘概览面板根视图。
     */
    public LinearLayout getRootView() {
        return rootLayout;
    }

    /**
     * 面板类型为 0 时，按顺序把行情数据绑定到指定布局。
     */
    public void bindPanel(LinearLayout rootLayout, List<tztShiChangStockListStruct> stockList) {
        // Only panel type 0 from the market settings binds anything; for any other type the views
        // keep their previous contents.
        int displayType = AppContext.session.settings.marketSettings.getPanelType();
        if (displayType == 0) {
            bindIndexRows(rootLayout, stockList);
        }
    }

    /**
     * 绑定两页大盘样式内容：前三条绑定到第一页，第四到第六条绑定到第二页。
     *
     * @param stockList 接口返回的大盘数据列表
     */
    public void bindDapanPages(List<tztShiChangStockListStruct> stockList) {
        int loopCount;
        List<tztShiChangStockListStruct> tztStockList;

        // A null list returns before dapanStockList changes, so click mapping keeps using the last
        // good result.
        if (stockList == null) {
            return;
        } else {
            dapanStockList = stockList;
        }

        // Items 0–2 go to the first page and items 3–5 to the second. A page that gets fewer than
        // three items keeps its previous contents.
        loopCount = 0;
        tztStockList = new ArrayList<>();
        while (loopCount < 3 && loopCount < stockList.size()) {
            tztStockList.add(stockList.get(loopCount));
            loopCount++;
        }
        bindPanel(firstPage, tztStockList);

        loopCount = 3;
        tztStockList = new ArrayList<>();
        while (loopCount < 6 && loopCount < stockList.size()) {
            tztStockList.add(stockList.get(loopCount));
            loopCount++;
        }
        bindPanel(secondPage, tztStockList);
    }

    /**
     * 绑定三行指数。
     *
     * <p>特定代码显示为简称：1A0001 显示为“沪”（其余首行取名称首字），
     * 2A01 显示为“深”，399006 显示为“创”。</p>
     */
    public void bindIndexRows(LinearLayout rootLayout, List<tztShiChangStockListStruct> stockList) {
        View.OnClickListener listener;
        TextView stockName;
        TextView stockChange;
        TextView stockPrice;
        TextView upRange;
        LinearLayout rootLayTop;
        LinearLayout rootLayCent;
        LinearLayout rootLayBottom;
        ImageView line1;
        ImageView line2;
        int stockColor;
        final List<tztShiChangStockListStruct> finalStockList = stockList;

        // Fewer than three items, or a missing list or layout, binds nothing, which is why a short
        // slice leaves a page unchanged.
        if (stockList == null || rootLayout == null || stockList.size() < 3) {
            return;
        }

        /**
         * 第一行
         */
        stockColor = getChangeColor(stockList.get(0).getChangeAmount());
        // Per row, the getCode2 value goes into the price label, getChangeAmount into the change
        // label, and getMarket into the range label; the price and range labels are colored by the
        // change amount.
        rootLayTop = rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan0"));
        stockName = rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan0_name"));
        stockChange = rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan0_zhangdie"));
        stockPrice = rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan0_newprice"));
        upRange = rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan0_upranger"));

        // A first row other than 1A0001 shows only the first character of getName, so the name must
        // not be empty.
        if ("1A0001".equals(finalStockList.get(0).getCode())) {
            stockName.setText("沪");
        } else {
            char[] nameChar = finalStockList.get(0).getName().toCharArray();
            String name = String.valueOf(nameChar[0]);
            stockName.setText(name);
        }
        stockPrice.setText(finalStockList.get(0).getCode2());
        stockPrice.setTextColor(stockColor);
        // A plus sign is added only when the change amount does not start with "-" and parses
        // above zero. "12.3" gives "+" before the getMarket text, while "0" or "-1" leaves that
        // text as it is.
        if (!finalStockList.get(0).getChangeAmount().startsWith("-") && StringUtils.toFloat(finalStockList.get(0).getChangeAmount()) > 0) {
            upRange.setText("+" + finalStockList.get(0).getMarket());
        } else {
            upRange.setText(finalStockList.get(0).getMarket());
        }
        stockName.setTextSize(14);
        stockChange.setText(finalStockList.get(0).getChangeAmount());
        upRange.setTextColor(stockColor);
        // Each listener captures the bound list and its fixed row index; onRowClick turns that
        // into an index into the full list.
        listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRowClick(finalStockList, 0);
            }
        };
        rootLayTop.setOnClickListener(listener);

        /**
         * 第二行
         */
        rootLayCent = rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan1"));
        stockName = rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan1_name"));
        stockChange = rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan1_zhangdie"));
        stockPrice = rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan1_newprice"));
        upRange = rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan1_upranger"));
        // Rows two and three also color the separator above them from the skin type: skin 0 uses
        // the normal separator color and any other skin uses the alternate one.
        line1 = rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_div_line1"));

        stockColor = getChangeColor(stockList.get(1).getChangeAmount());
        if ("2A01".equals(finalStockList.get(1).getCode())) {
            stockName.setText("深");
        } else {
            // Unlike the first row, rows two and three show the full name when the code does not
            // match.
            stockName.setText(finalStockList.get(1).getName());
        }
        stockPrice.setText(finalStockList.get(1).getCode2());
        stockPrice.setTextColor(stockColor);
        if (AjaxEngine.getSkinType() == 0) {
            line1.setBackgroundColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_userstock_separator"));
        } else {
            line1.setBackgroundColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_userstock_separator_1"));
        }
        if (!finalStockList.get(1).getChangeAmount().startsWith("-") && StringUtils.toFloat(finalStockList.get(1).getChangeAmount()) > 0) {
            upRange.setText("+" + finalStockList.get(1).getMarket());
        } else {
            upRange.setText(finalStockList.get(1).getMarket());
        }
        stockName.setTextSize(14);
        stockChange.setText(finalStockList.get(1).getChangeAmount());
        upRange.setTextColor(stockColor);
        listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRowClick(finalStockList, 1);
            }
        };
        rootLayCent.setOnClickListener(listener);

        /**
         * 第三行
         */
        rootLayBottom = rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan2"));
        stockName = rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan2_name"));
        stockChange = rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan2_zhangdie"));
        stockPrice = rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan2_newprice"));
        upRange = rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_dapan2_upranger"));
        line2 = rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_div_line2"));

        stockColor = getChangeColor(stockList.get(2).getChangeAmount());
        if ("399006".equals(finalStockList.get(2).getCode())) {
            stockName.setText("创");
        } else {
            stockName.setText(finalStockList.get(2).getName());
        }
        stockPrice.setText(finalStockList.get(2).getCode2());
        stockPrice.setTextColor(stockColor);
        if (AjaxEngine.getSkinType() == 0) {
            line2.setBackgroundColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_userstock_separator"));
        } else {
            line2.setBackgroundColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_userstock_separator_1"));
        }
        if (!finalStockList.get(2).getChangeAmount().startsWith("-") && StringUtils.toFloat(finalStockList.get(2).getChangeAmount()) > 0) {
            upRange.setText("+" + finalStockList.get(2).getMarket());
        } else {
            upRange.setText(finalStockList.get(2).getMarket());
        }
        stockName.setTextSize(14);
        stockChange.setText(finalStockList.get(2).getChangeAmount());
        upRange.setTextColor(stockColor);
        listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRowClick(finalStockList, 2);
            }
        };
        rootLayBottom.setOnClickListener(listener);
    }

    /**
     * 行情请求完成后的统一收口逻辑。
     *
     * <p>成功时按显示模式刷新面板；
     * 失败时通过回调告知外层。</p>
     */
    public void handleQuoteResult(LinkRequest request, QuoteResult result) {
        // One returned item already counts as success and reports onLoaded(true), even though
        // bindIndexRows binds nothing for fewer than three. The display mode is read when the
        // result arrives, not when the request was sent.
        new MainThreadCallback() {
            @Override
            public void callBack() {
                if (result != null && result.getList() != null && result.getList().size() >= 1) {
                    List<tztShiChangStockListStruct> data = result.getList();
                    if (getDisplayMode(MarketOverviewPanel.this) == 1) {
                        bindDapanPages(data);
                    } else {
                        bindPanel(getRootLayout(MarketOverviewPanel.this), data);
                    }
                    if (getDataCallback(MarketOverviewPanel.this) != null) {
                        getDataCallback(MarketOverviewPanel.this).onLoaded(true);
                    }
                } else if (getDataCallback(MarketOverviewPanel.this) != null) {
                    getDataCallback(MarketOverviewPanel.this).onLoaded(false);
                }
            }
        };
    }

    /**
     * Each call makes a new rootLayout, so a caller holding the old root from getRootView must
     * fetch it again.
     */
    public void rebuildView() {
        if (this.displayMode == 1) {
            buildDapanLayout();
        } else {
            buildNewsLayout();
        }

        if (rootLayout != null) {
            rootLayout.setBackgroundColor(ResourceUtils.getColor4(null, "tzt_v23_table_background_color"));
        }
    }

    /**
     * The layout is inflated with no parent, so its layout params are set here; the minimum width
     * is three times the panel height.
     */
    public void buildNewsLayout() {
        rootLayout = (LinearLayout) LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_shichang_news_layout"), null);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.slTitleHeight));
        rootLayout.setMinimumWidth(this.slTitleHeight * 3);
        rootLayout.setMinimumHeight(this.slTitleHeight);

        moreStockLayout = rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_morestock_layout"));
        newsLayout = rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_news_layout"));

        // Both click handlers cast the host to AbstractStockListFragment: the more-stocks area
        // calls onRefreshFinished and the news area calls openNewsPage.
        moreStockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AbstractStockListFragment) getListener(MarketOverviewPanel.this)).onRefreshFinished();
            }
        });

        newsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("YXD", "跳转");
                ((AbstractStockListFragment) getListener(MarketOverviewPanel.this)).openNewsPage();
            }
        });
    }

    /**
     * Reserves 10dp at the bottom for the indicator row and gives the pager the rest. Example:
     * with 10dp at 30 px and loadData having grown 120 px to 150 px, the pager is 120 px and the
     * indicator row 30 px. So the pager gets the height the caller first passed in.
     */
    public void buildDapanLayout() {
        int pagerHeight;
        ArrayList<View> viewList;
        LinearLayout.LayoutParams pagerParams;

        rootLayout = new LinearLayout(AppContext.getApplication());
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, this.slTitleHeight));
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        pagerHeight = ResourceUtils.intDpToPx(10);

        /**
         * 大盘样式的两页内容
         */
        viewList = new ArrayList<>(3);
        firstPage = (LinearLayout) LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_shichang_dapan_layout"), null);
        secondPage = (LinearLayout) LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_shichang_dapan_layout"), null);
        viewList.add(firstPage);
        viewList.add(secondPage);

        /**
         * 轮播图
         */
        linearLayoutPager = new ViewPager(AppContext.getApplication());
        pagerParams = new LinearLayout.LayoutParams(-1, this.slTitleHeight - pagerHeight);
        linearLayoutPager.setLayoutParams(pagerParams);
        linearLayoutPager.setAdapter(new OverviewPagerAdapter(viewList));

        //绑定OnPageChangeListener监听事件
        linearLayoutPager.addOnPageChangeListener(new PageChangeListener());
        //预加载页面数量
        linearLayoutPager.setOffscreenPageLimit(2);
        rootLayout.addView(linearLayoutPager);//把轮播图加到根布局里

        indicatorContainer = new LinearLayout(AppContext.getApplication());
        initIndicators(pagerHeight);//根据高度设置指示器的大小
        rootLayout.addView(indicatorContainer);//把指示器加到根布局里
    }

    /**
     * A row slice smaller than stockList comes from a pager page and is mapped back to a position
     * in the full list. Example: six stocks, second page slice items 3–5, click on row 1: item 4
     * matches stockList at index 4, and the jump uses dapanStockList at index 4. The stockList
     * index is used on dapanStockList, so both must list stocks in the same order.
     */
    public void onRowClick(List<tztShiChangStockListStruct> finalStockList, int i) {
        if (listener != null) {
            int requestType;

            // In mode 0 the bound list is the whole result; when its size equals stockList it is
            // passed on directly with the row index.
            if (finalStockList.size() != stockList.size()) {
                if (dapanStockList == null) {
                    return;
                }

                // 在完整列表中查找被点击条目的位置，找不到时沿用原下标
                requestType = 0;
                for (tztStockStruct stockStruct : stockList) {
                    if (finalStockList.size() > i && stockStruct.matchesStock(finalStockList.get(i))) {
                        i = requestType;
                        break;
                    }
                    requestType += 1;
                }

                ((AbstractStockListFragment) listener).jumpToStockDetail(null, dapanStockList, i);

            } else {
                ((AbstractStockListFragment) listener).jumpToStockDetail(null, finalStockList, i);
            }
        }
    }

    /**
     * The name passed in is a string resource name, and its value is reshaped before splitting.
     * Each "|" ends a row and each "," becomes a "|" field separator, so "A,1,2|B,3,4" becomes
     * "A|1|2|\r\nB|3|4" before StringUtils.splitRows. An empty value returns null, which loadData
     * treats as nothing to show.
     */
    public List<tztStockStruct> parseStockList(String s) {
        String resourceName = ResourceUtils.getStringValue(AppContext.getApplication(), s);

        if (!StringUtils.isEmpty(resourceName)) {
            resourceName = resourceName.replace("|", "|\r\n");
            resourceName = resourceName.replace(",", "|");
            return this.toStockList(StringUtils.splitRows(resourceName));
        } else {
            return null;
        }
    }

    /**
     * Each row must have at least a name and a code field. A missing or non-numeric third field is
     * caught and leaves type as the new struct had it.
     */
    public List<tztStockStruct> toStockList(String[][] split) {
        List<tztStockStruct> tztStockList = new ArrayList<>();

        for(String[] str:split){
            tztStockStruct tztStockStruct = new tztStockStruct();
            tztStockStruct.name = str[0];
            tztStockStruct.code = str[1];
            try {
                tztStockStruct.type = StringUtils.toInt(str[2]);
            } catch (Exception e) {}
            tztStockList.add(tztStockStruct);
        }

        return tztStockList;
    }

    /**
     * Serves a fixed list of already-inflated views: instantiateItem adds the stored view and
     * returns it as the key, so isViewFromObject is a plain identity check.
     */
    public class OverviewPagerAdapter extends PagerAdapter {
        // 界面列表
        public List<View> pages = new ArrayList<>();

        public OverviewPagerAdapter(ArrayList<View> list) {
            pages = list;
        }

        public List<View> getPages() {
            return pages;
        }

        //销毁position位置的界面
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        //获取当前窗体界面数
        @Override
        public int getCount() {
            return pages.size();
        }

        //初始化position位置的界面
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position));
            return pages.get(position);
        }

        //判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }
    }

    /**
     * Writes one "code|type," entry per stock, for example "c1|t1,c2|t2," for two stocks, with a
     * trailing comma. MaxCount is the stock count as text, and stockList must be non-null here.
     */
    public void writeGridParams(LinkRequest request) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < stockList.size(); i++) {
            sb.append(stockList.get(i).getCode());
            sb.append("|");
            sb.append(stockList.get(i).getType());
            sb.append(",");
        }
        request.SetString("Grid", sb.toString());
        request.SetString("MaxCount", stockList.size() + "");
    }
}
