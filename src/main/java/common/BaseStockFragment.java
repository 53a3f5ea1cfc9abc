package common;

import app.codes.StringUtils;

/**
 * The order a trade page is opened with (its Bundle's PARAM_STOCK* values): code, shareholder
 * account and its type, price, count and price type; third-board and block trades add the
 * agreement number, the other side's seat, the transfer type and a query suffix for their lists.
 */
public class BaseStockFragment {
    public String stockCode = "";
    public String stockWtAccount = "";
    public String stockWtAccountType = "";
    public String stockPrice = "";
    public String stockCount = "";
    public String stockPriceType = "";
    /** PARAM_STOCKCONFERNO, PARAM_STOCKOPPSEATNO, PARAM_CBPTRANSTYPE. */
    public String fragment = "";
    public String userInfo = "";
    public String referer = "";
    public String host = "";
    public boolean paramValid;

    /** The page was given a code together with its shareholder account. */
    public void resolveParams() {
        paramValid = !StringUtils.isEmpty(stockCode) && !StringUtils.isEmpty(stockWtAccount);
    }

    public boolean isParamValid() {
        return paramValid;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockWtAccount() {
        return stockWtAccount;
    }

    public void setStockWtAccount(String stockWtAccount) {
        this.stockWtAccount = stockWtAccount;
    }

    public String getStockWtAccountType() {
        return stockWtAccountType;
    }

    public void setStockWtAccountType(String stockWtAccountType) {
        this.stockWtAccountType = stockWtAccountType;
    }

    public String getStockPrice() {
        return stockPrice;
    }

    public void setStockPrice(String stockPrice) {
        this.stockPrice = stockPrice;
    }

    public String getStockCount() {
        return stockCount;
    }

    public void setStockCount(String stockCount) {
        this.stockCount = stockCount;
    }

    public String getStockPriceType() {
        return stockPriceType;
    }

    public void setStockPriceType(String stockPriceType) {
        this.stockPriceType = stockPriceType;
    }

    public String getFragment() {
        return fragment;
    }

    public void setFragment(String fragment) {
        this.fragment = fragment;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getHost() {
        return host;
    }
}
