/*
 * Builds a bottom panel that pairs a row of tappable index items with a ViewPager of trend charts,
 * one item and one page per entry of the model's list. The constructor stores its arguments and
 * then runs initView. initView inflates the root, fills the index row with addIndexViews, builds
 * the pages with createTrendLayouts, wires the pager and picks the starting slot. The row and the
 * pages share a rotated order: entries 1 to n-1 come first and entry 0 comes last, so for entries
 * A, B, C the slots read B, C, A. Taps and swipes both go through selectItem, which keeps
 * highlight and page in step, and then hand the entry that slot shows to selectionListener.
 */
package app.bottomindex;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseFragment;
import app.page.PageHost;
import app.hq.presenter.StockChangeFormatter;
import app.market.model.StockQuoteModel;
import app.quote.StockDataParser;
import app.trend.BaseTrendView;
import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

import com.hq.trendtech.layout.tztTrendLayout;
import com.hq.trendtech.widget.trendview.tztBottomIndexToolbar.tztBottomIndexTrendLayout;

import java.util.ArrayList;

import ui.canvas.Bounds;

/**
 * 主 一级界面下半部分的ViewPager 显示股票走势图的 控件
 *
 *
 */
public class BottomIndexPanel {
    /**
     * Returns the activity given to the constructor; every view id lookup in this class resolves
     * through it.
     */
    public final Context getContext() {
        return context;
    }

    public PageHost config = null;
    public LinearLayout container;
    public ViewPager viewPager;
    public Context context = null;
    public Activity activity = null;
    /**
     * Price label of each slot, indexed by slot rather than by list entry; selectItem resizes
     * these.
     */
    public TextView priceViews[];
    /**
     * Sizes are in scaled pixels because TextView.setTextSize(float) takes sp; the selected slot
     * gets the larger size.
     */
    public int unselectedTextSize = 12;
    public int selectedTextSize = 15;
    /**
     * Highlight line under each slot, indexed like priceViews; selectItem leaves only the selected
     * slot's line visible.
     */
    public View dividers[];
    public StockQuoteModel data;
    public StockDataParser helper = new StockDataParser();
    public BottomIndexAdapter adapter;
    public BaseTrendView selectionListener;
    /**
     * Chart pages in slot order after createTrendLayouts rotates them; the pager adapter holds
     * this same list object.
     */
    public ArrayList<tztBottomIndexTrendLayout> trendLayouts;
    public BaseFragment callback;
    public  String stockCode="";
    //股票代码
    public BottomIndexPanel(final String stockCode, tztTrendLayout trendLayout,
                            final BaseTrendView selectionListener, Activity activity,
                            StockQuoteModel data, PageHost config) {
        // data, config, selectionListener and stockCode are all read by initView, so every
        // assignment here must come before that call.
        this.trendLayout = trendLayout;
        this.context = activity;
        this.activity = activity;
        this.data = data;
        this.selectionListener = selectionListener;
        this.config = config;
        this.stockCode=stockCode;
        this.initView();
    }

    public LinearLayout getRootView() {
        return this.container;
    }

    public tztTrendLayout trendLayout;

    /**
     * 点击下面的指数，上面相应的点击事件
     *
     * @param sIndex
     * @param position
     */
    public final void selectItem(int sIndex, int position) {
        // sIndex picks the highlighted slot and position picks the pager page; every caller passes
        // the same slot index for both, which works because slots and pages share one order.
        // Example: with three slots and sIndex 1, slot 1 shows its line at 15 sp while slots 0 and
        // 2 hide theirs at 12 sp.
        for (int i = 0; i < dividers.length; i++) {
            if (sIndex == i) {
                dividers[i].setVisibility(View.VISIBLE);
                priceViews[i].setTextSize(selectedTextSize);
            } else {
                dividers[i].setVisibility(View.INVISIBLE);
                priceViews[i].setTextSize(unselectedTextSize);
            }
        }

        this.viewPager.setCurrentItem(position);
        // This runs on taps, swipes and the first selection alike, so the chosen page always opens
        // with its draw line turned off.
        this.trendLayouts.get(position).setDrawLineVisible(false);
    }

    /**
     * Fills root_view in rotated order. The loop adds entries 1 to count-1 at slots 0 to count-2,
     * and the block after it adds entry 0 at slot count-1. Each item's clickable area is tagged
     * with its slot index, which the click handlers read back. Example: with entries A, B, C the
     * loop places B at slot 0 and C at slot 1, then A goes to slot 2.
     */
    public final void addIndexViews(LinearLayout root_view) {
        int pos = 0;
        int count = data.getShiChangList().size();
        final int icount = count;
        this.dividers = new View[icount];
        this.priceViews = new TextView[icount];

        // One params object is shared by every item: zero width with weight 1 splits the row
        // equally, and the height is 70 dp converted to pixels.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,
                ResourceUtils.intDpToPx(70));
        param.weight  =1f;
        // pos is the first list entry the loop shows; it is 1 whenever there is at least one
        // entry, because entry 0 is added last. With no entries neither the loop nor the trailing
        // block runs, and both arrays stay empty.
        if (count < 1) {
            pos = 0;
        } else {
            pos = 1;
        }
        StockChangeFormatter f = new StockChangeFormatter();

