/*
 * Drives the account page's capture handlers end to end under Robolectric. Each test sends a
 * bridge message straight into the web view's onPageMessage and expects the synchronous answer
 * error_no 1. It then builds the screen that message started and feeds it what a camera, album,
 * scanner, media player or child screen would deliver. Finally it reads the message the native
 * side pushed back into the page from the last evaluated JavaScript. Screens are built by hand
 * from the recorded start intents, and the main looper is idled explicitly so that posted work
 * runs before each check; each test opens a fresh account page in setup and stops its run in
 * teardown.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.SurfaceHolder;

import app.market.QuoteJob;
import app.util.ActivityLauncher;

import com.android.thinkive.framework.view.MyWebView;
import com.brilaria.trade.TradeRun;
import com.jalvirex.account.v4.android.ui.AccountOpeningTest;
import com.jalvirex.account.v4.android.ui.OpenMainActivity;
import com.jalvirex.account.v4.android.ui.VideoPlayerActivity;
import com.jalvirex.account.v4.mobile.account.activitys.FacePhotoActivity;
import com.jalvirex.account.v4.mobile.account.activitys.NewIdentityPhotoActivity;
import com.jalvirex.account.v4.mobile.account.activitys.RecordVideoActivity;
import com.jalvirex.account.v4.mobile.account.activitys.TKBankPhotoActivity;
import com.jalvirex.fxc.open.base.tools.ActivityProxy;
import com.jalvirex.mobile.account.idscaner.activity.TKIDScannerMainActivity;

import dalravex.cardrec.RecCardManager;
import dalravex.exocrengine.EXIDCardResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import testsupport.ShadowFileImageDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The account page's capture steps (the trade login's 开户): each handler opens its screen, and what the screen computed reaches the page. */
@RunWith(RobolectricTestRunner.class)
public class CaptureHandlersTest {
    private OpenMainActivity main;
    private MyWebView page;
    private TradeRun run;

