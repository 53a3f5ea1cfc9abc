/*
 * Comparison trend canvas that adds no behaviour of its own. It passes the host page, view, base
 * bounds, page type and both stock structures to CompareTrendCanvas unchanged.
 */
package app.trend2;

import com.control.utils.tztStockStruct;

import app.page.PageHost;

import app.trend.BaseTrendView;

import ui.canvas.Bounds;

/**
 * 对比叠加画布
 */
public class CompareOverlayCanvas extends CompareTrendCanvas {


    public CompareOverlayCanvas(final PageHost page,
                                BaseTrendView trendView,
                                Bounds baseRect,
                                int pageType,
                                tztStockStruct stockStruct,
                                tztStockStruct compareStruct
    ) {
        super(page, trendView, baseRect, pageType, stockStruct, compareStruct);
    }

}
