/*
 * Holds one security's quote snapshot for display: mostly String fields that start as "--", "--%"
 * or "", filled by callers through setters, plus matching int color fields that start as
 * Pub.colorBorder, Pub.colorRed or Pub.colorGreen. Most members store and return a value
 * unchanged, but a few derive results. The suspension checks give mNewSuspendType priority and
 * fall back to Stock_XFlag. getStock_OpenStatuString and getStockAtString build labels from stored
 * codes and the suspension state, and getSanbanFengceng reads one character of the trade-flag
 * string. Some setters trim or translate their input, and getStock_HuanShou rewrites its own field
 * when read. Building an instance reads AppContext.session.quoteConfig, so that session must
 * already exist.
 */
package com.rentarex.hq.trendtech.datastruct;

import PrineVo.tztAjaxLog;

import android.text.TextUtils;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.control.utils.tztSuspendStockUtil;

import java.util.Date;

import app.codes.AppContext;
import app.codes.StringUtils;

public class tztStockData {
    /**
     * No initializer, so this is null until setYxgYuanShiCode runs, and getYxgYuanShiCode returns
     * null before then. It is the only String field near the top of the class without a "--" or ""
     * default.
     */
    private String yxgYuanShiCode;//原始数据
    /**
     * setStock_Code keeps this non-null and trimmed. An empty or missing argument becomes "", so
     * code that reads it can compare or trim it without a null check, as long as every write goes
     * through the setter.
     */
    private String Stock_Code = "";
    private String Stock_Name = "";
    /**
     * Starts at -1 and keeps that value when the no-argument constructor is used or when the
     * constructor gets a null item. Only the constructor and setStock_Type change it.
     */
    private int Stock_Type = -1;
    /**
     * Read by isLongTimeSuspend and isTemporarySuspend only while mNewSuspendType is null. It is
     * compared against the two Pub.tztTrendTingPanFlag values StockStatus_Suspend and
     * StockStatus_Pause. The default 0 counts as suspended only if one of those enums maps to 0.
     */
    private int Stock_XFlag = 0;
    private String Stock_RongDuanTime = "";
    private boolean Stock_6_10Data = false;
    /**
     * Besides being returned as is, getSanbanFengceng reads the character at index 21 of this
     * string. With the initial "" that method returns "", and it only returns a label once a
     * string of at least 22 characters has been stored through setStock_hk_canTrade.
     */
    private String Stock_hk_canTradeFlag = "";

    /**
     * Allocated with 20 slots that are all null. The indexed getter returns "" only for a bad
     * index or a null array, so reading an unset slot such as index 0 still returns null.
     * setStock_JJSListStr swaps in the caller's array, which can have any length.
     */
    private String Stock_JJSListStr[] = new String[20];

    /**
     * The "--" defaults let display code show a placeholder before any quote arrives. Every setter
     * in this group stores the caller's string as is, so a value parsed from a response replaces
     * "--" exactly as sent.
     */
    private String Stock_YesTodayPrice = "--";
    private String Stock_QhYesTodayPrice = "--";
    private String Stock_NewPrice = "--";
    private String Stock_MaxPrice = "--";
    private String Stock_TradingPrice = "--";
    private String Stock_LimitPrice = "--";
    private String Stock_DTK = "--";
    private String Stock_KTK = "--";
    private String Stock_NowVolume = "--";
    /**
     * getStock_HuanShou writes to this field: the first read after it holds "--" turns it into
     * "0.00%", and later reads see that value. Calling setStock_HuanShou("--") again brings the
     * substitution back on the next read.
     */
    private String Stock_HuanShou = "--";
    private String Stock_NeiPan = "--";
    private String Stock_VolumeRatio = "--";
    private String Stock_WaiPan = "--";
    private String Stock_MinPrice = "--";
    private String Stock_StartPrice = "--";
    private String Stock_Time = "--";
    private String Stock_UpDown = "--";
    /**
     * The default includes a percent sign, unlike the plain "--" fields. setStock_PriceRange
     * stores its argument unchanged, so any "%" suffix has to come from the caller.
     */
    private String Stock_PriceRange = "--%";
    private String Stock_TransactionAmount = "--";
    /**
     * Unlike the fields around it, this one has no initializer, so getStock_TotalTransactionAmount
     * returns null until it is set. Display code must handle null here rather than "--".
     */
    private String Stock_TotalTransactionAmount;
    private String Stock_TradingVolume = "--";
    private String Stock_ZCVolume = "--";
    private String Stock_WBuy = "--";
    private String Stock_WSell = "--";
    private String Stock_WRange = "--%";
    private String Stock_WCha = "--";
    private String Stock_UpStocks = "--";
    private String Stock_FlatStocks = "--";
    private String Stock_DayADD = "--";
    private String Stock_VibrationAmplitude = "--%";
    private String Stock_AveragePrice = "--";
    private String Stock_DownStocks = "--";
    private String Stock_IndustryCode = "";
    /**
     * setStock_IndustryName ignores empty input, so the "--" default (or the last non-empty name)
     * survives an empty update.
     */
    private String Stock_IndustryName = "--";
    /**
     * setStock_IndustryPriceRange replaces "-100.00%" with this same "--%" placeholder and skips
     * empty input. Once set to a real value, the field can therefore only return to "--%" through
     * the "-100.00%" input.
     */
    private String Stock_IndustryPriceRange = "--%";
    private String Stock_Jsj = "--";
    private String Stock_PE = "--";
    private String Stock_ShiJingLv = "--";
    private String Stock_MeiGuJingZiChan = "--";
    private String Stock_ZongGuBen = "--";
    private String Stock_LiuTongPan = "--";
    private String Stock_ZongShiZhi = "--";
    private String Stock_LiuTongShiZhi = "--";
    private String Stock_MeiGuShouYi = "--";
    private String Stock_JingTaiShiYingLv = "--";
    private String Stock_JiBao = "--";
    private String Stock_ZhangTingPrice = "--";
    /**
     * The field's name repeats "Ting", but it is read and written through getStock_DieTingPrice
     * and setStock_DieTingPrice.
     */
    private String Stock_DieTingTingPrice = "--";
    private String Stock_weekupflow = "--";
    private String Stock_monthupflow = "--";
    private String Stock_wfsy = "--";
    private String Stock_7rnhsy = "--";
    private String Stock_isAHStock = "0";
    private String Stock_HStockCode = "";
    private String Stock_AHNewPrice = "--";
    private String Stock_AHUpDown = "--";
    private String Stock_AHTime = "--";
    private String Stock_AHYiJia = "--";
    private String Stock_AHLongtockCode = "";
    private String Stock_AHLongtockName = "";
    /**
     * A primitive long, so it starts at 0 and never holds a placeholder. setStock_UnPairedCount
     * takes any value, negative included.
     */
    private long Stock_UnPairedCount;
    /**
     * No initializer, so getStock_GGQQChiCang returns null rather than "--" until it is set.
     */
    private String Stock_GGQQChiCang;//合约持仓
    private String Stock_HGTInitialbalance = "--";//沪股通当日额度
    private String Stock_HGTRemainingAmount = "--";//沪股通剩余额度
    private String Stock_HGTBalanceStatus = "";// 沪股通状态
    private String Stock_SGTInitialbalance = "--";// 深股通当日额度
    private String Stock_SGTRemainingAmount = "--";// 深股通剩余额度
    private String Stock_SGTBalanceStatus = ""; // 深股通状态

    /**
     * After setStock_GGQQ_XingQuanFangShi this holds either a display label mapped from "A" or
     * "E", or whatever other text was passed. The raw code is not kept.
     */
    private String Stock_GGQQ_XingQuanFangShi = "--";
    /**
     * setStock_GGQQ_QiQuanZhongLi maps "C" and "P" (any case) to labels before storing. Other text
     * is kept as given.
     */
    private String Stock_GGQQ_QiQuanZhongLi = "--";
    private String Stock_GGQQ_XingQuanJiaGe = "--";
    private String Stock_GGQQ_DaoQiRi = "--";
    private String Stock_GGQQ_ShengYuTianShu = "--";
    private String Stock_GGQQ_NiZaiJiaZhi = "--";
    private String Stock_GGQQ_ShiJianJiaZhi = "--";
    private String Stock_GGQQ_YiJiaLv = "--";
    private String Stock_GGQQ_GangGanBoLv = "--";
    private String Stock_GGQQ_HeYueDanWei = "--";
    private String Stock_GGQQ_YinHanBoDongLv = "--";
    private String Stock_GGQQ_Delta = "--";
    private String Stock_GGQQ_Gamma = "--";
    private String Stock_GGQQ_Rho = "--";
    private String Stock_GGQQ_Theta = "--";
    private String Stock_GGQQ_Vega = "--";
    //伦敦金属行情字段
    private String Stock_isHLT_LondonStock = "0";//是否是伦敦金属股票
    /**
     * Stored and returned unchanged. The London-metal flag that decides whether these fields apply
     * lives in Stock_isHLT_LondonStock and, through "C", in Stock_isAHStock.
     */
    private String Stock_HLT_LondonStockCode = "";
    private String Stock_HLT_LondonNewPrice = "--";//伦敦金属现价
    private String Stock_HLT_LondonUpDown = "--";//伦敦金属涨跌额
    private String Stock_HLT_LondonTime = "--";//伦敦金属时间
    private String Stock_HLT_LondonYiJia = "--";//伦敦金属溢价

    /**
     * These long volumes start at 0 and are separate from the String volume fields such as
     * Stock_Buy1Vol. No method in this class copies one form into the other, so each setter
     * updates only its own form.
     */
    private long Stock_long_Buy1Vol;
    private long Stock_long_Buy2Vol;
    private long Stock_long_Buy3Vol;
    private long Stock_long_Buy4Vol;
    private long Stock_long_Buy5Vol;
    private long Stock_long_Sell1Vol;
    private long Stock_long_Sell2Vol;
    private long Stock_long_Sell3Vol;
    private long Stock_long_Sell4Vol;
    private long Stock_long_Sell5Vol;
    private long Stock_long_Buy6Vol;
    private long Stock_long_Buy7Vol;
    private long Stock_long_Buy8Vol;
    private long Stock_long_Buy9Vol;
    private long Stock_long_Buy10Vol;
    /**
     * Total bid-side volume as a long, separate from the String Stock_BuyAllVol. Like the other
     * long volumes it defaults to 0 rather than to a placeholder.
     */
    private long Stock_long_BuyAllVol;
    private long Stock_long_Sell6Vol;
    private long Stock_long_Sell7Vol;
    private long Stock_long_Sell8Vol;
    private long Stock_long_Sell9Vol;
    private long Stock_long_Sell10Vol;
    private long Stock_long_SellAllVol;

    /**
     * Price levels as display strings that default to "--". Their long counterparts exist only for
     * the volume columns, not for prices.
     */
    private String Stock_Buy1 = "--";
    private String Stock_Buy2 = "--";
    private String Stock_Buy3 = "--";
    private String Stock_Buy4 = "--";
    private String Stock_Buy5 = "--";
    private String Stock_Sell1 = "--";
    private String Stock_Sell2 = "--";
    private String Stock_Sell3 = "--";
    private String Stock_Sell4 = "--";
    private String Stock_Sell5 = "--";
    private String Stock_Buy1Vol = "--";
    private String Stock_Buy2Vol = "--";
    private String Stock_Buy3Vol = "--";
    private String Stock_Buy4Vol = "--";
    private String Stock_Buy5Vol = "--";
    private String Stock_Sell1Vol = "--";
    private String Stock_Sell2Vol = "--";
    private String Stock_Sell3Vol = "--";
    private String Stock_Sell4Vol = "--";
    private String Stock_Sell5Vol = "--";

    private String Stock_Buy6 = "--";
    private String Stock_Buy7 = "--";
    private String Stock_Buy8 = "--";
    private String Stock_Buy9 = "--";
    private String Stock_Buy10 = "--";
    private String Stock_BuyAll = "--";
    private String Stock_Sell6 = "--";
    private String Stock_Sell7 = "--";
    private String Stock_Sell8 = "--";
    private String Stock_Sell9 = "--";
    private String Stock_Sell10 = "--";
    private String Stock_SellAll = "--";
    private String Stock_Buy6Vol = "--";
    private String Stock_Buy7Vol = "--";
    private String Stock_Buy8Vol = "--";
    private String Stock_Buy9Vol = "--";
    private String Stock_Buy10Vol = "--";
    private String Stock_BuyAllVol = "--";
    private String Stock_Sell6Vol = "--";
    private String Stock_Sell7Vol = "--";
    private String Stock_Sell8Vol = "--";
    private String Stock_Sell9Vol = "--";
    private String Stock_Sell10Vol = "--";
    private String Stock_SellAllVol = "--";
    private String Stock_Buywprice = "--";
    private String Stock_Sellwprice = "--";
    /**
     * Both default to 1 and are set without checks by SetStockVolumHand and SetStockDefShou.
     * Nothing here stops 0 or negative values, so code that divides by them must check first.
     */
    private int StockHand = 1;//整手
    private int DefShou = 1;//最小手
    /**
     * Starts as "" rather than "--". Its setter, setStock_CommFlag, sits much further down the
     * class, away from this getter.
     */
    private String Stock_CommFlag = "";

    /**
     * These two window times start as "", so an empty string, not "--", means no value was
     * received.
     */
    private String Stock_MarketMechanismStartTime = "";
    private String Stock_MarketMechanismEndTime = "";
    /**
     * This field and the five that follow have no initializer and are null until set. That differs
     * from the "--" convention of the price fields above, so their getters can return null.
     */
    private String Stock_CloseJHJJMaxPrice;
    private String Stock_CloseJHJJMinPrice;
    private String Stock_CloseJHJJReferPrice;
    private String Stock_MarketMechanismMaxPrice;
    private String Stock_MarketMechanismMinPrice;
    private String Stock_MarketMechanismReferPrice;
    /**
     * Defaults to "" and is stored as given. Stock_UnPairedCount holds the count separately as a
     * long.
     */
    private String Stock_UnPairedFlag = "";
    private String Stock_TimeMachineMarket = "";
    private String Stock_TimeJHJJ = "";
    /**
     * yxgDate and yxgRate are plain ints that default to 0, and their setters accept any value.
     */
    private int yxgDate = 0;
    private int yxgRate = 0;
    /**
     * Both flags start false and change only through setYxgCanPut and setYxgCanConvert.
     */
    private boolean yxgCanPut = false;//可回售
    private boolean yxgCanConvert = false;//可转股

    /**
     * null until setStock_SuspendDateTime runs. The getter returns the stored Date reference
     * itself, so a caller that changes that Date changes this object's value too.
     */
    private Date Stock_SuspendDateTime;//停牌时间

    /// 股票质押式回购
    private String Stock_PledgedRepo_WeightedAvgPrice = "--";//加权最新价
    private String Stock_PledgedRepo_WeightedAvgPriceUpDown = "--";//加权涨跌幅
    private String Stock_PledgedRepo_YesterdayWeightedAvgPrice = "--";//昨日加权平均价格
    private String Stock_PledgedRepo_RepoTerm = "--";//回购期限
    private String Stock_PledgedRepo_Day = "--";//几天
    private String Stock_PledgedRepo_FightDay = "--";
    private String Stock_PledgedRepo_UpDown = "--";

    /**
     * Holds the raw status code. getStock_OpenStatuString turns it into a number with
     * StringUtils.toInt and maps 1 to 9 to labels, so the default "--" produces a label only if
     * toInt turns it into a number in that range.
     */
    private String Stock_OpenStatu = "--";
    private String Stock_PriceUnit = "--";
    private String Stock_DealTradeTotalVol = "--";
    /**
     * These UKCdr fields and the ones after them are stored and returned unchanged, with the usual
     * "--" placeholder.
     */
    private String UKCdr_CdrNation = "--";
    private String UKCdr_CdrTrans = "--";
    private String UKCdr_BaseTrans = "--";
    private String UKCdr_DepCode = "--";
    private String UKCdr_DepName = "--";
    private String UKCdr_CdrStartdate = "--";
    private String UKCdr_CdrEnddate = "--";
    private String UKCdr_MarketDate = "--";
    private String UKCdr_UnderlyingSecurityID = "--";
    private String UKCdr_UnderlyingSecurityName = "--";
    private String UKCdr_TotalChangeVolume = "--";
    private String UKCdr_TotalVolume = "--";
    private String UKCdr_PrevTotalVolume = "--";
    private String UKCdr_BaseISIN = "--";
    private String UKCdr_BaseCurrencyCode = "--";
    private String UKCdr_BasePreClose = "--";
    private String UKCdr_BaseLast = "--";
    private String Stock_ProductStatu = "--";//产品状态
    /**
     * isShowManagementType reads this field and returns true only for exactly "1" or "2", so the
     * default "--" reads as false.
     */
    private String Stock_ManagementType = "--";//管理型分类
    private String Stock_UpDowunAmount = "--";//涨跌额