    @Before
    public void openAccountPage() throws Exception {
        // These launcher and scanner fields are static and survive from one test to the next in
        // the same process, so they are reset before the page opens, giving every test the same
        // starting state.
        ActivityLauncher.pendingCallbacks.clear();
        ActivityLauncher.lastLaunchTime = 0;
        ActivityLauncher.lastClassName = null;
        TKIDScannerMainActivity.result = null;
        // Granted on the application before any handler runs, so the camera, microphone and
        // storage checks in the started screens find the permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A TradeRun built directly rather than as a rule, so tearDown has to call stop on it
        // explicitly.
        run = new TradeRun();
        main = AccountOpeningTest.openAccountPage(run);   // the trade login's 开户
        page = main.webFragment.getWebView();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * The synchronous answer is parsed from the returned string, and then the main looper runs the
     * tasks already due, so activity starts or scripts the handler posted are visible to the next
     * check.
     */
    private JSONObject send(String json) throws Exception {
        JSONObject answer = new JSONObject(page.onPageMessage(json));
        idle(0);
        return answer;
    }

    /**
     * Advances the paused main looper by the given time and runs whatever falls due; idle(0) runs
     * only what is due now.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The screen the last step started, created. */
    private static Activity startedFrom(Activity from) throws Exception {
        // Robolectric queues started intents instead of running them; intents without a component
        // are skipped until the first one naming a screen, and setup takes that screen through
        // create, start and resume with the intent as its starting intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity(); // permission prompts
        }
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** The message the native side last pushed to the page. */
    private JSONObject pushed() throws Exception {
        // Assumes the script has the form name(json): everything after the first '(' up to the
        // final character is parsed, so "cb({\"a\":1})" yields {"a":1}. A script must already have
        // been evaluated.
        String js = shadowOf(page).getLastEvaluatedJavascript();
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.length() - 1));
    }

    /** Waits for a screen's worker thread to post its result. */
    private static void waitUntilFinishing(Activity activity) throws InterruptedException {
        // Runs up to 100 rounds of a 20 ms real sleep for the worker thread plus 100 ms of looper
        // time for what it posted, about 2 s of wall time in all. It returns without failing if
        // the screen never finishes, leaving the later assertions to report it.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            idle(100);
        }
    }

    /** A photo as the camera hands it to a screen's JpegCallback: JPEG bytes of one colour. */
    private static byte[] jpeg(int width, int height, int color) {
        // An ARGB_8888 bitmap filled with one colour and compressed at quality 90, so the screen
        // receives real JPEG bytes that its decoding path can read.
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        shot.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The image that a data URI pushed to the page carries. */
    private static Bitmap image(String dataUri) {
        assertTrue(dataUri.startsWith("data:image/jpg;base64,"));
        // Only the part after the first comma is Base64; the prefix assertion above fixes the type
        // as JPEG.
        byte[] bytes = Base64.decode(dataUri.substring(dataUri.indexOf(',') + 1), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static void assertImage(int width, int height, int color, Bitmap image) {
        assertEquals(width, image.getWidth());
        assertEquals(height, image.getHeight());
        // JPEG is lossy, so the single centre pixel is compared per channel within 39 levels
        // rather than exactly; for a 48x64 image that pixel is (24, 32).
        int pixel = image.getPixel(width / 2, height / 2);
        assertTrue(Math.abs(Color.red(pixel) - Color.red(color)) < 40 && Math.abs(Color.green(pixel) - Color.green(color)) < 40
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 40);
    }

    @Test
    public void facePhotoTakenIsSentToThePage() throws Exception {
        // 60028 opens the face photo screen. The photo is handed to its JPEG callback directly
        // with a null camera, and submitting then starts work whose result finishes the screen.
        assertEquals(1, send("{\"funcNo\":60028}").getInt("error_no"));
        FacePhotoActivity screen = (FacePhotoActivity) startedFrom(main);
        screen.onMyJpegCallback(jpeg(48, 64, Color.BLUE), null); // what the front camera took
        QuoteJob.tap(screen.submitText);
        waitUntilFinishing(screen);

        // 60029 is this screen's push, and the image keeps the 48x64 size of the shot.
        JSONObject photo = pushed();
        assertEquals(60029, photo.getInt("funcNo"));
        assertEquals("0", photo.getString("error_no"));
        assertImage(48, 64, Color.BLUE, image(photo.getString("base64")));
    }

    @Test
    @Config(shadows = ShadowFileImageDecoder.class) // the preview shows the stored file
    public void idCardPhotoTakenIsSentToThePage() throws Exception {
        // With imgType 5 the push below carries the image under backBase64; the empty url is sent
        // as the page sends it.
        assertEquals(1, send("{\"funcNo\":60032,\"imgType\":\"5\",\"moduleName\":\"open\",\"url\":\"\"}").getInt("error_no"));
        NewIdentityPhotoActivity screen = (NewIdentityPhotoActivity) startedFrom(main);
        screen.onMyJpegCallback(jpeg(200, 100, Color.GREEN), null);
        // Lets the screen show the taken photo before upload is tapped.
        idle(0);
        QuoteJob.tap(screen.uploadText);
        // A whole second of looper time gives the upload's posted work room to run before the push
        // is read.
        idle(1000);

        JSONObject id = pushed();
        assertEquals(60050, id.getInt("funcNo"));
        // The 200x100 shot comes back as 139x76.
        assertImage(139, 76, Color.GREEN, image(id.getString("backBase64"))); // the card's frame cut from the shot
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(shadows = ShadowFileImageDecoder.class)
    public void idCardBackPickedFromTheAlbumAfterTheFront() throws Exception {
        // imgType 4,5 with action phone takes the sides from the album in turn. The screen's own
        // next started intent is the album picker, which is answered below with RESULT_OK and a
        // file URI.
        assertEquals(1, send("{\"funcNo\":60032,\"imgType\":\"4,5\",\"action\":\"phone\",\"moduleName\":\"open\",\"url\":\"\"}").getInt("error_no"));
        NewIdentityPhotoActivity screen = (NewIdentityPhotoActivity) startedFrom(main);
        // Written under the screen's cache directory so the screen has a real stored file to read
        // back.
        File picked = new File(screen.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) { // the picture chosen in the album
            out.write(jpeg(200, 100, Color.GREEN));
        }
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        idle(0);
        QuoteJob.tap(screen.uploadText); // the front is done: the album opens again for the back

        // After the front is uploaded, the notice text and the file name switch to side 5, the
        // back.
        assertEquals("身份证国徽面", screen.noticeText.getText().toString());
        assertTrue(screen.fileName.endsWith("_5.jpg"));
    }

    @Test
    @Config(shadows = ShadowFileImageDecoder.class)
    public void bankCardPhotoTakenIsSentToThePage() throws Exception {
        // 60037 opens the bank card screen. As with the ID card, the 200x100 shot reaches the page
        // cropped to 139x76, here under base64 in a 60038 push with error_no "0".
        assertEquals(1, send("{\"funcNo\":60037,\"isAlbum\":\"1\"}").getInt("error_no"));
        TKBankPhotoActivity screen = (TKBankPhotoActivity) startedFrom(main);
        screen.onMyJpegCallback(jpeg(200, 100, Color.RED), null);
        idle(0);
        QuoteJob.tap(screen.uploadView);
        idle(1000);

        JSONObject card = pushed();
        assertEquals(60038, card.getInt("funcNo"));
        assertEquals("0", card.getString("error_no"));
        assertImage(139, 76, Color.RED, image(card.getString("base64")));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void idCardScanAnswersWithTheCardRead() throws Exception {
        // 60033 starts an intermediate screen that in turn starts the scanner. The recognised card
        // is handed to RecCardManager before the scanner is built, so it is already waiting when
        // the scanner runs.
        assertEquals(1, send("{\"funcNo\":60033,\"imgType\":\"4\",\"moduleName\":\"open\",\"isAppUpload\":0}").getInt("error_no"));
        Activity ocr = startedFrom(main);
        EXIDCardResult card = new EXIDCardResult();
        card.type = 1;
        card.name = "Zhang San";
        card.cardnum = "110101199001011234";
        // A small standard card image so that the push has a frontBase64 to carry.
        card.stdCardIm = Bitmap.createBitmap(16, 10, Bitmap.Config.ARGB_8888);
        RecCardManager.handIn(card);
        Intent scan = shadowOf(ocr).getNextStartedActivity();
        Activity scanner = Robolectric.buildActivity(Class.forName(scan.getComponent().getClassName()).asSubclass(Activity.class), scan).setup().get();
        idle(0);
        // The scanner's result code and intent are delivered back to the intermediate screen by
        // hand, because these screens were built separately and nothing routes results between
        // them.
        shadowOf(ocr).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idle(1000);

        JSONObject id = pushed();
        assertEquals(60050, id.getInt("funcNo"));
        // The imgType 4 sent is echoed as img_type. The card's number and name come through as
        // idNo and custName, and its image arrives under frontBase64.
        assertEquals("4", id.getString("img_type"));
        assertEquals("110101199001011234", id.getString("idNo"));
        assertEquals("Zhang San", id.getString("custName"));
        assertTrue(id.getString("frontBase64").startsWith("data:image/jpg;base64,"));
    }

    @Test
    public void livenessResultReachesThePage() throws Exception {
        // 60007 goes through a proxy screen, which starts the liveness check named below.
        assertEquals(1, send("{\"funcNo\":60007}").getInt("error_no"));
        Activity proxy = startedFrom(main);
        Intent liveness = shadowOf(proxy).getNextStartedActivity();
        assertEquals("com.jalvirex.faceliveness.FaceLivenessActivity", liveness.getComponent().getClassName());
        Intent failed = new Intent().putExtra("error_no", "-3").putExtra("error_info", "no face");
        // The failure arrives with result code 2 and two extras. The 60055 push carries the
        // extras' error_no and error_info as given.
        shadowOf(proxy).receiveResult(liveness, 2, failed);
        idle(0);

        JSONObject result = pushed();
        assertEquals(60055, result.getInt("funcNo"));
        assertEquals("-3", result.getString("error_no"));
        assertEquals("no face", result.getString("error_info"));
    }

    @Test
    public void livenessOpensOnceThoughItsProxyIsRecreated() throws Exception {
        assertEquals(1, send("{\"funcNo\":60007}").getInt("error_no"));
        Intent call = shadowOf(main).getNextStartedActivity();
        while (call.getComponent() == null) {
            call = shadowOf(main).getNextStartedActivity(); // permission prompts
        }
        // Built as a controller rather than through startedFrom so that it can be recreated below.
        ActivityController<ActivityProxy> proxy = Robolectric.buildActivity(ActivityProxy.class, call).setup();
        Intent liveness = shadowOf(proxy.get()).getNextStartedActivity();
        // recreate destroys the proxy and builds a new one from the same intent. The loop after it
        // drains main's started intents and allows none that names a screen.
        proxy.recreate(); // the screen turned while the liveness check is open
        for (Intent again; (again = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNull(again.getComponent()); // at most a permission prompt: the liveness check is not opened again
        }
        // The result is delivered to the recreated proxy, and its error_no still reaches the page.
        shadowOf(proxy.get()).receiveResult(liveness, 2, new Intent().putExtra("error_no", "-3"));
        idle(0);

        assertEquals("-3", pushed().getString("error_no"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device, on the default 320 dp wide screen
    public void recordedVideoIsSentToThePage() throws Exception {
        // MediaInfo(100, 0) gives every played source a 100 ms duration and no preparation delay,
        // so the prompt before recording ends within the 300 ms idled below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        assertEquals(1, send("{\"funcNo\":60030,\"shortestTime\":0,\"resultType\":\"1\"}").getInt("error_no"));
        Activity recorder = startedFrom(main);
        idle(300);
        QuoteJob.tap(recorder.findViewById(com.jalvirex.mobile.account.video.R.id.fxc_kh_single_video_record));
        QuoteJob.tap(recorder.findViewById(com.jalvirex.mobile.account.video.R.id.fxc_kh_single_video_stop));
        idle(600);
        // Stopping starts the preview screen. Its intent names the file meant to hold the
        // recording and carries a start_time that the push must echo.
        Intent preview = shadowOf(recorder).getNextStartedActivity();
        File video = new File(preview.getStringExtra("fileName"));
        // No camera runs, so the test writes the recording itself. These eight bytes are what the
        // page receives, Base64-encoded behind a data:video/mp4 prefix.
        try (FileOutputStream out = new FileOutputStream(video)) { // what the camera recorded
            out.write("ftypmp42".getBytes("UTF-8"));
        }
        // A 48x64 frame is registered at time 1 for the file's path, so frame extraction from the
        // recording has an image to return.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getPath()), 1, Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888));
        Activity previewScreen = Robolectric.buildActivity(Class.forName(preview.getComponent().getClassName()).asSubclass(Activity.class), preview).setup().get();
        QuoteJob.tap(previewScreen.findViewById(com.jalvirex.mobile.account.video.R.id.fxc_kh_single_video_upload));
        waitUntilFinishing(previewScreen);

        JSONObject result = pushed();
        assertEquals(60031, result.getInt("funcNo"));
        assertEquals("0", result.getString("error_no"));
        assertEquals("data:video/mp4;base64,ZnR5cG1wNDI=", result.getString("videoBase64"));
        assertEquals(preview.getStringExtra("start_time"), result.getString("start_time"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void retakeAfterLeavingDuringThePromptCanRecordAgain() throws Exception {
        // Here the prompt lasts 3000 ms, so the surface is destroyed while it would still be
        // playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0)); // the prompt's length
        assertEquals(1, send("{\"funcNo\":60030,\"shortestTime\":0,\"resultType\":\"1\"}").getInt("error_no"));
        RecordVideoActivity recorder = (RecordVideoActivity) startedFrom(main);
        for (SurfaceHolder.Callback callback : shadowOf(recorder.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(recorder.surfaceHolder); // the user leaves while the prompt plays
        }
        idle(300);
        QuoteJob.tap(recorder.findViewById(com.jalvirex.mobile.account.video.R.id.fxc_kh_single_video_record));
        QuoteJob.tap(recorder.findViewById(com.jalvirex.mobile.account.video.R.id.fxc_kh_single_video_stop));
        idle(600);
        // The 3500 ms idle that follows outlasts the 3000 ms prompt, so the record button is
        // checked after any prompt would have ended.
        shadowOf(recorder).receiveResult(shadowOf(recorder).getNextStartedActivity(), 1, null); // 重录 in the preview
        idle(3500);

        // After leaving mid-prompt and retaking, recording can start again.
        assertTrue(recorder.recordButton.isEnabled());
    }

    @Test
    public void playedVideoReportsItsEndToThePage() throws Exception {
        // the page's Play my video: nothing recorded yet, then the video it kept (60031's filePath)
        AccountOpeningTest.assertOffers(main, "send({funcNo:50275,title:'我的视频',mediaUrl:video,modelName:'open'})");
        // An empty mediaUrl is refused with -5027501.
        assertEquals(-5027501, send("{\"funcNo\":50275,\"title\":\"我的视频\",\"mediaUrl\":\"\",\"modelName\":\"open\"}").getInt("error_no"));
        // The path the page would have kept; with it the answer is 1 and main starts the player.
        String kept = new File(main.getCacheDir(), "video.mp4").getPath();
        assertEquals(1, send("{\"funcNo\":50275,\"title\":\"我的视频\",\"mediaUrl\":\"" + kept + "\",\"modelName\":\"open\"}").getInt("error_no"));
        Intent play = shadowOf(main).getNextStartedActivity();
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
        android.widget.VideoView video = (android.widget.VideoView) player.get().findViewById(com.jalvirex.mobile.account.R.id.videoView);
        // Completion is fired through the listener the screen registered, as if the video had
        // reached its end, and the screen finishes.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.get().isFinishing());
        // The player is paused, stopped and destroyed before the looper runs, and the 50281 push
        // with result 1 is read only after that.
        player.pause().stop().destroy();
        idle(0);

        assertEquals(50281, pushed().getInt("funcNo"));
        assertEquals(1, pushed().getInt("result"));
    }
}
