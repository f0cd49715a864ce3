package jobs;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.MainActivity;
import com.example.wls.demo.WelcomeActivity;

import org.junit.Test;

import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartupTest extends AppTest {
    @Test
    public void launcherLoadsConfigAndOpensMainWithItsFourTabs() {
        start(WelcomeActivity.class);
        settle(4500);
        Activity next = startNext();
        assertEquals(MainActivity.class, next.getClass());
        assertEquals("1", AppContext.getWhite_group_id());
        MainActivity main = (MainActivity) next;
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        for (int tab = 3; tab >= 0; tab--) {
            main.switchTab(tab);
            settle();
            assertEquals(tab, pager.getCurrentItem());
            assertNotNull(main.getSupportFragmentManager().getFragments().get(tab).getView());
        }
    }
}