    /**
     * Stock_Second, Stock_NewHour and Stock_NewMinute default to "" rather than "--", so code that
     * reads them should test for empty.
     */
    private String Stock_Second = "";
    private String Stock_NewHour = "";
    private String Stock_NewMinute = "";

    /// 竞价撮合成交信息
    private String Stock_MatchingVolume = "--";//匹配量
    /**
     * This field and the two after it default to "--" and are stored unchanged. Their color fields
     * sit at the end of the class.
     */
    private String Stock_UnMatchingVolume = "--";//非匹配量
    private String Stock_CoastPrice = "--";//参考价
    private String Stock_UnMatchingDirection = "--";//非匹配量方向

    /**
     * Returns null until a type is set. A null here is what sends isLongTimeSuspend and
     * isTemporarySuspend to the Stock_XFlag fallback.
     */
    public tztSuspendStockUtil.SuspendStockType getStock_NewSuspendType() {
        return mNewSuspendType;
    }

    /**
     * Passing null clears the type, and the suspension checks go back to comparing Stock_XFlag.
     * Passing any enum value makes them ignore Stock_XFlag entirely.
     */
    public void setStock_NewSuspendType(tztSuspendStockUtil.SuspendStockType mNewSuspendType) {
        this.mNewSuspendType = mNewSuspendType;
    }

    /**
     * The enum wins when present. For example, with mNewSuspendType set to
     * SuspendStockType_Temporary and Stock_XFlag equal to StockStatus_Suspend's value, this
     * returns false, because the flag is not consulted at all. Only a null type falls back to the
     * flag.
     */
    public boolean isLongTimeSuspend() {
        if (mNewSuspendType != null) {
            return mNewSuspendType == tztSuspendStockUtil.SuspendStockType.SuspendStockType_LongTime;
        }
        return getStock_XFlag() == Pub.tztTrendTingPanFlag.StockStatus_Suspend.getValue();

    }

    /**
     * Same precedence as isLongTimeSuspend, but it matches SuspendStockType_Temporary or, when the
     * type is null, the StockStatus_Pause flag value.
     */
    public boolean isTemporarySuspend() {
        if (mNewSuspendType != null) {
            return mNewSuspendType == tztSuspendStockUtil.SuspendStockType.SuspendStockType_Temporary;
        }
        return getStock_XFlag() == Pub.tztTrendTingPanFlag.StockStatus_Pause.getValue();
    }

    /**
     * True if either check matches. Each check reads mNewSuspendType again, so the result follows
     * whichever source is active at the moment of the call.
     */
    public boolean isSuspendStock() {
        return isLongTimeSuspend() || isTemporarySuspend();
    }

    /**
     * Only the two exact strings "1" and "2" give true. Values such as " 1" or "01" give false,
     * because the comparison is an exact equals with no trimming or parsing.
     */
    public boolean isShowManagementType() {
        if (StringUtils.isEmpty(Stock_ManagementType)) {
            return false;
        }
        return Stock_ManagementType.equals("1") || Stock_ManagementType.equals("2");
    }

    /**
     * Suspension is tested first, so a suspended stock gets "" whatever Stock_AT holds. Otherwise
     * only Stock_AT == 1 gives the first label, and the default 0 or any other value gives the
     * second.
     */
    public String getStockAtString() {
        if (isSuspendStock())
            return "";

        return (getStockAt() == 1) ? "允许协议转让" : "不允许协议转让";
    }

    /**
     * Status codes 1, 4, 6 and 8 always give a fixed label. Codes 2, 3, 5, 7 and 9 give "停牌" when
     * isSuspendStock is true and their own label otherwise. For example, "5" with no suspension
     * gives "收盘集合竞价", and with a suspension it gives "停牌". Any value outside 1 to 9 leaves the
     * result as "".
     */
    public String getStock_OpenStatuString() {
        String strOpenStatu = "";

        // The string code is converted once, and exactly one case (or none) runs, so
        // isSuspendStock is evaluated at most once per call.
        switch (StringUtils.toInt(getStock_OpenStatu())) {
            case 1:
                strOpenStatu = "未开市";
                break;
            case 2:
                if (isSuspendStock())
                    strOpenStatu = "停牌";
                else
                    strOpenStatu = "开盘集合竞价";
                break;
            case 3:
                if (isSuspendStock())
                    strOpenStatu = "停牌";
                else
                    strOpenStatu = "交易中";
                break;
            case 4:
                strOpenStatu = "停牌";
                break;
            case 5:
                if (isSuspendStock())
                    strOpenStatu = "停牌";
                else
                    strOpenStatu = "收盘集合竞价";
                break;
            case 6:
                strOpenStatu = "闭市";
                break;
            case 7:
                if (isSuspendStock())
                    strOpenStatu = "停牌";
                else
                    strOpenStatu = "盘后交易";
                break;
            case 8:
                strOpenStatu = "休市";
                break;
            case 9:
                if (isSuspendStock())
                    strOpenStatu = "停牌";
                else
                    strOpenStatu = "开盘集合竞价后";
                break;
        }

        return strOpenStatu;
    }

    /**
     * Returns the count read from quoteConfig when the object was built, unless
     * setStock_HKWuDangCount has replaced it for this instance.
     */
    public int getStock_HKWuDangCount() {
        return m_nHKWuDangCount;
    }

    public void setStock_HKWuDangCount(int m_nHKWuDangCount) {
        this.m_nHKWuDangCount = m_nHKWuDangCount;
    }

    /**
     * DefShou and StockHand are separate values, each defaulting to 1. This getter reads DefShou,
     * not StockHand.
     */
    public int GetStockDefShou() {
        return DefShou;
    }

    public int GetStockVolumHand() {
        return StockHand;
    }

    /**
     * Stores the value without checks, so 0 or negative values are kept as given.
     */
    public void SetStockDefShou(int VolumnShouint) {
        DefShou = VolumnShouint;
    }

    /**
     * Writes StockHand, which GetStockVolumHand returns. Despite the shared parameter name, it
     * never touches DefShou.
     */
    public void SetStockVolumHand(int VolumnShouint) {
        StockHand = VolumnShouint;
    }

    /**
     * All fields take their declared defaults, Stock_Type stays at -1, and the m_nHKWuDangCount
     * initializer still calls into AppContext.session.
     */
    public tztStockData() {

    }

    /**
     * A null item leaves code, name and type at their defaults. Otherwise the name must be
     * non-null, because setStock_Name trims it without a check. The code goes through
     * setStock_Code's empty-to-"" rule.
     */
    public tztStockData(tztStockStruct stockItem) {
        if (stockItem != null) {
            setStock_Code(stockItem.getCode());
            setStock_Name(stockItem.getName());
            setStock_Type(stockItem.getType());
        }
    }

    public String getStock_Code() {
        return Stock_Code;
    }

    public int getStock_Type() {
        return Stock_Type;
    }

    /**
     * Empty input is first replaced by "" and then trimmed, so the field is never null. For
     * example, " 123 " is stored as "123", and an empty argument is stored as "".
     */
    public void setStock_Code(String stock_Code) {
        Stock_Code = StringUtils.isEmpty(stock_Code) ? "" : stock_Code;
        Stock_Code = Stock_Code.trim();
    }

    public void setStock_Type(int stock_Type) {
        Stock_Type = stock_Type;
    }

    public String getStock_Name() {
        return Stock_Name;
    }

    /**
     * The argument must be non-null, because trim is called on it directly. Unlike setStock_Code,
     * there is no empty-to-"" step.
     */
    public void setStock_Name(String stock_Name) {
        Stock_Name = stock_Name.trim();
    }

    public String getStock_YesTodayPrice() {
        return Stock_YesTodayPrice;
    }

    public void setStock_YesTodayPrice(String stock_YesTodayPrice) {
        // Stored as given, with no formatting or validation. The same applies to the plain price
        // setters that follow.
        Stock_YesTodayPrice = stock_YesTodayPrice;
    }

    public String getStock_QhYesTodayPrice() {
        return Stock_QhYesTodayPrice;
    }

    public void setStock_QhYesTodayPrice(String stock_QhyesTodayPrice) {
        // A separate field from Stock_YesTodayPrice. Setting one never changes the other.
        Stock_QhYesTodayPrice = stock_QhyesTodayPrice;
    }


    public String getStock_NewPrice() {
        return Stock_NewPrice;
    }

    public void setStock_NewPrice(String stock_NewPrice) {
        Stock_NewPrice = stock_NewPrice;
    }

    public String getStock_MaxPrice() {
        return Stock_MaxPrice;
    }

    public void setStock_MaxPrice(String stock_MaxPrice) {
        Stock_MaxPrice = stock_MaxPrice;
    }

    public String getStock_TradingPrice() {
        return Stock_TradingPrice;
    }

    public void setStock_TradingPrice(String stock_TradingPrice) {
        Stock_TradingPrice = stock_TradingPrice;
    }

    public String getStock_LimitPrice() {
        return Stock_LimitPrice;
    }

    public void setStock_LimitPrice(String stock_LimitPrice) {
        Stock_LimitPrice = stock_LimitPrice;
    }

    public String getStock_DTK() {
        return Stock_DTK;
    }

    public void setStock_DTK(String stock_DTK) {
        Stock_DTK = stock_DTK;
    }

    public String getStock_KTK() {
        return Stock_KTK;
    }

    public void setStock_KTK(String stock_KTK) {
        Stock_KTK = stock_KTK;
    }

    public String getStock_NowVolume() {
        return Stock_NowVolume;
    }

    public void setStock_NowVolume(String stock_NowVolume) {
        Stock_NowVolume = stock_NowVolume;
    }

    /**
     * This getter writes to the field. When it finds "--", it stores "0.00" and then appends "%",
     * so the field becomes "0.00%". The first read therefore changes state, and every later read
     * returns "0.00%" until a new value is set.
     */
    public String getStock_HuanShou() {
        if ("--".equals(Stock_HuanShou)) {
            Stock_HuanShou = "0.00";
            Stock_HuanShou += "%";
        }
        return Stock_HuanShou;
    }

    public void setStock_HuanShou(String stock_HuanShou) {
        Stock_HuanShou = stock_HuanShou;
    }

    public String getStock_NeiPan() {
        return Stock_NeiPan;
    }

    public void setStock_NeiPan(String stock_NeiPan) {
        Stock_NeiPan = stock_NeiPan;
    }

    public String getStock_VolumeRatio() {
        return Stock_VolumeRatio;
    }

    public void setStock_VolumeRatio(String stock_VolumeRatio) {
        Stock_VolumeRatio = stock_VolumeRatio;
    }

    public String getStock_WaiPan() {
        return Stock_WaiPan;
    }

    public void setStock_WaiPan(String stock_WaiPan) {
        Stock_WaiPan = stock_WaiPan;
    }

    public String getStock_MinPrice() {
        return Stock_MinPrice;
    }

    public void setStock_MinPrice(String stock_MinPrice) {
        Stock_MinPrice = stock_MinPrice;
    }

    public String getStock_StartPrice() {
        return Stock_StartPrice;
    }

    public void setStock_StartPrice(String stock_StartPrice) {
        Stock_StartPrice = stock_StartPrice;
    }

    public String getStock_Time() {
        return Stock_Time;
    }

    public void setStock_Time(String stock_Time) {
        Stock_Time = stock_Time;
    }

    public String getStock_UpDown() {
        return Stock_UpDown;
    }

    public void setStock_UpDown(String stock_UpDown) {
        Stock_UpDown = stock_UpDown;
    }

    public String getStock_PriceRange() {
        return Stock_PriceRange;
    }

    public void setStock_PriceRange(String stock_PriceRange) {
        Stock_PriceRange = stock_PriceRange;
    }

    public String getStock_TransactionAmount() {
        return Stock_TransactionAmount;
    }

    public void setStock_TransactionAmount(String stock_TransactionAmount) {
        Stock_TransactionAmount = stock_TransactionAmount;
    }

    /**
     * Can return null, because the field has no initializer.
     */
    public String getStock_TotalTransactionAmount() {
        return Stock_TotalTransactionAmount;
    }

    public void setStock_TotalTransactionAmount(String stock_TotalTransactionAmount) {
        Stock_TotalTransactionAmount = stock_TotalTransactionAmount;
    }

    public String getStock_TradingVolume() {
        return Stock_TradingVolume;
    }

    public void setStock_TradingVolume(String stock_TradingVolume) {
        Stock_TradingVolume = stock_TradingVolume;
    }

    public String getStock_ZCVolume() {
        return Stock_ZCVolume;
    }

    public void setStock_ZCVolume(String stock_ZCVolume) {
        Stock_ZCVolume = stock_ZCVolume;
    }

    public String getStock_WBuy() {
        return Stock_WBuy;
    }

    public void setStock_WBuy(String stock_WBuy) {
        Stock_WBuy = stock_WBuy;
    }

    public String getStock_WSell() {
        return Stock_WSell;
    }

    public void setStock_WSell(String stock_WSell) {
        Stock_WSell = stock_WSell;
    }

    public String getStock_WRange() {
        return Stock_WRange;
    }

    public void setStock_WRange(String stock_WRange) {
        Stock_WRange = stock_WRange;
    }

    public String getStock_WCha() {
        return Stock_WCha;
    }

    public void setStock_WCha(String stock_WCha) {
        Stock_WCha = stock_WCha;
    }

    public String getStock_UpStocks() {
        return Stock_UpStocks;
    }

    public void setStock_UpStocks(String stock_UpStocks) {
        Stock_UpStocks = stock_UpStocks;
    }

    public String getStock_FlatStocks() {
        return Stock_FlatStocks;
    }

    public void setStock_FlatStocks(String stock_FlatStocks) {
        Stock_FlatStocks = stock_FlatStocks;
    }

    public String getStock_DayADD() {
        return Stock_DayADD;
    }

    public void setStock_DayADD(String stock_DayADD) {
        Stock_DayADD = stock_DayADD;
    }

    public String getStock_VibrationAmplitude() {
        return Stock_VibrationAmplitude;
    }

    public void setStock_VibrationAmplitude(String stock_VibrationAmplitude) {
        Stock_VibrationAmplitude = stock_VibrationAmplitude;
    }

    public String getStock_AveragePrice() {
        return Stock_AveragePrice;
    }

    public void setStock_AveragePrice(String stock_AveragePrice) {
        Stock_AveragePrice = stock_AveragePrice;
    }

    public String getStock_DownStocks() {
        return Stock_DownStocks;
    }

    public void setStock_DownStocks(String stock_DownStocks) {
        Stock_DownStocks = stock_DownStocks;
    }

    public String getStock_IndustryCode() {
        return Stock_IndustryCode;
    }

    /**
     * Same rule as setStock_Code: empty input becomes "", and the result is trimmed, so the field
     * stays non-null.
     */
    public void setStock_IndustryCode(String stock_IndustryCode) {
        Stock_IndustryCode = StringUtils.isEmpty(stock_IndustryCode) ? "" : stock_IndustryCode;
        Stock_IndustryCode = Stock_IndustryCode.trim();
    }

    public String getStock_IndustryName() {
        return Stock_IndustryName;
    }

    /**
     * Only non-empty input is trimmed and stored. An empty argument leaves the previous value in
     * place rather than clearing it.
     */
    public void setStock_IndustryName(String stock_IndustryName) {
        if (!StringUtils.isEmpty(stock_IndustryName)) {
            Stock_IndustryName = stock_IndustryName.trim();
        }
    }

    public String getStock_IndustryPriceRange() {
        return Stock_IndustryPriceRange;
    }

