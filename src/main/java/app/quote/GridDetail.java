package app.quote;

import java.util.HashMap;
import java.util.Map;

import app.codes.LinkRequest;
import app.codes.StringUtils;

/**
 * An option's detail (answer to 20413): a Grid of "label|value" rows after its header. The
 * underlying ("标的") is what the detail pages load next; it is empty for other instruments.
 */
public class GridDetail {
    public Map<String, String> values = new HashMap<>();
    public String stockCode = "";
    public String stockName = "";

    public void parse(LinkRequest request) {
        if (request == null || request.answer == null) {
            return;
        }
        String[][] grid = StringUtils.parseGrid(request.answer.GetString("Grid"));
        for (int i = 1; i < grid.length; i++) {
            if (grid[i].length > 1) {
                values.put(grid[i][0], grid[i][1]);
            }
        }
        stockCode = values.containsKey("标的") ? values.get("标的") : "";
        stockName = values.containsKey("标的名称") ? values.get("标的名称") : "";
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }
}
