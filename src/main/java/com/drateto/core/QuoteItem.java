/*
 * Holds one instrument's quote, mostly as Strings, on top of raw values inherited from QuoteInfo,
 * and turns those raw values into display values. computeDerivedFields works out the change,
 * change rate, ratios and market values. For ids ending in "bj" it also works out turnover,
 * amplitude and order ratio. formatAllFields then rescales prices and volumes by the
 * market2/subtype settings into the display fields, including the code value that
 * computeDerivedFields sets, so that call comes first. trimDepthLists shortens the raw depth lists
 * for the "hk" market. writeToParcel and the Parcel constructor move the fields in one fixed order
 * so the object can cross Android component boundaries.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.config2.PermissionMarketResolver;
import app.market2.MarketHelper;
import app.model2.QuoteInfo;
import app.util4.NumberUtils;

import java.util.ArrayList;

/**
 * The inherited QuoteInfo fields (name, currency, market, tags and so on) hold the raw feed
 * values, and the fields declared here hold derived or display-ready ones. Null generally means
 * the value is absent.
 */
public class QuoteItem extends QuoteInfo implements Parcelable {
    /**
     * Not written by writeToParcel, so an instance rebuilt through CREATOR has this null.
     */
    public String[][] quoteGrid;
    /**
     * Starts as 76 false entries. After unparceling it takes whatever length the writer had,
     * because the boolean array is written and read together with its length.
     */
    public boolean[] flags = new boolean[76];
    /**
     * formatAllFields fills lastPrice from name, highPrice from market, lowPrice from type,
     * openPrice from exchange, preClosePrice from currency, limitUP from sector, limitDown from
     * industry, averageValue from description, buyPrice from url and sellPrice from symbol.
     * changeRate, pe, pe2, roe, totalValue and flowValue come from computeDerivedFields.
     */
    public String status2, id, name2, datetime, pinyin, market2, subtype,
            lastPrice, highPrice, lowPrice, openPrice, preClosePrice, srcPreClosePrice, changeRate,
            volume, nowVolume, turnoverRate, limitUP, limitDown, averageValue, change, amount, volumeRatio,
            buyPrice, sellPrice, buyVolume, sellVolume, totalValue, flowValue, netAsset,
            pe, pe2, roe, capitalization, circulatingShares;
    /**
     * After formatAllFields, buyPriceList mirrors tags, buyVolumeList mirrors aliases,
     * sellPriceList mirrors keywords and sellVolumeDepthList mirrors groups, each rescaled.
     * sellVolumeList and buyVolumeDepthList are only trimmed and parceled by this class.
     */
    public ArrayList<String> buyPriceList, buyVolumeList, sellPriceList, sellVolumeList,
            sellVolumeDepthList, buyVolumeDepthList;
    /**
     * computeDerivedFields leaves upDownFlag as one of "!", "=", "+" or "-". It derives
     * amplitudeRate itself only for ids ending in "bj". formatAllFields copies receipts from
     * source.
     */
    public String amplitudeRate, receipts, upDownFlag;
    /**
     * Parceled as single bytes, 1 for true and 0 for false.
     */
    public boolean soundOn, hasSoundPlay;
    /**
     * Of this group, only orderRatio is computed in this class; the others are parceled as given.
     */
    public String upCount, sameCount, downCount, contractID, objectID,
            stockSymbol, stockType, stockUnit, exePrice, startDate, endDate2, exeDate, delDate, expDate, version2,
            presetPrice, setPrice, stockClose, stockLast, isLimit, marginUnit,
            roundLot, inVal, timeVal, preInterest, openInterest, tradePhase, remainDate, leverage, premium,
            orderRatio, hkParamStatus, fundType, sumBuy, sumSell, averageBuy, averageSell;
    public String zh, hh, st, bu, su, hs, ac, qf, qc, rp, cd, hg, sg, fx, ts, tsUnit;

    //add_option==============================
    public String addOptionAvgPrice;
    /**
     * Set by formatAllFields from updatedAt, while addOptionAvgPrice comes from endDate.
     */
    public String addOptionAvgPb;
    /**
     * Set by formatAllFields from createdAt.
     */
    public String addOptionAvgClose;
    /**
     * Divisor for pe2 in computeDerivedFields; when it counts as empty under
     * MarketHelper.isEmptyValue, pe2 becomes null.
     */
    public String pe2Unit;
    public String hkVolumeForEveryHand;
    //add_option==============================

    public String addValueStr;
    public String tradingDay;
    public String settlementGroupID;
    public String settlementID;

    public String preSettlement;
    public String positionChg;
    public String close;
    public String settlement;

    public String preDelta;
    public String currDelta;
    public String updateMillisec;

    /**
     * computeDerivedFields sets this to the raw sum of keywords minus the sum of groups, and
     * formatAllFields then rescales it in place.
     */
    public String entrustDiff;
    public String posDiff;
    public String currDiff;
    public String underlyingType;

    /**
     * buyCancelNum and sellCancelNum are rescaled by formatAllFields from the inherited version
     * and note fields. The count and amount fields are only parceled.
     */
    public String buyCancelCount;
    public String buyCancelNum;
    public String buyCancelAmount;
    public String sellCancelCount;
    public String sellCancelNum;
    public String sellCancelAmount;

    /**
     * Both are rescaled in place by formatAllFields, reading and writing the same field.
     */
    public String iopv, preIopv;

