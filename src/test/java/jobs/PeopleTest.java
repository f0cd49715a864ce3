/*
 * Robolectric tests of the people screens: MainActivity's Me tab, another user's page, the lists
 * of whom the user follows and of their fans, and a chat room's member list. Each test seeds
 * accounts and follow links in the server's store, changing them while holding the server lock. It
 * then drives the screens by clicks, pulls and typed text, and checks both what is shown and what
 * the store now holds. Helpers at the end open the Me tab after loading the app config, open
 * another user's page and wait for it to finish loading, and enter a chat room. drainStarted is
 * called before clicks whose started intents are checked, so earlier intents are not mistaken for
 * the click's.
 */
package jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.bds.rong.app.R;
import com.example.wls.demo.AttentionActivity;
import com.example.wls.demo.CollectionActivity;
import com.example.wls.demo.FansActivity;
import com.example.wls.demo.IntegralActivity;
import com.example.wls.demo.LoginActivity;
import com.example.wls.demo.MainActivity;
import com.example.wls.demo.MyChannelActivity;
import com.example.wls.demo.MyInformationActivity;
import com.example.wls.demo.MyIntegralActivity;
import com.example.wls.demo.NumberListActivity;
import com.example.wls.demo.OtherPeopleActivity;
import com.example.wls.demo.PublishActivity;
import com.example.wls.demo.SettingActivity;
import com.example.wls.demo.ArticalDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Store;
import chat.ui.ChatActivity;
import cn.lemon.view.RefreshRecyclerView;
import com.example.wls.demo.AppContext;
import fragment.MineFragment;
import support.AppTest;
import util.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab, another user's page, whom I follow, my fans and the chat room's members. */
public class PeopleTest extends AppTest {

    // ---- the Me tab ----

    @Test
    public void meTabShowsMyProfileAndReloadsOnPull() {
        // An empty name is passed, so the Me tab shows a nickname built from the user id.
        Store.User me = login("13800000001", "secret1", "");
        Store.User other = newUser("13800000002", "secret2", "阿花");
        synchronized (server) {
            me.describe = "爱唱歌";
            me.birthday = "2000-01-01";
            // A mutual follow gives one entry in each of the follows and fans counts.
            me.follows.add(other.id);
            other.follows.add(me.id);
        }
        View mine = meTab();
        waitFor(() -> text(mine, R.id.nickname).equals("用户" + me.id));
        assertEquals("爱唱歌", text(mine, R.id.signname));
        // The age shown comes from the birthday set above and grows with the current date, so only
        // a lower bound of 25 is checked.
        assertTrue(Integer.parseInt(text(mine, R.id.card_sex_tv)) >= 25);
        assertEquals("1", text(mine, R.id.text_attention_num));
        assertEquals("1", text(mine, R.id.text_fans_num));
        assertEquals("0", text(mine, R.id.text_collection_num));

        // Server-side changes show only after the pull-to-refresh reloads the profile.
        synchronized (server) {
            me.username = "小明";
            me.follows.clear();
        }
        pull((SwipeRefreshLayout) mine.findViewById(R.id.refresh_view));
        waitFor(() -> text(mine, R.id.nickname).equals("小明"));
        assertEquals("0", text(mine, R.id.text_attention_num));
    }

