/*
 * Connects the star market board view to a StarMarketRanking panel. refresh asks the panel to load
 * data. onDataLoaded drops null rows and rows with a null getFallback, then passes the rest in
 * order to the QuoteView. onItemClick turns the rise and fall header keys into page changes
 * through PageHost. Key and title getters forward to the panel and return null when there is none,
 * in which case no click matches.
 */
package app.hq.presenter;

import android.os.Bundle;
import android.view.View;

import com.control.tools.tztHqMenuItemStruct;

import java.util.ArrayList;

import app.zalvaza.MarketOverviewView2;
import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.market.board.StarMarketRanking;
import app.model.Request2;
import app.page.PageHost;
import app.context.RequestContext;
import app.quote.QuoteResult;
import app.view.QuoteView;
import stock.callback.SubPageProvider;

public class StarBoardPage extends StockChangeFormatter implements SubPageProvider{

	public PageHost pageChanger;
	public QuoteView dataSource;

	public StarMarketRanking presenter;
	
	public StarBoardPage(QuoteView dataSource, PageHost changer) {
		this.dataSource = dataSource;
		presenter = new StarMarketRanking(this, changer);
		this.pageChanger = changer;
	}

	@Override
	public QuoteResult getPage(int index) {
		return dataSource != null ? dataSource.getQuoteData(index) : null;
	}

	@Override
	public void onDataLoaded(LinkRequest request, ArrayList<Request2> items) {
		try {
			// With no view or a null list, showQuotes is not called. An exception inside the loop
			// is discarded and also skips showQuotes.
			if (dataSource != null && items != null) {
				ArrayList<Request2> filtered = new ArrayList<Request2>();
				for (int i = 0; i < items.size(); i++) {
					Request2 stock = items.get(i);
					if (stock != null && stock.getFallback() != null) {
						filtered.add(stock);
					}
				}
				dataSource.showQuotes(request, filtered);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Each getter here forwards to the panel and returns null when there is none.
	 */
	public String getStarMarketHomeTitle() {
		return presenter != null ? presenter.getStarMarketHomeTitle() : null;
	}

	public String getBottomSplitLineKey() {
		return presenter != null ? presenter.getBottomSplitLineKey() : null;
	}

	public String getRiseKey() {
		return presenter != null ? presenter.getRiseKey() : null;
	}

	public String getFallKey() {
		return presenter != null ? presenter.getFallKey() : null;
	}

	public String getIndexKey() {
		return presenter != null ? presenter.getIndexKey() : null;
	}

	public void refresh(boolean useCache, RequestContext ctx) {
		if (presenter != null) {
			// The third argument is always 0 from this page; useCache and ctx pass through
			// unchanged.
			presenter.loadData(useCache, ctx, 0);
		}
	}

	/**
	 * Forwarded only when the panel exists; without one, the loader is not kept.
	 */
	public void setLoader(MarketOverviewView2 loader) {
		if (presenter != null) {
			presenter.setLoader(loader);
		}
	}
	public void setTabs(ArrayList<Request2> items) {
		if (presenter != null) {
			presenter.setTabs(items);
		}
	}
	
	public void onItemClick(View view, String key) {
		// Untagged views and empty keys end the method before any key is compared.
		if (view.getTag() == null) {
			return;
		}
		Bundle param = new Bundle();
		if (StringUtils.isEmpty(key)) {
			return;
		}
		/**
		 * 科创板涨幅
		 */
		if (key.equals(getRiseKey())) {
			// Both branches open page 1505 with the panel's star market name as the code. They
			// differ only in the label and the third struct argument, 1 for rise and 0 for fall.
			param.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
					new tztHqMenuItemStruct(20192, presenter.getStarMarketName(),
							1, "科创板涨幅榜", 0));
			if (pageChanger != null) {
				pageChanger.changePage(param, 1505, true);
			}
		}
		/**
		 * 科创板跌幅
		 */
		else if (key.equals(getFallKey())) {
			param.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
					new tztHqMenuItemStruct(20192, presenter.getStarMarketName(),
							0, "科创板跌幅榜", 0));
			if (pageChanger != null) {
				pageChanger.changePage(param, 1505, true);
			}
		}
	}
	
}