        // Slot counter; it trails the list index i by one.
        int position = 0;
        for (int i = pos; i < count; i++) {

            RelativeLayout itemLayout = (RelativeLayout) LayoutInflater
                    .from(activity).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(),
                            "tzt_v23_bottomindex_layout_zhishu_item"), null);


            itemLayout.setLayoutParams(param);

            LinearLayout ll_index = (LinearLayout) itemLayout.findViewById(ResourceUtils.getViewId(this
                    .getContext(), "ll_index1"));

            // The tag carries the slot index, not the list index i.
            ll_index.setTag(position);

            TextView tvpri = (TextView) itemLayout.findViewById(ResourceUtils.getViewId(
                    this.getContext(), "tv_stockprice1"));

            final TextView tvname = (TextView) itemLayout.findViewById(ResourceUtils.getViewId(
                    this.getContext(), "tv_stockname1"));
            TextView tvmarket = (TextView) itemLayout.findViewById(ResourceUtils.getViewId(
                    this.getContext(), "tv_stockzhangdie1"));
            View view_bottomindexline_one = itemLayout.findViewById(ResourceUtils.getViewId(
                    this.getContext(), "view_bottomindexline_one"));

            // 传入点击的位置，选中需要的股票画分时图
            ll_index.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                 // The slot tag serves as both the highlight index and the page index. Slot p
                 // shows entry p+1, so that entry is forwarded; the bounds check keeps the lookup
                 // inside the list.
                 BottomIndexPanel.this.selectItem((Integer) v.getTag(), (Integer) v.getTag());

                    if (((Integer) v.getTag()+1)<data.getShiChangList().size()){
                        selectionListener
                                .setSelecctToolbarIndexData(data.getShiChangList().get((Integer) v.getTag()+1));
                    }

                }
            });

            // The colour is derived from the market text when it is present, otherwise from the
            // stock name; the same colour is used for the price and market labels.
            int color;
            if (!StringUtils.isEmpty(data.getShiChangList().get(i).getMarket())) {
                color = f.getChangeColorAlt(data.getShiChangList()
                        .get(i).getMarket());
            } else {
                color = f.getChangeColorAlt(data.getShiChangList()
                        .get(i).getStockName());
            }

            tvpri.setText(data.getShiChangList().get(i).getCode2());
            tvpri.setTextColor(color);
            tvname.setText(data.getShiChangList().get(i).getName());
            tvmarket.setText(data.getShiChangList().get(i).getMarket());

            tvmarket.setTextColor(color);

            // Stored at the slot index so that selectItem can address highlights by slot.
            dividers[position] = view_bottomindexline_one;
            priceViews[position] = tvpri;
            position++;
            root_view.addView(itemLayout);

        }

        // 如果有指数，把第一个指数添加到最后
        if (pos > 0) {
            // Entry 0 fills the last slot, count-1, which the loop left free.
            RelativeLayout itemLayout = (RelativeLayout) LayoutInflater
                    .from(activity).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(),
                            "tzt_v23_bottomindex_layout_zhishu_item"), null);


            itemLayout.setLayoutParams(param);

            LinearLayout ll_index = (LinearLayout) itemLayout.findViewById(ResourceUtils.getViewId(this
                    .getContext(), "ll_index1"));

            ll_index.setTag(count - 1);

            TextView tvpri = (TextView) itemLayout.findViewById(ResourceUtils.getViewId(
                    this.getContext(), "tv_stockprice1"));

            TextView tvname = (TextView) itemLayout.findViewById(ResourceUtils.getViewId(
                    this.getContext(), "tv_stockname1"));
            TextView tvmarket = (TextView) itemLayout.findViewById(ResourceUtils.getViewId(
                    this.getContext(), "tv_stockzhangdie1"));
            View view_bottomindexline_one = itemLayout.findViewById(ResourceUtils.getViewId(
                    this.getContext(), "view_bottomindexline_one"));

            // 传入点击的位置，选中需要的股票画分时图
            ll_index.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    BottomIndexPanel.this.selectItem((Integer) v.getTag(), (Integer) v.getTag());
                    // The last slot always forwards entry 0, matching the last page after the
                    // rotation in createTrendLayouts.
                    selectionListener
                            .setSelecctToolbarIndexData(data.getShiChangList().get(0));
                }
            });

            int color;
            if (!StringUtils.isEmpty(data.getShiChangList().get(0).getMarket())) {
                color = f.getChangeColorAlt(data.getShiChangList()
                        .get(0).getMarket());
            } else {
                color = f.getChangeColorAlt(data.getShiChangList()
                        .get(0).getStockName());
            }

            tvpri.setText(data.getShiChangList().get(0).getCode2());
            tvpri.setTextColor(color);

            tvname.setText(data.getShiChangList().get(0).getName());
            tvmarket.setText(data.getShiChangList().get(0).getMarket());
            tvmarket.setTextColor(color);

            // Completes the arrays at their final index, the one slot the loop never writes.
            dividers[count - 1] = view_bottomindexline_one;
            priceViews[count - 1] = tvpri;

            root_view.addView(itemLayout);
        }

    }

    /**
     * Builds one chart page per list entry, all with the same bounds (full screen width, 160 dp
     * high), then rotates the list so page order matches the slot order from addIndexViews.
     */
    public final void createTrendLayouts() {
        this.trendLayouts = new ArrayList<tztBottomIndexTrendLayout>();
        Bounds b = new Bounds(0, 0, ResourceUtils.getScreenWidth(), ResourceUtils.intDpToPx(160));
        int count = this.data.getShiChangList().size();
        for (int i = 0; i < count; i++) {
            // config is read here, which is why the constructor assigns it before calling
            // initView.
            tztBottomIndexTrendLayout layout = new tztBottomIndexTrendLayout(
                    this.activity,this.config, data.getShiChangList().get(i), this.callback
                    , b);
            this.trendLayouts.add(layout);
        }

        //把第一个走势图移到最后，与上面指数的顺序对应
        if (this.trendLayouts.get(0) != this.trendLayouts.get(count - 1)) {
            tztBottomIndexTrendLayout f = this.trendLayouts.get(0);
            this.trendLayouts.remove(0);
            this.trendLayouts.add(f);
        }
    }

    /**
     * Order matters: addIndexViews fills dividers and priceViews, and createTrendLayouts fills
     * trendLayouts, before the pager listener or the final selectItem can use them.
     */
    public void initView() {
        this.container = (LinearLayout) LayoutInflater.from(AppContext.getApplication()).inflate(
                ResourceUtils.getLayoutId(AppContext.getApplication(),
                        "tzt_v23_bottomindex_layout"), null);
        // Pins the panel to the parent's bottom at full width and content height, raised by the
        // toolbar height through the bottom margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, AppContext.getInstance().getToolBarHeight());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.container.setLayoutParams(layoutParams);
        this.container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout indexView = (LinearLayout) this.container.findViewById(ResourceUtils.getViewId(
                this.getContext(), "ll_body_index"));
        this.addIndexViews(indexView);
        this.createTrendLayouts();
        this.viewPager = (ViewPager) this.container.findViewById(ResourceUtils.getViewId(this
                .getContext(), "vp_bootom_dpchildviewpager"));
        adapter = new BottomIndexAdapter(this.trendLayouts, this.context);

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // A swipe to page p highlights slot p and forwards the entry that slot shows:
                // entry 0 for the last page, otherwise entry p+1.
                BottomIndexPanel.this.selectItem(position, position);
                if (position == data.getShiChangList().size() - 1) {
                    selectionListener
                            .setSelecctToolbarIndexData(data.getShiChangList().get(0));
                } else {
                    int temp=position+1;
                    if (temp<data.getShiChangList().size()){
                        selectionListener
                                .setSelecctToolbarIndexData(data.getShiChangList().get(temp));
                    }
                }
            }
        });

        /**
         * 刚进来是，选择那个item
         */
        int cont = this.data.getShiChangList().size();
        // Finds the list index whose code equals stockCode. The loop does not stop early, so the
        // last match wins, and an empty stockCode matches nothing.
        int right_pos = -1;
        for (int i=0; i<cont; i++){
            //如果有数据，而且代码相同
            if (this.data.getShiChangList().get(i)!=null&&(!StringUtils.isEmpty(stockCode))&&stockCode.equals(this.data.getShiChangList().get(i).getCode())) {
                right_pos = i;

            }
        }

        // Converts the list index to its slot: entry 0 sits in the last slot, entry i in slot i-1,
        // and with no match the first slot is used. Example: for entries A, B, C, A's code gives
        // index 0 and slot 2, and C's code gives index 2 and slot 1.
        if (right_pos >= 0) {
            if (right_pos == 0) {
                right_pos = cont - 1;
            } else {
                right_pos = right_pos-1;
            }
        } else {
            right_pos = 0;
        }
        this.selectItem(right_pos, right_pos);

    }

    /**
     * Pages are the prebuilt layouts themselves. instantiateItem attaches the stored view for a
     * position and destroyItem detaches it while it stays in the list for reuse. The page object
     * and its view are one instance, which isViewFromObject checks by identity.
     */
    public class BottomIndexAdapter extends PagerAdapter {

        public ArrayList<tztBottomIndexTrendLayout> layouts = null;
        public Context context;

        public BottomIndexAdapter(ArrayList<tztBottomIndexTrendLayout> layouts, Context context) {

            this.layouts = layouts;
            this.context = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }

        @Override
        public int getCount() {
            return layouts.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            tztBottomIndexTrendLayout layout = layouts.get(position);

            container.addView(layout);

            return layout;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so it removes and re-adds them.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