    //正股信息
    public String underlyingLastPx, underlyingPreClose, underlyingChg, underlyingSymbol;
    public String contractMultiplier, settleVolume, preOpenInterest, priceLimitFlag;

    /**
     * These and the two tag fields below come last in the Parcel layout, after the inherited
     * fields.
     */
    public String fairValue, theoreticalValue, indexValue, indexChange;
    public String extraTagOne, extraTagTwo;

    /**
     * Leaves every String and list null and flags as 76 false entries. CREATOR uses the Parcel
     * constructor instead.
     */
    public QuoteItem() {
    }

    /**
     * Works on the raw inherited fields. name and currency go through Long.parseLong, so a decimal
     * string there throws NumberFormatException, which this method does not catch. It sets code,
     * which formatAllFields turns into change, and entrustDiff, which formatAllFields rescales in
     * place. So this method runs before formatAllFields.
     */
    public void computeDerivedFields() {
        // With no last value there is nothing to compare, so the change fields are cleared and
        // upDownFlag marks the case with "!".
        if (MarketHelper.isEmptyValue(name)) {
            lastPrice = null;
            upDownFlag = "!";
            code = null;
            changeRate = null;
        } else if (MarketHelper.isEmptyValue(currency)) {
            preClosePrice = null;
            upDownFlag = "=";
            code = null;
            changeRate = null;
        } else {
            // Example: name "1050" and currency "1000" give change 50, so upDownFlag becomes "+"
            // and code "+50". Name "980" gives -20 and code "-20", whose sign comes from
            // Long.toString itself.
            long change = Long.parseLong(name) - Long.parseLong(currency);

            // An unchanged price gets code "0" with no sign and flag "=", and still falls through
            // to the rate calculation, which yields 0.
            if (change == 0) {
                upDownFlag = "=";
                code = "0";
            } else {
                if (change > 0) {// 漲
                    upDownFlag = "+";
                } else {
                    upDownFlag = "-";
                }
                code = Long.toString(change);
                // Only a rise gets a sign prepended; negatives already carry one.
                if (change > 0) {
                    code = "+" + code;
                }
            }

            // Continuing the example, 50 / 1000 * 100 gives 5.0, which is stored as "5.0" and then
            // passed through padDecimals with 2.
            double temp = NumberUtils.parseDoubleSafe(code)
                    / NumberUtils.parseDoubleSafe(currency) * 100;
            // The rate is kept as a magnitude, and direction lives only in upDownFlag and the sign
            // of code. A fall from 1000 to 980 yields a rate of 2.0, not -2.0.
            if (temp < 0) {
                temp *= -1;// 漲跌幅永遠為正
            }
            changeRate = Double.toString(temp);

            changeRate = NumberUtils.padDecimals(changeRate, 2);

        }

        // pe is name divided by source, then divided by MarketHelper.unitFactor for this market2
        // and subtype. Example: name 1500 and source 50 give 30.0; a factor of 100 would make it
        // 0.3 before padding. A zero source gives Infinity or NaN under double arithmetic rather
        // than an exception.
        if (true == MarketHelper.isEmptyValue(name)
                || true == MarketHelper.isEmptyValue(source)) {
            pe = null;
        } else {
            double pe2 = Double.parseDouble(name)
                    / Double.parseDouble(source);
            pe2 /= MarketHelper.unitFactor(market2, subtype);

            pe = Double.toString(pe2);
            pe = NumberUtils.padDecimals(pe, 2);
        }

        // Same shape as pe with pe2Unit as the divisor. The local double named pe2 above lives
        // only inside that else block, so this branch writes the field.
        if (true == MarketHelper.isEmptyValue(name)
                || true == MarketHelper.isEmptyValue(pe2Unit)) {
            pe2 = null;
        } else {
            double value = Double.parseDouble(name)
                    / Double.parseDouble(pe2Unit);
            value /= MarketHelper.unitFactor(market2, subtype);
            pe2 = Double.toString(value);
            pe2 = NumberUtils.padDecimals(pe2, 2);
        }

        // roe uses region as the divisor. The local roe below shadows the field, hence the
        // explicit this.roe on the writes.
        if (true == MarketHelper.isEmptyValue(name)
                || true == MarketHelper.isEmptyValue(region)) {
            roe = null;
        } else {
            double roe = Double.parseDouble(name)
                    / Double.parseDouble(region);
            roe /= MarketHelper.unitFactor(market2, subtype);
            this.roe = Double.toString(roe);
            this.roe = NumberUtils.padDecimals(this.roe, 2);
        }

        // totalValue is computed in long as name times identifier, then divided by unitFactor. The
        // product must fit in a long before the division, and any fraction is truncated. Example:
        // 1050 * 2000 = 2,100,000, which becomes 2100 with a factor of 1000.
        if (true == MarketHelper.isEmptyValue(name)
                || true == MarketHelper.isEmptyValue(identifier)) {
            totalValue = null;
        } else {
            long value = Long.parseLong(name)
                    * Long.parseLong(identifier);
            value /= MarketHelper.unitFactor(market2, subtype);
            totalValue = Long.toString(value);
        }

        // Same long arithmetic as totalValue, with label as the multiplier.
        if (true == MarketHelper.isEmptyValue(name)
                || true == MarketHelper.isEmptyValue(label)) {
            flowValue = null;
        } else {
            long value = Long.parseLong(name)
                    * Long.parseLong(label);
            value /= MarketHelper.unitFactor(market2, subtype);
            flowValue = Long.toString(value);
        }

        // Only ids ending in "bj" get turnover, amplitude and order ratio computed here. For other
        // ids those three fields keep their current values and are only padded, in the else
        // branch.
        if (!TextUtils.isEmpty(id) && id.endsWith("bj")) {
            if (true != MarketHelper.isEmptyValue(category)
                    && true != MarketHelper.isEmptyValue(label)) {
                // Turnover is category over label as a percentage. Example: category 5000 and
                // label 200000 give 2.5.
                turnoverRate = NumberUtils.padDecimals(Double.toString(
                        Double.parseDouble(category) / Double.parseDouble(label) * 100.0), 2);
            } else {
                turnoverRate = null;
            }

            if (true != MarketHelper.isEmptyValue(currency)) {
                // Needs high (market), low (type) and previous close (currency) to be non-null and
                // not equal to the one-character constant. If any check fails, amplitudeRate is
                // null.
                if (market != null && type != null && currency != null
                        && !market.equals("\u4e00") && !type.equals("\u4e00")
                        && !currency.equals("\u4e00")) {
                    // These are parsed as floats, not longs, so decimal strings are accepted in
                    // this branch.
                    float high = Float.parseFloat(market);
                    float low = Float.parseFloat(type);
                    float preClose = Float.parseFloat(currency);
                    float range = high - low;
                    // A zero range yields null rather than zero. Example: high 12.5, low 11.5 and
                    // close 10 give 1.0 / 10 * 100 = 10.0. A zero close with a nonzero range gives
                    // Infinity from the float division.
                    if (range != 0.0F) {
                        amplitudeRate = NumberUtils.padDecimals(
                                Double.toString(Math.abs(range) / preClose * 100.0F), 2);
                    } else {
                        amplitudeRate = null;
                    }
                } else {
                    amplitudeRate = null;
                }
            } else {
                amplitudeRate = null;
            }

            // keywords are summed as sellSum and groups as buySum; either list may be null, but
            // not both, and each entry must parse as a double. Example: keywords [300, 200] and
            // groups [100] give 500 and 100, a total of 600, and (500 - 100) / 600 * 100 ≈ 66.67,
            // passed to formatDouble with 2.
            if (null == keywords && null == groups) {
                orderRatio = null;
            } else {
                double sellSum = 0;
                double buySum = 0;

                if (null != keywords) {
                    for (int i = 0; i < keywords.size(); i++) {
                        sellSum += Double.parseDouble(keywords.get(i));
                    }
                }

                if (null != groups) {
                    for (int i = 0; i < groups.size(); i++) {
                        buySum += Double.parseDouble(groups.get(i));
                    }
                }

                double total = sellSum + buySum;
                // Empty or all-zero lists would divide by zero, so that case gives null instead.
                if (total == 0) {
                    orderRatio = null;
                } else {
                    orderRatio = "" + NumberUtils.formatDouble(
                            (sellSum - buySum) / total * 100.0, 2);
                }
            }
        } else {
            // Non-"bj" ids keep the incoming values and only pass them through padDecimals with 2.
            turnoverRate = NumberUtils.padDecimals(turnoverRate, 2);
            amplitudeRate = NumberUtils.padDecimals(amplitudeRate, 2);
            orderRatio = NumberUtils.padDecimals(orderRatio, 2);
        }

        // Runs for every id, unlike the block above. With the example lists it stores "400.0", and
        // formatAllFields later rescales that in place.
        if (null == keywords && null == groups) {
            entrustDiff = null;
        } else {
            double sellSum = 0;
            double buySum = 0;

            if (null != keywords) {
                for (int i = 0; i < keywords.size(); i++) {
                    sellSum += Double.parseDouble(keywords.get(i));
                }
            }

            if (null != groups) {
                for (int i = 0; i < groups.size(); i++) {
                    buySum += Double.parseDouble(groups.get(i));
                }
            }

            double sub = sellSum - buySum;

            entrustDiff = Double.toString(sub);
        }
    }

