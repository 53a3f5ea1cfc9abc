/*
 * Fetches buy or sell trade parameters and converts the answer into a QuoteParams. The action
 * chosen by the constructor, 5100 for buy and 5101 for sell, also decides which answer fields are
 * read. onResult passes the built object to onTradeParamsReady. Rows parsed from the answer's grid
 * are reduced to five columns and sorted by numeric column 1.
 */
package app.trade3;

import PrineVo.tztAjaxLog;

import app.context.RequestContext;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import app.account.TradeAccountManager;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.quote5.QuoteParams;

public abstract class TradeParamsRequest extends LinkRequest {

    /**
     * Insertion sort in ascending order by the numeric value of column i; text that does not parse
     * counts as 0. Each row goes in front of the first row whose value is not smaller, so equal
     * rows end up in reverse order. For example, 3a, 1, 3b sorts to 1, 3b, 3a. If anything throws,
     * the input array is returned unchanged; null returns null.
     */
    public final String[][] sortRowsByNumeric(String[][] array, int i) {
        if (array == null) return null;
        try {

            List<String[]> temp = new ArrayList<>();
            for (String[] row : array) {
                double num = StringUtils.toDouble(row[i], 0);

                int index = 0;
                if (temp.size() != 0) {
                    for (int j = 0; j < temp.size(); j++) {
                        double n = StringUtils.toDouble(temp.get(j)[i], 0);
                        if (!(num > n)) {
                            index = j;
                            break;
                        }
                        index = j + 1;
                    }
                }

                temp.add(index, row);
            }

            int capacity = temp.size();
            array = temp.toArray(new String[capacity][]);

        } catch (Exception ex) {
            return array;
        }
        return array;
    }

