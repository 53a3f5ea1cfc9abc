/*
 * Sends a tick-detail quote request and turns the reply into a QuoteList. addCommonParams builds
 * the request from the public fields, which the setters fill. onResult passes the reply through
 * parseDetail and hands the list to the subclass's onDetail. parseDetail reads a BinData header,
 * fixed-size Grid records, optional Level2Bin bytes and an optional TBT block, in that order. Both
 * link errors and server errors end in the subclass's onRefresh.
 */
package app.quote.history;

import PrineVo.tztAjaxLog;

import TelneTia.HS2013;

import android.support.annotation.NonNull;
import android.util.Base64;

import com.control.utils.addressManager.tztLinkThread;
import com.control.utils.tztStockStruct;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

import app.account.RightsInfo;
import app.codes.StockCodeUtil;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.context.RequestContext;
import app.market.model.QuoteList;

/**
 * Subclasses must supply onRefresh, called after errors, and onDetail, which receives each parsed
 * list.
 */
public abstract class DetailRequest extends LinkRequest {
    //请求代码
    public String stockCode="";
    //请求市场Type
    public int marketType;
    //请求起始位置
    public int startPos = 0;
    //请求个数
    public int maxCount = 50;
    //请求方向
    public int direction = 0;

    @Override
    public void showLinkError(LinkRequest request) {
        // The base error handling runs first, then onRefresh, the same order onError uses.
        super.showLinkError(request);
        onRefresh();
    }

    public abstract void onRefresh();

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setMarketType(int marketType) {
        this.marketType = marketType;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }
    public DetailRequest(@NonNull RequestContext context) {
        this(context, 0);
    }
    public DetailRequest(@NonNull RequestContext context, int retries)
    {
        // The action code is fixed at 20144 on the HQ link type. The one-argument constructor
        // passes 0 retries.
        super(20144, tztLinkThread.LinkType.HQ,context,retries);
    }
    //格式化时间
    public final String formatTime(int code)
    {
        // Codes up to 9999 are read as HHMM and larger ones as HHMMSS. Each part is zero-padded to
        // two digits, so 930 gives "09:30" and 93015 gives "09:30:15".
        int iHour,iMinute;
        int iSecond;
        String mHour=null,mMinute=null,mSecond=null;
        iHour=code/100;
        mHour=Integer.toString(iHour);
        iMinute=code%100;
        mMinute=Integer.toString(iMinute);
        // Recomputes hour and minute for the six-digit form, overwriting the HHMM split done
        // above.
        if (code > 9999)
        {
            iHour=code/10000;
            mHour=Integer.toString(iHour);
            iMinute=code/100;
            iMinute=iMinute%100;
            mMinute=Integer.toString(iMinute);
            iSecond=code%100;
            mSecond=Integer.toString(iSecond);
        }
        if (mHour.length()<2) mHour="0"+mHour;
        if (mMinute.length()<2) mMinute="0"+mMinute;
        if(mSecond!=null)
        {
            if (mSecond.length()<2) mSecond="0"+mSecond;
        }
        return mHour+":"+mMinute+(mSecond==null?"":":"+mSecond);
    }
    /**
     * The divisor starts at 100, or 1 for HK and option types. It is replaced by the stock's lot
     * size when the parsed stock data has the same type.
     */
    public final String formatVolume(tztStockData item, int volume, int stockType) {
        String suffix = "";//single:"", thousand:"k", million:"m"
        int base = 100;//base number depends on volume by market
        if(StockCodeUtil.isHkType(stockType)||StockCodeUtil.isOptionSeries(stockType))base = 1;
        if(item != null && item.getStock_Type() == stockType)
            base = item.GetStockVolumHand();
        if(StockCodeUtil.isHkType(stockType)||StockCodeUtil.isOptionSeries(stockType)) {
            // Only HK and option types get a suffix. For example, 25000000 gives "25m" and 15000
            // gives "15k", and the suffix replaces any lot-size divisor.
            if(volume > 10000000){suffix = "m";base = 1000000;}
            else if(volume > 10000){suffix = "k";base = 1000;}
        } else {
            // Any positive volume below one unit shows as "1" rather than "0". With a divisor of
            // 100, 50 gives "1" and 250 gives "2".
            if(volume > 0 && volume < base)return "1";
            return "" + (volume / base);
        }
        if(volume > 0 && volume < base)return "1";
        return (volume / base) + suffix;
    }

