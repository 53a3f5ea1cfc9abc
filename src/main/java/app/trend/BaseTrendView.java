/*
 * Declares the contract for a stock trend chart view. Callers bind quote data through
 * bindTrendData or setTrendData and ask for redraws with refreshTrend. They control a line-drawing
 * overlay through flags, graphic setters and toolbar data. The view also exposes its hosting
 * Activity, layout, bitmap and stock data, and answers whether a date, or a stock at a given
 * period, is supported.
 */
package app.trend;

import android.app.Activity;

import com.control.utils.tztStockStruct;
import com.hq.trendtech.layout.tztTrendBitmapBase;
import com.hq.trendtech.layout.tztTrendLayoutBase;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

import app.chart.BaseGraphic;
import app.codes.LinkRequest;
import app.kline.draw.DrawLineLayer;
import app.market.model.StockPageData;
import app.quote.StockDataParser;
import app.trend.api.ToolbarActions;

import java.util.List;

public interface BaseTrendView {
     void resetDrawLine();
          void bindTrendData(LinkRequest linkRequest, StockDataParser stockDataParser);
     void refreshTrend();
     void clearDrawLine();
     void setTrendData(String[][] data, int[] ItemlongValue, boolean bString);
     public tztTrendLayoutBase getTrendLayoutBase();
     public tztTrendBitmapBase getTrendBitmap();
     public Activity getActivity();
     public DrawLineLayer getLandscapeDrawLinePresenter();
     public tztStockData getStockData();
     public boolean getIsCanDrawLine();
     public boolean getIsShowDrawLine();
     public boolean getIsScroll();
     public void setIsCanDrawLine(boolean b);
     public void setDrawLineShown(boolean b);
     public ToolbarActions getDrawLineCallBack();
     public void setSelecctToolbarIndexData(tztShiChangStockListStruct tztShiChangStockListStruct);
     public void setToolbarIndexData(List<tztShiChangStockListStruct> data);
     public void setDrawLineInfo(boolean isShow, BaseGraphic graphic);
     /**
      * The unicode, begin and count arguments here pass a batch of graphics, while setDrawLine
      * takes a single graphic.
      */
     public void setDrawLines(String unicode, int begin, int count, List<BaseGraphic> lineList);
     public void setDrawLine(BaseGraphic graphic);
     public StockPageData getFundFlowBean();
     public boolean isDateAvailable(long date);
     public boolean isStockSupported(tztStockStruct stock, int period);
     public void setScrollEnabled(boolean b);
     public boolean isLandscape();
}
