/*
 * Robolectric tests for the messages tab: unread badges, the lists of comment, follow and collect
 * notices, the music room and one-to-one chats through EMClient. Before each test, the signed-in
 * person, the chat client's conversations and rooms, and the four local notice tables are emptied.
 * messagesTab logs in, builds MainActivity after loading the app config, waits for the profile,
 * switches to tab 2 and drains started intents, so nextStarted only sees what the test itself
 * causes. Notices are written straight into the cache helpers with intsertPush, and the screens
 * are then expected to read them back filtered, sorted and cleared.
 */
package jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.ArticalDetailActivity;
import com.example.wls.demo.AttentionMeActivity;
import com.example.wls.demo.CollectionMeActivity;
import com.example.wls.demo.CommentDetailActivtiy;
import com.example.wls.demo.CommentMeActivity;
import com.example.wls.demo.LoginActivity;
import com.example.wls.demo.MainActivity;
import com.example.wls.demo.OtherPeopleActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.db.PushCacheHelper;
import com.hyphenate.easeui.db.TuiCollectCacheHelper;
import com.hyphenate.easeui.db.TuiComentCacheHelper;
import com.hyphenate.easeui.db.TuiFollowCacheHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import backend.Store;
import base.request.AnonymousListLoader;
import base.request.LogoutHelper;
import bean.PersonBeen;
import chat.ui.ChatActivity;
import support.AppTest;
import util.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MessageTest extends AppTest {
    /**
     * Room id that the other users join and that is queried for its member count; the tab's online
     * counter is expected to follow this room.
     */
    private static final String MUSIC_ROOM = "11572623769601";
    /**
     * Holds the most recent main screen built by mainScreen, so that backToMain can pause and
     * resume it. Each call to mainScreen replaces it.
     */
    private ActivityController<MainActivity> mainController;

    /** The chat stand-in, the notice tables and the signed-in person outlive a test: start each from empty. */
    @Before
    public void resetLocalState() {
        AppContext.setPersonBeen(new PersonBeen());
        // Logs the chat client out so that no user from an earlier test is still the current chat
        // user.
        EMClient.getInstance().logout(true);
        ((Map<?, ?>) field(EMClient.getInstance().chatManager(), "store")).clear();
        ((Map<?, ?>) field(EMClient.getInstance().chatroomManager(), "rooms")).clear();
        // Deleting every row from each notice table keeps notices inserted by earlier tests out of
        // the list screens.
        Context app = RuntimeEnvironment.getApplication();
        new TuiComentCacheHelper(app).deleteAllPush();
        new TuiFollowCacheHelper(app).deleteAllPush();
        new TuiCollectCacheHelper(app).deleteAllPush();
        new PushCacheHelper(app).deleteAllPush();
    }

    // ---- helpers ----

    /** Logs in and opens the messages tab of the main screen (its "me" tab loads my profile). */
    private MainActivity messagesTab(Store.User me) {
        // Uses "secret1" because account creates every user with that password.
        login(me.mobile, "secret1", me.username);
        MainActivity main = mainScreen();
        // The "me" tab loads the profile asynchronously; waiting for the id ensures that later
        // screens act as this user.
        waitFor(() -> me.id.equals(AppContext.getPersonBeen().getId()));
        main.switchTab(2);
        settle();
        // Discards the intents that startup fired, so the next nextStarted returns one caused by
        // the test.
        drainStarted();
        return main;
    }

    /** The user comes back to the main screen from another one. */
    private void backToMain() {
        // Pausing and resuming runs the screen's resume path again, which is where badges and
        // conversations are expected to refresh.
        mainController.pause().resume();
        settle();
    }

    /** The main screen, after the splash's part: the app config (board ids) loaded. */
    private MainActivity mainScreen() {
        // Loads the config first, so that board ids such as getWhite_group_id are set before the
        // main screen reads them.
        loadAppConfig();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return mainController.get();
    }

    private Store.User account(String mobile, String name) {
        return newUser(mobile, "secret1", name);
    }

    /**
     * Clicks a control and returns the activity that the click started.
     */
    private static Activity open(Activity from, int id) {
        click(from, id);
        return startNext();
    }

    private static View row(Activity activity, int index) {
        return row(list(activity), index);
    }

    /**
     * Row of the conversation list on the main screen, which is not the default list used by
     * row(Activity, int).
     */
    private static View conversation(Activity main, int index) {
        return row(main.findViewById(R.id.conversation_list), index);
    }

    private static int rows(Activity activity) {
        return list(activity).getAdapter().getItemCount();
    }

    /**
     * Posts on the white board, using the id the app config stores in AppContext.
     */
    private Store.Post thread(Store.User author, String content) {
        return post(AppContext.getWhite_group_id(), author, content);
    }

    /** Another device's user signs in to the chat stand-in (the test's own user signs back in after). */
    private static void chatAs(String user) {
        // Switches the chat client's current user, with the user name also used as the password;
        // later joins and sends come from this user until another login. Results are ignored.
        EMClient.getInstance().login(user, user, new EMCallBack() {
            public void onSuccess() { }
            public void onError(int code, String error) { }
            public void onProgress(int progress, String status) { }
        });
    }

    private static String extra(Intent intent, String name) {
        return intent.getStringExtra(name);
    }

    // ---- jobs ----

    @Test
    public void messagesTabShowsTheUnreadBadgesAndEachEntryOpensItsNoticeList() {
        Store.User me = account("13900000001", "小明");
        // Two unread comments plus the follow and collect flags; the total badge is expected to
        // show only the comment count.
        UserSession.getInstance().setUnreadCommentCount(2);
        UserSession.getInstance().setHasNewFollow(true);
        UserSession.getInstance().setHasNewCollect(true);
        MainActivity main = messagesTab(me);
        assertEquals("2", text(main, R.id.unread_msg_number));
        assertEquals("2", text(main, R.id.unread_comment));
        assertEquals(View.VISIBLE, main.findViewById(R.id.unread_follow).getVisibility());

        // Opening the comment list clears that count. The total badge then stays visible with no
        // number while the follow and collect flags are still pending, and is hidden once both
        // lists have been opened.
        assertEquals(CommentMeActivity.class, open(main, R.id.btn_comment_me).getClass());
        assertEquals(View.GONE, main.findViewById(R.id.unread_comment).getVisibility());
        assertEquals("", text(main, R.id.unread_msg_number));
        assertEquals(View.VISIBLE, main.findViewById(R.id.unread_msg_number).getVisibility());
        assertEquals(AttentionMeActivity.class, open(main, R.id.btn_attention_me).getClass());
        assertEquals(CollectionMeActivity.class, open(main, R.id.btn_collection_me).getClass());
        assertEquals(View.GONE, main.findViewById(R.id.unread_follow).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.unread_msg_number).getVisibility());
    }

    @Test
    public void musicRoomAsksForLoginThenOpensTheRoomAndCountsWhoIsOnline() throws Exception {
        // A guest sees the counter at zero, and the music button sends a guest to login.
        MainActivity guest = mainScreen();
        guest.switchTab(2);
        settle();
        assertEquals("0人在线", text(guest, R.id.chat_music_room_num));
        drainStarted();
        click(guest, R.id.btn_music);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        Store.User red = account("13900000002", "小红");
        // Opening the tab while logged in does not join the room, so the counter stays at zero.
        assertEquals("0人在线", text(messagesTab(red), R.id.chat_music_room_num));   // looking is not entering
        for (String other : new String[]{"20001", "20002"}) {
            chatAs(other);
            EMClient.getInstance().chatroomManager().joinChatRoom(MUSIC_ROOM, new EMValueCallBack<EMChatRoom>() {
                public void onSuccess(EMChatRoom room) { }
                public void onError(int code, String error) { }
            });
        }
        // Drops the other users' session; messagesTab then logs the test's user in again and
        // refreshes the counter to 2.
        EMClient.getInstance().logout(true);
        MainActivity main = messagesTab(red);
        assertEquals("2人在线", text(main, R.id.chat_music_room_num));
        Activity room = open(main, R.id.btn_music);
        assertEquals(ChatActivity.class, room.getClass());
        assertEquals(3, room.getIntent().getIntExtra("chatType", 0));
        // Opening the room joins it, raising the count from 2 to 3; chatType 3 is the extra the
        // room screen is expected to carry.
        assertEquals(3, EMClient.getInstance().chatroomManager().fetchChatRoomFromServer(MUSIC_ROOM).getMemberCount());
    }

    /** Caches a "commented on my thread" notice, as the push receiver would. */
    private static void commentNotice(Store.User by, Store.Post t, Store.Comment c, String anonymos, String acceptId, long time) {
        // The arguments that matter here are the thread, the comment, the anonymous flag ("0" or
        // "1") and acceptId. acceptId is the user the notice is for, and the list shows only the
        // notices whose acceptId is the signed-in user.
        new TuiComentCacheHelper(RuntimeEnvironment.getApplication()).intsertPush(by.id, by.username, "", "1", "" + time,
                t.id, t.content, "1", "", "", c.id, c.content, "", anonymos, acceptId);
    }

    @Test
    public void commentsOnMeListNewestFirstAndTheReplyGoesToThePlainOrAnonymousEndpoint() {
        Store.User me = account("13900000003", "楼主");
        Store.User fan = account("13900000004", "阿强");
        Store.Post mine = thread(me, "今天的晚霞");
        Store.Comment plain = comment(mine, fan, "真好看"), masked = comment(mine, fan, "同感");
        commentNotice(fan, mine, plain, "0", me.id, 1500000000L);
        commentNotice(fan, mine, masked, "1", me.id, 1500000600L);
        // Addressed to another user id, so this notice is expected to stay out of the list, which
        // leaves 2 rows.
        commentNotice(fan, mine, plain, "0", "99999", 1500000900L);
        UserSession.getInstance().setUnreadCommentCount(2);
        MainActivity main = messagesTab(me);
        AnonymousListLoader.loadAnonymousList();
        waitFor(() -> AppContext.getAnonymousList().size() == 3);

        // Opening the list resets the unread count to 0. The rows are sorted by time, newest
        // first, so the anonymous comment (…600) comes before the plain one (…000).
        Activity screen = open(main, R.id.btn_comment_me);
        assertEquals(0, UserSession.getInstance().getUnreadCommentCount());
        assertEquals(2, rows(screen));
        assertEquals("同感", text(row(screen, 0), R.id.content));
        row(screen, 0).findViewById(R.id.reply).performClick();
        // Replying to an anonymous comment shows the identity chooser; the reply goes out under
        // the first identity, since no other position was chosen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.detail_choose_layout).getVisibility());
        type(screen, R.id.detail_edit, "谢谢");
        click(screen, R.id.send_btn);
        waitFor(() -> "回复成功".equals(lastToast()));
        row(screen, 1).findViewById(R.id.reply).performClick();
        type(screen, R.id.detail_edit, "欢迎再来");
        click(screen, R.id.send_btn);
        waitFor(() -> store().replies.size() == 2);
        assertEquals(masked.id, store().replies.get(0).commentId);
        assertEquals(AppContext.getAnonymousList().get(0).getAnonymous_id(), store().replies.get(0).anonymousId);
        assertEquals(plain.id, store().replies.get(1).commentId);
        // The reply to the plain comment carries an empty anonymous id, which shows that the two
        // rows were sent to different endpoints.
        assertEquals("", store().replies.get(1).anonymousId);

        row(screen, 0).performClick();
        Intent detail = nextStarted();
        assertEquals(CommentDetailActivtiy.class.getName(), detail.getComponent().getClassName());
        assertEquals(masked.id, extra(detail, "id"));
        // The anonymous comment opens its detail as a black-board comment.
        assertEquals("black", extra(detail, "type"));
        row(screen, 1).findViewById(R.id.attention_img).performClick();
        Intent profile = nextStarted();
        assertEquals(OtherPeopleActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(fan.id, extra(profile, "id"));
    }

    @Test
    public void commentsOnMeAsksForTextThenForLoginAndClearsAllAfterTheConfirm() {
        Store.User me = account("13900000005", "楼主");
        Store.Post mine = thread(me, "周末去哪");
        commentNotice(me, mine, comment(mine, me, "顶"), "0", me.id, 1500000000L);
        Activity screen = open(messagesTab(me), R.id.btn_comment_me);
        row(screen, 0).findViewById(R.id.reply).performClick();
        click(screen, R.id.send_btn);
        assertEquals("请填写内容", lastToast());

        // Logs out through the app's own helper; the wait is needed because it finishes
        // asynchronously.
        new LogoutHelper().requestLogout();
        waitFor(() -> !UserSession.getInstance().isLogin());
        drainStarted();
        type(screen, R.id.detail_edit, "在吗");
        click(screen, R.id.send_btn);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(store().replies.isEmpty());

        click(screen, R.id.bt_right_to);
        // Clear-all runs only after the confirm dialog. It empties both the list and the user's
        // rows in the notice table, so the query returns null.
        confirm();
        assertEquals(0, rows(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.content_null).getVisibility());
        assertNull(new TuiComentCacheHelper(screen).queryListUser(me.id));
    }

    @Test
    public void newFollowersListNewestFirstOpenTheFollowerAndClearAll() {
        Store.User me = account("13900000006", "小林");
        Store.User first = account("13900000007", "早来的"), second = account("13900000008", "后来的");
        TuiFollowCacheHelper follows = new TuiFollowCacheHelper(RuntimeEnvironment.getApplication());
        // The fourth argument is the follow time; the second follower (…600) is newer, so that
        // follower is expected at row 0.
        follows.intsertPush(first.id, first.username, "", "1500000000", "0", me.id);
        follows.intsertPush(second.id, second.username, "", "1500000600", "0", me.id);
        Activity screen = open(messagesTab(me), R.id.btn_attention_me);
        assertEquals(2, rows(screen));
        assertEquals("后来的", text(row(screen, 0), R.id.text_username));
        // Tapping a row and tapping its avatar both open the follower's profile, carrying that
        // follower's id.
        row(screen, 1).performClick();
        assertEquals(first.id, extra(nextStarted(), "id"));
        row(screen, 0).findViewById(R.id.atten_img).performClick();
        assertEquals(second.id, extra(nextStarted(), "id"));

        click(screen, R.id.bt_right_to);
        confirm();
        assertEquals(0, rows(screen));
        assertNull(follows.queryListUser(me.id));
    }

    @Test
    public void collectedThreadsListNewestFirstOpenTheThreadOrTheCollectorAndClearAll() {
        Store.User me = account("13900000009", "小周");
        Store.User reader = account("13900000010", "读者");
        Store.Post older = thread(me, "旧帖"), newer = thread(me, "新帖");
        TuiCollectCacheHelper collects = new TuiCollectCacheHelper(RuntimeEnvironment.getApplication());
        collects.intsertPush(reader.id, reader.username, "", "1", "1500000000", older.id, older.content, "1", "", "", me.id, "");
        // Two collect notices for the same collector. The newer thread is expected first, with the
        // text built from the collector's name and the thread's content.
        collects.intsertPush(reader.id, reader.username, "", "1", "1500000600", newer.id, newer.content, "1", "", "", me.id, "");
        Activity screen = open(messagesTab(me), R.id.btn_collection_me);
        assertEquals(2, rows(screen));
        assertEquals("读者 收藏了我的帖子：新帖", text(row(screen, 0), R.id.text_username));
        row(screen, 0).performClick();
        Intent detail = nextStarted();
        assertEquals(ArticalDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The thread detail is opened by thread id as a white-board thread.
        assertEquals(newer.id, extra(detail, "thread_id"));
        assertEquals("white", extra(detail, "type"));
        row(screen, 1).findViewById(R.id.atten_img).performClick();
        Intent profile = nextStarted();
        assertEquals(OtherPeopleActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(reader.id, extra(profile, "id"));

        click(screen, R.id.bt_right_to);
        confirm();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.content_null).getVisibility());
        assertNull(collects.queryListUser(me.id));
    }

    @Test
    public void chatWithAThreadsAuthorSendsTextAndTheConversationShowsInTheMessagesTab() {
        Store.User me = account("13900000011", "小吴"), author = account("13900000012", "作者");
        Store.Post t = thread(author, "一起听歌吗");
        login(me.mobile, "secret1", me.username);
        // Starts the detail screen directly with a thread id; drainStarted removes what its
        // startup launched.
        Activity detail = start(ArticalDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ArticalDetailActivity.class)
                .putExtra("thread_id", t.id).putExtra("type", "white"));
        drainStarted();
        // The chat button on row 0 of the detail opens a chat with the thread's author, titled
        // with the author's name.
        row(detail, 0).findViewById(R.id.btn_channel_tv).performClick();
        Activity chat = startNext();
        assertEquals(ChatActivity.class, chat.getClass());
        assertEquals("作者", text(chat, R.id.chat_title));
        type(chat, R.id.chat_input, "周六见");
        click(chat, R.id.chat_send);
        assertEquals("", text(chat, R.id.chat_input));
        // Sending clears the input, and the message is stored under the conversation keyed by the
        // author's id.
        assertEquals("周六见", EMClient.getInstance().chatManager().getConversation(author.id).getLastMessage().getBody().getMessage());

        // A new main screen reads the conversations again, so the chat just sent appears as the
        // first row on the messages tab.
        MainActivity main = mainScreen();
        main.switchTab(2);
        settle();
        assertEquals("作者", text(conversation(main, 0), R.id.conversation_name));
        assertEquals("周六见", text(conversation(main, 0), R.id.conversation_message));
    }

    @Test
    public void supportChatFromTheMeTabAndAnAnswerStaysUnreadOnTheTabUntilOpened() {
        Store.User me = account("13900000013", "小郑");
        MainActivity main = messagesTab(me);
        main.switchTab(3);
        settle();
        Activity chat = open(main, R.id.setting_btn_feedback);
        String support = chat.getIntent().getStringExtra("userId");
        assertEquals("10000", support);
        assertEquals("意见反馈", text(chat, R.id.chat_title));
        type(chat, R.id.chat_input, "怎么换头像");
        click(chat, R.id.chat_send);
        EMMessage sent = EMClient.getInstance().chatManager().getConversation(support).getLastMessage();
        assertEquals("怎么换头像", sent.getBody().getMessage());
        // The message is sent as the signed-in user, whose chat id is the app user id.
        assertEquals(me.id, sent.getFrom());
        chat.finish();

        // Acting as the support user sends a reply back, and the test then switches to its own
        // user so that the reply is counted as received.
        chatAs(support);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("在我的资料里换", me.id));
        chatAs(me.id);
        // Resuming the main screen refreshes the badge to the one unread reply.
        backToMain();
        assertEquals("1", text(main, R.id.unread_msg_number));
        View row = conversation(main, 0);
        assertEquals("在我的资料里换", text(row, R.id.conversation_message));
        assertEquals("1", text(row, R.id.conversation_unread));
        row.performClick();
        // The opened chat holds both messages, the question and the reply; opening it is expected
        // to mark the reply as read, which hides the badge after returning.
        assertEquals(2, ((RecyclerView) startNext().findViewById(R.id.chat_list)).getAdapter().getItemCount());
        backToMain();
        assertEquals(View.GONE, main.findViewById(R.id.unread_msg_number).getVisibility());
    }
}