    @Test
    public void meTabLoggedOutShowsLoginCardAndEveryEntryAsksToLogIn() {
        View mine = meTab();
        // Logged out, the card shows the login prompt and zero counts.
        assertEquals("请登录", text(mine, R.id.nickname));
        assertEquals("0", text(mine, R.id.text_fans_num));
        int[] gated = {R.id.image_head, R.id.head_linear_all, R.id.setting_btn_push, R.id.setting_btn_integral,
                R.id.setting_btn_exchange, R.id.liner_attention, R.id.liner_fans, R.id.liner_collection,
                R.id.setting_btn_feedback};
        // Each gated entry must open LoginActivity instead of its own screen.
        for (int id : gated) {
            mine.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void meTabEntriesOpenTheirScreensAndFeedbackChatsWithSupport() {
        // The account is the square group's master, the case in which the channel entry is shown.
        Store.User me = loginAsMaster();
        View mine = meTab();
        assertEquals(AppContext.getSquare_group_master_id(), me.id);
        waitFor(() -> text(mine, R.id.nickname).equals("广场管理员"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.setting_btn_channel).getVisibility());
        // Intents started while the tab loaded are dropped, so each nextStarted below matches one
        // click.
        drainStarted();
        // Pairs of a clickable view id and the activity it must start.
        Object[][] entries = {{R.id.image_head, MyInformationActivity.class}, {R.id.setting_btn_push, PublishActivity.class},
                {R.id.setting_btn_integral, IntegralActivity.class}, {R.id.setting_btn_exchange, MyIntegralActivity.class},
                {R.id.setting_btn_channel, MyChannelActivity.class}, {R.id.liner_attention, AttentionActivity.class},
                {R.id.liner_fans, FansActivity.class}, {R.id.liner_collection, CollectionActivity.class},
                {R.id.setting, SettingActivity.class}};
        for (Object[] entry : entries) {
            mine.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), nextStarted().getComponent().getClassName());
        }

        // the feedback chat (its messages: MessageTest) is with the support account the server names
        mine.findViewById(R.id.setting_btn_feedback).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat partner is the advice_id from the server's seed data.
        assertEquals(server.store().seed.getAsJsonObject("advice").get("advice_id").getAsString(), chat.getStringExtra("userId"));
    }

    // ---- another user's page ----

