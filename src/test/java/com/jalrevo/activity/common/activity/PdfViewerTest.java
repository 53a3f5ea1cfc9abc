package com.jalrevo.activity.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.codes.AppContext;
import app.ui2.ToastUtil;

import com.github.barteksc.pdfviewer.PDFView;
import com.jalrevo.activity.RunApp;
import com.jalvirex.account.v4.mobile.account.activitys.PDFActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * PDF viewers: the document named in PARAM_URI (tztPdfViewActivity) or filePath (the account's PDFActivity) shows its
 * pages one under the other, the title tells the file and the page scrolled to; no document is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest {

    /** The PDF view's pages, top to bottom. */
    private static ViewGroup pages(PDFView view) {
        return (ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void aDocumentShowsItsPagesAndThePageScrolledTo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ToastUtil.toast = null;   // the shared toast of an earlier test's application
        File pdf = new File(app.getFilesDir(), "report.pdf");   // a document the app saved (two pages, the second landscape)
        try (InputStream in = getClass().getResourceAsStream("/pdf/two-pages.pdf")) {
            Files.copy(in, pdf.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        Intent intent = new Intent(app, tztPdfViewActivity.class).putExtra("PARAM_URI", Uri.fromFile(pdf).toString());
        tztPdfViewActivity page = Robolectric.buildActivity(tztPdfViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();   // the view loads the document
        assertEquals(2, page.pdfView.getPageCount());
        assertEquals("report.pdf 1 / 2", page.mTitle);
        ViewGroup shown = pages(page.pdfView);
        assertEquals(2, shown.getChildCount());
        View second = shown.getChildAt(1);
        assertTrue(RunApp.pump(() -> second.isShown() && second.getWidth() > 0, 2000));
        assertTrue(second.getWidth() > second.getHeight());
        ((View) shown.getParent()).scrollTo(0, second.getTop());
        assertEquals("report.pdf 2 / 2", page.mTitle);

        Intent account = new Intent(app, PDFActivity.class).putExtra("filePath", pdf.getPath());
        PDFActivity agreement = Robolectric.buildActivity(PDFActivity.class, account).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, agreement.pdfView.getPageCount());
        assertEquals(2, pages(agreement.pdfView).getChildCount());

        Robolectric.buildActivity(tztPdfViewActivity.class, new Intent(app, tztPdfViewActivity.class)).setup();
        assertEquals("Uri传参失败", ShadowToast.getTextOfLatestToast());
    }
}
