package com.jalvirex.account.v4.mobile.account.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The agreement (PDF) screen keeps its confirm button locked until the forced read time has passed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PDFActivityTest {

    @Test
    public void confirmUnlocksAfterReadTimeAndAnswersOk() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "agreement.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4\n%%EOF\n".getBytes("US-ASCII"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFActivity.class)
                .putExtra("filePath", pdf.getAbsolutePath())
                .putExtra("title", "开户协议")
                .putExtra("readTime", 3)
                .putExtra("okBtnReadText", "我已阅读");
        ActivityController<PDFActivity> controller = Robolectric.buildActivity(PDFActivity.class, intent).setup();
        PDFActivity activity = controller.get();

        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.okButton.isEnabled());
        assertEquals("2s", activity.okButton.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1s", activity.okButton.getText().toString());
        assertFalse(activity.okButton.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.okButton.isEnabled());
        assertEquals("我已阅读", activity.okButton.getText().toString());

        activity.okButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