    @Test
    public void otherPageShowsProfileAndThreadsPageByPageAndOpensOne() {
        Store.User him = newUser("13800000002", "secret2", "阿花");
        Store.User fan = newUser("13800000003", "secret3", "阿草");
        synchronized (server) {
            him.describe = "爱唱歌";
            him.follows.add(fan.id);
            fan.follows.add(him.id);
        }
        // Store.PAGE + 2 threads: the first load shows one full page, and scrolling to the end
        // loads the last two.
        for (int i = 1; i <= Store.PAGE + 2; i++) post("1", him, "第" + i + "条");
        OtherPeopleActivity page = otherPage(him);
        assertEquals("阿花", text(page, R.id.card_name));
        assertEquals("爱唱歌", text(page, R.id.card_desc));
        // One follow and one fan, both from the mutual link with fan.
        assertEquals("1", text(page, R.id.follow_num));
        assertEquals("1", text(page, R.id.fans_num));
        RefreshRecyclerView list = (RefreshRecyclerView) page.findViewById(R.id.recycler_view);
        assertEquals(Store.PAGE, threads(page).size());
        list.getRecyclerView().scrollBy(0, 100000);
        waitFor(() -> threads(page).size() == Store.PAGE + 2);

        drainStarted();
        // Back at the top, row 1 is clicked and must carry the last-posted thread, 第12条, in the
        // serializable extra of the detail intent.
        list.getRecyclerView().scrollToPosition(0);
        settle();
        row(list(page), 1).performClick();
        Intent open = nextStarted();
        assertEquals(ArticalDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("第12条", ((bean.AritcleListBean) open.getSerializableExtra("AritcleListBean")).getContent());
    }

    @Test
    public void followFromOtherPageNeedsLoginThenFlipsAndMyCountFollows() {
        Store.User him = newUser("13800000002", "secret2", "阿花");
        OtherPeopleActivity page = otherPage(him);
        drainStarted();
        // Both follow and chat are gated by login for a logged-out viewer.
        click(page, R.id.card_follow_linear);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(page, R.id.card_chat);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        Store.User me = login("13800000001", "secret1", "小明");
        // The Me tab is opened before following, so its attention count can be watched updating
        // after the page closes.
        View mine = meTab();
        waitFor(() -> text(mine, R.id.nickname).equals("小明"));
        OtherPeopleActivity again = otherPage(him);
        click(again, R.id.card_follow_linear);
        // Following flips the button text and the store's follow set; the page also sets result
        // code 124 with isFollow 1 for the screen that opened it.
        waitFor(() -> text(again, R.id.card_follow).equals("已关注"));
        assertTrue(me.follows.contains(him.id));
        assertEquals("关注成功", lastToast());
        assertEquals(124, shadowOf(again).getResultCode());
        assertEquals(1, shadowOf(again).getResultIntent().getIntExtra("isFollow", 0));
        again.findViewById(R.id.bt_left_back).performClick();
        waitFor(() -> text(mine, R.id.text_attention_num).equals("1"));

        // A fresh page reads the follow back from the server and shows it as followed; tapping
        // again unfollows.
        OtherPeopleActivity third = otherPage(him);
        assertEquals("已关注", text(third, R.id.card_follow));
        click(third, R.id.card_follow_linear);
        waitFor(() -> text(third, R.id.card_follow).equals("+ 关注"));
        assertFalse(me.follows.contains(him.id));
    }

    @Test
    public void chatShareAndCommentFromOtherPage() {
        Store.User me = login("13800000001", "secret1", "小明");
        Store.User him = newUser("13800000002", "secret2", "阿花");
        Store.Post thread = post("1", him, "今天天气好");
        // For id 99999 the chat tap must start no activity.
        OtherPeopleActivity gone = start(OtherPeopleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherPeopleActivity.class).putExtra("id", "99999"));
        drainStarted();
        click(gone, R.id.card_chat);
        assertEquals(null, nextStarted());

        OtherPeopleActivity page = otherPage(him);
        drainStarted();

        // The chat gets the user's id and name as extras and shows the name as its title.
        click(page, R.id.card_chat);
        Activity chat = startNext();
        assertEquals(ChatActivity.class, chat.getClass());
        assertEquals(him.id, chat.getIntent().getStringExtra("userId"));
        assertEquals("阿花", chat.getIntent().getStringExtra("userName"));
        assertEquals("阿花", text(chat, R.id.chat_title));

        View share = page.findViewById(R.id.bt_right_to);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        settle();
        // share_item2 in the share dialog completes a share: a toast appears and the store records
        // the share task for the logged-in user.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_item2).performClick();
        waitFor(() -> "分享成功".equals(lastToast()));
        waitFor(() -> me.taskDone.containsKey("分享"));

        // The comment button on row 1 opens the input bar; an empty send is refused with a toast,
        // while a real one posts, raises the first thread's comment count to 1 and hides the bar.
        row(list(page), 1).findViewById(R.id.comment_layout).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.button_id).getVisibility());
        click(page, R.id.send_btn);
        assertEquals("请填写内容", lastToast());
        type(page, R.id.detail_edit, "真好");
        click(page, R.id.send_btn);
        waitFor(() -> "1".equals(threads(page).get(0).getComment_num()));
        assertEquals(View.GONE, page.findViewById(R.id.button_id).getVisibility());
        synchronized (server) {
            // The stored comment must belong to the thread posted above and to the logged-in user.
            Store.Comment c = server.store().comments.values().iterator().next();
            assertEquals(thread.id, c.threadId);
            assertEquals(me.id, c.userId);
            assertEquals("真好", c.content);
        }
    }

    // ---- whom I follow, my fans ----

    @Test
    public void attentionListOpensAUserAndUnfollowsAfterConfirming() {
        Store.User me = login("13800000001", "secret1", "小明");
        Store.User a = newUser("13800000002", "secret2", "阿花");
        Store.User b = newUser("13800000003", "secret3", "阿草");
        synchronized (server) {
            me.follows.add(a.id);
            me.follows.add(b.id);
        }
        AttentionActivity screen = start(AttentionActivity.class);
        waitFor(() -> list(screen).getAdapter().getItemCount() == 2);
        // b, followed last, is listed first.
        assertEquals("阿草", text(row(list(screen), 0), R.id.name_tv));

        row(list(screen), 0).findViewById(R.id.fans_linear).performClick();
        Intent open = nextStarted();
        assertEquals(OtherPeopleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(b.id, open.getStringExtra("id"));

        // Unfollowing asks for confirmation; after confirm, b's row goes and a remains, now in row
        // 0.
        row(list(screen), 0).findViewById(R.id.attention_btn).performClick();
        assertEquals("确定取消关注?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        confirm();
        waitFor(() -> list(screen).getAdapter().getItemCount() == 1);
        assertFalse(me.follows.contains(b.id));
        assertTrue(me.follows.contains(a.id));
        assertEquals("阿花", text(row(list(screen), 0), R.id.name_tv));

        // unfollowing the last one from their page leaves the list empty
        row(list(screen), 0).findViewById(R.id.fans_linear).performClick();
        Intent asked = nextStarted();
        // The page is started from the list's own intent, so answer can hand its result back to
        // the list, which then drops a and shows its empty view.
        OtherPeopleActivity page = (OtherPeopleActivity) start(asked);
        click(page, R.id.card_follow_linear);
        waitFor(() -> text(page, R.id.card_follow).equals("+ 关注"));
        page.finish();
        answer(screen, asked, page);
        waitFor(() -> screen.findViewById(R.id.content_null).getVisibility() == View.VISIBLE);
    }

    @Test
    public void fansListOpensAFanAndFollowsBackThenUnfollows() {
        Store.User me = login("13800000001", "secret1", "小明");
        Store.User fan = newUser("13800000002", "secret2", "阿花");
        synchronized (server) {
            fan.follows.add(me.id);
        }
        FansActivity screen = start(FansActivity.class);
        waitFor(() -> list(screen).getAdapter().getItemCount() == 1);
        // The fan is not followed back yet, so the button offers to follow; the view is kept to
        // watch its text change in place.
        TextView button = (TextView) row(list(screen), 0).findViewById(R.id.attention_btn);
        assertEquals("+ 关注", button.getText().toString());

        row(list(screen), 0).findViewById(R.id.fans_linear).performClick();
        Intent open = nextStarted();
        assertEquals(OtherPeopleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(fan.id, open.getStringExtra("id"));

        // Each tap toggles the follow in the store and, once the server answers, the button text.
        button.performClick();
        waitFor(() -> button.getText().toString().equals("已关注"));
        assertTrue(me.follows.contains(fan.id));
        button.performClick();
        waitFor(() -> button.getText().toString().equals("+ 关注"));
        assertFalse(me.follows.contains(fan.id));
    }

    @Test
    public void aFollowAnsweredAfterScrollingAwayMarksTheFanTapped() {
        Store.User me = login("13800000001", "secret1", "小明");
        synchronized (server) {
            // Store.PAGE fans, one full page.
            for (int i = 0; i < Store.PAGE; i++) newUser("1380000010" + i, "secret2", "粉丝" + i).follows.add(me.id);
        }
        FansActivity screen = start(FansActivity.class);
        waitFor(() -> list(screen).getAdapter().getItemCount() == Store.PAGE);
        android.support.v7.widget.RecyclerView rows = list(screen);
        layout(rows, 400, 200); // a short screen: a few rows at a time
        android.support.v7.widget.RecyclerView.ViewHolder first = rows.findViewHolderForAdapterPosition(0);
        // The follow is tapped on row 0, then the list scrolls away before the answer, so that
        // holder is rebound to another position; after scrolling back, row 0 must read followed
        // and row 1 must not, so the answer marks fan 0's item and not whatever row the old holder
        // now shows.
        first.itemView.findViewById(R.id.attention_btn).performClick();
        rows.scrollBy(0, 100000); // before the answer comes: the tapped row's holder serves others
        assertTrue(first.getAdapterPosition() != 0);
        settle();
        rows.scrollBy(0, -100000);
        assertEquals("已关注", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.attention_btn));
        assertEquals("+ 关注", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.attention_btn));
    }

    @Test
    public void emptyFollowAndFansListsShowTheirEmptyViews() {
        login("13800000001", "secret1", "小明");
        // With no follows or fans, both screens show their empty view and hide the list.
        for (Activity screen : new Activity[]{start(AttentionActivity.class), start(FansActivity.class)}) {
            waitFor(() -> screen.findViewById(R.id.content_null).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, screen.findViewById(R.id.recycler_view).getVisibility());
        }
    }

    // ---- the chat room's members ----

    @Test
    public void chatRoomMembersListOwnerFirstWithDistancesAndOpenAMember() {
        // A fresh room name per run, since the first user to enter a room owns it.
        String room = "room" + System.nanoTime();
        // The owner enters first; then the test logs in as me and enters the same room.
        Store.User owner = login("13800000002", "secret2", "房主");
        enterRoom(room);
        Store.User me = login("13800000001", "secret1", "小明");
        Activity chat = enterRoom(room);
        // Both users are at latitude 31, 0.01 degree of longitude apart; the device location in
        // UserSession matches mine, so the owner's row reads 954m and mine reads 0m.
        synchronized (server) {
            owner.lat = 31.0;
            owner.lng = 121.0;
            me.lat = 31.0;
            me.lng = 121.01;
        }
        UserSession.getInstance().setLatitude(31.0);
        UserSession.getInstance().setLongitude(121.01);
        drainStarted();

        // The members button starts NumberListActivity, which is built here from that intent so
        // the controller can destroy it later.
        click(chat, R.id.chat_members);
        Intent asked = nextStarted();
        assertEquals(NumberListActivity.class.getName(), asked.getComponent().getClassName());
        ActivityController<NumberListActivity> screen = Robolectric.buildActivity(NumberListActivity.class, asked).setup();
        NumberListActivity members = screen.get();
        waitFor(() -> list(members).getAdapter().getItemCount() == 2);
        // The owner is listed before the other member.
        assertEquals("房主", text(row(list(members), 0), R.id.nick_name));
        assertEquals("小明", text(row(list(members), 1), R.id.nick_name));
        assertEquals("954m", text(row(list(members), 0), R.id.card_distance_tv));
        assertEquals("0m", text(row(list(members), 1), R.id.card_distance_tv));

        // Tapping a member opens their page with their id.
        row(list(members), 0).performClick();
        Intent open = nextStarted();
        assertEquals(OtherPeopleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(owner.id, open.getStringExtra("id"));
        // leaving within a refresh's delay
        pull((SwipeRefreshLayout) list(members).getParent());
        screen.pause().stop().destroy();
        settle(1500);
    }

    // ---- helpers ----

    /** MainActivity's Me tab, after the app's config is loaded as the launcher loads it (statics outlive tests) */
    private View meTab() {
        loadAppConfig();
        MainActivity main = start(MainActivity.class);
        // Tab 3 is the Me tab; after settle, its view is read from MineFragment's static instance.
        main.switchTab(3);
        settle();
        return MineFragment.instance.getView();
    }

    /** the music chat room's screen as InformationFragment opens it: it joins the room (the first one in owns it) */
    private static ChatActivity enterRoom(String room) {
        // The room name goes in as userId, together with the chat-room type.
        return start(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userId", room).putExtra("chatType", ChatActivity.CHATTYPE_CHATROOM));
    }

    private OtherPeopleActivity otherPage(Store.User user) {
        OtherPeopleActivity page = start(OtherPeopleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherPeopleActivity.class).putExtra("id", user.id));
        // The page is ready once its loading layout is hidden; settle then lets the remaining
        // posted work finish.
        waitFor(() -> page.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        settle();
        return page;
    }

    @SuppressWarnings("unchecked")
    private static List<bean.AritcleListBean> threads(OtherPeopleActivity page) {
        // The page's list uses ArticleCommentAdapter, whose items are the threads shown, in
        // adapter order.
        return ((adapter.ArticleCommentAdapter) list(page).getAdapter()).getItems();
    }
}
