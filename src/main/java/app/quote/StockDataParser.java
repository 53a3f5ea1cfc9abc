/*
 * Turns a quote answer held by a LinkRequest into a tztStockData, plus display text, colours and
 * badge data. parseStockData walks the separator-delimited payload in a fixed field order. It
 * keeps raw numbers in m_lQuoteValues and the optional deeper book in m_lTenLevelData, passes both
 * to parseQuoteFields for formatting, then lets applyQuoteAdd fill the QuoteAdd fields. The cached
 * stockData, the raw arrays, mMarket, mPrecision and mLotSize persist between calls and are
 * rewritten under the instance lock. Flag helpers test single characters of the flag string by
 * position. The icon and badge builders turn those tests into label and drawable-name pairs, which
 * buildFlagTitle renders as image spans.
 */
package app.quote;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Base64;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.control.utils.tztSuspendStockUtil;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

import java.util.Date;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.account.RightsInfo;

/**
 * 股票详情数据解析工具类
 * 负责解析报价数据、十档行情、判断各类股票标志位、构造标题行数据等。
 */
public class StockDataParser {

    public AppContext appConfig = AppContext.getInstance();
    /**
     * Cached result of the last parse whose main try block completed. When the packet's code
     * matches this object's code, parseStockData fills this very object instead of a fresh one, so
     * fields a packet leaves empty keep their earlier values. setStockData, resetStockData and
     * ensureStockCode replace it.
     */
    public tztStockData stockData = new tztStockData();
    /**
     * Raw numbers from the latest quote block, reallocated on every parse. Asset and futures-index
     * types get 32 slots and other types get 47, and a slot's meaning differs between the two
     * layouts: slot 31 is amplitude in the first and order ratio in the second. parseQuoteFields
     * reads this array as mFieldData, and getQuoteValues exposes it.
     */
    public long[] m_lQuoteValues = null;
    /**
     * Kept across calls for the same code and replaced only when a 108-byte ten-level block
     * arrives, so parseQuoteFields can receive levels 6–10 from an earlier packet.
     */
    public long[] m_lTenLevelData = null;
    /**
     * Stock type used for the current parse: the caller's type, or else the first byte of the
     * quote block. It is passed as the market argument to every formatPrice call.
     */
    public int mMarket;
    /**
     * Decimal count read from byte 123 of the quote block in both layouts. Later formatting of
     * prices, EPS, option values and UK CDR values depends on it.
     */
    public int mPrecision;
    /**
     * Index into Pub.powersOfTen produced by dealCheckLotSize, not a share count. parseStockData
     * uses powersOfTen at this index as the fallback volume divisor.
     */
    public int mLotSize;

    /**
     * Reads the 23rd character (index 22) as a number, and only the value 2 counts. A string
     * shorter than 23 characters is false. isCdr tests the same character for 1, so one flag
     * string is never both.
     */
    public static boolean isUkCdr(String StockFlag) {//是否是UKCDR
        if (StringUtils.isEmpty(StockFlag)) return false;
        if (StockFlag.length() >= 23) {
            String flag = StockFlag.substring(22, 23);
            if (StringUtils.toInt(flag) == 2)//23位为2 表示UKCDR
                return true;
        }
        return false;
    }


    /**
     * True only when the first string carries the KC block marker and the second string, taken
     * whole, equals "7". The two arguments are different strings.
     */
    public static boolean isKcBlockTrade(String StockFlag,String iStockFlag) {
        return isKcBlock(StockFlag) && isTypeSeven(iStockFlag);
    }

    /**
     * Needs a string of at least 32 characters with "0" at index 30 and "7" at index 31. A
     * 31-character string yields an empty second flag and returns false rather than throwing.
     */
    public static boolean isKcBlock(String StockFlag) {//是否是KCBlock
        if (StringUtils.isEmpty(StockFlag)) return false;
        String flagTail = StockFlag.length() >= 31 ? StockFlag.substring(30, 31) : "";
        String flag = StockFlag.length() >= 32 ? StockFlag.substring(31, 32) : "";
        if (!StringUtils.isEmpty(flagTail) && flagTail.equals("0") && !StringUtils.isEmpty(flag) && flag.equals("7"))//31位为0 32 为7 表示kcBlock
            return true;
        else return false;
    }


    /**
     * Index 10 of the flag string must equal "C". getTransferTypeText maps the same character, so
     * this agrees with its 集合竞价 case.
     */
    public static boolean isCentralizedBid(String StockFlag) {
        if (StringUtils.isEmpty(StockFlag)) return false;
        if (StockFlag.length() >= 11) {
            String flag = StockFlag.substring(10, 11);
            if (StringUtils.isEmpty(flag)) return false;
            if (flag.equals("C"))//11位为C 表示 集合竞价
                return true;
        }
        return false;
    }
    /**
     * Same index-10 character as isCentralizedBid, here tested for "M". A string of 10 characters
     * or fewer is false.
     */
    public static boolean isMarketMakerTransfer(String StockFlag) {
        if (StringUtils.isEmpty(StockFlag)) return false;
        if (StockFlag.length() >= 11) {
            String flag = StockFlag.substring(10, 11);
            if (StringUtils.isEmpty(flag)) return false;
            if (flag.equals("M"))//11位为M 表示 做市转让
                return true;
        }
        return false;
    }

    /**
     * The result depends only on the type: HK and special-index types get 量, and every other type
     * gets 手, whatever the flag string holds.
     */
    public static String getVolumeUnit(int StockType, String StockFlag) {//港股类为"量"，其余为"手"
        String s = "";
        if (StockCodeUtil.isHkType(StockType) || StockCodeUtil.isSpecialIndex768(StockType) ) {
            s = "量";
        } else {
            s = "手";
        }

        return s;
    }

    /**
     * 获取挂牌状态
     */
    public static String getListingStatusText(tztStockData mStockData, String StockFlag) {//12位
        // Uses index 11 of the flag string. Empty or shorter strings, and any character other than
        // N, Y and D, give an empty string. mStockData is read only once the string reaches 12
        // characters.
        if (StringUtils.isEmpty(StockFlag)) return "";
        String s = "";
        if (StockFlag.length() >= 12) {
            String flag = StockFlag.substring(11, 12);
            if (StringUtils.isEmpty(flag)) return "";
            // The suspension check runs before the switch, so a suspended or paused stock gets
            // 停牌无申报 whatever index 11 holds.
            if (mStockData.getStock_XFlag() == Pub.tztTrendTingPanFlag.StockStatus_Suspend.getValue()
                    || mStockData.getStock_XFlag() == Pub.tztTrendTingPanFlag.StockStatus_Pause.getValue())
                return "停牌无申报";
            switch (flag) {
                case "N":
                    s = "正常状态";
                    break;
                case "Y":
                    s = "首日挂牌";
                    break;
                case "D":
                    s = "新增股票挂牌";
                    break;
            }
        }
        return s;
    }


    /**
     * 获取转让方式
     */
    public static String getTransferTypeText(String StockFlag) {//11位
        // Maps the index-10 character to one of five texts. An unknown letter, or a string shorter
        // than 11 characters, returns an empty string.
        if (StringUtils.isEmpty(StockFlag)) return "";
        String s = "";
        if (StockFlag.length() >= 11) {
            String flag = StockFlag.substring(10, 11);
            if (StringUtils.isEmpty(flag)) return "";
            switch (flag) {
                case "C":
                    s = "集合竞价";
                    break;
                case "T":
                    s = "协议转让";
                    break;
                case "B":
                    s = "集合竞价+连续竞价转让";
                    break;
                case "M":
                    s = "做市转让";
                    break;
                case "O":
                    s = "其他";
                    break;
            }
        }
        return s;
    }


    /**
     * Index 3, read as a number, must be 1. Strings shorter than 4 characters are false.
     */
    public boolean isSpecialFlag3(String StockFlag) {
        if (StringUtils.isEmpty(StockFlag)) return false;
        if (StockFlag.length() >= 4) {
            String flag = StockFlag.substring(3, 4);
            if (StringUtils.toInt(flag) == 1)//4位为1
                return true;
        }
        return false;
    }

    /**
     * Index 4, read as a number, must be 1. Strings shorter than 5 characters are false.
     */
    public boolean isSpecialFlag4(String StockFlag) {
        if (StringUtils.isEmpty(StockFlag)) return false;
        if (StockFlag.length() >= 5) {
            String flag = StockFlag.substring(4, 5);
            if (StringUtils.toInt(flag) == 1)//5位为1
                return true;
        }
        return false;
    }


    /**
     * Compares the whole string with "7" rather than testing one position, so "07" and "7 " are
     * false.
     */
    public static boolean isTypeSeven(String StockFlag) {
        if (StringUtils.isEmpty(StockFlag)) return false;
        if (StockFlag.equals("7"))//类型为7表示kcBlock
            return true;
        return false;
    }

    /**
     * Index 23, read as a number, must be 0. The string needs at least 24 characters.
     */
    public static boolean isFlag23Zero(String StockFlag) {
        if (StringUtils.isEmpty(StockFlag)) return false;
        if (StockFlag.length() >= 24) {
            String flag = StockFlag.substring(23, 24);
            if (StringUtils.toInt(flag) == 0)//24位为0
                return true;
        }
        return false;
    }

    /**
     * Index 22, read as a number, must be 1; isUkCdr tests the same index for 2. Strings shorter
     * than 23 characters are false.
     */
    public static boolean isCdr(String StockFlag) {//是否是CDR
        if (StringUtils.isEmpty(StockFlag)) return false;
        if (StockFlag.length() >= 23) {
            String flag = StockFlag.substring(22, 23);
            if (StringUtils.toInt(flag) == 1)//23位为1 表示CDR
                return true;
        }
        return false;
    }

    /**
     * Index 24, read as a number, must be 0. The string needs at least 25 characters.
     */
    public static boolean isFlag24Zero(String StockFlag) {
        if (StringUtils.isEmpty(StockFlag)) return false;
        if (StockFlag.length() >= 25) {
            String flag = StockFlag.substring(24, 25);
            if (StringUtils.toInt(flag) == 0)//25位为0
                return true;
        }
        return false;
    }

    /**
     * Index 25, read as a number, must be 1. The string needs at least 26 characters.
     */
    public static boolean isInnovation(String StockFlag) {//是否是创新
        if (StringUtils.isEmpty(StockFlag)) return false;
        if (StockFlag.length() >= 26) {
            String flag = StockFlag.substring(25, 26);
            if (StringUtils.toInt(flag) == 1)//26位为1
                return true;
        }

        return false;
    }

    /**
     * True when index 3 or index 4 is 1, but only for strings of at least 5 characters. For
     * example, "0001" is false here although isSpecialFlag3 returns true for it. buildFlagIcons
     * and buildTitleIcons use this test for the 融 badge.
     */
    public boolean isMarginTrading(String StockFlag) {
        if (StringUtils.isEmpty(StockFlag)) return false;
        if (StockFlag.length() >= 5) {
            int iSpecialFlag3 = StringUtils.toInt(StockFlag.substring(3, 4));
            int iSpecialFlag4 = StringUtils.toInt(StockFlag.substring(4, 5));
            if (iSpecialFlag3 == 1 || iSpecialFlag4 == 1)//4位或5位为1表示融
                return true;
        }

        return false;
    }

    /**
     * 设置股票数据
     */
    public void setStockData(tztStockData mainData) {
        // Stores the reference itself. A later parseStockData for the same code fills this object
        // in place.
        stockData = mainData;
    }

    /**
     * 根据每手股数得到10的幂
     */
    public final int dealCheckLotSize(int obtainLotSize, long defaultLotSize[], int idex, int intMarketType) {
        // A non-negative lot size is looked up in Pub.powersOfTen and the index of the exact match
        // is returned. A value with no match gives 2. Negative input falls through to the caller's
        // array and then to a market default.
        if (obtainLotSize >= 0) {
            for (int iPower = 0; iPower < Pub.powersOfTen.length; iPower++) {
                if (Pub.powersOfTen[iPower] == obtainLotSize) {
                    return iPower;
                }
            }
            return 2;
        }
        // The array entry is used only when the index is in range and the entry is positive: 1
        // gives 0, 10 gives 1, and any other positive value gives 2. parseStockData passes index
        // 46, which is out of range for the 32-slot asset layout, so that layout skips this step.
        if (idex >= 0 && idex < defaultLotSize.length && defaultLotSize[idex] > 0) {
            int value = (int) defaultLotSize[idex];
            if (value == 1) {
                return 0;
            }
            if (value == 10) {
                return 1;
            }
            return 2;
        }
        //默认值
        if (StockCodeUtil.isHkType(intMarketType) || StockCodeUtil.isSpecialIndex768(intMarketType)) {//港股或者港股期货期权
            return 0;
        } else if (StockCodeUtil.isFuturesType(intMarketType)) { //国际市场
            return 1;
        }
        return 2;
    }


    /**
     * 代码变化时重置缓存的数据
     */
    public void ensureStockCode(String mStock) {
        // With no cached code the cache is kept as is. A different code replaces the cache with a
        // new object holding only that code and drops the ten-level data of the old one.
        if (StringUtils.isEmpty(stockData.getStock_Code())) return;
        // A null code also differs from the cached one, so ensureStockCode(null) drops the cache
        // and stores a null code.
        if (!stockData.getStock_Code().equals(mStock)) {
            m_lTenLevelData = null;
            stockData = new tztStockData();
            stockData.setStock_Code(mStock);
        }
    }


    public int getLotSize() {
        return mLotSize;
    }

    public int getMarket() {
        return mMarket;
    }

