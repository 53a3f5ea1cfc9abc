/*
 * Links a ViewContract to two asynchronous request types. Each method subclasses a request
 * anonymously, copies stock parameters from the contract onto it, and sends it with firstRequest.
 * The response is routed back to the matching ViewContract callback, and the PageHost is passed to
 * every request constructor.
 */
package app.trade4;

import TelneTia.HS2013;

import app.codes.HoldingStore;
import app.codes.LinkRequest;
import app.codes.StockCodeUtil;

import app.market.model.StockSnapshot;

import app.page.PageHost;
import app.context.RequestContext;

import app.quote.history.TechDataRequest;

import app.trade.request.HoldingRequest;

import app.ui.contract.ViewContract;

public class OrderHandler {

	public ViewContract stock;
	public PageHost context;

	public OrderHandler(ViewContract stock, PageHost context) {
		this.stock = stock;
		this.context = context;
	}

	/**
	 * The anonymous request subclasses use this static accessor to reach the outer handler's
	 * stock.
	 */
	public static ViewContract getStock(OrderHandler handler) {
		return handler.stock;
	}

	/**
	 * Nothing is sent unless isFuzzyStock is true and isSpecialStock5 is false for the stock's
	 * type.
	 */
	public void submitOrder(boolean firstRequest, HoldingStore requestContext) {
		if (!StockCodeUtil.isFuzzyStock(stock.getStockType())) {
			return;
		}
		if (StockCodeUtil.isSpecialStock5(stock.getStockType())) {
			return;
		}

		HoldingRequest callBack = new HoldingRequest(context) {
			@Override
			public void onHoldings(LinkRequest tztHttpRequest, HoldingStore requestContext) {
				OrderHandler.getStock(OrderHandler.this).onHoldingResult(tztHttpRequest,
						requestContext);
			}

			// Completion needs no action here, because results arrive through onHoldings.
			@Override
			public void onFinished(LinkRequest tztHttpRequest) {
			}

		};

		callBack.marketNo = stock.getMarketNo(); // 市场代码
		callBack.stockCode = stock.getStockCode(); // 证券代码

		callBack.doSend(firstRequest);
	}

	/**
	 * Start position and count come from the contract according to firstRequest, so a first call
	 * and a later call can ask for different windows.
	 */
	public void submitQuery(boolean firstRequest, RequestContext requestContext,
			StockSnapshot model) {
		TechDataRequest callBack = new TechDataRequest(context, model) {
			@Override
			public void onTechData(LinkRequest tztHttpRequest,
					StockSnapshot model) {

				OrderHandler.getStock(OrderHandler.this).onTechDataResult(tztHttpRequest,
						model);

			}

			@Override
			public void onError(Object obj, HS2013 answer, String errMsg) {
				// Errors go only to TechDataRequest's own handling; the contract receives no error
				// callback.
				super.onError(obj, answer, errMsg);

			}
		};
		callBack.stockCode = stock.getStockCode();
		callBack.marketNo = stock.getMarketNo();
		callBack.startPos = stock.getStartPos(firstRequest);
		callBack.maxCount = stock.getMaxCount(firstRequest);
		callBack.stockIndex = stock.getPeriod();
		callBack.direction = stock.getDirection();
		callBack.bankDirection = stock.getBankDirection();
		callBack.volume = stock.getVolume();

		callBack.doSend(firstRequest);
	}

}
