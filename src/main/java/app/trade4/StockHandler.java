/*
 * Each method sends one market-data request for the ActionContract's current stock. It subclasses
 * a request type anonymously, copies the stock code and market number from the contract, and sends
 * with firstRequest. The parsed result goes back to the matching callback on the contract, and
 * every request is built with the same PageHost.
 */
package app.trade4;

import app.codes.LinkRequest;

import app.market.model.ChartTable;
import app.market.model.QuoteList;
import app.market.model.StockPageData;
import app.market.model.StockQuoteModel;

import app.page.PageHost;
import app.context.RequestContext;

import app.quote.history.Level2Request;
import app.quote.history.PriceLevelRequest;
import app.quote.history.StockHistoryRequest;
import app.quote.history.TickRequest;

import app.ui.contract.ActionContract;

import com.control.utils.addressManager.tztLinkThread;

public class StockHandler {

	public ActionContract stock;
	public PageHost context;

	public StockHandler(ActionContract stock, PageHost context) {
		this.stock = stock;
		this.context = context;
	}

	/**
	 * The anonymous request subclasses use this static accessor to reach the outer handler's
	 * contract.
	 */
	public static ActionContract getStock(StockHandler handler) {
		return handler.stock;
	}

	/**
	 * Only the stock code and market number are set; the result goes to onPriceLevelResult.
	 */
	public void sendEntrust(boolean firstRequest, RequestContext requestContext) {
		PriceLevelRequest newCallBack = new PriceLevelRequest(context) {

			@Override
			public void onPriceLevelResult(LinkRequest tztHttpRequest,
					StockPageData req3015Cell) {
				StockHandler.getStock(StockHandler.this).onPriceLevelResult(tztHttpRequest,
						req3015Cell);

			}
		};
		newCallBack.stockCode = stock.getStockCode();
		newCallBack.marketNo = stock.getMarketNo();
		newCallBack.doSend(firstRequest);
	}

	public void requestStockInfo(boolean firstRequest, RequestContext requestContext) {
		// The base LinkRequest is used directly, with action 43 on the HQ link type. Its
		// parameters are therefore set by name below rather than through typed fields.
		LinkRequest tztHttpRequest = new LinkRequest(
				43,
				tztLinkThread.LinkType.HQ,
				context) {
			@Override
			public void onResult(LinkRequest tztHttpRequest) {
				// Any exception, whether from reading StockProp or from the contract callback, is
				// only printed, so the contract gets no call when it fails.
				try {
					final String stockProps = tztHttpRequest.answer
							.GetString("StockProp");
					StockHandler.getStock(StockHandler.this).onStockPropResult(tztHttpRequest,
							stockProps);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		tztHttpRequest.SetString("StockCode", stock.getStockCode());
		// Every request sends Level "1" and AccountIndex "2" unchanged; NewMarketNo carries the
		// contract's market number.
		tztHttpRequest.SetString("Level", "1");
		tztHttpRequest.SetString("AccountIndex", "2");
		tztHttpRequest.SetString("NewMarketNo", stock.getMarketNo());
		tztHttpRequest.doSend(firstRequest);
	}

	public void requestPosition(boolean firstRequest, RequestContext requestContext) {
		Level2Request newCallBack = new Level2Request(context) {

			@Override
			public void onLevel2(LinkRequest tztHttpRequest, QuoteList model) {

				StockHandler.getStock(StockHandler.this).onLevel2Result(tztHttpRequest,
						model);

			}

		};
		newCallBack.stockCode = stock.getStockCode();
		newCallBack.marketNo = stock.getMarketNo();
		newCallBack.doSend(firstRequest);
	}

	public void requestQuotes(boolean firstRequest, RequestContext requestContext,
			int mobilePage, int pageSize) {
		// mobilePage and pageSize go to the constructor rather than to fields, so paging is fixed
		// when the request is created.
		TickRequest of = new TickRequest(context, mobilePage, pageSize) {

			@Override
			public void onTicks(LinkRequest tztHttpRequest, ChartTable model) {
				StockHandler.getStock(StockHandler.this).onTickResult(tztHttpRequest,
						model);
			}

		};
		of.stockCode = stock.getStockCode();
		of.marketNo = stock.getMarketNo();
		of.doSend(firstRequest);
	}

	public void requestFunds(boolean firstRequest, RequestContext requestContext) {
		StockHistoryRequest newCallBack = new StockHistoryRequest(context) {

			@Override
			public void applyData(LinkRequest tztHttpRequest,
					StockQuoteModel model) {
				StockHandler.getStock(StockHandler.this).onStockHistoryResult(tztHttpRequest,
						model);

			}

		};
		newCallBack.stockCode = stock.getStockCode();
		newCallBack.marketNo = stock.getMarketNo();

		// Unlike OrderHandler.submitQuery, startPos here does not depend on firstRequest. The date
		// range, paging mode, call flag and account type are all read from the contract at call
		// time.
		newCallBack.startPos = stock.getStartPos();
		newCallBack.beginDate = stock.getBeginDate();
		newCallBack.endDate = stock.getEndDate();
		newCallBack.pagedMode = stock.getPagedMode();
		newCallBack.callRequested = stock.getCallRequested();
		newCallBack.accountType = stock.getAccountType();

		newCallBack.doSend(firstRequest);
	}

}
