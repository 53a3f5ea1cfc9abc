// Stand-in for the hybrid SDK's custom event (outside code that no registry serves): a page's
// request named by an action type, with its parameters in the extension params.
package com.jalvirex.android.tkhybridsdk.event;

import com.jalvirex.android.basemodule.base.TkBaseEvent;

public class TkCustomEvent extends TkBaseEvent {
    private String actionType;

    public String getActionType() {
        return actionType;
    }

    public TkCustomEvent setActionType(String actionType) {
        this.actionType = actionType;
        return this;
    }

    @Override
    public int getEventType() {
        return 5;
    }
}
