package app.push2;

import PrineVo.tztAjaxLog;

import app.page.PageHost;
import app.page.WebCanvasInterface;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.ralterex.tztMsgActivity;
import com.control.tools.tztEventBusEvent;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import app.codes.AppContext;
import app.codes.CodeChecks;
import app.codes.CodeResolver;
import app.codes.DelayedAction;
import app.codes.ResourceUtils;
import app.codes.SafeJsonObject;
import app.codes.StringUtils;
import TelneTia.TStream;

import app.push.store.MessageStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps recent push messages in memory as nine-field string arrays: title, an empty slot, message,
 * stock code, zxId, times, socId, type, messageId. Each record is saved as one line of
 * '|'-separated fields ending in CRLF.
 */
public class PushNotifier {
    public final int maxRecords = 25;

    public Vector<String[]> records = new Vector<>();

    public boolean needRefresh = true;
    public long lastNotifyTime;
    public boolean loaded = false;
    public long lastShowTime;


    public PushNotifier() {
        loadRecords();
    }


    /**
     * Returns true when a stored record already has this messageId (its ninth field); otherwise
     * appends the message and marks the list dirty. The duplicate scan is skipped for an empty
     * message, so such messages are always appended.
     */
    public synchronized boolean addIfNotDuplicate(String title, String message, String times, String stockCode,
                                                  String socId, String type, int subType, int zxId, String messageId) {
        tztAjaxLog.e("TztStartUp", "CompareDuplicateData");
        boolean hasDuplicate = false;
        if (!StringUtils.isEmpty(message) && records != null && records.size() > 0) {
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).length > 3 && records.get(i)[8].equals(messageId)) {
                    hasDuplicate = true;
                    break;
                }
            }
        }

        if (!hasDuplicate) {
            needRefresh = true;
            // Trimming starts only above maxRecords and cuts down to 24 before the add. Size
            // therefore moves between 25 and 26: 25 plus one add gives 26; the next add trims to
            // 24 and gives 25.
            if (records.size() > maxRecords) {
                while (records.size() > (maxRecords - 1)) {
                    records.remove(0);
                }
            }
            // The field order must match what saveRecords writes and what loadRecords parses back.
            records.add(new String[]{title, "" + "", message, stockCode, "" + zxId, times, socId, type, messageId});
        }
        return hasDuplicate;
    }


    /**
     * Returns at most the last maxRecords stored lines, each ending in CRLF. Returns "" when
     * nothing is stored or any step throws.
     */
    public final String readRecordsText() {
        try {
            /// 读取历史消息列表
            final MessageStore.StoredMessages storedMessages = new MessageStore().load(AppContext.getApplication());
            final boolean hasRecords = null != storedMessages.getText();
            if (hasRecords) {
                StringBuilder strValue = new StringBuilder(storedMessages.getText());
                final String[] resultTemp = StringUtils.split(strValue.toString(), "\r\n");
                if (null != resultTemp) {
                    strValue = new StringBuilder();
                    final int start = Math.max(resultTemp.length - maxRecords, 0);
                    for (int i = start; i < resultTemp.length; i++) {
                        // A line with exactly six '|' separators gets two empty fields appended
                        // before parsing.
                        if (TStream.CharCount(resultTemp[i], '|') == 6) {
                            resultTemp[i] = resultTemp[i] + "||";
                        }
                        strValue.append(resultTemp[i]).append("\r\n");
                    }
                }
                return strValue.toString();
            }
        } catch (final Exception ignored) {
        }
        return "";
    }


    /**
     * Clears the dirty flag first. It stays cleared even when nothing is written or the save
     * throws. Fields must not contain '|' or CRLF, because these separate fields and records.
     */
    public void saveRecords() {
        try {
            needRefresh = false;
            if (records != null && records.size() > 0) {
                tztAjaxLog.e("tztMsgService", "OnSaveReceive");
                final StringBuilder recordsText = new StringBuilder();
                final int needSave = records.size();
                // Memory can hold 26 records, but only the newest 25 are written.
                final int start = Math.max(needSave - maxRecords, 0);
                for (int j = start; j < needSave; j++) {
                    final String[] record = records.get(j);
                    for (final String s : record) {
                        recordsText.append(s).append("|");
                    }
                    recordsText.append("\r\n");
                }
                MessageStore messageStore = new MessageStore();
                MessageStore.StoredMessages storedMessages = messageStore.new StoredMessages(recordsText.toString());
                messageStore.save(AppContext.getApplication(), storedMessages);
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    /**
     * Runs at most once per instance. The loaded flag is set before reading, so a failed read is
     * not retried. Records loaded from storage replace the list only when it is empty and parsing
     * yields at least one record.
     */
    public final void loadRecords() {
        try {
            if (!loaded) {
                loaded = true;
                if (records == null || records.size() <= 0) {
                    tztAjaxLog.e("tztMsgService", "OnGetnoReadMessage");
                    final String recordsText = readRecordsText();
                    final String[][] savedArray = StringUtils.parseGrid(recordsText);
                    if (savedArray != null && savedArray.length > 0) {
                        records = new Vector<>();
                        records.addAll(Arrays.asList(savedArray));
                    }
                }
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }


    /**
     * A non-positive badge increments the shared unread counter. A positive badge replaces it. The
     * page work then runs on a new thread for each call.
     */
    public void updateBadge(final String title, final String message, final String type,
                            final String att, final int subType, final int nBadge) {
        Log.d("UnReadCount", "nbadge is " + nBadge);
        if (nBadge <= 0) {
            ++AppContext.getInstance().retryCount;
        } else {
            AppContext.getInstance().retryCount = nBadge;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown without a layout. With a URL listener, the message goes to the
                // page and the listener is told. Without one, only the count is sent as action
                // 2009, e.g. "NoReadMsgCount=3".
                if (PushHome.getInstance().getLayout() != null) {
                    tztAjaxLog.e("TztStartUp", "showNotification>>>Runnable>>>start");
                    if (PushHome.getInstance().getLayout().getAjaxWebClientUrlLis() != null) {
                        PushNotifier.dispatchShow(PushNotifier.this, title, message, att, type, subType);
                        PushHome.getInstance().getLayout().getAjaxWebClientUrlLis().onPushMessage();
                    } else {
                        if (AppContext.session != null && AppContext.session.getEngineConfig() != null) {

                            // The router acts on the page itself or answers the page to open.
                            Intent intent = AppContext.session.getEngineConfig().createIntent(
                                    PushHome.getInstance().getLayout().getCanvasInterface(),
                                    2009, "NoReadMsgCount=" + AppContext.getInstance().retryCount);
                            if (intent != null) {
                                PushHome.getInstance().getLayout().getActivity().startActivity(intent);
                            }
                        }
                    }
                    tztAjaxLog.e("TztStartUp", "showNotification>>>Runnable>>>end");
                }
            }
        }).start();
    }

    /**
     * codeType carries the message's subtype. The branches choose a refresh, a dialog or a script
     * load.
     */
    public final void dispatchCanvasMessage(String strTitle, String strMessage, String strAtt, String strType, int codeType) {
        if (PushHome.getInstance().getLayout() != null) {
            PageHost canvasInterface = PushHome.getInstance().getLayout().getCanvasInterface();
            if (CodeChecks.isCode22(codeType)) {/// 处理刷新或加载js
                try {
                    if (!(canvasInterface instanceof WebCanvasInterface)) {
                        // A non-web canvas is only told to refresh when the current page type is a
                        // warning page.
                        final int pageType = PushHome.getInstance().getLayout().getPageType();
                        final boolean isWarnningPage = CodeResolver.isWarningCode(pageType);
                        if (isWarnningPage) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new tztEventBusEvent(
                                    tztEventBusEvent.tztEventType.EventType_Refresh, "", ""));
                        }
                    } else {
                        canvasInterface.loadJsByMsgPush(StringUtils.toInt(strType), codeType,
                                strTitle, strMessage);
                    }
                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }
            } else if (CodeChecks.isCode30(codeType)) {
                canvasInterface.startDialog(1901, "",
                        PushHome.getInstance().getLayout().getActivity().getResources()
                                .getString(ResourceUtils.getStringId(PushHome.getInstance().getLayout().getActivity(),
                                        "tzt_hkstock_huti_notice")), 1, null);
            } else if (CodeChecks.isCode31(codeType)) {
                canvasInterface.startDialog(7927, strTitle, strAtt, 0, null);
            }

            // This runs for every code type whenever a canvas exists, in addition to any branch
            // above.
            if (canvasInterface != null) {
                canvasInterface.loadJsByMsgPush(StringUtils.toInt(strType), codeType, strTitle, strMessage);
            }
        }

        // The save is scheduled even without a layout. scheduleSave reads lastShowTime only when
        // its delay expires, so the timestamp set just after still counts.
        scheduleSave();
        /// 记录最后一次显示消息的时刻
        lastShowTime = System.currentTimeMillis();
    }

    /**
     * Missing keys become "", and zxid and badge become -1. A duplicate or background message is
     * not shown. A background message that is new is still stored.
     */
    public void handleJsonMessage(String msg, String append, boolean isBackground) {
        try {
            JSONObject aMessage = new SafeJsonObject(msg);

            String pTitle = aMessage.has("title") ? aMessage.getString("title") : "";
            String pMessage = aMessage.has("message") ? aMessage.getString("message") : "";
            String pTimes = aMessage.has("times") ? aMessage.getString("times") : "";
            String pStockCode = aMessage.has("stockcode") ? aMessage.getString("stockcode") : "";
            String pSocId = aMessage.has("socid") ? aMessage.getString("socid") : "";
            String pType = aMessage.has("type") ? aMessage.getString("type") : "";
            String subType = aMessage.has("subtype") ? aMessage.getString("subtype") : "";
            int zxId = aMessage.has("zxid") ? StringUtils.toInt(aMessage.getString("zxid")) : -1;
            String messageId = aMessage.has("messageid") ? aMessage.getString("messageid") : "";
            int badge = aMessage.has("badge") ? StringUtils.toInt(aMessage.getString("badge")) : -1;
            /// "att" 的值是另一个字段的名字
            final String pAtt = aMessage.has("att") ? aMessage.getString(aMessage.getString("att")) : "";

            boolean hasDuplicate = addIfNotDuplicate(pTitle, pMessage, pTimes, pStockCode, pSocId, pType, StringUtils.toInt(subType), zxId, messageId);

            boolean needShowNotification = !hasDuplicate && !isBackground;
            if (needShowNotification) {
                showSystemNotification(pTitle, pMessage, pTimes, pStockCode, pSocId, pType,
                        pAtt, StringUtils.toInt(subType), badge);
            }
        } catch (JSONException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    public boolean isDirty() {
        return needRefresh;
    }

    /** True while received records wait to be written (the service's refresh tick writes them). */
    public boolean shouldClear() {
        return isDirty() && System.currentTimeMillis() - lastShowTime > 1500;
    }

    /** Writes the waiting records, which clears the dirty flag. */
    public void clear() {
        if (isDirty()) {
            saveRecords();
        }
    }


    /**
     * Debounces saving. After 1.5 s it saves only if no message was shown in the last 1.5 s;
     * otherwise it checks again later. A steady stream of messages keeps postponing the save. If
     * the delayed action cannot be created, it saves at once.
     */
    public final void scheduleSave() {
        try {
            new DelayedAction(1500, false) {
                @Override
                public void doDelayAction() {
                    // For example, a message shown 900 ms before the check gives 900, which is not
                    // above 1500, so another check is scheduled.
                    final long check = System.currentTimeMillis() - getLastShowTime(PushNotifier.this);
                    if (check > 1500) {
                        PushNotifier.this.saveRecords();

                        AppContext.getInstance().refreshShared();
                    } else {
                        scheduleCheck(PushNotifier.this);
                    }
                }
            };
        } catch (Exception e) {
            saveRecords();
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    public static void scheduleCheck(PushNotifier notifier) {
        notifier.scheduleSave();
    }

    public static long getLastShowTime(PushNotifier notifier) {
        return notifier.lastShowTime;
    }

    public static void dispatchShow(PushNotifier notifier, String title, String message, String att,
                                    String type, int subType) {
        notifier.dispatchCanvasMessage(title, message, att, type, subType);
    }

    /**
     * Skips empty messages. The same nRandom serves as the request code and the notification id.
     * Each message therefore gets its own notification, and FLAG_UPDATE_CURRENT does not overwrite
     * an earlier message's extras unless the random values collide.
     */
    public void showSystemNotification(String strTitle, String strMessage, String strTimes, String strStockCode, String strSocid,
                                       String strType, String strAtt, int codeType, int nbadge) {
        if (StringUtils.isEmpty(strMessage)) {
            return;
        }
        tztAjaxLog.e("TztStartUp", "showNotification");
        tztAjaxLog.e("TztPushTag", "TztPushMsg ShowNotification");

        /// 显示通知栏提示
        final NotificationManager notificationManager = (NotificationManager) AppContext.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        /// 接受到的消息推送传递过来的内容
        final Intent notificationIntent = new Intent(AppContext.getApplication(), tztMsgActivity.class);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        /// 消息标题
        notificationIntent.putExtra("Title", strTitle);
        /// 消息内容
        notificationIntent.putExtra("Message", strMessage);
        /// 消息时间
        notificationIntent.putExtra("Times", strTimes);
        /// 股票代码
        notificationIntent.putExtra("Stock", strStockCode);
        notificationIntent.putExtra("Socid", strSocid);
        notificationIntent.putExtra("Type", strType);
        notificationIntent.putExtra("Att", strAtt);

        final Random random = new Random();
        final int appNameId = ResourceUtils.getStringId(AppContext.getApplication(), "tzt_app_name");
        // int addition wraps on overflow, so any sum is a valid id.
        final int nRandom = appNameId + random.nextInt();

        final PendingIntent resultIntent = PendingIntent.getActivity(AppContext.getApplication(), nRandom,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final int logoId = ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_push_logo");
        Notification notification = new Notification(logoId, strMessage, System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        final int sdkVersion = Build.VERSION.SDK_INT;
        // setLatestEventInfo is called through reflection because the method was removed from the
        // SDK at API 23.
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
            // Sound and vibration play at most once per 10 s. lastNotifyTime is shared by all
            // notifications from this instance.
            if (System.currentTimeMillis() - lastNotifyTime > 10000) {
                lastNotifyTime = System.currentTimeMillis();
                /// 通知栏铃声和震动设置
                if (PushHome.getInstance().getConfig().getSettings() != null) {
                    if (PushHome.getInstance().getConfig().getSettings().isSoundEnabled()) {
                        notification.defaults |= Notification.DEFAULT_SOUND;
                    }
                    if (PushHome.getInstance().getConfig().getSettings().isVibrateEnabled()) {
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                    }
                }
            }

            /// 设置通知的事件消息
            final Class<?> classType = notification.getClass();
            try {
                final Method method = classType.getDeclaredMethod("setLatestEventInfo", Context.class,
                        CharSequence.class, CharSequence.class, PendingIntent.class);
                method.invoke(notification, AppContext.getApplication(), strTitle, strMessage, resultIntent);
            } catch (Exception e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
        } else if (sdkVersion >= Build.VERSION_CODES.O) {
            // From API 26 a notification needs a channel. Creating an existing channel id again
            // does not add a second one. With IMPORTANCE_LOW and no defaults set, this branch
            // plays no sound.
            final NotificationChannel channel = new NotificationChannel("my_channel_01", "我是渠道名字", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            notification = new Notification.Builder(AppContext.getApplication()).setChannelId("my_channel_01")
                    .setAutoCancel(true).setContentTitle(strTitle).setContentText(strMessage)
                    .setContentIntent(resultIntent).setWhen(System.currentTimeMillis()).setSmallIcon(logoId).build();
        } else {
            final Notification.Builder notificationBuilder = new Notification.Builder(AppContext.getApplication());
            if (System.currentTimeMillis() - lastNotifyTime > 10000) {
                lastNotifyTime = System.currentTimeMillis();
                if (PushHome.getInstance().getConfig().getSettings() != null) {
                    if (PushHome.getInstance().getConfig().getSettings().isSoundEnabled()) {
                        notification.defaults |= Notification.DEFAULT_SOUND;
                    }
                    if (PushHome.getInstance().getConfig().getSettings().isVibrateEnabled()) {
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                    }
                    if (PushHome.getInstance().getConfig().getSettings().isSoundEnabled() && PushHome.getInstance().getConfig().getSettings().isVibrateEnabled()) {
                        // The builder gets defaults only when both sound and vibration are
                        // enabled.
                        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                    }
                }
            }

            notificationBuilder.setAutoCancel(true).setContentTitle(strTitle).setContentText(strMessage)
                    .setContentIntent(resultIntent).setSmallIcon(logoId).setWhen(System.currentTimeMillis());
            notification = notificationBuilder.build();
        }
        try {
            // A failure to post is only logged; the badge update still runs.
            notificationManager.notify(nRandom, notification);
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        updateBadge(strTitle, strMessage, strType, strAtt, codeType, nbadge);
    }
}
