/*
 * Registers the app with MiPushClient using an app id and key read from string resources found by
 * name through ResourceUtils. The constructor initializes AppContext first, because every later
 * step reads the application from it. It stores the id and key in static fields, which each new
 * instance overwrites. Registration runs only when isMainProcess finds a running process with this
 * pid whose name equals the package name.
 */
package app.push3;

import PrineVo.tztAjaxLog;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import app.codes.AppContext;
import app.codes.ResourceUtils;

public class MiPushStarter {

    public static String appId;
    public static String appKey;
    
	public MiPushStarter(Application application){
    	AppContext.init(application);
        appId = AppContext.getApplication().getResources().getString(ResourceUtils.getStringId(AppContext.getApplication(),"tzt_mipush_app_id"));
        appKey = AppContext.getApplication().getResources().getString(ResourceUtils.getStringId(AppContext.getApplication(),"tzt_mipush_app_key"));
        tztAjaxLog.e("TztPushTag", "tztMiStartPush->new tztMiStartPush");
        if (isMainProcess()) {
        	MiPushClient.registerPush(AppContext.getApplication(), appId, appKey);
        }
    }

    /**
     * 判断当前是否为Push所在进程，以免多次初始化SDK。
     */
    public final boolean isMainProcess() {
		ActivityManager am = ((ActivityManager) AppContext.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am
				.getRunningAppProcesses();
		String mainProcess = AppContext.getApplication().getPackageName();
		// A null process list counts as not the main process, so registration is skipped.
		if (processInfos != null) {
			for (ActivityManager.RunningAppProcessInfo info : processInfos) {
				if (info.pid == Process.myPid() && mainProcess.equals(info.processName)) {
					return true;
				}
			}
		}
		return false;
	}
    
}
