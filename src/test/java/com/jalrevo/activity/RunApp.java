package com.jalrevo.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import brokerstub.BrokerServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * "Start the program": the stand-in broker server in this process, then the app under Robolectric
 * as Android starts it (the manifest's Application and launcher): the privacy dialog is agreed to,
 * the countdown ends, and the page it opens (the root screen) is shown; its visible text is
 * printed and a screenshot saved to target/app.png.
 */
public class RunApp {
    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        startServer();
        Result result = new JUnitCore().run(Launch.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "app started OK" : "app FAILED");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The stand-in server on the port the app's settings name; one already listening there (started apart) serves too. */
    public static void startServer() throws java.io.IOException {
        try {
            BrokerServer.ensureRunning();
        } catch (java.net.BindException e) {
            System.out.println("stand-in server: the one already listening on 127.0.0.1:" + BrokerServer.PORT);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds; false after the time is up. */
    public static boolean pump(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    public static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The visible text of a view tree, one line per shown TextView. */
    public static void collectText(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * The launcher's page as the manifest names it, started as the home screen starts it. The app is
     * installed signed, as a device requires: with the host's own certificate (start/host-cert.der),
     * not the broker's, which the root screen's signature check tells.
     */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the pages of an earlier start opened (the system's permission screen ...) is gone
        }
        try (java.io.InputStream cert = RunApp.class.getResourceAsStream("/start/host-cert.der")) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new android.content.pm.Signature[] {new android.content.pm.Signature(cert.readAllBytes())};
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** The page the given one started last (consumed), created and shown; null if none. */
    public static Activity nextPage(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        Class<? extends Activity> page = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(page, next).setup().get();
    }

    /** The launcher with its privacy dialog agreed to, once its countdown has asked for the next page (not yet opened). */
    public static Activity agreed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = launch();
        assertTrue(pump(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000));
        ShadowDialog.getLatestDialog().findViewById(id("tzt_dialog_toolbar_button_agree")).performClick();
        assertTrue(pump(() -> shadowOf(app).peekNextStartedActivity() != null, 30000));
        return splash;
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            Activity splash = launch();
            System.out.println("launcher: " + splash.getClass().getName());

            if (pump(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000)) {
                Dialog privacy = ShadowDialog.getLatestDialog();
                System.out.println("privacy dialog shown; agreeing");
                privacy.findViewById(id("tzt_dialog_toolbar_button_agree")).performClick();
            } else {
                System.out.println("no privacy dialog (consent already given)");
            }

            if (!pump(() -> shadowOf(app).peekNextStartedActivity() != null, 30000)) {
                throw new AssertionError("the splash opened no page after its countdown");
            }
            Activity root = nextPage(splash);
            pump(() -> false, 1500);
            System.out.println("page: " + root.getClass().getName());

            StringBuilder text = new StringBuilder();
            collectText(root.getWindow().getDecorView(), text);
            System.out.println("visible text:\n" + text);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                StringBuilder dialogText = new StringBuilder();
                collectText(dialog.getWindow().getDecorView(), dialogText);
                System.out.println("dialog on top:\n" + dialogText);
            }

            View decor = root.getWindow().getDecorView();
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            File out = new File(System.getProperty("user.dir"), "target/app.png");
            try (FileOutputStream os = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("screenshot: " + out);
        }
    }
}
