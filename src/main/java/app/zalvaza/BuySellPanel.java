/*
 * Builds a small market-breadth view: two labels for the rise and fall counts and a three-segment
 * bar whose up, flat and down parts share the container's width in proportion to those counts.
 * computeItemHeight drives setup: it fixes the height, inflates the views, then sends one quote
 * request, so setCallback must come first because the request is built with callback. Replies
 * arrive through onQuoteReceived, which posts to the container so updateBars runs with a laid-out
 * width. setRequestParams fills the request when it calls fillParams.
 */
package app.zalvaza;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.control.utils.Pub;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.page.PageHost;
import app.quote.QuoteResult;
import app.quote.rank.QuoteRequest;
import app.util4.FullWidthUtils;

import model2.MainThreadCallback;

public class BuySellPanel {
    /**
     * Read once from the shared session display when the panel is constructed.
     */
    public int defaultMargin = AppContext.session.display.getDefaultMargin();
    public PageHost callback;
    public LinearLayout container;
    public LinearLayout root;
    public TextView leftText;
    public TextView rightText;
    public int itemHeight;
    public TextView upLabel;
    public TextView pingLabel;
    public TextView downValue;

    public BuySellPanel(Context context) {
    }

    public int computeItemHeight(int height) {
        // Height 120 gives itemHeight 60, so initViews makes the root 60 high and at least 180
        // wide. initViews must run before requestQuote, since a reply posts to container.
        this.itemHeight = height / 2;
        this.initViews();
        this.requestQuote(false);
        return this.itemHeight;
    }

    public void applyBackground() {
        LinearLayout layout = this.root;
        // root stays null until initViews, so an earlier call does nothing.
        if (layout != null) {
            layout.setBackgroundColor(Pub.colorWhite);
        }

    }

    public void requestQuote(boolean refresh) {
        new QuoteRequest(this.callback) {
            @Override
            public void onQuoteResult(LinkRequest request, QuoteResult quoteResult) {
                BuySellPanel.this.onQuoteReceived(request, quoteResult);
            }

            @Override
            public void showLinkError(final LinkRequest request) {
                // Only negative error numbers are handed on, as a null quote, which leaves the
                // bars unchanged; other errors stop here.
                if (request.errorNo < 0) {
                    new MainThreadCallback() {
                        @Override
                        public void callBack() {
                            BuySellPanel.this.onQuoteReceived(request, null);
                        }
                    };
                }

            }

            @Override
            public void fillParams(LinkRequest request) {
                BuySellPanel.this.setRequestParams(request);
            }
        }.doSend(refresh);
    }

