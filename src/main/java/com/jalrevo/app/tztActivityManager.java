/*
 * Keeps the app's own stack of open activities and turns numeric page types into activity classes
 * and launch intents. Activities join the stack through pushActivity, which first finishes older
 * pages of the same type, and leave it through finishActivity or removeActivity. startPage and
 * startPageForResult call createIntent, which may finish the current page, read the page type from
 * the bundle and resolve it through getPageClass. getPageClass can itself finish whole groups of
 * pages before it returns. initListener builds one PushSettings callback object and registers it
 * with AppContext; its methods forward to this class, HybridManager, Level2Util and PushHome.
 */
package com.jalrevo.app;

import PrineVo.tztAjaxLog;

import TelneTia.Link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import app.web.AjaxEngineManager;
import app.web.WebAjaxEngine;

import model2.MainThreadCallback;

import blur.BlurCallback;

import app.push.PushSettings;

import com.ralterex.tztpush.tztMsgService;
import com.control.shared.ClientConfig;
import com.control.shared.SharedState;
import com.control.tools.tztEventBusEvent;
import com.control.utils.Pub;
import com.control.utils.addressManager.tztLinkThread;
import com.control.utils.blurbehind.BlurBehind;
import com.control.widget.relativeLayout.tztRelativeLayout;
import com.jalrevo.activity.common.activity.tztHqLoginActivity;
import com.jalrevo.activity.common.activity.tztHqMenuActivity;
import com.jalrevo.activity.common.activity.tztInfoActivity;
import com.jalrevo.activity.common.activity.tztInputUrlAjaxActivity;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.jalrevo.activity.common.activity.tztSelectDateActivity;
import com.jalrevo.activity.common.activity.tztServerSettingActivity;
import com.jalrevo.activity.common.activity.tztServerUpdateActivity;
import com.jalrevo.activity.common.activity.tztSetRootActivity;
import com.jalrevo.activity.common.activity.tztSpeedTestActivity;
import com.jalrevo.activity.common.activity.tztWebview10061Activity;
import com.jalrevo.activity.ggqq.activity.tztGgqqHomeActivity;
import com.jalrevo.activity.ggqq.activity.tztGgqqTBlockActivity;
import com.jalrevo.activity.hq.activity.tztEarlyWarningActivity;
import com.jalrevo.activity.hq.activity.tztKLineSettingDetailActivity;
import com.jalrevo.activity.hq.activity.tztKLineSettingListActivity;
import com.jalrevo.activity.hq.activity.tztMultiTrendActivity;
import com.jalrevo.activity.hq.activity.tztSearchStockActivity;
import com.jalrevo.activity.hq.activity.tztSetLocalStockActivity;
import com.jalrevo.activity.hq.activity.tztShortTermRadarActivity;
import com.jalrevo.activity.hq.activity.tztStareActivity;
import com.jalrevo.activity.hq.activity.tztStockPaiMingActivity;
import com.jalrevo.activity.hq.activity.tztTrendActivity;
import com.jalrevo.activity.hq.activity.tztTrendHistoryActivity;
import com.jalrevo.activity.hq.activity.tztTrendHistoryLandScapeActivity;
import com.jalrevo.activity.hq.activity.tztTrendLandScapeActivity;
import com.jalrevo.activity.hq.activity.tztUserStockActivity;
import com.jalrevo.activity.hq.activity.tztUserStockGroupManagerActivity;
import com.jalrevo.activity.passwordlock.activity.tztPasswordLockActivity;
import com.jalrevo.activity.passwordlock.activity.tztPasswordLockSetActivity;
import com.jalrevo.activity.passwordlock.activity.tztPasswordLockTimeSetActivity;
import com.jalrevo.activity.passwordlock.activity.tztPasswordUnLockedActivity;
import com.jalrevo.activity.personalcenter.activity.tztComplexLoginActivity;
import com.jalrevo.activity.personalcenter.activity.tztInvestmentAdviserLoginActivity;
import com.jalrevo.activity.personalcenter.activity.tztPersonnalCenterPhoneVerifyActivity;
import com.jalrevo.activity.trade.activity.TztTradeRZRQSpecialBuySellActivity;
import com.jalrevo.activity.trade.activity.tztBatchTradeBuySellActivity;
import com.jalrevo.activity.trade.activity.tztJYLoginActivity;
import com.jalrevo.activity.trade.activity.tztTradeBlockActivity;
import com.jalrevo.activity.trade.activity.tztTradeBuySellActivity;
import com.jalrevo.activity.trade.activity.tztTradeGGQQBuySellFastActivity;
import com.jalrevo.activity.trade.activity.tztTradeGGQQBuySellOpenActivity;
import com.jalrevo.activity.trade.activity.tztTradeGGQQBuySellSquareActivity;
import com.jalrevo.activity.trade.activity.tztTradeGGQQBuySellXingQuanActivity;
import com.jalrevo.activity.trade.activity.tztTradeGuDongAccountActivity;
import com.jalrevo.activity.trade.activity.tztTradeHKBuySellActivity;
import com.jalrevo.activity.trade.activity.tztTradeRZRQBuySellActivity;
import com.jalrevo.activity.trade.activity.tztTradeRZRQMaiQuanHuanKuanActivity;
import com.jalrevo.activity.trade.activity.tztTradeRZRQMaiQuanHuanQuanActivity;
import com.jalrevo.activity.trade.activity.tztTradeSanBanBuySellActivity;
import com.jalrevo.activity.trade.activity.tztTradeSanBanQueRenBuySellActivity;
import com.jalrevo.activity.trade.activity.tztTradeSettingActivity;
import com.jalrevo.activity.trade.activity.tztTradeSplitBuySellActivity;

