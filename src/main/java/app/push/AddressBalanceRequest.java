/*
 * Sends a request over the JUNHENG link and uses the answer to point AddressManager's server
 * addresses at the servers it names. onResult first makes sure jhAddress exists when jh mode is
 * on. It then copies either a single Server value to every address kind or per-kind values with
 * ServerHQ_Name as fallback, stores ServerMR and an AB version, and sets the static addressLoaded
 * flag. The finally block applies the addresses to links and starts listening before any update
 * prompt is checked. Subclasses receive the outcome through handleResult, which is called last
 * with updateRequired.
 */
package app.push;

import PrineVo.tztAjaxLog;

import app.context.RequestContext;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

import app.dialog.ActionDialog;
import app.dialog.MessageDialog;

import com.control.shared.ClientConfig;
import com.control.utils.addressManager.AddressManager;
import com.control.utils.addressManager.tztLinkThread;

import java.lang.ref.SoftReference;

public abstract class AddressBalanceRequest extends LinkRequest
{
    /**
     * A soft reference lets the Activity be collected while the request is pending, so the update
     * dialog appears only if get() still returns it.
     */
    public SoftReference<Activity> activityRef;

    /**
     * Set in onResult when UpdateSign is 1 or 2, then handed to handleResult.
     */
    public boolean updateRequired = false;

    /**
     * Static and shared by every request. It is set only when the first try block in onResult
     * reaches its end, and HqPushManager reads it to decide whether to rebalance.
     */
    public static boolean addressLoaded;

    /**
     * Delegates with a delay of 0, then keeps the Activity for the update dialog.
     */
    public AddressBalanceRequest( Activity activity, @NonNull RequestContext host ) {
        this(host, 0);
        activityRef = new SoftReference<>(activity);
    }

    /**
     * The name is forwarded only when the session's report setting is on; otherwise it is dropped.
     */
    public void reportServer(String server){
        if (AppContext.session.isReportServerName()) {
            AddressManager.getInstance().hqAddress.setServerName(server);
        }
    }

