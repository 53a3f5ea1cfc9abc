/*
 * Drives the stock search page. The constructor reads page extras to choose overlay mode,
 * for-result mode and which watchlist group the add button targets. Search results and history
 * arrive through onStocksLoaded, which appends a marker row before handing the list to the view.
 * Clicks copy the chosen row into the shared stockCode, stockName, stockMarket, stockType and
 * stockCategory fields. finishWithStock and submitStockRequest then read those fields, so they
 * must be filled first. finishWithStock either returns the stock to the calling activity or opens
 * the quote page, and the add button toggles the stock in the option store, the main list or a
 * group.
 */
package app.hq.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.control.shared.ClientConfig;
import com.control.shared.StockGroupShared;
import com.control.shared.StockListShared;
import com.control.shared.StockListStore;
import com.control.shared.UserGgqqStockStore;
import com.control.utils.tztStockStruct;
import com.control.widget.tztEditText;
import com.rentarex.hq.paihang.bean.tztSearchStockBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import app.page.PageHost;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.keyboard.KeyboardHelper;
import app.market.board.SearchStockList;
import app.quote.StockDataParser;
import app.trade.request.OrderGridRequest;
import app.view.SearchStockView;
import stock.callback.StockSearchListener;

public class StockSearchPresenter2 implements StockSearchListener {
    public SearchStockView pageListener;
    public PageHost pageHost;
    /**
     * These fields hold the current selection. The click handlers and selectStock write them, and
     * finishWithStock and submitStockRequest read them.
     */
    public String searchText, stockCode, stockName, stockMarket, stockType, stockCategory;
    /**
     * Both texts are used as the name of a marker row and are compared again in onItemClick, so
     * each literal must match in both places.
     */
    public final String clearHistoryText = "清除搜索历史";
    public final String stockNotFoundText = "股票代码不存在！";
    public SearchStockList searchAdapterHelper;
    /**
     * Once the typed text reaches this length, the keyboard is closed.
     */
    public int minSearchLength = 6;
    public boolean overlayMode = false;
    public Timer searchTimer = new Timer();
    /**
     * In onAddStockClick, 1516 selects the main list and any other non-negative id selects a
     * group. getCount reports this value to the listener.
     */
    public int userGroupId = 1516;
    public boolean forResultMode = false;


    public StockSearchPresenter2(SearchStockView listener, PageHost host) {
        pageListener = listener;
        pageHost = host;

        // With no extras, the page keeps its defaults: normal mode and group 1516.
        if (pageListener.getExtras() != null) {
            if (pageListener.getExtras().getInt("PARAM_SEARCHSTOCK_OVERLAY") == 1)
                overlayMode = true;

            // An explicit group id takes priority. Without one, a keyword equal to code range B
            // selects 12102, the id that UserStockPresenter2.getStockList maps to the option stock
            // store.
            if (pageListener.getExtras().containsKey("PARAM_USERSTOCKGROUPID"))
                userGroupId = pageListener.getExtras().getInt("PARAM_USERSTOCKGROUPID");
            else if (StockCodeUtil.getCodeRangeB().equals(pageListener.getKeyword()))
                userGroupId = 12102;

            if (pageListener.getExtras().getInt("PARAM_SEARCHSTOCK_FORRESULT") == 1)
                forResultMode = true;
        }
        searchAdapterHelper = new SearchStockList(this);
    }


    @Override
    public void onStocksLoaded(LinkRequest request, List<tztSearchStockBean> resultList) {
        if (pageListener == null)
            return;


        if (request == null) {
            if (resultList.size() > 0) {

                tztStockStruct structBean = new tztSearchStockBean();
                structBean.setName(clearHistoryText);

                ((List) resultList).add(structBean);
            }
        } else {
            if (resultList == null || resultList.isEmpty()) {//查询不存在的代码
                if (resultList == null)
                    resultList = new ArrayList<>();

                tztStockStruct structBean = new tztSearchStockBean();
                structBean.setName(stockNotFoundText);

                ((List) resultList).add(structBean);
            }
        }

        pageListener.showResults(request, resultList);
    }

    @Override
    public int getCount() {
        return userGroupId;
    }

