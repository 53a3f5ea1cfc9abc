package com.hq.trendtech.layout;

import android.os.Bundle;

/**
 * Hears a tap on a stock price item (StockPriceItemView): the Bundle carries the stock as
 * PARAM_STOCKSTRUCT.
 */
public interface BundleCallback {
    void onBundle(Bundle bundle);
}
