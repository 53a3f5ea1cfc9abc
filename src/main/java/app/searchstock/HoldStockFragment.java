/*
 * Lists the stocks held in the trade account on a stock page. openAddStock either queries the
 * holdings at once or, without a trade login, sets pendingRefresh and changes to page 2050. The
 * next onVisibilityChanged after login clears the flag and runs the deferred query. loadHoldStocks
 * sends a StockQueryTask with two callbacks. onStocksLoaded stores the holdings as the special
 * stock group in StockGroupShared, saves it and asks for a refresh and a new request.
 * onQueryResult fills adapter2 and switches between the empty layout and the list on the UI
 * thread.
 */
package app.searchstock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.control.shared.StockGroupShared;
import com.control.utils.tztStockStruct;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import app.hq.presenter.UserStockPresenter;
import app.account.TradeAccountManager;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.trade.request.StockQueryTask;

import java.util.ArrayList;
import java.util.List;

public class HoldStockFragment extends UserStockFragment2 {

    /**
     * Records a holdings load that was asked for while logged out. It is cleared before the load
     * runs, so later visibility changes do not repeat the load.
     */
    public boolean pendingRefresh = false;

    public static HoldStockFragment newInstance(int pageType) {
        HoldStockFragment f = new HoldStockFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PAGETYPE", pageType);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        // A pending load takes over this call and leaves presenter refresh untouched. Otherwise
        // refresh follows visibility, and a null presenter (before the first onCreateView) is
        // skipped.
        if (TradeAccountManager.tradeLoggedIn && pendingRefresh) {
            pendingRefresh = false;
            loadHoldStocks();
        } else {
            if (presenter != null) {
                this.presenter.setRefreshEnabled(isVisibleToUser);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.title = "持仓股";
        this.refreshing = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // Only the first call inflates, sets up the list and creates the presenter; later calls
        // keep the same rootView and go to onViewReused.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_v23_fragment_holdstock_layout"), null);
            onRootViewCreated();
            setupRecyclerView();
            this.presenter = new UserStockPresenter(this, this, this.arguments);
        } else onViewReused();
        return rootView;
    }


    @Override
    public void openAddStock() {
        if (TradeAccountManager.tradeLoggedIn) {
            loadHoldStocks();
        } else {
            pendingRefresh = true;
            changePage(null, 2050, true);
        }
    }

    public final void loadHoldStocks() {
        new StockQueryTask(this) {

            @Override
            public void onStocksLoaded(List<tztShiChangStockListStruct> stocks) {
                List<tztStockStruct> list = new ArrayList<>();
                for (tztShiChangStockListStruct item : stocks) {
                    list.add(new tztStockStruct(item.getStockName(), item.getCode(), item.getType()));
                }
                // The holdings replace the special stock group first, so the async save and the
                // refresh and request that follow all come after the group holds the account's
                // current stocks.
                StockGroupShared.getInstance().setSpecialStocks(list, AppContext.getApplication());
                StockGroupShared.getInstance().saveAsync(AppContext.getApplication());
                HoldStockFragment.this.presenter.getHelper().refresh(true);
                HoldStockFragment.this.createReq(false);
            }

            @Override
            public void onQueryResult(LinkRequest request, List<tztShiChangStockListStruct> list) {
                View view = HoldStockFragment.this.rootView;
                if (view != null)
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            if (list != null && !list.isEmpty()) {
                                if (emptyLayout.getVisibility() == View.VISIBLE) {
                                    emptyLayout.setVisibility(View.GONE);
                                }
                                if (recyclerView.getVisibility() == View.GONE) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                // With the quote config enabled, a blank
                                // tztShiChangStockListStruct is appended to the received list
                                // itself, so 3 holdings reach adapter2 as 4 items.
                                if (list.size() > 0 && AppContext.session.config.quoteConfig.isEnabled()) {
                                    list.add(new tztShiChangStockListStruct());
                                }
                                adapter2.setItems(list);
                                adapter2.notifyDataSetChanged();
                            } else {
                                if (emptyLayout.getVisibility() == View.GONE) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                                if (recyclerView.getVisibility() == View.VISIBLE) {
                                    recyclerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
            }
        }.doSend(false);
    }
}
