/*
 * Holds one record's descriptive strings (name, code, desc, label, remark, url), integer ordering
 * and state fields, a timestamp, an amount and two AccountInfo lists; it computes nothing. Fields
 * index, type, seq, rank, timestamp, amount, mode, order, name and code have no getter, so readers
 * use the public fields.
 */
package app.market.model;

import app.quote.AccountInfo;

import java.util.List;

public class ReportInfo {

    public String name;
    public String code;
    public String desc;
    public String label;
    public String remark;
    public String url;
    public int index;
    public int type;
    public int seq;
    public int rank;
    public int count;
    public int level;
    public int group;
    public int status;
    public int flags;
    public long timestamp;
    public long amount;
    public int mode;
    /**
     * items and subItems are separate lists, each null until its own setter runs; nothing here
     * links or copies them.
     */
    public List<AccountInfo> items;
    public List<AccountInfo> subItems;
    public int order;

    public void setAmount(long amount) {
        this.amount = amount;
    }

    /**
     * Returns this so calls can chain, as setCode, setName, setCount, setIndex, setGroup and
     * setOrder also do; setAmount, setMode, setStatus and the other void setters can only end a
     * chain.
     */
    public ReportInfo setType(int type) {
        this.type = type;
        return this;
    }

    public ReportInfo setCode(String code) {
        this.code = code;
        return this;
    }

    public ReportInfo setName(String name) {
        this.name = name;
        return this;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFlags() {
        return flags;
    }

    public int getCount() {
        return count;
    }

    public String getDesc() {
        return desc;
    }

    public String getLabel() {
        return label;
    }

    public String getRemark() {
        return remark;
    }

    public String getUrl() {
        return url;
    }

    public List<AccountInfo> getItems() {
        return items;
    }

    public List<AccountInfo> getSubItems() {
        return subItems;
    }

    public int getLevel() {
        return level;
    }

    public int getGroup() {
        return group;
    }

    public int getStatus() {
        return status;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public ReportInfo setCount(int count) {
        this.count = count;
        return this;
    }

    public ReportInfo setIndex(int index) {
        this.index = index;
        return this;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setItems(List<AccountInfo> items) {
        this.items = items;
    }

    public void setSubItems(List<AccountInfo> subItems) {
        this.subItems = subItems;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public ReportInfo setGroup(int group) {
        this.group = group;
        return this;
    }

    public ReportInfo setOrder(int order) {
        this.order = order;
        return this;
    }
}
