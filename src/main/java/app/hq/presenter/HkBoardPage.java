/*
 * Connects a market board view to its HkAStockPanel. Refresh asks the panel for quotes.
 * onDataLoaded cleans the loaded rows and hands them to the QuoteView. Clicks on board headers
 * become page changes through PageHost. The panel is built in the constructor with this page as
 * its callback, and it supplies every key string that onItemClick compares against. Each key
 * getter returns null when there is no panel, and because equals(null) is false, a click then
 * opens nothing.
 */
package app.hq.presenter;

import android.os.Bundle;
import android.view.View;

import com.control.tools.tztHqMenuItemStruct;

import java.util.ArrayList;

import app.zalvaza.MarketOverviewView;
import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.market.board.HkAStockPanel;
import app.model.Request2;
import app.page.PageHost;
import app.context.RequestContext;
import app.quote.QuoteResult;
import app.view.QuoteView;
import stock.callback.SubPageProvider;

public class HkBoardPage extends StockChangeFormatter implements SubPageProvider {
	public PageHost pageChanger;
	public QuoteView dataSource;
	public HkAStockPanel presenter;

	/**
	 * dataSource is assigned before the panel is constructed. The panel receives the changer as an
	 * argument instead of reading pageChanger, so assigning pageChanger afterwards does not change
	 * what the panel holds.
	 */
	public HkBoardPage(QuoteView dataSource, PageHost changer) {
		this.dataSource = dataSource;
		presenter = new HkAStockPanel(this, changer);
		this.pageChanger = changer;
	}

	@Override
	public QuoteResult getPage(int index) {
		// Returns null when no view is attached instead of throwing, so callers must accept a null
		// QuoteResult.
		return dataSource != null ? dataSource.getQuoteData(index) : null;
	}