    public final QuoteParams buildTradeParams(LinkRequest request) throws Exception {
        QuoteParams tab = new QuoteParams();
        // Fields are filled only when AccountList is empty; otherwise an empty QuoteParams is
        // returned.
        if (StringUtils.isEmpty(request.answer.GetString("AccountList"))) {
            tab.setFilter(request.answer.GetString("WTACCOUNTTYPE"));
            tab.setExtra(request.answer.GetString("WTACCOUNT"));

            switch (request.action) {
                case 5100: {
                    // For a buy, the rate defaults to "1", the unit to "1000" and MaxQty to "0";
                    // market copies MaxQty.
                    tab.setSortOrder(request.answer.GetString("BuyRate", "1"));
                    tab.setLimit(request.answer.GetString("BuyUnit", "1000"));
                    tab.setStockNameValue(request.answer.GetString("MaxQty", "0"));
                    tab.setMarket(tab.getStockNameValue());
                    break;
                } case 5101: {
                    tab.setSortOrder(request.answer.GetString("SellRate", "1"));
                    tab.setLimit(request.answer.GetString("SellUnit", "1000"));
                    tab.setStockNameValue(request.answer.GetString("MaxQty", "0"));
                    tab.setMarket(tab.getStockNameValue());
                    break;
                }
            }

            // With this feature on, stockNameValue is replaced by Usable (or "") and the MaxQty
            // value set above is lost. Market still holds MaxQty.
            if (AppContext.session.options.feature.isEnabled()) {
                String libelle = request.answer.GetString("FundTitle");
                tab.setStockName(StringUtils.isEmpty(libelle) ? "" : libelle);

                String balance = request.answer.GetString("Usable");
                tab.setStockNameValue(StringUtils.isEmpty(balance) ? "" : balance);

            }

            tab.setPageSize(StringUtils.toInt(tab.getLimit()));
            // These are column positions in the grid, with defaults 2, 1 and 3.
            int priceIndex = request.answer.GetInt("uppriceindex", 2);
            int sharesIndex = request.answer.GetInt("downpriceindex", 1);
            int tickIndex = request.answer.GetInt("pricestepindex", 3);
            String data = request.answer.GetString("Grid");

            if (data == null)
                return tab;

            String[][] array = StringUtils.parseGrid(data);
            // The first grid row is a header, so at least one data row is needed. Otherwise a
            // single default row is used.
            if (array != null && array.length > 1 && array[0].length > 0) {

                // If any index is outside the header's width, the method returns without setting
                // rows.
                if (priceIndex >= array[0].length ||
                        sharesIndex >= array[0].length ||
                        tickIndex >= array[0].length)
                    return tab;

                // Each output row is [column 0, downpriceindex value, uppriceindex value, price
                // step without '.', decimal places]. The cells are filled only when the header has
                // at least 4 columns.
                String[][] temp = (String[][]) Array.newInstance(String.class, array.length - 1, 5);

                if (array[0].length >= 4) {
                    for (int i = 1; i < array.length; i++) {
                        temp[i - 1][0] = array[i][0];
                        temp[i - 1][1] = array[i][sharesIndex];
                        temp[i - 1][2] = array[i][priceIndex];
                        temp[i - 1][3] = array[i][tickIndex].replace(".", "");

                        // number of decimal places in the price step
                        if (array[i][tickIndex].contains(".")) {
                            int min = array[i][tickIndex].length() - array[i][tickIndex].indexOf(".") - 1;
                            temp[i - 1][4] = String.valueOf(min);
                        } else {
                            temp[i - 1][4] = "0";
                        }
                    }
                }

                array = temp;
            } else {
                array = new String[][]{{"A0", "0", "999999999", "1", "3"}};
            }

            // Rows are ordered by the value taken from the downpriceindex column.
            array = sortRowsByNumeric(array, 1);
            tab.setRows(array);

            // Batch and match fields come from the answer only for a buy request, with
            // tradeFeature enabled and the account header sdxflag equal to "1". Otherwise they are
            // reset to -2, empty strings and -1.
            if (request.action != 5100 || !AppContext.session.options.tradeFeature.isEnabled() ||
                    !"1".equals(TradeAccountManager.tradeAccount.getHeader("sdxflag"))) {
                tab.setSortType(-2);
                tab.setKeyword("");
                tab.setTabName("");
                tab.setStartIndex(-1);
                tab.setEndIndex(-1);
                tab.setSelectedRow(-1);
                tab.setSelectedColumn(-1);
            } else {
                String unregistered = request.answer.GetString("CommBatchEntrustInfo2");
                // An empty CommBatchEntrustInfo2 becomes -2, the same as the reset value.
                tab.setSortType(StringUtils.toInt(StringUtils.isEmpty(unregistered) ? "-2" : unregistered));
                tab.setKeyword(request.answer.GetString("BatchNo"));
                tab.setTabName(request.answer.GetString("RiskMarkFlag"));
                tab.setStartIndex(request.answer.GetInt("IsRiskMatch", -1));
                tab.setEndIndex(request.answer.GetInt("IsTermMatch", -1));
                tab.setSelectedRow(request.answer.GetInt("IsInvestKindMatch", -1));
                tab.setSelectedColumn(request.answer.GetInt("IsProfitMatch", -1));
            }
        }

        return tab;
    }

    public abstract void setupParams(LinkRequest p1);

    public abstract void onTradeParamsReady(LinkRequest p1, QuoteParams p2);

    @Override
    public void onResult(LinkRequest request) {
        try {
            onTradeParamsReady(request, buildTradeParams(request));
        } catch (Exception ex) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
        }

    }

    @Override
    public void addCommonParams() {
        super.addCommonParams();

        try {
            SetString("StockCode", "");
            SetString("Price", "");
            SetString("PRICELEVELS", "0");
            SetString("DIRECTION", "");
            SetString("ENTRUSTTYPE", "");
            SetString("WTAccountType", "");
            SetString("WTAccount", "");
            SetString("MaxCount", "100");
            SetString("AccountIndex", "2");
        } catch (Exception ex) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
        }

        // setupParams runs after the defaults, even if setting them threw, so a subclass can
        // override any of them.
        setupParams(this);
    }

    public TradeParamsRequest(@NonNull RequestContext view, boolean buy) {
        this(view, 0, buy);
    }

    public TradeParamsRequest(@NonNull RequestContext view, int attr, boolean buy) {
        // The action number chosen here is what buildTradeParams switches on.
        super(buy ? 5100 : 5101, tztLinkThread.LinkType.TRADE, view, attr);
    }
}
