/*
 * Drives a ranking board. The app.market.board RankingPage panel loads the data, onDataLoaded
 * filters the rows before the QuoteView shows them, and header or list clicks become page changes
 * through PageHost. Key strings come from the panel, so both the row filter and onItemClick depend
 * on it; with a null panel every key getter returns null and no header click matches. List rows
 * open a page titled with the stock name and code. Header keys open ranking lists built from the
 * panel's code strings and row indices found in the HqMenuStore singleton.
 */
package app.hq.presenter;

import android.os.Bundle;
import android.view.View;

import com.control.shared.HqMenuStore;
import com.control.tools.tztHqMenuItemStruct;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import java.util.ArrayList;
import java.util.List;

import app.codes.LinkRequest;
import app.codes.StringUtils;

import app.model.Request2;
import app.page.PageHost;
import app.context.RequestContext;
import app.quote.rank.QuoteModel;
import app.quote.QuoteResult;
import app.view.QuoteView;
import stock.callback.SubPageProvider;

public class RankingPage extends StockChangeFormatter implements SubPageProvider {
	public PageHost pageChanger;
	public QuoteView dataSource;
	/**
	 * Fully qualified because it shares the simple name RankingPage with this class.
	 */
	public app.market.board.RankingPage presenter;

	/**
	 * dataSource is set before the panel is built with this page as its callback. The panel gets
	 * the changer directly, so assigning pageChanger afterwards does not change what the panel
	 * holds.
	 */
	public RankingPage(QuoteView dataSource, PageHost changer) {
		this.dataSource = dataSource;
		presenter = new app.market.board.RankingPage(this, changer);
		this.pageChanger = changer;
	}
	@Override
	public QuoteResult getPage(int index) {
		return dataSource != null ? dataSource.getQuoteData(index) : null;
	}

