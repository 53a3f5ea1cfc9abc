/*
 * Builds a full-width bottom sheet of three 50dp rows: buy, sell and cancel, each tied by index to
 * a page type in pages. A tap always dismisses the sheet first. Buy and sell then ask the trend
 * layout's canvas to change page with a bundle of the stock code and the account type derived from
 * the stock's type.
 */
package app.trend.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.control.utils.tztStockStruct;
import com.hq.trendtech.layout.tztTrendLayout;

import app.codes.AccountTypeUtils;
import app.codes.ResourceUtils;

/**
 * The "交易" (10380) choice of the more panel: a bottom sheet with buy (2151), sell (2152) and
 * cancel; buy and sell open the order page for the detail's stock, as the quick-trade bar's more
 * button does.
 */
public class TradePopupWindow extends PopupWindow {

    public TradePopupWindow(Context context, final tztStockStruct stock, final tztTrendLayout trendLayout) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        String[] names = {"买入", "卖出", "取消"};
        // Lines up with names by index; 0 marks the cancel row, which opens no page.
        final int[] pages = {2151, 2152, 0};
        for (int i = 0; i < names.length; i++) {
            TextView item = new TextView(context);
            item.setText(names[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            // Buy and sell take the skin's button colours; cancel is dark grey.
            item.setTextColor(i == 0 ? ResourceUtils.getColor4(null, "tzt_v23_buybutton_background_color")
                    : i == 1 ? ResourceUtils.getColor4(null, "tzt_v23_sellbutton_background_color") : Color.DKGRAY);
            // Copied into a final local so each anonymous listener keeps its own row's page.
            final int page = pages[i];
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Also returns when no stock was given, so with a null stock buy and sell only
                    // close the sheet.
                    if (page == 0 || stock == null) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("PARAM_STOCKCODE", stock.getCode());
                    bundle.putString("PARAM_STOCKWTACCOUNTTYPE", AccountTypeUtils.getAccountType(stock.getType()));
                    trendLayout.getCanvasInterface().changePage(bundle, page, true);
                }
            });
            layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.intDpToPx(50)));
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Being focusable and outside-touchable with a background set lets a tap outside the sheet
        // close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
