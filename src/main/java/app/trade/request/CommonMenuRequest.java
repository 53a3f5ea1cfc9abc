/*
 * Requests the common quote menu on the HQ link by sending the version and CRC of the locally
 * stored menu info. The constructor loads the stored info into transferState, and addCommonParams
 * sends it. onResult writes the reply's version, CRC and error number back to storage. It stores
 * the menu Grid when it is long enough and hands a HqMenuStore to onMenuResult.
 */
package app.trade.request;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.shared.HqMenuInfoStore;
import com.control.shared.HqMenuInfoStore.HqMenuInfo;
import com.control.shared.HqMenuStore;
import com.control.shared.HqMenuStore.HqMenuContent;
import com.control.utils.addressManager.tztLinkThread;

import app.context.RequestContext;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.StringUtils;

public abstract class CommonMenuRequest extends LinkRequest {

    /**
     * Loaded at construction and updated in onResult, so one object carries the values sent and
     * then the values saved from the reply.
     */
    public HqMenuInfo transferState;

    public CommonMenuRequest(@NonNull RequestContext context) {
        this(context, 0);
    }

    public CommonMenuRequest(@NonNull RequestContext context, int settings) {
        super(20190, tztLinkThread.LinkType.HQ, context, settings);
        initState();
    }

    public final void initState() {
        transferState = new HqMenuInfoStore().getInfo();
    }

    @Override
    public void addCommonParams() {
        super.addCommonParams();

        try {

            if (transferState != null) {

                // When no info is stored, none of these three fields are sent.
                SetString("BankIndent", transferState.getVersion());
                SetString("Volume", transferState.getCrc());
                SetString("AccountType", "1");

            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    public abstract void onMenuResult(LinkRequest request, HqMenuStore menu);

    @Override
    public void onResult(LinkRequest response) {

        // The stored info is overwritten before the grid is checked, so it changes even when no
        // menu content gets saved.
        String BankIndent = response.answer.GetString("BankIndent");
        transferState.setVersion(BankIndent);
        String Volume = response.answer.GetString("Volume");
        transferState.setCrc(Volume);
        transferState.setCount(response.errorNo + "");
        new HqMenuInfoStore().save(AppContext.getApplication(), transferState);

        HqMenuStore menu = new HqMenuStore();

        String Grid = response.answer.GetString("Grid");
        // Only a grid longer than 32 characters is saved as new content. A shorter one leaves
        // stored content unchanged, and onMenuResult still gets a fresh HqMenuStore.
        if (!StringUtils.isEmpty(Grid) && Grid.length() > 32) {

            tztAjaxLog.e("getCommonHqMenu", Grid);
            HqMenuContent content = menu.new HqMenuContent(Grid);
            menu.saveContent(AppContext.getApplication(), content);
        }
        onMenuResult(response, menu);

    }

    /**
     * Overridden to do nothing, so a link error on this request shows nothing.
     */
    @Override
    public void showLinkError(LinkRequest response) {
    }

}