	@Override
	public void onDataLoaded(LinkRequest request, ArrayList<Request2> items) {
		// Any exception thrown in the loop or in showQuotes is caught and discarded without
		// logging. An exception inside the loop means showQuotes is not called for this load.
		try {
			// With no view or a null list, showQuotes is not called at all. Otherwise null rows
			// and rows whose getFallback is null are dropped and the rest keep their order, so [a,
			// null, b with null fallback, c] becomes [a, c].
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

	public void refresh(boolean useCache, RequestContext ctx) {
		if (presenter != null) {
			// Does nothing when there is no panel; useCache and ctx are passed through unchanged.
			presenter.requestQuotes(useCache, ctx);
		}
	}

	public void onItemClick(View view, String type) {
		// Views without a tag are ignored before the key is looked at, and an empty key also ends
		// the method, so only tagged views with a non-empty key can navigate.
		if (view.getTag() == null) {
			return;
		}
		Bundle param = new Bundle();
		if (StringUtils.isEmpty(type)) {
			return;
		}
		// Each branch wraps a code string from the panel, a label and three numbers in a
		// tztHqMenuItemStruct under the same bundle key, then asks PageHost to switch pages.
		// Branches are tested in order and the first equal key wins. This index branch alone
		// targets page 1208; every other branch uses 1505.
		if (type.equals(getIndexKey())) {
			param.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
					new tztHqMenuItemStruct(20192,
							presenter.getHkIndexName(),
							1, "香港指数", 0));
			if (pageChanger != null) {
				pageChanger.changePage(param, 1208, true);
			}
		}
		else if (type.equals(getHkMainFallKey())) {
			// The two main-board branches differ only in the panel getter and the third struct
			// argument, 0 for this fall key and 1 for the main key below. The 创业板 and 港股通 pairs
			// follow the same pattern.
			param.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
					new tztHqMenuItemStruct(20191,
							presenter.getGgtCodeFirst(),
							0, "香港主板", 0));
			if (pageChanger != null) {
				pageChanger.changePage(param, 1505, true);
			}
		}
		else if (type.equals(getHkMainKey())) {
			param.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
					new tztHqMenuItemStruct(20191,
							presenter.getGgtCodeSecond(),
							1, "香港主板", 0));
			if (pageChanger != null) {
				pageChanger.changePage(param, 1505, true);
			}
		}
		else if (type.equals(getGemKey())) {
			param.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
					new tztHqMenuItemStruct(20191,
							presenter.getHkCodeSecond(),
							1, "创业板", 0));
			if (pageChanger != null) {
				pageChanger.changePage(param, 1505, true);
			}
		}
		else if (type.equals(getGemFallKey())) {
			param.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
					new tztHqMenuItemStruct(20191,
							presenter.getHkCodeFirst(),
							0, "创业板", 0));
			if (pageChanger != null) {
				pageChanger.changePage(param, 1505, true);
			}
		}
		else if (type.equals(getRedChipKey())) {
			param.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
					new tztHqMenuItemStruct(20192,
							presenter.getRedChipName(),
							1, "红筹股", 0));
			if (pageChanger != null) {
				pageChanger.changePage(param, 1505, true);
			}
		}
		else if (type.equals(getBlueChipKey())) {
			param.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
					new tztHqMenuItemStruct(20192,
							presenter.getBlueChipName(),
							1, "蓝筹股", 0));
			if (pageChanger != null) {
				pageChanger.changePage(param, 1505, true);
			}
		}
		else if (type.equals(getGgtKey())) {
			param.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
					new tztHqMenuItemStruct(20192,
							presenter.getGgtNameSecond(),
							1, "港股通", 0));
			if (pageChanger != null) {
				pageChanger.changePage(param, 1505, true);
			}
		}
		else if (type.equals(getGgtFallKey())) {
			param.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
					new tztHqMenuItemStruct(20192,
							presenter.getGgtNameFirst(),
							0, "港股通", 0));
			if (pageChanger != null) {
				pageChanger.changePage(param, 1505, true);
			}
		}
		else if (type.equals(getStateOwnedKey())) {
			param.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
					new tztHqMenuItemStruct(20192,
							presenter.getStateOwnedName(),
							1, "国企股", 0));
			if (pageChanger != null) {
				pageChanger.changePage(param, 1505, true);
			}
		}
		else if (type.equals(getAhKey())) {
			// Only this branch passes 20194 as the first struct argument; the others use 20191 or
			// 20192.
			param.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
					new tztHqMenuItemStruct(20194,
							presenter.getAhName(),
							1, "AH股", 0));
			if (pageChanger != null) {
				pageChanger.changePage(param, 1505, true);
			}
		}
		else if (type.equals(getHengIndexKey())) {
			param.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
					new tztHqMenuItemStruct(20192,
							presenter.getHengIndexName(),
							1, "恒指成份", 0));
			if (pageChanger != null) {
				pageChanger.changePage(param, 1505, true);
			}
		}
		else if (type.equals(getMarginKey())) {
			// This is the only branch that takes its code from getHkCode2103, while the other
			// 20191 branches use the first or second code getters.
			param.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
					new tztHqMenuItemStruct(20191,
							presenter.getHkCode2103(),
							1, "认证股", 0));
			if (pageChanger != null) {
				pageChanger.changePage(param, 1505, true);
			}
		}else if (type.equals(getGgtKey())) {
			param.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
					new tztHqMenuItemStruct(20192,
							presenter.getGgtNameSecond(),
							1, "港股通", 0));
			if (pageChanger != null) {
				pageChanger.changePage(param, 1505, true);
			}
		}
	}

	/**
	 * onItemClick never tests getSplitLineKey, so a split-line key does not trigger navigation on
	 * this page.
	 */
	public String getSplitLineKey() {
		return presenter != null ? presenter.getSplitLineCode() : null;
	}

	/**
	 * Like every key getter below, this forwards to the panel and returns null when there is none.
	 */
	public String getGemFallKey() {
		return presenter != null ? presenter.getGemFallCode() : null;
	}

	public String getIndexKey() {
		return presenter != null ? presenter.getIndexCode() : null;
	}

	public String getGgtFallKey() {
		return presenter != null ? presenter.getGgtFallCode() : null;
	}

	public String getGgtKey() {
		return presenter != null ? presenter.getGgtCode() : null;
	}

	public String getStateOwnedKey() {
		return presenter != null ? presenter.getStateOwnedCode() : null;
	}

	public String getRedChipKey() {
		return presenter != null ? presenter.getRedChipCode() : null;
	}

	public String getHengIndexKey() {
		return presenter != null ? presenter.getHengIndexCode() : null;
	}

	public String getBlueChipKey() {
		return presenter != null ? presenter.getBlueChipCode() : null;
	}

	public String getMarginKey() {
		return presenter != null ? presenter.getMarginCode() : null;
	}

	public String getHkMainFallKey() {
		return presenter != null ? presenter.getHkMainFallCode() : null;
	}

	public String getHkMainKey() {
		return presenter != null ? presenter.getHkMainCode() : null;
	}

	public String getAhKey() {
		return presenter != null ? presenter.getAhCode() : null;
	}

	public String getGemKey() {
		return presenter != null ? presenter.getGemCode() : null;
	}

	/**
	 * Forwarded only when the panel exists; without one, the loader is not kept anywhere.
	 */
	public void setPanel(MarketOverviewView loader) {
		if (presenter != null) {
			presenter.setPanel(loader);
		}
	}

	/**
	 * Forwarded only when the panel exists; without one, the items are not kept.
	 */
	public void setItems(ArrayList<Request2> items) {
		if (presenter != null) {
			presenter.setItems(items);
		}
	}
}