    /**
     * Returns a list that may be partly filled: each early return keeps whatever was set before
     * it.
     */
    public final QuoteList parseDetail(LinkRequest request) throws Exception
    {
        QuoteList item = new QuoteList();
        // A reply with action 32 yields an empty list without reading any fields.
        if (request.action == 32) { return item; }
        int stockType = request.answer.GetInt("stocktype");
        int nNewMarket = request.answer.GetInt("NewMarketNo");
        // A positive NewMarketNo replaces stocktype, which is later used for price formatting.
        if (nNewMarket > 0) stockType = nNewMarket;
        item.setPageSize(nNewMarket);
        //返回的总个数
        item.setTotal(request.answer.GetInt("maxcount"));
        int start = request.answer.GetInt("StartPos");
        int size = request.answer.GetInt("ErrorNo");
        if(size > 0){
            // For example, StartPos 50 with ErrorNo 20 sets the max index to 70. A non-positive
            // count sets it to 0.
            item.setMaxIndex(start + size);
        }
        else{
            item.setMaxIndex(0);
        }

        int pos = 0;
        byte[] bin = request.answer.GetBytes("BinData");
        int len = bin==null?-1:bin.length;
        // Only a missing BinData returns here.
        if (len < 0) return item;
        // BinData holds a name, a separator, and then a Base64 header that runs up to the next
        // separator.
        int pos_delim = findSeparator(bin,pos);
        String name = new String(bin, pos, (pos_delim - pos)).trim();
        item.setName(name);
        pos = pos_delim + 1;
        pos_delim = findSeparator(bin,pos);
        // A positive AccountIndex means stock data is parsed into the style. formatVolume reads
        // that data later for the lot size.
        if(request.answer.GetInt("AccountIndex") > 0)
        {
            tztStockStruct oStock = new tztStockStruct(name, request.request.GetString("StockCode"), nNewMarket);
            item.getStyle().parseStockData(request, oStock);
        }
        // The decoded header holds a 4-byte record count followed by a 1-byte decimal count for
        // prices. The count from the header is later replaced by one derived from the Grid size.
        byte[] buffer = Base64.decode(bin, pos, pos_delim - pos, Base64.DEFAULT);
        pos = 0;byte intSize = 4;
        int ddCount = request.readBcd(buffer, pos, intSize);item.setCount(ddCount);
        int bitCount = request.readBcd(buffer, pos+=intSize, 1);item.setSortKey(bitCount);
        //每条记录的字节数
        int n = 11;
        byte[] gridtmp = request.answer.GetBytes("Grid");
        byte[] grid = (gridtmp==null)?null:Base64.decode(gridtmp, 0,gridtmp.length, Base64.DEFAULT);
        int size_grid=(grid==null)?-1:grid.length;
        if(size_grid < 0) return item;
        // Integer division drops any trailing partial record, so 110 bytes give 10 records and 25
        // bytes give 2. An empty Grid, or one of 100000 bytes or more, returns with no items.
        if(size_grid > 0 && size_grid < 100000)
        {
            ddCount = size_grid / n;
        } else return item;
        if(ddCount <= 0) return item;
        item.initItems(ddCount);
        String hour = null;
        byte[] newlevel2 = request.answer.GetBytes("Level2Bin");
        // Level2Bin holds one byte per record. Records past its end fall back to the four-digit
        // time branch below.
        byte[] level2 = (newlevel2==null)?null:Base64.decode(newlevel2, 0,newlevel2.length, Base64.DEFAULT);
        for(int i = 0 , p = 0; i < ddCount; i++){
            // Stops if initItems created fewer items than ddCount.
            if(i >= item.getItems().size()) break;
            item.getItems().get(i).setDirection(grid[p++]);
            item.getItems().get(i).setVolumeUnit(grid[p++]);
            int nPrice = request.readBcd(grid, p, 4); p+=4;
            //价格
            hour=StringUtils.formatPrice(nPrice,false,true,bitCount,stockType);
            item.getItems().get(i).setBuyCount(nPrice);
            item.getItems().get(i).setType(hour);
            int nVolume = request.readBcd(grid, p, 4);p+=4;
            //简化成交量所需字符个数
            //按照手数-再处理
            hour=formatVolume(item.getStyle().getStockData(), nVolume, nNewMarket);
            item.getItems().get(i).setMarketLabel(hour);
            item.getItems().get(i).setOpenValue(nVolume);
            int iLevelP = request.readBcd(grid, p, 1); p+=1;
            int c = ((iLevelP * 2) % 3);
            item.getItems().get(i).setBidCount(c);

            // Without a Level2Bin byte for this record, formatTime gets a four-digit code.
            // Otherwise it gets a six-digit code that uses that byte.
            if(level2 == null || level2.length <= i)
            {
                c = item.getItems().get(i).getPriceUnit() * 100 + item.getItems().get(i).getVolumeUnit();
                hour=formatTime(c);
                item.getItems().get(i).setCodeValue(hour);
            }
            else {
                item.getItems().get(i).setPriceUnit(level2[i]);
                c = item.getItems().get(i).getPriceUnit() *10000 + item.getItems().get(i).getVolumeUnit()*100 + level2[i];
                hour=formatTime(c);
                item.getItems().get(i).setCodeValue(hour);
            }
            c = item.getItems().get(i).getPriceUnit() * 100 + item.getItems().get(i).getVolumeUnit();
            hour=formatTime(c);
            item.getItems().get(i).setBrand(hour);
        }
        byte[] newtbt = request.answer.GetBytes("TBT");
        byte[] tbt = (newtbt==null)?null:Base64.decode(newtbt, 0,newtbt.length, Base64.DEFAULT);
        int size_tbt=(tbt==null)?-1:tbt.length;
        // Each TBT record is 36 bytes: a 4-byte value, two 8-byte longs, then four 4-byte values.
        // The offset p carries across records.
        if(size_tbt > 0)
        {
            for(int i = 0, p = 0; i < ddCount ; i++){
                if(i >= item.getItems().size()) break;

                int tbt1 = request.readBcd(tbt, p, 4);
                item.getItems().get(i).setLimitLow(tbt1);
                p+=4;
                long lvol = request.readLong(tbt, p, 8);
                item.getItems().get(i).setVolume(lvol);
                p+=8;
                lvol = request.readLong(tbt, p, 8);
                item.getItems().get(i).setAmount(lvol);
                p+=8;
                int tbt2 = request.readBcd(tbt, p, 4);
                item.getItems().get(i).setSellLevels(tbt2);
                String sno = formatVolume(item.getStyle().getStockData(),tbt2, nNewMarket);
                item.getItems().get(i).setIndustryName(sno);
                p+=4;
                int tbt4 = request.readBcd(tbt, p, 4);
                item.getItems().get(i).setBuyLevels(tbt4);
                sno = formatVolume(item.getStyle().getStockData(),tbt4, nNewMarket);
                item.getItems().get(i).setMarketName(sno);
                p+=4;
                int tbt6 = request.readBcd(tbt, p, 4);
                item.getItems().get(i).setPriceTick(tbt6);
                if(tbt6 > 0) item.getItems().get(i).setFlagF(true);
                // Flag E is set when tbt6 plus the item's open value is below tbt2. Flag C follows
                // the same test for tbt8 and tbt4.
                if(tbt6 + item.getItems().get(i).getOpen() < tbt2)item.getItems().get(i).setFlagE(true);
                p+=4;
                int tbt8 = request.readBcd(tbt, p, 4);
                item.getItems().get(i).setPrecisionValue( tbt8);
                if(tbt8 > 0)item.getItems().get(i).setFlagDValue( true);
                if(tbt8 + item.getItems().get(i).getOpen() < tbt4)item.getItems().get(i).setFlagC(true);
                p+=4;

                // A price tick of 1 puts the order colour in depth and 2 puts it in quantity. 0
                // clears both, and any other value leaves both unchanged.
                if(item.getItems().get(i).getPriceTick() == 0 ){

                    item.getItems().get(i).setQuantity(0);
                    item.getItems().get(i).setDepth(0);

                }else if(item.getItems().get(i).getPriceTick() == 1){

                    item.getItems().get(i).setQuantity(0);
                    item.getItems().get(i).setDepth(ResourceUtils.getColor4(null, "tzt_transaction_buysellordercolor"));

                }else if(item.getItems().get(i).getPriceTick() == 2){

                    item.getItems().get(i).setQuantity(ResourceUtils.getColor4(null, "tzt_transaction_buysellordercolor"));
                    item.getItems().get(i).setDepth(0);

                }
            }
            // Runs are marked only when a TBT block was present, using the request's direction.
            item.markRuns(item.getItems(), 1, item.getItems().size(), this.direction);
        }
        return item;
    }

