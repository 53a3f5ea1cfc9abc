/*
 * Gives the hot-sector list page a fixed set of transfer-market groups and an index header table.
 * setupHeader creates the HqBankuaiFilterMenu presenter and the MarketOverviewView header;
 * setupData then reads every group key from that presenter, builds the list once, and sends it to
 * the presenter's menu and to showQuotes.
 */
package app.market;

import android.os.Bundle;

import app.model.Request2;
import app.hq.presenter.HqBankuaiFilterMenu;
import app.zalvaza.MarketOverviewView;

public class IndexTabFragment extends HotSectorFragment {

    /**
     * The page type is stored in the arguments Bundle under PARAM_PAGETYPE.
     */
    public static IndexTabFragment newInstance(int pageType) {
        IndexTabFragment fragment = new IndexTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PAGETYPE", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    //设置静态股票数据
    @Override
    public void setupData() {
        // The list is built only while empty; entries built with null data, such as 创新层, alternate
        // with entries built with getQuoteData(5).
        if (stockGroups.isEmpty()) {
            if (refreshing) {
                stockGroups.add(new Request2("大盘指数", presenter.getIndexKey(), "", true, getQuoteData(1), 1));
            }
            stockGroups.add(new Request2("新三板-转让方式", presenter.getTransferGroupName(), "", true, null));
            stockGroups.add(new Request2("做市转让", presenter.getMarketMakingTransferName(), "", true, getQuoteData(5)));
            stockGroups.add(new Request2("集合竞价转让", presenter.getCallAuctionTransferName(), "", true, getQuoteData(5)));
            stockGroups.add(new Request2("创新层", presenter.getInnovationGroupName(), "", true, null));
            stockGroups.add(new Request2("创新层(做市转让)", presenter.getInnovationMarketMakingName(), "", true, getQuoteData(5)));
            stockGroups.add(new Request2("创新层(集合竞价转让)", presenter.getInnovationCallAuctionName(), "", true, getQuoteData(5)));
            stockGroups.add(new Request2("基础层", presenter.getBaseGroupName(), "", true, null));
            stockGroups.add(new Request2("基础层(做市转让)", presenter.getBaseMarketMakingName(), "", true, getQuoteData(5)));
            stockGroups.add(new Request2("基础层(集合竞价转让)", presenter.getBaseCallAuctionName(), "", true, getQuoteData(5)));
            stockGroups.add(new Request2("两网及退市", presenter.getDelistedGroupName(), "", true, null));
            stockGroups.add(new Request2("两网及退市公司(A股)", presenter.getDelistedAName(), "", true, getQuoteData(5)));
            stockGroups.add(new Request2("两网及退市公司(B股)", presenter.getDelistedBName(), "", true, getQuoteData(5)));
            stockGroups.add(new Request2("优先股", presenter.getPreferredGroupName(), "", true, null));
            // Two entries share the label 优先股 but take different presenter keys.
            stockGroups.add(new Request2("优先股", presenter.getPreferredStockName(), "", true, getQuoteData(5)));
            stockGroups.add(new Request2("首次挂牌与增发", presenter.getIssuanceGroupName(), "", true, null));
            stockGroups.add(new Request2("首次挂牌", presenter.getFirstListingName(), "", true, getQuoteData(5)));
            stockGroups.add(new Request2("增发", presenter.getAdditionalIssueName(), "", true, getQuoteData(5)));
            stockGroups.add(new Request2("三板指数", presenter.getConstituentGroupName(), "", true, null));
            stockGroups.add(new Request2("三板成指成分股", presenter.getIndexConstituentName(), "", true, getQuoteData(5)));
            stockGroups.add(new Request2("三板做市成分股", presenter.getMarketMakerConstituentName(), "", true, getQuoteData(5)));
            // The final split line entry is the one built with 4 as its last argument; stockItems
            // then names this same list.
            stockGroups.add(new Request2("底部分割线", presenter.getSplitLineKey(), "", true, getQuoteData(0), 4));
            stockItems = stockGroups;
        }
        presenter.setMenuList(stockGroups);
        showQuotes(null, stockGroups);
    }

    @Override
    public void setupHeader() {
        // refreshing is forced true here, so this method always builds the index header table
        // below.
        refreshing = true;
        //股票表格数据控制类
        presenter = new HqBankuaiFilterMenu(this, this);
        if (refreshing) {
            headerView = new MarketOverviewView(getActivity());
            headerView.setCallbackHandler(this);
            // loadStocks takes the current topAnswerHeight and its result replaces it.
            topAnswerHeight = headerView.loadStocks("defaulstrandtransferstock", topAnswerHeight);
        }
        // The header layout is inflated only when requested is already true.
        if (requested) {
            // 初始化头部布局
            inflateHeader();
        }
    }
}
