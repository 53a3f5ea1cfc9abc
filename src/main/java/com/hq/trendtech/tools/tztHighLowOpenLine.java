/*
 * Plain holder for one marked time span: its position, label, start and end times, whether it is a
 * high open or a low open, and an active flag, all stored as given.
 */
package com.hq.trendtech.tools;

public class tztHighLowOpenLine {
    /**
     * Two kinds only: high open and low open.
     */
    public enum tztHighLowOpenType {
        /**
         * 高开
         */
        tztHighLowOpenType_HighOpen,
        /**
         * 低开
         */
        tztHighLowOpenType_LowOpen,
    }
    /**
     * index has a setter but no getter, so it is read through the public field.
     */
    public int index;
    public String label;
    /**
     * startTime and endTime are stored as given; nothing checks that the start comes before the
     * end.
     */
    public long startTime;
    public long endTime;
    public tztHighLowOpenType openType;
    public boolean active;

    public long getStartTime() {
        return this.startTime;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isActive() {
        return this.active;
    }
    public void setActive(boolean active) {
        this.active = active;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLabel() {
        return this.label;
    }
    public void setLabel(String label) {
        this.label = label;
    }

    public tztHighLowOpenType getOpenType() {
        return this.openType;
    }
    public void setOpenType(tztHighLowOpenType openType) {
        this.openType = openType;
    }

}
