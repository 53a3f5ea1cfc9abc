/*
 * Requests order-book data for one stock (action 20135) and turns the binary answer into a
 * DetailData for the subclass callback. Callers set the public fields, addCommonParams copies them
 * into the request, and onResult runs buildOrderBook and passes the result to onOrderBookResult.
 * buildOrderBook reads header values, then a separator-split BinData block holding the stock name
 * and the previous price. It then reads two Base64 tables of BCD values: 8-byte Grid rows become
 * OrderRecord items, and 12-byte BuySell rows become TradeRecord points sorted by price, highest
 * first. Volumes are shown in units of volUnit, which comes from the parsed stock data when that
 * data is present.
 */
package app.quote.history;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;
import android.util.Base64;

import com.control.utils.addressManager.tztLinkThread;
import com.control.utils.tztStockStruct;

import app.market.model.DetailData;
import app.quote.OrderRecord;
import app.quote.TradeRecord;

import app.codes.LinkRequest;
import app.codes.StringUtils;

import app.context.RequestContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 盘口数据
 * 对应新接口号：20135
 */
public abstract class OrderBookRequest2 extends LinkRequest
{
    public OrderBookRequest2(@NonNull RequestContext ctx)
    {
        this(ctx,0);
    }
    public OrderBookRequest2(@NonNull RequestContext ctx, int flag)
    {
        super(20135, tztLinkThread.LinkType.HQ,ctx,flag);
    }

    public String stockCode="";
    public int    marketNo;
    public String level="";
    public String retType="";
    public int    startPos=0;
    /**
     * Sent as MaxCount. The answer's maxcount, not this field, caps how many rows buildOrderBook
     * decodes.
     */
    public int    maxCount=2000;//每次最大2000
    /**
     * Not sent with the request. buildOrderBook copies it unchanged into the result's padding, so
     * callers must set it before the answer is parsed.
     */
    public int    totalCount;

    public void setStockCode(String v) { stockCode=v; }
    public void setMarketNo(int v)     { marketNo=v; }
    public void setTotalCount(int v)   { totalCount= v; }
    public void setLevel(String level) { this.level = level; }
    public void setRetType(String retType) { this.retType = retType; }

    public abstract void onOrderBookResult(LinkRequest req, DetailData r);

    @Override
    public void onResult(LinkRequest req)
    {
        // Any exception from parsing or from the callback is logged and dropped, so a malformed
        // answer means onOrderBookResult is not called.
        try {
            DetailData r=buildOrderBook(req);
            onOrderBookResult(req,r);
        }catch(Exception ex){
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
        }
    }

    @Override
    public void addCommonParams()
    {
        link=tztLinkThread.getLink(Action,marketNo);
        super.addCommonParams();

        try {
            SetString("StockCode",stockCode);
            SetString("NewMarketNo",""+marketNo);
            SetString("StartPos",""+startPos);
            SetString("MaxCount",""+maxCount);
            // Sent as 2. A positive AccountIndex in the answer makes buildOrderBook parse full
            // stock data, which then supplies the volume unit.
            SetString("AccountIndex","2");//AccountIndex
            SetString("Level", level);
            SetString("RetType", retType);
        }catch(Exception ex){
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
        }
    }

