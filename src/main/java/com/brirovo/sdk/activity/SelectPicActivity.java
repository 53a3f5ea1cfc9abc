/*
 * Starts a system content picker for images, or for videos when uploadType is "2", and copies the
 * picked item into the cache directory. It then finishes with the absolute path of that copy under
 * "photo_path" or "video_path". The Activity has no screen of its own: it lives only between the
 * picker and its result.
 */
package com.brirovo.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick a picture (uploadType "1") or a video ("2") for a page's file input, and
 * answers with the path of a copy in the app's cache ("photo_path" / "video_path").
 */
public class SelectPicActivity extends Activity {

    private static final int PICK = 1;
    private boolean video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any uploadType other than "2", a missing one included, means a picture.
        video = "2".equals(getIntent().getStringExtra("uploadType"));
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType(video ? "video/*" : "image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(pick, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = data == null ? null : data.getData();
        // Both a cancelled picker and a result without a URI give RESULT_CANCELED with no data.
        if (resultCode != RESULT_OK || uri == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The name carries the current time in milliseconds, and the extension follows the kind
        // asked for, not the picked file's real format.
        File copy = new File(getCacheDir(), (video ? "video_" : "photo_") + System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            // If the provider returns no stream the loop does not run and an empty file is
            // reported.
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            setResult(RESULT_OK, new Intent().putExtra(video ? "video_path" : "photo_path", copy.getAbsolutePath()));
        } catch (Exception e) {
            // A failed copy still ends with RESULT_OK, but without a path extra, so the caller has
            // to check that the extra is there.
            setResult(RESULT_OK, new Intent());
        }
        finish();
    }
}