import app.codes.AppContext;
import app.codes.CodeResolver;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

import org.greenrobot.eventbus.EventBus;

import app.push.HqPushManager;

import app.hybrid.HybridManager;

import java.util.Map;
import java.util.Stack;

import app.startup.Level2Util;
import app.dialog.PrivacyPolicyDialog;


import app.push2.AccountInfoRequest;
import app.push2.ClientInfoRequest;
import app.push2.PushHome;

import app.route.ActionRouter;

import app.account.HttpMessage;
import app.account.TradeAccountManager;

import app.ui2.ToastUtil;

import com.info.fragment.tztWebView10061Fragment;

public class tztActivityManager {
    /**
     * Created lazily by getInstance; only initListener uses per-instance state.
     */
    public static tztActivityManager instance;
    /**
     * The top page is the last element. pushActivity appends to it, and finishActivity and
     * removeActivity take pages out of it. Every lookup in this class walks this stack rather than
     * asking the system.
     */
    public static volatile Stack<Activity> activityStack = new Stack<>();

    /**
     * Set once by initListener and then handed to AppContext; it stays null until initListener
     * runs.
     */
    public PushSettings listener;

    /**
     * Returns the live stack itself, raw-typed, so callers see and can change the same stack this
     * class uses.
     */
    public static Stack getActivityStack() {
        return activityStack;
    }

