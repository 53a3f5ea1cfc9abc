/*
 * Shows a pledged repo's term and day count in two labels inflated from a layout resource.
 * initView inflates the block and keeps its two labels. bindData parses the two string fields with
 * StringUtils.parseInt and writes either a formatted value or a placeholder into each label.
 * refresh clears and rebuilds the block, then binds the stored data again.
 */
package app.hq.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.codes.AppContext;
import app.codes.ChineseNumberConverter;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

public class PledgedRepoView extends LinearLayout{
	
	//回购天数
	public TextView dayText;
	
	public TextView endDayText;
	
	public LinearLayout block;
	
	public tztStockData stockData;
	
	public PledgedRepoView(Context context) {
		super(AppContext.getApplication());
		initView();
	}
	
	public void bindData(tztStockData data){
		// When the day label was not found nothing is bound and stockData is not updated, so a
		// later refresh binds whatever was stored before.
		if(dayText == null){
			return;
		}
		this.stockData = data;
		if(endDayText != null){
			// A positive term is written in Chinese numerals followed by a suffix; zero or a
			// negative parsed value shows a dash placeholder.
			if(StringUtils.parseInt(data.getStock_PledgedRepo_RepoTerm()) > 0){
				String string = ChineseNumberConverter.toChinese(StringUtils.parseInt(data.getStock_PledgedRepo_RepoTerm()));
				endDayText.setText(string+"天期");
			}else{
				endDayText.setText("--");
			}
		}
		
		if(dayText != null){
			// The raw day string, not the parsed number, is shown in the rise color; a
			// non-positive value shows the placeholder in the common text color.
			if(StringUtils.parseInt(data.getStock_PledgedRepo_Day()) > 0){
				dayText.setText(data.getStock_PledgedRepo_Day()+"天");
				dayText.setTextColor(ResourceUtils.getColor4(null, "tzt_v23_rise_color"));
			}else{
				dayText.setText("--");
				dayText.setTextColor(ResourceUtils.getColor4(null, "tzt_v23_comm_text_color"));
			}
		}
	}
	
	public void refresh(){
		removeAllViews();
		initView();
		bindData(stockData);
	}
	
	public final void initView(){
		block = (LinearLayout)LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId(null, "tzt_v23_trendtechdetail_pledgedrepo"), null);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.rightMargin = params.leftMargin = ResourceUtils.intDpToPx(4);
		block.setLayoutParams(params);
		dayText = (TextView)block.findViewById(ResourceUtils.getViewId(null, "tzt_pledgedrepodayview"));
		endDayText = (TextView)block.findViewById(ResourceUtils.getViewId(null, "tzt_pledgedrepoenddayview"));
		addView(block);
	}
}
