/*
 * Checks that resources looked up by name at run time give the same ids as the generated R class.
 * A layout found this way must inflate into views whose ids, also looked up by name, have the
 * expected types. Runs under a plain Application.
 */
package com.jalrevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build's resource pipeline: aapt's R, the resource APK and lookups by name as the app does them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcePipelineTest {

    /**
     * getIdentifier returns 0 when the package has no resource with that name and type, so a
     * failed lookup shows up in the asserts below.
     */
    private static int byName(Context ctx, String name, String type) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    @Test
    public void layoutLooksUpAndInflatesByName() {
        Context ctx = RuntimeEnvironment.getApplication();
        int layout = byName(ctx, "tzt_activity_headpage_layout", "layout");
        assertEquals(R.layout.tzt_activity_headpage_layout, layout);
        View root = LayoutInflater.from(ctx).inflate(layout, null);
        assertTrue(root.findViewById(byName(ctx, "tzt_headpage_welcomeimage", "id")) instanceof ImageView);
        assertTrue(root.findViewById(byName(ctx, "tzt_headpage_timevalue", "id")) instanceof TextView);
        // A nonzero id shows that string resources resolve by name as well.
        assertNotEquals(0, byName(ctx, "app_name", "string"));
    }
}