    /**
     * The argument must be non-null, because equals is called on it before the empty check.
     * "-100.00%" is stored as "--%", other non-empty values are stored as given, and empty input
     * is ignored.
     */
    public void setStock_IndustryPriceRange(String stock_IndustryPriceRange) {
        if (stock_IndustryPriceRange.equals("-100.00%")) {
            stock_IndustryPriceRange = "--%";
        }
        if (!StringUtils.isEmpty(stock_IndustryPriceRange)) {
            Stock_IndustryPriceRange = stock_IndustryPriceRange;
        }
    }

    public String getStock_Jsj() {
        return Stock_Jsj;
    }

    public void setStock_Jsj(String stock_Jsj) {
        Stock_Jsj = stock_Jsj;
    }

    public String getStock_PE() {
        return Stock_PE;
    }

    public void setStock_PE(String stock_PE) {
        Stock_PE = stock_PE;
    }

    public String getStock_ShiJingLv() {
        return Stock_ShiJingLv;
    }

    public void setStock_ShiJingLv(String stock_ShiJingLv) {
        Stock_ShiJingLv = stock_ShiJingLv;
    }

    public String getStock_MeiGuJingZiChan() {
        return Stock_MeiGuJingZiChan;
    }

    public void setStock_MeiGuJingZiChan(String stock_MeiGuJingZiChan) {
        Stock_MeiGuJingZiChan = stock_MeiGuJingZiChan;
    }

    public String getStock_ZongGuBen() {
        return Stock_ZongGuBen;
    }

    public void setStock_ZongGuBen(String stock_ZongGuBen) {
        Stock_ZongGuBen = stock_ZongGuBen;
    }

    public String getStock_LiuTongPan() {
        return Stock_LiuTongPan;
    }

    public void setStock_LiuTongPan(String stock_LiuTongPan) {
        Stock_LiuTongPan = stock_LiuTongPan;
    }

    public String getStock_ZongShiZhi() {
        return Stock_ZongShiZhi;
    }

    public void setStock_ZongShiZhi(String stock_ZongShiZhi) {
        Stock_ZongShiZhi = stock_ZongShiZhi;
    }

    public String getStock_LiuTongShiZhi() {
        return Stock_LiuTongShiZhi;
    }

    public void setStock_LiuTongShiZhi(String stock_LiuTongShiZhi) {
        Stock_LiuTongShiZhi = stock_LiuTongShiZhi;
    }

    public String getStock_MeiGuShouYi() {
        return Stock_MeiGuShouYi;
    }

    public void setStock_MeiGuShouYi(String stock_MeiGuShouYi) {
        Stock_MeiGuShouYi = stock_MeiGuShouYi;
    }

    public String getStock_JingTaiShiYingLv() {
        return Stock_JingTaiShiYingLv;
    }

    public void setStock_JingTaiShiYingLv(String stock_JingTaiShiYingLv) {
        Stock_JingTaiShiYingLv = stock_JingTaiShiYingLv;
    }

    public String getStock_JiBao() {
        return Stock_JiBao;
    }

    public void setStock_JiBao(String stock_JiBao) {
        Stock_JiBao = stock_JiBao;
    }

    public String getStock_ZhangTingPrice() {
        return Stock_ZhangTingPrice;
    }

    public void setStock_ZhangTingPrice(String stock_ZhangTingPrice) {
        Stock_ZhangTingPrice = stock_ZhangTingPrice;
    }

    /**
     * Reads Stock_DieTingTingPrice. The getter and setter names drop the repeated "Ting" that the
     * field name has.
     */
    public String getStock_DieTingPrice() {
        return Stock_DieTingTingPrice;
    }

    public void setStock_DieTingPrice(String stock_DieTingPrice) {
        Stock_DieTingTingPrice = stock_DieTingPrice;
    }

    public String getStock_weekupflow() {
        return Stock_weekupflow;
    }

    public void setStock_weekupflow(String stock_weekupflow) {
        Stock_weekupflow = stock_weekupflow;
    }

    public String getStock_monthupflow() {
        return Stock_monthupflow;
    }

    public void setStock_monthupflow(String stock_monthupflow) {
        Stock_monthupflow = stock_monthupflow;
    }

    public String getStock_wfsy() {
        return Stock_wfsy;
    }

    public void setStock_wfsy(String stock_wfsy) {
        Stock_wfsy = stock_wfsy;
    }

    public String getStock_7rnhsy() {
        return Stock_7rnhsy;
    }

    public void setStock_7rnhsy(String stock_7rnhsy) {
        Stock_7rnhsy = stock_7rnhsy;
    }

    /**
     * Only an exact "Y" counts. The default "0", an empty string, or "C" all return false.
     */
    public boolean getStock_isAHStock() {
        return "Y".equals(Stock_isAHStock);
    }

    //伦敦金属行情字段
    public boolean getStock_isHLT_LondonStock() {
        // True when Stock_isHLT_LondonStock holds "C", as written by setStock_isHLT_LondonStock,
        // or when Stock_isAHStock holds "C". The latter is the same field getStock_isAHStock
        // reads, where "Y" means AH, so setting one kind through setStock_isAHStock replaces the
        // other there.
        return "C".equals(Stock_isHLT_LondonStock) || "C".equals(Stock_isAHStock);
    }

    /**
     * true stores "Y" and false stores "", not the initial "0". Both "" and "0" read as false.
     * Either call overwrites a "C", so it can also change the answer of getStock_isHLT_LondonStock.
     */
    public void setStock_isAHStock(boolean stock_isAHStock) {
        Stock_isAHStock = stock_isAHStock ? "Y" : "";
    }

    /**
     * Stores the raw string. "Y" turns getStock_isAHStock true, "C" turns
     * getStock_isHLT_LondonStock true, and any other value turns both false unless
     * Stock_isHLT_LondonStock holds "C".
     */
    public void setStock_isAHStock(String stock_isAHStock) {
        Stock_isAHStock = stock_isAHStock;
    }

    //伦敦金属行情字段
    public void setStock_isHLT_LondonStock(String stock_HLT_LondonStock) {
        // Only "C" in this field is tested by getStock_isHLT_LondonStock. Other values, the
        // default "0" included, count as false.
        Stock_isHLT_LondonStock = stock_HLT_LondonStock;
    }

    public String getStock_HStockCode() {
        return Stock_HStockCode;
    }

    public void setStock_HStockCode(String stock_HStockCode) {
        Stock_HStockCode = stock_HStockCode;
    }

    public String getStock_AHNewPrice() {
        return Stock_AHNewPrice;
    }

    public void setStock_AHNewPrice(String stock_AHNewPrice) {
        Stock_AHNewPrice = stock_AHNewPrice;
    }

    //伦敦金属行情字段
    public String getStock_HLT_LondonNewPrice() {
        return Stock_HLT_LondonNewPrice;
    }

    public void setStock_HLT_LondonNewPrice(String stock_HLT_LondonNewPrice) {
        Stock_HLT_LondonNewPrice = stock_HLT_LondonNewPrice;
    }

    public String getStock_AHUpDown() {
        return Stock_AHUpDown;
    }

    public void setStock_AHUpDown(String stock_AHUpDown) {
        Stock_AHUpDown = stock_AHUpDown;
    }

    //伦敦金属行情字段
    public void setStock_HLT_LondonUpDown(String stock_HLT_LondonUpDown) {
        Stock_HLT_LondonUpDown = stock_HLT_LondonUpDown;
    }

    public String getStock_AHTime() {
        return Stock_AHTime;
    }

    public void setStock_AHTime(String stock_AHTime) {
        Stock_AHTime = stock_AHTime;
    }

    //伦敦金属行情字段
    public String getStock_HLT_LondonTime() {
        return Stock_HLT_LondonTime;
    }

    public void setStock_HLT_LondonTime(String stock_HLT_LondonTime) {
        Stock_HLT_LondonTime = stock_HLT_LondonTime;
    }

    public String getStock_AHYiJia() {
        return Stock_AHYiJia;
    }

    public void setStock_AHYiJia(String stock_AHYiJia) {
        Stock_AHYiJia = stock_AHYiJia;
    }

    //伦敦金属行情字段
    public String getStock_HLT_LondonYiJia() {
        return Stock_HLT_LondonYiJia;
    }
    public void setStock_HLT_LondonYiJia(String stock_HLT_LondonYiJia) {
        Stock_HLT_LondonYiJia = stock_HLT_LondonYiJia;
    }

    public String getStock_AHLongtockCode() {
        return Stock_AHLongtockCode;
    }

    public void setStock_AHLongtockCode(String stock_AHLongtockCode) {
        Stock_AHLongtockCode = stock_AHLongtockCode;
    }

    //伦敦金属行情字段
    public String getStock_HLT_LondonStockCode() {
        return Stock_HLT_LondonStockCode;
    }
    public void setStock_HLT_LondonStockCode(String stock_HLT_LondonStockCode) {
        Stock_HLT_LondonStockCode = stock_HLT_LondonStockCode;
    }

    public String getStock_AHLongtockName() {
        return Stock_AHLongtockName;
    }

    public void setStock_AHLongtockName(String stock_AHLongtockName) {
        Stock_AHLongtockName = stock_AHLongtockName;
    }
    public String getStock_CommFlag() {
        return Stock_CommFlag;
    }

    /**
     * Evaluated each time an instance is built, so AppContext.session and its quoteConfig must be
     * ready first. The -1 is passed into getHKWuDangCount, whose handling of it is defined there.
     * setStock_HKWuDangCount can override the result afterwards.
     */
    private int m_nHKWuDangCount = AppContext.session.quoteConfig.getHKWuDangCount(-1);
    /**
     * Defaults to 0, so getStockAtString returns the not-allowed label until this is set to
     * exactly 1.
     */
    private int Stock_AT;
    public int getStockAt() {
        return Stock_AT;
    }

    public void setStockAt(int AT) {
        this.Stock_AT = AT;
    }

    public String getStock_HGTInitialbalance() {
        return Stock_HGTInitialbalance;
    }

    public void setStock_HGTInitialbalance(String HGTInitialbalance) {
        this.Stock_HGTInitialbalance = HGTInitialbalance;
    }

    public String getStock_HGTRemainingAmount() {
        return Stock_HGTRemainingAmount;
    }

    public void setStock_HGTRemainingAmount(String HGTRemainingAmount) {
        this.Stock_HGTRemainingAmount = HGTRemainingAmount;
    }

    public String getStock_HGTBalanceStatus() {
        return Stock_HGTBalanceStatus;
    }

    public void setStock_HGTBalanceStatus(String HGTBalanceStatus) {
        this.Stock_HGTBalanceStatus = HGTBalanceStatus;
    }

    public String getStock_SGTInitialbalance() {
        return Stock_SGTInitialbalance;
    }

    public void setStock_SGTInitialbalance(String SGTInitialbalance) {
        this.Stock_SGTInitialbalance = SGTInitialbalance;
    }

    public String getStock_SGTRemainingAmount() {
        return Stock_SGTRemainingAmount;
    }

    public void setStock_SGTRemainingAmount(String SGTRemainingAmount) {
        this.Stock_SGTRemainingAmount = SGTRemainingAmount;
    }

    public String getStock_SGTBalanceStatus() {
        return Stock_SGTBalanceStatus;
    }

    public void setStock_SGTBalanceStatus(String SGTBalanceStatus) {
        this.Stock_SGTBalanceStatus = SGTBalanceStatus;
    }

    public String getStock_PledgedRepo_WeightedAvgPrice() {
        return Stock_PledgedRepo_WeightedAvgPrice;
    }

    /**
     * The pledged-repo fields are stored and returned unchanged, each defaulting to "--".
     */
    public void setStock_PledgedRepo_WeightedAvgPrice(String stock_PledgedRepo_WeightedAvgPrice) {
        Stock_PledgedRepo_WeightedAvgPrice = stock_PledgedRepo_WeightedAvgPrice;
    }

    public String getStock_PledgedRepo_WeightedAvgPriceUpDown() {
        return Stock_PledgedRepo_WeightedAvgPriceUpDown;
    }

    public void setStock_PledgedRepo_WeightedAvgPriceUpDown(String stock_PledgedRepo_WeightedAvgPriceUpDown) {
        Stock_PledgedRepo_WeightedAvgPriceUpDown = stock_PledgedRepo_WeightedAvgPriceUpDown;
    }

    public String getStock_PledgedRepo_YesterdayWeightedAvgPrice() {
        return Stock_PledgedRepo_YesterdayWeightedAvgPrice;
    }

    public void setStock_PledgedRepo_YesterdayWeightedAvgPrice(String stock_PledgedRepo_YesterdayWeightedAvgPrice) {
        Stock_PledgedRepo_YesterdayWeightedAvgPrice = stock_PledgedRepo_YesterdayWeightedAvgPrice;
    }

    public String getStock_PledgedRepo_RepoTerm() {
        return Stock_PledgedRepo_RepoTerm;
    }

    public void setStock_PledgedRepo_RepoTerm(String stock_PledgedRepo_RepoTerm) {
        Stock_PledgedRepo_RepoTerm = stock_PledgedRepo_RepoTerm;
    }

    public String getStock_PledgedRepo_Day() {
        return Stock_PledgedRepo_Day;
    }

    public void setStock_PledgedRepo_Day(String stock_PledgedRepo_Day) {
        Stock_PledgedRepo_Day = stock_PledgedRepo_Day;
    }

    public String getStock_PledgedRepo_FightDay() {
        return Stock_PledgedRepo_FightDay;
    }

    public void setStock_PledgedRepo_FightDay(String stock_PledgedRepo_FightDay) {
        Stock_PledgedRepo_FightDay = stock_PledgedRepo_FightDay;
    }

    public String getStock_PledgedRepo_UpDown() {
        return Stock_PledgedRepo_UpDown;
    }

    public void setStock_PledgedRepo_UpDown(String stock_PledgedRepo_UpDown) {
        Stock_PledgedRepo_UpDown = stock_PledgedRepo_UpDown;
    }

    /**
     * Can return null, because Stock_GGQQChiCang has no initializer.
     */
    public String getStock_GGQQChiCang() {
        return Stock_GGQQChiCang;
    }

    public void setStock_GGQQChiCang(String stock_GGQQChiCang) {
        Stock_GGQQChiCang = stock_GGQQChiCang;
    }

    public String getStock_GGQQ_XingQuanFangShi() {
        return Stock_GGQQ_XingQuanFangShi;
    }

    /**
     * Case-insensitive: "a" or "A" stores "美式期权", "e" or "E" stores "欧式期权", and anything else is
     * stored unchanged. The argument must be non-null because toUpperCase is called on it. After
     * the mapping, the original code can no longer be recovered from this field.
     */
    public void setStock_GGQQ_XingQuanFangShi(String stock_GGQQ_XingQuanFangShi) {
        if ("A".equals(stock_GGQQ_XingQuanFangShi.toUpperCase())) {
            Stock_GGQQ_XingQuanFangShi = "美式期权";
        } else if ("E".equals(stock_GGQQ_XingQuanFangShi.toUpperCase())) {
            Stock_GGQQ_XingQuanFangShi = "欧式期权";
        } else {
            Stock_GGQQ_XingQuanFangShi = stock_GGQQ_XingQuanFangShi;
        }
    }

    public String getStock_GGQQ_QiQuanZhongLi() {
        return Stock_GGQQ_QiQuanZhongLi;
    }

    /**
     * "C" or "P" in any case becomes a label, and anything else is stored as given. The "C" here
     * has nothing to do with the "C" flag in Stock_isAHStock. A null argument fails on
     * toUpperCase.
     */
    public void setStock_GGQQ_QiQuanZhongLi(String stock_GGQQ_QiQuanZhongLi) {
        if ("C".equals(stock_GGQQ_QiQuanZhongLi.toUpperCase())) {
            Stock_GGQQ_QiQuanZhongLi = "认购期权";
        } else if ("P".equals(stock_GGQQ_QiQuanZhongLi.toUpperCase())) {
            Stock_GGQQ_QiQuanZhongLi = "认沽期权";
        } else {
            Stock_GGQQ_QiQuanZhongLi = stock_GGQQ_QiQuanZhongLi;
        }
    }

    public String getStock_GGQQ_XingQuanJiaGe() {
        return Stock_GGQQ_XingQuanJiaGe;
    }

