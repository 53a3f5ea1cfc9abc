package com.control.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.control.utils.tztStockStruct;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's bus: pages register, and posters anywhere send tztEventBusEvent (as tztActivityBase does). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusEventTest {

    public static class Page {
        final List<tztEventBusEvent> received = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUserEvent(tztEventBusEvent event) {
            received.add(event);
        }
    }

    @Test
    public void registeredPageReceivesPostedEventsUntilUnregistered() {
        Page page = new Page();
        EventBus.getDefault().register(page);
        EventBus.getDefault().post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_OpenSiDiPage, "5,kcb", null));
        tztStockStruct stock = new tztStockStruct("600000", 1);
        tztStockStruct prior = new tztStockStruct("600001", 1);
        EventBus.getDefault().post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_SetPriorNextStock, stock, prior, null));
        EventBus.getDefault().unregister(page);
        EventBus.getDefault().post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_Refresh, "", ""));

        assertEquals(2, page.received.size());
        tztEventBusEvent open = page.received.get(0);
        assertEquals(tztEventBusEvent.tztEventType.EventType_OpenSiDiPage, open.getType());
        assertEquals("5,kcb", open.getData());
        assertEquals(null, open.getExtra());
        tztEventBusEvent next = page.received.get(1);
        assertSame(stock, next.getStock());
        assertSame(prior, next.getPriorStock());
        assertEquals(null, next.getNextStock());
    }
}
