/*
 * Sends a price-volume request and parses the reply into a DetailData. The header fields go onto
 * its layout fields, and the grid2 records become a list of TradeRecords. Optional pipe-separated
 * VolRange labels are then attached to those records. onResult hands the result to the subclass's
 * onData, and addCommonParams sends the code and level set through the setters.
 */
package app.quote.history;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;
import android.util.Base64;

import com.control.utils.addressManager.tztLinkThread;
import com.control.utils.tztStockStruct;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

import java.util.ArrayList;
import java.util.List;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.context.RequestContext;
import app.quote.TradeRecord;
import app.market.model.DetailData;

public abstract class PriceVolumeRequest extends LinkRequest {
    //请求代码
    public String stockCode="";
    //请求市场Type
    public int marketType;
    //请求等级
    public String level ="";
    /**
     * Not sent with the request. It is copied into the result's padding at the end of parsing.
     */
    public int pricePrecision ;

    public PriceVolumeRequest(@NonNull RequestContext context) {
        this(context, 0);
    }
    public PriceVolumeRequest(@NonNull RequestContext context, int killNum)
    {
        // The action code is fixed at 20139 on the HQ link type, and killNum is passed to the base
        // class.
        super(20139, tztLinkThread.LinkType.HQ,context,killNum);
    }

    public void setPricePrecision(int pricePrecision) {
        this.pricePrecision = pricePrecision;
    }


    public final DetailData parsePriceVolume(LinkRequest request) throws Exception
    {
        DetailData item = new DetailData();
        if (request.action == 32) { return item; }
        request.answer.GetInt("stocktype");
        int nMarket = request.answer.GetInt("NewMarketNo");

        // Market number goes to left, maxcount to bottom and PriceUnit to height.
        item.setLeft(nMarket);
        //返回的总个数
        int maxCount = request.answer.GetInt("maxcount");
        item.setBottom(maxCount);
        int nPricePrecision = request.answer.GetInt("PriceUnit");
        item.setHeight(nPricePrecision);
        //名称 + 分隔符 + base64数据
        byte[] bin = request.answer.GetBytes("BinData");
        // A missing BinData becomes -1 and returns early; a zero-length array also returns early.
        int len = bin==null?-1:bin.length;
        if (len < 1) return item;
        int pos = 0;
        int pos_delim = findSeparator(bin,pos);
        String name = new String(bin, pos, (pos_delim - pos)).trim();
        pos = pos_delim + 1;
        pos_delim = findSeparator(bin,pos);
        if(request.answer.GetInt("AccountIndex") > 0)
        {
            tztStockStruct oStock = new tztStockStruct(name, request.request.GetString("StockCode"), nMarket);
            item.getStyle().parseStockData(request, oStock);
        }

        // The decoded header holds a 4-byte value, stored as right, then a 1-byte value, stored as
        // top.
        byte[] levelData = Base64.decode(bin, pos, pos_delim - pos, Base64.DEFAULT);
        pos = 0;byte intSize = 4;
        int datetime =request.readBcd(levelData, pos, intSize);item.setRight(datetime);
        int fprice = request.readBcd(levelData, pos+=intSize, 1);item.setTop(fprice);
        int ddCount = request.answer.GetInt("volume");
        // The divisor starts as the reply's volume and becomes the stock's lot size when stock
        // data was parsed. It is forced to at least 1 so the divisions below never divide by zero.
        tztStockData stkItem = item.getStyle().getStockData();if (stkItem != null) ddCount = stkItem.GetStockVolumHand();
        //数量单位至少为1
        if(ddCount < 1) ddCount = 1;
        item.setWidth(ddCount);
        byte[] gridtmp = request.answer.GetBytes("grid2");
        byte[] grid = (gridtmp==null)?null:Base64.decode(gridtmp, 0,gridtmp.length, Base64.DEFAULT);
        int size=(grid==null)?-1:grid.length;
        byte recordSize = 8;
        if(size > 0)
        {
            // With no maxcount, the record count comes from the grid size: 24 bytes give 3
            // records.
            if(maxCount < 1) maxCount = size/recordSize;
            if(maxCount > 0)
            {
                List<TradeRecord> vec =new ArrayList<>();
                int nCount = 0;
                int k = 0;
                pos=0;
                for(int index = 0; index < maxCount ; index++)
                {
                    TradeRecord sdItem = new TradeRecord();
                    nCount = request.readBcd(grid, pos, recordSize/2);
                    sdItem.setTradeTime(nCount);
                    // Each record holds two 4-byte values, and each is shown divided by the lot
                    // divisor using integer division, so 12345 with a divisor of 100 becomes 123.
                    sdItem.setTradeCode(""+ StringUtils.formatNumber(nCount / ddCount, 0, 2, false));
                    // k tracks the largest raw value of either field across all records and is
                    // stored as the offset.
                    if(k < nCount) k = nCount;
                    pos+=recordSize/2;

                    nCount = request.readBcd(grid, pos, recordSize/2);
                    sdItem.setTradeQty(nCount);
                    sdItem.setTradePrice("" + StringUtils.formatNumber(nCount / ddCount, 0, 2, false));
                    if(k < nCount) k = nCount;
                    pos+=recordSize/ 2;

                    vec.add(sdItem);
                }
                item.setScale(0);
                item.setOffset(k);
                item.setPoints(vec);
            }
        }
        String buyno = request.answer.GetString("VolRange");
        // Labels are matched to records by index, and empty labels are skipped. Labels beyond the
        // record list become zero-valued records carrying only the label. For example, "a|bb||c"
        // over 2 records labels both and appends one for "c". Total becomes the longest label
        // length, 2.
        if(!StringUtils.isEmpty(buyno))
        {
            String[] arBuy = StringUtils.split(buyno,"|");
            if(arBuy != null && item.getPoints() != null && item.getPoints().size() > 0)
            {
                int nLen = 0;
                int k = arBuy.length;
                for(int i = 0; i < k ; i++)
                {
                    if(StringUtils.isEmpty(arBuy[i])) continue;

                    if(i >= item.getPoints().size())
                    {
                        TradeRecord sdItem = new TradeRecord();
                        sdItem.setTradeNote(arBuy[i]);
                        sdItem.setTradeQty(0);
                        sdItem.setTradePrice("0");
                        sdItem.setTradeTime(0);
                        sdItem.setTradeCode("0");
                        item.getPoints().add( sdItem);
                    }
                    else {
                        item.getPoints().get(i).setTradeNote(arBuy[i]);
                    }
                    if(nLen < arBuy[i].length()) nLen = arBuy[i].length();
                }
                item.setTotal(nLen);
            }
        }
        item.setPadding(pricePrecision);
        return item;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMarketType(int marketType) {
        this.marketType = marketType;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    @Override
    public void onResult(LinkRequest request)
    {
        try{
            onData(request, parsePriceVolume(request));
        }catch (Exception e){
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    @Override
    public void addCommonParams()
    {
        // The link is resolved before the base parameters are added. Level is sent exactly as set
        // through setLevel.
        link = tztLinkThread.getLink(Action, marketType);
        super.addCommonParams();
        try {
            SetString("StockCode", this.stockCode);
            SetString("AccountIndex", "2");
            SetString("Level", level);
        }catch (Exception e){
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }
    public abstract void onData(LinkRequest request, DetailData data);
}
