/*
 * Registers the device's push token with the server through request 44805 and reacts to the
 * answer. A bad unique id clears the stored ids and requests a new one. A server list of supported
 * push types is saved, turned into a type mask and passed to PushHome. restoreSupportTypes
 * rebuilds the mask from the saved list. resetPushSetting restarts push when no type list arrives
 * and the phone type no longer matches the pushtype that was sent. The registered flag is set on
 * the first answer.
 */
package app.push2;

import PrineVo.tztAjaxLog;

import TelneTia.CallBackInterface;
import TelneTia.HS2013;
import TelneTia.NameValue;
import TelneTia.Request;

import app.codes.AppContext;
import app.codes.ConfigManager2;
import app.codes.StringUtils;

import com.control.utils.addressManager.tztLinkThread;

import java.util.Iterator;
import java.util.Map;

import storage.SupportTypeQuery;

public class PushManager {
    /**
     * Set to true once any answer to the token registration arrives, whatever its error number.
     */
    public boolean registered = false;

    /*
     * Store support types, used to init later
     */
    public void storeSupportTypes(String supportTypes) {
        SupportTypeQuery mQuery = new SupportTypeQuery();
        SupportTypeQuery.SupportTypeResult result = mQuery.new SupportTypeResult(supportTypes);
        mQuery.save(AppContext.getApplication(), result);
    }

    /*
     * restore stored support types
     */
    public void restoreSupportTypes() {
        SupportTypeQuery.SupportTypeResult result = new SupportTypeQuery().load(AppContext.getApplication());
        // Nothing is applied when no list was saved or the saved list is empty, so the current
        // mask stays as it is.
        if (result != null && !StringUtils.isEmpty(result.getSupportTypes())) {
            initSupportPushType(result.getSupportTypes());
        }
    }

    /**
     * 根据服务器返回的类型列表设置推送类型掩码，每种类型占一位，高字节固定为0xff
     * 
     * @param supportTypes
     */
    public void initSupportPushType(String supportTypes) {
        tztAjaxLog.e("TztPushTag", "TztPushMsg initSupportMsgPushType.supportpushtype=" + supportTypes);
        if (StringUtils.isEmpty(supportTypes))
            return;

        // Each type sets one hex digit. A list without "1" still sets the lowest digit, giving
        // 0xff000001. For example, "13" gives 0xff000011 | 0xff001000 = 0xff001011.
        int value = 0xff000001;
        // The check is a substring match, so "12" counts as both type 1 and type 2.
        if (supportTypes.contains("1")) {
            value = 0xff000011;
        }

        if (supportTypes.contains("2")) {
            value |= 0xff000100;
        }

        if (supportTypes.contains("3")) {
            value |= 0xff001000;
        }

        if (supportTypes.contains("4")) {
            value |= 0xff010000;
        }

        AppContext.session.settings.pushConfig.setPushTypeMask(value);
    }

    /**
     * Push is restarted only when pushtype is non-negative and push is not disabled. The phone
     * type is reset and the started flag cleared first, so that startPush runs again.
     */
    public final void resetPushSetting(int pushtype) {
        //推送状态			
        if (pushtype >= 0 && !AppContext.session.settings.pushConfig.isPushDisabled()) {
            PushHome.getInstance().resetPhoneType();
            PushHome.getInstance().setStarted(false);
            PushHome.getInstance().startPush();
        }
    }

