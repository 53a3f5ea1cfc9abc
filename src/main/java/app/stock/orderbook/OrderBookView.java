/*
 * Builds a two-sided order book panel that shows buy and sell depth levels. It shows one row per
 * level, with a price, a volume and a volume bar on each side. update clears both level lists and
 * picks a depth from the stock type and settings. fillLevels then reads each level through
 * reflection-named getters on tztStockData, and maxVolume is raised to the largest absolute
 * volume. The rows are bound inside a MainThreadCallback. initViews, which the constructor runs,
 * must come first, because it creates the scroll container and the eleven reusable row views that
 * update binds by index.
 */
package app.stock.orderbook;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentarex.hq.trendtech.datastruct.tztStockData;

import model2.MainThreadCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;

/**
 * 买卖盘视图
 */
public class OrderBookView extends LinearLayout {

    /**
     * Vertical container inside the ScrollView; it holds only the rows bound by the latest update.
     */
    public LinearLayout listLayout;
    /**
     * Eleven pre-inflated rows, one for each of ten levels plus a totals row, reused on every
     * update.
     */
    public List<View> itemViews;
    public List<Level> sellLevels; // 卖档
    public List<Level> buyLevels;  // 买档
    /**
     * Only ever raised, never reset, so bar lengths are relative to the largest volume seen since
     * construction.
     */
    public long maxVolume = 0; // 最大成交量
    public Activity activity;

    public OrderBookView(Context context, Activity activity) {
        super(context);
        this.activity = activity;
        setOrientation(VERTICAL);
        initViews();
    }

    /**
     * One side of one depth row: numeric volume for the bar, plus the label, price and volume text
     * with their colors.
     */
    public class Level {
        public long volume;
        public String label;
        public String price;
        public String volumeText;
        public int priceColor;
        public int volumeColor;

        public Level(long volume, String label, String price, String volumeText, int priceColor, int volumeColor) {
            this.volume = volume;
            this.label = label;
            this.price = price;
            this.volumeText = volumeText;
            this.priceColor = priceColor;
            this.volumeColor = volumeColor;
        }


        public int getPriceColor() {
            return priceColor;
        }

        public String getPrice() {
            return price;
        }

        public String getVolumeText() {
            return volumeText;
        }

        public String getLabel() {
            return label;
        }

        public long getVolume() {
            return volume;
        }
    }

    /**
     * Levels are added in pairs, so sellLevels and buyLevels always grow to the same size.
     */
    public final void fillLevels(tztStockData data, int count) {
        for (int i = 0; i < count; ) {
            // The loop counter is advanced by ++i inside the first getter name, so getters are
            // named 1..count, for example getStock_Buy1 through getStock_Buy5 when count is 5.
            Level buyLevel = new Level(
                    (long) invokeGetter(data, "getStock_long_Buy" + (++i) + "Vol", 1),
                    "买" + i,
                    (String) invokeGetter(data, "getStock_Buy" + i, 0),
                    (String) invokeGetter(data, "getStock_Buy" + i + "Vol", 0),
                    (int) invokeGetter(data, "getColor_Buy" + i, 2),
                    (int) invokeGetter(data, "getColor_Buy" + i + "Vol", 2));
            // i was already incremented while building buyLevel, so this reads the same level
            // number.
            Level sellLevel = new Level(
                    (long) invokeGetter(data, "getStock_long_Sell" + i + "Vol", 1),
                    "卖" + i,
                    (String) invokeGetter(data, "getStock_Sell" + i, 0),
                    (String) invokeGetter(data, "getStock_Sell" + i + "Vol", 0),
                    (int) invokeGetter(data, "getColor_Sell" + i, 2),
                    (int) invokeGetter(data, "getColor_Sell" + i + "Vol", 2));
            sellLevels.add(sellLevel);
            buyLevels.add(buyLevel);
        }
        // A ten-level fill appends a totals row, giving 11 entries, which matches the 11 item
        // views.
        if (count >= 10) {
            Level sellWavg = new Level(
                    data.getStock_long_SellAllVol(), "总卖",
                    data.getStock_Sellwprice(),
                    data.getStock_SellAll(),
                    data.getColor_Sellwprice(), data.getColor_SellAllVol());
            Level buyWavg = new Level(
                    data.getStock_long_BuyAllVol(),
                    "总买", data.getStock_Buywprice(),
                    data.getStock_BuyAll(),
                    data.getColor_Buywprice(), data.getColor_BuyAllVol());
            sellLevels.add(sellWavg);
            buyLevels.add(buyWavg);
        }
    }

