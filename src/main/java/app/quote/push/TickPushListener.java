package app.quote.push;

import com.drateto.core.bean.TickDetailItem;
import com.drateto.core.bean.TickItem;
import com.drateto.core.network.NetworkManager;

/**
 * 分笔推送
 *
 */

public interface TickPushListener extends NetworkManager.IPush {

    /**
     * 分笔
     *
     * @param baseItem
     */
    void onTickReceived(TickItem baseItem);

    /**
     * 分笔明细
     *
     * @param baseItem
     */
    void onTickDetailReceived(TickDetailItem baseItem);
}
