package support;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.ArticalDetailActivity;
import com.example.wls.demo.ChannelDetailActivity;
import com.example.wls.demo.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;
import base.request.AppConfigLoader;
import cn.lemon.view.RefreshRecyclerView;
import fragment.RefreshPageFragment;
import fragment.WBBlackFragment;
import fragment.WBWhiteFragment;
import httputils.codec.PasswordEncoder;
import util.UserSession;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the app runs under Robolectric against the backend stand-in, which each
 * test starts in-process from its seed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-mdpi")
public abstract class AppTest {
    protected BackendServer server;

    @Before
    public void startServer() {
        server = BackendServer.start();
        server.reset();
    }

    protected Store store() {
        return server.store();
    }

    /** Runs the main looper (timers included) while the app's HTTP calls answer, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the app's HTTP calls and timers run for the given milliseconds. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        for (long idled = 0; idled < millis || System.currentTimeMillis() < end; idled += 10) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Waits until the server has no request in flight from the app and the main looper is idle. */
    public static void settle() {
        settle(400);
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** The activity that the app asked to start last, started as Android would. */
    public static Activity startNext() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity was started", next != null);
        return start(next);
    }

    /** Starts the activity the intent names, as Android would. */
    public static Activity start(Intent intent) {
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Forgets the activities the app asked to start so far. */
    public static void drainStarted() {
        while (nextStarted() != null) {
        }
    }

    /** Hands the finished activity's result back to the one that asked for it. */
    public static void answer(Activity asker, Intent asked, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(asker).receiveResult(asked, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("no view " + id, view != null);
        view.performClick();
        settle();
    }

    public static void click(View view) {
        assertNotNull(view);
        view.performClick();
        settle();
    }

    /** Presses the button of the latest dialog, an android.app or a support AlertDialog. */
    public static void button(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) ((android.app.AlertDialog) dialog).getButton(which).performClick();
        else ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        settle();
    }

    public static void confirm() {
        button(DialogInterface.BUTTON_POSITIVE);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view under root whose text is the given text. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The row of a list that holds the given view. */
    public static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    public static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** The refresh list (R.id.recycler_view) under root. */
    public static RecyclerView list(View root) {
        return ((RefreshRecyclerView) root.findViewById(R.id.recycler_view)).getRecyclerView();
    }

    public static RecyclerView list(Activity activity) {
        return list(activity.getWindow().getDecorView());
    }

    /** The row view at the adapter position of a list or refresh list, laid out as on screen. */
    public static View row(View list, int position) {
        RecyclerView rows = list instanceof RecyclerView ? (RecyclerView) list : ((RefreshRecyclerView) list).getRecyclerView();
        layout(rows, 400, 2000);
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** What a pull on the list does: the layout hands the gesture to its refresh listener. */
    public static void pull(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(layout, "mListener")).onRefresh();
        settle();
    }

    /** Reads a field of the object or of its superclasses. */
    public static Object field(Object target, String name) {
        try {
            Class<?> c = target.getClass();
            while (true) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return f.get(target);
                } catch (NoSuchFieldException e) {
                    c = c.getSuperclass();
                    if (c == null) throw e;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A picture on the device, as the picker hands it back: a PNG in the app's files. */
    public static String picture(String name, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file.getAbsolutePath();
    }

    /** Lets the app read the device's pictures and use the camera. */
    public static void grantPictures() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Loads the app's config (board ids) from the server, as the splash screen does. */
    public static void loadAppConfig() {
        AppContext.setWhite_group_id("");
        AppConfigLoader.loadAppConfig();
        waitFor(() -> !TextUtils.isEmpty(AppContext.getWhite_group_id()));
    }

    /** What the launcher's config load leaves behind (seed: white "1", black "2", master "10001"), on fresh screens. */
    public static void boardsOfTheSeed() {
        AppContext.setWhite_group_id("1");
        AppContext.setBlack_group_id("2");
        AppContext.setSquare_group_master_id("10001");
        forgetScreens();
    }

    /** The screens' static instances outlive the test that made them. */
    public static void forgetScreens() {
        WBWhiteFragment.instance = null;
        WBBlackFragment.instance = null;
        RefreshPageFragment.instance = null;
        ArticalDetailActivity.instance = null;
        ChannelDetailActivity.instance = null;
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Makes an account on the server, as registration would. */
    protected Store.User newUser(String mobile, String password, String name) {
        synchronized (server) {
            Store.User user = store().newUser();
            user.mobile = mobile;
            user.password = PasswordEncoder.encode(PasswordEncoder.digest(password));
            user.username = name;
            return user;
        }
    }

    /** Makes an account and logs the app in with it. */
    protected Store.User login(String mobile, String password, String name) {
        Store.User user = newUser(mobile, password, name);
        logIn(mobile, password);
        return user;
    }

    /** The squares' master, the seed's own account (README), logged in. */
    protected Store.User loginAsMaster() {
        logIn("13000000000", "master888");
        return store().user("10001");
    }

    /** Logs the app in through the login screen with phone and password. */
    protected static void logIn(String mobile, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.account_tv, mobile);
        type(login, R.id.password_tv, password);
        click(login, R.id.login_btn);
        waitFor(() -> UserSession.getInstance().isLogin());
        settle();
    }

    /** A thread on the server. */
    protected Store.Post post(String groupId, Store.User author, String content) {
        synchronized (server) {
            Store.Post t = new Store.Post();
            t.id = store().id();
            t.userId = author.id;
            t.groupId = groupId;
            t.content = content;
            store().threads.put(t.id, t);
            return t;
        }
    }

    /** A comment on the server. */
    protected Store.Comment comment(Store.Post t, Store.User by, String content) {
        synchronized (server) {
            Store.Comment c = new Store.Comment();
            c.id = store().id();
            c.threadId = t.id;
            c.userId = by.id;
            c.content = content;
            store().comments.put(c.id, c);
            return c;
        }
    }

    /** Cards (catalogue id) the user has got from points, none used yet. */
    protected Store.CardLog card(Store.User user, String cardId, int total) {
        synchronized (server) {
            Store.CardLog log = new Store.CardLog();
            log.id = store().id();
            log.userId = user.id;
            log.cardId = cardId;
            log.total = total;
            store().cardLogs.put(log.id, log);
            return log;
        }
    }
}
