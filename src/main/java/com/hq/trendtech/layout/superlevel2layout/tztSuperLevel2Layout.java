/*
 * Hosts a tabbed pager of depth views for one stock. bind stores the trend session and stock,
 * builds the height callback, then inflates the root layout and fills the parallel pages and
 * titles lists that the adapter and tab strip read. Restricted stock types get four tabs:
 * SuperLevel2QueueView for the queue plus an order-by-order tab. Other types get three tabs, with
 * Level2QueueView. currentIndex records the selected page, so the page-change listener and the
 * show, hide and release methods act on the right TrendControl page.
 */
package com.hq.trendtech.layout.superlevel2layout;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.page.PageHost;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.market.model.StockPageData;
import app.trend.BaseTrendView;
import app.trend.TrendControl;

import com.control.utils.tztStockStruct;
import com.info.tools.lazyviewpager.DispatchTouchLazyViewPager;

import model2.MainThreadCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ui.pager.ViewPagerAdapter;

public class tztSuperLevel2Layout extends FrameLayout {
    /**
     * Trend view handed to every child page when initViews builds it; set only through bind.
     */
    public BaseTrendView session;
    public View rootView;
    public TabLayout tabLayout;
    public DispatchTouchLazyViewPager viewPager;
    /**
     * pages and titles are parallel lists: entry i of each is the view and tab label of page i,
     * and the adapter reads both by the same position.
     */
    public ArrayList<View> pages = new ArrayList<>();
    public ArrayList<String> titles = new ArrayList<>();
    // 自己定义的pageData
    public PageHost pageData = null;
    //高度监听
    public LayoutCallback heightListener;

    public tztStockStruct stock;
    /**
     * Index of the page last selected. onPageSelected hides the page at this index before
     * overwriting it, so it always names the outgoing page during a switch.
     */
    public int currentIndex = 0;

    /**
     * heightListener is built before initViews because every child page is given it when
     * constructed or set up; initViews also reads stock, so both fields are set first.
     */
    public void bind(BaseTrendView session, tztStockStruct stock) {
        this.session = session;
        this.stock = stock;
        initHeightListener();
        initViews();
    }

    public tztSuperLevel2Layout(@NonNull Context context) {
        super(context);
    }

    public tztSuperLevel2Layout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public tztSuperLevel2Layout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The PageHost given here is passed only to the queue view that initViews creates.
     */
    public tztSuperLevel2Layout(Context context, PageHost pageData) {
        this(context);
        this.pageData = pageData;
    }

    /**
     * Child pages report a height through this callback, and the layout swaps in LinearLayout
     * params of full width and that height, so onHeightChanged(300) makes this view 300 tall.
     */
    public final void initHeightListener() {
        heightListener = new LayoutCallback() {
            @Override
            public void onHeightChanged(int height) {
                setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
        };
    }

    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent, then attached to this frame by the next call.
        rootView = inflater.inflate(ResourceUtils.getLayoutId(null,"tzt_superlevel2_root_layout"), null);
        addView(rootView);
        viewPager = (DispatchTouchLazyViewPager) rootView.findViewById(ResourceUtils.getViewId(null,"tzt_superlevel2_viewpage"));

        // 判断类型,加载不同的队列view
        if (StockCodeUtil.isRestrictedType(stock.getType())) {
            // Both queue views take the same arguments, and either way the queue tab sits at index
            // 0 with the first title.
            SuperLevel2QueueView super_level2QueueView = new SuperLevel2QueueView(getContext(), pageData, stock, session ,heightListener);
            pages.add(0, super_level2QueueView);
        } else {
            Level2QueueView level2QueueView = new Level2QueueView(getContext(), pageData, stock, session ,heightListener);
            pages.add(0, level2QueueView);
        }
        titles.add(0, "买卖队列");

        //逐笔成交
        tztTransactionLayout transactionLayout = new tztTransactionLayout(getContext());
        transactionLayout.setup(getContext(), stock, heightListener,session);
        pages.add(1, transactionLayout);
        titles.add(1, "逐笔成交");

        //资金流向
        tztFundFlowLayout fundFlowLayout = new tztFundFlowLayout(getContext());
        fundFlowLayout.init(getContext(), stock, heightListener,session);
        pages.add(2, fundFlowLayout);
        titles.add(2, "资金流向");

        // The same type test as above decides the fourth tab, so pages holds 4 entries for
        // restricted types and 3 otherwise; getCount follows that size.
        if (StockCodeUtil.isRestrictedType(stock.getType())) {
            //逐笔委托
            tztOnedelegateLayout onedelegateLayout = new tztOnedelegateLayout(getContext());
            onedelegateLayout.setup(getContext(), stock, heightListener,session);
            pages.add(3, onedelegateLayout);
            titles.add(3, "逐笔委托");
        }

        // The adapter is set before setupWithViewPager so the tab layout can build one tab per
        // page, labelled by getPageTitle.
        PagePagerAdapter adapter = new PagePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());

