/*
 * Chooses and starts a push channel for this device and keeps the registration state in
 * process-wide static fields. On construction it makes sure the app session exists, restores the
 * saved unique ID, vendor account and token, reads the push settings and detects the phone vendor
 * from build strings and ROM properties. startPush stops the message service, registers with the
 * vendor service when the phone type and retry count allow, and then starts the message service.
 * checkHeartbeat and onPhoneTypeChanged call back into startPush, which only runs after
 * setStarted(false) has cleared the started flag.
 */
package app.push2;

import PrineVo.tztAjaxLog;

import TelneTia.CallBackInterface;
import TelneTia.HS2013;
import TelneTia.Request;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralterex.tztpush.tztMsgService;
import com.control.shared.ClientConfig;
import com.control.tools.tztEventBusEvent;
import com.control.utils.addressManager.tztLinkThread;
import com.control.widget.relativeLayout.tztRelativeLayout;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

import model2.AppInitializer;

import app.account.HttpMessage;
import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.push.store.AccountStore;
import app.push.store.PushConfig;
import app.push3.MiPushStarter;
import app.reader.ConfigReader;

/**
 * Normally reached through getInstance; the constructor does all setup work, so creating an
 * instance touches the session, the saved record and the registrar.
 */
public class PushHome {

    /// 唯一编号
    public static String uniqueId = "";

    /// 小米推送账号
    public static String account = "";

    /// 华为推送 token
    public static String token = "";

    /// 检测唯一号是否正确
    public boolean bCheckUniqueIDIsOK = false;

    /**
     * Built in the constructor from the session's push settings; the constructor and startPush
     * read the push-enabled switch from it.
     */
    public PushConfig pushConfig;

    public PushNotifier notifier = new PushNotifier();

    public PushManager registrar = new PushManager();
    /**
     * Assigned only by getInstance, never by the constructor.
     */
    public static PushHome instance;


    /// 当前手机支持的第三方消息推送
    /// 0：其他
    /// 1：华为推送
    /// 2：小米推送
    public int phoneType = 0;
    /**
     * Filled by detectPhoneType; while it is empty the constructor runs detection.
     */
    public String phoneModel = "";
    public final String version = "2.01.010.v40.001";
    /**
     * Guard for startPush: set true as soon as a start begins and cleared only through
     * setStarted(false).
     */
    public boolean pushStarted = false;

    public PushHome() {
        tztAjaxLog.e("TztStartUp", "tztPushHome");

        // The session must exist before the settings and config reads below, so a missing session
        // is initialised first and an event is posted on the default bus.
        if (AppContext.session == null) {
            new AppInitializer(AppContext.getApplication());
            org.greenrobot.eventbus.EventBus.getDefault().post(new tztEventBusEvent(
                    tztEventBusEvent.tztEventType.EventType_SetBaseCallTopCallBack,
                    "", ""));
        }

        /// 恢复之前保存的唯一识别号
        if (StringUtils.isEmpty(uniqueId)) {
            // The static fields outlive any one instance, so the saved record is read only while
            // the unique ID is still empty.
            loadAccount();
        }

        registrar.restoreSupportTypes();

        pushConfig = new PushConfig(AppContext.session.dataService.config.getPushSettings());

        /// 尝试获取手机类型
        if (StringUtils.isEmpty(phoneModel)) {
            detectPhoneType();
        }

        notifier = new PushNotifier();

        // Only with push enabled and a known unique ID is the registrar called, here with empty
        // vendor credentials and type -1.
        if (pushConfig.getSettings().isPushEnabled() && !StringUtils.isEmpty(uniqueId)) {
            registrar.setPushUniqueIdToken("", "", "", -1,
                    "", true);
        }
        tztAjaxLog.e("TztPushTag", "mCheckUniqueIDIsOK=" + bCheckUniqueIDIsOK);
    }


    public static PushHome getInstance() {
        if (instance == null) {
            instance = new PushHome();
        }
        return instance;
    }


    public boolean isHuawei() {
        return phoneType == 1;
    }