    /**
     * Acts only on views that carry a tag. A null bean means a history row, so selectStock fills
     * the fields from the history at that position. The toggle runs only when a code is set and
     * the view is the add-stock button.
     */
    public void onAddStockClick(View view, tztSearchStockBean bean, int position) {

        if (view == null || view.getTag() == null) {
            return;
        }

        if (bean != null) {
            stockCode = bean.getCode();
            stockName = bean.getName();

            stockMarket = bean.getType() + "";
            stockType = bean.getSubType() + "";
            stockCategory = bean.getMark();
        } else {
            selectStock(getSearchHistory(), position);
        }

        if (StringUtils.isValid(stockCode) && view.getId() == ResourceUtils.getViewId(null, "tzt_querystock_list_adduserstock")) {
            tztStockStruct structBean = new tztStockStruct(stockName, stockCode, stockMarket);

            // An option-type market counts as an option stock only when the option feature is
            // enabled in both config and settings.
            boolean overlayable = StockCodeUtil.isOptionType(StringUtils.toInt(stockMarket)) && AppContext.session.config.ggqq.isEnabled() && AppContext.session.settings.stockOptions.isOptionStockEnabled();

            if (overlayable) {//添加到期权
                // Here add means "already present". It goes to addStock and also to
                // submitStockRequest as isSelfStock, where it turns off withVolume.
                boolean add = UserGgqqStockStore.getGgqqInstance().containsStock(structBean);
                UserGgqqStockStore.getGgqqInstance().addStock(add, structBean);
                submitStockRequest(false, add, overlayable);
                ((ImageView) view).setImageResource(searchAdapterHelper.getStockIcon(structBean));
                if (bean != null)
                    bean.setMarketType(searchAdapterHelper.getStockIcon(structBean));
            } else if (userGroupId == 1516) {
                boolean add = StockListShared.getInstance().containsStock(structBean);
                // With server sync on, nothing changes locally here. The change is only sent to
                // the server, and a user who is not logged in is sent to page 2001 instead.
                if (AppContext.session.settings.stockOptions.isServerSync()) {
                    if (ClientConfig.getInstance().loggedIn && !StringUtils.isEmpty(ClientConfig.getInstance().account)) {
                        submitStockRequest(false, add, overlayable);
                    } else
                        pageHost.changePage(null, 2001, true);
                } else {
                    StockListShared.getInstance().addStock(add, structBean);
                    ((ImageView) view).setImageResource(searchAdapterHelper.getStockIcon(structBean));
                    if (bean != null)
                        bean.setMarketType(searchAdapterHelper.getStockIcon(structBean));
                }
            } else if (userGroupId >= 0) {//分组自选股
                if (AppContext.session.settings.stockOptions.isServerSync()) {
                    boolean add = StockGroupShared.getInstance().isStockInGroup(AppContext.getApplication(), userGroupId + "", structBean);
                    if (ClientConfig.getInstance().loggedIn && !StringUtils.isEmpty(ClientConfig.getInstance().account)) {
                        submitStockRequest(false, add, overlayable);
                    } else
                        pageHost.changePage(null, 2001, true);
                } else {
                    boolean add = StockGroupShared.getInstance().isStockInGroup(AppContext.getApplication(), userGroupId + "", structBean);
                    StockGroupShared.getInstance().addStock(AppContext.getApplication(), userGroupId + "", add, structBean);
                    ((ImageView) view).setImageResource(searchAdapterHelper.getStockIcon(structBean));
                    if (bean != null)
                        bean.setMarketType(searchAdapterHelper.getStockIcon(structBean));
                }
            }
        }
    }

    public void onItemClick(View view, tztSearchStockBean bean, int position) {
        // stockCode is reset to an empty string before each click, so a code from an earlier
        // selection cannot leak into this one. A null bean means a history row.
        if (view == null)
            return;

        List<tztSearchStockBean> list = getSearchHistory();

        stockCode = "";
        if (bean == null) {//点击搜索历史

            if (list != null && position >= 0 && position < list.size())
                stockCode = list.get(position).getCode();

            // selectStock with position -1 may start a search or finish at once; for a valid
            // position it only copies the row into the fields.
            selectStock(list, position);
        } else {
            stockCode = bean.getCode();
            stockName = bean.getName();
            stockMarket = bean.getType() + "";
            stockType = bean.getSubType() + "";
            stockCategory = bean.getMark();
        }

        KeyboardHelper.getInstance().postCloseKeyboardEvent();

        if (StringUtils.isEmpty(stockCode) && StringUtils.isEmpty(stockName)) {
            return;
        }

        // The "clear history" marker opens confirmation dialog 1526 instead of selecting a stock.
        if (stockName.equals(clearHistoryText)) {
            if (pageHost != null)
                pageHost.startDialog(1526, "", "是否清除搜索历史记录？", 0, null);
        } else if (stockName.equals(stockNotFoundText) || stockCode.equals(stockNotFoundText)) {
            return;
        } else if (bean != null || position != -1) {
            finishWithStock();
        }
    }


    public List<tztSearchStockBean> getSearchHistory() {
        return searchAdapterHelper.getResults();
    }

