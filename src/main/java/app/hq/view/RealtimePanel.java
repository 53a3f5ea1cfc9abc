/*
 * Adds two hidden realtime detail panels under a container supplied by the caller, and swaps one
 * of them in place of the host's display config when realtime is shown. Which panel is used
 * depends on the host's view count: 1003 and 1023 use trendLayout, and all other counts use
 * techLayout. setRealtimeVisible reveals the chosen panel and hides the display config, and
 * showTrendView hides both panels and restores the display config. updateRealtime fills the same
 * panel from row 1 of a string table and colors each value with the entry at the same column index
 * in the colors array. Each method is gated on realtimeEnabled, which is read once at
 * construction.
 */
package app.hq.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;

import com.hq.trendtech.layout.tztTrendLayoutBase;

import ui.canvas.Painter;

/**
 * Realtime quote panel shown in place of the portrait trend/tech display.
 */
public class RealtimePanel {

    /**
     * Read from the feature settings once, in the constructor. When it is false no layouts are
     * created and the other methods return without effect.
     */
    public boolean realtimeEnabled;
    /**
     * Supplies the view count, trend bitmap, display config, stock struct and the width passed to
     * column sizing. Its getTrendBitmap() must be non-null before the panels can show or update.
     */
    public com.hq.trendtech.layout.tztTrendLayoutBase.TrendHost host;
    public LinearLayout trendLayout;
    public LinearLayout techLayout;
    /**
     * Shared measurer for the label text widths and for the column widths computed by
     * Painter.computeColumnWidths.
     */
    public Painter measurer = new Painter();

    /**
     * The child views below start null and are found by updateRealtime when first needed. The
     * trend-prefixed fields are looked up in techLayout and the tech-prefixed ones in trendLayout,
     * and volumeView is reassigned from whichever panel is being updated.
     */
    public TextView afterHoursAmount;
    public TextView afterHoursVolume;
    public LinearLayout afterHoursLayout;
    public TextView rangeView;
    public TextView volumeView;
    public TextView trendOpenPrice;
    public TextView trendLowPrice;
    public TextView trendClosePrice;
    public LinearLayout volumeLayout;
    public TextView techPrice;
    public LinearLayout avgLayout;
    public TextView techAvgLabel;
    public TextView techChange;
    public TextView techAvgPrice;
    public TextView trendHighPrice;
    public TextView trendChange;
    public TextView notMatchView;
    public TextView matchPriceView;
    public TextView notMatchLabel;
    public TextView matchView;
    public TextView trendTime;
    public TextView techTime;
    public LinearLayout matchLayout;
    public TextView techVolume;

