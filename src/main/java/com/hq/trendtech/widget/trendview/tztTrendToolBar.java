/*
 * Builds a bottom toolbar for the intraday chart screen from a string table resource and keeps an
 * index summary panel at its left edge up to date. createToolBar parses the rows named by
 * toolBarConfig. It adds the index panel unless the stock is an option type, then lays out one
 * button per row with dividers. Each click goes to onToolBarItemClick, to trendLayout's detail
 * view or to one of its pop-up windows. setIndexData and setSelecctIndexData write quote text and
 * a rise, fall or neutral color into panel views that exist only after createToolBar has inflated
 * them, and the selected flag decides which of the two wins.
 */
package com.hq.trendtech.widget.trendview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.widget.toolbar.tztNewToolBar;
import com.hq.trendtech.layout.tztTrendLayout;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import app.scroll.ScrollChecker;

import java.util.List;
import java.util.Vector;

import app.codes.AppContext;
import app.codes.CodeResolver;
import app.codes.MarketCodeUtils;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;

import app.trend.BaseTrendView;

/**
 * 分时图工具条
 *
 */
public class tztTrendToolBar extends tztNewToolBar {
    public BaseTrendView dataSource;
    public ScrollChecker callback;
    public tztTrendLayout trendLayout;
    public TextView stockPriceView, stockNameView, stockChangeView, downStockNameView;
    public ImageView arrowView;
    /**
     * Set by setSelecctIndexData. While it is true, setIndexData returns without touching the
     * panel, and nothing in this class sets it back to false.
     */
    public boolean selected;

    /**
     * Only this constructor assigns trendLayout, dataSource and callback. createToolBar and every
     * click handler dereference trendLayout, so the two attribute-set constructors leave a toolbar
     * that cannot be built as is.
     */
    public tztTrendToolBar(Context context, BaseTrendView dataSource, ScrollChecker callback, tztTrendLayout trendLayout) {
        super(context);
        this.dataSource = dataSource;
        this.callback = callback;
        this.trendLayout = trendLayout;
    }

