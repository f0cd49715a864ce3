/*
 * Drives the app's account screens under Robolectric against the local server reached through
 * `server` and `store()`. It covers start-up and the advert, login, SMS registration and password
 * reset, phone binding, profile editing, settings, the about pages, the feed filter and real-name
 * verification. Each test seeds users or content in the store, starts a screen and acts on its
 * views. It then checks the next started intent, the last toast, the UserSession and AppContext
 * singletons, and the store's records. Store data is read under synchronized(server), and some
 * tests hold that lock while acting so the server's answer arrives late.
 */
package jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bds.rong.app.R;
import com.example.wls.demo.AboutActivity;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.AuthenticationActivity;
import com.example.wls.demo.BoundPhoneActivity;
import com.example.wls.demo.EditActivity;
import com.example.wls.demo.ExchangeBookActivity;
import com.example.wls.demo.LoginActivity;
import com.example.wls.demo.MainActivity;
import com.example.wls.demo.MyInformationActivity;
import com.example.wls.demo.PerfectActivity;
import com.example.wls.demo.SaiXuanActivity;
import com.example.wls.demo.SettingActivity;
import com.example.wls.demo.WelcomeActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.db.UserHelper;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import backend.Store;
import bean.PersonBeen;
import custem.RangeSeekbar;
import fragment.MineFragment;
import fragment.WBWhiteFragment;
import httputils.codec.PasswordEncoder;
import imagelib.SelectPictureActivity;
import support.AppTest;
import util.UserSession;
import zxing.ui.MipcaActivityCapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * AppContext and UserSession are static singletons read by many screens, so the tests set and read
 * them directly rather than through the UI, and freshApp puts them back to a known start before
 * each test.
 */
public class AccountTest extends AppTest {

    /** What a fresh start of the app holds: no board ids loaded yet, an empty profile; the first-run guide (StartupTest) seen. */
    @Before
    public void freshApp() {
        // An empty white board id means start-up has to load it from the server; the start-up test
        // checks that it has become "1" afterwards.
        AppContext.setWhite_group_id("");
        // A blank PersonBeen stands for a profile not yet loaded; ChannelTest sets the same blank
        // profile again to reach the create gate with nothing to go on.
        AppContext.setPersonBeen(new PersonBeen());
        // Storing "false" under guide_activity in my_pref_taste marks the guide as already seen;
        // commit writes at once, so the first activity started already reads it.
        app().getSharedPreferences("my_pref_taste", 0).edit().putString("guide_activity", "false").commit();
    }

