package jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.hyphenate.easeui.db.TuiComentCache;
import com.hyphenate.easeui.db.TuiComentCacheHelper;
import com.hyphenate.easeui.db.TuiFollowCacheHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import backend.Store;
import base.request.AnonymousListLoader;
import base.request.AppConfigLoader;
import bean.PersonBeen;
import cn.lemon.view.RefreshRecyclerView;
import chat.ui.ChatActivity;
import support.AppTest;
import util.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MessageTest extends AppTest {
    private static final String MUSIC_ROOM = "11572623769601";

    /** The chat stand-in, the notice tables and the signed-in person outlive a test: start each from empty. */
    @Before
    public void resetLocalState() throws Exception {
        AppContext.setPersonBeen(new PersonBeen());
        EMClient.getInstance().logout(true);
        for (Object[] f : new Object[][]{{EMClient.getInstance().chatManager(), "store"},
                {EMClient.getInstance().chatroomManager(), "rooms"}}) {
            Field field = f[0].getClass().getDeclaredField((String) f[1]);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(f[0])).clear();
        }
        Context app = RuntimeEnvironment.getApplication();
        new TuiComentCacheHelper(app).deleteAllPush();
        new TuiFollowCacheHelper(app).deleteAllPush();
        new TuiCollectCacheHelper(app).deleteAllPush();
        new PushCacheHelper(app).deleteAllPush();
    }

    // ---- helpers ----

    /** Logs in and opens the messages tab of the main screen (its "me" tab loads my profile). */
    private MainActivity messagesTab(Store.User me) {
        login(me.mobile, "secret1", me.username);
        MainActivity main = mainScreen();
        waitFor(() -> me.id.equals(AppContext.getPersonBeen().getId()));
        main.switchTab(2);
        settle();
        drainStarted();
        return main;
    }

    /** The main screen, after the splash's part: the app config (board ids) loaded. */
    private static MainActivity mainScreen() {
        AppConfigLoader.loadAppConfig();
        waitFor(() -> !AppContext.getWhite_group_id().isEmpty());
        return start(MainActivity.class);
    }

    private Store.User account(String mobile, String name) {
        return newUser(mobile, "secret1", name);
    }

    private static void drainStarted() {
        while (nextStarted() != null) {
        }
    }

    private static Activity open(Activity from, int id) {
        click(from, id);
        return startNext();
    }

    private static View row(Activity activity, int index) {
        RecyclerView list = ((RefreshRecyclerView) activity.findViewById(R.id.recycler_view)).getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 700);
        return list.getLayoutManager().findViewByPosition(index);
    }

    private static int rows(Activity activity) {
        return ((RefreshRecyclerView) activity.findViewById(R.id.recycler_view)).getRecyclerView().getAdapter().getItemCount();
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private Store.Post thread(Store.User author, String content) {
        synchronized (server) {
            Store.Post t = new Store.Post();
            t.id = store().id();
            t.userId = author.id;
            t.groupId = AppContext.getWhite_group_id();
            t.content = content;
            store().threads.put(t.id, t);
            return t;
        }
    }

    private Store.Comment comment(Store.Post t, Store.User by, String content) {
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

    /** Another device's user signs in to the chat stand-in (the test's own user signs back in after). */
    private static void chatAs(String user) {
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
        UserSession.getInstance().setUnreadCommentCount(2);
        UserSession.getInstance().setHasNewFollow(true);
        UserSession.getInstance().setHasNewCollect(true);
        MainActivity main = messagesTab(me);
        assertEquals("2", text(main, R.id.unread_msg_number));
        assertEquals("2", text(main, R.id.unread_comment));
        assertEquals(View.VISIBLE, main.findViewById(R.id.unread_follow).getVisibility());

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
        MainActivity guest = mainScreen();
        guest.switchTab(2);
        settle();
        assertEquals("0人在线", text(guest, R.id.chat_music_room_num));
        drainStarted();
        click(guest, R.id.btn_music);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        for (String other : new String[]{"20001", "20002"}) {
            chatAs(other);
            EMClient.getInstance().chatroomManager().joinChatRoom(MUSIC_ROOM, new EMValueCallBack<EMChatRoom>() {
                public void onSuccess(EMChatRoom room) { }
                public void onError(int code, String error) { }
            });
        }
        EMClient.getInstance().logout(true);
        MainActivity main = messagesTab(account("13900000002", "小红"));
        assertEquals("2人在线", text(main, R.id.chat_music_room_num));
        Activity room = open(main, R.id.btn_music);
        assertEquals(ChatActivity.class, room.getClass());
        assertEquals(3, room.getIntent().getIntExtra("chatType", 0));
        assertEquals(3, EMClient.getInstance().chatroomManager().fetchChatRoomFromServer(MUSIC_ROOM).getMemberCount());
    }
}
