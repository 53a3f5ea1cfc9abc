/*
 * Shows a three-tab screen that times how long each configured server address takes to answer a
 * request. onInitData builds one ListView page per address group (hq, jy, zx). Each page's address
 * list is split on "&" into SpeedTestItem rows, each with its own Link, and the pages are wired to
 * the ViewPager and TabLayout. Pressing startTest sends one Request per row of the visible tab.
 * Its callback records success with elapsed milliseconds, or failure, then refreshCurrentAdapter
 * redraws the visible tab's list on the UI thread.
 */
package com.jalrevo.activity.common.activity;

import TelneTia.CallBackInterface;
import TelneTia.HS2013;
import TelneTia.Link;
import TelneTia.Request;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.control.utils.addressManager.AddressConfig;
import com.control.utils.addressManager.AddressManager;
import com.control.widget.relativeLayout.tztRelativeLayout;
import com.jalrevo.app.tztActivityBase;

import java.util.ArrayList;
import java.util.List;

import app.codes.TabIndicatorHelper;
import app.codes.ResourceUtils;

public class tztSpeedTestActivity extends tztActivityBase {
    public ViewPager viewPager;
    /**
     * Tab titles, in the same order as the pages added in onInitData, so an index into this list
     * equals the ViewPager position used by the click handler and by refreshCurrentAdapter.
     */
    public ArrayList<String> titles = new ArrayList<String>() {{
            add("行情测速");
            add("交易测速");
            add("资讯测速");
        }};
    public TabLayout tabLayout;
    /**
     * Row data per tab: position 0 uses lineItems, 1 tradeItems, 2 newsItems. Each list is filled
     * once by loadAddresses and later changed in place by the testItem callbacks.
     */
    public List<SpeedTestItem> lineItems = new ArrayList<>();
    public List<SpeedTestItem> tradeItems = new ArrayList<>();
    public List<SpeedTestItem> newsItems = new ArrayList<>();
    /**
     * Set by createTable according to which AddressConfig it received; an adapter stays null if
     * its config matched none of the three AddressManager fields.
     */
    public DetailAdapter lineAdapter;
    public DetailAdapter tradeAdapter;
    public DetailAdapter newsAdapter;

    /**
     * One address row: link is the connection its test request runs on, and costTime is endTime
     * minus startTime in milliseconds after a success, or 0 after a failure.
     */
    public class SpeedTestItem {
        public String address = "";
        public Link link;
        public long costTime = 0;
        // 0: 待检测, 1: 成功, 2: 失败
        public int status = 0;
        public long startTime = 0;
        public long endTime = 0;

        private SpeedTestItem() {
        }
    }

    /**
     * Reads rows straight from the list it was given, so changes made by testItem appear after
     * notifyDataSetChanged without any copying.
     */
    public class DetailAdapter extends BaseAdapter {
        public List<SpeedTestItem> items;
        public Context context;

        public DetailAdapter(Context c, List<SpeedTestItem> items) {
            this.context = c;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SpeedTestItem item = items.get(position);
            ViewHolder holder = null;
            // The three TextViews are inflated and cached only for a new row view; recycled views
            // reuse the ViewHolder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "tzt_speedtest_detailitem_layout"), null);
                holder = new ViewHolder();
                holder.addressView = (TextView) convertView.findViewById(ResourceUtils.getViewId(convertView.getContext(), "tzt_speedtest_detailitem_address"));
                holder.timeView = (TextView) convertView.findViewById(ResourceUtils.getViewId(convertView.getContext(), "tzt_speedtest_detailitem_time"));
                holder.resultView = (TextView) convertView.findViewById(ResourceUtils.getViewId(convertView.getContext(), "tzt_speedtest_detailitem_result"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.addressView.setText(item.address);
            // Shows raw milliseconds, so a reply 250 ms after the start prints "250"; pending and
            // failed rows show 0.
            holder.timeView.setText("" + item.costTime);
            // Status picks the label and colour: 0 pending, 1 success, 2 failure, matching the
            // values written by testItem.
            if (item.status == 0) {
                holder.resultView.setText("待检测");
                holder.resultView.setTextColor(-16777216);
            } else if (item.status == 1) {
                holder.resultView.setText("成功");
                holder.resultView.setTextColor(-15419014);
            } else if (item.status == 2) {
                holder.resultView.setText("失败");
                holder.resultView.setTextColor(-65536);
            }
            return convertView;
        }

        public class ViewHolder {
            public TextView addressView;
            public TextView timeView;
            public TextView resultView;

            private ViewHolder() {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onInitData reads viewPager and tabLayout, which onInit assigns, so both must be set by
        // this point.
        onInitData();
    }

    @Override
    public void setActivityTheme() {
        setTheme(ResourceUtils.getStyleId(getApplicationContext(), "tzt_ThemeCompat.White"));
    }

    @Override
    public void onInit() {
        mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this)
                .inflate(
                        ResourceUtils.getLayoutId(tztSpeedTestActivity.this, "tzt_activity_speedtest_layout")
                        , null);
        mBodyLayout.initLayout(this, this);
        setContentView(mBodyLayout);

        tabLayout = (TabLayout) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_navigation"));
        viewPager = (ViewPager) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_page"));
        mBodyLayout.findViewById(ResourceUtils.getViewId(this, "startTest")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SpeedTestItem> list = null;
                // The current page index selects which tab's rows to test; any index beyond the
                // three tabs does nothing.
                int index = viewPager.getCurrentItem();
                if (index == 0) {
                    list = lineItems;
                } else if (index == 1) {
                    list = tradeItems;
                } else if (index == 2) {
                    list = newsItems;
                } else {
                    return;
                }
                // Each row gets its own request; a row tested again simply has its fields
                // overwritten by the new callback.
                for (SpeedTestItem item : list) {
                    testItem(item);
                }
            }
        });
    }

