package jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.BoundPhoneActivity;
import com.example.wls.demo.ExchangeBookActivity;
import com.example.wls.demo.GuideActivity;
import com.example.wls.demo.LoginActivity;
import com.example.wls.demo.MainActivity;
import com.example.wls.demo.WelcomeActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.db.UserHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import backend.Store;
import support.AppTest;
import util.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    @org.junit.Before
    public void log() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device knows where it is: a GPS fix in Shenzhen's Nanshan district. */
    private static void placeDevice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.53);
        fix.setLongitude(113.93);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The device's geocoder: every place is in Shenzhen's Nanshan district. */
    @Implements(Geocoder.class)
    public static class NanshanGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("深圳市");
            address.setSubLocality("南山区");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = NanshanGeocoder.class)
    public void startUpLoadsConfigAdvertAndLocationThenSkipOpensMain() {
        placeDevice();
        WelcomeActivity welcome = start(WelcomeActivity.class);
        waitFor(() -> text(welcome, R.id.btn_skip).startsWith("跳过广告"));
        assertEquals("1", AppContext.getWhite_group_id());
        assertEquals("深圳-南山区", UserSession.getInstance().getCityName());
        assertEquals(22.53, UserSession.getInstance().getLatitude(), 1e-6);
        click(welcome, R.id.btn_skip);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void tappingTheLoadedAdvertOpensTheExchangePage() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        settle(1500);
        click(welcome, R.id.welcome_icon);
        Intent next = nextStarted();
        assertEquals(ExchangeBookActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isWelcome", false));
    }

    @Test
    public void guideClosesOnItsLastPageIntoMain() {
        GuideActivity guide = start(GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpage);
        pager.setCurrentItem(2);
        settle();
        click(guide, R.id.btn_close_guide);
        assertEquals("false", app().getSharedPreferences("my_pref_taste", 0).getString("guide_activity", null));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void logInWithPhoneAndPassword() {
        Store.User user = newUser("13800000001", "secret1", "阿明");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.account_tv, "1380000");
        type(login, R.id.password_tv, "secret1");
        click(login, R.id.login_btn);
        assertEquals("请输入正确的手机号码", lastToast());
        type(login, R.id.account_tv, "13800000001");
        type(login, R.id.password_tv, "wrong");
        click(login, R.id.login_btn);
        waitFor(() -> "密码错误".equals(lastToast()));
        type(login, R.id.password_tv, "secret1");
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        assertEquals("登录成功", lastToast());
        assertTrue(UserSession.getInstance().isLogin());
        assertEquals(user.id, UserSession.getInstance().getUserId());
        assertEquals(user.id, EMClient.getInstance().getCurrentUser());
        assertEquals("阿明", new UserHelper(login).searchUserId(user.id).getUsername());
        synchronized (server) {
            assertTrue(store().sessions.containsValue(user.id));
        }
    }

    @Test
    public void weChatSignInMakesAnAccountAndAsksForAPhone() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.weixin_login);
        waitFor(login::isFinishing);
        Intent next = nextStarted();
        assertEquals(BoundPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isLogin", false));
        synchronized (server) {
            Store.User user = store().byOpenid("3:weixin_openid");
            assertNotNull(user);
            assertEquals("WEIXIN用户", user.username);
            assertEquals(user.id, UserSession.getInstance().getUserId());
        }
    }
}
