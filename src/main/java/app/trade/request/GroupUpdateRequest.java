/*
 * Asks the server which stock groups changed by sending a group id, its crc and, when present, the
 * total crc. It returns three lists of group names from the reply in a StringArrayConfig. onResult
 * parses the reply and passes the result to onUpdateResult, logging any exception instead.
 */
package app.trade.request;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.shared.ClientConfig;
import com.control.utils.addressManager.tztLinkThread;

import app.context.RequestContext;
import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.model5.StringArrayConfig;

public abstract class GroupUpdateRequest extends LinkRequest {

    public String totalCrc;
    public String groupId;
    public String crc;

    /**
     * Called first in addCommonParams, before this class's own fields are written.
     */
    public abstract void fillRequest(LinkRequest request) ;

    public GroupUpdateRequest(@NonNull RequestContext context) {
        this(51104, context, 0);
    }

    public GroupUpdateRequest(int action, @NonNull RequestContext context, int settings) {
        super(action, tztLinkThread.LinkType.INFO, context, settings);
    }

    @Override
    public void addCommonParams() {
        super.addCommonParams();
        try {
            // The hook runs first, so it can set groupId, crc and totalCrc before their values are
            // read below.
            fillRequest(this);
            SetString("mobile_code", ClientConfig.getInstance().mobileCode);
            SetString("group_id", this.groupId);
            SetString("crc", this.crc);
            // totalcrc is sent only when it is non-empty.
            if(!StringUtils.isEmpty(totalCrc))
            SetString("totalcrc", this.totalCrc);

        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    /**
     * Each reply field is split on |: updategroup fills names, deletegroup fills keys and
     * commongroup fills values. A missing field leaves its list unset.
     */
    public StringArrayConfig parseUpdates(LinkRequest response)throws Exception{


        StringArrayConfig rt=new StringArrayConfig();

        String updategroup = response.answer.GetString("updategroup");
        if (!StringUtils.isEmpty(updategroup))
            rt.setNames(StringUtils.split(updategroup, "|"));
        String deletegroup = response.answer.GetString("deletegroup");
        if (!StringUtils.isEmpty(deletegroup))
            rt.setKeys(StringUtils.split(deletegroup, "|"));
        String commongroup = response.answer.GetString("commongroup");
        if (!StringUtils.isEmpty(commongroup))
            rt.setValues(StringUtils.split(commongroup, "|"));

        return rt;
    }

    public abstract void onUpdateResult(LinkRequest response, StringArrayConfig result);

    @Override
    public void onResult(LinkRequest response) {

        try{

            onUpdateResult(response,parseUpdates(response));
        }catch (Exception e)
        {

            tztAjaxLog.e("errormessage", tztAjaxLog.getStackTraceString(e));
        }
    }

}