    @Override
    public void onResult(LinkRequest result) {//请求回调函数
        try {
            if (AppContext.session.isJhEnabled()) {
                if (AddressManager.getInstance().jhAddress == null)
                    AddressManager.getInstance().initAddresses();
            }

            // If initialisation still left jhAddress null, the method returns here. addressLoaded
            // stays false. The finally block still applies addresses and starts listening, but the
            // update check and handleResult after it never run.
            if (AppContext.session.isJhEnabled()) {
                if (AddressManager.getInstance().jhAddress == null)
                    return;
            }
            int errorNo = answer.GetInt("ErrorNo");
            String tszh = answer.GetString("Server");
            // A non-negative ErrorNo with a non-empty Server means one server for every kind. For
            // example, ErrorNo 0 with Server "a" sends "a" to the hq, jy and zx setters and to all
            // three level-2 setters, whatever the level-2 session flags are.
            if (errorNo >= 0 && tszh != null && tszh.length() > 0) {
                if (!StringUtils.isEmpty(tszh))
                {
                    AddressManager.getInstance().changeHqAddress(tszh, true);
                    AddressManager.getInstance().changeJyAddress(tszh, true);  //增加交易的设置
                    AddressManager.getInstance().changeZxAddress(tszh, true);  // 增加资讯的设置

                    AddressManager.getInstance().changeHqLevel2Address( tszh, true );
                    AddressManager.getInstance().changeHqLevel2ShAddress( tszh, true );
                    AddressManager.getInstance().changeHqLevel2SzAddress( tszh, true );
                }

                tztAjaxLog.e("RefreshAddress", "GetBalanced:Server=" + tszh);
            } else {

                // This branch also runs when ErrorNo is negative. ServerHQ is applied without a
                // fallback, while jy, zx and the enabled level-2 kinds fall back to ServerHQ_Name
                // when their own key is empty.
                String tsHqzh = answer.GetString("ServerHQ");

                if (!StringUtils.isEmpty(tsHqzh)) {
                    AddressManager.getInstance().changeHqAddress(tsHqzh, true);
                }

                String ServerHQ_Name = answer.GetString("ServerHQ_Name");

                if( !TextUtils.isEmpty(ServerHQ_Name))
                     reportServer(ServerHQ_Name);

                String tsHqjy = answer.GetString("ServerJY");

                // Worked case: an empty ServerJY with ServerHQ_Name "n" ends in
                // changeJyAddress("n"); if both are empty, the jy address is left alone.
                if( StringUtils.isEmpty(tsHqjy) ) {
                    tsHqjy = ServerHQ_Name;
                }

                if (!StringUtils.isEmpty(tsHqjy))  //增加交易的设置
                {
                    AddressManager.getInstance().changeJyAddress(tsHqjy, true);
                }
                String tsHqzx = answer.GetString("ServerZX");

                if( StringUtils.isEmpty(tsHqzx) ) {
                    tsHqzx = ServerHQ_Name;
                }

                if (!StringUtils.isEmpty(tsHqzx))  // 增加资讯的设置
                {
                    AddressManager.getInstance().changeZxAddress(tsHqzx, true);
                }

                // Here the level-2 addresses change only when their session flag is on, unlike the
                // single-Server path above.
                if (AppContext.session.isHqLevel2Enabled())
                {
                    String ServerHQL2 = answer.GetString("ServerHQL2");
                    if( StringUtils.isEmpty(ServerHQL2) ) {
                        ServerHQL2 = ServerHQ_Name;
                    }

                    if (!StringUtils.isEmpty(ServerHQL2)) {
                        AddressManager.getInstance().changeHqLevel2Address( ServerHQL2, true );
                    }
                }
                if (AppContext.session.isHqLevel2ShEnabled()) {
                    String ServerHQSHL2 = answer.GetString("ServerHQSHL2");
                    if( StringUtils.isEmpty(ServerHQSHL2) ) {
                        ServerHQSHL2 = ServerHQ_Name;
                    }

                    if (!StringUtils.isEmpty(ServerHQSHL2)) {
                        AddressManager.getInstance().changeHqLevel2ShAddress( ServerHQSHL2, true );
                    }
                }

                if (AppContext.session.isHqLevel2SzEnabled()) {
                    String ServerHQSZL2 = answer.GetString("ServerHQSZL2");
                    if( StringUtils.isEmpty(ServerHQSZL2) ) {
                        ServerHQSZL2 = ServerHQ_Name;
                    }

                    if (!StringUtils.isEmpty(ServerHQSZL2))
                        AddressManager.getInstance().changeHqLevel2SzAddress( ServerHQSZL2, true );
                }
            }

            // ServerMR is gated by the same ErrorNo test. It replaces both the current address and
            // the address list of jhAddress before update() is called.
            tszh = answer.GetString("ServerMR");
            if (errorNo >= 0 && tszh != null && tszh.length() > 0) {
                AddressManager.getInstance().jhAddress.currentAddress = tszh;
                AddressManager.getInstance().jhAddress.addresses = tszh;
                AddressManager.getInstance().jhAddress.update();

                tztAjaxLog.e("RefreshAddress", "GetBalanced:ServerMR=" + tszh);
            }


            // Stored only while AB testing is on; addCommonParams sends it back on later requests.
            if (AppContext.session.settings.abTest.isOpen())
            {
                String abVersion = answer.GetString("mABVersion");
                if( errorNo >= 0 && abVersion != null && abVersion.length() > 0 ) {
                    AddressManager.getInstance().abVersion = abVersion;
                }
            }
            // Reached only when nothing above threw or returned.
            addressLoaded = true;
          }
        catch(Exception ex) {
            // Errors are only logged; the finally block still runs before the update check.
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
        }finally
        {
            //而这个开始监听，是放在finnaly最后被执行。
            AddressManager.getInstance().applyAddressesToLinks(null);
            // Listening starts after applyAddressesToLinks, even when the answer could not be
            // read.
            tztLinkThread.startListening(tztLinkThread.LinkType.JUNHENG);//开始监听socket
        }
        //增加处理是否需要升级
        try {
            String UpdateSign = answer.GetString("UpdateSign");
            boolean isNeetUpdate = false;
            // Any non-empty UpdateSign asks for a dialog, but only 1 and 2 set updateRequired.
            if (UpdateSign != null && UpdateSign.length() > 0) {
                isNeetUpdate = true;
            }
            if (UpdateSign.equals("1") || UpdateSign.equals("2")) {
                updateRequired = true;
            }

            if (isNeetUpdate) {
                final String addr = answer.GetString("UpdateAddr");
                final String message = answer.GetString("ErrorMessage");
                // Maps 1 to 0 and 2 to 1; any other non-empty sign gives -1, for which run() shows
                // nothing.
                final int updateSign = UpdateSign.equals("1") ? 0: UpdateSign.equals("2") ? 1 : -1;//0可取消,1不可取消
                final ActionDialog actionDialog = new ActionDialog();
                // If the reference is null or the Activity was collected, no dialog appears, but
                // handleResult still runs.
                if(activityRef != null && activityRef.get() != null )
                    activityRef.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (updateSign == 0) {
                                MessageDialog.ButtonStyle alertStyle = new MessageDialog.ButtonStyle(addr, false, "升级", "取消");
                                actionDialog.build(activityRef.get(), result.view.get(), 2906, ResourceUtils.getStringValue(AppContext.getApplication(), "tztupdatedialogtitle"), message, updateSign, alertStyle);
                                actionDialog.show();
                            } else if (updateSign == 1) {
                                MessageDialog.ButtonStyle alertStyle = new MessageDialog.ButtonStyle(addr, false, "升级", "");
                                // This dialog kind also clears the shared ClientConfig
                                // allowContinue flag and gets an empty second button label.
                                ClientConfig.getInstance().allowContinue = false;
                                actionDialog.build(activityRef.get(), result.view.get(), 2905, ResourceUtils.getStringValue(AppContext.getApplication(), "tztupdatedialogtitle"), message, updateSign, alertStyle);
                                actionDialog.show();
                            }
                        }
                    });
            }
        } catch (Exception ex)
        {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
        }

        // Runs even when the update block failed, but not after the early return in the first try.
        handleResult(result,updateRequired);
    }

    /**
     * Empty override, so link errors for this request produce no display.
     */
    @Override
    public void showLinkError(LinkRequest result) {
    }


    @Override
    public void addCommonParams() {
        // Base params go first, then the version, type 1, empty Net and Provider, and, while AB
        // testing is on, the stored AB version or "0" when none is stored.
        super.addCommonParams();

        try {
            SetString("Version",AppContext.session.getVersionName());
            SetString("type", "1");
            SetString("Net", "");
            SetString("Provider", "");

            if( AppContext.session.settings.abTest.isOpen() )
            {
                SetString("mABVersion", StringUtils.isEmpty(AddressManager.getInstance().abVersion)
                        ? "0" : AddressManager.getInstance().abVersion);
            }

            // Set last, so it is skipped if any SetString above throws.
            IsRetry = true;
        }catch(Exception ex){
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
        }
    }

    /**
     * Passes 2, the JUNHENG link type and the delay to LinkRequest; the Activity constructor uses
     * a delay of 0.
     */
    public AddressBalanceRequest( @NonNull RequestContext host, int delayMillis )
    {
        super(2,
                tztLinkThread.LinkType.JUNHENG, host, delayMillis);
    }

    /**
     * Called at the end of onResult with the update flag; the anonymous subclass in HqPushManager
     * leaves it empty.
     */
    public abstract void handleResult(LinkRequest result, boolean isRequired);
}
