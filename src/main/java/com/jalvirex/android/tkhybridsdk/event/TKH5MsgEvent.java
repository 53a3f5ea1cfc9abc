/*
 * Holds an AppMessage plus a key, a value and a message number for one message event, and reports
 * type code 7. Unlike the other event classes shown, its setters return void and cannot be
 * chained, and msgNO stays 0 until setMsgNO is called.
 */
package com.jalvirex.android.tkhybridsdk.event;

import com.android.thinkive.framework.message.AppMessage;
import com.jalvirex.android.basemodule.base.TkBaseEvent;

public class TKH5MsgEvent extends TkBaseEvent {

    private AppMessage mAppMessage;
    private String key;
    private int msgNO;
    private String value;

    public AppMessage getAppMessage() {
        return mAppMessage;
    }

    public String getKey() {
        return key;
    }

    public int getMsgNO() {
        return msgNO;
    }

    public String getValue() {
        return value;
    }

    public void setAppMessage(AppMessage appMessage) {
        mAppMessage = appMessage;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMsgNO(int msgNO) {
        this.msgNO = msgNO;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int getEventType() {
        return 7;
    }
}