    /**
     * 解析行情数据
     */
    public tztStockData parseStockData(LinkRequest link, tztStockStruct stock)
            throws Exception {
        // The lock covers the whole parse, so two answers cannot interleave writes to the cache,
        // the raw arrays, mMarket, mPrecision and mLotSize.
        synchronized (this) {
            // Without a stock, the code is null and the type is 0, so the type is later taken from
            // the quote block.
            String codes = stock == null ? null : stock.getCode();
            int type = stock == null ? 0 : stock.getType();
            // Runs before reading the packet, so a change of code discards the previous code's
            // ten-level array first.
            ensureStockCode(codes);
            tztStockData parsedStockData = new tztStockData();
            parsedStockData.setStock_Code(codes);
            try {
                // WTAccount takes precedence over BinData. With neither present, the method
                // returns an object holding only the requested code and leaves the cache
                // untouched, because that return skips the final cache assignment.
                byte[] baData = link.answer.GetBytes("WTAccount");
                if (baData == null)
                    baData = link.answer.GetBytes("BinData");
                int baDataLen = baData == null ? -1 : baData.length;
                if (baDataLen < 0) {
                    return parsedStockData;
                }
                // Field 1 is Base64 of a BCD status value, stored as XFlag. findSeparator gives
                // the index of the next separator, and from here on pos1 and pos2 bracket each
                // field.
                int pos2 = LinkRequest.findSeparator(baData, 0);
                byte[] baSubData = Base64.decode(baData, 0, pos2, 0);
                int tmpXFlag = link.readBcd(baSubData, 0, baSubData.length);
                parsedStockData.setStock_XFlag(tmpXFlag);
                int pos1 = pos2 + 1;
                pos2 = LinkRequest.findSeparator(baData, pos1);
                // Field 2 is the name as raw bytes in the platform default charset, with
                // full-width spaces removed.
                String stmp = new String(baData, pos1, pos2 - pos1).replace("\u3000", "");
                parsedStockData.setStock_Name(stmp);
                tztAjaxLog.e("mStockData",
                        "Action=" + link.action + ";mStockData=" + parsedStockData.getStock_Name());
                pos1 = pos2 + 1;
                pos2 = LinkRequest.findSeparator(baData, pos1);
                // Field 3 is the main quote block. Both layouts below read its decoded bytes at
                // fixed offsets.
                baSubData = Base64.decode(baData, pos1, pos2 - pos1, 0);
                int pos = pos2 + 1;
                // 未传入类型时取报价数据中的类型
                int stockFlag = type <= 0 ? (int) baSubData[0] : type;
                mMarket = stockFlag;

                // Six characters at offsets 1 to 6 of the quote block. This code, not the
                // requested one, decides whether the cached object is reused.
                String strTmp = link.readString(baSubData, 1, 6, false);// 代码
                parsedStockData.setStock_Code(strTmp);

                // When the packet's code matches the cached one, the cached object becomes the
                // result, so fields this packet leaves out keep their old values. Name, code and
                // XFlag are copied across because they were set on the fresh object being dropped.
                // From here on, stockData and parsedStockData are the same object, so partial
                // updates show in the cache even if parsing later fails.
                if (stockData != null && !StringUtils.isEmpty(strTmp) && strTmp.equals(stockData.getStock_Code())) {
                    parsedStockData = stockData;
                    parsedStockData.setStock_Name(stmp);
                    parsedStockData.setStock_Code(strTmp);
                    parsedStockData.setStock_XFlag(tmpXFlag);
                }

                parsedStockData.setStock_Type(stockFlag);
                // Number of HK book levels. Level 2 gives 10 only when getRightsEndDate returns
                // "1", otherwise 1. Level 3 gives 10 and level 4 gives 1. Any other level takes
                // the answer's zxid value, defaulting to 1.
                if (StockCodeUtil.isHkType(stockFlag)) {
                    int iHKCount = 0;
                    int hqLevel = AppContext.session.account.permission.getHqLevel();
                    switch (hqLevel) {
                        case 2:
                            String rights = RightsInfo.getInstance().getRightsEndDate();
                            if (rights.equals("1")) {
                                iHKCount = 10;
                            } else {
                                iHKCount = 1;
                            }
                            break;
                        case 3:
                            iHKCount = 10;
                            break;
                        case 4:
                            iHKCount = 1;
                            break;
                        default:
                            iHKCount = link.answer.GetInt("zxid", 1);
                            break;
                    }
                    parsedStockData.setStock_HKWuDangCount(iHKCount);
                }

                String timestr;
                int pos3;
                long[] lsBlock;
                // Asset and futures-index layout offsets: six unsigned values at 7 to 30, a float
                // at 31 multiplied by 10, and two-byte up and down counts at 35 and 37. Two bytes
                // are skipped, then come values at 41 and 45. Sixteen bytes are skipped, the total
                // count sits at 65, and 56 more bytes are skipped. Precision is at 123 and time at
                // 124; turnover is read first, from 126.
                if ((StockCodeUtil.isAssetType(stockFlag) || StockCodeUtil.isFuturesIndex(stockFlag))) {//指数取值
                    parsedStockData.setStock_HuanShou(StringUtils.formatPercent(
                            link.readBcd(baSubData, 126, 4), 10000, false));
                    m_lQuoteValues = new long[32];
                    long[] qbdData = m_lQuoteValues;
                    int iTmp = 7;
                    for (int i = 0; i < 6; i++) {
                        qbdData[i] = link.unsignedInt(link.readBcd(baSubData, iTmp, 4));
                        iTmp += 4;
                    }
                    qbdData[6] = link.readFloat(baSubData, iTmp) * 10L;
                    iTmp += 4;
                    qbdData[7] = link.readBcd(baSubData, iTmp, 2);// 上涨家数
                    iTmp += 2;
                    qbdData[8] = link.readBcd(baSubData, iTmp, 2);// 下跌家数
                    iTmp += 2 + 2;
                    qbdData[9] = link.readBcd(baSubData, iTmp, 4);
                    iTmp += 4;
                    qbdData[10] = link.readBcd(baSubData, iTmp, 4);
                    iTmp += 4 + 16;
                    int iTotalStocks = link.readBcd(baSubData, iTmp, 2);
                    iTmp += 2 + 56;
                    // Precision sits at offset 123 in both layouts, so mPrecision is set before
                    // any formatting that follows.
                    mPrecision = baSubData[iTmp];
                    timestr = link.readTime(baSubData, iTmp + 1);
                    // Order ratio scaled by 10000, from the buy total in slot 9 and the sell total
                    // in slot 10. For example, 300 and 100 give 200*10000/400 = 5000, which
                    // parseQuoteFields formats with formatPercent and 10000. A zero sum leaves the
                    // slot at 0.
                    if (qbdData[9] + qbdData[10] != 0L) {
                        qbdData[13] = (qbdData[9] - qbdData[10]) * 1000 * 10L / (qbdData[9] + qbdData[10]);
                    }
                    qbdData[14] = qbdData[9] - qbdData[10];
                    // Flat count is the total minus up minus down. It goes negative when the
                    // counts disagree, and parseQuoteFields then shows --.
                    qbdData[15] = iTotalStocks - qbdData[7] - qbdData[8];// 平盘家数
                    // Change and change ratio against the previous close. For example, prev 1000
                    // and now 1050 give 50 and 50*10000/1000 = 500. The ratio is skipped when the
                    // open price in slot 1 or the previous close is 0.
                    qbdData[29] = qbdData[4] - qbdData[0];
                    if (qbdData[1] != 0L && qbdData[0] != 0L) {
                        qbdData[30] = (qbdData[4] - qbdData[0]) * 1000 * 10L / qbdData[0];
                    }
                    // The field after the quote block holds four 4-byte values.
                    int iTmp1 = LinkRequest.findSeparator(baData, pos);
                    byte[] baFive = Base64.decode(baData, pos, iTmp1 - pos, 0);
                    pos = iTmp1 + 1;
                    // This field's first three values are written into slots 29, 30 and 31 after
                    // the computation above, so these are what parseQuoteFields receives.
                    m_lQuoteValues[29] = link.readBcd(baFive, 0, 4);
                    m_lQuoteValues[30] = link.readBcd(baFive, 4, 4);
                    m_lQuoteValues[31] = link.readBcd(baFive, 8, 4);
                    // The fourth value is the volume ratio: 0 shows --, and anything else is
                    // formatted with scale 2 and 2 decimals.
                    int iVolRatio = link.readBcd(baFive, 12, 4);
                    parsedStockData.setStock_VolumeRatio(iVolRatio == 0 ? "--" : StringUtils.formatScaled(iVolRatio, 2, 2));
                    pos2 = LinkRequest.findSeparator(baData, pos);
                    // Industry name and code are taken as raw strings in the default charset.
                    parsedStockData.setStock_IndustryName(new String(baData, pos, pos2 - pos));
                    pos = pos2 + 1;
                    pos2 = LinkRequest.findSeparator(baData, pos);
                    parsedStockData.setStock_IndustryCode(new String(baData, pos, pos2 - pos));
                    pos = pos2 + 1;
                    pos2 = LinkRequest.findSeparator(baData, pos);
                    // The next three fields are decoded and their results dropped, so only the
                    // position advances past them. Base64.decode still throws on malformed input,
                    // which ends the parse in the outer catch.
                    Base64.decode(baData, pos, pos2 - pos, 0);
                    pos = pos2 + 1;
                    pos2 = LinkRequest.findSeparator(baData, pos);
                    Base64.decode(baData, pos, pos2 - pos, 0);
                    pos = pos2 + 1;
                    pos2 = LinkRequest.findSeparator(baData, pos);
                    Base64.decode(baData, pos, pos2 - pos, 0);
                    pos = pos2 + 1;
                    pos2 = LinkRequest.findSeparator(baData, pos);
                    // This is the flag string used by every flag helper and icon builder. A
                    // non-empty StockProp in the answer replaces it when the two differ, ignoring
                    // case.
                    parsedStockData.setStock_hk_canTrade(link.readString(baData, pos, pos2 - pos, false));
                    String strProp = link.answer.GetString("StockProp");
                    if (!StringUtils.isEmpty(strProp) && !parsedStockData.getStock_hk_canTradeFlag().equalsIgnoreCase(strProp)) {
                        parsedStockData.setStock_hk_canTrade(strProp);
                    }
                    pos = pos2 + 1;
                    pos2 = LinkRequest.findSeparator(baData, pos);
                    byte[] baTemp = Base64.decode(baData, pos, pos2 - pos, 0);
                    // pos3 marks the lot-size field, so both layouts rejoin at the same place.
                    pos3 = pos2 + 1;
                    // An 8-byte field replaces the order ratio and order difference in slots 13
                    // and 14. A shorter field keeps the computed values.
                    if (baTemp != null && baTemp.length >= 8) {
                        m_lQuoteValues[13] = link.readBcd(baTemp, 0, 4);
                        m_lQuoteValues[14] = link.readBcd(baTemp, 4, 4);
                    }
                    lsBlock = null;
                } else {// 非指数取值
                    // Offsets for other types: 27 four-byte values at 7 to 114, then four skipped
                    // bytes, then slot 27 at 119. Precision is at 123 and time at 124, slots 34 to
                    // 36 at 126, 130 and 134, and slot 28 at 138. Slot 6 is a raw float here,
                    // without the factor 10 used for indices. Slot 19 stays signed for futures
                    // codes, and all other slots are read unsigned.
                    m_lQuoteValues = new long[47];
                    long[] qbdData = m_lQuoteValues;
                    int iTmp = 7;
                    for (int i = 0; i < 27; i++) {
                        if (i == 6) {
                            qbdData[i] = link.readFloat(baSubData, iTmp);
                        } else if (i == 5) {
                            qbdData[i] = link.unsignedInt(link.readBcd(baSubData, iTmp, 4));
                        } else if (i == 19 && StockCodeUtil.isFuturesCode(stockFlag)) {
                            qbdData[i] = link.readBcd(baSubData, iTmp, 4);
                        } else {
                            qbdData[i] = link.unsignedInt(link.readBcd(baSubData, iTmp, 4));
                        }
                        iTmp += 4;
                    }
                    iTmp += 4;
                    qbdData[27] = link.readBcd(baSubData, iTmp, 4);
                    iTmp += 4;
                    mPrecision = baSubData[iTmp];
                    iTmp += 1;
                    // 时间
                    timestr = link.readTime(baSubData, iTmp);
                    iTmp += 2;
                    qbdData[34] = link.readBcd(baSubData, iTmp, 4);
                    iTmp += 4;
                    qbdData[35] = link.readBcd(baSubData, iTmp, 4);
                    iTmp += 4;
                    qbdData[36] = link.readBcd(baSubData, iTmp, 4);
                    iTmp += 4;
                    if (qbdData[5] != 0L) {
                        qbdData[28] = qbdData[6] * 100L / qbdData[5] * 10L;
                    }
                    // 涨跌(现-昨收)
                    if (qbdData[4] != 0L && qbdData[0] != 0L) {
                        qbdData[29] = qbdData[4] - qbdData[0];
                    } else {
                        qbdData[29] = 0L;
                    }
                    // 涨幅，末位四舍五入
                    if (qbdData[1] != 0L && qbdData[0] != 0L) {
                        // Ratio scaled by 100000, then the last digit is rounded half up. For
                        // example, prev 3000 and now 3001 give 100000/3000 = 33, kept as 3 because
                        // the remainder 3 is below 5. For a fall the remainder is negative, so the
                        // value is truncated toward zero instead. The product passes through a
                        // string and toInt before use.
                        long dTmp = StringUtils.toInt("" + (qbdData[4] - qbdData[0]) * 1000 * 100L / qbdData[0]);
                        long lTmp = dTmp / 10L;
                        qbdData[30] = (int) (dTmp % 10L) >= 5 ? lTmp + 1L : lTmp;
                    }
                    // 委比
                    long zjSumAndSell = qbdData[8] + qbdData[10] + qbdData[12] + qbdData[20] + qbdData[22];
                    long zjSumAndBuy = qbdData[14] + qbdData[16] + qbdData[18] + qbdData[24] + qbdData[26];
                    long sumZj = zjSumAndSell + zjSumAndBuy;

                    // Scaled by 10000: a difference of 200 over a sum of 1000 gives 2000. Past a
                    // difference of 10000, the sum is divided by 100 first to keep the product
                    // small, so 50000 over 100000 gives 50000*100/1000 = 5000. The volumes are
                    // read unsigned, so the sum is at least the difference and sum/100 is at least
                    // 100 on that path.
                    if (sumZj != 0L) {
                        long mz = zjSumAndSell - zjSumAndBuy;
                        if (Math.abs(mz) > 10000L) {
                            qbdData[31] = mz * 100L / (sumZj / 100L);
                        } else {
                            qbdData[31] = mz * 1000 * 10L / sumZj;
                        }
                    }
                    // 委差
                    qbdData[32] = zjSumAndSell - zjSumAndBuy;
                    // 振幅
                    if (qbdData[1] != 0L && qbdData[0] != 0L) {
                        qbdData[33] = (qbdData[2] - qbdData[3]) * 1000 * 10L / qbdData[0];
                    }
                    // parseQuoteFields shows slot 28 as the average price, and the value read here
                    // at offset 138 is what it receives.
                    qbdData[28] = link.readBcd(baSubData, iTmp, 4);
                    int iTmp1 = LinkRequest.findSeparator(baData, pos);
                    byte[] baFive = Base64.decode(baData, pos, iTmp1 - pos, 0);
                    pos = iTmp1 + 1;
                    // The four values of this field replace slots 29, 30 and 33 and fill slot 37,
                    // which parseQuoteFields shows as the volume ratio.
                    m_lQuoteValues[29] = link.readBcd(baFive, 0, 4);
                    m_lQuoteValues[30] = link.readBcd(baFive, 4, 4);
                    m_lQuoteValues[33] = link.readBcd(baFive, 8, 4);
                    m_lQuoteValues[37] = link.readBcd(baFive, 12, 4);
                    pos2 = LinkRequest.findSeparator(baData, pos);
                    parsedStockData.setStock_IndustryName(new String(baData, pos, pos2 - pos));
                    pos = pos2 + 1;
                    pos2 = LinkRequest.findSeparator(baData, pos);
                    parsedStockData.setStock_IndustryCode(new String(baData, pos, pos2 - pos));
                    pos = pos2 + 1;
                    pos2 = LinkRequest.findSeparator(baData, pos);
                    byte[] baTemp = Base64.decode(baData, pos, pos2 - pos, 0);
                    pos = pos2 + 1;
                    // Optional 4-byte field for slot 38, which is shown as the industry change
                    // only when non-zero.
                    if (baTemp != null && baTemp.length >= 4) {
                        m_lQuoteValues[38] = link.readBcd(baTemp, 0, 4);
                    }
                    pos2 = LinkRequest.findSeparator(baData, pos);
                    // 16 bytes for slots 39 to 42, which parseQuoteFields formats as PE, per-share
                    // net assets, total shares and floating shares.
                    baTemp = Base64.decode(baData, pos, pos2 - pos, 0);
                    pos = pos2 + 1;
                    m_lQuoteValues[39] = link.readBcd(baTemp, 0, 4);
                    m_lQuoteValues[40] = link.readBcd(baTemp, 4, 4);
                    m_lQuoteValues[41] = link.readBcd(baTemp, 8, 4);
                    m_lQuoteValues[42] = link.readBcd(baTemp, 12, 4);
                    pos2 = LinkRequest.findSeparator(baData, pos);
                    baTemp = Base64.decode(baData, pos, pos2 - pos, 0);
                    pos = pos2 + 1;
                    // Optional field for slots 43 to 45, read only when it decodes to something
                    // non-empty.
                    if (baTemp != null && baTemp.length > 0) {
                        m_lQuoteValues[43] = link.readBcd(baTemp, 0, 4);
                        m_lQuoteValues[44] = link.readBcd(baTemp, 4, 4);
                        m_lQuoteValues[45] = link.readBcd(baTemp, 8, 4);
                    }
                    pos2 = LinkRequest.findSeparator(baData, pos);
                    parsedStockData.setStock_hk_canTrade(link.readString(baData, pos, pos2 - pos, false));
                    String strProp = link.answer.GetString("StockProp");
                    if (!StringUtils.isEmpty(strProp) && !parsedStockData.getStock_hk_canTradeFlag().equalsIgnoreCase(strProp)) {
                        parsedStockData.setStock_hk_canTrade(strProp);
                    }
                    pos = pos2 + 1;
                    pos2 = LinkRequest.findSeparator(baData, pos);
                    // An 8-byte field replaces the order ratio and order difference computed above
                    // in slots 31 and 32.
                    baTemp = Base64.decode(baData, pos, pos2 - pos, 0);
                    pos3 = pos2 + 1;
                    if (baTemp != null && baTemp.length >= 8) {
                        m_lQuoteValues[31] = link.readBcd(baTemp, 0, 4);
                        m_lQuoteValues[32] = link.readBcd(baTemp, 4, 4);
                    }
                    lsBlock = StockCodeUtil.isFuturesIndex(stockFlag)
                            ? new long[]{link.readBcd(baSubData, 41, 4), link.readBcd(baSubData, 45, 4)}
                            : null;
                }

                // 每手股数
                pos = pos3;
                // Only an exactly 4-byte lot-size value is used; otherwise the value is 2.
                // dealCheckLotSize turns either into a powersOfTen index, with slot 46 of
                // m_lQuoteValues as its fallback source.
                pos2 = LinkRequest.findSeparator(baData, pos);
                byte[] baTemp = Base64.decode(baData, pos, pos2 - pos, 0);
                mLotSize = 2;
                if (baTemp != null && baTemp.length == 4) {
                    mLotSize = link.readBcd(baTemp, 0, 4);
                }
                mLotSize = dealCheckLotSize(mLotSize, m_lQuoteValues, 46, stockFlag);

                // 每股收益、市盈率、基本、涨停价、跌停价
                pos = pos2 + 1;
                // 20-byte block of five values: EPS, static PE, a value stored as JiBao, and the
                // limit-up and limit-down prices. Any other length leaves all five untouched.
                pos2 = LinkRequest.findSeparator(baData, pos);
                baTemp = Base64.decode(baData, pos, pos2 - pos, 0);
                pos = pos2 + 1;
                if (baTemp != null && baTemp.length == 20) {
                    // A zero EPS shows --. PE shows -- for zero and 亏损 for a negative value.
                    if (link.readBcd(baTemp, 0, 4) == 0) {
                        parsedStockData.setStock_MeiGuShouYi("--");
                    } else {
                        parsedStockData.setStock_MeiGuShouYi(StringUtils.formatScaled(link.readBcd(baTemp, 0, 4), 4, mPrecision));
                    }
                    if (link.readBcd(baTemp, 4, 4) == 0) {
                        parsedStockData.setStock_JingTaiShiYingLv("--");
                    } else if (link.readBcd(baTemp, 4, 4) < 0) {
                        parsedStockData.setStock_JingTaiShiYingLv("亏损");
                    } else {
                        parsedStockData.setStock_JingTaiShiYingLv(StringUtils.formatScaled(link.readBcd(baTemp, 4, 4), 3, mPrecision));
                    }
                    parsedStockData.setStock_JiBao("" + link.readBcd(baTemp, 8, 4));
                    // When getLimitPriceText yields text for the raw value, that text replaces the
                    // number and the colour is fixed: red here, green for the limit-down price
                    // below. Otherwise the formatted price is coloured against the previous close
                    // in slot 0.
                    if (!StringUtils.isEmpty(StringUtils.getLimitPriceText(link.readBcd(baTemp, 12, 4)))) {
                        parsedStockData.setStock_ZhangTingPrice(StringUtils.getLimitPriceText(link.readBcd(baTemp, 12, 4)));
                        parsedStockData.setColor_ZhangTingPrice(Pub.colorRed);
                    } else {
                        parsedStockData.setStock_ZhangTingPrice(StringUtils.formatPrice(link.readBcd(baTemp, 12, 4), false, true, mPrecision, mMarket));
                        parsedStockData.setColor_ZhangTingPrice(StringUtils.compareColor(link.readBcd(baTemp, 12, 4), m_lQuoteValues[0]));
                    }
                    if (!StringUtils.isEmpty(StringUtils.getLimitPriceText(link.readBcd(baTemp, 16, 4)))) {
                        parsedStockData.setStock_DieTingPrice(StringUtils.getLimitPriceText(link.readBcd(baTemp, 16, 4)));
                        parsedStockData.setColor_DieTingPrice(Pub.colorGreen);
                    } else {
                        parsedStockData.setStock_DieTingPrice(StringUtils.formatPrice(link.readBcd(baTemp, 16, 4), false, true, mPrecision, mMarket));
                        parsedStockData.setColor_DieTingPrice(StringUtils.compareColor(link.readBcd(baTemp, 16, 4), m_lQuoteValues[0]));
                    }
                }

                // AH / 伦敦通标志
                pos2 = LinkRequest.findSeparator(baData, pos);
                // The same string and code feed both the AH and the London setters in this method.
                int len = pos2 - pos;
                if (len >= 1) {
                    String strAh = link.readString(baData, pos, len, false);
                    parsedStockData.setStock_isAHStock(strAh);
                    parsedStockData.setStock_isHLT_LondonStock(strAh);
                }
                pos = pos2 + 1;
                pos2 = LinkRequest.findSeparator(baData, pos);
                len = pos2 - pos;
                if (len >= 1) {
                    String strHCode = link.readString(baData, pos, len, false);
                    parsedStockData.setStock_HStockCode(strHCode);
                    parsedStockData.setStock_HLT_LondonStockCode(strHCode);
                }
                pos = pos2 + 1;
                pos2 = LinkRequest.findSeparator(baData, pos);
                baTemp = Base64.decode(baData, pos, pos2 - pos, 0);
                pos = pos2 + 1;
                // 20-byte block: price at offset 0 with 3 implied decimals, shown with 2 for HK
                // types and 3 otherwise. The change % is at 4, an 8-character time at 8 and the
                // premium % at 16. The same values go to both the AH and the London fields.
                if (baTemp != null && baTemp.length == 20) {
                    int iDecimal = StockCodeUtil.isHkType(parsedStockData.getStock_Type()) ? 2 : 3;
                    String strAHPrice = StringUtils.formatScaled(link.readBcd(baTemp, 0, 4), 3, iDecimal);
                    parsedStockData.setStock_AHNewPrice(strAHPrice);
                    parsedStockData.setStock_HLT_LondonNewPrice(strAHPrice);
                    String strAHUpDown = StringUtils.formatScaled(link.readBcd(baTemp, 4, 4), 2, 2) + "%";
                    parsedStockData.setStock_AHUpDown(strAHUpDown);
                    parsedStockData.setStock_HLT_LondonUpDown(strAHUpDown);
                    String strAHTime = link.readString(baTemp, 8, 8, false);
                    parsedStockData.setStock_AHTime(strAHTime);
                    parsedStockData.setStock_HLT_LondonTime(strAHTime);
                    String strAHYiJia = StringUtils.formatScaled(link.readBcd(baTemp, 16, 4), 2, 2) + "%";
                    parsedStockData.setStock_AHYiJia(strAHYiJia);
                    parsedStockData.setStock_HLT_LondonYiJia(strAHYiJia);
                }
                pos2 = LinkRequest.findSeparator(baData, pos);
                len = pos2 - pos;
                // Empty fields are skipped, so a reused cache object keeps its previous code and
                // name.
                if (len >= 1) {
                    parsedStockData.setStock_AHLongtockCode(link.readString(baData, pos, len, false));
                }
                pos = pos2 + 1;
                pos2 = LinkRequest.findSeparator(baData, pos);
                len = pos2 - pos;
                if (len >= 1) {
                    parsedStockData.setStock_AHLongtockName(new String(baData, pos, len));
                }

                // 个股期权
                pos = pos2 + 1;
                // A decode failure of the option block is swallowed and leaves baTemp null, so the
                // block is skipped and parsing continues. Exactly 62 bytes are required: two
                // one-character fields, the strike at 2, an 8-character expiry at 6, remaining
                // days at 14, and 4-byte values from 18 through 58.
                pos2 = LinkRequest.findSeparator(baData, pos);
                len = pos2 - pos;
                baTemp = null;
                try {
                    baTemp = Base64.decode(baData, pos, len, 0);
                } catch (Exception e) {
                }
                pos = pos2 + 1;
                if (baTemp != null && baTemp.length == 62) {
                    parsedStockData.setStock_GGQQ_XingQuanFangShi("" + link.readString(baTemp, 0, 1, false));
                    parsedStockData.setStock_GGQQ_QiQuanZhongLi("" + link.readString(baTemp, 1, 1, false));
                    parsedStockData.setStock_GGQQ_XingQuanJiaGe("" + StringUtils.formatAmount(link.unsignedInt(link.readBcd(baTemp, 2, 4)), 4, mPrecision, true));
                    parsedStockData.setColor_GGQQ_XingQuanJiaGe(StringUtils.compareColor(m_lQuoteValues[1], m_lQuoteValues[0]));
                    parsedStockData.setStock_GGQQ_DaoQiRi(link.readString(baTemp, 6, 8, false));
                    parsedStockData.setStock_GGQQ_ShengYuTianShu("" + link.readBcd(baTemp, 14, 4));
                    // Zero values are skipped rather than written, so on a reused cache object the
                    // earlier text stays.
                    if (link.readBcd(baTemp, 18, 4) != 0) {
                        parsedStockData.setStock_GGQQ_NiZaiJiaZhi("" + StringUtils.formatAmount(link.unsignedInt(link.readBcd(baTemp, 18, 4)), 4, mPrecision, true));
                        parsedStockData.setColor_GGQQ_NiZaiJiaZhi(StringUtils.compareColor(link.unsignedInt(link.readBcd(baTemp, 18, 4)), m_lQuoteValues[0]));
                    }
                    if (link.readBcd(baTemp, 22, 4) != 0) {
                        parsedStockData.setStock_GGQQ_ShiJianJiaZhi("" + StringUtils.formatAmount(link.unsignedInt(link.readBcd(baTemp, 22, 4)), 4, mPrecision, true));
                        parsedStockData.setColor_GGQQ_ShiJianJiaZhi(StringUtils.compareColor(link.unsignedInt(link.readBcd(baTemp, 22, 4)), m_lQuoteValues[0]));
                    }
                    if (link.readBcd(baTemp, 26, 4) != 0) {
                        parsedStockData.setStock_GGQQ_YiJiaLv(StringUtils.formatAmount(link.readBcd(baTemp, 26, 4), 2, 2, true) + "%");
                    }
                    // Leverage and contract unit are written even when zero, unlike the values
                    // guarded above and below.
                    parsedStockData.setStock_GGQQ_GangGanBoLv(StringUtils.formatAmount(link.readBcd(baTemp, 30, 4), 2, 2, true) + "%");
                    parsedStockData.setStock_GGQQ_HeYueDanWei("" + link.readBcd(baTemp, 34, 4));
                    if (link.readBcd(baTemp, 38, 4) != 0) {
                        parsedStockData.setStock_GGQQ_YinHanBoDongLv(StringUtils.formatAmount(link.readBcd(baTemp, 38, 4), 2, 2, true) + "%");
                    }
                    if (link.readBcd(baTemp, 42, 4) != 0) {
                        parsedStockData.setStock_GGQQ_Delta("" + StringUtils.formatAmount(link.readBcd(baTemp, 42, 4), 4, mPrecision, true));
                    }
                    if (link.readBcd(baTemp, 46, 4) != 0) {
                        parsedStockData.setStock_GGQQ_Gamma("" + StringUtils.formatAmount(link.readBcd(baTemp, 46, 4), 4, mPrecision, true));
                    }
                    if (link.readBcd(baTemp, 50, 4) != 0) {
                        parsedStockData.setStock_GGQQ_Rho("" + StringUtils.formatAmount(link.readBcd(baTemp, 50, 4), 4, mPrecision, true));
                    }
                    if (link.readBcd(baTemp, 54, 4) != 0) {
                        parsedStockData.setStock_GGQQ_Theta("" + StringUtils.formatAmount(link.readBcd(baTemp, 54, 4), 4, mPrecision, true));
                    }
                    if (link.readBcd(baTemp, 58, 4) != 0) {
                        parsedStockData.setStock_GGQQ_Vega("" + StringUtils.formatAmount(link.readBcd(baTemp, 58, 4), 4, mPrecision, true));
                    }
                }

                // 每手股数（成交量单位）
                pos2 = LinkRequest.findSeparator(baData, pos);
                // Read as one BCD number over the whole decoded field.
                baTemp = Base64.decode(baData, pos, pos2 - pos, 0);
                int iHand = link.readBcd(baTemp, 0, baTemp.length);
                // iVolumeHand divides every volume below and in parseQuoteFields, so it must not
                // be 0. HK stocks always use 1. Other stocks use the field value when it is
                // positive, otherwise the power of ten that mLotSize indexes.
                int iVolumeHand = (int) Pub.powersOfTen[mLotSize];
                if (StockCodeUtil.isHkType(stockFlag)) {
                    iVolumeHand = 1;
                } else if (iHand > 0) {
                    iVolumeHand = iHand;
                }

                pos = pos2 + 1;
                pos2 = LinkRequest.findSeparator(baData, pos);
                baTemp = Base64.decode(baData, pos, pos2 - pos, 0);
                // The five-character time is kept only when at least 5 bytes decode.
                if (baTemp.length >= 5) {
                    parsedStockData.setStock_RongDuanTime(link.readString(baTemp, 0, 5, false));
                }

                pos = pos2 + 1;
                parsedStockData.setStock_Time(timestr);
                pos2 = LinkRequest.findSeparator(baData, pos);
                // pos2 > pos means the field is non-empty. An empty field leaves the earlier value
                // on a reused object.
                if (pos2 > pos) {
                    parsedStockData.setStock_CommFlag(link.readString(baData, pos, pos2 - pos, false));
                }
                pos = pos2 + 1;
                pos2 = LinkRequest.findSeparator(baData, pos);
                if (pos2 > pos) {
                    parsedStockData.setStock_MarketMechanismStartTime(link.readString(baData, pos, pos2 - pos, false));
                }
                pos = pos2 + 1;
                pos2 = LinkRequest.findSeparator(baData, pos);
                if (pos2 > pos) {
                    parsedStockData.setStock_MarketMechanismEndTime(link.readString(baData, pos, pos2 - pos, false));
                }

                // 市场机制参考价及收盘集合竞价价格
                pos = pos2 + 1;
                pos2 = LinkRequest.findSeparator(baData, pos);
                baTemp = Base64.decode(baData, pos, pos2 - pos, 0);
                // Six 4-byte prices at offsets 0 to 20, a one-character flag at 24 and a 4-byte
                // long at 25. Each price is formatted and coloured against slot 0 only when
                // positive; 0 or less clears it to an empty string with the flat colour.
                if (baTemp != null && baTemp.length >= 24) {
                    int iPrice = link.readBcd(baTemp, 0, 4);
                    if (iPrice > 0) {
                        long lValue = iPrice;
                        parsedStockData.setStock_MarketMechanismReferPrice(StringUtils.formatPrice(lValue, false, true, mPrecision, mMarket));
                        parsedStockData.setColor_MarketMechanismReferPrice(StringUtils.compareColor(lValue, m_lQuoteValues[0]));
                    } else {
                        parsedStockData.setStock_MarketMechanismReferPrice("");
                        parsedStockData.setColor_MarketMechanismReferPrice(Pub.colorFlat);
                    }
                    iPrice = link.readBcd(baTemp, 4, 4);
                    if (iPrice > 0) {
                        long lValue = iPrice;
                        parsedStockData.setStock_MarketMechanismMinPrice(StringUtils.formatPrice(lValue, false, true, mPrecision, mMarket));
                        parsedStockData.setColor_MarketMechanismMinPrice(StringUtils.compareColor(lValue, m_lQuoteValues[0]));
                    } else {
                        parsedStockData.setStock_MarketMechanismMinPrice("");
                        parsedStockData.setColor_MarketMechanismMinPrice(Pub.colorFlat);
                    }
                    iPrice = link.readBcd(baTemp, 8, 4);
                    if (iPrice > 0) {
                        long lValue = iPrice;
                        parsedStockData.setStock_MarketMechanismMaxPrice(StringUtils.formatPrice(lValue, false, true, mPrecision, mMarket));
                        parsedStockData.setColor_MarketMechanismMaxPrice(StringUtils.compareColor(lValue, m_lQuoteValues[0]));
                    } else {
                        parsedStockData.setStock_MarketMechanismMaxPrice("");
                        parsedStockData.setColor_MarketMechanismMaxPrice(Pub.colorFlat);
                    }
                    iPrice = link.readBcd(baTemp, 12, 4);
                    if (iPrice > 0) {
                        long lValue = iPrice;
                        parsedStockData.setStock_CloseJHJJReferPrice(StringUtils.formatPrice(lValue, false, true, mPrecision, mMarket));
                        parsedStockData.setColor_CloseJHJJReferPrice(StringUtils.compareColor(lValue, m_lQuoteValues[0]));
                    } else {
                        parsedStockData.setStock_CloseJHJJReferPrice("");
                        parsedStockData.setColor_CloseJHJJReferPrice(Pub.colorFlat);
                    }
                    iPrice = link.readBcd(baTemp, 16, 4);
                    if (iPrice > 0) {
                        long lValue = iPrice;
                        parsedStockData.setStock_CloseJHJJMinPrice(StringUtils.formatPrice(lValue, false, true, mPrecision, mMarket));
                        parsedStockData.setColor_CloseJHJJMinPrice(StringUtils.compareColor(lValue, m_lQuoteValues[0]));
                    } else {
                        parsedStockData.setStock_CloseJHJJMinPrice("");
                        parsedStockData.setColor_CloseJHJJMinPrice(Pub.colorFlat);
                    }
                    iPrice = link.readBcd(baTemp, 20, 4);
                    if (iPrice > 0) {
                        long lValue = iPrice;
                        parsedStockData.setStock_CloseJHJJMaxPrice(StringUtils.formatPrice(lValue, false, true, mPrecision, mMarket));
                        parsedStockData.setColor_CloseJHJJMaxPrice(StringUtils.compareColor(lValue, m_lQuoteValues[0]));
                    } else {
                        parsedStockData.setStock_CloseJHJJMaxPrice("");
                        parsedStockData.setColor_CloseJHJJMaxPrice(Pub.colorFlat);
                    }
                    parsedStockData.setStock_UnPairedFlag(link.readString(baTemp, 24, 1, false));
                    long lUnPaired = link.readLong(baTemp, 25, 4);
                    // Non-positive counts are stored as 0.
                    if (lUnPaired > 0L) {
                        parsedStockData.setStock_UnPairedCount(lUnPaired);
                    } else {
                        parsedStockData.setStock_UnPairedCount(0L);
                    }
                }

                pos = pos2 + 1;
                pos2 = LinkRequest.findSeparator(baData, pos);
                if (pos2 > pos) {
                    // Only the first character of the field is kept.
                    parsedStockData.setStock_TimeMachineMarket(link.readString(baData, pos, 1, false));
                }
                pos = pos2 + 1;
                pos2 = LinkRequest.findSeparator(baData, pos);
                if (pos2 > pos) {
                    parsedStockData.setStock_TimeJHJJ(link.readString(baData, pos, 1, false));
                }

                // 沪股通、深股通额度
                pos = pos2 + 1;
                pos2 = LinkRequest.findSeparator(baData, pos);
                baTemp = Base64.decode(baData, pos, pos2 - pos, 0);
                // 18-byte block: two 4-byte unsigned amounts, a status character at 8, two more
                // amounts at 9 and 13, and a status at 17. Each amount is multiplied by 10000,
                // then shown in 亿 above 100,000,000, in 万 above 10000, and otherwise as is. For
                // example, raw 3 becomes 30000 and shows 3万. Raw 52000 becomes 520,000,000, and
                // 5200 is passed to formatPrice with 2 decimals before 亿 is appended.
                if (baTemp != null && baTemp.length == 18) {
                    long lBalance = link.unsignedInt(link.readBcd(baTemp, 0, 4)) * 10000L;
                    parsedStockData.setStock_HGTInitialbalance(lBalance > 100000000L
                            ? StringUtils.formatPrice(lBalance / 100000L, false, true, 2, mMarket) + "亿"
                            : lBalance > 10000L ? lBalance / 10000L + "万" : "" + lBalance);
                    long lRemaining = link.unsignedInt(link.readBcd(baTemp, 4, 4)) * 10000L;
                    parsedStockData.setStock_HGTRemainingAmount(lRemaining > 100000000L
                            ? StringUtils.formatPrice(lRemaining / 100000L, false, true, 2, mMarket) + "亿"
                            : lRemaining > 10000L ? lRemaining / 10000L + "万" : "" + lRemaining);
                    parsedStockData.setStock_HGTBalanceStatus(link.readString(baTemp, 8, 1, false));
                    long lSgtBalance = link.unsignedInt(link.readBcd(baTemp, 9, 4)) * 10000L;
                    parsedStockData.setStock_SGTInitialbalance(lSgtBalance > 100000000L
                            ? StringUtils.formatPrice(lSgtBalance / 100000L, false, true, 2, mMarket) + "亿"
                            : lSgtBalance > 10000L ? lSgtBalance / 10000L + "万" : "" + lSgtBalance);
                    long lSgtRemaining = link.unsignedInt(link.readBcd(baTemp, 13, 4)) * 10000L;
                    parsedStockData.setStock_SGTRemainingAmount(lSgtRemaining > 100000000L
                            ? StringUtils.formatPrice(lSgtRemaining / 100000L, false, true, 2, mMarket) + "亿"
                            : lSgtRemaining > 10000L ? lSgtRemaining / 10000L + "万" : "" + lSgtRemaining);
                    parsedStockData.setStock_SGTBalanceStatus(link.readString(baTemp, 17, 1, false));
                }

                pos = pos2 + 1;
                pos2 = LinkRequest.findSeparator(baData, pos);
                // From here on, each field has its own try. The separator is found before the try,
                // so a bad field is logged and skipped without shifting the fields after it.
                len = pos2 - pos;
                try {
                    baTemp = Base64.decode(baData, pos, len, 0);
                    if (baTemp != null && baTemp.length > 0) {
                        // The total amount is read as a plain long over the whole field, not as
                        // BCD.
                        parsedStockData.setStock_TotalTransactionAmount(StringUtils.formatAmount(link.readLong(baTemp, 0, baTemp.length), 0, 2, true));
                    }
                } catch (Exception e) {
                    tztAjaxLog.e("总成交金额AnswerNo base64解码错误", e.getMessage());
                }
                pos = pos2 + 1;
                pos2 = LinkRequest.findSeparator(baData, pos);
                len = pos2 - pos;
                try {
                    baTemp = Base64.decode(baData, pos, len, 0);
                    if (baTemp != null && baTemp.length > 0) {
                        parsedStockData.setStock_GGQQChiCang(StringUtils.formatAmount(link.readBcd(baTemp, 0, baTemp.length), 0, 0, false));
                    }
                } catch (Exception e) {
                    tztAjaxLog.e("期权持仓量AnswerNo base64解码错误", e.getMessage());
                }
                pos = pos2 + 1;
                pos2 = LinkRequest.findSeparator(baData, pos);
                len = pos2 - pos;
                try {
                    baTemp = Base64.decode(baData, pos, len, 0);
                    if (baTemp != null && baTemp.length > 0) {
                        parsedStockData.setStock_OpenStatu("" + link.readBcd(baTemp, 0, baTemp.length));
                    }
                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }
                pos = pos2 + 1;
                pos2 = LinkRequest.findSeparator(baData, pos);
                len = pos2 - pos;
                try {
                    baTemp = Base64.decode(baData, pos, len, 0);
                    if (baTemp != null && baTemp.length > 0) {
                        parsedStockData.setStock_PriceUnit("" + link.readBcd(baTemp, 0, baTemp.length));
                    }
                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }
                pos = pos2 + 1;
                pos2 = LinkRequest.findSeparator(baData, pos);
                len = pos2 - pos;
                try {
                    baTemp = Base64.decode(baData, pos, len, 0);
                    if (baTemp != null && baTemp.length > 0) {
                        parsedStockData.setStock_DealTradeTotalVol(link.readLong(baTemp, 0, baTemp.length) + "");
                    }
                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }

                pos = pos2 + 1;
                pos2 = LinkRequest.findSeparator(baData, pos);
                len = pos2 - pos;
                try {
                    baTemp = Base64.decode(baData, pos, len, 0);
                    if (baTemp != null && baTemp.length > 0) {
                        parsedStockData.setStock_ProductStatu(link.readString(baTemp, 0, baTemp.length, false));
                    }
                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }
                pos = pos2 + 1;
                pos2 = LinkRequest.findSeparator(baData, pos);
                len = pos2 - pos;
                try {
                    baTemp = Base64.decode(baData, pos, len, 0);
                    if (baTemp != null && baTemp.length > 0) {
                        parsedStockData.setStock_ManagementType("" + link.readBcd(baTemp, 0, baTemp.length));
                    }
                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }
                // 内盘
                pos = pos2 + 1;
                String neiPanText = "";
                pos2 = LinkRequest.findSeparator(baData, pos);
                len = pos2 - pos;
                try {
                    baTemp = Base64.decode(baData, pos, len, 0);
                    if (baTemp != null && baTemp.length > 0) {
                        // Inner and outer volumes are divided by iVolumeHand and kept in locals.
                        // They are applied after parseQuoteFields, so they replace the values it
                        // derives from slots 35 and 36.
                        neiPanText = StringUtils.formatAmount(link.readLong(baTemp, 0, baTemp.length) / iVolumeHand, 0, 2, false) + "";
                    }
                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                    neiPanText = "";
                }
                // 外盘
                pos = pos2 + 1;
                String waiPanText = "";
                pos2 = LinkRequest.findSeparator(baData, pos);
                len = pos2 - pos;
                try {
                    baTemp = Base64.decode(baData, pos, len, 0);
                    if (baTemp != null && baTemp.length > 0) {
                        waiPanText = StringUtils.formatAmount(link.readLong(baTemp, 0, baTemp.length) / iVolumeHand, 0, 2, false) + "";
                    }
                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                    waiPanText = "";
                }
                pos = pos2 + 1;
                pos2 = LinkRequest.findSeparator(baData, pos);
                len = pos2 - pos;
                try {
                    baTemp = Base64.decode(baData, pos, len, 0);
                    if (baTemp != null && baTemp.length > 0) {
                        parsedStockData.setStock_Second("" + link.readBcd(baTemp, 0, baTemp.length));
                    }
                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }
                pos = pos2 + 1;
                pos2 = LinkRequest.findSeparator(baData, pos);
                len = pos2 - pos;
                try {
                    baTemp = Base64.decode(baData, pos, len, 0);
                    if (baTemp != null && baTemp.length > 1) {
                        // Hour and minute are the first two raw bytes, not BCD.
                        parsedStockData.setStock_NewHour("" + (int) baTemp[0]);
                        parsedStockData.setStock_NewMinute("" + (int) baTemp[1]);
                    }
                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }
                pos = pos2 + 1;
                pos2 = LinkRequest.findSeparator(baData, pos);
                len = pos2 - pos;
                try {
                    baTemp = Base64.decode(baData, pos, len, 0);
                    if (baTemp != null && baTemp.length > 0) {
                        parsedStockData.setStock_UpDowunAmount(StringUtils.formatPrice(link.readBcd(baTemp, 0, baTemp.length), false, false, mPrecision, mMarket));
                    }
                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }
                pos = pos2 + 1;
                pos2 = LinkRequest.findSeparator(baData, pos);
                len = pos2 - pos;
                try {
                    baTemp = Base64.decode(baData, pos, len, 0);
                    if (baTemp != null && baTemp.length > 0) {
                        // Offsets 0, 4, 12 and 20 hold the price as a long, the matched and
                        // unmatched volumes as BCD divided by iVolumeHand, and the unmatched
                        // direction as a long.
                        parsedStockData.setStock_CoastPrice(StringUtils.formatPrice(link.readLong(baTemp, 0, 4), false, true, mPrecision, mMarket));
                        parsedStockData.setStock_MatchingVolume(StringUtils.formatAmount(link.readBcd(baTemp, 4, 4) / iVolumeHand, 0, 2, false));
                        parsedStockData.setStock_UnMatchingVolume(StringUtils.formatAmount(link.readBcd(baTemp, 12, 4) / iVolumeHand, 0, 2, false));
                        parsedStockData.setStock_UnMatchingDirection(link.readLong(baTemp, 20, 4) + "");
                    }
                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }

                pos = pos2 + 1;
                pos2 = LinkRequest.findSeparator(baData, pos);
                len = pos2 - pos;
                try {
                    baTemp = Base64.decode(baData, pos, len, 0);
                    if (baTemp != null && baTemp.length > 0) {
                        parsedStockData.setStock_TodayClosePrice(StringUtils.formatPrice(link.readLong(baTemp, 0, 4), false, true, mPrecision, mMarket));
                    }
                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }
                // 停牌类型及停牌时间
                pos = pos2 + 1;
                // Last field, so pos2 is not updated. Byte 0 is the suspension type, and the
                // remaining bytes form a seconds count. A count below 1 means no time. Otherwise
                // the Date is seconds*1000 minus 28800000 ms, so 1,000,000 s gives 971,200,000 ms.
                len = LinkRequest.findSeparator(baData, pos) - pos;
                try {
                    baTemp = Base64.decode(baData, pos, len, 0);
                    if (baTemp != null && baTemp.length > 0) {
                        parsedStockData.setStock_NewSuspendType(tztSuspendStockUtil.parseSuspendStockType("" + (int) baTemp[0]));
                        if (baTemp.length > 1) {
                            long lSuspendTime = link.readLong(baTemp, 1, baTemp.length - 1);
                            if (lSuspendTime < 1L) {
                                parsedStockData.setStock_SuspendDateTime(null);
                            } else {
                                try {
                                    parsedStockData.setStock_SuspendDateTime(new Date(lSuspendTime * 1000L - 28800000L));
                                } catch (Exception e) {
                                    tztAjaxLog.getStackTraceString(e);
                                    parsedStockData.setStock_SuspendDateTime(null);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }

                // 十档行情
                byte[] baAnswerNo = link.answer.GetBytes("AnswerNo");
                try {
                    int iAnswerLen = baAnswerNo == null ? -1 : baAnswerNo.length;
                    if (iAnswerLen > 0) {
                        byte[] baTen = Base64.decode(baAnswerNo, 0, iAnswerLen, 0);
                        int iTenLen = baTen == null ? -1 : baTen.length;
                        // The ten-level block must decode to exactly 108 bytes, which is 27
                        // four-byte values. Any other size leaves m_lTenLevelData as it was, which
                        // may be an array from an earlier parse of the same code.
                        if (iTenLen > 0 && iTenLen == 108) {
                            m_lTenLevelData = new long[27];
                            int iOffset = 0;
                            // Slots 0 to 19 are BCD. For slots 20 to 26, the BCD read is replaced
                            // by a float read of the same four bytes. parseQuoteFields uses slots
                            // 0 to 19 as price/volume pairs for buy 6 to 10 and sell 6 to 10, and
                            // slots 20, 21, 23 and 24 as totals and weighted prices.
                            for (int i = 0; i < 27; i++) {
                                m_lTenLevelData[i] = link.readBcd(baTen, iOffset, 4);
                                if (i >= 20) {
                                    m_lTenLevelData[i] = link.readFloat(baTen, iOffset);
                                }
                                iOffset += 4;
                            }
                            // Set only when a block was parsed in this call. A reused cache object
                            // keeps an earlier true.
                            parsedStockData.setStock_6_10Data(true);
                        }
                    }
                } catch (Exception e) {
                    tztAjaxLog.e("十档AnswerNo base64解码错误", e.getMessage());
                }

                try {
                    // The AT value has its own try, so a missing entry does not stop the rest.
                    parsedStockData.setStockAt(link.answer.GetInt("AT"));
                } catch (Exception e) {
                    tztAjaxLog.e("集合竞价信息是否允许协议转让解码错误", e.getMessage());
                }

                try {
                    // Argument order matters. mLotSize goes in as idwDot, the powersOfTen index
                    // handed to formatVolume and formatAmount. iVolumeHand goes in as deciamlPost,
                    // the divisor for volumes and the value stored with SetStockVolumHand.
                    parsedStockData = parseQuoteFields(parsedStockData, m_lQuoteValues,
                            m_lTenLevelData, lsBlock, mPrecision, mLotSize,
                            iVolumeHand, mMarket, stockFlag);
                    if (!StringUtils.isEmpty(neiPanText))
                        parsedStockData.setStock_NeiPan(neiPanText);// 内盘
                    if (!StringUtils.isEmpty(waiPanText))
                        parsedStockData.setStock_WaiPan(waiPanText);// 外盘

                    // Runs after parseQuoteFields because it picks its branch from the flag string
                    // set above. parseKcBlockData also divides by the volume hand that
                    // parseQuoteFields stored.
                    applyQuoteAdd(link, stockFlag, parsedStockData);//处理QuoteAdd数据

                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));

                }
            } catch (Exception e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                return parsedStockData;
            }
            // This is reached only when the try completes. An exception from it is logged, and
            // the partly filled result is returned without replacing the cache.
            stockData = parsedStockData;
            return parsedStockData;
        }
    }

    public long[] getQuoteValues() {
        return m_lQuoteValues;
    }

    //处理QuoteAdd的数据
    public void applyQuoteAdd(LinkRequest link, int type, tztStockData vData) {
        // The target is vData, else the cached stockData, else a new object.
        tztStockData iData = null;
        if (vData==null){
            iData = stockData;
        }else {
            iData = vData;
        }
        if (iData == null){
            iData = new tztStockData();
        }

        // A missing or empty QuoteAdd entry changes nothing.
        byte[] baData = link.answer.GetBytes("QuoteAdd");
        int baDataLen = 0;
        if(baData == null){
            baDataLen = -1;
        }else {
            baDataLen = baData.length;
        }
        if (baDataLen > 0) {
            int pos = 0;
            int len = 0;

            // Branch order decides the layout. The pledged-repo check by type and code comes
            // first, then UK CDR together with KC block, then KC block alone, then UK CDR alone,
            // and otherwise the subscription layout. The flag tests read the flag string already
            // set on the target.
            if (StockCodeUtil.isSpecialCode(type, iData.getStock_Code())) {//质押式回购
                len = LinkRequest.findSeparator(baData, 0);
                byte[] baSubData = Base64.decode(baData, 0, len - 0, 0);

                // First field of at least 20 bytes: weighted average price, its change, previous
                // weighted price, term and a day value, plus a sixth value when 24 bytes are
                // present. Prices use 5 decimals and market 5.
                if (baSubData != null && baSubData.length >= 20) {
                    try {
                        iData.setStock_PledgedRepo_WeightedAvgPrice(StringUtils.formatPrice(link.readBcd(baSubData, 0, 4),false,true,5,5));// 加权均价
                        iData.setStock_PledgedRepo_WeightedAvgPriceUpDown(""+link.readBcd(baSubData, 4, 4));
                        iData.setStock_PledgedRepo_YesterdayWeightedAvgPrice(StringUtils.formatPrice(link.readBcd(baSubData, 8, 4),false,true,5,5));// 昨加权均价
                        iData.setStock_PledgedRepo_RepoTerm(""+link.readBcd(baSubData, 12, 4));// 回购期限
                        iData.setStock_PledgedRepo_Day(""+link.readBcd(baSubData, 16, 4));
                        if (baSubData.length >= 24) {
                            iData.setStock_PledgedRepo_FightDay("" + link.readBcd(baSubData, 20, 4));
                        }
                    } catch (Exception ie1) {
                        tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ie1));
                    }
                }
                // Second field: one BCD number over the whole field, taken when at least 4 bytes
                // decode.
                int index = len + 1;
                len = LinkRequest.findSeparator(baData, index);
                try {
                    baSubData = Base64.decode(baData, index, len - index, 0);
                    if (baSubData != null && baSubData.length >= 4) {
                        iData.setStock_PledgedRepo_UpDown(""+link.readBcd(baSubData, 0, baSubData.length));
                    }
                }catch (Exception e){
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }
            }else if(isUkCdr(iData.getStock_hk_canTradeFlag())&& isKcBlock(iData.getStock_hk_canTradeFlag())){
                // pos and len are 0 here and each helper gets its own copies, so both decode the
                // first QuoteAdd field.
                parseKcBlockData(baData,pos,len,iData,link);
                parseUkCdrData(baData,pos,len,iData,link);

            }else if(isKcBlock(iData.getStock_hk_canTradeFlag())){
                parseKcBlockData(baData,pos,len,iData,link);

            }else  if(isUkCdr(iData.getStock_hk_canTradeFlag()))
            {
                parseUkCdrData(baData,pos,len,iData,link);
            }
            else {
                // Subscription layout, five fields in order: date and rate as BCD, two y/Y flags,
                // and an original code string. Each field has its own try, and separator positions
                // are found outside the tries, so one bad field does not shift the rest.
                int iLen = LinkRequest.findSeparator(baData, 0);
                len = iLen - 0;
                try {
                    byte[] baSubData = Base64.decode(baData, 0, len, 0);
                    if (baSubData != null && baSubData.length > 0) {
                        //申购日期
                        iData.setYxgDate(link.readBcd(baSubData, 0, baSubData.length));
                    }
                } catch (Exception ie) {
                    tztAjaxLog.getStackTraceString(ie);
                }
                int iTemp1 = iLen + 1;
                iLen = LinkRequest.findSeparator(baData, iTemp1);
                len = iLen - iTemp1;
                try {
                    byte[] baSubData = Base64.decode(baData, iTemp1, len, 0);
                    if (baSubData != null && baSubData.length > 0) {
                        int lYxgRate = link.readBcd(baSubData, 0, baSubData.length);
                        iData.setYxgRate(lYxgRate);
                    }
                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }
                iTemp1 = iLen + 1;
                iLen = LinkRequest.findSeparator(baData, iTemp1);
                len = iLen - iTemp1;
                try {
                    String strYXGCanWT = link.readString(baData, iTemp1, len, false);
                    // Anything other than y or Y, including an empty field, gives false.
                    if (strYXGCanWT.equals("y") || strYXGCanWT.equals("Y")) {
                        iData.setYxgCanPut(true);
                    } else {
                        iData.setYxgCanPut(false);
                    }
                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }
                iTemp1 = iLen + 1;
                iLen = LinkRequest.findSeparator(baData, iTemp1);
                len = iLen - iTemp1;
                try {
                    String bYxgCanZH = link.readString(baData, iTemp1, len, false);
                    if (bYxgCanZH.equals("y") || bYxgCanZH.equals("Y")) {
                        iData.setYxgCanConvert(true);
                    } else {
                        iData.setYxgCanConvert(false);
                    }
                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }
                iTemp1 = iLen + 1;
                iLen = LinkRequest.findSeparator(baData, iTemp1);
                len = iLen - iTemp1;
                try {
                    String bYxgYuanShiCode = link.readString(baData, iTemp1, len, false);
                    iData.setYxgYuanShiCode(bYxgYuanShiCode);
                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }
            }
        }

    }

