/*
 * Shows a single TztWebView that fills the whole panel and loads a URL made from a string resource
 * followed by the stock code. The web view is created and loaded on the first loadPage; later
 * calls only adjust its height, so a changed stockStruct does not reload it.
 */
package app.hq.view;

import android.app.Activity;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import com.control.utils.tztStockStruct;
import com.control.widget.webview.TztWebView;
import com.hq.trendtech.layout.tztTrendLayoutBase;
import ui.canvas.Bounds;

public class WebTrendPanel extends TrendPageContainer {

    public WebTrendPanel(Activity activity, com.hq.trendtech.layout.tztTrendLayoutBase.TrendDataSource trendDataSource, int pageType, Bounds bounds, tztStockStruct stock) {
        super(activity, trendDataSource, pageType, bounds);
        this.stockStruct = stock;
        // There is no tab bar strip here, so the web area is the whole default rect.
        this.webRect = this.defaultRect;
        clearViews();
    }

    @Override
    public void loadPage(int pageType) {
        this.currentPageType = pageType;
        // Only the first call creates and loads the page; later calls go straight to adjustHeight.
        if (this.currentView == null) {
            this.currentView = new TztWebView(AppContext.getApplication());
            this.pageLayout.setContentHeight(this, this.defaultRect.height());
            LayoutParams layoutParams = new LayoutParams(this.webRect.width(), 0);
            layoutParams.weight = 1.0f;
            this.currentView.setLayoutParams(layoutParams);
            bindWebView(this, (TztWebView) this.currentView);
            ((TztWebView) this.currentView).loadUrl(resolveUrl(ResourceUtils.getStringValue(null, "") + this.stockStruct.getCode()));
            return;
        }
        adjustHeight(this, (TztWebView) this.currentView);
    }

    public void relayout() {
        removeAllViews();
        loadPage(this.currentPageType);
        // Relayout resizes the web view to the full webRect instead of the weighted zero height.
        this.currentView.setLayoutParams(new LayoutParams(this.webRect.width(), this.webRect.height()));
        addView(this.currentView);
    }

    public void onSkinChanged() {
        if (this.tabView != null) {
            this.tabView.reload();
        }
        // The cast assumes the current view is always the web view made in loadPage.
        if (this.currentView != null) {
            ((TztWebView) this.currentView).changeSkinType();
        }
    }


    public void clearViews() {
        removeAllViews();
    }
}
