/*
 * Sends the device's mdcode to "/nopoint/link" and passes the state and message from the answer's
 * BinData JSON to the subclass callback.
 */
package app.probe;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.context.RequestContext;
import app.codes.AppContext;
import app.util.KeyBlob;
import app.codes.StringUtils;

import org.json.JSONObject;

/**
 * 连接：上报mdcode
 */
public abstract class LinkRequest extends app.codes.LinkRequest
{
	public LinkRequest(@NonNull RequestContext session)
	{
		this(50000, session, 0);
	}

	public LinkRequest(int iSend, @NonNull RequestContext session, int HttpType)
	{
		super(iSend, tztLinkThread.LinkType.INFO, session, HttpType);
	}

	/**
	 * state is 0 when the answer lacks it, because that is optInt's default. It is also 0 when
	 * reading the answer throws, and then message is the exception's localized message, which may
	 * be null.
	 */
	public abstract void onResult(int state, String message);

	@Override
	public void onResult(app.codes.LinkRequest request)
	{
		try
		{
			String binData = request.answer.GetString("BinData");
			JSONObject jobjbindata = new JSONObject(binData);
			// For example, BinData {"state":1,"message":"ok"} results in onResult(1, "ok").
			int state = jobjbindata.optInt("state");
			String message = jobjbindata.optString("message");
			onResult(state, message);
		}
		catch (Exception e1)
		{
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e1));
			onResult(0, e1.getLocalizedMessage());
		}
	}

	@Override
	public void addCommonParams()
	{
		try
		{
			SetString("CFrom", AppContext.session.getCFrom());
			SetString("TFrom", AppContext.session.getTFrom());
			SetString("path", "/nopoint/link");
			// The listener's mdcode wins when it is non-empty, and otherwise KeyBlob supplies it.
			if (StringUtils.isEmpty(AppContext.getInstance().getListener().getMdCode()))
			{
				SetString("mdcode", KeyBlob.getInstance().getMdCode());
			}
			else
			{
				SetString("mdcode", AppContext.getInstance().getListener().getMdCode());
			}
		}
		catch (Exception e)
		{
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
	}
}
