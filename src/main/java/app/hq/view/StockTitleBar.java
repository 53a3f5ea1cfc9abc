/*
 * Builds the title bar of the trend detail page from a layout resource and fills its name line,
 * code line and tag view from the host's stock data. The constructor inflates the views at once,
 * and unless the host page type is 1641 or 1603, tapping the stock area opens a dialog of stock
 * kind explanations. updateTitle prefers the loaded stock data and falls back to
 * trend.getStockStruct(). It then picks one of two code-line forms by trend.isEnabled(): open
 * status with tag icons, or price, change and range colored by sign through applyChangeColor.
 */
package app.hq.view;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;

import com.control.utils.Pub;
import com.hq.trendtech.layout.tztTrendLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Title bar of the trend detail page: stock name, code line and stock kind tag.
 */
public class StockTitleBar {

    /**
     * Source of the font sizes used to shrink long name and code text.
     */
    public AppContext appState = AppContext.getInstance();
    public RelativeLayout titleLayout;
    public TextView nameView;
    public TextView codeView;
    public TextView imageView;
    public com.hq.trendtech.layout.TrendLayoutHost trend;

    /**
     * Views are inflated here, so trend must already be usable, because inflateViews reads its
     * host's page type.
     */
    public StockTitleBar(Context context, com.hq.trendtech.layout.TrendLayoutHost trend) {
        this.trend = trend;
        inflateViews();
    }

