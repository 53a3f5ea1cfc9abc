/*
 * Represents one security (code, market type, sub-type, names and exchange details) and carries it
 * across Android components as a Parcelable. The code-and-type constructors trim and upper-case
 * the code and turn any type below 0x1000 into 0, logging when the stored type is 0. matchesStock,
 * existsIn and removeFromList compare codes exactly and let a zero type match any type, so a stock
 * of unknown type is found by code alone. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.control.utils;

import PrineVo.tztAjaxLog;

import android.os.Parcel;
import android.os.Parcelable;

import app.codes.StringUtils;

import java.util.List;

/*
 个股结构定义
 */
public class tztStockStruct implements Parcelable, Cloneable {
    /**
     * String fields default to empty strings, except remark and key, which start null.
     */
    public String name = "";

    public String code = "";

    public int type;

    // 交易所
    public String exchange = "";
    // 交易所名称
    public String exchangeName = "";
    // 标记
    public String tag = "";
    // 拼音
    public String pinyin = "";
    public String shortName = "";

    /**
     * 备注
     */
    public String remark;
    public boolean selected = false;//是否选中，默认未选中
    public String key;

    public String mark = "";
    public int subType;

    /**
     * Codes must be equal, and types match when they are equal or when either side is 0. For
     * example, 600000 with type 0x1101 matches 600000 with type 0 but not 600000 with 0x1102.
     * Unlike existsIn, a negative type is not a wildcard here.
     */
    public boolean matchesStock(tztStockStruct other) {
        if (other != null) {
            return code.equals(other.getCode()) && (type == other.getType() || type == 0 || other.getType() == 0);
        } else {
            return false;
        }
    }

