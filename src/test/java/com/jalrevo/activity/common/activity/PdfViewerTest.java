package com.jalrevo.activity.common.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import app.codes.AppContext;
import app.ui2.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** PDF viewer: the document named in PARAM_URI is handed to the PDF view and titled by its file name; none is refused. */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest {

    @Test
    public void theNamedDocumentIsTitledByItsFileName() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ToastUtil.toast = null;   // the shared toast of an earlier test's application
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tztPdfViewActivity.class);
        intent.putExtra("PARAM_URI", "file:///sdcard/docs/report.pdf");
        tztPdfViewActivity page = Robolectric.buildActivity(tztPdfViewActivity.class, intent).setup().get();
        assertEquals("report.pdf", page.fileName);
        assertEquals("report.pdf", page.mTitle);

        Robolectric.buildActivity(tztPdfViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), tztPdfViewActivity.class)).setup();
        assertEquals("Uri传参失败", ShadowToast.getTextOfLatestToast());
    }
}
