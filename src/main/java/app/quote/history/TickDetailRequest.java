/*
 * Requests tick-by-tick trade details for one stock (action 20129) and turns the answer into a
 * QuoteState holding one ConfigRecord per 12-byte record. Callers set the code, market, start,
 * count and direction; addCommonParams sends them, and onResult builds the result and passes it to
 * onTickDetail. buidRecord decodes each record into display texts and colours, using the previous
 * close and hand size from the answer header. Both error paths call onDataReady after the base
 * handling, so subclasses hear of failures too; onResult does not call it.
 */
package app.quote.history;

import PrineVo.tztAjaxLog;

import TelneTia.HS2013;

import android.support.annotation.NonNull;
import android.util.Base64;

import com.control.utils.Pub;
import com.control.utils.addressManager.tztLinkThread;
import com.control.utils.tztStockStruct;

import app.market.model.QuoteState;
import app.quote.ConfigRecord;

import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

import app.context.RequestContext;

import java.util.ArrayList;
import java.util.List;

public abstract  class TickDetailRequest extends LinkRequest
{
    public TickDetailRequest(@NonNull RequestContext ctx)
    {
        this(ctx,0);
    }
    public TickDetailRequest(@NonNull RequestContext ctx, int flag)
    {
        super(20129,tztLinkThread.LinkType.HQ,ctx,flag);
    }

    public String stockCode="";
    public int   marketNo;
    public int    startPos=0;
    /**
     * Default page size of 50 records, sent as MaxCount.
     */
    public int    maxCount=50;
    public int    direction=0;

    public void setStockCode(String v) { stockCode=v; }
    public void setMarketNo(int v)     { marketNo=v; }
    public void setStartPos(int v)     { startPos=v; }
    public void setMaxCount(int v)     { maxCount=v; }
    public void setDirection(int v)    { direction=v; }

    @Override
    public void showLinkError(LinkRequest req)
    {
        super.showLinkError(req);
        onDataReady();
    }

    public abstract void onTickDetail(LinkRequest req, QuoteState r);
    public abstract void onDataReady();

    @Override
    public void onResult(LinkRequest req)
    {
        // A parse or callback exception is logged and dropped, in which case onTickDetail is not
        // called.
        try {
            QuoteState r=buildTickDetailResult(req);
            onTickDetail(req,r);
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
            SetString("StartPos",""+startPos);
            SetString("MaxCount",""+maxCount);
            SetString("Direction",""+direction);
            SetString("AccountIndex","2");
        }catch(Exception ex){
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
        }
    }

    @Override
    public void onError(Object sender, HS2013 addr, String error)
    {
        super.onError(sender, addr, error);
        onDataReady();
    }

    /**
     * Treats values up to 9999 as hour and minute, and larger values as hour, minute and second,
     * padding each part to two digits. For example, 930 gives "09:30", 93015 gives "09:30:15" and
     * 145901 gives "14:59:01".
     */
    public final String formatTime(int bcdTime)
    {

        int x=bcdTime/100;
        String h=Integer.toString(x);
        x=bcdTime%100;
        String m=Integer.toString(x);
        String s=null;

        if(bcdTime>9999) {
            x = bcdTime / 10000;
            h = Integer.toString(x);
            x = (bcdTime/100)%100;
            m = Integer.toString(x);
            s = Integer.toString(bcdTime%100);
        }

        if(h.length()<2)
            h="0" + h;
        if(m.length()<2)
            m="0" + m;
        if(s!=null && s.length()<2)
            s="0" + s;
        return h + ":" + m + (s==null? "" : (":" + s));
    }

