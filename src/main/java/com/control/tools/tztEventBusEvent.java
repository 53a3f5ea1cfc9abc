/*
 * Message object whose fields are set only in the constructors and have no setters. Every event
 * has a type plus data and extra strings. The four-argument constructor also attaches three stock
 * references and leaves both strings empty. The stock getters return null on events built with the
 * string constructor.
 */
package com.control.tools;

import com.control.utils.tztStockStruct;

/**
 * One message on the app's event bus (org.greenrobot.eventbus): a type, a data string and an extra
 * string; the stock-list event carries the current, prior and next stock instead.
 */
public class tztEventBusEvent {

    /**
     * The constants carry no data, so what data and extra mean depends on the type the sender
     * chose.
     */
    public enum tztEventType {
        EventType_Refresh, EventType_changeLevelRight, EventType_ChangeSkinType, EventType_ChangeDialogContent,
        EventType_StartDialogOnOtherActivity, EventType_OnBizFinish, EventType_OnBizSystemQuit,
        EventType_SetBaseCallTopCallBack, EventType_CloseSysKeyBoard, EventType_BuriedPointPos,
        EventType_BuriedPointWebViewPos, EventType_ChangeUserStockTab, EventType_OpenSiDiPage,
        EventType_IndexDIYFunction, EventType_SetPriorNextStock, EventType_PriorTrend, EventType_NextStock,
        EventType_LoginPageBack
    }

    private final tztEventType type;
    private final String data;
    private final String extra;
    /**
     * Not final because the stock constructor assigns them after delegating; they stay null on
     * string events.
     */
    private tztStockStruct stock;
    private tztStockStruct priorStock;
    private tztStockStruct nextStock;

    public tztEventBusEvent(tztEventType type, String data, String extra) {
        this.type = type;
        this.data = data;
        this.extra = extra;
    }

    public tztEventBusEvent(tztEventType type, tztStockStruct stock, tztStockStruct priorStock, tztStockStruct nextStock) {
        // Stock events get empty strings, not null, for data and extra.
        this(type, "", "");
        this.stock = stock;
        this.priorStock = priorStock;
        this.nextStock = nextStock;
    }

    public tztEventType getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getExtra() {
        return extra;
    }

    public tztStockStruct getStock() {
        return stock;
    }

    public tztStockStruct getPriorStock() {
        return priorStock;
    }

    public tztStockStruct getNextStock() {
        return nextStock;
    }
}