    /**
     * Decodes the field starting at pos. With at least 20 bytes, it reads a fixed 188-byte layout
     * from offset pos of the decoded bytes: a nation character, two 8-byte longs, a 12-character
     * code, a 20-byte GBK name, three 8-character dates, a 10-character id and a 50-byte GBK name.
     * These are followed by three 8-byte longs, a 20-byte GBK ISIN, a 3-byte GBK currency and two
     * 4-byte BCD prices. A shorter block throws partway, and the catch keeps the fields already
     * set.
     */
    public final void parseUkCdrData(byte[] baData, int pos, int len, tztStockData iData, LinkRequest link) {
        byte[] baSubData = Base64.decode(baData, pos, LinkRequest.findSeparator(baData, pos) - pos, 0);
        if (baSubData != null && baSubData.length >= 20) {
            try {
                String CDRNATION = link.readString(baSubData, pos, 1, false);
                iData.setUKCdr_CdrNation(CDRNATION);
                pos += 1;
                String CDRTRANS = link.readLong(baSubData, pos, 8) + "";
                iData.setUKCdr_CdrTrans(CDRTRANS);
                pos += 8;
                String BASETRANS = link.readLong(baSubData, pos, 8) + "";
                iData.setUKCdr_BaseTrans(BASETRANS);
                pos += 8;
                String DEPCODE = link.readString(baSubData, pos, 12, false);
                iData.setUKCdr_DepCode(DEPCODE);
                pos += 12;
                byte[] DEPNAMEBASE = new byte[20];
                System.arraycopy(baSubData, pos, DEPNAMEBASE, 0, 20);
                // The 20 copied bytes are decoded as GBK through readGbkString.
                String DEPNAME = link.readGbkString(DEPNAMEBASE, 20);
                iData.setUKCdr_DepName(DEPNAME);
                pos += 20;
                String CDRSTARTDATE = link.readString(baSubData, pos, 8, false);
                iData.setUKCdr_CdrStartdate(CDRSTARTDATE);
                pos += 8;
                String CDREDNDATE = link.readString(baSubData, pos, 8, false);
                iData.setUKCdr_CdrEnddate(CDREDNDATE);
                pos += 8;
                String MARKETDATE = link.readString(baSubData, pos, 8, false);
                iData.setUKCdr_MarketDate(MARKETDATE);
                pos += 8;
                String UNDERLYINGSECURITYID = link.readString(baSubData, pos, 10, false);
                iData.setUKCdr_UnderlyingSecurityID(UNDERLYINGSECURITYID);
                pos += 10;
                byte[] UNDERLYINGSECURITYNAMEBASE = new byte[50];
                System.arraycopy(baSubData, pos, UNDERLYINGSECURITYNAMEBASE, 0, 50);
                String UNDERLYINGSECURITYNAME = link.readGbkString(UNDERLYINGSECURITYNAMEBASE, 50);

                iData.setUKCdr_UnderlyingSecurityName(UNDERLYINGSECURITYNAME);
                pos += 50;
                // Formatted as a price with the current mPrecision and mMarket, unlike the two
                // volume totals after it, which use formatAmount.
                String TOTALCHANGEVOLUME = StringUtils.formatPrice(link.readLong(baSubData, pos, 8), false, true, mPrecision, mMarket);
                iData.setUKCdr_TotalChangeVolume(TOTALCHANGEVOLUME);
                pos += 8;
                String TOTALVOLUME = StringUtils.formatAmount(link.readLong(baSubData, pos, 8), 0, 2, true);
                iData.setUKCdr_TotalVolume(TOTALVOLUME);
                pos += 8;
                String PRETOTALVOLUME = StringUtils.formatAmount(link.readLong(baSubData, pos, 8), 0, 2, true);
                iData.setUKCdr_PrevTotalVolume(PRETOTALVOLUME);
                pos += 8;
                byte[] BASEISINBASE = new byte[20];
                System.arraycopy(baSubData, pos, BASEISINBASE, 0, 20);
                String BASEISIN = link.readGbkString(BASEISINBASE, 20);
                iData.setUKCdr_BaseISIN(BASEISIN);
                pos += 20;
                byte[] BASECURRENCYCODEBASE = new byte[3];
                System.arraycopy(baSubData, pos, BASECURRENCYCODEBASE, 0, 3);
                String BASECURRENCYCODE = link.readGbkString(BASECURRENCYCODEBASE, 3);
                iData.setUKCdr_BaseCurrencyCode(BASECURRENCYCODE);
                pos += 3;
                String BASEPRECLOSE = link.readBcd(baSubData, pos, 4) + "";
                iData.setUKCdr_BasePreClose(BASEPRECLOSE);
                pos += 4;
                String BASELAST = link.readBcd(baSubData, pos, 4) + "";
                iData.setUKCdr_BaseLast(BASELAST);
                pos += 4;

            } catch (Exception ie) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ie));
            }
        }

        LinkRequest.findSeparator(baData, pos);
    }

    /**
     * Reads 64 bytes from offset pos of the decoded bytes: five 4-byte BCD values, two 8-byte
     * longs, two BCD values, two longs and a final BCD value. At least 20 bytes are needed to
     * start. A shorter block throws partway and keeps what was already set.
     */
    public final void parseKcBlockData(byte[] baData, int pos, int len, tztStockData iData, LinkRequest link) {
        byte[] baSubData = Base64.decode(baData, pos, LinkRequest.findSeparator(baData, pos) - pos, 0);
        if (baSubData != null && baSubData.length >= 20) {
            try {
                String KCBLock_LONG_MAXPRICE = link.readBcd(baSubData, pos, 4) + "";
                iData.setStock_KCBlock_LimitOrderUp(KCBLock_LONG_MAXPRICE);
                pos += 4;
                String KCBLock_LONG_MINPRICE = link.readBcd(baSubData, pos, 4) + "";
                iData.setStock_KCBlock_LimitOrderDown(KCBLock_LONG_MINPRICE);
                pos += 4;
                String KCBLock_SHORT_MAXPRICE = link.readBcd(baSubData, pos, 4) + "";
                iData.setStock_KCBlock_MarketOrderUp(KCBLock_SHORT_MAXPRICE);
                pos += 4;
                String KCBLock_SHORT_MINPRICE = link.readBcd(baSubData, pos, 4) + "";
                iData.setStock_KCBlock_MarketOrderDown(KCBLock_SHORT_MINPRICE);
                pos += 4;
                String KCBLock_UNITNUM = link.readBcd(baSubData, pos, 4) + "";
                iData.setStock_KCBlock_MinOrderPriceUnit(KCBLock_UNITNUM);
                pos += 4;
                long lKCBLock_CONVENSION = link.readLong(baSubData, pos, 8);
                // The volume is divided by the hand that parseQuoteFields stored with
                // SetStockVolumHand. scaleForAmount gives 0 decimals below 100000 and 2 at or
                // above it.
                String KCBLock_CONVENSION = StringUtils.formatAmount(lKCBLock_CONVENSION / iData.GetStockVolumHand(), 0, scaleForAmount(lKCBLock_CONVENSION / iData.GetStockVolumHand(), 2), true);
                iData.setStock_KCBlock_KCAfterVolume(KCBLock_CONVENSION);
                pos += 8;
                long lKCBLock_CONVENSIONVALUE = link.readLong(baSubData, pos, 8);
                String KCBLock_CONVENSIONVALUE = StringUtils.formatAmount(lKCBLock_CONVENSIONVALUE, 0, scaleForAmount(lKCBLock_CONVENSIONVALUE, 2), true);
                iData.setStock_KCBlock_KCAfterTurnover(KCBLock_CONVENSIONVALUE);
                pos += 8;
                String KCBLock_MAXPRICE = link.readBcd(baSubData, pos, 4) + "";
                iData.setStock_KCBlock_LimitOrderPriceUp(KCBLock_MAXPRICE);
                pos += 4;
                String KCBLock_MINPRICE = link.readBcd(baSubData, pos, 4) + "";
                iData.setStock_KCBlock_LimitOrderPriceDown(KCBLock_MINPRICE);
                pos += 4;
                long lKCBLock_LOCKCONTRACTPAY = link.readLong(baSubData, pos, 8);
                // These two use StringUtils.getDecimals for the decimal count instead of
                // scaleForAmount.
                String KCBLock_LOCKCONTRACTPAY = StringUtils.formatAmount(lKCBLock_LOCKCONTRACTPAY / iData.GetStockVolumHand(), 0, StringUtils.getDecimals(lKCBLock_LOCKCONTRACTPAY / iData.GetStockVolumHand(),2), true);
                iData.setStock_KCBlock_ZCGB(KCBLock_LOCKCONTRACTPAY);
                pos += 8;
                long lKCBLock_RELEASECONTRACTPAY = link.readLong(baSubData, pos, 8);
                String KCBLock_RELEASECONTRACTPAY = StringUtils.formatAmount(lKCBLock_RELEASECONTRACTPAY / iData.GetStockVolumHand(), 0, StringUtils.getDecimals(lKCBLock_RELEASECONTRACTPAY / iData.GetStockVolumHand(),2), true);
                iData.setStock_KCBlock_FXGB(KCBLock_RELEASECONTRACTPAY);
                pos += 8;
                String KCBLock_UNLOCKCONTRACTPAY = link.readBcd(baSubData, pos, 4) + "";
                iData.setStock_KCBlock_TGTQ(KCBLock_UNLOCKCONTRACTPAY);
                pos += 4;

            } catch (Exception ie) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ie));
            }
        }

        LinkRequest.findSeparator(baData, pos);
    }

    /**
     * 获取当前精度
     */
    public int getPrecision() {

        return mPrecision;
    }

    public tztStockData getStockData() {
        return stockData;
    }

    /**
     * 生成带标志图标的标题
     *
     * @param iPara
     *            标志数组,idx0=显示的文字，idx1=图片资源名
     */
    public SpannableString buildFlagTitle(Context activity,
                                                 String[][] iPara, String preStr, String storeStr, int iTemDateSize) {

        // Text layout: preStr and a space, then for each usable item a space, its label and two
        // spaces, then storeStr. Each item therefore takes its label length plus 3 characters,
        // which the span loop below relies on.
        if (iPara != null) {

            StringBuilder builder = new StringBuilder();

            if (!StringUtils.isEmpty(preStr)) {
                builder.append(preStr);
                builder.append(" ");
            }

            // Both loops skip the same malformed items, so the text and the span offsets stay
            // aligned.
            for (String[] item : iPara) {
                if (item == null || item.length < 2 || item[0] == null || item[1] == null)
                    continue;
                builder.append(" ");
                builder.append(item[0]);
                builder.append(" ");
                builder.append(" ");
            }

            if (!StringUtils.isEmpty(storeStr)) {
                builder.append(storeStr);
            }
            //图片的高度和文字一致
            double size = ResourceUtils.intDpToPx(AppContext.getInstance().getHqCanvasFontSize());
            double para = 1;
            if(iPara.length<3)
                para = 1.0;
            else para = 0.8;
            int iNumberSize = (int) (size * para);
            if (iTemDateSize > 0) {
                iNumberSize = iTemDateSize;
            }
            SpannableString result = new SpannableString(builder.toString());
            Drawable mDrawable = null;
            // Start of the first item: just after preStr and its space, or 0 without preStr.
            int iCurrentStrLen = StringUtils.isEmpty(preStr) ? 0 : preStr.length() + 1;
            for (String[] item : iPara) {
                if (item == null || item.length < 2 || item[0] == null || item[1] == null)
                    continue;
                try {
                    mDrawable = null;
                    // item[1] is a drawable name. An unknown name or a missing resource leaves no
                    // image, and the label text stays visible.
                    int resource = ResourceUtils.getDrawableId(AppContext.getApplication(), item[1]);
                    if (resource > 0)
                        mDrawable = AppContext.getApplication().getResources()
                                .getDrawable(resource);
                } catch (Resources.NotFoundException e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                    mDrawable = null;
                }
                if(mDrawable!=null) {
                    //设置图片的大小
                    int imgheight = mDrawable.getMinimumHeight();
                    int imgWidth = mDrawable.getIntrinsicWidth();
                    // The width keeps the aspect ratio at the target height, so a 40x20 image at
                    // height 30 becomes 60x30.
                    mDrawable.setBounds(0, 0, imgWidth * iNumberSize / imgheight, iNumberSize);
                    // The span covers the leading space, the label and one trailing space. For
                    // example, with preStr "AB" and labels 融 and CDR, the first span covers
                    // characters 3 to 5 and the second 7 to 11. The last space of each item stays
                    // as a gap.
                    result.setSpan(new ImageSpan(
                                    mDrawable, ImageSpan.ALIGN_BASELINE),
                            iCurrentStrLen,
                            iCurrentStrLen + item[0].length() + 2,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                iCurrentStrLen += item[0].length() + 3;

            }

            return result;
        } else if (StringUtils.isEmpty(preStr)
                && StringUtils.isEmpty(storeStr)) {
            return null;
        } else {
            String str = "";
            if (!StringUtils.isEmpty(preStr)) {
                str = preStr + " ";
            }
            if (!StringUtils.isEmpty(storeStr)) {
                str += storeStr;
            }
            return new SpannableString(str);
        }

    }
    /**
     * 构造标志图标数据
     */
    public String[][] buildFlagIcons(String itemKey, int iType) {
        // Each flag found adds one to iCount, which sizes the result. The method returns null for
        // an empty key or when no flag is set.
        String[][] icons;
        if (StringUtils.isEmpty(itemKey))
            return null;

        int iCount = 0;
        String flagRongStr = "";
        if (isMarginTrading(itemKey)) {
            flagRongStr = "融";
            iCount = 1;
        }
        StringUtils.toInt(itemKey.substring(0, 1));
        int itemKeyLen = itemKey.length();
        String flagShGutongStr = "";
        String flagShenGutongStr = "";
        // Indexes 7 and 8 are tested only when the key has at least 9 characters, so an
        // 8-character key with index 7 set shows no 沪.
        if (itemKeyLen >= 9) {
            if (StringUtils.toInt(itemKey.substring(7, 8)) > 0) {//是否是沪股通
                iCount++;
                flagShGutongStr = "沪";
            }
            if (StringUtils.toInt(itemKey.substring(8, 9)) > 0) {//是否是深股通
                iCount++;
                flagShenGutongStr = "深";
            }
        }
        String flagTongStr = "";
        // Index 13 above 0 gives 通.
        if (itemKeyLen >= 14 && StringUtils.toInt(itemKey.substring(13, 14)) > 0) {
            iCount++;
            flagTongStr = "通";
        }
        String flagCdrStr = "";
        if (isCdr(itemKey)) {//是否是CDR
            iCount++;
            flagCdrStr = "CDR";
        }
        String flagUKCdrStr = "";
        if (isUkCdr(itemKey)) {//是否是UKCDR
            iCount++;
            flagUKCdrStr = "UKCDR";
        }
        String flagChuangxinStr = "";
        if (isInnovation(itemKey)) {//是否是创新
            iCount++;
            flagChuangxinStr = "创新";
        }
        String flagJingStr = "";
        // Indexes 5 and 6 mark 警 and 退, the same positions getTitleBadge checks.
        if (itemKeyLen > 5 && StringUtils.toInt(itemKey.substring(5, 6)) == 1) {//风险警示
            iCount++;
            flagJingStr = "警";
        }
        String flagTuiStr = "";
        if (itemKeyLen > 6 && StringUtils.toInt(itemKey.substring(6, 7)) == 1) {//退市
            iCount++;
            flagTuiStr = "退";
        }

        String flagTingPaiStr = "";
        String flagLiangQuanStr = "";
        String flagXingQuanStr = "";
        String flagXianzhiStr = "";
        // Index 9 holds one character, so at most one of 两网, 行权, 限制 and 挂牌 is set.
        if (itemKeyLen >= 10) {
            String strFlag = itemKey.substring(9, 10);
            if (!StringUtils.isEmpty(strFlag)) {
                switch (strFlag) {
                    case "B":
                        iCount++;
                        flagLiangQuanStr = "两网";
                        break;
                    case "O":
                        iCount++;
                        flagXingQuanStr = "行权";
                        break;
                    case "P":
                        iCount++;
                        flagXianzhiStr = "限制";
                        break;
                    case "T":
                        iCount++;
                        flagTingPaiStr = "挂牌";
                        break;
                    default:
                        break;
                }
            }
        }
        String flagKcblockStr = "";
        if(isKcBlock(itemKey))
        {
            iCount++;
            flagKcblockStr="KCBlock";
        }


        // The order depends on 通. When 通 is set together with CDR, 创新 or UKCDR, the list starts
        // with 融, CDR, 创新, UKCDR if 融 is set, and otherwise with CDR, UKCDR, 创新, 通. In every other
        // case the order is 融, 沪, 深, CDR, UKCDR, 创新, 通. 退, 警 and the board letters follow in both
        // cases.
        if (iCount > 0) {
            icons = new String[iCount][2];
            int iIndex;
            if (!StringUtils.isEmpty(flagTongStr)
                    && (!StringUtils.isEmpty(flagCdrStr) || !StringUtils.isEmpty(flagChuangxinStr)
                    || !StringUtils.isEmpty(flagUKCdrStr))) {
                if (!StringUtils.isEmpty(flagRongStr)) {
                    icons[0] = new String[]{flagRongStr, "tzt_stockflag_stockicon_rong"};
                    iIndex = 1;
                    if (!StringUtils.isEmpty(flagCdrStr)) {
                        icons[iIndex++] = new String[]{flagCdrStr, "tzt_stockflag_stockicon_cdr"};
                    }
                    if (!StringUtils.isEmpty(flagChuangxinStr)) {
                        icons[iIndex++] = new String[]{flagChuangxinStr, "tzt_stockflag_stockicon_chuangxin"};
                    }
                    if (!StringUtils.isEmpty(flagUKCdrStr)) {
                        icons[iIndex++] = new String[]{flagUKCdrStr, "tzt_stockflag_stockicon_ukcdr"};
                    }
                } else {
                    iIndex = 0;
                    if (!StringUtils.isEmpty(flagCdrStr)) {
                        icons[iIndex++] = new String[]{flagCdrStr, "tzt_stockflag_stockicon_cdr"};
                    }
                    if (!StringUtils.isEmpty(flagUKCdrStr)) {
                        icons[iIndex++] = new String[]{flagUKCdrStr, "tzt_stockflag_stockicon_ukcdr"};
                    }
                    if (!StringUtils.isEmpty(flagChuangxinStr)) {
                        icons[iIndex++] = new String[]{flagChuangxinStr, "tzt_stockflag_stockicon_chuangxin"};
                    }
                    icons[iIndex++] = new String[]{flagTongStr, "tzt_stockflag_stockicon_tong"};
                }
            } else {
                iIndex = 0;
                if (!StringUtils.isEmpty(flagRongStr)) {
                    icons[iIndex++] = new String[]{flagRongStr, "tzt_stockflag_stockicon_rong"};
                }
                if (!StringUtils.isEmpty("")) {
                    icons[iIndex++] = new String[]{"", "tzt_stockflag_stockicon_ganggutong"};
                }
                if (!StringUtils.isEmpty(flagShGutongStr)) {
                    icons[iIndex++] = new String[]{flagShGutongStr, "tzt_stockflag_stockicon_hugutong"};
                }
                if (!StringUtils.isEmpty(flagShenGutongStr)) {
                    icons[iIndex++] = new String[]{flagShenGutongStr, "tzt_stockflag_stockicon_shengutong"};
                }
                if (!StringUtils.isEmpty(flagCdrStr)) {
                    icons[iIndex++] = new String[]{flagCdrStr, "tzt_stockflag_stockicon_cdr"};
                }
                if (!StringUtils.isEmpty(flagUKCdrStr)) {
                    icons[iIndex++] = new String[]{flagUKCdrStr, "tzt_stockflag_stockicon_ukcdr"};
                }
                if (!StringUtils.isEmpty(flagChuangxinStr)) {
                    icons[iIndex++] = new String[]{flagChuangxinStr, "tzt_stockflag_stockicon_chuangxin"};
                }
                if (!StringUtils.isEmpty(flagTongStr)) {
                    icons[iIndex++] = new String[]{flagTongStr, "tzt_stockflag_stockicon_tong"};
                }
            }

            // 退 和 警
            if (!StringUtils.isEmpty(flagTuiStr)) {
                icons[iIndex++] = new String[]{flagTuiStr, "tzt_stockflag_stockicon_tui"};
            }
            if (!StringUtils.isEmpty(flagJingStr)) {
                icons[iIndex++] = new String[]{flagJingStr, "tzt_stockflag_stockicon_jing"};
            }
            if (!StringUtils.isEmpty(flagTingPaiStr)) {
                icons[iIndex++] = new String[]{flagTingPaiStr, "tzt_stockflag_stockiconsanban_guapai"};
            }
            if (!StringUtils.isEmpty(flagLiangQuanStr)) {
                icons[iIndex++] = new String[]{flagLiangQuanStr, "tzt_stockflag_stockiconsanban_liangwang"};
            }
            if (!StringUtils.isEmpty(flagXingQuanStr)) {
                icons[iIndex++] = new String[]{flagXingQuanStr, "tzt_stockflag_stockiconsanban_xingquan"};
            }
            if (!StringUtils.isEmpty(flagXianzhiStr)) {
                icons[iIndex++] = new String[]{flagXianzhiStr, "tzt_stockflag_stockiconsanban_xianzhi"};
            }
            // 科创 block交易
            if (!StringUtils.isEmpty(flagKcblockStr)) {
                // KCBlock is written last without advancing iIndex, since no entry follows it.
                icons[iIndex] = new String[]{flagKcblockStr, "tzt_stockflag_stockicon_kcblock"};
            }

            return icons;
        }

        return null;
    }
    /**
     * 返回标题标志：[0] 显示文字，[1] 背景资源名
     */
    public String[] getTitleBadge(tztStockData mstockData) {
        // Never returns null: a null stock or flag string gives a pair of empty strings.
        String tztTitleString[] = new String[]{"", ""};
        if (mstockData == null) return tztTitleString;
        String itemKey = mstockData.getStock_hk_canTradeFlag();
        if (itemKey == null) {
            return tztTitleString;
        }
        int itemKeyLen = itemKey.length();


        // Checked in priority order, and the first match wins: 警 at index 5, 退 at index 6, then
        // the HK type, then the two numeric type ranges for 沪 and 深.
        if (itemKeyLen > 5) {
            String strFlag = itemKey.substring(5, 6);
            int iFlag = StringUtils.toInt(strFlag);//风险警示
            if (iFlag == 1)
                return new String[]{"警", "tzt_tradetrendtitle_Jing_bgcolor"};
        }

        if (itemKeyLen > 6) {
            String strFlag = itemKey.substring(6, 7);
            int iFlag = StringUtils.toInt(strFlag);//退市
            if (iFlag == 1)
                return new String[]{"退", "tzt_tradetrendtitle_Tui_bgcolor"};
        }

        //获取股票类型
        int iStockType = mstockData.getStock_Type();

        if (StockCodeUtil.isHkType(iStockType))
            return new String[]{"港", "tzt_tradetrendtitle_hk_bgcolor"};

        if (iStockType >= 4353 && iStockType <= 4367)
            return new String[]{"沪", "tzt_tradetrendtitle_HuShi_bgcolor"};

        if (iStockType >= 4609 && iStockType <= 4623)
            return new String[]{"深", "tzt_tradetrendtitle_ShenShi_bgcolor"};


        return tztTitleString;
    }

    /**
     * 构造标题行标志图标数据
     */
    public String[][] buildTitleIcons(tztStockData mstockData) {
        String[][] icons;
        // Works like buildFlagIcons but for the title row. It adds AH from the stock data, VCM and
        // CAS from the comm flag, and Q for pledged-repo codes, and it uses one fixed order
        // without the 通 grouping.
        if (mstockData == null) return null;
        String itemKey = mstockData.getStock_hk_canTradeFlag();
        int itemKeyLen = itemKey.length();
        if (itemKeyLen >= 1) {
            StringUtils.toInt(itemKey.substring(0, 1));
        }
        int iCount = 0;
        String flagShGutongStr = "";
        String flagShenGutongStr = "";
        if (itemKeyLen >= 9) {
            // 沪股通 sets iCount to 1 rather than adding to it; nothing is counted before it, so the
            // effect is the same.
            if (StringUtils.toInt(itemKey.substring(7, 8)) > 0) {//是否是沪股通
                flagShGutongStr = "沪股通";
                iCount = 1;
            }
            if (StringUtils.toInt(itemKey.substring(8, 9)) > 0) {//是否是深股通
                iCount++;
                flagShenGutongStr = "深股通";
            }
        }
        String flagTongStr = "";
        if (itemKeyLen >= 14 && StringUtils.toInt(itemKey.substring(13, 14)) > 0) {
            iCount++;
            flagTongStr = "通";
        }
        String flagCdrStr = "";
        if (isCdr(itemKey)) {//是否是CDR
            iCount++;
            flagCdrStr = "CDR";
        }
        String flagUKCdrStr = "";
        if (isUkCdr(itemKey)) {//是否是UKCDR
            iCount++;
            flagUKCdrStr = "UKCDR";
        }
        String flagChuangxinStr = "";
        if (isInnovation(itemKey)) {//是否是创新
            iCount++;
            flagChuangxinStr = "创新";
        }
        String flagAhStr = "";
        // The AH state comes from the flag string that parseStockData stored through
        // setStock_isAHStock.
        if (mstockData.getStock_isAHStock()) {//是否是AH
            iCount++;
            flagAhStr = "AH";
        }
        String flagRongStr = "";
        if (isMarginTrading(itemKey)) {
            iCount++;
            flagRongStr = "融";
        }
        String flagJingStr = "";
        if (itemKeyLen > 5 && StringUtils.toInt(itemKey.substring(5, 6)) == 1) {//风险警示
            iCount++;
            flagJingStr = "警";
        }
        String flagTuiStr = "";
        if (itemKeyLen > 6 && StringUtils.toInt(itemKey.substring(6, 7)) == 1) {//退市
            iCount++;
            flagTuiStr = "退";
        }

        String flagTingPaiStr = "";
        String flagLiangQuanStr = "";
        String flagXingQuanStr = "";
        String flagXianzhiStr = "";
        if (itemKeyLen >= 10) {
            String strFlag2 = itemKey.substring(9, 10);
            if (!StringUtils.isEmpty(strFlag2)) {
                switch (strFlag2) {
                    case "B":
                        iCount++;
                        flagLiangQuanStr = "两网";
                        break;
                    case "O":
                        iCount++;
                        flagXingQuanStr = "行权";
                        break;
                    case "P":
                        iCount++;
                        flagXianzhiStr = "限制";
                        break;
                    case "T":
                        iCount++;
                        flagTingPaiStr = "挂牌";
                        break;
                    default:
                        break;
                }
            }
        }
        String strCommFlag = mstockData.getStock_CommFlag();
        String flagVCM = "";
        String flagCAS = "";
        if (!StringUtils.isEmpty(strCommFlag) && StockCodeUtil.isHkType(mstockData.getStock_Type())) {//港股标志位
            // VCM needs index 1 and CAS needs index 2 of the comm flag to be y in either case,
            // plus an HK type and isHkMarketFlagEnabled. The length checks are > 2 and > 3.
            if (strCommFlag.length() > 2 && strCommFlag.substring(1, 2).toLowerCase().equals("y")
                    && AppContext.session.account.permission.isHkMarketFlagEnabled()) {
                iCount++;
                flagVCM = "VCM";
            }

            if (strCommFlag.length() > 3 && strCommFlag.substring(2, 3).toLowerCase().equals("y")
                    && AppContext.session.account.permission.isHkMarketFlagEnabled()) {
                iCount++;
                flagCAS = "CAS";
            }

        }
        String flagPledgedRepoStr = "";
        // Q uses the same isSpecialCode test by type and code that applyQuoteAdd uses to choose
        // the pledged-repo layout.
        if (StockCodeUtil.isSpecialCode(mstockData.getStock_Type(), mstockData.getStock_Code())) {
            iCount++;
            flagPledgedRepoStr = "Q";
        }

        // 科创 block交易
        String flagKcblockStr = "";
        if (isKcBlock(itemKey)) {
            iCount++;
            flagKcblockStr = "KCBlock";
        }

        if (iCount > 0) {
            // Rows are filled in a fixed order, and each row is replaced by a two-element
            // label/drawable pair.
            icons = new String[iCount][3];
            int iIndex = 0;
            if (!StringUtils.isEmpty(flagRongStr)) {
                icons[iIndex++] = new String[]{flagRongStr, "tzt_stockflag_stocktitleicon_rong"};
            }
            if (!StringUtils.isEmpty(flagShGutongStr)) {
                icons[iIndex++] = new String[]{flagShGutongStr, "tzt_stockflag_stocktitleicon_hugutong"};
            }
            if (!StringUtils.isEmpty("")) {
                icons[iIndex++] = new String[]{"", "tzt_stockflag_stocktitleicon_ganggutong"};
            }
            if (!StringUtils.isEmpty(flagShenGutongStr)) {
                icons[iIndex++] = new String[]{flagShenGutongStr, "tzt_stockflag_stocktitleicon_shengutong"};
            }
            if (!StringUtils.isEmpty(flagTongStr)) {
                icons[iIndex++] = new String[]{flagTongStr, "tzt_stockflag_stocktitleicon_tong"};
            }
            if (!StringUtils.isEmpty(flagAhStr)) {
                icons[iIndex++] = new String[]{flagAhStr, "tzt_stockflag_stocktitleicon_ah"};
            }
            if (!StringUtils.isEmpty(flagCdrStr)) {
                icons[iIndex++] = new String[]{flagCdrStr, "tzt_stockflag_stocktitleicon_cdr"};
            }
            if (!StringUtils.isEmpty(flagUKCdrStr)) {
                icons[iIndex++] = new String[]{flagUKCdrStr, "tzt_stockflag_stocktitleicon_ukcdr"};
            }
            if (!StringUtils.isEmpty(flagChuangxinStr)) {
                icons[iIndex++] = new String[]{flagChuangxinStr, "tzt_stockflag_stocktitleicon_chuangxin"};
            }
            if (!StringUtils.isEmpty(flagJingStr)) {
                icons[iIndex++] = new String[]{flagJingStr, "tzt_stockflag_stocktitleicon_jing"};
            }
            if (!StringUtils.isEmpty(flagTuiStr)) {
                icons[iIndex++] = new String[]{flagTuiStr, "tzt_stockflag_stocktitleicon_tui"};
            }
            if (!StringUtils.isEmpty(flagTingPaiStr)) {
                icons[iIndex++] = new String[]{flagTingPaiStr, "tzt_stockflag_stocktitleiconsanban_guapai"};
            }
            if (!StringUtils.isEmpty(flagLiangQuanStr)) {
                icons[iIndex++] = new String[]{flagLiangQuanStr, "tzt_stockflag_stocktitleiconsanban_liangwang"};
            }
            if (!StringUtils.isEmpty(flagXingQuanStr)) {
                icons[iIndex++] = new String[]{flagXingQuanStr, "tzt_stockflag_stocktitleiconsanban_xingquan"};
            }
            if (!StringUtils.isEmpty(flagXianzhiStr)) {
                icons[iIndex++] = new String[]{flagXianzhiStr, "tzt_stockflag_stocktitleiconsanban_xianzhi"};
            }
            if (!StringUtils.isEmpty(flagVCM)) {
                icons[iIndex++] = new String[]{flagVCM, "tzt_stockflag_stocktitleicon_vcm"};
            }
            if (!StringUtils.isEmpty(flagCAS)) {
                icons[iIndex++] = new String[]{flagCAS, "tzt_stockflag_stocktitleicon_cas"};
            }
            if (!StringUtils.isEmpty(flagPledgedRepoStr)) {
                icons[iIndex++] = new String[]{flagPledgedRepoStr, "tzt_stockflag_stocktitleicon_pledgedrepo"};
            }
            // 科创 block交易
            if (!StringUtils.isEmpty(flagKcblockStr)) {
                // Last entry, so iIndex is not advanced.
                icons[iIndex] = new String[]{flagKcblockStr, "tzt_stockflag_stocktitleicon_kcblock"};
            }
            return icons;
        }
        return null;
    }

    /**
     * 将解析出的行情数据填充到股票数据中
     * @param mFieldData 报价数据
     * @param mShiPan 十档行情数据
     * @param mQuoteValue 板块买卖数据
     * @param iStockPrecision 精度
     * @param idwDot 成交量单位的10的幂
     * @param deciamlPost 每手股数
     * @param KDecimaPos 市场类型
     * @param iMarketType 股票类型
     */
    public tztStockData parseQuoteFields(tztStockData stockData, long[] mFieldData,
                                       long[] mShiPan, long[] mQuoteValue, int iStockPrecision, int idwDot, int deciamlPost,int KDecimaPos, int iMarketType) {
        // With no raw values, the given object comes back unchanged.
        if (mFieldData == null)
            return stockData;
        // The previous close in slot 0 is the colour baseline for every price below.
        long lYesPrice = mFieldData[0];
        // Stored so parseKcBlockData can later divide by the same volume hand.
        stockData.SetStockVolumHand(deciamlPost);

        stockData.setStock_NewPrice(StringUtils.formatPrice(
                mFieldData[4], false, true, iStockPrecision,
                KDecimaPos));
        stockData
                .setColor_NewPrice(StringUtils.compareColor(mFieldData[4],
                        lYesPrice));
        if (mFieldData[4] == 0) {
            tztAjaxLog.e("mStockData", "    mStockData="
                    + stockData.getStock_NewPrice() + ";"
                    + mFieldData[4]);

        }
        // With a zero new price, the change is shown as 0, its colour is neutral and the range
        // shows --.
        stockData
                .setStock_UpDown(StringUtils.formatPrice(
                        mFieldData[4] == 0 ? 0
                                : mFieldData[29],
                        false, mFieldData[4] == 0,
                        iStockPrecision, KDecimaPos));
        stockData.setColor_UpDown(StringUtils.compareColor(
                mFieldData[4] == 0 ? 0
                        : mFieldData[29], 0L));

        stockData.setStock_PriceRange(StringUtils.formatPercent(
                mFieldData[4] == 0 ? 0
                        : mFieldData[30], 10000, false));

        if (mFieldData[4] == 0) {
            stockData.setStock_PriceRange("--");
        }

        // The range colour copies the change colour, so the two agree even when the range shows
        // --.
        stockData.setColor_PriceRange(stockData.getColor_UpDown());

        stockData.setStock_YesTodayPrice(StringUtils.formatPrice(
                mFieldData[0], false, true, iStockPrecision,
                KDecimaPos));//昨收
        // Comparing the previous close with itself gives the flat colour.
        stockData.setColor_YesTodayPrice(StringUtils.compareColor(
                lYesPrice, lYesPrice));

        stockData.setStock_StartPrice(StringUtils.formatPrice(
                mFieldData[1], false, true, iStockPrecision,
                KDecimaPos));
        stockData.setColor_StartPrice(StringUtils.compareColor(
                mFieldData[1], lYesPrice));
        stockData.setStock_MaxPrice(StringUtils.formatPrice(
                mFieldData[2], false, true, iStockPrecision,
                KDecimaPos));
        stockData.setColor_MaxPrice(StringUtils.compareColor(
                mFieldData[2], lYesPrice));
        stockData.setStock_MinPrice(StringUtils.formatPrice(
                mFieldData[3], false, true, iStockPrecision,
                KDecimaPos));
        stockData.setColor_MinPrice(StringUtils.compareColor(
                mFieldData[3], lYesPrice));

        // Asset and futures-index layout: slot 5 volume, 6 amount, 7 and 8 up and down counts, 9
        // and 10 buy and sell totals, 13 order ratio, 14 order difference, 15 flat count and 31
        // amplitude.
        if ((StockCodeUtil.isAssetType(iMarketType) || StockCodeUtil.isFuturesIndex(iMarketType))) {
            stockData.setStock_TradingVolume(StringUtils.formatAmount(
                    mFieldData[5], 0,scaleForAmount(mFieldData[5],2),
                    true));
            // 成交金额
            long zjValue = mFieldData[6];
            // The amount is multiplied by powersOfTen at the market's price-decimal index divided
            // by powersOfTen[2]. Both are longs, so the factor is an integer quotient.
            stockData.setStock_TransactionAmount(
                    StringUtils.formatAmount(zjValue * (Pub.powersOfTen[StringUtils
                                    .getPriceDecimals(KDecimaPos)] / Pub.powersOfTen[2]), 0,
                            scaleForAmount(mFieldData[6],2), true));

            stockData
                    .setStock_WBuy(StringUtils.formatAmount(
                            mFieldData[9], 0,
                            scaleForAmount(mFieldData[9],2), true));

            stockData.setStock_WSell(StringUtils.formatAmount(
                    mFieldData[10], 0,
                    scaleForAmount(mFieldData[10],2), true));
            //委比
            stockData.setStock_WRange(StringUtils.formatPercent(mFieldData[13], 10000, false));
            stockData.setColor_WRange(StringUtils.compareColor(
                    mFieldData[13], 0L));

            //委差
            stockData.setStock_WCha("" + StringUtils.formatAmount(mFieldData[14],idwDot,2, false));
            stockData.setColor_WCha(StringUtils.compareColor(
                    mFieldData[14], 0L));

            //涨跌家数
            stockData.setStock_UpStocks("" + mFieldData[7]);
            // A negative flat count shows --. For example, a total of 100 with 60 up and 50 down
            // gives -10.
            stockData.setStock_FlatStocks(mFieldData[15] < 0 ? "--"
                    : "" + mFieldData[15]);
            stockData.setStock_DownStocks("" + mFieldData[8]);

            //振幅
            stockData.setStock_VibrationAmplitude(StringUtils.formatPercent(mFieldData[31], 10000, false));

        } else if (StockCodeUtil.isOptionType(iMarketType)) {
            // Option types: amplitude from slot 33, only level 1 of the book, volumes without
            // decimals, and current volume divided by the volume hand.
            stockData.setStock_VibrationAmplitude(StringUtils.formatPercent(mFieldData[33], 10000, false));

            stockData.setStock_Sell1(StringUtils.formatPrice(
                    mFieldData[13], false, true, iStockPrecision,
                    KDecimaPos));
            stockData.setColor_Sell1(StringUtils.compareColor(
                    mFieldData[13], lYesPrice));
            stockData.setStock_Sell1Vol(""
                    + StringUtils.formatVolume(mFieldData[14], idwDot, 0, false));
            stockData.setStock_long_Sell1Vol(mFieldData[14]);

            stockData.setStock_Buy1(StringUtils.formatPrice(
                    mFieldData[7], false, true,
                    iStockPrecision, KDecimaPos));
            stockData.setColor_Buy1(StringUtils
                    .compareColor(mFieldData[7], lYesPrice));
            stockData.setStock_Buy1Vol(""
                    + StringUtils.formatVolume(mFieldData[8], idwDot, 0, false));
            stockData
                    .setStock_long_Buy1Vol(mFieldData[8]);

            stockData
                    .setStock_NowVolume("" + StringUtils.formatAmount(
                            mFieldData[27] / deciamlPost,
                            0, iStockPrecision, false));

        } else {

            stockData.setStock_Sell1(StringUtils.formatPrice(
                    mFieldData[13], false, true, iStockPrecision,
                    KDecimaPos));
            stockData.setColor_Sell1(StringUtils.compareColor(
                    mFieldData[13], lYesPrice));
            stockData.setStock_Sell1Vol(""
                    + StringUtils.formatVolume(mFieldData[14], idwDot, 2, false));
            stockData.setStock_long_Sell1Vol(mFieldData[14]);

            stockData.setStock_Buy1(StringUtils.formatPrice(
                    mFieldData[7], false, true,
                    iStockPrecision, KDecimaPos));
            stockData.setColor_Buy1(StringUtils
                    .compareColor(mFieldData[7], lYesPrice));
            stockData.setStock_Buy1Vol(""
                    + StringUtils.formatVolume(mFieldData[8], idwDot, 2, false));
            stockData
                    .setStock_long_Buy1Vol(mFieldData[8]);
            // Futures codes take the else branch below, which reads several slots with other
            // meanings.
            if (!StockCodeUtil.isFuturesCode(iMarketType)) {
                // 均价
                stockData.setStock_AveragePrice(StringUtils.formatPrice(
                        mFieldData[28], false, true, iStockPrecision,
                        KDecimaPos));
                stockData.setColor_AveragePrice(StringUtils.compareColor(
                        mFieldData[28], lYesPrice));

                // The volume hand from parseStockData is the divisor for volume, current volume,
                // and inner and outer volumes. HK types get 股 appended.
                long lHand = deciamlPost;
                //成交量
                stockData.setStock_TradingVolume(StringUtils.formatAmount(
                        mFieldData[5] / lHand, 0, scaleForAmount(mFieldData[5] / lHand, 2),
                        false)+(StockCodeUtil.isHkType(iMarketType)? "股" : ""));

                stockData.setStock_TransactionAmount("" + StringUtils.formatAmount(
                        mFieldData[6],0,scaleForAmount(mFieldData[6],2), true));

                stockData.setStock_NowVolume(StringUtils.formatAmount(mFieldData[27] / lHand, 0,
                        scaleForAmount(mFieldData[27] / lHand, 2), false)
                        + (StockCodeUtil.isHkType(iMarketType)? "股" : ""));
                // Turnover comes from slot 34 scaled by 10000.
                stockData.setStock_HuanShou(StringUtils
                        .formatPercent(mFieldData[34], 10000,
                                false));

                //委比 委差
                stockData.setStock_WRange(StringUtils.formatPercent(
                        mFieldData[31], 10000, false));// 委比
                stockData.setColor_WRange(StringUtils.compareColor(
                        mFieldData[31], 0L));

                stockData.setStock_WCha(""
                        + StringUtils.formatAmount(
                        mFieldData[32],
                        idwDot, 2, false));// 委差
                stockData.setColor_WCha(StringUtils.compareColor(
                        mFieldData[32], 0L));

                //内盘
                stockData.setStock_NeiPan(""
                        + StringUtils.formatAmount(
                        mFieldData[35] / lHand
                        , 0, iStockPrecision, false));
                //外盘
                stockData.setStock_WaiPan(""
                        + StringUtils.formatAmount(
                        mFieldData[36] / lHand
                        , 0, iStockPrecision, false));

                stockData.setStock_Sell5(StringUtils.formatPrice(mFieldData[25], false, true, iStockPrecision,
                        KDecimaPos));
                stockData.setColor_Sell5(StringUtils.compareColor(mFieldData[25], lYesPrice));
                stockData.setStock_Sell5Vol("" + StringUtils.formatVolume(mFieldData[26],
                        idwDot, 2, false));
                stockData.setStock_long_Sell5Vol(mFieldData[26]);
                stockData.setStock_Sell4(StringUtils.formatPrice(mFieldData[23], false,
                        true, iStockPrecision,
                        KDecimaPos));
                stockData.setColor_Sell4(StringUtils.compareColor(mFieldData[23], lYesPrice));
                stockData.setStock_Sell4Vol("" + StringUtils.formatVolume(mFieldData[24],
                        idwDot, 2, false));
                stockData.setStock_long_Sell4Vol(mFieldData[24]);
                stockData.setStock_Sell3(StringUtils.formatPrice(mFieldData[17], false,
                        true, iStockPrecision,
                        KDecimaPos));
                stockData.setColor_Sell3(StringUtils.compareColor(mFieldData[17], lYesPrice));
                stockData.setStock_Sell3Vol("" + StringUtils.formatVolume(mFieldData[18],
                        idwDot, 2, false));
                stockData.setStock_long_Sell3Vol(mFieldData[18]);

                stockData.setStock_Sell2(StringUtils.formatPrice(mFieldData[15], false,
                        true, iStockPrecision,
                        KDecimaPos));
                stockData.setColor_Sell2(StringUtils.compareColor(mFieldData[15], lYesPrice));
                stockData.setStock_Sell2Vol("" + StringUtils.formatVolume(mFieldData[16],
                        idwDot, 2, false));
                stockData.setStock_long_Sell2Vol(mFieldData[16]);

                stockData.setStock_Buy2(StringUtils.formatPrice(mFieldData[9], false, true,
                        iStockPrecision,
                        KDecimaPos));
                stockData.setColor_Buy2(StringUtils.compareColor(mFieldData[9], lYesPrice));
                stockData.setStock_Buy2Vol("" + StringUtils.formatVolume(mFieldData[10],
                        idwDot, 2, false));
                stockData.setStock_long_Buy2Vol(mFieldData[10]);
                stockData.setStock_Buy3(StringUtils.formatPrice(mFieldData[11], false, true,
                        iStockPrecision,
                        KDecimaPos));
                stockData.setColor_Buy3(StringUtils.compareColor(mFieldData[11], lYesPrice));
                stockData.setStock_Buy3Vol("" + StringUtils.formatVolume(mFieldData[12],
                        idwDot, 2, false));
                stockData.setStock_long_Buy3Vol(mFieldData[12]);

                stockData.setStock_Buy4(StringUtils.formatPrice(mFieldData[19], false, true,
                        iStockPrecision,
                        KDecimaPos));
                stockData.setColor_Buy4(StringUtils.compareColor(mFieldData[19], lYesPrice));
                stockData.setStock_Buy4Vol("" + StringUtils.formatVolume(mFieldData[20],
                        idwDot, 2, false));
                stockData.setStock_long_Buy4Vol(mFieldData[20]);

                stockData.setStock_Buy5(StringUtils.formatPrice(mFieldData[21], false, true,
                        iStockPrecision,
                        KDecimaPos));
                stockData.setColor_Buy5(StringUtils.compareColor(mFieldData[21], lYesPrice));
                stockData.setStock_Buy5Vol("" + StringUtils.formatVolume(mFieldData[22],
                        idwDot, 2, false));
                stockData.setStock_long_Buy5Vol(mFieldData[22]);

                stockData.setStock_VibrationAmplitude(StringUtils.formatPercent(
                    mFieldData[33], 10000, false));//振幅

                // A zero industry change leaves the earlier text and colour as they were.
                if (mFieldData[38] != 0) {//行业涨幅
                    stockData.setStock_IndustryPriceRange(
                            StringUtils.formatPercent(mFieldData[38], 10000, false)
                    );
                    stockData.setColor_IndustryPriceRange(StringUtils.compareColor(
                            mFieldData[38], 0L));
                }

                // The volume ratio is skipped when XFlag is 2 or 3, so it keeps any earlier value.
                if (stockData.getStock_XFlag() != 0x02
                        && stockData.getStock_XFlag() != 0x03)
                    stockData.setStock_VolumeRatio(mFieldData[37]==0?"--"
                        :StringUtils.formatScaled(mFieldData[37], 2, 2));//量比

                // Slot 39: negative shows 亏损, zero shows --, and anything else is formatted with
                // scale 3.
                if (mFieldData[39] < 0)
                    stockData.setStock_PE("亏损");
                else if (mFieldData[39] == 0)
                    stockData.setStock_PE("--");
                else stockData
                        .setStock_PE(StringUtils
                                .formatScaled(mFieldData[39], 3,
                                        iStockPrecision));// 市盈率
                if (mFieldData[40]==0)
                    stockData.setStock_MeiGuJingZiChan("--");
                else
                    stockData.setStock_MeiGuJingZiChan(StringUtils.formatScaled(
                            mFieldData[40], 4,
                            iStockPrecision));//每股净资产
                stockData.setColor_MeiGuJingZiChan(StringUtils.compareColor(mFieldData[40], 0L));

                // Price-to-book is price*10000 divided by net assets per share, computed only when
                // slot 40 is non-zero.
                if (mFieldData[40] != 0)
                    stockData.setStock_ShiJingLv(StringUtils.formatScaled(
                            mFieldData[4] * 10000L
                                    / mFieldData[40],
                            StringUtils.getPriceDecimals(KDecimaPos),
                            iStockPrecision));// 市净率
                // Above 10000, the count is passed with 4 as the second argument and 亿 appended.
                // Otherwise 0 is passed and 万 appended, with no unit for 0.
                stockData.setStock_ZongGuBen(StringUtils.formatAmount(
                        mFieldData[41],
                        (mFieldData[41] > 10000 ? 4
                                : 0), 2, true)
                        + (mFieldData[41] > 10000 ? "亿"
                        : ((mFieldData[41] == 0 ? ""
                        : "万"))));// 总股本
                // Market value multiplies shares, price and 10000 in long arithmetic. Floating
                // market value below does the same with slot 42.
                stockData
                        .setStock_ZongShiZhi(StringUtils.formatAmount(
                                mFieldData[41] * mFieldData[4] * 10000L,
                                StringUtils.getPriceDecimals(KDecimaPos), 2, false));// 总市值
                stockData.setStock_LiuTongPan(StringUtils.formatAmount(
                        mFieldData[42],
                        (mFieldData[42] > 10000 ? 4
                                : 0), 2, false)
                        + (mFieldData[42] > 10000 ? "亿"
                        : ((mFieldData[42] == 0 ? ""
                        : "万"))));// 流通盘
                stockData.setStock_LiuTongShiZhi(StringUtils.formatAmount(
                        mFieldData[42] * mFieldData[4] * 10000L,
                        StringUtils.getPriceDecimals(KDecimaPos), 2, false));// 流通市值
                if (StockCodeUtil.isFuturesIndex(iMarketType))
                {
                    //涨跌家数
                    stockData.setStock_UpStocks("" + mFieldData[9]);
                    stockData.setStock_FlatStocks(mFieldData[11] < 0 ? "--"
                            : "" + mFieldData[11]);
                    stockData.setStock_DownStocks("" + mFieldData[10]);
                    if(mQuoteValue!=null&&mQuoteValue.length>=2) {
                        stockData.setStock_WBuy(StringUtils.formatAmount(mQuoteValue[0],
                                0, scaleForAmount(mQuoteValue[0], 2), true));

                        stockData.setStock_WSell(StringUtils.formatAmount(mQuoteValue[1],
                                0, scaleForAmount(mQuoteValue[1], 2), true));
                    }
                }


            } else {
                // Futures-code layout: slot 16 times powersOfTen[4] is the amount, and slot 9 over
                // 100 is the ZC volume. Slot 19 gives DayADD, 21 gives QhYesTodayPrice, and 22, 23
                // and 25, each over 100, give the remaining price fields, coloured against slot 0.
                stockData.setStock_WRange(StringUtils.formatPercent(mFieldData[31], 10000, false));
                stockData.setColor_WRange(StringUtils.compareColor(mFieldData[31], 0L));
                stockData.setStock_WCha("" + StringUtils.formatAmount(mFieldData[32], idwDot, 2, false));
                stockData.setColor_WCha(StringUtils.compareColor(mFieldData[32], 0L));
                long lHand = deciamlPost;
                stockData.setStock_TradingVolume("" + StringUtils.formatAmount(mFieldData[5] / lHand, 0,
                        scaleForAmount(mFieldData[5] / lHand, 2), false));
                stockData.setStock_TransactionAmount("" + StringUtils.formatNumber(
                        mFieldData[16] * Pub.powersOfTen[4], idwDot, 2, false));
                stockData.setStock_ZCVolume("" + mFieldData[9] / 100L);
                stockData.setStock_NowVolume("" + StringUtils.formatAmount(mFieldData[27] / lHand, 0, 2, false));
                stockData.setStock_DayADD("" + StringUtils.formatAmount(mFieldData[19] / lHand, 0, 2, false));
                stockData.setStock_NeiPan("" + StringUtils.formatAmount(mFieldData[35] / lHand, 0, 2, false));
                stockData.setStock_WaiPan("" + StringUtils.formatAmount(mFieldData[36] / lHand, 0, 2, false));
                stockData.setStock_QhYesTodayPrice(StringUtils.formatPrice(mFieldData[21], false, true,
                        iStockPrecision, KDecimaPos));
                stockData.setStock_TradingPrice("" + mFieldData[22] / 100L);
                stockData.setColor_TradingPrice(StringUtils.compareColor(mFieldData[22], lYesPrice));
                stockData.setStock_DTK("" + mFieldData[23] / 100L);
                stockData.setColor_DTK(StringUtils.compareColor(mFieldData[23], lYesPrice));
                stockData.setStock_KTK("" + mFieldData[25] / 100L);
                stockData.setColor_KTK(StringUtils.compareColor(mFieldData[25], lYesPrice));
            }
        }
        //处理买6-10、卖6-10
        if (mShiPan != null) {
            // Ten-level pairs: slots 0 to 9 hold buy 6 to 10 prices and volumes, and slots 10 to
            // 19 hold sell 6 to 10.
            stockData.setStock_Buy6(StringUtils.formatPrice(
                    mShiPan[0], false, true, iStockPrecision,
                    KDecimaPos));
            stockData.setColor_Buy6(StringUtils
                    .compareColor(mShiPan[0], lYesPrice));
            stockData.setStock_long_Buy6Vol(
                 mShiPan[1]);
            stockData.setStock_Buy6Vol(""
                    + StringUtils.formatVolume(mShiPan[1], idwDot, 2, false));

            stockData.setStock_Buy7(StringUtils.formatPrice(
                    mShiPan[2], false, true, iStockPrecision,
                    KDecimaPos));
            stockData.setColor_Buy7(StringUtils.compareColor(
                    mShiPan[2], lYesPrice));
            stockData.setStock_long_Buy7Vol(mShiPan[3]);
            stockData.setStock_Buy7Vol(""
                    + StringUtils.formatVolume(mShiPan[3], idwDot, 2, false));
            stockData.setStock_Buy8(StringUtils.formatPrice(
                    mShiPan[4], false, true, iStockPrecision,
                    KDecimaPos));
            stockData.setColor_Buy8(StringUtils.compareColor(
                    mShiPan[4], lYesPrice));
            stockData.setStock_long_Buy8Vol(mShiPan[5]);
            stockData.setStock_Buy8Vol(""
                    + StringUtils.formatVolume(mShiPan[5], idwDot, 2, false));
            stockData.setStock_Buy9(StringUtils.formatPrice(
                    mShiPan[6], false, true, iStockPrecision,
                    KDecimaPos));
            stockData.setColor_Buy9(StringUtils.compareColor(mShiPan[6],
                    lYesPrice));
            stockData.setStock_long_Buy9Vol(
                    mShiPan[7]);
            stockData.setStock_Buy9Vol(""
                    + StringUtils.formatVolume(mShiPan[7], idwDot, 2, false));
            stockData.setStock_Buy10(StringUtils.formatPrice(
                    mShiPan[8], false, true,
                    iStockPrecision, KDecimaPos));
            stockData.setColor_Buy10(StringUtils
                    .compareColor(mShiPan[8], lYesPrice));
            stockData.setStock_long_Buy10Vol(
                    mShiPan[9]);
            stockData.setStock_Buy10Vol(""
                    + StringUtils.formatVolume(mShiPan[9], idwDot, 2, false));

            stockData.setStock_Sell6(StringUtils.formatPrice(
                    mShiPan[10], false, true, iStockPrecision,
                    KDecimaPos));
            stockData.setColor_Sell6(StringUtils
                    .compareColor(mShiPan[10], lYesPrice));
            stockData.setStock_long_Sell6Vol(mShiPan[11]);
            stockData.setStock_Sell6Vol(""
                    + StringUtils.formatVolume(mShiPan[11], idwDot, 2, false));

            stockData.setStock_Sell7(StringUtils.formatPrice(
                    mShiPan[12], false, true, iStockPrecision,
                    KDecimaPos));
            stockData.setColor_Sell7(StringUtils
                    .compareColor(mShiPan[12], lYesPrice));
            stockData.setStock_long_Sell7Vol(
                    mShiPan[13]);
            stockData.setStock_Sell7Vol(""
                    + StringUtils.formatVolume(mShiPan[13], idwDot, 2, false));

            stockData.setStock_Sell8(StringUtils.formatPrice(
                    mShiPan[14], false, true, iStockPrecision,
                    KDecimaPos));
            stockData.setColor_Sell8(StringUtils
                    .compareColor(mShiPan[14], lYesPrice));
            stockData.setStock_long_Sell8Vol(mShiPan[15]);
            stockData.setStock_Sell8Vol(""
                    + StringUtils.formatVolume(mShiPan[15], idwDot, 2, false));

            stockData.setStock_Sell9(StringUtils.formatPrice(
                    mShiPan[16], false, true, iStockPrecision,
                    KDecimaPos));
            stockData.setColor_Sell9(StringUtils
                    .compareColor(mShiPan[16], lYesPrice));
            stockData.setStock_long_Sell9Vol(
                    mShiPan[17]);
            stockData.setStock_Sell9Vol(""
                    + StringUtils.formatVolume(mShiPan[17], idwDot, 2, false));

            stockData.setStock_Sell10(StringUtils.formatPrice(
                    mShiPan[18], false, true, iStockPrecision,
                    KDecimaPos));
            stockData.setColor_Sell10(StringUtils
                    .compareColor(mShiPan[18], lYesPrice));
            stockData.setStock_long_Sell10Vol(
                    mShiPan[19]);
            stockData.setStock_Sell10Vol(""
                    + StringUtils.formatVolume(mShiPan[19], idwDot, 2, false));

            // Slot 20 is the buy total. Slot 21 is used both as the buy total volume and as the
            // buy weighted price. Slots 23 and 24 play the same roles for the sell side.
            stockData.setStock_BuyAll("" + StringUtils.formatAmount(
                    mShiPan[20], idwDot, 2, false));
            stockData.setColor_BuyAll(StringUtils.compareColor(
                    mShiPan[20], lYesPrice));
            stockData.setStock_long_BuyAllVol(
                    mShiPan[21]);
            stockData.setStock_Buywprice(StringUtils.formatPrice(
                    mShiPan[21], false, true, iStockPrecision,
                    KDecimaPos));
            stockData.setColor_Buywprice(StringUtils
                    .compareColor(mShiPan[21], lYesPrice));

            stockData.setStock_SellAll("" + StringUtils.formatAmount(
                    mShiPan[23], idwDot, 2, false));
            stockData.setColor_SellAll(StringUtils.compareColor(
                    mShiPan[23], lYesPrice));
            stockData.setStock_long_SellAllVol(
                    mShiPan[24]);
            stockData.setStock_Sellwprice(StringUtils.formatPrice(
                    mShiPan[24], false, true, iStockPrecision,
                    KDecimaPos));
            stockData.setColor_Sellwprice(StringUtils
                    .compareColor(mShiPan[24], lYesPrice));

        }

        return stockData;
    }

    /**
     * 重置缓存的股票数据
     **/
    public void resetStockData() {
        // Only the cached object is replaced; the raw arrays stay. The new object has no code, so
        // the next ensureStockCode returns early and does not drop m_lTenLevelData.
        stockData = new tztStockData();

    }


    /**
     * 根据实际整数的位数决定可以保留小数点的位数。
     * @param intData
     * @param before 小数点的位数
     * @return
     */
    public final int scaleForAmount(long intData,int before){
        // Decimal count by size: values below 100000, negatives included, get 0 decimals. For
        // example, 99999 gives 0 and 100000 gives before.
        if(intData<100000){
            return 0;
        }
        return before;
    }

}