    public void setStock_GGQQ_XingQuanJiaGe(String stock_GGQQ_XingQuanJiaGe) {
        Stock_GGQQ_XingQuanJiaGe = stock_GGQQ_XingQuanJiaGe;
    }

    public String getStock_GGQQ_DaoQiRi() {
        return Stock_GGQQ_DaoQiRi;
    }

    public void setStock_GGQQ_DaoQiRi(String stock_GGQQ_DaoQiRi) {
        Stock_GGQQ_DaoQiRi = stock_GGQQ_DaoQiRi;
    }

    public String getStock_GGQQ_ShengYuTianShu() {
        return Stock_GGQQ_ShengYuTianShu;
    }

    public void setStock_GGQQ_ShengYuTianShu(String stock_GGQQ_ShengYuTianShu) {
        Stock_GGQQ_ShengYuTianShu = stock_GGQQ_ShengYuTianShu;
    }

    public String getStock_GGQQ_NiZaiJiaZhi() {
        return Stock_GGQQ_NiZaiJiaZhi;
    }

    public void setStock_GGQQ_NiZaiJiaZhi(String stock_GGQQ_NiZaiJiaZhi) {
        Stock_GGQQ_NiZaiJiaZhi = stock_GGQQ_NiZaiJiaZhi;
    }

    public String getStock_GGQQ_ShiJianJiaZhi() {
        return Stock_GGQQ_ShiJianJiaZhi;
    }

    public void setStock_GGQQ_ShiJianJiaZhi(String stock_GGQQ_ShiJianJiaZhi) {
        Stock_GGQQ_ShiJianJiaZhi = stock_GGQQ_ShiJianJiaZhi;
    }

    public String getStock_GGQQ_YiJiaLv() {
        return Stock_GGQQ_YiJiaLv;
    }

    public void setStock_GGQQ_YiJiaLv(String stock_GGQQ_YiJiaLv) {
        Stock_GGQQ_YiJiaLv = stock_GGQQ_YiJiaLv;
    }

    public String getStock_GGQQ_GangGanBoLv() {
        return Stock_GGQQ_GangGanBoLv;
    }

    public void setStock_GGQQ_GangGanBoLv(String stock_GGQQ_GangGanBoLv) {
        Stock_GGQQ_GangGanBoLv = stock_GGQQ_GangGanBoLv;
    }

    public String getStock_GGQQ_HeYueDanWei() {
        return Stock_GGQQ_HeYueDanWei;
    }

    public void setStock_GGQQ_HeYueDanWei(String stock_GGQQ_HeYueDanWei) {
        Stock_GGQQ_HeYueDanWei = stock_GGQQ_HeYueDanWei;
    }

    public String getStock_GGQQ_YinHanBoDongLv() {
        return Stock_GGQQ_YinHanBoDongLv;
    }

    public void setStock_GGQQ_YinHanBoDongLv(String stock_GGQQ_YinHanBoDongLv) {
        Stock_GGQQ_YinHanBoDongLv = stock_GGQQ_YinHanBoDongLv;
    }

    public String getStock_GGQQ_Delta() {
        return Stock_GGQQ_Delta;
    }

    public void setStock_GGQQ_Delta(String stock_GGQQ_Delta) {
        Stock_GGQQ_Delta = stock_GGQQ_Delta;
    }

    public String getStock_GGQQ_Gamma() {
        return Stock_GGQQ_Gamma;
    }

    public void setStock_GGQQ_Gamma(String stock_GGQQ_Gamma) {
        Stock_GGQQ_Gamma = stock_GGQQ_Gamma;
    }

    public String getStock_GGQQ_Rho() {
        return Stock_GGQQ_Rho;
    }

    public void setStock_GGQQ_Rho(String stock_GGQQ_Rho) {
        Stock_GGQQ_Rho = stock_GGQQ_Rho;
    }

    public String getStock_GGQQ_Theta() {
        return Stock_GGQQ_Theta;
    }

    public void setStock_GGQQ_Theta(String stock_GGQQ_Theta) {
        Stock_GGQQ_Theta = stock_GGQQ_Theta;
    }

    public String getStock_GGQQ_Vega() {
        return Stock_GGQQ_Vega;
    }

    public void setStock_GGQQ_Vega(String stock_GGQQ_Vega) {
        Stock_GGQQ_Vega = stock_GGQQ_Vega;
    }

    /**
     * Returns 0 until setStock_UnPairedCount runs, because the field is a primitive long.
     */
    public long getStock_UnPairedCount() {
        return Stock_UnPairedCount;
    }

    public void setStock_UnPairedCount(long UnPairedCount) {
        this.Stock_UnPairedCount = UnPairedCount;
    }

    /**
     * Returns "" for a null array, a negative index, or an index at or past the length. In-range
     * slots are returned as stored, so on the default 20-slot array index 20 gives "" while index
     * 0 gives null.
     */
    public String getStock_JJSListStr(int nIndex) {
        if (Stock_JJSListStr == null || nIndex < 0 || Stock_JJSListStr.length <= nIndex) {
            return "";
        }
        return Stock_JJSListStr[nIndex];
    }

    /**
     * Returns the array this object holds, not a copy. Writing into the returned array changes
     * what the indexed getter returns later.
     */
    public String[] getStock_JJSListStr() {
        return Stock_JJSListStr;
    }

    /**
     * Keeps the caller's array reference. A null argument makes the indexed getter return "" for
     * every index, and a shorter array narrows the valid index range.
     */
    public void setStock_JJSListStr(String[] listStr) {
        Stock_JJSListStr = listStr;
    }

    public String getStock_hk_canTradeFlag() {
        return Stock_hk_canTradeFlag;
    }

    /**
     * The only writer of Stock_hk_canTradeFlag. A null value would make getSanbanFengceng fail at
     * its length() call, which runs outside the try block.
     */
    public void setStock_hk_canTrade(String can) {
        this.Stock_hk_canTradeFlag = can;
    }

    /**
     * 三板分层
     */
    public String getSanbanFengceng() {
        // 第22位为三板分层标志 基础层-B 创新层-I
        if (Stock_hk_canTradeFlag.length() > 21) {
            // Checking for length above 21 keeps substring(21, 22) in range, so the catch only
            // logs and returns "" if that call fails anyway. For example, a 22-character flag
            // ending in "I" returns "创新层", one ending in "B" returns "基础层", any other last
            // character returns "--", and shorter strings fall through to "".
            String s = "";
            try {
                s = Stock_hk_canTradeFlag.substring(21, 22);
            } catch (Exception e) {
                tztAjaxLog.e("error", e.getMessage());
                return "";
            }
            if (!TextUtils.isEmpty(s)) {

                // Only "B" and "I" map to labels. Any other character gives "--", which lets
                // callers tell an unknown layer apart from the "" returned for a short or empty
                // flag.
                switch (s) {
                    case "B":
                        return "基础层";
                    case "I":
                        return "创新层";
                    default:
                        return "--";
                }
            }
        }

        return "";
    }

    public boolean getStock_6_10Data() {
        return Stock_6_10Data;
    }

    /**
     * Only stored and returned. No other method in this class reads Stock_6_10Data.
     */
    public void setStock_6_10Data(boolean sixTenData) {
        this.Stock_6_10Data = sixTenData;
    }

    public int getStock_XFlag() {
        return Stock_XFlag;
    }

    /**
     * Every call writes a log line through tztAjaxLog.e, so frequent updates log every time. The
     * new value only affects the suspension checks while mNewSuspendType is null.
     */
    public void setStock_XFlag(int value) {
        Stock_XFlag = value;
        tztAjaxLog.e("Stock_XFlag", "setStock_XFlag=" + value + "========");
    }

    public String getStock_RongDuanTime() {
        return Stock_RongDuanTime;
    }

    /**
     * Stored as given. The field defaults to "" rather than "--".
     */
    public void setStock_RongDuanTime(String RongDuanTime) {
        this.Stock_RongDuanTime = RongDuanTime;
    }


    /**
     * The long bid and ask volume accessors below all start at 0. They are stored independently of
     * the matching String volume fields.
     */
    public long getStock_long_BuyAllVol() {
        return Stock_long_BuyAllVol;
    }

    public void setStock_long_BuyAllVol(long stock_long_BuyAllVol) {
        Stock_long_BuyAllVol = stock_long_BuyAllVol;
    }

    public long getStock_long_Buy10Vol() {
        return Stock_long_Buy10Vol;
    }

    public void setStock_long_Buy10Vol(long stock_long_Buy10Vol) {
        Stock_long_Buy10Vol = stock_long_Buy10Vol;
    }

    public long getStock_long_Buy9Vol() {
        return Stock_long_Buy9Vol;
    }

    public void setStock_long_Buy9Vol(long stock_long_Buy9Vol) {
        Stock_long_Buy9Vol = stock_long_Buy9Vol;
    }

    public long getStock_long_Buy8Vol() {
        return Stock_long_Buy8Vol;
    }

    public void setStock_long_Buy8Vol(long stock_long_Buy8Vol) {
        Stock_long_Buy8Vol = stock_long_Buy8Vol;
    }

    public long getStock_long_Buy7Vol() {
        return Stock_long_Buy7Vol;
    }

    public void setStock_long_Buy7Vol(long stock_long_Buy7Vol) {
        Stock_long_Buy7Vol = stock_long_Buy7Vol;
    }

    public long getStock_long_Buy6Vol() {
        return Stock_long_Buy6Vol;
    }

    public void setStock_long_Buy6Vol(long stock_long_Buy6Vol) {
        Stock_long_Buy6Vol = stock_long_Buy6Vol;
    }

    public long getStock_long_Sell10Vol() {
        return Stock_long_Sell10Vol;
    }

    public void setStock_long_Sell10Vol(long stock_long_Sell10Vol) {
        Stock_long_Sell10Vol = stock_long_Sell10Vol;
    }

    public long getStock_long_Sell9Vol() {
        return Stock_long_Sell9Vol;
    }

    /**
     * Sits between the Sell9 getter and setter but reads the separate total ask volume field.
     */
    public long getStock_long_SellAllVol() {
        return Stock_long_SellAllVol;
    }

    public void setStock_long_SellAllVol(long stock_long_SellAllVol) {
        Stock_long_SellAllVol = stock_long_SellAllVol;
    }

    public void setStock_long_Sell9Vol(long stock_long_Sell9Vol) {
        Stock_long_Sell9Vol = stock_long_Sell9Vol;
    }

    public long getStock_long_Sell8Vol() {
        return Stock_long_Sell8Vol;
    }

    public void setStock_long_Sell8Vol(long stock_long_Sell8Vol) {
        Stock_long_Sell8Vol = stock_long_Sell8Vol;
    }

    public long getStock_long_Sell7Vol() {
        return Stock_long_Sell7Vol;
    }

    public void setStock_long_Sell7Vol(long stock_long_Sell7Vol) {
        Stock_long_Sell7Vol = stock_long_Sell7Vol;
    }

    public long getStock_long_Sell6Vol() {
        return Stock_long_Sell6Vol;
    }

    public void setStock_long_Sell6Vol(long stock_long_Sell6Vol) {
        Stock_long_Sell6Vol = stock_long_Sell6Vol;
    }

    public long getStock_long_Buy1Vol() {
        return Stock_long_Buy1Vol;
    }

    public void setStock_long_Buy1Vol(long stock_long_Buy1Vol) {
        Stock_long_Buy1Vol = stock_long_Buy1Vol;
    }

    public long getStock_long_Buy2Vol() {
        return Stock_long_Buy2Vol;
    }

    public void setStock_long_Buy2Vol(long stock_long_Buy2Vol) {
        Stock_long_Buy2Vol = stock_long_Buy2Vol;
    }

    public long getStock_long_Buy3Vol() {
        return Stock_long_Buy3Vol;
    }

    public void setStock_long_Buy3Vol(long stock_long_Buy3Vol) {
        Stock_long_Buy3Vol = stock_long_Buy3Vol;
    }

    public long getStock_long_Buy4Vol() {
        return Stock_long_Buy4Vol;
    }

    public void setStock_long_Buy4Vol(long stock_long_Buy4Vol) {
        Stock_long_Buy4Vol = stock_long_Buy4Vol;
    }

    public long getStock_long_Buy5Vol() {
        return Stock_long_Buy5Vol;
    }

    public void setStock_long_Buy5Vol(long stock_long_Buy5Vol) {
        Stock_long_Buy5Vol = stock_long_Buy5Vol;
    }

    public long getStock_long_Sell1Vol() {
        return Stock_long_Sell1Vol;
    }

    public void setStock_long_Sell1Vol(long stock_long_Sell1Vol) {
        Stock_long_Sell1Vol = stock_long_Sell1Vol;
    }

    public long getStock_long_Sell2Vol() {
        return Stock_long_Sell2Vol;
    }

    public void setStock_long_Sell2Vol(long stock_long_Sell2Vol) {
        Stock_long_Sell2Vol = stock_long_Sell2Vol;
    }

    public long getStock_long_Sell3Vol() {
        return Stock_long_Sell3Vol;
    }

    public void setStock_long_Sell3Vol(long stock_long_Sell3Vol) {
        Stock_long_Sell3Vol = stock_long_Sell3Vol;
    }

    public long getStock_long_Sell4Vol() {
        return Stock_long_Sell4Vol;
    }

    public void setStock_long_Sell4Vol(long stock_long_Sell4Vol) {
        Stock_long_Sell4Vol = stock_long_Sell4Vol;
    }

    public long getStock_long_Sell5Vol() {
        return Stock_long_Sell5Vol;
    }

    public void setStock_long_Sell5Vol(long stock_long_Sell5Vol) {
        Stock_long_Sell5Vol = stock_long_Sell5Vol;
    }

    /**
     * The String price accessors below store text exactly as given. The long volume fields are
     * never derived from them.
     */
    public String getStock_Buy1() {
        return Stock_Buy1;
    }

    public void setStock_Buy1(String stock_Buy1) {
        Stock_Buy1 = stock_Buy1;
    }

    public String getStock_Buy2() {
        return Stock_Buy2;
    }

    public void setStock_Buy2(String stock_Buy2) {
        Stock_Buy2 = stock_Buy2;
    }

    public String getStock_Buy3() {
        return Stock_Buy3;
    }

    public void setStock_Buy3(String stock_Buy3) {
        Stock_Buy3 = stock_Buy3;
    }

    public String getStock_Buy4() {
        return Stock_Buy4;
    }

    public void setStock_Buy4(String stock_Buy4) {
        Stock_Buy4 = stock_Buy4;
    }

    public String getStock_Buy5() {
        return Stock_Buy5;
    }

    public void setStock_Buy5(String stock_Buy5) {
        Stock_Buy5 = stock_Buy5;
    }

    public String getStock_Sell1() {
        return Stock_Sell1;
    }

    public void setStock_Sell1(String stock_Sell1) {
        Stock_Sell1 = stock_Sell1;
    }

    public String getStock_Sell2() {
        return Stock_Sell2;
    }

    public void setStock_Sell2(String stock_Sell2) {
        Stock_Sell2 = stock_Sell2;
    }


    public String getStock_Sell3() {
        return Stock_Sell3;
    }

    public void setStock_Sell3(String stock_Sell3) {
        Stock_Sell3 = stock_Sell3;
    }

    public String getStock_Sell4() {
        return Stock_Sell4;
    }

    public void setStock_Sell4(String stock_Sell4) {
        Stock_Sell4 = stock_Sell4;
    }

    public String getStock_Sell5() {
        return Stock_Sell5;
    }

    public void setStock_Sell5(String stock_Sell5) {
        Stock_Sell5 = stock_Sell5;
    }

    /**
     * String volumes for the first five levels. The long versions such as Stock_long_Buy1Vol must
     * be set on their own.
     */
    public String getStock_Buy1Vol() {
        return Stock_Buy1Vol;
    }

    public void setStock_Buy1Vol(String stock_Buy1Vol) {
        Stock_Buy1Vol = stock_Buy1Vol;
    }

    public String getStock_Buy2Vol() {
        return Stock_Buy2Vol;
    }

    public void setStock_Buy2Vol(String stock_Buy2Vol) {
        Stock_Buy2Vol = stock_Buy2Vol;
    }