    public void onInitData() {
        // The page order here fixes the index mapping used elsewhere: 0 hq addresses, 1 jy, 2 zx.
        ArrayList<View> pages = new ArrayList<>();
        pages.add(createTable(lineItems, AddressManager.getInstance().hqAddress));
        pages.add(createTable(tradeItems, AddressManager.getInstance().jyAddress));
        pages.add(createTable(newsItems, AddressManager.getInstance().zxAddress));
        TabIndicatorHelper.TabPagerAdapter pagerAdapter = new TabIndicatorHelper.TabPagerAdapter(titles, pages);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        TabIndicatorHelper tabIndicatorHelper = new TabIndicatorHelper();

        // Tab width is measured from the title texts and applied after setupWithViewPager has
        // created the tabs.
        int defaultWidth = tabIndicatorHelper.measureTabWidth(this, titles);
        tabIndicatorHelper.applyTabs(tabLayout, defaultWidth, titles);
    }

    public LinearLayout createTable(List<SpeedTestItem> items, AddressConfig addressConfig) {
        LinearLayout table = (LinearLayout) LayoutInflater.from(this).inflate(
                ResourceUtils.getLayoutId(this, "tzt_speedtest_detail_layout"),
                null);
        ListView list = (ListView) table.findViewById(ResourceUtils.getViewId(this, "tzt_speedtest_list"));

        // Rows are appended to the given list before the adapter wraps it, so the page lists every
        // address at once with status 0.
        loadAddresses(items, addressConfig);
        DetailAdapter adapter = new DetailAdapter(this, items);
        list.setAdapter(adapter);
        // An identity comparison against the AddressManager singleton fields decides which adapter
        // field this table fills.
        if (addressConfig == AddressManager.getInstance().hqAddress) {
            lineAdapter = adapter;
        } else if (addressConfig == AddressManager.getInstance().jyAddress) {
            tradeAdapter = adapter;
        } else if (addressConfig == AddressManager.getInstance().zxAddress) {
            newsAdapter = adapter;
        }
        return table;
    }

    public final void loadAddresses(List<SpeedTestItem> items, AddressConfig addressConfig) {
        // The returned string holds addresses joined by "&". Each piece becomes one row with a new
        // Link, so duplicate addresses give duplicate rows.
        String addressesStr = addressConfig.buildAddrList("GetAddressConfig()");
        ArrayList<String> value = new ArrayList<>();
        split(addressesStr, "&", value);
        for (String address : value) {
            SpeedTestItem item = new SpeedTestItem();
            item.address = address;
            item.link = new Link(this, address, 0);
            items.add(item);
        }
    }

    public final void refreshCurrentAdapter() {
        // post queues the redraw on the UI thread, whichever thread runs the request callback;
        // only the visible tab's adapter is notified.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                int index = viewPager.getCurrentItem();
                if (index == 0) {
                    lineAdapter.notifyDataSetChanged();
                } else if (index == 1) {
                    tradeAdapter.notifyDataSetChanged();
                } else if (index == 2) {
                    newsAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public final void testItem(final SpeedTestItem item) {
        // startTime is taken just before the request is built and sent, so costTime covers
        // building, sending and waiting for the answer.
        item.startTime = System.currentTimeMillis();
        Request request = new Request(item.link, 46, new CallBackInterface() {
            @Override
            public void OnAns(Object handler, HS2013 request, HS2013 reply) {
                // On success the row gets status 1 and the elapsed time; for example, a start of
                // 1000 and an end of 1250 give costTime 250.
                item.status = 1;
                item.endTime = System.currentTimeMillis();
                item.costTime = item.endTime - item.startTime;
                refreshCurrentAdapter();
            }

            @Override
            public void OnError(Object handler, HS2013 request, String resultInfo) {
                // On failure the row gets status 2 and costTime 0; endTime keeps its previous
                // value.
                item.status = 2;
                item.costTime = 0;
                refreshCurrentAdapter();
            }
        });
        request.SendReq();
    }

    @Override
    public void changeSkinType() {
    }

    /**
     * 按分隔符拆分字符串
     */
    public static void split(String text, String separator, ArrayList<String> splitStringArray) {
        if (splitStringArray == null) {
            splitStringArray = new ArrayList<>();
        }

        // Walks the separator positions. For text "a&&b" with separator "&" it adds "a", then the
        // empty piece between the two separators, and the tail "b" after the loop.
        int lastStart = 0;
        int start = text.indexOf(separator);
        while (start < text.length() && start != -1) {
            splitStringArray.add(String.valueOf(text.substring(lastStart, start)));
            lastStart = start + separator.length();
            start = text.indexOf(separator, start + separator.length());
        }
        // A trailing separator adds no empty last piece: "a&b&" yields only "a" and "b", and empty
        // text adds nothing.
        if (lastStart < text.length()) {
            splitStringArray.add(String.valueOf(text.substring(lastStart)));
        }
    }
}