    /**
     * Absolute value is used, so a negative volume still widens the bar scale.
     */
    public final void updateMaxVolume(long volume) {
        if (Math.abs(volume) > maxVolume) {
            maxVolume = Math.abs(volume);
        }
    }

    /**
     * ProgressBar takes int, so long volumes are scaled proportionally when maxVolume exceeds
     * Integer.MAX_VALUE. For example, with maxVolume 4,294,967,294 (twice the int maximum), a
     * volume of 2,000,000,000 becomes about 1,000,000,000. Otherwise the value is cast directly,
     * which fits because every volume seen is at most maxVolume.
     */
    private int toBarValue(long volume) {
        if (maxVolume > Integer.MAX_VALUE) {
            return (int) (volume * ((double) Integer.MAX_VALUE / maxVolume));
        }
        return (int) volume;
    }

    public void update(tztStockData data, int s10) {
        if (sellLevels == null || buyLevels == null) {
            sellLevels = new ArrayList<>();
            buyLevels = new ArrayList<>();
        }
        sellLevels.clear();
        buyLevels.clear();
        int stock_Type = data.getStock_Type();
        // Hong Kong stocks with ten-level mode enabled use the requested depth, with values below
        // 1 raised to 1.
        if (AppContext.session.quote.hk.isTenLevelEnabled() && StockCodeUtil.isHkType(stock_Type)) {
            fillLevels(data, s10 < 1 ? 1 : s10);
        } else if (StockCodeUtil.isHkType(stock_Type)) {
            // 普通港股1~5
            fillLevels(data, 5);
        } else if (data.getStock_6_10Data()
                || StockCodeUtil.isHkType(stock_Type) && !StockCodeUtil.isSpecialIndex768(stock_Type)) {
            // 1~10档
            fillLevels(data, 10);
        } else {
            fillLevels(data, 5);
        }
        // buyLevels has the same size as sellLevels, so indexing both by i stays in range.
        for (int i = 0; i < sellLevels.size(); i++) {
            updateMaxVolume(sellLevels.get(i).getVolume());
            updateMaxVolume(buyLevels.get(i).getVolume());
        }
        // Row binding sits in the callBack of a new MainThreadCallback, and only creating it
        // happens here. When the rows are drawn therefore depends on that class.
        new MainThreadCallback() {
            @Override
            public void callBack() {
                // Rows are reused, and Android rejects adding a view that already has a parent, so
                // all rows are detached before being added again.
                listLayout.removeAllViews();
                for (int i = 0; i < sellLevels.size(); i++) {
                    View rootView = itemViews.get(i);
                    // Each row has a fixed height of 30dp.
                    rootView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtils.intDpToPx(30)
                    ));
                    // IDs are looked up by resource name at runtime through ResourceUtils.
                    TextView tvSellDang = rootView.findViewById(ResourceUtils.getViewId(getContext(), "tv_sell_dang"));
                    TextView tvSellPrice = rootView.findViewById(ResourceUtils.getViewId(getContext(), "tv_sell_price"));
                    TextView tvSellVol = rootView.findViewById(ResourceUtils.getViewId(getContext(), "tv_sell_vol"));
                    ProgressBar pbSell = rootView.findViewById(ResourceUtils.getViewId(getContext(), "pb_sell"));
                    TextView tvBuyDang = rootView.findViewById(ResourceUtils.getViewId(getContext(), "tv_buy_dang"));
                    TextView tvBuyPrice = rootView.findViewById(ResourceUtils.getViewId(getContext(), "tv_buy_price"));
                    TextView tvBuyVol = rootView.findViewById(ResourceUtils.getViewId(getContext(), "tv_buy_vol"));
                    ProgressBar pbBuy = rootView.findViewById(ResourceUtils.getViewId(getContext(), "pb_buy"));
                    Level sellLevel = sellLevels.get(i);
                    Level buyLevel = buyLevels.get(i);
                    tvSellDang.setText(sellLevel.getLabel());
                    tvSellPrice.setText(sellLevel.getPrice());
                    tvSellPrice.setTextColor(sellLevel.getPriceColor());
                    tvSellVol.setText(sellLevel.getVolumeText());
                    // Both bars share one maximum, so sell and buy lengths are comparable. The
                    // long values are scaled to fit int when needed.
                    pbSell.setMax(toBarValue(maxVolume));
                    pbSell.setProgress(toBarValue(sellLevel.getVolume()));
                    setProgressColor(sellLevel.getPriceColor(), pbSell);
                    // With more than ten rows, the last row's bar is hidden. After a ten-level
                    // fill, that row is the totals row.
                    pbSell.setVisibility(sellLevels.size() > 10 && i == sellLevels.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                    tvBuyDang.setText(buyLevel.getLabel());
                    tvBuyPrice.setText(buyLevel.getPrice());
                    tvBuyVol.setText(buyLevel.getVolumeText());
                    tvBuyPrice.setTextColor(buyLevel.getPriceColor());
                    pbBuy.setMax(toBarValue(maxVolume));
                    pbBuy.setProgress(toBarValue(buyLevel.getVolume()));
                    setProgressColor(buyLevel.getPriceColor(), pbBuy);
                    pbBuy.setVisibility(buyLevels.size() > 10 && i == buyLevels.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                    // Rows start GONE in initViews and become visible only once bound.
                    rootView.setVisibility(VISIBLE);
                    listLayout.addView(rootView);
                }
            }
        };
    }