    public String getStock_Buy3Vol() {
        return Stock_Buy3Vol;
    }

    public void setStock_Buy3Vol(String stock_Buy3Vol) {
        Stock_Buy3Vol = stock_Buy3Vol;
    }

    public String getStock_Buy4Vol() {
        return Stock_Buy4Vol;
    }

    public void setStock_Buy4Vol(String stock_Buy4Vol) {
        Stock_Buy4Vol = stock_Buy4Vol;
    }

    public String getStock_Buy5Vol() {
        return Stock_Buy5Vol;
    }

    public void setStock_Buy5Vol(String stock_Buy5Vol) {
        Stock_Buy5Vol = stock_Buy5Vol;
    }

    public String getStock_Sell1Vol() {
        return Stock_Sell1Vol;
    }

    public void setStock_Sell1Vol(String stock_Sell1Vol) {
        Stock_Sell1Vol = stock_Sell1Vol;
    }

    public String getStock_Sell2Vol() {
        return Stock_Sell2Vol;
    }

    public void setStock_Sell2Vol(String stock_Sell2Vol) {
        Stock_Sell2Vol = stock_Sell2Vol;
    }

    public String getStock_Sell3Vol() {
        return Stock_Sell3Vol;
    }

    public void setStock_Sell3Vol(String stock_Sell3Vol) {
        Stock_Sell3Vol = stock_Sell3Vol;
    }

    public String getStock_Sell4Vol() {
        return Stock_Sell4Vol;
    }

    public void setStock_Sell4Vol(String stock_Sell4Vol) {
        Stock_Sell4Vol = stock_Sell4Vol;
    }

    public String getStock_Sell5Vol() {
        return Stock_Sell5Vol;
    }

    public void setStock_Sell5Vol(String stock_Sell5Vol) {
        Stock_Sell5Vol = stock_Sell5Vol;
    }

    /**
     * Levels 6 to 10 and the All totals follow the same pattern as levels 1 to 5, each defaulting
     * to "--".
     */
    public String getStock_Buy6() {
        return Stock_Buy6;
    }

    public void setStock_Buy6(String stock_Buy6) {
        Stock_Buy6 = stock_Buy6;
    }

    public String getStock_Buy7() {
        return Stock_Buy7;
    }

    public void setStock_Buy7(String stock_Buy7) {
        Stock_Buy7 = stock_Buy7;
    }

    public String getStock_Buy8() {
        return Stock_Buy8;
    }

    public void setStock_Buy8(String stock_Buy8) {
        Stock_Buy8 = stock_Buy8;
    }

    public String getStock_Buy9() {
        return Stock_Buy9;
    }

    public void setStock_Buy9(String stock_Buy9) {
        Stock_Buy9 = stock_Buy9;
    }

    public String getStock_Buy10() {
        return Stock_Buy10;
    }

    public void setStock_Buy10(String stock_Buy10) {
        Stock_Buy10 = stock_Buy10;
    }

    public String getStock_BuyAll() {
        return Stock_BuyAll;
    }

    public void setStock_BuyAll(String stock_BuyAll) {
        Stock_BuyAll = stock_BuyAll;
    }

    public String getStock_Sell6() {
        return Stock_Sell6;
    }

    public void setStock_Sell6(String stock_Sell6) {
        Stock_Sell6 = stock_Sell6;
    }

    public String getStock_Sell7() {
        return Stock_Sell7;
    }

    public void setStock_Sell7(String stock_Sell7) {
        Stock_Sell7 = stock_Sell7;
    }

    public String getStock_Sell8() {
        return Stock_Sell8;
    }

    public void setStock_Sell8(String stock_Sell8) {
        Stock_Sell8 = stock_Sell8;
    }

    public String getStock_Sell9() {
        return Stock_Sell9;
    }

    public void setStock_Sell9(String stock_Sell9) {
        Stock_Sell9 = stock_Sell9;
    }

    public String getStock_Sell10() {
        return Stock_Sell10;
    }

    public void setStock_Sell10(String stock_Sell10) {
        Stock_Sell10 = stock_Sell10;
    }

    public String getStock_SellAll() {
        return Stock_SellAll;
    }

    public void setStock_SellAll(String stock_SellAll) {
        Stock_SellAll = stock_SellAll;
    }

    public String getStock_Buy6Vol() {
        return Stock_Buy6Vol;
    }

    public void setStock_Buy6Vol(String stock_Buy6Vol) {
        Stock_Buy6Vol = stock_Buy6Vol;
    }

    public String getStock_Buy7Vol() {
        return Stock_Buy7Vol;
    }

    public void setStock_Buy7Vol(String stock_Buy7Vol) {
        Stock_Buy7Vol = stock_Buy7Vol;
    }

    public String getStock_Buy8Vol() {
        return Stock_Buy8Vol;
    }

    public void setStock_Buy8Vol(String stock_Buy8Vol) {
        Stock_Buy8Vol = stock_Buy8Vol;
    }

    public String getStock_Buy9Vol() {
        return Stock_Buy9Vol;
    }

    public void setStock_Buy9Vol(String stock_Buy9Vol) {
        Stock_Buy9Vol = stock_Buy9Vol;
    }

    public String getStock_Buy10Vol() {
        return Stock_Buy10Vol;
    }

    public void setStock_Buy10Vol(String stock_Buy10Vol) {
        Stock_Buy10Vol = stock_Buy10Vol;
    }

    public String getStock_BuyAllVol() {
        return Stock_BuyAllVol;
    }

    public void setStock_BuyAllVol(String stock_BuyAllVol) {
        Stock_BuyAllVol = stock_BuyAllVol;
    }

    public String getStock_Sell6Vol() {
        return Stock_Sell6Vol;
    }

    public void setStock_Sell6Vol(String stock_Sell6Vol) {
        Stock_Sell6Vol = stock_Sell6Vol;
    }

    public String getStock_Sell7Vol() {
        return Stock_Sell7Vol;
    }

    public void setStock_Sell7Vol(String stock_Sell7Vol) {
        Stock_Sell7Vol = stock_Sell7Vol;
    }

    public String getStock_Sell8Vol() {
        return Stock_Sell8Vol;
    }

    public void setStock_Sell8Vol(String stock_Sell8Vol) {
        Stock_Sell8Vol = stock_Sell8Vol;
    }

    public String getStock_Sell9Vol() {
        return Stock_Sell9Vol;
    }

    public void setStock_Sell9Vol(String stock_Sell9Vol) {
        Stock_Sell9Vol = stock_Sell9Vol;
    }

    public String getStock_Sell10Vol() {
        return Stock_Sell10Vol;
    }

    public void setStock_Sell10Vol(String stock_Sell10Vol) {
        Stock_Sell10Vol = stock_Sell10Vol;
    }

    public String getStock_SellAllVol() {
        return Stock_SellAllVol;
    }

    public void setStock_SellAllVol(String stock_SellAllVol) {
        Stock_SellAllVol = stock_SellAllVol;
    }

    /**
     * The weighted bid and ask prices are stored as given, with "--" until set.
     */
    public String getStock_Buywprice() {
        return Stock_Buywprice;
    }

    public void setStock_Buywprice(String stock_Buywprice) {
        Stock_Buywprice = stock_Buywprice;
    }

    public String getStock_Sellwprice() {
        return Stock_Sellwprice;
    }

    public void setStock_Sellwprice(String stock_Sellwprice) {
        Stock_Sellwprice = stock_Sellwprice;
    }

    public void setStock_CommFlag(String commFlag) {
        Stock_CommFlag = commFlag;
    }

    public String getStock_MarketMechanismStartTime() {
        return Stock_MarketMechanismStartTime;
    }

    public void setStock_MarketMechanismStartTime(String marketMechanismStartTime) {
        Stock_MarketMechanismStartTime = marketMechanismStartTime;
    }

    public String getStock_MarketMechanismEndTime() {
        return Stock_MarketMechanismEndTime;
    }

    public void setStock_MarketMechanismEndTime(String marketMechanismEndTime) {
        Stock_MarketMechanismEndTime = marketMechanismEndTime;
    }

    /**
     * This getter and the five that follow can return null, because their fields have no
     * initializer.
     */
    public String getStock_CloseJHJJMaxPrice() {
        return Stock_CloseJHJJMaxPrice;
    }

    public void setStock_CloseJHJJMaxPrice(String closeJHJJMaxPrice) {
        Stock_CloseJHJJMaxPrice = closeJHJJMaxPrice;
    }

    public String getStock_CloseJHJJMinPrice() {
        return Stock_CloseJHJJMinPrice;
    }

    public void setStock_CloseJHJJMinPrice(String closeJHJJMinPrice) {
        Stock_CloseJHJJMinPrice = closeJHJJMinPrice;
    }

    public String getStock_CloseJHJJReferPrice() {
        return Stock_CloseJHJJReferPrice;
    }

    public void setStock_CloseJHJJReferPrice(String closeJHJJReferPrice) {
        Stock_CloseJHJJReferPrice = closeJHJJReferPrice;
    }

    public String getStock_MarketMechanismMaxPrice() {
        return Stock_MarketMechanismMaxPrice;
    }

    public void setStock_MarketMechanismMaxPrice(String marketMechanismMaxPrice) {
        Stock_MarketMechanismMaxPrice = marketMechanismMaxPrice;
    }

    public String getStock_MarketMechanismMinPrice() {
        return Stock_MarketMechanismMinPrice;
    }

    public void setStock_MarketMechanismMinPrice(String marketMechanismMinPrice) {
        Stock_MarketMechanismMinPrice = marketMechanismMinPrice;
    }

    public String getStock_MarketMechanismReferPrice() {
        return Stock_MarketMechanismReferPrice;
    }

    public void setStock_MarketMechanismReferPrice(String marketMechanismReferPrice) {
        Stock_MarketMechanismReferPrice = marketMechanismReferPrice;
    }

    public String getStock_UnPairedFlag() {
        return Stock_UnPairedFlag;
    }

    public void setStock_UnPairedFlag(String unPairedFlag) {
        Stock_UnPairedFlag = unPairedFlag;
    }

    public String getStock_TimeMachineMarket() {
        return Stock_TimeMachineMarket;
    }

    public void setStock_TimeMachineMarket(String timeMachineMarket) {
        Stock_TimeMachineMarket = timeMachineMarket;
    }

    public String getStock_TimeJHJJ() {
        return Stock_TimeJHJJ;
    }

    public void setStock_TimeJHJJ(String stockTimeJHJJ) {
        Stock_TimeJHJJ = stockTimeJHJJ;
    }

    public int getYxgDate() {
        return yxgDate;
    }

    public void setYxgDate(int yxgDate) {
        this.yxgDate = yxgDate;
    }

    /**
     * Returns null until setYxgYuanShiCode runs.
     */
    public String getYxgYuanShiCode() {
        return yxgYuanShiCode;
    }

    public void setYxgYuanShiCode(String yxgYuanShiCode) {
        this.yxgYuanShiCode = yxgYuanShiCode;
    }

    public int getYxgRate() {
        return yxgRate;
    }

    public void setYxgRate(int yxgRate) {
        this.yxgRate = yxgRate;
    }

    public boolean getYxgCanPut() {
        return yxgCanPut;
    }

    public void setYxgCanPut(boolean canPut) {
        this.yxgCanPut = canPut;
    }

    public boolean getYxgCanConvert() {
        return yxgCanConvert;
    }

    public void setYxgCanConvert(boolean canConvert) {
        this.yxgCanConvert = canConvert;
    }


    /**
     * Returns the stored Date itself (or null), so changes made through this reference show up in
     * this object.
     */
    public Date getStock_SuspendDateTime() {
        return Stock_SuspendDateTime;
    }

    public void setStock_SuspendDateTime(Date stock_SuspendDateTime) {
        Stock_SuspendDateTime = stock_SuspendDateTime;
    }

    /**
     * Returns the raw code. getStock_OpenStatuString is the method that turns it into a display
     * label.
     */
    public String getStock_OpenStatu() {
        return Stock_OpenStatu;
    }

    public void setStock_OpenStatu(String stock_OpenStatu) {
        Stock_OpenStatu = stock_OpenStatu;
    }

    public String getStock_PriceUnit() {
        return Stock_PriceUnit;
    }

    public void setStock_PriceUnit(String stock_PriceUnit) {
        Stock_PriceUnit = stock_PriceUnit;
    }

    public String getStock_DealTradeTotalVol() {
        return Stock_DealTradeTotalVol;
    }

    public void setStock_DealTradeTotalVol(String stock_DealTradeTotalVol) {
        Stock_DealTradeTotalVol = stock_DealTradeTotalVol;
    }

    public String getUKCdr_CdrNation() {
        return UKCdr_CdrNation;
    }

    public void setUKCdr_CdrNation(String UKCdr_CdrNation) {
        this.UKCdr_CdrNation = UKCdr_CdrNation;
    }

    public String getUKCdr_CdrTrans() {
        return UKCdr_CdrTrans;
    }

    public void setUKCdr_CdrTrans(String UKCdr_CdrTrans) {
        this.UKCdr_CdrTrans = UKCdr_CdrTrans;
    }

    public String getUKCdr_BaseTrans() {
        return UKCdr_BaseTrans;
    }

    public void setUKCdr_BaseTrans(String UKCdr_BaseTrans) {
        this.UKCdr_BaseTrans = UKCdr_BaseTrans;
    }

    public String getUKCdr_DepCode() {
        return UKCdr_DepCode;
    }

    public void setUKCdr_DepCode(String UKCdr_DepCode) {
        this.UKCdr_DepCode = UKCdr_DepCode;
    }

    public String getUKCdr_DepName() {
        return UKCdr_DepName;
    }

    public void setUKCdr_DepName(String UKCdr_DepName) {
        this.UKCdr_DepName = UKCdr_DepName;
    }

    public String getUKCdr_CdrStartdate() {
        return UKCdr_CdrStartdate;
    }

    public void setUKCdr_CdrStartdate(String UKCdr_CdrStartdate) {
        this.UKCdr_CdrStartdate = UKCdr_CdrStartdate;
    }

    public String getUKCdr_CdrEnddate() {
        return UKCdr_CdrEnddate;
    }

    public void setUKCdr_CdrEnddate(String UKCdr_CdrEnddate) {
        this.UKCdr_CdrEnddate = UKCdr_CdrEnddate;
    }

    public String getUKCdr_MarketDate() {
        return UKCdr_MarketDate;
    }

    public void setUKCdr_MarketDate(String UKCdr_MarketDate) {
        this.UKCdr_MarketDate = UKCdr_MarketDate;
    }

    public String getUKCdr_UnderlyingSecurityID() {
        return UKCdr_UnderlyingSecurityID;
    }

    public void setUKCdr_UnderlyingSecurityID(String UKCdr_UnderlyingSecurityID) {
        this.UKCdr_UnderlyingSecurityID = UKCdr_UnderlyingSecurityID;
    }

    public String getUKCdr_UnderlyingSecurityName() {
        return UKCdr_UnderlyingSecurityName;
    }

    public void setUKCdr_UnderlyingSecurityName(String UKCdr_UnderlyingSecurityName) {
        this.UKCdr_UnderlyingSecurityName = UKCdr_UnderlyingSecurityName;
    }

    public String getUKCdr_TotalChangeVolume() {
        return UKCdr_TotalChangeVolume;
    }

    public void setUKCdr_TotalChangeVolume(String UKCdr_TotalChangeVolume) {
        this.UKCdr_TotalChangeVolume = UKCdr_TotalChangeVolume;
    }

    public String getUKCdr_TotalVolume() {
        return UKCdr_TotalVolume;
    }

    public void setUKCdr_TotalVolume(String UKCdr_TotalVolume) {
        this.UKCdr_TotalVolume = UKCdr_TotalVolume;
    }

    public String getUKCdr_PrevTotalVolume() {
        return UKCdr_PrevTotalVolume;
    }

    public void setUKCdr_PrevTotalVolume(String UKCdr_PrevTotalVolume) {
        this.UKCdr_PrevTotalVolume = UKCdr_PrevTotalVolume;
    }

    public String getUKCdr_BaseISIN() {
        return UKCdr_BaseISIN;
    }

