/*
 * Builds one chart view per page entry for a circular pager over the stock list held by
 * AppContext. setDependencies must supply the page host, fragment and Bounds before createViews
 * runs, because each view is built from them and the host is cast to Activity. selectedIndex and
 * offset, set through setIndexes, decide which stock each page shows, and the last page wraps back
 * to the stock before page 0. The host's page type picks a trend layout or a landscape one; the
 * page at selectedIndex keeps its draw line hidden, while the others turn it on after a delay.
 */
package app.ui.trend;

import android.app.Activity;
import android.view.View;

import app.page.PageHost;
import base.BaseFragment;

import com.control.utils.tztStockStruct;
import com.hq.trendtech.layout.tztTrendLandScapeLayout;
import com.hq.trendtech.layout.tztTrendLayout;
import com.hq.trendtech.widget.newviewpager.tztTrendRecyclableViewPager;

import model2.MainThreadCallback;

import java.util.ArrayList;

import app.codes.AppContext;
import app.codes.DeviceInfo;
import ui.canvas.Bounds;

public class TrendPageFactory {

    public int selectedIndex = 0;
    public int offset = 0;

    public PageHost pageConfig;
    public BaseFragment dataSource;
    public Bounds handler;

    public TrendPageFactory(final tztTrendRecyclableViewPager pager, int selectedIndex, int offset) {
        this.setIndexes(pager, selectedIndex, offset);
    }

    public void setIndexes(final tztTrendRecyclableViewPager pager, int selectedIndex, int offset) {
        this.selectedIndex = selectedIndex;
        this.offset = offset;
    }

    public ArrayList<View> createViews(ArrayList<Integer> pageItems) {
        ArrayList<View> views = new ArrayList<>();
        views.clear();
        for (int i = 0; i < pageItems.size(); ++i) {
            View view = null;
            boolean needDraw = selectedIndex == i;
            tztStockStruct pageStock;
            // The last page shows the stock before the selected one
            if (i == pageItems.size() - 1) {
                // With 5 stocks, offset 2 and selectedIndex 1, this gives (5 + 2 - 1 - 1) % 5 = 0,
                // one before page 0's stock 1; an empty stock list makes the modulo divide by
                // zero.
                pageStock = AppContext.getInstance().getStockList().get((AppContext.getInstance().getStockList().size() + offset - selectedIndex - 1) % AppContext.getInstance().getStockList().size());
            } else {
                // Page i shows stock (size + offset - selectedIndex + i) mod size; with 5 stocks,
                // offset 2 and selectedIndex 1, page 0 gets stock 1 and page 2 gets stock 3. The
                // index stays non-negative, as get needs, only while selectedIndex - offset - i is
                // at most size.
                pageStock = AppContext.getInstance().getStockList().get((AppContext.getInstance().getStockList().size() + offset - selectedIndex + i) % AppContext.getInstance().getStockList().size());
            }
            // Type 1600 builds a trend layout and 1589 a landscape one; any other type adds a null
            // entry, keeping the list the same length as pageItems.
            if (pageConfig.getPageType() == 1600) {
                view = createTrendView(pageStock, needDraw);
            } else if (pageConfig.getPageType() == 1589) {
                view = createLandscapeView(pageStock, needDraw);
            }

            views.add(view);
        }
        return views;
    }

    public View createLandscapeView(tztStockStruct pageStock, boolean needDraw) {
        PageHost pa = pageConfig;
        BaseFragment fg = dataSource;
        tztTrendLandScapeLayout tztTrendLayout = new tztTrendLandScapeLayout((Activity) pageConfig, pa, pageStock, fg, handler);
        // The callback object is created and not stored; callBack shows the line later, after
        // DeviceInfo's delay interval.
        if (!needDraw) {
            final tztTrendLandScapeLayout layout = tztTrendLayout;
            new MainThreadCallback(DeviceInfo.getDelayInterval()) {
                @Override
                public void callBack() {
                    layout.setDrawLineVisible(true);
                }
            };
        } else {
            tztTrendLayout.setDrawLineVisible(false);
        }
        return tztTrendLayout;
    }

    /**
     * Same steps as createLandscapeView, using tztTrendLayout instead of the landscape layout.
     */
    public View createTrendView(tztStockStruct pageStock, boolean needDraw) {
        PageHost pa = pageConfig;
        BaseFragment fg = dataSource;
        tztTrendLayout tztTrendLayout = new tztTrendLayout((Activity) pageConfig, pa, pageStock, fg, handler);
        if (!needDraw) {
            final tztTrendLayout layout = tztTrendLayout;
            new MainThreadCallback(DeviceInfo.getDelayInterval()) {
                @Override
                public void callBack() {
                    layout.setDrawLineVisible(true);
                }
            };
        } else {
            tztTrendLayout.setDrawLineVisible(false);
        }
        return tztTrendLayout;
    }

    /**
     * Call before createViews; the PageHost is later cast to Activity when views are built, so it
     * must be an Activity.
     */
    public void setDependencies(PageHost pa, BaseFragment fg, Bounds dt) {
        this.pageConfig = pa;
        this.dataSource = fg;
        this.handler = dt;
    }
}