    /**
     * Builds the launch intent, or returns null when nothing should open. With a non-null
     * pageClass the bundle's page type is never read, nPageType stays -1, and the 16010 and 4905
     * rules below do not apply. With a null pageClass the type comes from PARAM_PAGETYPE and the
     * class from getPageClass. That lookup may rewrite the bundle and finish other pages as a side
     * effect.
     */
    public static Intent createIntent(Activity activity, Class<?> pageClass,
                                      Bundle bundle, boolean bKeepCurPage) {
        // This runs before any check that could return null. So when bKeepCurPage is false, the
        // current page is already finished and off the stack even if no intent comes back.
        if (!bKeepCurPage)
            finishActivity(activity, false);
        int nPageType = -1;

        // getInt returns 0 for a missing key, and 0 fails the > 0 test. So a page type stored as a
        // String is picked up by the StringUtils.toInt fallback.
        if (pageClass == null) {// get page from pageType
            if (bundle != null)
                nPageType = bundle.getInt("PARAM_PAGETYPE");
            if (nPageType <= 0) {
                if (bundle != null)
                    nPageType = StringUtils.toInt(bundle.getString("PARAM_PAGETYPE"));
            }
            // getPageClass may replace PARAM_PAGETYPE and save the original type under
            // PARAM_NEXTPAGERTYPE. nPageType here still holds the type the caller asked for.
            pageClass = getPageClass(bundle, nPageType);
            // Only one copy of each trend page class is kept. Existing instances of the resolved
            // class are finished before the new one is launched.
            if (isTrendPage(pageClass))
                finishActivitiesOfClass(pageClass);
        }

        Intent i = null;
        // nPageType can only be 16010 if it came from a non-null bundle. PARAM_PAGETYPE is read
        // again because getPageClass may have rewritten it. Example: a bundle with type 16010 and
        // PARAM_HTTPServer "none" that is not redirected returns null, and no page opens. The HK
        // trade pages were already finished inside getPageClass by then.
        if (nPageType == 16010) {
            int nTempPageType = bundle.getInt("PARAM_PAGETYPE");
            String strServer = bundle.getString("PARAM_HTTPServer");
            if (nTempPageType == 16010 && "none".equals(strServer)) {
                return null;
            }
        }

        if (pageClass == null) {// no page for this type, show a toast
            ToastUtil.showToast(AppContext.getApplication(), "该功能尚未开放，敬请期待！");
            return null;
        }
        i = new Intent(AppContext.getApplication(), pageClass);
        // The bundle goes to the intent only when present. The no-animation flag keys on the type
        // the caller requested, 4905, not on the resolved one.
        if (bundle != null) {
            i.putExtras(bundle);
            if (nPageType == 4905) {
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
        }
        return i;
    }

    /**
     * Maps a page type to an activity class and may rewrite the bundle and close pages along the
     * way. CodeResolver first gives an unlock code and then a result code. When they differ, for
     * example when another page must come first, the bundle is redirected: it keeps the first code
     * as PARAM_NEXTPAGERTYPE and the second as PARAM_PAGETYPE. Every branch of the switch assigns
     * a class, and unknown codes fall to the web page or ranking activity. Some cases finish pages
     * before returning, so calling this has effects beyond the lookup.
     */
    public static Class<?> getPageClass(Bundle bundle, int pageType) {

        int unlockp = CodeResolver.resolveUnlockCode(bundle, pageType);
        int resultCodep = CodeResolver.resolveResultCode(bundle, unlockp, false, true);
        // The bundle is changed only when the codes differ and a bundle exists. With a null
        // bundle, the resolved code still drives the switch, but nothing records the redirect.
        if (resultCodep != unlockp && bundle != null) {
            bundle.putInt("PARAM_NEXTPAGERTYPE", unlockp);
            bundle.putInt("PARAM_PAGETYPE", resultCodep);
        }

        // page classes registered at runtime take precedence
        if (AppContext.session.getPageClass(resultCodep) != null) {
            // The session registry is queried twice; the switch below runs only for codes it does
            // not know.
            return AppContext.session.getPageClass(resultCodep);
        }

        Class<?> pageClass;
        String strStockCodeUrl = "";

        // Cases that call finishAll or finishTradeActivities close pages at lookup time. This
        // happens before any intent exists, so those pages are gone even if the caller later
        // starts nothing.
        switch (resultCodep) {
            case 1106:
            case 1107:
                pageClass = tztSearchStockActivity.class;
                break;
            // These root-page codes clear the whole stack so the root starts alone. The 1035 group
            // below does the same.
            case 1131:
            case 1132:
            case 1516:
                finishAll();
                pageClass = tztRootActivity.class;
                break;
            case 1515:
                pageClass = tztHqLoginActivity.class;
                break;
            case 1625:
                pageClass = tztInputUrlAjaxActivity.class;
                break;
            case 1626:
                pageClass = tztServerUpdateActivity.class;
                break;
            // Each trade screen family first finishes the existing pages of its own enum group, so
            // at most one of them stays in the stack. The same pattern is used for the other
            // finishTradeActivities cases.
            case 2151:
            case 2152:
                finishTradeActivities(tztJYActivityEnum.JYTTADEACTIVITY);
                pageClass = tztTradeBuySellActivity.class;
                break;
            case 1026:
                pageClass = tztServerSettingActivity.class;
                break;
            case 1035:
            case 1287:
            case 1908:
            case 50501:
            case 50521:
                finishAll();
                pageClass = tztRootActivity.class;
                break;
            case 1196:
            case 1197:
            case 1198:
            case 1199:
            case 1200:
            case 1201:
            case 1202:
            case 1203:
            case 1204:
            case 1205:
            case 1206:
            case 1207:
            case 1209:
                pageClass = tztHqMenuActivity.class;
                break;
            case 1283:
                pageClass = tztKLineSettingListActivity.class;
                break;
            case 1510:
                pageClass = tztMultiTrendActivity.class;
                break;
            case 1518:
            case 2118:
            case 10110:
                pageClass = tztSetLocalStockActivity.class;
                break;
            case 1527:
            case 1608:
            case 10061:
            case 11123:
                pageClass = tztWebview10061Activity.class;
                break;
            case 1589:
                pageClass = tztTrendLandScapeActivity.class;
                break;
            case 1600:
                pageClass = tztTrendActivity.class;
                break;
            case 1603:
                pageClass = tztTrendHistoryActivity.class;
                break;
            case 1641:
                pageClass = tztTrendHistoryLandScapeActivity.class;
                break;
            case 1703:
                pageClass = tztKLineSettingDetailActivity.class;
                break;
            case 1708:
                pageClass = tztUserStockGroupManagerActivity.class;
                break;
            case 2001:
                pageClass = tztHqLoginActivity.class;
                break;
            case 2008:
                pageClass = tztSpeedTestActivity.class;
                break;
            case 2050:
            case 2147:
            case 4020:
            case 4791:
            case 10090:
            case 17997:
                pageClass = tztJYLoginActivity.class;
                break;
            case 2105:
                finishTradeActivities(tztJYActivityEnum.JYTTADEACTIVITY);
                pageClass = tztTradeBuySellActivity.class;
                break;
            case 2116:
                pageClass = tztSelectDateActivity.class;
                break;
            case 4732:
            case 4733:
            case 4734:
            case 4735:
            case 4736:
            case 4737:
                pageClass = tztTradeBlockActivity.class;
                break;
            case 4901:
            case 4902:
            case 4903:
            case 4906:
            case 4907:
                pageClass = tztPasswordLockSetActivity.class;
                break;
            case 4904:
                pageClass = tztPasswordLockTimeSetActivity.class;
                break;
            case 4905:
                pageClass = tztPasswordUnLockedActivity.class;
                break;
            case 10063:
                pageClass = tztSearchStockActivity.class;
                break;
            case 10086:
                pageClass = tztPasswordLockActivity.class;
                break;
            case 10120:
                pageClass = tztGgqqHomeActivity.class;
                break;
            case 10332:
                pageClass = tztSetRootActivity.class;
                break;
            case 10361:
                pageClass = tztComplexLoginActivity.class;
                break;
            case 10370:
                pageClass = tztPersonnalCenterPhoneVerifyActivity.class;
                break;
            case 10372:
                pageClass = tztInvestmentAdviserLoginActivity.class;
                break;
            case 10419:
                pageClass = tztStareActivity.class;
                break;
            case 10423:
                pageClass = tztEarlyWarningActivity.class;
                break;
            case 12021:
                pageClass = tztShortTermRadarActivity.class;
                break;
            case 12032:
                pageClass = tztGgqqTBlockActivity.class;
                break;
            case 12102:
                pageClass = tztUserStockActivity.class;
                break;
            case 12301:
                pageClass = tztTradeSettingActivity.class;
                break;
            case 12302:
                pageClass = tztTradeGuDongAccountActivity.class;
                break;
            case 12328:
            case 12329:
                finishTradeActivities(tztJYActivityEnum.BATCHRADEACTIVITY);
                pageClass = tztBatchTradeBuySellActivity.class;
                break;
            case 12401:
                pageClass = tztInfoActivity.class;
                break;
            case 13016:
            case 13017:
                pageClass = tztTradeSanBanQueRenBuySellActivity.class;
                break;
            case 13090:
            case 13091:
                if (bundle != null) {
                    if (!StringUtils.isEmpty(bundle.getString("PARAM_STOCKCODE"))) {
                        strStockCodeUrl = bundle.getString("PARAM_STOCKCODE");
                    }
                    if (resultCodep == 3009)
                        bundle.putString("PARAM_HTTPServer", ResourceUtils.getStringValue(null, "tztsanbanstocyixiangdanbuyurl") + strStockCodeUrl);
                    else if (resultCodep == 3010)
                        bundle.putString("PARAM_HTTPServer", ResourceUtils.getStringValue(null, "tztsanbanstocyixiangdansellurl") + strStockCodeUrl);
                }
                pageClass = tztWebview10061Activity.class;
                break;
            case 16010:
            case 16011:
            case 16012:
            case 16016:
                finishTradeActivities(tztJYActivityEnum.HKTRADEACTIVITY);
                pageClass = tztTradeHKBuySellActivity.class;
                break;
            case 17609:
                finishTradeActivities(tztJYActivityEnum.GGQQTRADEACTIVITY);
                pageClass = tztTradeGGQQBuySellFastActivity.class;
                break;
            case 17610:
            case 17612:
            case 17616:
                finishTradeActivities(tztJYActivityEnum.GGQQTRADEACTIVITY);
                pageClass = tztTradeGGQQBuySellOpenActivity.class;
                break;
            case 17611:
            case 17613:
            case 17617:
                finishTradeActivities(tztJYActivityEnum.GGQQTRADEACTIVITY);
                pageClass = tztTradeGGQQBuySellSquareActivity.class;
                break;
            case 17618:
                finishTradeActivities(tztJYActivityEnum.GGQQTRADEACTIVITY);
                pageClass = tztTradeGGQQBuySellXingQuanActivity.class;
                break;
            case 1187:
            case 1188:
            case 1189:
            case 1190:
            case 1191:
            case 1192:
            case 1193:
            case 1194:
                pageClass = tztHqMenuActivity.class;
                break;
            case 3005:
            case 3006:
            case 3007:
            case 3008:
                finishTradeActivities(tztJYActivityEnum.SANBANTRADEACTIVITY);
                pageClass = tztTradeSanBanBuySellActivity.class;
                break;
            // Picks between a confirmation trade page and a web page. Either confirmation field
            // being non-empty selects tztTradeSanBanQueRenBuySellActivity.
            case 3009:
            case 3010:
                if (bundle != null && (!StringUtils.isEmpty(bundle.getString("PARAM_STOCKCONFERNO"))
                        || !StringUtils.isEmpty(bundle.getString("PARAM_STOCKOPPSEATNO"))))
                    pageClass = tztTradeSanBanQueRenBuySellActivity.class;
                else {
                    // Builds the web address from a configured resource string plus the stock
                    // code, which stays empty when PARAM_STOCKCODE is missing. Example: code 3010
                    // with stock code "X" stores the sell-url resource value followed by "X" in
                    // PARAM_HTTPServer. The web page activity then reads that value.
                    if (bundle != null) {
                        if (!StringUtils.isEmpty(bundle.getString("PARAM_STOCKCODE"))) {
                            strStockCodeUrl = bundle.getString("PARAM_STOCKCODE");
                        }
                        if (resultCodep == 3009)
                            bundle.putString("PARAM_HTTPServer", ResourceUtils.getStringValue(null, "tztsanbanstocyixiangdanbuyurl") + strStockCodeUrl);
                        else if (resultCodep == 3010)
                            bundle.putString("PARAM_HTTPServer", ResourceUtils.getStringValue(null, "tztsanbanstocyixiangdansellurl") + strStockCodeUrl);
                    }

                    pageClass = tztWebview10061Activity.class;
                }
                break;
            case 4001:
            case 4002:
            case 4003:
            case 4004:
                finishTradeActivities(tztJYActivityEnum.RZRQTRADEACTIVITY);
                pageClass = tztTradeRZRQBuySellActivity.class;
                break;
            case 4005:
                finishTradeActivities(tztJYActivityEnum.RZRQTRADEACTIVITY);
                pageClass = tztTradeRZRQMaiQuanHuanQuanActivity.class;
                break;
            case 4006:
                finishTradeActivities(tztJYActivityEnum.RZRQTRADEACTIVITY);
                pageClass = tztTradeRZRQMaiQuanHuanKuanActivity.class;
                break;
            case 4064:
            case 4065:
            case 4066:
            case 4067:
                pageClass = TztTradeRZRQSpecialBuySellActivity.class;
                break;
            // Unlisted codes never yield null: notify codes open the ranking activity, and all
            // others open the generic web page activity.
            default:
                if (CodeResolver.isNotifyCode(resultCodep)) {
                    pageClass = tztStockPaiMingActivity.class;
                } else {
                    pageClass = tztWebview10061Activity.class;
                }
                break;
        }

        return pageClass;
    }

    /**
     * Returns the last element of activityStack, or null when the stack is empty.
     */
    public static Activity getTopActivity() {
        if (!activityStack.empty()) {
            return activityStack.lastElement();
        }
        return null;
    }

    /**
     * Lazily creates the single instance on first call; there is no locking around the null check.
     */
    public static tztActivityManager getInstance() {
        if (instance == null)
            instance = new tztActivityManager();
        return instance;
    }

    /**
     * Walks down from the top and returns the body layout of the nearest tztActivityBase, skipping
     * activities of other types. It returns null when none is found, or when the layout field
     * itself is null.
     */
    public static tztRelativeLayout getTopBodyLayout() {
        if (activityStack == null)
            return null;

        Stack<Activity> stack = activityStack;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i) instanceof tztActivityBase) {
                return ((tztActivityBase) stack.get(i)).mBodyLayout;
            }
        }

        return null;
    }

    /**
     * True for a null or empty stack.
     */
    public static boolean isStackEmpty() {
        return (activityStack == null || activityStack.size() <= 0) ? true : false;
    }

    /**
     * Matches these four classes exactly. A subclass of a trend page does not count, so
     * createIntent does not finish old copies of it.
     */
    public static boolean isTrendPage(Class pageClass) {
        return (pageClass != null && (pageClass.equals(tztTrendActivity.class)
                || pageClass.equals(tztTrendHistoryActivity.class)
                || pageClass.equals(tztTrendLandScapeActivity.class)
                || pageClass.equals(tztTrendHistoryLandScapeActivity.class))) ? true
                : false;
    }

    /**
     * True when at most one page is open and the type is not Pub.scrollOffset. Example: a stack
     * holding only the root with nPageType 1600 gives true.
     */
    public static boolean isSinglePage(int nPageType) {
        return (isStackEmpty() || activityStack.size() == 1) && nPageType != Pub.scrollOffset;
    }

    /**
     * Only tztActivityBase pages get their body layout released and are finished through
     * finishWithAnim. Any other activity is only dropped from the stack, and finishing it is left
     * to the caller. Null input is ignored.
     */
    public static void finishActivity(Activity activity, boolean bAnimation) {
        if (activity == null || activityStack == null) {
            return;
        }
        if (activity instanceof tztActivityBase) {
            tztActivityBase tztActivity = (tztActivityBase) activity;
            tztRelativeLayout bodyLayout = tztActivity.mBodyLayout;
            if (bodyLayout != null)
                bodyLayout.release();

            tztActivity.finishWithAnim(bAnimation);
        }

        // Removal happens after finishWithAnim, so during that call the page is still in the stack
        // and on top if it was there.
        if (activityStack.contains(activity)) {
            activityStack.remove(activity);
        }
        // only the root page is left: send the client info after a short delay
        if (TextUtils.isEmpty(PushHome.uniqueId) && activityStack.size() == 1
                && getTopActivity() instanceof tztRootActivity) {
            // Scheduled through MainThreadCallback with 200, and only while PushHome.uniqueId is
            // empty and the root is the sole page. The callback checks again that the root is on
            // top, since another page may have been pushed in the meantime. Only then does it send
            // the client info request.
            new MainThreadCallback(200) {
                @Override
                public void callBack() {
                    if (getTopActivity() instanceof tztRootActivity) {
                        new ClientInfoRequest(null) {

                        }.doSend(true);
                    }

                }
            };
        }

    }

    /**
     * Termination depends on finishActivity removing the top page on each pass. Each pass calls it
     * for the current top until the stack is empty. Non-base activities are only removed, not
     * finished.
     */
    public static void finishAll() {
        while (true) {
            if (activityStack == null || activityStack.empty())
                break;
            Activity curActivity = getTopActivity();
            if (curActivity == null)
                break;

            finishActivity(curActivity, false);
        }
    }

    /**
     * Only productId equal to Pub.scrollOffset has a destination, the root activity. Any other id
     * returns false and changes nothing. It also returns false without change when the stack is
     * empty or the root is already on top.
     */
    public static boolean popBackToPage(int productId, boolean onlyTop) {
        Class<?> destClass = null;

        if (productId == Pub.scrollOffset) {
            destClass = tztRootActivity.class;
        }
        Activity currActivity = getTopActivity();
        if (currActivity == null || destClass == null || currActivity.getClass() == destClass)
            return false;

        // Pops pages one by one from the top until the root is on top, then returns true. If no
        // root is in the stack, the loop empties the whole stack and returns false.
        while (true) {
            currActivity = getTopActivity();
            if (currActivity == null)
                break;

            if (currActivity.getClass() == destClass) {
                if (currActivity instanceof tztActivityBase) {
                    // With onlyTop the code calls the root's onResume directly. The root was not
                    // covered by a new start here, so the system may not resume it by itself.
                    if (onlyTop) {
                        ((tztActivityBase) currActivity).onResume();
                    }
                }
                return true;
            }

            finishActivity(currActivity, false);
        }

        return false;
    }

    /**
     * Compares exact classes, so subclasses of pageClass are finished too. Walking from the top
     * down means removing the entry at i leaves the lower indexes unchanged.
     */
    public static void finishAllExcept(Class<?> pageClass) {
        if (activityStack == null)
            return;
        Stack<Activity> stack = activityStack;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i);
            if (activity != null && activity.getClass() != pageClass)
                finishActivity(activity, false);
        }
    }

    /**
     * Unlike finishAllExcept and finishActivitiesOfClass, this matches with instanceof, so
     * subclasses of each trade activity are finished as well. It walks from the top down so
     * removals do not shift the entries still to be visited.
     */
    public static void finishTradeActivities(tztJYActivityEnum tradeJYEnum) {
        if (activityStack == null)
            return;
        Stack<Activity> stack = activityStack;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i);
            if (activity != null) {
                switch (tradeJYEnum) {
                    case JYTTADEACTIVITY:
                        if (activity instanceof tztTradeBuySellActivity) {
                            finishActivity(activity, false);
                        }
                        break;
                    case HKTRADEACTIVITY:
                        if (activity instanceof tztTradeHKBuySellActivity) {
                            finishActivity(activity, false);
                        }
                        break;
                    case SANBANTRADEACTIVITY:
                        if (activity instanceof tztTradeSanBanBuySellActivity) {
                            finishActivity(activity, false);
                        }
                        break;
                    case SANBANQUERENTRADEACTIVITY:
                        if (activity instanceof tztTradeSanBanQueRenBuySellActivity) {
                            finishActivity(activity, false);
                        }
                        break;
                    case RZRQTRADEACTIVITY:
                        if (activity instanceof tztTradeRZRQBuySellActivity) {
                            finishActivity(activity, false);
                        }
                        break;
                    case SPLITTRADEACTIVITY:
                        if (activity instanceof tztTradeSplitBuySellActivity) {
                            finishActivity(activity, false);
                        }
                        break;
                    case BATCHRADEACTIVITY:
                        if (activity instanceof tztBatchTradeBuySellActivity) {
                            finishActivity(activity, false);
                        }
                        break;
                    // This group covers four option trade screens, so opening any one of them
                    // closes all four.
                    case GGQQTRADEACTIVITY:
                        if (activity instanceof tztTradeGGQQBuySellFastActivity
                                || activity instanceof tztTradeGGQQBuySellOpenActivity
                                || activity instanceof tztTradeGGQQBuySellSquareActivity
                                || activity instanceof tztTradeGGQQBuySellXingQuanActivity) {
                            finishActivity(activity, false);
                        }
                        break;
                    default:
                        break;
                }


            }
        }
    }


    /**
     * Finishes every page whose class equals class1 exactly, walking top-down so removals do not
     * disturb the loop.
     */
    public static void finishActivitiesOfClass(Class<?> class1) {
        if (activityStack == null)
            return;
        Stack<Activity> stack = activityStack;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i);
            if (activity != null && activity.getClass() == class1)
                finishActivity(activity, false);
        }
    }

    /**
     * Called with a new page to register it on top. When the page has a positive type, every older
     * tztActivityBase with the same type is finished first, except web pages of class
     * tztWebview10061Activity, which may stack. Example: a stack [A 1600, B 1510] plus a new C
     * 1600 finishes A, leaving [B], then becomes [B, C].
     */
    public static void pushActivity(Activity activity) {
        if (activity == null)
            return;

        int nPageType = -1;
        if (activity instanceof tztActivityBase)
            nPageType = ((tztActivityBase) activity).getPageType();

        // finish older pages of the same type, web pages excepted
        if (nPageType > 0) {
            // This loop walks forward, unlike the other sweeps. finishActivity removes the entry,
            // so i-- revisits the index that the next page has moved into.
            for (int i = 0; i < activityStack.size(); i++) {
                Activity curActivity = activityStack.get(i);
                if (curActivity == null || !(curActivity instanceof tztActivityBase))
                    continue;

                int nTempPageType = ((tztActivityBase) curActivity).getPageType();
                if (nTempPageType > 0 && nPageType == nTempPageType) {
                    if (!(curActivity instanceof tztWebview10061Activity)) {
                        finishActivity(curActivity, false);
                        i--;
                    }
                }
            }
        }

        // The new page is appended even when it is already in the stack; no duplicate check is
        // made.
        activityStack.add(activity);
    }

    /**
     * Removes a page without finishing it, and returns true only if it was in the stack. A page
     * absent from the stack returns false and skips the resource reload.
     */
    public static boolean removeActivity(Activity activity, boolean reInitResource) {
        if (activity == null)
            return false;

        if (activityStack.contains(activity)) {
            // When the screen density has changed, screen metrics and resources are rebuilt
            // against this activity before it leaves the stack.
            if (ResourceUtils.isDensityChanged()) {
                ResourceUtils.initScreen();
                AppContext.getInstance().loadResources();
                AppContext.getInstance().loadScreenOffsets(activity);
            }


            activityStack.remove(activity);
            return true;
        }

        return false;
    }

    /**
     * Opens a page and, unless bKeepCurPage is true, finishes the current one. createIntent has
     * already finished and unregistered it as a tztActivityBase, and the finish() call below
     * closes it as a plain Activity as well. When createIntent returns null nothing starts, but
     * the current page is still finished.
     */
    public static void startPage(final Activity currentActivity, Class<?> pageClass,
                                 Bundle bundle, boolean bKeepCurPage) {
        if (currentActivity == null)
            return;
        final Intent intent = createIntent(currentActivity, pageClass, bundle, bKeepCurPage);
        if (intent != null) {
            // Detects the unlock page by looking for its simple class name in the intent's string
            // form. The check needs index > 0, not >= 0. That page is started only after
            // BlurBehind reports its blur complete.
            if (intent.toString().indexOf(tztPasswordUnLockedActivity.class.getSimpleName()) > 0) {
                BlurBehind.getInstance().execute(currentActivity, new BlurCallback() {
                    @Override
                    public void onBlurComplete() {
                        currentActivity.startActivity(intent);
                    }
                });
            } else {
                currentActivity.startActivity(intent);
            }
        }

        tztAjaxLog.e("ly", "ActivityManager--start:" + SystemClock.currentThreadTimeMillis());

        if (!bKeepCurPage)
            currentActivity.finish();
    }

    /**
     * Same flow as startPage, but the normal path starts the page with requestCode so a result
     * comes back to currentActivity.
     */
    public static void startPageForResult(final Activity currentActivity, Class<?> pageClass,
                                          Bundle bundle, boolean bKeepCurPage, int requestCode) {
        if (currentActivity == null) {
            return;
        }
        final Intent intent = createIntent(currentActivity, pageClass, bundle, bKeepCurPage);
        if (intent != null) {
            if (intent.toString().indexOf(tztPasswordUnLockedActivity.class.getSimpleName()) > 0) {
                BlurBehind.getInstance().execute(currentActivity, new BlurCallback() {
                    @Override
                    public void onBlurComplete() {
                        currentActivity.startActivity(intent);
                    }
                });
            } else {
                currentActivity.startActivityForResult(intent, requestCode);
            }
        }

        if (!bKeepCurPage) {
            currentActivity.finish();
        }
    }


    /**
     * Builds the PushSettings callbacks only once and registers them with AppContext. Later calls
     * do nothing because listener is already set.
     */
    public void initListener() {
        if (listener == null) {
            listener = new PushSettings() {

                @Override
                public void startPush() {
                    // Exits the hybrid layer before showing the privacy dialog.
                    HybridManager.getInstance().exit();

                    new PrivacyPolicyDialog().show();
                }

                @Override
                public void setPageParams(Fragment page,
                                          String key, String value) {
                    // Only tztWebView10061Fragment pages take parameters; for any other fragment
                    // the key and value are dropped.
                    if (page instanceof tztWebView10061Fragment) {
                        app.account.ActionRouter params = new app.account.ActionRouter();
                        params.setParams(key, value);
                        ((tztWebView10061Fragment) (page)).setUrlHolder(params);
                    }
                }

                @Override
                public void setLevel2Flag(boolean flag) {
                    Level2Util.getInstance().setLevel2Flag(flag);
                }

                @Override
                public void setLoggedIn(boolean loggedIn) {
                    PushHome.getInstance().getConfig().getLoginState()
                            .setLoggedIn(loggedIn);
                }

                @Override
                public void setLevel2Mode(boolean open) {
                    Level2Util.getInstance().setLevel2Mode(open);
                }

                @Override
                public void sendAccountInfo(String account, String khBranch,
                                            Context context) {
                    // The context argument is not passed on; the request carries only the account
                    // and branch.
                    AccountInfoRequest request = new AccountInfoRequest(null);
                    request.setAccount(account);
                    request.setKhBranch(khBranch);
                    request.send();
                }

                @Override
                public void resetLevel2() {
                    Level2Util.getInstance().resetLevel2();
                }

                @Override
                public void refreshRootTitle() {
                    // Refreshes the title only when the root page is on top; otherwise nothing
                    // changes.
                    Activity activity = getTopActivity();
                    if (activity != null && activity instanceof tztRootActivity) {
                        ((tztRootActivity) activity).changeTitleLayout();
                    }
                }

                @Override
                public String getLevel2Url() {
                    return Level2Util.getInstance().level2Config.getUrl();
                }

                @Override
                public boolean isLoggedIn() {
                    return PushHome.getInstance().getConfig().getLoginState()
                            .isLoggedIn();
                }

                @Override
                public boolean isLevel2Open() {
                    return Level2Util.getInstance().isLevel2Open();
                }

                @Override
                public boolean isLevel2Loaded() {
                    return Level2Util.getInstance().isLevel2Loaded();
                }

                @Override
                public boolean isLevel2Enabled() {
                    return Level2Util.getInstance().isLevel2Enabled();
                }

                @Override
                public void popBackToActivity(int productId, boolean onlyTop) {
                    popBackToPage(productId, onlyTop);
                }

                // The first two characters select a target, and substring(2) strips that prefix
                // from the rest. Example: "4,123" opens PRODUCT_URL with "product_id=123", and
                // "2,abc" opens KH_URL with "abc". Prefixes 1 and 6 to 9 ignore the rest of the
                // string. A prefix outside 1 to 9 does nothing.
                @Override
                public void openPrefixedUrl(Activity context, String url,
                                            Map<String, String> params) {
                    if (url.startsWith("1,")) {
                        HybridManager.getInstance().startWebActivity(context,
                                "MALL_URL", "isInTab=0");
                    } else if (url.startsWith("2,")) {
                        HybridManager.getInstance().openConfiguredPage(
                                context, "KH_URL",
                                url.substring(2), params);
                    } else if (url.startsWith("3,")) {
                        HybridManager.getInstance().openPage(context,
                                "BUSINESS_URL", params);
                    } else if (url.startsWith("4,")) {
                        HybridManager.getInstance().openConfiguredPage(
                                context, "PRODUCT_URL",
                                "product_id=" + url.substring(2), params);
                    } else if (url.startsWith("5,")) {
                        HybridManager.getInstance().openConfiguredPage(
                                context, "BIZ_URL",
                                "biz_type=" + url.substring(2), params);
                    } else if (url.startsWith("6,")) {
                        HybridManager.getInstance().startWebPage(context,
                                "DQLC_URL");
                    } else if (url.startsWith("7,")) {
                        HybridManager.getInstance().startWebPage(context,
                                "JJZQ_URL");
                    } else if (url.startsWith("8,")) {
                        HybridManager.getInstance().startWebPage(context,
                                "GDLC_URL");
                    } else if (url.startsWith("9,")) {
                        HybridManager.getInstance().startWebPage(context,
                                "TGSQ_URL");
                    }
                }

                @Override
                public boolean isPageSingle() {
                    // True only when the top page is a tztActivityBase with a positive mPageType
                    // that SharedState lists as single.
                    Activity activity = getTopActivity();
                    if (activity != null && activity instanceof tztActivityBase) {
                        int mPageType = ((tztActivityBase) activity).mPageType;
                        if (mPageType > 0 && SharedState.getInstance().isSinglePageType(mPageType))
                            return true;
                    }
                    return false;
                }

                @Override
                public boolean isCurrentStopped() {
                    Activity activity = getTopActivity();
                    if (activity != null && activity instanceof tztActivityBase) {
                        return ((tztActivityBase) activity).currActivityStop();
                    }
                    return false;
                }

                @Override
                public String getUniqueId() {
                    return PushHome.uniqueId;
                }

                // Only the "1," prefix yields a fragment, opened with isInTab=1 to match the tab
                // form. Every other url returns null.
                @Override
                public Fragment findTabFragment(String url) {
                    Fragment page = null;
                    if (url.startsWith("1,")) {
                        page = HybridManager.getInstance().openFragment2(
                                "MALL_URL", "isInTab=1");
                    }
                    return page;
                }

                @Override
                public void finishActivity(Activity activity,
                                           boolean needAinimation) {
                    tztActivityManager.finishActivity(activity,
                            needAinimation);
                }

                // With a null dataMap, productId becomes PARAM_PAGETYPE in a new bundle. A
                // non-null dataMap is used as is and productId is ignored. Example: null data with
                // productId 1600 resolves to the trend page.
                @Override
                public void changePage(Bundle dataMap, int productId,
                                       boolean keepCurrent) {
                    Activity currentActivity = getTopActivity();
                    if (currentActivity != null) {
                        if (dataMap == null) {
                            dataMap = new Bundle();
                            dataMap.putInt("PARAM_PAGETYPE", productId);
                        }
                        // The null class makes createIntent resolve the page from the bundle's
                        // type.
                        startPage(currentActivity, null, dataMap, keepCurrent);
                    }
                }

                @Override
                public void loginWithToken() {
                    String account = ClientConfig.getInstance().account;

                    HttpMessage httpMessage = new HttpMessage(
                            TradeAccountManager.tradeAccount);

                    // The token comes from the userAgent of an HttpMessage built on the current
                    // trade account.
                    String token = httpMessage.userAgent;

                    HybridManager
                            .getInstance()
                            .loginWithToken(
                                    account,
                                    token);

                }

                @Override
                public void loginWithMobileCode() {
                    String account = ClientConfig.getInstance().account;
                    HybridManager.getInstance().loginWithMobileCode(account);
                }

                @Override
                public void loadLevel2() {
                    Level2Util.getInstance().loadLevel2();
                }

                @Override
                public void logoutAll() {
                    HybridManager.getInstance().logoutAll();
                }

                @Override
                public void logout() {
                    HybridManager.getInstance().logout();
                }

                @Override
                public Activity getTopActivity() {
                    return tztActivityManager.getTopActivity();
                }

                @Override
                public void handleAction(Activity activity,
                                         String action, String type,
                                         String params) {
                    ActionRouter.handleAction(activity, action, type, params);
                }

                @Override
                public void handleBack(Fragment page) {
                    HybridManager.getInstance().handleBack(page);
                }

                // Resets the trade link to the web engine's link and restarts push. The message
                // service address list is refreshed only when both the push login state and
                // ClientConfig report a login. The service must also exist and have a non-empty
                // address config.
                @Override
                public void refreshPushAccount() {
                    AjaxEngineManager.getInstance().getEngine().resetLink(
                            tztLinkThread.LinkType.TRADE.value(),
                            WebAjaxEngine.getLink());

                    PushHome.getInstance().startPush();

                    if (PushHome.getInstance().getConfig().getLoginState()
                            .isLoggedIn()) {
                        ClientConfig config = ClientConfig.getInstance();
                        boolean isLoggedIn = config.loggedIn;

                        if (isLoggedIn) {
                            if (tztMsgService.getInstance() != null) {
                                String addr = tztMsgService.getInstance()
                                        .getAddressConfig();
                                if (!StringUtils.isEmpty(addr)) {
                                    tztMsgService.getInstance().getLink()
                                            .SetAddrList(addr);
                                    tztMsgService.getInstance()
                                            .updateAddressList();
                                }
                            }
                        }
                    }
                }

                // Blocks the calling thread, polling every 200 and checking the elapsed time
                // against 2000 ms. It posts the start-dialog event once, as soon as a
                // tztActivityBase other than the given activity is on top. Example: if no other
                // page ever comes to the top, about ten polls run and nothing is posted.
                @Override
                public void showDialogOnOtherActivity(String key,
                                                      final Activity activity) {
                    // wait up to two seconds for another page to come to the top
                    try {
                        long timeMillis = System.currentTimeMillis();
                        boolean isRun = true;
                        while (isRun) {
                            Thread.sleep(200);

                            if (getTopActivity() instanceof tztActivityBase) {
                                // Compares identity against the passed activity. If it is still on
                                // top, the loop keeps waiting.
                                if (activity != getTopActivity()) {
                                    EventBus.getDefault()
                                            .post(
                                                    new tztEventBusEvent(
                                                            tztEventBusEvent.tztEventType.EventType_StartDialogOnOtherActivity,
                                                            key, ""));

                                    isRun = false;
                                }
                            }
                            // Checked after each sleep, so the last poll may run slightly past two
                            // seconds.
                            if (System.currentTimeMillis() - timeMillis > 2000) {
                                isRun = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void openRzrqLoginDialog(Bundle bundle) {
                    Activity activity = getTopActivity();
                    if (activity != null && activity instanceof tztActivityBase) {
                        ((tztActivityBase) activity).startRzrqJyLoginDialog(bundle);
                    }
                }

                // Falls back to the top page when no context is given. Nothing happens for an
                // empty url or when no page is open.
                @Override
                public void openExternalUrl(Activity context, String url,
                                            int delay) {
                    if (context == null) {
                        context = getTopActivity();
                    }
                    if (!StringUtils.isEmpty(url) && context != null) {
                        // Uri parsing or starting the view can throw, for example when no
                        // installed app handles ACTION_VIEW. Such errors are logged and do not
                        // propagate.
                        try {
                            Uri uri = Uri.parse(url);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(it);
                        } catch (Exception e) {
                            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                        }
                    }
                }

                @Override
                public tztRelativeLayout getTopBodyLayout() {
                    return tztActivityManager.getTopBodyLayout();
                }

                // Makes HqPushManager receive the link's events; a null link is ignored.
                @Override
                public void setLinkEvents(Link link) {
                    if (link != null) {
                        link.SetLinkEvens(HqPushManager.getInstance());
                    }
                }
            };
            // Registration happens only on the first call, together with creating the listener.
            AppContext.getInstance().setListener(listener);
        }
    }

    /**
     * Groups of trade pages that finishTradeActivities closes together. Each constant selects the
     * activity class or classes matched with instanceof.
     */
    public enum tztJYActivityEnum {
        JYTTADEACTIVITY,
        HKTRADEACTIVITY,
        SANBANTRADEACTIVITY,
        SANBANQUERENTRADEACTIVITY,
        RZRQTRADEACTIVITY,
        GGQQTRADEACTIVITY,
        SPLITTRADEACTIVITY,
        BATCHRADEACTIVITY,
    }
}
