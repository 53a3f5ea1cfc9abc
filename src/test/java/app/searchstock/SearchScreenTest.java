/*
 * Opens the stock search from the root's title bar search box and drives it by setting the text of
 * its input. A code prefix must list exactly the server's matching stocks with name and label. The
 * commands .copy and .webs must move files between the app's files folder and its external files
 * folder. Each test waits for the list fragment and its presenter before typing.
 */
package app.searchstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import app.market.QuoteJob;

import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.jalrevo.activity.hq.activity.tztSearchStockActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Stock search (1106) from the root's search box: a code prefix typed lists the server's stocks with that prefix;
 * the maintenance commands .copy and .webs copy the app's files out to, and pages in from, the app's own folders on
 * external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
    @Rule
    public final QuoteJob.Rule job = new QuoteJob.Rule();

    /**
     * Assumes the row has a TextView with that id; any other view fails here with a cast or null
     * error.
     */
    private static String text(View row, String id) {
        return ((TextView) row.findViewById(RunApp.id(id))).getText().toString();
    }

    @Test
    public void typingACodePrefixListsTheMatchingStocks() throws Exception {
        tztRootActivity root = QuoteJob.root();
        tztSearchStockActivity page = QuoteJob.next(root, tztSearchStockActivity.class, QuoteJob.shown(
                root.getWindow().getDecorView(), v -> v.getId() == RunApp.id("tzt_titlebar_searchlayout")));
        // Typing waits until both the fragment and its presenter exist, so the text change has
        // something to act on.
        assertTrue(RunApp.pump(() -> page.listFragment != null && page.listFragment.presenter != null, 5000));
        page.listFragment.getInputView().setText("60");
        // the list shows the answer (not the recent stocks it showed before): the server's two codes starting 60
        List<String> codes = new ArrayList<>();
        // The list is read again on every round, because rows shown before the answer (the recent
        // stocks) must not count; pump's result is ignored so that the asserts below report the
        // last list seen.
        RunApp.pump(() -> {
            codes.clear();
            for (int i = 0; i < page.listFragment.resultList.getChildCount(); i++) {
                codes.add(text(page.listFragment.resultList.getChildAt(i), "tzt_querystock_list_stockcode"));
            }
            // Set equality with a size of 2 means each code appears exactly once: 600519, 600519,
            // 601318 makes the same set but has size 3 and keeps waiting.
            return new HashSet<>(codes).equals(new HashSet<>(Arrays.asList("600519", "601318"))) && codes.size() == 2;
        }, 15000);
        assertEquals(new HashSet<>(Arrays.asList("600519", "601318")), new HashSet<>(codes));
        assertEquals(2, codes.size());
        // indexOf turns the code into the child position of its row, since the order of the two
        // rows is not fixed.
        View row = page.listFragment.resultList.getChildAt(codes.indexOf("600519"));
        assertTrue(row.isShown() && row.getWidth() > 0);
        assertEquals("贵州茅台", text(row, "tzt_querystock_list_stockname"));
        assertEquals("A股", text(row, "tzt_querystock_list_stocklable"));
    }

    /**
     * Shared by the command tests: opens the search page the same way and waits until it can take
     * input.
     */
    private static tztSearchStockActivity searchPage() throws Exception {
        tztRootActivity root = QuoteJob.root();
        tztSearchStockActivity page = QuoteJob.next(root, tztSearchStockActivity.class, QuoteJob.shown(
                root.getWindow().getDecorView(), v -> v.getId() == RunApp.id("tzt_titlebar_searchlayout")));
        assertTrue(RunApp.pump(() -> page.listFragment != null && page.listFragment.presenter != null, 5000));
        return page;
    }

    @Test
    public void theCopyCommandCopiesTheAppFilesToTheAppsExternalFolder() throws Exception {
        // External folders are used only when storage reports mounted, so both command tests set
        // that state first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "copied.txt"))) {
            out.write("kept".getBytes());
        }
        // The copy is checked with no wait after setText, so the command must finish while the
        // text change is handled.
        searchPage().listFragment.getInputView().setText(".copy");
        File[] copies = new File(app.getExternalFilesDir(null), "zztztfiles").listFiles();
        // One copy folder is expected under zztztfiles, named with the files- prefix, holding the
        // file written above.
        assertTrue(copies != null && copies.length == 1 && copies[0].getName().startsWith("files-"));
        assertTrue(new File(copies[0], "copied.txt").isFile());
    }

    @Test
    public void theWebsCommandCopiesPagesFromTheAppsExternalFolderIntoTheAppFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        File webs = new File(app.getExternalFilesDir(null), "zztztwebs");
        // mkdirs returns true only if it makes the folder, so this also checks it did not exist
        // yet.
        assertTrue(webs.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(webs, "page.html"))) {
            out.write("<html></html>".getBytes());
        }
        searchPage().listFragment.getInputView().setText(".webs");
        // The page is expected straight in the files folder, with no wait after the command, as
        // with .copy.
        assertTrue(new File(app.getFilesDir(), "page.html").isFile());
    }
}
