/*
 * Asks the quote server for a page of radar entries and turns the answer into Item objects for the
 * subclass. addCommonParams writes the paging window and stock filter from startPos, maxCount and
 * stockCodes, so those fields take effect only if they are set before it runs. When the answer
 * arrives, onResult calls parseItems, which pairs each Grid data row with the entries at the same
 * position in NewMarketNo and StockProp and in the decoded colour table. A parse failure is logged
 * and reported as an empty list, so onQuoteResult is called once per answer either way.
 */
package app.quote.rank;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;
import android.util.Base64;

import com.control.utils.Pub;
import com.control.utils.addressManager.tztLinkThread;

import java.util.ArrayList;
import java.util.List;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.context.RequestContext;

/**
 * Short-term radar: the latest sharp moves of the market, or of the stocks in stockCodes
 * ("code|type,"), newest first. Each Grid row is time | name | kind of move | volume | code;
 * NewMarketNo and StockProp are '|' lists by row and BinData holds one colour byte per cell.
 */
public abstract class QuoteModel extends LinkRequest {
    /**
     * The action number passed to LinkRequest with the HQ link type; every radar request goes out
     * under it.
     */
    public static final int ACTION = 20195;

    /** One radar entry. */
    public static class Item {
        public String time = "", name = "", trade = "", volume = "", code = "", mark = "", extraInfo = "";
        public int type, subType;
        /**
         * The colour an Item keeps when BinData is absent or too short to reach its cell.
         */
        public int color = Pub.colorBorder;

        public String getTime() { return time; }
        public String getName() { return name; }
        public String getTrade() { return trade; }
        public String getVolume() { return volume; }
        public String getCode() { return code; }
        public String getMark() { return mark; }
        public String getExtraInfo() { return extraInfo; }
        public int getType() { return type; }
        public int getSubType() { return subType; }
        public int getColor() { return color; }
    }

    /**
     * Sent as StartPos and MaxCount in decimal text, so together they select the window of entries
     * the server returns.
     */
    public int startPos = 0;
    public int maxCount = 50;
    /**
     * Sent unchanged as StockCode; left empty, the request is not narrowed to listed stocks.
     */
    public String stockCodes = "";
    public List<Item> items = new ArrayList<>();

    public QuoteModel(@NonNull RequestContext ctx) {
        super(ACTION, tztLinkThread.LinkType.HQ, ctx);
    }

    public abstract void onQuoteResult(LinkRequest request, List<Item> items);

    /**
     * Replaces the reference only; later changes to the caller's list show through items.
     */
    public void setRadarList(List<Item> list) {
        items = list;
    }

    @Override
    public void onResult(LinkRequest request) {
        // Starts empty so that onQuoteResult still gets a non-null list when parseItems throws.
        List<Item> list = new ArrayList<>();
        try {
            list = parseItems(request);
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        onQuoteResult(request, list);
    }

    public List<Item> parseItems(LinkRequest request) throws Exception {
        List<Item> list = new ArrayList<>();
        String grid = request.answer.GetString("Grid");
        // An ErrorNo of zero or below, or an empty Grid, counts as no data and returns the empty
        // list before any other field is read.
        if (request.answer.GetInt("ErrorNo") <= 0 || StringUtils.isEmpty(grid)) {
            return list;
        }
        String[][] rows = StringUtils.parseGrid(grid);
        String[] types = StringUtils.split(request.answer.GetString("NewMarketNo"), '|');
        String[] props = StringUtils.split(request.answer.GetString("StockProp"), '|');
        byte[] bin = request.answer.GetBytes("BinData");
        int[] colors = null;
        if (bin != null) {
            bin = Base64.decode(bin, 0, bin.length, Base64.DEFAULT);
            // The first two decoded bytes are skipped; Math.max turns a table of 0, 1 or 2 bytes
            // into an empty one instead of a negative array size.
            int[] codes = new int[Math.max(0, bin.length - 2)];
            for (int i = 0; i < codes.length; i++) {
                // Masking with 0xFF turns Java's signed byte into 0..255, so a byte of -1 becomes
                // 255 rather than a negative code.
                codes[i] = bin[i + 2] & 0xFF;
            }
            colors = new StockListParser(null).toColors(codes);
        }
        // Row 0 is the header; the metadata lists and colours are read at row - 1 and row.
        for (int r = 1; r < rows.length; r++) {
            String[] cells = rows[r];
            // A row with fewer than five cells is skipped, but r still advances, so the later rows
            // keep their own metadata entries.
            if (cells.length < 5) {
                continue;
            }
            Item item = new Item();
            item.time = cells[0];
            item.name = cells[1];
            item.trade = cells[2];
            item.volume = cells[3];
            item.code = cells[4];
            // A short or missing NewMarketNo list leaves type at 0 instead of failing the whole
            // parse.
            if (types != null && r - 1 < types.length) {
                item.type = StringUtils.parseInt(types[r - 1]);
            }
            if (props != null && r - 1 < props.length) {
                item.mark = props[r - 1];
            }
            // Cells are counted row by row, the header included, and column 2 is the kind-of-move
            // cell; with a five-column header, row 1 reads colours[7] and row 2 reads colours[12].
            int at = r * rows[0].length + 2;
            if (colors != null && at < colors.length) {
                item.color = colors[at];
            }
            list.add(item);
        }
        return list;
    }

    @Override
    public void addCommonParams() {
        super.addCommonParams();
        try {
            // A failure while setting a parameter is only logged, so the request still goes out
            // with the parameters already set.
            SetString("StartPos", "" + startPos);
            SetString("MaxCount", "" + maxCount);
            SetString("StockCode", stockCodes);
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }
}
