/*
 * Registers under the name "tk_statistic" with the framework's module manager and routes each
 * incoming message to a handler chosen by its message id. It creates a new handler for every
 * message and runs it with the application context from the framework initializer. Ids with no
 * case get a null reply. A single shared instance is held by the nested holder class.
 */
package app.analytics5;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.module.ModuleMessage;
import com.android.thinkive.framework.util.Log;

public class TkStatisticModule implements IModule {
    public TkStatisticModule() {

    }

    public static synchronized TkStatisticModule getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Messages sent from other modules are ignored.
     */
    @Override
    public void onModuleMessage(ModuleMessage message) {

    }

    /**
     * Makes this instance the module the manager knows as "tk_statistic".
     */
    public void register() {
        ModuleManager.getInstance().registerModule(this, "tk_statistic");
    }

    @Override
    public String onMessageReceive(AppMessage msg) {
        IMessageHandler messageHandler = null;
        int msgId = msg.getMsgId();

        Log.d("统计SDK消息接收器收到消息：" + msg.getContent());

        // A fresh handler per message keeps per-message state, such as the valid flag and the
        // stored WebView, from being shared. Among these handlers, only PageDurationHandler's
        // static start time spans messages. Ids 50406 and 50409 have no case.
        switch (msgId) {
            // 获取订阅信息
            case 50400:
                messageHandler = new SubscribeInfoHandler();
                break;
            // 首次H5向native注册一个回调
            case 50401:
                messageHandler = new WebCallbackHandler();
                break;
            // H5 页面停留时长 Deprecated
            case 50402:
                messageHandler = new PageDurationHandler();
                break;
            // 上报时长 Deprecated
            case 50403:
                messageHandler = new DurationReportHandler();
                break;
            // 自定义事件
            case 50404:
                messageHandler = new EventAttributesHandler();
                break;
            // 自定义事件
            case 50405:
                messageHandler = new EventTrackHandler();
                break;
            // 向统计SDK提供sessionId
            case 50407:
                messageHandler = new SessionIdHandler();
                break;
            // H5 向SDK上报页面访问
            case 50408:
                messageHandler = new PageVisitHandler();
                break;
            case 50410:
                messageHandler = new EventActionHandler();
                break;
        }

        if (messageHandler != null) {
            return messageHandler.handlerMessage(JalvirexInitializer.getInstance().getContext(), msg);
        } else {
            return null;
        }
    }

    /**
     * Holds the single instance that getInstance returns. The holder's static field is initialized
     * once, on first use of the holder class.
     */
    public static final class SingletonHolder {
        public static final TkStatisticModule instance = new TkStatisticModule();

        public static TkStatisticModule getInstance() {
            return instance;
        }
    }
}
