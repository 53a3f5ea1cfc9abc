/*
 * Row of a market stock list that extends the stock struct with quote fields held as strings and a
 * set of int display and paging fields, all public and partly exposed through simple accessors.
 * The constructor gives every string declared here "" and every int declared here Pub.colorFlat.
 * The inherited code, subType, name and type pass straight through the overridden accessors, while
 * mark is redirected to the stockType field.
 */
package com.rentarex.hq.paihang.datastruct;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;

public class tztShiChangStockListStruct extends tztStockStruct {
    // 股票代码
    public String code2;
    // 股票名称
    public String stockName;
    // 所属市场
    public String market;
    // 昨收盘
    public String prevClose;
    // 最高价
    public String highPrice;
    // 最低价
    public String lowPrice;
    // 开盘价
    public String openPrice;
    // 成交额
    public String turnover;
    // 成交量
    public String volume;
    // 最新价
    public String nowPrice;
    // 涨跌额
    public String amount;
    // 涨跌幅
    public String changeRate;
    // 变化值
    public String changeAmount;
    // 市值
    public String marketCap;
    // 市盈率
    public String peRatio;
    // 股票类型
    public String stockType;
    /**
     * Starts true, and this class gives it no accessor, so it is read and written as a public
     * field.
     */
    public boolean selectable;
    public String tradeStatus;
    /**
     * Like the other ints below, set to Pub.colorFlat by the constructor; rowIndex, viewMode and
     * statusCode have no accessors here, and several others have only a setter.
     */
    public int sortKey;
    public int sortOrder;
    public int filterFlag;
    public int marketLevel;
    public int listPosition;
    public int rowIndex;
    public int viewMode;
    public int groupId;
    public int rankNo;
    public int scoreValue;
    public int scoreRank;
    public int statusCode;
    public int sessionType;
    public int selectedIndex;
    public int totalCount;
    public int updateFlag;
    public int visibleCount;


    /**
     * Strings start as "", so getters such as getStockName return an empty string, not null, until
     * a setter stores something else.
     */
    public tztShiChangStockListStruct() {
        code2 = "";
        stockName = "";
        market = "";
        prevClose = "";
        highPrice = "";
        lowPrice = "";
        openPrice = "";
        turnover = "";
        volume = "";
        nowPrice = "";
        amount = "";
        changeRate = "";
        changeAmount = "";
        marketCap = "";
        peRatio = "";
        stockType = "";
        selectable = true;
        tradeStatus = "";

        // Every int starts at Pub.colorFlat rather than Java's default 0, so an untouched field
        // still equals Pub.colorFlat.
        sortKey    = Pub.colorFlat;
        sortOrder  = Pub.colorFlat;
        filterFlag = Pub.colorFlat;
        marketLevel = Pub.colorFlat;
        listPosition = Pub.colorFlat;

        rowIndex    = Pub.colorFlat;
        viewMode    = Pub.colorFlat;
        groupId     = Pub.colorFlat;
        rankNo      = Pub.colorFlat;
        scoreValue  = Pub.colorFlat;
        scoreRank   = Pub.colorFlat;
        statusCode  = Pub.colorFlat;
        sessionType = Pub.colorFlat;
        selectedIndex = Pub.colorFlat;
        totalCount  = Pub.colorFlat;
        updateFlag  = Pub.colorFlat;
        visibleCount= Pub.colorFlat;
    }

    public int getRankNo() {
        return rankNo;
    }

    public int getListPosition() {
        return listPosition;
    }

    public int getScoreValue() {
        return scoreValue;
    }

    public int getScoreRank() {
        return scoreRank;
    }

    public String getOpenPrice() {
        return openPrice;
    }

    public String getChangeAmount() {
        return changeAmount;
    }

    public String getChangeRate() {
        return changeRate;
    }

    public String getMarketCap() {
        return marketCap;
    }

    public String getPeRatio() {
        return peRatio;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public String getMarket() {
        return market;
    }

    /**
     * stockName is separate from the inherited name read by getName; setting one does not change
     * the other.
     */
    public String getStockName() {
        return stockName;
    }

    public String getTurnover() {
        return turnover;
    }

    public String getVolume() {
        return volume;
    }

    /**
     * code2 is separate from the inherited code returned by getCode; setCode2 leaves getCode
     * unchanged.
     */
    public String getCode2() {
        return code2;
    }

    public int getMarketLevel() {
        return marketLevel;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setRankNo(int rankNo) {
        this.rankNo = rankNo;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    /**
     * sortOrder, sortKey and filterFlag have setters but no getters in this class, so readers use
     * the public fields.
     */
    public void setSortOrder(int sortOrder){
        this.sortOrder = sortOrder;
    }

    public void setSortKey(int sortKey){
        this.sortKey = sortKey;
    }

    public void setListPosition(int listPosition){
        this.listPosition = listPosition;
    }

    public void setScoreValue(int scoreValue){
        this.scoreValue = scoreValue;
    }

    public void setScoreRank(int scoreRank){
        this.scoreRank = scoreRank;
    }

    public void setFilterFlag(int filterFlag){
        this.filterFlag = filterFlag;
    }

    public void setPrevClose(String prevClose) {
        this.prevClose = prevClose;
    }

    public void setHighPrice(String highPrice) {
        this.highPrice = highPrice;
    }

    public void setOpenPrice(String openPrice) {
        this.openPrice = openPrice;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public void setTurnover(String turnover) {
        this.turnover = turnover;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setCode2(String code2) {
        this.code2 = code2;
    }

    public void setMarketLevel(int marketLevel) {
        this.marketLevel = marketLevel;
    }

    /**
     * These overrides read and write the inherited code, subType, name and type fields directly.
     */
    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public int getSubType() {
        return subType;
    }

    @Override
    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Mark is stored in stockType, so getMark returns whatever setMark or a direct write to
     * stockType last stored, and code using the struct through getMark sees the stock type.
     */
    @Override
    public String getMark() {
        return stockType;
    }

    @Override
    public void setMark(String mark) {
        this.stockType = mark;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    /**
     * nowPrice has a getter but no setter here, so it is filled through the public field.
     */
    public String getNowPrice() {
        return nowPrice;
    }

    public int getGroupId() {
        return groupId;
    }
}
