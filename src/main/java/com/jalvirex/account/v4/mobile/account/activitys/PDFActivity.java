/*
 * Shows a local PDF named by the "filePath" intent extra, styling the title bar, status bar, back
 * icon and confirm button from optional colour and text extras. When a confirm text and a positive
 * readTime are given, the button stays disabled while CountdownHandler counts down once per
 * second, then it is enabled. Confirm returns RESULT_OK, and back returns RESULT_CANCELED. The
 * optional share icon sends the file directly below API 24; from API 24 it copies the file into
 * the app's external files dir and shares a FileProvider URI. onCreate runs initViews before
 * initData because initData writes into the views, and setListeners last because it needs
 * filePath.
 */
package com.jalvirex.account.v4.mobile.account.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.thinkive.framework.util.Log;
import com.github.barteksc.pdfviewer.PDFView;
import com.jalvirex.account.v4.android.widget.CustomButton;
import com.jalvirex.mobile.account.R;

import app.util.StatusBarUtil;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class PDFActivity extends AppCompatActivity {

    public PDFView pdfView;

    public RelativeLayout titleBar;

    public TextView titleView;

    public ImageView backView;

    public String filePath;

    public CustomButton okButton;

    public CountdownHandler countdownHandler;

    public ImageView downloadView;

    /**
     * Seconds left before the confirm button unlocks; CountdownHandler decrements it on each tick.
     */
    public int readTime = 0;

    /**
     * Background used while the button is locked, unless okBtnReadBgColor parses.
     */
    public int okBgColor = Color.parseColor("#d76e79");

    /**
     * Title text and back-icon tint, and also the background of the confirm button once it is
     * enabled.
     */
    public int titleColor = Color.parseColor("#c5272e");

    public String okBtnText;

    public String shareTitle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        initViews();
        initData();
        setListeners();

    }

    public void initData() {
        // The weak reference keeps pending delayed ticks from holding a destroyed activity; the
        // handler skips work once the reference is cleared.
        countdownHandler = new CountdownHandler(new WeakReference<>(this));
        Intent intent = getIntent();
        filePath = intent.getStringExtra("filePath");
        shareTitle = intent.getStringExtra("title");
        String statusColor = intent.getStringExtra("statusColor");
        String statuTitleColor = intent.getStringExtra("titleColor");
        String stateStyle = intent.getStringExtra("statusStyle");
        readTime = intent.getIntExtra("readTime", 0);
        okBtnText = intent.getStringExtra("okBtnReadText");
        String okBtnReadBgColor = intent.getStringExtra("okBtnReadBgColor");
        String isShowDownBtn = intent.getStringExtra("isShowDownBtn");

        if (!TextUtils.isEmpty(shareTitle)) {
            titleView.setText(shareTitle);
            titleBar.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(statusColor)) {
            int currColor = Color.parseColor("#c5272e");
            try {
                // An unparsable colour keeps the default; the status bar is only tinted on API 21
                // and above, while the title bar background is set on every version.
                currColor = Color.parseColor(statusColor);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (android.os.Build.VERSION.SDK_INT >= 21) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(currColor);
            }
            titleBar.setBackgroundColor(currColor);

        }

        if (!TextUtils.isEmpty(statuTitleColor)) {
            try {
                // A parse failure keeps the current titleColor, which is still applied to the
                // title and back icon.
                titleColor = Color.parseColor(statuTitleColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            titleView.setTextColor(titleColor);
            backView.setColorFilter(titleColor);

        }

        // The share icon appears only for the exact string "1".
        if ("1".equals(isShowDownBtn)) {
            downloadView.setVisibility(View.VISIBLE);
        }

        // The status bar uses the light style unless statusStyle is exactly "0"; a missing value
        // counts as light.
        StatusBarUtil.setLightStatusBar(this, !TextUtils.equals("0", stateStyle));

        if (!TextUtils.isEmpty(okBtnText)) {
            okButton.setVisibility(View.VISIBLE);
            okButton.setText(okBtnText);
            // With readTime 5, the first tick runs after one second, so the button shows 4s, 3s, 2s,
            // 1s and enables about five seconds later.
            if (readTime > 0) {
                if (!TextUtils.isEmpty(okBtnReadBgColor)) {
                    try {
                        okBgColor = Color.parseColor(okBtnReadBgColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Message 17 with a one-second delay starts the countdown handled by
                // CountdownHandler.
                okButton.setBgcDrawable(okBgColor, R.color.my_blue, 20, 1);
                okButton.setEnabled(false);
                countdownHandler.sendEmptyMessageDelayed(17, 1000);
            } else {
                // A readTime of zero or less leaves the button enabled from the start, with the
                // titleColor background.
                okButton.setText(okBtnText);
                okButton.setBgcDrawable(titleColor, R.color.my_blue, 20, 1);
            }
        }
    }

    public void initViews() {
        pdfView = (PDFView) this.findViewById(R.id.pdfViewPager);
        titleBar = (RelativeLayout) this.findViewById(R.id.rl_pdf);
        titleView = (TextView) this.findViewById(R.id.tv_pdf_title);
        backView = (ImageView) this.findViewById(R.id.iv_pdf_back);
        okButton = (CustomButton) this.findViewById(R.id.fxc_kh_pdf_signed);
        downloadView = (ImageView) this.findViewById(R.id.iv_pdf_download);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always reports RESULT_CANCELED, so only the confirm button yields RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    public void setListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // filePath must be present, because new File(null) throws NullPointerException before the
        // viewer loads anything.
        pdfView.fromFile(new File(filePath))
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                    }
                })
                .onPageScroll(new OnPageScrollListener() {
                    @Override
                    public void onPageScrolled(int page, float positionOffset) {
                    }
                })
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .spacing(0)
                .load();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String filePath = Uri.fromFile(new File(PDFActivity.this.filePath)).toString();
                    if (Build.VERSION.SDK_INT >= 24) {
                        filePath = shareInAndroidN();
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(filePath));
                    intent.setType("application/*");
                    startActivity(Intent.createChooser(intent, TextUtils.isEmpty(shareTitle) ? "" : shareTitle));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @NonNull
    public final String shareInAndroidN() throws IOException {
        File oriFile = new File(filePath);
        //创建复制文件所在文件夹
        String shareDataDirPath = getExternalFilesDir(null) + "/shareData";
        File shareDataDir = new File(shareDataDirPath);
        if (!shareDataDir.exists()) {
            shareDataDir.mkdirs();
        }

        String filePath = getExternalFilesDir(null) + "/shareData/" + oriFile.getName();
        File shareFile = new File(filePath);
        if (!shareFile.exists()) {
            shareFile.createNewFile();
        }
        if (!copyFile(this.filePath, filePath)) {
            throw new IOException("copyFile failed");
        }
        return getFileUri(this, new File(filePath));
    }

    /**
     * Returns false when the source is missing, is not a regular file, is unreadable, or when any
     * exception occurs. Otherwise it copies in 1024-byte chunks, replacing whatever the target
     * held, and the nested finally blocks close the output before the input.
     */
    public boolean copyFile(String fromFile, String toFile) {
        try {
            File oldFile = new File(fromFile);
            if (!oldFile.exists()) {
                Log.e("copyFile:  oldFile not exist.");
                return false;
            } else if (!oldFile.isFile()) {
                Log.e("copyFile:  oldFile not file.");
                return false;
            } else if (!oldFile.canRead()) {
                Log.e("copyFile:  oldFile cannot read.");
                return false;
            }

            FileInputStream fosfrom = new FileInputStream(fromFile);
            try {
                FileOutputStream fosto = new FileOutputStream(toFile);
                try {
                    byte bt[] = new byte[1024];
                    int c;
                    while ((c = fosfrom.read(bt)) != -1) {
                        fosto.write(bt, 0, c);
                    }
                    fosto.flush();
                } finally {
                    fosto.close();
                }
            } finally {
                fosfrom.close();
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public String getFileUri(Context context, File file) {
        if (file != null && file.exists()) {
            // The authority is the package name plus ".open.fileprovider" and must match a
            // FileProvider declared by the app, or getUriForFile throws.
            Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".open.fileprovider", file);
            // Read access to the URI is granted explicitly to one fixed external package, in
            // addition to whatever the chooser target receives.
            context.grantUriPermission("com.tencent.mm", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return fileUri.toString();
        }
        return null;
    }

    /**
     * A static nested handler holding only a weak reference, so queued ticks cannot keep the
     * activity alive.
     */
    public static class CountdownHandler extends Handler {
        public WeakReference<PDFActivity> activityRef;

        public CountdownHandler(WeakReference<PDFActivity> activityWeakReference) {
            activityRef = activityWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            PDFActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 17:
                    // With readTime 2, the first tick leaves 1, shows "1s" and schedules another;
                    // the second tick leaves 0, restores the text and colour and enables the
                    // button.
                    activity.readTime--;
                    if (activity.readTime > 0) {
                        activity.okButton.setText(String.valueOf(activity.readTime).concat("s"));
                        activity.countdownHandler.sendEmptyMessageDelayed(17, 1000);
                    } else {
                        activity.okButton.setText(activity.okBtnText);
                        activity.okButton.setBgcDrawable(activity.titleColor, R.color.my_blue, 20, 1);
                        activity.okButton.setEnabled(true);
                    }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending countdown ticks are removed, so no message touches the button after destruction.
        countdownHandler.removeCallbacksAndMessages(null);
        if (countdownHandler != null) {
            countdownHandler = null;
        }
    }
}
