package base;

import com.control.utils.tztStockStruct;

import app.page.PageHost;

/** A page that has the quote push follow the stock it shows (the stock detail pager). */
public interface PushStockHost {
    boolean isCanRefreshTimer(PageHost pushHost, int request);

    void setPushStockList(PageHost pushHost, tztStockStruct stock, int mode);
}