    /**
     * Scans entries until the first match and skips null entries. A type of 0 or below on either
     * side acts as a wildcard, which is wider than the rule in matchesStock.
     */
    public boolean existsIn(List<tztStockStruct> list) {
        if (list != null && list.size() > 0) {
            int nCount = list.size();
            for (int i = 0; i < nCount; i++) {
                tztStockStruct stock = list.get(i);
                if (stock != null && stock.code.equals(this.code)) {
                    if (stock.type == type || type <= 0 || stock.type <= 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public String getCode() {
        return code;
    }

    /**
     * Object.clone makes a shallow copy, so both copies point to the same String objects. Because
     * the class implements Cloneable the catch branch is not expected to run; if it did, null
     * would be returned.
     */
    @Override
    public Object clone() {
        tztStockStruct stockStruct = null;
        try {
            stockStruct = (tztStockStruct) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stockStruct;
    }

    public int getSubType() {
        return subType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twelve values. key is not written, so an object rebuilt from a Parcel has key null,
     * and selected travels as one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeInt(type);
        dest.writeString(exchange);
        dest.writeString(exchangeName);
        dest.writeString(tag);
        dest.writeString(pinyin);
        dest.writeString(shortName);
        dest.writeString(remark);
        dest.writeString(mark);
        dest.writeInt(subType);
        dest.writeByte(selected ? (byte) 0x1 : (byte) 0x0);
    }

    public static final Creator<tztStockStruct> CREATOR = new Creator<tztStockStruct>() {
        @Override
        public tztStockStruct createFromParcel(Parcel in) {
            return new tztStockStruct(in);
        }

        @Override
        public tztStockStruct[] newArray(int size) {
            return new tztStockStruct[size];
        }
    };

    /**
     * A null code becomes "" before trimming, so the stored code is never null on this path.
     */
    public tztStockStruct(String code, int type) {
        if (code == null) {
            code = "";
        }
        code = code.trim().toUpperCase();
        this.code = code;

        this.type = type;
        // types below 0x1000 are treated as unknown
        if (type < 0x1000) {
            type = 0x0000;
        }
        // Stores the possibly zeroed type in place of the raw value assigned above; for example
        // 0x0FFF becomes 0, while 0x1101 is kept.
        this.type = type;
        // Logs under the tag createPageReq whenever the stored type is 0, including when the
        // caller passed a nonzero type below 0x1000.
        if (this.type == 0) {
            tztAjaxLog.e("createPageReq", "1====StockCode=" + this.code + ";StockType=" + this.type);
        }
    }

    /**
     * The code and type rules run first; then a null name becomes "" and the name passes through
     * StringUtils.normalize.
     */
    public tztStockStruct(String name, String code, int type) {
        this(code, type);

        if (name == null) {
            name = "";
        }

        this.name = StringUtils.normalize(name);
    }

    /**
     * Follows the same rules as the int constructor, except that the type is parsed with
     * StringUtils.toInt.
     */
    public tztStockStruct(String code, String type) {
        if (code == null) {
            code = "";
        }

        // A null type returns before code is stored, so the object keeps code "" and type 0
        // whatever code was passed, and nothing is logged.
        if (type == null) {
            return;
        }
        code = code.trim().toUpperCase();
        this.code = code;

        this.type = StringUtils.toInt(type);
        if (this.type < 0x1000) {
            this.type = 0x0000;
        }
        if (this.type == 0) {
            tztAjaxLog.e("createPageReq", "2====StockCode=" + this.code + ";StockType=" + this.type);
        }
    }

    public tztStockStruct(String name, String code, String type) {
        this(code, type);

        if (name == null) {
            name = "";
        }

        this.name = StringUtils.normalize(name);
    }

    /**
     * The sub-type string is parsed with StringUtils.toInt and stored without the 0x1000 threshold
     * that the type gets.
     */
    public tztStockStruct(String name, String code, String type, String subtype) {
        this(name, code, type);

        this.subType = StringUtils.toInt(subtype);
    }

    public tztStockStruct(String name, String code, int type, int subtype) {
        this(name, code, type);

        this.subType = subtype;
    }

    /**
     * Hands its first five arguments to the five-argument constructor in the same order, then sets
     * tag.
     */
    public tztStockStruct(String code, String name, String exchangeName, String exchange, String remark, String tag) {
        this(code, name, exchangeName, exchange, remark);

        this.tag = tag;
    }

    /**
     * Takes exchange first, but reorders the arguments to code, name, exchangeName, exchange,
     * remark and tag for the six-argument constructor, then sets pinyin and shortName.
     */
    public tztStockStruct(String exchange, String code, String name, String exchangeName, String pinyin, String tag, String shortName, String remark) {
        this(code, name, exchangeName, exchange, remark, tag);

        this.pinyin = pinyin;
        this.shortName = shortName;
    }

    /**
     * Stores every value as given: code is neither trimmed nor upper-cased, null name or code
     * stays null, and type stays 0.
     */
    public tztStockStruct(String code, String name, String exchangeName, String exchange, String remark) {
        this.name = name;
        this.code = code;
        this.exchangeName = exchangeName;
        this.exchange = exchange;
        this.remark = remark;
    }

    public String getName() {
        return name;
    }

    public String getMark() {
        return mark;
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getTag() {
        return tag;
    }

    public String getShortName() {
        return shortName;
    }

    public String getRemark() {
        return remark;
    }

    public String getExchange() {
        return exchange;
    }

    public String getExchangeName() {
        return exchangeName;
    }

    /**
     * Removes only the first entry matching under the existsIn rule. break ends the loop right
     * after the removal, so no later index is read from the shortened list. A list with no match
     * is left unchanged.
     */
    public void removeFromList(List<tztStockStruct> list) {
        if (list != null && list.size() > 0) {
            int nCount = list.size();
            for (int i = 0; i < nCount; i++) {
                tztStockStruct stock = list.get(i);
                if (stock != null && stock.code.equals(this.code)) {
                    if (stock.type == type || type <= 0 || stock.type <= 0) {
                        list.remove(i);
                        break;
                    }
                }
            }
        }
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The product's flags are the stock's mark (StockProp, as the search's rows carry it: "07" at 31-32 for a STAR share). */
    public String getProductType() {
        return mark;
    }

    /**
     * A null product type is stored as "", so getProductType and getMark return a non-null value
     * after this call.
     */
    public void setProductType(String productType) {
        this.mark = productType == null ? "" : productType;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setExchangeName(String exchangeName) {
        this.exchangeName = exchangeName;
    }

    public tztStockStruct() {

    }

    /**
     * Must read in writeToParcel's order; a field added to one method needs the same position in
     * the other.
     */
    public tztStockStruct(Parcel in) {
        name = in.readString();
        code = in.readString();
        type = in.readInt();
        exchange = in.readString();
        exchangeName = in.readString();
        tag = in.readString();
        pinyin = in.readString();
        shortName = in.readString();
        remark = in.readString();
        mark = in.readString();
        subType = in.readInt();
        selected = in.readByte() != 0;
    }

}