    // one 12 byte record: time (3), price (4), volume (4), direction (1)
    private ConfigRecord buidRecord(byte[] buffer, int cursor,
                                      int pricePoint,int priceRange,
                                         int prevClose,int volPerHand, LinkRequest req)
    {
        ConfigRecord r = new ConfigRecord();

        //成交时分
        r.setHour(buffer[cursor]); cursor++;

        r.setMinute(buffer[cursor]); cursor++;

        r.setSecond(buffer[cursor]); cursor++;
        // The three bytes are recombined as HHMMSS, so 9, 30 and 5 give 93005 and the text
        // "09:30:05".
        r.setTimeText(formatTime(
                (buffer[cursor-3]*10000)
                + (buffer[cursor-2]*100)
                + (buffer[cursor-1])
        ));

        r.setTimeColor(ResourceUtils.getColor4(null, "tzt_gravy"));

        //成交价格
        int currentPrice= req.readBcd(buffer,cursor,4);cursor+=4;

        //成交价格
        if (currentPrice > prevClose)
            r.setPriceColor(Pub.colorRed);
        else if (currentPrice < prevClose)
            r.setPriceColor(Pub.colorGreen);
        else
            r.setPriceColor(Pub.colorFlat);

        r.setPriceText(StringUtils.formatValue(
                currentPrice,
                priceRange,pricePoint));

        //成交数量
        int v= req.readBcd(buffer,cursor,4);cursor+=4;

        // A positive volume smaller than one hand still shows as "1"; any other volume is
        // formatted with the hand size as its unit.
        if(v>0&&v<volPerHand)
            r.setVolumeText("1");
        else
            r.setVolumeText( StringUtils.formatValue(v,volPerHand,0));

        //买卖方向
        switch(buffer[cursor]){
            case 0:
                r.setDirectionText("\u4e70");
                break;
            case 1:
                r.setDirectionText("\u5356");
                break;
            case 2:
                r.setDirectionText("\u4e70\u64a4");
                break;
            case 3:
                r.setDirectionText("\u5356\u64a4");
                break;
            default:
                r.setDirectionText("--");
                break;
        }
        r.setDirection(buffer[cursor]);
        if(buffer[cursor]==0||buffer[cursor]==2){
            r.setVolumeColor(Pub.colorRed);
            r.setDirectionColor(Pub.colorRed);
        }else{
            r.setVolumeColor(Pub.colorGreen);
            r.setDirectionColor(Pub.colorGreen);
        }
        //撤单
        if(buffer[cursor]==2||buffer[cursor]==3){
            r.setCancelled(true);
        }else{
            r.setCancelled(false);
        }

        return r;
    }

    public final QuoteState buildTickDetailResult(LinkRequest req) throws Exception
    {
        QuoteState r = new QuoteState();

        // Action 32 returns an empty state without reading the answer.
        if(req.action==32)
            return r;

        req.answer.GetInt("stocktype");
        int marketNo= req.answer.GetInt("NewMarketNo");
        int accountType = req.answer.GetInt("AccountIndex");
        // A positive AccountIndex (the request sends 2) loads stock data into the state's buffer,
        // using an empty name.
        if(accountType > 0) {
            r.getBuffer().loadStock(req, new tztStockStruct("", req.request.GetString("StockCode"), marketNo));
        }

        int lastPriceRange = req.answer.GetInt("PriceUnit");
        r.setEndRow(lastPriceRange);/*PriceUnit*/
        int pricePoint= req.answer.GetInt("PricePoint");
        r.setCursor(pricePoint);/*PriceDigital*/
        int prevClose= req.answer.GetInt("YClosePrice");
        r.setPageCount(prevClose);
        int volPerHand= req.answer.GetInt("VolPerHand");
        r.setStartRow(volPerHand);

        r.setRowCount(req.answer.GetInt("maxcount"));
        int startPos= req.answer.GetInt("startpos");
        int ErrorNo = req.answer.GetInt("ErrorNo");

        // A positive ErrorNo is added to startpos to give the total row count, so startpos 50 and
        // ErrorNo 30 give 80. Otherwise the total is 0.
        if(ErrorNo > 0){
            r.setTotalRows(startPos+ErrorNo);
        }else{
            r.setTotalRows(0);
        }

        byte[] buffer = req.answer.GetBytes("Grid2");
        if(buffer!=null)
            buffer= Base64.decode(buffer, 0, buffer.length, Base64.DEFAULT);
        int length= buffer==null?-1:buffer.length;
        if(length<0)
            return r;
        // Empty decoded data, or decoded data of 100000 bytes or more, yields no items.
        if(length==0||length>=100000)
            return r;
        // Bytes after the last full 12-byte record are ignored, so 30 bytes give 2 records and
        // fewer than 12 bytes give none.
        int rows=(length)/12;
        if(rows<=0)
            return r;

        if(rows>0) {
            List<ConfigRecord> buf = new ArrayList<>();
            int position=0;
            for (int row = 0; row < rows; row++) {
                ConfigRecord item=buidRecord( buffer, position,
                        pricePoint,lastPriceRange,
                        prevClose,volPerHand,req);
                buf.add(item);
                position+=12;
            }
            r.setItems(buf);
        }

        return r;
    }

}
