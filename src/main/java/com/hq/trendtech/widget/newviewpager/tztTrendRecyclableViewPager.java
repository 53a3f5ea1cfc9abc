/*
 * Hosts a ViewPager of stock trend pages arranged as a small ring of views, with an optional dot
 * indicator pinned to the bottom of a RelativeLayout. initViews builds the pager, adapter and
 * TrendPageFactory. setViewList then fills the adapter from a list of view kinds, and
 * setStartPosition attaches it and jumps to a large item number, so the visible slot is the
 * current item modulo the view count. updateCurrentPage and refreshPages load the current slot and
 * its left and right neighbours with the stocks on either side of it in the app-wide stock list,
 * wrapping at both ends. Touch interception locks a drag direction and reports scroll states to
 * the registered PageListener.
 */
package com.hq.trendtech.widget.newviewpager;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import base.BaseFragment;
import base.PushStockHost;
import ui.canvas.Bounds;

import com.control.shared.StockListStore;
import com.control.utils.tztStockStruct;
import com.hq.trendtech.layout.tztTrendLayoutBase;

import app.codes.AppContext;
import app.page.PageHost;

import java.util.ArrayList;

import app.ui.trend.PageListener;
import app.ui.trend.TrendPageFactory;
import app.ui.trend.TrendPagerAdapter;

public class tztTrendRecyclableViewPager extends LinearLayout implements ViewPager.OnPageChangeListener {

    public ViewPager viewPager;

    public TrendPageFactory pageRecord;

    public RelativeLayout rootLayout;

    public tztViewPagerPointView pointView;

    /**
     * Height in pixels of the indicator strip; it is read once in initViews, so changing it
     * afterwards does not resize a strip already added.
     */
    public int pointLayoutHeight = 15;

    /**
     * Checked in initViews to decide whether the indicator is added, and again before each
     * indicator update; since the three-argument constructor runs initViews, setting it false
     * afterwards only stops the updates.
     */
    public boolean showPointView = true;

    public TrendPagerAdapter pagerAdapter;

    /**
     * Start of the current gesture as recorded in onInterceptTouchEvent; 0 doubles as "not yet
     * recorded", so a touch exactly at x or y 0 is never stored.
     */
    public float touchStartX = 0;

    public float touchStartY = 0;

    // 0: no drag direction yet, 2: dragging right, 3: dragging left
    public int scrollState = 0;

    /**
     * While true, both touch handlers consume every event, so neither the pager nor its pages
     * react to touches.
     */
    public boolean noScroll = false;

    /**
     * Kept so page refreshes can hand the shown stock to the host when it implements both
     * PushStockHost and PageHost.
     */
    public Context context;

    /**
     * start and offset are stored before initViews because the factory built there and
     * getOrCreateView read them to choose stocks.
     */
    public tztTrendRecyclableViewPager(Context context, int start, int offset) {
        super(context);
        this.context = context;
        startIndex = start;
        pageOffset = offset;
        initViews(context);
    }

