package app.net.model;

import com.drateto.core.SearchResultItem;

import java.util.ArrayList;

/**
 * Search response that pairs the query keyword with its list of result items.
 */
public class SearchResponse extends BaseResponse {
    public String keyword;
    public ArrayList<SearchResultItem> results;

    @Override
    public String toString() {
        // Building the string calls each result's toString; any exception this raises is caught,
        // and its text is returned instead.
        try {
            return "SearchResponse{" +
                    "keyword='" + keyword + '\'' +
                    ", results=" + results +
                    '}';
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
    }
}