    /**
     * The Robolectric application context, used here for preferences, system services and the
     * cache directory.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device knows where it is: a GPS fix in Shenzhen's Nanshan district. */
    private static void placeDevice() {
        // Both location permissions are granted before the fix is set, so the app's location
        // request is permitted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The start-up test reads this latitude, 22.53, back from UserSession with a tolerance of
        // 1e-6.
        fix.setLatitude(22.53);
        fix.setLongitude(113.93);
        fix.setTime(System.currentTimeMillis());
        // The provider is enabled and handed the fix as its last known location, so a lookup can
        // read it at once without waiting for updates.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The device's geocoder: every place is in Shenzhen's Nanshan district. */
    @Implements(Geocoder.class)
    public static class NanshanGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder as present lets code that checks Geocoder.isPresent() go on to
            // call getFromLocation.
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

    /**
     * Start-up with a device location must load the white board id, the city name and the latitude
     * before the skip button offers its label; skipping then starts MainActivity and finishes the
     * welcome screen.
     */
    @Test
    @Config(shadows = NanshanGeocoder.class)
    public void startUpLoadsConfigAdvertAndLocationThenSkipOpensMain() {
        placeDevice();
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // The skip label starting with 跳过广告 (skip advert) shows the advert has loaded; the config
        // and location checks come after this wait, so they see the state start-up has built.
        waitFor(() -> text(welcome, R.id.btn_skip).startsWith("跳过广告"));
        assertEquals("1", AppContext.getWhite_group_id());
        assertEquals("深圳-南山区", UserSession.getInstance().getCityName());
        assertEquals(22.53, UserSession.getInstance().getLatitude(), 1e-6);
        click(welcome, R.id.btn_skip);
        // Skipping must start MainActivity and finish the welcome screen.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void tappingTheLoadedAdvertOpensTheExchangePage() {
        // No location and no shadow geocoder here; the advert still loads.
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // settle(1500) gives the advert's load time to finish before the tap, since the icon only
        // leads somewhere once the advert is known.
        settle(1500);
        click(welcome, R.id.welcome_icon);
        Intent next = nextStarted();
        assertEquals(ExchangeBookActivity.class.getName(), next.getComponent().getClassName());
        // The exchange page is told it was opened from the welcome screen through the isWelcome
        // extra.
        assertTrue(next.getBooleanExtra("isWelcome", false));
    }

    @Test
    public void logInWithPhoneAndPassword() {
        Store.User user = newUser("13800000001", "secret1", "阿明");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.account_tv, "1380000");
        type(login, R.id.password_tv, "secret1");
        click(login, R.id.login_btn);
        // Asserted without waiting, because the seven-digit number is rejected before any request
        // is sent.
        assertEquals("请输入正确的手机号码", lastToast());
        type(login, R.id.account_tv, "13800000001");
        type(login, R.id.password_tv, "wrong");
        click(login, R.id.login_btn);
        // The wrong-password toast comes from the server's answer, so it is awaited rather than
        // asserted at once.
        waitFor(() -> "密码错误".equals(lastToast()));
        type(login, R.id.password_tv, "secret1");
        click(login, R.id.login_btn);
        // A successful login shows up as the screen finishing. After that, the session user, the
        // chat client's current user, the local user cache and the server's session map must all
        // carry the same user id.
        waitFor(login::isFinishing);
        assertEquals("登录成功", lastToast());
        assertTrue(UserSession.getInstance().isLogin());
        assertEquals(user.id, UserSession.getInstance().getUserId());
        assertEquals(user.id, EMClient.getInstance().getCurrentUser());
        assertEquals("阿明", new UserHelper(login).searchUserId(user.id).getUsername());
        // Store collections are read under the server lock so the read does not overlap the server
        // handling a request.
        synchronized (server) {
            assertTrue(store().sessions.containsValue(user.id));
        }
    }

