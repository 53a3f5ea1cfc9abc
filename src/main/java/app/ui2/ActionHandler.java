package app.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.dialog.MessageDialog;
import app.page.PageHost;
import base.BaseFragment;
import model.BaseMenuPage;

/**
 * Base of the pages that live in a fragment (tabs of the root screen, view-pager pages, trade
 * and login forms). It reads the page type and title from its arguments, keeps its root view
 * across view re-creation, and is the page (PageHost) its requests and dialogs report to: its own
 * dialogs call its dealDialogAction; navigation, progress, title and refresh timer go to the
 * Activity's page, reached through the callback the Activity hands in (setCallback).
 */
public abstract class ActionHandler extends Fragment implements PageHost {
    /** Inflated once by the subclass's onCreateView and returned again on re-creation. */
    public View rootView;
    /** PARAM_PAGETYPE of the arguments. */
    public int pageType;
    /** PARAM_TITLE of the arguments, or set by the page. */
    public String title;
    /** getArguments(), read in onCreate. */
    public Bundle arguments;
    /** The Activity's callback (tztActivityBase.mCallActivityCallBack). */
    public BaseFragment pageCallback;

    public void setCallback(BaseFragment callback) {
        this.pageCallback = callback;
    }

    /** The Activity's page: from the callback, else the Activity itself when it is one. */
    public PageHost getPageHost() {
        if (pageCallback != null && pageCallback.getPageHost() != null) {
            return pageCallback.getPageHost();
        }
        FragmentActivity activity = getActivity();
        return activity instanceof PageHost ? (PageHost) activity : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        if (arguments == null && getActivity() != null && getActivity().getIntent() != null) {
            // A page added without arguments takes its Activity's parameters (PARAM_NEXTPAGERTYPE...).
            arguments = getActivity().getIntent().getExtras();
        }
        if (arguments != null && arguments.containsKey("PARAM_PAGETYPE")) {
            // The page type may arrive as an int or a string, as in tztActivityBase.getIntentData.
            pageType = arguments.getInt("PARAM_PAGETYPE");
            if (pageType <= 0) {
                pageType = StringUtils.toInt(arguments.getString("PARAM_PAGETYPE"));
            }
        }
        if (arguments != null) {
            if (StringUtils.isEmpty(title)) {
                title = arguments.getString("PARAM_TITLE");
            }
        }
    }

    /** Called by onCreateView after the root view is first inflated. */
    public void onRootViewCreated() {
    }

    /**
     * Called by onCreateView when the kept root view is returned again: it leaves its old parent
     * so the new container can take it.
     */
    public void onViewReused() {
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /** The skin changed (AjaxEngine skin type): recolour the page. */
    public void applySkin() {
    }

    /** The page was shown (true) or hidden (false). */
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(!hidden);
    }

    public void refreshView() {
    }

    /** The Activity (app.context.ActivityHost, which the page views extend). */
    public Activity getHostActivity() {
        return getActivity();
    }

    /** The arguments (app.context.ActivityHost). */
    public Bundle getExtras() {
        return arguments;
    }

    public String getTitle() {
        return title;
    }

    /** The id the page is tracked under, for example "tztRootActivity_1516". */
    public String getPageId() {
        if (getActivity() != null) {
            return getActivity().getClass().getSimpleName() + "_" + pageType;
        }
        return "";
    }

    /** The name of the page shown, for tracking: this page's class. */
    public String getPageName() {
        return getClass().getSimpleName();
    }

    /** Text some pages add after their title. */
    public String getTitleSuffix() {
        return "";
    }

    /** The Activity came back to the front: the page asks for fresh data. */
    public void refreshOnResume() {
        createReq(false);
    }

    @Override
    public int getPageType() {
        return pageType;
    }

    @Override
    public void createReq(boolean showWait) {
    }

    /** A message dialog without custom buttons; see startDialog. */
    public void showMessage(int type, String title, String message, int action) {
        startDialog(type, title, message, action, null);
    }

    /** The dialog reports its button to this page's dealDialogAction. */
    @Override
    public void startDialog(final int type, final String title, final String message, final int action,
                            final MessageDialog.ButtonStyle style) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageDialog dialog = new MessageDialog();
                dialog.build(activity, ActionHandler.this, type, title, message, action, style);
                dialog.show();
            }
        });
    }

    @Override
    public void dealDialogAction(int action, int keyCode, String validation, Dialog dialog) {
    }

    /** The password asked by dialog 4919 (app.account.ActionRouter) was entered. */
    public void onPasswordConfirmed(String input, Dialog dialog) {
    }

    @Override
    public void changePage(Bundle bundle, int pageType, boolean hideProcess) {
        PageHost host = getPageHost();
        if (host != null) {
            host.changePage(bundle, pageType, hideProcess);
        }
    }

    @Override
    public void backPage() {
        PageHost host = getPageHost();
        if (host != null) {
            host.backPage();
        }
    }

    @Override
    public boolean popBackToActivity(int pageType, boolean ifSameHide) {
        PageHost host = getPageHost();
        return host != null && host.popBackToActivity(pageType, ifSameHide);
    }

    @Override
    public void showProcessBar(int state) {
        PageHost host = getPageHost();
        if (host != null) {
            host.showProcessBar(state);
        }
    }

    @Override
    public void showErrorMessage(String message) {
        PageHost host = getPageHost();
        if (host != null) {
            host.showErrorMessage(message);
        }
    }

    @Override
    public void setLinkError(String message, LinkRequest request) {
        showErrorMessage(message);
    }

    @Override
    public void setTitle(String title, String titleType) {
        PageHost host = getPageHost();
        if (host != null) {
            host.setTitle(title, titleType);
        }
    }

    /** The title with the current title type. */
    public void setTitle(String title) {
        setTitle(title, null);
    }

    /** Runs on the Activity's timer and calls this page's createReq(false). */
    @Override
    public void startRefreshTimer(PageHost page, int refreshTimeSecond) {
        PageHost host = getPageHost();
        if (host != null) {
            host.startRefreshTimer(page, refreshTimeSecond);
        }
    }

    @Override
    public void cancelRefreshTimer() {
        PageHost host = getPageHost();
        if (host != null) {
            host.cancelRefreshTimer();
        }
    }

    @Override
    public BaseMenuPage getRefreshTimer() {
        PageHost host = getPageHost();
        return host == null ? null : host.getRefreshTimer();
    }

    @Override
    public boolean currActivityStop() {
        PageHost host = getPageHost();
        return host == null || host.currActivityStop();
    }

    @Override
    public boolean loadJsByMsgPush(int delayTime, int bottomHeight, String loadJs, String url) {
        return false;
    }

    @Override
    public void changeLevelRight() {
    }

    @Override
    public void dealNavigationBarVisiableChange(int viewHeight, int height) {
    }

    /** The page's own keypad: the first TztKeyBoardView in the activity's body layout, or null. */
    public com.control.widget.keyboard.TztKeyBoardView getKeyBoardView() {
        return getActivity() instanceof com.jalrevo.app.tztActivityBase && ((com.jalrevo.app.tztActivityBase) getActivity()).mBodyLayout != null
                ? ((com.jalrevo.app.tztActivityBase) getActivity()).mBodyLayout.getKeyBoardView() : null;
    }

    @Override
    public void onKeyboardClick(int keyId) {
    }

    @Override
    public void resetRegisterStockWhenOnConnected(boolean isAutoConnected) {
    }
}
