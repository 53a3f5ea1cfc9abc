/*
 * Formats one row of a stock list. It shows a flag title built from the row's mark and type, and
 * picks a rise, fall or flat color from a change string. It also shows or hides the row's "my
 * stocks" mark and chooses between two values by the display style setting.
 */
package app.hq.presenter;

import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.control.shared.StockListShared;
import com.control.utils.Pub;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import app.codes.AppContext;
import app.codes.StringUtils;
import app.quote.StockDataParser;

import java.util.List;

public class StockChangeFormatter {
    /**
     * The flag icons come from the row's mark and type. The title is drawn at the view's own text
     * size. A null title sets the view to GONE, so the row keeps no empty space for it.
     */
    public void bindChangeText(StockDataParser stockDataParse, List<tztShiChangStockListStruct> list, int i, TextView tvStockQuoteReason) {
        String[][] buildFlagIcons = stockDataParse.buildFlagIcons(list.get(i).getMark(), list.get(i).getType());
        SpannableString buildFlag = stockDataParse.buildFlagTitle(tvStockQuoteReason.getContext(), buildFlagIcons, "", "", (int)tvStockQuoteReason.getTextSize());
        if(buildFlag != null) {
            tvStockQuoteReason.setVisibility(View.VISIBLE);
            tvStockQuoteReason.setText(buildFlag);
        } else
            tvStockQuoteReason.setVisibility(View.GONE);
    }

    public int getChangeColor(String stockChangeText) {
        // Both public color getters pass the flat color as the fallback, so they return the same
        // result for the same text.
        return parseChangeColor(stockChangeText, Pub.colorFlat);
    }

    public int getChangeColorAlt(String stockChangeText) {
        return parseChangeColor(stockChangeText, Pub.colorFlat);
    }

    /**
     * Returns the given color for an empty string, a dash placeholder or a numeric zero. Otherwise
     * the leading sign decides. For example, "+1.23%" becomes "+1.23", which parses and is not
     * zero, so it gives red. "-0.00%" is within 1e-6 of zero, so it gives the fallback. Text that
     * does not parse skips the zero test and is colored by its first character alone.
     */
    public int parseChangeColor(String stockChangeText, int color) {
        if (StringUtils.isEmpty(stockChangeText)) {
            return color;
        }

        // Only one trailing percent sign is stripped, so "1.5%" and "1.5" are treated the same.
        if (stockChangeText.endsWith("%"))
            stockChangeText = stockChangeText.substring(0, stockChangeText.length() - 1);

        if (stockChangeText.startsWith("--")
                || stockChangeText.startsWith("-.-")
                || stockChangeText.equals("-")) {
            return color;
        } else {
            boolean bNumber = true;
            try {
                Float.parseFloat(stockChangeText);
            } catch (Exception e) {
                bNumber = false;
            }

            // The zero test runs only on text that parsed as a float. This keeps values such as
            // "0.000" or "-0.00" flat instead of green.
            if (bNumber && Math.abs(StringUtils.toDouble(stockChangeText)) < 1e-6)
                return color;

            if (stockChangeText.startsWith("-")) {
                color = Pub.colorGreen;
            } else {
                color = Pub.colorRed;
            }
        }

        return color;
    }

    /** Shows the row's "my stocks" mark when the row's stock is in the user's stock list. */
    public void updateFavoriteState(StockDataParser stockDataParse, List<tztShiChangStockListStruct> list, int i, ImageView favoriteView) {
        // A null view is skipped, so rows without the mark can call this safely.
        if (favoriteView != null) {
            favoriteView.setVisibility(StockListShared.getInstance().containsStock(list.get(i)) ? View.VISIBLE : View.GONE);
        }
    }

    public int chooseByMode(int alternateValue, int normalValue) {
        // Returns alternateValue when the alternate display style is on, and normalValue
        // otherwise.
        return AppContext.session.settings.displayOptions.isAlternateStyle()? alternateValue : normalValue;
    }



}