    public tztTrendToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public tztTrendToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void createToolBar() {
        // Building starts from scratch: old children and the old button list are dropped, so
        // repeated calls do not stack views.
        this.removeAllViews();
        buttonList = new Vector<View>();
        String context = ResourceUtils.getStringValue(null, toolBarConfig);
        // Each row is a string array. Column 0 is the label and column 1 an event ID or a
        // popwindow token; an optional column 2 holds an identifier for onToolBarItemClick.
        toolBarItems = StringUtils.parseTable(context);

        // A preset positive maxButtonCount is kept; otherwise the row count is used, so each row
        // gets an equal share of the width.
        if (maxButtonCount <= 0) {
            if (toolBarItems != null) {
                maxButtonCount = toolBarItems.length;
            }
        }

        if (toolBarItems != null && toolBarItems.length > 0) {
            // toolBarActions copies each row but replaces column 1 with "1130" or "1131" when
            // CodeResolver classifies the event ID. toolBarItems stays unchanged and is what the
            // click handlers read.
            toolBarActions = new String[toolBarItems.length][toolBarItems[0].length];
            for (int i = 0; i < toolBarItems.length; i++) {
                toolBarActions[i] = toolBarItems[i].clone();
                int evtID = StringUtils.parseInt(toolBarItems[i][1]);
                if (CodeResolver.isRetryCode(evtID, 1)) {
                    toolBarActions[i][1] = "1130";
                } else if (CodeResolver.isKnownCode(evtID)) {
                    toolBarActions[i][1] = "1131";
                }
            }

            // Width reserved for the index panel. Option-type stocks get no panel, so on a fresh
            // toolbar the panel view fields stay null and the null checks in the setters skip
            // updates.
            int indexW = ResourceUtils.intDpToPx(105);
            if (StockCodeUtil.isOptionType(trendLayout.getStockStruct().getType())) {
                indexW = 0;
            } else {
                final View view = LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId(null, "tzt_v23_trendtoolbar_index_layout"), null);
                view.setLayoutParams(new LinearLayout.LayoutParams(indexW, LayoutParams.MATCH_PARENT));
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Toggles the panel between two forms: a compact one with price, change
                        // and a 9sp name, and a name-only 17sp one that is shown while
                        // trendLayout's bottom index toolbar is open.
                        if (trendLayout.getIsShowBottomIndexToolbar()) { // 需要显示顶部指数工具条
                            arrowView.setImageResource(ResourceUtils.getDrawableId(getContext(), "tzt_toolbar_sanjiao_up"));
                            stockPriceView.setVisibility(View.VISIBLE);
                            stockNameView.setVisibility(View.VISIBLE);
                            stockNameView.setTextSize(9f);

                            stockChangeView.setVisibility(View.VISIBLE);
                            trendLayout.hideBottomIndexToolbar();
                        } else { // 不需要显示顶部指数工具条
                            trendLayout.dismissPopWindow();
                            trendLayout.showBottomIndexToolbar();
                            arrowView.setImageResource(ResourceUtils.getDrawableId(getContext(), "tzt_toolbar_sanjiao_down"));
                            stockPriceView.setVisibility(View.GONE);
                            stockNameView.setTextSize(17f);
                            stockChangeView.setVisibility(View.GONE);
                        }
                    }
                });
                // The click listener above reads these fields only when clicked, so they are
                // assigned before it can run.
                stockPriceView = (TextView) view.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trendtoolbar_stockprice"));
                stockNameView = (TextView) view.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trendtoolbar_stockname"));
                arrowView = (ImageView) view.findViewById(ResourceUtils.getViewId(getContext(), "image_toolbar_sanjiao_up"));
                downStockNameView = (TextView) view.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trendtoolbar_down_stockname"));
                stockChangeView = (TextView) view.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trendtoolbar_stockzhangdiefu"));
                addView(view);
            }

            int width = ResourceUtils.getScreenWidth() - indexW;
            // Example: with intDpToPx(105) at 315 on a 1080-pixel screen, width is 765. With 4
            // rows and intDpToPx(3) at 9 for the three dividers, each button gets (765 - 9) / 4 =
            // 189 px, and integer division drops any remainder.
            int btW = (width - ResourceUtils.intDpToPx(toolBarItems.length - 1)) / maxButtonCount;
            LinearLayout toolbarlayout = new LinearLayout(AppContext.getApplication());
            RelativeLayout.LayoutParams lgap = new RelativeLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
            lgap.setMargins(indexW, 0, 0, 0);
            toolbarlayout.setLayoutParams(lgap);
            toolbarlayout.setOrientation(LinearLayout.HORIZONTAL);
            // When maxButtonCount differs from the row count, the buttons no longer split the
            // width evenly and the group is right-aligned.
            if (maxButtonCount == toolBarItems.length) {
                toolbarlayout.setGravity(Gravity.CENTER);
            } else {
                toolbarlayout.setGravity(Gravity.RIGHT);
            }
            toolbarlayout.setPadding(0, 0, 0, 0);
            toolbarlayout.setBackgroundColor(ResourceUtils.getColor(AppContext.getApplication(), "tzt_v23_trendtoolbar_background_color"));

            for (int i = 0; i < toolBarItems.length; i++) {
                LinearLayout button = new LinearLayout(AppContext.getApplication());
                RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(btW, AppContext.getInstance().getToolBarHeight());
                button.setLayoutParams(p1);
                button.setOrientation(LinearLayout.VERTICAL);
                button.setGravity(Gravity.CENTER);
                // The tag holds the row index, which the click handlers map back to toolBarItems.
                button.setTag(i);

                TextView text = createTextView(toolBarItems[i][0], -1, Gravity.CENTER, -2, -1);
                text.setTextColor(ResourceUtils.getColor(AppContext.getApplication(), "tzt_v23_trendtoolbar_text_color"));
                button.addView(text);

                // Only rows with a positive numeric event ID and a non-empty label get this
                // handler. Other rows fall through to the popwindow checks, and rows matching none
                // get no listener.
                if (StringUtils.parseInt(toolBarItems[i][1]) > 0 && !StringUtils.isEmpty(toolBarItems[i][0])) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int notifyID = 0;
                            int evtID = -1;
                            // Finds the row whose index equals this button's tag. For that row it
                            // reads the event ID and resets the session unless the ID is 50521. It
                            // flags a refresh when the notification tab value at that index parses
                            // above zero.
                            for (int i = 0; i < buttonList.size(); i++) {
                                String data = getTabValue(getShowNotificationTabs(), i);
                                if (button.getTag().toString().equals("" + i)) {
                                    evtID = StringUtils.parseInt(toolBarItems[i][1]);
                                    if (evtID != 50521) {
                                        AppContext.session.reset();
                                    }
                                    if (StringUtils.parseInt(data) > 0) {
                                        notifyID = 1;
                                    }
                                }
                            }
                            // A flagged row zeroes retryCount and asks the page host to create a
                            // request before the event is dispatched.
                            if (notifyID != 0) {
                                AppContext.getInstance().retryCount = 0;
                                if (null != toolBarCallback) {
                                    toolBarCallback.getPageHost().createReq(true);
                                }
                            }
                            // IDs 10340 and 10341 open trendLayout's detail view instead of going
                            // through onToolBarItemClick.
                            if (evtID == 10340 || evtID == 10341) {
                                trendLayout.dismissPopWindow();
                                trendLayout.hideBottomIndexToolbar();
                                trendLayout.showDetailView(evtID);
                            } else {
                                if (evtID > 0) {
                                    trendLayout.dismissPopWindow();
                                    trendLayout.hideBottomIndexToolbar();
                                    int identifier = -1;
                                    // The identifier comes from column 2 of the row at
                                    // selectedIndex, not the clicked row. It stays -1 when that
                                    // row has fewer than three columns.
                                    if (toolBarItems[selectedIndex].length >= 3) {
                                        identifier = StringUtils.parseInt(toolBarItems[selectedIndex][2]);
                                    }
                                    onToolBarItemClick(v, evtID, identifier);
                                }
                            }
                        }
                    });
                } else if (toolBarItems[i][1].equals("popwindow")) {// 弹出pop窗口
                    // An exact "popwindow" token hides the bottom index toolbar and opens the
                    // pop-up with an empty key.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trendLayout.hideBottomIndexToolbar();
                            trendLayout.showPopWindow("");
                        }
                    });
                } else if (toolBarItems[i][1].startsWith("popwindow")) {
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int position = StringUtils.parseInt(button.getTag().toString());
                            String commandid = toolBarItems[position][1];
                            // The key is the text after the first underscore plus "moretoolbar",
                            // so "popwindow_fund" gives "fundmoretoolbar". With no underscore
                            // indexOf is -1 and the whole token is kept, so "popwindowX" gives
                            // "popwindowXmoretoolbar". A trailing underscore leaves an empty key,
                            // and nothing opens.
                            String flagValue = commandid.substring(commandid.indexOf("_") + 1, commandid.length());

                            if (!StringUtils.isEmpty(flagValue)) {
                                trendLayout.showPopWindow(flagValue + "moretoolbar");
                            }
                        }
                    });
                }
                toolbarlayout.addView(button);
                // A 1 by 25 dp divider goes between buttons and never after the last one. This
                // matches the (n - 1) dp subtracted when sizing the buttons.
                if (i < toolBarItems.length - 1) {
                    LinearLayout space = new LinearLayout(AppContext.getApplication());
                    RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(ResourceUtils.intDpToPx(1), ResourceUtils.intDpToPx(25));
                    space.setLayoutParams(p2);
                    space.setOrientation(LinearLayout.VERTICAL);
                    space.setGravity(Gravity.CENTER);
                    space.setBackgroundColor(ResourceUtils.getColor(AppContext.getApplication(), "tzt_v23_trendtoolbar_paddingt_color"));
                    toolbarlayout.addView(space);
                }
                // buttonList holds only buttons, in row order, so its indexes line up with
                // toolBarItems and with the tags.
                buttonList.addElement(button);
            }
            this.addView(toolbarlayout);
        }
    }

    /**
     * Finds the market symbol for the current stock and copies the first list entry whose code
     * contains it into the panel. An empty symbol, an empty list, an unbuilt panel or an earlier
     * setSelecctIndexData call leaves the panel unchanged.
     */
    public void setIndexData(List<tztShiChangStockListStruct> data) {
        String symbol = MarketCodeUtils.getMarketSymbol(trendLayout.getStockStruct().getCode(), trendLayout.getStockStruct().getType());
        if (TextUtils.isEmpty(symbol)) {
            return;
        }
        if (data != null && data.size() > 0 && stockPriceView != null && stockNameView != null && stockChangeView != null) {
            if (selected) {
                return;
            }
            for (tztShiChangStockListStruct temp : data) {
                // The contains test also matches codes with extra text around the symbol, so list
                // order decides which entry is shown when several match.
                if (temp.code.equals(symbol) || temp.code.contains(symbol)) {
                    stockPriceView.setText(temp.getCode2());
                    stockNameView.setText(temp.getStockName());
                    downStockNameView.setText(temp.getStockName());
                    stockChangeView.setText(temp.getMarket());
                    // Color follows the getMarket text. A lone "-" and text starting with "0.00%"
                    // are neutral, "-1.25%" gets the fall color, and anything else, such as
                    // "1.25%", gets the rise color. The exact "-" test must come before
                    // startsWith("-").
                    if (temp.getMarket().equals("-")) {
                        stockPriceView.setTextColor(ResourceUtils.getColor(null, "tzt_v23_fasttrade_label_text_color"));
                        stockChangeView.setTextColor(ResourceUtils.getColor(null, "tzt_v23_fasttrade_label_text_color"));
                    } else if (temp.getMarket().startsWith("-")) {
                        stockPriceView.setTextColor(ResourceUtils.getColor(null, "tzt_v23_down_color"));
                        stockChangeView.setTextColor(ResourceUtils.getColor(null, "tzt_v23_down_color"));
                    } else if (temp.getMarket().startsWith("0.00%")) {
                        stockPriceView.setTextColor(ResourceUtils.getColor(null, "tzt_v23_fasttrade_label_text_color"));
                        stockChangeView.setTextColor(ResourceUtils.getColor(null, "tzt_v23_fasttrade_label_text_color"));
                    } else {
                        stockPriceView.setTextColor(ResourceUtils.getColor(null, "tzt_v23_rise_color"));
                        stockChangeView.setTextColor(ResourceUtils.getColor(null, "tzt_v23_rise_color"));
                    }
                    break;
                }
            }
        }
    }

    /**
     * Shows one chosen entry, with the same color rules as setIndexData. It sets selected first,
     * even when data is null, so later setIndexData calls stop overwriting the panel.
     */
    public void setSelecctIndexData(tztShiChangStockListStruct data) {
        selected = true;
        if (data != null && stockPriceView != null && stockNameView != null && stockChangeView != null) {
            stockPriceView.setText(data.getCode2());
            stockNameView.setText(data.getStockName());
            downStockNameView.setText(data.getStockName());
            stockChangeView.setText(data.getMarket());
            if (data.getMarket().equals("-")) {
                stockPriceView.setTextColor(ResourceUtils.getColor(null, "tzt_v23_fasttrade_label_text_color"));
                stockChangeView.setTextColor(ResourceUtils.getColor(null, "tzt_v23_fasttrade_label_text_color"));
            } else if (data.getMarket().startsWith("-")) {
                stockPriceView.setTextColor(ResourceUtils.getColor(null, "tzt_v23_down_color"));
                stockChangeView.setTextColor(ResourceUtils.getColor(null, "tzt_v23_down_color"));
            } else if (data.getMarket().startsWith("0.00%")) {
                stockPriceView.setTextColor(ResourceUtils.getColor(null, "tzt_v23_fasttrade_label_text_color"));
                stockChangeView.setTextColor(ResourceUtils.getColor(null, "tzt_v23_fasttrade_label_text_color"));
            } else {
                stockPriceView.setTextColor(ResourceUtils.getColor(null, "tzt_v23_rise_color"));
                stockChangeView.setTextColor(ResourceUtils.getColor(null, "tzt_v23_rise_color"));
            }
        }
    }

    @Override
    public void onToolBarShow() {

    }

    @Override
    public void onToolBarHide() {
    }

    @Override
    public void refreshToolBar() {
        super.refreshToolBar();
    }
}
