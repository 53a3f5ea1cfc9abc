/*
 * Shows a stock's science-and-technology board details in three labels inflated from a layout
 * resource. initView inflates the block, keeps references to its labels and adds the block as a
 * child. bindData then reads the stock's trade-flag value and picks each label's text from
 * StockDataParser checks. refresh rebuilds the views and binds the last stored stock data again,
 * so bindData must have run before it.
 */
package app.hq.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.quote.StockDataParser;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

/**
 * 科创板模块
 */
public class KcBlockView extends LinearLayout{
	
	public TextView typeText;//科创板类型
	
	public TextView profitText;//盈利状态
	
	public TextView sameRightText;//同股同权
	
	public LinearLayout kcBlock;
	
	public tztStockData stockData;
	
	public KcBlockView(Context context) {
		// The view is built on the application context; the context argument is not used.
		super(AppContext.getApplication());
		initView();
	}
	
	public void bindData(tztStockData data){
		this.stockData = data;
		if(typeText != null){
			// A board stock that is also flagged as CDR or innovation gets the CDR label, and a
			// board stock with neither gets the plain stock label; for any other stock the type
			// text is left as it was.
			if(StockDataParser.isKcBlock(data.getStock_hk_canTradeFlag()) && (StockDataParser.isCdr(data.getStock_hk_canTradeFlag()) || 
					StockDataParser.isInnovation(data.getStock_hk_canTradeFlag()))){
				typeText.setText("科创板CDR");
			}else if(StockDataParser.isKcBlock(data.getStock_hk_canTradeFlag()))
				typeText.setText("科创板股票");
		}
		
		if(profitText != null){
			// The profit label depends only on isFlag23Zero: when it holds the stock is shown as
			// profitable, in every other case as not yet profitable.
			if (StockDataParser.isFlag23Zero(data.getStock_hk_canTradeFlag())) {
				profitText.setText("已盈利");
			} else {
				profitText.setText("尚未盈利");
			}
		}
		
		if(sameRightText != null){
			if (StockDataParser.isFlag24Zero(data.getStock_hk_canTradeFlag())) {
				sameRightText.setText("同股同权");
			} else {
				sameRightText.setText("同股不同权");
			}
		}
	}
	
	public void refresh(){
		// Children are removed first so that re-inflating does not add a second block next to the
		// old one.
		removeAllViews();
		initView();
		bindData(stockData);
	}
	
	public final void initView(){
		kcBlock = (LinearLayout)LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId(null, "tzt_v23_trendtechdetail_kcblock"), null);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.rightMargin = params.leftMargin = ResourceUtils.intDpToPx(4);
		kcBlock.setLayoutParams(params);
		typeText = (TextView)kcBlock.findViewById(ResourceUtils.getViewId(null, "tzt_kcblock_type_txt"));
		profitText = (TextView)kcBlock.findViewById(ResourceUtils.getViewId(null, "tzt_kcblock_profit_txt"));
		sameRightText = (TextView)kcBlock.findViewById(ResourceUtils.getViewId(null, "tzt_kcblock_sameright_txt"));
		
		addView(kcBlock);
	}
}