    /**
     * layoutView0's layout params are cast to LinearLayout.LayoutParams, so layoutView0 must
     * itself sit in a LinearLayout or the cast throws. Both panels reuse those params.
     */
    public RealtimePanel(com.hq.trendtech.layout.tztTrendLayoutBase.TrendHost host, LinearLayout layoutView0) {
        realtimeEnabled = AppContext.session.settings.features.isRealtimeDetailEnabled();
        this.host = host;
        if (realtimeEnabled) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutView0.getLayoutParams();
            // Inflated with a null root, so the XML root's own layout params are dropped; the
            // params set below replace them.
            trendLayout = (LinearLayout) LayoutInflater.from(AppContext.getApplication()).inflate(
                    ResourceUtils.getLayoutId(null, "tzt_v23_trendtechdetail_portraittrend_realtime"), null);
            techLayout = (LinearLayout) LayoutInflater.from(AppContext.getApplication()).inflate(
                    ResourceUtils.getLayoutId(null, "tzt_v23_trendtechdetail_portraittech_realtime"), null);
            // Both panels start hidden, and only setRealtimeVisible makes one visible.
            trendLayout.setVisibility(View.GONE);
            techLayout.setVisibility(View.GONE);
            trendLayout.setLayoutParams(params);
            techLayout.setLayoutParams(params);
            layoutView0.addView(trendLayout);
            layoutView0.addView(techLayout);
        }
    }

    /**
     * Returns to the normal display by hiding both panels and showing the host's display config.
     * It does nothing when realtime is disabled.
     */
    public void showTrendView() {
        if (trendLayout != null && realtimeEnabled) {
            trendLayout.setVisibility(View.GONE);
            techLayout.setVisibility(View.GONE);
            RealtimePanel.this.host.getDisplayConfig().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only a true argument acts; false leaves visibility unchanged, so hiding goes through
     * showTrendView. Nothing happens until the host has a trend bitmap.
     */
    public void setRealtimeVisible(boolean realtimeVisible) {
        if (RealtimePanel.this.host.getTrendBitmap() != null && realtimeEnabled) {
            if (realtimeVisible) {
                // views 1003 and 1023 use the trend panel, all others the tech panel
                if (RealtimePanel.this.host.getViewCount() == 1003
                        || RealtimePanel.this.host.getViewCount() == 1023) {
                    trendLayout.setVisibility(View.VISIBLE);
                } else {
                    techLayout.setVisibility(View.VISIBLE);
                }
                // The display config is hidden so that the chosen panel takes its place.
                RealtimePanel.this.host.getDisplayConfig().setVisibility(View.GONE);
            }
        }
    }

    /**
     * realtimeData[1] holds the values, and in the trendLayout branch realtimeData[0][20] supplies
     * a label. The techLayout branch reads up to column 11 and the trendLayout branch up to column
     * 21, so shorter rows throw. The branch test matches setRealtimeVisible, so the panel being
     * filled is the one that was made visible.
     */
    public void updateRealtime(String[][] realtimeData, int[] colors, boolean realtimeVisible) {
        if (RealtimePanel.this.host.getTrendBitmap() != null && realtimeVisible && realtimeEnabled && realtimeData != null) {
            if (RealtimePanel.this.host.getViewCount() != 1003
                    && RealtimePanel.this.host.getViewCount() != 1023) {
                // View lookup runs once, on the first update, except volumeView, which both panels
                // share. A null trendTime means it has not run yet, and rangeView and volumeView
                // may still be null afterwards.
                if (trendTime == null) {
                    trendTime = (TextView) techLayout.findViewById(ResourceUtils.getViewId(null, "tzt_realtime_time"));
                    trendHighPrice = (TextView) techLayout.findViewById(ResourceUtils.getViewId(null, "tzt_realtime_highprice"));
                    trendOpenPrice = (TextView) techLayout.findViewById(ResourceUtils.getViewId(null, "tzt_realtime_openprice"));
                    trendLowPrice = (TextView) techLayout.findViewById(ResourceUtils.getViewId(null, "tzt_realtime_lowprice"));
                    trendClosePrice = (TextView) techLayout.findViewById(ResourceUtils.getViewId(null, "tzt_realtime_closeprice"));
                    trendChange = (TextView) techLayout.findViewById(ResourceUtils.getViewId(null, "tzt_realtime_zhangdie"));


                    volumeView = (TextView) techLayout.findViewById(
                            ResourceUtils.getViewId(null, "tzt_realtime_vol"));
                    rangeView = (TextView) techLayout.findViewById(
                            ResourceUtils.getViewId(null, "tzt_realtime_range"));
                    afterHoursLayout = (LinearLayout) techLayout.findViewById(
                            ResourceUtils.getViewId(null, "tzt_realtime_aftertimetradinglayout"));
                    afterHoursVolume = (TextView) techLayout.findViewById(
                            ResourceUtils.getViewId(null, "tzt_realtime_aftertimetrading_volume"));
                    afterHoursAmount = (TextView) techLayout.findViewById(
                            ResourceUtils.getViewId(null, "tzt_realtime_aftertimetrading_amount"));
                }
                volumeView = (TextView) techLayout.findViewById(
                        ResourceUtils.getViewId(null, "tzt_realtime_vol"));
                // Slashes are stripped from the time value, so "12/34" becomes "1234".
                trendTime.setText(realtimeData[1][0].replace("/", ""));
                // Column 2 goes to the high price and column 1 to the open price, and the color
                // indexes below use the same pairing.
                trendHighPrice.setText(realtimeData[1][2]);
                trendOpenPrice.setText(realtimeData[1][1]);
                trendLowPrice.setText(realtimeData[1][3]);
                trendClosePrice.setText(realtimeData[1][4]);
                trendChange.setText(realtimeData[1][5]);

                // The after-hours row shows when either column 10 or column 11 is non-empty, and
                // both values are written even if one of them is empty.
                if (!StringUtils.isEmpty(realtimeData[1][10]) || !StringUtils.isEmpty(realtimeData[1][11])) {
                    afterHoursVolume.setText(realtimeData[1][10]);
                    afterHoursAmount.setText(realtimeData[1][11]);
                    afterHoursLayout.setVisibility(View.VISIBLE);
                } else {
                    afterHoursLayout.setVisibility(View.GONE);
                }

                // Compact mode only sets the range and volume text, and the null checks cover a
                // layout that lacks those views. Otherwise each of the six columns gets a minimum
                // width instead.
                if (AppContext.session.settings.features.isCompactMode()) {
                    if (rangeView != null) {
                        rangeView.setText(realtimeData[1][6]);
                    }
                    if (volumeView != null) {
                        volumeView.setText(realtimeData[1][7]);
                    }
                } else {
                    // The width left for the six values is host.getViewType() minus the measured
                    // label text at 12dp. For example, 720 minus 200 leaves 520 to be shared, and
                    // the returned widths follow the order of the array passed in.
                    int titleWidth = (int) (measurer.measureText("高:开:低:收:涨跌:",
                            ResourceUtils.intDpToPx(12)));
                    int[] dataWidths = Painter.computeColumnWidths(measurer, new String[] { realtimeData[1][0],
                            realtimeData[1][2], realtimeData[1][1], realtimeData[1][3], realtimeData[1][4], realtimeData[1][5], },
                            RealtimePanel.this.host.getViewType() - titleWidth, ResourceUtils.intDpToPx(12), true);
                    trendTime.setMinWidth(dataWidths[0]);
                    trendHighPrice.setMinWidth(dataWidths[1]);
                    trendOpenPrice.setMinWidth(dataWidths[2]);
                    trendLowPrice.setMinWidth(dataWidths[3]);
                    trendClosePrice.setMinWidth(dataWidths[4]);
                    trendChange.setMinWidth(dataWidths[5]);
                }

                // colors needs at least six entries here. Entries 6 and 7 are length-checked
                // because only compact mode uses them.
                if (colors != null) {
                    trendTime.setTextColor(colors[0]);
                    trendHighPrice.setTextColor(colors[2]);
                    trendOpenPrice.setTextColor(colors[1]);
                    trendLowPrice.setTextColor(colors[3]);
                    trendClosePrice.setTextColor(colors[4]);
                    trendChange.setTextColor(colors[5]);

                    if (AppContext.session.settings.features.isCompactMode()) {
                        if (rangeView != null && colors.length > 6) {
                            rangeView.setTextColor(colors[6]);
                        }
                        if (volumeView != null && colors.length > 7) {
                            volumeView.setTextColor(colors[7]);
                        }
                    }
                }
            } else {
                // These views are looked up in trendLayout, the panel that setRealtimeVisible
                // shows for view counts 1003 and 1023.
                if (techTime == null) {
                    techTime = (TextView) trendLayout.findViewById(
                            ResourceUtils.getViewId(null, "tzt_realtime_time"));
                    techPrice = (TextView) trendLayout.findViewById(
                            ResourceUtils.getViewId(null, "tzt_realtime_price"));
                    techChange = (TextView) trendLayout.findViewById(
                            ResourceUtils.getViewId(null, "tzt_realtime_zhangdie"));
                    techVolume = (TextView) trendLayout.findViewById(
                            ResourceUtils.getViewId(null, "tzt_realtime_chengjiaoliang"));
                    techAvgPrice = (TextView) trendLayout.findViewById(
                            ResourceUtils.getViewId(null, "tzt_realtime_junjia"));
                    volumeView = (TextView) trendLayout.findViewById(
                            ResourceUtils.getViewId(null, "tzt_realtime_volume"));
                    volumeLayout = (LinearLayout) trendLayout.findViewById(
                            ResourceUtils.getViewId(null, "tzt_realtime_volume_linear"));
                    avgLayout = (LinearLayout) trendLayout.findViewById(
                            ResourceUtils.getViewId(null, "tzt_realtime_avglayout"));
                    techAvgLabel = (TextView) trendLayout.findViewById(
                            ResourceUtils.getViewId(null, "tzt_realtime_junjialable"));
                }
                // Read again on each update because the techLayout branch may have pointed
                // volumeView at the other panel's view.
                volumeView = (TextView) trendLayout.findViewById(
                        ResourceUtils.getViewId(null, "tzt_realtime_volume"));
                // labelWidth is used only by the non-compact branch below.
                int labelWidth = (int) (measurer.measureText("价:幅:额:均:",
                        ResourceUtils.intDpToPx(12)));
                int[] dataWidths;

                // In compact mode techChange shows column 3, techVolume column 4 and volumeView
                // column 11. The non-compact branch shows columns 4, 11 and 9 in those views
                // instead.
                if (AppContext.session.settings.features.isCompactMode()) {
                    int compactTitleWidth = (int) (measurer.measureText("价:涨:幅:量:",
                            ResourceUtils.intDpToPx(12)));
                    // By default there are five widths: time, price, and columns 3, 4 and 11.
                    // dataWidths[4], later applied to techAvgPrice, is therefore the width of
                    // column 11.
                    dataWidths = Painter.computeColumnWidths(measurer, new String[] { realtimeData[1][0],
                            realtimeData[1][1], realtimeData[1][3], realtimeData[1][4],
                            realtimeData[1][11], },
                            RealtimePanel.this.host.getViewType() - compactTitleWidth, ResourceUtils.intDpToPx(12), true);

                    // Under view count 1023, an asset type with any other code, or an option type,
                    // leaves avgLayout's visibility as it was. Any other view count hides the
                    // average column.
                    if (RealtimePanel.this.host.getViewCount() == 1023) {
                        // average column: only the two listed index codes for asset types, none for options
                        if (StockCodeUtil.isAssetType(RealtimePanel.this.host.getStockStruct().getType()) ) {
                            // The code is lowercased before comparing, so either letter case
                            // matches. getStockStruct() must be non-null here.
                            if (RealtimePanel.this.host.getStockStruct().getCode().toLowerCase().equals("1a0001") || RealtimePanel.this.host.getStockStruct().getCode().toLowerCase().equals("2a01")) {
                                avgLayout.setVisibility(View.VISIBLE);
                                // Showing the average column adds a longer label text and a sixth
                                // width, taken from column 9.
                                int compactTitleWidth2 = (int) (measurer.measureText("价:涨:涨:量:均:",
                                        ResourceUtils.intDpToPx(12)));
                                dataWidths = Painter.computeColumnWidths(measurer, new String[] { realtimeData[1][0],
                                                realtimeData[1][1], realtimeData[1][3], realtimeData[1][4],
                                                realtimeData[1][11], realtimeData[1][9]},
                                        RealtimePanel.this.host.getViewType() - compactTitleWidth2, ResourceUtils.intDpToPx(12), true);

                                techAvgPrice.setText(realtimeData[1][9]);
                                if (colors != null) {
                                    techAvgPrice.setTextColor(colors[9]);
                                }
                            }
                        }
                        else if (!StockCodeUtil.isOptionType(RealtimePanel.this.host.getStockStruct().getType())) {
                            avgLayout.setVisibility(View.VISIBLE);
                            int compactTitleWidth2 = (int) (measurer.measureText("价:涨:涨:量:均:",
                                    ResourceUtils.intDpToPx(12)));
                            dataWidths = Painter.computeColumnWidths(measurer, new String[] { realtimeData[1][0],
                                            realtimeData[1][1], realtimeData[1][3], realtimeData[1][4],
                                            realtimeData[1][11], realtimeData[1][9]},
                                    RealtimePanel.this.host.getViewType() - compactTitleWidth2, ResourceUtils.intDpToPx(12), true);

                            techAvgPrice.setText(realtimeData[1][9]);
                            if (colors != null) {
                                techAvgPrice.setTextColor(colors[9]);
                            }
                        }
                    } else {
                        avgLayout.setVisibility(View.GONE);
                    }
                    techChange.setText(realtimeData[1][3]);
                    techVolume.setText(realtimeData[1][4]);
                    volumeView.setText(realtimeData[1][11]);
                    if (colors != null) {
                        techChange.setTextColor(colors[3]);
                        techVolume.setTextColor(colors[4]);
                        volumeView.setTextColor(colors[11]);
                    }

                    // The average label text is replaced only for these two codes, which are
                    // compared after upper-casing.
                    if (techAvgLabel != null) {
                        if (RealtimePanel.this.host.getStockStruct() != null) {
                            if (RealtimePanel.this.host.getStockStruct().getCode().toUpperCase().equals("1A0001") || RealtimePanel.this.host.getStockStruct().getCode().toUpperCase().equals("2A01")) {
                                techAvgLabel.setText("领");
                            }
                        }
                    }
                } else {
                    // Non-compact widths cover time, price and columns 4, 11 and 9, which go to
                    // techChange, techVolume and techAvgPrice.
                    dataWidths = Painter.computeColumnWidths(measurer, new String[] { realtimeData[1][0],
                            realtimeData[1][1], realtimeData[1][4], realtimeData[1][11], realtimeData[1][9], },
                            RealtimePanel.this.host.getViewType() - labelWidth, ResourceUtils.intDpToPx(12), true);
                    techChange.setText(realtimeData[1][4]);
                    techVolume.setText(realtimeData[1][11]);
                    techAvgPrice.setText(realtimeData[1][9]);
                    if (colors != null) {
                        techChange.setTextColor(colors[4]);
                        techAvgPrice.setTextColor(colors[9]);
                    }
                }
                techTime.setText(realtimeData[1][0]);
                techPrice.setText(realtimeData[1][1]);

                // dataWidths has five or six entries depending on the branch, and only the first
                // five are applied.
                techTime.setMinWidth(dataWidths[0]);
                techPrice.setMinWidth(dataWidths[1]);
                techChange.setMinWidth(dataWidths[2]);
                techVolume.setMinWidth(dataWidths[3]);
                techAvgPrice.setMinWidth(dataWidths[4]);

                if (colors != null) {
                    techTime.setTextColor(colors[0]);
                    techPrice.setTextColor(colors[1]);
                }

                // Match data needs all three of columns 19, 20 and 21 to be non-empty, and then it
                // replaces the volume row. Otherwise the match row is hidden and the volume row
                // shown again.
                if (!TextUtils.isEmpty(realtimeData[1][19]) && !TextUtils.isEmpty(realtimeData[1][20])
                        && !TextUtils.isEmpty(realtimeData[1][21])) {

                    // Looked up once, the first time match data arrives. The else branch copes
                    // with matchLayout still being null.
                    if (matchLayout == null) {
                        matchLayout = (LinearLayout) trendLayout.findViewById(
                                ResourceUtils.getViewId(null, "tzt_realtime_matachdata_ll"));
                        matchView = (TextView) trendLayout.findViewById(
                                ResourceUtils.getViewId(null, "tzt_realtime_match"));
                        notMatchLabel = (TextView) trendLayout.findViewById(
                                ResourceUtils.getViewId(null, "tzt_realtime_notmatchlabel"));
                        notMatchView = (TextView) trendLayout.findViewById(
                                ResourceUtils.getViewId(null, "tzt_realtime_notmatch"));
                        matchPriceView = (TextView) trendLayout.findViewById(
                                ResourceUtils.getViewId(null, "tzt_realtime_matchprice"));
                    }

                    matchLayout.setVisibility(View.VISIBLE);

                    // Row 0 column 20 supplies the label for the not-matched value, so the title
                    // width depends on that text.
                    int matchTitleWidth = (int) (measurer.measureText(realtimeData[0][20] + ":匹配量:参考成交价:",
                            ResourceUtils.intDpToPx(12)));
                    int[] matchDataWidths = Painter.computeColumnWidths(measurer, new String[] { realtimeData[1][19],
                            realtimeData[1][20], realtimeData[1][21] },
                            RealtimePanel.this.host.getViewType() - matchTitleWidth, ResourceUtils.intDpToPx(12), true);

                    matchView.setText(realtimeData[1][19]);
                    notMatchLabel.setText(realtimeData[0][20] + ":");
                    notMatchView.setText(realtimeData[1][20]);
                    matchPriceView.setText(realtimeData[1][21]);

                    if (colors != null) {
                        matchView.setTextColor(colors[19]);
                        notMatchView.setTextColor(colors[20]);
                        matchPriceView.setTextColor(colors[21]);
                    }

                    matchView.setMinWidth(matchDataWidths[0]);
                    notMatchView.setMinWidth(matchDataWidths[1]);
                    matchPriceView.setMinWidth(matchDataWidths[2]);

                    if (volumeLayout != null) {
                        volumeLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (matchLayout != null) {
                        matchLayout.setVisibility(View.GONE);
                    }
                    if (volumeLayout != null) {
                        volumeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
