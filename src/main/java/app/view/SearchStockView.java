/*
 * Search view contract: it exposes its input field and keyword, clears the input, and receives
 * search results together with a LinkRequest.
 */
package app.view;

import com.control.widget.tztEditText;
import com.rentarex.hq.paihang.bean.tztSearchStockBean;

import java.util.List;

import app.codes.LinkRequest;
import app.context.ActivityHost;

/**
 * 搜索股票视图接口
 */
public interface SearchStockView extends ActivityHost {
    tztEditText getInputView();
    String getKeyword();
    void clearInput();
    void showResults(LinkRequest request, List<tztSearchStockBean> results);
}