    public void updateBars(QuoteResult quote) {
        // The widths come from the container's current width: onQuoteReceived runs this once the
        // container is laid out.
        int width = this.container.getWidth();
        this.upLabel.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_mmld_buybg"));
        this.downValue.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_mmld_sellbg"));
        this.pingLabel.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_mmld_pingbg"));
        if (quote != null) {
            // When isNullOrEmpty reports a count blank, the label shows 0 instead.
            this.leftText.setText(FullWidthUtils.isNullOrEmpty(quote.getRiseCount()) ? "上涨 0 只" : "上涨 " + quote.getRiseCount() + " 只");
            this.rightText.setText(FullWidthUtils.isNullOrEmpty(quote.getFallCount()) ? "下跌 0 只" : "下跌 " + quote.getFallCount() + " 只");
        }
        int upWidth = 0;
        int flatWidth = 0;
        int downWidth = 0;
        boolean measured = false;
        // 按涨、平、跌家数比例分配三段宽度，数据缺失或总数为0时全部为0
        try {
            int rise = Integer.parseInt(quote.getRiseCount());
            int fall = Integer.parseInt(quote.getFallCount());
            int flat = Integer.parseInt(quote.getFlatCount());
            int total = rise + fall + flat;
            // Width 300 with rise 1200, fall 600 and flat 200 gives total 2000 and segments of
            // 180, 30 and 90 pixels. Integer division rounds down, so the three can fall a few
            // pixels short of width. A total of 0 throws ArithmeticException here before upWidth
            // is set, and a non-numeric count throws NumberFormatException earlier, so all three
            // stay 0.
            upWidth = rise * width / total;
            flatWidth = flat * width / total;
            downWidth = fall * width / total;
            measured = true;
        } catch (Exception e) {
            flatWidth = 0;
            downWidth = 0;
        }

        // Only a full calculation takes the early return; otherwise, or if setting failed, the
        // bars are sized below with the current widths, all zero when parsing failed.
        if (measured) {
            try {
                this.upLabel.setLayoutParams(new LinearLayout.LayoutParams(upWidth, ResourceUtils.intDpToPx(5)));
                this.pingLabel.setLayoutParams(new LinearLayout.LayoutParams(flatWidth, ResourceUtils.intDpToPx(5)));
                this.downValue.setLayoutParams(new LinearLayout.LayoutParams(downWidth, ResourceUtils.intDpToPx(5)));
                return;
            } catch (Exception e) {
                // 设置失败时在下面按同样的宽度再设置一次
            }
        }

        this.upLabel.setLayoutParams(new LinearLayout.LayoutParams(upWidth, ResourceUtils.intDpToPx(5)));
        this.downValue.setLayoutParams(new LinearLayout.LayoutParams(downWidth, ResourceUtils.intDpToPx(5)));
        this.pingLabel.setLayoutParams(new LinearLayout.LayoutParams(flatWidth, ResourceUtils.intDpToPx(5)));

    }

    public void onQuoteReceived(LinkRequest request, final QuoteResult quote) {
        // Posting defers the update to the container's message queue, so it runs on the UI thread
        // after pending work such as layout.
        this.container.post(new Runnable() {
            @Override
            public void run() {
                // A null quote leaves every view as it is.
                if (quote == null) {
                } else {
                    BuySellPanel.this.updateBars(quote);
                }

            }
        });
    }

    public LinearLayout getRoot() {
        return this.root;
    }

    public void initViews() {
        // Inflated without a parent, so the root gets no layout params from the XML; they are set
        // explicitly at the end.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_hqsc_hushen_updown_line_view"), null);
        this.root = layout;
        this.upLabel = (TextView) this.root.findViewById(ResourceUtils.getViewId(layout.getContext(), "tzt_hqsc_linear_buysell_uplable"));
        this.pingLabel = (TextView) this.root.findViewById(ResourceUtils.getViewId(this.root.getContext(), "tzt_hqsc_linear_buysell_pinglable"));
        this.downValue = (TextView) this.root.findViewById(ResourceUtils.getViewId(this.root.getContext(), "tzt_hqsc_linear_buysell_downvalue"));
        this.leftText = (TextView) this.root.findViewById(ResourceUtils.getViewId(this.root.getContext(), "tzt_hqleft"));
        this.rightText = (TextView) this.root.findViewById(ResourceUtils.getViewId(this.root.getContext(), "tzt_hqright"));
        this.container = (LinearLayout) this.root.findViewById(ResourceUtils.getViewId(this.root.getContext(), "tzt_hqsc_linear_buysell_linearlayout"));
        LinearLayout rootLayout = this.root;
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(ResourceUtils.getColor4(null, "tzt_v23_table_background_color"));
        }

        // -1 is MATCH_PARENT for the width; the height is itemHeight and the minimum width three
        // item heights.
        this.root.setLayoutParams(new LinearLayout.LayoutParams(-1, this.itemHeight));
        this.root.setMinimumWidth(this.itemHeight * 3);
        this.root.setMinimumHeight(this.itemHeight);
    }

    public void setRequestParams(LinkRequest request) {
        // The same fixed parameter values go out on every request, whether refresh is set or not.
        request.SetString("Grid", "1a0001,2A01");
        request.SetString("MaxCount", "3");
        request.SetString("newmarketno", "0");
        request.SetString("needcheck", "1|32|43|44|45");
    }

    public void setCallback(PageHost callback) {
        this.callback = callback;
    }
}
