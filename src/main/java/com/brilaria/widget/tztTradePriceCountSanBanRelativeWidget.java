/*
 * A version of the price-and-count trade widget that fills the limit row with a stock's two
 * bounding prices and relabels them by the stock's trade-mode flag. setZhangDieTingValue reads
 * these from a tztStockData. When StockDataParser reports market-maker transfer, it uses the max
 * and min prices with their own colours; otherwise it uses the limit prices in fixed red and
 * green. setZhangDieTingTable instead takes them from a quote table, and only outside
 * special-order pages. Arrow backgrounds use the buy drawables for one group of four page types
 * and the sell drawables for another group of four.
 */
package com.brilaria.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import app.codes.ResourceUtils;
import app.quote.StockDataParser;

import com.control.utils.Pub;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

public class tztTradePriceCountSanBanRelativeWidget extends tztTradePriceCountRelativeWidget {
	public tztTradePriceCountSanBanRelativeWidget(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public tztTradePriceCountSanBanRelativeWidget(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setZhangDieTingTable(String[][] quoteTable, int[][] quoteColors) {
		// On special-order pages nothing changes, not even the stored table. Otherwise both arrays
		// are kept in the inherited fields. zhangTingView takes cell [1][1] and dieTingView takes
		// [1][3], with text and colour read from the same position. Row 1 of each array therefore
		// needs at least four entries, or the call throws.
		if (!this.isSpecialOrderPage()) {
			this.quoteTable = quoteTable;
			this.quoteColors = quoteColors;
			zhangTingView.setText(quoteTable[1][1]);
			dieTingView.setText(quoteTable[1][3]);
			dieTingView.setTextColor(quoteColors[1][3]);
			zhangTingView.setTextColor(quoteColors[1][1]);
		}
	}

	@Override
	public void initLimitRow() {
		super.initLimitRow();
		if(callback.getPageType() == 3005 || callback.getPageType() == 3006){
			TextView buyLabel = (TextView) findViewById(ResourceUtils.getViewId(this.getContext(), "tzt_trade_linear_zhangting_dieting_zhangtinglable"));
			if(buyLabel != null){
				buyLabel.setText("上限:");
			}
			TextView sellLabel = (TextView) findViewById(ResourceUtils.getViewId(this.getContext(), "tzt_trade_linear_zhangting_dieting_dietinglable"));
			if(sellLabel != null) {
				sellLabel.setText("下限:");
			}
		}
	}

	@Override
	public int getCountEditTextViewBgResid() {
		return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_edittext_bg");
	}

	@Override
	public int getPriceEditTextViewBgResid() {
		return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_edittext_bg");
	}

	@Override
	public void setZhangDieTingValue(tztStockData stock) {
		// stock must be non-null. Market-maker stocks show the stock's own max and min prices and
		// colours. Any other flag, including an empty one, shows the limit prices in Pub.colorRed
		// and Pub.colorGreen. Each view is skipped if it is null.
		if(StockDataParser.isMarketMakerTransfer(stock.getStock_hk_canTradeFlag())){
			if(zhangTingView != null){
				zhangTingView.setText(stock.getStock_MaxPrice());
				zhangTingView.setTextColor(stock.getColor_MaxPrice());
			}
			if(dieTingView != null){
				dieTingView.setText(stock.getStock_MinPrice());
				dieTingView.setTextColor(stock.getColor_MinPrice());
			}
		}else{
			if(zhangTingView != null){
				zhangTingView.setText(stock.getStock_ZhangTingPrice());
				zhangTingView.setTextColor(Pub.colorRed);
			}
			if(dieTingView != null){
				dieTingView.setText(stock.getStock_DieTingPrice());
				dieTingView.setTextColor(Pub.colorGreen);
			}
		}
		// The labels change only when both are found. An empty flag, or one that isCentralizedBid
		// accepts, gives 上限：/下限：. Market-maker transfer gives 最高：/最低：, and any other flag gives
		// 涨停：/跌停：. Because the empty test comes first, isCentralizedBid is only ever handed a
		// non-empty flag.
		TextView buyLabel = (TextView) findViewById(ResourceUtils.getViewId(this.getContext(), "tzt_trade_linear_zhangting_dieting_zhangtinglable"));
		TextView sellLabel = (TextView) findViewById(ResourceUtils.getViewId(this.getContext(), "tzt_trade_linear_zhangting_dieting_dietinglable"));
		if(buyLabel != null && sellLabel != null) {
			if (TextUtils.isEmpty(stock.getStock_hk_canTradeFlag()) || StockDataParser.isCentralizedBid(stock.getStock_hk_canTradeFlag())) {
				buyLabel.setText("上限：");
				sellLabel.setText("下限：");
			} else if (StockDataParser.isMarketMakerTransfer(stock.getStock_hk_canTradeFlag())) {
				buyLabel.setText("最高：");
				sellLabel.setText("最低：");
			} else {
				buyLabel.setText("涨停：");
				sellLabel.setText("跌停：");
			}
		}
	}

	@Override
	public int getCountButtonBg(int index) {
		switch (callback.getPageType()) {
		case 3005:
		case 3007:
		case 3009:
		case 13016:
			if (index==0) {
				return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowbuysubbg_hkstock");
			}else {
				return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowbuyaddbg_hkstock");
			}
		case 3006:
		case 3008:
		case 3010:
		case 13017:
			if (index==0) {
				return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowsellsubbg_hkstock");
			}else {
				return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowselladdbg_hkstock");
			}
		default:
			break;
		}
		return 0;
	}

	@Override
	public int getPriceButtonBg(int index) {
		switch (callback.getPageType()) {
		case 3005:
		case 3007:
		case 3009:
		case 13016:
			if (index==0) {
				return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowbuysubbg_hkstock");
			}else {
				return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowbuyaddbg_hkstock");
			}
		case 3006:
		case 3008:
		case 3010:
		case 13017:
			if (index==0) {
				return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowsellsubbg_hkstock");
			}else {
				return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowselladdbg_hkstock");
			}
		default:
			break;
		}
		return 0;
	}
}
