package app.searchstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import app.market.QuoteJob;

import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.hq.activity.tztSetLocalStockActivity;
import com.jalrevo.activity.hq.activity.tztUserStockActivity;
import com.jalrevo.app.tztActivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The option watchlist (12102, 自选合约): its page opens with its own title bar, whose 编辑 opens the option edit page (10110). */
@RunWith(RobolectricTestRunner.class)
public class OptionWatchlistTest {
    @Before
    public void setUp() throws Exception {
        QuoteJob.startApp();
    }

    @After
    public void tearDown() {
        QuoteJob.closeAll();
    }

    @Test
    public void editOnTheTitleBarOpensTheOptionEditPage() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PAGETYPE", 12102);
        Intent intent = tztActivityManager.createIntent(null, null, bundle, true);
        tztUserStockActivity page = QuoteJob.open(tztUserStockActivity.class, intent);
        assertTrue(RunApp.pump(() -> QuoteJob.text(page.titleBar).startsWith("返回 自选合约"), 5000));
        assertTrue(page.contentFragment instanceof UserStockFragment);

        tztSetLocalStockActivity edit = QuoteJob.next(page, tztSetLocalStockActivity.class, page.titleBar.editUserStockTextView);
        assertEquals(12102, edit.getIntent().getExtras().getInt("PARAM_USERSTOCKGROUPID"));
        assertEquals(10110, edit.userStockFragment.groupId);   // the option stocks, without price warnings
    }
}