    public void setUKCdr_BaseISIN(String UKCdr_BaseISIN) {
        this.UKCdr_BaseISIN = UKCdr_BaseISIN;
    }

    public String getUKCdr_BaseCurrencyCode() {
        return UKCdr_BaseCurrencyCode;
    }

    public void setUKCdr_BaseCurrencyCode(String UKCdr_BaseCurrencyCode) {
        this.UKCdr_BaseCurrencyCode = UKCdr_BaseCurrencyCode;
    }

    public String getUKCdr_BasePreClose() {
        return UKCdr_BasePreClose;
    }

    public void setUKCdr_BasePreClose(String UKCdr_BasePreClose) {
        this.UKCdr_BasePreClose = UKCdr_BasePreClose;
    }

    public String getUKCdr_BaseLast() {
        return UKCdr_BaseLast;
    }

    public void setUKCdr_BaseLast(String UKCdr_BaseLast) {
        this.UKCdr_BaseLast = UKCdr_BaseLast;
    }

    public String getStock_ProductStatu() {
        return Stock_ProductStatu;
    }

    public void setStock_ProductStatu(String stock_ProductStatu) {
        Stock_ProductStatu = stock_ProductStatu;
    }

    public String getStock_ManagementType() {
        return Stock_ManagementType;
    }

    /**
     * Changing this value changes what isShowManagementType returns: it is true only for "1" or
     * "2".
     */
    public void setStock_ManagementType(String stock_ManagementType) {
        Stock_ManagementType = stock_ManagementType;
    }

    /**
     * A separate field from Stock_UpDown, and neither setter updates the other. Note the spelling
     * "UpDowun" in both the accessor and field names.
     */
    public String getStock_UpDowunAmount() {
        return Stock_UpDowunAmount;
    }

    public void setStock_UpDowunAmount(String upDowunAmount) {
        Stock_UpDowunAmount = upDowunAmount;
    }

    /**
     * Stock_Second, Stock_NewHour and Stock_NewMinute start as "" and are stored as given. No
     * method here combines them with Stock_Time.
     */
    public String getStock_Second() {
        return Stock_Second;
    }

    public void setStock_Second(String second) {
        Stock_Second = second;
    }

    public String getStock_NewHour() {
        return Stock_NewHour;
    }

    public void setStock_NewHour(String newHour) {
        Stock_NewHour = newHour;
    }

    public String getStock_NewMinute() {
        return Stock_NewMinute;
    }

    public void setStock_NewMinute(String newMinute) {
        Stock_NewMinute = newMinute;
    }

    /**
     * The matching-volume accessors below store raw strings with a "--" default. Their colors are
     * held in Color_MatchingVolume, Color_UnMatchingVolume and Color_CoastPrice.
     */
    public String getStock_MatchingVolume() {
        return Stock_MatchingVolume;
    }

    public void setStock_MatchingVolume(String stock_MatchingVolume) {
        Stock_MatchingVolume = stock_MatchingVolume;
    }

    public String getStock_UnMatchingVolume() {
        return Stock_UnMatchingVolume;
    }

    public void setStock_UnMatchingVolume(String stock_UnMatchingVolume) {
        Stock_UnMatchingVolume = stock_UnMatchingVolume;
    }

    public String getStock_CoastPrice() {
        return Stock_CoastPrice;
    }

    public void setStock_CoastPrice(String stock_CoastPrice) {
        Stock_CoastPrice = stock_CoastPrice;
    }

    public String getStock_UnMatchingDirection() {
        return Stock_UnMatchingDirection;
    }

    public void setStock_UnMatchingDirection(String stock_UnMatchingDirection) {
        Stock_UnMatchingDirection = stock_UnMatchingDirection;
    }



    /**
     * 停牌类型
     */
    private tztSuspendStockUtil.SuspendStockType mNewSuspendType = null;

    /**
     * 真实收盘价
     */
    private String Stock_TodayClosePrice = "--";

    /**
     * Returns "--" until set, whatever Stock_NewPrice or Stock_YesTodayPrice hold. This class
     * never derives it.
     */
    public String getStock_TodayClosePrice() {
        return Stock_TodayClosePrice;
    }

    public void setStock_TodayClosePrice(String stock_TodayClosePrice) {
        Stock_TodayClosePrice = stock_TodayClosePrice;
    }

    /**
     * These five order-limit fields default to "", while the KCBlock fields after them default to
     * "--". Code that tests for a missing value has to know which placeholder each field uses.
     */
    private String Stock_KCBlock_LimitOrderUp = "";//限价单上限
    private String Stock_KCBlock_LimitOrderDown = "";//限价单下限
    private String Stock_KCBlock_MarketOrderUp= "";//市价单上限
    private String Stock_KCBlock_MarketOrderDown= "";//市价单下限
    private String Stock_KCBlock_MinOrderPriceUnit= "";//最小报价单位

    /**
     * Defaults to "--", as do the other KCBlock fields declared after it.
     */
    private String Stock_KCBlock_KCAfterVolume=  "--";//科创板盘后成交量
    private String Stock_KCBlock_KCAfterTurnover= "--" ;//科创板盘后成交金额
    private String Stock_KCBlock_LimitOrderPriceUp= "--" ;//限价申报上限价格
    private String Stock_KCBlock_LimitOrderPriceDown=  "--" ;//限价申报下限价格
    private String Stock_KCBlock_ZCGB=  "--" ;//注册股本
    private String Stock_KCBlock_FXGB=   "--" ;//发行股本
    private String Stock_KCBlock_TGTQ=    "--" ;

    //伦敦金属行情字段
    public String getStock_HLT_LondonUpDown() {
        return Stock_HLT_LondonUpDown;
    }

    /**
     * The HLT London color getters read int fields declared at the bottom of the class, each
     * defaulting to Pub.colorBorder.
     */
    public int getColor_HLT_LondonNewPrice() {
        return Color_HLT_LondonNewPrice;
    }

    /**
     * Color setters store any int without checking it against the Pub color constants.
     */
    public void setColor_HLT_LondonNewPrice(int color_HLT_LondonNewPrice) {
        Color_HLT_LondonNewPrice = color_HLT_LondonNewPrice;
    }

    public int getColor_HLT_LondonUpDown() {
        return Color_HLT_LondonUpDown;
    }

    public void setColor_HLT_LondonUpDown(int color_HLT_LondonUpDown) {
        Color_HLT_LondonUpDown = color_HLT_LondonUpDown;
    }

    public int getColor_HLT_LondonTime() {
        return Color_HLT_LondonTime;
    }

    public void setColor_HLT_LondonTime(int color_HLT_LondonTime) {
        Color_HLT_LondonTime = color_HLT_LondonTime;
    }

    public int getColor_HLT_LondonYiJia() {
        return Color_HLT_LondonYiJia;
    }

    public void setColor_HLT_LondonYiJia(int color_HLT_LondonYiJia) {
        Color_HLT_LondonYiJia = color_HLT_LondonYiJia;
    }

    public String getStock_KCBlock_LimitOrderUp() {
        return Stock_KCBlock_LimitOrderUp;
    }

    public void setStock_KCBlock_LimitOrderUp(String stock_KCBlock_LimitOrderUp) {
        Stock_KCBlock_LimitOrderUp = stock_KCBlock_LimitOrderUp;
    }

    public String getStock_KCBlock_LimitOrderDown() {
        return Stock_KCBlock_LimitOrderDown;
    }

    public void setStock_KCBlock_LimitOrderDown(String stock_KCBlock_LimitOrderDown) {
        Stock_KCBlock_LimitOrderDown = stock_KCBlock_LimitOrderDown;
    }

    public String getStock_KCBlock_MarketOrderUp() {
        return Stock_KCBlock_MarketOrderUp;
    }

    public void setStock_KCBlock_MarketOrderUp(String stock_KCBlock_MarketOrderUp) {
        Stock_KCBlock_MarketOrderUp = stock_KCBlock_MarketOrderUp;
    }

    public String getStock_KCBlock_MarketOrderDown() {
        return Stock_KCBlock_MarketOrderDown;
    }

    public void setStock_KCBlock_MarketOrderDown(String stock_KCBlock_MarketOrderDown) {
        Stock_KCBlock_MarketOrderDown = stock_KCBlock_MarketOrderDown;
    }

    public String getStock_KCBlock_MinOrderPriceUnit() {
        return Stock_KCBlock_MinOrderPriceUnit;
    }

    public void setStock_KCBlock_MinOrderPriceUnit(String stock_KCBlock_MinOrderPriceUnit) {
        Stock_KCBlock_MinOrderPriceUnit = stock_KCBlock_MinOrderPriceUnit;
    }

    public String getStock_KCBlock_KCAfterVolume() {
        return Stock_KCBlock_KCAfterVolume;
    }

    public void setStock_KCBlock_KCAfterVolume(String stock_KCBlock_KCAfterVolume) {
        Stock_KCBlock_KCAfterVolume = stock_KCBlock_KCAfterVolume;
    }

    public String getStock_KCBlock_KCAfterTurnover() {
        return Stock_KCBlock_KCAfterTurnover;
    }

    public void setStock_KCBlock_KCAfterTurnover(String stock_KCBlock_KCAfterTurnover) {
        Stock_KCBlock_KCAfterTurnover = stock_KCBlock_KCAfterTurnover;
    }

    public String getStock_KCBlock_LimitOrderPriceUp() {
        return Stock_KCBlock_LimitOrderPriceUp;
    }

    public void setStock_KCBlock_LimitOrderPriceUp(String stock_KCBlock_LimitOrderPriceUp) {
        Stock_KCBlock_LimitOrderPriceUp = stock_KCBlock_LimitOrderPriceUp;
    }

    public String getStock_KCBlock_LimitOrderPriceDown() {
        return Stock_KCBlock_LimitOrderPriceDown;
    }

    public void setStock_KCBlock_LimitOrderPriceDown(String stock_KCBlock_LimitOrderPriceDown) {
        Stock_KCBlock_LimitOrderPriceDown = stock_KCBlock_LimitOrderPriceDown;
    }

    public String getStock_KCBlock_ZCGB() {
        return Stock_KCBlock_ZCGB;
    }

    public void setStock_KCBlock_ZCGB(String stock_KCBlock_ZCGB) {
        Stock_KCBlock_ZCGB = stock_KCBlock_ZCGB;
    }

    public String getStock_KCBlock_FXGB() {
        return Stock_KCBlock_FXGB;
    }

    public void setStock_KCBlock_FXGB(String stock_KCBlock_FXGB) {
        Stock_KCBlock_FXGB = stock_KCBlock_FXGB;
    }

    public String getStock_KCBlock_TGTQ() {
        return Stock_KCBlock_TGTQ;
    }

    public void setStock_KCBlock_TGTQ(String stock_KCBlock_TGTQ) {
        Stock_KCBlock_TGTQ = stock_KCBlock_TGTQ;
    }

    /**
     * Returns the color for the code cell. Color_Code starts as Pub.colorBorder like most color
     * fields.
     */
    public int getColor_Code() {
        return Color_Code;
    }

    public void setColor_Code(int color_Code) {
        Color_Code = color_Code;
    }

    public int getColor_Name() {
        return Color_Name;
    }

    public void setColor_Name(int color_Name) {
        Color_Name = color_Name;
    }

    public int getColor_YesTodayPrice() {
        return Color_YesTodayPrice;
    }

    public void setColor_YesTodayPrice(int color_YesTodayPrice) {
        Color_YesTodayPrice = color_YesTodayPrice;
    }

    public int getColor_QhYesTodayPrice() {
        return Color_QhYesTodayPrice;
    }

    public void setColor_QhYesTodayPrice(int color_QhYesTodayPrice) {
        Color_QhYesTodayPrice = color_QhYesTodayPrice;
    }

    public int getColor_NewPrice() {
        return Color_NewPrice;
    }

    public void setColor_NewPrice(int color_NewPrice) {
        Color_NewPrice = color_NewPrice;
    }

    public int getColor_MaxPrice() {
        return Color_MaxPrice;
    }

    public void setColor_MaxPrice(int color_MaxPrice) {
        Color_MaxPrice = color_MaxPrice;
    }

    /**
     * Color_TradingPrice starts as Pub.colorRed rather than Pub.colorBorder.
     */
    public int getColor_TradingPrice() {
        return Color_TradingPrice;
    }

    public void setColor_TradingPrice(int color_TradingPrice) {
        Color_TradingPrice = color_TradingPrice;
    }

    /**
     * Color_LimitPrice starts as Pub.colorGreen.
     */
    public int getColor_LimitPrice() {
        return Color_LimitPrice;
    }

    public void setColor_LimitPrice(int color_LimitPrice) {
        Color_LimitPrice = color_LimitPrice;
    }

    public int getColor_DTK() {
        return Color_DTK;
    }

    public void setColor_DTK(int color_DTK) {
        Color_DTK = color_DTK;
    }

    public int getColor_KTK() {
        return Color_KTK;
    }

    public void setColor_KTK(int color_KTK) {
        Color_KTK = color_KTK;
    }

    public int getColor_NowVolume() {
        return Color_NowVolume;
    }

    public void setColor_NowVolume(int color_NowVolume) {
        Color_NowVolume = color_NowVolume;
    }

    public int getColor_HuanShou() {
        return Color_HuanShou;
    }

    public void setColor_HuanShou(int color_HuanShou) {
        Color_HuanShou = color_HuanShou;
    }

    public int getColor_NeiPan() {
        return Color_NeiPan;
    }

    public void setColor_NeiPan(int color_NeiPan) {
        Color_NeiPan = color_NeiPan;
    }

    public int getColor_VolumeRatio() {
        return Color_VolumeRatio;
    }

    public void setColor_VolumeRatio(int color_VolumeRatio) {
        Color_VolumeRatio = color_VolumeRatio;
    }

    public int getColor_WaiPan() {
        return Color_WaiPan;
    }

    public void setColor_WaiPan(int color_WaiPan) {
        Color_WaiPan = color_WaiPan;
    }

    public int getColor_MinPrice() {
        return Color_MinPrice;
    }

    public void setColor_MinPrice(int color_MinPrice) {
        Color_MinPrice = color_MinPrice;
    }

    public int getColor_StartPrice() {
        return Color_StartPrice;
    }

    public void setColor_StartPrice(int color_StartPrice) {
        Color_StartPrice = color_StartPrice;
    }

    public int getColor_Time() {
        return Color_Time;
    }

    public void setColor_Time(int color_Time) {
        Color_Time = color_Time;
    }

    public int getColor_UpDown() {
        return Color_UpDown;
    }

    public void setColor_UpDown(int color_UpDown) {
        Color_UpDown = color_UpDown;
    }

    public int getColor_PriceRange() {
        return Color_PriceRange;
    }

    public void setColor_PriceRange(int color_PriceRange) {
        Color_PriceRange = color_PriceRange;
    }

    public int getColor_TransactionAmount() {
        return Color_TransactionAmount;
    }

    public void setColor_TransactionAmount(int color_TransactionAmount) {
        Color_TransactionAmount = color_TransactionAmount;
    }

    public int getColor_TradingVolume() {
        return Color_TradingVolume;
    }

    public void setColor_TradingVolume(int color_TradingVolume) {
        Color_TradingVolume = color_TradingVolume;
    }

    /**
     * Only a color is kept for yesterday's volume. It defaults to Pub.colorGreen, and there is no
     * matching String value field in this class.
     */
    public int getColor_YestodayVolume() {
        return Color_YestodayVolume;
    }

    public void setColor_YestodayVolume(int color_YestodayVolume) {
        Color_YestodayVolume = color_YestodayVolume;
    }

    /**
     * Color_ZCVolume defaults to Pub.colorGreen, unlike the Pub.colorBorder default of the
     * Stock_ZCVolume display neighbours.
     */
    public int getColor_ZCVolume() {
        return Color_ZCVolume;
    }

    public void setColor_ZCVolume(int color_ZCVolume) {
        Color_ZCVolume = color_ZCVolume;
    }

    /**
     * Color_WBuy starts red and Color_WSell, read next, starts green, so the two sides differ
     * before any setter runs.
     */
    public int getColor_WBuy() {
        return Color_WBuy;
    }

    public void setColor_WBuy(int color_WBuy) {
        Color_WBuy = color_WBuy;
    }

    public int getColor_WSell() {
        return Color_WSell;
    }

