/*
 * Gates calls to StatisticAgent behind an enabled flag set in init, and maps message event types
 * to analytics handlers. Until init runs, mEnable is false, so every method returns early and
 * createMessageHandler returns null.
 */
package app.location;

import android.app.Application;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.thinkive.framework.message.IMessageHandler;

import java.util.HashMap;

import analytics.StatisticAgent;
import app.analytics5.DurationReportHandler;
import app.analytics5.EventAttributesHandler;
import app.analytics5.EventTrackHandler;
import app.analytics5.PageDurationHandler;
import app.analytics5.PageVisitHandler;
import app.analytics5.SessionIdHandler;
import app.analytics5.SubscribeInfoHandler;
import app.analytics5.WebCallbackHandler;

public class TkStatisticHelper {
	/**
	 * Written only by init.
	 */
	public static boolean mEnable;

	public static void init(@NonNull Application application) {
		// isAvailable returns true, so init always goes on to StatisticAgent.init.
		mEnable = isAvailable();
		if (!mEnable){
			Log.e("TkStatisticAgentHelper","TkStatisticAgent is not available");
			return ;
		}
		StatisticAgent.init(application);
	}


	public static void onEvent(String eventName,String id,String label,HashMap<String, String> eventAttributes){
		if (!mEnable){
			return;
		}
		StatisticAgent.onEvent(eventName,id,label,eventAttributes);

	}


	public static void onPageStart(String pageName){
		if (!mEnable){
			return;
		}
		// Page starts are sent as a page event.
		StatisticAgent.onPageEvent(pageName);
	}

	public static void flush(){
		if (!mEnable){
			return;
		}
		StatisticAgent.flush();
	}

	public static IMessageHandler createMessageHandler(int eventType){
		if (!mEnable){
			return null;
		}
		IMessageHandler handler = null;
		// Codes 50400 to 50408 each map to one handler except 50406; 50406 or any other code
		// leaves handler null.
		switch (eventType){
			case 50400:
				handler = new SubscribeInfoHandler();
				break;
			case 50401:
				handler = new WebCallbackHandler();
				break;
			case 50402:
				handler = new PageDurationHandler();
				break;
			case 50403:
				handler = new DurationReportHandler();
				break;
			case 50404:
				handler = new EventAttributesHandler();
				break;
			case 50405:
				handler = new EventTrackHandler();
				break;
			case 50407:
				handler = new SessionIdHandler();
				break;
			case 50408:
				handler = new PageVisitHandler();
				break;
		}
		return handler;
	}


	public static boolean isAvailable(){
		return true;
	}
}
