/*
 * Shows a recorded video file for review, lets the user play or pause it, then cancel, ask to
 * re-record, or submit it. onCreate reads the path and metadata from the intent, takes one frame
 * as a thumbnail and, once layout is done, sizes the thumbnail, surface and shade views to that
 * frame's aspect ratio. The play button keeps its playing state in its view tag: startPlayer
 * creates a MediaPlayer on first use, pausePlayer keeps it, and stopPreview releases it, while the
 * surface callbacks stop playback and restore its position when the surface goes and comes back.
 * submit builds a JSON payload on a worker thread, then on the UI thread sends it as message
 * 60031, closes the static loading dialog and finishes with RESULT_OK.
 */
package com.jalvirex.account.v4.mobile.account.activitys;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.compatible.TKActivity;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.ScreenUtil;
import com.jalvirex.mobile.account.video.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewVideoActivity extends TKActivity {

    /**
     * Static, so the one loading dialog is shared by every instance; showDialog and dismssDialog
     * keep at most one of them showing.
     */
    public static AlertDialog progressDialog;
    public ImageView      playButton;
    public TextView previewText;
    public ImageView thumbnail;
    public ImageView      shadeView;
    /**
     * Falls back to 0 when the intent has no "video_length" extra, and is passed unchanged into
     * the submitted JSON.
     */
    public            int  videoLength;
    public            View backView;
    public            TextView uploadText;
    public            TextView reloadText;
    public            String   startTime;
    public            String   moduleName;
    public            String   resultType;
    /**
     * Path of the recorded video, used by the existence checks, the thumbnail extraction, the
     * player's data source and submit.
     */
    public String fileName = null;
    public            MediaPlayer    mediaPlayer;
    public            SurfaceView    surfaceView;
    public            SurfaceHolder  surfaceHolder;

    /**
     * Clears the reference even when the dialog was not showing, so the next showDialog always
     * builds a fresh dialog.
     */
    public static void dismssDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * Closes any dialog already showing first; the message text is only replaced when strTitle is
     * non-empty, otherwise the text from the layout stays.
     */
    public static void showDialog(Context context, String strTitle) {
        if (progressDialog != null && progressDialog.isShowing()) {
            dismssDialog();
        }

        View convertView = View.inflate(context, R.layout.fxc_kh_record_video_load_dialog, null);
        TextView dialogMsgTv = (TextView) convertView.findViewById(R.id.tv_dialog_msg);
        if (null != dialogMsgTv && !TextUtils.isEmpty(strTitle)) {
            dialogMsgTv.setText(strTitle);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.FXC_video_LoadingDialog);
        progressDialog = builder.create();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The custom view is set after show(), so it replaces the content the AlertDialog installs
        // while it is being shown.
        progressDialog.setContentView(convertView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent format is for the SurfaceView that draws the video, and the flag keeps
        // the screen on while the preview is open.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.fxc_kh_activity_new_video_preview);
        findViews();
        initData();
        initViews();
        setListeners();
    }

    @Override
    public void setListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPreview();
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        uploadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPreview();
                submit();
            }
        });

        // Result code 1 is the same code initData returns when the file is missing, so the caller
        // sees both cases as a request to record again.
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPreview();
                setResult(1);
                finish();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is null before the first tap, and null counts as not playing, so the
                // first tap starts playback.
                Boolean isPlaying = (Boolean) playButton.getTag();
                if (isPlaying != null && isPlaying) {
                    pausePlayer();
                } else {
                    thumbnail.setVisibility(View.GONE);
                    playButton.setTag(true);
                    playButton.setImageResource(R.drawable.tk_kh_record_video_ic_stop);
                    previewText.setText("点击暂停");
                    startPlayer();
                }
            }
        });
    }

    @Override
    public void findViews() {
        backView = findViewById(R.id.tv_back_preview);
        uploadText = (TextView) findViewById(R.id.fxc_kh_single_video_upload);
        reloadText = (TextView) findViewById(R.id.fxc_kh_single_video_reload);
        playButton = (ImageView) findViewById(R.id.fxc_kh_single_video_play_btn);
        previewText = (TextView) findViewById(R.id.tv_preview);
        surfaceView = (SurfaceView) findViewById(R.id.sv_video_preview_video);
        thumbnail = (ImageView) findViewById(R.id.iv_video_preview_image);
        shadeView = (ImageView) findViewById(R.id.iv_video_preview_shade);
    }

    @Override
    public void initData() {
        moduleName = getIntent().getStringExtra("moduleName");
        startTime = getIntent().getStringExtra("start_time");
        videoLength = getIntent().getIntExtra("video_length", 0);
        fileName = getIntent().getStringExtra("fileName");
        resultType = getIntent().getStringExtra("resultType");

        // When the recorded file is absent, shows a toast and finishes with result 1 instead of
        // previewing.
        if (!new File(fileName).exists()) {
            Toast.makeText(this, "视频录制失败，请重试", Toast.LENGTH_SHORT).show();
            setResult(1);
            finish();
        }
    }

    @Override
    public void initViews() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            // Lives in the callback object, so it keeps the position saved in surfaceDestroyed
            // until the next surfaceCreated; it starts at 0.
            public int seekPosition;

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(surfaceHolder);
                    if (!mediaPlayer.isPlaying()) {
                        try {
                            // Once stop() has been called, the player must be reset and prepared
                            // again before it can play, so this reloads the file and seeks back to
                            // the saved position.
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(fileName);
                            mediaPlayer.prepare();
                            mediaPlayer.seekTo(seekPosition);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // The position has to be read before stop(), and the play state is reset so
                    // the next tap calls startPlayer again.
                    seekPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.stop();
                    playButton.setTag(false);
                    playButton.setImageResource(R.drawable.tk_kh_record_video_ic_play);
                    previewText.setText("点击预览");
                }
            }
        });
        surfaceHolder.setKeepScreenOn(true);
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(fileName);
            // The time is in microseconds, so this asks for the sync frame closest to the very
            // start of the video.
            final Bitmap bitmap = mmr.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            thumbnail.setImageBitmap(bitmap);
            thumbnail.setVisibility(View.VISIBLE);

            // Sizing waits for layout, because the thumbnail's height is unknown until then.
            adjustVideoSize(bitmap);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public final void adjustVideoSize(final Bitmap bitmap) {
        thumbnail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means the sizing runs only on the first layout pass.
                thumbnail.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                float bitmapWidth = bitmap.getWidth();
                float bitmapHeight = bitmap.getHeight();
                float viewHeight = thumbnail.getHeight();
                // Width follows the frame's aspect ratio at the laid-out height. For example, a
                // 1280x720 frame in a 1000 px tall view gives about 1778 px.
                float viewWidth = bitmapWidth / bitmapHeight * viewHeight;
                float margin = ScreenUtil.dpToPx(PreviewVideoActivity.this, 40.0f);
                float totalWidth = ScreenUtil.getScreenWidth(PreviewVideoActivity.this) - margin * 2.0f;
                // Caps the width at the screen width minus 40 dp on each side. For example, with a
                // 1080 px screen and 40 dp = 120 px, the limit is 840 px, so the height becomes
                // 720/1280*840 = 472.5, rounded to 473, and the parent layout is resized to
                // 840x473.
                if (viewWidth > totalWidth) {
                    viewHeight = bitmapHeight / bitmapWidth * totalWidth;
                    RelativeLayout relativeLayout = (RelativeLayout) surfaceView.getParent();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                    params.width = (int) (totalWidth + 0.5f);
                    params.height = (int) (viewHeight + 0.5f);
                    relativeLayout.setLayoutParams(params);
                    viewWidth = totalWidth;
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
                // Adding 0.5 before the int cast rounds to the nearest pixel instead of
                // truncating.
                int width = (int) (viewWidth + 0.5f);
                params.width = width;
                int height = (int) (viewHeight + 0.5f);
                params.height = height;
                thumbnail.setLayoutParams(params);

                params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                params.width = width;
                params.height = height;
                surfaceView.setLayoutParams(params);

                params = (RelativeLayout.LayoutParams) shadeView.getLayoutParams();
                // The cast applies to the 5 dp value before doubling. At 3 px per dp, 5 dp is 15
                // px and the padding is 30, so the shade is 30 px wider and taller than the video,
                // 15 px on each side.
                int padding = (int) ScreenUtil.dpToPx(PreviewVideoActivity.this, 5.0f) * 2;
                params.width = width + padding;
                params.height = height + padding;
                shadeView.setLayoutParams(params);
            }
        });
    }

    public final void startPlayer() {
        // The player is only created when none exists; a paused player is simply started again and
        // resumes where it stopped.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setDisplay(surfaceHolder);
            try {
                mediaPlayer.setDataSource(fileName);
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                // If preparing fails, the half-built player is released and the controls go back
                // to their idle state.
                stopPreview();
                return;
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    thumbnail.setVisibility(View.VISIBLE);
                    playButton.setTag(false);
                    playButton.setImageResource(R.drawable.tk_kh_record_video_ic_play);
                    previewText.setText("点击预览");
                }
            });
        }
        mediaPlayer.start();
    }

    /**
     * Unlike stopPreview, this keeps the player, so the playback position survives until the next
     * start.
     */
    public final void pausePlayer() {
        playButton.setTag(false);
        playButton.setImageResource(R.drawable.tk_kh_record_video_ic_play);
        previewText.setText("点击预览");
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * Releases and nulls the player, so the next startPlayer builds a new one from the start of
     * the file; each exit button calls this before leaving.
     */
    public final void stopPreview() {
        playButton.setTag(false);
        playButton.setImageResource(R.drawable.tk_kh_record_video_ic_play);
        thumbnail.setVisibility(View.VISIBLE);
        previewText.setText("点击预览");
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public final void submit() {
        // Returns without any message or result when there is no file to send.
        if (TextUtils.isEmpty(fileName) || !new File(fileName).exists()) {
            return;
        }
        showDialog(this, "数据提交中...");

        // The file is read on a worker thread because encoding a whole video to Base64 can take a
        // while.
        new Thread() {
            @Override
            public void run() {
                final JSONObject json = new JSONObject();
                try {
                    // With resultType "2" only the path is sent; any other value, including null,
                    // embeds the whole file as a Base64 data URI.
                    if ("2".equals(resultType)) {
                        json.put("filePath", fileName);
                    } else {
                        InputStream in = new FileInputStream(fileName);
                        String videoBase64 = "data:video/mp4;base64," + getBase64FromInputStream(in);
                        json.put("videoBase64", videoBase64);
                    }
                    json.put("error_no", "0");
                    json.put("start_time", startTime);
                    json.put("video_length", videoLength);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        json.put("error_no", "-1");
                        json.put("error_info", "读取视频文件失败");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                // Sending the message, closing the dialog and finishing all happen on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses "open" as the module name when none was given in the intent.
                        AppMessage appMessage = new AppMessage(TextUtils.isEmpty(moduleName) ? "open" : moduleName, 60031,
                                json);
                        MessageManager.getInstance(PreviewVideoActivity.this).sendMessage(appMessage);
                        dismssDialog();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
            }
        }.start();
    }

    /**
     * Reads the whole stream into memory, then encodes it as one Base64 string with no line
     * breaks; the stream is closed in the finally block whether the read succeeds or not.
     */
    public static String getBase64FromInputStream(InputStream in) {
        byte[] data = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            byte[] buff = new byte[100];
            int rc = 0;
            // read returns -1 at end of stream, which ends the loop; each pass copies only the rc
            // bytes actually read from the 100-byte buffer.
            while ((rc = in.read(buff, 0, buff.length)) > 0) {
                baos.write(buff, 0, rc);
            }
            data = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

}