    public void setColor_WSell(int color_WSell) {
        Color_WSell = color_WSell;
    }

    public int getColor_WRange() {
        return Color_WRange;
    }

    public void setColor_WRange(int color_WRange) {
        Color_WRange = color_WRange;
    }

    public int getColor_WCha() {
        return Color_WCha;
    }

    public void setColor_WCha(int color_WCha) {
        Color_WCha = color_WCha;
    }

    /**
     * Color_UpStocks defaults to red and Color_DownStocks to green, while Color_FlatStocks between
     * them uses Pub.colorBorder.
     */
    public int getColor_UpStocks() {
        return Color_UpStocks;
    }

    public void setColor_UpStocks(int color_UpStocks) {
        Color_UpStocks = color_UpStocks;
    }

    public int getColor_FlatStocks() {
        return Color_FlatStocks;
    }

    public void setColor_FlatStocks(int color_FlatStocks) {
        Color_FlatStocks = color_FlatStocks;
    }

    public int getColor_DayADD() {
        return Color_DayADD;
    }

    public void setColor_DayADD(int color_DayADD) {
        Color_DayADD = color_DayADD;
    }

    public int getColor_VibrationAmplitude() {
        return Color_VibrationAmplitude;
    }

    public void setColor_VibrationAmplitude(int color_VibrationAmplitude) {
        Color_VibrationAmplitude = color_VibrationAmplitude;
    }

    public int getColor_AveragePrice() {
        return Color_AveragePrice;
    }

    public void setColor_AveragePrice(int color_AveragePrice) {
        Color_AveragePrice = color_AveragePrice;
    }

    public int getColor_DownStocks() {
        return Color_DownStocks;
    }

    public void setColor_DownStocks(int color_DownStocks) {
        Color_DownStocks = color_DownStocks;
    }

    public int getColor_Industry() {
        return Color_Industry;
    }

    public void setColor_Industry(int color_Industry) {
        Color_Industry = color_Industry;
    }

    public int getColor_IndustryName() {
        return Color_IndustryName;
    }

    public void setColor_IndustryName(int color_IndustryName) {
        Color_IndustryName = color_IndustryName;
    }

    public int getColor_IndustryPriceRange() {
        return Color_IndustryPriceRange;
    }

    public void setColor_IndustryPriceRange(int color_IndustryPriceRange) {
        Color_IndustryPriceRange = color_IndustryPriceRange;
    }

    public int getColor_Jsj() {
        return Color_Jsj;
    }

    public void setColor_Jsj(int color_Jsj) {
        Color_Jsj = color_Jsj;
    }

    public int getColor_PE() {
        return Color_PE;
    }

    public void setColor_PE(int color_PE) {
        Color_PE = color_PE;
    }

    public int getColor_ShiJingLv() {
        return Color_ShiJingLv;
    }

    public void setColor_ShiJingLv(int color_ShiJingLv) {
        Color_ShiJingLv = color_ShiJingLv;
    }

    public int getColor_MeiGuJingZiChan() {
        return Color_MeiGuJingZiChan;
    }

    public void setColor_MeiGuJingZiChan(int color_MeiGuJingZiChan) {
        Color_MeiGuJingZiChan = color_MeiGuJingZiChan;
    }

    public int getColor_ZongGuBen() {
        return Color_ZongGuBen;
    }

    public void setColor_ZongGuBen(int color_ZongGuBen) {
        Color_ZongGuBen = color_ZongGuBen;
    }

    public int getColor_LiuTongPan() {
        return Color_LiuTongPan;
    }

    public void setColor_LiuTongPan(int color_LiuTongPan) {
        Color_LiuTongPan = color_LiuTongPan;
    }

    public int getColor_Stock_weekupflow() {
        return Color_Stock_weekupflow;
    }

    public void setColor_Stock_weekupflow(int color_Stock_weekupflow) {
        Color_Stock_weekupflow = color_Stock_weekupflow;
    }

    public int getColor_Stock_monthupflow() {
        return Color_Stock_monthupflow;
    }

    public void setColor_Stock_monthupflow(int color_Stock_monthupflow) {
        Color_Stock_monthupflow = color_Stock_monthupflow;
    }

    public int getColor_ZongShiZhi() {
        return Color_ZongShiZhi;
    }

    public void setColor_ZongShiZhi(int color_ZongShiZhi) {
        Color_ZongShiZhi = color_ZongShiZhi;
    }

    public int getColor_LiuTongShiZhi() {
        return Color_LiuTongShiZhi;
    }

    public void setColor_LiuTongShiZhi(int color_LiuTongShiZhi) {
        Color_LiuTongShiZhi = color_LiuTongShiZhi;
    }

    public int getColor_AHNewPrice() {
        return Color_AHNewPrice;
    }

    public void setColor_AHNewPrice(int color_AHNewPrice) {
        Color_AHNewPrice = color_AHNewPrice;
    }

    public int getColor_AHUpDown() {
        return Color_AHUpDown;
    }

    public void setColor_AHUpDown(int color_AHUpDown) {
        Color_AHUpDown = color_AHUpDown;
    }

    public int getColor_AHTime() {
        return Color_AHTime;
    }

    public void setColor_AHTime(int color_AHTime) {
        Color_AHTime = color_AHTime;
    }

    public int getColor_AHYiJia() {
        return Color_AHYiJia;
    }

    public void setColor_AHYiJia(int color_AHYiJia) {
        Color_AHYiJia = color_AHYiJia;
    }

    public int getColor_AHLongtockCode() {
        return Color_AHLongtockCode;
    }

    public void setColor_AHLongtockCode(int color_AHLongtockCode) {
        Color_AHLongtockCode = color_AHLongtockCode;
    }

    public int getColor_AHLongtockName() {
        return Color_AHLongtockName;
    }

    public void setColor_AHLongtockName(int color_AHLongtockName) {
        Color_AHLongtockName = color_AHLongtockName;
    }

    public int getColor_GGQQ_XingQuanFangShi() {
        return Color_GGQQ_XingQuanFangShi;
    }

    public void setColor_GGQQ_XingQuanFangShi(int color_GGQQ_XingQuanFangShi) {
        Color_GGQQ_XingQuanFangShi = color_GGQQ_XingQuanFangShi;
    }

    public int getColor_GGQQ_QiQuanZhongLi() {
        return Color_GGQQ_QiQuanZhongLi;
    }

    public void setColor_GGQQ_QiQuanZhongLi(int color_GGQQ_QiQuanZhongLi) {
        Color_GGQQ_QiQuanZhongLi = color_GGQQ_QiQuanZhongLi;
    }

    public int getColor_GGQQ_XingQuanJiaGe() {
        return Color_GGQQ_XingQuanJiaGe;
    }

    public void setColor_GGQQ_XingQuanJiaGe(int color_GGQQ_XingQuanJiaGe) {
        Color_GGQQ_XingQuanJiaGe = color_GGQQ_XingQuanJiaGe;
    }

    public int getColor_GGQQ_DaoQiRi() {
        return Color_GGQQ_DaoQiRi;
    }

    public void setColor_GGQQ_DaoQiRi(int color_GGQQ_DaoQiRi) {
        Color_GGQQ_DaoQiRi = color_GGQQ_DaoQiRi;
    }

    public int getColor_GGQQ_ShengYuTianShu() {
        return Color_GGQQ_ShengYuTianShu;
    }

    public void setColor_GGQQ_ShengYuTianShu(int color_GGQQ_ShengYuTianShu) {
        Color_GGQQ_ShengYuTianShu = color_GGQQ_ShengYuTianShu;
    }

    public int getColor_GGQQ_NiZaiJiaZhi() {
        return Color_GGQQ_NiZaiJiaZhi;
    }

    public void setColor_GGQQ_NiZaiJiaZhi(int color_GGQQ_NiZaiJiaZhi) {
        Color_GGQQ_NiZaiJiaZhi = color_GGQQ_NiZaiJiaZhi;
    }

    public int getColor_GGQQ_ShiJianJiaZhi() {
        return Color_GGQQ_ShiJianJiaZhi;
    }

    public void setColor_GGQQ_ShiJianJiaZhi(int color_GGQQ_ShiJianJiaZhi) {
        Color_GGQQ_ShiJianJiaZhi = color_GGQQ_ShiJianJiaZhi;
    }

    public int getColor_GGQQ_YiJiaLv() {
        return Color_GGQQ_YiJiaLv;
    }

    public void setColor_GGQQ_YiJiaLv(int color_GGQQ_YiJiaLv) {
        Color_GGQQ_YiJiaLv = color_GGQQ_YiJiaLv;
    }

    public int getColor_GGQQ_GangGanBoLv() {
        return Color_GGQQ_GangGanBoLv;
    }

    public void setColor_GGQQ_GangGanBoLv(int color_GGQQ_GangGanBoLv) {
        Color_GGQQ_GangGanBoLv = color_GGQQ_GangGanBoLv;
    }

    public int getColor_GGQQ_HeYueDanWei() {
        return Color_GGQQ_HeYueDanWei;
    }

    public void setColor_GGQQ_HeYueDanWei(int color_GGQQ_HeYueDanWei) {
        Color_GGQQ_HeYueDanWei = color_GGQQ_HeYueDanWei;
    }

    public int getColor_GGQQ_YinHanBoDongLv() {
        return Color_GGQQ_YinHanBoDongLv;
    }

    public void setColor_GGQQ_YinHanBoDongLv(int color_GGQQ_YinHanBoDongLv) {
        Color_GGQQ_YinHanBoDongLv = color_GGQQ_YinHanBoDongLv;
    }

    public int getColor_GGQQ_Delta() {
        return Color_GGQQ_Delta;
    }

    public void setColor_GGQQ_Delta(int color_GGQQ_Delta) {
        Color_GGQQ_Delta = color_GGQQ_Delta;
    }

    public int getColor_GGQQ_Gamma() {
        return Color_GGQQ_Gamma;
    }

    public void setColor_GGQQ_Gamma(int color_GGQQ_Gamma) {
        Color_GGQQ_Gamma = color_GGQQ_Gamma;
    }

    public int getColor_GGQQ_Rho() {
        return Color_GGQQ_Rho;
    }

    public void setColor_GGQQ_Rho(int color_GGQQ_Rho) {
        Color_GGQQ_Rho = color_GGQQ_Rho;
    }

    public int getColor_GGQQ_Theta() {
        return Color_GGQQ_Theta;
    }

    public void setColor_GGQQ_Theta(int color_GGQQ_Theta) {
        Color_GGQQ_Theta = color_GGQQ_Theta;
    }

    public int getColor_GGQQ_Vega() {
        return Color_GGQQ_Vega;
    }

    public void setColor_GGQQ_Vega(int color_GGQQ_Vega) {
        Color_GGQQ_Vega = color_GGQQ_Vega;
    }

    /**
     * The order-book color accessors below all start at Pub.colorBorder, one int for each price
     * and volume level.
     */
    public int getColor_Buy1() {
        return Color_Buy1;
    }

    public void setColor_Buy1(int color_Buy1) {
        Color_Buy1 = color_Buy1;
    }

    public int getColor_Buy2() {
        return Color_Buy2;
    }

    public void setColor_Buy2(int color_Buy2) {
        Color_Buy2 = color_Buy2;
    }

    public int getColor_Buy3() {
        return Color_Buy3;
    }

    public void setColor_Buy3(int color_Buy3) {
        Color_Buy3 = color_Buy3;
    }

    public int getColor_Buy4() {
        return Color_Buy4;
    }

    public void setColor_Buy4(int color_Buy4) {
        Color_Buy4 = color_Buy4;
    }

    public int getColor_Buy5() {
        return Color_Buy5;
    }

    public void setColor_Buy5(int color_Buy5) {
        Color_Buy5 = color_Buy5;
    }

    public int getColor_Sell1() {
        return Color_Sell1;
    }

    public void setColor_Sell1(int color_Sell1) {
        Color_Sell1 = color_Sell1;
    }

    public int getColor_Sell2() {
        return Color_Sell2;
    }

    public void setColor_Sell2(int color_Sell2) {
        Color_Sell2 = color_Sell2;
    }

    public int getColor_Sell3() {
        return Color_Sell3;
    }

    public void setColor_Sell3(int color_Sell3) {
        Color_Sell3 = color_Sell3;
    }

    public int getColor_Sell4() {
        return Color_Sell4;
    }

    public void setColor_Sell4(int color_Sell4) {
        Color_Sell4 = color_Sell4;
    }

    public int getColor_Sell5() {
        return Color_Sell5;
    }

    public void setColor_Sell5(int color_Sell5) {
        Color_Sell5 = color_Sell5;
    }

    public int getColor_Buy1Vol() {
        return Color_Buy1Vol;
    }

    public void setColor_Buy1Vol(int color_Buy1Vol) {
        Color_Buy1Vol = color_Buy1Vol;
    }

    public int getColor_Buy2Vol() {
        return Color_Buy2Vol;
    }

    public void setColor_Buy2Vol(int color_Buy2Vol) {
        Color_Buy2Vol = color_Buy2Vol;
    }

    public int getColor_Buy3Vol() {
        return Color_Buy3Vol;
    }

    public void setColor_Buy3Vol(int color_Buy3Vol) {
        Color_Buy3Vol = color_Buy3Vol;
    }

    public int getColor_Buy4Vol() {
        return Color_Buy4Vol;
    }

    public void setColor_Buy4Vol(int color_Buy4Vol) {
        Color_Buy4Vol = color_Buy4Vol;
    }

    public int getColor_Buy5Vol() {
        return Color_Buy5Vol;
    }

    public void setColor_Buy5Vol(int color_Buy5Vol) {
        Color_Buy5Vol = color_Buy5Vol;
    }

    public int getColor_Sell1Vol() {
        return Color_Sell1Vol;
    }

    public void setColor_Sell1Vol(int color_Sell1Vol) {
        Color_Sell1Vol = color_Sell1Vol;
    }

    public int getColor_Sell2Vol() {
        return Color_Sell2Vol;
    }

    public void setColor_Sell2Vol(int color_Sell2Vol) {
        Color_Sell2Vol = color_Sell2Vol;
    }

    public int getColor_Sell3Vol() {
        return Color_Sell3Vol;
    }

    public void setColor_Sell3Vol(int color_Sell3Vol) {
        Color_Sell3Vol = color_Sell3Vol;
    }

    public int getColor_Sell4Vol() {
        return Color_Sell4Vol;
    }

    public void setColor_Sell4Vol(int color_Sell4Vol) {
        Color_Sell4Vol = color_Sell4Vol;
    }

    public int getColor_Sell5Vol() {
        return Color_Sell5Vol;
    }

    public void setColor_Sell5Vol(int color_Sell5Vol) {
        Color_Sell5Vol = color_Sell5Vol;
    }

    public int getColor_Buy6() {
        return Color_Buy6;
    }

    public void setColor_Buy6(int color_Buy6) {
        Color_Buy6 = color_Buy6;
    }

    public int getColor_Buy7() {
        return Color_Buy7;
    }

    public void setColor_Buy7(int color_Buy7) {
        Color_Buy7 = color_Buy7;
    }

    public int getColor_Buy8() {
        return Color_Buy8;
    }

    public void setColor_Buy8(int color_Buy8) {
        Color_Buy8 = color_Buy8;
    }

    public int getColor_Buy9() {
        return Color_Buy9;
    }

    public void setColor_Buy9(int color_Buy9) {
        Color_Buy9 = color_Buy9;
    }

    public int getColor_Buy10() {
        return Color_Buy10;
    }

    public void setColor_Buy10(int color_Buy10) {
        Color_Buy10 = color_Buy10;
    }

    public int getColor_BuyAll() {
        return Color_BuyAll;
    }

    public void setColor_BuyAll(int color_BuyAll) {
        Color_BuyAll = color_BuyAll;
    }

    public int getColor_Sell6() {
        return Color_Sell6;
    }

    public void setColor_Sell6(int color_Sell6) {
        Color_Sell6 = color_Sell6;
    }

    public int getColor_Sell7() {
        return Color_Sell7;
    }

    public void setColor_Sell7(int color_Sell7) {
        Color_Sell7 = color_Sell7;
    }

    public int getColor_Sell8() {
        return Color_Sell8;
    }

