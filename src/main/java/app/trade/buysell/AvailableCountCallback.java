/*
 * Shows the result of one available-count query on the fast-order screen. The trimmed count text
 * goes into whichever of the fragment's four toolbar labels matches the action code of the
 * AvailableCountRequest that produced it, with a "can buy" or "can sell" caption. The fragment and
 * the code are both read from that request, so the callback needs nothing else. A label that is
 * still null is left alone.
 */
package app.trade.buysell;

import android.view.View;

import model2.MainThreadCallback;

public class AvailableCountCallback extends MainThreadCallback {
    private final AvailableCountRequest request;
    private final String text;

    public AvailableCountCallback(AvailableCountRequest request, String text) {
        this.request = request;
        this.text = text;
    }

    @Override
    public void callBack() {
        // Codes 17610 and 17611 get the 可买 (can buy) caption and 17612 and 17613 the 可卖 (can sell)
        // caption. Any other code changes nothing, including the covered codes 17616 and 17617
        // that applyCoveredMode puts on two buttons. The null checks cover labels that initToolbar
        // has not yet bound.
        try {
            OptionFastOrderFragment fragment = request.fragment;
            switch (request.actionCode) {
                case 17610:
                    if (fragment.buyOpenPriceView != null) {
                        fragment.buyOpenPriceView.setVisibility(View.VISIBLE);
                        fragment.buyOpenPriceView.setText("可买：" + text);
                    }
                    break;
                case 17611:
                    if (fragment.buySquarePriceView != null) {
                        fragment.buySquarePriceView.setVisibility(View.VISIBLE);
                        fragment.buySquarePriceView.setText("可买：" + text);
                    }
                    break;
                case 17612:
                    if (fragment.sellOpenPriceView != null) {
                        fragment.sellOpenPriceView.setVisibility(View.VISIBLE);
                        fragment.sellOpenPriceView.setText("可卖：" + text);
                    }
                    break;
                case 17613:
                    if (fragment.sellSquarePriceView != null) {
                        fragment.sellSquarePriceView.setVisibility(View.VISIBLE);
                        fragment.sellSquarePriceView.setText("可卖：" + text);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception exception) {
        }
    }
}