    @Override
    public void onResult(LinkRequest request)
    {
        // A parse failure is only logged: neither onDetail nor onRefresh is called.
        try{
            onDetail(request, parseDetail(request));
        }catch (Exception e){
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    @Override
    public void addCommonParams()
    {
        // The link is resolved from the action and market type before the base parameters are
        // added.
        link = tztLinkThread.getLink(Action, marketType);
        super.addCommonParams();

        try {
            SetString("StockCode", this.stockCode);
            SetString("NewMarketNo", "" + marketType);
            SetString("StartPos", "" + this.startPos);
            SetString("MaxCount", "" + this.maxCount);
            SetString("AccountIndex", "2");
            SetString("Direction",""+this.direction);
            // TBT is requested only when it is enabled and the market is tradeable. Otherwise a
            // Level is sent instead, so the request carries one or the other.
            if(AppContext.getInstance().getListener().isTbtEnabled() && StockCodeUtil.isTradeable(marketType)) {
                SetString("TBT","1");
            } else {
                SetString("Level", AppContext.session.dataService.settings.resolveLoginHint(RightsInfo.getInstance().getRightsEndDate()));
            }
        }catch (Exception e){
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }
    @Override
    public void onError(Object request, HS2013 response, String checkError) {
        super.onError(request, response, checkError);
        onRefresh();
    }
    public abstract void onDetail(LinkRequest request,QuoteList data);
}