    public boolean isXiaomi() {
        return phoneType == 2;
    }

    /**
     * Sends request 44801 to the push server; both callbacks are empty, so the answer and any
     * error are ignored. A mobile report sends the client mobile code with account type "2";
     * otherwise it sends the message's account number with type "1", or an empty account when the
     * message is null.
     */
    public static void reportAccount(HttpMessage m, boolean isMobile) {
        final Request reqSign = new Request(
                tztLinkThread.getLink(AppContext.session.dataService.config.getPushServer()),
                44801, new CallBackInterface() {
            @Override
            public void OnAns(Object caller, HS2013 a2013, HS2013 s2013) {
            }

            @Override
            public void OnError(Object caller, HS2013 a2013, String errortext) {
            }
        });

        reqSign.SetString("account",
                isMobile ? ClientConfig.getInstance().mobileCode :
                        m == null ? "" : m.accountNo);
        reqSign.SetString("accounttype", isMobile ? "2" : "1");
        reqSign.SetString("uniqueid", uniqueId);
        reqSign.SetString("tfrom", AppContext.session.getTFrom());
        reqSign.SetString("version", AppContext.session.getVersionName());
        reqSign.SetString("khbranch", m == null ? "" : m.referer);
        reqSign.SetString("MobileCode", ClientConfig.getInstance().mobileCode);
        reqSign.SendReq();
    }


    /**
     * A missing record leaves all four fields unchanged. A stored unique ID longer than 64
     * characters is dropped, so a 65-character value becomes empty, and startPush then does
     * nothing until a new ID is set.
     */
    public void loadAccount() {
        AccountStore.AccountRecord ac = new AccountStore().load(AppContext.getApplication());
        if (ac != null) {
            uniqueId = ac.getUniqueId();
            if (uniqueId.length() > 64) {
                uniqueId = "";
            }
            account = ac.getAccount();
            token = ac.getToken();
            bCheckUniqueIDIsOK = ac.isChecked();
        }
    }

    /**
     * Writes the unique ID, account, token and check flag as one record; loadAccount reads the
     * same four values back.
     */
    public void saveAccount() {
        AccountStore accountStore = new AccountStore();
        AccountStore.AccountRecord accountRecord = accountStore
                .new AccountRecord(uniqueId, account, token, bCheckUniqueIDIsOK);
        accountStore.save(AppContext.getApplication(), accountRecord);
    }

    /**
     * Returns null when the app context has no listener.
     */
    public tztRelativeLayout getLayout() {
        if (AppContext.getInstance().getListener() != null) {
            return AppContext.getInstance().getListener().getTopBodyLayout();
        } else {
            return null;
        }
    }

    public PushNotifier getNotifier() {
        return notifier;
    }

    public int getPhoneType() {
        return phoneType;
    }

    /**
     * The result depends only on the phone type and that vendor's credential: Xiaomi with a
     * non-empty account or Huawei with a non-empty token gives 42004, and every other case gives
     * 20250.
     */
    public int getErrorCode() {
        if (isXiaomi()) {
            if (!StringUtils.isEmpty(account)) {
                return 42004;
            } else {
                return 20250;
            }
        } else if (isHuawei()) {
            if (!StringUtils.isEmpty(token)) {
                return 42004;
            } else {
                return 20250;
            }
        } else {
            return 20250;
        }
    }