    public void setColor_Sell8(int color_Sell8) {
        Color_Sell8 = color_Sell8;
    }

    public int getColor_Sell9() {
        return Color_Sell9;
    }

    public void setColor_Sell9(int color_Sell9) {
        Color_Sell9 = color_Sell9;
    }

    public int getColor_Sell10() {
        return Color_Sell10;
    }

    public void setColor_Sell10(int color_Sell10) {
        Color_Sell10 = color_Sell10;
    }

    public int getColor_SellAll() {
        return Color_SellAll;
    }

    public void setColor_SellAll(int color_SellAll) {
        Color_SellAll = color_SellAll;
    }

    public int getColor_Buywprice() {
        return Color_Buywprice;
    }

    public void setColor_Buywprice(int color_Buywprice) {
        Color_Buywprice = color_Buywprice;
    }

    public int getColor_Sellwprice() {
        return Color_Sellwprice;
    }

    public void setColor_Sellwprice(int color_Sellwprice) {
        Color_Sellwprice = color_Sellwprice;
    }

    public int getColor_Buy6Vol() {
        return Color_Buy6Vol;
    }

    public void setColor_Buy6Vol(int color_Buy6Vol) {
        Color_Buy6Vol = color_Buy6Vol;
    }

    public int getColor_Buy7Vol() {
        return Color_Buy7Vol;
    }

    public void setColor_Buy7Vol(int color_Buy7Vol) {
        Color_Buy7Vol = color_Buy7Vol;
    }

    public int getColor_Buy8Vol() {
        return Color_Buy8Vol;
    }

    public void setColor_Buy8Vol(int color_Buy8Vol) {
        Color_Buy8Vol = color_Buy8Vol;
    }

    public int getColor_Buy9Vol() {
        return Color_Buy9Vol;
    }

    public void setColor_Buy9Vol(int color_Buy9Vol) {
        Color_Buy9Vol = color_Buy9Vol;
    }

    public int getColor_Buy10Vol() {
        return Color_Buy10Vol;
    }

    public void setColor_Buy10Vol(int color_Buy10Vol) {
        Color_Buy10Vol = color_Buy10Vol;
    }

    public int getColor_BuyAllVol() {
        return Color_BuyAllVol;
    }

    public void setColor_BuyAllVol(int color_BuyAllVol) {
        Color_BuyAllVol = color_BuyAllVol;
    }

    public int getColor_Sell6Vol() {
        return Color_Sell6Vol;
    }

    public void setColor_Sell6Vol(int color_Sell6Vol) {
        Color_Sell6Vol = color_Sell6Vol;
    }

    public int getColor_Sell7Vol() {
        return Color_Sell7Vol;
    }

    public void setColor_Sell7Vol(int color_Sell7Vol) {
        Color_Sell7Vol = color_Sell7Vol;
    }

    public int getColor_Sell8Vol() {
        return Color_Sell8Vol;
    }

    public void setColor_Sell8Vol(int color_Sell8Vol) {
        Color_Sell8Vol = color_Sell8Vol;
    }

    public int getColor_Sell9Vol() {
        return Color_Sell9Vol;
    }

    public void setColor_Sell9Vol(int color_Sell9Vol) {
        Color_Sell9Vol = color_Sell9Vol;
    }

    public int getColor_Sell10Vol() {
        return Color_Sell10Vol;
    }

    public void setColor_Sell10Vol(int color_Sell10Vol) {
        Color_Sell10Vol = color_Sell10Vol;
    }

    public int getColor_SellAllVol() {
        return Color_SellAllVol;
    }

    public void setColor_SellAllVol(int color_SellAllVol) {
        Color_SellAllVol = color_SellAllVol;
    }

    public int getColor_MarketMechanismReferPrice() {
        return Color_MarketMechanismReferPrice;
    }

    public void setColor_MarketMechanismReferPrice(int color_MarketMechanismReferPrice) {
        Color_MarketMechanismReferPrice = color_MarketMechanismReferPrice;
    }

    /**
     * Reads Color_MarketMechanismMinPrice under this exact spelling, "ge" rather than "get". It is
     * the only reader of that field here.
     */
    public int geColor_MarketMechanismMinPrice() {
        return Color_MarketMechanismMinPrice;
    }

    public void setColor_MarketMechanismMinPrice(int color_MarketMechanismMinPrice) {
        Color_MarketMechanismMinPrice = color_MarketMechanismMinPrice;
    }

    public int getColor_MarketMechanismMaxPrice() {
        return Color_MarketMechanismMaxPrice;
    }

    public void setColor_MarketMechanismMaxPrice(int color_MarketMechanismMaxPrice) {
        Color_MarketMechanismMaxPrice = color_MarketMechanismMaxPrice;
    }

    /**
     * The closing call-auction color accessors follow, each reading its own int field, which
     * defaults to Pub.colorBorder.
     */
    public int getColor_CloseJHJJReferPrice() {
        return Color_CloseJHJJReferPrice;
    }

    public void setColor_CloseJHJJReferPrice(int color_CloseJHJJReferPrice) {
        Color_CloseJHJJReferPrice = color_CloseJHJJReferPrice;
    }

    public int getColor_CloseJHJJMinPrice() {
        return Color_CloseJHJJMinPrice;
    }

    public void setColor_CloseJHJJMinPrice(int color_CloseJHJJMinPrice) {
        Color_CloseJHJJMinPrice = color_CloseJHJJMinPrice;
    }

    public int getColor_CloseJHJJMaxPrice() {
        return Color_CloseJHJJMaxPrice;
    }

    public void setColor_CloseJHJJMaxPrice(int color_CloseJHJJMaxPrice) {
        Color_CloseJHJJMaxPrice = color_CloseJHJJMaxPrice;
    }

    public int getColor_MatchingVolume() {
        return Color_MatchingVolume;
    }

    public void setColor_MatchingVolume(int color_MatchingVolume) {
        Color_MatchingVolume = color_MatchingVolume;
    }

    public int getColor_UnMatchingVolume() {
        return Color_UnMatchingVolume;
    }

    public void setColor_UnMatchingVolume(int color_UnMatchingVolume) {
        Color_UnMatchingVolume = color_UnMatchingVolume;
    }

    public int getColor_CoastPrice() {
        return Color_CoastPrice;
    }

    public void setColor_CoastPrice(int color_CoastPrice) {
        Color_CoastPrice = color_CoastPrice;
    }

    public int getColor_ZhangTingPrice() {//涨停价格颜色
        return Color_ZhangTingPrice;
    }

    public void setColor_ZhangTingPrice(int color_ZhangTingPrice) {
        Color_ZhangTingPrice = color_ZhangTingPrice;
    }

    public int getColor_DieTingPrice() {//跌停价格颜色
        return Color_DieTingPrice;
    }

    public void setColor_DieTingPrice(int color_DieTingPrice) {
        Color_DieTingPrice = color_DieTingPrice;
    }

    /**
     * Java runs these initializers before any constructor body, so every color field already holds
     * its default even though the fields are declared after the accessors. The HLT London colors
     * start as Pub.colorBorder.
     */
    private int Color_HLT_LondonNewPrice = Pub.colorBorder;//伦敦金属现价
    private int Color_HLT_LondonUpDown = Pub.colorBorder;//伦敦金属涨跌额
    private int Color_HLT_LondonTime = Pub.colorBorder;//伦敦金属时间
    private int Color_HLT_LondonYiJia = Pub.colorBorder;//伦敦金属溢价
    /**
     * Most colors default to Pub.colorBorder. The exceptions are TradingPrice, WBuy and UpStocks
     * (red) and LimitPrice, YestodayVolume, ZCVolume, WSell and DownStocks (green).
     */
    private int Color_Code = Pub.colorBorder;
    private int Color_Name = Pub.colorBorder;
    private int Color_YesTodayPrice = Pub.colorBorder;
    private int Color_QhYesTodayPrice = Pub.colorBorder;
    private int Color_NewPrice = Pub.colorBorder;
    private int Color_MaxPrice = Pub.colorBorder;
    /**
     * One of the few red defaults, so this cell shows red before any quote sets a color.
     */
    private int Color_TradingPrice = Pub.colorRed;
    /**
     * Green by default, like the volume and down-side colors set the same way below.
     */
    private int Color_LimitPrice = Pub.colorGreen;
    private int Color_DTK = Pub.colorBorder;
    private int Color_KTK = Pub.colorBorder;
    private int Color_NowVolume = Pub.colorBorder;
    private int Color_HuanShou = Pub.colorBorder;
    private int Color_NeiPan = Pub.colorBorder;
    private int Color_VolumeRatio = Pub.colorBorder;
    private int Color_WaiPan = Pub.colorBorder;
    private int Color_MinPrice = Pub.colorBorder;
    private int Color_StartPrice = Pub.colorBorder;
    private int Color_Time = Pub.colorBorder;
    private int Color_UpDown = Pub.colorBorder;
    private int Color_PriceRange = Pub.colorBorder;
    private int Color_TransactionAmount = Pub.colorBorder;
    private int Color_TradingVolume = Pub.colorBorder;
    /**
     * Green by default, and it has accessors but no matching value field.
     */
    private int Color_YestodayVolume = Pub.colorGreen;
    private int Color_ZCVolume = Pub.colorGreen;
    /**
     * Color_WBuy is red and Color_WSell is green by default, so the two sides show in opposite
     * colors from the start.
     */
    private int Color_WBuy = Pub.colorRed;
    private int Color_WSell = Pub.colorGreen;
    private int Color_WRange = Pub.colorBorder;
    private int Color_WCha = Pub.colorBorder;
    /**
     * Red by default. Color_DownStocks, a few lines below, starts green and Color_FlatStocks uses
     * the border color.
     */
    private int Color_UpStocks = Pub.colorRed;
    private int Color_FlatStocks = Pub.colorBorder;
    private int Color_DayADD = Pub.colorBorder;
    private int Color_VibrationAmplitude = Pub.colorBorder;
    private int Color_AveragePrice = Pub.colorBorder;
    private int Color_DownStocks = Pub.colorGreen;
    private int Color_Industry = Pub.colorBorder;
    private int Color_IndustryName = Pub.colorBorder;
    private int Color_IndustryPriceRange = Pub.colorBorder;
    private int Color_Jsj = Pub.colorBorder;
    private int Color_PE = Pub.colorBorder;
    private int Color_ShiJingLv = Pub.colorBorder;
    private int Color_MeiGuJingZiChan = Pub.colorBorder;
    private int Color_ZongGuBen = Pub.colorBorder;
    private int Color_LiuTongPan = Pub.colorBorder;
    private int Color_Stock_weekupflow = Pub.colorBorder;
    private int Color_Stock_monthupflow = Pub.colorBorder;
    private int Color_ZongShiZhi = Pub.colorBorder;
    private int Color_LiuTongShiZhi = Pub.colorBorder;
    private int Color_AHNewPrice = Pub.colorBorder;
    private int Color_AHUpDown = Pub.colorBorder;
    private int Color_AHTime = Pub.colorBorder;
    private int Color_AHYiJia = Pub.colorBorder;
    private int Color_AHLongtockCode = Pub.colorBorder;
    private int Color_AHLongtockName = Pub.colorBorder;
    private int Color_GGQQ_XingQuanFangShi = Pub.colorBorder;
    private int Color_GGQQ_QiQuanZhongLi = Pub.colorBorder;
    private int Color_GGQQ_XingQuanJiaGe = Pub.colorBorder;
    private int Color_GGQQ_DaoQiRi = Pub.colorBorder;
    private int Color_GGQQ_ShengYuTianShu = Pub.colorBorder;
    private int Color_GGQQ_NiZaiJiaZhi = Pub.colorBorder;
    private int Color_GGQQ_ShiJianJiaZhi = Pub.colorBorder;
    private int Color_GGQQ_YiJiaLv = Pub.colorBorder;
    private int Color_GGQQ_GangGanBoLv = Pub.colorBorder;
    private int Color_GGQQ_HeYueDanWei = Pub.colorBorder;
    private int Color_GGQQ_YinHanBoDongLv = Pub.colorBorder;
    private int Color_GGQQ_Delta = Pub.colorBorder;
    private int Color_GGQQ_Gamma = Pub.colorBorder;
    private int Color_GGQQ_Rho = Pub.colorBorder;
    private int Color_GGQQ_Theta = Pub.colorBorder;
    private int Color_GGQQ_Vega = Pub.colorBorder;
    /**
     * Order-book price and volume colors, all Pub.colorBorder until a caller sets them.
     */
    private int Color_Buy1 = Pub.colorBorder;
    private int Color_Buy2 = Pub.colorBorder;
    private int Color_Buy3 = Pub.colorBorder;
    private int Color_Buy4 = Pub.colorBorder;
    private int Color_Buy5 = Pub.colorBorder;
    private int Color_Sell1 = Pub.colorBorder;
    private int Color_Sell2 = Pub.colorBorder;
    private int Color_Sell3 = Pub.colorBorder;
    private int Color_Sell4 = Pub.colorBorder;
    private int Color_Sell5 = Pub.colorBorder;
    private int Color_Buy1Vol = Pub.colorBorder;
    private int Color_Buy2Vol = Pub.colorBorder;
    private int Color_Buy3Vol = Pub.colorBorder;
    private int Color_Buy4Vol = Pub.colorBorder;
    private int Color_Buy5Vol = Pub.colorBorder;
    private int Color_Sell1Vol = Pub.colorBorder;
    private int Color_Sell2Vol = Pub.colorBorder;
    private int Color_Sell3Vol = Pub.colorBorder;
    private int Color_Sell4Vol = Pub.colorBorder;
    private int Color_Sell5Vol = Pub.colorBorder;
    private int Color_Buy6 = Pub.colorBorder;
    private int Color_Buy7 = Pub.colorBorder;
    private int Color_Buy8 = Pub.colorBorder;
    private int Color_Buy9 = Pub.colorBorder;
    private int Color_Buy10 = Pub.colorBorder;
    private int Color_BuyAll = Pub.colorBorder;
    private int Color_Sell6 = Pub.colorBorder;
    private int Color_Sell7 = Pub.colorBorder;
    private int Color_Sell8 = Pub.colorBorder;
    private int Color_Sell9 = Pub.colorBorder;
    private int Color_Sell10 = Pub.colorBorder;
    private int Color_SellAll = Pub.colorBorder;
    private int Color_Buywprice = Pub.colorBorder;
    private int Color_Sellwprice = Pub.colorBorder;
    private int Color_Buy6Vol = Pub.colorBorder;
    private int Color_Buy7Vol = Pub.colorBorder;
    private int Color_Buy8Vol = Pub.colorBorder;
    private int Color_Buy9Vol = Pub.colorBorder;
    private int Color_Buy10Vol = Pub.colorBorder;
    private int Color_BuyAllVol = Pub.colorBorder;
    private int Color_Sell6Vol = Pub.colorBorder;
    private int Color_Sell7Vol = Pub.colorBorder;
    private int Color_Sell8Vol = Pub.colorBorder;
    private int Color_Sell9Vol = Pub.colorBorder;
    private int Color_Sell10Vol = Pub.colorBorder;
    private int Color_SellAllVol = Pub.colorBorder;
    /**
     * Market-mechanism and closing auction colors default to Pub.colorBorder, even though the
     * price fields they color start as null.
     */
    private int Color_MarketMechanismReferPrice = Pub.colorBorder;
    private int Color_MarketMechanismMinPrice = Pub.colorBorder;
    private int Color_MarketMechanismMaxPrice = Pub.colorBorder;
    private int Color_CloseJHJJReferPrice = Pub.colorBorder;
    private int Color_CloseJHJJMinPrice = Pub.colorBorder;
    private int Color_CloseJHJJMaxPrice = Pub.colorBorder;
    /**
     * The matching-volume colors default to Pub.colorBorder, and Color_UnMatchingVolume has no
     * separate color for the direction field.
     */
    private int Color_MatchingVolume = Pub.colorBorder;
    private int Color_UnMatchingVolume = Pub.colorBorder;
    private int Color_CoastPrice = Pub.colorBorder;
    private int Color_ZhangTingPrice = Pub.colorBorder;//涨停价格颜色
    private int Color_DieTingPrice = Pub.colorBorder;//跌停价格颜色
}
