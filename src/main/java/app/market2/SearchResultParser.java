/*
 * Parses a search reply of delimiter-separated records into SearchResultItem objects. Records are
 * split on RECORD_SEPARATOR and items on ITEM_SEPARATOR. Each item is assigned by position through
 * SEARCH_FIELDS to setSearchField, which writes the item's single-letter fields and derives market
 * and type values from the stock ID and hktype.
 */
package app.market2;

import android.text.TextUtils;

import app.net.model.SearchResponse;

import com.drateto.core.SearchResultItem;

import java.util.ArrayList;

public class SearchResultParser {
    /**
     * Item j of a record is handled as SEARCH_FIELDS[j]. Items beyond the sixth are ignored.
     */
    public static final String[] SEARCH_FIELDS = {
            "stockID", "name", "pinyin", "subtype", "hktype", "st"
    };

    public static SearchResponse parseSearchResults(String resultStr) {
        SearchResponse response = new SearchResponse();
        response.results = new ArrayList<SearchResultItem>();
        if (resultStr != null && resultStr.length() != 0) {
            // String.split drops trailing empty strings. Input without any separator yields one
            // record.
            String[] records = resultStr.split(Separators.RECORD_SEPARATOR);
            if (records.length > 0) {
                for (String record : records) {
                    SearchResultItem result = new SearchResultItem();
                    String[] items = record.split(Separators.ITEM_SEPARATOR);

                    for (int j = 0; j < items.length; j++) {
                        if (j < SEARCH_FIELDS.length) {
                            try {
                                // A failing field is logged and skipped, and the remaining fields
                                // of the record still get parsed.
                                setSearchField(SEARCH_FIELDS[j], result, items[j]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Overrides e with the segment between the first and second dot. For example,
                    // "a.b.c" gives "b", while setSearchField had stored "b.c".
                    String marketList = result.a;
                    if (marketList != null && marketList.indexOf('.') >= 0) {
                        result.e = marketList.split("\\.", -1)[1];
                    }
                    response.results.add(result);
                }
            }
        }
        return response;
    }

    public static void setSearchField(String field, SearchResultItem result, String value) {
        switch (field) {
            case "stockID": {
                result.a = value;
                if (!TextUtils.isEmpty(value)) {
                    // Takes the text after the first dot. With no dot, indexOf gives -1, so the
                    // whole value is used. For example, "00700.hk" gives "hk", which also sets f
                    // to "hk" and g to "0".
                    String market = value.substring(value.indexOf(".") + 1, value.length());
                    result.e = market;
                    switch (market) {
                        case "hk":
                            result.f = market;
                            result.g = "0";
                            break;
                        default:
                            result.f = market;
                            break;
                    }

                }
            }
            break;
            case "subtype": {
                result.c = value;
                break;
            }
            case "hktype": {
                // hktype comes after stockID in field order, so it can override g. For example,
                // "1,1" gives "3", "1,0" gives "1", "0,1" gives "2", and a single "HH" sets f to
                // "hh" and g to "1".
                String[] hkTypes = value.split(",");
                if (hkTypes.length > 1) {
                    if ("1".equals(hkTypes[0])) {
                        result.g = "1";
                    }
                    if ("1".equals(hkTypes[1])) {
                        if ("1".equals(result.g)) {
                            result.g = "3";
                        } else {
                            result.g = "2";
                        }
                    }
                } else {
                    if ("HH".equals(hkTypes[0])) {
                        result.f = "hh";
                        result.g = "1";
                    } else if ("HZ".equals(hkTypes[0])) {
                        result.f = "hz";
                        result.g = "2";
                    }
                }
                break;
            }
            case "pinyin": {
                result.d = value;
                break;
            }
            case "st": {
                result.h = value;
                break;
            }
            case "name": {
                result.b = value;
                break;
            }
            default:
                break;
        }
    }
}
