/*
 * Drives the app with no device from a plain main method: main starts the backend server, runs
 * Host once through JUnit so Robolectric can build the app's sandbox, prints any failure traces,
 * stops the backend and exits with 0 or 1. Host's single run opens the welcome screen, then builds
 * each following activity from the intent the previous one started. At each screen it calls settle
 * before show, so that pending HTTP replies and timers have reached the views before they are
 * drawn and read.
 */
package launcher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.wls.demo.GuideActivity;
import com.example.wls.demo.MainActivity;
import com.example.wls.demo.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its users run it here, with Robolectric as the host: starts the backend stand-in,
 * then the manifest's launcher (WelcomeActivity) past the splash and the first-run guide into MainActivity, writes a PNG of each
 * screen it shows to target/screens/ and prints their visible texts. Not a test.
 */
public class Launcher {
    /**
     * JUnitCore is used only because Robolectric needs its runner to set up the Android sandbox;
     * the backend is started first so the app's first requests find it, and it is stopped once the
     * run has returned.
     */
    public static void main(String[] args) {
        BackendServer.start();
        Result result = JUnitCore.runClasses(Host.class);
        // Failures are printed as traces because nothing else reports them; the exit code then
        // tells a calling script whether the whole walk got through.
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        BackendServer.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics mode gives real pixels for the pictures, and the qualifiers fix a 400 by 720
     * dp screen at mdpi, where one dp is one pixel.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w400dp-h720dp-mdpi")
    public static class Host {
        @Test
        public void run() throws Exception {
            // setup() takes the activity through create, start and resume and makes its window
            // visible, so the decor view has a size by the time show draws it.
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            settle(1);
            show("1-welcome", welcome);
            // Four more seconds of app time let the splash screen's timer fire; Robolectric
            // records the started activity instead of launching it.
            settle(4);
            // a fresh install: the first-run guide, closed on its last page
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
            // Pages 0 to 2 are shown, and the close button is clicked after the last of them.
            for (int page = 0; page < 3; page++) {
                guide.guidePager.setCurrentItem(page);
                settle(1);
                show("2-guide" + page, guide);
            }
            // The click is what starts MainActivity, and its intent is taken the same way as the
            // guide's.
            guide.findViewById(com.bds.rong.app.R.id.btn_close_guide).performClick();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            ViewPager pager = (ViewPager) main.findViewById(com.bds.rong.app.R.id.main_pager);
            // The tab count comes from the pager's adapter, and file names start at 3 so they sort
            // after the welcome and guide pictures: tab 0 gives 3-main-tab0.
            for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
                main.switchTab(tab);
                settle(1);
                show((tab + 3) + "-main-tab" + tab, main);
            }
        }

        /** Lets the app's HTTP calls and timers run for the given seconds of app time. */
        private static void settle(int seconds) throws InterruptedException {
            // Each of seconds*10 rounds sleeps 30 ms of real time so background HTTP threads can
            // deliver, then advances the paused main looper by 100 ms; settle(4) is 40 rounds, 4 s
            // of app time in about 1.2 s of wall time.
            for (int i = 0; i < seconds * 10; i++) {
                Thread.sleep(30);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }

        /**
         * The view must already be laid out, because createBitmap rejects a zero width or height;
         * the texts are printed in tree order after the PNG is saved.
         */
        private static void show(String name, Activity activity) throws Exception {
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "):" + texts);
        }

        /**
         * A depth-first walk that stops at any view that is not VISIBLE or has no part on screen,
         * which also skips its whole subtree; only non-empty TextView texts, buttons included as
         * TextView subclasses, are appended as " [text]".
         */
        private static void collectTexts(View view, StringBuilder texts) {
            if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.append(" [").append(((TextView) view).getText()).append(']');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collectTexts(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
    }
}
