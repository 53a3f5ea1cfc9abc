/*
 * Screen that shows a parcelled AnchorEvent together with a passed screenshot bitmap, and lets the
 * user enter a description prefilled with the account name. onCreate binds the views, reads the
 * intent extras and then wires the save button. That order matters because loadData writes into
 * the views that bindViews looks up. Saving sends the event's url and view path with the typed
 * text through AnalyticsManager, then toasts the outcome and closes.
 */
package com.jalvirex.analytics.anchor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import analytics.AnalyticsManager;
import analytics.ResourceIds;
import analytics.StatisticAgent;
import analytics.ViewIds;

import app.analytics6.UserInfoUtil;

import app.http2.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class DefinePageActivity extends FragmentActivity {

    public EditText editText;
    public Button saveButton;
    public ImageView screenshotView;
    public TextView titleView;

    public AnchorEvent event;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LAYOUT_STATUS);
        bindViews();
        loadData();
        setListeners();
    }

    public final void bindViews() {
        titleView = (TextView) findViewById(ViewIds.TITLE_VIEW);
        editText = (EditText) findViewById(ViewIds.EDIT_TEXT);
        screenshotView = (ImageView) findViewById(ViewIds.SCREENSHOT_VIEW);
        saveButton = (Button) findViewById(ViewIds.SAVE_BUTTON);
    }

    public final void loadData() {
        // The launching intent must carry the event, because its view path is read two lines
        // later.
        event = getIntent().getParcelableExtra("bundle_anchor_event");
        Bitmap bitmap = getIntent().getParcelableExtra("bundle_shot");
        screenshotView.setImageBitmap(bitmap);
        titleView.setText(event.getViewPath());
        // Prefills the description with the user's account; the user can overwrite it before
        // saving.
        editText.setText(UserInfoUtil.getUserAccount(DefinePageActivity.this));
    }

    public final void setListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Only the description comes from the form; the url and view path are taken unchanged from the
     * received event.
     */
    public final void save() {
        String url = event.getUrl();
        String description = editText.getText().toString();
        String viewPath = event.getViewPath();

        AnalyticsManager manager = AnalyticsManager.getInstance(StatisticAgent.app);
        manager.reportObjectInfo(url, viewPath, description, new ResponseCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // The toast and finish are posted with runOnUiThread, so they run on the UI thread
                // whichever thread delivers the callback; the screen closes on failure as well.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DefinePageActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });

            }

            @Override
            public void onSuccess(String result) {
                Log.d("DefineWidgetActivity", "reigster content  = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errno = jsonObject.optString("error_no");
                    // Success only when error_no is the string "0". optString yields an empty
                    // string when the key is absent, so a response without it counts as a failure.
                    if ("0".equals(errno)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(DefinePageActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(DefinePageActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Unparseable JSON takes the same failure path: stack trace, failure toast,
                    // finish.
                    onError(e);
                }
            }
        });
    }
}
