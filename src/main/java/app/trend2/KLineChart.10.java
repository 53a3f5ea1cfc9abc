package app.trend2;

import app.codes.AppShared;
import app.market.model.StockSnapshot;
import app.trend.BaseTrendView;
import app.trend.chip.LongPressHandler;
import app.ui.contract.ViewContract;

public class KLineChart extends BaseChartView implements ViewContract {

    public boolean hasData;

    public StockSnapshot klineData = new StockSnapshot();

    public int scrollOffset2 = 0;

    public BaseTrendView trendView;

    /**
     * Touch listener of the chart: a long press inside the chart area starts the cross line,
     * moving updates it, and cancelling redraws the trend bitmap.
     */
    public class SingleTapHandler extends LongPressHandler.NoOpListener {

        @Override
        public void onCancel() {
            if (AppShared.AppContext.session.state.isReady()) {
                onStart();
                trendView.getTrendBitmap().redraw();
            }
        }

        @Override
        public void onLongPress(int x, int y) {
            if (!hasData && baseRect != null && baseRect.contains(x, y) &&
                    klineData.getStockStruct() != null) {
                pendingRefresh = true;
                refreshCrossLine();
                trendView.getTrendBitmap().invalidate();
                // Stops the parent view from intercepting later move events, so the cross line
                // keeps following the finger instead of the parent scrolling.
                trendView.getTrendBitmap().getParent().requestDisallowInterceptTouchEvent(true);
                dealTouchDown(x, y);
            }
        }

        @Override
        public boolean onMove(int x, int y) {
            // Moves are consumed only after a long press set pendingRefresh; otherwise returning
            // false leaves the gesture to other handling.
            if (pendingRefresh && !isDragEnabled(0)) {
                dealTouchDown(x, y);
                refreshSelection();
                return true;
            }
            return false;
        }
    }
}
