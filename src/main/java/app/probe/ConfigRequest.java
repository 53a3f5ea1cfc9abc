/*
 * Fetches the tracking configuration from "/nopoint/get_config". When the BinData JSON in the
 * answer carries configData, the code hands it to EventConfigManager to parse and store, then
 * passes the answer's isup flag to the subclass callback.
 */
package app.probe;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.context.RequestContext;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.StringUtils;

import org.json.JSONObject;

/**
 * 获取是否更新配置
 */
public abstract class ConfigRequest extends LinkRequest
{
	public ConfigRequest(@NonNull RequestContext session)
	{
		this(50001, session, 0);
	}

	public ConfigRequest(int iSend, @NonNull RequestContext session, int HttpType)
	{
		super(iSend, tztLinkThread.LinkType.INFO, session, HttpType);
	}

	/**
	 * The subclass callback receives the answer's isup flag, or false when reading or parsing the
	 * answer throws.
	 */
	public abstract void onResult(boolean isup);

	@Override
	public void onResult(LinkRequest request)
	{
		try
		{
			String binData = request.answer.GetString("BinData");
			JSONObject jobjbindata = new JSONObject(binData);
			boolean isup = jobjbindata.optBoolean("isup");
			boolean success = jobjbindata.optBoolean("success");
			String version = jobjbindata.optString("version");
			String configData = jobjbindata.optString("configData");
			// Parsing first makes the new page configs live at once. Saving stores the same text
			// so that loadConfig can restore it the next time EventConfigManager is constructed.
			if (!StringUtils.isEmpty(configData))
			{
				EventConfigManager.getInstance().parseConfig(configData);
				EventConfigManager.getInstance().saveConfig(AppContext.getApplication(), configData);
			}
			onResult(isup);
		}
		catch (Exception e1)
		{
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e1));
			// Any exception in the try block ends here with false, including one thrown by the
			// subclass's onResult(isup) after it has already been called.
			onResult(false);
		}
	}

	@Override
	public void addCommonParams()
	{
		try
		{
			SetString("CFrom", AppContext.session.getCFrom());
			SetString("TFrom", AppContext.session.getTFrom());
			SetString("path", "/nopoint/get_config");
			SetString("page", "-1");
			SetString("size", "-1");
		}
		catch (Exception e)
		{
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
	}
}
