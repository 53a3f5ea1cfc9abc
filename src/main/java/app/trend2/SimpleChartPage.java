/*
 * A compare trend canvas built from a main stock and a second stock that differs from its parent
 * only in reporting split mode as true.
 */
package app.trend2;

import com.control.utils.tztStockStruct;

import app.page.PageHost;
import app.trend.BaseTrendView;
import ui.canvas.Bounds;

public class SimpleChartPage extends CompareTrendCanvas {


    public SimpleChartPage(PageHost a, BaseTrendView view, Bounds Rect, int height, tztStockStruct stock, tztStockStruct stockBk) {
        super(a, view, Rect, height, stock, stockBk);
    }

    @Override
    public boolean isSplitMode() {
        return true;
    }
}
