package app.codes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Tab sizing of the tab bars (trade, quotes, speed test pages). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TabIndicatorHelperTest {

    private final TabIndicatorHelper helper = new TabIndicatorHelper();

    @Test
    public void measureTabsSharesTheScreenOrFitsTheWidestTitle() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        int screen = ctx.getResources().getDisplayMetrics().widthPixels;
        ArrayList<String> titles = new ArrayList<>(Arrays.asList("买入", "卖出", "撤单", "持仓"));
        assertEquals(screen / 4, helper.measureTabs(ctx, 0, titles, true));
        assertEquals(123, helper.measureTabs(ctx, 123, titles, true));
        assertEquals(helper.measureTabWidth(ctx, titles), helper.measureTabs(ctx, 0, titles, false));
        assertEquals(0, helper.measureTabs(ctx, 0, new ArrayList<String>(), true));

        ArrayList<String> longer = new ArrayList<>(titles);
        longer.add("融资融券担保品划转");
        assertTrue(helper.measureTabWidth(ctx, longer) > helper.measureTabWidth(ctx, titles));
    }

    @Test
    public void applyTabsGivesEveryTabTheWidthAndScrollsWhenTheyDoNotFit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(android.support.design.R.style.Theme_AppCompat);
        TabLayout tabs = new TabLayout(activity);
        ArrayList<String> titles = new ArrayList<>(Arrays.asList("A", "B", "C"));
        for (String title : titles) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        int screen = activity.getResources().getDisplayMetrics().widthPixels;

        helper.applyTabs(tabs, screen / 3, titles);
        assertEquals(TabLayout.MODE_FIXED, tabs.getTabMode());
        for (int i = 0; i < strip.getChildCount(); i++) {
            assertEquals(screen / 3, strip.getChildAt(i).getLayoutParams().width);
        }

        helper.applyTabs(tabs, screen / 2, titles);
        assertEquals(TabLayout.MODE_SCROLLABLE, tabs.getTabMode());
    }
}