    /**
     * Works through the phoneModel and phoneType fields; the return value is always null. Any
     * exception, including a missing session, is logged and leaves phoneType unchanged. When
     * detection runs, it also clears the started flag and the registrar's registered flag.
     */
    public String detectPhoneType() {
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) AppContext.getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephonyManager) {
                /// 手机型号
                phoneModel = Build.MODEL;
                phoneModel += "," + Build.ID;
                phoneModel += "," + Build.DISPLAY;
                phoneModel += "," + Build.PRODUCT;
                phoneModel += "," + Build.FINGERPRINT;
                tztAjaxLog.e("TztPushTag", "TztPushMsg>>phonekind=" + phoneModel);
                if (phoneModel != null) {
                    setStarted(false);

                    phoneModel = phoneModel.toUpperCase();

                    // The check runs on the uppercased model, ID, display, product and fingerprint
                    // joined by commas. "MI" matches only as a separate word (or as "REDMI") in that
                    // string, and the first branch wins whenever its config flag is on.
                    if (AppContext.session.dataService.config.isXiaomiPushEnabled()
                            && (RomChecker.isMiui() || phoneModel.contains("XIAOMI") || phoneModel.contains("HONGMI")
                            || phoneModel.matches(".*\\b(RED)?MI\\b.*"))) {
                        phoneType = 2;  //xiao mi
                    } else if (AppContext.session.dataService.config.isHuaweiPushEnabled()
                            && (RomChecker.isEmui() || phoneModel.contains("HUAWEI")
                            || phoneModel.contains("HW") || phoneModel.contains("PLK") || phoneModel.contains("EMUI"))) {
                        phoneType = 1;  //hua-wei
                    } else {
                        phoneType = 0;
                    }
                    tztAjaxLog.e("TztPushTag", "TztPushMsg getTelephonyManagerInfo.nNowPhoneType=" + phoneType);
                }
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        return null;
    }


    /**
     * Amounts to: the credential is set, or fewer than five attempts were made. With an empty
     * account and retryCount 4 it returns true; at retryCount 5 it returns false, and startPush
     * stops trying vendor registration. Phone type 0 always returns false.
     */
    public final boolean needsRegister() {
        if (isXiaomi()) {
            boolean needsRegisterXM = !StringUtils.isEmpty(account)
                    || (StringUtils.isEmpty(account) && retryCount < 5);
            return needsRegisterXM;
        } else if (isHuawei()) {
            boolean needsRegisterHW = !StringUtils.isEmpty(token)
                    || (StringUtils.isEmpty(token) && retryCount < 5);
            return needsRegisterHW;
        } else {
            return false;
        }
    }


    public void resetPhoneType() {
        this.phoneType = 0;
    }

    public PushConfig getConfig() {
        return pushConfig;
    }

    /**
     * Called once for each vendor registration attempt in startPush; nothing here resets the
     * count.
     */
    public final void incrementRetry() {
        retryCount++;
    }

    /**
     * HmsInstanceId.getToken blocks. On failure token keeps its previous value.
     */
    public final void fetchHuaweiToken(final Context context) {
        // The app ID comes from the context's config under client/app_id and is requested with the
        // "HCM" scope.
        String appId = ConfigReader.fromContext(context).getString("client/app_id");
        try {
            token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
        } catch (ApiException e) {
            Log.e("TztPushTag", "Huawei getToken failed, ", e);
        }
        if (!TextUtils.isEmpty(token)) {
            Log.i("TztPushTag", "Huawei get token:" + token);
        }
    }


    /**
     * Uses a fresh PushManager instead of the shared registrar, passing type 1 and the current
     * token.
     */
    public void registerHuawei() {
        new PushManager().setPushUniqueIdToken("", "", "", 1,
                token, true);
    }

    /**
     * The app ID, key and secret are string resources looked up by name, then passed to a fresh
     * PushManager with type 2 and the current account.
     */
    public void registerXiaomi() {
        String miAppId = AppContext.getApplication().getResources().
                getString(ResourceUtils.getStringId(AppContext.getApplication(),
                        "tzt_mipush_app_id"));
        String miAppKey = AppContext.getApplication().getResources().
                getString(ResourceUtils.getStringId(AppContext.getApplication(),
                        "tzt_mipush_app_key"));
        String miAppSecret = AppContext.getApplication().getResources().
                getString(ResourceUtils.getStringId(AppContext.getApplication(),
                        "tzt_mipush_app_secret"));
        new PushManager().setPushUniqueIdToken(miAppId, miAppKey, miAppSecret,
                2, account, true);
    }


    /// 注册尝试次数
    public int retryCount = 0;


    /**
     * Clearing the flag also marks the registrar as unregistered, so the next checkHeartbeat
     * restarts push.
     */
    public void setStarted(boolean isStartup) {
        pushStarted = isStartup;
        if (!isStartup) {
            registrar.registered = false;
        }
    }

    /**
     * Detects the vendor again and restarts push only when the detected type differs from the
     * given one. Detection itself clears the started flag, so a later startPush can still run when
     * no restart happens here.
     */
    public void onPhoneTypeChanged(int type) {
        boolean isNecessary = true;
        detectPhoneType();
        if(type == getPhoneType()){
            isNecessary = false;

        }
        if(isNecessary){
            setStarted(false);
            startPush();
        }
    }

    /**
     * A lost registration restarts push. When registered, Xiaomi phones rerun the Mi push starter
     * and Huawei phones refresh the token. Other phones send a heartbeat to the message service,
     * or restart push when no service instance exists.
     */
    public void checkHeartbeat() {
        if(!registrar.registered){
            setStarted(false);
            startPush();
        }else{
            if (isXiaomi()) {
                new MiPushStarter(AppContext.getApplication());
            } else if (isHuawei()) {
                fetchHuaweiToken(AppContext.getApplication());
            } else {
                if(tztMsgService.getInstance() != null){
                    tztMsgService.getInstance()
                            .sendHeartbeat("sendMsgServiceHeart()");
                }else{
                    setStarted(false);
                    startPush();
                }
            }
        }
    }

    /**
     * Runs only with push enabled, a non-empty unique ID and the started flag clear. Setting the
     * flag first turns further calls into no-ops until setStarted(false).
     */
    public void startPush() {
        tztAjaxLog.e("TztPushTag", "TztPushMsg tztPushHome.gointo StartMsgService()");

        if (pushConfig.getSettings().isPushEnabled() && !StringUtils.isEmpty(uniqueId)) {
            tztAjaxLog.e("TztPushTag", "nNowPhoneType:" + phoneType + ";bPushStarted=" + pushStarted);
            if (phoneType >= 0 && !pushStarted) {
                pushStarted = true;
                // Stopping the service first means each path below ends with one fresh start of
                // the message service.
                stopMsgService();// 1、首先停止消息服务

                if (isXiaomi() && needsRegister()) {
                    new MiPushStarter(AppContext.getApplication());
                    // Xiaomi registration happens only once an account is known, but the attempt
                    // is counted either way.
                    if (!StringUtils.isEmpty(account)) {
                        registerXiaomi();
                    }
                    incrementRetry();
                    startMsgService();
                } else if (isHuawei() && needsRegister()) {

                    fetchHuaweiToken(AppContext.getApplication());
                    // Huawei registration happens only once a token was obtained, but the attempt
                    // is counted either way.
                    if (!StringUtils.isEmpty(token)) {
                        registerHuawei();
                    }
                    incrementRetry();
                    startMsgService();
                } else {
                    // Phone type 0, or a vendor phone past its retry limit with no credential,
                    // only gets the message service.
                    startMsgService();
                }
            }
            tztAjaxLog.e("TztPushTag", "TztPushMsg tztPushHome.StartedMsgService()" + phoneType);
        }
    }

    /**
     * Starts the service by class through the application context, without checking whether it is
     * already running.
     */
    public final void startMsgService() {
        final Intent serviceIntent = new Intent();
        serviceIntent.setClass(AppContext.getApplication(), tztMsgService.class);
        AppContext.getApplication().startService(serviceIntent);
    }

    /**
     * stopService is called only when the service reports a live instance; the log line is written
     * in every case.
     */
    public void stopMsgService() {
        if (!isXiaomi()) {
            isHuawei();
        }
        if (tztMsgService.getInstance() != null) {
            // Stops the running service through the system when an instance exists.
            AppContext.getApplication().stopService(
                    new Intent(AppContext.getApplication(), tztMsgService.class));
        }
        tztAjaxLog.e("TztPushTag", "TztPushMsg tztPushHome.stopMsgService()");
    }
}
