/*
 * Receives each QuoteItem that PushManager forwards from NetworkManager pushes.
 */
package app.quote2;

import com.drateto.core.QuoteItem;

public interface QuoteListener {
    void onQuote(QuoteItem item);
}