    // 反射调用无参 getter，失败时按 type 返回默认值（0 字符串，1、2 数值）
    public Object invokeGetter(Object v, String methodName, int type) {
        // getDeclaredMethod finds only methods declared on the runtime class itself, not inherited
        // ones.
        Class c = v.getClass();
        try {
            Method m = c.getDeclaredMethod(methodName);
            return m.invoke(v);
        } catch (NoSuchMethodException | IllegalAccessException
                | InvocationTargetException | IllegalArgumentException e) {
            // On failure the trace is printed and a typed default is returned, so callers' casts
            // still succeed. Type 1 returns Long 0 for the long volume casts, and type 2 returns
            // Integer 0 for the color casts.
            e.printStackTrace();
            switch (type) {
                case 0:
                    return "";
                case 1:
                    return 0L;
                case 2:
                    return 0;
                default:
                    return null;
            }
        }
    }

    /**
     * Must run before update, which needs listLayout and itemViews.
     */
    public void initViews() {
        itemViews = new ArrayList<>();
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        ));
        listLayout = new LinearLayout(getContext());
        listLayout.setOrientation(VERTICAL);
        listLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        ));
        scrollView.addView(listLayout);
        addView(scrollView);
        // Eleven rows cover ten levels plus the totals row.
        for (int i = 0; i < 11; i++) {
            View v = View.inflate(getContext(),
                    ResourceUtils.getLayoutId(getContext(), "zt_big_wudang_item"), null);
            v.setVisibility(GONE);
            itemViews.add(v);
        }
        sellLevels = new ArrayList<>();
        buyLevels = new ArrayList<>();
    }

    /**
     * Expects the bar's progress drawable to be a LayerDrawable. Only its android.R.id.progress
     * layer is tinted, using SRC_IN so the layer's shape keeps the given color. If that layer is
     * absent, nothing changes.
     */
    public void setProgressColor(int col, ProgressBar bar) {
        Drawable progressDr = bar.getProgressDrawable();
        LayerDrawable layerDrawable = (LayerDrawable) progressDr;
        Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
        ClipDrawable cd = (ClipDrawable) progressDrawable;
        if (cd != null) {
            cd.setColorFilter(col, PorterDuff.Mode.SRC_IN);
        }
    }
}
