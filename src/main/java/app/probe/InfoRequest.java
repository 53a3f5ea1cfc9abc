/*
 * Builds the report sent to "/nopoint/info", which carries the sender fields, an mdcode, the
 * caller-supplied events string, and version and time fields. The answer is ignored.
 */
package app.probe;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import java.util.Date;

import app.context.RequestContext;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.util.KeyBlob;
import app.codes.StringUtils;

/**
 * 上报信息
 */
public abstract class InfoRequest extends LinkRequest
{
	/**
	 * This is read when addCommonParams builds the request, so it must be set before then. By
	 * default an empty string is sent.
	 */
	public String events = "";

	public InfoRequest(@NonNull RequestContext session)
	{
		this(50000, session, 0);
	}

	@Override
	public void addCommonParams()
	{
		try
		{
			SetString("CFrom", AppContext.session.getCFrom());
			SetString("TFrom", AppContext.session.getTFrom());
			SetString("path", "/nopoint/info");
			// mdcode comes from the app listener when that is non-empty, and otherwise from
			// KeyBlob.
			if (StringUtils.isEmpty(AppContext.getInstance().getListener().getMdCode()))
			{
				SetString("mdcode", KeyBlob.getInstance().getMdCode());
			}
			else
			{
				SetString("mdcode", AppContext.getInstance().getListener().getMdCode());
			}
			SetString("events", events);
			// 应用基本信息 datatime version ...
			SetString("DataVersion", AppContext.session.getVersionName());
			// Date.toString gives the device's local time as default-format text, not as a number.
			SetString("DateTime", new Date().toString());
			SetString("ClientVersion", AppContext.session.getVersionName());// 版本号
			SetString("BuildNo", "57138");// 构建号

		}
		catch (Exception e)
		{
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
	}

	public InfoRequest(int iSend, @NonNull RequestContext session, int HttpType)
	{
		super(iSend, tztLinkThread.LinkType.INFO, session, HttpType);
	}

	/**
	 * The answer is deliberately not read for this request.
	 */
	@Override
	public void onResult(LinkRequest request)
	{
	}
}