    public final DetailData buildOrderBook(LinkRequest req) throws Exception
    {
        DetailData r = new DetailData();
        // An action of 32 yields an empty DetailData, and no answer fields are read.
        if(req.action==32)
            return r;
        req.answer.GetInt("stocktype");
        int marketNo= req.answer.GetInt("NewMarketNo");
        r.setLeft(marketNo);
        int maxcount= req.answer.GetInt("maxcount");
        r.setBottom(maxcount);
        int lastPriceRange = req.answer.GetInt("PriceUnit");
        r.setHeight(lastPriceRange);
        byte[] buffer = req.answer.GetBytes("BinData");
        int length = buffer == null ? -1 : buffer.length;
        // Without BinData the result holds only the market, maxcount and price unit; the volume
        // unit, both tables and the padding are skipped.
        if(length<0)
            return r;

        int offsetStar=0;
        int offsetEnd= LinkRequest.findSeparator(buffer,offsetStar);
        // The stock name runs from the start of BinData to the first separator, and offsetStar
        // then moves past that separator.
        String StockName= new String(buffer, offsetStar, (offsetEnd - offsetStar)).trim();

        offsetStar= offsetEnd+1;
        if( req.answer.GetInt("AccountIndex")>0){
            tztStockStruct stockInfo_1 = new tztStockStruct(StockName, req.request.GetString("StockCode"), marketNo);
            r.getStyle().parseStockData(req,stockInfo_1);
        }

        //prePrice
        offsetEnd= LinkRequest.findSeparator(buffer,offsetStar);
        // The second segment, up to the next separator, is Base64 text. offsetStar is reset to 0
        // because the reads below address the decoded block: its first 4 BCD bytes are the
        // previous price and its fifth byte is the digit count.
        byte[] blocBuffer = Base64.decode(buffer, offsetStar,offsetEnd-offsetStar, Base64.DEFAULT);
        offsetStar=0;
        int prePrice= req.readBcd(blocBuffer,offsetStar,4);//prePrice
        r.setRight(prePrice);
        int preDigit= req.readBcd(blocBuffer,4,1);
        r.setTop(preDigit);
        int volUnit= req.answer.GetInt("volume");
        if(r.getStyle().getStockData() != null){
            volUnit=r.getStyle().getStockData().GetStockVolumHand();
        }

        // Clamped to at least 1 so that the volume divisions below never divide by zero.
        if(volUnit<1)
            volUnit=1;
        r.setWidth(volUnit);
        buffer = req.answer.GetBytes("Grid");
        if(buffer!=null)
            buffer= Base64.decode(buffer, 0, buffer.length, Base64.DEFAULT);
        length= buffer==null?-1:buffer.length;
        if(length>0){
            int rows;
            // Each Grid row is 8 bytes, price then volume, and any leftover bytes are ignored.
            // With 100 decoded bytes and maxcount 10, rows is min(10, 12) = 10. A maxcount below 1
            // removes the cap.
            if(maxcount<1)
                rows=length/8;
            else
                rows=Math.min(maxcount, length/8);
            if(rows>0){
                List<OrderRecord> buf = new ArrayList<>();
                long MaxOrderTime=0;
                offsetStar=0;
                for(int row=0;row<rows;row++){
                    OrderRecord item =new OrderRecord();
                    int orderPrice= req.readBcd(buffer,offsetStar,4);offsetStar+=4;
                    item.setSide(orderPrice);
                    String score= StringUtils.formatValue(orderPrice,lastPriceRange,preDigit);
                    item.setOrderNo(score);
                    int volume= req.readBcd(buffer,offsetStar,4);offsetStar+=4;
                    item.setOrderTime(volume);
                    // Integer division happens before formatting, so volume 1550 with volUnit 100
                    // shows as 15.
                    score=""+StringUtils.formatNumber(volume/volUnit,0,2,false);
                    item.setOrderCode(score);

                    //compite the max Volume size
                    if(MaxOrderTime<volume)
                        MaxOrderTime =volume;
                    buf.add(item);
                }
                r.setItems(buf);
            }
        }

        buffer = req.answer.GetBytes("BuySell");
        if(buffer!=null)
            buffer= Base64.decode(buffer, 0, buffer.length, Base64.DEFAULT);
        length= buffer==null?-1:buffer.length;
        if(length>0){
            int rows;
            // BuySell rows are 12 bytes: price, volume and deal volume, each 4 BCD bytes. The same
            // maxcount cap applies as for Grid.
            if(maxcount<1)
                rows=length/12;
            else
                rows=Math.min(maxcount, length/12);
            if(rows>0){
                List<TradeRecord> buf = new ArrayList<>();
                int displayMaxSize=0;
                int MaxVolSize=0;
                offsetStar=0;
                for(int row=0;row<rows;row++){
                    TradeRecord item =new TradeRecord();
                    int deal_price= req.readBcd(buffer,offsetStar,4);offsetStar+=4;
                    item.setSide(deal_price);
                    String score= StringUtils.formatValue(deal_price,lastPriceRange,preDigit);
                    // displayMaxSize ends up as the length of the longest formatted price text,
                    // and is later stored as the result's scale.
                    if(displayMaxSize<score.length())
                        displayMaxSize=score.length();
                    item.setOrderNo(score);
                    //Vol size
                    int volume= req.readBcd(buffer,offsetStar,4);offsetStar+=4;
                    item.setTradeTime(volume);
                    score=""+StringUtils.formatNumber(volume/volUnit,0,2,false);
                    item.setTradeCode(score);
                    // MaxVolSize tracks the largest value in both volume columns across all rows
                    // and becomes the result's offset.
                    if(MaxVolSize<volume)
                        MaxVolSize=volume;

                    int deal_vol= req.readBcd(buffer,offsetStar,4);offsetStar+=4;
                    item.setTradeQty(deal_vol);
                    score=""+StringUtils.formatNumber(deal_vol/volUnit,0,2,false);
                    item.setTradePrice(score);
                    if(MaxVolSize<deal_vol)
                        MaxVolSize=deal_vol;

                    buf.add(item);
                }

                r.setScale(displayMaxSize);
                r.setOffset(MaxVolSize);

                //sort descending
                Collections.sort(buf, new DescendingVolumeComparator());

                r.setPoints(buf);
            }
        }

        r.setPadding(totalCount);
        return r;
    }

    /**
     * Orders TradeRecords by getSide, which holds the raw BCD price, larger first. Equal prices
     * compare as 0, and Collections.sort is stable, so such records keep their read order. Any
     * other element type fails the cast with ClassCastException.
     */
    public class DescendingVolumeComparator implements Comparator{
        @Override
        public int compare(Object arg0, Object arg1) {
            TradeRecord item1 = (TradeRecord) arg0;
            TradeRecord item2 = (TradeRecord) arg1;

            if (item1.getSide() > item2.getSide())
                return -1;
            else if (item1.getSide() < item2.getSide())
                return 1;
            return 0;
        }
    }
}
