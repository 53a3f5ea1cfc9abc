package app.searchstock;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import app.market.QuoteJob;

import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.hq.activity.tztSearchStockActivity;
import com.rentarex.hq.paihang.bean.tztSearchStockBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stock search (1106): typing a code prefix into the page's input lists the stand-in's stocks with that prefix. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
    @Rule
    public final QuoteJob.Rule job = new QuoteJob.Rule();

    @Test
    public void typingACodePrefixListsTheMatchingStocks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, tztSearchStockActivity.class).putExtra("PARAM_PAGETYPE", 1106);
        tztSearchStockActivity page = QuoteJob.open(tztSearchStockActivity.class, intent);
        assertTrue(RunApp.pump(() -> page.listFragment != null && page.listFragment.presenter != null, 5000));
        page.listFragment.getInputView().setText("6005");
        assertTrue("no results", RunApp.pump(() -> page.listFragment.presenter.getResults() != null
                && !page.listFragment.presenter.getResults().isEmpty(), 15000));
        for (tztSearchStockBean bean : page.listFragment.presenter.getResults()) {
            assertTrue(bean.getCode(), bean.getCode().startsWith("6005"));
        }
    }
}