    /**
     * Overlay mode is checked before for-result mode, so when both flags are set the overlay key
     * wins. Overlay rejects KC board stocks and codes that are not accepted, showing a dialog in
     * each case. In normal mode the stock is recorded in StockListStore and page 1600 opens with
     * PARAM_STOCKSTRUCT.
     */
    public void finishWithStock() {
        if (pageListener == null)
            return;

        tztStockStruct stockStruct = new tztStockStruct(stockName, stockCode, stockMarket, stockType);

        Bundle bd = new Bundle();
        bd.putParcelable("PARAM_STOCKSTRUCT", stockStruct);

        if (overlayMode) {
            if (StockDataParser.isKcBlock(stockType)) {
                if (pageHost != null)
                    pageHost.startDialog(1901, "", "叠加功能不支持科创板品种", 3, null);
                return;
            } else if (!StockCodeUtil.isAcceptedCode(StringUtils.toInt(stockMarket), stockType)) {
                if (pageHost != null)
                    pageHost.startDialog(1901, "", "叠加功能仅支持沪深品种", 3, null);
                return;
            }

            Bundle bnd = new Bundle();
            bnd.putParcelable("PARAM_STOCKSTRUCT_OVERLAY", stockStruct);
            Intent intent = new Intent();
            intent.putExtras(bnd);
            pageListener.getHostActivity().setResult(Activity.RESULT_OK, intent);
            pageListener.getHostActivity().finish();
        } else if (forResultMode) {
            Bundle bnd = new Bundle();
            bnd.putParcelable("PARAM_STOCKSTRUCT_FORRESULT", stockStruct);
            Intent intent = new Intent();
            intent.putExtras(bnd);
            pageListener.getHostActivity().setResult(Activity.RESULT_OK, intent);
            pageListener.getHostActivity().finish();
        } else {
            StockListStore.getInstance().addStock(stockStruct);
            pageHost.changePage(bd, 1600, false);
        }
    }


    public boolean isOverlayMode() {
        return overlayMode;
    }

    public boolean isForResultMode() {
        return forResultMode;
    }

    public void submitStockRequest(boolean isvol, boolean isSelfStock, boolean isOverlay) {
        // Does nothing when the shared stock list is disabled.
        if (!StockListShared.getInstance().isEnabled())
            return;

        // The response is ignored, so the request only reports the change to the server.
        OrderGridRequest request = new OrderGridRequest(null) {
            @Override
            public void onGridResult(LinkRequest request, List<tztStockStruct> stocks) {
                // the response is not needed here
            }
        };
        request.pageSize = 0;
        // The grid is "code|market"; for example, code 600000 with market 17 gives "600000|17".
        request.grid = stockCode + "|" + stockMarket;
        // withVolume is true when the stock was not in the list before the toggle, and errorNo2 is
        // 4 for option stocks and 0 otherwise.
        request.withVolume = !isSelfStock;
        request.errorNo2 = isOverlay ? 4 : 0;
        request.doSend(false);
    }

    public final void selectStock(List<tztSearchStockBean> searchHistory, int position) {
        // Position -1 searches when there are no results or the input is at most 2 characters.
        // Otherwise it takes the first result and finishes, unless that result has an empty code.
        if (position == -1) {

            if (searchHistory == null || !(searchHistory.size() > 0) || pageListener.getInputView().getText().toString().length() <= 2) {
                searchStock(pageListener.getInputView(), true);
            } else {

                if (searchHistory.size() > 0) {
                    stockCode = searchHistory.get(0).getCode();
                    stockName = searchHistory.get(0).getName();
                    stockMarket = searchHistory.get(0).getType() + "";
                    stockType = searchHistory.get(0).getSubType() + "";
                    stockCategory = searchHistory.get(0).getMark();

                    if (StringUtils.isEmpty(stockCode)) {
                        return;
                    }
                    finishWithStock();
                }
            }
        } else if (searchHistory != null && (position >= 0 && position < searchHistory.size())) {
            stockCode = searchHistory.get(position).getCode();
            stockName = searchHistory.get(position).getName();
            stockMarket = searchHistory.get(position).getType() + "";
            stockType = searchHistory.get(position).getSubType() + "";
            stockCategory = searchHistory.get(position).getMark();
        }
    }


    /**
     * Stores the typed text in searchText and asks the host to build a new request. The keyboard
     * closes when the text is at least minSearchLength long, for example the six characters of
     * "600000" with the default of 6.
     */
    public final void searchStock(final tztEditText inputView, boolean searchNow) {
        String data = inputView.getText().toString();

        searchText = "";
        if (data.length() >= 0 && data.length() < 3) {
            searchText = data;

            if (data.length() >= minSearchLength) {
                KeyboardHelper.getInstance().postCloseKeyboardEvent();
            }
            pageHost.createReq(false);
        } else if (data.length() >= 3) {
            if (data.equals(searchText))
                return;

            searchText = data;

            if (data.length() >= minSearchLength) {
                KeyboardHelper.getInstance().postCloseKeyboardEvent();
            }
            pageHost.createReq(false);
        }
    }
}
