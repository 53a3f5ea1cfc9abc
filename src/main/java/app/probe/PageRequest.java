/*
 * Reports a page view to "/page" with its size, id, parameters and screenshot plus the device's
 * mdcode. Subclasses fill the public fields before the request is built, then receive the answer's
 * message through onResult.
 */
package app.probe;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.context.RequestContext;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.util.KeyBlob;
import app.codes.StringUtils;

import org.json.JSONObject;

/**
 * 上报界面（点击界面）
 * @写法： 首先SetString参数
 *       然后onResult回调返回
 */
public abstract class PageRequest extends LinkRequest
{
	/**
	 * These fields are read only in addCommonParams, so assign them before that runs.
	 */
	public int width;
	public int height;
	public String pageId;
	public String paras;
	public String screenshot;

	public PageRequest(@NonNull RequestContext session)
	{
		this(50000, session, 0);
	}

	public PageRequest(int iSend, @NonNull RequestContext session, int HttpType)
	{
		super(iSend, tztLinkThread.LinkType.INFO, session, HttpType);
	}

	/**
	 * The only call passes isSuc as true. When BinData cannot be read as JSON, the error is logged
	 * and no callback runs.
	 */
	public abstract void onResult(boolean isSuc, String message);

	@Override
	public void onResult(LinkRequest request)
	{
		try
		{
			String binData = request.answer.GetString("BinData");
			JSONObject jobjbindata = new JSONObject(binData);
			String message = jobjbindata.optString("message");
			onResult(true, message);
		}
		catch (Exception e1)
		{
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e1));
		}
	}

	@Override
	public void addCommonParams()
	{
		try
		{
			SetString("CFrom", AppContext.session.getCFrom());
			SetString("TFrom", AppContext.session.getTFrom());
			SetString("path", "/page");
			SetString("width", width + "");
			SetString("height", height + "");
			// Concatenation turns a null pageId into the text "null", while paras and screenshot
			// are passed as they are.
			SetString("pageid", pageId + "");
			SetString("paras", paras);
			SetString("screenshot", screenshot);
			// The listener's mdcode is used when non-empty, and otherwise KeyBlob's.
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
