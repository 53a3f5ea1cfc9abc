/*
 * Edit screen that AnchorView opens after a widget is picked. It shows either a screenshot preview
 * or a permission error message, plus prefilled fields for the widget text, view path and page
 * url. onCreate binds the views before bindData fills them and before the listener is wired. The
 * error_info extra decides the top area: non-empty text hides the preview, while empty or absent
 * text loads the bitmap from the event's screenshot path. Saving follows the same report, toast
 * and finish flow as DefinePageActivity.
 */
package com.jalvirex.analytics.anchor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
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

import app.analytics6.BitmapUtils;

import app.http2.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class DefineWidgetActivity extends FragmentActivity {

    public EditText pathEdit;
    public EditText descEdit;
    public EditText urlEdit;
    public Button saveButton;
    public ImageView previewView;
    public TextView errorView;

    public AnchorEvent event;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LAYOUT_LOADING);
        bindViews();
        bindData();
        setListeners();
    }

    public final void bindViews() {
        previewView = (ImageView) findViewById(ViewIds.PREVIEW_VIEW);
        saveButton = (Button) findViewById(ViewIds.SAVE_BUTTON);
        pathEdit = (EditText) findViewById(ViewIds.EDIT_TEXT);
        descEdit = (EditText) findViewById(ViewIds.EDIT_DESC);
        urlEdit = (EditText) findViewById(ViewIds.EDIT_URL);
        errorView = (TextView) findViewById(ViewIds.ERROR_VIEW);
    }

    public final void bindData() {
        event = getIntent().getParcelableExtra("bundle_anchor_event");
        String error = getIntent().getStringExtra("error_info");

        // TextUtils.isEmpty treats null and "" alike, so both the granted case's "" and a missing
        // extra take the preview branch.
        if (!TextUtils.isEmpty(error)) {
            errorView.setVisibility(View.VISIBLE);
            previewView.setVisibility(View.GONE);
            errorView.setText(error);
        } else {
            // The bitmap comes from a file path stored on the event, not from an intent extra.
            Bitmap bitmap = BitmapUtils.decodeAndDelete(event.getScreenshotPath());
            previewView.setImageBitmap(bitmap);
            errorView.setVisibility(View.GONE);
            previewView.setVisibility(View.VISIBLE);
        }


        // The description starts as the widget's own text, so saving without edits reports that
        // text.
        descEdit.setText(event.getViewText());
        pathEdit.setText(event.getViewPath());
        urlEdit.setText(event.getUrl());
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
     * Only descEdit is read. Whatever is typed into pathEdit or urlEdit is not sent; the event's
     * original url and view path are sent instead.
     */
    public final void save() {
        String url = event.getUrl();
        String description = descEdit.getText().toString();
        String viewPath = event.getViewPath();

        AnalyticsManager manager = AnalyticsManager.getInstance(StatisticAgent.app);
        manager.reportObjectInfo(url, viewPath, description, new ResponseCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // Posted to the UI thread so the toast and finish work whichever thread delivers
                // the callback; a failure closes the screen too.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DefineWidgetActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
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
                    // Counts as success only when error_no is the string "0"; a missing key gives
                    // an empty string and counts as a failure.
                    if ("0".equals(errno)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(DefineWidgetActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(DefineWidgetActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Malformed JSON is routed to onError, so it shows the failure toast and
                    // closes.
                    onError(e);
                }
            }
        });
    }
}
