/*
 * Search-result entry: a stock struct plus the search keyword and a market id, with plain
 * accessors; keyword starts as "" rather than null.
 */
package com.rentarex.hq.paihang.bean;

import com.control.utils.tztStockStruct;

public class tztSearchStockBean extends tztStockStruct {

    /**
     * 搜索码返回
     */
    public String keyword = "";
    /**
     * 市场id
     */
    public int marketType;

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }

    public int getMarketType(){
        return marketType;
    }

    public String getKeyword(){
        return keyword;
    }

    public void setMarketType(int marketType){
        this.marketType = marketType;
    }
}