    /**
     * Only stores the context; child views, adapter and factory exist only after initViews has
     * run.
     */
    public tztTrendRecyclableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Nests the pager in a RelativeLayout so the indicator can sit over its bottom edge; the
     * factory is created only when none has been set yet.
     */
    public final void initViews(Context context) {
        rootLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLayoutParams);
        rootLayout.setGravity(Gravity.CENTER);
        viewPager = new ViewPager(context);
        LinearLayout.LayoutParams viewPagerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(viewPagerParams);
        // Registering this object routes the pager's own scroll-state and selection callbacks to
        // the PageListener.
        viewPager.addOnPageChangeListener(this);
        RelativeLayout.LayoutParams pointLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pointLayoutHeight);
        pointLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(viewPager);
        addView(rootLayout);
        // The indicator is built from the application context and is created even when it will not
        // be added to the layout.
        pointView = new tztViewPagerPointView(AppContext.getApplication());
        if (isShowPointView()) {
            rootLayout.addView(pointView, pointLayoutParams);
        }
        pagerAdapter = new TrendPagerAdapter(this);
        AppContext.session.prepare();
        if (pageRecord == null) {
            pageRecord = new TrendPageFactory(this, startIndex, pageOffset);
        }
    }

    public int getPointLayoutHeight() {
        return pointLayoutHeight;
    }

    /**
     * Maps the pager's large item number onto a slot in the view list: item 300 with 3 views gives
     * slot 0, item 301 gives slot 1; with no views the raw item number is returned.
     */
    public int getSelectionPosition() {
        int currentPos = viewPager.getCurrentItem();
        int itemSize = getViewsCount();
        if (itemSize != 0) {
            return (currentPos % itemSize);
        } else {
            return currentPos;
        }
    }

    public PageListener getTztViewPagerChangeListener() {
        return pChangelistener;
    }

    public TrendPageFactory getTztViewPagerRecord() {
        return pageRecord;
    }

    /**
     * @return the pagerAdapter
     */
    public TrendPagerAdapter getViewPagerAdapter() {
        return pagerAdapter;
    }

    /**
     * A missing adapter or view list counts as zero views.
     */
    public int getViewsCount() {
        if(pagerAdapter != null &&pagerAdapter.getViews()!=null){
            return pagerAdapter.getViews().size();
        }else{
            return 0;
        }

    }

    public void initRecord(PageHost pageHost, BaseFragment baseView, Bounds help) {
        pageRecord.setDependencies(pageHost, baseView, help);
    }

    /**
     * Receives scroll-state and selection events; every forward checks it for null, so it may stay
     * unset.
     */
    public PageListener pChangelistener;

    /*
	 * 设置数据列表
	 */
    public void setViewList(ArrayList<Integer> viewList) {
        // 如果list为空是否需要切记录里的数据？？？
        ArrayList<View> pList = pageRecord.createViews(viewList);
        // The adapter takes the factory's views, and the indicator receives the same kind list so
        // its i-th dot and image name match the i-th page.
        pagerAdapter.setViews(pList);
        if (isShowPointView()) {
            pointView.setViewTypeList(viewList);
        }
    }


    public int pendingPosition;

    /*
     * 设置启动选中项
     */
    public void setStartPosition(int position) {
        // The adapter is attached to the pager only in this method.
        viewPager.setAdapter(pagerAdapter);
        // Starting at a high item number lets getSelectionPosition reduce it with modulo; 300 is a
        // multiple of 3, so with three views slot 0 is selected. The requested position is not
        // selected here but kept in pendingPosition, which indexOfStock falls back to.
        int fakePosition = 300;
        viewPager.setCurrentItem(fakePosition);
        pendingPosition = position;
    }

    public void setPointLayoutHeight(int pointLayoutHeight) {
        this.pointLayoutHeight = pointLayoutHeight;
    }

    /*
     * 设置当前显示哪一项
     */
    public void setSelection(int position) {
        // Takes a raw pager item number, not a slot index; getSelectionPosition reduces it modulo
        // the view count.
        viewPager.setCurrentItem(position);
    }

    public void setShowPointView(boolean showPointView) {
        this.showPointView = showPointView;
    }

    public void setTztViewPagerChangeListener(PageListener pChangelistener) {
        this.pChangelistener = pChangelistener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Called by the ViewPager and by onInterceptTouchEvent (1 when a horizontal drag locks, 0 on
     * release); the listener gets the new state together with the locked direction held in the
     * scrollState field (0, 2 or 3).
     */
    @Override
    public void onPageScrollStateChanged(int scrollState) {
        if (getTztViewPagerChangeListener() != null) {
            getTztViewPagerChangeListener().onPageRangeChanged(scrollState, this.scrollState);
        }
    }

    @Override
    public void onPageSelected(int currentPosition) {
        if (getTztViewPagerChangeListener() != null) {
            getTztViewPagerChangeListener().onPageSelected(currentPosition);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final float ftouchX = ev.getX();
        final float ftouchY = ev.getY();
        final int action = ev.getAction();
        // Intercepting everything sends the rest of the gesture to onTouchEvent, which also
        // consumes it while noScroll is set.
        if (noScroll) {
            return true; // 动画过程中拦截所有事件
        }

        // On release the listener is told the drag ended, but only when a direction was locked
        // during this gesture.
        if (action == MotionEvent.ACTION_UP) {
            // 还原
            if (scrollState > 0) {
                onPageScrollStateChanged(0);
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            // Zero coordinates are skipped because 0 marks an unrecorded start; the direction
            // resets for the new gesture.
            if (ftouchX > 0) {
                touchStartX = ftouchX;
            }
            if (ftouchY > 0) {
                touchStartY = ftouchY;
            }
            scrollState = 0;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // If no DOWN was recorded here (start still 0), this MOVE becomes the start point and
            // is not intercepted.
            if (touchStartX == 0 || touchStartY == 0) {
                if (ftouchX > 0) {
                    touchStartX = ftouchX;
                }
                if (ftouchY > 0) {
                    touchStartY = ftouchY;
                }
                return false;
            }
            int nUpX = (int)(ftouchX - touchStartX);
            int nUpY = (int)(ftouchY - touchStartY);
            if (scrollState == 0) {
                // A direction locks once either offset exceeds 3 px and horizontal movement
                // dominates: dx 10, dy -4 gives state 2; dx -8, dy 2 gives 3. A mostly vertical
                // move leaves the state at 0, so later moves test again.
                if (Math.abs(nUpX) > 3 || Math.abs(nUpY) > 3) {
                    if (Math.abs(nUpX) > Math.abs(nUpY)) {
                        // 滑动方向锁定为水平方向
                        onPageScrollStateChanged(1);
                        if (nUpX > 0) {
                            scrollState = 2;
                        } else {
                            scrollState = 3;
                        }
                    }
                } else {
                    // 移动距离太小，忽略
                    return false;
                }
            }
            // Reached for every move after a lock, and for unlocked moves that are past the
            // threshold.
            handleDragIntercept((int)ev.getX(), (int)ev.getY(), nUpX, nUpY);
        }

        return super.onInterceptTouchEvent(ev);
    }

    public boolean isShowPointView() {
        return showPointView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (noScroll)
            return true;

        return super.onTouchEvent(event);
    }

    /**
     * @param noScroll the noScroll to set
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    /**
     * Asks the current page's parent to allow interception again, so an earlier request from a
     * child to block it does not keep the pager from seeing the drag; the result is always false.
     */
    public boolean handleDragIntercept(final int mTouchStartX, final int mTouchStartY, final int touchOffSetX, final int touchOffSetY) {
        pagerAdapter.getViews().get(getSelectionPosition()).getParent().requestDisallowInterceptTouchEvent(false);
        return false;
    }

    /**
     * Slot whose newly created view is marked as the stock view, and a term in getOrCreateView's
     * stock index.
     */
    public int startIndex = 0;

    /**
     * Shift added to the stock index when getOrCreateView builds a view.
     */
    public int pageOffset = 0;

    /**
     * Shows stockIndex in the current slot (only when bFlush), then fills both neighbouring slots
     * with the previous and next stocks. Needs a non-empty stock list and at least one view, since
     * both sizes are used as modulo divisors.
     */
    public void updateCurrentPage(int stockIndex, int viewKind, Intent intent, boolean bFlush) {
        int totalSize = AppContext.getInstance().getStockList().size();
        int curPos = getSelectionPosition();

        View v = getOrCreateView(curPos);
        if (bFlush) {
            if (v != null && v instanceof tztTrendLayoutBase) {
                tztTrendLayoutBase current = (tztTrendLayoutBase) v;
                current.setIsCurrentViewPagerItem(true);
                current.onShow();
                current.onStockResult((tztStockStruct)AppContext.getInstance().getStockList().get(stockIndex), viewKind, intent);
                // Only a context that is both PushStockHost and PageHost receives the newly shown
                // stock.
                if (context instanceof PushStockHost && context instanceof PageHost) {
                    ((PushStockHost)context).setPushStockList((PageHost)context, (tztStockStruct)AppContext.getInstance().getStockList().get(stockIndex), 0);
                }
            }
        }

        // Adding the size before the modulo keeps indexes non-negative: with 5 stocks, index 0
        // gives previous 4 and next 1, and index 4 gives previous 3 and next 0. The same wrap over
        // 3 views puts slot 2 left of slot 0 and slot 1 right of it.
        int nPrePos = (stockIndex - 1 + totalSize) % totalSize;
        int nNextPos = (stockIndex + 1 + totalSize) % totalSize;
        int nLeftPos = (curPos - 1 + getViewsCount()) % getViewsCount();
        v = getOrCreateView(nLeftPos);
        if (v != null && v instanceof tztTrendLayoutBase) {
            tztTrendLayoutBase left = (tztTrendLayoutBase) v;
            // onShow runs for each neighbour, but its stock request is re-sent only when its kind
            // or stock differs from the wanted one, so an unchanged neighbour makes no new
            // request.
            left.setIsCurrentViewPagerItem(false);
            left.onShow();
            if (!( viewKind == left.getCurrViewType() //窗口类型是否一致
            && ( ((tztStockStruct) AppContext.getInstance().getStockList().get(nPrePos)).equals(left.getCurrStockStruct())))) {
                // 非当前显示页面 强制重置 viewType 和code
                left.onStockResult((tztStockStruct)AppContext.getInstance().getStockList().get(nPrePos), viewKind, null);
                tztAjaxLog.e(("getTrendStockStr"), "forceSetPageReq" + nPrePos+ ";nPreStock="+((tztStockStruct)AppContext.getInstance().getStockList().get(nPrePos)).getCode());

            }
        }

        int nRightPos = (curPos + 1 + getViewsCount()) % getViewsCount();
        v = getOrCreateView(nRightPos);
        if (v != null && v instanceof tztTrendLayoutBase) {
            tztTrendLayoutBase right = (tztTrendLayoutBase) v;
            // Same check as the left neighbour, against the next stock.
            right.setIsCurrentViewPagerItem(false);
            right.onShow();
            if (!( viewKind == right.getCurrViewType() //窗口类型是否一致
                    && ( ((tztStockStruct) AppContext.getInstance().getStockList().get(nNextPos)).equals(right.getCurrStockStruct())))) {
                // 非当前显示页面 强制重置 viewType 和code
                right.onStockResult((tztStockStruct)AppContext.getInstance().getStockList().get(nNextPos), viewKind, null);
                tztAjaxLog.e(("getTrendStockStr"), "forceSetPageReq" + nNextPos+ ";nNextStock="+((tztStockStruct)AppContext.getInstance().getStockList().get(nNextPos)).getCode());

            }
        }

    }

    /**
     * Returns the first list position whose stock matches, scanning the whole list on each call;
     * if none matches it returns pendingPosition from setStartPosition rather than -1.
     */
    public int indexOfStock(tztStockStruct stock) {
        for (int i = 0; i < AppContext.getInstance().getStockList().size(); i++)
            if (((tztStockStruct)AppContext.getInstance().getStockList().get(i)).matchesStock(stock)) {
                return i;
            }
        return pendingPosition;

    }

    /**
     * Updates the indicator and, when asked, re-requests the current page's own stock; then, for
     * lists of at least 3 stocks, loads the other two slots with the stocks before and after it.
     * Pages receive the app's requestCode as their kind.
     */
    public void refreshPages(boolean bRefreshCurrentPage, boolean bRefreshCrossViewPort, boolean bForceFlush, int viewKind) {
        int curPos = getSelectionPosition();
        if (isShowPointView()) {
            pointView.setSelection(curPos);
        }
        int uCode = AppContext.getInstance().requestCode;
        View v = null;
        // Stays 0 unless the current page is refreshed, and neighbours are then chosen around the
        // first stock.
        int stockIndex = 0;
        v = getOrCreateView(curPos);
        if (v != null && bRefreshCurrentPage) {
            if (v instanceof tztTrendLayoutBase) {
                tztTrendLayoutBase current = (tztTrendLayoutBase) v;
                current.setIsCurrentViewPagerItem(true);
                current.onShow();
                current.onStockResult(current.getCurrStockStruct(), uCode, null);
                stockIndex = indexOfStock(current.getCurrStockStruct());
                if (bForceFlush) {
                    if (context instanceof PushStockHost && context instanceof PageHost) {
                        ((PushStockHost)context).setPushStockList((PageHost)context, current.getCurrStockStruct(), 0);
                    }
                }
            }
        }
        if ((AppContext.getInstance().getStockList().size() >= 3 && bRefreshCrossViewPort)) {
            int nPrePos = 0;
            int nNextPos = 0;
            int totalSize = AppContext.getInstance().getStockList().size();
            // Wrap done by hand: with 6 stocks, index 0 gives previous 5 and next 1, and index 5
            // gives previous 4 and next 0.
            if (stockIndex == 0) {
                nPrePos = totalSize - 1;
                nNextPos = stockIndex + 1;
            } else if (stockIndex == totalSize - 1) {
                nPrePos = totalSize - 2;
                nNextPos = 0;
            } else {
                nPrePos = stockIndex - 1;
                nNextPos = stockIndex + 1;
            }
            // 加载前后两个交易页
            tztTrendLayoutBase v1 = null, v2 = null;
            // The three slots form a ring: from slot 0 the previous stock goes to slot 2 and the
            // next to slot 1; from slot 1 to 0 and 2; from slot 2 to 1 and 0. Any higher slot
            // loads no neighbours.
            if (curPos == 0) {
                v1 = (tztTrendLayoutBase)getOrCreateView(2);
                if (v1 != null) {
                    v1.setIsCurrentViewPagerItem(false);
                    v1.onStockResult((tztStockStruct)AppContext.getInstance().getStockList().get(nPrePos), uCode, null);
                    tztAjaxLog.e("getTrendStockStr", "createPageReq0;nPreStock="+((tztStockStruct)AppContext.getInstance().getStockList().get(nPrePos)).getCode());
                }

                v2 = (tztTrendLayoutBase)getOrCreateView(1);
                v2.setIsCurrentViewPagerItem(false);
                v2.onStockResult((tztStockStruct)AppContext.getInstance().getStockList().get(nNextPos), uCode, null);
                tztAjaxLog.e("getTrendStockStr", "createPageReq0;nNextStock="+((tztStockStruct)AppContext.getInstance().getStockList().get(nNextPos)).getCode());

            } else {
                if (curPos == 1) {
                    v1 = (tztTrendLayoutBase)getOrCreateView(0);
                    v1.setIsCurrentViewPagerItem(false);
                    v1.onStockResult((tztStockStruct)AppContext.getInstance().getStockList().get(nPrePos), uCode, null);
                    tztAjaxLog.e("getTrendStockStr", "createPageReq1;nPreStock="+((tztStockStruct)AppContext.getInstance().getStockList().get(nPrePos)).getCode());

                    v2 = (tztTrendLayoutBase)getOrCreateView(2);
                    v2.setIsCurrentViewPagerItem(false);
                    v2.onStockResult((tztStockStruct)AppContext.getInstance().getStockList().get(nNextPos), uCode, null);
                    tztAjaxLog.e("getTrendStockStr", "createPageReq1;nNextStock="+((tztStockStruct)AppContext.getInstance().getStockList().get(nNextPos)).getCode());

                } else {
                    if (curPos == 2) {
                        v1 = (tztTrendLayoutBase)getOrCreateView(1);
                        v1.setIsCurrentViewPagerItem(false);
                        v1.onStockResult((tztStockStruct)AppContext.getInstance().getStockList().get(nPrePos), uCode, null);
                        tztAjaxLog.e("getTrendStockStr", "createPageReq2;nPreStock="+((tztStockStruct)AppContext.getInstance().getStockList().get(nPrePos)).getCode());

                        v2 = (tztTrendLayoutBase)getOrCreateView(0);
                        v2.setIsCurrentViewPagerItem(false);
                        v2.onStockResult((tztStockStruct)AppContext.getInstance().getStockList().get(nNextPos), uCode, null);
                        tztAjaxLog.e("getTrendStockStr", "createPageReq2;nNextStock="+((tztStockStruct)AppContext.getInstance().getStockList().get(nNextPos)).getCode());

                    }
                }
            }
            // Neighbours loaded above are paused once their request has been made.
            if (v1 != null) {
                v1.onPause();
            }
            if (v2 != null) {
                v2.onPause();
            }
            // Runs whenever the cross-viewport branch runs, including for slots above 2, and
            // removes the stock at stockIndex from the shared StockListStore.
            StockListStore.getInstance().removeStock((tztStockStruct)AppContext.getInstance().getStockList().get(stockIndex));
        }
    }

    /**
     * A negative index means the current slot, and an index outside the view list gives null. An
     * existing entry is returned as is; a null entry gets a new trend view from the factory,
     * marked as the stock view when idx equals startIndex.
     */
    public View getOrCreateView(int idx) {
        if (idx < 0) {
            idx = getSelectionPosition();
        }

        View v = null;
        if (pagerAdapter.getViews() != null && getViewsCount() > 0 && idx >= 0 && idx < getViewsCount()) {
            v = pagerAdapter.getViews().get(idx);
            if (v == null) {
                boolean bStock = (startIndex == idx);

                tztStockStruct rSymbol = null;
                // With base = pageOffset - startIndex wrapped by list size, the last slot takes
                // the stock one before base and every other slot takes base plus idx: with 10
                // stocks, pageOffset 4, startIndex 0 and 3 views, slot 0 gets 4, slot 1 gets 5 and
                // slot 2 gets 3.
                if (idx == pagerAdapter.getViews().size() - 1) { // the last view
                    rSymbol = (tztStockStruct)AppContext.getInstance().getStockList().get(
                            (AppContext.getInstance().getStockList().size() + pageOffset - startIndex - 1) % AppContext.getInstance().getStockList().size());
                } else {
                    rSymbol = (tztStockStruct)AppContext.getInstance().getStockList().get((AppContext.getInstance().getStockList().size() + pageOffset - startIndex + idx) % AppContext.getInstance().getStockList().size());
                }
                v = pageRecord.createTrendView(rSymbol, bStock);
            }
        }
        return v;
    }

}
