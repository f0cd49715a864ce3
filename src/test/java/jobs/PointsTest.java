package jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bds.rong.app.R;
import com.example.wls.demo.AboutActivity;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.BoundPhoneActivity;
import com.example.wls.demo.ConsumptionActivity;
import com.example.wls.demo.CreateChannelActivity;
import com.example.wls.demo.ExchangeBookActivity;
import com.example.wls.demo.FlowerActivity;
import com.example.wls.demo.IntegralActivity;
import com.example.wls.demo.LoginActivity;
import com.example.wls.demo.MainActivity;
import com.example.wls.demo.MyInformationActivity;
import com.example.wls.demo.MyIntegralActivity;
import com.example.wls.demo.OtherPeopleActivity;
import com.example.wls.demo.PushPicturesActivity;
import com.example.wls.demo.RechargeActivity;
import com.example.wls.demo.SettingAddressActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import base.request.AppConfigLoader;
import support.AppTest;
import util.TimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class PointsTest extends AppTest {

    /** Logs in and opens the "me" tab, which loads the profile the points screens read. */
    private MainActivity mine(String mobile, int score) {
        return mine(mobile, score, true);
    }

    private MainActivity mine(String mobile, int score, boolean phoneBound) {
        Store.User user = login(mobile, "secret1", "花花");
        user.score = score;
        if (!phoneBound) user.mobile = "";
        AppConfigLoader.loadAppConfig(); // as the splash does
        waitFor(() -> !AppContext.getWhite_group_id().isEmpty());
        MainActivity main = start(MainActivity.class);
        main.switchTab(3);
        settle();
        nextStarted();
        return main;
    }

    private IntegralActivity points(MainActivity main) {
        click(main, R.id.setting_btn_integral);
        return (IntegralActivity) startNext();
    }

    private Store.User me() {
        return store().users.get(util.UserSession.getInstance().getUserId());
    }

    /** The first view under root whose text is the given text. */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The list row of a tab of IntegralActivity whose name is the given text. */
    private static View row(IntegralActivity points, int tab, String name) {
        ListView list = (ListView) points.fragments.get(tab).getView().findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++)
            if (find(list.getChildAt(i), name) != null) return list.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    private static void press(View view) {
        assertNotNull(view);
        view.performClick();
        settle();
    }

    private static void button(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) ((android.app.AlertDialog) dialog).getButton(which).performClick();
        else ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        settle();
    }

    private Store.CardLog card(String cardId, int total) {
        Store.CardLog log = new Store.CardLog();
        log.id = store().id();
        log.userId = me().id;
        log.cardId = cardId;
        log.total = total;
        store().cardLogs.put(log.id, log);
        return log;
    }

    // ---- 1. my points and daily tasks ----

    @Test
    public void myPointsShowTasksAndSignInOnceADay() {
        IntegralActivity points = points(mine("13800000001", 20));
        assertEquals("20", text(points, R.id.id_integral_num));
        assertEquals("0/5", text(points, R.id.task_num));
        TextView sign = (TextView) row(points, 0, "签到").findViewById(R.id.task_goto);
        assertEquals("签到", sign.getText().toString());
        press(sign);
        waitFor(() -> "25".equals(text(points, R.id.id_integral_num)));
        assertEquals("签到成功^_^", lastToast());
        assertEquals("1/5", text(points, R.id.task_num));
        assertEquals("已签到", sign.getText().toString());
        assertEquals(25, me().score);
        press(sign);
        assertEquals("你已经签到了^_^", lastToast());
        click(points, R.id.bt_right_to);
        Intent rules = nextStarted();
        assertEquals(AboutActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("积分说明", rules.getStringExtra("titleName"));
    }

    @Test
    public void aTaskNotDoneLeadsWhereItIsDone() {
        MainActivity main = mine("13800000002", 20);
        IntegralActivity points = points(main);
        press(row(points, 0, "评论").findViewById(R.id.task_goto));
        assertEquals(0, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
        assertTrue(points.isFinishing());

        IntegralActivity again = points(main);
        press(row(again, 0, "发帖").findViewById(R.id.task_goto));
        press(ShadowDialog.getLatestDialog().findViewById(R.id.push_article));
        Intent post = nextStarted();
        assertEquals(PushPicturesActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(AppContext.getWhite_group_id(), post.getStringExtra("group_id"));
        assertEquals("white", post.getStringExtra("typeModel"));
        assertTrue(again.isFinishing());

        IntegralActivity third = points(main);
        press(row(third, 0, "完成个人资料").findViewById(R.id.task_goto));
        assertEquals(MyInformationActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ---- 2. exchange points for a card ----

    @Test
    public void exchangePointsForACardAndGoUseIt() {
        IntegralActivity points = points(mine("13800000003", 100));
        click(points, R.id.radio2);
        press(row(points, 1, "社群卡").findViewById(R.id.exchange_bt));
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您是否要兑换社群卡"));
        button(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.go_to) != null);
        assertEquals(70, me().score);
        assertEquals(1, store().unusedCards(me().id, "3"));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("前往使用", ((TextView) done.findViewById(R.id.go_to)).getText().toString());
        press(done.findViewById(R.id.go_to));
        assertEquals(CreateChannelActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(points.isFinishing());
    }

    @Test
    public void aBookCardWithoutABoundPhoneLeadsToBindingOne() {
        IntegralActivity points = points(mine("13800000004", 100, false));
        click(points, R.id.radio2);
        press(row(points, 1, "书卡").findViewById(R.id.exchange_bt));
        button(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "你还没有绑定手机号，马上去绑定吧^_^"));
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(BoundPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(100, me().score);
    }
}