    /**
     * Blanks volume only when id contains "hk" and subtype is exactly "1400". formatAllFields
     * rewrites volume from category, so this blank is overwritten if formatAllFields runs
     * afterwards.
     */
    public void clearVolumeForHkSubtype() {
        if (this.id != null && this.id.contains("hk"))
            if (this.subtype != null && this.subtype.equals("1400"))
                this.volume = "";
    }

    /**
     * Copies the raw inherited fields into the display fields. Prices go through applyConfigScale
     * and volumes through divideByConfigScale, both keyed by market2 and subtype. Everything sits
     * in one try block, so an exception stops at the failing step, keeps what was assigned so far,
     * prints the stack trace and still returns this for chaining.
     */
    public QuoteItem formatAllFields() {
        try {
            // code must already be set by computeDerivedFields, including its "+" sign for rises.
            change = NumberUtils.applyConfigScale(code, market2, subtype);

            lastPrice = NumberUtils.applyConfigScale(name, market2, subtype);
            highPrice = NumberUtils.applyConfigScale(market, market2, subtype);
            lowPrice = NumberUtils.applyConfigScale(type, market2, subtype);
            openPrice = NumberUtils.applyConfigScale(exchange, market2,
                    subtype);
            preClosePrice = NumberUtils.applyConfigScale(currency, market2,
                    subtype);
            limitUP = NumberUtils.applyConfigScale(sector, market2, subtype);
            limitDown = NumberUtils.applyConfigScale(industry, market2, subtype);
            averageValue = NumberUtils.applyConfigScale(description, market2, subtype);
            buyPrice = NumberUtils.applyConfigScale(url, market2, subtype);
            sellPrice = NumberUtils.applyConfigScale(symbol, market2, subtype);

            // A list is rebuilt only when its source has entries. With a null or empty source, the
            // target list keeps its previous contents instead of being cleared. An existing list
            // object is reused, so any other holder of it sees the new contents.
            if (null != tags && tags.size() > 0) {
                if (null == buyPriceList) {
                    buyPriceList = new ArrayList<String>();
                } else {
                    buyPriceList.clear();
                }
                // add(i, ...) on the new or cleared list appends, keeping the source order.
                for (int i = 0; i < tags.size(); i++) {
                    buyPriceList.add(i, NumberUtils.applyConfigScale(tags.get(i), market2, subtype));
                }
            }

            if (null != aliases && aliases.size() > 0) {
                if (null == buyVolumeList) {
                    buyVolumeList = new ArrayList<String>();
                } else {
                    buyVolumeList.clear();
                }
                for (int i = 0; i < aliases.size(); i++) {
                    buyVolumeList.add(i, NumberUtils.applyConfigScale(aliases.get(i), market2, subtype));
                }
            }

            // netAsset is padded only, not rescaled.
            netAsset = NumberUtils.padDecimals(region, 2);

            buyVolume = NumberUtils.divideByConfigScale(status, market2,
                    subtype);
            sellVolume = NumberUtils.divideByConfigScale(owner, market2,
                    subtype);
            volume = NumberUtils.divideByConfigScale(category, market2,
                    subtype);
            // nowVolume, entrustDiff, iopv and preIopv are read from and written to the same
            // field, so each run of this method rescales their current value again. The other
            // fields are rebuilt from the raw inherited values each time.
            nowVolume = NumberUtils.divideByConfigScale(nowVolume, market2,
                    subtype);
            entrustDiff = NumberUtils.divideByConfigScale(entrustDiff, market2,
                    subtype);

            // keywords and groups go through divideByConfigScale, the same conversion as the
            // volumes above.
            if (null != keywords && keywords.size() > 0) {
                if (null == sellPriceList) {
                    sellPriceList = new ArrayList<String>();
                } else {
                    sellPriceList.clear();
                }
                for (int i = 0; i < keywords.size(); i++) {
                    sellPriceList.add(i, NumberUtils.divideByConfigScale(keywords.get(i), market2, subtype));
                }
            }

            if (null != groups && groups.size() > 0) {
                if (null == sellVolumeDepthList) {
                    sellVolumeDepthList = new ArrayList<String>();
                } else {
                    sellVolumeDepthList.clear();
                }
                for (int i = 0; i < groups.size(); i++) {
                    sellVolumeDepthList.add(i, NumberUtils.divideByConfigScale(groups.get(i), market2, subtype));
                }
            }
            //add_option==============================
            addOptionAvgPrice = NumberUtils.applyConfigScale(endDate, market2, subtype);
            // Mapped from createdAt, while addOptionAvgPb below comes from updatedAt.
            addOptionAvgClose = NumberUtils.applyConfigScale(createdAt, market2, subtype);
            addOptionAvgPb = NumberUtils.applyConfigScale(updatedAt, market2, subtype);
            //add_option==============================

            buyCancelNum = NumberUtils.divideByConfigScale(version, market2, subtype);
            // Rescaled from the inherited note field, as buyCancelNum is from version.
            sellCancelNum = NumberUtils.divideByConfigScale(note, market2, subtype);

            //三个字段与digit无关
            circulatingShares = label;
            // label, source and identifier are the same raw values that computeDerivedFields uses
            // for flowValue, pe and totalValue.
            receipts = source;
            capitalization = identifier;
            // iopv and preIopv have no raw counterpart here, so their own current values are
            // rescaled.
            iopv = NumberUtils.applyConfigScale(iopv, market2, subtype);
            preIopv = NumberUtils.applyConfigScale(preIopv, market2, subtype);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Acts only when market2 is "hk" in any case and both market2 and id are non-empty; otherwise
     * it returns this unchanged. It trims the raw lists, so running it before formatAllFields
     * limits what reaches the display lists. Exceptions, for example from the resolver, are
     * printed and swallowed.
     */
    public QuoteItem trimDepthLists() {
        try {
            if (TextUtils.isEmpty(market2) || TextUtils.isEmpty(id))
                return this;
            if (market2.equalsIgnoreCase("hk")) {
                String formattedCode = PermissionMarketResolver.getInstance().formatCode(id);
                // The depth follows the last character of the formatted code: "5" gives 5, "1"
                // gives 1, and anything else gives 10.
                int size = 10;
                if (formattedCode.endsWith("5")) {
                    size = 5;
                } else if (formattedCode.endsWith("1")) {
                    size = 1;
                }
                // tags, keywords and sellVolumeList drop from the front, keeping their last size
                // entries. aliases, groups and buyVolumeDepthList drop at index size, keeping
                // their first size entries. Example: with size 5, ten tags keep original entries 5
                // to 9, while ten aliases keep entries 0 to 4.
                if (tags != null) {
                    while (tags.size() > size) {
                        tags.remove(0);
                    }
                }
                if (aliases != null) {
                    while (aliases.size() > size) {
                        // Removing at index size repeatedly drops the tail one element at a time
                        // until exactly size entries remain.
                        aliases.remove(size);
                    }
                }
                if (keywords != null) {
                    while (keywords.size() > size) {
                        keywords.remove(0);
                    }
                }
                if (groups != null) {
                    while (groups.size() > size) {
                        groups.remove(size);
                    }
                }

                if (sellVolumeList != null) {
                    while (sellVolumeList.size() > size) {
                        sellVolumeList.remove(0);
                    }
                }
                if (buyVolumeDepthList != null) {
                    while (buyVolumeDepthList.size() > size) {
                        buyVolumeDepthList.remove(size);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Labels do not always match field names: status2, name2 and market2 print as status, name and
     * market; stockSymbol prints as stockSymble; endDate2 and version2 print as endDate and
     * version. None of the inherited fields and not every field of this class are included, so
     * this is not a full dump.
     */
    @Override
    public String toString() {
        return "QuoteItem{" +
                "status='" + status2 + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name2 + '\'' +
                ", datetime='" + datetime + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", market='" + market2 + '\'' +
                ", subtype='" + subtype + '\'' +
                ", lastPrice='" + lastPrice + '\'' +
                ", highPrice='" + highPrice + '\'' +
                ", lowPrice='" + lowPrice + '\'' +
                ", openPrice='" + openPrice + '\'' +
                ", preClosePrice='" + preClosePrice + '\'' +
                ", srcPreClosePrice='" + srcPreClosePrice + '\'' +
                ", changeRate='" + changeRate + '\'' +
                ", volume='" + volume + '\'' +
                ", nowVolume='" + nowVolume + '\'' +
                ", turnoverRate='" + turnoverRate + '\'' +
                ", limitUP='" + limitUP + '\'' +
                ", limitDown='" + limitDown + '\'' +
                ", averageValue='" + averageValue + '\'' +
                ", change='" + change + '\'' +
                ", amount='" + amount + '\'' +
                ", volumeRatio='" + volumeRatio + '\'' +
                ", buyPrice='" + buyPrice + '\'' +
                ", sellPrice='" + sellPrice + '\'' +
                ", buyVolume='" + buyVolume + '\'' +
                ", sellVolume='" + sellVolume + '\'' +
                ", totalValue='" + totalValue + '\'' +
                ", flowValue='" + flowValue + '\'' +
                ", netAsset='" + netAsset + '\'' +
                ", pe='" + pe + '\'' +
                ", pe2='" + pe2 + '\'' +
                ", roe='" + roe + '\'' +
                ", capitalization='" + capitalization + '\'' +
                ", circulatingShares='" + circulatingShares + '\'' +
                ", amplitudeRate='" + amplitudeRate + '\'' +
                ", receipts='" + receipts + '\'' +
                ", upDownFlag='" + upDownFlag + '\'' +
                ", soundOn=" + soundOn +
                ", hasSoundPlay=" + hasSoundPlay +
                ", upCount='" + upCount + '\'' +
                ", sameCount='" + sameCount + '\'' +
                ", downCount='" + downCount + '\'' +
                ", contractID='" + contractID + '\'' +
                ", objectID='" + objectID + '\'' +
                ", stockSymble='" + stockSymbol + '\'' +
                ", stockType='" + stockType + '\'' +
                ", stockUnit='" + stockUnit + '\'' +
                ", exePrice='" + exePrice + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate2 + '\'' +
                ", exeDate='" + exeDate + '\'' +
                ", delDate='" + delDate + '\'' +
                ", expDate='" + expDate + '\'' +
                ", version='" + version2 + '\'' +
                ", presetPrice='" + presetPrice + '\'' +
                ", setPrice='" + setPrice + '\'' +
                ", stockClose='" + stockClose + '\'' +
                ", stockLast='" + stockLast + '\'' +
                ", isLimit='" + isLimit + '\'' +
                ", marginUnit='" + marginUnit + '\'' +
                ", roundLot='" + roundLot + '\'' +
                ", inVal='" + inVal + '\'' +
                ", timeVal='" + timeVal + '\'' +
                ", preInterest='" + preInterest + '\'' +
                ", openInterest='" + openInterest + '\'' +
                ", tradePhase='" + tradePhase + '\'' +
                ", remainDate='" + remainDate + '\'' +
                ", leverage='" + leverage + '\'' +
                ", premium='" + premium + '\'' +
                ", orderRatio='" + orderRatio + '\'' +
                ", hk_paramStatus='" + hkParamStatus + '\'' +
                ", fundType='" + fundType + '\'' +
                ", sumBuy='" + sumBuy + '\'' +
                ", sumSell='" + sumSell + '\'' +
                ", averageBuy='" + averageBuy + '\'' +
                ", averageSell='" + averageSell + '\'' +
                ", zh='" + zh + '\'' +
                ", hh='" + hh + '\'' +
                ", st='" + st + '\'' +
                ", bu='" + bu + '\'' +
                ", su='" + su + '\'' +
                ", hs='" + hs + '\'' +
                ", ac='" + ac + '\'' +
                ", qf='" + qf + '\'' +
                ", qc='" + qc + '\'' +
                ", rp='" + rp + '\'' +
                ", cd='" + cd + '\'' +
                ", hg='" + hg + '\'' +
                ", sg='" + sg + '\'' +
                ", fx='" + fx + '\'' +
                ", ts='" + ts + '\'' +
                ", add_option_avg_price='" + addOptionAvgPrice + '\'' +
                ", add_option_avg_pb='" + addOptionAvgPb + '\'' +
                ", add_option_avg_close='" + addOptionAvgClose + '\'' +
                ", pe2_unit='" + pe2Unit + '\'' +
                ", hk_volum_for_every_hand='" + hkVolumeForEveryHand + '\'' +
                ", buy_cancel_count='" + buyCancelCount + '\'' +
                ", buy_cancel_num='" + buyCancelNum + '\'' +
                ", buy_cancel_amount='" + buyCancelAmount + '\'' +
                ", sell_cancel_count='" + sellCancelCount + '\'' +
                ", sell_cancel_num='" + sellCancelNum + '\'' +
                ", sell_cancel_amount='" + sellCancelAmount + '\'' +
                ", addValueStr='" + addValueStr + '\'' +
                ", IOPV='" + iopv + '\'' +
                ", preIOPV='" + preIopv + '\'' +
                ", tradingDay='" + tradingDay + '\'' +
                ", settlementGroupID='" + settlementGroupID + '\'' +
                ", settlementID='" + settlementID + '\'' +
                ", preSettlement='" + preSettlement + '\'' +
                ", position_chg='" + positionChg + '\'' +
                ", close='" + close + '\'' +
                ", settlement='" + settlement + '\'' +
                ", preDelta='" + preDelta + '\'' +
                ", currDelta='" + currDelta + '\'' +
                ", updateMillisec='" + updateMillisec + '\'' +
                ", entrustDiff='" + entrustDiff + '\'' +
                ", posDiff='" + posDiff + '\'' +
                ", currDiff='" + currDiff + '\'' +
                ", underlyingType='" + underlyingType + '\'' +
                ", underlyingLastPx='" + underlyingLastPx + '\'' +
                ", underlyingPreClose='" + underlyingPreClose + '\'' +
                ", underlyingchg='" + underlyingChg + '\'' +
                ", underlyingSymbol='" + underlyingSymbol + '\'' +
                '}';
    }

    /**
     * Required by Parcelable. createFromParcel delegates to the Parcel constructor, which reads in
     * the order writeToParcel wrote.
     */
    public static final Parcelable.Creator<QuoteItem> CREATOR = new Parcelable.Creator<QuoteItem>() {
        @Override
        public QuoteItem createFromParcel(Parcel in) {
            return new QuoteItem(in);
        }

        @Override
        public QuoteItem[] newArray(int size) {
            return new QuoteItem[size];
        }
    };


    /**
     * 0 because nothing written contains file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here and the read order in QuoteItem(Parcel) must match exactly, because
     * Parcel values carry no names. Adding a field means inserting a write and a read at the same
     * position in both. The flags parameter shadows the field, hence this.flags below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written with its length, so the reader can size the array.
        dest.writeBooleanArray(this.flags);
        dest.writeString(this.status2);
        dest.writeString(this.id);
        dest.writeString(this.name2);
        dest.writeString(this.datetime);
        dest.writeString(this.pinyin);
        dest.writeString(this.market2);
        dest.writeString(this.subtype);
        dest.writeString(this.lastPrice);
        dest.writeString(this.highPrice);
        dest.writeString(this.lowPrice);
        dest.writeString(this.openPrice);
        dest.writeString(this.preClosePrice);
        dest.writeString(this.srcPreClosePrice);
        dest.writeString(this.changeRate);
        dest.writeString(this.volume);
        dest.writeString(this.nowVolume);
        dest.writeString(this.turnoverRate);
        dest.writeString(this.limitUP);
        dest.writeString(this.limitDown);
        dest.writeString(this.averageValue);
        dest.writeString(this.change);
        dest.writeString(this.amount);
        dest.writeString(this.volumeRatio);
        dest.writeString(this.buyPrice);
        dest.writeString(this.sellPrice);
        dest.writeString(this.buyVolume);
        dest.writeString(this.sellVolume);
        dest.writeString(this.totalValue);
        dest.writeString(this.flowValue);
        dest.writeString(this.netAsset);
        dest.writeString(this.pe);
        dest.writeString(this.pe2);
        dest.writeString(this.roe);
        dest.writeString(this.capitalization);
        dest.writeString(this.circulatingShares);
        // writeStringList marks a null list distinctly, so createStringArrayList gives back null
        // rather than an empty list.
        dest.writeStringList(this.buyPriceList);
        dest.writeStringList(this.buyVolumeList);
        dest.writeStringList(this.sellPriceList);
        dest.writeStringList(this.sellVolumeList);
        dest.writeStringList(this.sellVolumeDepthList);
        dest.writeStringList(this.buyVolumeDepthList);
        dest.writeString(this.amplitudeRate);
        dest.writeString(this.receipts);
        dest.writeString(this.upDownFlag);
        // Booleans become one byte each, read back as nonzero meaning true.
        dest.writeByte(this.soundOn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasSoundPlay ? (byte) 1 : (byte) 0);
        dest.writeString(this.upCount);
        dest.writeString(this.sameCount);
        dest.writeString(this.downCount);
        dest.writeString(this.contractID);
        dest.writeString(this.objectID);
        dest.writeString(this.stockSymbol);
        dest.writeString(this.stockType);
        dest.writeString(this.stockUnit);
        dest.writeString(this.exePrice);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate2);
        dest.writeString(this.exeDate);
        dest.writeString(this.delDate);
        dest.writeString(this.expDate);
        dest.writeString(this.version2);
        dest.writeString(this.presetPrice);
        dest.writeString(this.setPrice);
        dest.writeString(this.stockClose);
        dest.writeString(this.stockLast);
        dest.writeString(this.isLimit);
        dest.writeString(this.marginUnit);
        dest.writeString(this.roundLot);
        dest.writeString(this.inVal);
        dest.writeString(this.timeVal);
        dest.writeString(this.preInterest);
        dest.writeString(this.openInterest);
        dest.writeString(this.tradePhase);
        dest.writeString(this.remainDate);
        dest.writeString(this.leverage);
        dest.writeString(this.premium);
        dest.writeString(this.orderRatio);
        dest.writeString(this.hkParamStatus);
        dest.writeString(this.fundType);
        dest.writeString(this.sumBuy);
        dest.writeString(this.sumSell);
        dest.writeString(this.averageBuy);
        dest.writeString(this.averageSell);
        dest.writeString(this.zh);
        dest.writeString(this.hh);
        dest.writeString(this.st);
        dest.writeString(this.bu);
        dest.writeString(this.su);
        dest.writeString(this.hs);
        dest.writeString(this.ac);
        dest.writeString(this.qf);
        dest.writeString(this.qc);
        dest.writeString(this.rp);
        dest.writeString(this.cd);
        dest.writeString(this.hg);
        dest.writeString(this.sg);
        dest.writeString(this.fx);
        dest.writeString(this.ts);
        dest.writeString(this.tsUnit);
        dest.writeString(this.addOptionAvgPrice);
        dest.writeString(this.addOptionAvgPb);
        dest.writeString(this.addOptionAvgClose);
        dest.writeString(this.pe2Unit);
        dest.writeString(this.hkVolumeForEveryHand);
        dest.writeString(this.addValueStr);
        dest.writeString(this.tradingDay);
        dest.writeString(this.settlementGroupID);
        dest.writeString(this.settlementID);

        dest.writeString(this.preSettlement);
        dest.writeString(this.positionChg);
        dest.writeString(this.close);
        dest.writeString(this.settlement);

        //delta
        dest.writeString(this.preDelta);
        dest.writeString(this.currDelta);
        dest.writeString(this.updateMillisec);


        dest.writeString(this.entrustDiff);
        dest.writeString(this.posDiff);
        dest.writeString(this.currDiff);

        dest.writeString(this.underlyingType);

        dest.writeString(this.buyCancelCount);
        dest.writeString(this.buyCancelNum);
        dest.writeString(this.buyCancelAmount);
        dest.writeString(this.sellCancelCount);
        dest.writeString(this.sellCancelNum);
        dest.writeString(this.sellCancelAmount);

        dest.writeString(this.iopv);
        dest.writeString(this.preIopv);

        //正股信息
        dest.writeString(this.underlyingLastPx);
        dest.writeString(this.underlyingPreClose);
        dest.writeString(this.underlyingChg);
        dest.writeString(this.underlyingSymbol);
        dest.writeString(this.contractMultiplier);
        dest.writeString(this.settleVolume);

        dest.writeString(this.preOpenInterest);
        dest.writeString(this.priceLimitFlag);


        //父类 QuoteInfo 的字段
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.market);
        dest.writeString(this.type);
        dest.writeString(this.exchange);
        dest.writeString(this.currency);
        dest.writeString(this.sector);
        dest.writeString(this.industry);
        dest.writeString(this.description);
        dest.writeString(this.url);
        dest.writeString(this.symbol);
        // The raw depth lists are parceled alongside the display lists derived from them, so a
        // copy can be recomputed with computeDerivedFields and formatAllFields.
        dest.writeStringList(this.tags);
        dest.writeStringList(this.aliases);
        dest.writeString(this.region);
        dest.writeString(this.status);
        dest.writeString(this.owner);
        dest.writeString(this.category);
        dest.writeStringList(this.keywords);
        dest.writeStringList(this.groups);
        dest.writeString(this.endDate);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
        dest.writeString(this.version);
        dest.writeString(this.note);
        dest.writeString(this.label);
        dest.writeString(this.source);
        dest.writeString(this.identifier);
        // These six follow the inherited fields, at the very end of the layout.
        dest.writeString(this.fairValue);
        dest.writeString(this.theoreticalValue);
        dest.writeString(this.indexValue);
        dest.writeString(this.indexChange);
        dest.writeString(this.extraTagOne);
        dest.writeString(this.extraTagTwo);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. createBooleanArray replaces the 76-entry
     * default with the array as written.
     */
    public QuoteItem(Parcel in) {
        this.flags = in.createBooleanArray();
        this.status2 = in.readString();
        this.id = in.readString();
        this.name2 = in.readString();
        this.datetime = in.readString();
        this.pinyin = in.readString();
        this.market2 = in.readString();
        this.subtype = in.readString();
        this.lastPrice = in.readString();
        this.highPrice = in.readString();
        this.lowPrice = in.readString();
        this.openPrice = in.readString();
        this.preClosePrice = in.readString();
        this.srcPreClosePrice = in.readString();
        this.changeRate = in.readString();
        this.volume = in.readString();
        this.nowVolume = in.readString();
        this.turnoverRate = in.readString();
        this.limitUP = in.readString();
        this.limitDown = in.readString();
        this.averageValue = in.readString();
        this.change = in.readString();
        this.amount = in.readString();
        this.volumeRatio = in.readString();
        this.buyPrice = in.readString();
        this.sellPrice = in.readString();
        this.buyVolume = in.readString();
        this.sellVolume = in.readString();
        this.totalValue = in.readString();
        this.flowValue = in.readString();
        this.netAsset = in.readString();
        this.pe = in.readString();
        this.pe2 = in.readString();
        this.roe = in.readString();
        this.capitalization = in.readString();
        this.circulatingShares = in.readString();
        // Each list comes back as a new ArrayList, or null when null was written.
        this.buyPriceList = in.createStringArrayList();
        this.buyVolumeList = in.createStringArrayList();
        this.sellPriceList = in.createStringArrayList();
        this.sellVolumeList = in.createStringArrayList();
        this.sellVolumeDepthList = in.createStringArrayList();
        this.buyVolumeDepthList = in.createStringArrayList();
        this.amplitudeRate = in.readString();
        this.receipts = in.readString();
        this.upDownFlag = in.readString();
        // Any nonzero byte reads as true, matching the 1/0 bytes written.
        this.soundOn = in.readByte() != 0;
        this.hasSoundPlay = in.readByte() != 0;
        this.upCount = in.readString();
        this.sameCount = in.readString();
        this.downCount = in.readString();
        this.contractID = in.readString();
        this.objectID = in.readString();
        this.stockSymbol = in.readString();
        this.stockType = in.readString();
        this.stockUnit = in.readString();
        this.exePrice = in.readString();
        this.startDate = in.readString();
        this.endDate2 = in.readString();
        this.exeDate = in.readString();
        this.delDate = in.readString();
        this.expDate = in.readString();
        this.version2 = in.readString();
        this.presetPrice = in.readString();
        this.setPrice = in.readString();
        this.stockClose = in.readString();
        this.stockLast = in.readString();
        this.isLimit = in.readString();
        this.marginUnit = in.readString();
        this.roundLot = in.readString();
        this.inVal = in.readString();
        this.timeVal = in.readString();
        this.preInterest = in.readString();
        this.openInterest = in.readString();
        this.tradePhase = in.readString();
        this.remainDate = in.readString();
        this.leverage = in.readString();
        this.premium = in.readString();
        this.orderRatio = in.readString();
        this.hkParamStatus = in.readString();
        this.fundType = in.readString();
        this.sumBuy = in.readString();
        this.sumSell = in.readString();
        this.averageBuy = in.readString();
        this.averageSell = in.readString();
        this.zh = in.readString();
        this.hh = in.readString();
        this.st = in.readString();
        this.bu = in.readString();
        this.su = in.readString();
        this.hs = in.readString();
        this.ac = in.readString();
        this.qf = in.readString();
        this.qc = in.readString();
        this.rp = in.readString();
        this.cd = in.readString();
        this.hg = in.readString();
        this.sg = in.readString();
        this.fx = in.readString();
        this.ts = in.readString();
        this.tsUnit = in.readString();
        this.addOptionAvgPrice = in.readString();
        this.addOptionAvgPb = in.readString();
        this.addOptionAvgClose = in.readString();
        this.pe2Unit = in.readString();
        this.hkVolumeForEveryHand = in.readString();
        this.addValueStr = in.readString();
        this.tradingDay = in.readString();
        this.settlementGroupID = in.readString();
        this.settlementID = in.readString();
        this.preSettlement = in.readString();
        this.positionChg = in.readString();
        this.close = in.readString();
        this.settlement = in.readString();

        this.preDelta = in.readString();
        this.currDelta = in.readString();
        this.updateMillisec = in.readString();

        this.entrustDiff = in.readString();
        this.posDiff = in.readString();
        this.currDiff = in.readString();

        this.underlyingType = in.readString();

        this.buyCancelCount = in.readString();
        this.buyCancelNum = in.readString();
        this.buyCancelAmount = in.readString();
        this.sellCancelCount = in.readString();
        this.sellCancelNum = in.readString();
        this.sellCancelAmount = in.readString();

        this.iopv = in.readString();
        this.preIopv = in.readString();

        this.underlyingLastPx = in.readString();
        this.underlyingPreClose = in.readString();
        this.underlyingChg = in.readString();
        this.underlyingSymbol = in.readString();
        this.contractMultiplier = in.readString();
        this.settleVolume = in.readString();

        this.preOpenInterest = in.readString();
        this.priceLimitFlag = in.readString();

        // Inherited QuoteInfo fields are read after this class's own fields, matching the write
        // side.
        this.code = in.readString();
        this.name = in.readString();
        this.market = in.readString();
        this.type = in.readString();
        this.exchange = in.readString();
        this.currency = in.readString();
        this.sector = in.readString();
        this.industry = in.readString();
        this.description = in.readString();
        this.url = in.readString();
        this.symbol = in.readString();
        this.tags = in.createStringArrayList();
        this.aliases = in.createStringArrayList();
        this.region = in.readString();
        this.status = in.readString();
        this.owner = in.readString();
        this.category = in.readString();
        this.keywords = in.createStringArrayList();
        this.groups = in.createStringArrayList();
        this.endDate = in.readString();
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
        this.version = in.readString();
        this.note = in.readString();
        this.label = in.readString();
        this.source = in.readString();
        this.identifier = in.readString();
        // The last six reads match the last six writes; a mismatch here would shift nothing
        // earlier but would misassign these.
        this.fairValue = in.readString();
        this.theoreticalValue = in.readString();
        this.indexValue = in.readString();
        this.indexChange = in.readString();
        this.extraTagOne = in.readString();
        this.extraTagTwo = in.readString();
    }
}
