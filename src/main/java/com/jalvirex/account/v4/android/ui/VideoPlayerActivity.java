/*
 * Plays a video from an intent-supplied URL in a VideoView and reports back whether playback
 * finished. onCreate reads the intent extras, binds a seek-bar controller unless told to hide it,
 * and starts playback. The shared PlaybackListener hides the loading spinner once the video is
 * prepared, shows a toast on errors, and on completion sets `completed` and may close the page.
 * onPause and onResume save and restore the position through `currentPosition`. onDestroy stops
 * playback and posts message 50281 carrying `{"result": 1}` if playback completed, otherwise 0.
 */
package com.jalvirex.account.v4.android.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.mobile.account.R;

import app.sdk.SdkKeys;
import app.seekbar.SeekBarMediaController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 视频播放界面
 */

public class VideoPlayerActivity extends AppCompatActivity {

    /**
     * Milliseconds from VideoView.getCurrentPosition, saved in onPause; it starts at 0, so the
     * first onResume seeks to the start.
     */
    public int currentPosition = 0;
    public VideoView videoView;
    public TextView titleView;
    public ImageView backButton;
    public View progressBar, titleBar;
    public String title = "";
    public String mediaUrl = "";
    /**
     * Defaults to 1 when the extra is absent, so the page closes after playback unless the caller
     * passes another value.
     */
    public int autoClose;//视频播放完毕是否关闭当前页面 1：关闭，其它不关闭
    /**
     * Only the value 1 suppresses the controller; the default is 0.
     */
    public int hideProgress;//是否隐藏进度栏
    /**
     * Set only in onCompletion and read in onDestroy to choose the reported result.
     */
    public boolean completed = false;
    public String modelName;

    public SeekBarMediaController mediaController;

    /**
     * Keeps the title bar in step with the controller, so both appear and disappear together.
     */
    public SeekBarMediaController.ControllerListener controllerListener = new SeekBarMediaController.ControllerListener(){
        @Override
        public void onHide() {
            titleBar.setVisibility(View.GONE);
        }

        @Override
        public void onShow() {
            titleBar.setVisibility(View.VISIBLE);
        }
    };

    public PlaybackListener playbackListener = new PlaybackListener();

    /**
     * Posts to the framework handler so the message is built and sent on that handler's thread.
     * The receiving module is `modelName` when the caller supplied one, otherwise
     * SdkKeys.KEY_OPEN.
     */
    public final void sendResult(final int result) {
        JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", result);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String module = modelName != null ? modelName : SdkKeys.KEY_OPEN;
                AppMessage msg = new AppMessage(module, 50281, jsonObject);
                MessageManager.getInstance(VideoPlayerActivity.this).sendMessage(msg);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.title = getIntent().getStringExtra("title");
        this.mediaUrl = getIntent().getStringExtra("mediaUrl");
        this.autoClose = getIntent().getIntExtra("isAutoClose", 1);
        this.hideProgress = getIntent().getIntExtra("isHiddenProgress", 0);
        this.modelName = getIntent().getStringExtra("modelName");

        // Finishing here skips setContentView, so `videoView` stays null; onDestroy still runs and
        // reports 0.
        if (TextUtils.isEmpty(mediaUrl)) {
            Toast.makeText(this, "视频地址不能为空", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }

        setContentView(R.layout.fxc_kh_video_player);

        videoView = (VideoView) findViewById(R.id.videoView); // 初始化VideoView
        titleView = (TextView) findViewById(R.id.title);
        titleBar = findViewById(R.id.video_title_bar);
        titleView.setText(this.title);
        backButton = (ImageView) findViewById(R.id.back);
        progressBar = findViewById(R.id.progressBar);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Without a controller nothing calls the listener, so the title bar simply stays visible.
        if (this.hideProgress != 1) {
            mediaController = new SeekBarMediaController(this);
            /*绑定控制器*/
            videoView.setMediaController(mediaController);
            mediaController.setMediaControllerListener(controllerListener);
        }

        videoView.setVideoURI(Uri.parse(mediaUrl));
        videoView.requestFocus();
        // Listeners are attached before start so the prepare and completion callbacks are not
        // missed.
        videoView.setOnErrorListener(playbackListener);
        videoView.setOnCompletionListener(playbackListener);
        videoView.setOnPreparedListener(playbackListener);
        videoView.start(); // 播放视频

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate exited early because the URL was empty.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        // Also sent when the user leaves early with the back button; `completed` is then false and
        // the result is 0.
        sendResult(completed ? 1 : 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            currentPosition = videoView.getCurrentPosition();//停止键记录当前位置
            videoView.pause();//VideoView最小化时暂停播放方法
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            // The seek happens before resume, so playback continues from the position saved in
            // onPause.
            videoView.seekTo(currentPosition);//场景恢复时回到之前看的位置
            videoView.resume();
        }
    }

    /**
     * One instance serves as the error, completion and prepared listener.
     */
    public class PlaybackListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

        /**
         * 播放完毕回调
         */
        public void onCompletion(MediaPlayer mp) {
            completed = true;
            if (autoClose == 1) {
                finish();
            }
        }

        /**
         * 播放错误回调
         */
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Toast.makeText(VideoPlayerActivity.this, "[" + extra + "]视频播放失败!", Toast.LENGTH_SHORT).show();
            // Returning true marks the error as handled, so VideoView does not go on to call
            // onCompletion; `completed` stays false and the result sent is 0.
            return true;
        }

        /**
         * 准备播放回调
         */
        public void onPrepared(MediaPlayer mp) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