	@Override
	public void onDataLoaded(LinkRequest request, ArrayList<Request2> items) {
		try {
			if (dataSource != null && items != null) {
				ArrayList<Request2> filtered = new ArrayList<Request2>();
				for (int i = 0; i < items.size(); i++) {
					Request2 stock = items.get(i);
					// Same null and getFallback filter as the other board pages, with one extra
					// rule for hot-concept rows. Order is kept, and an exception inside the loop
					// is discarded, so showQuotes is then skipped.
					if (stock != null && stock.getFallback() != null) {
						// Hot-concept rows are dropped when getPrimary is null.
						if (stock.getBody() != null && stock.getBody().equals(presenter.getHotConceptKey()) && stock.getPrimary() == null) {
							continue;
						}
						filtered.add(stock);
					}
				}
				dataSource.showQuotes(request, filtered);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Each key getter forwards to the panel and returns null when there is none.
	 */
	public String getBottomSplitLineKey() {
		return presenter != null ? presenter.getBottomSplitLineKey() : null;
	}

	public String getFallKey() {
		return presenter != null ? presenter.getFallKey() : null;
	}

	public String getIndexKey() {
		return presenter != null ? presenter.getIndexKey() : null;
	}

	public String getIndexListKey() {
		return presenter != null ? presenter.getIndexListKey() : null;
	}

	public String getTurnoverKey() {
		return presenter != null ? presenter.getTurnoverKey() : null;
	}

	public String getHotConceptKey() {
		return presenter != null ? presenter.getHotConceptKey() : null;
	}

	public String getShortTermRadarKey() {
		return presenter != null ? presenter.getShortTermRadarKey() : null;
	}

	public String getChangeRatioKey() {
		return presenter != null ? presenter.getChangeRatioKey() : null;
	}

	public String getRiseKey() {
		return presenter != null ? presenter.getRiseKey() : null;
	}

	public String getOutflowKey() {
		return presenter != null ? presenter.getOutflowKey() : null;
	}

	public String getInflowKey() {
		return presenter != null ? presenter.getInflowKey() : null;
	}

	public String getAmplitudeKey() {
		return presenter != null ? presenter.getAmplitudeKey() : null;
	}

	public String getTotalAmountKey() {
		return presenter != null ? presenter.getTotalAmountKey() : null;
	}

	public void refresh(boolean useCache, RequestContext ctx) {
		if (presenter != null) {
			// Does nothing without a panel; useCache and ctx are passed through unchanged.
			presenter.loadData(useCache, ctx);
		}
	}

	/**
	 * index must be within items. Rows whose code is "--" are not opened.
	 */
	public void onListItemClick(List<tztShiChangStockListStruct> items, int index) {
		tztShiChangStockListStruct stock = items.get(index);
		if (stock.getCode().equals("--")) {
			return;
		}
		Bundle param = new Bundle();
		// The title joins the formatted name and the raw code with CR LF, so a row with code
		// 600000 gets a title ending in "\r\n600000". The code alone is also passed as the
		// struct's second argument.
		String title = StringUtils.formatName(items.get(index).getStockName()) + "\r\n" + items.get(index).getCode();
		// This list-row path is the only place that builds the struct with 20199.
		param.putParcelable("PARAM_HQMENU_BANKUAI_INFO", new tztHqMenuItemStruct(20199,
				items.get(index).getCode(), 1, title, 0));
		if (pageChanger != null) {
			pageChanger.changePage(param, 1505, true);
		}
	}

	public void setTabs(ArrayList<Request2> items) {
		if (presenter != null)
			presenter.setTabs(items);
	}

	public boolean isInitialized() {
		// Reports the panel's initialized field exactly as it is.
		return presenter.initialized;
	}

	public void onItemClick(View view, String key) {
		if (view.getTag() == null) {
			return;
		}
		Bundle param = new Bundle();
		if (StringUtils.isEmpty(key)) {
			return;
		}
		// Hot concept is the only header branch that targets page 1208. It passes the panel's
		// index code list and the row index HqMenuStore returns for "4", "行业", "413".
		if (key.equals(getHotConceptKey())) {
			param.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
					new tztHqMenuItemStruct(20196, presenter.getIndexCodeList(),  1, "热门概念",
							HqMenuStore.getInstance().findRowIndex("4", "行业", "413")));
			if (pageChanger != null) {
				pageChanger.changePage(param, 1208, true);
			}
		}
		/**
		 * 涨幅
		 */
		else if (key.equals(getRiseKey())) {
			// Rise and fall share everything except the third struct argument, 1 here and 0 for
			// fall. Both also put PaiMingPageType 1 into the bundle.
			param.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
					new tztHqMenuItemStruct(20191, presenter.getBaseCodes(),  1, "涨幅榜",
							HqMenuStore.getInstance().findRowIndex("3", "沪深A股", "302")));
			param.putInt("PaiMingPageType", 1);
			if (pageChanger != null) {
				pageChanger.changePage(param, 1505, true);
			}
		}
		/**
		 * 跌幅
		 */
		else if (key.equals(getFallKey())) {
			param.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
					new tztHqMenuItemStruct(20191, presenter.getBaseCodes(),  0, "跌幅榜",
							HqMenuStore.getInstance().findRowIndex("3", "沪深A股", "302")));
			param.putInt("PaiMingPageType", 1);
			if (pageChanger != null) {
				pageChanger.changePage(param, 1505, true);
			}
		}
		/**
		 * 换手率
		 */
		else if (key.equals(getTurnoverKey())) {
			// Turnover and amplitude do not set PaiMingPageType, unlike rise, fall, total amount
			// and both flow branches.
			param.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
					new tztHqMenuItemStruct(20191, presenter.getBaseCodes(),
							130000, "换手率",
							HqMenuStore.getInstance().findRowIndex("3", "沪深A股", "302")));
			if (pageChanger != null) {
				pageChanger.changePage(param, 1505, true);
			}
		}
		/**
		 * 振幅
		 */
		else if (key.equals(getAmplitudeKey())) {
			// Amplitude, total amount and both flow branches look up the row with "13" and "1352",
			// while rise, fall and turnover use "3" and "302".
			param.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
					new tztHqMenuItemStruct(20191, presenter.getBaseCodes(),
							20001, "振幅榜",
							HqMenuStore.getInstance().findRowIndex("13", "沪深A股", "1352")));
			if (pageChanger != null) {
				pageChanger.changePage(param, 1505, true);
			}
		}
		/**
		 * 总金额
		 */
		else if (key.equals(getTotalAmountKey())) {
			param.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
					new tztHqMenuItemStruct(20191, presenter.getBaseCodes(),
							90000, "总金额榜",
							HqMenuStore.getInstance().findRowIndex("13", "沪深A股", "1352")));
			param.putInt("PaiMingPageType", 1);
			if (pageChanger != null) {
				pageChanger.changePage(param, 1505, true);
			}
		}
		/**
		 * 资金流入
		 */
		else if (key.equals(getInflowKey())) {
			// Both flow branches use 20620 and getExtendedCodes instead of 20191 and getBaseCodes.
			// They differ only in the label and the third argument, 83 for inflow and 82 for
			// outflow.
			param.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
					new tztHqMenuItemStruct(20620, presenter.getExtendedCodes(),
							83, "资金流入",
							HqMenuStore.getInstance().findRowIndex("13", "沪深A股", "1352")));
			param.putInt("PaiMingPageType", 1);
			if (pageChanger != null) {
				pageChanger.changePage(param, 1505, true);
			}
		}
		/**
		 * 资金流出
		 */
		else if (key.equals(getOutflowKey())) {
			param.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
					new tztHqMenuItemStruct(20620, presenter.getExtendedCodes(),
							82, "资金流出",
							HqMenuStore.getInstance().findRowIndex("13", "沪深A股", "1352")));
			param.putInt("PaiMingPageType", 1);
			if (pageChanger != null) {
				pageChanger.changePage(param, 1505, true);
			}
		}
		/**
		 * 大盘指数
		 */
		else if (key.equals(getIndexListKey())) {
			// The index list passes an empty code string and row index 0 and makes no HqMenuStore
			// lookup.
			param.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
					new tztHqMenuItemStruct(20198, "",
							15, "大盘指数",
							0));
			if (pageChanger != null) {
				pageChanger.changePage(param, 1505, true);
			}
		}
		else if (key.equals(getShortTermRadarKey())) {
			// No struct is put into param for this key, so page 12021 opens with an empty bundle.
			if (pageChanger != null) {
				pageChanger.changePage(param, 12021, true);
			}
		}
	}

	public QuoteModel getTask() {
		// Returns null instead of throwing when there is no panel.
		if (presenter == null) {
			return null;
		}
		return presenter.getTask();
	}

}