    /**
     * 向服务器注册推送的设备 token
     * 
     * @param pushtype
     * @param deviceTocken
     */
    public void setPushUniqueIdToken(final String pushaccount, final String pushkey, final String pushsecret, final int pushtype, final String deviceTocken, final boolean retry) {
        tztAjaxLog.e("TztStartUp", "setPushGuanLianUniqueIDToken");

        // The request uses the link type chosen in the push configuration.
        Request request = new Request(tztLinkThread.getLink(AppContext.session.settings.pushConfig.getLinkType()), 44805, new CallBackInterface() {
            @Override
            public void OnError(Object sendObject, HS2013 paramHS2013, String paramString) {
                int action = paramHS2013.GetInt("mAction", -1);
                tztAjaxLog.e("TztPushTag", "DealData:[" + action + "]" + paramString);
                // An error leads to exactly one more attempt, because the repeat call passes retry
                // as false.
                if (retry) {
                    setPushUniqueIdToken(pushaccount, pushkey, pushsecret, pushtype, deviceTocken, false);
                }
            }

            @Override
            public void OnAns(Object sendObject, HS2013 SendParam, HS2013 mRecvHS2013) {
                Iterator<Map.Entry<String, NameValue>> it = SendParam.mHS2013.entrySet().iterator();
                while (it.hasNext()) {
                    NameValue nvObj = it.next().getValue();
                    tztAjaxLog.e("TztPushTag", "SendData:" + nvObj.Name + "=" + new String(nvObj.Value));
                }
                it = mRecvHS2013.mHS2013.entrySet().iterator();
                while (it.hasNext()) {
                    NameValue nvObj = it.next().getValue();
                    tztAjaxLog.e("TztPushTag", "DealData:" + nvObj.Name + "=" + new String(nvObj.Value));
                }

                // The flag is set before the error number is checked, so a failed answer also
                // marks the device as registered.
                registered = true;

                mRecvHS2013.GetInt("Action");
                int nErrorNo = mRecvHS2013.GetInt("ErrorNo");

                int isbaduniq = mRecvHS2013.GetInt("isbaduniq");
                // A bad unique id clears the id, account and token and clears ConfigManager2. The
                // cleared state is saved, and a new client info request is sent to obtain a fresh
                // id.
                if (isbaduniq == 1) {
                    PushHome.uniqueId = "";
                    PushHome.account = "";
                    PushHome.token = "";
                    ConfigManager2.getInstance().clear();
                    PushHome.getInstance().saveAccount();
                    // The class is abstract, so an empty anonymous subclass is created here.
                    new ClientInfoRequest(null) {
                    }.doSend(true);
                }

                // Processing continues below only for negative error numbers.
                if (nErrorNo >= 0) {
                    return;
                }

                int laterphonetype = PushHome.getInstance().getPhoneType();
                String supportpushtypetemp = mRecvHS2013.GetString("pushtypelist");
                // A non-empty type list is saved for restoreSupportTypes and applied at once, and
                // then the phone type that was read before is reported to PushHome.
                if (!StringUtils.isEmpty(supportpushtypetemp)) {
                    storeSupportTypes(supportpushtypetemp);
                    initSupportPushType(supportpushtypetemp);

                    PushHome.getInstance().onPhoneTypeChanged(laterphonetype);
                } else {//重置推送状态
                    // Without a list, push is reset only if the phone type differs from the type
                    // that was just registered.
                    if (laterphonetype != pushtype)
                        resetPushSetting(pushtype);
                }
            }
        });

        request.SetString("uniqueid", PushHome.uniqueId);
        request.SetString("pushtype", "" + pushtype);
        request.SetString("devicetoken", deviceTocken);
        request.SetString("appid", pushaccount);
        request.SetString("appkey", pushkey);
        request.SetString("appsecret", pushsecret);
        request.SetString("packagename", AppContext.getApplication().getPackageName());//包名
        request.SetString("CFrom", AppContext.session.getCFrom());
        request.SetString("TFrom", AppContext.session.getTFrom());
        // Matches the retry argument, so the second attempt made from OnError is not retried by
        // the request either.
        request.IsRetry = retry;//重试
        request.SendReq();
        tztAjaxLog.e("TztPushTag", "AddrespPort:" + tztLinkThread.getLink(AppContext.session.settings.pushConfig.getLinkType()).getCurrAddressPort());
    }
}