    public final void inflateViews() {
        titleLayout = (RelativeLayout) LayoutInflater
            .from(AppContext.getApplication())
            .inflate(ResourceUtils.getLayoutId(null, "tzt_v23_trendtechdetail_titlelayout"), null);
        // Full width, with the height taken from the app-wide title bar height.
        titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                AppContext.getInstance().getTitleBarHeight()));

        nameView = (TextView) titleLayout.findViewById(ResourceUtils.getViewId(null, "tzt_title_stockname"));
        imageView = (TextView) titleLayout.findViewById(ResourceUtils.getViewId(null, "tzt_title_stockimage"));
        codeView = (TextView) titleLayout.findViewById(ResourceUtils.getViewId(null, "tzt_title_stockcode"));

        // pages 1641 and 1603 do not open the stock kind explanation
        if (trend.getHost().getPageType() != 1641
             && trend.getHost().getPageType() != 1603) {
            titleLayout.findViewById(ResourceUtils.getViewId(null, "tzt_title_stocklayout")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showStockKindDialog();
                    }
                });
        }
    }

    public final void showStockKindDialog() {
        // The dialog text is one resource string, with a second string appended when stock kind
        // tags are enabled in the features.
        String explain = ResourceUtils.getStringValue(null, "tzt_stockkind_explain");
        if (AppContext.session.settings.features.isStockKindTagShown()) {
            explain += ResourceUtils.getStringValue(null, "tzt_stockQkind_explain");
        }
        trend.getHost().startDialog(1901, "标识说明", explain, 1, null);
    }

    /**
     * The null checks let this run even if a view id was not found in the layout.
     */
    public void applyTheme() {
        int textColor = ResourceUtils.getColor4(null, "tzt_titlelayout_title_color");
        if (nameView != null) nameView.setTextColor(textColor);
        if (codeView != null) codeView.setTextColor(textColor);
        if (titleLayout != null) {
            titleLayout.setBackgroundColor(ResourceUtils.getColor4(null, "tzt_v23_title_background_color"));
        }
    }

    public RelativeLayout getTitleLayout() {
        return titleLayout;
    }

    /**
     * Off the UI thread, the whole update is posted to titleLayout's queue and runs again there. titleLayout must already be inflated.
     */
    public void updateTitle() {
        if (!StringUtils.isMainThread()) {
            titleLayout.post(new Runnable() {
                @Override
                public void run() {
                    updateTitle();
                }
            });
            return;
        }

        // 1 selects the rising color in applyChangeColor, and only the enabled branch changes it.
        int colorEvent = 1;
        // The stock struct is used when no stock data is loaded or the loaded name is empty, and
        // name and code then both come from the struct.
        boolean usePassedStock = trend.getLonNow2013Data().getStockData() == null
            || StringUtils.isEmpty(trend.getLonNow2013Data().getStockData().getStock_Name());

        String name = usePassedStock ? trend.getStockStruct().getName()
            : trend.getLonNow2013Data().getStockData().getStock_Name();
        String code = usePassedStock ? trend.getStockStruct().getCode()
            : trend.getLonNow2013Data().getStockData().getStock_Code();

        // The type source differs from usePassedStock: loaded data with an empty name still
        // supplies the type.
        boolean isOption = StockCodeUtil
            .isOptionType(trend.getLonNow2013Data().getStockData() == null ? trend.getStockStruct().getType()
                : trend.getLonNow2013Data().getStockData().getStock_Type());

        // Options take name and code from getStock_AHLongtockName() and getStock_AHLongtockCode()
        // when loaded data is in use.
        if (isOption) {
            name = usePassedStock ? trend.getStockStruct().getName()
                : trend.getLonNow2013Data().getStockData().getStock_AHLongtockName();
            code = usePassedStock ? trend.getStockStruct().getCode()
                : trend.getLonNow2013Data().getStockData().getStock_AHLongtockCode();
        }

        // With nothing to show, the views keep their previous text.
        if (StringUtils.isEmpty(name) && StringUtils.isEmpty(code)) {
            return;
        }

        // Falls back to the code when the name is empty.
        String title = StringUtils.isEmpty(name) ? "" : name;
        if (StringUtils.isEmpty(title)) {
            title = code;
        }

        if (isOption) {
            // options show the underlying in the title and the expiry in the code line
            title = name + "(" + code + ")";
            // The expiry value is parsed as yyyyMMdd, reformatted with dashes and followed by the
            // remaining day count. If parsing fails, the raw value is used with the same suffix.
            if (trend != null && trend.getLonNow2013Data().getStockData() != null) {
                try {
                    Date expiryDate = new SimpleDateFormat("yyyyMMdd").parse(
                        trend.getLonNow2013Data().getStockData().getStock_GGQQ_DaoQiRi());
                    code = new SimpleDateFormat("yyyy-MM-dd").format(expiryDate)
                        + "到期  剩余" + trend.getLonNow2013Data().getStockData().getStock_GGQQ_ShengYuTianShu() + "天";
                } catch (Exception e) {
                    tztAjaxLog.e("gjschqtrendlayout.setSelfTitle::", e.getMessage());
                    code = trend.getLonNow2013Data().getStockData().getStock_GGQQ_DaoQiRi()
                        + "到期  剩余" + trend.getLonNow2013Data().getStockData().getStock_GGQQ_ShengYuTianShu() + "天";
                }
            } else {
                // Placeholder code line used when no stock data is loaded.
                code = "--到期  剩余--天";
            }
        }

        // When trend is disabled, tag icon data comes from buildTitleIcons and the code line gets
        // the open status prefix.
        if (!trend.isEnabled()) {
            String[][] data = null;
            if (AppContext.session.settings.features.isStyleB()) {
                data = trend.getLonNow2013Data().buildTitleIcons(trend.getLonNow2013Data().getStockData());
            } else {
                data = trend.getLonNow2013Data().buildTitleIcons(trend.getLonNow2013Data().getStockData());
            }

            // With the struct in use no status is prefixed, so the line starts with a single
            // space.
            code = (usePassedStock ? "" : trend.getLonNow2013Data().getStockData().getStock_OpenStatuString())
                + " " + code;

            if (nameView == null) return;
            nameView.setText(title);
            // Titles longer than 20 characters drop to the main canvas font size minus 4, but only
            // while the view is at or above that size; for example, a main size of 16 gives 12.
            if (title.length() > 20 && nameView.getTextSize() >= appState.getMainCanvasFontSize()) {
                nameView.setTextSize(appState.getMainCanvasFontSize() - 4);
            }
            // Code lines longer than 15 characters are checked against the hq canvas font size but
            // set to the main canvas font size minus 6.
            if (code.length() > 15 && codeView.getTextSize() >= appState.getHqCanvasFontSize()) {
                codeView.setTextSize(appState.getMainCanvasFontSize() - 6);
            }
            // Event 0 selects the neutral second-text color.
            applyChangeColor(0);

            // Without icon data, the code is set and the tag view hidden before returning early.
            // With data, the tag view shows the built flag title, or is hidden when none is built.
            if (data != null) {
                float fontSize = imageView != null ? imageView.getTextSize() : 0;
                SpannableString adv = null;
                if (AppContext.session.settings.features.isStyleB()) {
                    adv = trend.getLonNow2013Data().buildFlagTitle(AppContext.getApplication(), data, "", "", (int) fontSize);
                } else {
                    adv = trend.getLonNow2013Data().buildFlagTitle(AppContext.getApplication(), data, "", "", (int) fontSize);
                }
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                    if (adv != null) {
                        imageView.setText(adv);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                }
            } else {
                codeView.setText(code);
                imageView.setVisibility(View.GONE);
                return;
            }
            codeView.setText(code);
        } else {
            if (trend.getLonNow2013Data().getStockData() == null)
                return;
            // The code line joins price, change and range with two spaces each, for example "10.50
            // +0.20  1.94%".
            String price = trend.getLonNow2013Data().getStockData().getStock_NewPrice() + "  ";
            String zhangdie = price + trend.getLonNow2013Data().getStockData().getStock_UpDown() + "  ";
            String zhangfu = zhangdie + trend.getLonNow2013Data().getStockData().getStock_PriceRange();

            code = zhangfu;
            // A range starting with "-" selects event 2, so "-1.94%" gives 2 and anything else
            // gives 1.
            colorEvent = trend.getLonNow2013Data().getStockData().getStock_PriceRange().startsWith("-") ? 2 : 1;

            if (nameView == null) return;
            nameView.setText(title);
            if (title.length() > 20 && nameView.getTextSize() >= appState.getMainCanvasFontSize()) {
                nameView.setTextSize(appState.getMainCanvasFontSize() - 4);
            }
            applyChangeColor(colorEvent);
            codeView.setText(code);
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * 1 uses theme color B with Pub.colorRed, 2 uses theme color A with Pub.colorGreen, and any
     * other value uses the resource color. codeView must be non-null.
     */
    public void applyChangeColor(int event) {
        switch (event) {
        case 1:
            codeView.setTextColor(AppContext.session.settings.features.getThemeColorB(Pub.colorRed));
            break;
        case 2:
            codeView.setTextColor(AppContext.session.settings.features.getThemeColorA(Pub.colorGreen));
            break;
        default:
            codeView.setTextColor(ResourceUtils.getColor4(null, "tzt_v23_title_second_text_color_1"));
            break;
        }
    }
}
