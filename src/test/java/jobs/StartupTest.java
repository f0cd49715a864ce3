/*
 * Tests of app start-up: the first launch from the splash through the guide to the main screen and
 * its four tabs, a later launch that skips straight to main, and leaving the splash before its
 * reply arrives.
 */
package jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.GuideActivity;
import com.example.wls.demo.MainActivity;
import com.example.wls.demo.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class StartupTest extends AppTest {
    @Test
    public void firstLaunchShowsTheGuideThenMainWithItsFourTabsAndLeavesCleanly() {
        start(WelcomeActivity.class);
        // Waits out the splash's timed step, after which the guide activity has been started.
        settle(4500);
        GuideActivity guide = (GuideActivity) startNext();
        // The splash loads the app config, which sets the white group id to "1".
        assertEquals("1", AppContext.getWhite_group_id());
        // Jumps to the third guide page, where the close button is tapped.
        guide.guidePager.setCurrentItem(2);
        settle();
        click(guide, R.id.btn_close_guide);
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        // Tabs are visited from 3 down to 0; each one must move the pager and give its fragment a
        // view.
        for (int tab = 3; tab >= 0; tab--) {
            main.switchTab(tab);
            settle();
            assertEquals(tab, pager.getCurrentItem());
            assertNotNull(main.getSupportFragmentManager().getFragments().get(tab).getView());
        }
        // backing out of the app
        controller.pause().stop().destroy();

        // the guide was shown once: the next launch goes straight to the main screen
        WelcomeActivity again = start(WelcomeActivity.class);
        click(again, R.id.btn_skip);
        Activity second = startNext();
        assertEquals(MainActivity.class, second.getClass());
    }

    @Test
    public void backOnTheSplashOpensNothingLater() {
        synchronized (server) { // the advert's reply comes after the user has left
            ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
            // Clears the intents started during setup, so the final assertNull sees only starts
            // made after the back press.
            drainStarted();
            controller.get().onBackPressed();
            controller.pause().stop().destroy();
        }
        // Gives any delayed start time to happen; none may come after the user left.
        settle(4000);
        assertNull(nextStarted());
    }
}