        // 绑定 ViewPager
        tabLayout = (TabLayout) rootView.findViewById(ResourceUtils.getViewId(null,"tabs"));
        tabLayout.setupWithViewPager(viewPager);
        // The width change is posted to the tab layout's message queue, so it runs after this
        // method returns.
        adjustTabWidths(tabLayout);

        //处理初始加载
        loadPage(0,true);
        // Page 0 is requested directly with force=true and currentIndex set to match, since it is
        // the page shown first.
        currentIndex = 0;
    }


    /**
     * Serves views that initViews built once. createItem returns the stored view for a position,
     * and destroyItem only detaches that same view from the container, so a page keeps its state
     * when it scrolls away and back.
     */
    public class PagePagerAdapter extends ViewPagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page view is its own item key, so identity comparison matches them.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public View createItem(ViewGroup container, int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);

        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Guards against a position outside the current page list.
            if(pages == null|| position < 0 || position >= pages.size()) return;

            //处理上一页的隐藏
            if((getCurrentIndex() >= 0)&(getCurrentIndex() < pages.size()))
            {
                // currentIndex still holds the previous page here, so that page gets
                // setIsShow(false) and start2 before the index moves.
                View mView = pages.get(getCurrentIndex());
                if (mView == null) return;
                if (mView instanceof TrendControl) {
                    ((TrendControl) mView).setIsShow(false);
                    ((TrendControl) mView).start2();
                }
            }

            //设置当前
            setCurrentIndex(position);

            //处理刷新
            final View view = pages.get(position);
            if (view == null) return;
            // The newly selected page is shown, cleared and either stopped or sent a request, by
            // its type.
            refreshPage(view);
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * A negative index means the pager's current item, so loadPage(-1, true) targets the visible
     * page. Out-of-range indexes and pages that are not TrendControl are ignored, and isForce goes
     * straight to createReq.
     */
    public void loadPage(int index,boolean isForce) {
        if(viewPager == null || pages == null) return;

        if(index < 0) {
            index = viewPager.getCurrentItem();
        }

        if(index < 0|| index >= pages.size()) return;
        View mView = pages.get(index);
        if (mView == null) return;
        if (mView instanceof TrendControl) {
            ((TrendControl) mView).createReq(isForce);
        }
    }



    /**
     * Forwards the data only when the visible page is a tztFundFlowLayout, matched by type rather
     * than by index (it sits at index 2 with three or four tabs).
     */
    public void updateFundFlow(StockPageData stockPageData) {
        if(viewPager == null || pages == null) return;
        int index = viewPager.getCurrentItem();
        if(index < 0|| index >= pages.size()) return;
        View mView = pages.get(index);
        if (mView == null) return;
        if (mView instanceof tztFundFlowLayout) {
            ((tztFundFlowLayout) mView).bindFundFlow(stockPageData);
        }
    }

    /**
     * 是否为资金流向页面
     */
    public boolean isFundFlowPage(){
        if(viewPager == null || pages == null) {
            return false;
        }

        // Like updateFundFlow, this reads the pager's current item, not currentIndex.
        int index = viewPager.getCurrentItem();
        if(index < 0|| index >= pages.size()) {
            return false;
        }

        View mView = pages.get(index);
        if(mView == null) {
            return false;
        }

        return mView instanceof tztFundFlowLayout;
    }

    /**
     * Runs refreshPage on the page at currentIndex. Any exception is caught and passed to
     * tztAjaxLog.getStackTraceString.
     */
    public void showPage() {
        try
        {
            if(pages == null ) return;
            if((getCurrentIndex() >= 0)&(getCurrentIndex() < pages.size()))
            {
                View mView = pages.get(getCurrentIndex());
                if (mView == null) return;
                refreshPage(mView);
            }
        }catch (Exception e)
        {
            tztAjaxLog.getStackTraceString(e);
        }
    }

    /**
     * Shows a page and refreshes it. The trade and order pages are stopped rather than sent a
     * request. Other pages get createReq(false) from a MainThreadCallback made with 100L.
     */
    private void refreshPage(final View view) {
        if (view instanceof TrendControl) {
            ((TrendControl) view).setIsShow(true);
            ((TrendControl) view).clear();
            if(view instanceof tztTransactionLayout || view instanceof tztOnedelegateLayout){
                ((TrendControl) view).stop();
            }else {
                // The anonymous MainThreadCallback is created but not kept; its callBack sends the
                // non-forced request.
                new MainThreadCallback(100L) {
                    @Override
                    public void callBack() {
                        ((TrendControl) view).createReq(false);
                    }
                };
            }
        }
    }

    /**
     * Does for the page at currentIndex what onPageSelected does for the outgoing page:
     * setIsShow(false), then start2.
     */
    public void hidePage() {
        try
        {
            if(pages == null ) return;
            if((getCurrentIndex() >= 0)&(getCurrentIndex() < pages.size()))
            {
                View mView = pages.get(getCurrentIndex());
                if (mView == null) return;
                if (mView instanceof TrendControl) {
                    ((TrendControl) mView).setIsShow(false);
                    ((TrendControl) mView).start2();
                }
            }
        }catch (Exception e)
        {
            tztAjaxLog.getStackTraceString(e);
        }

    }
    

    /**
     * Calls refresh on the page at currentIndex; unlike showPage it neither clears the page nor
     * sends a request.
     */
    public void releasePage() {
        try
        {
            if(pages == null ) return;
            if((getCurrentIndex() >= 0)&(getCurrentIndex() < pages.size()))
            {
                View mView = pages.get(getCurrentIndex());
                if (mView == null) return;
                if (mView instanceof TrendControl) {
                    ((TrendControl) mView).refresh();
                }
            }
        }catch (Exception e)
        {
            tztAjaxLog.getStackTraceString(e);
        }

    }

    private int getCurrentIndex() {
        return currentIndex;
    }

    private void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Sizes each tab to its own text. Each tab view's private mTextView is read by reflection, so
     * a tab class without that field throws NoSuchFieldException, which is printed, and the loop
     * stops with later tabs left unchanged.
     */
    public void adjustTabWidths(final TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    //设置tab左右的间距
                    int margin = ResourceUtils.intDpToPx(20);

                    for (int i = 0; i < tabStrip.getChildCount(); i++) {
                        View tabView = tabStrip.getChildAt(i);

                        //利用反射拿到mTextView,并清除tab的padding
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        // Tab padding is removed so the width set below covers the text alone.
                        tabView.setPadding(0, 0, 0, 0);
                        mTextView.setTextSize(14);

                        //获得文字宽度
                        int width = mTextView.getWidth();
                        // A text view not yet laid out reports width 0. It is then measured with
                        // spec 0 (unspecified mode), and its measured width is used instead.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右的间距
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Each tab becomes exactly its text width plus the margin on each side: if
                        // margin comes to 40 px, a 56 px label takes 56 + 40 + 40 = 136 px of the
                        // strip.
                        params.width = width;
                        params.leftMargin = margin;
                        params.rightMargin = margin;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 高度监听
     */
    public interface LayoutCallback{
        /**
         * Implemented in initHeightListener; the child pages call it with the height this layout
         * should take.
         */
        void onHeightChanged(int height);
    }
}
