/*
 * Reacts to each broadcast it receives without checking the action. It starts push when
 * AppContext.session is null; otherwise it asks PushHome for a heartbeat check, but only when the
 * session's connection is up and PushHome has a config.
 */
package com.ralterex.tztpush;

import PrineVo.tztAjaxLog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.codes.AppContext;
import app.codes.SdkConfig;

import app.push2.PushHome;

public class tztBootCompletedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A null context or intent ends the call before anything is logged.
		if (context == null || intent == null)
			return;
		tztAjaxLog.e("TztPushMsg", "getAction() : " + intent.getAction());
		if (intent != null) {
			try {
				SdkConfig config = AppContext.session;
				if(config == null)
				{
					PushHome.getInstance().startPush();
				}
				else
				{
					// The inner catch logs a failure anywhere in the session, network or
					// connection chain, so it never reaches the outer handler.
					try {
						if( config != null && config.networkService.connection.isConnected() && PushHome.getInstance().getConfig() !=null)
						{
							PushHome.getInstance().checkHeartbeat();
						}
					}catch (Exception e) {
						tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
					}
				}

				
			} catch (Exception e) {
				tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
			}
		}

		return;
	}
}