    /** Picks a date in the date dialog the screen shows and confirms it. */
    private static void pickDate(int year, int month, int day) {
        // Takes whatever dialog was shown last, so the caller must have just opened the date
        // field.
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, hence month - 1. For example, pickDate(1995, 6,
        // 1) sets month index 5, and the register test expects the store to hold 1995-06-01.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle lets the confirmed date pass through the screen's handlers before the caller goes
        // on.
        settle();
    }

    /** Asks for an SMS code from the screen and reads it from the server's outbox. */
    private String smsCode(Activity screen, int button, String mobile) {
        click(screen, button);
        // A null means no code has been sent to that number yet, so the helper waits until the
        // server has handled the request.
        waitFor(() -> server.lastSmsCode(mobile) != null);
        return server.lastSmsCode(mobile);
    }

    @Test
    public void registerWithAnSmsCodeThenCompleteTheProfile() {
        grantPictures();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.register_btn);
        Activity register = startNext();
        assertEquals("继续", text(register, R.id.go_on_btn));
        // Asking for a code with no number is refused locally with 请输入手机号.
        click(register, R.id.get_code_tv);
        assertEquals("请输入手机号", lastToast());
        type(register, R.id.account_tv, "13700000007");
        String code = smsCode(register, R.id.get_code_tv, "13700000007");
        // Once a code is sent, the button turns into a countdown ending in 秒后重发 (seconds until
        // resend).
        assertTrue(text(register, R.id.get_code_tv).endsWith("秒后重发"));
        type(register, R.id.code_tv, code);
        // The eye toggle switches the password field to visible text, TYPE_CLASS_TEXT |
        // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD.
        click(register, R.id.password_tv_look);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) register.findViewById(R.id.password_tv)).getInputType());
        type(register, R.id.password_tv, "pass77");
        click(register, R.id.go_on_btn);
        Activity perfect = startNext();
        assertEquals(PerfectActivity.class, perfect.getClass());
        // Submitting the profile before an avatar is uploaded is refused with 请上传头像.
        click(perfect, R.id.submit_btn);
        assertEquals("请上传头像", lastToast());
        click(perfect, R.id.user_head);
        // The avatar tap starts SelectPictureActivity for a result. The test answers it directly
        // with result code 200 and a PORTRAIT_FILE_PATH extra naming an 8x8 picture, instead of
        // driving the picker.
        Intent pick = shadowOf(perfect).getNextStartedActivityForResult().intent;
        assertEquals(SelectPictureActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(perfect).receiveResult(pick, 200, new Intent().putExtra("PORTRAIT_FILE_PATH", picture("face.png", 8, 8)));
        // 修改成功 marks the avatar upload as answered; the nickname and birthday are only filled in
        // after it.
        waitFor(() -> "修改成功".equals(lastToast()));
        type(perfect, R.id.nickname_tv, "小七");
        click(perfect, R.id.birthday_tv);
        pickDate(1995, 6, 1);
        // One click on the sex control; the store record later holds sex "1".
        click(perfect, R.id.sex_v);
        click(perfect, R.id.submit_btn);
        waitFor(perfect::isFinishing);
        assertEquals("注册成功", lastToast());
        // Finishing registration closes the profile, register and login screens together.
        assertTrue(register.isFinishing() && login.isFinishing());
        synchronized (server) {
            Store.User user = store().byMobile("13700000007");
            assertEquals("小七", user.username);
            assertEquals("1995-06-01", user.birthday);
            assertEquals("1", user.sex);
            assertTrue(user.avatar.startsWith(server.base + "/files/"));
            // The server keeps the password as encode(digest(plain)), so the expected value is
            // built the same way from "pass77".
            assertEquals(PasswordEncoder.encode(PasswordEncoder.digest("pass77")), user.password);
            assertEquals(user.id, UserSession.getInstance().getUserId());
        }
        assertTrue(UserSession.getInstance().isLogin());
    }

    @Test
    public void aVerifiedCodeWithoutAPasswordGoesNoFurther() {
        click(start(LoginActivity.class), R.id.register_btn);
        Activity register = startNext();
        type(register, R.id.account_tv, "13700000008");
        type(register, R.id.code_tv, smsCode(register, R.id.get_code_tv, "13700000008"));
        click(register, R.id.go_on_btn);
        waitFor(() -> "请输入密码".equals(lastToast()));
        // settle before the null check, so a start that came late would still be seen.
        settle();
        assertEquals(null, nextStarted());
    }

    @Test
    public void resetThePasswordWithAnSmsCode() {
        // user is the store's own record, so its password field shows the server's change
        // directly.
        Store.User user = newUser("13600000006", "old666", "老六");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.forget_tv);
        Activity reset = startNext();
        assertEquals("提交", text(reset, R.id.go_on_btn));
        type(reset, R.id.account_tv, "13600000006");
        String code = smsCode(reset, R.id.get_code_tv, "13600000006");
        type(reset, R.id.code_tv, code);
        click(reset, R.id.go_on_btn);
        // The missing-password toast is asserted at once, and the screen stays open for a second
        // try.
        assertEquals("请输入密码", lastToast());
        assertFalse(reset.isFinishing());
        type(reset, R.id.password_tv, "new666");
        click(reset, R.id.go_on_btn);
        waitFor(reset::isFinishing);
        assertEquals("密码修改成功", lastToast());
        synchronized (server) {
            assertEquals(PasswordEncoder.encode(PasswordEncoder.digest("new666")), user.password);
        }
    }

    @Test
    public void bindAPhoneHeldByAnotherAccountThroughTheForcedRebind() {
        Store.User other = newUser("13500000005", "x", "原主");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.qq_login);
        waitFor(login::isFinishing);
        Activity bind = startNext();
        assertEquals(BoundPhoneActivity.class, bind.getClass());
        click(bind, R.id.submit);
        assertEquals("请输入手机号", lastToast());
        type(bind, R.id.phone_tv, "13500000005");
        type(bind, R.id.yan_tv, smsCode(bind, R.id.btn_getvrification, "13500000005"));
        click(bind, R.id.submit);
        // The dialog appears only after the server has answered the submit, so it is awaited.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该手机号已绑定其他账号", shadowOf(ask).getTitle().toString());
        button(DialogInterface.BUTTON_NEGATIVE); // giving up, then submitting again, asks again
        click(bind, R.id.submit);
        // The second dialog is told apart from the dismissed one by identity, since ask still
        // refers to the first.
        waitFor(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
        confirm();
        waitFor(bind::isFinishing);
        assertEquals("绑定成功", lastToast());
        synchronized (server) {
            assertEquals("13500000005", store().user(UserSession.getInstance().getUserId()).mobile);
            // The old owner's mobile becomes the empty string.
            assertEquals("", other.mobile);
        }
    }

    @Test
    public void leavingTheBindingBeforeTheServerAnswersAsksNothing() {
        newUser("13500000005", "x", "原主");
        // A logged-in account is needed so that the binding screen can be started on its own.
        login("13400000004", "pw4", "阿四");
        Activity bind = start(BoundPhoneActivity.class);
        type(bind, R.id.phone_tv, "13500000005");
        type(bind, R.id.yan_tv, smsCode(bind, R.id.btn_getvrification, "13500000005"));
        Object before = ShadowDialog.getLatestDialog();
        synchronized (server) {
            click(bind, R.id.submit);
            bind.findViewById(R.id.bt_left_back).performClick();
        }
        settle();
        assertTrue(bind.isFinishing());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    /** The app's main screen, which hosts the "mine" tab. */
    private static MainActivity host() {
        // Goes through the welcome screen's skip so MainActivity is started the way the app starts
        // it; startNext returns that launched activity.
        WelcomeActivity welcome = start(WelcomeActivity.class);
        click(welcome, R.id.btn_skip);
        return (MainActivity) startNext();
    }

    private static void clickMine(int id) {
        // Uses MineFragment.instance, so callers run host() first to make the main screen and its
        // mine tab exist.
        MineFragment.instance.getView().findViewById(id).performClick();
        settle();
    }

    @Test
    public void leavingAForcedBindingLogsOut() {
        // host() comes first so the mine tab exists to show the logged-out nickname afterwards.
        host();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.weixin_login);
        waitFor(login::isFinishing);
        String id = UserSession.getInstance().getUserId();
        synchronized (server) {
            Store.User user = store().byOpenid("3:weixin_openid");
            assertEquals("WEIXIN用户", user.username);
            assertEquals(user.id, id);
        }
        Activity bind = startNext();
        assertEquals(BoundPhoneActivity.class, bind.getClass());
        assertTrue(bind.getIntent().getBooleanExtra("isLogin", false));
        // onKeyDown is called directly with a back key event, as the system would on a back press.
        bind.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(bind::isFinishing);
        assertFalse(UserSession.getInstance().isLogin());
        assertEquals("请登录", ((TextView) MineFragment.instance.getView().findViewById(R.id.nickname)).getText().toString());
        synchronized (server) {
            assertFalse(store().sessions.containsValue(id));
        }
    }

    @Test
    public void editMyProfile() {
        grantPictures();
        Store.User me = login("13400000004", "pw4", "阿四");
        host();
        clickMine(R.id.image_head);
        MyInformationActivity info = (MyInformationActivity) startNext();
        // The number is masked as its first three digits, five asterisks and its last three, so
        // 13400000004 shows as 134*****004.
        assertEquals("134*****004", text(info, R.id.phonenumer));
        // avatar
        click(info, R.id.image_icon);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(pick, 200, new Intent().putExtra("PORTRAIT_FILE_PATH", picture("me.png", 8, 8)));
        // The avatar is awaited on the store record, since the field fills only once the upload
        // has reached the server.
        waitFor(() -> { synchronized (server) { return !me.avatar.isEmpty(); } });
        // nickname, at most 10 characters
        click(info, R.id.text_nickname);
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        // An editor started with only a title extra begins blank. It is started separately just to
        // contrast with the nickname editor, which begins with the current name.
        Activity blank = start(EditActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("title", "修改签名"));
        assertEquals("", text(blank, R.id.set_edit));
        Activity editor = start(EditActivity.class, edit);
        assertEquals("阿四", text(editor, R.id.set_edit));
        // Eleven characters, one over the limit of 10, are refused with 不能超过10个字 and the editor
        // stays open.
        type(editor, R.id.set_edit, "一二三四五六七八九十一");
        click(editor, R.id.bt_right_to);
        assertEquals("不能超过10个字", lastToast());
        type(editor, R.id.set_edit, "四哥");
        click(editor, R.id.bt_right_to);
        waitFor(editor::isFinishing);
        // Hands the finished editor's result back to info for the request made with edit, as the
        // system would when the editor finishes.
        answer(info, edit, editor);
        assertEquals("四哥", text(info, R.id.nickname));
        // birthday
        click(info, R.id.text_date);
        pickDate(1990, 3, 4);
        // pickDate(1990, 3, 4) must reach the server zero-padded as 1990-03-04; the nickname saved
        // earlier is checked on the same record afterwards.
        waitFor(() -> { synchronized (server) { return me.birthday.equals("1990-03-04"); } });
        synchronized (server) {
            assertEquals("四哥", me.username);
        }
        // the password through an SMS code, the phone through binding
        drainStarted();
        click(info, R.id.text_alterpassword);
        // Changing the password asks first; confirming opens the reset screen with the account's
        // number filled in and the 提交 label.
        confirm();
        Activity reset = startNext();
        assertEquals("13400000004", text(reset, R.id.account_tv));
        assertEquals("提交", text(reset, R.id.go_on_btn));
        click(info, R.id.text_phonenumer);
        assertEquals(BoundPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private SettingActivity settings() {
        // The settings screen is reached the way a user reaches it: main screen, mine tab, setting
        // button.
        host();
        clickMine(R.id.setting);
        return (SettingActivity) startNext();
    }

    @Test
    public void settingsLoadAndSaveNotificationsChooseWeatherAndClearTheCache() throws IOException {
        Store.User me = login("13300000003", "pw3", "阿三");
        // A 2048-byte file in the cache directory makes the shown cache size non-zero, so the
        // label ends in KB before clearing.
        new FileOutputStream(new File(app().getCacheDir(), "old.bin")).write(new byte[2048]);
        SettingActivity setting = settings();
        assertTrue(text(setting, R.id.setting_text_most).endsWith("KB"));
        CompoundButton notify = (CompoundButton) setting.findViewById(R.id.sb_default);
        // The notification switch becomes checked from the loaded settings, so it is awaited.
        waitFor(notify::isChecked);
        notify.performClick();
        // Unchecking saves basicNotify "0" on the server and notification false in the
        // chat_settings preferences.
        waitFor(() -> { synchronized (server) { return me.basicNotify.equals("0"); } });
        assertFalse(app().getSharedPreferences("chat_settings", 0).getBoolean("notification", true));
        click(setting, R.id.setting_btn_weather_setting);
        // The third weather option, weather_type3, gives weather type 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.weather_type3).performClick();
        assertEquals(2, UserSession.getInstance().getWeatherType());
        click(setting, R.id.setting_btn_clear);
        confirm();
        // A long settle lets the clearing finish before the toast and the new size, 0B, are
        // checked.
        settle(2700);
        assertEquals("清除成功", lastToast());
        assertEquals("0B", text(setting, R.id.setting_text_most));
        // The directory itself is emptied as well as the shown size reset.
        assertEquals(0, app().getCacheDir().list().length);
        click(setting, R.id.setting_btn_saosao);
        assertEquals(MipcaActivityCapture.class.getName(), nextStarted().getComponent().getClassName());
        click(setting, R.id.setting_btn_about);
        Intent about = nextStarted();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The about page takes its title from the titleName extra, which
        // aboutPagesComeFromTheServer also uses to pick each page.
        assertEquals("关于", about.getStringExtra("titleName"));
    }

    @Test
    public void checkForUpdatesAgainstTheServer() {
        // External storage is reported as mounted before the update path is driven.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingActivity setting = settings();
        click(setting, R.id.setting_btn_check_update);
        // With the seed's update version untouched, the check reports 当前已是最新版本 (already the latest
        // version).
        waitFor(() -> "当前已是最新版本".equals(lastToast()));
        synchronized (server) {
            // Setting the update version in the server's seed to 1.1 makes the next check offer an
            // update carrying the seed's message.
            store().seed.getAsJsonObject("update").addProperty("version", "1.1");
        }
        click(setting, R.id.setting_btn_check_update);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        android.app.AlertDialog offer = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("修复了一些问题", shadowOf(offer).getMessage().toString());
        // Clears earlier intents so that the permission request is the first start counted below.
        drainStarted();
        confirm();
        // the first confirm only asks for the storage permission; nothing is downloaded yet
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(setting).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(UserSession.getInstance().isDownloading());
        nextStarted(); // the permission request
        // Only the permission request was started: there is neither a download nor an install
        // intent yet.
        assertEquals(null, nextStarted());
        grantPictures();
        // After the permission is granted, the offer is asked for again and confirmed.
        click(setting, R.id.setting_btn_check_update);
        waitFor(() -> ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog().isShowing());
        confirm();
        // The download is over when isDownloading turns false. The next start is then the install
        // request, with type application/vnd.android.package-archive and a path to a non-empty
        // file.
        waitFor(() -> !UserSession.getInstance().isDownloading());
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void logOutFromSettings() {
        Store.User me = login("13200000002", "pw2", "阿二");
        SettingActivity setting = settings();
        click(setting, R.id.text_backlogon);
        confirm();
        waitFor(setting::isFinishing);
        assertEquals("已退出登录", lastToast());
        assertFalse(UserSession.getInstance().isLogin());
        assertEquals(null, EMClient.getInstance().getCurrentUser());
        synchronized (server) {
            assertFalse(store().sessions.containsValue(me.id));
        }
    }

    @Test
    public void aboutPagesComeFromTheServer() throws IOException {
        String[][] pages = {{"关于", "/Nip/Web/about.html"}, {"积分说明", "/rong/integratio/jifen.html"},
                {"社群创建说明", "/rong/integratio/pindao.html"}, {"社区协议", "/rong/userdemo/useragreement.html"}};
        for (String[] page : pages) {
            Activity about = start(AboutActivity.class, new Intent(app(), AboutActivity.class).putExtra("titleName", page[0]));
            String url = shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl();
            assertEquals(server.base + page[1], url);
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, http.getResponseCode());
            // With \A as the delimiter, Scanner returns the whole stream as one token.
            assertTrue(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("<h1>" + page[0]));
        }
    }

    /** Drags the seekbar's cursor from one mark to another. */
    private static void drag(RangeSeekbar bar, int from, int to, int marks) {
        // The touchable range runs between the padded edges, pulled in by 10 pixels on each side.
        float start = bar.getPaddingLeft() + 10, end = bar.getWidth() - bar.getPaddingRight() - 10;
        // Marks are spread evenly over that range. For example, with marks = 5, from = 2 and to =
        // 4, the press is halfway along and the release is at the far end.
        float fromX = start + (end - start) * from / (marks - 1), toX = start + (end - start) * to / (marks - 1);
        // A down, a move and an up at y = 10, timed 0, 5 and 10 ms, make up one drag gesture.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, toX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void feedFilterFromTheHomeTabIsSavedShownAgainAndNarrowsTheWhiteSquare() {
        // Ages are set through birthdays on 1 January of the current year minus the age, so an age
        // of 30 becomes (year - 30)-01-01.
        String year = new java.text.SimpleDateFormat("yyyy", Locale.CHINA).format(new java.util.Date());
        // Each row holds a name, a sex ("0" or "1") and an age in years; each author gets one post
        // on board "1".
        String[][] authors = {{"男三十", "0", "30"}, {"女三十", "1", "30"}, {"男十六", "0", "16"}};
        Store.User[] users = new Store.User[authors.length];
        for (int i = 0; i < authors.length; i++) {
            users[i] = newUser("1380000001" + i, "pw", authors[i][0]);
            users[i].sex = authors[i][1];
            users[i].birthday = (Integer.parseInt(year) - Integer.parseInt(authors[i][2])) + "-01-01";
            post("1", users[i], authors[i][0] + "的帖");
        }
        Store.User man = users[0];
        // Two more posts by the thirty-year-old man: one moved to latitude 1.0, far away, and one
        // dated 40 days back.
        post("1", man, "远处的帖").lat = 1.0;
        post("1", man, "四十天前的帖").time -= 40L * 24 * 3600 * 1000;
        boardsOfTheSeed();
        MainActivity main = start(MainActivity.class);
        WBWhiteFragment white = WBWhiteFragment.instance;
        // Unfiltered, the white square shows all five posts.
        waitFor(() -> white.articleAdapter.getItems().size() == 5);

        click(main, R.id.bt_left_to);
        Activity filter = startNext();
        // The filter opens with the defaults 7天, 10km and 15-50+.
        assertEquals("7天", text(filter, R.id.time_tv));
        assertEquals("10km", text(filter, R.id.distance_tv));
        assertEquals("15-50+", text(filter, R.id.age_tv));
        // Time has five marks and moves from the third to the fifth, giving 30天. Distance has six
        // marks and moves from the fourth to the second, giving 3km. Age has eight marks and moves
        // from the first to the second, giving 20-50+.
        drag((RangeSeekbar) filter.findViewById(R.id.at_dragView_time), 2, 4, 5);
        drag((RangeSeekbar) filter.findViewById(R.id.at_dragView_distance), 3, 1, 6);
        drag((RangeSeekbar) filter.findViewById(R.id.at_dragView_age), 0, 1, 8);
        // radio2 is the gender that saves as "0".
        click(filter, R.id.radio2);
        click(filter, R.id.btn_save);
        assertTrue(filter.isFinishing());
        assertEquals("30天", UserSession.getInstance().getFilterTime());
        assertEquals("3km", UserSession.getInstance().getFilterDistance());
        assertEquals("20-50+", UserSession.getInstance().getFilterAge());
        assertEquals("0", UserSession.getInstance().getFilterGender());
        // 30 days, 3 km, 20 years and up, men: only the thirty-year-old man's nearby thread of today
        waitFor(() -> white.articleAdapter.getItems().size() == 1);
        assertEquals("男三十的帖", white.articleAdapter.getItems().get(0).getContent());
        Activity again = start(SaiXuanActivity.class);
        assertEquals("30天", text(again, R.id.time_tv));
        // Reopened, the screen shows the saved values. Moving the age cursor one mark further
        // gives 25-50+, so each age mark is five years up from 15.
        drag((RangeSeekbar) again.findViewById(R.id.at_dragView_age), 1, 2, 8);
        assertEquals("25-50+", text(again, R.id.age_tv));
        assertTrue(((RadioButton) again.findViewById(R.id.radio2)).isChecked());
    }

    @Test
    public void realNameVerificationUploadsBothSidesThenSubmits() {
        grantPictures();
        Store.User me = login("13100000001", "pw1", "阿一");
        host();
        clickMine(R.id.image_head);
        click(startNext(), R.id.text_status);
        AuthenticationActivity auth = (AuthenticationActivity) startNext();
        // An account that has never applied passes an empty status extra.
        assertEquals("", auth.getIntent().getStringExtra("status"));
        assertEquals("阿一", text(auth, R.id.auth_name));
        // An empty form is refused with 请填写真实姓名 before anything else is checked.
        click(auth, R.id.submit);
        assertEquals("请填写真实姓名", lastToast());
        type(auth, R.id.auth_f_name, "王一");
        type(auth, R.id.auth_f_idc, "440305199001011234");
        type(auth, R.id.auth_f_phone, "13100000001");
        // Front and back each get a picture. The picker is answered with RESULT_OK and a one-item
        // intent_selected_picture list, then settle(1500) lets that side's upload finish before
        // the next side.
        int[] sides = {R.id.auth_f_id_top_linear, R.id.auth_f_id_bot_linear};
        for (int side : sides) {
            click(auth, side);
            Intent pick = shadowOf(auth).getNextStartedActivityForResult().intent;
            ArrayList<String> chosen = new ArrayList<>(Collections.singletonList(picture("id" + side + ".png", 8, 8)));
            shadowOf(auth).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", chosen));
            settle(1500);
        }
        click(auth, R.id.submit);
        waitFor(auth::isFinishing);
        assertEquals("提交成功，请等待审核！", lastToast());
        synchronized (server) {
            Map<String, String> sent = store().verifications.get(0);
            assertEquals(me.id, sent.get("user_id"));
            assertEquals("王一", sent.get("real_name"));
            assertEquals("440305199001011234", sent.get("id_number"));
            assertEquals("13100000001", sent.get("mobile"));
            // The two sides must be different uploads, giving two files in the store.
            assertFalse(sent.get("front_aid").equals(sent.get("back_aid")));
            assertEquals(2, store().files.size());
        }
        // the two compression threads end with their work
        waitFor(() -> !Arrays.deepToString(Thread.getAllStackTraces().values().toArray()).contains("AuthenticationActivity"));
    }
}
