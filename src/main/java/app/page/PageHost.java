package app.page;

import app.context.RequestContext;
import model.BaseMenuPage;

/**
 * A page: an Activity (tztActivityBase), a fragment or a view that stands for one. Adds back
 * navigation, the title, the refresh timer and keyboard/navigation-bar events to RequestContext.
 */
public interface PageHost extends RequestContext {
    void backPage();

    boolean popBackToActivity(int pageType, boolean ifSameHide);

    boolean loadJsByMsgPush(int delayTime, int bottomHeight, String loadJs, String url);

    void startRefreshTimer(PageHost host, int refreshTimeSecond);

    void cancelRefreshTimer();

    BaseMenuPage getRefreshTimer();

    void setTitle(String title, String titleType);

    void changeLevelRight();

    void dealNavigationBarVisiableChange(int viewHeight, int height);

    void onKeyboardClick(int keyId);

    void resetRegisterStockWhenOnConnected(boolean isAutoConnected);

    boolean currActivityStop();
}
