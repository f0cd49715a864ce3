/*
 * Robolectric tests of the points features: daily tasks and sign-in, swapping points for cards,
 * using a card, the consumption record, the promotion page and the flower rankings. Each test logs
 * a user into the backend Store, drives the real screens by clicks and typing, and then checks
 * both the text on screen and the Store's records (score, card logs, activity logs, flowers). The
 * helpers mine and points walk the usual path: log in, open the fourth main tab, then open
 * IntegralActivity from its button. Tests marked with synchronized (server) hold the server
 * object's lock while the screen is torn down, so the reply arrives only after that.
 */
package jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import support.AppTest;
import util.TimeFormatter;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PointsTest extends AppTest {

    /** Logs in and opens the "me" tab, which loads the profile the points screens read. */
    private MainActivity mine(String mobile, int score) {
        // Keeps the stored mobile, so the user counts as having a bound phone.
        return mine(mobile, score, true);
    }

    /**
     * Order matters: the Store user is changed before the main screen starts, so the profile
     * loaded for tab index 3 already shows the score and phone. The intent that nextStarted
     * returns is thrown away, so a later nextStarted or startNext call looks past it.
     */
    private MainActivity mine(String mobile, int score, boolean phoneBound) {
        Store.User user = login(mobile, "secret1", "花花");
        // The score is written straight into the Store, so the points screen shows this number
        // with no server call.
        user.score = score;
        // An empty mobile is how a user without a bound phone is set up;
        // aBookCardWithoutABoundPhoneLeadsToBindingOne relies on it.
        if (!phoneBound) user.mobile = "";
        loadAppConfig();
        MainActivity main = start(MainActivity.class);
        main.switchTab(3);
        settle();
        nextStarted();
        return main;
    }

    /**
     * startNext turns the next started intent into a running activity, so the cast holds only if
     * the button starts IntegralActivity.
     */
    private IntegralActivity points(MainActivity main) {
        click(main, R.id.setting_btn_integral);
        return (IntegralActivity) startNext();
    }

    /**
     * Reads the session's user back from the Store each time, so it sees the score and fields as
     * the app's requests left them.
     */
    private Store.User me() {
        return store().users.get(util.UserSession.getInstance().getUserId());
    }

    /** The list row of a tab of IntegralActivity whose name is the given text. */
    private static View row(IntegralActivity points, int tab, String name) {
        // Tab index 0 is the daily task list and index 1 the card exchange list, as the tests
        // below use them; only rows already laid out as children are searched.
        ListView list = (ListView) points.fragments.get(tab).getView().findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++)
            if (find(list.getChildAt(i), name) != null) return list.getChildAt(i);
        // Fails the test with the missing row's name rather than returning null.
        throw new AssertionError("no row " + name);
    }

    /** The first view of the screen (or the latest dialog when screen is null) showing the text. */
    private static View shown(Activity screen, String text) {
        // With a null screen the search covers the latest dialog's window instead of an activity.
        View root = screen != null ? screen.getWindow().getDecorView() : ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View found = find(root, text);
        assertNotNull("nothing shows " + text, found);
        return found;
    }

    // ---- 1. my points and daily tasks ----

    @Test
    public void myPointsShowTasksAndSignInOnceADay() {
        // Starts with 20 points and none of the 5 daily tasks done; the sign-in adds 5, which
        // gives the 25 and the 1/5 checked below.
        IntegralActivity points = points(mine("13800000001", 20));
        assertEquals("20", text(points, R.id.id_integral_num));
        assertEquals("0/5", text(points, R.id.task_num));
        TextView sign = (TextView) row(points, 0, "签到").findViewById(R.id.task_goto);
        assertEquals("签到", sign.getText().toString());
        click(sign);
        // The sign-in goes through the server, so the test polls until the header shows 25 rather
        // than reading it at once.
        waitFor(() -> "25".equals(text(points, R.id.id_integral_num)));
        assertEquals("签到成功^_^", lastToast());
        assertEquals("1/5", text(points, R.id.task_num));
        assertEquals("已签到", sign.getText().toString());
        assertEquals(25, me().score);
        // A second tap on the same day is answered only by a toast.
        click(sign);
        assertEquals("你已经签到了^_^", lastToast());
        // The title bar's right button opens the rules in AboutActivity and passes their title as
        // the titleName extra.
        click(points, R.id.bt_right_to);
        Intent rules = nextStarted();
        assertEquals(AboutActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("积分说明", rules.getStringExtra("titleName"));
    }

    @Test
    public void leavingBeforeTheSignInAnswersKeepsTheSignIn() {
        // The activity is built by hand from the started intent so the test holds its controller
        // and can destroy it.
        click(mine("13800000006", 20), R.id.setting_btn_integral);
        ActivityController<IntegralActivity> screen = Robolectric.buildActivity(IntegralActivity.class, nextStarted()).setup();
        settle();
        // The tap and the pause, stop and destroy all happen while the lock is held, so the
        // sign-in reply reaches an activity that is already destroyed.
        synchronized (server) {   // the answer comes after the screen is gone
            row(screen.get(), 0, "签到").findViewById(R.id.task_goto).performClick();
            screen.pause().stop().destroy();
        }
        // The toast still appears and the Store score is 20 + 5 = 25, so a late reply is still
        // applied.
        waitFor(() -> "签到成功^_^".equals(lastToast()));
        settle();
        assertEquals(25, me().score);
    }

    @Test
    public void pointsOpenOnThePageTheCallerNames() {
        // A currentId of "0" must select pager page 0 and check radio1.
        IntegralActivity points = start(IntegralActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IntegralActivity.class).putExtra("currentId", "0"));
        assertEquals(0, ((ViewPager) points.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(((android.widget.RadioButton) points.findViewById(R.id.radio1)).isChecked());
    }

    @Test
    public void aTaskNotDoneLeadsWhereItIsDone() {
        // Each task row is tapped on a fresh IntegralActivity, because every tap tested here
        // finishes the points screen.
        MainActivity main = mine("13800000002", 20);
        IntegralActivity points = points(main);
        // The comment task switches the main pager back to page 0 and closes the points screen.
        click(row(points, 0, "评论").findViewById(R.id.task_goto));
        assertEquals(0, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
        assertTrue(points.isFinishing());

        IntegralActivity again = points(main);
        click(row(again, 0, "发帖").findViewById(R.id.task_goto));
        // The post task first shows a chooser dialog; its push_article button opens the picture
        // post screen for the white group.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.push_article));
        Intent post = nextStarted();
        assertEquals(PushPicturesActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(AppContext.getWhite_group_id(), post.getStringExtra("group_id"));
        assertEquals("white", post.getStringExtra("typeModel"));
        assertTrue(again.isFinishing());

        IntegralActivity third = points(main);
        // The profile task opens MyInformationActivity.
        click(row(third, 0, "完成个人资料").findViewById(R.id.task_goto));
        assertEquals(MyInformationActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ---- 2. exchange points for a card ----

    @Test
    public void exchangePointsForACardAndGoUseIt() {
        // With 100 points, the community card costs 30, which leaves the 70 checked below; the
        // card is stored as card type "3".
        IntegralActivity points = points(mine("13800000003", 100));
        // radio2 switches to the exchange tab, so the row lookup below uses tab index 1.
        click(points, R.id.radio2);
        click(row(points, 1, "社群卡").findViewById(R.id.exchange_bt));
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您是否要兑换社群卡"));
        confirm();
        // The confirm dialog is replaced by a success dialog; the wait ends only once that dialog
        // has the go_to button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.go_to) != null);
        assertEquals(70, me().score);
        assertEquals(1, store().unusedCards(me().id, "3"));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("前往使用", ((TextView) done.findViewById(R.id.go_to)).getText().toString());
        click(done.findViewById(R.id.go_to));
        // Using the community card opens CreateChannelActivity and closes the points screen.
        assertEquals(CreateChannelActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(points.isFinishing());
    }

    @Test
    public void aBookCardWithoutABoundPhoneLeadsToBindingOne() {
        // No bound phone: after confirming the book card, a second dialog asks to bind one, and
        // its confirm opens BoundPhoneActivity.
        IntegralActivity points = points(mine("13800000004", 100, false));
        click(points, R.id.radio2);
        click(row(points, 1, "书卡").findViewById(R.id.exchange_bt));
        confirm();
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "你还没有绑定手机号，马上去绑定吧^_^"));
        confirm();
        assertEquals(BoundPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The score stays at 100, so nothing is charged when the exchange stops at the phone
        // check.
        assertEquals(100, me().score);
    }

    // ---- 3. my cards, using one, the consumption record ----

    @Test
    public void myCardsLeadToUsingOneAndTheRecordConfirmsReceipt() {
        // Starts with 0 points; card type "1" is the one shown as the 10-yuan phone-credit card,
        // and one unused card is given.
        MainActivity main = mine("13800000005", 0);
        card(me(), "1", 1);
        // A shipped record with feedback true is the case in which the consumption record offers a
        // confirm-receipt button.
        Store.ActivityLog shipped = new Store.ActivityLog();
        shipped.id = store().id();
        shipped.userId = me().id;
        shipped.desc = "兑换书卡（收件人：花花）";
        shipped.status = "已发货";
        shipped.address = "南京路1号";
        shipped.feedback = true;
        store().activityLogs.put(shipped.id, shipped);

        click(main, R.id.setting_btn_exchange);
        MyIntegralActivity cards = (MyIntegralActivity) startNext();
        View phoneCard = rowOf(shown(cards, "10元话费卡"));
        assertEquals("未使用：1", text(phoneCard, R.id.status));
        // Using a phone-credit card opens RechargeActivity with the card's id and closes the card
        // list.
        click(phoneCard.findViewById(R.id.exchange_bt));
        Intent use = nextStarted();
        assertEquals(RechargeActivity.class.getName(), use.getComponent().getClassName());
        assertEquals("1", use.getStringExtra("card_id"));
        assertTrue(cards.isFinishing());

        // The card list is opened again, because the previous one finished when its card was used.
        click(main, R.id.setting_btn_exchange);
        MyIntegralActivity again = (MyIntegralActivity) startNext();
        click(again, R.id.bt_right_to);
        ConsumptionActivity record = (ConsumptionActivity) startNext();
        View row = rowOf(shown(record, "兑换书卡（收件人：花花）"));
        // The log time is in milliseconds while TimeFormatter is given seconds, hence the division
        // by 1000.
        assertEquals(TimeFormatter.format(shipped.time / 1000), text(row, R.id.cons_time));
        assertEquals("收货地址：南京路1号", text(row, R.id.cons_address));
        click(row.findViewById(R.id.cons_submit));
        assertNotNull(shown(null, "确认收货？"));
        confirm();
        // Confirming receipt changes the shown status and hides the button, and the Store record's
        // feedback turns false.
        waitFor(() -> "状态：已收货".equals(text(row, R.id.cons_status)));
        assertEquals("确认收货成功", lastToast());
        assertEquals(View.GONE, row.findViewById(R.id.cons_submit).getVisibility());
        assertFalse(shipped.feedback);
        list(record).getAdapter().notifyDataSetChanged(); // scrolled out and back: bound again from the list
        // The row bound anew from the adapter must also show the received state, which proves the
        // list data changed and not only the old view.
        View rebound = row(list(record), 0);
        assertEquals("状态：已收货", text(rebound, R.id.cons_status));
        assertEquals(View.GONE, rebound.findViewById(R.id.cons_submit).getVisibility());
    }

    // ---- 4. redeem a phone-credit card ----

    @Test
    public void redeemAPhoneCreditCardWithAnSmsCode() {
        // The returned main screen is not needed; the call logs in and loads the profile.
        mine("13800000006", 0);
        Store.CardLog log = card(me(), "1", 1);
        // Eleven records, i from 0 to 10; the last one (i = 10) names 小明, and 10 % 10 = 0 gives
        // "139****0000" and "05-01 10:00", which are the texts expected below.
        for (int i = 0; i <= 10; i++) { // the ticker starts at the newest of the last ten winners
            java.util.Map<String, String> winner = new java.util.LinkedHashMap<>();
            winner.put("username", i == 10 ? "小明" : "用户" + i);
            winner.put("desc", "为139****000" + (i % 10) + "充值10元话费卡");
            winner.put("create_time", "05-01 10:0" + (i % 10));
            store().recharges.add(winner);
        }
        RechargeActivity recharge = start(RechargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class).putExtra("card_id", "1"));
        // The winner list arrives from the server, so the test waits until the ticker has filled
        // in a name.
        waitFor(() -> !text(recharge, R.id.re_name).isEmpty());
        assertEquals("小明为139****0000充值10元话费卡", text(recharge, R.id.re_name));
        assertEquals("05-01 10:00", text(recharge, R.id.re_name_time));
        // re_isnull stays hidden while there are winner records.
        assertEquals(View.GONE, recharge.findViewById(R.id.re_isnull).getVisibility());

        // Asking for a code with an empty phone field only shows a toast.
        click(recharge, R.id.re_get);
        assertEquals("请输入手机号码", lastToast());
        type(recharge, R.id.re_phone, "13912345678");
        click(recharge, R.id.re_get);
        // The server keeps the code it sent for the number; once it exists, the button shows a
        // countdown and is disabled.
        waitFor(() -> server.lastSmsCode("13912345678") != null);
        assertTrue(text(recharge, R.id.re_get).endsWith("秒后重发"));
        assertFalse(recharge.findViewById(R.id.re_get).isEnabled());

        type(recharge, R.id.re_yan, server.lastSmsCode("13912345678"));
        click(recharge, R.id.re_submit);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_weixin) != null);
        assertEquals(1, log.used);
        // The 11 seeded records plus the one added by this redeem make 12.
        assertEquals(12, store().recharges.size());
        assertEquals("", text(recharge, R.id.re_phone));
        // Moving the main looper 61 seconds ahead lets the countdown run out, after which the
        // button is enabled and offers a new code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", text(recharge, R.id.re_get));
        assertTrue(recharge.findViewById(R.id.re_get).isEnabled());

        // re_isnull leads to the points screen opened on its exchange page, index 1.
        click(recharge, R.id.re_isnull);
        IntegralActivity more = (IntegralActivity) startNext();
        assertEquals(1, ((ViewPager) more.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void leavingTheRechargeScreenStopsItsTickerAndIgnoresALateReply() throws InterruptedException {
        // A single winner record that holds only a username is enough to start the ticker.
        mine("13800000011", 0);
        Store.CardLog log = card(me(), "1", 1);
        java.util.Map<String, String> winner = new java.util.LinkedHashMap<>();
        winner.put("username", "小明");
        store().recharges.add(winner);
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class).setup();
        RechargeActivity recharge = controller.get();
        waitFor(() -> !text(recharge, R.id.re_name).isEmpty());
        type(recharge, R.id.re_phone, "13912345678");
        click(recharge, R.id.re_get);
        waitFor(() -> server.lastSmsCode("13912345678") != null);
        type(recharge, R.id.re_yan, server.lastSmsCode("13912345678"));
        Thread.sleep(2100); // the ticker's next record waits in the queue
        // The submit is tapped and the screen destroyed right after, while the reply and a ticker
        // step are still pending.
        recharge.findViewById(R.id.re_submit).performClick();
        controller.pause().stop().destroy();
        // The card is still marked used, so the redeem reaches the server even though the screen
        // is gone; settle then runs the late callbacks.
        waitFor(() -> log.used == 1);
        settle();
    }

    // ---- 5. a delivery address for a prize ----

    @Test
    public void aBookCardAsksForADeliveryAddress() {
        MainActivity main = mine("13800000007", 0);
        // Card type "2" is the book card, which asks for a delivery address instead of a recharge.
        Store.CardLog log = card(me(), "2", 1);
        click(main, R.id.setting_btn_exchange);
        MyIntegralActivity cards = (MyIntegralActivity) startNext();
        click(rowOf(shown(cards, "书卡")).findViewById(R.id.exchange_bt));
        SettingAddressActivity address = (SettingAddressActivity) startNext();
        // The address screen gets the card log's id as the card_log_id extra.
        assertEquals(log.id, address.getIntent().getStringExtra("card_log_id"));

        // Saving an empty form is refused with a toast; with all three fields filled, a confirm
        // dialog comes first.
        click(address, R.id.setting_save);
        assertEquals("请填写收货地址^_^", lastToast());
        type(address, R.id.setting_address, "南京路1号");
        type(address, R.id.setting_phone, "13912345678");
        type(address, R.id.setting_name, "花花");
        click(address, R.id.setting_save);
        assertNotNull(shown(null, "确认提交后不能再修改，请检查："));
        confirm();
        waitFor(address::isFinishing);
        assertEquals("提交成功，请留意收货", lastToast());
        assertEquals(1, log.used);
        // The Store held no activity log before, so the first one is the one this submit created.
        Store.ActivityLog sent = store().activityLogs.values().iterator().next();
        assertEquals("南京路1号", sent.address);
        // The new record is created with feedback true, the state in which the record screen
        // offers confirm receipt.
        assertTrue(sent.feedback);
    }

    // ---- 6. the promotion page ----

    @Test
    public void thePromotionPageLeadsToPointsAndBackToMain() {
        login("13800000008", "secret1", "花花");
        // With isWelcome true, the left back button starts MainActivity and finishes the page, as
        // checked at the end.
        ExchangeBookActivity page = start(ExchangeBookActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExchangeBookActivity.class).putExtra("isWelcome", true));
        assertEquals("积分换好书", text(page, R.id.book_title));
        assertEquals("100", text(page, R.id.book_surplus));
        click(page, R.id.submit);
        Intent take = nextStarted();
        assertEquals(IntegralActivity.class.getName(), take.getComponent().getClassName());
        // The take button opens the points screen on page "1", the exchange page.
        assertEquals("1", take.getStringExtra("currentId"));
        click(((base.BaseTitleBar) page.findViewById(R.id.title_bar)).getLeftBack());
        Intent back = nextStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    // ---- 7. flower rankings ----

    private Store.User flowers(String name, int count, long time) {
        // The user's mobile is built from the flower count, so two users made with the same count
        // would share a number. Every flower gets the same time and giver "0".
        Store.User u = newUser("1370000000" + count, "secret1", name);
        for (int i = 0; i < count; i++) {
            Store.Flower f = new Store.Flower();
            f.giver = "0";
            f.receiver = u.id;
            f.time = time;
            store().flowers.add(f);
        }
        return u;
    }

    @Test
    public void flowerRankingsByWeekAndInAll() {
        login("13800000009", "secret1", "花花");
        // The logged-in user gets one flower, so ranks below count that user.
        Store.Flower mine = new Store.Flower();
        mine.receiver = me().id;
        store().flowers.add(mine);
        // DAY_OF_WEEK is 1 on Sunday, so adding 1 - DAY_OF_WEEK days moves back to this week's
        // Sunday; on a Wednesday (4) that is -3 days. Seconds and milliseconds are not cleared.
        java.util.Calendar sunday = java.util.Calendar.getInstance(); // the week is settled on Saturday at 24:00
        sunday.set(java.util.Calendar.HOUR_OF_DAY, 0);
        sunday.set(java.util.Calendar.MINUTE, 0);
        sunday.add(java.util.Calendar.DAY_OF_MONTH, 1 - sunday.get(java.util.Calendar.DAY_OF_WEEK));
        // 阿周's 3 flowers fall one minute after the week starts, and 老王's 5 one minute before, so
        // only the all-time ranking counts 老王.
        Store.User weekly = flowers("阿周", 3, sunday.getTimeInMillis() + 60000);
        flowers("老王", 5, sunday.getTimeInMillis() - 60000);

        FlowerActivity ranking = start(FlowerActivity.class);
        // The week page's fragment is fetched through the pager adapter's instantiateItem; the
        // all-time page is the second fragment in the manager.
        View week = ((Fragment) ((ViewPager) ranking.findViewById(R.id.viewpager)).getAdapter().instantiateItem(
                (ViewGroup) ranking.findViewById(R.id.viewpager), 0)).getView();
        View total = ranking.getSupportFragmentManager().getFragments().get(1).getView();
        // Week: 阿周 3, the user 1, so rank 2 and 3 - 1 = 2 behind. All time: 老王 5, 阿周 3, the user
        // 1, so rank 3 and again 2 behind 阿周.
        assertEquals("排名第2　　离前一名差2朵", text(week, R.id.week_decs));
        assertEquals("排名第3　　离前一名差2朵", text(total, R.id.week_decs));
        assertNotNull(find(total, "老王"));
        assertEquals(null, find(week, "老王"));

        // Tapping a ranked user opens OtherPeopleActivity with that user's id.
        click(rowOf(find(week, "阿周")));
        Intent user = nextStarted();
        assertEquals(OtherPeopleActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(weekly.id, user.getStringExtra("id"));

        // The title bar's right button shows a dialog with the prize rules.
        click(((base.BaseTitleBar) ranking.findViewById(R.id.title_bar)).getRightBack());
        assertNotNull(shown(null, "1、冠军：赠送30天会员\n2、亚军：赠送15天会员\n3、季军：赠送7天会员"));
    }

    // ---- rules ----

    @Test
    public void withoutFlowersTheRankingShowsItsEmptyState() {
        // No user is logged in and there are no flowers; each page must show content_null and hide
        // the list.
        FlowerActivity ranking = start(FlowerActivity.class);
        for (Fragment tab : ranking.getSupportFragmentManager().getFragments()) {
            assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.content_null).getVisibility());
            assertEquals(View.GONE, tab.getView().findViewById(R.id.recycler_view).getVisibility());
        }
    }

    @Test
    public void dailyTasksOpenAgainTheNextDayButTheProfileTaskOnlyOnce() {
        MainActivity main = mine("13800000011", 20);
        // Task times one day back put the tasks in the previous day.
        long yesterday = System.currentTimeMillis() - 24L * 3600 * 1000;
        me().taskDone.put("签到", yesterday);
        me().taskDone.put("完成个人资料", yesterday);
        IntegralActivity points = points(main);
        // Only the profile task still counts, which gives 1/5: the sign-in opens again while the
        // profile task stays 已完成.
        assertEquals("1/5", text(points, R.id.task_num));
        assertEquals("签到", text(row(points, 0, "签到"), R.id.task_goto));
        assertEquals("已完成", text(row(points, 0, "完成个人资料"), R.id.task_goto));
    }

    @Test
    public void loggedOutScreensAskToLogInFirst() {
        // No user is logged in: asking for a code goes to LoginActivity, which is told via the
        // type extra which screen sent it.
        RechargeActivity recharge = start(RechargeActivity.class);
        click(recharge, R.id.re_get);
        Intent gate = nextStarted();
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals("RechargeActivity", gate.getStringExtra("type"));
        ExchangeBookActivity page = start(ExchangeBookActivity.class);
        click(page, R.id.submit);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void cardsCostPointsAndACodeMustMatch() {
        // 20 points against the 30 the community card costs gives the "10 short" toast, and the
        // score stays at 20.
        IntegralActivity points = points(mine("13800000010", 20));
        click(points, R.id.radio2);
        click(row(points, 1, "社群卡").findViewById(R.id.exchange_bt));
        confirm();
        waitFor(() -> "积分不足，还差10积分".equals(lastToast()));
        assertEquals(20, me().score);

        Store.CardLog log = card(me(), "1", 1);
        RechargeActivity recharge = start(RechargeActivity.class);
        type(recharge, R.id.re_phone, "13912345678");
        // A code the server did not send is refused and the card stays unused.
        type(recharge, R.id.re_yan, "000000");
        click(recharge, R.id.re_submit);
        waitFor(() -> "验证码错误".equals(lastToast()));
        assertEquals(0, log.used);
    }
}
